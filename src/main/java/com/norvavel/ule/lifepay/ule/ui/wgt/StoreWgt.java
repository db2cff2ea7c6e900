/*
 * Shows one store's products as a paging grid list, with a header holding the store banner, search
 * bar and star rating, and a floating favourite button in the corner. Loading starts from
 * getData(clmId, storeId), startFromAction or a filter event. Each fetch sends the store id, the
 * current filter fields and mPage's range, and setData either builds the header and StoreAdapter
 * on the first non-empty page or appends later pages. The first page after an open or a filter
 * change also fetches the favourite status and the store score. Scrolling near the end calls
 * NextPage, guarded by isScroll until the request returns; a filter event resets the page, header
 * and adapter before fetching again, and the favourite button calls add or remove services,
 * animating a copy of the icon before the count rises.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncSearchStoreScoreService;
import com.norvavel.ule.api.ule.service.AsyncShoppingItemsByStoreService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreFavoriteAddService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreFavoriteDelService;
import com.norvavel.ule.api.ule.service.AsyncStoreFavoriteIsCollectionServer;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.common.ule.domain.IsCollectionModle;
import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.common.ule.domain.Product;
import com.norvavel.ule.common.ule.domain.ProductListViewModle;
import com.norvavel.ule.common.ule.domain.SearchStoreScoreModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.StoreAdapter;
import com.norvavel.ule.lifepay.ule.ui.view.StorePopupWindow;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventStoreFilterInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseWgt; titleHight, context and container used below come from that base, and the
 * lifecycle hooks near the end are left empty.
 */
public class StoreWgt extends BaseWgt {

	/**
	 * Top strip from the inflated layout; the only thing added to it is a transparent spacer of
	 * titleHight.
	 */
	private LinearLayout searchLayout;
	private ListView listView;

	/**
	 * Application object used for the loading indicator, toasts and the session id sent with
	 * favourite requests.
	 */
	private PostLifeApplication uleappcontext;
	/**
	 * Paging range sent with every product request; replaced with a fresh Page by reset and
	 * advanced by NextPage.
	 */
	private Page mPage;
	/**
	 * True when the store counts as favourited; decides whether a tap on favoriteIcon adds or
	 * removes the favourite and which icon is shown.
	 */
	private boolean isFarivote = false;
	/**
	 * Second copy of the liked icon, kept INVISIBLE above the button and shown only while the
	 * favourite animation runs.
	 */
	private ImageView favoritedIcon;
	/**
	 * Tappable favourite button; its image tracks isFarivote and it is made unclickable while an
	 * add or remove request runs.
	 */
	private ImageView favoriteIcon;
	private TextView favoriteTextView;
	private TextView productRateContent_TextView;
	private TextView serviceRateContent_TextView;
	private TextView logisticsRateContent_TextView;
	private ImageView filter_ImageView;
	private EditText searchInputText;
	/**
	 * Null until the first non-empty page and again after reset; setData uses this to tell a first
	 * page from a later one.
	 */
	private StoreAdapter adapter;
	/**
	 * Column id passed on to the detail and list panes and joined into the product request's
	 * message id; startFromAction sets it to empty.
	 */
	private String clmId;
	private String storeId;
	/**
	 * Popularity count shown beside the button; set from the server reply, then moved by one
	 * locally on each successful add or remove.
	 */
	private int favoriteCount;
	private View searchFrame;

	/**
	 * isFirst asks the next non-empty page to also fetch favourite status and score; isFilter does
	 * the same after a filter change. setData clears both together.
	 */
	private boolean isFirst = true;
	private boolean isFilter = false;

	/**
	 * Filter fields sent with every product request; they stay in effect for all later pages until
	 * setFilterInfo replaces them, and null inputs are stored as empty strings.
	 */
	private String promotionId;
	private String brandId;
	private int sort;
	private String clientName;
	private String proCityName;
	private String priceStart;
	private String priceEnd;
	private String mService;

	private List<Product> mProducts = new ArrayList<>();
	/**
	 * Usable width in dip after 22 dp of side space, and the grid column count derived from it in
	 * init.
	 */
	private int screenWidthDip;
	private int columns;

	/**
	 * Stops overlapping page loads: set when the scroll listener asks for a page, cleared when the
	 * request succeeds or fails, or when no page remains.
	 */
	private boolean isScroll = false;

	public StoreWgt(Context context) {
		super(context);
	}

	public StoreWgt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoreWgt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Records the ids and marks the next non-empty page as the first so favourite status and score
	 * are fetched with it. It does not call reset, so mPage and any existing adapter stay as they
	 * are and new items are appended.
	 */
	public void getData(String clmId, String storeId) {
		this.clmId = clmId;
		this.storeId = storeId;
		isFirst = true;
		getData();
	}

	private void reset() {
		// A fresh Page starts the next request from the first range; removing tLayout and dropping
		// the adapter makes setData rebuild the header and adapter on the next non-empty result
		// instead of appending.
		mPage = new Page();
		listView.removeHeaderView(tLayout);
		adapter = null;
		listView.setAdapter(adapter);
	}

	private void farivoteStatus() {
		// Plain icon swap with no animation; used when status arrives from the server, after an
		// unfavourite, and when the button is first built.
		if (isFarivote) {
			favoriteIcon.setImageResource(R.drawable.ulife_icon_liked);
		} else {
			favoriteIcon.setImageResource(R.drawable.ulife_icon_like);
		}
	}

	private int favoritedImageW;
	private int favoritedImageH;
	private int favoriteImageW;
	private int favoriteImageH;

	private void farivoteStatusAnimation() {
		// Screen positions are read before animating because the shrink step uses them for its
		// pivot. A width or height of 0 means the icon has not been laid out yet, so 58 px is used
		// instead. The grow step scales from 0.2 to 1 around the centre of favoritedIcon; for a 58
		// px icon that pivot is (29, 29).
		if (isFarivote) {
			favoritedIcon.setVisibility(VISIBLE);
			getTopInfo();
			getBottomInfo();
			favoritedImageW = favoritedIcon.getWidth() > 0 ? favoritedIcon
					.getWidth() : 58;
			favoritedImageH = favoritedIcon.getHeight() > 0 ? favoritedIcon
					.getHeight() : 58;
			favoriteImageW = favoriteIcon.getWidth() > 0 ? favoriteIcon
					.getWidth() : 58;
			favoriteImageH = favoriteIcon.getHeight() > 0 ? favoriteIcon
					.getHeight() : 58;
			largeAnimation(0.2f, 1f, 0.2f, 1f, Animation.ABSOLUTE,
					favoritedImageW / 2, Animation.ABSOLUTE,
					favoritedImageH / 2);
		} else {
			// When not favourited only the icon is reset; no animation runs and the count is left
			// unchanged.
			favoriteIcon.setImageResource(R.drawable.ulife_icon_like);
		}
	}

	private void setCount() {
		// Shows favoriteCount as plain decimal text.
		favoriteTextView.setText(String.valueOf(favoriteCount));
	}

	private void favoriteCount() {
		// Called only when the shrink animation ends, so the count rises after the animation
		// finishes rather than when the server replies.
		favoriteCount++;
		setCount();
	}

	private void cancelCount() {
		// Called from the unfavourite success path; subtracts one with no lower bound.
		favoriteCount--;
		setCount();
	}

	private void setHanle() {
		// Each call installs a new listener, replacing the previous one; setData calls it whenever
		// it builds a header. Double taps are held off because each service's Start callback makes
		// the icon unclickable until Success or Failure.
		favoriteIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFarivote) {
					cancelFarivote();
				} else {
					farivoteStore();
				}
			}
		});
	}

	private Animation toSmallAnimation;
	private Animation toLargeAnimation;
	/**
	 * Chains the two steps of the favourite animation: the end of the grow step starts the shrink
	 * step.
	 */
	private Animation.AnimationListener largeAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			favoritedIcon.clearAnimation();
			// The shrink pivot is the centre of favoriteIcon measured from the top-left of
			// favoritedIcon, so the copy appears to shrink into the button. With favoritedIcon at
			// (900, 1500), favoriteIcon at (890, 1600) and a 58 px icon, the pivot is (890 + 29 -
			// 900, 1600 + 29 - 1500) = (19, 129).
			smallAnimation(1f, 0.2f, 1f, 0.2f, -1, favorite_x
					+ favoriteImageW / 2 - favorited_x,
					-1, favorite_y + favoriteImageH / 2
							- favorited_y);
		}
	};
	/**
	 * Ends the animation: the button becomes clickable again, and hiding the copy, setting the
	 * liked icon and raising the count happen in a posted runnable after this callback returns.
	 */
	private Animation.AnimationListener smallAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			favoritedIcon.clearAnimation();
			favoriteIcon.setClickable(true);
			post(new Runnable() {

				@Override
				public void run() {
					favoritedIcon.setVisibility(View.INVISIBLE);
					favoriteIcon.setImageResource(R.drawable.ulife_icon_liked);
					favoriteCount();
				}
			});
		}
	};

	/**
	 * Builds the 800 ms shrink step with the default interpolator; the pivot values are used as
	 * pixel offsets from the view's left and top edges, and the end event goes to
	 * smallAnimationListener.
	 */
	private void smallAnimation(float fromX, float toX, float fromY,
			float toY, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue) {
		// 生成ScaleAnimation对象
		toSmallAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
				pivotXValue, pivotYValue);
		toSmallAnimation.setDuration(800);
		toSmallAnimation.setAnimationListener(smallAnimationListener);// 动画监听

		favoritedIcon.startAnimation(toSmallAnimation);
	}

	/**
	 * Builds the 300 ms grow step; its listener starts the shrink step when it ends.
	 */
	private void largeAnimation(float fromX, float toX, float fromY,
			float toY, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue) {
		// 生成ScaleAnimation对象
		toLargeAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
				pivotXValue, pivotYValue);
		toLargeAnimation.setDuration(300);
		toLargeAnimation.setAnimationListener(largeAnimationListener);// 动画监听
		toLargeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());// 设置动画插值器

		favoritedIcon.startAnimation(toLargeAnimation);
	}

	/**
	 * On-screen top-left of favoritedIcon, filled by getTopInfo and read when the shrink pivot is
	 * computed.
	 */
	private int favorited_x;
	private int favorited_y;

	/**
	 * getLocationOnScreen fills location[0] with x and location[1] with y.
	 */
	private void getTopInfo() {
		int[] location = new int[2];
		favoritedIcon.getLocationOnScreen(location);
		favorited_x = location[0];
		favorited_y = location[1];
	}

	/**
	 * On-screen top-left of favoriteIcon, filled by getBottomInfo for the same pivot.
	 */
	private int favorite_x;
	private int favorite_y;

	private void getBottomInfo() {
		int[] location = new int[2];
		favoriteIcon.getLocationOnScreen(location);
		favorite_x = location[0];
		favorite_y = location[1];
	}

	/**
	 * Filter choices from the last successful product reply; after init they are never null, so
	 * the filter panel always receives a list.
	 */
	private List<BrandInfo> brandInfos;
	private List<ListPromotionInfo> promotionInfos;

	/**
	 * Every load goes through here: first page, next pages, filter refresh and startFromAction.
	 * The loading indicator is shown in Start and hidden in both Success and Failure, and both
	 * also clear isScroll so the scroll listener may request again.
	 */
	private void getData() {
		AsyncShoppingItemsByStoreService asyncShoppingItemsByStoreService = new AsyncShoppingItemsByStoreService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), storeId,
				promotionId, brandId, sort, mPage.start, mPage.end, clientName,
				proCityName, priceStart, priceEnd, mService);
		asyncShoppingItemsByStoreService
				.setItemByStoreServiceLinstener(new AsyncShoppingItemsByStoreService.ItemsByStoreServiceLinstener() {

					@Override
					public void Success(httptaskresult ht,
							ProductListViewModle outmodel) {
						uleappcontext.endLoading();
						isScroll = false;
						// Only return code "0000" is taken as success; any other code shows a
						// fixed toast and leaves the list as it was.
						if (outmodel.returnCode.equals("0000")) {
							if (outmodel.listinfo != null) {
								mPage.total = outmodel.listinfo.totalCount;
								setData(outmodel.listinfo);
								// Empty or null filter lists are replaced with new empty lists so
								// the filter panel gets a usable list either way.
								if (outmodel.listinfo.promotionInfos != null
										&& outmodel.listinfo.promotionInfos
												.size() > 0) {
									promotionInfos = outmodel.listinfo.promotionInfos;
								} else {
									promotionInfos = new ArrayList<ListPromotionInfo>();
								}
								if (outmodel.listinfo.brandInfos != null
										&& outmodel.listinfo.brandInfos.size() > 0) {
									brandInfos = outmodel.listinfo.brandInfos;
								} else {
									brandInfos = new ArrayList<BrandInfo>();
								}
							}
						} else {
							uleappcontext.openToast(getContext(),
									"未获取到相关商品信息，请您稍后尝试");
						}
					}

					@Override
					public void Start(httptaskresult ht) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult ht) {
						uleappcontext.endLoading();
						isScroll = false;
					}
				});
		// Exceptions thrown while starting the request are only printed.
		try {
			asyncShoppingItemsByStoreService.getData();
		} catch (Exception mmtask) {
			mmtask.printStackTrace();
		}
	}

	/**
	 * 获取店铺是否收藏
	 */
	private void getStoreIsCollectionInfo() {
		// Sends the user id and session id with storeId, over HTTPS; the reply carries both the
		// favourite flag and the popularity count.
		AsyncStoreFavoriteIsCollectionServer mStoreFavoriteIsCollectionServer = new AsyncStoreFavoriteIsCollectionServer(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				this.uleappcontext.getSessionID(), storeId);
		mStoreFavoriteIsCollectionServer.setHttps(true);
		mStoreFavoriteIsCollectionServer
				.setCollectionLinstener(new AsyncStoreFavoriteIsCollectionServer.StoreFavoriteIsCollectionLinstener() {

					@Override
					public void Success(httptaskresult ht,
							IsCollectionModle outmodel) {
						// Any flag other than the string "true" counts as not favourited, and a
						// null flag skips the update, leaving icon and count unchanged. popularity
						// must be a decimal integer string, or Integer.parseInt throws
						// NumberFormatException.
						if (outmodel.returnCode.equals("0000")) {
							if (outmodel.flag != null) {
								if (outmodel.flag.equals("true")) {
									isFarivote = true;
								} else {
									isFarivote = false;
								}
								farivoteStatus();
								favoriteCount = Integer
										.parseInt(outmodel.popularity);
								setCount();
							}
						}
					}

					@Override
					public void Start(httptaskresult ht) {
					}

					@Override
					public void Failure(httptaskresult ht) {
					}
				});
		try {
			mStoreFavoriteIsCollectionServer.getData();
		} catch (Exception mmtask) {
			mmtask.printStackTrace();
		}
	}

	/**
	 * 收藏店铺
	 */
	private void farivoteStore() {
		// Uses HTTPS like the status check. The icon is unclickable from Start until Success or
		// Failure, so a second tap cannot send a second add request.
		AsyncShoppingStoreFavoriteAddService asyncShoppingStoreFavoriteAddService = new AsyncShoppingStoreFavoriteAddService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				this.uleappcontext.getSessionID(), storeId);
		asyncShoppingStoreFavoriteAddService.setHttps(true);
		asyncShoppingStoreFavoriteAddService
				.setStoreFavoriteAddService(new AsyncShoppingStoreFavoriteAddService.StoreFavoriteAddService() {

					@Override
					public void Success(httptaskresult ht,
							ResultViewModle outmodel) {
						favoriteIcon.setClickable(true);
						// On success the click is logged, the flag set and the animation started;
						// the count rises only when the animation ends. A null model skips both
						// branches.
						if (outmodel != null && outmodel.returnCode.equals("0000")) {
							UleMobileLog.onClick(getContext(), storeId, "收藏店铺", "",
									PostLifeApplication.domainUser.userID);
							uleappcontext.endLoading();
							isFarivote = true;
							farivoteStatusAnimation();
						} else if (outmodel != null) {
							uleappcontext.openToast(getContext(),
									outmodel.returnMessage);
						}

					}

					@Override
					public void Start(httptaskresult ht) {
						favoriteIcon.setClickable(false);
					}

					@Override
					public void Failure(httptaskresult ht) {
						favoriteIcon.setClickable(true);
					}
				});
		try {
			asyncShoppingStoreFavoriteAddService.getData();
		} catch (Exception mmtask) {
			// Start-up exceptions go to UleLog rather than being printed.
			UleLog.excaption(mmtask);
		}
	}

	/**
	 * 取消收藏店铺
	 */
	private void cancelFarivote() {
		// Uses a fixed "storefarivote" prefix for the message id instead of clmId.
		AsyncShoppingStoreFavoriteDelService asyncShoppingStoreFavoriteDelService = new AsyncShoppingStoreFavoriteDelService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"storefarivote" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				this.uleappcontext.getSessionID(), storeId);
		asyncShoppingStoreFavoriteDelService.setHttps(true);
		asyncShoppingStoreFavoriteDelService
				.setStoreFavoriteDelServiceLinstener(new AsyncShoppingStoreFavoriteDelService.StoreFavoriteDelServiceLinstener() {

					@Override
					public void Success(httptaskresult ht,
							ResultViewModle outmodel) {
						favoriteIcon.setClickable(true);
						// On success the icon and count change at once, without the animation used
						// when favouriting.
						if (outmodel.returnCode.equals("0000")) {
							isFarivote = false;
							farivoteStatus();
							cancelCount();
							// The favourite-store change is raised on the container after a successful
							// unfavourite.
							container.alertUleEvent(new UleEvent(UleEvent.ENENT_MYCOLLECTION_FAVORITESTORE));
						} else {
							uleappcontext.openToast(getContext(),
									outmodel.returnMessage);
						}

					}

					@Override
					public void Start(httptaskresult ht) {
						favoriteIcon.setClickable(false);
					}

					@Override
					public void Failure(httptaskresult ht) {
						favoriteIcon.setClickable(true);
					}
				});
		try {
			asyncShoppingStoreFavoriteDelService.getData();
		} catch (Exception mmtask) {
			UleLog.excaption(mmtask);
		}
	}

	/**
	 * 获取评分
	 */
	private void getStoreScore() {
		// Score request for storeId; no loading indicator and nothing shown on failure.
		AsyncSearchStoreScoreService mSearchStoreScoreService = new AsyncSearchStoreScoreService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"storefarivote" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), storeId);
		mSearchStoreScoreService
				.setSearchStoreScoreLinstener(new AsyncSearchStoreScoreService.SearchStoreScoreLinstener() {

					@Override
					public void Success(httptaskresult ht,
							SearchStoreScoreModle outmodel) {
						if (outmodel.returnCode.equals("0000")) {
							// Both targets are checked because the rating bar exists only once a
							// header is built and the popup is created in a posted runnable, so
							// either may still be missing when the reply arrives; a missing popup
							// does not receive the rates.
							if (startRatingBar != null) {
								startRatingBar.setRating(getStart(outmodel));
							}
							if (storePopupWindow != null) {
								storePopupWindow.setInfo(outmodel.productRate,
										outmodel.serviceRate,
										outmodel.logisticsRate);
							}
						}
					}

					@Override
					public void Start(httptaskresult ht) {
					}

					@Override
					public void Failure(httptaskresult ht) {
					}
				});
		try {
			mSearchStoreScoreService.getData();
		} catch (Exception mmtask) {
			mmtask.printStackTrace();
		}
	}

	/**
	 * Averages the three rates and maps the result onto the rating bar. The sum is scaled by 2/3,
	 * then halved. For rates 4, 5 and 3 the sum is 12, scaled to 8, giving 4 stars. For 5, 4 and
	 * 4 the sum is 13, scaled to about 8.667, giving about 4.333. Float.parseFloat throws if any
	 * rate is null or not numeric.
	 */
	private float getStart(SearchStoreScoreModle outmodel) {
		float score = (Float.parseFloat(outmodel.productRate)
				+ Float.parseFloat(outmodel.serviceRate) + Float
					.parseFloat(outmodel.logisticsRate))
				* 2.0f / 3.0f;
		return score / 2;
	}

	/**
	 * Builds the list on the first non-empty page and appends on later ones. An empty or null
	 * listInfos changes nothing, including isFirst and isFilter, so the next non-empty page still
	 * triggers the status and score fetches.
	 */
	private void setData(ProductListViewModle.Productslist list) {
		if (list.listInfos != null && list.listInfos.size() > 0) {
			// adapter is null on the first page and after reset; that is when the header,
			// favourite click handler, title and listeners are created.
			if(adapter == null){
				listView.addHeaderView(ListHeaderView(list));
				setHanle();
				// The title comes from the first item's storeName.
				changeTitleText(list.listInfos.get(0).storeName);
				
				// Each cell gets screenWidthDip / columns dip, by integer division; with 338 dip
				// and 2 columns that is 169.
				adapter = new StoreAdapter(getContext(), R.layout.ulife_prd_grid_item,
						list.listInfos, screenWidthDip / columns, columns);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Asks for the next page when fewer than three items remain below the
						// visible ones; the header counts as an item in these totals. With 21
						// items, the first visible at 15 and 4 visible, 21 - 19 = 2, so a load
						// starts, and isScroll blocks further calls until it returns.
						if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3 && !isScroll) {
							isScroll = true;// 加载中，避免重复翻页
							NextPage(mPage);
						}
					}
				});
				adapter.setOnItemClick(new StoreAdapter.OnItemClick() {
					
					@Override
					public void click(String listid) {
						gotoPrd(listid);
					}
				});
			}else{
				// Later pages are appended to the existing adapter.
				adapter.addData(list.listInfos);
			}
			// Status and score are fetched once per open or filter change, not on every page.
			if(isFirst || isFilter){
				isFirst = false;
				isFilter = false;
				getStoreIsCollectionInfo();
				getStoreScore();
			}
		}
	}

	private void setListInfo(ProductListViewModle.Productslist list) {
		mProducts.clear();
		int size = list.listInfos.size();
		for (int i = 3; i < size; i++) {
			mProducts.add(list.listInfos.get(i));
		}
	}

	/**
	 * Current list header; kept so reset can remove it.
	 */
	private LinearLayout tLayout;

	/**
	 * Full-width transparent spacer of the given pixel height, used to push content below the
	 * title area.
	 */
	private View BlankLayout(int high) {
		View mView = new View(context);
		LinearLayout.LayoutParams a = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, high);
		mView.setLayoutParams(a);
		mView.setBackgroundColor(Color.TRANSPARENT);
		return mView;
	}

	private View SearchLayout(boolean isStoreBanner) {

		// Inflated without a parent, so its layout params are set explicitly below with height
		// titleHight.
		searchFrame = inflate(context, R.layout.ulife_search_bar, null);
		// Over a banner the bar has no background or padding; without one it takes the title
		// background colour and 5 dp padding on each side.
		if (isStoreBanner) {
			LinearLayout searchLinearLayout = (LinearLayout) searchFrame
					.findViewById(R.id.searchBar_total_lly);
			searchLinearLayout.setBackgroundDrawable(null);
			searchLinearLayout.setPadding(0, 0, 0, 0);
		} else {
			LinearLayout searchLinearLayout = (LinearLayout) searchFrame
					.findViewById(R.id.searchBar_total_lly);
			searchLinearLayout
					.setBackgroundResource(R.color.title_background_color);
			searchLinearLayout.setPadding(UtilTools.dip2Px(context, 5),
					UtilTools.dip2Px(context, 5), UtilTools.dip2Px(context, 5),
					UtilTools.dip2Px(context, 5));
		}

		FrameLayout.LayoutParams searchFrameViewParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, titleHight);
		searchFrame.setLayoutParams(searchFrameViewParams);
		searchInputText = (EditText) searchFrame
				.findViewById(R.id.search_bar_edit);
		// The IME search key and the go button both lead to searchGo; returning true only for the
		// search action leaves other editor actions to their default handling.
		searchInputText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean bool = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchGo();
					bool = true;
				}
				return bool;
			}
		});
		searchFrame.findViewById(R.id.search_bar_search_go).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchGo();
					}
				});

		return searchFrame;
	}

	private LinearLayout ListHeaderView(final ProductListViewModle.Productslist list) {
		
		 // Also stored in tLayout so reset can remove this header later.
		 tLayout = new LinearLayout(context);
		AbsListView.LayoutParams t_params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tLayout.setLayoutParams(t_params);
		tLayout.setOrientation(LinearLayout.VERTICAL);
		tLayout.addView(BlankLayout(titleHight));// 搜索条下的空白处
		// The banner area is 124 dp high and set to GONE when the banner URL is null or empty.
		int logoH = UtilTools.dip2Px(context, 124);
		RelativeLayout storeLogo = new RelativeLayout(context);
		LinearLayout.LayoutParams storeLogoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,logoH);
		storeLogo.setLayoutParams(storeLogoParams);
		tLayout.addView(storeLogo);
		UleImageView logoView = new UleImageView(context);
		RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoH);
		logoView.setLayoutParams(logoViewParams);
		logoView.setScaleType(ScaleType.FIT_CENTER);

		// With a banner the rating row sits above a plain search bar; without one the search bar
		// comes first with its own background.
		if (list.storeBoardLogo != null && !list.storeBoardLogo.equals("")) {
			storeLogo.setVisibility(View.VISIBLE);
			logoView.setImageUrl(list.storeBoardLogo,
					ImageType.O);
			tLayout.addView(storeScore());// 星级
			tLayout.addView(SearchLayout(true));// 搜索
		} else {
			storeLogo.setVisibility(View.GONE);
			tLayout.addView(SearchLayout(false));// 搜索
			tLayout.addView(storeScore());// 星级
		}

		// logoView is attached in both cases; when storeLogo is GONE it takes no space.
		storeLogo.addView(logoView);// 店铺图片

		return tLayout;
	}

	private LinearLayout favoriteLayout() {
		// Vertical column 120 dp high placed bottom-right with 15 dp margins: the animated copy on
		// top, and below it the button holding the icon and the count.
		LinearLayout favoriteInfoLayout = new LinearLayout(context);
		FrameLayout.LayoutParams favoriteInfoParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, UtilTools.dip2Px(context, 120));
		favoriteInfoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		favoriteInfoParams.setMargins(0, 0, UtilTools.dip2Px(context, 15),
				UtilTools.dip2Px(context, 15));
		favoriteInfoLayout.setOrientation(LinearLayout.VERTICAL);
		favoriteInfoLayout.setLayoutParams(favoriteInfoParams);

		favoritedIcon = new ImageView(context);
		LinearLayout.LayoutParams favoritedIconeParams = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 29), UtilTools.dip2Px(context, 29));
		// Weight 1 lets the copy take the column's spare height above the button.
		favoritedIconeParams.weight = 1;
		favoritedIconeParams.gravity = Gravity.CENTER_VERTICAL;
		favoritedIconeParams.setMargins(UtilTools.dip2Px(context, 5), 0,
				UtilTools.dip2Px(context, 5), 0);
		favoritedIcon.setLayoutParams(favoritedIconeParams);
		favoritedIcon.setScaleType(ScaleType.FIT_CENTER);
		favoritedIcon.setImageResource(R.drawable.ulife_icon_liked);
		// INVISIBLE rather than GONE keeps it in the layout, so its size and screen position can
		// be measured before the animation.
		favoritedIcon.setVisibility(View.INVISIBLE);
		favoriteInfoLayout.addView(favoritedIcon);// 收藏成功图标

		LinearLayout.LayoutParams favoriteLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout favoriteLayout = new LinearLayout(context);
		favoriteLayout.setLayoutParams(favoriteLayoutParams);
		favoriteLayout.setBackgroundResource(R.drawable.ulife_prddetail_btn_bg);
		favoriteLayout.setOrientation(LinearLayout.HORIZONTAL);
		favoriteLayout.setGravity(Gravity.CENTER_VERTICAL);

		favoriteIcon = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 29), UtilTools.dip2Px(context, 29));
		layoutParams.setMargins(UtilTools.dip2Px(context, 5), 0, UtilTools.dip2Px(context, 5), 0);
		favoriteIcon.setScaleType(ScaleType.FIT_CENTER);
		// Must come after favoriteIcon is created, since it sets that view's image from
		// isFarivote.
		farivoteStatus();
		favoriteIcon.setLayoutParams(layoutParams);
		favoriteLayout.addView(favoriteIcon);

		favoriteTextView = new TextView(context);
		LinearLayout.LayoutParams favoriteViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		favoriteViewParams.setMargins(0, 0, UtilTools.dip2Px(context, 10), 0);
		favoriteTextView.setLayoutParams(favoriteViewParams);
		favoriteTextView.setTextColor(Color.WHITE);
		favoriteTextView.setGravity(Gravity.CENTER_VERTICAL);
		favoriteTextView.setTextSize(13f);
		favoriteLayout.addView(favoriteTextView);

		favoriteInfoLayout.addView(favoriteLayout);
		return favoriteInfoLayout;
	}

	private int scoreH;
	private RatingBar startRatingBar;
	/**
	 * Toggles the score popup: creates and shows it below downView when absent or hidden,
	 * dismisses it when showing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((storePopupWindow == null || !storePopupWindow.isShowing())) {
				createPopsWindow(downView, true);
			} else {
				storePopupWindow.dismiss();
			}
		}
	};

	private View storeScore() {
		// Builds the rating row, scoreH high, and sets startRatingBar and downView, which the
		// score reply and the popup use; each header rebuild replaces both fields.
		LinearLayout scoreLayout = new LinearLayout(context);
		LinearLayout.LayoutParams scoreLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, scoreH);
		scoreLayout.setGravity(Gravity.CENTER_VERTICAL);
		scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
		scoreLayout.setBackgroundColor(Color.parseColor("#fafafa"));
		scoreLayout.setLayoutParams(scoreLayoutParams);

		View customView = LayoutInflater.from(context).inflate(
				R.layout.ulife_score_layout, null);
		final LinearLayout layout1 = (LinearLayout) customView
				.findViewById(R.id.score_layout_ll);
		startRatingBar = (RatingBar) customView
				.findViewById(R.id.score_layout_rb);
		downView = (ImageView) customView.findViewById(R.id.score_layout_iv);
		// The popup is prepared and the click attached in a posted runnable; since
		// createPopsWindow reuses an existing window, later rebuilds only reattach the click.
		this.post(new Runnable() {

			@Override
			public void run() {
				createPopsWindow(downView, false);// 提前实例化弹窗
				layout1.setOnClickListener(clickListener);
			}
		});
		scoreLayout.addView(customView);

		return scoreLayout;
	}

	/**
	 * Created once and kept; receives the three rates from the score reply.
	 */
	private StorePopupWindow storePopupWindow;
	/**
	 * Anchor the popup drops down from.
	 */
	private ImageView downView;

	private void createPopsWindow(View v, boolean isShow) {
		// Created only once and reused; isShow false only prepares it without showing.
		if (storePopupWindow == null) {
			storePopupWindow = new StorePopupWindow(getContext());
			storePopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (isShow) {
			storePopupWindow.showAsDropDownEX(v);
		}
	}

	private LinearLayout topLayout(final ProductListViewModle.Productslist list) {
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setPadding(0, UtilTools.dip2Px(context, 10), 0, 0);
		int textSize = 14;

		RelativeLayout top1 = new RelativeLayout(context);
		LinearLayout.LayoutParams top1_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		top1_Params.setMargins(UtilTools.dip2Px(context, 5), 0, 0, 0);
		top1_Params.weight = 1;
		top1.setGravity(Gravity.CENTER);
		top1.setLayoutParams(top1_Params);

		LinearLayout top1Layout = new LinearLayout(context);
		RelativeLayout.LayoutParams top1LayoutParams = new RelativeLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 110));
		top1LayoutParams.setMargins(UtilTools.dip2Px(context, 3), UtilTools.dip2Px(context, 3), 0,
				0);
		top1Layout.setLayoutParams(top1LayoutParams);
		top1Layout.setOrientation(LinearLayout.VERTICAL);
		top1.addView(top1Layout);

		UleImageView top1ViewEx = new UleImageView(context);
		LinearLayout.LayoutParams top1Params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 81));
		top1ViewEx.setLayoutParams(top1Params);
		top1ViewEx.setScaleType(ScaleType.FIT_XY);
		top1ViewEx.setBackgroundResource(R.drawable.ulife_default_img);
		top1ViewEx.setImageUrl(list.listInfos.get(0).imgUrl,
				ImageType.O);
		top1Layout.addView(top1ViewEx);// 商品图片

		TextView top1TextView = new TextView(context);
		LinearLayout.LayoutParams top1Params_TextView = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 29));
		top1Params_TextView.setMargins(0, 0, 0, 0);
		top1TextView.setLayoutParams(top1Params_TextView);
		top1TextView.setTextColor(Color.BLACK);
		top1TextView.setBackgroundColor(Color.WHITE);
		top1TextView.setTextSize(textSize);
		top1TextView.setGravity(Gravity.CENTER);
		top1TextView.setSingleLine(true);
		top1TextView.setEllipsize(TruncateAt.END);
		top1TextView.setText(list.listInfos.get(0).listName);
		top1Layout.addView(top1TextView);// 商品名称

		ImageView top1ImageView = new ImageView(context);
		RelativeLayout.LayoutParams top1IVParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		top1ImageView.setLayoutParams(top1IVParams);
		top1ImageView.setScaleType(ScaleType.FIT_CENTER);
		top1ImageView.setImageResource(R.drawable.ulife_label_1);
		top1.addView(top1ImageView);
		topLayout.addView(top1);

		// ////////////////////second
		RelativeLayout top2 = new RelativeLayout(context);
		LinearLayout.LayoutParams top2_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		top2_Params.setMargins(UtilTools.dip2Px(context, 5), 0, 0, 0);
		top2_Params.weight = 1;
		top2.setGravity(Gravity.CENTER);
		top2.setLayoutParams(top2_Params);

		LinearLayout top2Layout = new LinearLayout(context);
		RelativeLayout.LayoutParams top2LayoutParams = new RelativeLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 110));
		top2LayoutParams.setMargins(UtilTools.dip2Px(context, 3), UtilTools.dip2Px(context, 3), 0,
				0);
		top2Layout.setLayoutParams(top2LayoutParams);
		top2Layout.setOrientation(LinearLayout.VERTICAL);
		top2.addView(top2Layout);

		UleImageView top2ViewEx = new UleImageView(context);
		LinearLayout.LayoutParams top2Params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 81));
		top2ViewEx.setLayoutParams(top2Params);
		top2ViewEx.setScaleType(ScaleType.FIT_XY);
		top2ViewEx.setBackgroundResource(R.drawable.ulife_default_img);
		top2ViewEx.setImageUrl(list.listInfos.get(1).imgUrl,
				ImageType.O);
		top2Layout.addView(top2ViewEx);// 商品图片

		TextView top2TextView = new TextView(context);
		LinearLayout.LayoutParams top2Params_TextView = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 29));
		top2Params_TextView.setMargins(0, 0, 0, 0);
		top2TextView.setLayoutParams(top2Params_TextView);
		top2TextView.setTextColor(Color.BLACK);
		top2TextView.setBackgroundColor(Color.WHITE);
		top2TextView.setTextSize(textSize);
		top2TextView.setGravity(Gravity.CENTER);
		top2TextView.setSingleLine(true);
		top2TextView.setEllipsize(TruncateAt.END);
		top2TextView.setText(list.listInfos.get(1).listName);
		top2Layout.addView(top2TextView);// 商品名称

		ImageView top2ImageView = new ImageView(context);
		RelativeLayout.LayoutParams top2IVParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		top2ImageView.setLayoutParams(top2IVParams);
		top2ImageView.setScaleType(ScaleType.FIT_CENTER);
		top2ImageView.setImageResource(R.drawable.ulife_label_2);
		top2.addView(top2ImageView);
		topLayout.addView(top2);

		// /////////////////////third
		RelativeLayout top3 = new RelativeLayout(context);
		LinearLayout.LayoutParams top3_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		top3_Params.setMargins(UtilTools.dip2Px(context, 5), 0, UtilTools.dip2Px(context, 7), 0);
		top3_Params.weight = 1;
		top3.setGravity(Gravity.CENTER);
		top3.setLayoutParams(top3_Params);

		LinearLayout top3Layout = new LinearLayout(context);
		RelativeLayout.LayoutParams top3LayoutParams = new RelativeLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 110));
		top3LayoutParams.setMargins(UtilTools.dip2Px(context, 3), UtilTools.dip2Px(context, 3), 0,
				0);
		top3Layout.setLayoutParams(top3LayoutParams);
		top3Layout.setOrientation(LinearLayout.VERTICAL);
		top3.addView(top3Layout);

		UleImageView top3ViewEx = new UleImageView(context);
		LinearLayout.LayoutParams top3Params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 81));
		top3ViewEx.setLayoutParams(top3Params);
		top3ViewEx.setScaleType(ScaleType.FIT_XY);
		top3ViewEx.setBackgroundResource(R.drawable.ulife_default_img);
		top3ViewEx.setImageUrl(list.listInfos.get(2).imgUrl,
				ImageType.O);
		top3Layout.addView(top3ViewEx);// 商品图片

		TextView top3TextView = new TextView(context);
		LinearLayout.LayoutParams top3Params_TextView = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 110), UtilTools.dip2Px(context, 29));
		top3Params_TextView.setMargins(0, 0, 0, 0);
		top3TextView.setLayoutParams(top3Params_TextView);
		top3TextView.setTextColor(Color.BLACK);
		top3TextView.setBackgroundColor(Color.WHITE);
		top3TextView.setTextSize(textSize);
		top3TextView.setGravity(Gravity.CENTER);
		top3TextView.setSingleLine(true);
		top3TextView.setEllipsize(TruncateAt.END);
		top3TextView.setText(list.listInfos.get(2).listName);
		top3Layout.addView(top3TextView);// 商品名称

		ImageView top3ImageView = new ImageView(context);
		RelativeLayout.LayoutParams top3IVParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		top3ImageView.setLayoutParams(top3IVParams);
		top3ImageView.setScaleType(ScaleType.FIT_CENTER);
		top3ImageView.setImageResource(R.drawable.ulife_label_3);
		top3.addView(top3ImageView);
		topLayout.addView(top3);

		top1Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPrd(String.valueOf(list.listInfos.get(0).listId));
			}
		});
		top2Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPrd(String.valueOf(list.listInfos.get(1).listId));
			}
		});
		top3Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPrd(String.valueOf(list.listInfos.get(2).listId));
			}
		});

		return topLayout;
	}

	private void gotoPrd(String listId) {
		// Null or empty ids are ignored. The parent must be a WGTContainer; it switches to the
		// product detail pane and hands it clmId and the id.
		if (listId != null && !listId.equals("")) {
			WGTContainer container = (WGTContainer) getParent();
			if (container != null) {
				PrdDetail detail = (PrdDetail) container
						.switchView(PrdDetail.class);
				if (detail != null) {
					detail.getdata(clmId, String.valueOf(listId));
				}
			}
		}
	}

	private void searchGo(){
		// Blank or whitespace-only input only shows a toast. Otherwise the keyboard is hidden
		// first, and the keyword is logged and passed as typed, untrimmed, to the list pane with
		// storeId and clmId.
		if (searchInputText.getText() != null
				&& searchInputText.getText().toString().trim().length() > 0) {
			cancelKeyboard();
			WGTContainer container = (WGTContainer) getParent();
			if (container != null) {
				PrdList prdList = (PrdList) container
						.switchView(PrdList.class);
				if (prdList != null) {
					String keyword = searchInputText.getText().toString();
					UleMobileLog.onClick(getContext(), keyword, "店铺搜索", "",
							PostLifeApplication.domainUser.userID);
					prdList.getKeyWordData(keyword, storeId,clmId);
				}
			}
		} else {
			uleappcontext.openToast(getContext(), "请输入要查询的关键字");
		}
	}
	
	public void cancelKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// getContext must be an Activity here; the keyboard is hidden only when some view holds
		// focus, but this widget's focus is cleared either way.
		View vFocus = ((Activity) getContext()).getCurrentFocus();
		if (imm != null && vFocus != null) {
			imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
		}
		this.clearFocus();
	}

	private View createCustomHeadView() {
		// Right side of the title bar: a single 29 dp filter icon with 12 dp end padding.
		LinearLayout right_Layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		right_Layout.setOrientation(LinearLayout.HORIZONTAL);
		right_Layout.setLayoutParams(params);
		right_Layout.setPadding(0, 0, UtilTools.dip2Px(context, 12), 0);
		right_Layout.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(
				UtilTools.dip2Px(context, 29), UtilTools.dip2Px(context, 29));
		filter_ImageView = new ImageView(context);
		filter_ImageView.setScaleType(ScaleType.FIT_CENTER);
		filter_ImageView.setImageResource(R.drawable.ulife_prd_filter);
		filter_ImageView.setLayoutParams(image_params);
		filter_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (container != null && container != null) {
					// getContext must be a ProductActivity. The filter panel is given the current
					// promotion and brand lists, the selected promotion and brand, storeId and
					// mService, then slid in.
					ProductActivity detail = (ProductActivity) getContext();
					if (detail != null) {
						FilterList filterList = new FilterList(detail);
						if (filterList != null) {
							filterList
									.setData(promotionInfos, mPromotionInfo, brandInfos,
											mBrandInfo, true,storeId,mService);
						}
						detail.slide(filterList, false);
					}
				}
			}
		});
		right_Layout.addView(filter_ImageView);

		return right_Layout;
	}

	private void init() {
		// Sets every filter, paging and status field to its default; initView calls it before any
		// view is built.
		uleappcontext = PostLifeApplication.getApp(context);
		// Width after 22 dp of side space, in dip, then one column per full 160 dip with at least
		// 2. A 1080 px screen at density 3 gives 1080 - 66 = 1014 px, about 338 dip, and 338 / 160
		// = 2 columns; 1440 px at density 2 gives 1396 px, 698 dip and 4 columns.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenWidthDip = UtilTools.px2dip(getContext(),
				(screenWidth - UtilTools.dip2Px(context, 22)));
		columns = (screenWidthDip / 160) >= 2 ? (screenWidthDip / 160) : 2;
		mPage = new Page();
		storeId = "";
		promotionId = "";
		brandId = "";
		// Default sort is entry 9 of UtilTools.sort_; filter changes leave it unchanged.
		sort = UtilTools.sort_[9];
		clientName = "";
		proCityName = "";
		priceStart = "";
		priceEnd = "";
		mService = "";

		isFarivote = false;
		favoriteCount = 0;

		isFirst = true;
		isFilter = false;
		isScroll = false;
		promotionInfos = new ArrayList<>();
		brandInfos = new ArrayList<>();
		mPromotionInfo = null;
		mBrandInfo = null;

		// Rating row height used by storeScore.
		scoreH = UtilTools.dip2Px(context, 38);
	}

	@Override
	protected void initView(Context context) {
		// init runs first so uleappcontext, columns and scoreH are set before any request or
		// header needs them; favoriteLayout is added last so it is drawn over the list.
		init();
		
		inflate(getContext(), R.layout.ulife_store_layout, this);
		searchLayout = (LinearLayout) findViewById(R.id.store_layout_ll);
		// The spacer keeps the top strip clear of the title area.
		searchLayout.addView(BlankLayout(titleHight));

		listView = (ListView) findViewById(R.id.store_layout_lv);
		addView(favoriteLayout());
	}

	@Override
	public void onBringToFront() {

	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public void onAddToStack() {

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
		return createCustomHeadView();
	}

	@Override
	public int getLifeCycle() {
		return 3;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return null;
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * Last selected promotion and brand, or null for none; handed back to the filter panel for its
	 * current selection.
	 */
	private BrandInfo mBrandInfo;
	private ListPromotionInfo mPromotionInfo;

	private void setFilterInfo(ListPromotionInfo promotionInfo,
			BrandInfo brandInfo, String city, String minPrice, String maxPrice,
			String service) {
		// Marks isFilter so the next non-empty page refetches status and score. The selected
		// objects are kept for the filter panel and their ids go into the request; sort and
		// clientName are left as they are.
		isFilter = true;
		mPromotionInfo = promotionInfo;
		mBrandInfo = brandInfo;
		promotionId = promotionInfo == null ? "" : promotionInfo.promotionId;
		brandId = brandInfo == null ? "" : brandInfo.brandId;
		proCityName = city == null ? "" : city;
		priceStart = minPrice == null ? "" : minPrice;
		priceEnd = maxPrice == null ? "" : maxPrice;
		mService = service == null ? "" : service;
	}

	private void setFilterEventInfo(ListPromotionInfo promotionInfo,
			BrandInfo brandInfo, String city, String minPrice, String maxPrice,
			String service) {
		// Order matters: filters are set, reset clears the page, header and adapter, then getData
		// fetches the first page with the new filters.
		setFilterInfo(promotionInfo, brandInfo, city, minPrice, maxPrice,
				service);
		reset();
		getData();
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt sender, WGTContainer root) {
		// Only event code 4361 is handled, by casting to UleEventStoreFilterInfo; every event is
		// then passed on to the base class.
		switch (event.Event) {
		case 4361:
			UleEventStoreFilterInfo filterInfo = (UleEventStoreFilterInfo) event;
			if (filterInfo != null) {
				setFilterEventInfo(filterInfo.mPromotionInfo, filterInfo.mBrandInfo, filterInfo.mCity,
						filterInfo.mMinPrice, filterInfo.mMaxPrice, filterInfo.service);
			}
			break;
		default:
			break;
		}
		return super.onUleEvent(event, sender, root);
	}

	@Override
	protected void startFromAction(Map<String, Object> object) {
		// Runs only when the map holds a String under "storeId"; clmId is cleared, and the request
		// uses whatever page and filters are current.
		String store_id = (String) object.get("storeId");
		if(store_id!=null){
			storeId = store_id;
			clmId = "";
			getData();
		}
	}

	private void NextPage(Page page) {
		mPage = page;
		// Loads only while PageIndex is below PageCount; the toast shows the index after
		// increase() and the count, joined by a slash. At the last page isScroll is cleared
		// without a request, so each later near-end scroll checks again.
		if (mPage.PageIndex < mPage.PageCount()) {
			mPage.increase();
			Toast.makeText(
					getContext(),
					String.valueOf(mPage.PageIndex) + "/"
							+ mPage.PageCount(), Toast.LENGTH_SHORT)
					.show();
			getData();
		} else {
			isScroll = false;
		}
	}

	@Override
	public String getPageName() {
		return "STORE";
	}
}
