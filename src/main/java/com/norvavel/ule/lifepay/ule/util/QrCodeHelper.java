/*
 * Turns a scanned code string into navigation inside the app. Numeric codes open a barcode product
 * list, and URL codes are first matched against the shop's download-page query actions (listing,
 * store, vote). If no such action matches, the URL is looked up in a server-side featured list
 * named "mobile_qrcode_action" and otherwise opened in the in-app browser; any other text is
 * parsed directly as an Action. Every jump goes through Base.jump, and the network steps rely on
 * PostLifeApplication's static config, user and device state being filled in.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.app.AlertDialog;
import android.content.Context;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingCastVoteService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreFavoriteAddService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.action.task.LoginSuccessTask;
import com.norvavel.ule.lifepay.ule.ui.wgt.IndexPrdList;
import com.norvavel.ule.lifepay.ule.ui.wgt.MobileRegister;
import com.norvavel.ule.lifepay.ule.ui.wgt.PrdDetail;
import com.norvavel.ule.lifepay.ule.ui.wgt.ProductDetail;
import com.norvavel.ule.lifepay.ule.ui.wgt.StoreWgt;
import com.norvavel.ule.log.UleMobileLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeHelper {
	/** 来源于ULECAED */
	public static final int FROM_ULECARD = 1;
	public static final int FROM_SEARCH = 0;
	public static final int FROM_MORE = 2;
	
	/** Action类型 */
	public static final int TYPE_ACTION = 2;
	
	/** 数字型 */
	public static final int TYPE_NUMBER = 1;
	
	/** URL型 */
	public static final int TYPE_URL = 0;

	/** 未知类型 */
	public static final int TYPE_UNKNOW = -1;
	
	public QrCodeHelper() {
	}
	
	/**
	 * Shows the URL in ProductDetail inside ProductActivity; context must be a Base or the cast
	 * throws ClassCastException. The title is a single space, not empty.
	 */
	public static void goBrowser(Context context,String url) {
		Action action = new Action();
		action.actyName = ProductActivity.class.getName();
		action.wgtClass = ProductDetail.class.getName();

		action.parameters.put("url", url);
		action.parameters.put("title", " ");

		((Base) context).jump(action);
		
	}
	
	/**
	 * Returns null when both constructor attempts throw; only the first exception is logged, the
	 * second is swallowed.
	 */
	public static Action compileToAction(String data,Context context) {
		Action action = null;

		try {
			action = new Action(context,data);
		} catch (Exception e) {
			UleLog.excaption(e);
			
			try {
				action = new Action(context,data);
			} catch (Exception e1) {
			}
		}

		return action;
	}
	
	/**
	 * 检测二维码类型, 返回值为上面定义的常量
	 * @param qr_code
	 * @return
	 */
	public static int checkCodeType(String qr_code) {
		// Only a plain prefix check, so "httpfoo" or "ftpx" also count as URLs.
		if(qr_code.startsWith("http") || qr_code.startsWith("ftp")) {
			return TYPE_URL;
		} else if(isNumberic(qr_code))  {
			return TYPE_NUMBER;
		} else if(isAction(qr_code)) {
			return TYPE_ACTION;
		}
		
		return TYPE_UNKNOW;
	}
	
    private static boolean isNumberic(String str) {
    	// Digits only, whole string; "0123" matches, "12a" does not.
    	Pattern pa = Pattern.compile("[0-9]*");
    	return pa.matcher(str).matches();
    }
    
    /**
     * True when the text parses as JSON; otherwise it must parse as an XML document, and any
     * exception there makes it false.
     */
    private static boolean isAction(String str) {
    	boolean res = true;
    	
    	try {
    		JSONObject json = new JSONObject(str);
    	} catch (JSONException ex) {
    		try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
                // Entity expansion and external entities are turned off so parsing the scanned
                // text cannot pull in outside content; parsers that reject the feature flags fall
                // through to defaults.
                dbf.setExpandEntityReferences(false);
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // 部分解析器不支持这些特性
                }
                DocumentBuilder db = dbf.newDocumentBuilder();  

                // getBytes uses the platform default charset, so non-ASCII XML depends on the
                // device encoding.
                InputStream is = new ByteArrayInputStream(str.getBytes());
                
                db.parse(is);  
            } catch (Exception e) {
            	res = false;
            	UleLog.excaption(e);
            }
    	}
    	
    	return res;
    }
	
	/**
	 * Numeric codes are checked before the URL prefix; a code such as "6901234567890" opens
	 * IndexPrdList with listDataType 3 and that barcode.
	 */
	public static void processBarcode(Base context, String code) {
		
		UleLog.error("QrCodeHelper", code);
		
	    if(isNumberic(code)) {
	    	Action action = new Action();
	        action.actyName = ProductActivity.class.getName();
	        action.wgtClass = IndexPrdList.class.getName();
	        
	        action.parameters.put("listDataType", 3);
			action.parameters.put("barCode", code);
			
			context.jump(action);
	    } else if(code.startsWith("http") || code.startsWith("ftp")) {
	    	// checkQrAction runs only when the URL was not one of the handled download-page
	    	// actions, and it ends either in a matched Action or in the browser.
	    	if(!checkUleWebPage(context, code)) {
	    		checkQrAction(context, code);
	    	}
	    } else {
	    	try {
				// Any construction or jump exception is only printed, so unparseable text leaves
				// the user on the current screen.
				Action a = new Action(context, code);
				context.jump(a);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Returns true only when it has handled the code itself; the fetched app object is not used
	 * here.
	 */
	public static boolean checkUleWebPage(Base acty, String code) {
		PostLifeApplication app = PostLifeApplication.getApp(acty);
		if(code.indexOf("?") < 0) {
			return false;
		} else {
			// A trailing "?" yields one part, since split drops the empty tail, and so returns
			// false.
			String[] infos = code.split("\\?");
			if(infos.length < 2) {
				return false;
			} else {
				// The part before "?" must equal the fixed download-page address exactly; http vs
				// https or a trailing slash fails the match.
				if(infos[0].equals("http://mw.shop.example/mobile/download.do")) {
					String[] params = infos[1].split("&");
					Map<String, String> paramMap = new HashMap<String, String>();
					
					for(int i = 0 ; i < params.length; i ++) {
						// Pairs without "=" are dropped, "a=b=c" keeps only "b", and a repeated
						// key keeps its last value.
						String[] p = params[i].split("=");
						if(p.length >= 2) {
							paramMap.put(p[0], p[1]);
						}
					}
					
					if(paramMap.containsKey("act")) {
						Action a = new Action();
						a.actyName = ProductActivity.class.getName();
						
						String act = paramMap.get("act");
						
						// For "act=qrlisting&listId=5" this opens PrdDetail with listId "5"; a
						// missing listId is passed as null.
						if(act.equals("qrlisting")) {
							String listId = paramMap.get("listId");
							a.wgtClass = PrdDetail.class.getName();
							a.parameters.put("listId", listId);
							acty.jump(a);
							
							UleMobileLog.onClick(acty, listId,
									"扫商品",
									"",
									PostLifeApplication.domainUser.userID);
							return true;
						} else if(act.equals("qrstore")) {
							String storeId = paramMap.get("storeId");
							a.wgtClass = StoreWgt.class.getName();
							a.parameters.put("storeId", storeId);
							acty.jump(a);
							
							// The store is favorited right after the jump; its request runs
							// without a listener, so its result is not shown.
							favoriteStore(acty, paramMap.get("storeId"));
							
							UleMobileLog.onClick(acty, storeId,
									"扫店铺",
									"",
									PostLifeApplication.domainUser.userID);
							return true;
						} else if(act.equals("vote")) {
							// Returns true even when the vote waits on login or mobile binding.
							heartVote(acty, paramMap);
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
	}
	
	/**
	 * Runs after the user's URL failed checkUleWebPage; the featured list is fetched with the
	 * fixed key and checked in the listener.
	 */
	public static void checkQrAction(final Base acty, String code) {
		final String key = "mobile_qrcode_action";
		final PostLifeApplication app = PostLifeApplication.getApp(acty);
		final String qr_code = code;
		
		AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
			PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
			PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
			PostLifeApplication.config.marketId, "",
			key, "",
			"", "");
		
		service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
			
			@Override
			public void Success(httptaskresult result, IndexFeatureInfo item) {
				app.endLoading();
				
				boolean success = false;
				
				// Each entry's attribute2 holds "##"-separated codes, e.g. "a##b" gives "a" and
				// "b"; the first entry with an exact match wins and its attribute3 is parsed as
				// the Action.
				for(int i = 0; i < item.indexInfo.size(); i ++) {
					IndexItemInfo info = item.indexInfo.get(i);
					
					String[] urls = info.attribute2.split("##");
					boolean got = false;
					
					for(int j = 0 ; j < urls.length; j ++) {
						if(qr_code.equals(urls[j])) {
							got = true;
							
							try {
								Action a = new Action(acty, info.attribute3);
								acty.jump(a);
								
								success = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Once a code matches, the search stops even if building the Action
							// failed, so a bad attribute3 falls back to the browser rather than
							// trying later entries.
							break;
						}
					}
					
					if(got) {
						break;
					}
				}
				
				if(!success) {
					goBrowser(acty, qr_code);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(acty);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				// A failed request still opens the scanned URL in the browser.
				app.endLoading();
				goBrowser(acty, qr_code);
			}
		});
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses the current user's ID and session ID, so it depends on the logged-in state at scan
	 * time.
	 */
	private static void favoriteStore(final Base acty, String storeId) {
		final PostLifeApplication app = PostLifeApplication.getApp(acty);
		
		AsyncShoppingStoreFavoriteAddService service = new AsyncShoppingStoreFavoriteAddService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, app.getSessionID(), storeId);
		service.setHttps(true);
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Login is checked first, then mobile binding; only when both hold is the vote sent now.
	 */
	private static void heartVote(final Base acty, final Map<String, String> params) {
		if(!checkIfLogin(acty)) {
			goLogin(acty, params);
		} else if(!checkIfBindMobile(acty)) {
			goMobileBind(acty, params);
		} else {
			uploadVote(acty, params);
		}
	}
	
	private static boolean checkIfLogin(Base acty) {
		final PostLifeApplication app = PostLifeApplication.getApp(acty);
		
		return app.islogin();
	}
	
	private static void goLogin(final Base acty, final Map<String, String> params) {
		if(acty instanceof WorkingActivity) {
			WorkingActivity wa = (WorkingActivity) acty;
		}
	}
	
	/**
	 * Switches the container to MobileRegister and queues uploadVote as its success task, so the
	 * vote is cast after binding with the same query params.
	 */
	private static void goMobileBind(final Base acty, final Map<String, String> params) {
		if(acty instanceof WorkingActivity) {
			WorkingActivity wa = (WorkingActivity) acty;
			WGTContainer container = wa.getContainer();
			MobileRegister mr = (MobileRegister) container.switchView(MobileRegister.class);
			if(mr != null) {
				
				mr.setExecuteSuccessTask(new LoginSuccessTask() {
					
					private static final long serialVersionUID = -1500454631622655766L;

					@Override
					protected void doTask() {
						uploadVote(acty, params);
					}
					
				});
			}
		}
	}
	
	
	/**
	 * wishId, wisherId and itemId come from the scanned query; absent keys go to the service as
	 * null.
	 */
	private static void uploadVote(final Base acty, final Map<String, String> params) {
		final PostLifeApplication app = PostLifeApplication.getApp(acty);
		final String wishId = params.get("wishId");
		final String wisherId = params.get("wisherId");
		final String itemId = params.get("itemId");
		final String voterId = PostLifeApplication.domainUser.userID;
		
		AsyncShoppingCastVoteService service = new AsyncShoppingCastVoteService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				voterId, wisherId, itemId, wishId);
		service.setHttps(true);
		service.setCastVoteServiceListener(new AsyncShoppingCastVoteService.CastVoteServiceListener() {
			
			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				app.endLoading();
				// Only this return code counts as success; any other shows the server's
				// returnMessage in a dialog.
				if(item.returnCode.equals("0000")) {
					Action success = new Action();
					success.actyName = ProductActivity.class.getName();
					success.wgtClass = ProductDetail.class.getName();

					// A successful vote opens a fixed event page in the in-app browser and shows a
					// toast.
					success.parameters.put("url", "http://www.shop.example/event/2014/0103/xntp.html");
					success.parameters.put("title", "新年许愿");

					acty.jump(success);
					app.openToast(acty, "投票成功");
				} else {
					showVoteFailureDialog(acty, item.returnMessage);
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(acty);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				// Failure only hides the loading indicator; the user gets no message.
				app.endLoading();
			}
		});
		
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean checkIfBindMobile(Base acty) {
		// bindMobile "1" means bound; a null bindMobile means not yet bound.
		return PostLifeApplication.domainUser.bindMobile != null && PostLifeApplication.domainUser.bindMobile.equals("1");
	}
	
	/**
	 * Single neutral button with a null listener, so pressing it just dismisses the dialog.
	 */
	private static void showVoteFailureDialog(Base acty, String message) {
		new AlertDialog.Builder(acty).setTitle(R.string.prompting)
				.setMessage(message).setNeutralButton(R.string.confirm, null)
				.create().show();
	}

}
