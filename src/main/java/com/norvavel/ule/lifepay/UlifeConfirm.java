/*
 * Gives an embedding app one object that opens the life-service screens, runs a two-step login,
 * fetches city business data and passes on city-switch broadcasts. Each public shortcut hands a
 * fixed event code to goActivity, which either starts a known activity directly or builds an
 * Action and sends it through jump. doLogin sends a hello request carrying a random value p1,
 * derives a key string and an IV from p1 and the server's reply through UleJni, then calls login,
 * which saves the user and notifies loginLinstener. A "0537" reply makes login rerun doLogin with
 * the credentials kept in fields. Outcomes reach the caller through the three listener fields, so
 * a call made while its listener is null reports back only through toasts, if at all.
 */
package com.norvavel.ule.lifepay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncCityBusinessHRService;
import com.norvavel.ule.api.ule.service.AsyncLifeLoginEncrypt;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CityBusinessHRModle;
import com.norvavel.ule.lifepay.activity.CalendarActivity;
import com.norvavel.ule.lifepay.activity.FlashlightActivity;
import com.norvavel.ule.lifepay.activity.LogisticsHomeActivity;
import com.norvavel.ule.lifepay.activity.MetroRailQuery;
import com.norvavel.ule.lifepay.activity.NearPostActivity;
import com.norvavel.ule.lifepay.activity.UlelifeJumpActivity;
import com.norvavel.ule.lifepay.carinsurance.CarInfoActivity;
import com.norvavel.ule.lifepay.flightbooking.FlightTicketActivity;
import com.norvavel.ule.lifepay.flightbooking.HotelHomeActivity;
import com.norvavel.ule.lifepay.flightbooking.IndividualActivity;
import com.norvavel.ule.lifepay.scenery.SceneryListActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.MainCityListActivity;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.log.UleMobileLog;

import java.util.Map;

public class UlifeConfirm {
	private Context mContext;
	private PostLifeApplication uleappContext;

	private String from = "";
	
	/**
	 * Event codes used only as case labels in goActivity, where each public shortcut passes one of
	 * them. Being constant-initialised final fields they are valid case labels, so every value
	 * must stay distinct or the switch will not compile.
	 */
	private final int EVENT_TYPE_INDEX = 0;
	private final int EVENT_TYPE_LIFE_PAYMENT = 1;
	private final int EVENT_TYPE_MOBILE_ORDER_LIST = 2;
	private final int EVENT_TYPE_LIFE_ORDER_LIST = 3;
	private final int EVENT_TYPE_PERSON_CENTER = 4;
	private final int EVENT_TYPE_SELECT_CITY = 5;// 选择城市
	private final int EVENT_TYPE_SCENERY = 6;
	private final int EVENT_TYPE_FLIGHT = 7;
	private final int EVENT_TYPE_HOTEL = 8;

	private final int EVENT_TYPE_FARMGOOD = 10;
	private final int EVENT_TYPE_SALE = 11;

	private final int EVENT_TYPE_METRO = 12;
	private final int EVENT_TYPE_POSTOFFICE = 13;
	private final int EVENT_TYPE_LOGISTIC = 14;
	private final int EVENT_TYPE_CARINSURANCE = 15;
	private final int EVENT_TYPE_TORCH = 16;
	private final int EVENT_TYPE_MYORDER = 17;
	private final int EVENT_TYPE_COUPON = 18;
	private final int EVENT_TYPE_ADDRESS = 19;
	
	private final int EVENT_TYPE_WATER = 20;
	private final int EVENT_TYPE_ELECTRIC = 21;
	private final int EVENT_TYPE_GAS = 22;
	private final int EVENT_TYPE_TV = 23;
	private final int EVENT_TYPE_PHONE = 24;
	private final int EVENT_TYPE_MOBILE_RECHARGE = 25;
	private final int EVENT_TYPE_CATALOG = 26;
	private final int EVENT_TYPE_CALENDAR = 27;
	private final int EVENT_TYPE_CHRARCTRISTIC = 28;
	/**
	 * Kept so that destroy() unregisters the same receiver instance that the constructor
	 * registered.
	 */
	private MyReceiver mBroadcastReceiver;
	/**
	 * The constructor has side effects. It builds a PostLifeApplication with "100", logs a launch
	 * event with the current user and session, and registers a receiver on the application context
	 * for "city_switch_newcity_key". The receiver stays registered until destroy() is called, so
	 * the embedding screen calls destroy() when it is done with this instance.
	 */
	public UlifeConfirm(Context thos) {
		this.mContext = thos;
		uleappContext = new PostLifeApplication(thos, "100");
		UleMobileLog.onLaunch(thos, uleappContext.domainUser.userID,
				uleappContext.getSessionID(), "");

		mBroadcastReceiver = new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("city_switch_newcity_key");
		// The application context is used, so the receiver outlives the passed context until
		// destroy(). Each UlifeConfirm not yet destroyed is delivered the same city-switch broadcast.
		mContext.getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Unregisters the city-switch receiver registered by the constructor.
	 */
	public void destroy() {
		mContext.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
	}
	
	
	
	/**
	 * Writes the given city and province onto the PostLifeApplication created in the constructor.
	 * Nothing is checked, so null or empty values are stored as given.
	 */
	public void setDefaultCity(String city,String prov){
		uleappContext.postSdkCity = city;
		uleappContext.postSdkProvince = prov;
	}
	
	/**
	 * Goes through the Action route, and this is the only shortcut whose Action carries parameters
	 * (url and title).
	 */
	public void characteristic(){
		goActivity(EVENT_TYPE_CHRARCTRISTIC);
	}
	
	public void calendar(){
		goActivity(EVENT_TYPE_CALENDAR);
	}

	/**
	 * 邮政生活首页
	 * */
	public void index() {
		goActivity(EVENT_TYPE_INDEX);
	}

	/**
	 * 机票
	 * */
	public void flight() {
		goActivity(EVENT_TYPE_FLIGHT);
	}

	/**
	 * 酒店
	 * */
	public void hotel() {
		goActivity(EVENT_TYPE_HOTEL);
	}
	
	/**
	 * Uses the Action route rather than a direct activity start, so the target class is resolved
	 * by name in jump.
	 */
	public void catalog(){
		goActivity(EVENT_TYPE_CATALOG);
	}

	/**
	 * 邮乐农品
	 * */
	public void farmgood() {
		goActivity(EVENT_TYPE_FARMGOOD);
	}

	/**
	 * 折扣劲卖
	 * */
	public void sale() {
		goActivity(EVENT_TYPE_SALE);
	}

	/**
	 * 手机充值
	 * */
	public void mobile() {
		goActivity(EVENT_TYPE_MOBILE_RECHARGE);
	}
	
	/**
	 * 电视缴费
	 * */
	public void tv() {
		goActivity(EVENT_TYPE_TV);
	}
	  /**
	   * 宽带缴费
	   * */
	public void phone() {
			goActivity(EVENT_TYPE_PHONE);
		}
	
	 /**
	   * 燃气缴费
	   * */
	    public void gas() {
		goActivity(EVENT_TYPE_GAS);	
	    }
	
	/**
	   * 水费缴费
	   * */
	public void water() {
		goActivity(EVENT_TYPE_WATER);	
    }
	
	/**
	   * 电费缴费
	   * */
	public void elec() {
		goActivity(EVENT_TYPE_ELECTRIC);	
    }
	

	/**
	 * 地址管理
	 */
	public void address() {
		goActivity(EVENT_TYPE_ADDRESS);	
	}
	/**
	 * 优惠券
	 * 
	 */
	public void coupon() {
		goActivity(EVENT_TYPE_COUPON);	
	}
	/**
	 * 手电筒
	 */
	public void torch() {
		goActivity(EVENT_TYPE_TORCH);
	}
	/**
	 * 我的订单
	 * */
	public void myorder() {
		goActivity(EVENT_TYPE_MYORDER);
	}

	/**
	 * 交通地铁
	 * */
	public void trafic() {
		goActivity(EVENT_TYPE_METRO);
	}

	/**
	 * 附近邮局
	 * */
	public void postoffice() {
		goActivity(EVENT_TYPE_POSTOFFICE);
	}

	/**
	 * 物流查询
	 * */
	public void logistic() {
		goActivity(EVENT_TYPE_LOGISTIC);
	}

	/**
	 * 车险报价
	 * */
	public void carinsruance() {
		goActivity(EVENT_TYPE_CARINSURANCE);
	}

	/**
	 * 景区搜索
	 * */
	public void scenery() {
		goActivity(EVENT_TYPE_SCENERY);
	}

	/**
	 * 选择城市
	 * */
	public void selectCity() {
		goActivity(EVENT_TYPE_SELECT_CITY);
	}

	/**
	 * Reports only through cityBusinessHRLinstener, so set it with setCityLinstener before
	 * calling. The request carries the configured server, market id, device info and current
	 * userID along with the three location arguments.
	 */
	public void getCityBusiness(String province, String city, String areaName) {

		AsyncCityBusinessHRService mAsyncCityBusinessHRService = new AsyncCityBusinessHRService(
				uleappContext.config.SERVER_ULE,
				uleappContext.domainAppinfo,
				uleappContext.domainUser,
				uleappContext.dev.deviceInfo,
				"",
				uleappContext.config.marketId,
				uleappContext.dev.deviceInfo.deviceinfojson(),uleappContext.domainUser.userID,province, city,areaName);
		mAsyncCityBusinessHRService
				.setCityBusinessHRServiceLinstener(new AsyncCityBusinessHRService.AsyncCityBusinessHRServiceLinstener() {

					@Override
					public void Start(httptaskresult result) {
					}

					@Override
					public void Failure(httptaskresult result) {
						// Transport failures reach Failure here. A non-"0000" code or an empty
						// businessList is reported through Failure from Success.
						if (cityBusinessHRLinstener != null)
							cityBusinessHRLinstener.Failure();
					}

					@Override
					public void Success(httptaskresult result,
							CityBusinessHRModle item) {
						if (item.returnCode.equals("0000")) {
							if (item.businessList.size()>0) {
								if(cityBusinessHRLinstener != null)
									cityBusinessHRLinstener.Success(item);
							} else if (cityBusinessHRLinstener != null)
								cityBusinessHRLinstener.Failure();
						} else if (cityBusinessHRLinstener != null)
							cityBusinessHRLinstener.Failure();

					}
				});

		// An exception thrown by getData is only printed, and cityBusinessHRLinstener hears
		// nothing about it.
		try {
			mAsyncCityBusinessHRService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 登录
	 * */
	
    private String employeeId,cardId,mobileNumber,userName;
    /**
     * employeeId and mobileNumber must be non-blank after trimming; a value such as "  " is
     * rejected with a toast, no request is sent and no listener is called. cardId and userName may
     * be null or empty.
     */
    public void doLogin(String employeeId,String cardId,String mobileNumber,String userName){
        if(employeeId == null || "".equals(employeeId.trim()) || mobileNumber ==null || "".equals(mobileNumber.trim())){
            uleappContext.openToast(mContext, "员工号或手机号不能空");
            return;
        }
        
        // Stored in fields because login's "0537" branch calls doLogin again with these values
        // instead of its own arguments.
        this.employeeId = employeeId;
        this.cardId = cardId;
        this.mobileNumber = mobileNumber;
        this.userName = userName;
        
        // p1 is final so the listener can reuse the same value later: it is sent wrapped by UleJni
        // and also plain as the last argument, then used for key derivation and passed to login as
        // user_token.
        final String p1 = SecureRandomUtil.getRandomS1("", 28);
        
        // The message id is the literal prefix "BindPostBankCard" joined to
        // PostLifeApplication.MSGID.
        AsyncShoppingHelloService mAsync = new AsyncShoppingHelloService(
                uleappContext.config.SERVER_ULE,
                uleappContext.domainAppinfo,
                uleappContext.domainUser,
                uleappContext.dev.deviceInfo,
                "BindPostBankCard"+PostLifeApplication.MSGID,
                uleappContext.config.marketId,
                uleappContext.dev.deviceInfo.deviceinfojson(),
                UleJni.wrapRealRandom(mContext, p1.getBytes()),
                "1",
                uleappContext.domainUser.userID,
                p1);
        mAsync.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {
            
            @Override
            @SuppressLint("NewApi")
            public void Success(httptaskresult result, HelloModel item) {
                // A null reply ends the loading but does not call loginLinstener, so the caller
                // gets no outcome in this case.
                if(item == null){
                    uleappContext.endLoading();
                }else{
                    // For any returnCode other than "0000" the loading started in Start is ended
                    // and loginLinstener is told of the failure.
                    if(!item.returnCode.equals("0000")){
                        uleappContext.endLoading();
                        if(loginLinstener != null)
                            loginLinstener.Failure();
                    }
                    if(item.returnCode.equals("0000")){
                        try {
                            // p2 comes from the server's p1 through UleJni. The key bytes and the
                            // IV are both derived from the same local p1 and p2, differing only in
                            // the first prf argument (0 or 1) and the requested length (32 or 16).
                            byte[] p2 = UleJni.getRealRandom(mContext, item.p1);
                            
                            byte[] s = UleJni.prf(mContext, 0, p1.getBytes(), p2, 32);
                            // new String(s) decodes the derived bytes with the platform default
                            // charset, and login receives this string rather than the raw bytes.
                            String strS= new String(s);
                            byte[] ivByte = UleJni.prf(mContext, 1, p1.getBytes(), p2,16);
                            
                            UserInfo json = new UserInfo(employeeId,cardId,mobileNumber,userName);
                            login(strS, ivByte, p1, json);
                        } catch (Exception e) {
                            // A derivation failure ends the loading but does not call
                            // loginLinstener.Failure.
                            e.printStackTrace();
                            uleappContext.endLoading();
                        }
                                   
                    }
                }
            }
            
            @Override
            public void Start(httptaskresult result) {
                // On the "0000" path the loading started here is not ended in this listener;
                // login's Start starts it again, and login's Success or Failure ends it.
                uleappContext.startLoading(mContext);
            }
            
            @Override
            public void Failure(httptaskresult result) {
                // Failure ends the loading and shows the message, like the failure path in login().
                uleappContext.endLoading();
                uleappContext.openToast(mContext, result.Message);
                if(loginLinstener != null)
                    loginLinstener.Failure();
            }
        });
        
        // Exceptions from getData are dropped without a trace, the loading is not ended and
        // loginLinstener is not told.
        try {
            mAsync.getData();
        } catch (Exception e) {
 
        }
    }
	
	/**
	 * Public, so it can also be called directly with derived values. p is final because the
	 * Success callback copies the user-entered fields from it onto the server's UserInfo before
	 * saving.
	 */
	public void login(String s1, byte[] sp, String user_token,final UserInfo p) {

		AsyncLifeLoginEncrypt mAsyncLifeLoginEncrypt = new AsyncLifeLoginEncrypt(
				uleappContext.config.SERVER_ULE,
				uleappContext.domainAppinfo,
				uleappContext.domainUser,
				uleappContext.dev.deviceInfo,
				"UlifeConfirm"+PostLifeApplication.MSGID,
				uleappContext.config.marketId,
				uleappContext.dev.deviceInfo.deviceinfojson(), s1,sp,user_token,p);
		mAsyncLifeLoginEncrypt
				.setLoginLifePayServiceLinstener(new AsyncLifeLoginEncrypt.LoginLifePayServiceLinstener() {

					@Override
					public void Start(httptaskresult result) {
						uleappContext.startLoading(mContext);
					}

					@Override
					public void Failure(httptaskresult result) {
						uleappContext.endLoading();
						uleappContext.openToast(mContext, result.Message);
						
						if (loginLinstener != null)
							loginLinstener.Failure();

					}

					@Override
					public void Success(httptaskresult result,
							UleLifePayUserViewModle item) {
						uleappContext.endLoading();
						if (item != null && item.returnCode.equals("0000")) {
							// Fields typed by the user override the server's values, and
							// userMobile is also set from mobileNumber. The self-assignments that
							// follow leave values unchanged, so userName ends up as p.userName.
							item.UserInfo.mobileNumber = p.mobileNumber;
                            item.UserInfo.employeeId = p.employeeId;
                            item.UserInfo.cardId= p.cardId;
                            item.UserInfo.userName = p.userName;
							item.UserInfo.userMobile = p.mobileNumber;
							item.UserInfo.userEmail = item.UserInfo.userEmail;
							item.UserInfo.userID = item.UserInfo.userID;
							item.UserInfo.userToken = item.UserInfo.userToken;
							item.UserInfo.userName = item.UserInfo.userName;

							// The merged UserInfo is saved before loginLinstener.Success runs.
							uleappContext.saveLogin(item.UserInfo);
							if (loginLinstener != null)
								loginLinstener.Success(item);

						} else {
							// When returnMessage is null, or item is null, no toast is shown,
							// but loginLinstener.Failure is still called.
							if (item == null || item.returnMessage == null
									|| !item.returnCode.equals("0537")) {
								if (loginLinstener != null)
									loginLinstener.Failure();
							}
							// Example outcomes: "0537" with a message gives no Failure and starts
							// a new doLogin round; "0537" with a null message gives Failure and no
							// retry; any other non-"0000" code with a message gives Failure plus a
							// toast. Each "0537" reply that carries a message starts another
							// round.
							if (item != null && !item.returnCode.equals("0000")
									&& item.returnMessage != null) {
								// 0537: handshake needs to be redone, so log in again
								if(item.returnCode.equals("0537") ){
									// Uses the fields set by the last doLogin, not p. If login was
									// called directly and doLogin never ran, those fields are null
									// and doLogin rejects the retry with a toast.
									doLogin(employeeId,cardId,mobileNumber,userName);
								}else{
									uleappContext.openToast(mContext,
											item.returnMessage);
								}
							}
						}

					}
				});

		// Unlike doLogin, a getData exception here ends the loading, but loginLinstener is still
		// not told.
		try {
			mAsyncLifeLoginEncrypt.getData();
		} catch (Exception e) {
			e.printStackTrace();
			uleappContext.endLoading();
		}

	}

	/**
	 * Protected, so subclasses can set it directly as well as through setloginServiceLinstener.
	 */
	protected LoginServiceLinstener loginLinstener;

	protected CityServiceLinstener cityBusinessHRLinstener;

	/**
	 * Two routes are used. Screens inside this module are started straight from mContext, while
	 * the other cases build an Action description and hand it to jump. Only the select-city case
	 * adds FLAG_ACTIVITY_NEW_TASK, which Android requires when mContext is not an Activity.
	 */
	private void goActivity(int event_type) {

		Intent intent = new Intent();
		Action act = null;

		switch (event_type) {
		case EVENT_TYPE_INDEX:
			intent.setClass(mContext, UlelifeJumpActivity.class);
			mContext.startActivity(intent);
			break;
		case EVENT_TYPE_LIFE_PAYMENT:
			break;
		case EVENT_TYPE_MOBILE_ORDER_LIST:
			break;
		case EVENT_TYPE_LIFE_ORDER_LIST:
			break;
		case EVENT_TYPE_PERSON_CENTER:
			break;
		// A fresh Intent replaces the shared one so the new-task flag and the bundle apply only to
		// this start. isMain and isFromSdk are both passed as true.
		case EVENT_TYPE_SELECT_CITY: {
			Bundle bundle = new Bundle();
			intent = new Intent(mContext,
					MainCityListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putBoolean("isMain", true);
			bundle.putBoolean("isFromSdk", true);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
			break;
		case EVENT_TYPE_SCENERY:
			/* 景区 */
			intent.setClass(mContext, SceneryListActivity.class);
			mContext.startActivity(intent);
			
			break;
		case EVENT_TYPE_FLIGHT:
			/* 机票 */
			intent.setClass(mContext, FlightTicketActivity.class);
			mContext.startActivity(intent);
			break;
		case EVENT_TYPE_HOTEL:
			/* 酒店 */
			intent.setClass(mContext, HotelHomeActivity.class);
			mContext.startActivity(intent);
			break;
		case EVENT_TYPE_CATALOG:
			/* 邮乐网 */
			try {
				act = new Action(
						"ule.ui.WorkingActivity&&ule.ui.wgt.Search&&",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_FARMGOOD:
			/* 邮乐农品 */
			try {
				act = new Action(
						"ule.ui.ProductActivity&&ule.ui.wgt.IndexPrdList&&listDataType::1##indexKey::mobile_daquwei_list7##indexName::邮乐农品",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_SALE:
			/* 折扣劲卖 */
			try {
				act = new Action(
						"ule.ui.WorkingActivity&&ule.ui.wgt.FamousSaleEx&&",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_MOBILE_RECHARGE:
			// 手机充值
			try {
				act = new Action(
						"ule.ui.WorkingActivity&&ule.ui.wgt.MobileRecharge&&",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_TORCH:
			/* 手电筒 */
			intent.setClass(mContext, FlashlightActivity.class);
			mContext.startActivity(intent);
			break;
		// The water, electric, gas, TV and broadband cases build the same LifePayment Action and
		// differ only in the lifepaytype value.
		case EVENT_TYPE_WATER:
			// 水费缴费
			try {
				act = new Action(
						"ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1101",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_ELECTRIC:
			// 电费缴费
			try {
				act = new Action(
						"ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1102",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_GAS:
			// 燃气缴费
			try {
				act = new Action(
						"ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1103",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_TV:
			// 电视缴费
			try {
				act = new Action(
						"ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1104",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_PHONE:
			// 宽带缴费
			try {
				act = new Action(
						"ule.ui.LifeActivity&&ule.ui.wgt.LifePayment&&lifepaytype::1105",
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_ADDRESS:
			/* 地址管理 */
			try {
				act = new Action(
						"ule.ui.ShoppingActivity&&ule.ui.wgt.AddressList", mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_COUPON:
			/* 优惠券 */
			try {
				act = new Action(
						"ule.ui.WorkingActivity&&ule.ui.wgt.CouponList", mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jump(act);
			break;
		case EVENT_TYPE_MYORDER:
			/* 我的订单 */
			intent.setClass(mContext, IndividualActivity.class);
			mContext.startActivity(intent);
			break;
		case EVENT_TYPE_METRO:
			/* 交通地铁 */
			intent.setClass(mContext, MetroRailQuery.class);
			mContext.startActivity(intent);

			break;
		case EVENT_TYPE_POSTOFFICE:
			/* 附近邮局 */
			intent.setClass(mContext, NearPostActivity.class);
			mContext.startActivity(intent);
			break;
		case EVENT_TYPE_LOGISTIC:
			/* 物流查询 */
			intent.setClass(mContext, LogisticsHomeActivity.class);
			mContext.startActivity(intent);
			break;
		case EVENT_TYPE_CARINSURANCE:
			/* 车险报价 */
			intent.setClass(mContext, CarInfoActivity.class);
			mContext.startActivity(intent);
			break;
			
		case EVENT_TYPE_CALENDAR:
			/*日历*/
			intent.setClass(mContext, CalendarActivity.class);
			mContext.startActivity(intent);
			break;
			
		case EVENT_TYPE_CHRARCTRISTIC:
			/*城市特色*/
			try {
             	// These parameters reach the target only when jump takes the route for names
             	// outside com.norvavel.ule.lifepay, where they are copied into "jump_bundle".
             	act = new Action("ule.ui.WorkingActivity&&ule.ui.wgt.ProductDetail", mContext);
             	act.parameters.put("url", "http://www.shop.example/event/2015/1023/index.html");
             	act.parameters.put("title", "城市特色");
            } catch (Exception e) {
             e.printStackTrace();
            }
			jump(act);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Resolves act.actyName with Class.forName. Names under com.norvavel.ule.lifepay receive the
	 * whole Action as the "launch_action" extra, and other names receive only the parameters as
	 * strings. An unknown class name is printed and nothing is started.
	 */
	public void jump(Action act){
		if(act.actyName.startsWith("com.norvavel.ule.lifepay")){
			// getClass() returns the runtime class, so a subclass compares its own name here and
			// can handle that case in its jumpInner override.
			if(this.getClass().getName().equals(act.actyName)){
				jumpInner(act);
			}else{
				try {
					// Starting from mContext without FLAG_ACTIVITY_NEW_TASK, as here, follows the
					// same Android rule as goActivity's direct starts.
					Class acty = Class.forName(act.actyName);
					
					Intent jump = new Intent(mContext, acty);
					jump.putExtra("launch_action", act);
					
					mContext.startActivity(jump);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				Class acty = Class.forName(act.actyName);
				Intent go = new Intent(mContext, acty);
				if(act.parameters != null && act.parameters.size() > 0 ){
					Bundle bundle = new Bundle();
					for(Map.Entry<String, Object> entry : act.parameters.entrySet()){
					   String key = entry.getKey();
					   // Every parameter value is cast to String, so storing a non-String value in
					   // act.parameters makes this throw ClassCastException, which the
					   // ClassNotFoundException handler does not catch.
					   String value = (String)entry.getValue();
					   bundle.putString(key, value);

					}
					go.putExtra("jump_bundle", bundle);
				}
				mContext.startActivity(go);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Empty by default. A subclass overrides it to handle an Action whose actyName equals the
	 * subclass's own class name.
	 */
	protected void jumpInner(Action act){

	}
	
	/**
	 * Non-static inner class, so it holds this UlifeConfirm and reads its current
	 * selectCityLinstener at delivery time. Registered without a handler, it runs on the main
	 * thread for each "city_switch_newcity_key" broadcast.
	 */
	public class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String province = intent.getExtras().getString("province");
			String city = intent.getExtras().getString("city");
			String areaName = intent.getExtras().getString("areaName");
			
			UleLog.debug("uniform", "rececive...broadcast "+city);
			// With no listener set, the broadcast is only logged and then dropped.
			if(selectCityLinstener != null){
				selectCityLinstener.SelcetCity(city,province,areaName);
			}
		}
	}
	
	/**
	 * Public and also settable through setSelectCityServiceLinstener; either way is read on each
	 * broadcast.
	 */
	public SelectCityServiceLinstener selectCityLinstener;
	
	public void setSelectCityServiceLinstener(SelectCityServiceLinstener l) {
		selectCityLinstener = l;
    }
	
	/**
	 * Called with the city, province and areaName extras exactly as read from the broadcast, any
	 * of which may be null.
	 */
	public interface SelectCityServiceLinstener {
		public abstract void SelcetCity(String city,String province,String areaName);
	}
	
	
	public void setloginServiceLinstener(LoginServiceLinstener l) {
		loginLinstener = l;
	}

	public void setCityLinstener(CityServiceLinstener l) {
		cityBusinessHRLinstener = l;
	}

	/**
	 * Failure carries no detail, covering both transport errors and non-"0000" or empty results
	 * from getCityBusiness.
	 */
	public interface CityServiceLinstener {
		public abstract void Success(CityBusinessHRModle item);

		public abstract void Failure();
	}

	/**
	 * Failure carries no reason; any message the user sees is shown separately as a toast.
	 */
	public interface LoginServiceLinstener {
		public abstract void Success(UleLifePayUserViewModle item);

		public abstract void Failure();
	}

}
