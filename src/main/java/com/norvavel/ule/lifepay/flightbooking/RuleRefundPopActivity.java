/*
 * Shows a popup of a flight's fare rules, read from the serialized RuleInfo passed under the
 * "Refund" extra. onCreate loads that object first and then binds the views, because findViews
 * passes its fields straight into the four setters. Each setter hides its whole section when its
 * text is empty and otherwise shows the section with the text. Any touch that reaches the root
 * layout closes the popup.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.RuleInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

public class RuleRefundPopActivity extends BaseActivity {

	private RelativeLayout root_refund_pop;
	
	//退票费
	private LinearLayout rule_refund_layout;
	private TextView rule_refund_text;
	//改签费
	private LinearLayout rule_change_layout;
	private TextView rule_change_text;
	// 签转规则
	private LinearLayout rule_modify_layout;
	private TextView rule_modify_text;
	// 行李规则
	private LinearLayout rule_bag_layout;
	private TextView rule_bag_text;
	
	private TextView rule_title;
	
	/**
	 * Rule data from the intent; it stays null when the intent has no extras, and findViews reads
	 * its fields without a check.
	 */
	private RuleInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_rule_refund_pop);
		// Must run before findViews, which reads info to fill the sections.
		initDatas();
		findViews();
	}
	
	/**
	 * Reports no name for this screen.
	 */
	@Override
	public String getName() {
		return null;
	}
	
	private void initDatas(){
		Bundle each_bundle = getIntent().getExtras();
		if(each_bundle!=null){
			info = (RuleInfo)each_bundle.getSerializable("Refund");
		}
	}
	
	private void findViews(){
		rule_change_layout = (LinearLayout) findViewById(R.id.rule_change_layout);
		rule_refund_layout = (LinearLayout) findViewById(R.id.rule_refund_layout);
		rule_modify_layout = (LinearLayout) findViewById(R.id.rule_modify_layout);
		rule_bag_layout = (LinearLayout) findViewById(R.id.rule_bag_layout);
		rule_title = (TextView) findViewById(R.id.rule_title);
		rule_bag_text = (TextView) findViewById(R.id.rule_bag_text);
		rule_change_text = (TextView) findViewById(R.id.rule_change_text);
		rule_refund_text = (TextView) findViewById(R.id.rule_refund_text);
		rule_modify_text = (TextView) findViewById(R.id.rule_modify_text);
		
		root_refund_pop = (RelativeLayout) findViewById(R.id.root_refund_pop);
		// Returning true consumes the touch, so a press anywhere that reaches the root closes the
		// popup at once, without waiting for a full click.
		root_refund_pop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		// Appending an empty string turns each field into the String the setters take; the luggage
		// description is passed as it is.
		setChangeText(info.changeRule+ "");
		setRefundText(info.backRule+ "");
		setModifyText(info.noteEi+ "");
		setBagText(info.loadLuggageRuleDesc);
	}
	/**
	 * 
	 * 类说明：改签费
	 */
    public void setChangeText(String text) {
        // Empty text removes the whole section with GONE, so it takes no space, rather than
        // leaving a blank label.
        if(ValueUtils.isStrEmpty(text)){
        	rule_change_layout.setVisibility(View.GONE);
        }else{
        	rule_change_layout.setVisibility(View.VISIBLE);
        	rule_change_text.setText(text);
        }
    }
    
	/**
	 * 
	 * 类说明：退票费
	 */
    public void setRefundText(String text) {
    	if(ValueUtils.isStrEmpty(text)){
    		rule_refund_layout.setVisibility(View.GONE);
    	}else{
    		rule_refund_layout.setVisibility(View.VISIBLE);
    		rule_refund_text.setText(text);
    	}
    }
	/**
	 * 
	 * 类说明：签转条件
	 */
    public void setModifyText(String text) {
    	if(ValueUtils.isStrEmpty(text)){
    		rule_modify_layout.setVisibility(View.GONE);
    	}else{
    		rule_modify_layout.setVisibility(View.VISIBLE);
    		// Only this setter changes rule_title, so the title keeps its layout text unless the
    		// sign-over rule is non-empty.
    		rule_title.setText("签转条件");
    		rule_modify_text.setText(text);
    	}
    }
	
	/**
	 * 
	 * 类说明：行李规则
	 */
    public void setBagText(String text) {
        if(ValueUtils.isStrEmpty(text)){
    		rule_bag_layout.setVisibility(View.GONE);
    	}else{
    		rule_bag_layout.setVisibility(View.VISIBLE);
    		rule_bag_text.setText(text);
    	}
    }
}
