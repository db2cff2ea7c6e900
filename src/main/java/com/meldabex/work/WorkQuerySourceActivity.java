/*
 * Offers a fixed two-entry list of employee sources and returns the choice to the caller without
 * any server request. A row tap stores its index and calls finish. The overridden finish sets
 * RESULT_OK with the chosen WorkQuerySourceEntity as "condition", or null when nothing valid was
 * chosen, which includes leaving by the back button.
 */
package com.meldabex.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkQuerySourceActivity extends BaseActivity{
	
	private ListView listView;
	private MessageGroupAdapter<WorkQuerySourceEntity> adapter;
	private List<WorkQuerySourceEntity> sources = new ArrayList<WorkQuerySourceEntity>();
	private int selectedIndex = -1;
	
	private boolean setupActionBar(String title){
		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar==null)
			return false;
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_backbtn_layout);
		View back = actionBar.getCustomView().findViewById(R.id.actionbar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleTv = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleTv.setText(title);
		
		return true;
	}
	
	/**
	 * Any index outside sources, including the initial -1, produces a null "condition". Every exit
	 * reports RESULT_OK.
	 */
	@Override
	public void finish() {
		Bundle bundle = new Bundle();
		if(selectedIndex < 0 || selectedIndex >= sources.size()){
			bundle.putSerializable("condition", null);
		}
		else{
			bundle.putSerializable("condition", sources.get(selectedIndex));
		}
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout and list view id as the job picker.
		this.setContentView(R.layout.work_queryjob_layout);
		
		setupActionBar("人员来源");
		
		listView = (ListView)findViewById(R.id.queryjob_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				finish();
			}
		});
		
		// Runs after the click listener is set. sources is never cleared, so calling loadSources a
		// second time would add duplicate rows.
		loadSources();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
    }
	
	public void loadSources(){
		// The caller receives the code inside the returned entity; the name is what toString
		// returns.
		sources.add(new WorkQuerySourceEntity("邮政划入", "01"));
		sources.add(new WorkQuerySourceEntity("速递划入", "02"));
		
		adapter = new MessageGroupAdapter<WorkQuerySourceEntity>(this, sources);
		listView.setAdapter(adapter);
	}
}
