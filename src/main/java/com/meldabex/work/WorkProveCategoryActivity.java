/*
 * Offers three fixed certificate templates and opens the form activity that matches the tapped
 * row's category, passing the row's title and category as extras. Pull-to-refresh only stamps the
 * time label and ends at once, since the list is built locally in onCreate.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WorkProveCategoryActivity extends BaseActivity {

    private PullToRefreshListView listView = null;
    private IconItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workprove_category_list);

        Bundle bd = this.getIntent().getExtras();
        BaseApplication app = BaseApplication.getInstance();
        app.setupActionBar(this, "选择开具证明模版");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                listView.onRefreshComplete();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the row through the adapter the list view hands back, so the position
                // matches that adapter; a null item is ignored.
                IconItem item = (IconItem) adapterView.getAdapter().getItem(i);
                if (item == null) return;

                Intent intent;
                // Categories "1", "2" and "3" select the three form activities; any other value
                // returns without starting anything.
                if (item.category.equals("1")) {
                    intent = new Intent(WorkProveCategoryActivity.this, WorkProve1NewActivity.class);
                } else if (item.category.equals("2")) {
                    intent = new Intent(WorkProveCategoryActivity.this, WorkProve2NewActivity.class);
                } else if (item.category.equals("3")) {
                    intent = new Intent(WorkProveCategoryActivity.this, WorkProve3NewActivity.class);
                } else return;
                Bundle bd = new Bundle();
                // The form uses title for its action bar; WorkProve3NewActivity, for one, falls
                // back to its own default when it is absent.
                bd.putString("title", item.title);
                bd.putString("category", item.category);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });

        // Rows are fixed here, and each category string must match one of the branches in the
        // click handler.
        List<IconItem> arr = new ArrayList<IconItem>();
        arr.add(new IconItem("1", "在职证明-总部（普通）", R.drawable.ic_arrow_back));
        arr.add(new IconItem("2", "在职证明-总部（出境旅行）", R.drawable.ic_arrow_back));
        arr.add(new IconItem("3", "收入证明-总部（银行贷款）", R.drawable.ic_logout));
        adapter = new IconItemAdapter(this, arr);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
