/*
 * Shows saved search keywords in a full-size, divider-less list on a white background and reports
 * the tapped keyword through ItemClickListener. setData reads every row of the KeyWordData table,
 * builds a KeyWordHistoryAdapter over the result and installs a click handler that looks up the
 * keyword by position in mList. setListener may be called before or after setData, since the
 * handler reads the listener field when a click happens.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norvavel.ule.lifepay.ule.database.KeyWordData;
import com.norvavel.ule.lifepay.ule.ui.adapter.KeyWordHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史框
 *
 */
public class KeyWordHistoryView extends FrameLayout{
    private ListView listView;
    /**
     * Replaced on each setData that finds history; the click handler reads the current list by position, so it must
     * match what the adapter shows.
     */
    private List<String> mList = new ArrayList<String>();

    /**
     * May stay null; clicks are then ignored.
     */
    private ItemClickListener mItemClickListener;
    public KeyWordHistoryView(Context context) {
        super(context);
        initView();
    }
    public KeyWordHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        this.setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        listView = new ListView(getContext());
        // A fully transparent cache hint keeps the list from drawing a solid colour behind rows
        // while scrolling over the white background.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setLayoutParams(layoutParams);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setDivider(null);
        addView(listView);
    }

    public ListView getLisView(){
        return listView != null ? listView:null;
    }

    /**
     * 设置搜索历史展示数据
     */
    public void setData() {
       List<String> list =  readNumber();
            // With no stored keywords the previous list, adapter and click handler stay as they
            // were.
            if(list != null && list.size() > 0){
            mList = list;
            KeyWordHistoryAdapter adapter = new KeyWordHistoryAdapter(mList,getContext());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (mItemClickListener != null){
                            // arg2 is the clicked row position, which indexes mList because the
                            // adapter was built from that same list.
                            mItemClickListener.itemClick(mList.get(arg2));
                        }

                    }
                });
            }
    }

    /**
     *
     * 获取数据库中所有记录
     * @return 关键词列表
     */
    private ArrayList<String> readNumber() {
        ArrayList<String> keywordList = new ArrayList<String>();
        KeyWordData keywordData = new KeyWordData();
        keywordData.open(getContext());

        Cursor cursor = keywordData.getAllDataByTable();
        if (null != cursor) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop below does
            // not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 1 of each row holds the keyword text; rows are added in cursor order.
                String getNumber = cursor.getString(1);
                keywordList.add(getNumber);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            // The cursor is closed before the database so it is released while its database is
            // still open.
            cursor.close();
        }

        if (keywordData != null) {
            keywordData.close();
        }
        return keywordList;
    }

    public void setListener(ItemClickListener clickListener){
        mItemClickListener = clickListener;
    }

    public interface ItemClickListener{
        public void itemClick(String keyword);
    }


}
