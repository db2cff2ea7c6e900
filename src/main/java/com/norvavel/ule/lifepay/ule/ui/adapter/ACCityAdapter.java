/*
 * Adapter that shows one text cell per area, highlights the cell whose area name matches the
 * preset area, and passes a tapped area to the registered select listener. The preset area and the
 * listener are plain fields that are read when a cell is bound or clicked. Setting them before the
 * grid binds therefore changes what is shown.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class ACCityAdapter extends ArrayAdapter<LifeArea> {

	private Context context;
	private LifeArea lifeArea = null;
	private ACCitySelectListener listener = null;

	public ACCityAdapter(Context context, int textViewResourceId,
			List<LifeArea> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * 设定默认选中
	 * 
	 * @param lifeArea
	 */
	public void setLifeArea(LifeArea lifeArea) {
		this.lifeArea = lifeArea;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The recycled view is reused only when it carries a holder tag; otherwise a fresh cell is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ulife_accity_name_item, null);
			holder.item_ac_pro = (TextView) convertView
					.findViewById(R.id.item_ac_pro);
			convertView.setTag(holder);
		}
		final LifeArea data = getItem(position);
		// Selection is by equal area names, so two areas that share a name both appear selected.
		holder.item_ac_pro.setSelected(lifeArea != null
				&& lifeArea.area.equals(data.area));
		holder.item_ac_pro.setText(data.area);

		holder.item_ac_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the cell is clicked, so one set after binding still
				// gets taps; with none, a tap does nothing.
				if (listener != null) {
					UleLog.error("2222222222", String.valueOf(data.code));
					listener.setSelectCity(data);
				}
			}
		});

		return convertView;
	}

	public void setonACCitySelectListener(ACCitySelectListener l) {
		listener = l;
	}

	/**
	 * 地区选择的接口
	 */
	public interface ACCitySelectListener {
		public void setSelectCity(LifeArea lifeArea);
	}

	public class ViewHolder {
		public TextView item_ac_pro;
	}

}
