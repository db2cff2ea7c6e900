/*
 * Feeds a four-column grid of function entries and pads the list with blank placeholder entries so
 * the last row is always full. The constructor takes the caller's list, can drop entries titled
 * "MORE", and then pads it. addItem and remove strip the padding, change the list, pad it again
 * and notify the grid. exchange moves an entry for drag reordering and marks the moved cell for a
 * one-time highlight. getView draws each entry, loading its image asynchronously and showing a
 * "new" badge, and can blank the last cell.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.data.IndexFunctionInfoManager;

import java.util.Iterator;
import java.util.List;

/**异步加载图片，并支持插入空白条目*/
public class IndexFunctionCommonAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, changed in place by the constructor and by every add, move
	 * and removal, so those changes show up wherever else the list is used.
	 */
	public List<IndexFunctionItem> commonfunctionList;
	public List<IndexFunctionItem> hidefunctionList;
	public RelativeLayout rl_business_category;
	private Context context;

	private ImageView image_item;
	private TextView item_text;
	private ImageView icon_new;

	/**
	 * Set through setShowDropItem; while it is true, getView skips the highlight that exchange
	 * schedules.
	 */
	private boolean isItemShow = false;
	/**
	 * isChanged and holdPosition are set by exchange and used by the next getView call for
	 * holdPosition, which clears isChanged.
	 */
	private boolean isChanged = false;
	boolean isVisible = true;
	/**
	 * -1 means no removal is pending; setRemove sets it and remove uses it up.
	 */
	public int remove_position = -1;
	private int holdPosition;
	public int blankItemCount = 0;

	/**
	 * Shared with IndexFunctionHiddenAdapter for its cell sizing and padding.
	 */
	public final static int numColumns = 4;
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	private PostLifeApplication uleappcontext;

	/**
	 * @param context
	 * @param functionLists
	 *            默认常用列表
	 * @param hidefunctionLists
	 *            隐藏列表
	 * @param ismore
	 *            为false时，从常用列表中移除“更多”条目
	 */
	public IndexFunctionCommonAdapter(Context context, List<IndexFunctionItem> functionLists, List<IndexFunctionItem> hidefunctionLists, boolean ismore) {
		// The real screen size replaces the 480x800 defaults and is used only to size each cell's
		// image.
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		this.context = context;
		hidefunctionList = hidefunctionLists;
		uleappcontext = PostLifeApplication.getApp(context);
		commonfunctionList = functionLists;
		if(commonfunctionList != null) {
			if(!ismore) {
				for(int i = 0; i < commonfunctionList.size(); i++) {
					if("MORE".equals(commonfunctionList.get(i).getLog_title())) {
						commonfunctionList.remove(i);
					}
				}
			}
			// Runs after the "MORE" removal so the padding is computed from the final size.
			addBlankItem();
		}
	}

	public int getCount() {
		return commonfunctionList == null ? 0 : commonfunctionList.size();
	}

	public IndexFunctionItem getItem(int position) {
		if(commonfunctionList == null || commonfunctionList.size() == 0) { return null; }
		return commonfunctionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.ulife_business_category_item, null);

		rl_business_category = (RelativeLayout) view.findViewById(R.id.rl_business_category);
		item_text = (TextView) view.findViewById(R.id.text_item);
		image_item = (ImageView) view.findViewById(R.id.image_item);
		icon_new = (ImageView) view.findViewById(R.id.icon_new);

		IndexFunctionItem channel = getItem(position);

		// Cell width is a quarter of the screen width; height is a quarter of the screen height
		// minus ten 128ths of it, using integer division: for 480x800, w = 120 and h = 200 - 6*10
		// = 140.
		int w = mScreenWidth / numColumns;
		int h = mScreenHeight / numColumns - mScreenHeight / 128 * 10;
		image_item.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

		ImageLoader.getInstance().displayImage(channel.getImgUrl(), image_item, uleappcontext.option);
		item_text.setText(channel.title);

		if("1".equals(channel.getIs_new())) {
			icon_new.setVisibility(View.VISIBLE);
		} else {
			icon_new.setVisibility(View.INVISIBLE);
		}

		// Only the cell at holdPosition is highlighted, and only once, because isChanged is
		// cleared here; if isItemShow is true the highlight is skipped and isChanged stays set.
		if(isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// When padding exists, the last position is a blank placeholder; here it is drawn with no
		// image, badge or text.
		if(!isVisible && (position == commonfunctionList.size() - 1)) {
			image_item.setVisibility(View.INVISIBLE);
			icon_new.setVisibility(View.INVISIBLE);
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		return view;
	}

	/** 添加单个数据 */
	public void addItem(IndexFunctionItem channel) {
		// The padding is removed first so the new entry goes after the real entries; for example,
		// 5 entries plus 3 blanks become 6 entries plus 2 blanks.
		removeBlankItem();
		commonfunctionList.add(channel);
		addBlankItem();
		this.notifyDataSetChanged();
	}

	/** 拖动变换顺序 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		IndexFunctionItem dragItem = getItem(dragPostion);
		// Moving down inserts after the target and then removes the original, whose index has not
		// shifted: [A,B,C,D,E] with 1 to 3 gives [A,C,D,B,E]. Moving up inserts first, which
		// shifts the original one place, hence dragPostion + 1: 3 to 1 gives [A,D,B,C,E].
		if(dragPostion < dropPostion) {
			commonfunctionList.add(dropPostion + 1, dragItem);
			commonfunctionList.remove(dragPostion);
		} else {
			commonfunctionList.add(dropPostion, dragItem);
			commonfunctionList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	public List<IndexFunctionItem> getCommonfunctionList() {
		return commonfunctionList;
	}

	public List<IndexFunctionItem> getHidefunctionList() {
		return hidefunctionList;
	}

	/**
	 * 设置要移除的条目位置
	 * 
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	// 移除remove_position处的条目，重新补齐空白条目，并通知handler。
	public void remove(Handler handler) {
		// remove_position must be a valid index set through setRemove. The handler gets message
		// what = 1 only after the list is padded again and the grid notified.
		commonfunctionList.remove(remove_position);
		remove_position = -1;
		removeBlankItem();
		addBlankItem();
		this.notifyDataSetChanged();
		if(handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 获取空白Item数量
	 * 
	 * @return
	 */
	public int getBlankItemCount() {
		return blankItemCount;
	}

	/**
	 * 是否显示最后1个条目
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

	/**
	 * 
	 * @Title: hideIsNewItem
	 * @Description: 让某个条目的new标记隐藏
	 * @param position
	 *            条目的位置
	 * @return void
	 */
	public void hideIsNewItem(int position) {
		// This changes the entry object itself, so its badge disappears on the next draw.
		commonfunctionList.get(position).is_new = "0";
		notifyDataSetChanged();
	}

	/**
	 * 删除所有的空白条目
	 */
	private void removeBlankItem() {
		Iterator<IndexFunctionItem> it = commonfunctionList.iterator();
		while(it.hasNext()) {
			IndexFunctionItem tempobj = it.next();
			// Every entry needs a non-null log title, or equals throws a NullPointerException.
			if(tempobj.getLog_title().equals(IndexFunctionInfoManager.BLANK_LOG_TITLE)) {
				it.remove();
			}
		}
	}

	/**
	 * 添加空白条目到集合中
	 */
	private void addBlankItem() {
		// A null list, or a size that is a multiple of numColumns (zero included), sets
		// blankItemCount to 0; with 6 entries the remainder is 2, so 2 blanks are added to reach
		// 8.
		if(commonfunctionList != null && commonfunctionList.size() % numColumns != 0) {
			int remainder = commonfunctionList.size() % numColumns;
			if(remainder > 0) {
				blankItemCount = numColumns - remainder;
				for(int i = 0; i < blankItemCount; i++) {
					IndexFunctionItem indexFunctionItemNull = new IndexFunctionItem();
					indexFunctionItemNull.setLog_title(IndexFunctionInfoManager.BLANK_LOG_TITLE);
					commonfunctionList.add(indexFunctionItemNull);
				}

			}
		} else {
			blankItemCount = 0;
		}
	}
}
