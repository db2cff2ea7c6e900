/*
 * Collects travel details for a proof request on a single form, then either previews the filled
 * document or submits it. onCreate fires a query request whose successful response body is kept in
 * serverInfo. Both preview and submit need serverInfo to be non-null; when it is null they start a
 * fresh load and ask the user to retry. Preview merges the form values and the "item" object from
 * serverInfo into the prove2.html asset and opens it in a web view. Submit posts a JSON body built
 * from the same sources and, on code 0, shows a dialog that closes the screen.
 */
package com.meldabex.work;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkProve2NewActivity extends BaseActivity {

    /**
     * Raw response text of the query request. It stays null until a response with code 0 arrives.
     * Later it is parsed as JSON that must hold an "item" object.
     */
    private String serverInfo;
    /**
     * One request object serves both the query and the apply post. Each call runs setup with its
     * own listener right before post, and onStop cancels whatever is pending.
     */
    private AsyncServiceRequest netClient = new AsyncServiceRequest(2);
    private List<WorkProveTypeEntity> workProveTypes = new ArrayList<>();
    /**
     * Sent as salary_type in both the query and the apply body. The submit and preview handlers
     * pass it in, but the apply body reads this field directly.
     */
    private String salaryType = "005";
    /**
     * Goes into the apply body only, as certificate_type.
     */
    private String certificateType = "2";

    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, so the result
     * ends with a newline even when the source does not. On an encoding or I/O error it returns
     * whatever was read so far, possibly "". It does not close the stream, so the caller must
     * close it.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr;
        String result = "";
        try {
            String line;
            isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result += line;
                result += "\n";
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_prove2_new_fragment);

        Bundle bundle = getIntent().getExtras();
        // Uses the default title when the launching intent carries no "title" extra.
        String barTitle = bundle.getString("title", "新增开具证明");

        BaseApplication application = (BaseApplication) getApplication();
        application.setupActionBar(this, barTitle);

        findViewById(R.id.travel_date_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(WorkProve2NewActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int j, int k) {
                        // DatePicker months are zero-based, hence j + 1. For example, month index
                        // 2 and day 7 produce text ending in "-03-07". This yyyy-MM-dd text is
                        // what previewProve later parses.
                        String s = String.format("%04d-%02d-%02d", i, j + 1, k);
                        TextView textView = (TextView) findViewById(R.id.travel_start_time);
                        textView.setText(s);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                DatePicker picker = dialog.getDatePicker();
                // Past days cannot be picked. Today is the only lower bound.
                picker.setMinDate(new Date().getTime());
                dialog.setTitle("请选择开始日期");
                dialog.show();
            }
        });

        findViewById(R.id.travel_date_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(WorkProve2NewActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int j, int k) {
                        // Same zero-based month handling as the start picker; the result goes to
                        // the end-date field.
                        String s = String.format("%04d-%02d-%02d", i, j + 1, k);
                        TextView textView = (TextView) findViewById(R.id.travel_end_time);
                        textView.setText(s);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                DatePicker picker = dialog.getDatePicker();
                picker.setMinDate(new Date().getTime());
                dialog.setTitle("请选择结束日期");
                dialog.show();
            }
        });
        findViewById(R.id.btnPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes serverInfo as it is at click time. previewProve handles the case where it
                // is still null.
                previewProve(salaryType, serverInfo);
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitApply(salaryType, serverInfo);
            }
        });
        // The query starts as soon as the screen is created, using today's date as
        // certificate_date, so serverInfo is usually ready before the user finishes the form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        loadServerInfo(salaryType, simpleDateFormat.format(new Date()));
    }

    @Override
    protected void onStop() {
        // Cancels any pending request before the base class stops the activity. This keeps a late
        // callback from touching this screen.
        netClient.cancel();
        super.onStop();
    }

    /**
     * The type argument is the serverInfo response text. Fields are checked in screen order, and
     * the first empty one shows its own toast and stops the method. Text is not trimmed, so spaces
     * alone pass the check.
     */
    public void submitApply(final String salaryType, final String type) {
        if (type == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // loadServerInfo does nothing while netClient is busy, so repeated taps during a load
            // do not stack requests.
            loadServerInfo(this.salaryType, simpleDateFormat.format(new Date()));
            Toast.makeText(WorkProve2NewActivity.this, "正在获取服务器信息，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }

        String surname = ((TextView) findViewById(R.id.travel_surname)).getText().toString();
        if (surname.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写英文姓！", Toast.LENGTH_SHORT).show();
            return;
        }
        String personalName = ((TextView) findViewById(R.id.travel_personal_name)).getText().toString();
        if (personalName.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写英文名！", Toast.LENGTH_SHORT).show();
            return;
        }
        String entry_country = ((TextView) findViewById(R.id.travel_entry_country)).getText().toString();
        if (entry_country.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写入境国家(中文)！", Toast.LENGTH_SHORT).show();
            return;
        }
        String entry_country_en = ((TextView) findViewById(R.id.travel_entry_country_en)).getText().toString();
        if (entry_country_en.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写入境国家(英文)！", Toast.LENGTH_SHORT).show();
            return;
        }
        String travelStartTime = ((TextView) findViewById(R.id.travel_start_time)).getText().toString();
        if (travelStartTime.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写入境时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        String travelBackTime = ((TextView) findViewById(R.id.travel_end_time)).getText().toString();
        if (travelBackTime.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写出境时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        String passport_no = ((TextView) findViewById(R.id.travel_passport_number)).getText().toString();
        if (passport_no.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写护照号码！", Toast.LENGTH_SHORT).show();
            return;
        }

        BaseApplication application = BaseApplication.getInstance();
        // Merges the profile fields from serverInfo with the form fields. buildApplyJson returns
        // "" if serverInfo cannot be parsed or lacks "item".
        String postBodyJson = buildApplyJson(application, "YGZZ_YWCL_ZMXX", this.salaryType, type, surname, personalName, entry_country, entry_country_en, travelStartTime, travelBackTime, passport_no);
        String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
        // Only a response code of 0 triggers the success dialog; other codes produce no reaction
        // here.
        netClient.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int i, int i1, ResponseResult responseResult, String s) {
                if (responseResult.code == 0) {
                    showSuccessDialog(WorkProve2NewActivity.this, "您的开具证明申请已经提交！");
                }
            }
        }, true);
        netClient.post(url, postBodyJson, 0);
    }

    /**
     * Builds the envelope {imie, token, toYwclfun, toYwcl, psncode}, where toYwcl holds the
     * application record. Profile values are copied from the "item" object of type using
     * optString, so absent keys become "". On any exception the stack trace is printed and "" is
     * returned.
     */
    public String buildApplyJson(BaseApplication application, String funcCode, String salaryType, String type, String surname, String personalName, String enterCountry, String enterCountryEn, String travelTimeFrom, String travelTimeTo, String passportNumber) {
        JSONObject obj = new JSONObject();
        JSONObject racItem = new JSONObject();
        UserInfo sessionCache = application.getSessionCache();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            JSONObject item = new JSONObject(type);
            // getJSONObject throws when "item" is missing or not an object. The catch blocks then
            // turn that into an empty return.
            JSONObject inValue = item.getJSONObject("item");

            racItem.put("user_code", sessionCache.psnCode);
            // A fresh millisecond timestamp is taken on each call, so every submission gets a
            // different work_id. The query instead uses pkPsnDoc.
            racItem.put("work_id", String.valueOf(System.currentTimeMillis()));
            // Today's date in yyyy-MM-dd form.
            racItem.put("certificate_date", dateFormat.format(new Date()));
            racItem.put("salary_type", salaryType);
            racItem.put("certificate_type", this.certificateType);

            racItem.put("idcard", inValue.optString("idcard", ""));
            racItem.put("user_name", inValue.optString("user_name", ""));
            racItem.put("sex", inValue.optString("sex", ""));
            racItem.put("birthday", inValue.optString("birthday", ""));
            racItem.put("entry_org_date", inValue.optString("entry_org_date", ""));
            racItem.put("post_name", inValue.optString("post_name", ""));
            racItem.put("job_name", inValue.optString("job_name", ""));


            racItem.put("monthly_income_pretax", inValue.optString("monthly_income_pretax", ""));
            racItem.put("monthly_income_aftertax", inValue.optString("monthly_income_aftertax", ""));
            racItem.put("annual_income_pretax", inValue.optString("annual_income_pretax", ""));
            racItem.put("annual_income_aftertax", inValue.optString("annual_income_aftertax", ""));

            racItem.put("gender", inValue.optString("gender", ""));
            racItem.put("date_of_birth", inValue.optString("date_of_birth", ""));
            racItem.put("position", inValue.optString("position", ""));
            // The form values are stored exactly as typed. Dates keep the yyyy-MM-dd text written
            // by the pickers.
            racItem.put("surname", surname);
            racItem.put("personal_name", personalName);
            racItem.put("entry_country", enterCountry);
            racItem.put("entry_country_en", enterCountryEn);
            racItem.put("travel_start_date", travelTimeFrom);
            racItem.put("travel_end_date", travelTimeTo);
            racItem.put("passport_no", passportNumber);


            obj.put("imie", sessionCache.imie);
            obj.put("token", sessionCache.token);
            obj.put("toYwclfun", funcCode);
            obj.put("toYwcl", racItem);
            obj.put("psncode", sessionCache.psnCode);

            return obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same envelope as buildApplyJson, but the inner record only names the user, salary
     * type and date. org_code is always sent empty, and work_id comes from the session's pkPsnDoc.
     * Returns "" on any exception.
     */
    public String buildQueryJson(BaseApplication application, String funcCode, String salaryType, String currentDate) {
        JSONObject obj = new JSONObject();
        JSONObject racItem = new JSONObject();
        UserInfo sessionCache = application.getSessionCache();
        try {
            racItem.put("org_code", "");
            racItem.put("user_code", sessionCache.psnCode);
            racItem.put("work_id", sessionCache.pkPsnDoc);
            racItem.put("salary_type", salaryType);
            racItem.put("certificate_date", currentDate);

            obj.put("imie", sessionCache.imie);
            obj.put("token", sessionCache.token);
            obj.put("toYwclfun", funcCode);
            obj.put("toYwcl", racItem);
            obj.put("psncode", sessionCache.psnCode);

            return obj.toString();

        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Applies the same null check and the same field validation as submitApply. Then it fills the
     * template from the form and from serverInfo's "item" object. The salaryType argument is not
     * used here.
     */
    public void previewProve(final String salaryType, final String type) {
        if (type == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            loadServerInfo(this.salaryType, simpleDateFormat.format(new Date()));
            Toast.makeText(WorkProve2NewActivity.this, "正在获取服务器信息，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }

        String surname = ((TextView) findViewById(R.id.travel_surname)).getText().toString();
        if (surname.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写英文姓！", Toast.LENGTH_SHORT).show();
            return;
        }
        String personalName = ((TextView) findViewById(R.id.travel_personal_name)).getText().toString();
        if (personalName.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写英文名！", Toast.LENGTH_SHORT).show();
            return;
        }
        String entry_country = ((TextView) findViewById(R.id.travel_entry_country)).getText().toString();
        if (entry_country.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写入境国家(中文)！", Toast.LENGTH_SHORT).show();
            return;
        }
        String entry_country_en = ((TextView) findViewById(R.id.travel_entry_country_en)).getText().toString();
        if (entry_country_en.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写入境国家(英文)！", Toast.LENGTH_SHORT).show();
            return;
        }
        String travelStartTime = ((TextView) findViewById(R.id.travel_start_time)).getText().toString();
        if (travelStartTime.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写入境时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        String travelBackTime = ((TextView) findViewById(R.id.travel_end_time)).getText().toString();
        if (travelBackTime.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写出境时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        String passport_no = ((TextView) findViewById(R.id.travel_passport_number)).getText().toString();
        if (passport_no.isEmpty()) {
            Toast.makeText(WorkProve2NewActivity.this, "请填写护照号码！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject item = new JSONObject(type);
            JSONObject inValue = item.getJSONObject("item");

            // The asset stream is closed in the finally block, whether or not reading succeeds.
            InputStream proveStream = getApplicationContext().getAssets().open("prove2.html");
            String proveHtml;
            try {
                proveHtml = WorkProve2NewActivity.readStream(proveStream);
            } finally {
                proveStream.close();
            }

            SimpleDateFormat simpleDateFormatFrom = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat simpleDateFormatTo = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat simpleDateFormatTo2 = new SimpleDateFormat("yyyy年MM月dd日");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            // String.replace swaps every occurrence of a placeholder. The braces keep names like
            // {user_name} and {user_name_en} distinct, so the order of replacements does not
            // matter.
            proveHtml = proveHtml.replace("{date_now}", simpleDateFormat.format(new Date()));

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            proveHtml = proveHtml.replace("{date_now_en}", simpleDateFormat2.format(new Date()));

            proveHtml = proveHtml.replace("{user_name}", inValue.optString("user_name", ""));
            // English name is written as personal name, dot, surname; for example, "Anna" and
            // "Smith" become "Anna.Smith".
            proveHtml = proveHtml.replace("{user_name_en}", String.format("%s.%s", personalName, surname));
            proveHtml = proveHtml.replace("{entry_country}", entry_country);
            proveHtml = proveHtml.replace("{entry_country_en}", entry_country_en);
            //个人信息 英文姓名
            proveHtml = proveHtml.replace("{surname}", surname);
            proveHtml = proveHtml.replace("{personal_name}", personalName);


            // The picker text yyyy-MM-dd is parsed and rewritten in the yyyy年MM月dd日 pattern for
            // the Chinese placeholders. The _en placeholders get the raw text. Text that does not
            // parse throws ParseException, and no preview opens.
            proveHtml = proveHtml.replace("{travel_start_date}", simpleDateFormatTo2.format(simpleDateFormatFrom.parse(travelStartTime)));
            proveHtml = proveHtml.replace("{travel_end_date}", simpleDateFormatTo2.format(simpleDateFormatFrom.parse(travelBackTime)));
            proveHtml = proveHtml.replace("{travel_start_date_en}", travelStartTime);
            proveHtml = proveHtml.replace("{travel_end_date_en}", travelBackTime);
            proveHtml = proveHtml.replace("{passport_no}", passport_no);

            proveHtml = proveHtml.replace("{idcard}", inValue.optString("idcard", ""));

            // One birthday value fills both the Chinese and English placeholders.
            String birthday = inValue.optString("birthday", "");
            proveHtml = proveHtml.replace("{birthday}", birthday);
            proveHtml = proveHtml.replace("{birthday_en}", birthday);

            // The Chinese position comes from job_name, while the English one comes from the
            // position key.
            proveHtml = proveHtml.replace("{position}", inValue.optString("job_name", ""));
            proveHtml = proveHtml.replace("{position_en}", inValue.optString("position", ""));

            proveHtml = proveHtml.replace("{sex}", inValue.optString("sex", ""));
            proveHtml = proveHtml.replace("{sex_en}", inValue.optString("gender", ""));
            // Defaults to "男" when the key is absent, giving male pronouns. Any other value,
            // including a present empty string, selects the female pronouns. The {sex} placeholder
            // above uses "" as its default instead.
            String sex = inValue.optString("sex", "男");
            if (sex.equals("男")) {
                proveHtml = proveHtml.replace("{heshe}", "he");
                proveHtml = proveHtml.replace("{hisher}", "his");
                proveHtml = proveHtml.replace("{HisHer}", "His");
                proveHtml = proveHtml.replace("{himselfherself}", "himself");
            } else {
                proveHtml = proveHtml.replace("{heshe}", "she");
                proveHtml = proveHtml.replace("{hisher}", "her");
                proveHtml = proveHtml.replace("{HisHer}", "Her");
                proveHtml = proveHtml.replace("{himselfherself}", "herself");
            }

            // Uses the pretax monthly figure, or "0" when the key is absent.
            proveHtml = proveHtml.replace("{monthly_income}", inValue.optString("monthly_income_pretax", "0"));

            // The finished HTML travels as the "content" string extra, together with a title and
            // referer, to the web view activity.
            Intent intent = new Intent(WorkProve2NewActivity.this, BaseWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "预览证明");
            bundle.putString("content", proveHtml);
            bundle.putString("referer", "https://app.example");
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns immediately while netClient has a request in flight; the running request's listener
     * stays in effect.
     */
    public void loadServerInfo(String salaryType, String currentDate) {
        if (netClient.isRunning())
            return;
        BaseApplication application = BaseApplication.getInstance();
        String postBodyJson = buildQueryJson(application, "YGZZ_YWCL_SLXX", salaryType, currentDate);
        String url = ApiConfig.serviceUrl + "?cmd=toywclInter";
        netClient.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int i, int i1, ResponseResult responseResult, String s) {
                if (responseResult.code == 0) {
                    // Keeps the response text unparsed. It is parsed later by buildApplyJson and
                    // previewProve. A failed response leaves any earlier value in place.
                    serverInfo = s;
                }
            }
        }, true);
        netClient.post(url, postBodyJson, 0);
    }

    /**
     * Shows a non-cancelable dialog with only the positive button visible. Pressing it dismisses
     * the dialog and finishes the activity, which returns to the previous screen.
     */
    public void showSuccessDialog(Context context, String str) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(str);
        dialog.setCancelable(false);

        dialog.getNegativeButton().setVisibility(View.GONE);
        // An empty listener is set on the negative button, which is hidden anyway.
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        dialog.getPositiveButton().setVisibility(View.VISIBLE);
        dialog.getPositiveButton().setText("确定");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

        // The width is applied after show() on the dialog's window. It is 65% of the screen width,
        // truncated by the int cast; for example, 1080 px gives 702, and 1081 px gives 702.65,
        // which becomes 702.
        int width = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (width * 0.65);
        dialog.getWindow().setAttributes(attributes);
    }
}
