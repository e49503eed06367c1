/*
 * Robolectric tests of ColorPreferences loaded with the app's resources. They cover how the
 * recent-color list orders and caps its entries, how stored color strings are parsed back in both
 * hex and decimal form, and how animals are unlocked. A locked animal is refused, while an
 * unlocked one beyond the defaults is written to the shared "animals" set and becomes visible to
 * other widget ids.
 */
package com.zennera.utils.timebuddies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the configure screen rests on: recent colours and unlocked animals. */
@RunWith(RobolectricTestRunner.class)
public class ColorPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates and loads a fresh model for the given widget id, the same way the configure screen
     * does.
     */
    private ColorPreferences loaded(int widgetId) {
        final ColorPreferences preferences = new ColorPreferences(widgetId, app.getResources());
        preferences.load(app);
        return preferences;
    }

    @Test
    public void recentColorsMoveToTheFrontAndStayAtMostTen() {
        final ColorPreferences preferences = loaded(1);
        // After colors 1 to 12 the list holds 12 down to 3, because the cap of ten drops 2 and 1.
        // Re-adding 5 moves it to the front without growing the list.
        for (int color = 1; color <= 12; color++) {
            preferences.addRecentColor(color);
        }
        preferences.addRecentColor(5);
        final List<?> recent = preferences.getRecentColors();
        assertEquals(10, recent.size());
        assertEquals(Arrays.asList(5, 12, 11, 10, 9, 8, 7, 6, 4, 3), recent);
    }

    @Test
    public void storedColorStringsReadBack() {
        final ColorPreferences preferences = loaded(1);
        // Colors written as hex with a 0x prefix parse to the same ints as the literals.
        assertEquals(Arrays.asList(0xFFF44336, 0xFFE91E63), preferences.parseColors("[0xFFF44336, 0xFFE91E63]"));
        final List<Integer> colors = Arrays.asList(-769226, 42);
        // Decimal ints, including negative ones such as -769226, survive a round trip through
        // List.toString.
        assertEquals(colors, preferences.parseColors(colors.toString()));
    }

    @Test
    public void onlyUnlockedAnimalsAreSelectedAndOnlyThoseBeyondTheDefaultsStored() {
        final ColorPreferences preferences = loaded(1);
        // kitty_2 is not yet unlocked, so the selection is refused and the animal stays kitty_1.
        preferences.selectAnimal(R.drawable.kitty_2);
        assertEquals(R.drawable.kitty_1, preferences.animal);
        preferences.selectAnimal(R.drawable.snacks);
        assertEquals(R.drawable.snacks, preferences.animal);
        preferences.save(app);

        // Only snacks is stored in the set; the default animals are left out.
        assertEquals(Collections.singleton(app.getResources().getResourceName(R.drawable.snacks)),
                app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getStringSet("animals", null));
        // A second widget id sees snacks, because unlocks are shared by all widgets rather than
        // kept per widget.
        assertTrue(loaded(2).getAnimals().contains(R.drawable.snacks));
    }
}
