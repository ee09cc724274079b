/*
 * Flattens the sections into one position space. getItem, getItemViewType and getView each walk
 * the sections in insertion order and subtract each section's size (its rows plus one header)
 * until the position falls inside one. View types are offset so header type 0 and each section's
 * own types never overlap. mHeaders is used only to render the header rows.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One ListView over several adapters: each section is a header row followed by its adapter's
 * rows, in the order the sections were added. Positions count the header rows.
 */
public class SeparatedListAdapter extends BaseAdapter {
    private static final int TYPE_SECTION_HEADER = 0;

    /**
     * LinkedHashMap keeps insertion order, which the position walk depends on; a repeated title
     * keeps its first place and replaces the adapter.
     */
    private final Map<String, Adapter> mSections = new LinkedHashMap<>();
    private final ArrayAdapter<String> mHeaders;

    public SeparatedListAdapter(Context context) {
        mHeaders = new ArrayAdapter<>(context, R.layout.separated_list_header);
    }

    public void addSection(String section, Adapter adapter) {
        mHeaders.add(section);
        mSections.put(section, adapter);
        // rows added to a section's data show once that adapter (or this one) is notified
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** The header title for a header row, otherwise the section adapter's item. */
    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> entry : mSections.entrySet()) {
            Adapter adapter = entry.getValue();
            // Example: section A has 2 rows and B has 3. Position 4 is past A (size 3) and becomes
            // 1 in B, which is B's row 0.
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return entry.getKey();
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        // Null for a position past the last row.
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : mSections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 to count the shared header type.
        int total = 1;
        for (Adapter adapter : mSections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // A section's types start after the header type and all earlier sections' types. For
        // example, if A has 2 view types, B's type 0 is reported as 3.
        int type = 1;
        for (Adapter adapter : mSections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // -1 for a position past the end.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionNum = 0;
        for (Adapter adapter : mSections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // sectionNum indexes mHeaders, which holds the titles in the order the sections
                // were added.
                return mHeaders.getView(sectionNum, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionNum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the flat position, headers included, so an item's id changes when rows are added
        // above it.
        return position;
    }
}
