/*
 * Lists inner mail messages with paging and lets each row expand or collapse. Rows are bound
 * through the inner itemCache, which shows subject, content, time and sender and shows or hides
 * the content line according to stateMap. Each getItem call checks whether the requested row is
 * page.prenum rows before the end. If it is, fatchNextPage first moves any messages buffered by
 * setData into the adapter. When none are buffered, it asks the registered listener for the next
 * page once and holds the loading flag until setData delivers the result.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.UleMessage;
import com.norvavel.ule.lifepay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerMailAdapter extends ArrayAdapter<UleMessage> {
	private Page page;
	private onNextPagerListener nextpagelistener = null;
	private List<UleMessage> _data = null;
	//用来记录用户点击某个ListView Item的状态
	private Map<Integer, Boolean> stateMap = new HashMap<Integer, Boolean>();
	/**
	 * Chooses the notify icon for every row at once; it is not read per message.
	 */
	public boolean isRead = false;
	/**
	 * Set when a next-page request is sent and cleared only in setData, so repeated getItem calls
	 * near the end send a single request.
	 */
	private boolean loading = false;
	
	public InnerMailAdapter(Context context, int textViewResourceId,
			List<UleMessage> objects) {
		super(context, textViewResourceId, objects);
	}
	@Override
	public UleMessage getItem(int position) {
		// Example: with 20 items and page.prenum 5, the fetch starts when position 20-1-5 = 14 is
		// requested. Nothing happens until setOnNextPageListener has stored a page.
		if(page != null && position == getCount()-1-page.prenum){
			fatchNextPage();
		}
		return super.getItem(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		itemCache itemcache;
		if(v == null){
			v = LayoutInflater.from(getContext()).inflate(R.layout.ulife_innermail_list_item, null);
			itemcache = new itemCache(v);
			v.setTag(itemcache);
		}
		// Read back from the tag in both branches, so a new row and a recycled row are handled the
		// same way.
		itemcache = (itemCache)v.getTag();
		// Must run before binding, because the expanded state is looked up by this position.
		itemcache.setOldValue(position);
		// Goes through this.getItem, so binding a row near the end can start a next-page request.
		itemcache.getData(this.getItem(position));
		return v;
	}
	public void setOnNextPageListener(onNextPagerListener listener, Page page){
		// Both arguments must be non-null. Otherwise the call is ignored and any earlier listener
		// and page stay in place.
		if(listener != null && page != null){
			this.nextpagelistener = listener;
			this.page = page;
		}
	}
	private void fatchNextPage(){
		// Buffered messages from setData take priority over sending a new request.
		if(!installData()){
			if(!loading){
				if(nextpagelistener != null){
					loading = true;
					nextpagelistener.NextPage(page);
				}
			}
		}
	}
	public Page getCurrentPage(){
		return this.page;
	}
	/**
	 * Moves every buffered message into the adapter by removing it from the head of _data, so the
	 * list passed to setData is empty afterwards. Returns false when nothing was buffered.
	 */
	private boolean installData(){
		if(_data != null && _data.size()!=0){
			while(_data.size()>0){
				super.add(_data.remove(0));
			}
			return true;
		}
		return false;
	}
	public void setData(List<UleMessage> data){
		_data = data;
		installData();
		// Cleared after installing, which allows the next fetch even when the delivered page was
		// empty.
		loading = false;
	}
	public class itemCache extends BaseAdapterCache{
		private UleMessage product;
		public ImageView innermail_nofityIcon;
		private ImageView innermail_downIcon;
		private TextView innermail_ordernum;
		private TextView innermail_ordertime;
		private TextView innermail_fromstation;
		private TextView innermail_wrapmsg;
		private RotateAnimation mRotateAnimation;
		private View v;
		private Integer position ;
		
		public itemCache(View v){
			initView(v);
			this.v = v;
		}
		private void initView(View v) {
			innermail_ordernum = (TextView) v.findViewById(R.id.innermail_ordernum);
			innermail_wrapmsg = (TextView) v.findViewById(R.id.innermail_wrapmsg);
			innermail_ordertime = (TextView) v.findViewById(R.id.innermail_ordertime);
			innermail_fromstation = (TextView) v.findViewById(R.id.innermail_fromstation);
			innermail_nofityIcon = (ImageView) v.findViewById(R.id.innermail_notifyIcon_img);
			innermail_downIcon = (ImageView) v.findViewById(R.id.innermail_downIcon_img);
		}
		
		@Override
		public void setOldValue(int position) {
			this.position = position;
		}
		
		public void getData(UleMessage product){
			this.product = product;
			innermail_ordernum.setText(product.msgSubject);
			innermail_wrapmsg.setText(product.msgContent);
			innermail_ordertime.setText(product.createTime);
			if("0".equals(product.sendUsrOnlyid))
				innermail_fromstation.setText("邮乐");
			else
				innermail_fromstation.setText("用户");
			innermail_nofityIcon.setImageResource(isRead ?
					R.drawable.ulife_innermail_unread :
					R.drawable.ulife_innermail_read);
			changeText(isBooleanChagne().booleanValue());
			smallIconAnimation(isBooleanChagne().booleanValue(), 0);
		}
		private void changeText(Boolean show){
			if(show){
				innermail_wrapmsg.setVisibility(View.VISIBLE);
			}else{
				innermail_wrapmsg.setVisibility(View.GONE);
			}		
		}
		/**
		 * 判断stateMap中指定位置的状态
		 */
		private Boolean isBooleanChagne(){
			// A missing position counts as collapsed. The containsKey check keeps a null value
			// from being unboxed.
			return stateMap.containsKey(position) && stateMap.get(position)?true:false;
		}
		
		public void onClick() {
			// Marks the message with status "1" on every tap, whether the row opens or closes.
			product.msgStatus = "1";
			if(isBooleanChagne()){
				stateMap.put(position, false);
			}else{
				stateMap.put(position, true);
			}
			changeText(isBooleanChagne());
			// Animates over 300 ms here. getData passes 0 ms, so a rebound row jumps straight to
			// its current angle.
			smallIconAnimation(isBooleanChagne(), 300);
		}
		/**
		 * 根据打开与关闭状态改变展开小按钮的样式
		 * @param isOpen
		 */
		private void smallIconAnimation(boolean isOpen,int animateTime){
			if(isOpen){
				// Rotates the arrow half a turn about its centre. setFillAfter keeps the end angle
				// after the animation finishes.
				RotateAnimation rotateAnima = new RotateAnimation(0.0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F , Animation.RELATIVE_TO_SELF, 0.5F);
				rotateAnima.setInterpolator(new LinearInterpolator());
				rotateAnima.setDuration(animateTime);
				rotateAnima.setFillAfter(true);
				innermail_downIcon.startAnimation(rotateAnima);
			}else{
				RotateAnimation rotateAnima = new RotateAnimation(-180F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotateAnima.setInterpolator(new LinearInterpolator());
				rotateAnima.setDuration(animateTime);
				rotateAnima.setFillAfter(true);
				innermail_downIcon.startAnimation(rotateAnima);
			}
		}
	}
}
