/*
 * Holds one countdown entry: its start and end times, color, character drawable and notification
 * flags. These are stored in the private "prefs" file, each under a field name followed by the
 * entry's key. load fills the fields from storage with defaults, save writes them back, and the
 * static helpers clear or move whole groups of keys. setColor derives dark and tone, which
 * backgroundColor and textColor read, so color should change only through it. The label and
 * subLabel are built from the time left or passed, and only while the one being read is null.
 */
package com.zennera.utils.timebuddies;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseIntArray;

import java.util.Calendar;

public class TimeBuddy {

    /**
     * Suffixed to every preference name, so each key keeps its own stored values.
     */
    public final int key;
    public Resources resources;
    public Calendar startDate;
    public Calendar endDate;
    public String label;
    public String subLabel;
    public boolean showBackground;
    public int color;
    public int tone;
    public boolean dark;
    public int animal;
    public boolean notify;
    public boolean notifyCleared;
    public boolean pinned;

    static final SparseIntArray accents = new AccentColorMap();

    /**
     * Returns the accent drawable for a drawable id, or the id itself when the map has no entry.
     */
    public static int accentFor(int tag) {
        return accents.get(tag, tag);
    }

    public TimeBuddy(final int key, final Resources resources) {
        this.key = key;
        this.resources = resources;
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        animal = R.drawable.kitty_1;
        showBackground = true;
    }

    /**
     * timeFromNow(3600000) is one hour from now, and timeFromNow(0) is now.
     */
    protected static long timeFromNow(long millis) {
        return Calendar.getInstance().getTimeInMillis() + millis;
    }

    /**
     * Splits the absolute distance to endDate into eons, days, hours and minutes. For an end 1
     * day, 2 hours and 30 minutes ahead, the distance is 95400000 ms: 1 day leaves 9000000 ms,
     * which is 2 hours and 30 minutes.
     */
    private void updateLabel() {
        final long endTime = endDate.getTimeInMillis();
        final long now = Calendar.getInstance().getTimeInMillis();

        boolean isFuture = true;
        long diff = endTime - now;
        if (diff < 0) {
            diff *= -1;
            isFuture = false;
        }

        // an eon is counted as 364 days
        final int eons = (int) Math.floor(diff / 31449600000L);
        if (eons > 0) diff -= eons * 31449600000L;

        final int days = (int) Math.floor(diff / 86400000L);
        if (days > 0) diff -= 86400000L * days;

        final int hours = (int) Math.floor(diff / 3600000L);
        // Seconds are dropped, so a distance under one minute leaves every unit at zero.
        final int minutes = (int) Math.floor((diff - (3600000L * hours)) / 60000L);

        // Both are cleared because buildLabel treats a non-null label as a sign that a larger unit
        // is already shown.
        label = null;
        subLabel = null;
        buildLabel(eons, days, hours, minutes);
        if (label == null) {
            // No unit is above zero, so the distance is under a minute in either direction.
            label = "=^ - ^=";
        } else {
            if (!isFuture) label = "+" + label;
        }
    }

    /**
     * Shows at most two units. The largest nonzero unit becomes the label and the next unit down
     * becomes the subLabel, so 2 eons and 0 days give the eons text over a days text with a count
     * of 1. subLabel starts as an empty string rather than null, so a single-unit result is not
     * recomputed by getSubLabel.
     */
    private void buildLabel(int eons, int days, int hours, int minutes) {
        subLabel = "";
        if (eons > 0) {
            // More than 10 eons shows only the forever text, with an empty subLabel.
            if (eons > 10) {
                label = resources.getString(R.string.forever);
                return;
            }
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            label = resources.getQuantityString(R.plurals.eons, eons, eons);
        }

        if (label != null || days > 0) {
            // Under a larger unit, days and hours show at least 1; minutes may show 0.
            if (label != null) days = Math.max(days, 1);
            final String daysString = resources.getQuantityString(R.plurals.days, days, days);
            if (label != null) {
                subLabel = daysString;
                return;
            } else {
                label = daysString;
            }
        }

        if (label != null || hours > 0) {
            if (label != null) hours = Math.max(hours, 1);
            final String hoursString = resources.getQuantityString(R.plurals.hours, hours, hours);
            if (label != null) {
                subLabel = hoursString;
                return;
            } else {
                label = hoursString;
            }
        }

        if (label != null || minutes > 0) {
            final String minutesString = resources.getQuantityString(R.plurals.minutes, minutes, minutes);
            if (label != null) {
                subLabel = minutesString;
            } else {
                label = minutesString;
            }
        }
    }

    /**
     * Removes all seven names for each key; null keys do nothing, and apply writes to disk
     * asynchronously.
     */
    public static void clearPrefs(final Context context, int[] keys) {
        if (keys != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            for (int key : keys) {
                removeKeys(editor, key);
            }
            editor.apply();
        }
    }

    /**
     * Moves each entry from oldKeys[i] to newKeys[i]; newKeys must be at least as long as oldKeys.
     * The clearedNotify flag is not copied, so a moved entry notifies again.
     */
    public static void copyPrefs(final Context context, int[] oldKeys, int[] newKeys) {
        if (oldKeys != null && newKeys != null) {
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The old entries are removed before any copy, so a new key equal to an old one keeps
            // its copy.
            for (int oldKey : oldKeys) {
                removeKeys(editor, oldKey);
            }
            for (int i = 0; i < oldKeys.length; i++) {
                // prefs still returns the old values here, because an Editor's removals take
                // effect only when it commits.
                editor.putLong("startDate" + newKeys[i], prefs.getLong("startDate" + oldKeys[i], 0));
                editor.putLong("date" + newKeys[i], prefs.getLong("date" + oldKeys[i], 0));
                editor.putBoolean("showBg" + newKeys[i], prefs.getBoolean("showBg" + oldKeys[i], true));
                // The defaults match those in load, so a missing source value is copied as the
                // value load would have used.
                editor.putInt("color" + newKeys[i], prefs.getInt("color" + oldKeys[i], -769226));
                editor.putString("animal" + newKeys[i], prefs.getString("animal" + oldKeys[i], "kitty_1"));
                editor.putBoolean("notify" + newKeys[i], prefs.getBoolean("notify" + oldKeys[i], false));
            }
            // commit writes synchronously, so the move is on disk before the method returns.
            editor.commit();
        }
    }

    /**
     * Covers the seven names that save writes, clearedNotify included.
     */
    private static void removeKeys(SharedPreferences.Editor editor, int key) {
        editor.remove("startDate" + key);
        editor.remove("date" + key);
        editor.remove("showBg" + key);
        editor.remove("color" + key);
        editor.remove("animal" + key);
        editor.remove("notify" + key);
        editor.remove("clearedNotify" + key);
    }

    public static boolean isSnacks(int animal) {
        return animal == R.drawable.snacks;
    }

    /**
     * Every animal gets white.
     */
    public static int emptyTint(int animal) {
        switch (animal) {
            default:
                return Color.WHITE;
        }
    }

    /**
     * The snacks drawable gets black and every other drawable gets white.
     */
    public static int snacksTint(int animal) {
        switch (animal) {
            case R.drawable.snacks:
                return Color.BLACK;
            default:
                return Color.WHITE;
        }
    }

    /**
     * Persists only this flag, asynchronously through apply.
     */
    public void setClearedNotify(Context context, boolean notify) {
        notifyCleared = notify;
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("clearedNotify" + key, notify);
        editor.apply();
    }

    /**
     * Without stored values, the start is now and the end is one hour later, the background is
     * shown, kitty_1 is the drawable and notifications are off.
     */
    public void load(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Goes through setColor so that dark and tone match the loaded color.
        setColor(prefs.getInt("color" + key, -769226));
        startDate.setTimeInMillis(prefs.getLong("startDate" + key, timeFromNow(0)));
        endDate.setTimeInMillis(prefs.getLong("date" + key, timeFromNow(3600000)));
        showBackground = prefs.getBoolean("showBg" + key, true);
        // save stores the full resource name, and getIdentifier also accepts the bare default name
        // because the type and package are passed. It returns 0 when no such drawable exists.
        animal = context.getResources().getIdentifier(prefs.getString("animal" + key, "kitty_1"), "drawable", context.getPackageName());
        notify = prefs.getBoolean("notify" + key, false);
        notifyCleared = prefs.getBoolean("clearedNotify" + key, false);
    }

    /**
     * Brightness uses the 0.299/0.587/0.114 luma weights and ranges from 0 to 255. Pure red gives
     * about 76, which is dark, tone 0. White gives 255, which is light, tone 2. Tone is 1 below 50
     * and 2 above 220. Between those, it is 0 under 160 and 3 otherwise.
     */
    public void setColor(int color) {
        this.color = color;
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        final double brightness = (0.299 * red + 0.587 * green + 0.114 * blue);
        dark = brightness < 160;

        if (brightness < 50) {
            tone = 1;
        } else if (brightness > 220) {
            tone = 2;
        } else if (dark) {
            tone = 0;
        } else {
            tone = 3;
        }
    }

    public void save(final Context context) {
        // Saving starts the notifications over: a notification dismissed before no longer
        // silences the saved countdown.
        notifyCleared = false;
        // The drawable is stored by resource name rather than by id, so load can resolve it by
        // name.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putLong("startDate" + key, startDate.getTimeInMillis())
                .putLong("date" + key, endDate.getTimeInMillis())
                .putInt("color" + key, color)
                .putBoolean("showBg" + key, showBackground)
                .putString("animal" + key, context.getResources().getResourceName(animal))
                .putBoolean("notify" + key, notify)
                .putBoolean("clearedNotify" + key, notifyCleared)
                .commit();
    }

    public int getAccentColor() {
        return accentFor(animal);
    }

    /**
     * Gives the fraction of the span from start to end that has passed. A two-hour span one hour
     * in gives 0.5, and values fall below 0 before the start and above 1 after the end. When start
     * equals end, the float division gives Infinity or NaN.
     */
    public float progress() {
        final float momentDuration = (timeFromNow(0) - startDate.getTimeInMillis());
        return momentDuration / (endDate.getTimeInMillis() - startDate.getTimeInMillis());
    }

    public int backgroundColor() {
        // With the background shown, a dark color gets translucent white behind it and a light one
        // gets translucent black.
        return showBackground ? (dark ? 0xCCFFFFFF : 0xAA000000) : color;
    }

    public boolean shouldNotify() {
        return notify && !notifyCleared;
    }

    public int displayTint() {
        // The snacks drawable always gets white; every other drawable gets backgroundColor.
        return isSnacks(animal) ? emptyTint(animal) : backgroundColor();
    }

    /**
     * Text colors are chosen to stand out from backgroundColor. With the background shown, tones 0
     * to 3 give black, 0xFF777777, 0xFF999999 and white. Without it, they give white, 0xFF999999,
     * 0xFF777777 and black.
     */
    public int textColor() {
        int color = Color.BLACK;
        if (isSnacks(animal)) {
            color = snacksTint(animal);
        } else if (showBackground) {
            switch (tone) {
                case 0:
                    break;
                case 1:
                    color = 0xFF777777;
                    break;
                case 2:
                    color = 0xFF999999;
                    break;
                default:
                    color = Color.WHITE;
                    break;
            }
        } else {
            switch (tone) {
                case 0:
                    color = Color.WHITE;
                    break;
                case 1:
                    color = 0xFF999999;
                    break;
                case 2:
                    color = 0xFF777777;
                    break;
                default:
                    break;
            }
        }
        return color;
    }

    public String getLabel() {
        // Built only while label is null; each later call returns the same text.
        if (label == null) updateLabel();
        return label;
    }

    public String getSubLabel() {
        // updateLabel always leaves subLabel non-null, so this also computes it only once.
        if (subLabel == null) updateLabel();
        return subLabel;
    }
}
