/*
 * Shows the post offices around the user's position as a list of name and address rows. initView
 * builds a ListView over the shared offices list, plus a hidden empty-state text. getData picks
 * coordinates, sends the request and, through its listener, refills offices. show() then refreshes
 * the adapter and shows the empty text only when the list is empty. The adapter reads offices
 * directly, so every change to that list must be followed by show().
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.life.service.AsyncGetPostOfficeListService;
import com.norvavel.ule.common.life.domain.PostOfficeModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 就近用邮点: the post offices near the user's location (within 5 km), where an order can be paid
 * offline; one name and address a row.
 */
public class PostOffice extends BaseWgt {

	/**
	 * Search radius, passed as a string in the last argument of the request.
	 */
	private static final String RANGE = "5000";

	private PostLifeApplication app;
	private ListView listView;
	private TextView emptyText;
	// Set in initView, which runs from the BaseWgt constructor before field initializers would.
	private List<com.norvavel.ule.common.life.domain.PostOffice> offices;
	private OfficeAdapter adapter;

	public PostOffice(Context context) {
		super(context);
	}

	public PostOffice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostOffice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		// The application object supplies the stored coordinates, the location, the loading
		// indicator and toasts used by getData.
		app = PostLifeApplication.getApp(context);
		offices = new ArrayList<com.norvavel.ule.common.life.domain.PostOffice>();
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		// The adapter reads offices directly, so it needs the list created above first.
		adapter = new OfficeAdapter();
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyText = new TextView(context);
		emptyText.setText("附近没有找到邮局");
		emptyText.setTextColor(Color.GRAY);
		emptyText.setGravity(android.view.Gravity.CENTER);
		// Hidden until show() finds the list empty after a reply.
		emptyText.setVisibility(GONE);
		addView(emptyText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Looks the post offices up around the current location. */
	public void getData() {
		// The application's stored coordinates are the fallback when no Location is available.
		double lat = app.lati;
		double lon = app.longi;
		Location l = app.getLocation();
		// A non-null current Location overrides the stored values.
		if (l != null) {
			lat = l.getLatitude();
			lon = l.getLongitude();
		}
		// Longitude is passed before latitude in this argument list; the message id is
		// "postoffice" followed by the shared MSGID.
		AsyncGetPostOfficeListService service = new AsyncGetPostOfficeListService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"postoffice" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), String.valueOf(lon), String.valueOf(lat), RANGE);
		service.setQueryPostOfficeListServiceListener(new AsyncGetPostOfficeListService.QueryPostOfficeListServiceListener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getContext().getString(R.string.net_error));
				// The list is not cleared on network failure, so earlier results stay and the
				// empty text reflects them.
				show();
			}

			@Override
			public void Success(httptaskresult result, PostOfficeModle item) {
				app.endLoading();
				// Cleared before the code check, so a null reply or a non-"0000" reply leaves the
				// list empty and the empty text shown.
				offices.clear();
				if (item != null && "0000".equals(item.returnCode)) {
					offices.addAll(item.postoffice);
				} else if (item != null) {
					// Only a non-null error reply gets the server's message as a toast; a null
					// reply just shows the empty state.
					app.openToast(getContext(), item.returnMessage);
				}
				show();
			}
		});
		service.getData();
	}

	private void show() {
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(offices.isEmpty() ? VISIBLE : GONE);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "就近用邮点";
	}

	@Override
	public String getPageName() {
		return "就近用邮点";
	}

	private class OfficeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return offices.size();
		}

		@Override
		public Object getItem(int position) {
			return offices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context c = getContext();
			float d = c.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(c);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding((int) (15 * d), (int) (10 * d), (int) (15 * d), (int) (10 * d));
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			com.norvavel.ule.common.life.domain.PostOffice o = offices.get(position);
			TextView name = new TextView(c);
			name.setText(o.name);
			name.setTextColor(Color.parseColor("#3D3D3D"));
			name.setTextSize(15);
			TextView addr = new TextView(c);
			addr.setText(o.address);
			addr.setTextColor(Color.parseColor("#7F7F7F"));
			row.addView(name);
			row.addView(addr);
			return row;
		}
	}
}
