/*
 * Profile screen that shows the user name, email and mobile from PostLifeApplication.domainUser,
 * with inline nickname editing and links to password change and mobile registration. nameState
 * moves between SHOW_STATE and EDIT_STATE. onClick flips it, and showNameState redraws the name
 * row from it. Each time the widget comes to the front, onBringToFront fetches the mobile bind
 * status and updates the phone row. modifyUsrName sends a changed nickname, and its callbacks
 * write the accepted name back into domainUser before redrawing.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyUsrService;
import com.norvavel.ule.api.ule.service.AsyncCheckRosterBindService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.RosterBindModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.util.Map;

public class MyProfileWgt extends BaseWgt implements View.OnClickListener{

    private PostLifeApplication app;
    private LinearLayout phone_linear;
    private LinearLayout email_linear;
    private TextView change_pwd;
    private EditText edit_user_name;
    private TextView showUserName;
    private TextView phone_value;
    private TextView email_value;
    private ImageView editOrConfirmImg;
    private ImageView phone_edit;
    /**
     * nameState is compared with == in onClick and showNameState, so it must only ever be assigned
     * these constants themselves.
     */
    public static final String EDIT_STATE = "0";
    public static final String CONFIRM_STATE = "1";
    public static final String SHOW_STATE = "2";
    /**
     * Set to SHOW_STATE at the end of initView.
     */
    String nameState;
    
    public MyProfileWgt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MyProfileWgt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyProfileWgt(Context context){
        super(context);
    }

    @Override
    protected void initView(Context context) {
        
        app = PostLifeApplication.getApp(context);
        inflate(context, R.layout.ulife_my_profile, this);
        
        phone_linear = (LinearLayout)findViewById(R.id.phone_linear);
        email_linear = (LinearLayout)findViewById(R.id.email_linear);
        change_pwd = (TextView)findViewById(R.id.change_pwd);
        edit_user_name = (EditText)findViewById(R.id.edit_user_name);
        showUserName = (TextView)findViewById(R.id.show_user_name);
        phone_value = (TextView)findViewById(R.id.phone_value);
        email_value = (TextView)findViewById(R.id.email_value);
        editOrConfirmImg = (ImageView)findViewById(R.id.btn_edit_or_confirm);
        phone_edit = (ImageView)findViewById(R.id.phone_edit);
        change_pwd.setOnClickListener(this);
        editOrConfirmImg.setOnClickListener(this);
        phone_edit.setOnClickListener(this);
        showUserName.setText(PostLifeApplication.domainUser.userName);
        // A field's row is shown only when the value is non-null and not blank after trimming. An
        // email of "  " hides the email row.
        if(!(PostLifeApplication.domainUser.userEmail == null || PostLifeApplication.domainUser.userEmail.trim().equals(""))){
            email_linear.setVisibility(View.VISIBLE);
            email_value.setText(PostLifeApplication.domainUser.userEmail);
        }else{
            email_linear.setVisibility(View.GONE);
        }
        if(!(PostLifeApplication.domainUser.userMobile == null || PostLifeApplication.domainUser.userMobile.trim().equals(""))){
        	phone_linear.setVisibility(View.VISIBLE);
        	phone_value.setText(PostLifeApplication.domainUser.userMobile);
        }else{
            phone_linear.setVisibility(View.GONE);
        }
        nameState = SHOW_STATE;
    }
    

    @Override
    public void onBringToFront() {
    	// Clears the click listener on the phone number text before each bind-status refresh.
    	phone_value.setOnClickListener(null);
    	getBindPhone();
    }
    
    private void getBindPhone(){
        // Built from app-wide config, device and user state, and sent over HTTPS.
        AsyncCheckRosterBindService checkRosterBindService = new AsyncCheckRosterBindService(PostLifeApplication.config.SERVER_ULE, 
                PostLifeApplication.domainAppinfo, 
                PostLifeApplication.domainUser, 
                PostLifeApplication.dev.deviceInfo, 
                PostLifeApplication.MSGID, 
                PostLifeApplication.config.marketId, 
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
                PostLifeApplication.domainUser.userID);
        checkRosterBindService.setHttps(true);
        checkRosterBindService.setCheckRosterBindServiceLinstener(new AsyncCheckRosterBindService.CheckRosterBindServiceLinstener() {
            
            @Override
            public void Success(httptaskresult taskResult, RosterBindModle bindModle) {
                // On "0000", the bind flag is saved. "true" shows the bound mobile and hides the
                // edit icon, and any other value shows the icon. A different returnCode saves
                // "false" and shows the icon. Failure saves "false" but leaves the views
                // unchanged.
                if(bindModle.returnCode.equals("0000")){
                	app.saveMobileBindStatus(bindModle.bind);
                	if(bindModle.bind.equals("true")){
                        phone_value.setText(bindModle.mobile);
                		phone_edit.setVisibility(View.GONE); 
		            }else{
		            	phone_edit.setVisibility(View.VISIBLE);
		            }              	
                }else{
                	app.saveMobileBindStatus("false");
                	phone_edit.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void Start(httptaskresult taskResult) {
                
            }
            
            @Override
            public void Failure(httptaskresult taskResult) {
            	app.saveMobileBindStatus("false");
            }
        });
        // An exception from getData is only printed, and no listener callback is guaranteed to
        // run.
        try {
            checkRosterBindService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        } 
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
        return VISIBLE;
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
        return true;
    }

    @Override
    protected String getTitleString() {
        return "个人资料";
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void startFromAction(Map<String, Object> params) {
        
    }

	@Override
	public String getPageName() {
		return "USERPROFILE";
	}

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_edit_or_confirm){
            // In SHOW mode, the editor opens prefilled with the current name, the cursor moves to
            // the end and the icon becomes a green check. In EDIT mode, the state is reset to SHOW
            // first, so the showNameState calls inside modifyUsrName restore the read-only view.
            if(nameState == SHOW_STATE){
                edit_user_name.setVisibility(View.VISIBLE);
                showUserName.setVisibility(View.GONE);
                edit_user_name.requestFocus();
                edit_user_name.setText(PostLifeApplication.domainUser.userName);
                moveCursor(edit_user_name);
                editOrConfirmImg.setImageResource(R.drawable.ulife_icon_right_green);
                nameState = EDIT_STATE;
            }else if(nameState == EDIT_STATE){
                nameState = SHOW_STATE;
                modifyUsrName();
            }
        }else if(v.getId()==R.id.change_pwd){
        	// Navigation is skipped when the container is null.
        	if(container != null)
        		container.switchView(PasswordChangeWgt.class);
        }else if(v.getId()==R.id.phone_value){
        	if(container != null){
        		container.switchView(MobileRegister.class);
        	}
        }else if(v.getId()==R.id.phone_edit){
        	if(container != null){
        		container.switchView(MobileRegister.class);
        	}
        }
    
    }
    
    /** 光标移动到最后方法 */
    private void moveCursor(EditText editText) {
        // Places the cursor after the last character, and only when there is text.
        Editable etext = editText.getText();
        if(etext.length() >= 1)
            Selection.setSelection(etext, etext.length());
    }
    
    private void modifyUsrName(){
       
        final String name = edit_user_name.getText().toString();
        // Empty input gives a toast and restores the display. Input equal to the current name
        // after trimming, such as " Bob " for "Bob", sends no request. Any other input is sent
        // untrimmed.
        if(TextUtils.isEmpty(name)){
            app.openToast(this.getContext(), "请您输入正确的昵称");
            showNameState();
        }else if(name.trim().equals(PostLifeApplication.domainUser.userName)){
            showNameState();
        }else{
            // The entered name fills both of the last two parameters.
            AsyncShoppingModifyUsrService modifyUsrService = new AsyncShoppingModifyUsrService( 
                    PostLifeApplication.config.SERVER_ULE, 
                    PostLifeApplication.domainAppinfo, 
                    PostLifeApplication.domainUser, 
                    PostLifeApplication.dev.deviceInfo, 
                    "PERSONAL_CENTER", 
                    PostLifeApplication.config.marketId, 
                    PostLifeApplication.dev.deviceInfo.deviceinfojson(), 
                    PostLifeApplication.domainUser.userID, 
                    name,
                    name);
            modifyUsrService.setHttps(true);
            modifyUsrService.setModifyUsrServiceLinstener(new AsyncShoppingModifyUsrService.ModifyUsrServiceLinstener() {

                @Override
                public void Success(httptaskresult taskResult,
                        ResultViewModle result) {
                    // Ends the loading indicator started in Start and toasts the server message.
                    // Only "0000" stores the new name. showNameState then shows either the new
                    // name or the unchanged old one.
                    app.endLoading();
                    if(result != null){
                        app.openToast(MyProfileWgt.this.getContext(), result.returnMessage);
                        if(result.returnCode.equals("0000")){
                            PostLifeApplication.domainUser.userName = name;
                        }
                        showNameState();
                    }
                }

                @Override
                public void Start(httptaskresult taskResult) {
                    app.startLoading(MyProfileWgt.this.getContext());
                }

                @Override
                public void Failure(httptaskresult taskResult) {
                    // On failure, the name row redraws with the unchanged stored name.
                    app.endLoading();
                    showNameState();
                }
            });
            try {
                modifyUsrService.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }  
        
        }
       
    }
    
    /**
     * Redraws the name row from nameState. EDIT prefills the editor and shows the red return icon.
     * Any other value matches neither branch and changes nothing.
     */
    public void showNameState(){
        if(nameState == SHOW_STATE){
            edit_user_name.setVisibility(View.GONE);
            showUserName.setVisibility(View.VISIBLE);
            showUserName.setText(PostLifeApplication.domainUser.userName);
            editOrConfirmImg.setImageResource(R.drawable.ulife_nickname_edit);
        }else if(nameState == EDIT_STATE){
            edit_user_name.setVisibility(View.VISIBLE);
            showUserName.setVisibility(View.GONE);
            edit_user_name.requestFocus();
            edit_user_name.setText(PostLifeApplication.domainUser.userName);
            moveCursor(edit_user_name);
            editOrConfirmImg.setImageResource(R.drawable.ulife_icon_return_red);
        }
    }
}
