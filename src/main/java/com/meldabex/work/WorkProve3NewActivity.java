/*
 * Lets the signed-in user request a type-3 work certificate. On creation it posts a query for the
 * user's record, dated today, and keeps the raw reply in serverInfo. The tax-type row chooses
 * between pre-tax and after-tax income. The preview and submit buttons both need serverInfo; while
 * it is null they request it again and ask the user to retry. Preview fills the bundled
 * prove3.html template, adds amounts in Chinese capital numerals and opens the page in a web view.
 * Submit copies the record fields into a new request and, on a zero result code, shows a dialog
 * that closes the screen.
 */
package com.meldabex.work;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

import app.auth.UserInfo;
import config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkProve3NewActivity extends BaseActivity {

    /**
     * One requester serves both the record query and the submit, and each call registers a new
     * listener. Only loadWorkInfo checks isRunning before posting, and onStop cancels whatever is
     * in flight.
     */
    private AsyncServiceRequest requester = new AsyncServiceRequest(2);

    /**
     * Filled in onCreate. The dialog's item index maps straight back into this list, so both must
     * keep the same order.
     */
    private List<WorkProveTypeEntity> typeList = new ArrayList<WorkProveTypeEntity>();
    /**
     * Its text is the chosen label, which decides between pre-tax and after-tax figures, and its
     * tag holds the chosen key. It starts with an empty tag and no choice.
     */
    private TextView taxTypeView;
    /**
     * Raw reply body of the last successful record query. It stays null until a query succeeds and
     * is never cleared, so preview and submit read null as "not loaded yet".
     */
    private String serverInfo;

    private String salaryType = "004";  //待遇类型

    /**
     * Sent as certificate_type by buildSubmitJson.
     */
    private String certificateType = "3";  //证明类型

    // 数字金额大写转换
    public static String toChineseAmount(Number numberOfMoney) {
        StringBuffer sb = new StringBuffer();
        String numUp = "零壹贰叁肆伍陆柒捌玖";  //数值大写

        // 保留两位小数
        String temp = new DecimalFormat("#.00").format(numberOfMoney);
        System.out.println(temp);
        // The "#.00" pattern always keeps two decimals, so once the point is removed the last two
        // characters are the 角 and 分 digits: 1234.5 becomes "1234.50", then "123450".
        temp = temp.replaceAll("\\.", "");// 去小数点,得到字符形式的数字串
        char[] tArr = temp.toCharArray();// 数字串拆成字符

        // Eighteen units: sixteen integer places from the 仟 of 兆 down to 元, then 角 and 分. The
        // digit that is k-th from the right goes just before the unit at index 18-k.
        StringBuffer sTemp = new StringBuffer("仟佰拾兆仟佰拾亿仟佰拾万仟佰拾元角分");
        // 把每位数字的大写插到对应单位前
        for (int i = tArr.length - 1; i >= 0; i--) {// 逆序(从右往左)
            // Inserting from the rightmost digit leftward keeps every insertion index in front of
            // the earlier insertions, so the remaining units stay at their original positions. For
            // "123450" (length 6) the digits land before indices 12 to 17.
            sTemp = sTemp.insert(18 - tArr.length + i, numUp.charAt(tArr[i] - '0'));
        }
        // The kept span starts at the first filled unit and holds one digit-unit pair per digit,
        // so "123450" yields 壹仟贰佰叁拾肆元伍角零分.
        sTemp = new StringBuffer(sTemp.substring(18 - tArr.length,18 + tArr.length));

        // Traced for 100: 壹佰零拾零元零角零分 becomes 壹佰零零元零角零分, then 壹佰零元零角零分, then 壹佰元零角零分, then 壹佰元.
        // Zero units must be dropped first; only then do the zeros become adjacent and merge.
        sTemp = new StringBuffer(sTemp.toString().replaceAll("零[拾佰仟]", "零") // 去零后的拾佰仟
                .replaceAll("零{2,}", "零") // 去连续零(两个以上),
                .replaceAll("零([兆万元])", "$1")// 去兆万元前的零
                .replaceAll("零[角分]", ""));// 去零角、零分

        sb.append(sTemp);
        // For 1234.5 the cleanup leaves 壹仟贰佰叁拾肆元伍角, and this step makes it 壹仟贰佰叁拾肆元伍角零分.
        if (sb.toString().endsWith("角")) { //以角结尾时补零分
            sb.append("零分");
        }
        // 100 ends here as 壹佰元整. A value below one yuan has no 元, so it gets no 整.
        if (!sb.toString().contains("角") && !sb.toString().contains("分") && sb.toString().contains("元")) { //没有角分时加整
            sb.append("整");
        }
        // For 3.05 the cleanup drops 零角 and leaves 叁元伍分, which is returned as 叁元零伍分.
        if (sb.toString().contains("分") && !sb.toString().contains("整") && !sb.toString().contains("角")) { //有分无角时元后补零
            return sb.toString().replace("元","元零");
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream as UTF-8, line by line, and appends a newline after every line,
     * including the last. A read error is printed and the text read so far is returned. The caller
     * must close the stream.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        BufferedReader bufferReader = new BufferedReader(reader);
        String line = "";
        StringBuilder result = new StringBuilder("");
        try {
            while ((line = bufferReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Posts a record query for the given salary type and date. A zero result code stores the reply
     * body in serverInfo; any other result leaves it as it was. Returns at once while the shared
     * requester is busy, so repeated taps send nothing extra.
     */
    public void loadWorkInfo(String salaryType, String certificateDate) {
        if (requester.isRunning()) return;
        BaseApplication app = BaseApplication.getInstance();

        String postData = buildQueryJson(app, "YGZZ_YWCL_SLXX", salaryType, certificateDate);

        String url = ApiConfig.serverUrl + "?cmd=toywclInter";
        requester.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int task, int id, ResponseResult result, String content) {
                if (result.code == 0) {
                    serverInfo = content;
                }
            }
        }, true);
        requester.post(url, postData, 0);

    }

    /**
     * Shows a non-cancelable dialog with a single visible button, which dismisses it and finishes
     * this activity.
     */
    public void showSuccessDialog(Context context, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.getNegativeButton().setVisibility(View.GONE);
        dialog.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.getPositiveButton().setVisibility(View.VISIBLE);
        dialog.getPositiveButton().setText("确定");
        dialog.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WorkProve3NewActivity.this.finish();
            }
        });

        dialog.show();
        // The width is applied to the dialog's window after show(), at 65% of the screen: a 1080
        // px screen gives 702 px.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)(screenWidth * 0.65);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Lists the labels from typeList, with the first preselected in the dialog. taxTypeView
     * changes only when the user taps an item, so cancelling keeps its previous text and tag.
     */
    public void showTaxTypeDialog() {
        List<String> itemList = new ArrayList<String>();
        for (WorkProveTypeEntity item : typeList) {
            itemList.add(item.value);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkProve3NewActivity.this);
        builder.setTitle("请选择税前税后").setIcon(android.R.drawable.ic_dialog_info).
                setSingleChoiceItems(itemList.toArray(new String[itemList.size()]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index; it matches typeList because itemList
                        // was built from it in order.
                        taxTypeView.setText(typeList.get(which).value);
                        taxTypeView.setTag(typeList.get(which).key);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workprove3_new);

        // The title comes from the launching intent's extras, with a default label when the key is
        // absent.
        String appname = getIntent().getExtras().getString("title", "新增开具证明");
        BaseApplication app = (BaseApplication)getApplication();

        app.setupActionBar(this, appname);

        findViewById(R.id.cc_taxtype_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaxTypeDialog();
            }
        });

        findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewCertificate(salaryType, serverInfo);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCertificate(salaryType, serverInfo);
            }
        });

        // An empty tag marks that no tax type has been picked yet.
        taxTypeView = (TextView) findViewById(R.id.cc_taxtype);
        taxTypeView.setTag("");

        // Keys 0 and 1 equal the pre_aft_tax codes that buildSubmitJson derives from the label.
        typeList.add(new WorkProveTypeEntity("0", "税前"));
        typeList.add(new WorkProveTypeEntity("1", "税后"));

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Starts the record query at once, so serverInfo is usually ready before the user presses
        // preview or submit.
        loadWorkInfo(salaryType, df.format(new Date()));
    }

    @Override
    protected void onStop() {
        // A query cancelled here leaves serverInfo null until preview or submit requests it again.
        requester.cancel();
        super.onStop();
    }

    /**
     * The button passes the current field values, but the salary type actually sent is read from
     * the field itself.
     */
    public void submitCertificate(String salaryType, String serverInfo) {
        // With no record data yet, it starts a new query for today and asks the user to try again
        // instead of waiting.
        if (serverInfo == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            loadWorkInfo(this.salaryType, df.format(new Date()));
            Toast.makeText(WorkProve3NewActivity.this, "正在获取服务器信息，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }

        TextView jobNowView = (TextView) findViewById(R.id.cc_operatingjob);
        String jobNow = jobNowView.getText().toString();
        // Only an empty field is rejected; text made of spaces passes.
        if (jobNow.isEmpty()) {
            Toast.makeText(WorkProve3NewActivity.this, "请填写目前从事工作再提交！", Toast.LENGTH_SHORT).show();
            return;
        }

        BaseApplication app = BaseApplication.getInstance();

        // If building the body fails, the empty string is still posted.
        String postData = buildSubmitJson(app, "YGZZ_YWCL_ZMXX", this.salaryType, jobNow, serverInfo);
        String url = ApiConfig.serverUrl + "?cmd=toywclInter";
        requester.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int task, int id, ResponseResult result, String content) {
                if (result.code == 0) {
                    showSuccessDialog(WorkProve3NewActivity.this, "您的开具证明申请已经提交！");
                }
            }
        }, true);
        requester.post(url, postData, 0);
    }

    /**
     * Builds the submit body. The inner item combines session data, a time-based work_id, today's
     * date and the form choices with record fields copied from serverInfo; each missing field
     * defaults to an empty string. Any exception, such as serverInfo not being JSON or having no
     * item object, makes the method return an empty string.
     */
    public String buildSubmitJson(BaseApplication app, String functionName, String salaryType, String operatingJob, String serverInfo) {
        JSONObject json  = new JSONObject();
        JSONObject item = new JSONObject();
        UserInfo ui = app.getSessionCache();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {
            JSONObject infoObj = new JSONObject(serverInfo);
            JSONObject serverItem = infoObj.getJSONObject("item");

            item.put("user_code", ui.psnCode);
            // The current time in milliseconds gives each submission a new work_id.
            item.put("work_id", String.valueOf(System.currentTimeMillis()));
            item.put("certificate_date", df.format(new Date()));
            item.put("salary_type", salaryType);
            item.put("certificate_type", certificateType);
            // Only the exact label 税前 gives "0"; after-tax, or no choice at all, gives "1".
            item.put("pre_aft_tax", (taxTypeView.getText().toString().equals("税前") ? "0" : "1"));
            item.put("job_now", operatingJob);

            item.put("idcard", serverItem.optString("idcard", ""));    //身份证号
            item.put("user_name", serverItem.optString("user_name", "")); //姓名
            item.put("sex", serverItem.optString("sex", "")); //性别
            item.put("birthday", serverItem.optString("birthday", "")); //生日
            item.put("entry_org_date", serverItem.optString("entry_org_date", "")); //入职日期
            item.put("post_name", serverItem.optString("post_name", ""));    //岗位
            item.put("job_name", serverItem.optString("job_name", ""));   //职务
            item.put("monthly_income_pretax", serverItem.optString("monthly_income_pretax", ""));  //月收入税前
            item.put("monthly_income_aftertax", serverItem.optString("monthly_income_aftertax", "")); //月收入税后
            item.put("annual_income_pretax", serverItem.optString("annual_income_pretax", "")); //年收入税前
            item.put("annual_income_aftertax", serverItem.optString("annual_income_aftertax", "")); //年收入税后
            item.put("gender", serverItem.optString("gender", ""));   //证件性别
            item.put("date_of_birth", serverItem.optString("date_of_birth", ""));  //身份证生日
            item.put("position", serverItem.optString("position", "")); //员工职位

            // Outer envelope, the same as in buildQueryJson: device id, session token, function
            // name, the item and the person code.
            json.put("imie", ui.imie);
            json.put("token", ui.token);
            json.put("toYwclfun", functionName);
            json.put("toYwcl", item);
            json.put("psncode", ui.psnCode);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the record query body in the same envelope as buildSubmitJson. Here work_id is the
     * session's pkPsnDoc and org_code is always empty.
     */
    public String buildQueryJson(BaseApplication app, String functionName, String salaryType, String certificateDate) {
        JSONObject json  = new JSONObject();
        JSONObject item = new JSONObject();
        UserInfo ui = app.getSessionCache();

        try {
            item.put("org_code", "");
            item.put("user_code", ui.psnCode);
            item.put("work_id", ui.pkPsnDoc);
            item.put("salary_type", salaryType);
            item.put("certificate_date", certificateDate);

            json.put("imie", ui.imie);
            json.put("token", ui.token);
            json.put("toYwclfun", functionName);
            json.put("toYwcl", item);
            json.put("psncode", ui.psnCode);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks the same preconditions as submitCertificate, then fills the template's placeholders
     * from the record's item object and the form, and opens the result in a web view screen.
     */
    public void previewCertificate(String salaryType, String serverInfo) {
        if (serverInfo == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            loadWorkInfo(this.salaryType, df.format(new Date()));
            Toast.makeText(WorkProve3NewActivity.this, "正在获取服务器信息，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }

        TextView jobNowView = (TextView) findViewById(R.id.cc_operatingjob);
        String jobNow = jobNowView.getText().toString();
        if (jobNow.isEmpty()) {
            Toast.makeText(WorkProve3NewActivity.this, "请填写目前从事工作！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject infoObj = new JSONObject(serverInfo);
            JSONObject item = infoObj.getJSONObject("item");

            // 读取本地证明模板
            InputStream in = getApplicationContext().getAssets().open("prove3.html");
            // readStream leaves the stream open, so it is closed here.
            String html = readStream(in);
            in.close();

            html = html.replace("{user_name}", item.optString("user_name", ""));
            html = html.replace("{idcard}", item.optString("idcard", ""));

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");

            String entryOrgDate = item.optString("entry_org_date", "");
            Calendar calNow = Calendar.getInstance();
            Calendar calEntry = Calendar.getInstance();
            // An empty entry date, or one not in yyyy-MM-dd form, throws ParseException, and the
            // preview ends with only a printed trace.
            calEntry.setTime(df.parse(entryOrgDate));
            // Counts calendar years inclusively and ignores month and day: an entry five years
            // before the current year gives 6.
            int workingYears = calNow.get(Calendar.YEAR) - calEntry.get(Calendar.YEAR) + 1;

            html = html.replace("{entry_org_year}", String.valueOf(calEntry.get(Calendar.YEAR)));
            // Calendar.MONTH counts from zero, so 1 is added for the template.
            html = html.replace("{entry_org_month}", String.valueOf(calEntry.get(Calendar.MONTH) + 1));
            html = html.replace("{working_years}", String.valueOf(workingYears));

            html = html.replace("{job_now}", jobNow);

            String strAnnualIncome = "";
            String strMonthlyIncome = "";

            // Any label other than 税前, including no choice, shows the after-tax figures. Missing
            // figures default to "0".
            if (taxTypeView.getText().toString().equals("税前")) {
                strAnnualIncome = item.optString("annual_income_pretax", "0");
                strMonthlyIncome = item.optString("monthly_income_pretax", "0");
            } else {
                strAnnualIncome = item.optString("annual_income_aftertax", "0");
                strMonthlyIncome = item.optString("monthly_income_aftertax", "0");
            }

            // A non-numeric or empty income throws NumberFormatException, which is caught and
            // logged below.
            String strAnnualIncomeChs = toChineseAmount(Double.parseDouble(strAnnualIncome));
            String strMonthlyIncomeChs = toChineseAmount(Double.parseDouble(strMonthlyIncome));

            // The raw strings go into the template unformatted, next to their Chinese capitals.
            html = html.replace("{annual_income}", strAnnualIncome);
            html = html.replace("{annual_income_up}", strAnnualIncomeChs);
            html = html.replace("{monthly_income}", strMonthlyIncome);
            html = html.replace("{monthly_income_up}", strMonthlyIncomeChs);
            html = html.replace("{date_now}", df2.format(new Date()));

            // The filled HTML is passed as a string extra, together with a title and a fixed
            // referer, to the web view screen.
            Intent intent = new Intent(WorkProve3NewActivity.this, BaseWebViewActivity.class);
            Bundle bd = new Bundle();
            bd.putString("title", "预览证明");
            bd.putString("content", html);
            bd.putString("referer", "https://app.example");

            intent.putExtras(bd);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
