/*
 * Lets the user compose an appointment request: pick a category loaded from the server, a morning
 * or afternoon slot and a date, enter contact details and a question, then submit. One
 * AsyncServiceRequest carries both the category query and the submission, and each sender returns
 * early while that helper reports a request running. onCreate wires the pickers and the commit
 * button, fills the two fixed periods, starts the category load through initPeriods and prefills
 * the contact with the session phone. All validation runs in the commit handler before
 * submitAppointment. A successful reply shows a dialog whose button closes the screen, and a
 * failed one re-enables the button.
 */
package com.meldabex.message;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.dialog.ConfirmDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSubscribeNewActivity extends BaseActivity {
    /**
     * Category titles from the last successful parseTypes; the type dialog lists them, and an
     * empty list triggers a reload on restart.
     */
    private List<String> appointmentTypes;
    private AsyncServiceRequest httpHelper;
    /**
     * Period labels offered by the period dialog; the afternoon label's text must stay equal to
     * the string the commit handler compares against to add the noon offset.
     */
    private List<String> periodNames;
    
    public MessageSubscribeNewActivity() {
        super();
        this.httpHelper = new AsyncServiceRequest(2);
        this.appointmentTypes = new ArrayList<String>();
        this.periodNames = new ArrayList<String>();
    }
    
    /**
     * Builds the list-query envelope, with session identity (imie, token, psncode) and the
     * function code at the top level and the paging query nested under toYwcl. page and rows are
     * sent as strings, so page 1 with 20 rows sends "1" and "20". Any exception, including one
     * from reading a null session cache inside the try, yields an empty string instead of JSON.
     */
    public String buildListJson(final BaseApplication baseApplication, final String funcCode, final int page, final int rows) {
        final JSONObject jsonObject = new JSONObject();
        final JSONObject queryObject = new JSONObject();
        final UserInfo sessionCache = baseApplication.getSessionCache();
        try {
            queryObject.put("org_code", "");
            queryObject.put("user_code", sessionCache.psnCode);
            queryObject.put("rows", String.valueOf(rows));
            queryObject.put("page", String.valueOf(page));
            jsonObject.put("imie", sessionCache.imie);
            jsonObject.put("token", sessionCache.token);
            jsonObject.put("toYwclfun", funcCode);
            jsonObject.put("toYwcl", queryObject);
            jsonObject.put("psncode", sessionCache.psnCode);
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * Uses the same envelope as buildListJson, with the appointment fields nested under toYwcl.
     * flow_number is a fresh random UUID on every call, so a resubmission after a failure carries
     * a different number. Any failure returns an empty string.
     */
    public String buildSubmitJson(final BaseApplication baseApplication, final String funcCode, final String serviceMatters, final String appointmentDate, final String appointmentTime, final String contactWay, final String handlingMatters) {
        final JSONObject jsonObject = new JSONObject();
        final JSONObject appointmentObject = new JSONObject();
        final UserInfo sessionCache = baseApplication.getSessionCache();
        try {
            appointmentObject.put("org_code", "");
            appointmentObject.put("user_code", sessionCache.psnCode);
            appointmentObject.put("service_matters", serviceMatters);
            appointmentObject.put("appointment_date", appointmentDate);
            appointmentObject.put("appointment_time", appointmentTime);
            appointmentObject.put("contact_way", contactWay);
            appointmentObject.put("flow_number", UUID.randomUUID().toString());
            appointmentObject.put("handling_matters", handlingMatters);
            jsonObject.put("imie", sessionCache.imie);
            jsonObject.put("token", sessionCache.token);
            jsonObject.put("toYwclfun", funcCode);
            jsonObject.put("toYwcl", appointmentObject);
            jsonObject.put("psncode", sessionCache.psnCode);
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * Appends rather than replaces, so a second call would list each period twice; onCreate calls
     * it once. The list order sets the index-to-label mapping of the period dialog.
     */
    public void initPeriods() {
        this.periodNames.add("上午");
        this.periodNames.add("下午");
        // The category request starts only after the periods exist, using request code 0.
        this.loadTypes(0);
    }
    
    /**
     * Skipped while any request is running, so a submit in progress prevents the type list from
     * loading. The list is retried only when the screen restarts while it is still empty.
     */
    public void loadTypes(final int requestCode) {
        if (this.httpHelper.isRunning()) {
            return;
        }
        // Requests the first page of up to 20 categories, so categories beyond twenty are not
        // listed.
        final String json = this.buildListJson(BaseApplication.getInstance(), "YGZZ_YWCL_ZNLB", 1, 20);
        final StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.baseUrl);
        sb.append("?cmd=toywclInter");
        final String url = sb.toString();
        this.httpHelper.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(final int requestId, final int status, final ResponseResult responseResult, final String response) {
                // Only code 0 counts as success; on any other code this listener does nothing,
                // leaving the current list as it was.
                if (responseResult.code == 0) {
                    MessageSubscribeNewActivity.this.parseTypes(response);
                }
            }
        }, true);
        this.httpHelper.post(url, json, requestCode);
    }
    
    /**
     * Replaces appointmentTypes with the title of each object in the response's items array. If
     * the response or its items key fails to parse, the old list is kept. If a later element
     * fails, the list stays cleared and is only partly filled.
     */
    public boolean parseTypes(final String response) {
        try {
            final JSONArray jsonArray = new JSONObject(response).getJSONArray("items");
            this.appointmentTypes.clear();
            final int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                this.appointmentTypes.add(new MessageGuideEntity(jsonArray.getJSONObject(i)).title);
            }
            return true;
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_message_subscribe_add);
        this.getIntent().getExtras();
        ((BaseApplication)this.getApplication()).setupActionBar(this, "新建预约");
        // Each picker row opens its dialog, and the chosen values are written only into the value
        // TextViews, which the commit handler reads back as its sole source.
        this.findViewById(R.id.apptnew_tr_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MessageSubscribeNewActivity.this.showTypeDialog();
            }
        });
        this.findViewById(R.id.apptnew_tr_period).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MessageSubscribeNewActivity.this.showPeriodDialog();
            }
        });
        this.findViewById(R.id.apptnew_tr_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens on today's date; Calendar fields 1, 2 and 5 are YEAR, MONTH and
                // DAY_OF_MONTH.
                final Calendar instance = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = new DatePickerDialog(MessageSubscribeNewActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1. Nothing is
                        // zero-padded, so the first day of the first month is written as year-1-1,
                        // the form the commit handler parses with yyyy-M-d.
                        final StringBuilder sb = new StringBuilder();
                        sb.append(year);
                        sb.append("-");
                        sb.append(month + 1);
                        sb.append("-");
                        sb.append(dayOfMonth);
                        ((TextView)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_date)).setText(sb.toString());
                    }
                }, instance.get(1), instance.get(2), instance.get(5));
                datePickerDialog.setTitle("请选择日期");
                datePickerDialog.show();
            }
        });
        this.findViewById(R.id.apptnew_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ignores taps while any request, including the category load, is in progress.
                if (MessageSubscribeNewActivity.this.httpHelper.isRunning()) {
                    return;
                }
                final String type = ((TextView)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_type)).getText().toString();
                // Each value must be neither empty nor its prompt text. The checks run in the
                // order type, date, period and stop at the first failure with a toast.
                if (!type.isEmpty() && !type.equals("请选择类型")) {
                    final String date = ((TextView)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_date)).getText().toString();
                    if (!date.isEmpty() && !date.equals("请选择日期")) {
                        final String period = ((TextView)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_period)).getText().toString();
                        if (!period.isEmpty() && !period.equals("请选择时间")) {
                            try {
                                // The parsed date is midnight of the chosen day in the default
                                // time zone, and the afternoon slot moves it to noon. For example,
                                // at 09:00 today a morning slot tomorrow is 15 hours away and is
                                // rejected, while the afternoon slot is 27 hours away and is
                                // accepted.
                                final Date parse = new SimpleDateFormat("yyyy-M-d").parse(date);
                                // afternoon slots count from noon
                                if (period.equalsIgnoreCase("下午")) {
                                    parse.setTime(parse.getTime() + 43200000L);
                                }
                                // appointments must be made at least 24 hours ahead
                                if (parse.getTime() - new Date().getTime() < 86400000L) {
                                    Toast.makeText(MessageSubscribeNewActivity.this, "请提前24小时预约！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                final Calendar instance = Calendar.getInstance();
                                instance.setTime(parse);
                                // Field 7 is DAY_OF_WEEK; adding 12 hours for the afternoon keeps
                                // the same day, so the weekday is that of the picked date.
                                final int dayOfWeek = instance.get(7);
                                // Sunday and Saturday are not working days
                                if (dayOfWeek == 1 || dayOfWeek == 7) {
                                    Toast.makeText(MessageSubscribeNewActivity.this, "请选择工作日时间预约！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            catch (ParseException parseException) {
                                parseException.printStackTrace();
                                return;
                            }
                            final String contact = ((EditText)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_contact)).getText().toString();
                            // Counts characters, not digits, so any 8 characters pass; onCreate
                            // prefills this field from the session phone.
                            if (contact.length() < 8) {
                                Toast.makeText(MessageSubscribeNewActivity.this, "请填写联系方式！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            final String consult = ((EditText)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_consult)).getText().toString();
                            // Length counts UTF-16 code units, so exactly ten Chinese characters
                            // pass.
                            if (consult.length() < 10) {
                                Toast.makeText(MessageSubscribeNewActivity.this, "咨询内容不可少于10个字！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The button stays disabled until a failed response or a restart of the
                            // screen re-enables it. On success the activity finishes.
                            MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_btn_commit).setEnabled(false);
                            MessageSubscribeNewActivity.this.submitAppointment(type, date, period, contact, consult);
                            return;
                        }
                        else {
                            Toast.makeText(MessageSubscribeNewActivity.this, "请选择时间再提交！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else {
                        Toast.makeText(MessageSubscribeNewActivity.this, "请选择日期再提交！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else {
                    Toast.makeText(MessageSubscribeNewActivity.this, "请选择类型再提交！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        // Starts the category load after all listeners are set; tapping the type row before the
        // load completes shows a dialog with no choices.
        this.initPeriods();
        ((EditText)this.findViewById(R.id.apptnew_value_contact)).setText(BaseApplication.getInstance().getSessionCache().phone);
    }
    
    @Override
    protected void onStop() {
        // Pending requests are cancelled when the screen stops. A submit cancelled this way has
        // its commit button re-enabled when the screen restarts.
        this.httpHelper.cancel();
        super.onStop();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        this.findViewById(R.id.apptnew_btn_commit).setEnabled(true);
        // Reloads only when no category has been parsed; a non-empty list is kept as it is.
        if (this.appointmentTypes.isEmpty()) {
            this.loadTypes(0);
        }
    }
    
    /**
     * The first entry is pre-highlighted, but the label is written only when the user taps an
     * entry, so closing with the negative button keeps the previous text.
     */
    public void showPeriodDialog() {
        new AlertDialog.Builder(this).setTitle("请选择时间").setIcon(17301659).setSingleChoiceItems(this.periodNames.toArray(new String[this.periodNames.size()]), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                ((TextView)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_period)).setText(MessageSubscribeNewActivity.this.periodNames.get(which));
                dialogInterface.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }
    
    /**
     * Builds a non-cancelable confirmation with only the right button visible; back does not
     * dismiss it, and its button dismisses it and finishes the activity. The window width is set
     * to 65% of the screen after show, for example 702 pixels on a 1080-pixel-wide display.
     */
    public void showSuccessDialog(final Context context, final String message) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.getLeftButton().setVisibility(View.GONE);
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });
        dialog.getRightButton().setVisibility(View.VISIBLE);
        dialog.getRightButton().setText("确定");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
                MessageSubscribeNewActivity.this.finish();
            }
        });
        dialog.show();
        final int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int)(widthPixels * 0.65);
        dialog.getWindow().setAttributes(attributes);
    }
    
    /**
     * Lists the titles from the last parseTypes, with the first pre-highlighted; the type label
     * keeps its prompt until an entry is tapped.
     */
    public void showTypeDialog() {
        new AlertDialog.Builder(this).setTitle("请选择类型").setIcon(17301659).setSingleChoiceItems(this.appointmentTypes.toArray(new String[this.appointmentTypes.size()]), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                ((TextView)MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_value_type)).setText(MessageSubscribeNewActivity.this.appointmentTypes.get(which));
                dialogInterface.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }
    
    /**
     * Returns at once while a request runs, leaving the commit button as the caller set it.
     */
    public void submitAppointment(final String type, final String date, final String period, final String contact, final String consult) {
        if (this.httpHelper.isRunning()) {
            return;
        }
        // type, date, period, contact and consult fill service_matters, appointment_date,
        // appointment_time, contact_way and handling_matters, in that order.
        final String json = this.buildSubmitJson(BaseApplication.getInstance(), "YGZZ_YWCL_XZYY", type, date, period, contact, consult);
        final StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.baseUrl);
        sb.append("?cmd=toywclInter");
        final String string = sb.toString();
        this.httpHelper.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(final int requestId, final int status, final ResponseResult responseResult, final String response) {
                // On success the button stays disabled while the dialog leads to finish; any other
                // code re-enables it so the user can retry.
                if (responseResult.code == 0) {
                    final MessageSubscribeNewActivity activity = MessageSubscribeNewActivity.this;
                    activity.showSuccessDialog(activity, "您的预约已经提交！");
                }
                else {
                    MessageSubscribeNewActivity.this.findViewById(R.id.apptnew_btn_commit).setEnabled(true);
                }
            }
        }, true);
        this.httpHelper.post(string, json, 0);
    }
}
