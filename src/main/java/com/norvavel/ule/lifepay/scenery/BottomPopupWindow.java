/*
 * Bottom popup that lists the given strings through a ProvinceAdapter, marks the entry at the
 * given position and hands item taps to the caller's listener. The list's height comes from the
 * Height argument, the popup spans the full width and wraps its content height, and touches that
 * reach the root layout close it.
 */
package com.norvavel.ule.lifepay.scenery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.ProvinceAdapter;
import com.norvavel.ule.lifepay.scenery.view.MyListView;

import java.util.ArrayList;

public class BottomPopupWindow extends PopupWindow {
	private  ProvinceAdapter adapter;
	
	private  MyListView bottom_list;
	private  View mListView;
	@SuppressWarnings("deprecation")
	public BottomPopupWindow(final Activity context, AdapterView.OnItemClickListener itemsClick,ArrayList<String> mNumData,int Height,int position){
        super(context);

        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        //导入布局 
      
        mListView=inflater.inflate(R.layout.ulife_bottom_list_dialog, null);
        

        bottom_list=(MyListView) mListView.findViewById(R.id.bottom_list);
        
        // Height is handed to the list view as given; the popup's own height only wraps the
        // content.
        bottom_list.setListViewHeight(Height);
        adapter  = new ProvinceAdapter(context,mNumData);
        bottom_list.setAdapter(adapter);
        adapter.setprovincePosition(position);
        bottom_list.setOnItemClickListener(itemsClick);
        //设置弹出窗体的布局 
        this.setContentView(mListView); 
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT); 
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 

        // Focusable, so the popup takes key and touch focus while it is shown.
        this.setFocusable(true);       
        //添加弹出、弹入的动画 
        this.setAnimationStyle(R.style.declare_pop_anim_style); 
        ColorDrawable dw=new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Touches that the list does not consume reach the root layout and close the popup;
        // returning true consumes them.
        mListView.setOnTouchListener(new View.OnTouchListener() { 
         
        public boolean onTouch(View v, MotionEvent event) { 
            BottomPopupWindow.this.dismiss(); 
            return true; 
        } 
    }); 
       
    }
	
	
}
