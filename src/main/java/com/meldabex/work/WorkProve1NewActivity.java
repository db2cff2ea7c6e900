/*
 * Builds and sends an employment certificate request screen. onCreate wires three buttons and
 * immediately calls queryProveInfo, which posts a query and stores the raw JSON reply in
 * serverInfo. previewProve and submitApplication both read serverInfo. When it is still null they
 * only re-query and show a toast. When it is present, previewProve fills an HTML asset template
 * for a web view, and submitApplication posts the reply's fields plus the user's input and the tax
 * choice. buildQueryJson and buildSubmitJson wrap their payloads in the same session envelope, and
 * one shared AsyncServiceRequest carries both kinds of request.
 */
package com.meldabex.work;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

import config.ApiConfig;
import app.auth.UserInfo;
import app.dialog.ConfirmDialog;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkProve1NewActivity extends BaseActivity {
	private TextView taxTypeView;
	/**
	 * One client is shared by the query and the submit, so setup() replaces the listener each time
	 * and onStop cancels whichever request is pending.
	 */
	private AsyncServiceRequest httpClient = new AsyncServiceRequest(2);
	/**
	 * Options for the tax dialog, filled in onCreate; a list position maps to an entry here.
	 */
	private List<WorkProveTypeEntity> taxTypes = new ArrayList<>();
	/**
	 * Sent as salary_type by both the query and the submit, whatever typeCode argument those
	 * methods receive.
	 */
	private String salaryType = "004";
	private String certificateType = "1";
	/**
	 * Stays null until a query returns code 0, so preview and submit re-query instead of
	 * proceeding.
	 */
	private String serverInfo; // 服务器下载的信息
	
	// 金额转大写
	public static String toChineseMoney(Number n) {
	    // The "#.00" pattern always gives two decimals and no leading zero below one, e.g. 0.5
	    // becomes ".50" and 123.45 becomes "123.45".
	    NumberFormat f = new DecimalFormat("#.00");
	    String str = f.format(n);
	    System.out.println(str);

	    // Dropping the point leaves a digit string whose last two digits are the fractional part,
	    // e.g. "12345" with len 5.
	    str = str.replaceAll("\\.", "");
	    // Indexed by digit value, so str.charAt(i) - '0' selects the character; a minus sign would
	    // give a negative index.
	    char[] cnums = new char[]{'\u96f6', '\u58f9', '\u8d30', '\u53c1', '\u8086', '\u4f0d', '\u9646', '\u67d2', '\u634c', '\u7396'};
	    // Eighteen unit characters; the last two belong to the fractional digits and the rest to
	    // integer positions from the right.
	    StringBuffer cnumCapits = new StringBuffer("\u4edf\u4f70\u62fe\u5146\u4edf\u4f70\u62fe\u4ebf\u4edf\u4f70\u62fe\u4e07\u4edf\u4f70\u62fe\u5143\u89d2\u5206");
	    int len = str.length();
	    // Inserting from the last digit backwards at 18 - len + i places each digit before its
	    // unit. For len 5, the first insert lands at 17 and the last at 13, so indexes 13 to 22
	    // alternate digit and unit. More than 18 digits gives a negative index and throws.
	    for (int i = len - 1; i >= 0; i--) {
	        cnumCapits = cnumCapits.insert(18 - len + i, cnums[str.charAt(i) - '0']);
	    }

	    // Takes exactly the len digit-unit pairs, e.g. 10 characters starting at 13 for "12345".
	    String cnum = cnumCapits.substring(18 - len, 18 + len);
	    // Successive regex passes tidy zeros: the zero digit (cnums[0]) before some units
	    // collapses, zero runs shrink to one, and zeros before certain units or fractional units
	    // are dropped.
	    cnum = cnum.replaceAll("\u96f6[\u62fe\u4f70\u4edf]", "\u96f6");
	    cnum = cnum.replaceAll("\u96f6{2,}", "\u96f6");
	    cnum = cnum.replaceAll("\u96f6([\u5146\u4e07\u5143])", "$1");
	    cnum = cnum.replaceAll("\u96f6[\u89d2\u5206]", "");
	    // The closing appends and the last replace depend on which fractional unit characters
	    // survived the zero removal above.
	    if (cnum.endsWith("\u89d2")) cnum += "\u96f6\u5206";
	    if (!cnum.contains("\u89d2") && !cnum.contains("\u5206") && cnum.contains("\u5143")) cnum += "\u6574";
	    if (cnum.contains("\u5206") && !cnum.contains("\u6574") && !cnum.contains("\u89d2")) {
	        cnum = cnum.replace("\u5143", "\u5143\u96f6");
	    }
	    return cnum;
	}
    /**
     * 将一个流中的所有数据读取为文本字符串
     */
    public static String readStream(InputStream in) { 
        // If the encoding lookup failed, reader would stay null when handed to BufferedReader
        // below.
        InputStreamReader reader = null; 
        try {
            reader = new InputStreamReader(in, "utf-8"); 
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace(); 
        }
        BufferedReader buffer = new BufferedReader(reader); 
         
        StringBuilder sBuilder = new StringBuilder(""); 
         
        String line = null;  
        try { 
            // readLine strips line terminators, so each line gets "\n" back and non-empty output
            // always ends with one. An IOException keeps only the text read so far. The stream is
            // not closed here; previewProve closes it.
            while ((line = buffer.readLine()) != null) { 
                sBuilder.append(line); 
                sBuilder.append("\n"); 
            } 
        } catch (IOException e) { 
            e.printStackTrace(); 
        }  
        return sBuilder.toString();  
    } 
	
	public void queryProveInfo(String typeCode, String date) {
		// A second request is ignored while any request on the shared client is running, including
		// a submit.
		if (httpClient.isRunning()) {
			return;
		}
		String json = buildQueryJson(BaseApplication.getInstance(), "YGZZ_YWCL_SLXX", typeCode, date);
		String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
		AsyncServiceRequest.ResultListener listener = new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int wParam, int lParam, ResponseResult rs, String result) {
				if (rs.code == 0) {
					// Only the raw reply text is kept; it is parsed later by preview and submit.
					serverInfo = result;
				}
			}
		};
		httpClient.setup(WorkProve1NewActivity.this, listener, true);
		httpClient.post(url, json, 0);
	}
	
	// 提交成功
	public void showMessageDialog(Context context, String message) {
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setMessage(message);
		// The dialog can only be left through the confirm button, which also closes this activity.
		dialog.setCancelable(false);
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.getConfirmButton().setVisibility(View.VISIBLE);
		dialog.getConfirmButton().setText("确定");
		dialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		//设置显示
		dialog.show();
		// Width is set after show(), taking 65% of the screen, e.g. 1080 pixels gives 702.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (screenWidth * 0.65);
		dialog.getWindow().setAttributes(params);
	}
	
	// 选择税前税后
	public void showTaxTypeDialog() {
		List<String> items = new ArrayList<>();
		for (WorkProveTypeEntity type : taxTypes) {
			// Labels follow taxTypes order, so the chosen index reads back the same entry.
			items.add(type.value);
		}
	    new AlertDialog.Builder(this)
	        .setTitle("请选择税前税后")
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setSingleChoiceItems(items.toArray(new String[items.size()]), 0,
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// The view's text is stored as the label and its tag as the key. The
	                    	// submit and preview compare the text, not the tag.
	                    	taxTypeView.setText(taxTypes.get(which).value);
	                    	taxTypeView.setTag(taxTypes.get(which).key);
	                        dialog.dismiss();
	                    }
	                }
	        )
	        .setNegativeButton("取消", null)
	        .show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_prove1_new);
		// getExtras() is dereferenced directly, so the starting Intent must carry extras; only a
		// missing "title" falls back to the default.
		String title = getIntent().getExtras().getString("title", "新增开具证明");
		((BaseApplication) getApplication()).setupActionBar(this, title);
		// 选择税前税后Button
		findViewById(R.id.tabTaxType).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showTaxTypeDialog();
			}
		});
		// 预览Button
		findViewById(R.id.tabPreview).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				previewProve(salaryType, serverInfo);
			}
		});
		// 提交Button
		findViewById(R.id.tabSubmit).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				submitApplication(salaryType, serverInfo);
			}
		});
		taxTypeView = (TextView) findViewById(R.id.inpTaxType);
		taxTypeView.setTag("");
		taxTypes.add(new WorkProveTypeEntity("0", "税前"));
		// Key "0" is the pre-tax option and key "1" the after-tax one, matching the pre_aft_tax
		// values built in buildSubmitJson.
		taxTypes.add(new WorkProveTypeEntity("1", "税后"));
		
		// 读取当前的信息
		SimpleDateFormat jsFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Starts the fetch at once so serverInfo is usually ready before the user taps preview or
		// submit.
		queryProveInfo(salaryType, jsFormat.format(new Date()));
	}
	
	@Override
	protected void onStop() {
		// Cancelling here means a reply arriving after the stop is not stored, and serverInfo may
		// stay null.
		httpClient.cancel();
		super.onStop();
	}
	
	public void submitApplication(String typeCode, String result) {
		// With no server data yet, this re-queries for today and asks the user to retry rather
		// than waiting.
		if (result == null) {
			SimpleDateFormat jsFormat = new SimpleDateFormat("yyyy-MM-dd");
			queryProveInfo(salaryType, jsFormat.format(new Date()));
			Toast.makeText(this, "正在获取服务器信息，请稍后再试！", Toast.LENGTH_LONG).show();
			return;
		}
		String jobNow = ((TextView) findViewById(R.id.inpJobNow)).getText().toString();
		if (jobNow.isEmpty()) {
			Toast.makeText(this, "请填写目前从事工作再提交！", Toast.LENGTH_SHORT).show();
			return;
		}
		String json = buildSubmitJson(BaseApplication.getInstance(), "YGZZ_YWCL_ZMXX", salaryType, jobNow, result);
		String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
		AsyncServiceRequest.ResultListener listener = new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int wParam, int lParam, ResponseResult rs, String result) {
				// Only a code of 0 shows the dialog; other codes produce no message from this
				// listener.
				if (rs.code == 0) {
					showMessageDialog(WorkProve1NewActivity.this, "您的开具证明申请已经提交！");
				}
			}
		};
		httpClient.setup(WorkProve1NewActivity.this, listener, true);
		httpClient.post(url, json, 0);
	}
	
	public String buildSubmitJson(BaseApplication application, String postType, String typeCode, String jobNow, String result) {
		String json = "";
		JSONObject root = new JSONObject();
		JSONObject item = new JSONObject();
		UserInfo user = application.getSessionCache();
		SimpleDateFormat jsFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Any parse error, or a missing "item" object, is caught below and the method returns
			// "".
			JSONObject jResult = new JSONObject(result);
			JSONObject jItem = jResult.getJSONObject("item");
			item.put("user_code", user.psnCode);
			// work_id is the current epoch millisecond count here, while the query sends
			// user.pkPsnDoc.
			item.put("work_id", String.valueOf(System.currentTimeMillis()));
			item.put("certificate_date", jsFormat.format(new Date()));
			item.put("salary_type", typeCode);
			item.put("certificate_type", certificateType);
			// Only the exact pre-tax label gives "0"; any other text, including the layout's text
			// before any choice, gives "1".
			item.put("pre_aft_tax", taxTypeView.getText().toString().equals("税前") ? "0" : "1");
			item.put("job_now", jobNow);
			// optString keeps absent fields as empty strings, so the payload always has every key.
			item.put("idcard", jItem.optString("idcard", "")); // 身份证号
			item.put("user_name", jItem.optString("user_name", "")); // 员工姓名
			item.put("sex", jItem.optString("sex", "")); // 性别
			item.put("birthday", jItem.optString("birthday", "")); // 出生日期
			item.put("entry_org_date", jItem.optString("entry_org_date", "")); // 首次入职日期
			item.put("post_name", jItem.optString("post_name", "")); // 岗位
			item.put("job_name", jItem.optString("job_name", "")); // 工作类型
			item.put("monthly_income_pretax", jItem.optString("monthly_income_pretax", "")); // 税前月收入合计
			item.put("monthly_income_aftertax", jItem.optString("monthly_income_aftertax", "")); // 税后月收入合计
			item.put("annual_income_pretax", jItem.optString("annual_income_pretax", "")); // 税前年薪
			item.put("annual_income_aftertax", jItem.optString("annual_income_aftertax", "")); // 税后年薪
			item.put("gender", jItem.optString("gender", "")); // 员工性别
			item.put("date_of_birth", jItem.optString("date_of_birth", "")); // 员工出生日期
			item.put("position", jItem.optString("position", "")); // 员工岗位
			
			// Both builders use the same envelope: session fields, the function name in toYwclfun
			// and the payload under toYwcl.
			root.put("imie", user.imie);
			root.put("token", user.token);
			root.put("toYwclfun", postType);
			root.put("toYwcl", item);
			root.put("psncode", user.psnCode);
			
			json = root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public String buildQueryJson(BaseApplication application, String postType, String typeCode, String certificateDate) {
		String json = "";
		JSONObject root = new JSONObject();
		JSONObject item = new JSONObject();
		UserInfo user = application.getSessionCache();
		try {
			// org_code is always sent empty in the query.
			item.put("org_code", "");
			item.put("user_code", user.psnCode);
			item.put("work_id", user.pkPsnDoc);
			item.put("salary_type", typeCode);
			item.put("certificate_date", certificateDate);
			
			root.put("imie", user.imie);
			root.put("token", user.token);
			root.put("toYwclfun", postType);
			root.put("toYwcl", item);
			root.put("psncode", user.psnCode);
			
			json = root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public void previewProve(String typeCode, String result) {
		String html = ""; // 这里不用参数
		if (result == null) {
			SimpleDateFormat jsFormat = new SimpleDateFormat("yyyy-MM-dd");
			queryProveInfo(this.salaryType, jsFormat.format(new Date()));
			Toast.makeText(this, "正在获取服务器信息，请稍后再试！", Toast.LENGTH_LONG).show();
			return;
		}
		String jobNow = ((TextView) findViewById(R.id.inpJobNow)).getText().toString();
		if (jobNow.isEmpty()) {
			Toast.makeText(this, "请填写目前从事工作！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jResult = new JSONObject(result);
			JSONObject jItem = jResult.getJSONObject("item");
			// 加载本地html模板，替换数据生成html
			InputStream in = getApplicationContext().getAssets().open("prove1.html");
			try {
				html = readStream(in);
			} finally {
				in.close();
			}
			html = html.replace("{user_name}", TextUtils.htmlEncode(jItem.optString("user_name", ""))).replace("{idcard}", TextUtils.htmlEncode(jItem.optString("idcard", "")));
			SimpleDateFormat jsFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat chFormat = new SimpleDateFormat("yyyy年MM月dd日");
			String entryDate = jItem.optString("entry_org_date", "");
			Calendar c = Calendar.getInstance();
			Calendar cEntry = Calendar.getInstance();
			// An empty or malformed entry_org_date throws ParseException, which ends the preview
			// silently.
			cEntry.setTime(jsFormat.parse(entryDate));
			// Counts calendar years only: entry in December of one year and now January of the
			// next gives 1.
			int wYear = c.get(Calendar.YEAR) - cEntry.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added for display.
			html = html.replace("{entry_org_year}", String.valueOf(cEntry.get(Calendar.YEAR)))
					.replace("{entry_org_month}", String.valueOf(cEntry.get(Calendar.MONTH) + 1))
					.replace("{working_years}", String.valueOf(wYear))
					.replace("{job_now}", TextUtils.htmlEncode(jobNow));
			
			// 处理金额大写
			String annualIncome; // 年收入（税前、后）
			String monthlyIncome; // 月收入（税前、后）
			// The displayed income follows the tax label in the same way as pre_aft_tax in the
			// submit.
			if (taxTypeView.getText().toString().equals("税前")) {
				annualIncome = jItem.optString("annual_income_pretax", "0");
				monthlyIncome = jItem.optString("monthly_income_pretax", "0");
			} else {
				annualIncome = jItem.optString("annual_income_aftertax", "0");
				monthlyIncome = jItem.optString("monthly_income_aftertax", "0");
			}
			// The income strings must be numeric. Double.parseDouble's NumberFormatException is
			// caught below and the preview does not open.
			String annualIncomeUp =  toChineseMoney(Double.parseDouble(annualIncome));
			String monthlyIncomeUp =  toChineseMoney(Double.parseDouble(monthlyIncome));
			
			// "{annual_income}" ends with a brace, so it never matches inside "{annual_income_up}"
			// and the order of replaces does not matter.
			html = html.replace("{annual_income}", TextUtils.htmlEncode(annualIncome))
					.replace("{annual_income_up}", TextUtils.htmlEncode(annualIncomeUp))
					.replace("{monthly_income}", TextUtils.htmlEncode(monthlyIncome))
					.replace("{monthly_income_up}", TextUtils.htmlEncode(monthlyIncomeUp))
					.replace("{date_now}", chFormat.format(new Date()));
		} catch (JSONException e) {
			// Each failure is logged only and returns without opening the preview or telling the
			// user.
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		// The finished HTML goes to the web view activity as the "content" string extra, with a
		// fixed title and referer.
		Intent it = new Intent(this, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "预览证明");
		bundle.putString("content", html);
		bundle.putString("referer", "https://app.example");
		it.putExtras(bundle);
		startActivity(it);
	}
}
