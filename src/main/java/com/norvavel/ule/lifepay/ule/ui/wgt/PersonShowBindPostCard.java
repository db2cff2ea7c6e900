/*
 * Lists the user's bound post bank cards each time the page comes to the front. loadCards asks
 * AsyncShoppingGetBankCardsService for the cards of the logged-in user. On a "0000" reply it
 * rebuilds one text row per card, with the card number and any reserved mobile passed through
 * mask. The empty-state text is shown whenever no rows remain after a reply. The bind button only
 * switches to the binding page, and the list refreshes when this page is shown again.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetBankCardsService;
import com.norvavel.ule.common.base.domain.PostCard;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

/**
 * 我的邮储卡: the post bank cards bound to the user (card number masked, mobile); "绑定邮储卡" opens
 * the binding page.
 */
public class PersonShowBindPostCard extends BaseWgt implements View.OnClickListener {

	private PostLifeApplication app;
	private LinearLayout cardsLayout;
	private TextView emptyText;
	private Button bindButton;

	public PersonShowBindPostCard(Context context) {
		super(context);
	}

	public PersonShowBindPostCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonShowBindPostCard(Context context, AttributeSet attrs, int defStyle) {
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
		int pad = (int) (15 * d);
		content.setPadding(pad, pad, pad, pad);
		cardsLayout = new LinearLayout(context);
		cardsLayout.setOrientation(LinearLayout.VERTICAL);
		content.addView(cardsLayout);
		emptyText = new TextView(context);
		emptyText.setText("您还没有绑定邮储银行卡");
		emptyText.setTextColor(Color.GRAY);
		emptyText.setVisibility(GONE);
		content.addView(emptyText);
		bindButton = new Button(context);
		bindButton.setText("绑定邮储卡");
		bindButton.setOnClickListener(this);
		content.addView(bindButton);
		scroll.addView(content);
		addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onBringToFront() {
		// Reloads on every return to the front, so a card bound on the binding page appears
		// without any extra step.
		loadCards();
	}

	private void loadCards() {
		AsyncShoppingGetBankCardsService service = new AsyncShoppingGetBankCardsService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"postcard" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);
		service.setGetBankCardsServiceLinstener(new AsyncShoppingGetBankCardsService.GetBankCardsServiceLinstener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Success(httptaskresult result, PostCardsViewModle item) {
				app.endLoading();
				// Rows are cleared on any reply, before the return code is checked, so an error
				// reply leaves the list empty.
				cardsLayout.removeAllViews();
				if (item != null && "0000".equals(item.returnCode)) {
					for (PostCard card : item.cardsInfo) {
						TextView tv = new TextView(getContext());
						// The mobile line is added only when a number is present, and it is masked
						// like the card number.
						tv.setText("邮储银行卡  " + mask(card.cardNo) + (card.mobileNumber == null || card.mobileNumber.length() == 0
								? "" : "\n预留手机: " + mask(card.mobileNumber)));
						tv.setTextColor(Color.parseColor("#3D3D3D"));
						tv.setPadding(0, 12, 0, 12);
						cardsLayout.addView(tv);
					}
				} else if (item != null) {
					app.openToast(getContext(), item.returnMessage);
					handleResult(item);
				}
				// Decided from the rows actually added. An empty card list or an error reply shows
				// the empty text, and an ordinary success with cards hides it.
				emptyText.setVisibility(cardsLayout.getChildCount() == 0 ? VISIBLE : GONE);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		service.getData();
	}

	/** All but the last four characters hidden. */
	private static String mask(String s) {
		// Null becomes "", and strings of four characters or fewer are returned unchanged.
		if (s == null || s.length() <= 4) {
			return s == null ? "" : s;
		}
		StringBuilder sb = new StringBuilder();
		// One star per hidden character, so the length is kept. A 16-digit card gives 12 stars and
		// its last four digits, and an 11-digit mobile gives 7 stars and its last four.
		for (int i = 0; i < s.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - 4)).toString();
	}

	@Override
	public void onClick(View v) {
		if (v == bindButton) {
			container.switchView(PersonBindPost.class);
		}
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "我的邮储卡";
	}

	@Override
	public String getPageName() {
		return "我的邮储卡";
	}
}
