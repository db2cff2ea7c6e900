/*
 * Shows the signed-in user's cards, each with its amount and balance, plus a summed balance, and
 * fetches them through an encrypted request. Building the view calls loadEnc. When the static
 * session values ms or iv on PersonalCenter are missing, getHelloService runs a handshake, derives
 * both from a client random and the server random, and calls loadEnc again. loadEnc signs its
 * request with an HMAC keyed by ms, and on success setData toggles the layout sections and
 * setUleCardView rebuilds the rows. A 0537 reply clears the session values and restarts the
 * handshake, and event 5379 triggers a fresh load.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardsEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetCardsService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.ule.domain.Card;
import com.norvavel.ule.common.ule.domain.CardsViewModle;
import com.norvavel.ule.common.ule.rDomain.RGetCardsEnc;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ULECardList extends BaseWgt {
	
	private static final String TAG = "ULECardList";

	public static final int IMAGEVIEW_ID = 0;

	public static final int GRAY_TYPE = 1;

	/**
	 * Captured in initView; the request callbacks pass it to startLoading so the progress
	 * indicator attaches to this widget's context.
	 */
	private Context mContext;

	/**
	 * Application object, used in this class only to start and stop the shared loading indicator
	 * around each request.
	 */
	private PostLifeApplication app;

	/**
	 * Sections switched together by setVisibility: the balance header, the top bar, the row
	 * container that setUleCardView fills, and the empty-state tip.
	 */
	private LinearLayout mEmptyTipLLY, ule_card_list, uleLayout,uleTopLayout;
	
	private Button goBindUleCard;
	
	private TextView balances;

	public ULECardList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ULECardList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ULECardList(Context context) {
		super(context);
	}

	/**
	 * Reached through initView(Context). The findViewById lookups must come after the inflate
	 * call, because before it the views are not in this widget and the lookups return null. The
	 * method ends by starting the first load.
	 */
	private void initView() {
		this.mContext = getContext();
		app = PostLifeApplication.getApp(mContext);
		inflate(mContext, R.layout.ulife_v20ule_card_binding, this);
		mEmptyTipLLY = (LinearLayout) this.findViewById(R.id.empty_layout);
		ule_card_list = (LinearLayout) this.findViewById(R.id.ulecard_list_lly);
		uleLayout = (LinearLayout) this.findViewById(R.id.ule_card_ll);
		uleTopLayout = (LinearLayout) this.findViewById(R.id.ule_card_top_ll);
		goBindUleCard = (Button) this.findViewById(R.id.ule_card_button);
		balances = (TextView) this.findViewById(R.id.balances);
		goBindUleCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The parent is cast to WGTContainer, which hosts the page stack, and switchView
				// replaces this page with the card-binding page; a parent of another type would
				// throw ClassCastException.
				WGTContainer container = (WGTContainer) ULECardList.this
						.getParent();
				if (container != null) {
					container.switchView(ULECardBind.class);
				}
			}
		});
		loadEnc();
	}

	/**
	 * 刷新数据
	 * 
	 * @param data
	 */
	public void setData(CardsViewModle data) {
		// A null model, a null list and an empty list all take the else branch, so a reply with no
		// cards never reaches setUleCardView.
		if (data != null && data.cardsInfo != null && !data.cardsInfo.isEmpty()) {
			// Arguments follow the parameter order: balance header, top bar, list, empty-tip slot,
			// then the bind button, which stays visible in both branches.
			setVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
			setUleCardView(data);
		} else {
			setVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		}

	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt sender,
			WGTContainer container) {

		// Only event 5379 is handled here; every event, including that one, is still forwarded to
		// super afterwards.
		switch (event.Event) {

		case 5379:
			loadEnc();
			break;
		default:
			break;
		}

		return super.onUleEvent(event, sender, container);
	}

	private void setVisibility(int uleLayout_Visibility,
			int uleTopLayout_Visibility, int ule_card_list_Visibility,
			int ulecard_list_mes_Visibility, int goBindUleCard_Visibility) {
		uleLayout.setVisibility(uleLayout_Visibility);
		uleTopLayout.setVisibility(uleTopLayout_Visibility);
		ule_card_list.setVisibility(ule_card_list_Visibility);
		mEmptyTipLLY.setVisibility(View.VISIBLE);
		goBindUleCard.setVisibility(goBindUleCard_Visibility);
	}

	private void setUleCardView(CardsViewModle data) {
		List<Card> cards = data.cardsInfo;
		// The total starts at zero, and BigDecimal.add returns a new value, hence the reassignment
		// on each row. For two cards with balances 10.5 and 2.25, the header shows the RMB sign
		// followed by the formatted 12.75.
		BigDecimal total_balance = new BigDecimal("0");
		if (cards != null && cards.size() > 0) {
			if (ule_card_list.getChildCount() > 0)
				ule_card_list.removeAllViews();
			mEmptyTipLLY.setVisibility(View.GONE);
			int size = cards.size();
			// Clearing the container first means repeated setData calls replace the rows instead
			// of appending to them.
			ule_card_list.removeAllViews();
			for (int i = 0; i < size; i++) {
				// Each card gets its own row inflated with a null parent; addView attaches it only
				// after its three text fields are filled.
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.ulife_v20ule_card_binding_item, null);
				TextView card_num = (TextView) view
						.findViewById(R.id.card_item_num);
				TextView card_total = (TextView) view
						.findViewById(R.id.card_item_total);
				TextView card_balance = (TextView) view
						.findViewById(R.id.card_item_balance);
				card_num.setText(cards.get(i).cardNum);
				card_total.setText(getResources().getString(
						R.string.RMB_character)
						+ UtilTools.formatCurrency(cards.get(i).cardAmount));
				card_balance.setText(getResources().getString(
						R.string.RMB_character)
						+ UtilTools.formatCurrency(cards.get(i).cardBalance));
				BigDecimal balance = new BigDecimal(cards.get(i).cardBalance);
				total_balance = total_balance.add(balance);
				ule_card_list.addView(view);
			}
			// The sum is turned into a double only here, for formatting, after every row has been
			// added.
			balances.setText(getResources().getString(R.string.RMB_character) + UtilTools.formatCurrency(total_balance.doubleValue()));
		}else{
			mEmptyTipLLY.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the same list through the plain, unencrypted service over HTTPS. It shares the
	 * loading indicator, and it passes any non-null reply to setData without checking its return
	 * code.
	 */
	public void load() {
		AsyncShoppingGetCardsService service = new AsyncShoppingGetCardsService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"ulecardlist" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, "1");
		service.setHttps(true);
		service.setGetCardsServiceLinstener(new AsyncShoppingGetCardsService.GetCardsServiceLinstener() {

			@Override
			public void Success(httptaskresult result, CardsViewModle item) {
				app.endLoading();
				if (item != null) {
					setData(item);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(mContext);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		try {
			// An exception from starting the request is printed and swallowed, so the caller sees
			// no failure.
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	protected String getTitleString() {
		return "邮乐卡";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> param) {
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	public void releaseResource() {
		
	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	protected void initView(Context context) {
		initView();
	}

	/**
	 * 握手获取会话密钥（ms、iv）
	 */
	private void getHelloService() {
		// p1 is the client random. The same string feeds the wrapped value sent to the server and
		// both prf derivations below, so it must not be regenerated between them.
		String p1 = SecureRandomUtil.getRandomS1("", 28);
		AsyncShoppingHelloService service = new AsyncShoppingHelloService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"paybyulecard" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				UleJni.wrapRealRandom(context, p1.getBytes()), "1",
				PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userToken);
		service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

					@SuppressLint("NewApi")
					@Override
					public void Success(httptaskresult result, HelloModel item) {
						// Only a 0000 reply derives keys. A null item, any other code, or a
						// network failure only stops the loading indicator and leaves ms and iv
						// unset.
						if (item == null) {
							app.endLoading();
						} else if (item.returnCode.equals("0000")) {
							try {
								// The server random is recovered from item.p1 and combined with
								// the client random: prf label 0 yields 32 bytes for ms, and label
								// 1 yields 16 bytes for iv.
								byte[] serviceRandom = UleJni.getRealRandom(context, item.p1);
								byte[] cache_ms = UleJni.prf(context, 0, p1.getBytes(), serviceRandom, 32);
								PersonalCenter.iv = UleJni.prf(context, 1, p1.getBytes(), serviceRandom, 16);
								PersonalCenter.ms = new String(cache_ms);
								// With ms and iv now set, this call takes the encrypted branch of
								// loadEnc instead of starting another handshake.
								loadEnc();
							} catch (Exception e) {
								e.printStackTrace();
								app.endLoading();
							}
						} else {
							app.endLoading();
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(mContext);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});
		try {
			service.getData();
		} catch (Exception e) {
		}
	}

	/**
	 * Because ms and iv are static fields on PersonalCenter, values obtained by another screen are
	 * reused here without a new handshake.
	 */
	public void loadEnc() {
		// Both values are required; if either is missing, the call goes through the handshake,
		// which calls back into this method.
		if(TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null){
			getHelloService();
		}else{
			// Declared final because the header listener below reads its userID and cardType when
			// the request is built.
			final RGetCardsEnc rGetCardsEnc = new RGetCardsEnc(
					PostLifeApplication.domainUser.userID, "1");
			AsyncShoppingGetCardsEncService service = new AsyncShoppingGetCardsEncService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					"ulecardlist" + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PersonalCenter.ms, PersonalCenter.iv,
					PostLifeApplication.domainUser.userToken, rGetCardsEnc);
			service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
				@Override
				public void setHeadParams(Configitem config) {
					// The signature is an HMAC-SHA1 keyed by ms. It covers the labels and values
					// userToken, userID and cardType, concatenated in that order, so reordering
					// them changes the signature.
					config.headMap.put("X-Emp-Signature",
							UleJni.doHMACSha1(context, PersonalCenter.ms, "userToken"
									+ PostLifeApplication.domainUser.userToken
									+ "userID" + rGetCardsEnc.userID + "cardType"
									+ rGetCardsEnc.cardType));
				}
			});
			service.setGetCardsEncServiceLinstener(new AsyncShoppingGetCardsEncService.GetCardsEncServiceLinstener() {
						@Override
						public void Success(httptaskresult result,
								CardsViewModle item) {
							app.endLoading();
							if (item != null) {
								// 0000 renders the cards. 0537 wipes the session values and
								// re-runs the handshake, which ends in loadEnc again. Other codes
								// do nothing further, since loading was already ended above.
								if (item.returnCode.equals("0000")) {
									setData(item);
								} else if (item.returnCode.equals("0537")) {
									PersonalCenter.ms = "";
									PersonalCenter.iv = null;
									getHelloService();
								}
							}
						}

						@Override
						public void Start(httptaskresult result) {
							app.startLoading(mContext);
						}

						@Override
						public void Failure(httptaskresult result) {
							app.endLoading();
						}
					});
			try {
				service.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
