/*
 * Shows a fixed menu of six regulation categories and opens the regulation list for the one
 * tapped. Each entry pairs a category code with a label and an icon resource. The code is passed
 * on as the category extra, which MessageRegulationsActivity puts into its list requests.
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

public class MessageRegulationsCategoryActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private IconMessageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView (2131493027);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras ();
		
		BaseApplication app = BaseApplication.getInstance();
		app.setupActionBar(this, "规章制度");
		
		listView = (PullToRefreshListView)findViewById (R.id.list_view);		
		// The list is built locally, so a pull only updates the last-updated label and ends the
		// refresh at once.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				listView.onRefreshComplete();
			}
		});
		// There is nothing to page, since every category is added in onCreate.
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}		
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageRegulationCategory entity = (MessageRegulationCategory)parent.getAdapter().getItem(position);
				
				if (entity == null) {
					return;
				}
				
				// title and category are the extras the list screen reads, and the code becomes
				// its category filter.
				Intent intent = new Intent (
						MessageRegulationsCategoryActivity.this, MessageRegulationsActivity.class);
				Bundle bd = new Bundle();
				bd.putString("title", entity.title);
				bd.putString("category", entity.code);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
		
		// Codes 0101 to 0106 are sent unchanged as the category field of the list request.
		List<MessageRegulationCategory> entities = new ArrayList<MessageRegulationCategory> ();
		
		entities.add (new MessageRegulationCategory ("0101", "劳动用工", 2131231359));
		entities.add (new MessageRegulationCategory ("0102", "薪酬福利", 2131231361));
		entities.add (new MessageRegulationCategory ("0103", "干部管理", 2131231357));
		entities.add (new MessageRegulationCategory ("0104", "人才管理", 2131231360));
		entities.add (new MessageRegulationCategory ("0105", "教育培训", 2131231358));
		entities.add (new MessageRegulationCategory ("0106", "职业鉴定", 2131231362));
		
		adapter = new IconMessageAdapter (this, entities);
		listView.setAdapter(adapter);
	}
	
	/**
	 * No request runs on this screen, so stopping only defers to the base class.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
