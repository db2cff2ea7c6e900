package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.ProductListViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p>Discription:[商品搜索]</p>
 */
public class AsyncShoppingSearchItemsService extends BaseAsyncService {
	/**
	 * Search service for goods: builds a form-encoded POST body from the public filter fields and
	 * hands the parsed ProductListViewModle to the listener.
	 */
	private static final String TAG = "AsyncShoppingSearchItemsService";
	protected SearchItemsServiceLinstener serviceLinstener;

	/**
	 * start and end are written into the body as the numbers given; no check is made that start is
	 * not greater than end.
	 */
	public int start;

	public int end;

	public String keywords;

	/**
	 * Filter fields default to "", so a constructor that does not set them still sends the key
	 * with an empty value instead of the text "null".
	 */
	public String storeId = "";

	public String promotionId = "";

	public String brandId = "";

	/**
	 * Held as text because the body is built by string concatenation; the constructors turn the
	 * int sort into text with String.valueOf.
	 */
	public String sort = "0";
	
	public String showType = "";
	
	public String clientName = "";
	
	public String proCityName = "";
	
	public String priceStart = "";
	
	public String priceEnd = "";
	
	public String service = "";
	/**
	 * 标签列表
	 */
	public String listingTags = "";
	
	public String provinceIds = "";
	
	/**
	 * 
	 * @param Server
	 *            访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 *            全局唯一id
	 * @param market_id
	 *            市场ID
	 * @param base_info
	 *            base64
	 * @keywords 搜索关键字
	 */
	public AsyncShoppingSearchItemsService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String keywords, String store_id, String promotion_id, String brand_id,
			int sort, int start, int end) {

		// Every constructor repeats the same assignments, so a field added to one must be added to
		// each longer overload by hand.
		super(ConstData.API_URL_searchItems, Server, app, user, device, clm_id, market_id, base_info);
		this.keywords = keywords;
		// A null store_id here replaces the "" default, and the body will then carry the text
		// "null" for storeId.
		this.storeId = store_id;
		this.start = start;
		this.end = end;
		this.promotionId = promotion_id;
		this.brandId = brand_id;
		// Example: sort 2 becomes "2" and goes out as "&sort=2".
		this.sort = String.valueOf(sort);
	}

	/**
	 * 
	 * @param Server
	 *            访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 *            全局唯一id
	 * @param market_id
	 *            市场ID
	 * @param base_info
	 *            base64
	 * @keywords 搜索关键字
	 * @storeId 商家
	 * @promotion 促销活动
	 * @brandId 品牌商品
	 * @sort 排序
	 * @showType 商品展示类别
	 */
	public AsyncShoppingSearchItemsService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String keywords, String store_id, String promotion_id, String brand_id,
			int sort, int start, int end, String showType) {

		super(ConstData.API_URL_searchItems, Server, app, user, device, clm_id, market_id, base_info);
		this.keywords = keywords;
		this.storeId = store_id;
		this.start = start;
		this.end = end;
		this.promotionId = promotion_id;
		this.brandId = brand_id;
		this.sort = String.valueOf(sort);
		this.showType = showType;
	}
	
	/**
	 * 
	 * @param Server
	 *            访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 *            全局唯一id
	 * @param market_id
	 *            市场ID
	 * @param base_info
	 *            base64
	 * @keywords 搜索关键字
	 * @storeId 商家
	 * @promotion 促销活动
	 * @brandId 品牌商品
	 * @sort 排序
	 * @showType 商品展示类别
	 * @clientName 店铺名称
	 * @proCityName 省市
	 * @priceStart 最小价格
	 * @priceEnd 最大价格
	 */
	public AsyncShoppingSearchItemsService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String keywords, String store_id, String promotion_id, String brand_id,
			int sort, int start, int end, String showType, String clientName, String proCityName,
			String priceStart, String priceEnd, String service) {

		super(ConstData.API_URL_searchItems, Server, app, user, device, clm_id, market_id, base_info);
		this.keywords = keywords;
		this.storeId = store_id;
		this.start = start;
		this.end = end;
		this.promotionId = promotion_id;
		this.brandId = brand_id;
		this.sort = String.valueOf(sort);
		this.showType = showType;
		this.clientName = clientName;
		this.proCityName = proCityName;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.service = service;
	}

	/**
	 * 
	 * @param Server
	 *            访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 *            全局唯一id
	 * @param market_id
	 *            市场ID
	 * @param base_info
	 *            base64
	 * @keywords 搜索关键字
	 * @storeId 商家
	 * @promotion 促销活动
	 * @brandId 品牌商品
	 * @sort 排序
	 * @showType 商品展示类别
	 * @clientName 店铺名称
	 * @proCityName 省市
	 * @priceStart 最小价格
	 * @priceEnd 最大价格
	 * @listingTags 标签
	 */
	public AsyncShoppingSearchItemsService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String keywords, String store_id, String promotion_id, String brand_id,
			int sort, int start, int end, String showType, String clientName, String proCityName,
			String priceStart, String priceEnd, String service, String listingTags) {

		super(ConstData.API_URL_searchItems, Server, app, user, device, clm_id, market_id, base_info);
		this.keywords = keywords;
		this.storeId = store_id;
		this.start = start;
		this.end = end;
		this.promotionId = promotion_id;
		this.brandId = brand_id;
		this.sort = String.valueOf(sort);
		this.showType = showType;
		this.clientName = clientName;
		this.proCityName = proCityName;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.service = service;
		this.listingTags = listingTags;
	}
	
	/**
	 * 
	 * @param Server
	 *            访问地址url
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 *            全局唯一id
	 * @param market_id
	 *            市场ID
	 * @param base_info
	 *            base64
	 * @keywords 搜索关键字
	 * @storeId 商家
	 * @promotion 促销活动
	 * @brandId 品牌商品
	 * @sort 排序
	 * @showType 商品展示类别
	 * @clientName 店铺名称
	 * @proCityName 省市
	 * @priceStart 最小价格
	 * @priceEnd 最大价格
	 * @listingTags 标签
	 * @provinceIds 省份
	 */
	public AsyncShoppingSearchItemsService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String keywords, String store_id, String promotion_id, String brand_id,
			int sort, int start, int end, String showType, String clientName, String proCityName,
			String priceStart, String priceEnd, String service, String listingTags, String provinceIds) {

		super(ConstData.API_URL_searchItems, Server, app, user, device, clm_id, market_id, base_info);
		this.keywords = keywords;
		this.storeId = store_id;
		this.start = start;
		this.end = end;
		this.promotionId = promotion_id;
		this.brandId = brand_id;
		this.sort = String.valueOf(sort);
		this.showType = showType;
		this.clientName = clientName;
		this.proCityName = proCityName;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.service = service;
		this.listingTags = listingTags;
		this.provinceIds = provinceIds;
	}

	@Override
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");

		// Retries only while the base class allows it and the counter is positive; each failure
		// uses up one try, and once _count reaches 0 the listener gets Failure.
		if (_retryAble && _count > 0) {

			_count--;

			// A new Timer is made per retry, so the retry message is sent from the timer thread
			// after _delay and not from the calling thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 延时后发送重试消息
						Message msg = h.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}

					timer.cancel();
				}
			}, _delay);
		}

		else

		{
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {

		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Complete(httptaskresult result) {

		ProductListViewModle item;
		try {
			// The response must be a JSON object string; a cast failure, bad JSON or a model
			// constructor error all go to Error, so a parse failure can also trigger a retry.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ProductListViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text is copied into the result so that Failure shows why parsing
			// broke.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {

		StringBuilder postParams = new StringBuilder();
		// The keyword is URL encoded; the other values are appended as they are.
		postParams.append("keyWords=").append(encodeValue(keywords)).append("&storeId=").append(storeId).append("&promotionId=")
				.append(promotionId).append("&brandId=").append(brandId).append("&sort=").append(sort)
				.append("&start=").append(start).append("&end=").append(end).append("&showType=").append(showType)
				.append("&clientName=").append(clientName).append("&proCityName=").append(proCityName)
				.append("&priceStart=").append(priceStart).append("&priceEnd=").append(priceEnd)
				.append("&service=").append(service)
				.append("&clmID=")
				.append(clmID).append("&marketID=").append(marketID)
				.append("&provinceIds=").append(provinceIds)
				.append("&listingTags=").append(listingTags)
				.append("&baseInfo=").append(baseInfo);
		return postParams.toString();
	}

	private static String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected String initQueryParams() {
		// Everything goes in the POST body; the query string stays empty.
		return "";
	}

	/**
	 * Callbacks for the search; Success is called only after the response has been parsed.
	 */
	public interface SearchItemsServiceLinstener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, ProductListViewModle data);

		void Failure(httptaskresult result);
	}

	public void setSearchItemsServiceLinstener(SearchItemsServiceLinstener l) {

		this.serviceLinstener = l;
	}
}
