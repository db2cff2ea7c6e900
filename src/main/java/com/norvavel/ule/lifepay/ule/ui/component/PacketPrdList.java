/*
 * Shows an order's products in a ListView that fills this layout and passes user actions out
 * through one optional PacketPrdListener. Row taps come from the ListView's item listener, while
 * comment and return taps come from the adapter callbacks wired in setData. Each is forwarded with
 * the row position and dropped when no listener is set.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.ule.ui.adapter.PacketPrdListAdapter;

import java.util.List;

/**
 * 订单详情的列表
 */
public class PacketPrdList extends RelativeLayout
{
	private ListView listView;
	private PacketPrdListener mPacketPrdListener;
	public PacketPrdList(Context context)
	{
		super(context);
		initView(context);
	}
	
	public PacketPrdList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public PacketPrdList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Builds the list in code instead of inflating a layout, so every constructor ends up with the
	 * same single child.
	 */
	protected void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		listView = new ListView(getContext());
		// A fully transparent cache colour hint keeps the list from drawing an opaque background
		// while scrolling.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setLayoutParams(layoutParams);
		listView.setVerticalFadingEdgeEnabled(false);
		// A null divider removes the separator lines between rows.
		listView.setDivider(null);
		listView.setVerticalFadingEdgeEnabled(false);
		addView(listView);
		
		setHandler();
	}

	private void setHandler()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				if (null != mPacketPrdListener) {
					mPacketPrdListener.onPrdClick(position);
				}
			}
		});
	}

	private PacketPrdListAdapter adapter ; 
	/**
	 * 设置数据
	 * @param isShowGoEtComment 是否显示去评论
	 */
	public void setData(List<Order.Prd> list,boolean isShowGoEtComment) {
		// Each call builds a new adapter from the given list and replaces the previous one on the
		// ListView.
		adapter = new PacketPrdListAdapter(getContext(), 0, list);
		adapter.setShowGoEtComment(isShowGoEtComment);
		adapter.setEtCommentListener(new PacketPrdListAdapter.EtCommentListener() {
			
			@Override
			public void goEtComment(int position) {
				if(null != mPacketPrdListener){
				mPacketPrdListener.goEtComment(position);
				}
			}

			@Override
			public void goReturnPrd(int position) {
				
				if(null != mPacketPrdListener){
					mPacketPrdListener.goReturnPrd(position);
				}
			}
		});
		listView.setAdapter(adapter);
	}
	
	public void setPacketPrdListener(PacketPrdListener li){
		// Can be set before or after setData, because the callbacks read this field only when a
		// tap happens.
		mPacketPrdListener = li;
	}
	
	/**
	 *订单商品列表点击接口 
	 */
	public interface PacketPrdListener{
		/**
		 * 列表点击监听
		 */
		public void onPrdClick(int position);
		/**
		 * 点击去评论
		 */
		public void goEtComment(int position);

		/**
		 * 点击去退货
		 */
		public void goReturnPrd(int position);
	}
}
