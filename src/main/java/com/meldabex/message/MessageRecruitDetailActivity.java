/*
 * Shows one recruit posting and lets the user sign up for it. onCreate reads the
 * MessageRecruitEntity from the extras and fills three header fields from it right away.
 * loadDetail then fetches the full RecruitEntity, and bindDetail fills every field. The sign-up
 * button opens a yes/no dialog, and "yes" calls signUp with the state of the allocate checkbox.
 * Loading and sign-up share one request object and are guarded by its isRunning check. onStop
 * cancels the request, and onRestart reloads the detail if it never arrived.
 */
package com.meldabex.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

public class MessageRecruitDetailActivity extends BaseActivity {
    /**
     * Null until a load succeeds. signUp and bindDetail do nothing while it is null.
     */
    private RecruitEntity detail;
    private AsyncServiceRequest http = new AsyncServiceRequest(2);
    /**
     * Stays 0 when no entity was read from the extras. onRestart then skips the reload.
     */
    private int recruitId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_recruit_detail_layout);

        Bundle bundle = getIntent().getExtras();
        // Returning here, before the action bar and listeners are set, leaves the bare layout on
        // screen.
        if (bundle == null) {
            return;
        }

        MessageRecruitEntity entity = (MessageRecruitEntity) bundle.getSerializable("entity");
        if (entity == null) {
            return;
        }

        BaseApplication.getInstance().setupActionBar(this, "招聘岗位信息");

        findViewById(R.id.message_recruit_detail_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MessageRecruitDetailActivity.this);
                dialog.setMessage("是否确认提交报名?");
                dialog.negativeButton().setVisibility(View.VISIBLE);
                dialog.negativeButton().setText("否");
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.positiveButton().setVisibility(View.VISIBLE);
                dialog.positiveButton().setText("是");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The checkbox is read when "yes" is tapped, not when the dialog opens.
                        signUp(((CheckBox) findViewById(R.id.message_recruit_detail_allocate)).isChecked());
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.message_recruit_detail_responsibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();
                // Text shorter than 4 characters does not open a dialog. Longer text is shown in
                // full in a plain dialog.
                if (text.length() < 4) {
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(MessageRecruitDetailActivity.this);
                dialog.setMessage(text);
                dialog.show();
            }
        });

        findViewById(R.id.message_recruit_detail_requirement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();
                if (text.length() < 4) {
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(MessageRecruitDetailActivity.this);
                dialog.setMessage(text);
                dialog.show();
            }
        });

        ((TextView) findViewById(R.id.message_recruit_detail_unitname)).setText(entity.unitname);
        ((TextView) findViewById(R.id.message_recruit_detail_deptname_tv)).setText(entity.deptname);
        ((TextView) findViewById(R.id.message_recruit_detail_jobname_tv)).setText(entity.jobname);

        recruitId = entity.id;
        loadDetail(recruitId);
    }

    @Override
    protected void onStop() {
        // A detail load cancelled here is retried by onRestart. A cancelled sign-up is not
        // retried.
        http.cancel();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when no detail arrived and an id was read in onCreate.
        if (detail == null && recruitId != 0) {
            loadDetail(recruitId);
        }
    }

    /**
     * Here "id" is put as a number, while the list body sends page and rows as strings. On any
     * exception it returns "".
     */
    public String buildDetailRequestBody(BaseApplication app, String fun, int id) {
        JSONObject root = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo userInfo = app.getSessionCache();

        try {
            toYwcl.put("user_code", userInfo.psnCode);
            toYwcl.put("id", id);
            root.put("imie", userInfo.imie);
            root.put("token", userInfo.token);
            root.put("toYwclfun", fun);
            root.put("toYwcl", toYwcl);
            root.put("psncode", userInfo.psnCode);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The posting id comes from the recruitId field. Each call puts a fresh random UUID as
     * "serial_no". "is_allocate" is 1 when the checkbox was ticked and 0 otherwise. On any
     * exception it returns "".
     */
    public String buildSignUpRequestBody(BaseApplication app, String fun, RecruitEntity entity, boolean allocate) {
        JSONObject root = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo userInfo = app.getSessionCache();

        try {
            toYwcl.put("org_code", "");
            toYwcl.put("user_code", userInfo.psnCode);
            toYwcl.put("serial_no", UUID.randomUUID().toString());
            toYwcl.put("is_allocate", allocate ? 1 : 0);
            toYwcl.put("id", recruitId);
            root.put("imie", userInfo.imie);
            root.put("token", userInfo.token);
            root.put("toYwclfun", fun);
            root.put("toYwcl", toYwcl);
            root.put("psncode", userInfo.psnCode);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Expects a response of the form {"item":{...}}. On any failure detail keeps its earlier value
     * and the method returns false.
     */
    public boolean parseDetail(int page, String body) {
        try {
            JSONObject root = new JSONObject(body);
            JSONObject item = root.getJSONObject("item");
            detail = new RecruitEntity(item);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Skipped while another request is running. Because onStop cancels, a load started here
     * survives only while the activity is visible.
     */
    public void loadDetail(int id) {
        if (http.isRunning()) {
            return;
        }

        String body = buildDetailRequestBody(BaseApplication.getInstance(), "YGZZ_YWCL_ZPGW", id);
        String url = ApiConfig.baseAddr + "?cmd=toywclInter";
        http.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int extra, ResponseResult result, String body) {
                if (result.code == 0) {
                    parseDetail(requestCode, body);
                    // bindDetail runs even if parseDetail failed. In that case it either re-binds
                    // the earlier detail or does nothing.
                    bindDetail();
                }
            }
        }, true);

        http.post(url, body, 0);
    }

    public void signUp(boolean allocate) {
        if (http.isRunning()) {
            return;
        }

        // The confirm dialog can open before the detail has loaded, but "yes" then sends nothing.
        if (detail == null) {
            return;
        }

        String body = buildSignUpRequestBody(BaseApplication.getInstance(), "YGZZ_YWCL_YGBM", detail, allocate);
        String url = ApiConfig.baseAddr + "?cmd=toywclInter";
        http.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestCode, int extra, ResponseResult result, String body) {
                if (result.code == 0) {
                    Toast.makeText(MessageRecruitDetailActivity.this, "您已经报名成功！", Toast.LENGTH_LONG).show();
                    // The flag is set locally so bindDetail can swap the button for the enrolled
                    // label without reloading.
                    detail.isEnrolled = true;
                    bindDetail();
                }
            }
        }, true);

        http.post(url, body, 0);
    }

    /**
     * Overwrites the header fields set in onCreate with the loaded values. competePopulation goes
     * through String.valueOf so it is shown as text; TextView.setText with a bare int would treat
     * it as a resource id.
     */
    public void bindDetail() {
        if (detail == null) {
            return;
        }

        ((TextView) findViewById(R.id.message_recruit_detail_unitname)).setText(detail.unitName);
        ((TextView) findViewById(R.id.message_recruit_detail_deptname_tv)).setText(detail.deptName);
        ((TextView) findViewById(R.id.message_recruit_detail_jobname_tv)).setText(detail.jobName);
        ((TextView) findViewById(R.id.message_recruit_detail_responsibility)).setText(detail.jobResponsibility);
        ((TextView) findViewById(R.id.message_recruit_detail_requirement)).setText(detail.jobRequirements);
        ((TextView) findViewById(R.id.message_recruit_detail_compete_population)).setText(String.valueOf(detail.competePopulation));
        ((TextView) findViewById(R.id.message_recruit_detail_planlevel)).setText(detail.competePlanLevel);
        ((TextView) findViewById(R.id.message_recruit_detail_workshop)).setText(detail.psnClName);
        ((TextView) findViewById(R.id.message_recruit_detail_education)).setText(detail.education);
        ((TextView) findViewById(R.id.message_recruit_detail_politics)).setText(detail.politics);
        ((TextView) findViewById(R.id.message_recruit_detail_startdate)).setText(detail.competeDate);
        ((TextView) findViewById(R.id.message_recruit_detail_other)).setText(detail.otherRequire);
        ((TextView) findViewById(R.id.message_recruit_detail_partname)).setText(detail.partName);

        // Exactly one of the enrolled label and the sign-up button is visible. The button hides
        // once the user is enrolled.
        if (detail.isEnrolled) {
            ((TextView) findViewById(R.id.message_recruit_detail_enrolled)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.message_recruit_detail_signup)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.message_recruit_detail_enrolled)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.message_recruit_detail_signup)).setVisibility(View.VISIBLE);
        }
    }
}
