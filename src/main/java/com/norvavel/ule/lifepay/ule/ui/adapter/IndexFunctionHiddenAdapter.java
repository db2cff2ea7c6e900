/*
 * Feeds the grid of hidden function entries using the same cell layout, image loading, "new" badge
 * and blank padding as IndexFunctionCommonAdapter, whose column count it borrows. addItem and
 * remove strip the padding, change the list, pad it again and notify the grid, so the list always
 * ends on a full row. There is no drag reordering or highlight here, only adding, marked removal
 * and optional blanking of the last cell.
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

public class IndexFunctionHiddenAdapter extends BaseAdapter {

	/**
	 * The caller's list is used directly, so padding and removals change it in place.
	 */
	public List<IndexFunctionItem> functionList;
	private Context context;

	private ImageView image_item;
	private TextView item_text;
	private ImageView icon_new;

	/**
	 * When false, the last position is drawn without image, badge or text.
	 */
	boolean isVisible = true;
	public int remove_position = -1;
	public int blankItemCount = 0;
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	private PostLifeApplication uleappcontext;

	public IndexFunctionHiddenAdapter(Context context, List<IndexFunctionItem> functionList) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		this.context = context;
		this.functionList = functionList;
		uleappcontext = PostLifeApplication.getApp(context);
		// A null list only sets blankItemCount to 0 here.
		addBlankItem();
	}

	public int getCount() {
		return functionList == null ? 0 : functionList.size();
	}

	public IndexFunctionItem getItem(int position) {
		if(functionList == null || functionList.size() == 0) { return null; }
		return functionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.ulife_business_category_item, null);

		item_text = (TextView) view.findViewById(R.id.text_item);
		image_item = (ImageView) view.findViewById(R.id.image_item);
		icon_new = (ImageView) view.findViewById(R.id.icon_new);

		// Same sizing as the common grid: for a 480x800 screen each image is 120 by 140 pixels.
		int w = mScreenWidth / IndexFunctionCommonAdapter.numColumns;
		int h = mScreenHeight / IndexFunctionCommonAdapter.numColumns - mScreenHeight / 128 * 10;
		image_item.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

		IndexFunctionItem channel = getItem(position);
		ImageLoader.getInstance().displayImage(channel.getImgUrl(), image_item, uleappcontext.option);
		item_text.setText(channel.title);

		if("1".equals(channel.getIs_new())) {
			icon_new.setVisibility(View.VISIBLE);
		} else {
			icon_new.setVisibility(View.INVISIBLE);
		}

		// Unlike the common adapter, the blanked cell's text is not marked selected or enabled.
		if(!isVisible && (position == functionList.size() - 1)) {
			image_item.setVisibility(View.INVISIBLE);
			icon_new.setVisibility(View.INVISIBLE);
			item_text.setText("");
		}
		return view;
	}

	public void addItem(IndexFunctionItem channel) {
		// Stripping the padding first keeps new entries ahead of the blanks; 2 entries plus 2
		// blanks become 3 entries plus 1 blank.
		removeBlankItem();
		functionList.add(channel);
		addBlankItem();
		this.notifyDataSetChanged();
	}

	public List<IndexFunctionItem> getFunctionList() {
		return functionList;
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
		// remove_position has to come from setRemove, and it is reset to -1 so a second call
		// cannot reuse it. The handler gets what = 1 after the grid is notified.
		functionList.remove(remove_position);
		remove_position = -1;
		removeBlankItem();
		addBlankItem();
		this.notifyDataSetChanged();
		if(handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	public int getBlankItemCount() {
		return blankItemCount;
	}

	public void setListDate(List<IndexFunctionItem> functionList) {
		// Only the reference changes: the new list is not padded, blankItemCount keeps its old
		// value, and the grid is not notified.
		this.functionList = functionList;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	private void removeBlankItem() {
		Iterator<IndexFunctionItem> it = functionList.iterator();
		while(it.hasNext()) {
			IndexFunctionItem tempobj = it.next();
			// An entry with a null log title makes equals throw a NullPointerException.
			if(tempobj.getLog_title().equals(IndexFunctionInfoManager.BLANK_LOG_TITLE)) {
				it.remove();
			}
		}
	}

	private void addBlankItem() {
		// Pads up to the next multiple of four; 5 entries get 3 blanks, and 8 entries get none.
		if(functionList != null && functionList.size() % IndexFunctionCommonAdapter.numColumns != 0) {
			int remainder = functionList.size() % IndexFunctionCommonAdapter.numColumns;
			if(remainder > 0) {
				blankItemCount = IndexFunctionCommonAdapter.numColumns - remainder;
				for(int i = 0; i < blankItemCount; i++) {
					IndexFunctionItem indexFunctionItemNull = new IndexFunctionItem();
					indexFunctionItemNull.setLog_title(IndexFunctionInfoManager.BLANK_LOG_TITLE);
					functionList.add(indexFunctionItemNull);
				}

			}
		} else {
			blankItemCount = 0;
		}
	}
}
