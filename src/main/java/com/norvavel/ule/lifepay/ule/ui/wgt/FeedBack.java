/*
 * Feedback form with a contact field and a detail field, sent to the advice submit service. An
 * upload tap first enforces a 15-minute gap since the last successful submit, stored in shared
 * preferences. It then validates the input, which fills the email, phoneNumber and detailFeedback
 * fields that submit reads. A successful reply clears both inputs and records the send time. The
 * page lifecycle hooks are empty; the overrides only set the title, show the back button and opt
 * out of login.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingAdviceSubmitService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.StringTools;

import java.util.Map;

public class FeedBack extends BaseWgt {

	private PostLifeApplication app;
	
	private EditText contactInput;
	private EditText detailInput;
	private Button upload;
	
	/**
	 * Filled by checkInput. After it passes, exactly one of email and phoneNumber holds the
	 * contact and the other is empty.
	 */
	private String email;
	private String phoneNumber;
	private String detailFeedback;

	public FeedBack(Context context) {
		super(context);
	}

	public FeedBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		this.inflate(context, R.layout.ulife_wgt_feedback_layout, this);
		contactInput = (EditText) findViewById(R.id.feedback_contact_input);
		detailInput = (EditText) findViewById(R.id.feedback_detail_input);
		upload = (Button) findViewById(R.id.feedback_upload);
		
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The time check runs first and short-circuits, so within the waiting period no
				// input-validation toast is shown.
				if(checkTimeInterval() && checkInput()){
					submit(email, phoneNumber, detailFeedback);
				}
			}
		});
	}
	
	/**
	 * Returns false with a toast when the contact is empty, matches neither format, or the detail
	 * is empty. The email check runs before the phone check, so a contact that passes both is sent
	 * as an email.
	 */
	private boolean checkInput(){
		boolean isAllowed = false;
		String contact = contactInput.getText().toString().trim();
		if(contact == null || contact.equals("")){
			app.openToast(getContext(), getResources().getString(R.string.customer_et_user_info_note));
		} else {
			if(StringTools.checkEmail(contact)){
				phoneNumber = "";
				email = contact;
			} else if(StringTools.checkTelephoneNum(contact)) {
				phoneNumber = contact;
				email = "";
			} else {
				app.openToast(getContext(), getResources().getString(R.string.feedback_contact_correct));
				return isAllowed;
			}
			
			detailFeedback = detailInput.getText().toString().trim();
			if(detailFeedback == null || detailFeedback.equals("")){
				app.openToast(getContext(), getResources().getString(R.string.customer_et_content_note));
			} else {
				isAllowed = true;
			}
		}
		return isAllowed;
	}

	/**
	 * Reads the last send time in milliseconds. A missing or unparsable value counts as 0, which
	 * always passes. For example, a send 10 minutes ago gives 600,000 ms, which is below 900,000,
	 * so the tap is blocked.
	 */
	private boolean checkTimeInterval(){
		boolean isAllowed = true;
		String lastString = app.getSharedPreferences("last_submit_kf_msg_time");
		long last = 0;
		if(lastString == null || lastString.equals("")){
			last = 0;
		} else {
			try{
				last = Long.valueOf(lastString).longValue();
			}catch(Exception e){
				last = 0;
			}
		}
		long now = System.currentTimeMillis();
		if((now - last) < 15 * 60 * 1000){
			isAllowed = false;
			app.openToast(getContext(), getResources().getString(R.string.feedback_time_prompt));
		}
		return isAllowed;
	}
	
	private void submit(String user_email, String mobile_number, String detail){
		
		// Sends the user id and name, the email or phone, two empty strings and the detail text.
		AsyncShoppingAdviceSubmitService aService = new AsyncShoppingAdviceSubmitService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, 
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, 
				"servicesinfo" + PostLifeApplication.MSGID,
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,
				PostLifeApplication.domainUser.userName,
				user_email, mobile_number, "","", detail);
		aService.setHttps(true);
		aService.setAdviceSubmitServiceLinstener(new AsyncShoppingAdviceSubmitService.AdviceSubmitServiceLinstener() {

			@Override
			public void Success(
					com.norvavel.ule.api.base.httptaskresult httpResult,
					ResultViewModle result) {
				app.endLoading();
				// Only "0000" clears the form and stores the timestamp, so failed sends do not
				// start the 15-minute wait. A null result only stops the loader.
				if (result != null && result.returnCode.equals("0000")) {
					app.openToast(getContext(), result.returnMessage);
					contactInput.setText("");
					detailInput.setText("");
					long now = System.currentTimeMillis();
					String nowToString = String.valueOf(now);
					app.setSharedPreferences("last_submit_kf_msg_time", nowToString);
				}else if (result != null) {
					app.openToast(getContext(), result.returnMessage);
				}
			}

			@Override
			public void Start(com.norvavel.ule.api.base.httptaskresult httpResult) {
				app.startLoading(getContext());
			}

			@Override
			public void Failure(
					com.norvavel.ule.api.base.httptaskresult httpResult) {
				app.endLoading();
				app.openToast(getContext(), getResources().getString(R.string.net_error));
			}
		});	
		// A failure to start the request is only printed, so the tap ends without feedback.
		try {
			aService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onDispose() {
	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.feedback_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
	}
	
	@Override
	public String getPageName(){
		return "FEEDBACK";
	}

}
