/*
 * Lists user comments, each row showing name, date, text, a star rating built from three scores,
 * and optional shopkeeper replies or follow-up comments. Paging matches the other list adapters
 * here: getItem calls fatchNextPage at the preload position. fatchNextPage asks the listener for
 * the next page once and shows a short toast. setData moves the delivered comments in and clears
 * the loading flag.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.common.base.domain.Comment;
import com.norvavel.ule.lifepay.R;

import java.util.List;

public class UserCommentsAdapter extends ArrayAdapter<Comment> {

	private onNextPagerListener nextpagelistener = null;
	private boolean loading = false;
	private Page page;

	private List<Comment> _data = null;
	private int resourceXML = -1;

	public UserCommentsAdapter(Context activity, List<Comment> listItem,
			int resourceXML) {
		super(activity, 0, listItem);
		this.resourceXML = resourceXML;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = null;
		comment = (Comment) getItem(position);
		// Scales the sum of the three scores by 2 / 3, then halves it, rounding up: scores 5, 5
		// and 4 give 14 * 2 / 3 = 9, then 9 / 2 + 1 = 5 stars. Each score must parse as an
		// integer, or parseInt throws.
		int star = (int) ((Integer.parseInt(comment.productQuality)
				+ Integer.parseInt(comment.serviceQuality) + Integer
						.parseInt(comment.logisticsSpeed)) * 2 / 3);
		star = star / 2 + star % 2;

		View rowView = convertView;

		if (rowView == null) {
			// The context passed to the constructor must be an Activity, because the inflater is
			// taken from it.
			Activity activity = (Activity) getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(resourceXML, null);
		}

		rowView.setTag(comment);
		TextView merchantExplaintext = (TextView) rowView.findViewById(R.id.merchantExplaintext);
		TextView merchantPlusExplaintextView = (TextView) rowView.findViewById(R.id.merchantPlusExplaintextView);
		TextView plusCommenttextView = (TextView) rowView.findViewById(R.id.plusCommenttextView);

		// All three optional texts are hidden first so a recycled row doesn't keep those of an
		// earlier comment; each is shown again only when its field is non-empty.
		merchantExplaintext.setVisibility(View.GONE);
		merchantPlusExplaintextView.setVisibility(View.GONE);
		plusCommenttextView.setVisibility(View.GONE);

		TextView textViewname = (TextView) rowView
				.findViewById(R.id.user_comments_list_item_name);

		if (comment.merchantExplain != null
				&& !comment.merchantExplain.equals("")) {
			merchantExplaintext.setVisibility(View.VISIBLE);
			merchantExplaintext.setText("【掌柜解释】" + comment.merchantExplain);
		}
		if (comment.merchantPlusExplain != null
				&& !comment.merchantPlusExplain.equals("")) {
			merchantPlusExplaintextView.setVisibility(View.VISIBLE);
			merchantPlusExplaintextView.setText("【掌柜追加解释】"
					+ comment.merchantPlusExplain);
		}
		if (comment.plusComment != null && !comment.plusComment.equals("")) {
			plusCommenttextView.setVisibility(View.VISIBLE);
			plusCommenttextView.setText("【追加评论】" + comment.plusComment);
		}

		textViewname.setText(comment.usrName);

		TextView textViewtime = (TextView) rowView
				.findViewById(R.id.user_comments_list_item_time);
		String tempdatetime = comment.commentDay;
		// Hyphens in the day are shown as dots.
		if (tempdatetime.indexOf("-") != -1) {
			tempdatetime = tempdatetime.replace("-", ".");
		}
		textViewtime.setText(tempdatetime);
		TextView textViewinfo = (TextView) rowView
				.findViewById(R.id.user_comments_list_item_info);
		textViewinfo.setText(comment.commentContent);

		RatingBar rb = (RatingBar) rowView
				.findViewById(R.id.user_comments_list_item_ratingBar);
		rb.setRating(star);
		return rowView;
	}

	@Override
	public Comment getItem(int position) {
		// Needs page set through setOnNextPageListener first, as page.prenum is read here.
		if (position == getCount() - 1 - page.prenum) {
			fatchNextPage();
		}

		return super.getItem(position);
	}

	public void setOnNextPageListener(onNextPagerListener listener, Page page) {
		if (listener != null && page != null) {
			nextpagelistener = listener;
			this.page = page;
		}
	}

	private void fatchNextPage() {
		if (!installData()) {
			// Requests only when no delivered comments wait to be installed, no request is pending
			// and a listener is set; loading stays true until setData.
			if (!loading && nextpagelistener != null) {
				loading = true;
				nextpagelistener.NextPage(page);
				Toast.makeText(getContext(), "数据加载中....", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setData(List<Comment> data) {
		_data = data;
		installData();
		loading = false;

	}

	private boolean installData() {
		if (_data == null || _data.size() == 0)
			return false;
		while (_data.size() > 0) {
			super.add(_data.remove(0));
		}
		return true;
	}

	/**
	 * Dialog button listener that only closes the dialog.
	 */
	public class MyClick implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
}
