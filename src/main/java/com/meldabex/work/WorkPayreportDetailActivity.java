/*
 * A form for submitting a consultation: a type shown in a text view and free-text content. Tapping
 * submit checks that a type is set and the content has at least 10 characters. submitConsult()
 * then builds the JSON with session credentials and posts it, and a reply with code 0 shows a
 * toast and closes the screen. onStop cancels any outstanding request.
 */
package com.meldabex.work;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

public class WorkPayreportDetailActivity  extends BaseActivity {
	private AsyncServiceRequest requester;

	public WorkPayreportDetailActivity()
	{
		requester = new AsyncServiceRequest(2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_payreport_detail);
		Bundle extras = getIntent().getExtras();
		BaseApplication application = (BaseApplication)getApplication();
		application.setupActionBar(this,"新建咨询");
		findViewById(R.id.work_payreport_detail_type).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}
		);
		findViewById(R.id.work_payreport_detail_submit).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String style = ((TextView)findViewById(R.id.work_payreport_detail_type_text)).getText().toString();
                    // Rejects both an empty type and a type text that still equals the prompt
                    // literal, so some other value must have been placed in the text view.
                    if(style.isEmpty() || style.equals("请选择类型")){
                    	Toast.makeText(WorkPayreportDetailActivity.this, "请选择类型再提交！", Toast.LENGTH_SHORT).show();
            			return;
                    }
                    String content = ((EditText)findViewById(R.id.work_payreport_detail_content)).getText().toString();
                    // length() counts UTF-16 units: 9 characters are rejected and 10 pass.
                    if(content.length()<10){
                    	Toast.makeText(WorkPayreportDetailActivity.this, "咨询内容不可少于10个字！", Toast.LENGTH_SHORT).show();
            			return;
                    }
					submitConsult(style,content);
				}
			}
		);

	}


	@Override
	protected void onStop() {
		requester.cancel();
		super.onStop();
	}
	//提交咨询数据
	public void submitConsult(String style,String content)
	{
		// imie and token are taken from the session cache and passed separately from the same
		// UserInfo that supplies the person ids.
		BaseApplication application = BaseApplication.getInstance();
		UserInfo userInfo = application.getSessionCache();
		String imie = userInfo.imie;
		String token = userInfo.token;
		String requestData = buildConsultJson(
				imie,
				token,
				userInfo,
				style,
		        content
				);
		String url = ApiConfig.baseUrl+"?cmd=xxtj_zxxx";

		// Only code 0 is handled: a toast, then finish(). With any other code the form stays open
		// with its input intact.
		requester.setup(
				WorkPayreportDetailActivity.this,
				new AsyncServiceRequest.ResultListener() {
					@Override
					public void onResult(
							int requestType,
							int stateCode,
							ResponseResult responseResult,
							String responseBody)
					{
						if(responseResult.code == 0)
						{
							Toast.makeText(WorkPayreportDetailActivity.this, "咨询内容已经提交，请等候回复！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				},
				true
			);
		requester.post(
				url,
				requestData,
				0
			);
	}
	//拼接提交数据
	public String buildConsultJson(
			String headImie,String headToken,UserInfo userOb,
			String ob_style,String ob_content
			)
	{
		// Wraps the person ids, type and content in a one-element counsel array under the imie and
		// token header fields. If a put throws, the exception is only printed and "" is returned.
		JSONObject rootStore = null;
		JSONObject itemStore = null;
		JSONArray itemsStore = null;
		String output = "";

		try {
			itemsStore= new JSONArray();

			itemStore = new JSONObject();
			itemStore.put("pk_psndoc", userOb.pkPsnDoc);
			itemStore.put("pk_psnbasdoc", userOb.pkPsnBasDoc);
			itemStore.put("counselstyle", ob_style);
			itemStore.put("counselcontent", ob_content);

			itemsStore.put(itemStore);

			rootStore = new JSONObject();			
			rootStore.put("imie", headImie);
			rootStore.put("token", headToken);
		    rootStore.put("counsel", itemsStore);

			output = rootStore.toString();
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception je) {
			je.printStackTrace();
		}

		return output;
	}
}
