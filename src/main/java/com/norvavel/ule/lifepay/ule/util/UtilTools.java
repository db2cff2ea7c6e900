package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the shop screens: sizes, money and date formats, object (de)serialisation for the
 * preference cache, order labels.
 */
public class UtilTools {

	/** Default sort of the product lists. */
	public static final int[] mSort = { 0 };
	/** Sort codes of the product lists: 1/2 sales up/down, 7/8 price up/down, 9 newest. */
	public static final int[] sort_ = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/** Share image url by page title, filled from the activity bar. */
	public static Map<String, String> shareWeb = new HashMap<String, String>();

	public static int dip2Px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Money with two decimals: "12" gives "12.00"; text that is no number is returned as it is. */
	public static String formatCurrency(String value) {
		if (TextUtils.isEmpty(value)) {
			return "0.00";
		}
		try {
			return formatCurrency(Double.parseDouble(value.trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public static String formatCurrency(double value) {
		return new DecimalFormat("0.00").format(new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	/** The price without trailing zero decimals: "12.50" gives "12.5". */
	public static String getBigDecimal(String value) {
		try {
			return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
		} catch (Exception e) {
			return value;
		}
	}

	public static String getBigDecimal(double value) {
		return getBigDecimal(String.valueOf(value));
	}

	/** Discount in tenths: sale 80 of market 100 gives "8.0". */
	public static String getDiscount(String salePrice, String marketPrice) {
		try {
			double s = Double.parseDouble(salePrice);
			double m = Double.parseDouble(marketPrice);
			if (m <= 0) {
				return "10";
			}
			return new DecimalFormat("0.0").format(s * 10 / m);
		} catch (Exception e) {
			return "10";
		}
	}

	public static String getDiscount(double salePrice, double marketPrice) {
		return getDiscount(String.valueOf(salePrice), String.valueOf(marketPrice));
	}

	/** Background of a coupon by its value: below 10, below 50, below 100, higher. */
	public static int getCouponColor(String value) {
		double v = 0;
		try {
			v = Double.parseDouble(value);
		} catch (Exception e) {
		}
		if (v < 10) {
			return R.drawable.ulife_coupon_bg_green;
		} else if (v < 50) {
			return R.drawable.ulife_coupon_bg_blue;
		} else if (v < 100) {
			return R.drawable.ulife_coupon_bg_orange;
		}
		return R.drawable.ulife_coupon_bg_red;
	}

	/** Serializable object as Base64 text (for the preferences). */
	public static String toString(Serializable obj) throws IOException {
		if (obj == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.close();
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/** The object written by toString; empty or broken text throws IOException. */
	public static Object fromString(String s) throws IOException, ClassNotFoundException {
		if (s == null) {
			s = "";
		}
		byte[] data;
		try {
			data = Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		Object o = ois.readObject();
		ois.close();
		return o;
	}

	public static String getCurrentTime(SimpleDateFormat format) {
		return format.format(new Date());
	}

	/** "yyyy-MM-dd HH:mm:ss" (or a millisecond count) as "MM月dd日 HH:mm". */
	public static String Date2String(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date d = null;
		try {
			d = new Date(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			d = StringToDate(time, "yyyy-MM-dd HH:mm:ss");
			if (d == null) {
				d = StringToDate(time, "yyyy-MM-dd");
			}
		}
		return d == null ? time : new SimpleDateFormat("MM月dd日 HH:mm").format(d);
	}

	public static Date StringToDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** Removes characters other than letters, digits, Chinese and "-", and "null". */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		String s = str.replace("null", "");
		Matcher m = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5\\-]").matcher(s);
		return m.replaceAll("").trim();
	}

	/** "名称:值" with the value part coloured. */
	public static CharSequence stringMatch(Context context, String text, TextView view) {
		if (text == null) {
			return "";
		}
		int i = text.indexOf(':');
		if (i < 0) {
			i = text.indexOf('：');
		}
		SpannableString ss = new SpannableString(text);
		if (i >= 0 && i + 1 < text.length()) {
			ss.setSpan(new ForegroundColorSpan(0xFF3D3D3D), i + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** Same as stringMatch(context, text, view); the width of the view is not needed. */
	public static CharSequence stringMatch(Context context, String text, TextView view, int width) {
		return stringMatch(context, text, view);
	}

	/** Directory for pictures taken with the camera: the file path. */
	public static String getTempPath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, "ulife_temp_pic.jpg").getAbsolutePath();
	}

	public static String getCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	public static String getUleCopyRight() {
		return "Copyright © 2008-" + new SimpleDateFormat("yyyy").format(new Date()) + " All Rights Reserved";
	}

	/** True when the local version is at least the required one ("2.5.1" style). */
	public static boolean checkLoacalVersionNew(String local, String required) {
		if (local == null || required == null) {
			return false;
		}
		String[] a = local.split("\\.");
		String[] b = required.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseInt(a[i]) : 0;
			int y = i < b.length ? parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return true;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Time left as "d天hh时mm分ss秒". */
	public static String returnTime(long millis) {
		long s = millis / 1000;
		long day = s / 86400;
		long hour = s % 86400 / 3600;
		long min = s % 3600 / 60;
		long sec = s % 60;
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		sb.append(two(hour)).append("时").append(two(min)).append("分").append(two(sec)).append("秒");
		return sb.toString();
	}

	/** Time left as "hh:mm:ss". */
	public static String returnTimeForMidAutmnEvent(long millis) {
		long s = millis / 1000;
		return two(s / 3600) + ":" + two(s % 3600 / 60) + ":" + two(s % 60);
	}

	private static String two(long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	/** A file path without a "file://" prefix. */
	public static String filepathformat(String path) {
		if (path == null) {
			return "";
		}
		return path.startsWith("file://") ? path.substring(7) : path;
	}

	/** Runs a command; returns what it printed. */
	public static String exec(String[] args) {
		StringBuilder sb = new StringBuilder();
		try {
			Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = r.readLine()) != null) {
				sb.append(line).append('\n');
			}
			r.close();
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static Bitmap createBitmapFromRes(Context context, int res, int size) {
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), res);
		if (b == null) {
			return Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
		}
		return Bitmap.createScaledBitmap(b, Math.max(1, size), Math.max(1, size), true);
	}

	/** The purchase limit message. limitWay 1: per order, 2: per user, else per day. */
	public static String LimitWayString(String limitWay, String limitNum) {
		if ("1".equals(limitWay)) {
			return "每单限购" + limitNum + "件";
		} else if ("2".equals(limitWay)) {
			return "每人限购" + limitNum + "件";
		}
		return "每天限购" + limitNum + "件";
	}

	public static String LimitWayString(String limitWay, int limitNum) {
		return LimitWayString(limitWay, String.valueOf(limitNum));
	}

	/** Icon of a life-pay order by its type (1101 water ... 1105 phone). */
	public static int getOrderShowIcon(String subType, Context context) {
		if ("1101".equals(subType)) {
			return R.drawable.ulife_order_icon_water;
		} else if ("1102".equals(subType)) {
			return R.drawable.ulife_order_icon_electric;
		} else if ("1103".equals(subType)) {
			return R.drawable.ulife_order_icon_gas;
		} else if ("1104".equals(subType)) {
			return R.drawable.ulife_order_icon_tv;
		} else if ("1105".equals(subType)) {
			return R.drawable.ulife_order_icon_phone;
		}
		return R.drawable.ulife_order_icon_default;
	}

	public static String getOrderShowType(String subType, Context context) {
		if ("1101".equals(subType)) {
			return "水费";
		} else if ("1102".equals(subType)) {
			return "电费";
		} else if ("1103".equals(subType)) {
			return "燃气费";
		} else if ("1104".equals(subType)) {
			return "有线电视费";
		} else if ("1105".equals(subType)) {
			return "固话宽带费";
		}
		return "生活缴费";
	}

	/** Pay state of a life-pay order: 1 success, 5 cancelled, 7 failed, 21 paying, 22 pay failed. */
	public static String getOrderShowState(String status, Context context) {
		if ("1".equals(status) || "LBAQ000".equals(status)) {
			return "缴费成功";
		} else if ("5".equals(status)) {
			return "已取消";
		} else if ("7".equals(status)) {
			return "缴费失败";
		} else if ("21".equals(status)) {
			return "支付中";
		} else if ("22".equals(status)) {
			return "支付失败";
		}
		return context.getString(R.string.order_state_unknow);
	}
}
