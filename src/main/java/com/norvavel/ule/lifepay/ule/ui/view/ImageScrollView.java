/*
 * Shows a scrollable grid of clickable images placed by grid-cell coordinates, loading them screen
 * by screen so that only pages near the visible one hold bitmaps. Data comes from a cached
 * response in the application's shared preferences, kept for one hour, or else from
 * AsyncIndexFeaturedGetService, whose raw response is then cached. Both paths set data, build the
 * pages with showWaterFall and hide the loading view. Each image is placed at absolute pixels in
 * content and recorded as an ImageState in pagerMap under the page its bottom edge falls on.
 * Scrolling calls forward or backward, which restore the page ahead and recycle the page left
 * behind, and release removes all images before a reload.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.component.LoadingView;
import com.norvavel.ule.lifepay.ule.ui.wgt.Index;
import com.norvavel.ule.lifepay.ule.ui.wgt.StoreWgt;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageScrollView extends ScrollView {

	private static final String TAG = "ImageScrollView";
	/**
	 * Number of grid cells across the screen width, so unit is screenWidth / COLUMN: for example
	 * 1080 / 8 = 135 px per cell.
	 */
	private static final int COLUMN = 8;
	/**
	 * Page the scroll position was last found in; forward and backward compare the new page
	 * against it, and initContainer resets it to 0.
	 */
	private int currentPage = 0;
	private AbsoluteLayout content;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Maps a page index (pixel bottom / screenHeight) to the images whose bottom lies on that
	 * page; backward also uses its size as the page count.
	 */
	private Map<Integer, List<ImageState>> pagerMap = new HashMap<Integer, List<ImageState>>();
	private LoadingView loading;
	// 分割格子所用单位长度
	private int unit = 0;
	private Index.OnChildViewAction childViewAction;
	private PostLifeApplication uleappcontext;
	/**
	 * Shared-preferences key for the cached response, also sent with the request; the save time is
	 * stored under key + "_time".
	 */
	private String key;
	/**
	 * Last response accepted from the cache or the network; checkSize reads its final item to get
	 * the total height.
	 */
	private IndexFeatureInfo data;
	private LinearLayout main;
	private View dummyHead;

	public ImageScrollView(Context context) {
		super(context);
		initView(context);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Builds ScrollView > vertical LinearLayout > (50 dp empty head, AbsoluteLayout content), puts
	 * the full-size loading view in content, and derives screen size and unit from the display
	 * metrics that showBitmap and the page math depend on.
	 */
	private void initView(Context context) {
		setFillViewport(true);
		uleappcontext = PostLifeApplication.getApp(context);
		key = PostLifeApplication.config.PPJ_KEY;
		main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(main, mainLayoutParams);

		dummyHead = new View(context);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, UtilTools.dip2Px(context, 50));
		main.addView(dummyHead, headLayoutParams);

		content = new AbsoluteLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayoutParams.weight = 1;
		main.addView(content, contentLayoutParams);

		// 初始化loading动画
		loading = new LoadingView(context);
		AbsoluteLayout.LayoutParams lparams = new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
		content.addView(loading, lparams);
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		unit = screenWidth / COLUMN;
	}

	private void showLoading() {
		if (loading != null) {
			loading.setVisibility(VISIBLE);
		}
	}

	private void dismissLoading() {
		if (loading != null) {
			loading.setVisibility(GONE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		UleLog.debug(TAG, "onScrollChanged");
		super.onScrollChanged(l, t, oldl, oldt);
		// 滑动方向
		// up
		if (oldt - t < 0) {
			// A growing scroll position means forward; an unchanged position also goes to
			// backward, which then does nothing unless the page dropped.
			forward();
		}
		// down
		else {
			backward();
		}
	}

	// 向前
	private void forward() {
		int y = getScrollY();
		// Example with screenHeight 1920: scrollY 2000 gives p = 1; coming from page 0 this
		// restores page 2, and since page -1 does not exist nothing is recycled.
		int p = y / screenHeight;
		if (p > currentPage) {
			// 显示下一屏
			showPage(p + 1);
			// 将之前的屏幕隐藏
			if (currentPage - 1 >= 0) {
				unshowPage(currentPage - 1);

			}
			currentPage = p;
			UleLog.error(TAG, "forward currentPage: " + currentPage);
		}
	}

	// 向后
	private void backward() {
		int y = getScrollY();
		// Mirror of forward: moving from page 2 to page 1 restores page 0 and recycles page 3, but
		// only when page 2 is below the last index given by pagerMap.size().
		int p = y / screenHeight;
		if (p < currentPage) {

			// 显示上一屏
			showPage(p - 1);
			// 将之后的屏幕隐藏
			if (currentPage < pagerMap.size() - 1) {
				unshowPage(currentPage + 1);

			}
			currentPage = p;
			UleLog.error(TAG, "backward currentPage: " + currentPage);
		}
	}

	/**
	 * Reloads every image of page p; a page with no list, such as -1 or one past the end, is
	 * ignored.
	 */
	private void showPage(int p) {
		List<ImageState> imageStates = pagerMap.get(p);
		if (imageStates != null) {
			for (int i = 0; i < imageStates.size(); i++) {
				ImageState image = imageStates.get(i);
				image.resore();
			}
		}
	}

	/**
	 * Clears the bitmaps of page p but leaves the views in content, so the layout and click
	 * targets stay in place.
	 */
	private void unshowPage(int p) {

		List<ImageState> imageStates = pagerMap.get(p);
		if (imageStates != null) {
			for (int i = 0; i < imageStates.size(); i++) {

				ImageState image = imageStates.get(i);
				image.recycle();

			}
		}
	}

	/**
	 * Creates one positioned, clickable image for item, registers it in pagerMap and adds it to
	 * content; returns null without adding anything when attribute5 has fewer than four '#' parts.
	 */
	private ImageState showBitmap(final IndexItemInfo item) {
		ImageState imageState = null;
		// "1#2#3#4"的位置信息，代表在瀑布流格子中从(1,2)到(3,4)的区域
		String[] coordinates = item.attribute5.split("#");
		int[] ltrb = coordinateToPixs(coordinates);
		if (ltrb == null) {
			return null;
		}
		// Example with unit 135: "1#2#3#4" gives ltrb 135,270,405,540, so the view is 270 x 270 at
		// (135, 270).
		int w = ltrb[2] - ltrb[0];
		int h = ltrb[3] - ltrb[1];
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				w, h, ltrb[0], ltrb[1]);
		UleImageView imageView = new UleImageView(getContext());
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(2, 2, 2, 2);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(R.drawable.ulife_default_back);
		// 设置图片跳转地址
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ProductActivity hosting StoreWgt with attribute3 as storeId; the click is
				// logged and ITEM_TRACK set first, and nothing opens unless a childViewAction is
				// registered.
				Action a = new Action();
				a.actyName = ProductActivity.class.getName();
				a.wgtClass = StoreWgt.class.getName();
				a.parameters.put("storeId", item.attribute3);
				a.parameters.put("clmId", "BrandStreet");
				UleMobileLog.onClick(getContext(), item.attribute3,
						"品牌街", item.attribute4,
						PostLifeApplication.domainUser.userID);
				PostLifeApplication.ITEM_TRACK = "BRAND_STREET#"
						+ item.attribute3;
				if (childViewAction != null) {
					childViewAction.onAction(a);
				}
			}
		});
		imageState = new ImageState();
		// 确定坐标
		imageState.bottom = ltrb[3];
		imageState.top = ltrb[1];
		imageState.image = imageView;
		imageState.src = item.imgUrl;
		// The page is chosen by the bottom edge. For example, bottom 2500 with screenHeight 1920
		// gives page 1. If that page has no list in pagerMap yet, one is created so the image is
		// still tracked for recycle, restore and release.
		int p = imageState.bottom / screenHeight;
		List<ImageState> page = pagerMap.get(p);
		if (page == null) {
			page = new ArrayList<ImageScrollView.ImageState>();
			pagerMap.put(p, page);
		}
		page.add(imageState);
		// Only pages 0 and 1 load at once; later pages load when forward reaches them.
		if (p < 2) {
			imageState.resore();
		}
		content.addView(imageView);
		invalidate();
		return imageState;
	}

	/**
	 * 将"1#2#3#4"的格子坐标（从(1,2)到(3,4)的区域）换算为像素坐标
	 * 
	 * @param coordinates 格子坐标，至少4项
	 * @return 返回该坐标最终在屏幕中实际的坐标，比如[200,503,800,1200]
	 */
	private int[] coordinateToPixs(String[] coordinates) {
		if (coordinates != null && coordinates.length >= 4) {
			int ltrb[] = new int[4];
			for (int i = 0; i < 4; i++) {
				// Values may be fractional; each is scaled by unit and truncated, for example 2.5
				// * 135 = 337.5 becomes 337.
				ltrb[i] = (int) (Double.valueOf(coordinates[i]) * unit);
			}
			return ltrb;
		} else {
			return null;
		}
	}

	/**
	 * 计算内容总高度
	 * 
	 * @return 最后一张图片底边的像素坐标，无数据时为0
	 */
	private int checkSize() {
		int h = 0;
		if (this.data != null && !data.indexInfo.isEmpty()) {
			// Total height comes only from the last item, so the list is expected to end with the
			// lowest image. An empty list gives height 0.
			IndexItemInfo lastImgItem = data.indexInfo.get(data.indexInfo
					.size() - 1);

			String[] coordinates = lastImgItem.attribute5.split("#");
			int[] ltrb = coordinateToPixs(coordinates);
			if (ltrb != null) {
				h = ltrb[3];
			}
		}
		return h;
	}

	/**
	 * Pre-creates one empty list per page, rounding up: a height of 4000 with screenHeight 1920
	 * gives 2 full pages plus a remainder, so 3 lists. Keys 0 to psize-1 are replaced by fresh
	 * lists.
	 */
	private void initContainer() {
		int hsize = checkSize();
		int psize = hsize / screenHeight;
		if (hsize % screenHeight != 0) {
			psize++;
		}
		for (int i = 0; i < psize; i++) {
			List<ImageState> p = new ArrayList<ImageScrollView.ImageState>();
			pagerMap.put(i, p);
		}
		currentPage = 0;
	}

	/**
	 * 按屏分页后逐个展示图片
	 * 
	 * @param items 图片信息
	 */
	private void showWaterFall(List<IndexItemInfo> items) {
		// Sizing first gives every page up to the last item's bottom a list, including pages that
		// have no image of their own.
		initContainer();
		for (int j = 0; j < items.size(); j++) {
			IndexItemInfo item = items.get(j);
			showBitmap(item);
		}
	}

	/**
	 * Returns true once cached JSON parses, which stops getData from calling the network, but it
	 * shows the data only if returnCode is "0000" and indexInfo is present. A missing or
	 * unparsable timestamp returns false, and so does one older than 3600000 ms (one hour), which
	 * also deletes the cached body.
	 */
	private boolean getCacheData(String key) {
		boolean cache = false;
		try {
			long time = Long.valueOf(uleappcontext.getSharedPreferences(key
					+ "_time"));
			long timenow = System.currentTimeMillis();
			if (timenow - time > 3600000) {
				uleappcontext.removeSharedPreferences(key);
				return cache;
			}
		} catch (Exception e) {
			return cache;
		}
		String data = uleappcontext.getSharedPreferences(key);
		if (data != null) {
			try {

				JSONObject jsn = new JSONObject(data);
				IndexFeatureInfo info = new IndexFeatureInfo(jsn);
				if (info != null && info.returnCode.equals("0000")
						&& info.indexInfo != null) {
					this.data = info;
					showWaterFall(info.indexInfo);
					dismissLoading();
				}
				cache = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cache;
	}

	/**
	 * Stores the raw response body with the current time, which getCacheData compares against its
	 * one-hour limit.
	 */
	private void saveCache(String key, String ret) {
		uleappcontext.setSharedPreferences(key, ret);
		uleappcontext.setSharedPreferences(key + "_time",
				String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Holds one image view with its pixel top and bottom and its URL, so a page can drop and
	 * reload the bitmap without removing the view.
	 */
	class ImageState {
		int bottom;
		int top;
		String src;
		UleImageView image;
		boolean isRecycled = false;

		// 回收imageview
		void recycle() {
			// Cancels any pending load first so a late download cannot refill the view after it is
			// cleared; the drawable's callback is detached before it is cleared.
			if (image != null) {
				image.cancelLoadImage();
				Drawable d = image.getDrawable();
				if (d != null) {
					d.setCallback(null);
				}

				image.setImageDrawable(null);
				isRecycled = true;
			}
		}

		// 恢复imageview
		void resore() {
			// Reloads src through the shared ImageLoader with the application's display options; a
			// null src leaves the view unchanged.
			if (src != null) {
				ImageLoader.getInstance().displayImage(src, image,
						uleappcontext.option);
			}
		}
	}

	public void setOnChildViewAction(Index.OnChildViewAction l) {
		this.childViewAction = l;
	}

	/**
	 * Waits 300 ms, then clears old images, scrolls to the top and fetches with flag "", so this
	 * path never sends a location.
	 */
	public void loadData() {
		this.postDelayed(new Runnable() {

			@Override
			public void run() {
				release();
				scrollTo(0, 0);
				getData("");
			}
		}, 300);
	}

	/**
	 * 释放图片资源
	 */
	public void release() {
		// Removes each tracked image view from content and empties pagerMap; the loading view
		// stays in content and is shown again until new data arrives.
		Collection<List<ImageState>> states = pagerMap.values();
		Iterator<List<ImageState>> it = states.iterator();
		while (it.hasNext()) {
			List<ImageState> page = it.next();
			for (int i = 0; i < page.size(); i++) {
				ImageState s = page.get(i);
				content.removeView(s.image);
			}
		}
		pagerMap.clear();
		showLoading();
	}

	/**
	 * Uses the cache when getCacheData returns true and otherwise requests from the server. A
	 * location is sent only when flag is "1" and one is known; flag must not be null because
	 * equals is called on it.
	 */
	public void getData(String flag) {
		if (!getCacheData(key)) {
			Location l = uleappcontext.getLocation();
			String lat = "";
			String lon = "";
			if (l != null && flag.equals("1")) {
				lat = String.valueOf(l.getLatitude());
				lon = String.valueOf(l.getLongitude());
			}
			AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo,
					("main" + PostLifeApplication.MSGID),
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(), key,
					flag, lat, lon);
			service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {

				@Override
				public void Success(httptaskresult result, IndexFeatureInfo item) {
					uleappcontext.endLoading();
					// Only a "0000" response with indexInfo is shown and cached; anything else
					// keeps the current screen and shows a toast.
					if (item != null && item.returnCode.equals("0000")
							&& item.indexInfo != null) {
						data = item;
						String ret = (String) result.Response;
						saveCache(key, ret);
						showWaterFall(item.indexInfo);
						dismissLoading();

					} else {
						Toast.makeText(getContext(), "获取信息失败", Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void Start(httptaskresult result) {

				}

				@Override
				public void Failure(httptaskresult result) {
					uleappcontext.endLoading();
					Toast.makeText(getContext(), "获取信息失败", Toast.LENGTH_SHORT)
							.show();
				}
			});
			// An exception while starting the request is only printed: no toast appears and the
			// loading view stays visible.
			try {
				service.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
