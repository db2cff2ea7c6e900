/*
 * Places a seckill order. The caller builds a MinAutumnNewOrderInfo from an Address plus order
 * options. getOrderInfo turns it into an order JSON, and initPostParams posts that JSON
 * URL-encoded as data, alongside ski, skt, sks and the user id. The reply becomes a
 * MinAutumnCreateOrderModle for the listener's Success. A parse failure goes through the same
 * Error path as a failed request, which may resend after _delay or report Failure. The order info
 * is held from construction and only read when the body is built.
 */
package com.norvavel.ule.api.ule.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnCreateOrderModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//秒杀商品支付购买添加接口
public class AsyncMinAutumnCreateOrderService extends BaseAsyncService{
	
	/**
	 * Flat holder that copies the address fields and order options. The constructor reads address
	 * directly, so address must not be null.
	 */
	public static class MinAutumnNewOrderInfo {
		public MinAutumnNewOrderInfo(Address address, String user_id,
				String user_name, String trans_type,
				boolean need_invoice, String invocie_title,
				String invoice_content, String company_name, String item_info,
				String session_id, String user_email, String user_token, String store_id,
				String item_id, String list_id, String seckill_channel, String mac_id) {
			super();
			this.addressid = address.addressId;
			this.userID = user_id;
			this.userName = address.userName;
			this.province = address.provinceName;
			this.city = address.cityName;
			this.area = address.areaName;
			this.postalCode = address.postalCode;
			this.userAddress = address.userAddress;
			this.phoneNumber = address.phoneNumber;
			this.telNumber = address.telNumber;
			this.telAreaCode = address.telAreaCode;
			this.transType = trans_type;
			// need_invoice true becomes "Y" and false becomes "N"; getOrderInfo sends this string
			// as invoiceFlag.
			if (need_invoice) {
				this.needInvoice = "Y";
			} else {
				this.needInvoice = "N";
			}
			this.invoiceTitle = invocie_title;
			this.invoiceContent = invoice_content;
			this.companyName = company_name;
			this.itemInfo = item_info;
			this.sessionId = session_id;
			this.userEmail = user_email;
			this.provinceId = address.provinceId;
			this.cityId = address.cityId; 
			this.areaId = address.areaId;
			this.userToken = user_token;
			this.storeId = store_id;
			this.itemId = item_id;
			this.listId = list_id;
			this.seckillChannel = seckill_channel;
			this.macId = mac_id;
		}
		public String addressid ;
		public String userID ;
		public String userName ;
		public String province ;
		public String city;
		public String area ;
		public String postalCode ;
		public String userAddress; 
		public String phoneNumber;

		public String telNumber;
		public String telAreaCode;
		public String transType;
		public String needInvoice;
		public String invoiceTitle;
		public String invoiceContent;
		public String companyName;
		public String itemInfo ;
		public String sessionId;
		public String userEmail;
		public String provinceId;
		public String cityId;
		public String areaId;
		//用于校验该次秒杀是否真正去购买的token
		public String userToken;
		public String storeId;
		public String itemId;
		public String listId;
		//当前秒杀商品的渠道
		public String seckillChannel;
		//当前设备对应的id
		public String macId;
	}
	protected onCreateOrderServiceLinstener serviceLinstener;
	private static final String TAG = "AsyncMinAutumnCreateOrderService"; 
	/**
	 * Set once in the constructor and serialized by getOrderInfo each time the body is built.
	 */
	private MinAutumnNewOrderInfo mOrderInfo ;
	private String userId = "";
	private String ski = "";
	private String skt = "";
	private String sks = "";

	public AsyncMinAutumnCreateOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info,
									MinAutumnNewOrderInfo orderInfo, String ski, String skt,String sks) {
		super("/payment2/post-mall-seckill-order-create.do", Server, app, user, device, clm_id, market_id,
				base_info);
		this.mOrderInfo = orderInfo;
		// user must not be null. Its userID is copied now, so a later change to user.userID is not
		// seen in the body.
		this.userId = user.userID;
		this.ski = ski;
		this.skt = skt;
		this.sks = sks;
		// Sets the inherited isHttps flag for this request, as AsyncLifeLoginEncrypt does.
		isHttps = true;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure uses one of the _count retries; the resend is posted through the task
		// handler after _delay milliseconds.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						// 发送重试消息
						Message m = h.obtainMessage(MSG_RESEND);
						h.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cancelling after the one run lets the timer's thread end.
					timer.cancel();
				}
			}, _delay);
		} else {
			if (serviceLinstener != null)
				serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		MinAutumnCreateOrderModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MinAutumnCreateOrderModle(js);
		} catch (Exception e) {
			// result.Message is left unchanged here, so a final Failure does not carry the parse
			// error text.
			e.printStackTrace();
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		
		// Only data goes through Uri.encode; ski, skt, sks and userId are appended as they are.
		StringBuilder sb = new StringBuilder();
		// The JSON order data is URL encoded before it is appended to the form body.
		sb.append("data=").append(Uri.encode(getOrderInfo(mOrderInfo)))
				.append("&ski=").append(ski)
				.append("&skt=").append(skt)
				.append("&sks=").append(sks)
				.append("&userId=").append(userId);

		return sb.toString();
	}
	
	/**
	 * Builds the order JSON by joining strings, escaping each field value. Null fields come out
	 * as the text "null", and quantity is always 1 for a
	 * single item.
	 */
	public String getOrderInfo(MinAutumnNewOrderInfo orderInfo) {
     	String body_value = "";
		// Layout: a top level with seckillToken taken from userToken, userId, orderType 2201 and
		// empty cartType, voucherNo and cartToken. Next comes an address object whose telNumber
		// and telAreaCode are always empty, a packStation object with flag 0, and an invoice
		// object with invoiceFlag and InvoiceHead. Then an orderInfo array holding one store with
		// one item, an empty cunyouzhnaInfo array, and finally seckillChannel and macId.
		body_value ="{\"cartType\":\"\"" + ",\"seckillToken\":" +"\"" + escapeJson(orderInfo.userToken) + "\",\"voucherNo\":\"\",\"cartToken\":\"\",\"orderType\":\"2201\",\"userId\":\""+ escapeJson(orderInfo.userID) + "\","
				+ "\"address\":{\"proCode\":" +"\""+escapeJson(orderInfo.provinceId)+"\"" 
				+ ",\"proName\":" +"\""+escapeJson(orderInfo.province)+"\"" 
				+ ",\"cityCode\":" +"\""+escapeJson(orderInfo.cityId)+"\"" 
				+ ",\"cityName\":" +"\""+escapeJson(orderInfo.city)+"\"" 
				+ ",\"areaCode\":" +"\""+escapeJson(orderInfo.areaId)+"\"" 
				+ ",\"areaName\":" +"\""+escapeJson(orderInfo.area)+"\"" 
				+ ",\"usrAddress\":" +"\""+escapeJson(orderInfo.userAddress)+"\"" 
				+ ",\"usrName\":" +"\""+escapeJson(orderInfo.userName)+"\"" 
				+ ",\"zipcode\":" +"\""+escapeJson(orderInfo.postalCode)+"\"" 
				+ ",\"mobileNum\":"+"\""+escapeJson(orderInfo.phoneNumber)+"\"" 
				+ ",\"telNumber\":\"\",\"telAreaCode\":\"\"},\"packStation\":{\"packStationFlag\":\"0\",\"packStationAddress\":\"\",\"packStationCode\":\"\"},"
				+ "\"invoice\":{\"invoiceFlag\":"+"\""+ escapeJson(orderInfo.needInvoice)+"\"" 
				+ ",\"InvoiceHead\":"+"\""+ escapeJson(orderInfo.invoiceTitle)+"\"" 
				+ "},\"orderInfo\":[{\"store\":{\"storeId\":"+"\""+ escapeJson(orderInfo.storeId)+"\"" 
				+ ",\"storeName\":\"\"},\"items\":[{\"itemid\":"+"\""+ escapeJson(orderInfo.itemId)+"\"" 
				+ ",\"listid\":"+"\""+ escapeJson(orderInfo.listId)+"\"" 
				+ ",\"qty\":\"1\"}],\"transInfo\":{\"transMode\":\"\"},\"couponCode\":\"\",\"points\":\"\"}],\"cunyouzhnaInfo\":[]"
				+ ",\"seckillChannel\":" +"\""+escapeJson(orderInfo.seckillChannel)+"\"" 
				+ ",\"macId\":"+"\""+ escapeJson(orderInfo.macId)+"\"" + "}";
    	
    	return body_value;
    }

	/**
	 * JSONObject.quote escapes the text and wraps it in quotes, and the substring strips those two
	 * quotes. For example, the value a"b becomes a\"b, ready to sit inside quotes already written
	 * by getOrderInfo.
	 */
	private static String escapeJson(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	@Override
	protected String initQueryParams() {
		// All parameters go in the POST body, so the query string is empty.
		String params = "";

		return params;
	}
	
	/**
	 * Must be called before the request starts; callbacks that run with no listener only log.
	 */
	public void setOnCreateOrderServiceLinstener(onCreateOrderServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}
	
	public interface onCreateOrderServiceLinstener {
		void Start(httptaskresult result);
		void Success(httptaskresult result, MinAutumnCreateOrderModle item);
		void Failure(httptaskresult result);
	}

}
