/*
 * Adapts a list of PlayerIndexItem entries to a ListView, showing each as an indented text row
 * whose tag carries the item's value.
 */
package com.alvilix.player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PlayerIndexAdapter extends BaseAdapter {

    private List<PlayerIndexItem> index_list = new ArrayList<>();
    Context context = null;
    
    public PlayerIndexAdapter(Context ctx) {
        context = ctx;
    }
    
    public void init_list(List<PlayerIndexItem> list) {
        // Keeps the given list itself, and a null list becomes empty so getCount never fails.
        index_list = list != null ? list : new ArrayList<PlayerIndexItem>();
    }
    
    @Override
    public int getCount() {
        return index_list.size();
    }

    @Override
    public Object getItem(int index) {
        return index_list.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View reusableView, ViewGroup parent) {
        try {

            // get data
            PlayerIndexItem item = index_list.get(index);
            
            // create view
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            // A new TextView is built for every row and reusableView is ignored.
            TextView view = new TextView(context);
            view.setLayoutParams(lp);
            view.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            // Indentation grows 40 px per level, e.g. level 2 starts 80 px in.
            view.setPadding(item.level*40, 4, 0, 4);
            view.setText(item.caption);
            // The tag lets a click handler read the item's value from the row view.
            view.setTag(item.value);
            view.setTextSize(16);
            
            return view;
            
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
