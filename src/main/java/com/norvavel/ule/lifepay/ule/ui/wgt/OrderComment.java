/*
 * Lets the user rate and describe each product of an order, then sends one comment request per
 * product. setData and getBigOrderDetail fill infos and the two shared ratings, and loadData
 * builds a rating bar and a text field for each info, kept in productBars and contents at the same
 * index. onClick counts the products not yet in done into pending and sends them, and each
 * callback calls finishOne. Only the reply that brings pending to zero ends the loading state; it
 * then either reopens the button for a retry or reports success to the container and steps back.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingCommentAddForOrderService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价晒单: one block a product of the order (its name, a 1-5 rating and a text); the service and
 * logistics of the order are rated once. Submitting sends one comment a product, then reloads the
 * order lists and goes back.
 */
public class OrderComment extends BaseWgt implements View.OnClickListener {

	private PostLifeApplication app;
	private LinearLayout productsLayout;
	private RatingBar serviceBar;
	private RatingBar logisticsBar;
	private Button submitButton;

	private String escOrderId = "";
	/**
	 * The products shown, in the same order as productBars and contents; loadData rebuilds both
	 * lists from it.
	 */
	private final List<AsyncShoppingCommentAddForOrderService.CommentInfo> infos = new ArrayList<AsyncShoppingCommentAddForOrderService.CommentInfo>();
	private final List<RatingBar> productBars = new ArrayList<RatingBar>();
	private final List<EditText> contents = new ArrayList<EditText>();
	/**
	 * Replies still expected for the current submit. It is set in full before any request is sent
	 * and lowered once by every callback.
	 */
	private int pending = 0;
	private boolean failed = false;
	/**
	 * Products the server accepted with "0000". A later submit skips them, so a retry sends only
	 * the ones that failed; setData clears the list.
	 */
	private final List<AsyncShoppingCommentAddForOrderService.CommentInfo> done = new ArrayList<AsyncShoppingCommentAddForOrderService.CommentInfo>();

	public OrderComment(Context context) {
		super(context);
	}

	public OrderComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderComment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		float d = context.getResources().getDisplayMetrics().density;
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(Color.WHITE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * d);
		content.setPadding(pad, pad, pad, pad);
		productsLayout = new LinearLayout(context);
		productsLayout.setOrientation(LinearLayout.VERTICAL);
		content.addView(productsLayout);
		content.addView(label(context, "服务态度"));
		serviceBar = bar(context);
		content.addView(serviceBar);
		content.addView(label(context, "物流速度"));
		logisticsBar = bar(context);
		content.addView(logisticsBar);
		submitButton = new Button(context);
		submitButton.setText("提交评价");
		submitButton.setOnClickListener(this);
		content.addView(submitButton);
		scroll.addView(content);
		addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#3D3D3D"));
		// Padding in raw pixels, not scaled by density like the other sizes.
		tv.setPadding(0, 12, 0, 4);
		return tv;
	}

	private RatingBar bar(Context context) {
		RatingBar bar = new RatingBar(context);
		bar.setNumStars(5);
		bar.setStepSize(1);
		bar.setRating(5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bar.setLayoutParams(lp);
		return bar;
	}

	/**
	 * Returns 5 when q is null, empty or not a number: "3" gives 3, "abc" gives 5.
	 */
	private static float rating(String q) {
		try {
			return Float.parseFloat(q);
		} catch (Exception e) {
			return 5;
		}
	}

	/** Comments for one product of the order. */
	public void setData(String escOrderId, String serviceQuality, String logisticsQuality,
			AsyncShoppingCommentAddForOrderService.CommentInfo info) {
		List<AsyncShoppingCommentAddForOrderService.CommentInfo> list = new ArrayList<AsyncShoppingCommentAddForOrderService.CommentInfo>();
		list.add(info);
		setData(escOrderId, serviceQuality, logisticsQuality, list);
	}

	/** Comments for the products of the order (those not commented yet). */
	public void setData(String escOrderId, String serviceQuality, String logisticsQuality,
			List<AsyncShoppingCommentAddForOrderService.CommentInfo> list) {
		this.escOrderId = escOrderId == null ? "" : escOrderId;
		infos.clear();
		done.clear();
		if (list != null) {
			infos.addAll(list);
		}
		serviceBar.setRating(rating(serviceQuality));
		logisticsBar.setRating(rating(logisticsQuality));
		// A non-empty serviceQuality marks the order as already rated, so both bars become
		// read-only. Otherwise they stay editable at the parsed or default value.
		boolean rated = !TextUtils.isEmpty(serviceQuality);
		serviceBar.setIsIndicator(rated);
		logisticsBar.setIsIndicator(rated);
		loadData();
	}

	/** The whole order: every product that can still be commented. */
	public void getBigOrderDetail(Order order) {
		List<AsyncShoppingCommentAddForOrderService.CommentInfo> list = new ArrayList<AsyncShoppingCommentAddForOrderService.CommentInfo>();
		if (order != null && order.delevery != null) {
			for (Order.Delevery delevery : order.delevery) {
				for (Order.Prd prd : delevery.prd) {
					// Only products whose is_comment is exactly "false" are offered. An order with
					// none, or a null order, leaves the list empty and the submit button disabled.
					if ("false".equals(prd.is_comment)) {
						list.add(new AsyncShoppingCommentAddForOrderService.CommentInfo(prd.listing_id, "", "5", "5", "5",
								prd.product_pic, prd.product_name, prd.attributes, prd.sal_price, prd.product_num));
					}
				}
			}
		}
		setData(order == null ? "" : order.esc_orderid, order == null ? "" : order.serviceQuality,
				order == null ? "" : order.logisticsQuality, list);
	}

	/** Builds one block a product. */
	public void loadData() {
		productsLayout.removeAllViews();
		productBars.clear();
		contents.clear();
		Context c = getContext();
		for (AsyncShoppingCommentAddForOrderService.CommentInfo info : infos) {
			productsLayout.addView(label(c, info.product_name == null ? "" : info.product_name));
			RatingBar b = bar(c);
			b.setRating(rating(info.productQuality));
			productsLayout.addView(b);
			productBars.add(b);
			EditText et = new EditText(c);
			et.setHint("说说您对商品的看法");
			et.setText(info.content);
			productsLayout.addView(et);
			contents.add(et);
		}
		submitButton.setEnabled(!infos.isEmpty());
	}

	@Override
	public void onClick(View v) {
		if (v != submitButton) {
			return;
		}
		// Counted before any request is sent, so pending already holds the full count when the
		// first callback runs.
		pending = 0;
		for (AsyncShoppingCommentAddForOrderService.CommentInfo info : infos) {
			if (!done.contains(info)) {
				pending++;
			}
		}
		if (pending == 0) {
			return;
		}
		submitButton.setEnabled(false);
		failed = false;
		for (int i = 0; i < infos.size(); i++) {
			if (done.contains(infos.get(i))) {
				continue;
			}
			// Index i ties each info to its bar and text field. The rating is cut to an int, so
			// 4.0 is sent as "4".
			submit(infos.get(i), String.valueOf((int) productBars.get(i).getRating()), contents.get(i).getText().toString().trim());
		}
	}

	private void submit(final AsyncShoppingCommentAddForOrderService.CommentInfo info, String quality, String text) {
		// An empty text is sent as "好评". The service and logistics ratings are read from the bars
		// at send time, so every product gets the same values.
		AsyncShoppingCommentAddForOrderService service = new AsyncShoppingCommentAddForOrderService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"ordercomment" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), escOrderId, info.productId, PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userName, text.length() == 0 ? "好评" : text, quality,
				String.valueOf((int) serviceBar.getRating()), String.valueOf((int) logisticsBar.getRating()), info.commentSource);
		service.setAddCommentAddForOrderServiceListener(new AsyncShoppingCommentAddForOrderService.AddCommentAddForOrderServiceListener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				// A failure with no reply counts like a rejected one; finishOne gets null and
				// falls back to the net_error text.
				failed = true;
				finishOne(null);
			}

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				if (item == null || !"0000".equals(item.returnCode)) {
					failed = true;
				} else {
					done.add(info);
				}
				finishOne(item);
			}
		});
		service.getData();
	}

	private void finishOne(ResultViewModle item) {
		pending--;
		// Example: three products, one of them rejected. pending goes 3, 2, 1, 0, and only the
		// third reply shows a toast; done then holds two, so the next tap sends one request.
		if (pending > 0) {
			return;
		}
		app.endLoading();
		if (failed) {
			// The button is re-enabled only here. The message shown comes from the last reply,
			// when it has one.
			submitButton.setEnabled(true);
			app.openToast(getContext(), item != null && !TextUtils.isEmpty(item.returnMessage) ? item.returnMessage
					: getContext().getString(R.string.net_error));
			if (item != null) {
				handleResult(item);
			}
		} else {
			app.openToast(getContext(), "评价成功");
			// Passes the order id and the two ratings to the container's event before stepBack
			// leaves this page.
			container.alertUleEvent(new UleEventCommentInfo(escOrderId, String.valueOf((int) serviceBar.getRating()),
					String.valueOf((int) logisticsBar.getRating())));
			container.stepBack();
		}
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "评价晒单";
	}

	@Override
	public String getPageName() {
		return "评价晒单";
	}
}
