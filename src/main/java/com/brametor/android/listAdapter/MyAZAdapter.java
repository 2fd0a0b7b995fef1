/*
 * Builds A to Z sections once, in the constructor, from the items' toString values.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Alphabetical list adapter whose sections are the first letters of the items, so the list's
 * fast-scroll thumb shows A to Z.
 */
public class MyAZAdapter<T> extends ArrayAdapter<T> implements SectionIndexer {

    private final ArrayList<String> sections = new ArrayList<>();
    private final ArrayList<Integer> sectionStarts = new ArrayList<>();

    public MyAZAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        for (int i = 0; i < objects.size(); i++) {
            // Only a letter's first appearance opens a section. For apple, Avocado, banana the
            // sections are A and B, starting at 0 and 2. If a letter appears again later in the
            // list, it adds nothing.
            String letter = objects.get(i).toString().substring(0, 1).toUpperCase();
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionStarts.add(i);
            }
        }
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the first or last section, and an empty list maps to
        // position 0.
        return sectionStarts.isEmpty() ? 0 : sectionStarts.get(Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        while (section + 1 < sectionStarts.size() && sectionStarts.get(section + 1) <= position) section++;
        return section;
    }
}
