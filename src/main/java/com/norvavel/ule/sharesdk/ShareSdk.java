/*
 * Shows a grid of share targets in a popup window and sends each tap to a WeChat chat, WeChat
 * timeline, Qzone, QQ, SMS or copy-link action. A constructor picks which targets appear and in
 * what order by filling parallel icon and label arrays and the click_* slots. The setter methods
 * store the title, content, image and target URL that the click handlers read later. A show method
 * inflates the layout, sizes and places the popup, and ties grid positions 0–4 to click_first
 * through click_fifth. register must run first, because the WeChat and Tencent clients are static
 * fields used by every instance.
 */
package com.norvavel.ule.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareSdk {
	public static final String TAG = "ShareSdk";
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * shareImg and shareTx are parallel arrays: entry i of one matches entry i of the other, and
	 * getImgIndex maps each SHARE_ITEM_INDEX to that position (WX 0, WXFRIENDS 1, QZ 2, DX 3, QQ
	 * 4, LINK 5).
	 */
	private String[] shareImg = { "ule_sharesdk_share_wx",
			"ule_sharesdk_share_friends", "ule_sharesdk_share_qq_zone",
			"ule_sharesdk_dx", "ule_sharesdk_share_qq",
			"ule_sharesdk_share_link", };
	private String[] shareTx = { "微信", "朋友圈", "QQ空间", "短信", "QQ", "复制链接" };
	/**
	 * menu_name_array and menu_image_array are rebuilt by each constructor and always have the
	 * same length. Grid position i shows entry i of both, and the click_* slot at the same
	 * position decides what a tap does.
	 */
	private String[] menu_name_array;
	private int[] menu_image_array;
	/**
	 * Raw pixel margins, not dp, subtracted from the screen width for RELETIVE popups that fill
	 * the row; the pad value is chosen when isPad reports a 6-inch or larger diagonal.
	 */
	private final int PHONE_MARGIN_LEFT = 10;
	private final int PAD_MARGIN_LEFT = 50;

	/**
	 * Edge length in pixels of the square thumbnail that every WeChat share is scaled to before
	 * PNG encoding.
	 */
	private static final int THUMB_SIZE = 100;
	/**
	 * Values of mShareImgType, set by the matching setWXShareInfo overload, that tell checkIndex
	 * which shareWXMessage overload to call.
	 */
	private static final int SHARE_IMG_TYPE_URL = 0;
	private static final int SHARE_IMG_TYPE_LOCAL = 1;
	private static final int SHARE_IMG_TYPE_SDCARD = 2;

	/**
	 * Static, so a client created once by register is shared by all ShareSdk objects; both stay
	 * null until register runs, and every share path dereferences them.
	 */
	public static IWXAPI mWxApi;
	public static Tencent mTencent;

	/**
	 * Click slots in grid order. A constructor fills only as many slots as it shows items, and the
	 * rest stay null.
	 */
	private SHARE_ITEM_INDEX click_first;
	private SHARE_ITEM_INDEX click_second;
	private SHARE_ITEM_INDEX click_third;
	private SHARE_ITEM_INDEX click_forth;
	private SHARE_ITEM_INDEX click_fifth;

	/**
	 * Set only by the flight constructor; when true, initShareLayout leaves the popup background
	 * fully opaque.
	 */
	private boolean mIsFilghtShare = false;

	private String mShareDXContent;

	private IQQzShareResp mQzShareResp;

	private IShareLinkClickListener mIShareLinkClickListener;

	public static final int ITEM_WX = 0;
	public static final int ITEM_FRIENDS = 1;
	public static final int ITEM_QQ_ZONE = 2;
	public static final int ITEM_QQ = 3;
	public static final int ITEM_LINK = 4;

	/**
	 * Defaults to 0, which equals SHARE_IMG_TYPE_URL, so WeChat taps use the URL image path until
	 * a setWXShareInfo overload picks another type.
	 */
	private int mShareImgType;
	private String mShareWXTitle;
	private String mShareWXContent;
	private String mShareWXImgUrl;
	private int mShareWXImgUrlId;
	private Bitmap mShareWXImgUrlBmp;
	private String mShareWXTargetUrl;

	/**
	 * Shared by Qzone and QQ: setQZZoneShare and setQQShare write the same four fields, so
	 * whichever is called last supplies both targets.
	 */
	private String mShareQZTitle;
	private String mShareQZContent;
	private String mShareQZImgUrl;
	private String mShareQZTargetUrl;

	/**
	 * Base for viLinkUrl; it already ends in "?", so query parameters are appended directly.
	 */
	public static final String shareUrl = "http://mw.shop.example/html/downLoad.html?";
	// 促销秒杀Source
	public static String Share_action_type = "2";
	// VI分享Source
	public static String VI_Share_action_type = "3";
	// 砍价交 Source
	public static String INVITEPAY_Share_action_type = "5";
	// 活动分享Source
	public static String Activity_Share_action_type = "6";

	// src定义
	public static String famousSrc = "specialsell";
	public static String viSrc = "vi";
	public static String inviteSrc = "invite";

	/**
	 * Creates each client only when its static field is still null, so later calls with different
	 * ids change nothing. The WeChat client is registered with its app id right after creation.
	 */
	public static void register(Context context, String QQid, String WXid) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQid, context);
		}
		if (mWxApi == null) {
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			mWxApi = WXAPIFactory.createWXAPI(context, WXid, true);
			// 将应用的appId注册到微信
			mWxApi.registerApp(WXid);
		}
	}

	// 微信(朋友圈) 分享图片按比例缩小，转成字节码
	private static int ratio = 100;

	/**
	 * Shows three items in the order WeChat, timeline, Qzone, taken from the first three entries
	 * of the shared arrays.
	 */
	public ShareSdk(Context context) {
		mContext = context;
		menu_image_array = new int[3];
		menu_name_array = new String[3];
		for (int i = 0; i < 3; i++) {
			menu_image_array[i] = ShareSdkResource.getIdByName(mContext,
					"drawable", shareImg[i]);
			menu_name_array[i] = shareTx[i];
		}
		// 微信 微信朋友圈 qq 空间
		click_first = SHARE_ITEM_INDEX.WX;
		click_second = SHARE_ITEM_INDEX.WXFRIENDS;
		click_third = SHARE_ITEM_INDEX.QZ;
	}

	/**
	 * A shareNum of 3 matches the default constructor. A value of 2 goes through initShareNum,
	 * giving timeline then Qzone. Any other value leaves the menu arrays and click slots unset.
	 */
	public ShareSdk(Context context, int shareNum) {
		mContext = context;
		if (shareNum == 3) {
			menu_image_array = new int[3];
			menu_name_array = new String[3];
			for (int i = 0; i < 3; i++) {
				menu_image_array[i] = ShareSdkResource.getIdByName(mContext,
						"drawable", shareImg[i]);
				menu_name_array[i] = shareTx[i];
			}
			// 微信 微信朋友圈 qq 空间
			click_first = SHARE_ITEM_INDEX.WX;
			click_second = SHARE_ITEM_INDEX.WXFRIENDS;
			click_third = SHARE_ITEM_INDEX.QZ;
		} else if (shareNum == 2) {
			initShareNum(2);
			// 微信朋友圈 qq 空间
			click_first = SHARE_ITEM_INDEX.WXFRIENDS;
			click_second = SHARE_ITEM_INDEX.QZ;
		}
	}

	/**
	 * Five-item layout. Grid positions map to WeChat 0, timeline 1, copy link 2, Qzone 3 and QQ 4,
	 * so click_fifth is filled here.
	 */
	public ShareSdk(Context context, Context ss) {
		mContext = context;
		// 微信 朋友圈 复制链接 qq空间 qq
		menu_image_array = new int[5];
		menu_name_array = new String[5];
		// These locals shadow the fields so that the five-item order can be used.
		String[] shareImg = new String[] { "ule_sharesdk_share_wx",
				"ule_sharesdk_share_friends", "ule_sharesdk_share_link",
				"ule_sharesdk_share_qq_zone", "ule_sharesdk_share_qq" };
		String[] shareTx = new String[] { "微信", "朋友圈", "复制链接", "QQ空间", "QQ" };
		for (int i = 0; i < 5; i++) {
			menu_image_array[i] = ShareSdkResource.getIdByName(mContext,
					"drawable", shareImg[i]);
			menu_name_array[i] = shareTx[i];
		}
		// 微信 微信朋友圈 复制链接 qq空间 qq
		click_first = SHARE_ITEM_INDEX.WX;
		click_second = SHARE_ITEM_INDEX.WXFRIENDS;
		click_third = SHARE_ITEM_INDEX.LINK;
		click_forth = SHARE_ITEM_INDEX.QZ;
		click_fifth = SHARE_ITEM_INDEX.QQ;
	}

	/**
	 * Each of these constructors hands its items to the init overload of the same arity, which
	 * keeps the grid order equal to the argument order.
	 */
	public ShareSdk(Context context, SHARE_ITEM_INDEX first) {
		mContext = context;
		init(first);
	}

	public ShareSdk(Context context, SHARE_ITEM_INDEX first,
			SHARE_ITEM_INDEX second) {
		mContext = context;
		init(first, second);
	}

	public ShareSdk(Context context, SHARE_ITEM_INDEX first,
			SHARE_ITEM_INDEX second, SHARE_ITEM_INDEX third) {
		mContext = context;
		init(first, second, third);
	}

	public ShareSdk(Context context, SHARE_ITEM_INDEX first,
			SHARE_ITEM_INDEX second, SHARE_ITEM_INDEX third,
			SHARE_ITEM_INDEX forth) {
		mContext = context;
		init(first, second, third, forth);
	}

	/**
	 * Three-item layout of WeChat, timeline and SMS; mIsFilghtShare also removes the translucent
	 * background in initShareLayout.
	 */
	public ShareSdk(Context context, boolean isFlightShare) {
		mContext = context;
		mIsFilghtShare = true;
		String[] shareFlightImg = null;
		String[] shareFightTx = null;
		shareFlightImg = new String[] { "ule_sharesdk_share_wx",
				"ule_sharesdk_share_friends", "ule_sharesdk_dx" };
		shareFightTx = new String[] { "微信", "朋友圈", "短信" };
		menu_image_array = new int[3];
		menu_name_array = new String[3];
		for (int i = 0; i < 3; i++) {
			menu_image_array[i] = ShareSdkResource.getIdByName(mContext,
					"drawable", shareFlightImg[i]);
		}
		// The name array is replaced by the local array, so the three-slot array created above is
		// discarded.
		menu_name_array = shareFightTx;

		// 微信 微信朋友圈 短信
		click_first = SHARE_ITEM_INDEX.WX;
		click_second = SHARE_ITEM_INDEX.WXFRIENDS;
		click_third = SHARE_ITEM_INDEX.DX;
	}

	/**
	 * Looks up each item's icon and label through getImgIndex so that array position k and click
	 * slot k describe the same target. Passing the same item twice shows it twice.
	 */
	private void init(SHARE_ITEM_INDEX first, SHARE_ITEM_INDEX seconed,
			SHARE_ITEM_INDEX third, SHARE_ITEM_INDEX forth) {
		menu_image_array = new int[4];
		menu_name_array = new String[4];
		menu_image_array[0] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(first)]);
		menu_name_array[0] = shareTx[getImgIndex(first)];
		menu_image_array[1] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(seconed)]);
		menu_name_array[1] = shareTx[getImgIndex(seconed)];
		menu_image_array[2] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(third)]);
		menu_name_array[2] = shareTx[getImgIndex(third)];
		menu_image_array[3] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(forth)]);
		menu_name_array[3] = shareTx[getImgIndex(forth)];
		click_first = first;
		click_second = seconed;
		click_third = third;
		click_forth = forth;
	}

	private void init(SHARE_ITEM_INDEX first, SHARE_ITEM_INDEX seconed,
			SHARE_ITEM_INDEX third) {
		menu_image_array = new int[3];
		menu_name_array = new String[3];
		menu_image_array[0] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(first)]);
		menu_name_array[0] = shareTx[getImgIndex(first)];
		menu_image_array[1] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(seconed)]);
		menu_name_array[1] = shareTx[getImgIndex(seconed)];
		menu_image_array[2] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(third)]);
		menu_name_array[2] = shareTx[getImgIndex(third)];
		click_first = first;
		click_second = seconed;
		click_third = third;
	}

	private void init(SHARE_ITEM_INDEX first, SHARE_ITEM_INDEX seconed) {
		menu_image_array = new int[2];
		menu_name_array = new String[2];
		menu_image_array[0] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(first)]);
		menu_name_array[0] = shareTx[getImgIndex(first)];
		menu_image_array[1] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(seconed)]);
		menu_name_array[1] = shareTx[getImgIndex(seconed)];
		click_first = first;
		click_second = seconed;
	}

	private void init(SHARE_ITEM_INDEX first) {
		menu_image_array = new int[1];
		menu_name_array = new String[1];
		menu_image_array[0] = ShareSdkResource.getIdByName(mContext,
				"drawable", shareImg[getImgIndex(first)]);
		menu_name_array[0] = shareTx[getImgIndex(first)];
		click_first = first;
	}

	/**
	 * Uses an explicit switch rather than ordinal(), so reordering the enum constants does not
	 * change which icon or action an item gets. A null argument throws NullPointerException at the
	 * switch.
	 */
	private int getImgIndex(SHARE_ITEM_INDEX index) {
		int i = 0;
		switch (index) {
		case WX:
			i = 0;
			break;
		case WXFRIENDS:
			i = 1;
			break;
		case QZ:
			i = 2;
			break;
		case DX:
			i = 3;
			break;
		case QQ:
			i = 4;
			break;
		case LINK:
			i = 5;
			break;

		default:
			break;
		}
		return i;

	}

	/**
	 * Entries are taken from offset 1, so shareNum plus 1 must not exceed the shareImg
	 * array.
	 */
	private void initShareNum(int shareNum) {
		// With shareNum 2 this reads entries 1 and 2, giving timeline and Qzone.
		menu_image_array = new int[shareNum];
		menu_name_array = new String[shareNum];
		for (int i = 0; i < shareNum; i++) {
			menu_image_array[i] = ShareSdkResource.getIdByName(mContext,
					"drawable", shareImg[i + 1]);
			menu_name_array[i] = shareTx[i + 1];
		}
	}

	/**
	 * Decodes the drawable resource. If decoding yields null, it posts a toast to the main looper,
	 * because checkIndex calls this from a worker thread, and sends nothing. Otherwise it scales
	 * to 100×100, encodes the thumbnail as PNG, recycling the scaled copy, recycles the source,
	 * and sends a webpage request.
	 */
	public void shareWXMessage(String title, String content, int imgId,
			SHARE_TYPE type, String page) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = page;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				imgId);
		if (bmp == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "请设置分享图片", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			bmp.recycle();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// SHARE_FRIENDS goes to the timeline scene; every other SHARE_TYPE value goes to a
			// one-to-one chat.
			req.scene = type == SHARE_TYPE.SHARE_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			mWxApi.sendReq(req);
		}
	}

	/**
	 * Same flow as the resource overload, but the bitmap comes from the caller.
	 */
	public void shareWXMessage(String title, String content, Bitmap bmp,
			SHARE_TYPE type, String page) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = page;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		if (bmp == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "请设置分享图片", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			// For the SDCARD type the bitmap is the one kept in mShareWXImgUrlBmp, and checkIndex
			// passes it again on the next tap, so it is left unrecycled here.
			if (mShareImgType != SHARE_IMG_TYPE_SDCARD)
				bmp.recycle();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = type == SHARE_TYPE.SHARE_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			mWxApi.sendReq(req);
		}
	}

	/**
	 * Downloads the image synchronously with URL.openStream, so it must run off the main thread,
	 * as checkIndex arranges. Unlike the other overloads, it still sends the request when the
	 * image cannot be loaded.
	 */
	public void shareWXMessage(String title, String content, String url,
			SHARE_TYPE type, String page) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = page;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		Bitmap bmp = null;
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			bmp = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A malformed URL, an IO error or an undecodable stream all leave bmp null, so the bundled
		// logo becomes the thumbnail. Its bitmap belongs to the drawable, so it is encoded
		// unscaled with needRecycle false.
		if (bmp == null) {
			BitmapDrawable bd = (BitmapDrawable) mContext.getResources()
					.getDrawable(
							ShareSdkResource.getIdByName(mContext, "drawable",
									"ule_sharesdk_logo"));
			msg.thumbData = bmpToByteArray(bd.getBitmap(), false);
		} else {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			bmp.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = type == SHARE_TYPE.SHARE_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWxApi.sendReq(req);
	}

	/**
	 * Produces, for example, "webpage" followed by the current millisecond count, giving each
	 * request a distinct transaction id unless two are built within the same millisecond.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 位图转成 PNG 字节数组
	private static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 分享到qq
	public void shareQQ(String title, String content, String targetUrl,
			String imgUrl) {// 分享链接到QQ
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);// 摘要
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);// 内容地址
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);// 网络图片地址
		mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {
			@Override
			public void onCancel() {
				Log.d(TAG, "shareToQQ onCancel");
			}

			@Override
			public void onComplete(Object arg0) {
				Log.d(TAG, "shareToQQ onComplete");
			}

			@Override
			public void onError(UiError arg0) {
				Log.d(TAG, "shareToQQ onError");
			}
		});
	}

	/**
	 * Always uses the image-and-text Qzone type with a one-element image URL list built from
	 * imgUrl, then hands the bundle to doShareToQzone.
	 */
	private void shareQQzone(String title, String content, String targetUrl,
			String imgUrl) {
		final Bundle params = new Bundle();
		int shareType = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType);
		params.putString(QzoneShare.SHARE_TO_QZONE_KEY_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QZONE_KEY_SUMMARY, content);
		if (shareType != 6)
			params.putString(QzoneShare.SHARE_TO_QZONE_KEY_TARGET_URL,
					targetUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);
		params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL,
				imageUrls);
		doShareToQzone(params);
	}

	/**
	 * Starts a new thread that builds a QzoneShare from the current Tencent token. mQzShareResp is
	 * read when each callback fires, so a listener set after the share starts still receives the
	 * result.
	 */
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				QzoneShare mQzoneShare = new QzoneShare(mContext,
						mTencent.getQQToken());
				mQzoneShare.shareToQzone((Activity) mContext, params,
						new IUiListener() {

							@Override
							public void onCancel() {
								Log.e(TAG, "onCancel: ");
								if (mQzShareResp != null)
									mQzShareResp.onCancel();
							}

							@Override
							public void onError(UiError e) {
								Log.e(TAG, "onError: " + e.errorMessage);
								if (mQzShareResp != null)
									mQzShareResp.onError(e);
							}

							@Override
							public void onComplete(Object response) {
								Log.e(TAG, "onComplete: " + response.toString());
								if (mQzShareResp != null)
									mQzShareResp.onComplete(response);
							}
						});
			}
		}).start();
	}

	/**
	 * Uses the default background, then shows a RELETIVE popup with 90dp icons.
	 */
	public void showSharePopWindow(View v) {
		int bgId = ShareSdkResource.getIdByName(mContext, "drawable",
				"ule_sharesdk_share_bg_default");
		showSharePopWindow(v, bgId);
	}

	/***
	 * 在 v 旁弹出分享窗口
	 * 
	 * @param v
	 * @param bg
	 */
	public void showSharePopWindow(View v, int bg) {
		showSharePopWindow(v, false, SHARE_POP_POSITION.RELETIVE,
				dip2Px(mContext, 90), bg);
	}

	/**
	 * Only SHARE_FRIENDS is tested by the send code; SHARE_WX and any other value go to the chat
	 * scene.
	 */
	public enum SHARE_TYPE {
		SHARE_FRIENDS, SHARE_WX,
	}

	public enum SHARE_POP_POSITION {
		RELETIVE, CENTER, BOTTOM, TOP, FAMOUS_TOP,
	}

	public enum SHARE_ITEM_INDEX {
		WX, WXFRIENDS, QZ, DX, QQ, LINK
	}

	/***
	 * @param v
	 *            分享渲染层
	 * @param fillEmpty
	 *            横向填满空间
	 * @param showPosition
	 *            show的位置
	 * @param iconWith
	 *            icon的宽度
	 */
	private void showSharePopWindow(View v, boolean fillEmpty,
			SHARE_POP_POSITION showPosition, int iconWith, int bg) {
		View menuView = LayoutInflater.from(mContext).inflate(
				ShareSdkResource.getIdByName(mContext, "layout",
						"ule_sharesdk_share_layout"), null);
		menuView.setBackgroundResource(bg);
		initShareLayout(menuView, iconWith, showPosition, fillEmpty);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int pupWidth = screenWidth;
		int margin = 0;
		if (showPosition == SHARE_POP_POSITION.RELETIVE) {
			if (fillEmpty) {
				if (isPad()) {
					margin = PAD_MARGIN_LEFT;
				} else {
					margin = PHONE_MARGIN_LEFT;
				}
				pupWidth = pupWidth - margin;
			} else {
				int numColumns = getPrdGridColumn(iconWith, showPosition,
						fillEmpty);
				if (numColumns > menu_image_array.length) {
					numColumns = menu_image_array.length;
				}
				pupWidth = iconWith * numColumns;
			}
		} else if (showPosition == SHARE_POP_POSITION.TOP) {
			pupWidth = screenWidth - dip2Px(mContext, 45);
		} else if (showPosition == SHARE_POP_POSITION.FAMOUS_TOP) {
			pupWidth = screenWidth - dip2Px(mContext, 45);
		} else if (showPosition == SHARE_POP_POSITION.CENTER) {
			pupWidth = screenWidth - dip2Px(mContext, 15);
		} else {
			pupWidth = LayoutParams.MATCH_PARENT;
		}
		// The PopupWindow is built only on the first show for this instance. Later calls keep its
		// original content view and width, so the menuView and pupWidth computed on those calls do
		// not replace them.
		if (mPopupWindow == null)
			mPopupWindow = new PopupWindow(menuView, pupWidth,
					LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		// A focusable popup with a background drawable lets outside touches and the back key
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();

		int[] vpoi = new int[2];
		v.getLocationOnScreen(vpoi);
		if (showPosition == SHARE_POP_POSITION.BOTTOM) {
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else if (showPosition == SHARE_POP_POSITION.RELETIVE) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int marginToV;
			// When filling the row, the x offset is half the margin minus the view's screen x.
			// Otherwise it is the popup width minus half the view width, negated when the view
			// sits in the right half. Example: pupWidth 540 and view width 100 give 490, or -490
			// on the right half.
			if (fillEmpty) {
				marginToV = (margin / 2) - vpoi[0];
			} else {
				marginToV = pupWidth - (v.getWidth() / 2);
				if (vpoi[0] > screenWidth / 2) {
					marginToV = 0 - marginToV;
				}
			}
			// At density 2, dip2Px(-6) gives (int)(-11.5) = -11, and dip2Px(-6.5) gives -12, so a
			// view 80px high gets a y offset of -40 + 12 = -28.
			mPopupWindow.showAsDropDown(v,
					marginToV + dip2Px(mContext, 10 - 16),
					0 - (v.getHeight() / 2) - dip2Px(mContext, -6.5f));
		} else if (showPosition == SHARE_POP_POSITION.CENTER) {
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		} else if (showPosition == SHARE_POP_POSITION.TOP) {
			mPopupWindow.showAtLocation(v, Gravity.TOP, 0,
					dip2Px(mContext, 70));
		} else if (showPosition == SHARE_POP_POSITION.FAMOUS_TOP) {
			// Places the popup 35dp below the view's top edge on screen, measured from the top
			// gravity edge.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			mPopupWindow.showAtLocation(v, Gravity.TOP, 0,
					dip2Px(mContext, 35) + y);
		}
	}

	/***
	 * 获取Shareicon
	 * 
	 * @param menuNameArray
	 * @param imageResourceArray
	 * @return
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(
				mContext,
				data,
				ShareSdkResource.getIdByName(mContext, "layout",
						"ule_sharesdk_share_item"), new String[] { "itemImage",
						"itemText" }, new int[] {
						ShareSdkResource.getIdByName(mContext, "id",
								"item_image"),
						ShareSdkResource.getIdByName(mContext, "id",
								"item_text") });
		return simperAdapter;
	}

	// 未安装或不支持时提示并返回 true
	public static boolean isWXAppInstalledAndSupported(Context context,
			IWXAPI api) {
		// Callers continue only when this returns false. The toast is created on the calling
		// thread, so the call belongs on the UI thread, as in the grid click path.
		boolean installedAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		boolean unavailable = true;
		if (!installedAndSupported) {
			Toast.makeText(context, "微信客户端未安装，请确认", Toast.LENGTH_SHORT).show();
		} else {
			unavailable = false;
		}
		return unavailable;
	}

	/**
	 * Dispatches on the target's shared-array position. The WeChat cases start a new thread,
	 * because the URL overload does network IO, and pick the overload from mShareImgType. Only the
	 * link case dismisses the popup; the other cases leave it showing.
	 */
	private void checkIndex(SHARE_ITEM_INDEX index) {
		int id = getImgIndex(index);
		switch (id) {
		case 0:// 微信
			if (!isWXAppInstalledAndSupported(mContext, mWxApi)) {
				new Thread() {
					public void run() {
						if (mShareImgType == SHARE_IMG_TYPE_URL)
							shareWXMessage(mShareWXTitle, mShareWXContent,
									mShareWXImgUrl, SHARE_TYPE.SHARE_WX,
									mShareWXTargetUrl);
						else if (mShareImgType == SHARE_IMG_TYPE_LOCAL)
							shareWXMessage(mShareWXTitle, mShareWXContent,
									mShareWXImgUrlId, SHARE_TYPE.SHARE_WX,
									mShareWXTargetUrl);
						else if (mShareImgType == SHARE_IMG_TYPE_SDCARD)
							shareWXMessage(mShareWXTitle, mShareWXContent,
									mShareWXImgUrlBmp, SHARE_TYPE.SHARE_WX,
									mShareWXTargetUrl);
					};
				}.start();
			}
			break;
		case 1:// 微信朋友圈
			if (!isWXAppInstalledAndSupported(mContext, mWxApi)) {
				new Thread() {
					public void run() {
						if (mShareImgType == SHARE_IMG_TYPE_LOCAL)
							shareWXMessage(mShareWXTitle, mShareWXContent,
									mShareWXImgUrlId, SHARE_TYPE.SHARE_FRIENDS,
									mShareWXTargetUrl);
						else if (mShareImgType == SHARE_IMG_TYPE_SDCARD)
							shareWXMessage(mShareWXTitle, mShareWXContent,
									mShareWXImgUrlBmp, SHARE_TYPE.SHARE_FRIENDS,
									mShareWXTargetUrl);
						else if (mShareImgType == SHARE_IMG_TYPE_URL)
							shareWXMessage(mShareWXTitle, mShareWXContent,
									mShareWXImgUrl, SHARE_TYPE.SHARE_FRIENDS,
									mShareWXTargetUrl);
					};
				}.start();
			}
			break;
		case 2:// qq空间
			Log.d(TAG, "click qz");
			shareQQzone(mShareQZTitle, mShareQZContent, mShareQZTargetUrl,
					mShareQZImgUrl);
			break;
		case 3:// 短信listener
			sendSMS();
			break;
		case 4:// 分享到qq
			Log.d(TAG, "click qq");
			shareQQ(mShareQZTitle, mShareQZContent, mShareQZTargetUrl,
					mShareQZImgUrl);
			break;
		case 5:// 复制链接
			Log.d(TAG, "click link");
			mPopupWindow.dismiss();
			if (mIShareLinkClickListener != null) {
				mIShareLinkClickListener.onLinkClick();
			}
			break;

		default:
			break;
		}
	}

	public void setDxContent(String content) {
		mShareDXContent = content;
	}

	/**
	 * Opens the SMS composer with the smsto scheme and no recipient, so the user picks the number,
	 * and pre-fills the body from setDxContent.
	 */
	private void sendSMS() {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", mShareDXContent);
		mContext.startActivity(intent);
	}

	/**
	 * Applies alpha 180 of 255 to the background unless this is a flight share. It then attaches
	 * the adapter and the click routing and sets the column count to the item count capped at 4,
	 * or to exactly 3 for TOP and FAMOUS_TOP. Five items therefore give 4 columns, meaning a row
	 * of 4 and a row of 1.
	 */
	private void initShareLayout(View menuView, int iconWith,
			SHARE_POP_POSITION showPosition, boolean fillEmpty) {
		if (!mIsFilghtShare) {
			menuView.getBackground().setAlpha(180); // 0~255透明度值
		}
		GridView menuGrid = (GridView) menuView.findViewById(ShareSdkResource
				.getIdByName(mContext, "id", "ule_sharesdk_share_layout"));
		SimpleAdapter sa = getMenuAdapter(menu_name_array, menu_image_array);
		menuGrid.setAdapter(sa);

		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position k runs the action in click slot k; positions past 4 do nothing.
				switch (position) {
				case 0:
					checkIndex(click_first);
					break;
				case 1:
					checkIndex(click_second);

					break;
				case 2:
					checkIndex(click_third);

					break;
				case 3:
					checkIndex(click_forth);

					break;
				case 4:
					checkIndex(click_fifth);

					break;
				default:

					break;
				}
			}
		});

		int numColumns = 3;
		numColumns = menu_image_array.length > 4 ? 4
				: menu_image_array.length;
		int minShareNums = menu_image_array.length;
		if (showPosition == SHARE_POP_POSITION.RELETIVE) {
			if (!fillEmpty) {
				if (numColumns > minShareNums) {
					numColumns = minShareNums;
				}
			}
		} else if (showPosition == SHARE_POP_POSITION.TOP
				|| showPosition == SHARE_POP_POSITION.FAMOUS_TOP) {
			numColumns = 3;
		}
		menuGrid.setNumColumns(numColumns);

	}

	/**
	 * The result depends only on isPad: 8 columns on a pad and 4 otherwise.
	 */
	private int getPrdGridColumn(int iconWith, SHARE_POP_POSITION showPosition,
			boolean fillEmpty) {
		int numColumns = 4;
		if (isPad()) {
			numColumns = 8;
		}
		return numColumns;
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 根据手机的分辨率从px(像素)的单位 转成为 dp
	private int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Takes the diagonal in inches from pixels divided by dpi on each axis. Example: 1080×1920 at
	 * 420 dpi gives about 2.57 and 4.57, so sqrt(6.61 + 20.90) ≈ 5.24, and the device counts as a
	 * phone.
	 */
	private boolean isPad() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		if (screenInches >= 6.0) {
			return true;
		}
		return false;
	}

	public void showPopBottom(View shareIcon) {
		showPopBottom(shareIcon, ShareSdkResource.getIdByName(mContext,
				"drawable", "ule_sharesdk_share_bg_default"));
	}

	/**
	 * Integer arithmetic scales a 720px reference to the real width: a 1080px screen gives 1080 *
	 * 154 / 720 = 231. The popup is filled and shown at the bottom.
	 */
	public void showPopBottom(View shareIcon, int bg) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int width = metrics.widthPixels * 154 / 720;
		showSharePopWindow(shareIcon, true, SHARE_POP_POSITION.BOTTOM, width,
				bg);
	}

	public void showPopCenter(View shareIcon) {
		showPopCenter(shareIcon, ShareSdkResource.getIdByName(mContext,
				"drawable", "ule_sharesdk_share_bg_default"));
	}

	/**
	 * Filled popup centered over the given parent, with the same 154/720 icon width.
	 */
	public void showPopCenter(View menuViewParent, int bg) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int width = metrics.widthPixels * 154 / 720;
		showSharePopWindow(menuViewParent, true, SHARE_POP_POSITION.CENTER,
				width, bg);
	}

	public void showPopTop(View shareIcon) {
		showPopTop(shareIcon, ShareSdkResource.getIdByName(mContext,
				"drawable", "ule_sharesdk_web_share_bg"));
	}

	/**
	 * Filled popup shown 70dp below the top edge, with a 3-column grid and the web share
	 * background by default.
	 */
	public void showPopTop(View menuViewParent, int bg) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int width = metrics.widthPixels * 154 / 720;
		showSharePopWindow(menuViewParent, true, SHARE_POP_POSITION.TOP, width,
				bg);
	}

	/**
	 * Like showPopTop, but the offset is 35dp plus the view's own screen y, and the background is
	 * fixed.
	 */
	public void showFamousTop(View menuViewParent) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int width = metrics.widthPixels * 154 / 720;
		showSharePopWindow(menuViewParent, true,
				SHARE_POP_POSITION.FAMOUS_TOP, width, ShareSdkResource
						.getIdByName(mContext, "drawable",
								"ule_sharesdk_web_share_bg"));
	}

	/**
	 * Each setWXShareInfo overload records its image kind in mShareImgType, so the last overload
	 * called decides which image field WeChat taps read. The other image fields keep their old
	 * values.
	 */
	public void setWXShareInfo(String title, String content, int imgUrlid,
			String targetUrl) {
		mShareImgType = SHARE_IMG_TYPE_LOCAL;
		mShareWXTitle = title;
		mShareWXContent = content;
		mShareWXImgUrlId = imgUrlid;
		mShareWXTargetUrl = targetUrl;
	}

	public void setWXShareInfo(String title, String content, Bitmap imgUrlbmp,
			String targetUrl) {
		mShareImgType = SHARE_IMG_TYPE_SDCARD;
		mShareWXTitle = title;
		mShareWXContent = content;
		mShareWXImgUrlBmp = imgUrlbmp;
		mShareWXTargetUrl = targetUrl;
	}

	public void setWXShareInfo(String title, String content, String imgUrl,
			String targetUrl) {
		mShareImgType = SHARE_IMG_TYPE_URL;
		mShareWXTitle = title;
		mShareWXContent = content;
		mShareWXImgUrl = imgUrl;
		mShareWXTargetUrl = targetUrl;
	}

	/**
	 * Writes the same fields as the URL overload but leaves mShareImgType unchanged, so imgUrl is
	 * used only while the type is URL, including the default.
	 */
	public void setWXFriendShare(String title, String content, String imgUrl,
			String targetUrl) {
		mShareWXTitle = title;
		mShareWXContent = content;
		mShareWXImgUrl = imgUrl;
		mShareWXTargetUrl = targetUrl;
	}

	/**
	 * Writes the fields read by both the Qzone and QQ click cases.
	 */
	public void setQZZoneShare(String title, String content, String imgUrl,
			String targetUrl) {
		mShareQZTitle = title;
		mShareQZContent = content;
		mShareQZImgUrl = imgUrl;
		mShareQZTargetUrl = targetUrl;
	}

	/***
	 * 分享到qq
	 * 
	 * @param title
	 * @param content
	 * @param imgUrl
	 * @param targetUrl
	 */
	public void setQQShare(String title, String content, String imgUrl,
			String targetUrl) {
		mShareQZTitle = title;
		mShareQZContent = content;
		mShareQZImgUrl = imgUrl;
		mShareQZTargetUrl = targetUrl;
	}

	/**
	 * VI分享的链接
	 * 
	 * @param listId
	 * @return
	 */
	public String viLinkUrl(String listId) {
		StringBuilder sb = new StringBuilder();
		sb.append(shareUrl);
		sb.append("src").append("=").append(viSrc).append("&").append("listId")
				.append("=").append(listId);
		return sb.toString();

	}

	/**
	 * VI分享朋友圈内容
	 * 
	 * @param price
	 * @param name
	 * @return
	 */
	public String viContent4WXFriend(String price, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("仅售 ").append(price).append("元").append(",").append(name)
				.append(",").append("好物网热卖进行中。");
		return sb.toString();

	}

	/**
	 * VI分享微信内容
	 * 
	 * @param price
	 * @param name
	 * @return
	 */
	public String viContent4WX(String price, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("仅售 ").append(price).append("元").append(",").append("好物网热卖进行中。");
		return sb.toString();
	}

	/**
	 * The listener is read on each Qzone callback, so replacing or clearing it affects shares
	 * already in progress.
	 */
	public void setQzShareResp(IQQzShareResp qzShareResp) {
		mQzShareResp = qzShareResp;
	}

	public interface IQQzShareResp {
		void onError(UiError e);

		void onComplete(Object response);

		void onCancel();
	}

	/**
	 * Rounds positive values to the nearest pixel, for example 45dp at density 3 gives 135.5,
	 * which becomes 135. Negative values truncate toward zero, as in the RELETIVE offsets.
	 */
	private int dip2Px(final Context ctx, final float dip) {
		float density = ctx.getResources().getDisplayMetrics().density;
		float px = dip * density + 0.5f;
		return (int) px;
	}

	/**
	 * Encodes at the static ratio and returns that first encoding. While the result exceeds
	 * maxSize and ratio is above 10, it lowers the shared static ratio by 10 and calls itself
	 * again, and the lowered ratio persists for later calls.
	 */
	private static byte[] CompressPic(Bitmap bitmap, int maxSize) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, ratio, bas);// 按当前 ratio 压缩到 bas 中
		byte[] result = bas.toByteArray();
		if (bas.size() > maxSize) {
			try {
				if (ratio > 10) {
					bas.close();
					ratio -= 10;
					CompressPic(bitmap, maxSize);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public interface IShareLinkClickListener {
		void onLinkClick();
	}

	/**
	 * The listener is called from the copy-link case after the popup has been dismissed.
	 */
	public void setIShareLinkClickListener(IShareLinkClickListener l) {
		mIShareLinkClickListener = l;
	}

}
