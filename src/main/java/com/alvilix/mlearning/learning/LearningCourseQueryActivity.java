/*
 * Lets the user pick a category from a two-level tag tree and type search text, then returns the
 * chosen tag id and text to the caller as the activity result. The tree comes from the
 * LearningActivityEntity passed in the "activity" extra. The left list shows top-level tags and
 * the right list shows the children of the selected top-level tag, each with its own
 * LearningTagAdapter. Clicking a left item replaces the right adapter, and update_tag_select keeps
 * the label in step with both selections. The query button prefers the right list's selection,
 * then the left's, then the activity's own tid.
 */
package com.alvilix.mlearning.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.List;

public class LearningCourseQueryActivity extends Activity {

	/**
	 * Request code constant; nothing inside this class reads it.
	 */
	public static int REQUESTCODE_ACTIVITY_SELECT=100;
	
	/**
	 * Supplies both the tag tree and the fallback tag id; it is read once in onCreate from the
	 * "activity" extra.
	 */
	private LearningActivityEntity activity_info;
	
	private EditText search_edittext;
	private TextView tag_textview;
	private ListView tag_listview1;
	private ListView tag_listview2;
	
	/**
	 * tag_adapter1 holds top-level tags, and tag_adapter2 holds the children of the selected one
	 * and is replaced whenever the left selection changes; both stay null when the entity has no
	 * tag tree.
	 */
	private LearningTagAdapter tag_adapter1;
	private LearningTagAdapter tag_adapter2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.learning_query_layout);
		
		Bundle bundle = this.getIntent().getExtras();
		activity_info = (LearningActivityEntity) bundle.getSerializable("activity");
		
		findViewById(R.id.learning_button_query).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Example: at start the left adapter selects index 0 and the right adapter keeps
				// index -1, so the right lookup gives null and tagid becomes the first top-level
				// tag's tid.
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
				String query_text = search_edittext.getText().toString();
				Intent intent=new Intent();
				intent.putExtra("tagid", tagid);
				intent.putExtra("text", query_text);
				// The caller reads the "tagid" and "text" extras from this RESULT_OK intent in
				// onActivityResult.
				LearningCourseQueryActivity.this.setResult(Activity.RESULT_OK, intent);
				LearningCourseQueryActivity.this.finish();
			}
		});
		
		findViewById(R.id.common_button_back).setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Back returns RESULT_CANCELED with no extras, so the caller has no tag or text to
				// read.
				LearningCourseQueryActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				LearningCourseQueryActivity.this.finish();
			}
		});
		
		// The click listeners above only read these views when clicked, which is after onCreate
		// has assigned them.
		search_edittext = (EditText) findViewById(R.id.learning_input_activity);
		
		tag_textview = (TextView) findViewById(R.id.learning_tag_info);
		
		tag_listview1 = (ListView) findViewById(R.id.learning_tab_list1);
		tag_listview1.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if( tag_adapter1 != null ){
					tag_adapter1.setSelectItem(position);
					// Invalidating forces every row to redraw, so the highlighted background moves
					// to the clicked position.
					tag_adapter1.notifyDataSetInvalidated();
					
					LearningTagEntity taginfo = (LearningTagEntity) tag_adapter1.getItem(position);
					
					// Rebuilds the right list from the clicked tag's children and preselects the
					// first child; a null child list becomes empty inside the adapter, and its
					// getSelectItem then returns null.
					tag_adapter2 = new LearningTagAdapter(LearningCourseQueryActivity.this, taginfo.chlidList);				
					tag_adapter2.setSelectItem(0);
					
					tag_listview2.setAdapter(tag_adapter2);
					
					update_tag_select();
				}		
			}
			
		});
		
		tag_listview2 = (ListView) findViewById(R.id.learning_tab_list2);
		tag_listview2.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if( tag_adapter2 != null ){
					// Only the right selection changes and the left one stays, so the label reads
					// "parent > child".
					tag_adapter2.setSelectItem(position);
					tag_adapter2.notifyDataSetInvalidated();
					
					LearningTagEntity taginfo = (LearningTagEntity) tag_adapter2.getItem(position);

					update_tag_select();
				}		
			}
			
		});
		
		// Initial state: the first top-level tag is selected, and the right list shows its
		// children with no child selected.
		List<LearningTagEntity> taglist = activity_info.getTagTree();
		if( taglist != null ){
			tag_adapter1 = new LearningTagAdapter(this, taglist);
			tag_adapter1.setSelectItem(0);			
			
			tag_adapter2 = new LearningTagAdapter(this, taglist.get(0).chlidList);

			tag_listview1.setAdapter(tag_adapter1);
			tag_listview2.setAdapter(tag_adapter2);
		}
		// Runs even without a tag tree, so the label shows the all-categories text while
		// tag_adapter1 is null.
		update_tag_select();
	}
	
	@Override
	public void onStop() {
	     super.onStop();
	}
	
	/**
	 * Builds the label from the two selections: the all-categories text when nothing is selected
	 * at top level, only the parent name when no child is selected, otherwise "parent > child".
	 */
	public void update_tag_select(){		
		if( tag_adapter1 == null ){
			tag_textview.setText("所有类别");
		}else{
			LearningTagEntity tag_info1 = tag_adapter1.getSelectItem();
			if( tag_info1 == null ){
				tag_textview.setText("所有类别");
			}else{
				if( tag_adapter2 == null ){
					tag_textview.setText(tag_info1.name);
				}else{					
					LearningTagEntity tag_info2 = tag_adapter2.getSelectItem();
					if( tag_info2 == null ){
						tag_textview.setText(tag_info1.name);					
					}else{
						tag_textview.setText(tag_info1.name + " > " + tag_info2.name);			
					}
				}
			}
		}
	}
}
