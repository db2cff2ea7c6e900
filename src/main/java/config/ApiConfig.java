package config;

import org.json.JSONObject;

import java.net.URI;
import java.util.Iterator;

/**
 * The back-end addresses and switches of the app, in one place (the HR app API, the legacy
 * "?cmd=" service, the learning, report and web pages), and the lists the remote config sets.
 * When the JVM property app.server is set (e.g. http://127.0.0.1:18080), every address here,
 * and every address passed through host(), keeps its path but takes that scheme, host and port.
 */
public class ApiConfig {

	/** Replaces scheme, host and port of url with the app.server setting, when set. */
	public static String host(String url) {
		String server = System.getProperty("app.server");
		if (server == null || server.isEmpty() || url == null || url.isEmpty())
			return url;
		try {
			URI u = new URI(url);
			String rest = url.substring(url.indexOf(u.getRawAuthority()) + u.getRawAuthority().length());
			if (server.endsWith("/"))
				server = server.substring(0, server.length() - 1);
			return server + rest;
		} catch (Exception e) {
			return url;
		}
	}

	// the HR app API (REST: base + "autologin", "sync", "push/bind", ...)
	public static final String defaultUrl = host("https://app.hrportal.example/cphr/api/");
	public static final String backupUrl = host("https://backup.hrportal.example/cphr/api/");
	public static String baseUrl = defaultUrl;

	// the login server (bindquery, pwdlogin) with its backup
	public static final String primaryServerUrl = host("https://app.hrportal.example/cphr/login/");
	public static final String backupServerUrl = host("https://backup.hrportal.example/cphr/login/");
	public static String serverUrl = primaryServerUrl;

	/** Device binding: base + "sendmsg", "bind". */
	public static String BIND_SERVICE_URL = host("https://app.hrportal.example/cphr/bind/");
	/** Second login step, identity check: authServerUrl + "?cmd=sfrz_rz". */
	public static String authServerUrl = host("https://auth.service-hub.example/SysJKFW/modapp/app_sfrz_app.do");
	/** Device error report (BaseApplication.postDeviceRequest). */
	public static String url = host("https://app.hrportal.example/cphr/api/device/report");
	/** Request statistics (AsyncServiceRequest.reportStatistics). */
	public static String statisticsUrl = host("https://app.hrportal.example/cphr/api/statistics");
	public static boolean statisticsEnabled = false;

	/** The param of a device report after a failed auto-login or binding query: the server tried. */
	public static String deviceRequestUrl = defaultUrl;
	public static String DEVICE_REQUEST_PARAM = primaryServerUrl;

	public static String SERVER_URL = host("https://app.hrportal.example/cphr/api/");
	public static String apiUrl = host("https://app.hrportal.example/cphr/api/");
	public static String URL_HTTP_POS = host("https://app.hrportal.example/cphr/api/");
	public static String URL_WORK_INFO = host("https://app.hrportal.example/cphr/web/workinfo.html");

	// the legacy "?cmd=" service
	public static String serviceUrl = host("http://hr.service-hub.example/SysYGZZ/modapp/app.do");
	public static String SERVICE_URL = serviceUrl;
	public static String baseAddr = serviceUrl;
	public static String CPOMS_SERVICE_URL = serviceUrl;
	public static String URL_02_POS = serviceUrl;
	public static String attenceUrl = serviceUrl;
	public static String apiBaseUrl = host("https://app.hrportal.example");
	public static String mqBaseUrl = host("https://app.hrportal.example");
	public static String workHoursBaseUrl = host("https://app.hrportal.example");

	// learning and report
	public static String RESOURCE_SERVER = host("http://media.edu-portal.example/");
	public static String REPORT_URL = host("https://report.hrportal.example/payreport.html");
	public static String VERIFY_KEY = "cphr-verify-key0";
	public static String VERIFY_IV = "cphr-verify-iv00";
	public static String DATA_KEY = "cphr-data-key-00";
	public static String DATA_PARAM = "cphr-data-iv-000";
	public static String REPORT_KEY = "cphr-report-key0";
	public static String REPORT_IV = "cphr-report-iv00";

	// web pages opened from the menus
	public static String webUrl = host("https://app.hrportal.example/cphr/web/attendance.html");
	public static String workInfoUrl = host("https://app.hrportal.example/cphr/web/workinfo.html");
	public static String rankingUrl = host("https://app.hrportal.example/cphr/web/ranking.html");
	public static String allocationReportUrl = host("https://app.hrportal.example/cphr/web/allocation.html");
	public static String cloudPlatformUrl = host("https://app.hrportal.example/cphr/web/cloud.html");
	public static String trainingNetUrl = host("http://learn.edu-portal.example");
	public static String trainingCenterUrl = host("http://training.partner-portal.example/SysJZPX/modapp/mobileapp.do");
	public static String microCourseUrl = host("http://learn.edu-portal.example/micro");
	public static String historyDecisionUrl = host("https://app.hrportal.example/cphr/web/decision.html");
	public static String unionUrl = host("https://app.hrportal.example/cphr/web/union.html");
	public static String offsiteApprovalUrl = host("https://app.hrportal.example/cphr/web/offsite.html");
	public static String attendanceWebUrl = host("https://app.hrportal.example/cphr/web/attendance.html");
	public static String urlCase4 = host("https://app.hrportal.example/cphr/web/case4.html");
	public static String urlCase17 = host("https://app.hrportal.example/cphr/web/case17.html");

	// texts and rules
	public static String APP_VERSION_MESSAGE = "版本：2.45.2068";
	/** SMS type of the binding code. */
	public static int CPOMS_MSG_TYPE = 1;
	/** At least one digit, one letter and one special character, 8 to 20 long. */
	public static String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Za-z])(?=.*[^A-Za-z0-9]).{8,20}$";
	/** Token refresh period of MainService, ms. */
	public static int syncPeriod = 30 * 60 * 1000;
	public static boolean debug = false;

	// lists set by the remote config ("|"-separated codes)
	public static String whiteList = "";
	public static boolean inWhiteList = false;
	public static String hiddenWorkItems = "";
	public static String passwordOnlyUsers = "";
	public static String skipRangePsnCodes = "";
	public static String locationUrls = "";
	public static String extraFunctionPsnCodes = "";
	public static String faceSkipAccounts = "";
	public static String smartQaAccounts = "";
	public static String remindAccounts = "";

	/**
	 * Takes the remote config's "config" section: each key naming a field here sets it (strings
	 * through host(), numbers and booleans by type); other keys are left to the callers that read
	 * the section from BaseApplication.extraInfo.
	 */
	public static void apply(JSONObject config) {
		if (config == null)
			return;
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				java.lang.reflect.Field field = ApiConfig.class.getField(key);
				if (java.lang.reflect.Modifier.isFinal(field.getModifiers()))
					continue;
				Class<?> type = field.getType();
				if (type == String.class) {
					String value = config.getString(key);
					field.set(null, value.startsWith("http") ? host(value) : value);
				} else if (type == int.class) {
					field.setInt(null, config.getInt(key));
				} else if (type == boolean.class) {
					field.setBoolean(null, config.getBoolean(key));
				}
			} catch (NoSuchFieldException e) {
				// not one of ours
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
