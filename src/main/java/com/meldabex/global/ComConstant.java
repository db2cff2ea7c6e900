/*
 * Holds the app's fixed configuration. Region ids drive lookups that return a region's display
 * name, server host, resource host and update-descriptor address. It also defines media-type codes
 * and many path and query templates. The templates carry %s and %d placeholders filled in order,
 * and most are relative paths meant to follow a host from the lookups. Those starting with & or ?
 * extend an address that already has a path or query. VERSION_STATE_ID picks which region this
 * build targets.
 */
package com.meldabex.global;

public class ComConstant {
	// TAG
	public final static String TAG = "mlearning";
	// CPHR_VERSION
	public final static String CPHR_VERSION = "1.4";
	// REGION_ID
	public final static int REGION_ID_GLOBAL = 99;
	/**
	 * Region ids are the switch keys of the query methods below; REGION_ID_DEBUG has a display
	 * name but no host, so the URL lookups return an empty string for it.
	 */
	public final static int REGION_ID_HUBEI = 42;
	public final static int REGION_ID_ZHEJIANG = 33;
	public final static int REGION_ID_DEBUG = 0;

	// VERSION_STATE
	public final static int VERSION_STATE_ID = REGION_ID_HUBEI;

	// PATH
	public final static String PATH_INFORMATION = "/info";
	/**
	 * Each sub-path starts with a slash, so it can be appended directly to a base path.
	 */
	public final static String PATH_LEARNING = "/learning";
	public final static String PATH_QUESTION = "/question";
	public final static String PATH_GROUP = "/group";
	public final static String PATH_UPDATE = "/update";
	public final static String PATH_DOWNLOAD = "/ZYWY/DOWNLOAD";// 下载文件保存路径

	/**
	 * 
	 * queryServerName(查询区域名称)
	 * 
	 * @param id
	 *            区域ID
	 * @return String
	 */
	public static String queryServerName(int id) {
		// Any id that is not one of the four region constants, negatives included, falls to
		// default and yields the name meaning unknown.
		String name;
		switch (id) {
		case REGION_ID_GLOBAL:// 全国
			name = "全国";
			break;
		case REGION_ID_HUBEI:// 湖北
			name = "湖北";
			break;
		case REGION_ID_ZHEJIANG:// 浙江
			name = "浙江";
			break;
		case REGION_ID_DEBUG:// 调试
			name = "调试";
			break;
		default:
			name = "未知";
			break;
		}
		return name;
	}

	/**
	 * 
	 * queryServerUrl(查询服务器主机地址)
	 * 
	 * @param id
	 *            区域ID
	 * @return String
	 */
	public static String queryServerUrl(int id) {
		// Only the three deployed regions have a host. Debug and unknown ids give an empty string,
		// so a caller that prefixes paths with it gets a bare relative path. For example,
		// queryServerUrl(VERSION_STATE_ID) passes 42 and returns the Hubei host.
		String url;
		switch (id) {
		case REGION_ID_GLOBAL:// 全国
			url = "http://learn.edu-portal.example";
			break;
		case REGION_ID_HUBEI:// 湖北
			url = "http://203.0.113.20:82";
			break;
		case REGION_ID_ZHEJIANG:// 浙江
			url = "http://203.0.113.10";
			break;
		default:
			url = "";
			break;
		}
		return url;
	}

	/**
	 * 
	 * queryServerResourceUrl(查询服务器资源主机地址)
	 * 
	 * @param id
	 *            区域ID
	 * @return String
	 */
	public static String queryServerResourceUrl(int id) {
		// For the two regions with numeric hosts, the resource host is the server host plus
		// /public; the nationwide region uses a separate media host. Any other id gives an empty
		// string.
		String url;
		switch (id) {
		case REGION_ID_GLOBAL:// 全国
			url = "http://media.edu-portal.example/public";
			break;
		case REGION_ID_HUBEI:// 湖北
			url = "http://203.0.113.20:82/public";
			break;
		case REGION_ID_ZHEJIANG:// 浙江
			url = "http://203.0.113.10/public";
			break;
		default:
			url = "";
			break;
		}
		return url;
	}

	/**
	 * 
	 * queryServerUpdateUrl(查询服务器版本升级信息地址)
	 * 
	 * @param id
	 *            区域ID
	 * @return String
	 */
	public static String queryServerUpdateUrl(int id) {
		// All three update descriptors sit on the nationwide host in per-region folders, even for
		// regions whose other traffic goes elsewhere; other ids give an empty string.
		String url;
		switch (id) {
		case REGION_ID_GLOBAL:// 全国
			url = "http://learn.edu-portal.example/download/mlearning/update.xml";
			break;
		case REGION_ID_HUBEI:// 湖北
			url = "http://learn.edu-portal.example/download/mlearning_hb/update.xml";
			break;
		case REGION_ID_ZHEJIANG:// 浙江
			url = "http://learn.edu-portal.example/download/mlearning_zj/update.xml";
			break;
		default:
			url = "";
			break;
		}
		return url;
	}

	// 信息
	public final static String URL_FORMAT_INFORMATION = "/mobile/themedata.ashx?stuid=%s&cmd=getlist&pi=0&ps=%d&atime=%d&oncallback=?";

	// MediaType
	public final static int MEDIATYPE_UNKNOWN = 0;
	/**
	 * Media-type codes chain by one from MEDIATYPE_UNKNOWN, giving 0 through 7 (VIDEO 1, CSF 2, up
	 * to IMAGE 7). ComConvert.ConvertMediaType returns these codes, and inserting a new type
	 * mid-chain renumbers every later one.
	 */
	public final static int MEDIATYPE_VIDEO = MEDIATYPE_UNKNOWN + 1;
	public final static int MEDIATYPE_CSF = MEDIATYPE_VIDEO + 1;
	public final static int MEDIATYPE_WEB = MEDIATYPE_CSF + 1;
	public final static int MEDIATYPE_ONLINE = MEDIATYPE_WEB + 1;
	public final static int MEDIATYPE_SCORM = MEDIATYPE_ONLINE + 1;
	public final static int MEDIATYPE_TEXT = MEDIATYPE_SCORM + 1;
	public final static int MEDIATYPE_IMAGE = MEDIATYPE_TEXT + 1;
	// 学习
	public final static String URL_FORMAT_LOGIN = "/mobile/checkuser.ashx?usr=%s&pwd=%s";
	/**
	 * Arguments are substituted as they are, so any value containing characters reserved in a
	 * query string must be URL-encoded before formatting.
	 */
	public final static String URL_FORMAT_LOGIN_DEVICE = "/mobile/checkdevice.ashx?usr=%s&did=%s";
	public final static String URL_FORMAT_IMAGE_COURSE = "/picture.axd?imageid=%s&type=0&m=1&d=l";
	public final static String URL_FORMAT_IMAGE_USER = "/picture.axd?imageid=%s&type=1&m=1&d=s";
	public final static String URL_FORMAT_LEARN_REPORT = "/mobile/report.ashx?cmd=addstudy&stuid=%s&cid=%s&duration=%s";
	/**
	 * The activity queries differ only in cmd; every placeholder is %d, so passing a String makes
	 * String.format throw IllegalFormatConversionException.
	 */
	public final static String URL_FORMAT_ACTIVITY_NOTIFY_QUERY = "/mobile/interfaces/activity.ashx?cmd=2&aid=%d";
	public final static String URL_FORMAT_ACTIVITY_SCHEDULE_QUERY = "/mobile/interfaces/activity.ashx?cmd=3&aid=%d&date=%d&days=%d";
	public final static String URL_FORMAT_ACTIVITY_EXAMINATION_QUERY = "/mobile/interfaces/activity.ashx?cmd=4&aid=%d&uid=%d";

	/**
	 * Query fragment with no path, meant to follow an address that already has a query; its
	 * placeholders run cid, uid, stuid, unm.
	 */
	public final static String URL_FORMAT_LEARNING_COURSE_INFO = "&cid=%s&uid=%d&stuid=%s&unm=%s";
	public final static String URL_FORMAT_LEARNING_FETCH_ACTIVITYTAG = "/mobile/searchdata.ashx?cmd=7&sid=%d";
	public final static String URL_FORMAT_LEARNING_FETCH_ACTIVITYBYTYPEANDSID = "/mobile/searchdata.ashx?cmd=8&sid=%d&type=%d";
	public final static String URL_FORMAT_LEARNING_FETCH_COURSE = "/mobile/fetchdata.ashx?cmd=fetchcourse";
	public final static String URL_FORMAT_LEARNING_ADD_PLAY = "/mobile/fetchdata.ashx?cmd=demandcourse";
	public final static String URL_FORMAT_LEARNING_ADD_DOWNLOAD = "/mobile/fetchdata.ashx?cmd=downcourse";
	public final static String URL_FORMAT_LEARNING_FETCH_LOVELY = "/mobile/fetchdata.ashx?cmd=fetchlovely&stuid=%s";
	public final static String URL_FORMAT_LEARNING_ADD_LOVE = "/mobile/fetchdata.ashx?cmd=addlove";
	public final static String URL_FORMAT_LEARNING_FETCH_COMMENT = "/mobile/fetchdata.ashx?cmd=fetchcomment&eid=0&before=-1&after=-1&ps=20";
	public final static String URL_FORMAT_LEARNING_ADD_COMMENT = "/mobile/fetchdata.ashx?cmd=addcomment&cmt=%s";
	/**
	 * Placeholders run tid, keyvalue, bindex, eindex; the COURSEBYUSER variant adds sid first, so
	 * its argument list is one longer.
	 */
	public final static String URL_FORMAT_LEARNING_FETCH_COURSEBYTAG = "/mobile/searchdata.ashx?cmd=3&tid=%d&keyvalue=%s&bindex=%d&eindex=%d";
	public final static String URL_FORMAT_LEARNING_FETCH_COURSEBYUSER = "/mobile/searchdata.ashx?cmd=5&sid=%d&tid=%d&keyvalue=%s&bindex=%d&eindex=%d";
	public final static String URL_FORMAT_LEARNING_REPORTACTIVITY = "/mobile/searchdata.ashx?cmd=9&aid=%d&sid=%d&vcode=%s";

	/**
	 * Special scheme strings rather than server paths; URL_ACTION_SEARCH ends with q= so a search
	 * term is appended directly.
	 */
	public final static String URL_ACTION_SEARCH = "action:search?q=";
	public final static String URL_ABOUT_START = "about:start";
	public final static String URL_ABOUT_BLANK = "about:blank";
	// Server
	public final static String URL_SERVER_KB = "http://docs.edu-portal.example";
	/**
	 * Fixed hosts, not chosen by region; the learning and resource hosts equal the nationwide
	 * entries of the lookups above, while the update address differs from the nationwide update
	 * lookup.
	 */
	public final static String URL_SERVER_LEARNING = "http://learn.edu-portal.example";
	public final static String URL_SERVER_UPDATE = "http://learn.edu-portal.example/download/update.xml";
	public final static String URL_SERVER_RESOURCE = "http://media.edu-portal.example/public";
	// 在线课程链接地址
	public final static String URL_SERVER_RESOURCE_ONLINE = "http://learn.edu-portal.example";
	// 音视频课程链接地址
	public final static String URL_SERVER_RESOURCE_RESOURCE = "http://media.edu-portal.example:81";

	// 问答接口格式
	public final static String INTERFACE_FORMAT_QUESTIONCENTER_QUESTIONS = "/interfaces/op_qa.ashx?cmd=5&sSearch=%s&roomid=%d&rowcount=%d&baseid=%d&orderrient=%d&ordertype=%d";
	/**
	 * Seven placeholders filled in query order, courseid through search, with only those two
	 * taking strings.
	 */
	public final static String INTERFACE_FORMAT_QUERYCLIP = "/interfaces/op_course.ashx?cmd=1&courseid=%s&ordertype=%d&orderorient=%d&baseid=%d&count=%d&orient=%d&search=%s";

	// 考试接口格式
	// 考试模块查询
	public final static String INTERFACE_FORMAT_EXAM_MODULE_QUERY = "/interfaces/op_exam.ashx?cmd=1&aid=%d&mtype=%d";

	// 获取试卷查询
	public final static String INTERFACE_FORMAT_EXAM_PAPER_QUERY_BYMID = "/interfaces/op_exam.ashx?cmd=2&mid=%d&etype=%d";
	/**
	 * The two paper queries select by module id or by activity id; the by-aid form needs mtype and
	 * etype as well.
	 */
	public final static String INTERFACE_FORMAT_EXAM_PAPER_QUERY_BYAID = "/interfaces/op_exam.ashx?cmd=3&aid=%d&mtype=%d&etype=%d";

	// 问卷调查
	public final static String INTERFACE_FORMAT_EXAM_QUESTIONNAIRE_FETCH = "/interfaces/op_exam.ashx?cmd=4&eid=%d";
	public final static String INTERFACE_FORMAT_EXAM_QUESTIONNAIRE_COMMIT = "/interfaces/op_exam.ashx?cmd=6&aid=%d&eid=%d";

	// 考试评定信息查询
	public final static String INTERFACE_FORMAT_EXAM_ASSESS_QUERY_BYAID = "/interfaces/op_exam.ashx?cmd=11&aid=%d&etype=%d";

	// 功能模块查询
	public final static String INTERFACE_FORMAT_FUNCTION_QUERY_BYAID = "/interfaces/op_exam.ashx?cmd=10&aid=%d";

	// 学员排名查询
	public final static String INTERFACE_FORMAT_EXAM_RANKING_FETCH = "/interfaces/op_exam.ashx?cmd=8&aid=%d&mid=%d&pi=%d&ps=%d";

	/**
	 * Sort suffixes appended after another template; the _STRING variant differs only in taking
	 * baseid as %s.
	 */
	public final static String INTERFACE_FORMAT_SORT = "&sort=%d&orient=%d&baseid=%d&ps=%d";
	public final static String INTERFACE_FORMAT_SORT_STRING = "&sort=%d&orient=%d&baseid=%s&ps=%d";

	// 课程接口格式
	public final static String INTERFACE_FORMAT_VERIFY = "&dt=0&sid=%d&device=%s&key=%s";

	// 用户接口格式
	public final static String INTERFACE_FORMAT_USER_SYNC = "/interfaces/op_user.ashx?cmd=2";// 用户信息同步
	/**
	 * Seven placeholders in the order usr, pwd, model, device, system, version, pad; system and
	 * pad are integers.
	 */
	public final static String INTERFACE_FORMAT_USER_LOGIN = "/interfaces/op_user.ashx?cmd=1&usr=%s&pwd=%s&model=%s&device=%s&system=%d&version=%s&pad=%d";// 用户登录
	public final static String INTERFACE_FORMAT_USER_LOGOUT = "/interfaces/op_user.ashx?cmd=3";// 用户登出

	public final static String JZPX_REQUEST_URL = "http://training.partner-portal.example/SysJZPX/modapp/mobileapp.do";
	// URL
	public final static String URL_CPHR_WEBSERVICE = "http://hr.service-hub.example/SysYGZZ/modapp/app.do";
	public final static String URL_CPOC_WEBSERVICE = "http://auth.service-hub.example/SysJKFW/modapp/app_sfrz_app.do";
	// 接口格式
	public final static String JZPX_FORMAT_ACTIVATE = "?cmd=sfrz_jh";// 用户注册-激活
	/**
	 * The first three commands take no argument, unlike every suffix from SUBMITCOMMENT on, each
	 * of which needs one %s token.
	 */
	public final static String JZPX_FORMAT_CKUSER = "?cmd=sfrz_rz";// 校验用户身份
	public final static String JZPX_FORMAT_LOGINOUT = "?cmd=sfrz_tc";// 退出系统
	public final static String JZPX_FORMAT_SUBMITCOMMENT = "?cmd=wdbj_fbly&token=%s";// 提交留言信息
	public final static String JZPX_FORMAT_CLASSAPPLACANTS = "?cmd=wybm_xybm&token=%s";// 查询可选班级
	public final static String JZPX_FORMAT_THEMESIGN = "?cmd=smqd_xyqd&token=%s";// 专题签到
	public final static String JZPX_FORMAT_QUERYCOMMENT = "?cmd=wdbj_lylb&token=%s";// 查询留言列表信息
	public final static String JZPX_FORMAT_ADDRESSBOOK = "?cmd=wdbj_txllb&token=%s";// 查询通讯录
	public final static String JZPX_FORMAT_CLASSNOTIFY = "?cmd=wdbj_rclb&token=%s";// 班级公告
	public final static String JZPX_FORMAT_KNOWCLASSINFO = "?cmd=wdbj_xzlb&token=%s";// 验证激活码获取班级信息
	public final static String JZPX_FORMAT_MYCLASS = "?cmd=wdbj_bjlb&token=%s";// 查询我的班级信息
	public final static String JZPX_FORMAT_MYCLASSDETAIL = "?cmd=wybm_bjxx&token=%s";// 查询我的班级详细信息
	public final static String JZPX_FORMAT_APPLACANTS = "?cmd=wybm_bjlb&token=%s";// 查询可报名班级
	// 密钥
	public final static String WEBSERVICE_KEY = "REPLACE_WITH_KEY";
	// 向量
	public final static String WEBSERVICE_VECTOR = "REPLACE_WITH_IV_";

}
