/*
 * Runs a product listing search against the endpoint in API_URL_SEARCHITEMSBYCATERGORY and passes
 * the parsed ProductListViewModle to a SearchItemsByCatergoryServiceLinstener. The three
 * constructors fill different subsets of the public filter fields: store with paging and sort,
 * store with promotion, brand, price and service filters, or every field. Any field a constructor
 * skips keeps its empty default. Because the fields are public, callers can also change them after
 * construction, before initPostParams reads them to build the form body. Responses that fail to
 * parse go to Error, which resends while the retry budget lasts and otherwise reports Failure.
 */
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingSearchItemsByCatergoryService extends BaseAsyncService {
	/**
	 * Null until setItemByStoreServiceLinstener is called; each callback checks it first.
	 */
	protected SearchItemsByCatergoryServiceLinstener serviceLinstener;

	private static final String TAG = "AsyncShoppingSearchItemsByCatergoryService";
	/**
	 * Every filter starts as an empty string, so an unset filter is still posted as its key
	 * followed by an equals sign with no value.
	 */
	public String listingName = "";
	public String listingIds = "";
	public String categoryId = "";
	public String listingType = "";
	public String listingState = "";
	public String brandId = "";
	public String promotionId = "";
	public String merchantId = "";
	public String storeId = "";
	public String keyword = "";
	public String haveStorage = "";
	public String start = "";
	public String end = "";
	public String priceStart = "";
	public String priceEnd = "";
	public String services = "";
	public String filterType = "";

	/**
	 * default = ""
	 */
	public String searchFlag = "";
	/**
	 * default = ""
	 */
	public String searchOption = "";
	/**
	 * default = ""
	 */
	public String isPostmallSearch = "";
	/**
	 * default = ""
	 */
	public String appendFields = "";

	public String sort = "";

	public String storeCategory = "";

	/**
	 * Sets only storeId, start, end and sort. Every other filter is posted empty.
	 */
	public AsyncShoppingSearchItemsByCatergoryService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String storeId, String start,
			String end, String sort) {
		super(ConstData.API_URL_SEARCHITEMSBYCATERGORY, Server, app, user,
				device, clm_id, market_id, base_info);
		this.storeId = storeId;
		this.start = start;
		this.end = end;
		this.sort = sort;

	}

	/**
	 * Sets the store, promotion, brand, sort, paging, price, services and storeCategory filters.
	 * Listing, category, keyword, merchant and the search-flag fields stay empty.
	 */
	public AsyncShoppingSearchItemsByCatergoryService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String storeId,
			String promotionId,
			String brandId, String sort,
			String start, String end, String priceStart, String priceEnd,
			String services, String storeCategory) {
		super(ConstData.API_URL_SEARCHITEMSBYCATERGORY, Server, app, user,
				device, clm_id, market_id, base_info);

		this.storeId = storeId;
		this.promotionId = promotionId;
		this.brandId = brandId;
		this.sort = sort;
		this.start = start;
		this.end = end;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.services = services;
		this.storeCategory = storeCategory;

	}

	/**
	 * Sets every filter. Its first argument goes into the same base-class slot that the other
	 * constructors fill from Server.
	 */
	public AsyncShoppingSearchItemsByCatergoryService(String Url,
			AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id,
			String market_id, String base_info, String listingName,
			String listingIds, String categoryId, String listingType,
			String listingState, String brandId, String promotionId,
			String merchantId, String storeId, String keyword,
			String haveStorage, String start, String end, String priceStart,
			String priceEnd, String services, String filterType,
			String searchFlag, String searchOption, String isPostmallSearch,
			String appendFields, String sort, String storeCategory) {
		super(ConstData.API_URL_SEARCHITEMSBYCATERGORY, Url, app,
				user, device, clm_id, market_id, base_info);
		this.listingName = listingName;
		this.listingIds = listingIds;
		this.categoryId = categoryId;
		this.listingType = listingType;
		this.listingState = listingState;
		this.brandId = brandId;
		this.promotionId = promotionId;
		this.merchantId = merchantId;
		this.storeId = storeId;
		this.keyword = keyword;
		this.haveStorage = haveStorage;
		this.start = start;
		this.end = end;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.services = services;
		this.filterType = filterType;
		this.searchFlag = searchFlag;
		this.searchOption = searchOption;
		this.isPostmallSearch = isPostmallSearch;
		this.appendFields = appendFields;
		this.sort = sort;
		this.storeCategory = storeCategory;
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ProductListViewModle item = null;
		// A cast, JSON or model failure is copied into result.Message and routed to Error, where
		// it uses up a retry.
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ProductListViewModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// 需要重试
		if (this._retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			// A one-shot Timer waits _delay and then posts MSG_RESEND for the base class handler
			// to resend the same request.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {

						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(MSG_RESEND);
						h.sendMessage(msg);

					} catch (Exception e) {
						// If posting fails, the error is only printed, and neither a resend nor
						// Failure follows.
						e.printStackTrace();
					}
					// Cancelling ends the Timer's thread after its single run.
					timer.cancel();
				}

			}, _delay);
		} else {
			if (serviceLinstener != null) {

				serviceLinstener.Failure(result);
			}
		}

	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		// Progress is only logged; the listener interface has no progress callback.
		UleLog.debug(TAG, "Progress");
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Every field is posted on every call, whether set or not, in this fixed order and without
		// URL encoding. For example, with the store constructor, storeId s1, start 0 and end 20,
		// the body begins listingName=&listingIds=&categoryId= and later carries storeId=s1 and
		// start=0&end=20. A null field is appended as the text null.
		sb.append("listingName=").append(this.listingName)
				.append("&listingIds=")
				.append(this.listingIds)

				.append("&categoryId=")
				.append(this.categoryId)
				.append("&listingType=")
				.append(this.listingType)

				.append("&listingState=")
				.append(this.listingState)
				.append("&brandId=").append(this.brandId)

				.append("&promotionId=")
				.append(this.promotionId)
				.append("&merchantId=")
				.append(this.merchantId)
				.append("&storeId=").append(this.storeId)
				.append("&keyword=").append(this.keyword)

				.append("&haveStorage=")
				.append(this.haveStorage)
				.append("&start=").append(this.start)
				.append("&end=").append(this.end)
				.append("&priceStart=")
				.append(this.priceStart)

				.append("&priceEnd=")
				.append(this.priceEnd)
				.append("&services=")
				.append(this.services)

				.append("&filterType=")
				.append(this.filterType)
				.append("&searchFlag=")
				.append(this.searchFlag)

				.append("&searchOption=")
				.append(this.searchOption)
				.append("&isPostmallSearch=")
				.append(this.isPostmallSearch)

				.append("&appendFields=")
				.append(this.appendFields)
				.append("&sort=").append(this.sort)
				.append("&storeCategory=")
				.append(this.storeCategory)
				.append("&clmID=").append(this.clmID)
				.append("&marketID=").append(this.marketID)

				.append("&baseInfo=").append(this.baseInfo);

		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// Empty because every filter travels in the POST body.
		return "";
	}

	public void setItemByStoreServiceLinstener(
			SearchItemsByCatergoryServiceLinstener listener) {
		// Replaces any earlier listener, so only the most recent one receives callbacks.
		this.serviceLinstener = listener;
	}

	public interface SearchItemsByCatergoryServiceLinstener {

		void Start(httptaskresult result);

		void Success(httptaskresult result, ProductListViewModle item);

		void Failure(httptaskresult result);
	}
}
