/*
 * Binds CarInsuranceKind entries into rows that show a name, code and default label with a
 * checkbox, and passes all interaction to listeners supplied by the caller. getView tags both the
 * checkbox and the choice layout with the row position, so those shared listeners can tell which
 * entry was touched. The checkbox is disabled for one default label, hidden when the entry has no
 * noKindCode, and otherwise set from insureFlag. The isChanged flag is only stored and returned
 * here, for callers.
 */
package com.norvavel.ule.lifepay.carinsurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.CarInsuranceKind;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;

public class InsurancePlanAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CarInsuranceKind> mainList = new ArrayList<CarInsuranceKind>();
	/**
	 * One listener serves every row's checkbox; the row index reaches it through the checkbox tag
	 * set in getView.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener;
	
	private View.OnClickListener listenner;
	
	public InsurancePlanAdapter(Context mContext, ArrayList<CarInsuranceKind> mainList, CompoundButton.OnCheckedChangeListener changeListener,
			View.OnClickListener listenner) {
		super();
		this.mContext = mContext;
		this.mainList = mainList;
		this.changeListener = changeListener;
		this.listenner = listenner;
	}
	
	private boolean isChanged = false;

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public Object getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_insurance_plan_item, null);
			
			holder.insurance_item_name = (TextView) convertView.findViewById(R.id.insurance_item_name);
			holder.insurance_item_code = (TextView) convertView.findViewById(R.id.insurance_item_code);
			holder.insurance_item_choice_layout = (RelativeLayout) convertView.findViewById(R.id.insurance_item_choice_layout);
			holder.insurance_item_choice_text = (TextView) convertView.findViewById(R.id.insurance_item_choice_text);
			holder.insurance_item_checkbox = (CheckBox) convertView.findViewById(R.id.insurance_item_checkbox);
			holder.insurance_item_price = (TextView) convertView.findViewById(R.id.insurance_item_price);
			convertView.setTag(holder);
		}
		
		final CarInsuranceKind insuranceKind = mainList.get(position);
		holder.insurance_item_name.setText("" + insuranceKind.ioKindName);
		holder.insurance_item_code.setText("" + insuranceKind.ioKindCode);
		holder.insurance_item_choice_text.setText("" + insuranceKind.defaultLabel);
		
		// If the listener stayed attached, setting the checked state on a recycled row would fire
		// the caller's listener with the tag of the row the view last showed.
		holder.insurance_item_checkbox.setOnCheckedChangeListener(null);
		// Rows whose default label is "不投保" get an unchecked, disabled checkbox. All other rows
		// are enabled again, because a recycled view may have been disabled.
		if("不投保".equals(insuranceKind.defaultLabel)){
			holder.insurance_item_checkbox.setChecked(false);
			holder.insurance_item_checkbox.setEnabled(false);
		}else{
			holder.insurance_item_checkbox.setEnabled(true);
		}
		
		// isStrNotEmpty counts the text "null" as empty, so a null noKindCode counts as absent, the
		// same as an empty one.
		if(ValueUtils.isStrNotEmpty("" + insuranceKind.noKindCode)){
			
			// An insureFlag of "1" checks the box and "0" clears it. Any other value leaves the
			// box as set above or as the recycled view left it.
			if("1".equals(insuranceKind.insureFlag)){
				holder.insurance_item_checkbox.setChecked(true);
			}else if("0".equals(insuranceKind.insureFlag)){
				holder.insurance_item_checkbox.setChecked(false);
			}
			holder.insurance_item_checkbox.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, unlike GONE, keeps the checkbox's space in the layout.
			holder.insurance_item_checkbox.setVisibility(View.INVISIBLE);
		}
		
		// The tag is the boxed row index, which the caller's listener can read back with getTag.
		holder.insurance_item_checkbox.setTag(position);
		// Detached during the setChecked calls above and attached again here, so it only fires
		// for this row.
		holder.insurance_item_checkbox.setOnCheckedChangeListener(changeListener);
		
		// The same position tag goes on the choice layout, whose click listener is shared by every
		// row.
		holder.insurance_item_choice_layout.setTag(position);
		holder.insurance_item_choice_layout.setOnClickListener(listenner);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView insurance_item_name;
		TextView insurance_item_code;
		RelativeLayout insurance_item_choice_layout;
		TextView insurance_item_choice_text;
		CheckBox insurance_item_checkbox;
		TextView insurance_item_price;
    }
}
