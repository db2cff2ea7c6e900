/*
 * Grid-like province picker built from a plain list. Each adapter row packs three province cells
 * side by side, and the row holding the selected province also shows an inline grid of that
 * province's cities through ACCityAdapter. selectItem is the flat index of the chosen province. It
 * is seeded from lifeArea the first time a matching province is drawn, and each tap changes it and
 * redraws every row. City taps skip this class and go straight to the listener handed to each
 * ACCityAdapter.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.component.ScrollInGridView;
import com.norvavel.ule.lifepay.ule.ui.obj.LifeProvince;

import java.util.ArrayList;

public class ACProvinceAdapter extends BaseAdapter {
	private ArrayList<LifeProvince> data; // 列表数据

	private Context context = null; // 上下文对象
	/**
	 * This is a flat index into data, not a row index; the row showing it is selectItem /
	 * numColumns.
	 */
	private int selectItem = -1; // 选中的项，-1为无选中
	private LifeArea lifeArea = null; // 默认选中的项
	private final int numColumns = 3; // 每几列
	private ACCityAdapter.ACCitySelectListener listener = null; // 城市选择的监听事件

	private final String TAG = "ACProvinceAdapter"; // 标签

	private class ViewHolder {
		public LinearLayout acp_provincename_layout;
		public ScrollInGridView acp_city_grid;
	}

	public ACProvinceAdapter(Context context) {
		this.data = new ArrayList<LifeProvince>();
		this.context = context;
	}

	/**
	 * 设定地区选择的监听函数
	 * 
	 * @param l
	 */
	public void setonACCitySelectListener(ACCityAdapter.ACCitySelectListener l) {
		listener = l;
	}

	/**
	 * 设定默认选中
	 * 
	 * @param lifeArea
	 */
	public void setLifeArea(LifeArea lifeArea) {
		this.lifeArea = lifeArea;
	}

	/**
	 * 更新数据
	 * 
	 * @param province
	 */
	public void setData(ArrayList<LifeProvince> province) {
		// A null list is ignored, which keeps the current data and skips the refresh.
		if (province != null) {
			data = province;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Rows needed to hold all provinces three per row, rounded up: 7 provinces give 2 + 1 = 3
		// rows.
		return ((data.size() % numColumns == 0) ? data.size() / numColumns
				: data.size() / numColumns + 1);
	}

	@Override
	public LifeProvince getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds its earlier cells, so they are cleared before new ones
			// are added.
			holder.acp_provincename_layout.removeAllViews();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ulife_acprovince_item, null);
			holder.acp_provincename_layout = (LinearLayout) convertView
					.findViewById(R.id.acp_provincename_layout);
			holder.acp_city_grid = (ScrollInGridView) convertView
					.findViewById(R.id.acp_city_grid);
			convertView.setTag(holder);
		}

		// 当默认选中为空时，设定城市默认值
		if (lifeArea == null) {
			// Falls back to the first city of the first province; getView runs only when getCount
			// is above zero, so data has at least one province here.
			lifeArea = data.get(0).city.get(0);
		}

		// 判断改行是否够3个，如果足够则创建正常的布局，否则创建含有空项的布局
		if (data.size() - position * numColumns > numColumns) {
			for (int i = 0; i < numColumns; i++) {
				addProvinceTVLayout(holder.acp_provincename_layout, position, i);
			}
		} else { // 如果是最后一行，并且布局不完全，创建空View填充
			for (int i = 0; i < (data.size() - position * numColumns); i++) {
				addProvinceTVLayout(holder.acp_provincename_layout, position, i);
			}
			// Padding keeps the last row at numColumns equal-weight children so the cells line up:
			// for 7 provinces, row 2 gets 1 real cell and 9-7=2 blanks.
			for (int i = 0; i < ((position + 1) * numColumns - data.size()); i++) {
				View placeholderview = getProvinceTVLayout(null, false);
				LinearLayout.LayoutParams atr = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				atr.weight = 1;
				holder.acp_provincename_layout.addView(placeholderview, atr);
			}
		}

		// 创建城市选择的对话框
		if ((selectItem >= (position * numColumns))
				&& (selectItem < ((position + 1) * numColumns))) {
			// A new city adapter is built on every bind and carries the current preset area and
			// listener.
			ACCityAdapter adapter = new ACCityAdapter(context,
					R.layout.ulife_accity_name_item,
					data.get(selectItem).city);
			adapter.setLifeArea(lifeArea);
			adapter.setonACCitySelectListener(listener);
			holder.acp_city_grid.setAdapter(adapter);
			holder.acp_city_grid.setVisibility(View.VISIBLE);

			// 这行数据背景特殊处理
			if (position == (getCount() - 1)) {
				holder.acp_city_grid
						.setBackgroundResource(R.drawable.ulife_shape_ac_grey_fillet);
			} else {
				holder.acp_city_grid
						.setBackgroundResource(R.drawable.ulife_shape_ac_grey);
			}
		} else {
			// 这行数据背景特殊处理
			if (position == getCount() - 1) {
				// Children 0 and 2 always exist here, because the padding above fills the last row
				// to numColumns cells.
				holder.acp_provincename_layout.getChildAt(0)
						.findViewById(R.id.acp_provincename_img)
						.setBackgroundResource(R.drawable.ulife_ccp_pn_left);
				holder.acp_provincename_layout.getChildAt(2)
						.findViewById(R.id.acp_provincename_img)
						.setBackgroundResource(R.drawable.ulife_ccp_pn_right);
			}
			holder.acp_city_grid.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 获得LayoutView
	public View getProvinceTVLayout(LifeProvince lifeProvince, boolean isSelect) {
		// Inflates a new cell on each call; a null province gives a blank placeholder with only
		// the selector background.
		View view = LayoutInflater.from(context).inflate(
				R.layout.ulife_acprovince_name_item, null);
		TextView acp_provincename_tv = (TextView) view
				.findViewById(R.id.acp_provincename_tv);
		ImageView acp_provincename_img = (ImageView) view
				.findViewById(R.id.acp_provincename_img);
		acp_provincename_img
				.setBackgroundResource(R.drawable.ulife_selector_acp_pn_img);

		acp_provincename_tv.setSelected(isSelect);
		acp_provincename_img.setSelected(isSelect);
		if (lifeProvince != null) {
			acp_provincename_tv.setText(lifeProvince.province);
		}

		return view;
	}

	public void addProvinceTVLayout(LinearLayout acp_provincename_layout,
			final int position, int i) {
		// Maps row and column to the flat list index: row 2, column 1 gives 7.
		final int realpos = position * numColumns + i;
		LifeProvince lifeProvince = data.get(realpos);

		// 当前选中的项
		if (selectItem == -1 && lifeArea != null) {
			if (lifeArea.province.equals(lifeProvince.province)) {
				selectItem = realpos;
			}
		}

		View view = getProvinceTVLayout(lifeProvince, selectItem == realpos);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UleLog.debug(TAG, "selectItem" + selectItem + "==========realpos" + realpos);
				// 点击某一项，如果与原选择值不相同，则改变选中
				if (selectItem != realpos) {
					selectItem = realpos;
					notifyDataSetChanged();
				}
			}
		});
		LinearLayout.LayoutParams atr = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		atr.weight = 1;
		acp_provincename_layout.addView(view, atr);
	}

}
