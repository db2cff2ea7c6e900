/*
 * Lets the user pick a consultation type from a server-provided list, enter text, submit both and
 * close on success. onCreate starts a silent type load; the type button either shows the cached
 * list or loads it with the dialog flag. The confirm button checks that a type was chosen and the
 * content is long enough before submitConsultation posts. Type loads and the submission share one
 * request object, which onStop cancels.
 */
package com.meldabex.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSubscribeDetailActivity extends BaseActivity {
	/**
	 * Filled by loadStyles; showStyleDialog lists the values in this order, so the dialog's index
	 * maps straight back into it.
	 */
	private List<MessageConsulationStyleEntity> styles = new ArrayList<MessageConsulationStyleEntity>();	
	private AsyncServiceRequest request = new AsyncServiceRequest(2);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_subscribe_new);

		Bundle extras = getIntent().getExtras();
		BaseApplication app = (BaseApplication)getApplication();
		app.setupActionBar(this, "新建咨询");

		findViewById(R.id.btn_subscription_style)
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the startup load failed or was cancelled, the list is still empty, so
					// the tap fetches it and asks for the dialog to open once it arrives.
					if (styles.size() <= 0) {
						loadStyles(true);
					} else {
						showStyleDialog();
					}
				}
			});

		findViewById(R.id.btn_subscription_confirm)
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String consultation_style = ((TextView)findViewById(R.id.textView_consultation_style)).getText().toString();
					// The text view holds the dialog's last choice; an empty text or its
					// placeholder means no type was picked.
					if(consultation_style.isEmpty() || consultation_style.equals("请选择类型")) {
						Toast.makeText(MessageSubscribeDetailActivity.this, "请选择类型再提交！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					String consultation_contact = ((EditText)findViewById(R.id.editText_consultation_content)).getText().toString();
					// Counts characters of the raw text, so for example 9 characters are rejected
					// and 10 pass.
					if (consultation_contact.length() < 10) {
						Toast.makeText(MessageSubscribeDetailActivity.this, "咨询内容不可少于10个字！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					submitConsultation(consultation_style, consultation_contact);
				}
			});
		
		loadStyles(false);
	}
	
	
	@Override
	protected void onStop() {
		// An unfinished type load is cancelled when the screen stops; if styles is still empty
		// afterwards, the type button loads it on the next tap.
		request.cancel();
		super.onStop();
	}
	
	public void submitConsultation(String consultation_style, String consultation_contact) {
		
		UserInfo info = ((BaseApplication)getApplicationContext()).getSessionCache();
		String request_body = buildSubmitBody(info.imie, info.token, info, consultation_style, consultation_contact);
		
		String url = ApiConfig.serviceUrl + "?cmd=xxtj_zxxx";
		
		request.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int asyncId, int cookie, ResponseResult result, String response) {
				// Only code 0 closes the screen; any other code leaves the form filled in and
				// shows no message.
				if (result.code == 0) {
					Toast.makeText(MessageSubscribeDetailActivity.this, "咨询内容已经提交，请等候回复！", Toast.LENGTH_SHORT).show();
					MessageSubscribeDetailActivity.this.finish();
				}
			}
		}, true);
	
		this.request.post(url, request_body, 0);
	}
	
	public String buildSubmitBody(String imie, String token, UserInfo user, String consultation_style, String consultation_content) {
		// The consultation is wrapped as the single element of the counsel array, next to the
		// session credentials; the type sent is the display value taken from the text view, not
		// its key.
		JSONObject dataset = new JSONObject();
		JSONObject content_obj = new JSONObject();
		JSONArray content_json_array = new JSONArray();

		try {
			dataset.put("imie", imie);
			dataset.put("token", token);
			
			content_obj.put("pk_psndoc", user.pkPsnDoc);
			content_obj.put("pk_psnbasdoc", user.pkPsnBasDoc);
			content_obj.put("counselstyle", consultation_style);
			content_obj.put("counselcontent", consultation_content);
			
			content_json_array.put(content_obj);
			
			dataset.put("counsel", content_json_array);
			
			return dataset.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Returned only when building the JSON throws.
		return "";
	}

	public String buildStylesBody(String imie, String token) {
		JSONObject dataset = new JSONObject();
		
		try {			
			dataset.put("imie", imie);
			dataset.put("token", token);

			return dataset.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}
	
	public void loadStyles(boolean showdialog) {
		UserInfo info = BaseApplication.getInstance().getSessionCache();
		
		String request_body = buildStylesBody(info.imie, info.token);
		String url = ApiConfig.serviceUrl + "?cmd=xxcx_zxlxlb";
		
		request.setup(this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int asyncId, int cookie, ResponseResult result, String response) {
				if (result.code == 0) {
					try {
						JSONObject response_obj = new JSONObject(response);

						// A response without items throws before styles is cleared, keeping any
						// earlier list and skipping the dialog.
						JSONArray items_array = response_obj.getJSONArray("items");

						// The list is cleared and refilled, so each load replaces the choices.
						styles.clear();
						for (int i = 0; i < items_array.length(); ++i) {
							JSONObject item = items_array.getJSONObject(i);
							// optString is used so that an item lacking key or value does not
							// abort the loop.
							styles.add(new MessageConsulationStyleEntity(item.optString("key"), item.optString("value")));
						}
						
						// only a request started with the dialog flag opens the dialog
						if(asyncId != 1) {
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
					
					showStyleDialog();
				}
			}
		}, true);
	
		request.post(url, request_body, showdialog ? 1 : 0);
		
	}
	
	public void showStyleDialog() {
		List<String> style_names = new ArrayList<String>();
		// Only the display values are shown; the keys stay in styles but are not used here.
		for(MessageConsulationStyleEntity entity : this.styles) {
			style_names.add(entity.value);
		}
		
		AlertDialog alertDialog = new AlertDialog.Builder(MessageSubscribeDetailActivity.this)
		.setTitle("请选择类型")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(style_names.toArray(new String[style_names.size()]), 0, 
		    new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 // which indexes style_names, and that matches styles because both follow the
		        	 // same order.
		        	 String style_name = styles.get(which).value;
		        	 TextView text_view = (TextView)findViewById(R.id.textView_consultation_style);
		        	 text_view.setText(style_name);

		        	 dialog.dismiss();
		         }
		    }
		 )
		 .setNegativeButton("取消", null)
		 .show();
	}
}
