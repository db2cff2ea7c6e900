/*
 * Lets the user pick a consultation type and write a question, then posts it to the service and
 * closes once it succeeds. onCreate fills the fixed type list and wires the picker and submit
 * listeners. The picker puts the chosen type's text in typeText and its key in typeText's tag, and
 * the submit handler reads that tag back, so the tag is the only record of the selection. submit
 * builds the body with buildSubmitJson and sends it through one request helper, which onStop
 * cancels.
 */
package com.meldabex.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.UserInfo;
import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConsulationNewActivity extends BaseActivity {

    private TextView typeText;
    private TextView contentEdit;

    /**
     * One helper serves every submission, so submit can drop a second tap while a post is still
     * pending.
     */
    private AsyncServiceRequest httpHelper = new AsyncServiceRequest(2);

    private List<MessageConsulationStyleEntity> styles = new ArrayList<MessageConsulationStyleEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_consulation_new);

        getIntent().getExtras();

        BaseApplication application = (BaseApplication)getApplication();
        application.setupActionBar(this, "新建咨询");

        typeText = (TextView)findViewById(R.id.message_edit_style);
        // An empty tag means no type has been chosen yet, and the submit handler refuses it until
        // the picker stores a key.
        typeText.setTag("");
        contentEdit = (TextView)findViewById(R.id.message_edit_input);

        View style = findViewById(2131296449);
        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker();
            }
        });

        View button = findViewById(R.id.message_button);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // This is the key the picker stored, such as "7" after choosing the last entry,
                // not the text shown.
                String xzzx = (String)typeText.getTag();
                if (xzzx == null || xzzx.isEmpty()) {
                    Toast.makeText(MessageConsulationNewActivity.this, "请选择类型再提交！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = contentEdit.getText().toString();
                // length() counts UTF-16 chars, so ten Chinese characters pass while nine are
                // rejected with a toast.
                if (content.length() < 10) {
                    Toast.makeText(MessageConsulationNewActivity.this, "咨询内容不可少于10个字！", Toast.LENGTH_SHORT).show();
                    return;
                }

                submit(xzzx, content);
            }
        });

        // Keys are not list positions: "6" is absent, so index 6 holds key "7". The picker looks
        // entries up by index and stores the key on its own.
        styles.add(new MessageConsulationStyleEntity("0", "劳动用工"));
        styles.add(new MessageConsulationStyleEntity("1", "薪酬福利"));
        styles.add(new MessageConsulationStyleEntity("2", "教育培训"));
        styles.add(new MessageConsulationStyleEntity("3", "职业技能鉴定"));
        styles.add(new MessageConsulationStyleEntity("4", "信息档案"));
        styles.add(new MessageConsulationStyleEntity("5", "社保年金"));
        styles.add(new MessageConsulationStyleEntity("7", "其他问题咨询"));
    }

    @Override
    protected void onStop() {
        // Cancelling here stops a pending submission from reporting to a screen that is no longer
        // visible.
        httpHelper.cancel();
        super.onStop();
    }

    public void submit(String xzzx, String content) {
        // A tap while a request is in flight returns at once, so the same question is not posted
        // twice.
        if (httpHelper.isRunning()) {
            return;
        }
        BaseApplication application = BaseApplication.getInstance();
        String json = buildSubmitJson(application, "YGZZ_YWCL_XZZX", xzzx, content);
        String url = ApiConfig.SERVICE_URL+"?cmd=toywclInter";
        httpHelper.setup(this, new AsyncServiceRequest.ResultListener(){
            @Override
            public void onResult(int id, int resultCode, ResponseResult code, String json) {
                // Only code 0 counts as success. On any other code this listener does nothing and
                // the screen stays open with the input kept.
                if (code.code == 0) {
                    Toast.makeText(MessageConsulationNewActivity.this, "您的咨询已经提交！", Toast.LENGTH_LONG ).show();
                    finish();
                }
            }
        }, true);
        httpHelper.post( url, json, 0);
    }

    /**
     * Puts the consultation fields in an inner object under toYwcl. The outer level carries the
     * session's imie, token and psnCode, and funname names the operation. On any exception it
     * returns an empty string instead of JSON.
     */
    public String buildSubmitJson(BaseApplication application, String funname, String xzzx, String content) {
        JSONObject obj = new JSONObject();
        JSONObject objYW = new JSONObject();
        UserInfo userInfo = application.getSessionCache();
        try {
            objYW.put("org_code", "");
            objYW.put("user_code", userInfo.psnCode);
            objYW.put("consult_type", xzzx);
            objYW.put("consult_content", content);
            // The current time in milliseconds becomes consult_flow, so two submissions made at
            // different moments carry different values.
            objYW.put("consult_flow", String.valueOf(System.currentTimeMillis()));
            obj.put("imie", userInfo.imie);
            obj.put("token", userInfo.token);
            obj.put("toYwclfun", funname);
            obj.put("toYwcl", objYW);
            obj.put("psncode", userInfo.psnCode);
            return obj.toString();
        } catch ( JSONException ex ) {
            ex.printStackTrace();
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void showTypePicker() {
        List<String> items = new ArrayList<String>();
        for (MessageConsulationStyleEntity e : styles) {
            items.add(e.value);
        }

        // Item 0 is shown pre-checked, but nothing is stored until an item is tapped. Closing with
        // 取消 leaves the previous text and tag as they were.
        new AlertDialog.Builder(this)
                .setTitle("请选择类型")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(items.toArray(new String[items.size()]), 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped index. It matches styles because items was
                                // built from styles in the same order.
                                typeText.setText(styles.get(which).value);
                                typeText.setTag(styles.get(which).key);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
    }

}
