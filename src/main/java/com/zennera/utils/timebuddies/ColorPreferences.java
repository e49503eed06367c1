/*
 * Extends TimeBuddy with a set of unlocked animals and a list of recently used colors, both loaded
 * from and saved to the "prefs" SharedPreferences after the superclass does its own load or save.
 * Animals are drawable ids in memory and resource names in storage, and the ids in defaultAnimals
 * are never written. The recent colors and the preview cache are static, so all instances share
 * them.
 */
package com.zennera.utils.timebuddies;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ColorPreferences extends TimeBuddy {
    private static final List<Integer> recentColors = new ArrayList<>();
    /**
     * Maps an animal drawable id to its "_preview" drawable id and is filled on first use from the
     * keys of accents; ids not in it fall back to themselves.
     */
    private static final SparseIntArray previewCache = new SparseIntArray();
    private static final List<Integer> defaultAnimals = Arrays.asList(R.drawable.kitty_1, R.drawable.kitty_3, R.drawable.kitty_5, R.drawable.kitty_6, R.drawable.pg_1, R.drawable.ra_1, R.drawable.ra_3, R.drawable.sh_1);
    private Set<Integer> animals = new LinkedHashSet<>();
    private boolean recent;

    public ColorPreferences(int key, Resources res) {
        super(key, res);
    }

    public static int getPreviewResId(int catResId, Context context) {
        if (previewCache.size() == 0) {
            int count = accents.size();
            for (int i = 0; i < count; i++) {
                int animal = accents.keyAt(i);
                // getIdentifier returns 0 when no "_preview" drawable exists, so such an animal
                // maps to 0 rather than to itself.
                previewCache.append(animal, context.getResources()
                        .getIdentifier(context.getResources().getResourceName(animal) + "_preview", "drawable", context.getPackageName()));
            }
        }
        return previewCache.get(catResId, catResId);
    }

    private Set<Integer> toDrawableIds(Context context, Set<String> resourceNames) {
        Set<Integer> drawableIds = new HashSet<>();
        for (String name : resourceNames) {
            drawableIds.add(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        }
        return drawableIds;
    }

    /**
     * Stores full names of the form "package:drawable/entry", which getIdentifier in toDrawableIds
     * accepts back as they are.
     */
    private Set<String> toResourceNames(Context context, Set<Integer> drawableIds, List<Integer> except) {
        Set<String> resourceNames = new HashSet<>();
        for (Integer drawableId : drawableIds) {
            if (!except.contains(drawableId)) {
                resourceNames.add(context.getResources().getResourceName(drawableId));
            }
        }
        return resourceNames;
    }

    public String getSelectedName(Context context) {
        return context.getResources().getResourceEntryName(animal);
    }

    public List<Integer> parseColors(String colorsStr) {
        List<Integer> colorList = new ArrayList<>();
        // Expects the "[a, b]" form that save writes with List.toString: the brackets are cut off
        // and the entries split on ", ". Entries starting with "0x" are parsed as hex through
        // long, since 0xFFF44336 exceeds int; the cast keeps the bits, giving -769226. An empty
        // "[]" leaves one empty entry, which parseInt rejects.
        for (String colorStr : colorsStr.substring(1, colorsStr.length() - 1).split(", ")) {
            if (colorStr.startsWith("0x")) {
                colorList.add((int) Long.parseLong(colorStr.substring(2), 16));
            } else {
                colorList.add(Integer.parseInt(colorStr));
            }
        }
        return colorList;
    }

    public synchronized void addRecentColor(int color) {
        // An existing color is removed by its index, since remove with an int argument treats that
        // argument as an index, and is then moved to the front. A new color first trims the list
        // from the end to 9 entries, so adding to a full list of 10 drops the last one.
        if (recentColors.contains(color)) {
            recentColors.remove(recentColors.indexOf(color));
        } else {
            while (recentColors.size() >= 10) {
                recentColors.remove(recentColors.size() - 1);
            }
        }
        recentColors.add(0, color);
    }

    public boolean isRecent() {
        return recent;
    }

    public List<Integer> getRecentColors() {
        return new ArrayList<>(recentColors);
    }

    public void selectAnimal(int animal) {
        // Snacks is unlocked on first choice; other animals must already be in the set or the call
        // does nothing.
        if (isSnacks(animal)) {
            if (!animals.contains(animal)) {
                animals.add(animal);
            }
        }
        if (animals.contains(animal)) {
            this.animal = animal;
        }
    }

    @Override
    public void load(Context context) {
        super.load(context);
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        animals.clear();
        animals.addAll(defaultAnimals);
        animals.addAll(toDrawableIds(context, prefs.getStringSet("animals", Collections.<String>emptySet())));
        // Reads from storage only while the shared list is empty, so after the first load later
        // loads keep the in-memory list; the hex string is the fallback when nothing was saved.
        if (recentColors.size() < 1) {
            synchronized (recentColors) {
                recentColors.clear();
                recentColors.addAll(parseColors(prefs.getString("globalColors", "[0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFFE8EAF6, 0xFFE3F2FD, 0xFFE1F5FE, 0xFFE0F7FA, 0xFFE0F2F1, 0xFFE8F5E9]")));
            }
        }
        // True when startDate is later than 5000 ms before timeFromNow(0).
        recent = startDate.getTimeInMillis() + 5000 > timeFromNow(0);
    }

    public Collection<Integer> getAnimals() {
        return animals;
    }

    @Override
    public void save(Context context) {
        super.save(context);
        // commit writes synchronously; defaults are left out of the stored set because load adds
        // them back every time.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("globalColors", recentColors.toString())
                .putStringSet("animals", toResourceNames(context, animals, defaultAnimals))
                .commit();
    }
}
