/*
 * Product detail page. It loads one listing, shows its images, name, prices, promotion and store,
 * and acts on it from a bottom button bar. getdata stores clmId and listId and requests the
 * listing; on a "0000" reply with a listId the result goes to product, and showProduct fills the
 * views. defaultItem picks the item used for prices, images, chat, cart and favourite. onClick
 * dispatches by button identity. Add-to-cart and favourite do nothing until a product is loaded
 * and then need a logged-in user; both reuse the stored clmId and listId.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingAddCartService;
import com.norvavel.ule.api.ule.service.AsyncShoppingAddFavoriteService;
import com.norvavel.ule.api.ule.service.AsyncShoppingItemsByListIdService;
import com.norvavel.ule.common.base.domain.PrdImage;
import com.norvavel.ule.common.base.domain.PrdIteminfo;
import com.norvavel.ule.common.base.domain.ProductViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ChattingActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.ViewPagerAdapter;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChattingPrdObj;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情: loads a listing by its id (getdata) and shows its pictures, name, prices and store;
 * the buttons add the default item to the cart or the favourites, or open the store's chat and the cart.
 */
public class PrdDetail extends BaseWgt implements View.OnClickListener {

	/**
	 * Shared application object, used for login state, session id, loading indicator and toasts.
	 */
	private PostLifeApplication app;
	private ViewPager imagePager;
	private TextView nameText;
	private TextView salePriceText;
	private TextView marketPriceText;
	private TextView storeText;
	private TextView promotionText;
	private Button favoriteButton;
	private Button chatButton;
	private Button cartButton;
	private Button buyButton;

	/**
	 * Both ids start empty and are normalised to non-null in getdata, so the message ids built
	 * from them never contain "null".
	 */
	private String clmId = "";
	private String listId = "";
	/**
	 * Null until the first successful load; every action checks it first.
	 */
	private ProductViewModle product;

	public PrdDetail(Context context) {
		super(context);
	}

	public PrdDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrdDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		ScrollView scroll = new ScrollView(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		imagePager = new ViewPager(context);
		// The image pager is three quarters of the screen width tall: a 1080 px wide display gives
		// 810 px.
		content.addView(imagePager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UtilTools.getDisplayWidth(context) * 3 / 4));
		nameText = text(context, 16, "#3D3D3D", d);
		salePriceText = text(context, 18, "#E8380D", d);
		marketPriceText = text(context, 13, "#9D9D9D", d);
		// Replaces the paint flags so the market price is drawn struck through, with anti-aliasing
		// kept.
		marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		promotionText = text(context, 13, "#F28900", d);
		storeText = text(context, 14, "#505050", d);
		content.addView(nameText);
		content.addView(salePriceText);
		content.addView(marketPriceText);
		content.addView(promotionText);
		content.addView(storeText);
		scroll.addView(content);
		// Zero height with weight 1 lets the scroll area take all the height left above the fixed
		// bar.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		favoriteButton = button(context, "收藏");
		chatButton = button(context, "咨询");
		cartButton = button(context, "购物车");
		buyButton = button(context, "加入购物车");
		buyButton.setTextColor(Color.WHITE);
		buyButton.setBackgroundColor(Color.parseColor("#F7642B"));
		bar.addView(favoriteButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(chatButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(cartButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// Weight 2 out of a total of 5 gives the buy button two fifths of the bar and the other
		// three buttons one fifth each.
		bar.addView(buyButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		// The bar has a fixed 50 dp height, scaled by density.
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d)));
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Text size is in sp (setTextSize's default unit); the 12 dp by 6 dp padding is converted to
	 * px with density d.
	 */
	private TextView text(Context context, int sp, String color, float d) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(Color.parseColor(color));
		tv.setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
		return tv;
	}

	private Button button(Context context, String word) {
		Button b = new Button(context);
		b.setText(word);
		// All four buttons share this widget as their listener; onClick tells them apart by
		// reference.
		b.setOnClickListener(this);
		return b;
	}

	/**
	 * Loads the listing.
	 *
	 * @param clmid the column (page) the product was opened from, sent with the request
	 * @param listID the listing id
	 */
	public void getdata(String clmid, String listID) {
		// The plain form requests the listing without the extra "1" argument.
		getdata(clmid, listID, false);
	}

	/**
	 * @param newVersion ask for the listing in its new form (used from the friend-pay list)
	 */
	public void getdata(String clmid, String listID, boolean newVersion) {
		this.clmId = clmid == null ? "" : clmid;
		this.listId = listID == null ? "" : listID;
		AsyncShoppingItemsByListIdService service;
		// The new-version request differs only by the trailing "1" argument.
		if (newVersion) {
			service = new AsyncShoppingItemsByListIdService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), listId, "1");
		} else {
			service = new AsyncShoppingItemsByListIdService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clmId + PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), listId);
		}
		service.setItemsByListIdServiceLinstener(new AsyncShoppingItemsByListIdService.ItemsByListIdServiceLinstener() {
			@Override
			public void Success(httptaskresult taskResult, ProductViewModle item) {
				app.endLoading();
				// A null reply gets only a generic failure toast.
				if (item == null) {
					app.openToast(getContext(), "商品查询失败");
				} else if (!"0000".equals(item.returnCode) || item.listId == null) {
					app.openToast(getContext(), item.returnMessage == null || item.returnMessage.length() == 0 ? "商品查询失败" : item.returnMessage);
					handleResult(item);
				} else {
					// product is replaced only on success, so a failed reload keeps the earlier
					// listing and its views.
					product = item;
					showProduct();
				}
			}

			@Override
			public void Start(httptaskresult taskResult) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult taskResult) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the item whose itemId equals defItemId, or the first item when none matches.
	 * Example: with items A and B and defItemId equal to B's id, it returns B; with no match it
	 * returns A. Returns null when there is no product or no items.
	 */
	private PrdIteminfo defaultItem() {
		if (product == null || product.itemInfos == null || product.itemInfos.isEmpty()) {
			return null;
		}
		for (PrdIteminfo i : product.itemInfos) {
			if (i.itemId != null && i.itemId.equals(product.defItemId)) {
				return i;
			}
		}
		return product.itemInfos.get(0);
	}

	private void showProduct() {
		// The page title follows the listing name; getTitleString returns it as well once loaded.
		changeTitleText(product.listName);
		nameText.setText(product.listName);
		PrdIteminfo item = defaultItem();
		String rmb = getResources().getString(R.string.RMB_character);
		// Without an item the price views are not touched and keep any earlier text.
		if (item != null) {
			salePriceText.setText(rmb + UtilTools.formatCurrency(item.salePrice));
			marketPriceText.setText(rmb + UtilTools.formatCurrency(item.marketPrice));
		}
		promotionText.setText(product.promotionDesc == null ? "" : product.promotionDesc);
		promotionText.setVisibility(product.promotionDesc == null || product.promotionDesc.length() == 0 ? GONE : VISIBLE);
		storeText.setText(product.storeName == null ? "" : product.storeName);
		// Chat is offered only when the listing has a jid; onClick checks this again.
		chatButton.setVisibility(product.jid == null || product.jid.length() == 0 ? GONE : VISIBLE);
		List<View> pages = new ArrayList<View>();
		// One pager page per image of the default item; with no item or no images the pager gets
		// an empty list.
		if (item != null && item.image != null) {
			for (PrdImage img : item.image) {
				UleImageView iv = new UleImageView(getContext());
				iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				iv.setImageUrl(img.imgUrl);
				pages.add(iv);
			}
		}
		// A new adapter on each load drops the pages of the previous listing.
		imagePager.setAdapter(new ViewPagerAdapter(pages));
	}

	@Override
	public void onClick(View v) {
		if (v == buyButton) {
			addToCart();
		} else if (v == favoriteButton) {
			addFavorite();
		} else if (v == cartButton) {
			// The cart is opened as an action naming ShoppingActivity and the Cart widget, raised
			// through the container.
			Action act = new Action();
			act.actyName = ShoppingActivity.class.getName();
			act.wgtClass = Cart.class.getName();
			container.alertUleEvent(new UleEventAction(act));
		} else if (v == chatButton) {
			// The button can be pressed before a load or for a listing without a jid; such taps
			// are ignored.
			if (product == null || product.jid == null || product.jid.length() == 0) {
				return;
			}
			Intent intent = new Intent(getContext(), ChattingActivity.class);
			intent.putExtra("chat_jid", product.jid);
			// The chat title is the customer-service nickname when present, otherwise the store
			// name.
			intent.putExtra("chat_name", product.csNickname != null && product.csNickname.length() > 0 ? product.csNickname : product.storeName);
			intent.putExtra("user_name", PostLifeApplication.domainUser.userID);
			// The chat receives the store name and the default item to show the product in the
			// conversation.
			ChattingPrdObj prd = new ChattingPrdObj();
			prd.setStoreName(product.storeName);
			prd.setPrdIteminfo(defaultItem());
			intent.putExtra("chat_prd", prd);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Adds one piece of the default item to the cart (PrdModify edits a line already in the cart:
	 * it needs that line, which a product page does not have).
	 */
	private void addToCart() {
		// Nothing happens before a product is loaded; without login the user only gets a toast.
		if (product == null) {
			return;
		}
		if (!app.islogin()) {
			app.openToast(getContext(), "请先登录");
			return;
		}
		PrdIteminfo item = defaultItem();
		// Sends quantity "1" for the default item; the item id is empty when the listing has no
		// items.
		AsyncShoppingAddCartService service = new AsyncShoppingAddCartService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), listId, item == null ? "" : item.itemId, "1",
				app.getSessionID(), PostLifeApplication.domainUser.userID, PostLifeApplication.ITEM_TRACK);
		// Only this request in the file is switched to HTTPS.
		service.setHttps(true);
		service.setAddCartServiceLinstener(new AsyncShoppingAddCartService.AddCartServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle r) {
				app.endLoading();
				if (r != null && "0000".equals(r.returnCode)) {
					// Only the local cart counter is incremented; the cart itself is not reloaded
					// here.
					PostLifeApplication.cartNumber++;
					app.openToast(getContext(), "已加入购物车");
				} else if (r != null) {
					app.openToast(getContext(), r.returnMessage);
					handleResult(r);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addFavorite() {
		if (product == null) {
			return;
		}
		if (!app.islogin()) {
			app.openToast(getContext(), "请先登录");
			return;
		}
		PrdIteminfo item = defaultItem();
		// The argument order differs from the cart request: the user id comes before listId here.
		AsyncShoppingAddFavoriteService service = new AsyncShoppingAddFavoriteService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, listId,
				item == null ? "" : item.itemId, app.getSessionID());
		service.setAddFavoriteServiceLinstener(new AsyncShoppingAddFavoriteService.AddFavoriteServiceLinstener() {
			@Override
			public void Success(httptaskresult result, ResultViewModle r) {
				app.endLoading();
				if (r != null && "0000".equals(r.returnCode)) {
					app.openToast(getContext(), "收藏成功");
					// Raises the favourite-goods event so the stacked widgets and the hosting
					// activity learn that the favourites changed.
					container.alertUleEvent(new UleEvent(UleEvent.EVENT_MYCOLLECTION_HEARGOOD));
				} else if (r != null) {
					app.openToast(getContext(), r.returnMessage);
					handleResult(r);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		// Loads only when params hold a listId; a missing clmId becomes empty, and toString
		// accepts non-string values.
		Object list = params.get("listId");
		if (list != null) {
			Object clm = params.get("clmId");
			getdata(clm == null ? "" : clm.toString(), list.toString());
		}
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected String getTitleString() {
		// Before the first successful load the title falls back to the generic product-detail
		// text.
		return product == null ? "商品详情" : product.listName;
	}

	@Override
	public String getPageName() {
		return "商品详情";
	}
}
