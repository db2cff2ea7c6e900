/*
 * Lists cancellation reasons, each with a checkbox, and allows at most one to be checked.
 * Selection lives in state, keyed by row position; clicks change it and redraw the list.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.view.UleCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancelOrderOptoinAdapter extends ArrayAdapter<String>{
    private Context        mContext;

	/**
	 * Maps each row index to its checked flag; every index is set to false in the constructor.
	 */
	private  Map<Integer, Boolean> state= new HashMap<Integer, Boolean>(); 
	
	public CancelOrderOptoinAdapter(Context context, int textViewResourceId,List<String> objects) {
		super(context, textViewResourceId, objects);
		 mContext = getContext();
		 for (int i = 0; i < objects.size(); i++) {  
			 state.put(i, false);  
	     }  
	}

	 @Override  
	  public View getView(final int position, View convertView, ViewGroup parent) {  
	    View view = convertView;  
	    if (view == null) {  
	        view = LayoutInflater.from(mContext).inflate(R.layout.ulife_cancel_order_list_item, null);  
	    }  
	    TextView cancel_reson_text = (TextView) view.findViewById(R.id.cancel_reson_text);  
	    UleCheckBox cancel_reson_check = (UleCheckBox)view.findViewById(R.id.cancel_reson_check);
	   
		// Checked rows get red text and unchecked rows gray, redone on every bind so recycled
		// views show no stale state.
		if (state.get(position)) {
			cancel_reson_check.setChecked(true);
			cancel_reson_text.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			cancel_reson_check.setChecked(false);
			cancel_reson_text.setTextColor(mContext.getResources().getColor(R.color.ff686868));
		}
		 //设置监听器  
		//listener在onClick方法中 修改map状态 刷新ui  
		cancel_reson_check.setListener(new UleCheckBox.onClickListener() {
			@Override
			public void onClick(View v) {
				//当前未选中：选中该项并取消其他选项
				if(!state.get(position)){
					for(int i=0;i<state.size();i++){
						if(i == position){
							state.put(position, true);
						}else{
							state.put(i,false);
						}
					}	
				 	notifyDataSetChanged();
				}else{
					state.put(position, false);
					notifyDataSetChanged();
				}
				
			}
		});			
		cancel_reson_text.setText(getItem(position));
	    return view;  
	  }  
	 
	/***
	 * 返回所选择的选项
	 */
	 public String getCheckedPosition(){
		// Returns the first checked reason, or null when none is checked.
		String  option = null;
		for(int i=0;i<state.size();i++){
			if(state.get(i)){
				option = getItem(i);
				break;
			}
		}
		return option;
	 }
}
