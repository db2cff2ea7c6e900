/*
 * Collects an idea as a title and a body of text, checks their lengths, and submits them with the
 * student id from the session cache as a JSON body sent through an encrypted POST. submit() is the
 * only path to the server: it drops clicks while a request is in flight, registers a result
 * listener with the shared requester, then posts. A result code of 0 opens a one-button dialog
 * with the server's message, and confirming it closes the screen. onStop cancels any outstanding
 * request.
 */
package com.meldabex.work;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

import app.dialog.ConfirmDialog;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGoldIdeaActivity  extends BaseActivity{

	/**
	 * One requester serves every submission; submit() checks isRunning() on it before posting, and
	 * onStop() cancels it.
	 */
	private AsyncServiceRequest requester;
	private EditText titleEdit;
	private EditText contentEdit;

	public WorkGoldIdeaActivity()
	{
		requester = new AsyncServiceRequest(2);
	}

	private void submit()
	{
		BaseApplication application = (BaseApplication)getApplicationContext();

		// A tap while an earlier submission is still in flight is dropped, so repeated taps send
		// one request.
		if(requester.isRunning())
		{
			return;
		}
		
		String user_title=titleEdit.getText().toString();
		String user_content=contentEdit.getText().toString();
		// Both bounds are inclusive and length() counts UTF-16 units: 4 characters are rejected
		// and 5 or 20 are accepted. Each failed check shows a toast and returns before any request
		// is built.
		if(user_title.length() < 5 || user_title.length() > 20)
		{
			Toast.makeText(WorkGoldIdeaActivity.this, "标题字数限制为5-20个字！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The body is checked only after the title passes, so at most one toast appears per tap.
		// For example, 49 characters are rejected and 50 are accepted.
		if(user_content.length() < 50 || user_content.length() > 400)
		{
			Toast.makeText(WorkGoldIdeaActivity.this, "内容字数限制为50-400个字！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The student id is read from the session cache on each submit rather than held in a
		// field.
		String user_stuid = application.getSessionCache().stuid;		
		String requestData = buildIdeaJson(
				user_title,
				user_content,
				user_stuid
				);

		String url = config.ApiConfig.host("http://app-server.example/modapp/app?cmd=jdz_tj");

		// The listener must be registered before postEncrypted(), because it is the only thing
		// that reacts to the reply. It acts only on code 0; any other code leaves the form open
		// with its text unchanged.
		requester.setup(
				WorkGoldIdeaActivity.this,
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
							// No title is passed, so the dialog shows only the server's message.
							showResultDialog(null,responseResult.message);
						}
					}
				},
				true
			);

		requester.postEncrypted(
				url,
				requestData,
				0,
				"正在提交数据..."
			);
		// The keyboard is hidden after the request is dispatched, using the window token of
		// whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_goldidea);
		Bundle extras = getIntent().getExtras();
		// If the intent has no "title" extra, the bar falls back to the default literal.
		setupActionBar(extras.getString("title","云创平台"));

		titleEdit = (EditText)findViewById(R.id.work_idea_title);
		contentEdit = (EditText)findViewById(R.id.work_idea_content);
		View.OnClickListener submitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		};

		
		findViewById(R.id.work_idea_submit).setOnClickListener(submitListener);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here means leaving the screen stops the request. A later submit() finds the
		// requester idle and can post again.
		requester.cancel();
	}

	////////////////////////////////////////////////////////////////////////
	public String buildIdeaJson(
			String user_title,String user_content,String user_stuid)
	{
		// buildIdeaJson writes the keys stuid, title and content. If a put throws, the exception
		// is only printed and "" is returned instead of a partial object.
		JSONObject rootStore = null;
		String output = "";

		try {
			rootStore = new JSONObject();
			rootStore.put("stuid", user_stuid);
			rootStore.put("title", user_title);
			rootStore.put("content", user_content);

			output = rootStore.toString();
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (Exception je) {
			je.printStackTrace();
		}

		return output;
	}
    /////////////////////////////////////////////////////////////////////////////
    public boolean setupActionBar(String title)
    {
		// setupActionBar returns false and leaves the bar unchanged when the activity has no
		// action bar. Otherwise it installs the custom text layout, whose back view finishes the
		// activity, and tints the title orange.
		ActionBar actionBar = getSupportActionBar();

		if(null == actionBar)
		{
			return false;
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_text);

		View actionBarBackButton =actionBar.getCustomView().findViewById(R.id.ab_back);

		actionBarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	    TextView abTextView = (TextView)actionBar.getCustomView().findViewById(R.id.ab_text);
	    abTextView.setTextColor(Color.rgb(216, 105, 39));
	    abTextView.setText(title);
		return true;
	}
	//////////////////////////////////////////////////////////////////////////////////
	public void showResultDialog(String title,String msg)
	{

	  // showResultDialog hides the negative button, so the positive "确认" button is the only way
	  // out. That button both dismisses the dialog and finishes the activity.
	  final ConfirmDialog downloadConfirmDialog = new ConfirmDialog(this);

    downloadConfirmDialog.setMessage(msg);
      downloadConfirmDialog.getNegativeButton().setVisibility(View.GONE);
      downloadConfirmDialog.setNegativeClickListener(new View.OnClickListener() {
		      @Override
		       public void onClick(View arg0) {
		       return;
		          }
		  });
    downloadConfirmDialog.getPositiveButton().setVisibility(View.VISIBLE);
    downloadConfirmDialog.getPositiveButton().setText("确认");
    downloadConfirmDialog.setPositiveClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View arg0) {
		      	downloadConfirmDialog.dismiss();
		      	finish();
		          }
		  });
    downloadConfirmDialog.show();

    // The width is changed after show(), and is 65% of the screen width truncated to an int. For
    // example, a 1080 px screen gives (int)(0.65 × 1080) = 702 px.
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    WindowManager.LayoutParams lp = downloadConfirmDialog.getWindow().getAttributes();
    lp.width = (int)(0.65 * screenWidth);
    downloadConfirmDialog.getWindow().setAttributes(lp);
   
	}
}
