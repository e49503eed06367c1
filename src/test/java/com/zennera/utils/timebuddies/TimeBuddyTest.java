/*
 * Robolectric tests of TimeBuddy's countdown text, its progress, and the text and plate colors
 * chosen from the widget's color. Each label case places the end time a fixed offset from the
 * current time and checks both lines of text. The color cases step through a table of color, tone
 * and expected text color, checking each case with the plate shown and with it hidden.
 */
package com.zennera.utils.timebuddies;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's label and colours, which the widget, the preview and the notifications show. */
@RunWith(RobolectricTestRunner.class)
public class TimeBuddyTest {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * The label tests expect an eon to be reported at 364 days, and the "forever" case sits beyond
     * 11 of them.
     */
    private static final long EON = 364 * DAY;
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /**
     * Each offset carries spare seconds or hours, so the time the test takes to run never moves
     * the result across a unit boundary.
     */
    private void assertLabel(String label, String subLabel, long endFromNow) {
        final TimeBuddy buddy = new TimeBuddy(1, resources);
        buddy.endDate.setTimeInMillis(System.currentTimeMillis() + endFromNow);
        assertEquals(label, buddy.getLabel());
        assertEquals(subLabel, buddy.getSubLabel());
    }

    @Test
    public void labelShowsTheTwoLargestUnits() {
        // One eon, 36 days and an hour must read as "1 eon" over "36 days".
        assertLabel("1 eon", "36 days", EON + 36 * DAY + HOUR);
        assertLabel("1 eon", "1 day", EON + 2 * HOUR);
        assertLabel("3 days", "4 hours", 3 * DAY + 4 * HOUR + 30 * SECOND);
        assertLabel("2 hours", "30 minutes", 2 * HOUR + 30 * MINUTE + 30 * SECOND);
        // Under an hour the sub-label is empty.
        assertLabel("45 minutes", "", 45 * MINUTE + 30 * SECOND);
    }

    @Test
    public void labelMarksAPassedEndAndTheExtremes() {
        // An end that has already passed is marked with a leading "+".
        assertLabel("+2 days", "5 hours", -(2 * DAY + 5 * HOUR + 30 * SECOND));
        assertLabel(resources.getString(R.string.forever), "", 11 * EON + DAY);
        // Within 30 seconds of the end, on either side, the face text is shown instead of units.
        assertLabel("=^ - ^=", "", 30 * SECOND);
        assertLabel("=^ - ^=", "", -30 * SECOND);
    }

    @Test
    public void progressIsTheShareOfTheSpanElapsed() {
        final TimeBuddy buddy = new TimeBuddy(1, resources);
        // The start is 30 minutes ago and the end 30 minutes ahead, so half the span has passed:
        // 0.5.
        buddy.startDate.setTimeInMillis(System.currentTimeMillis() - 30 * MINUTE);
        buddy.endDate.setTimeInMillis(buddy.startDate.getTimeInMillis() + HOUR);
        assertEquals(0.5f, buddy.progress(), 0.001f);
    }

    @Test
    public void toneChoosesTheTextAndPlateColors() {
        final TimeBuddy buddy = new TimeBuddy(1, resources);
        // Columns are the color, its tone, the text color with the plate shown, and the text color
        // without it.
        final int[][] toneTextOnPlateTextBare = {
            {0xFFF44336, 0, Color.BLACK, Color.WHITE},
            {Color.BLACK, 1, 0xFF777777, 0xFF999999},
            {Color.WHITE, 2, 0xFF999999, 0xFF777777},
            {0xFFC8C8C8, 3, Color.WHITE, Color.BLACK},
        };
        for (int[] row : toneTextOnPlateTextBare) {
            buddy.setColor(row[0]);
            assertEquals(row[1], buddy.tone);
            buddy.showBackground = true;
            assertEquals(row[2], buddy.textColor());
            // With the plate shown, its tint depends only on the dark flag and not on the color
            // itself.
            assertEquals(buddy.dark ? 0xCCFFFFFF : 0xAA000000, buddy.displayTint());
            buddy.showBackground = false;
            assertEquals(row[3], buddy.textColor());
            assertEquals(row[0], buddy.displayTint());
        }
        // snacks overrides the color: black text on a white tint, here checked with the plate
        // hidden as the last row left it.
        buddy.animal = R.drawable.snacks;
        assertEquals(Color.BLACK, buddy.textColor());
        assertEquals(Color.WHITE, buddy.displayTint());
    }
}
