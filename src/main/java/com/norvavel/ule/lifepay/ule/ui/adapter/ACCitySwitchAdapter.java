/*
 * Shows a list of city names, one tappable text row each, for a province given at construction.
 * When a row is bound, its city name is compared with the entry at the same position in an
 * optional second list to set its selected state. Tapping a row passes the province and that row's
 * city name to the registered listener.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class ACCitySwitchAdapter extends ArrayAdapter<City> {

	private Context context;
	/**
	 * Read by position in getView, so when it is set it must hold at least as many entries as the
	 * adapter has items.
	 */
	private List<City> lifeArea = null;
	private ICitySelectListener listener = null;
	private String province;

	public ACCitySwitchAdapter(Context context, int textViewResourceId,
			List<City> objects,String province) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.province = province;
	}

	/**
	 * 设定默认选中
	 * 
	 * @param lifeArea
	 */
	public void setLifeArea(List<City> lifeArea) {
		this.lifeArea = lifeArea;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reuses the holder stored in a recycled row's tag and inflates a new row only when there
		// is none.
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
		final City data = getItem(position);
		// A city named "县" is shown as an empty row that is not selected and has no click handler.
		if(data.cityName.equals("县")){
			holder.item_ac_pro.setSelected(false);
			holder.item_ac_pro.setText("");
			holder.item_ac_pro.setOnClickListener(null);
		} else {
			// For example, with this list set, position 2 shows as selected only if item 2 and
			// entry 2 have the same city name.
			holder.item_ac_pro.setSelected(lifeArea != null
					&& data.cityName.equals(lifeArea.get(position).cityName));
			holder.item_ac_pro.setText(data.cityName);

			// A new handler is set on each bind, so a recycled row reports the city it shows now.
			holder.item_ac_pro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps made before a listener is registered are ignored.
					if (listener != null) {
						listener.setSelectCity(province, data.cityName);
					}
				}
			});
		}

		return convertView;
	}

	public void setICitySelectListener(ICitySelectListener l) {
		listener = l;
	}

	/**
	 * 地区选择的接口
	 */
	public interface ICitySelectListener {
		public void setSelectCity(String province, String city);
	}

	public class ViewHolder {
		public TextView item_ac_pro;
	}

}
