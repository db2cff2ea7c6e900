/*
 * Shows a fixed menu of two repository categories and opens the question list for the one tapped.
 * Its entries reuse MessageRegulationCategory. The code passed on as the category extra ends up as
 * transaction_type in MessageRepositoryActivity's requests.
 */
package com.meldabex.message;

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

public class MessageRepositoryCategoryActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private MessageRepositoryCategoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView (2131493031);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras ();
		
		BaseApplication app = BaseApplication.getInstance();
		app.setupActionBar(this, "常见问题");
		
		listView = (PullToRefreshListView)findViewById (R.id.list_view);		
		// Entries are local, so a pull just stamps the label and ends the refresh at once.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter holding the MessageRegulationCategory items built
				// below.
				MessageRegulationCategory entity = (MessageRegulationCategory)parent.getAdapter().getItem(position);
				
				if (entity == null) {
					return;
				}
				
				Intent intent = new Intent (
						MessageRepositoryCategoryActivity.this, MessageRepositoryActivity.class);
				Bundle bd = new Bundle();
				bd.putString("title", entity.title);
				bd.putString("category", entity.code);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		
		// Codes 1 and 2 are sent unchanged as the transaction type; 1 also matches the list
		// screen's default category.
		List<MessageRegulationCategory> entities = new ArrayList<MessageRegulationCategory> ();
		
		entities.add (new MessageRegulationCategory ("1", "常见问题库", 2131231358));
		entities.add (new MessageRegulationCategory ("2", "标准流程库", 2131231357));

		adapter = new MessageRepositoryCategoryAdapter (this, entities);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Nothing is pending here, so stopping only defers to the base class.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
