/*
 * Collects the app's shared string constants in one place: code strings named SUCCESS, SUC_ and
 * ERR_, small flag and category values such as "Y"/"N" and "01" to "04", relative request paths,
 * and a few dotted or bare method names. No method runs here, and every field is static, so
 * callers read them through the class name and never need an instance. Fields declared static
 * final with a literal are compile-time constants that javac copies into each class that uses
 * them. The plain static fields are shared variables that any code may reassign at run time, and
 * every later read sees the new value. Many names hold the same literal, so changing one of them
 * leaves its twins as they were.
 */
package com.norvavel.ule.api.base;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one; since there are no
 * instance fields, an instance would carry nothing and every access goes through ConstData.NAME.
 * Final and non-final fields are mixed throughout with no grouping, so check each declaration
 * before relying on a value being fixed.
 */
public class ConstData {

	// 通用常量
	public static final String NEED = "Y";
	public static final String NO_NEED = "N";
	/**
	 * Codes are strings, not numbers, and the leading zeros are part of the value.
	 * "0000".equals(SUCCESS) is true, but comparing parsed integers would also accept "0" or "00",
	 * because Integer.parseInt turns all three into 0. SUC_0000 near the end holds the same text.
	 */
	public static final String SUCCESS = "0000";
	/**
	 * Holds the same text as SUC_0001 near the end of the class, so an equals check against either
	 * name accepts exactly the same string. The names alone do not tell the two apart.
	 */
	public static final String ERR_0001 = "0001";
	public static final String ERR_0020 = "0020";
	public static final String ERR_0022 = "0022";
	// token失效
	public static final String ERR_0023 = "0023";
	/**
	 * Shares "0023" with ERR_0023 above and FAILUSERTOKEN near the end. Equal string literals are
	 * interned, so all three fields point to one String object, but compare with equals anyway: a
	 * code built at run time, for example cut from a larger text, is a separate object, and ==
	 * against it is false.
	 */
	public static final String USER_TOKEN_FAILURE = "0023";
	// token失效
	public static final String ERR_0024 = "0024";
	/**
	 * Pairs with ERR_0024 on the same text, just as USER_TOKEN_FAILURE pairs with ERR_0023. A
	 * check that must cover both codes needs two comparisons, since "0023" and "0024" differ only
	 * in the last digit.
	 */
	public static final String USER_TOKEN_FAILURE_24 = "0024";
	public static final String ERR_0010 = "0010";
	/**
	 * ERR_0021 has the same value as USER_TOKEN_FAILURE_POSTDISTRIBUTION further down, so a code
	 * of "0021" equals both names.
	 */
	public static final String ERR_0021 = "0021";

	/**
	 * In this block each ERR_ name spells its own literal, so ERR_0102 holds "0102". Keep that
	 * pairing when adding a code, since a search by name then also finds the value.
	 */
	public static final String ERR_0102 = "0102";
	public static final String ERR_0103 = "0103";
	public static final String ERR_0104 = "0104";
	public static final String ERR_0105 = "0105";
	public static final String ERR_0106 = "0106";
	public static final String ERR_0107 = "0107";

	public static final String ERR_0108 = "0108";
	public static final String ERR_0109 = "0109";
	public static final String ERR_0110 = "0110";

	public static final String ERR_0111 = "0111";
	public static final String ERR_0112 = "0112";
	public static final String ERR_0113 = "0113";
	public static final String ERR_0114 = "0114";
	public static final String ERR_0115 = "0115";
	public static final String ERR_0116 = "0116";

	/**
	 * Declaration order carries no meaning here: every initializer is a plain literal that refers
	 * to no other field, so moving this group after the 02xx codes changes no value. The 04xx run
	 * continues further down, starting at ERR_0406.
	 */
	public static final String ERR_0401 = "0401";
	public static final String ERR_0402 = "0402";
	public static final String ERR_0403 = "0403";

	/**
	 * A run with no gaps, from 0201 to 0207; no other field in the class holds a 02xx value.
	 */
	public static final String ERR_0201 = "0201";
	public static final String ERR_0202 = "0202";
	public static final String ERR_0203 = "0203";
	public static final String ERR_0204 = "0204";
	public static final String ERR_0205 = "0205";
	public static final String ERR_0206 = "0206";
	public static final String ERR_0207 = "0207";

	/**
	 * The 03xx codes form two runs, 0301 to 0305 and 0311 to 0317, with ERR_0321 alone below them;
	 * no field holds 0306 through 0310.
	 */
	public static final String ERR_0301 = "0301";
	public static final String ERR_0302 = "0302";
	public static final String ERR_0303 = "0303";
	public static final String ERR_0304 = "0304";
	public static final String ERR_0305 = "0305";

	public static final String ERR_0311 = "0311";
	public static final String ERR_0312 = "0312";
	public static final String ERR_0313 = "0313";
	public static final String ERR_0314 = "0314";
	public static final String ERR_0315 = "0315";
	public static final String ERR_0316 = "0316";
	public static final String ERR_0317 = "0317";

	/**
	 * The only 032x code in the class.
	 */
	public static final String ERR_0321 = "0321";

	/**
	 * ERR_SIGN_TIMEOUT near the end holds "0537", a 05xx value outside this 0501 to 0507 run, and
	 * its name does not spell its code. Search by the literal as well as by the ERR_ prefix.
	 */
	public static final String ERR_0501 = "0501";
	public static final String ERR_0502 = "0502";
	public static final String ERR_0503 = "0503";
	public static final String ERR_0504 = "0504";
	public static final String ERR_0505 = "0505";
	public static final String ERR_0506 = "0506";
	public static final String ERR_0507 = "0507";

	/**
	 * This run covers 0601 to 0613. More 06xx codes are spread elsewhere: ERR_0630 below, and 0620
	 * to 0623, 0631 to 0635 and 0654 near the end. A lookup by value has to check the whole class.
	 */
	public static final String ERR_0601 = "0601";
	public static final String ERR_0602 = "0602";
	public static final String ERR_0603 = "0603";
	public static final String ERR_0604 = "0604";
	public static final String ERR_0605 = "0605";
	public static final String ERR_0606 = "0606";
	public static final String ERR_0607 = "0607";
	public static final String ERR_0608 = "0608";
	public static final String ERR_0609 = "0609";
	public static final String ERR_0610 = "0610";
	public static final String ERR_0611 = "0611";
	public static final String ERR_0612 = "0612";
	public static final String ERR_0613 = "0613";

	/**
	 * Sits between the 06xx and 04xx groups; since all values are literals, its position has no
	 * effect.
	 */
	public static final String ERR_2700 = "2700";
	public static final String ERR_9012 = "9012";
	/**
	 * Picks up the 04xx range after ERR_0403 and skips 0404 and 0405; no field in the class holds
	 * either of those two strings.
	 */
	public static final String ERR_0406 = "0406";
	public static final String ERR_0407 = "0407";
	public static final String ERR_0408 = "0408";
	public static final String ERR_0409 = "0409";
	public static final String ERR_0410 = "0410";
	public static final String ERR_0411 = "0411";
	public static final String ERR_0412 = "0412";
	public static final String ERR_0413 = "0413";

	public static final String ERR_0414 = "0414";
	public static final String ERR_0415 = "0415";

	/**
	 * Continues 0414 and 0415 without a gap, so the 04xx codes run unbroken from 0406 to 0421.
	 */
	public static final String ERR_0416 = "0416";
	public static final String ERR_0417 = "0417";
	public static final String ERR_0418 = "0418";
	public static final String ERR_0419 = "0419";
	public static final String ERR_0420 = "0420";
	public static final String ERR_0421 = "0421";

	public static final String ERR_1901 = "1901";
	public static final String ERR_1902 = "1902";
	public static final String ERR_2001 = "2001";
	/**
	 * ERR_9999 has four nines and GAME_ERR_99999 has five; equals treats "9999" and "99999" as
	 * different strings, so each needs its own check.
	 */
	public static final String ERR_9999 = "9999";
	/**
	 * Another 06xx code outside the 0601 to 0613 run; its neighbours 0631 to 0635 are declared
	 * near the end of the class.
	 */
	public static final String ERR_0630 = "0630";

	/**
	 * One of three fields with the SUC_ prefix, together with SUC_0000 and SUC_0001; only this one
	 * has a value no other field shares.
	 */
	public static final String SUC_2222 = "2222";
	/**
	 * These codes are six characters long. Code that takes a fixed four-character piece of a code
	 * string can never equal them, while equals against the field compares the full text.
	 */
	public static final String ERR_213201 = "213201";
	public static final String ERR_217060 = "217060";

	public static final String ERR_226018 = "226018";

	/**
	 * The 2257xx codes are 225702, 225703, 225709 to 225712, 225714, 225715, 225726 and 225727,
	 * with ERR_225713 declared separately near the end; 225704 to 225708 appear nowhere.
	 */
	public static final String ERR_225702 = "225702";
	public static final String ERR_225703 = "225703";
	public static final String ERR_225709 = "225709";
	public static final String ERR_225710 = "225710";
	public static final String ERR_225711 = "225711";
	public static final String ERR_225712 = "225712";

	public static final String ERR_225714 = "225714";
	public static final String ERR_225715 = "225715";
	public static final String ERR_225726 = "225726";
	public static final String ERR_225727 = "225727";

	/**
	 * Five characters, unlike the four-digit ERR_ codes; "99999".length() is 5.
	 */
	public static final String GAME_ERR_99999 = "99999";

	/**
	 * Gender values are the strings "1" and "2", not ints. "1".equals(MALE) is true, but
	 * MALE.equals(Integer.valueOf(1)) is false, because String.equals returns false for any
	 * argument that is not a String.
	 */
	public static final String MALE = "1";
	public static final String FEMALE = "2";
	/**
	 * The paths from here on are relative and start with "/". A base URL without a trailing slash
	 * joins cleanly: base + CHANGE_LOGIN_PWD ends in "/api/user/changePwd.do". A base that ends in
	 * "/" would give a double slash. API_URL_changePwdForLogin holds the same path.
	 */
	public static final String CHANGE_LOGIN_PWD = "/api/user/changePwd.do";// 修改登陆密码

	/**
	 * GET_PROVINCE and GET_AREA hold the same paths as the non-final API_URL_getProvince and
	 * API_URL_getArea, while GET_CITY has no /api/user twin. Reassigning a non-final twin does not
	 * change these final fields.
	 */
	public static final String GET_PROVINCE = "/api/user/getProvince.do";// 获取省份
	public static final String GET_CITY = "/api/user/getCity.do";// 获取城市
	public static final String GET_AREA = "/api/user/getArea.do";// 获取地区
	/**
	 * Lives under /api/mobile rather than /api/user like its neighbours; the path, not the
	 * grouping, decides which service prefix applies.
	 */
	public static final String GET_CITY_INDEX = "/api/mobile/indexCityGet.do";
	/**
	 * Same path as API_URL_suggestSend; SELLER_SUGGEST_FOR_MERCHANT uses a different final
	 * segment.
	 */
	public static final String SUBMIT_SUGGEST = "/api/user/suggest.do";// 提交建议数据

	// 商品分类
	public static final String GET_CATERGORYBYID = "/shops/mobile/getCatergoryById.do";
	// 获取商户列表
	public static final String GET_MERCHANT_LIST = "/shops/mobile/getMerchantList.do";
	/**
	 * Under /shops/mobile. The word "Catergory" in GET_CATERGORYBYID and in the /api/catergory
	 * paths is part of the literal; changing its spelling gives a different path.
	 */
	public static final String GET_CATEGORY_STORE = "/shops/mobile/getCategoryStore.do";

	/**
	 * Shares the /shops/mobile prefix with the catalogue paths above it; only the last segment
	 * differs.
	 */
	public static final String SEARCHITEMS_BYBOX = "/shops/mobile/searchItemsByBox.do";
	// 获取品牌分类列表
	public static final String GET_BRANDCATEGORYLIST = "/shops/mobile/getBrandCategoryList.do";
	// 获取品牌分类
	public static final String GET_BRANDCATEGORY = "/shops/mobile/getBrandCategory.do";
	public static final String GET_CATEGORYPARTJSON = "/shops/mobile/getCategoryPartJson.do";

	/**
	 * An /api/user path despite sitting among /shops/mobile entries.
	 */
	public static final String GET_QUERY_COUPON_STORE = "/api/user/getQueryCouponStore.do";
	// 添加设备信息
	public static final String SHOP_STORE_DEVICE = "/shops/mobile/storeIosDeviceInfo.do";
	// 获取验证码
	public static final String GET_CODE_FOR_COMMON = "/shops/mobile/getCodeForCommon.do";
	/**
	 * KFUN_share and the KFun_ fields below use different capitalisation; Java names are
	 * case-sensitive, so KFUN_ and KFun_ are separate prefixes for search and completion.
	 */
	public static final String KFUN_share = "/api/user/share.do";
	// 获取UUID
	public static final String KFun_getUUID = "/api/user/getUuid.do";

	/**
	 * Same value as the non-final API_URL_COMMENTGET. COMMENT_GET, which differs only by an
	 * underscore, points to /shops/index instead.
	 */
	public static final String COMMENTGET = "/api/mobile/indexCommentGet.do";

	// ---------------首页--------------

	public static final String API_URL_newIndex = "/api/mobile/indexFeaturedGet.do"; // 首页

	/**
	 * Differs from COMMENTGET only in the second segment, user instead of mobile; TRAVEL_GET_INDEX
	 * uses /travel/mobile for the same final segment.
	 */
	public static final String KFun_getIndexComment = "/api/user/indexCommentGet.do";

	/**
	 * Has the same value as API_URL_getRechargeInfoByMobile, and CREATERECHARGEORDER below matches
	 * API_URL_createRechargeOrder. Each final and non-final pair can drift apart if only one of
	 * them is edited.
	 */
	public static final String GETRECHARGEINFOBYMOBILE = "/api/payment/getRechargeInfoByMobile.do";
	// 充值话费
	public static final String CREATERECHARGEORDER = "/api/order/createRechargeOrder.do";

	/**
	 * Same paths as API_URL_hasPayPwd and API_URL_setPayPwd; TRAVEL_PAY_PWD_EXIST and
	 * TRAVEL_SET_PAY_PWD repeat the same final segments under /travel/payment.
	 */
	public static final String HASPAYPWD = "/api/payment/hasPayPwd.do";
	public static final String SETPAYPWD = "/api/payment/storePayPwd.do";
	/**
	 * The first field without final. It can be reassigned at run time, it is not a constant
	 * variable so javac reads it from this class on each access instead of copying the literal,
	 * and it cannot be a case label in a String switch.
	 */
	public static String API_URL_getSpecialZone = "/api/mobile/indexZoneSpecialGet.do";

	// 获取用户信息
	public static String API_URL_REGISTERCOMMON = "/api/user/registerCommon.do";
	/**
	 * Ends in Enc, like several paths below that come in plain and Enc forms; each form is a
	 * separate literal.
	 */
	public static final String RECEIVE_MS_COUPON_ENC = "/api/user/receiveMSCouponEnc.do";

	/**
	 * Not final, so code outside this class can change which path the name yields.
	 */
	public static String API_URL_GETUNPAYORDERNUM = "/api/order/getUnPayOrderNum.do";

	/**
	 * Same literal as API_URL_getPostOffice. Both are non-final, so reassigning one leaves the
	 * other unchanged.
	 */
	public static String API_URL_GETPOSTOFFICENUM = "/api/mobile/indexPostOfficeGet.do";

	/**
	 * Ends in .action, while CREATEMETROQUERY holds the same path with .do. The suffix is part of
	 * the path, so the two are not interchangeable.
	 */
	public static final String QUERY_GET_ALL_METRO = "/api/mobile/getAllMetro.action";

	/**
	 * QUERY_HOTEL_FILTER ends in .action and QUERY_HOTEL_DETAIL in .do, so the suffix cannot be
	 * inferred from the /travel/hotel prefix.
	 */
	public static final String QUERY_HOTEL_FILTER = "/travel/hotel/queryHotelList.action";
	public static final String QUERY_HOTEL_DETAIL = "/travel/hotel/queryHotelDetail.do";
	// 酒店收藏接口
	public static final String QUERY_HOTEL_COLLECTION = "/travel/hotel/queryFavorites.do";
	/**
	 * The query and delete paths use "Favorites" and the add path uses "addFavorite"; each literal
	 * has to be used exactly as written.
	 */
	public static final String DELETE_HOTEL_COLLECTION = "/travel/hotel/deleteFavorites.do";
	public static final String HOTEL_ADD_FAVORITE = "/travel/hotel/addFavorite.do";

	// ---注册登陆
	// 注册
	// 发送验证码
	public static final String GET_REGISTER_CODE = "/api/user/getCodeForRegister.do";
	/**
	 * A final field with the same value as the non-final API_URL_hasRegistered.
	 */
	public static final String API_URL_hasRegistByMobile = "/api/user/hasRegistByMobile.do";
	// 快速注册
	public static String API_URL_quickRegister = "/api/user/quickRegister.do";
	// 登陆常规登录
	public static String API_URL_login = "/api/user/login.do";
	/**
	 * The non-final API_URL_login holds "/api/user/login.do" and this field holds
	 * "/api/user/loginEnc.do", so reassigning either leaves the other as it is.
	 */
	public static String API_URL_loginNew = "/api/user/loginEnc.do";
	/**
	 * Unlike the relative paths, this literal already has a scheme and host. Prefixing it with a
	 * base URL would give a malformed address, so it has to be used as a complete URL.
	 */
	public static String API_URL_agreement = "http://m.mall.example/agreement.jsp";

	/**
	 * Same path as API_URL_quickPrePay, and QUICK_CONFIRM_PAY below matches
	 * API_URL_quickConfirmPay; TRAVEL_QUICK_PRE_PAY and TRAVEL_QUICK_CONFIRM_PAY repeat the last
	 * segments under /travel/payment.
	 */
	public static final String QUICK_PRE_PAY = "/api/payment/quickPrePay.do";

	public static final String QUICK_CONFIRM_PAY = "/api/payment/quickConfirmPay.do";

	// ==========商旅==============
	public static final String TRAVEL_REGISTER_OR_LOGIN_BY_DEVICE = "/travel/user/registerByDeviceId.do";
	/**
	 * The /travel/payment paths repeat /api/payment final segments: hasPayPwd.do here and
	 * getBankCards.do below appear under both prefixes, so the prefix is what tells the two apart.
	 */
	public static final String TRAVEL_PAY_PWD_EXIST = "/travel/payment/hasPayPwd.do";
	public static final String TRAVEL_PAY_POST_CODE = "/travel/payment/getCodeForPayByBankCard.do";
	public static final String TRAVEL_GET_POST_CARD = "/travel/payment/getBankCards.do";
	public static final String TRAVEL_PAY_POST = "/travel/payment/payByBankCard.do";
	/**
	 * Ends in unionPayNew.do, the same final segment as GETUNIONPAYTN under /api/payment.
	 */
	public static final String TRAVEL_UNION_PRE_PAY = "/travel/payment/unionPayNew.do";
	public static final String TRAVEL_UNION_CONFIRM_PAY = "/travel/payment/getResultByUnionPay.do";
	public static final String TRAVEL_BIND_POST_PAY = "/travel/payment/payByBindBankCard.do";
	public static final String TRAVEL_BIND_POST_CODE = "/travel/payment/getCodeForBindBankCard.do";
	/**
	 * TRAVEL_LOGIN_BY_MOBILE and TRAVEL_REGISTER_BY_MOBILE repeat the /api/user final segments of
	 * LOGIN_BY_MOBILE and REGISTER_BY_MOBILE under /travel/user.
	 */
	public static final String TRAVEL_LOGIN_BY_MOBILE = "/travel/user/loginByMobile.do";
	public static final String TRAVEL_REGISTER_BY_MOBILE = "/travel/user/registerByMobile.do";
	/**
	 * Ends in login.do like LOGIN_BY_MAIL but under /travel/user.
	 */
	public static final String TRAVEL_LOGIN_BY_MAIL = "/travel/user/login.do";
	public static final String GET_CODE_TRAVEL_REGISTER = "/travel/user/getCodeForRegister.do";

	public static final String TRAVEL_QUICK_CONFIRM_PAY = "/travel/payment/quickConfirmPay.do";
	public static final String TRAVEL_QUICK_PRE_PAY = "/travel/payment/quickPrePay.do";
	/**
	 * The first /travel/airticket path; the flight-query and refund paths further down share this
	 * prefix.
	 */
	public static final String TRAVEL_CREATE_ORDER = "/travel/airticket/createOrder.do";
	public static final String TRAVEL_CHANGE_PWD = "/travel/user/changePwd.do";
	//航班动态接口
	public static final String TRAVEL_DYNAMIC_FLIGHTINFO = "/trip/dynamicFlightInfo.do";
	/**
	 * Both flight-dynamic paths start with /trip/, not /travel/, like the TRIP_LOAD_ paths further
	 * down.
	 */
	public static final String TRAVEL_DYNAMIC_NOTICE = "/trip/dynamicFlightNotice.do";

	/**
	 * Its name resembles GET_CODE_FOR_COMMON, but the paths differ: this one is under /travel/user
	 * and the other under /shops/mobile.
	 */
	public static final String GET_COMMON_CODE = "/travel/user/getCodeForCommon.do";

	public static final String TRAVEL_SET_PAY_PWD = "/travel/payment/storePayPwd.do";

	// 修改密码-获取验证码
	public static final String FIND_LOGIN_PWD_CODE = "/api/user/getCodeForFindPwd.do";
	/**
	 * Under /travel/user, while FIND_LOGIN_PWD_CODE above and API_URL_getCodeForFindLoginPwd use
	 * /api/user with the same final segment; the name does not say which prefix it carries.
	 */
	public static final String GET_CODE_FOR_FIND_PWD = "/travel/user/getCodeForFindPwd.do";

	/**
	 * Uses /travel/person, a third prefix for province, city and area next to /api/user and the
	 * /travel/vehicleInsurance paths.
	 */
	public static final String TRAVEL_GET_CITY = "/travel/person/getCity.do";
	public static final String TRAVEL_GET_PROVINCE = "/travel/person/getProvince.do";
	public static final String TRAVEL_GET_AREA = "/travel/person/getArea.do";

	/**
	 * The /api/lifecost prefix here is shared by the GET_LIFE_ and point-ranking paths further
	 * down.
	 */
	public static final String CREATE_LIFE_ORDER = "/api/lifecost/createOrder.do";

	// cod
	public static String API_URL_codPay = "/api/payment/cachOnDelivery.do";

	// 微博登录
	public static final String LOGIN_BY_WEIBO = "/api/user/loginByWB.do";

	/**
	 * LOGIN_BY_WEIBO above and this field both sit under /api/user and differ only in their last
	 * segment.
	 */
	public static final String LOGIN_BY_QQ = "/api/user/loginByQQ.do";

	/**
	 * Three names hold this exact path: LOGIN_BY_MAIL, KFun_login and the non-final API_URL_login.
	 * Only the non-final one can change at run time.
	 */
	public static final String LOGIN_BY_MAIL = "/api/user/login.do";
	/**
	 * Same value as the non-final API_URL_LOGINBYMOBILE and API_URL_loginByMobile. Those two
	 * differ only in letter case, so they are separate fields.
	 */
	public static final String LOGIN_BY_MOBILE = "/api/user/loginByMobile.do";
	// 手机号常规登录
	public static final String REGISTER_BY_MOBILE = "/api/user/registerByMobile.do";
	/**
	 * The only login path under /vpsMobile.
	 */
	public static final String LOGIN_BY_MOBILE_SELLER = "/vpsMobile/vpsService/interface/userDesLogin!userDesLogin.do";
	public static final String GET_CODE_FOR_STORE_LOGIN = "/shops/user/getCodeForStoreLogin.do";

	// =====VPS服务=====
	public static final String VPS_URL_getVersionInfo = "/vpsMobile/vpsService/interface/getVersion!maxInfo.do";
	/**
	 * VPS_URL_ paths sit under three sub-roots, /vpsMobile/vpsService/interface,
	 * /vpsMobile/mobile/interface and /vpsMobile/jxc; the prefix of the name does not tell which
	 * one a field uses.
	 */
	public static final String VPS_URL_queryItems = "/vpsMobile/vpsService/interface/item!get.do";
	public static final String VPS_URL_queryVillageItems = "/vpsMobile/vpsService/interface/querySyncVillageItems!querySyncVillageItems.do";
	public static final String VPS_URL_addOrUpdateVillageItems = "/vpsMobile/vpsService/interface/addOrUpdateVillageItems!addOrUpdateVillageItems.do";
	/**
	 * Under /vpsMobile/mobile/interface, unlike its /vpsService neighbours.
	 */
	public static final String VPS_URL_uploadFileItem = "/vpsMobile/mobile/interface/uploadFileItem!uploadFileItem.do";
	public static final String VPS_URL_updateOrAddPurchase = "/vpsMobile/vpsService/interface/updatePurchaseInfo!updateOrAddPurchase.do";
	public static final String VPS_URL_queryItemInfo = "/vpsMobile/vpsService/interface/queryItemInfo!queryItemInfo.do";
	/**
	 * Non-final like the two fields after it; all three can be replaced at run time.
	 */
	public static String API_URL_GETPHONERECHARGECOUPONINFO = "/api/payment/getPhoneRechargeCouponInfo.do";
	/**
	 * Same value as the final GET_UUID. KFun_getUUID points to /api/user/getUuid.do and
	 * TRAVEL_GET_UUID to /travel/version/getUuid.do, so four names hold three distinct paths.
	 */
	public static String API_URL_getUuid = "/api/version/getUuid.do";
	public static String API_URL_getKeywords = "/api/mobile/indexKeywordInfo.do";

	/**
	 * Despite the VPS_URL_ prefix the path starts with /checkout/share/api, the same root as the
	 * DG_URL_ share paths below.
	 */
	public static final String VPS_URL_dgFrame = "/checkout/share/api/dgFrame.do";

	/**
	 * The _New form differs from VPS_URL_dgFrame only in the last segment, dgFavorite.do instead
	 * of dgFrame.do.
	 */
	public static final String VPS_URL_dgFrame_New = "/checkout/share/api/dgFavorite.do";
	public static final String VPS_URL_MyGold = "/vpsMobile/mobile/interface/getVillageGold!getVillageGold.do";
	// 删除
	public static final String VPS_URL_deleteDgFrame = "/checkout/share/api/deleteDgFrame.do";
	/**
	 * The update pair also diverges in the final segment: updateDgFrame.do versus
	 * updateFramePrice.do for the _New form.
	 */
	public static final String VPS_URL_updateDgFrame = "/checkout/share/api/updateDgFrame.do";
	public static final String VPS_URL_updateDgFrame_New = "/checkout/share/api/updateFramePrice.do";
	/**
	 * A PROMOTION_ name whose path sits under /checkout/share/help, not the /vpsPromotionSaleApi
	 * root used by most PROMOTION_ fields.
	 */
	public static final String PROMOTION_QUERYSHARECOUNTINFO = "/checkout/share/help/queryShareCountInfo.do";
	public static final String VPS_URL_shareCreate = "/checkout/share/api/create.do";
	public static final String PROMOTION_QUERYSHAREINFO = "/checkout/share/help/queryShareInfo.do";

	public static final String VPS_URL_pushUserLog = "/vpsUserLog/interface/userLog/pushUserLog.do";

	/**
	 * DG_URL_ paths here share /checkout/share/api with several VPS_URL_ fields above.
	 */
	public static final String DG_URL_updatePaymentStatus = "/checkout/share/api/updatePaymentStatus.do";
	public static final String DG_URL_findMyPurchase = "/checkout/share/api/findMyPurchase.do";
	/**
	 * One of the first /vpsPromotionSaleApi paths; the large PROMOTION_ block near the end uses
	 * the same root.
	 */
	public static final String PROMOTION_MY_CARTNUMANDPRICE = "/vpsPromotionSaleApi/wholeSale/getCartNumAndPrice.do";
	public static final String API_URL_FINDITEMSHARE = "/api/share/findItemShare.do";
	public static final String DG_URL_countMyPurchase = "/checkout/share/api/countMyPurchase.do";

	/**
	 * A normal slash path under /api/user, unlike the dotted POSTDISTRIBUTION_ names further down.
	 */
	public static final String POSTDISTRIBUTION_UPLOADPIC = "/api/user/imageUpload.do";

	public static final String DG_URL_MyShareRecords = "/checkout/share/api/findMyShare.do";

	/**
	 * The three recommendation paths use three roots: /checkout/share/api, /checkout/app and
	 * /ChannelItemWeb/app. The last two end in the same recommendDaily.do segment, and the capital
	 * letters in ChannelItemWeb are part of the path.
	 */
	public static final String DG_URL_NEW_AdviseCollections_Other = "/checkout/share/api/dgRecommend.do";
	public static final String DG_URL_NEW_Recommended_AdviseCollections = "/checkout/app/recommendDaily.do";
	public static final String DG_URL_NEW_AdviseCollections = "/ChannelItemWeb/app/recommendDaily.do";

	public static final String DG_URL_AdviseCollections_GetPreviewUrl = "/checkout/share/api/getPreviewUrl.do";
	/**
	 * Already carries a query string, so extra parameters must be joined with "&". For example, +
	 * "&page=1" gives ".../dgSearchTag.do?restype=2001&isAll=0&page=1", while adding "?page=1"
	 * would put a second "?" into the URL.
	 */
	public static final String DG_URL_AdviseCollections = "/ChannelItemWeb/api/dgSearchTag.do?restype=2001&isAll=0";
	public static final String DG_URL_AddAdviseCollections = "/checkout/share/api/addDgFrame.do";
	/**
	 * The zgd paths below use both /zgd/ and /upZgdPic/ sub-roots; the _New fields take the
	 * latter.
	 */
	public static final String VPS_URL_Commit = "/vpsMobile/mobile/interface/zgd/saveOrUpdateZgdPics!saveOrUpdateZgdPics.do";
	public static final String VPS_URL_removeZgdImg = "/vpsMobile/mobile/interface/zgd/removeZgdImg!removeZgdImg.do";

	public static final String VPS_URL_IsApplyLoan = "/vpsMobile/mobile/interface/zgd/checkZgPicLink!checkZgPicLink.do";
	public static final String VPS_URL_LoanApply = "/vpsMobile/mobile/interface/zgd/initZgdView!initZgdView.do";

	/**
	 * The _New variant moves from /zgd/initZgdView to /upZgdPic/toUpZgdPic, so the old and new
	 * names point at different paths, not versions of one.
	 */
	public static final String VPS_URL_LoanApply_New = "/vpsMobile/mobile/interface/upZgdPic/toUpZgdPic!toUpZgdPic.do";

	/**
	 * Same literal as VPS_URL_LoanApply; both are final, so editing one leaves the other on the
	 * old path.
	 */
	public static final String DG_URL_LoanApply = "/vpsMobile/mobile/interface/zgd/initZgdView!initZgdView.do";
	public static final String VPS_URL_saveOrUpdateZgdImgs = "/vpsMobile/mobile/interface/zgd/saveOrUpdateZgdImgs!saveOrUpdateZgdImgs.do";

	public static final String VPS_URL_saveOrUpdateZgdImgs_New = "/vpsMobile/mobile/interface/upZgdPic/upZgdPics!upZgdPics.do";

	/**
	 * Like most VPS_URL_ fields, the method name after "!" in the path matches the action name
	 * before it; the literal is used exactly as written.
	 */
	public static final String VPS_URL_UserIcon = "/vpsMobile/mobile/interface/uploadFileVillagePostalStation!uploadFileVillagePostalStation.do";
	public static final String VPS_URL_uploadZgdImg = "/vpsMobile/mobile/interface/zgd/uploadZgdImg!uploadZgdImg.do";
	public static final String VPS_URL_getGoldCount = "/vpsMobile/jxc/getVillageGoldCount!getVillageGoldCount.do";
	public static final String VPS_URL_querySysUnits = "/vpsMobile/jxc/itemManage/querySysUnits!querySysUnits.do";

	public static final String VPS_URL_addItem = "/vpsMobile/mobile/interface/addItem!addItem.do";
	/**
	 * Fixes cpage=2&perpage=20 in the literal, so every use of this field asks for that page size
	 * and page. Other values need VPS_URL_searchCustomer2.
	 */
	public static final String VPS_URL_searchCustomer = "/vpsMobile/mobile/interface/searchCustomer2!searchCustomer2.do?cpage=2&perpage=20";
	/**
	 * Ends in a bare "?", so parameters are appended directly: + "cpage=1&perpage=20" gives
	 * ".../searchCustomer2!searchCustomer2.do?cpage=1&perpage=20".
	 */
	public static final String VPS_URL_searchCustomer2 = "/vpsMobile/mobile/interface/searchCustomer2!searchCustomer2.do?";
	public static final String VPS_URL_modifyCustomer = "/vpsMobile/mobile/interface/updateCustomer!updateCustomer.do";
	public static final String VPS_URL_deleteFileItem = "/vpsMobile/mobile/interface/deleteFileItem!deleteFileItem.do";

	public static final String VPS_URL_addCustomer = "/vpsMobile/mobile/interface/addCustomer!addCustomer.do";
	/**
	 * Under /vpsPromotionSales with no suffix, while VPS_URL_pushmsgList is under
	 * /vpsPromotionSaleApi and ends in list.do. The two roots differ by "Sales" versus "SaleApi".
	 */
	public static final String VPS_URL_msgList = "/vpsPromotionSales/pushmsg/list";
	public static final String VPS_URL_queryFeedBack = "/vpsMobile/feedback/queryFeedback!queryFeedback.do";
	public static final String VPS_URL_doFeedback = "/vpsMobile/feedback/doFeedback!doFeedback.do";

	public static final String VPS_URL_saleOrder = "/vpsMobile/mobile/interface/getIndexSale!getIndexSale.do";
	public static final String VPS_URL_GetPostReward = "/vpsMobile/mobile/interface/receiveTodayReward!receiveTodayReward.do";
	public static final String VPS_URL_SelePostReward = "/vpsMobile/mobile/interface/getTodayReward!getTodayReward.do";
	public static final String VPS_URL_uploadFileCustomer = "/vpsMobile/mobile/interface/uploadFileCustomer!uploadFileCustomer.do";

	public static final String VPS_URL_GetIcon = "/vpsMobile/mobile/interface/getVillagePostalStation!getVillagePostalStation.do";

	public static final String VPS_URL_My_Assistant = "/vpsMobile/mobile/interface/getChinapostMember!getChinapostMember.do";
	/**
	 * A /vpsMobile/jxc path like VPS_URL_getGoldCount, outside the /interface sub-root.
	 */
	public static final String VPS_URL_checkCardNum = "/vpsMobile/jxc/checkCardNum!checkCardNum.do";

	public static final String VPS_URL_queryPurchaseInfo = "/vpsMobile/mobile/interface/queryPurchaseInfoQty!queryPurchaseInfoQty.do";

	public static final String VPS_URL_queryMemberInfo = "/vpsMobile/jxc/interface/queryMemberInfo!queryMemberInfo.do";

	public static final String VPS_URL_checkIsUld = "/vpsMobile/vpsService/interface/checkIsUld!checkIsUld.do";

	// 查询所有分类
	public static final String VPS_GET_CATEGORY = "/ChannelItemWeb/api/findingDgCategory.do";
	/**
	 * Same path as API_URL_getCodeBindBankCard and GET_POSTBANK_BIND_CODE; three fields to keep in
	 * step.
	 */
	public static final String GETCODEBINDBANKCARD = "/api/payment/getCodeForBindBankCard.do";
	/**
	 * Same path as GET_BINDED_POSTBANK_CARDS and the non-final API_URL_getBankCards.
	 */
	public static final String GETBACKCARDS = "/api/payment/getBankCards.do";
	/**
	 * Four fields hold this path: BINDANDPAY, BIND_AND_PAY_POSTBANK_CARD, API_URL_BindAndPay and
	 * API_URL_bindAndPayByBankCard. The last two are non-final and differ only in letter case.
	 */
	public static final String BINDANDPAY = "/api/payment/bindAndPayByBankCard.do";
	/**
	 * GETUNIONPAYXML, GETUNIONPAYTN and SENDUNIONPAYXML each have a non-final twin with the same
	 * literal: API_URL_getUnionPayXml, API_URL_getUnionPayTn and API_URL_sendUnionPayXml.
	 */
	public static final String GETUNIONPAYXML = "/api/payment/unionPay.do";
	public static final String GETUNIONPAYTN = "/api/payment/unionPayNew.do";
	public static final String SENDUNIONPAYXML = "/api/payment/getResultByUnionPay.do";

	/**
	 * Same path as PAY_BY_POSTBANK_CARD. The Enc form API_URL_POSTPAYNEWENC is a separate literal
	 * ending in NewEnc.do.
	 */
	public static final String API_URL_postPayNew = "/api/payment/payByBankCardNew.do";
	public static final String API_URL_postBindPayNew = "/api/payment/payByBindBankCardNew.do";
	public static final String API_URL_getCodePostPayNew = "/api/payment/getCodeForPayByBankCardNew.do"; // 获取短信验证码
	public static final String API_URL_getCodePostBindPayNew = "/api/payment/getCodeForBindBankCardNew.do";
	/**
	 * The Enc paths from here down to API_URL_GETCARDINFOENC each have a non-Enc counterpart
	 * elsewhere, such as SETPAYPWD for this one.
	 */
	public static final String API_URL_SETPAYPWDENC = "/api/payment/storePayPwdEnc.do";
	public static final String API_URL_REMOVE_POSTCARD = "/api/payment/removeBindBankCard.do";
	public static final String API_URL_USERBALANCEINFOENC = "/api/payment/getAccountEnc.do";
	public static final String API_URL_ULECARDBINDPAYENC = "/api/payment/plUleCardPayEnc.do";
	public static final String API_URL_ULEBINDCARD2PAYENC = "/api/payment/plBindUleCardPayEnc.do";
	public static final String API_URL_GETCARDSENC = "/api/payment/getCardsEnc.do";
	public static final String API_URL_GETBANKCARDSENC = "/api/payment/getBankCardsEnc.do";
	public static final String API_URL_GETCARDINFOENC = "/api/payment/getCardInfoEnc.do";
	/**
	 * These values are dotted names, not paths. They have no leading "/", so they do not fit the
	 * base-plus-path joining the other fields allow. Each has three segments, the middle one being
	 * deliveryorder here and deliverystaff from POSTDISTRIBUTION_BINDEQUIPMENT on.
	 */
	public static final String POSTDISTRIBUTION_ALLROUTEORDERLIST = "delivery.deliveryorder.allrouteorderlist"; // 获取所有运单
	public static final String POSTDISTRIBUTION_CONSTANTLIST = "delivery.deliveryorder.constantlist"; // 获取系统常量
	public static final String POSTDISTRIBUTION_DELIVERYORDERSTAT = "delivery.deliveryorder.deliveryorderstat";// 获取运单数
	public static final String POSTDISTRIBUTION_NOFINISHROUTEORDERLIST = "delivery.deliveryorder.nofinishrouteorderlist";// 获取未完成运单
	public static final String POSTDISTRIBUTION_ONEROUTEORDERSKUINFC = "delivery.deliveryorder.onerouteorderskuinfc";
	public static final String POSTDISTRIBUTION_ONEROUTEORDERSTATIONINFO = "delivery.deliveryorder.onerouteorderstationinfo";
	public static final String POSTDISTRIBUTION_ONESTATIONORDERSKUINFC = "delivery.deliveryorder.onestationorderskuinfc";
	public static final String POSTDISTRIBUTION_ROUTEORDERPICKUP = "delivery.deliveryorder.routeorderpickup";
	public static final String POSTDISTRIBUTION_ROUTEORDERUNUSUALAPPLY = "delivery.deliveryorder.routeorderunusualapply";
	public static final String POSTDISTRIBUTION_STATIONORDERSIGN = "delivery.deliveryorder.stationordersign";
	public static final String POSTDISTRIBUTION_STATIONORDERUNUSUALAPPLY = "delivery.deliveryorder.stationorderunusualapply";
	public static final String POSTDISTRIBUTION_UNUSUALTYPELIST = "delivery.deliveryorder.unusualtypelist";
	/**
	 * From here the middle segment is deliverystaff.
	 */
	public static final String POSTDISTRIBUTION_BINDEQUIPMENT = "delivery.deliverystaff.bindequipment"; // 绑定设备
	public static final String POSTDISTRIBUTION_LOGIN = "delivery.deliverystaff.login"; // 登录
	public static final String POSTDISTRIBUTION_RESETPWD = "delivery.deliverystaff.resetpwd"; // 重置密码
	public static final String POSTDISTRIBUTION_RESETSMSCODE = "delivery.deliverystaff.resetsmscode"; // 获取重置密码的短信验证码
	public static final String POSTDISTRIBUTION_SENDSMSCODE = "delivery.deliverystaff.sendsmscode"; // 获取短信验证码
	public static final String POSTDISTRIBUTION_VERIFYCODE = "delivery.deliverystaff.verifycode";
	public static final String POSTDISTRIBUTION_SETHEADPIC = "delivery.deliverystaff.setheadpic";
	/**
	 * The field name says SETPWD but the last segment is updatepwd; go by the literal.
	 */
	public static final String POSTDISTRIBUTION_SETPWD = "delivery.deliverystaff.updatepwd"; // 修改密码
	/**
	 * The name adds an S before GET that the value getreceivetype does not have.
	 */
	public static final String POSTDISTRIBUTION_SGETRECEIVETYPE = "delivery.deliverystaff.getreceivetype";
	public static final String POSTDISTRIBUTION_UPDATERECEIVETYPE = "delivery.deliverystaff.updatereceivetype";

	/**
	 * Non-final, like the YYL_ block below.
	 */
	public static String API_URL_RESUME_ORDER = "/api/order/resumeOrder.do";

	public static final String QUERY_SCREEN_ROUTE = "/travel/attractions/querySceneryOrder.do"; // *景点订单列表
	public static final String CREAT_HOTEL_ORDER = "/travel/order/createHotelOrder.do"; // 创建酒店订单
	/**
	 * Same path as API_GET_HOLIDAY_DATE further down.
	 */
	public static final String CREATERECALENDAR = "/api/mobile/getHoliday.do"; // 节日或周末信息
	public static final String QUERY_HOTEL_ROUTE = "/travel/hotel/queryHotelOrder.do"; // 酒店订单列表
	public static final String IF_CAN_CANCEL_PREPAY_HOTEL_ORDER = "/travel/order/ifCanCancelPrePayHotelOrder.do"; // 预付款
	/**
	 * QUERY_HOTEL_ORDERS, QUERY_HOTEL_ROUTE and Query_Hotel_Order_List hold three different paths,
	 * so a similar name is no guide to which one to use.
	 */
	public static final String QUERY_HOTEL_ORDERS = "/travel/order/getMotelOrderList.do"; // 酒店
	/**
	 * Five non-final /api/yyl paths; any of them can be replaced at run time.
	 */
	public static String YYL_API_URI_GET_INFO = "/api/yyl/getYYLInfo.do";
	public static String YYL_API_URI_CREATE_USER = "/api/yyl/createYYLUser.do";
	public static String YYL_API_URI_DRAW_LOTTERY = "/api/yyl/drawLottery.do";
	public static String YYL_API_URI_STORE_INVITE = "/api/yyl/storeInvite.do";
	public static String YYL_API_URI_GET_SMS_INFO = "/api/yyl/getSmsInfo.do";
	public static final String CREATEMETROQUERY = "/api/mobile/getAllMetro.do";
	/**
	 * The /wmsApi paths end in .htm rather than .do.
	 */
	public static final String PKG_API_URL_LOGIN = "/wmsApi/auth/login.htm";
	public static final String PKG_API_URL_REPOSITORY_LIST = "/wmsApi/checkinv/detail/info.htm";
	public static final String PKG_API_URL_POINT = "/wmsApi/checkinv/detail/list.htm";
	public static final String PKG_API_URL_CONFIRM = "/wmsApi/checkinv/detail/confirm.htm";
	public static final String PKG_API_URL_STOCKOUT = "/wmsApi/chart/stockout.htm";
	public static final String PKG_API_URL_STOCKOUT_SOURCE = "/wmsApi/chart/stockOutSource.htm";
	/**
	 * Sits under /wmsApi/checkinv like the detail paths above, but ends in list.htm one level
	 * higher.
	 */
	public static final String PKG_API_URL_checkinv = "/wmsApi/checkinv/list.htm";

	public static final String VPS_URL_pushmsgList = "/vpsPromotionSaleApi/pushmsg/list.do";

	/**
	 * Same literal as the non-final API_URL_checkInMessage.
	 */
	public static final String CHECK_IN_MESSAGE = "/api/user/checkInMessage.do";
	// 查看用户是否绑定接口
	public static String API_URL_checkRosterBind = "/api/user/checkRosterBind.do";
	public static String API_URL_getCodeForBind = "/api/user/getCodeForBind.do";
	// 绑定接口
	public static String API_URL_rosterBindMobile = "/api/user/rosterBindMobile.do";
	public static String API_URL_uploadRoster = "/api/user/uploadRoster.do";

	// ==========公共===========
	public static final String STORE_DEVICE_INFO = "/api/version/storeIosDeviceInfo.do";
	public static final String TRAVEL_GET_UUID = "/travel/version/getUuid.do";
	/**
	 * Same final segment as STORE_DEVICE_INFO and SHOP_STORE_DEVICE, under /travel/version instead
	 * of /api/version or /shops/mobile.
	 */
	public static final String TRAVEL_SOTRE_DEVICE = "/travel/version/storeIosDeviceInfo.do";
	// 代购
	public static final String DG_URL_weDefend = "/api/mobile/weDefend.do";
	/**
	 * Non-final twin of the final MOBILE_LOG.
	 */
	public static String API_URL_upLinkLog = "/api/mobile/log.do";
	public static String API_URL_preOrder = "/api/order/preOrder.do";

	/***** 商旅查询 ********/
	public static final String QUERY_ORDERS = "/travel/airticket/queryOrder.do";
	public static final String GET_ALL_CITY = "/travel/airticket/getCityList.do";
	public static final String QUERY_FLIGHTS = "/travel/airticket/queryFlights.do";
	public static final String QUERY_FLIGHT_ROUTE = "/travel/airticket/queryFlightsData.do";

	public static final String GET_OUT_ORDER_DETAIL = "/travel/airticket/getAllOrderDetail.do";

	public static final String CANCEL_HOTEL_ORDERS = "/travel/order/cancelHotelOrder.do";
	public static final String QUERY_HOTEL_ORDERS_DETAILS = "/travel/order/queryHotelOrderDetail.do";

	public static final String QUERY_OUT_ORDER = "/travel/airticket/queryAllOrder.do";

	/**
	 * Repeats GETBACKCARDS; the following BIND_AND_PAY_POSTBANK_CARD repeats BINDANDPAY.
	 */
	public static final String GET_BINDED_POSTBANK_CARDS = "/api/payment/getBankCards.do";

	public static final String BIND_AND_PAY_POSTBANK_CARD = "/api/payment/bindAndPayByBankCard.do";

	public static final String TRAVEL_INDEX_AIRTICKET_GET= "/travel/mobile/indexAirticketGet.do";
	public static final String MANUAL_ASK = "/travel/airticket/manualAsk.do";

	// 乘机人
	public static final String QUERY_CLIENT = "/travel/person/getBoarding.do";
	/**
	 * The boarding-person paths share /travel/person with the Linkman group below and differ only
	 * in the verb before Boarding.
	 */
	public static final String DELETE_CLIENT = "/travel/person/delBoarding.do";
	public static final String UPDATE_CLIENT = "/travel/person/updateBoarding.do";
	public static final String ADD_CLIENT = "/travel/person/addBoarding.do";

	/**
	 * Mirrors the boarding set: the same get, del, update and add verbs with Linkman.
	 */
	public static final String QUERY_CONTACT = "/travel/person/getLinkman.do";
	public static final String DELETE_CONTACT = "/travel/person/delLinkman.do";
	public static final String UPDATE_CONTACT = "/travel/person/updateLinkman.do";
	public static final String ADD_CONTACT = "/travel/person/addLinkman.do";

	public static final String CACEL_ORDER = "/travel/airticket/cacelFlightOrder.do";

	// 退票接口
	public static final String RETURN_PART_TICKET_REQUEST = "/travel/airticket/returnPartTicket.do";
	// 全部退票 申请
	public static final String RETURN_TICKET_REQUEST = "/travel/airticket/returnTicket.do";
	/**
	 * The refund query shares the /travel/airticket prefix with the two refund request paths above
	 * it.
	 */
	public static final String RETURN_TICKET_QUERY = "/travel/airticket/getReturnTicket.do";
	public static final String GET_FLIGHT_RULE = "/travel/airticket/getFlightRule.do";

	public static final String Verify_Card_No = "/travel/order/verifyCardNo.do";

	/**
	 * /api/mobile form; TRAVEL_GET_PHONE_AREA holds the same last segment under /travel/mobile.
	 */
	public static final String GET_PHONE_AREA = "/api/mobile/getAreaByPhone.do";

	/**
	 * These values overlap with the TRAVEL_CERT_TYPE_ codes below: "01" to "03" appear in both
	 * families, so a value alone does not say which family it belongs to.
	 */
	public static final String BOARDING_TYPE_ADULT = "01";
	public static final String BOARDING_TYPE_CHILD = "02";
	public static final String BOARDING_TYPE_BABY = "03";
	/**
	 * Certificate types run "01" to "04"; "04" has no boarding-type counterpart.
	 */
	public static final String TRAVEL_CERT_TYPE_IDCARD = "01";
	public static final String TRAVEL_CERT_TYPE_BIRTHDAY = "02";
	public static final String TRAVEL_CERT_TYPE_ELSE = "03";
	public static final String TRAVEL_CERT_TYPE_HUZHAO = "04";

	// 删除订单
	public static String API_URL_DELETE_ORDER = "/api/order/deleteOrder.do";
	/**
	 * The cancel and delete order paths here are all non-final.
	 */
	public static String API_URL_CANCEL_ORDER_WITHOUT_SMALL = "/api/order/cancelBuyerOrderList.do";
	// 提交取消订单申请
	public static String API_URL_CANCEL_ORDER_SUBMIT_CANCEL_ORDER = "/api/order/submitCancelOrderApplication.do";
	/**
	 * Non-final like the order paths just above.
	 */
	public static String API_URL_IS_MERAUDIT = "/api/order/isMerAudit.do";
	// 获取余额信息
	public static String API_URL_UserBalanceInfo = "/api/payment/getAccount.do";
	// 乐卡绑定支付
	public static String API_URL_UleBindCard2Pay = "/api/payment/plBindUleCardPay.do";
	//预售批次查询
	public static String API_URL_YUSHIBATCHNOQUERY = "/api/order/yushiBatchNoQuery.do";
	/**
	 * Same literal as API_URL_getCouponInfo. GET_COUPON and GET_USERINFO_COUPON point to
	 * /shops/order/getCouponInfo.do instead.
	 */
	public static String GET_COUPON_INFO = "/api/payment/getCouponInfo.do";
	// 添加购物车
	public static String ADD_CART = "/shops/cart/addCart.do";
	// 删除购物车商品
	public static String DEL_CART = "/shops/cart/delCart.do";
	// 查询购物车信息
	public static String PLVIEW_CART = "/shops/cart/plviewCart.do";
	// 修改购物车信息
	public static String MODIFY_CART = "/shops/cart/modifyCart.do";
	/**
	 * Same path as API_URL_orderConfirmInfo near the end.
	 */
	public static String PLPRE_COMMITORDER = "/api/order/plPreCommitOrder.do";
	// 获取自身地址
	public static String GETADDRESS_BYSELF = "/shops/user/getAddress.do";
	/**
	 * Differs from COMMENTGET only by an underscore, yet this one is /shops/index and that one
	 * /api/mobile.
	 */
	public static String COMMENT_GET = "/shops/index/indexCommentGet.do";
	public static String INDEXITEMCOMMENT_GET = "/shops/index/indexItemCommentGet.do";
	/**
	 * A /shops/order path, while API_URL_postageFee below uses /api/cart with the same final
	 * segment.
	 */
	public static String GET_FREIGHT = "/shops/order/getFreight.do";

	// 获取运费
	public static String API_URL_postageFee = "/api/cart/getFreight.do";
	/**
	 * The listing index paths here are all non-final and live under /api/mobile.
	 */
	public static String API_URL_listingIndex = "/api/mobile/indexListingCommentGet.do";

	public static String API_URL_listingNewIndex = "/api/mobile/indexSpecialSellingList.do";
	public static String API_URL_CHKUSRLOGINBYMOBILE = "/api/user/chkUsrLoginByMobile.do";
	public static String API_URL_COMMONDRAWCHANCE = "/api/payment/getCommonDrawChance.do";
	public static String API_URL_RECEIVEPRIZECOUPON = "/api/order/receivePrizeCoupon.do";
	public static String API_URL_BINDMYACCOUNTMANAGE = "/api/user/bindMyAccountManage.do";
	public static String API_URL_FINDMYACCOUNTMANAGE = "/api/user/findMyAccountManage.do";
	public static String API_URL_FINDUSERINFORMATION = "/api/user/findUserInformation.do";
	/**
	 * Same path as GET_REGISTER_CODE.
	 */
	public static String API_URL_SENDMMS = "/api/user/getCodeForRegister.do";
	/**
	 * Same path as REGISTER_BY_MOBILE; API_URL_REGISTERNew is the separate Enc form.
	 */
	public static String API_URL_REGISTER = "/api/user/registerByMobile.do";
	public static String API_URL_REGISTERNew = "/api/user/registerByMobileEnc.do";
	public static String API_URL_LOGINBYMOBILE = "/api/user/loginByMobile.do";
	public static String API_URL_LOGINBYMOBILENew = "/api/user/loginByMobileEnc.do";

	/**
	 * Non-final twin of the final API_URL_PLACCOUNTBALANCEPAY.
	 */
	public static String API_URL_AccountBalancePay = "/api/payment/plAccountBalancePay.do";
	// 获取随机优惠券
	public static String API_URL_getRandomCoupon = "/api/mobile/randomCoupon.do";
	public static String API_URL_loginBandUleCommon = "/api/user/loginBandUleCommon.do";
	/**
	 * Register and create-order paths come in HUAQIN and FromType pairs, each a separate literal.
	 */
	public static String API_URL_HUAQING_REGISTER = "/api/user/register4HuaQin.do";
	public static String API_URL_ZYT_REGISTER = "/api/user/register4FromType.do";

	public static String API_URL_HUAQING_CREATE_ORDER = "/api/order/createOrder4HUAQIN.do";

	public static String API_URL_ZYT_CREATE_ORDER = "/api/order/createOrder4FromType.do";
	public static String API_URL_ZONE_SPECIAL = "/api/mobile/indexZoneSpecialGet4HQ.do";

	// 品牌
	public static String API_URL_getBrands = "/api/catergory/getBrands.do";
	/**
	 * The scan-login trio under /api/mobile differs only in the last segment.
	 */
	public static String API_URL_indexPromsMsgGet = "/api/mobile/indexPromsMsgGet.do";
	public static String API_URL_getIndexKey = "/api/mobile/indexCommendKey.do";
	public static String API_SCAN_LOGIN = "/api/mobile/scanLogin.do";
	public static String API_SCAN_LOGIN_AUTH = "/api/mobile/scanLoginAuth.do";
	public static String API_SCAN_LOGIN_CANCEL = "/api/mobile/scanLoginCancel.do";

	/**
	 * Non-final /api/user paths, replaceable at run time.
	 */
	public static String API_URL_SignAture = "/api/user/signature.do";
	public static String api_url_ScanningReceiveChance = "/api/user/scanningReceiveChance.do";
	public static String API_URL_ScanningReceiveCoupon = "/api/user/scanningReceiveCoupon.do";
	/**
	 * Non-final, under /travel/vehicleInsurance like the insurance block further down.
	 */
	public static String QUERY_VEHICLE_INFO = "/travel/vehicleInsurance/queryVehicleInfo.do";
	public static final String DG_URL_ShareStore="/checkout/share/api/shareStoreInfo.do";
	public static String API_URL_ulecardSearchTrade = "/api/agent/ulecardSearchTrade.do";
	public static final String DG_URL_delDgSharePurchase = "/checkout/share/api/delDgSharePurchase.do";
	public static String API_URL_FLIGHTSTOPSQUREY = "/travel/airticket/getFlightsStopsQuery.do";
	public static String API_URL_UPDATEPASSWORD = "/api/user/updatePassword.do";
	public static String API_URL_GETSTORECATEGORYLIST = "/api/catergory/getStoreCategoryList.do";
	public static String API_URL_GETITEMFREIGHT = "/api/cart/getItemFreight.do";
	/**
	 * /api/cart/plviewCart.do here and /shops/cart/plviewCart.do in PLVIEW_CART share the final
	 * segment but not the prefix.
	 */
	public static String API_URL_plViewCart = "/api/cart/plviewCart.do";
	public static String API_URL_uleCardBindPay = "/api/payment/plUleCardPay.do";
	/**
	 * The value ends in getUserPic.do; the name does not describe the path, so search by the
	 * literal.
	 */
	public static final String API_URL_login_Url = "/api/user/getUserPic.do";

	public static String API_URL_selectCoupon = "/api/payment/checkStoreCoupon.do";

	/**
	 * The WX_ paths are split across /api/user and /api/payment.
	 */
	public static String API_URL_WX_JUDGEUSERBYOPENID = "/api/user/judgeUserByOpenId.do";

	public static String API_URL_WX_LOGINBANDULEBYWEIXIN = "/api/user/loginBandUleByWeixin.do";
	public static String API_URL_WX_WECHATPAY = "/api/payment/payByWeChat.do";
	public static String API_URL_PAY_BY_ALI = "/api/payment/payByAli.do"; // 支付宝支付
	public static String API_URL_PAY_BY_ALIPRE = "/api/payment/payByAliPre.do"; // 支付宝预支付
	public static final String API_URL_PAY_BY_YZF = "/api/payment/payByWingPre.do";
	public static final String API_URL_YZF_GETRESULT = "/api/payment/getResultByWingPay.do";

	public static String API_URL_WX_GETWECHATRESULT = "/api/payment/getWeChatResult.do";
	public static String API_GET_MERCHANTCHATACCOUNT = "/api/user/getMerchantChatAccount.do";
	public static String API_URL_SEARCHMYINVITATIONBOOKS = "/api/item/searchMyInvitationBooks.do";

	public static String API_URL_SEARCHACTBYLISTID = "/api/item/searchActByListId.do";

	public static String API_URL_hasRegistered = "/api/user/hasRegistByMobile.do";

	public static String API_URL_changePwdForLogin = "/api/user/changePwd.do";

	/**
	 * Same path as the final PL_CREATE_ORDER.
	 */
	public static String API_URL_createPLOrder = "/api/order/plCreateOrder.do";

	public static String API_URL_getNewSpecialZone = "/api/mobile/indexSpecialSelling4YZYJ.do";

	public static final String TRIP_LOAD_AIRPORT_TAXI = "/trip/loadAirportTaxi.do";

	/**
	 * Ends in .jsp, with no /api prefix.
	 */
	public static final String CMS_NEWS_GET_ARTICLE = "/interface/GetArticleBySortid.jsp";

	public static final String TRIP_LOAD_AIRPORT_SERVICE = "/trip/loadAirportServiceUpdateTime.do";

	public static final String TRIP_LOAD_AIRPORT_CALL = "/trip/loadAirportServiceCalls.do";

	public static final String TRIP_LOAD_AIRPORT = "/trip/loadAirports.do";

	public static final String TRIP_LOAD_AIRPORT_AIRLINES = "/trip/loadAirportAirlines.do";

	public static final String TRIP_LOAD_AIRPORT_METROS = "/trip/loadAirportMetros.do";

	/**
	 * Under /secKill only queryActivity ends in .do; getCurrentTime, genToken, getRandomCode and
	 * getAppRandomCode have no suffix.
	 */
	public static final String API_MID_AUTUMN_EVENT = "/secKill/queryActivity.do";

	public static final String API_MID_AUTUMN_getCurrentTime = "/secKill/getCurrentTime";

	public static final String API_MID_AUTUMN_genToken = "/secKill/genToken";

	public static final String API_MID_AUTUMN_getRandomCode = "/secKill/getRandomCode";

	/**
	 * Despite its name, the value sits under /api/payment.
	 */
	public static final String API_MID_AUTUMN_promoPayTypeMoblie = "/api/payment/findStringByMerchantId.do";

	public static final String API_MID_AUTUMN_GET_GOOD_DETAIL = "/api/item/searchItemsDescByListId.do";

	/**
	 * The three order-create variants differ only in their final segment under /payment2, each
	 * ending in order-create.do.
	 */
	public static final String API_MID_AUTUMN_createOrder = "/payment2/post-mall-order-create.do";

	public static final String API_MID_AUTUMN_CREATEORDER_NEW = "/payment2/post-mall-seckill-order-create.do";

	public static final String API_URL_SECKILL_CREATEORDER = "/payment2/post-mall-seckill-v2-order-create.do";

	public static final String TRIP_LOAD_AIRPORT_BUSS = "/trip/loadAirportBuss.do";

	public static final String TRIP_LOAD_LUGGAGERULE = "/travel/airticket/loadLuggageRule.do";

	/**
	 * The Tom_ fields mix final and non-final; only this one is final.
	 */
	public static final String Tom_GAME_API_INTERFACE_RESOURCE = "/manage/ziyuan";

	/**
	 * Non-final, like the ad and push paths below.
	 */
	public static String Tom_GAME_API = "/appstore";

	public static String Tom_GAME_PUSH_API = "/cogame/v04/op.jsp";

	/**
	 * Only the root "/". Joined to a base without a trailing slash it yields base + "/".
	 */
	public static String Tom_AD_API_TRACK = "/";

	/**
	 * Ends in "/", so a following segment must not start with one: + "x" gives "/ads/x", while +
	 * "/x" gives "/ads//x".
	 */
	public static String Tom_AD_API = "/ads/";

	/**
	 * The APPSTORE_METHOD_ values are bare words with no slash, not paths.
	 */
	public static String APPSTORE_METHOD_LIST = "listProduction";

	public static String APPSTORE_METHOD_DIRECTORY = "getDirectory";

	public static String APPSTORE_METHOD_PRODUCTION = "getProduction";

	public static String APPSTORE_METHOD_DOWN = "downProduction";

	/**
	 * The only APPSTORE_ value that is a path.
	 */
	public static String APPSTORE_API = "/open_api/1/getApi.do";

	// 汽车保险
	// 获取车险计划
	public static String GET_INSURANCE_PLAN = "/travel/vehicleInsurance/getInsurancePlan.do";
	// 获取车险试算
	public static String GET_PREMIUMTRIAL = "/travel/vehicleInsurance/premiumTrial.do";
	// 车险投保人信息提交
	public static String POST_INSURANCE_INFO = "/travel/vehicleInsurance/policyHolderSubmit.do";
	/**
	 * The insurance paths here are non-final and all under /travel/vehicleInsurance.
	 */
	public static String SURE_INSURANCE_INFO = "/travel/vehicleInsurance/createInsuranceOrder.do";
	// 请求支付接口
	public static String PAY_INSURANCE_INFO = "/travel/vehicleInsurance/paymentApplication.do";
	public static String EDIT_VEHICLE_INFO = "/travel/vehicleInsurance/editVehicleInfo.do";
	// 保存详细车险信息接口
	public static String EDIT_VEHICLE_DETAIL_INFO = "/travel/vehicleInsurance/editVehicleInfoDetail.do";
	// 查询详细车险信息接口
	public static String QUERY_VEHICLE_DETAIL_INFO = "/travel/vehicleInsurance/queryVehicleInfoDetail.do";
	// 保存车险投保人、报价信息
	public static String UPDATE_INPUT_INSURANCE_INFO = "/travel/vehicleInsurance/updateQuoteAndPolicyHolder.do";
	// 车险相关地址信息
	public static String GET_INSURANCE_PROVINCE = "/travel/vehicleInsurance/getAllProvinceInfo.do";
	/**
	 * The city and area paths continue the insurance province lookup under the same prefix.
	 */
	public static String GET_INSURANCE_CITY = "/travel/vehicleInsurance/getCityInfoByProvinceCode.do";
	public static String GET_INSURANCE_AREA = "/travel/vehicleInsurance/getAreaInfoByCityCode.do";
	// 查询车险订单
	public static String GET_CAR_ORDER = "/travel/vehicleInsurance/getInsuranceOrderList.do";
	// 车险报价接口
	public static String QUOTE_SUBMIT = "/travel/vehicleInsurance/quoteSubmit.do";
	// 车险详单接口
	public static String GET_CAR_ORDER_DETAIL = "/travel/vehicleInsurance/getInsuranceOrderDetail.do";
	// 车险支付接口
	public static String GET_CAR_PAY_URL = "/travel/vehicleInsurance/getPayUrl.do";

	/**
	 * Non-final paths under /api/payment and /api/lifecost.
	 */
	public static String FIND_MOBILE_AREA = "/api/payment/findMobileArea.do";
	public static String GET_BUSINESS_CHANGE = "/api/lifecost/getBusinessIsChange.do";

	/**
	 * Non-final PROMOTION_SALE_ paths under /vpsPromotionSaleApi/zone.
	 */
	public static String PROMOTION_SALE_findCategoryZone = "/vpsPromotionSaleApi/zone/getZoneIdByOrgunitId.do";
	// 二级分类
	public static String PROMOTION_SALE_getSecondCategory = "/vpsPromotionSaleApi/zone/getAllCategory.do";
	// 二级分类商品
	public static String PROMOTION_SALE_getSecondCategoryPds = "/vpsPromotionSaleApi/zone/getAllListingByCategoryId.do";
	// 搜索
	public static String PROMOTION_SALE_getQueryProduct = "/vpsPromotionSaleApi/zone/getListingByKeyword.do";

	/**
	 * Three non-final paths ending in Yusi, each under a different /api sub-root.
	 */
	public static String API_URL_yusiAuthCallback = "/api/mobile/yusiAuthCallback.do";
	public static String API_URL_limitOrderForYusi = "/api/order/limitOrderForYusi.do";
	public static String API_URL_getYusiCardBalance = "/api/payment/getYusiCardBalance.do";

	/**
	 * Final again, and sorted roughly by name down to ERR_0620.
	 */
	public static final String API_GET_CITIBUSIESS_SDK = "/api/lifecost/getCityBusiness4GrpHR.do";
	public static final String API_GET_HOLIDAY_DATE = "/api/mobile/getHoliday.do";
	public static final String API_URL_AvailableDeductibleInfo = "/api/payment/getAvailableDeductibleInfo.do";
	public static final String API_URL_BINDANDPAYENC = "/api/payment/bindAndPayByBankCardEnc.do";
	public static final String API_URL_BINDULECARDENC = "/api/payment/bindUleCardEnc.do";
	public static final String API_URL_CANCEL_RECHARGE = "/api/order/cancelRechargeOrder.do";
	/**
	 * API_URL_CheckCoupon and API_URL_checkCoupon differ only in letter case, yet hold different
	 * paths: checkAvailableCoupon.do and checkMobileCoupon.do.
	 */
	public static final String API_URL_CheckCoupon = "/api/payment/checkAvailableCoupon.do";
	public static final String API_URL_CouponOrDeductibleInfo = "/api/payment/getCouponOrDeductibleInfo.do";
	public static final String API_URL_FINDITEMBYLISTINGID = "/api/share/findItemByListingId.do";
	/**
	 * A /secKill path without a suffix, like the other /secKill fields other than queryActivity.
	 */
	public static final String API_URL_GETAPPRANDOMCODE = "/secKill/getAppRandomCode";
	public static final String API_URL_HELLO = "/api/user/hello.do";
	public static final String API_URL_PLACCOUNTBALANCEPAY = "/api/payment/plAccountBalancePay.do";
	/**
	 * The check and create paths end in CombineOrder.do, while API_URL_orderCombine and
	 * API_URL_orderCombineDetail end in CombinOrder.do; one letter makes them different paths.
	 */
	public static final String API_URL_PLCHECKCOMBINEORDER = "/api/order/plCheckCombineOrder.do";
	public static final String API_URL_PLCREATECOMBINEORDER = "/api/order/plCreateCombineOrder.do";
	public static final String API_URL_POSTBINDPAYNEWENC = "/api/payment/payByBindBankCardNewEnc.do";
	public static final String API_URL_POSTPAYNEWENC = "/api/payment/payByBankCardNewEnc.do";
	/**
	 * The /mc/RedEnvelopes paths have no suffix.
	 */
	public static final String API_URL_PRE_LOTTERY_DRAW = "/mc/RedEnvelopes/m/api/dispatchCoupon/preLotteryDraw";
	public static final String API_URL_PointRanking = "/api/lifecost/getPointRanking.do";
	public static final String API_URL_PointRankingByUserId = "/api/lifecost/getPointRankingByUserId.do";
	public static final String API_URL_PrePointRanking = "/api/lifecost/getPrePointRanking.do";
	public static final String API_URL_QUERY_ACTIVITY_INFOS = "/mc/RedEnvelopes/m/api/dispatchCoupon/queryActivityInfos";
	public static final String API_URL_SCANCODE_COMMON = "/api/user/scanCodeCommon.do";
	public static final String API_URL_SHAREITEM = "/api/share/shareItem.do";
	public static final String API_URL_TotalPoints = "/api/user/getTotalPoints.do";
	/**
	 * The only /cpvip path.
	 */
	public static final String API_URL_ULE_PAY_login = "/cpvip/user/login.do";
	public static final String API_URL_addAddress = "/api/user/addAddress.do";
	public static final String API_URL_addressDef = "/api/user/addressDef.do";
	public static final String API_URL_addressDetail = "/api/user/addressDetail.do";
	public static final String API_URL_checkCoupon = "/api/payment/checkMobileCoupon.do";
	public static final String API_URL_checkMyPoint = "/api/user/checkMyPoint.do";
	public static final String API_URL_commentAdd = "/api/mobile/commentAdd.do";
	public static final String API_URL_commentQuery = "/api/mobile/commentQuery.do";
	public static final String API_URL_delAddress = "/api/user/delAddress.do";
	public static final String API_URL_getCookie = "/api/user/cookiehelper.do";
	public static final String API_URL_listAddresses = "/api/user/listAddresses.do";
	public static final String API_URL_modifyAddress = "/api/user/modifyAddress.do";
	public static final String API_URL_modifyUsr = "/api/user/modifyUsr.do";
	public static final String API_URL_modifyUsrAvatar = "/api/user/modifyUsrAvatar.do";
	/**
	 * CombinOrder.do, one letter shorter than the CombineOrder.do paths above.
	 */
	public static final String API_URL_orderCombine = "/api/order/plCreateCombinOrder.do";
	public static final String API_URL_orderCombineDetail = "/api/order/plQueryCombinOrder.do";
	public static final String API_URL_setAddress = "/api/user/setAddress.do";
	/**
	 * The only /jpush path.
	 */
	public static final String API_URL_storeJPushDeviceInfo = "/jpush/msgpush/storeJPushDeviceInfo.do";
	public static final String API_URL_suggestSend = "/api/user/suggest.do";
	public static final String API_URL_uleFamous = "/api/mobile/indexUleSpecialSelling.do";
	public static final String API_URL_vote = "/api/mobile/castVote.do";
	public static final String API_USER_GETCOUPON = "/api/order/getCoupon.do";
	public static final String CANCEL_AND_REFUND_DLOS = "/shops/order/cancelAndRefundDlos.do";
	/**
	 * Same path as API_URL_getClientVersion.
	 */
	public static final String CHECK_VERSION = "/api/version/getClientVersion.do";
	public static final String CLERK_LOGIN = "/shops/mobile/clerkLogin.do";
	public static final String CREATE_ORDER = "/shops/order/createOrder.do";
	/**
	 * Under /vpsMobile, while the non-final API_URL_DELETE_ORDER is /api/order/deleteOrder.do; the
	 * names differ only in the API_URL_ prefix.
	 */
	public static final String DELETE_ORDER = "/vpsMobile/mobile/interface/deleteOrder!deleteOrder.do";
	public static final String DG_URL_ConfirmShareSuccess = "/checkout/share/api/shareSuccess.do";
	/**
	 * More 06xx codes, separate from the 0601 to 0613 run declared near the top.
	 */
	public static final String ERR_0620 = "0620";
	public static final String ERR_0621 = "0621";
	public static final String ERR_0622 = "0622";
	public static final String ERR_0623 = "0623";
	public static final String ERR_0631 = "0631";
	public static final String ERR_0632 = "0632";
	public static final String ERR_0633 = "0633";
	public static final String ERR_0634 = "0634";
	public static final String ERR_0635 = "0635";
	public static final String ERR_0654 = "0654";
	public static final String ERR_0803 = "0803";
	/**
	 * Fills 225713, the gap between ERR_225712 and ERR_225714 above.
	 */
	public static final String ERR_225713 = "225713";
	public static final String ERR_228010 = "228010";
	/**
	 * A 05xx code whose name does not spell its value.
	 */
	public static final String ERR_SIGN_TIMEOUT = "0537";
	/**
	 * The third name for "0023", next to ERR_0023 and USER_TOKEN_FAILURE.
	 */
	public static final String FAILUSERTOKEN = "0023";
	public static final String FAVORATE_ADD = "/shops/item/itemFavorateAdd.do";
	public static final String FIND_LISTING_BY_ID = "/shops/item/findListingByListId.do";
	public static final String FIND_LIST_BY_TAG = "/shops/item/findListingListByTag.do";
	public static final String GET_ALL_HOTEL_CITY = "/travel/hotel/queryArea.do";
	public static final String GET_CHECKSTOR_COUPON = "/shops/order/checkStoreCoupon.do";
	/**
	 * GET_COUPON and GET_USERINFO_COUPON below hold the same /shops/order path.
	 */
	public static final String GET_COUPON = "/shops/order/getCouponInfo.do";
	public static final String GET_COUPON_BY_STORE = "/shops/order/getCouponInfoByStoreId.do";
	public static final String GET_FAVORATE_LIST = "/shops/store/getFavorateList.do";
	public static final String GET_LIFE_AREA = "/api/lifecost/getPayLifeArea.do";
	public static final String GET_LIFE_AREA_NEW = "/api/lifecost/getPayLifeAreaNew.do";
	public static final String GET_LIFE_COST = "/api/lifecost/getLifeCost.do";
	public static final String GET_LIFE_ORDER = "/api/lifecost/getPayLifeList.do";
	public static final String GET_LIFE_SERVICE = "/api/lifecost/getPayLifeService.do";
	public static final String GET_LOGISTIC_INFO = "/shops/order/getLogisticInfo.do";
	public static final String GET_ORDER_LIST = "/shops/order/getOrderList.do";
	public static final String GET_OVER_DUE_BILL = "/api/lifecost/getOverDueBill.do";
	/**
	 * GET_POSTBANK_BIND_CODE repeats GETCODEBINDBANKCARD, and GET_POSTBANK_PAY_CODE repeats
	 * API_URL_getCodePostPayNew.
	 */
	public static final String GET_POSTBANK_BIND_CODE = "/api/payment/getCodeForBindBankCard.do";
	public static final String GET_POSTBANK_PAY_CODE = "/api/payment/getCodeForPayByBankCardNew.do";
	/**
	 * Same path as the non-final API_URL_searchItemsByListId.
	 */
	public static final String GET_PRD_BY_LISTID = "/api/item/searchItemsByListId.do";
	public static final String GET_STOREFAVORATE = "/shops/store/getStoreFavorate.do";
	public static final String GET_STORE_SALER = "/shops/item/getStoreSaler.do";
	public static final String GET_USERINFO_COUPON = "/shops/order/getCouponInfo.do";
	public static final String GET_UUID = "/api/version/getUuid.do";
	public static final String HISTORY_CONTACTOR = "/shops/user/getHistoryLinkMan.do";
	public static final String INDEX_LISTING_BY_TAG = "/shops/index/indexListingByTag.do";
	public static final String INDEX_STORE_INFO = "/shops/index/indexStoreInfo.do";
	public static final String ISPAY_PLANE_ORDER = "/travel/airticket/verfifyCannotPay.do";
	public static final String IS_COUPON_VALID = "/shops/order/validateCoupon.do";
	/**
	 * The KFun_ paths span /api/merchant, /api/user, /api/coupon and /api/stamp; the prefix does
	 * not fix the root.
	 */
	public static final String KFun_GetOrderInfo = "/api/merchant/getUsageInfo.do";
	public static final String KFun_SaveAndBind = "/api/merchant/saveBranchRegistration.do";
	public static final String KFun_UploadPicture = "/api/user/uploadPic.do";
	public static final String KFun_deleteFriend = "/api/user/delFriend.do";
	public static final String KFun_exchangeCoupon = "/api/coupon/exchangeCoupon.do";
	public static final String KFun_getContactList = "/api/user/getContactList.do";
	public static final String KFun_getCoupon = "/api/coupon/getCoupon.do";
	public static final String KFun_getExchangeRule = "/api/user/getExchangeRule.do";
	public static final String KFun_getFriendDetailList = "/api/user/getFriendDetailList.do";
	public static final String KFun_getFriendsList = "/api/user/getFriendsList.do";
	public static final String KFun_getMsgInfo = "/api/user/getMsgInfo.do";
	public static final String KFun_getSpecialCoupon = "/api/coupon/getSpecialCoupon.do";
	public static final String KFun_getStamp = "/api/stamp/getStamp.do";
	public static final String KFun_getUserInfo = "/api/user/getUserDetail.do";
	public static final String KFun_login = "/api/user/login.do";
	public static final String KFun_modifyUser = "/api/user/modifyUser.do";
	public static final String KFun_moidfyMsg = "/api/user/modifyMsgInfo.do";
	public static final String KFun_saveContact = "/api/user/saveContact.do";
	public static final String KFun_saveFriend = "/api/user/saveFriend.do";
	public static final String KFun_saveGameScore = "/api/user/saveGameScore.do";
	public static final String KFun_saveMsgInfo = "/api/user/saveMsgInfo.do";
	public static final String KFun_saveSpecialCoupon = "/api/coupon/saveSpecialCoupon.do";
	public static final String KFun_saveStamp = "/api/stamp/saveStamp.do";
	public static final String KFun_saveStampByCount = "/api/stamp/saveStampByCount.do";
	public static final String KFun_scanCode = "/api/coupon/scanCode.do";
	public static final String KFun_sendCodeForLogin = "/api/user/sendCodeForLogin.do";
	public static final String KFun_shareSpecialCoupon = "/api/coupon/shareSpecialCoupon.do";
	public static final String KFun_shareStamp = "/api/stamp/shareStamp.do";
	public static final String KFun_useCoupon = "/api/coupon/useCoupon.do";
	public static final String KFun_valideCoupon = "/api/coupon/validateCoupon.do";
	/**
	 * Under /vpsMobile like DELETE_ORDER, not under /shops/order.
	 */
	public static final String LIST_ORDER = "/vpsMobile/mobile/interface/getAllOrders!getAllOrders.do";
	public static final String LOANAPPLY_UPDATEORDELETEIMG = "/vpsPromotionSaleApi/promotionSale/updateUserShopPhoto.do";
	public static final String LOANAPPLY_UPLOAD_IMAGE = "/vpsPromotionSaleApi/promotionSale/userShopPhoto.do";
	public static final String MOBILE_LOG = "/api/mobile/log.do";
	/**
	 * The /uleWalletWeb paths have no suffix.
	 */
	public static final String MY_COUPON = "/uleWalletWeb/coupon/couponInfo/queryCouponDetail";
	public static final String OFFLINE_LISTING = "/shops/item/offlineListing.do";
	public static final String ONLINE_AND_STORE_LISTING = "/shops/item/onlineAndStoreListing.do";
	public static final String ORDER_COUNT_INFO = "/shops/order/getOrderCountInfo.do";
	public static final String PAYMENT_APPLY = "/uleWalletWeb/paymentApply/paymentApply";
	public static final String PAY_BY_POSTBANK_CARD = "/api/payment/payByBankCardNew.do";
	public static final String PIC_UPLOAD = "/shops/mobile/picUpload.do";
	public static final String PL_CREATE_ORDER = "/api/order/plCreateOrder.do";
	/**
	 * The only POSTDISTRIBUTION_ path under /deliveryApp; the dotted POSTDISTRIBUTION_ names are
	 * not paths.
	 */
	public static final String POSTDISTRIBUTION_URL = "/deliveryApp/router/rest";
	/**
	 * Most PROMOTION_ paths from here are under /vpsPromotionSaleApi;
	 * PROMOTION_SALE_updateChinapostMemberMobile and PROMOTION_UPDATE_PWD use /vpsPromotionSales
	 * without a suffix.
	 */
	public static final String PROMOTION_ACTIVATE_LOGIN = "/vpsPromotionSaleApi/promotionSale/activateLogin.do";
	public static final String PROMOTION_ADD_FAVORATE = "/vpsPromotionSaleApi/favor/addFavorItem.do";
	public static final String PROMOTION_BATCH_MAIN = "/vpsPromotionSaleApi/wholeSale/wholeSaleZone.do";
	public static final String PROMOTION_BOOK_ORDER = "/vpsPromotionSaleApi/checkout/getPreCommitOrder.do";
	public static final String PROMOTION_BOSSKNOWALL = "/vpsPromotionSaleApi/chinapost/getVPSByOrgcode.do";
	public static final String PROMOTION_BOSSKNOWDETAILUPDATE = "/vpsPromotionSaleApi/chinapost/updateVPSInfoByOrgcode.do";
	public static final String PROMOTION_BOSSKNOWINFO = "/vpsPromotionSaleApi/chinapost/getVPSSalesDetail.do";
	public static final String PROMOTION_BOSSKNOWPARTY = "/vpsPromotionSaleApi/chinapost/getVPSBasisByOrgcode.do";
	public static final String PROMOTION_BOSSKNOWUPDATEDETAIL = "/vpsPromotionSaleApi/chinapost/updateVPSByOrgcode.do";
	public static final String PROMOTION_CANCEL_FAVORATE = "/vpsPromotionSaleApi/favor/cancelFavorItem.do";
	public static final String PROMOTION_CANCLE_ORDER = "/vpsPromotionSaleApi/checkout/cancelOrder.do";
	/**
	 * PROMOTION_CART_DELETE, PROMOTION_CART_LIST_DELETE and PROMOTION_DELETECART all hold the same
	 * deleteCart.do path.
	 */
	public static final String PROMOTION_CART_DELETE = "/vpsPromotionSaleApi/wholeSale/deleteCart.do";
	public static final String PROMOTION_CART_GETLIST = "/vpsPromotionSaleApi/wholeSale/getCartList.do";
	public static final String PROMOTION_CART_LIST_ADD_TO_FAVOURITE = "/vpsPromotionSaleApi/wholeSale/addMemberFavorItem.do";
	public static final String PROMOTION_CART_LIST_DELETE = "/vpsPromotionSaleApi/wholeSale/deleteCart.do";
	/**
	 * Same path as PROMOTION_UPDATECART.
	 */
	public static final String PROMOTION_CART_MODIFYNUM = "/vpsPromotionSaleApi/wholeSale/updateCart.do";
	public static final String PROMOTION_COMMONDITY_DETAIL = "/vpsPromotionSaleApi/findItemDetail.do";
	public static final String PROMOTION_CONFIRM_ORDER = "/vpsPromotionSaleApi/checkout/checkoutOrder.do";
	public static final String PROMOTION_CREATECART = "/vpsPromotionSaleApi/wholeSale/createCart.do";
	public static final String PROMOTION_DELETECART = "/vpsPromotionSaleApi/wholeSale/deleteCart.do";
	public static final String PROMOTION_DELETE_FAVOURITE = "/vpsPromotionSaleApi/wholeSale/delMemberFavorItem.do";
	public static final String PROMOTION_DELIVERY = "/vpsPromotionSaleApi/common/findVillagePostStationByMemberId.do";
	public static final String PROMOTION_DETAIL_UPLOAD_IMAGE = "/vpsPromotionSaleApi/promotionSale/userVPSImageUrl.do";
	public static final String PROMOTION_DUSINISSDETAIL = "/vpsPromotionSaleApi/chinapost/getVPSBusinissDetailByVID.do";
	public static final String PROMOTION_EXIT_FAVOR = "/vpsPromotionSaleApi/favor/existFavorItem.do";
	public static final String PROMOTION_FINDHISTORYITEM = "/vpsPromotionSaleApi/findHistoryItem.do";
	public static final String PROMOTION_FINDITEMBYPARAM = "/vpsPromotionSaleApi/findItemByParam.do";
	public static final String PROMOTION_GETBOSSKNOWBYCODE = "/vpsPromotionSaleApi/chinapost/findVpsManager.do";
	public static final String PROMOTION_GETWHOLESALEDATA = "/vpsPromotionSaleApi/orderWholeSale/findOWSSummary.do";
	public static final String PROMOTION_GETWHOLESALEDATADETAILS = "/vpsPromotionSaleApi/orderWholeSale/findOWSDetail.do";
	public static final String PROMOTION_GET_FAVORATE = "/vpsPromotionSaleApi/favor/getFavorListingByMemberId.do";
	public static final String PROMOTION_GET_LISTINGBYLISTID = "/vpsPromotionSaleApi/item/getListingByListId.do";
	public static final String PROMOTION_GET_OFFICE_BY_MOBILE = "/vpsPromotionSaleApi/chinapost/getChinapostMembByMobile.do";
	public static final String PROMOTION_GET_ORDERLIST = "/vpsPromotionSaleApi/checkout/findOrderList.do";
	public static final String PROMOTION_GET_ORDER_DETAIL = "/vpsPromotionSaleApi/checkout/getOrderDetail.do";
	public static final String PROMOTION_GET_STATION_BY_CODE = "/vpsPromotionSaleApi/chinapost/getVPSInfoByOrgcode.do";
	public static final String PROMOTION_MY_COLLECT = "/vpsPromotionSaleApi/wholeSale/findMemberFavorItem.do";
	/**
	 * The character between CONFIRM and AGAIN is a full-width low line, not an ASCII underscore.
	 * Java accepts it in identifiers, but a reference typed with "_" will not compile.
	 */
	public static final String PROMOTION_PAY_CONFIRM＿AGAIN = "/vpsPromotionSaleApi/checkout/createBulkOrder.do";
	public static final String PROMOTION_PAY_TYPE = "/vpsPromotionSaleApi/payment/onLinePayMent.do";
	public static final String PROMOTION_SALE_COLLECT = "/vpsPromotionSaleApi/collect/store.do";
	public static final String PROMOTION_SALE_GET_ITEM = "/vpsPromotionSaleApi/listing/getItemByListId.do";
	public static final String PROMOTION_SALE_LOGIN = "/vpsPromotionSaleApi/promotionSale/loginByMobile.do";
	public static final String PROMOTION_SALE_LoanAppyDownloadImg = "/vpsPromotionSaleApi/promotionSale/queryUserShopPhoto.do";
	public static final String PROMOTION_SALE_SIGN = "/vpsPromotionSaleApi/chinapost/signIn.do";
	public static final String PROMOTION_SALE_SearchVillagePostalStation = "/vpsPromotionSaleApi/chinapost/managerSearch.do";
	public static final String PROMOTION_SALE_batchSignIn = "/vpsPromotionSaleApi/chinapost/batchSignIn.do";
	public static final String PROMOTION_SALE_findChinapostMemberByUserId = "/vpsPromotionSaleApi/chinapost/getChinapostMembByUID.do";
	public static final String PROMOTION_SALE_insertChinapostFeedBack = "/vpsPromotionSaleApi/chinapost/chinapostFeedback.do";
	public static final String PROMOTION_SALE_queryRfUleskBusinissDetailSummary = "/vpsPromotionSaleApi/chinapost/getVPSDetailByVID.do";
	public static final String PROMOTION_SALE_querySignByTime = "/vpsPromotionSaleApi/chinapost/querySignByTime.do";
	public static final String PROMOTION_SALE_querySignByVisitSaleCode = "/vpsPromotionSaleApi/chinapost/querySignByVisitSaleCode.do";
	public static final String PROMOTION_SALE_querySignInByOrgCode = "/vpsPromotionSaleApi/chinapost/querySignInByOrgCode.do";
	/**
	 * Under /vpsPromotionSales with no suffix, while the spare-mobile update below is under
	 * /vpsPromotionSaleApi and ends in .do.
	 */
	public static final String PROMOTION_SALE_updateChinapostMemberMobile = "/vpsPromotionSales/promotionSale/updateChinapostMemberMobile";
	public static final String PROMOTION_SALE_updateChinapostMemberSpareMobile = "/vpsPromotionSaleApi/promotionSale/updateChinapostMemberSpareMobile.do";
	public static final String PROMOTION_SEARCH_ITEM = "/vpsPromotionSaleApi/chinapost/searchVisitShopItemes.do";
	public static final String PROMOTION_SEND_CODE = "/vpsPromotionSaleApi/sms/getSmsRandomCode.do";
	public static final String PROMOTION_STATION_AROUND = "/vpsPromotionSaleApi/chinapost/searchVillagePostalStationByVLL.do";
	public static final String PROMOTION_STOREDETAIL = "/vpsPromotionSaleApi/chinapost/getVPSInfoExtByOrgcode.do";
	public static final String PROMOTION_STOREDETAILUPDATE = "/vpsPromotionSaleApi/chinapost/updateVPSInfoExtByOrgcode.do";
	public static final String PROMOTION_STOREUPDATEDETAIL = "/vpsPromotionSaleApi/chinapost/updateVPSExtByOrgcode.do";
	public static final String PROMOTION_UPDATECART = "/vpsPromotionSaleApi/wholeSale/updateCart.do";
	public static final String PROMOTION_UPDATE_PWD = "/vpsPromotionSales/promotionSale/updateChinapostMemberPwd";
	public static final String PROMOTION_UPLOAD_IMAGE = "/vpsPromotionSaleApi/promotionSale/uploadImageAndSpareMobile.do";
	public static final String PROMOTION_VPSSELECT = "/vpsPromotionSaleApi/promotionSale/contrastVPSSelect.do";
	public static final String PROMOTION_WHOLESALE_FINDCATEGORY = "/vpsPromotionSaleApi/wholeSale/findCategory.do";
	public static final String PROMOTION_WHOLESALE_GETVPSBYLATANDLNG = "/vpsPromotionSaleApi/wholeSale/getVpsByLatAndLng.do";
	public static final String QUERY_ORDER_DETAIL = "/travel/airticket/getOrderDetail.do";
	public static final String QUERY_PAYMENT_APPLY_PAGE = "/uleWalletWeb/paymentApply/queryPaymentApplyPage";
	/**
	 * Another hotel order list path, distinct from QUERY_HOTEL_ORDERS and QUERY_HOTEL_ROUTE.
	 */
	public static final String Query_Hotel_Order_List = "/travel/order/queryHotelOrderList.do";
	public static final String SEARCH_LISTING = "/shops/item/searchListing.do";
	public static final String SELLER_GET_CHAT_RECORDS = "/api/business/getChatRecords.do";
	/**
	 * Same path as the non-final API_URL_searchItems. The chat, logistics, order-detail and
	 * order-info SELLER_ fields also match API_URL_ twins.
	 */
	public static final String SELLER_GET_CONDITION_RANKING = "/api/item/searchItems.do";
	public static final String SELLER_GET_EXCHANGE_ORDER_COUNT = "/api/business/getExchangeOrderCount.do";
	public static final String SELLER_GET_EXCHANGE_ORDER_LIST = "/api/business/getExchangeOrderList.do";
	public static final String SELLER_GET_HAS_PAYED_MONEY = "/api/business/getHasPayedMoney.do";
	public static final String SELLER_GET_HISTORY_CONTACT = "/api/business/getHistoryLinkMan.do";
	public static final String SELLER_GET_LOGISTICS_BY_PKG = "/api/order/getLogisticsByPkg.do";
	public static final String SELLER_GET_MSG_COUNT = "/api/business/getMsgCount.do";
	public static final String SELLER_GET_OFFLINELISTING = "/api/business/offlineListing.do";
	public static final String SELLER_GET_ONLINELISTING = "/api/business/onlineListing.do";
	public static final String SELLER_GET_ORDER_DETAIL = "/api/order/getOrderDetail.do";
	public static final String SELLER_GET_ORDER_INFO = "/api/order/getOrderInfo.do";
	public static final String SELLER_GET_ORDER_LIST = "/api/business/getOrderList.do";
	public static final String SELLER_GET_PICK_FINISH_ORDER_COUNT = "/api/business/getPickFinishOrderCount.do";
	public static final String SELLER_GET_PV_UV_STATISTIC = "/api/business/getPvUvStatistic.do";
	public static final String SELLER_GET_REFUND_ORDER = "/api/business/getRefundOrder.do";
	public static final String SELLER_GET_SALES_RANKING = "/api/business/getSalesRanking.do";
	public static final String SELLER_GET_SHIPPED_ORDER_COUNT = "/api/business/getShippedOrderCount.do";
	public static final String SELLER_GET_SYNCHRONIZEBIZDATA = "/api/business/synchronizeBizData.do";
	public static final String SELLER_GET_TODAY_ORDER_COUNT = "/api/business/getTodayOrderCount.do";
	public static final String SELLER_GET_TODAY_PV_UV = "/api/business/getTodayPvUv.do";
	public static final String SELLER_GET_TO_PAY_ORDER_COUNT = "/api/business/getToPayOrderCount.do";
	public static final String SELLER_GET_TO_PICK_ORDER_COUNT = "/api/business/getToPickOrderCount.do";
	public static final String SELLER_GET_TRADE_RECORD = "/api/business/getTradeRecord.do";
	public static final String SELLER_GET_TRADE_STATISTIC = "/api/business/getTradeStatistic.do";
	/**
	 * Login and its Enc form are separate literals under /api/business.
	 */
	public static final String SELLER_LOGIN = "/api/business/merchantLogin.do";
	public static final String SELLER_LOGINENC = "/api/business/merchantLoginEnc.do";
	public static final String SELLER_SUGGEST_FOR_MERCHANT = "/api/user/suggest4Merchant.do";
	/**
	 * The wallet SMS paths share /uleWalletWeb/sendCodeSMS and have no suffix.
	 */
	public static final String SEND_CODE_SMS = "/uleWalletWeb/sendCodeSMS/sendCodeSMS";
	public static final String SEND_COUPON = "/shops/order/createCoupon.do";
	public static final String SERVER_ULE_LIFE_waybill = "/api/order/getDeleveryOrderList.do";
	public static final String SERVER_ULE_LIFE_waybill_AllSigned = "/api/order/scanCodeSign.do";
	public static final String SIGN_SUBMIT = "/uleWalletWeb/sendCodeSMS/signSubmit";
	public static final String STOREFAVORATE_ADD = "/shops/store/storeFavorateAdd.do";
	public static final String STOREFAVORATE_DEL = "/shops/store/storeFavorateDel.do";
	public static final String STORE_STARFF_LOGIN = "/shops/user/storeStarffLogIn.do";
	/**
	 * SUC_0000 repeats SUCCESS, and SUC_0001 repeats ERR_0001.
	 */
	public static final String SUC_0000 = "0000";
	public static final String SUC_0001 = "0001";
	public static final String TRAVEL_GET_INDEX = "/travel/mobile/indexCommentGet.do";
	public static final String TRAVEL_GET_PHONE_AREA = "/travel/mobile/getAreaByPhone.do";
	public static final String UMALL_LOGIN = "/shops/user/umallLogin.do";
	public static final String UMALL_RANDOM_CODE = "/shops/user/umallRandomCode.do";
	public static final String UPDATE_IN_BOXMSG = "/api/user/updateInBoxMsg.do";
	public static final String UPLOAD_STORE_BANNER = "/shops/store/uploadBanner.do";
	/**
	 * Same value as ERR_0021.
	 */
	public static final String USER_TOKEN_FAILURE_POSTDISTRIBUTION = "0021";
	public static final String VERIFY_COUPON = "/shops/order/useCoupon.do";

	/**
	 * From here to the end every field is non-final, so none can be a switch case label.
	 */
	public static String API_URL_storeFavoriteQuery = "/api/mobile/storeFavoriteQuery.do";
	public static String API_URL_storeFavoriteAdd = "/api/mobile/storeFavoriteAdd.do";
	public static String API_URL_storeFavoriteDel = "/api/mobile/storeFavoriteDel.do";
	public static String API_URL_storeFavoritePopularity = "/api/mobile/storeFavoritePopularity.do";
	public static String API_URL_favoriteIsCollection = "/api/mobile/favoriteIsCollection.do";
	public static String API_URL_storeFavoriteIsCollection = "/api/mobile/storeFavoriteIsCollection.do";
	public static String API_URL_searchStoreScore = "/api/item/searchStoreScore.do";
	public static String API_URL_suggestModuleMap = "/api/user/moduleMap.do";
	public static String API_URL_quickPrePay = "/api/payment/quickPrePay.do";
	public static String API_URL_quickConfirmPay = "/api/payment/quickConfirmPay.do";
	public static String API_URL_checkDiscount = "/api/order/checkDiscount.do";
	public static String API_URL_checkGaokaoPromotionSale = "/api/order/checkGaokaoPromotionSale.do";
	public static String API_URL_androidLaunch = "/api/mobile/androidLaunch.do";
	/**
	 * Same literal as GETUNIONPAYTN; API_URL_getUnionPayXml and API_URL_sendUnionPayXml below
	 * likewise repeat GETUNIONPAYXML and SENDUNIONPAYXML.
	 */
	public static String API_URL_getUnionPayTn = "/api/payment/unionPayNew.do";
	public static String API_URL_getCouponInfoByOrder = "/api/payment/getCouponInfoByCondition.do";
	public static String API_URL_validateSlcCard = "/api/slc/validateSlcCard.do";
	public static String API_URL_searchSlcItem = "/api/slc/searchSlcItem.do";
	public static String API_URL_createSlcOrder = "/api/slc/createSlcOrder.do";
	public static String API_URL_checkInMessage = "/api/user/checkInMessage.do";
	public static String API_URL_checkInMessageDetail = "/api/user/checkInMessageDetail.do";
	public static String API_URL_updateInBoxMsg = "/api/user/updateInBoxMsg.do";
	public static String API_URL_twoDimensionCode = "/api/mobile/twoDimensionCode.do";
	public static String API_URL_storeDeviceInfo = "/api/version/storeIosDeviceInfo.do";
	public static String API_URL_getUnionPayXml = "/api/payment/unionPay.do";
	public static String API_URL_sendUnionPayXml = "/api/payment/getResultByUnionPay.do";
	public static String API_URL_getCategoryById = "/api/catergory/getCatergoryById.do";
	public static String API_URL_getRechargeInfoByMobile = "/api/payment/getRechargeInfoByMobile.do";
	public static String API_URL_createRechargeOrder = "/api/order/createRechargeOrder.do";
	/**
	 * The DES form is a separate path from API_URL_createRechargeOrder, differing only by the DES
	 * suffix.
	 */
	public static String API_URL_createRechargeOrderDES = "/api/order/createRechargeOrderDES.do";
	public static String API_URL_haveOrder = "/api/order/haveRechargeOrder.do";
	public static String API_URL_listRechargeOrders = "/api/order/listRechargeOrders.do";
	public static String API_URL_StartTime = "/api/mobile/startTime.do";
	public static String API_URL_getPostOffice = "/api/mobile/indexPostOfficeGet.do";
	public static String API_URL_getCodeForFindLoginPwd = "/api/user/getCodeForFindPwd.do";
	public static String API_URL_getClientVersion = "/api/version/getClientVersion.do";
	public static String API_URL_getArea = "/api/user/getArea.do";
	public static String API_URL_getProvince = "/api/user/getProvince.do";
	/**
	 * /api/order here, while the final CREATE_ORDER is /shops/order/createOrder.do.
	 */
	public static String API_URL_createOrder = "/api/order/createOrder.do";
	/**
	 * The cart paths here use /api/cart, while ADD_CART, DEL_CART and MODIFY_CART use /shops/cart
	 * with the same final segments.
	 */
	public static String API_URL_delCart = "/api/cart/delCart.do";
	public static String API_URL_modifyCart = "/api/cart/modifyCart.do";
	public static String API_URL_viewCart = "/api/cart/viewCart.do";
	public static String API_URL_addCart = "/api/cart/addCart.do";
	public static String API_URL_searchItemDetail = "/api/item/searchItemDetail.do";
	public static String API_URL_searchMultipleItem = "/api/item/searchMultipleItem.do";
	public static String API_URL_searchItemsByCls = "/api/item/searchItemsByCls.do";
	public static String API_URL_searchItemsByBrand = "/api/item/searchItemsByBrand.do";
	public static String API_URL_searchItemsByStore = "/api/item/searchItemsByStore.do";
	public static String API_URL_GETQQINFO = "/api/user/getQQInfo.do";
	public static String API_URL_createInsteadOrder = "/api/order/createInsteadOrder.do";
	public static String API_URL_getInsteadPayOrders = "/api/order/getInsteadPayOrders.do";
	public static String API_URL_searchItemsByListId = "/api/item/searchItemsByListId.do";
	public static String API_URL_searchHotItemsByListId = "/api/item/searchHotItemsByListId.do";
	public static String API_URL_searchItems = "/api/item/searchItems.do";
	public static String API_URL_getIndexInfo = "/api/index/getIndexInfo.do";
	public static String API_URL_getAccount = "/api/payment/getAccount.do";
	public static String API_URL_accountPay = "/api/payment/accountPay.do";
	public static String API_URL_getCards = "/api/payment/getCards.do";
	public static String API_URL_getCouponInfo = "/api/payment/getCouponInfo.do";
	/**
	 * The name ends in Suggesion while the path ends in searchSuggestion.do; search by the
	 * literal.
	 */
	public static String API_URL_getSearchSuggesion = "/api/item/searchSuggestion.do";
	public static String API_URL_bindUleCard = "/api/payment/bindUleCard.do";
	public static String API_URL_getCardInfo = "/api/payment/getCardInfo.do";
	public static String API_URL_cardBalancePay = "/api/payment/cardBalancePay.do";
	public static String API_URL_uleCardPay = "/api/payment/uleCardPay.do";
	public static String API_URL_postCardPay = "/api/payment/postCardPay.do";
	public static String API_URL_getPayUrl = "/api/payment/getPayUrl.do";
	public static String API_URL_getOrderInfo = "/api/order/getOrderInfo.do";
	public static String API_URL_getOrderDetail = "/api/order/getOrderDetail.do";
	public static String API_URL_hasPayPwd = "/api/payment/hasPayPwd.do";
	public static String API_URL_setPayPwd = "/api/payment/storePayPwd.do";
	public static String API_URL_getCodeBindBankCard = "/api/payment/getCodeForBindBankCard.do";
	public static String API_URL_getBankCards = "/api/payment/getBankCards.do";
	public static String API_URL_BindAndPay = "/api/payment/bindAndPayByBankCard.do";
	public static String API_URL_getCodePayByBankCard = "/api/payment/getCodeForPayByBankCard.do";
	public static String API_URL_payByBankCard = "/api/payment/payByBankCard.do";
	public static String API_URL_getCodeForSetPwd = "/api/payment/getCodeForFindPayPwd.do";
	public static String API_URL_changePayPwd = "/api/payment/changePayPwd.do";
	public static String API_URL_orderDetail = "/api/order/orderDetail.do";
	public static String API_URL_listOrders = "/api/order/listOrders.do";
	public static String API_URL_orderConfirm = "/api/order/confirmOrder.do";
	public static String API_URL_getCatergory = "/api/catergory/getCatergory.do";
	public static String API_URL_getStores = "/api/catergory/getStores.do";
	public static String API_URL_getStoreCount = "/api/catergory/getStoreCount.do";
	public static String API_URL_getIndexProms = "/api/index/getIndexProms.do";
	public static String API_URL_getIndexListings = "/api/index/getIndexListings.do";
	public static String API_URL_orderNumbersInfo = "/api/order/indexOrderCount.do";
	public static String API_URL_orderConfirmInfo = "/api/order/plPreCommitOrder.do";
	public static String API_URL_checkCouponValid = "/api/payment/checkLimitCoupon.do";
	public static String API_URL_sendSmsInfo = "/api/user/sendInviteCode.do";
	public static String API_URL_GETCITYBUSINESS = "/api/lifecost/getCityBusiness.do";
	public static String API_URL_GETINDEXHOT = "/travel/mobile/indexHot.do";
	public static String API_URL_getChatRecords = "/api/business/getChatRecords.do";
	public static String API_URL_SEARCHITEMSBYCATERGORY = "/api/catergory/searchItemsByCatergory.do";
	public static String API_URL_SEARCHITEMBYFAVARITE = "/api/item/searchGuessLikeItemsByListingID.do";
	public static String API_URL_getBlogDetail = "/api/uleid/getBlogDetail.do";
	public static String API_URL_getFeedbacks = "/api/uleid/getFeedbacks.do";
	public static String API_URL_getFeedbackDetail = "/api/uleid/getProductComments.do";
	public static String API_URL_getNews = "/api/uleid/getNews.do";
	public static String API_URL_getBlogs = "/api/uleid/getBlogs.do";
	public static String API_URL_getQuestions = "/api/uleid/getQuestions.do";
	public static String API_URL_getQuestionDetail = "/api/uleid/getQuestionDetail.do";
	public static String API_URL_loginByMobile = "/api/user/loginByMobile.do";
	public static String API_URL_searchItemsByNationalNum = "/api/item/searchItemsByNationalNum.do";
	public static String API_URL_getLogisticsByPkg = "/api/order/getLogisticsByPkg.do";
	public static String API_URL_indexInfoGet = "/api/mobile/indexInfoGet.do";
	public static String API_URL_COMMENTGET = "/api/mobile/indexCommentGet.do";
	public static String API_URL_indexHotSaleInfoGet = "/api/mobile/indexHotSaleInfoGet.do";
	public static String API_URL_indexLowSaleClsGet = "/api/mobile/indexLowSaleClsGet.do";
	public static String API_URL_indexLowSaleInfoGet = "/api/mobile/indexLowSaleInfoGet.do";
	public static String API_URL_indexNewSaleInfoGet = "/api/mobile/indexNewSaleInfoGet.do";
	public static String API_URL_indexFamousActInfoGet = "/api/mobile/indexFamousActInfoGet.do";
	public static String API_URL_indexHotActInfoGet = "/api/mobile/mobile/indexHotActInfoGet.do";
	public static String API_URL_getAllCatergories = "/api/catergory/getAllCatergories.do";
	public static String API_URL_commentList = "/api/mobile/commentList.do";
	public static String API_URL_commentAddForOrder = "/api/mobile/commentAddForOrder.do";
	public static String API_URL_favoriteQuery = "/api/mobile/favoriteQuery.do";
	public static String API_URL_favoriteAdd = "/api/mobile/favoriteAdd.do";
	public static String API_URL_favoriteDel = "/api/mobile/favoriteDel.do";
	public static String API_URL_keywall = "/api/item/searchKeyWords.do";
	public static String API_URL_yushiPaySDK = "/api/payment/yushiPaySDK.do";
	public static String API_URL_bindAndPayByBankCard = "/api/payment/bindAndPayByBankCard.do";
	public static String API_URL_getUleCardPayOrderAmount = "/api/payment/getUleCardPayOrderAmount.do";
	/**
	 * The YBH ticket paths all sit under /travel/ybh.
	 */
	public static String GET_YBH_TICKET_LIST = "/travel/ybh/getYBHTicketList.do";
	public static String GET_YBH_TICKET_PRICE_CALENDAR = "/travel/ybh/getPriceCalendar.do";
	public static String GET_YBH_TICKET_NUM = "/travel/ybh/getYBHInventoryList.do";
	public static String GET_YBH_TICKET_CREATE_ORDER = "/travel/ybh/createYBHTicketOrder.do";
	public static String GET_YBH_TICKET_CANCEL_ORDER = "/travel/ybh/getYBHOrderRefAndCann.do";
	public static String GET_YBH_TICKET_ORDER_LIST = "/travel/ybh/getYBHTicketOrderList.do";
	public static String GET_YBH_TICKET_ORDER_DETAIL = "/travel/ybh/getYbhOrderDetail.do";
	/**
	 * The scenery paths under /travel/attractions mostly end in Action.do, unlike
	 * GET_SCENERY_CITYLIST.
	 */
	public static String GET_SCENERY_LIST = "/travel/attractions/getViewPointListAction.do";
	public static String GET_SCENERY_DETAIL = "/travel/attractions/travelSceneryAction.do";
	public static String GET_SCENERY_THEME = "/travel/attractions/getSceneryThemeAction.do";
	public static String GET_SCENERY_CITYLIST = "/travel/attractions/getSceneryCityList.do";
	public static String GET_SCENERY_ORDERLIST = "/travel/attractions/attractionsOrdersListAction.do";
	public static String CREAT_SCENERY_ORDER = "/travel/attractions/createOrdersAction.do";
	public static String GET_SCENERY_CALENDAR = "/travel/attractions/priceCalendarAction.do";
	public static String GET_SCENERY_ORDER_CANCLE = "/travel/attractions/cancelOrdersAction.do";
	public static String GET_SCENERY_PAY_URL = "/travel/attractions/getSceneryPayUrlAction.do";
	/**
	 * The /vpsCustomerAPI paths have no suffix and split into /login/interface and
	 * /customer/interface.
	 */
	public static String GET_MEMBER_RANDOM_CODE = "/vpsCustomerAPI/login/interface/getLoginRandomCode";
	public static String VERIFY_RANDOM_CODE = "/vpsCustomerAPI/login/interface/verifyLoginRandomCode";
	public static String GET_CODE_INFO = "/vpsCustomerAPI/login/interface/queryCustomerByCardNo";
	public static String SELECT_STATION = "/vpsCustomerAPI/login/interface/selectCustomer";
	public static String MEMBER_UPLOAD_PICTURE = "/vpsCustomerAPI/customer/interface/updatePhoto";
	public static String MEMBER_GET_PERSON_INFO = "/vpsCustomerAPI/customer/interface/syncCustomerInfo";
	public static String MEMBER_QUERY_COUPON = "/vpsCustomerAPI/customer/interface/queryCoupon";
	/**
	 * The last field; like the others in this block it is non-final.
	 */
	public static String MEMBER_LOGOUT = "/vpsCustomerAPI/customer/interface/logout";
}
