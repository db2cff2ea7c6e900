/*
 * Shows a two-level tag tree taken from the serialized activity in the launching intent's extras.
 * The left list holds top-level tags, and the right list holds the children of the selected left
 * tag. Tapping a left row rebuilds the right adapter with nothing selected. Tapping a right row
 * returns the chosen tag id through setResult and closes the screen. Both click listeners and
 * update_tag_select share the adapter fields, so the right adapter is replaced whenever the left
 * selection changes.
 */
package com.alvilix.mlearning.learning;

import android.app.Activity;
import com.meldabex.global.BaseActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;

import java.util.List;

public class LearningCourseTypeActivity extends BaseActivity {

	public static int REQUESTCODE_ACTIVITY_SELECT=100;
	
	private LearningActivityEntity activity_info;
	
	private ListView tag_listview1;
	private ListView tag_listview2;
	
	private LearningTagAdapter tag_adapter1;
	private LearningTagAdapter tag_adapter2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.learning_type_layout);
		
		Bundle bundle = this.getIntent().getExtras();
		// Needs extras with a serializable "activity" entry, whose tag tree fills the lists and
		// whose tid is the fallback result.
		activity_info = (LearningActivityEntity) bundle.getSerializable("activity");
		
		((BaseApplication)getApplication()).setupActionBar(LearningCourseTypeActivity.this, "课程分类");
		
		tag_listview1 = (ListView) findViewById(R.id.learning_tab_list1);
		tag_listview1.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if( tag_adapter1 != null ){
					tag_adapter1.setSelectItem(position);
					tag_adapter1.notifyDataSetInvalidated();
					
					LearningTagEntity taginfo = (LearningTagEntity) tag_adapter1.getItem(position);
					
					// Rebuilding from the tapped tag's children and setting the selection to -1
					// keeps an earlier child choice from leaking into the result.
					tag_adapter2 = new LearningTagAdapter(LearningCourseTypeActivity.this, taginfo.chlidList);
					tag_adapter2.setSelectColor(Color.parseColor("#FFFFFF"), Color.parseColor("#1ABBF9"));
					tag_adapter2.setSelectItem(-1);
					
					tag_listview2.setAdapter(tag_adapter2);
				}		
			}
			
		});
		
		tag_listview2 = (ListView) findViewById(R.id.learning_tab_list2);
		tag_listview2.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if( tag_adapter2 != null ){
					tag_adapter2.setSelectItem(position);
					tag_adapter2.notifyDataSetInvalidated();
					
					LearningTagEntity taginfo = (LearningTagEntity) tag_adapter2.getItem(position);

					// The selection is set above first, so update_tag_select reads this row
					// through getSelectItem.
					update_tag_select();
				}		
			}
			
		});
		
		// Only the first top-level tag starts selected; lists are filled only when the tree is not
		// empty.
		List<LearningTagEntity> taglist = activity_info.getTagTree();
		if( taglist != null && !taglist.isEmpty() ){
			tag_adapter1 = new LearningTagAdapter(this, taglist);
			tag_adapter1.setSelectColor(Color.parseColor("#F0F0F0"), Color.parseColor("#FFFFFF"));
			tag_adapter1.setSelectItem(0);			
			
			tag_adapter2 = new LearningTagAdapter(this, taglist.get(0).chlidList);
			tag_adapter2.setSelectColor(Color.parseColor("#FFFFFF"), Color.parseColor("#1ABBF9"));

			tag_listview1.setAdapter(tag_adapter1);
			tag_listview2.setAdapter(tag_adapter2);
		}
	}
	
	public void update_tag_select(){
		// The result falls back in order: the selected child, then the selected top-level tag,
		// then the activity's own tid when neither adapter reports a selection.
		int tagid = activity_info.tid;
		LearningTagEntity tag_info = null;
		if( tag_adapter2 != null ){
			tag_info = tag_adapter2.getSelectItem();
		}
		if( tag_info == null && tag_adapter1 != null ){
			tag_info = tag_adapter1.getSelectItem();
		}
		if( tag_info != null ){
			tagid = tag_info.tid;
		}
		
		Intent intent=new Intent();
		intent.putExtra("tagid", tagid);
		// The "text" extra is always sent empty, and the tag id is the only value this result
		// carries.
		intent.putExtra("text", "");
		LearningCourseTypeActivity.this.setResult(Activity.RESULT_OK, intent);
		LearningCourseTypeActivity.this.finish();
	}

}
