/*
 * Adapts a list of key/value string entries for a suggestion dropdown, each row showing the key
 * and the value substituted into the search_suggesion string resource. The constructor keeps the
 * given list as data, takes a LinkedList snapshot of it, and installs a Filter whose results carry
 * the whole data list. Publishing results points data back at that snapshot and tells the view to
 * redraw. getView reuses a recycled row when one is supplied and reads each entry through the
 * ArrayAdapter's getItem.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

public class SearchSuggesionAdapter extends ArrayAdapter<Entry<String, String>> {

    /**
     * Field initializers run after super(...) returns, so getContext() already yields the
     * constructor's context here.
     */
    private Context mContext = getContext();
    protected Filter filter;
    private LayoutInflater mLayoutInfalter;
    private List<Entry<String, String>> data;
    private List<Entry<String, String>> copy;

    public SearchSuggesionAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        data = objects;
        // Must run after data is assigned because it iterates data; a null list would throw here.
        copyData();
        mLayoutInfalter = LayoutInflater.from(mContext);
        filter = new SuggestionsFilter();
    }

    private void copyData() {
        copy = new LinkedList<Entry<String, String>>();
        for (Entry<String, String> temp : data) {
            copy.add(temp);
        }

    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tempView = convertView;
        if (tempView == null) {
            // Inflated only when no recycled view is passed in; on a reused row both TextViews are
            // looked up again.
            tempView = mLayoutInfalter.inflate(
                    R.layout.ulife_search_suggesion_list_item, null);
        }
        TextView keyWord = (TextView) tempView
                .findViewById(R.id.searchSug_key_tv);
        TextView keyContent = (TextView) tempView
                .findViewById(R.id.searchSug_number_tv);
        Entry<String, String> entry = getItem(position);
        keyWord.setText(entry.getKey());
        keyContent.setText(getNumberInfo(entry.getValue()));

        return tempView;
    }

    private String getNumberInfo(String value) {
        // The entry value is passed as the format argument of the search_suggesion template, so
        // its text is whatever that template builds around the value.
        String number = mContext.getResources().getString(
                R.string.search_suggesion, value);
        return number;
    }
    private class SuggestionsFilter extends Filter{

        /**
         * The constraint is ignored; every query yields the full data list, and count is its size.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.values = data;
            results.count = data.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {
            // Resets data to the construction-time snapshot whatever the constraint or results
            // were.
            data = copy;
            notifyDataSetChanged();
        }

    }
}
