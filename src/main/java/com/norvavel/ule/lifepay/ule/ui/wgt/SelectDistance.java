/*
 * Distance picker that inflates one row for each of four labels and tags each row with its label.
 * Tapping a row shows the indicator only on the row whose label equals the tag, maps the label to
 * a kilometre string, raises UleEventSelectDistance through the container and goes back.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventSelectDistance;

import java.util.ArrayList;
import java.util.List;

public class SelectDistance extends BaseWgtAdapter {

	public static final String DES = "SelectDistance";

	private List<String> strings;

	private LinearLayout layout_2;

	private List<ImageView> imageViews;

	public SelectDistance(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {

		this.inflate(context, R.layout.ulife_select_distance_com, this);

		layout_2 = (LinearLayout) this.findViewById(R.id.select_distance_ll);

		strings = new ArrayList<String>();
		imageViews = new ArrayList<ImageView>();

		setstrings();
		setLayout();
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	@Override
	protected String getTitleString() {

		return getContext().getString(R.string.choose_distance);
	}

	@Override
	protected boolean needTitle() {

		return true;
	}

	/**
	 * These labels serve as the row text, the row tag and the key for the mapping in the click
	 * handler, so the three must stay in step.
	 */
	private void setstrings() {
		strings.add("1 公里");
		strings.add("2 公里");
		strings.add("5 公里");
		strings.add("10 公里");
	}

	private void setLayout() {
		final int size = strings.size();

		for (int i = 0; i < size; i++) {
			View view = inflateView(R.layout.ulife_select_distance_item);
			view.setTag(strings.get(i));
			layout_2.addView(view);

			TextView textView = (TextView) view
					.findViewById(R.id.select_distance_item_tv_com_norvavel_ule_android_lib);
			textView.setText(strings.get(i));

			ImageView imageView = (ImageView) view
					.findViewById(R.id.select_distance_item_iv_com_norvavel_ule_android_lib);

			// Odd indexes ("2 公里" and "10 公里") get the gray background, which alternates the row
			// shading.
			if (i % 2 != 0)
				view.setBackgroundColor(getResources().getColor(R.color.gray));

			imageViews.add(imageView);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every indicator is hidden first and then only the one whose label equals the
					// tapped tag is shown, so exactly one stays visible.
					for (int j = 0; j < size; j++) {
						imageViews.get(j).setVisibility(View.INVISIBLE);

						if (String.valueOf(v.getTag()).equals(
								strings.get(j)))
							imageViews.get(j).setVisibility(View.VISIBLE);
					}
					// Maps the tag by index, so tapping "5 公里" matches strings.get(2) and sends
					// "5"; an unmatched tag keeps "1".
					String range_String="1";
					if (v.getTag().equals(strings.get(0))) {
						range_String="1";
					} else if (v.getTag().equals(strings.get(1))) {
						range_String="2";
					} else if (v.getTag().equals(strings.get(2))) {
						range_String="5";
					} else if (v.getTag().equals(strings.get(3))) {
						range_String="10";
					} 
					container.alertUleEvent(new UleEventSelectDistance(String.valueOf(range_String)));
					// The event is raised before going back, so the receiver gets the distance
					// before this widget leaves.
					container.back();
				}
			});
		}
	}

	private View inflateView(int resource) {

		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(resource, null);
		return view;
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt fireSource,
			WGTContainer container) {

		switch (event.Event) {
			// Event code 3585 triggers releaseResource, and every event then still goes to the
			// base handler.
			case 3585: {
				releaseResource();
				break;
			}
		}
		return super.onUleEvent(event, fireSource, container);
	}

	public void releaseResource() {

	}

	@Override
	public String getPageName() {
		return "POSTDISTANCE";
	}

}
