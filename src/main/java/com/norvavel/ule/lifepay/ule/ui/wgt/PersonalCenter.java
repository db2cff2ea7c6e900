/*
 * Personal-centre screen widget. Each time it comes to the front it shows the province and, for a
 * logged-in user, fetches the icon URL and nickname, writes them into the static
 * PostLifeApplication.domainUser, may persist that user, then draws a round avatar and the name.
 * Menu clicks either start an activity directly or fill an Action with activity and widget class
 * names, wrap it in a UleEventAction and hand it to the container. The nickname is edited in
 * place: isEdit switches between the name label and the input field, and the second tap submits
 * the change. Avatar changes go through a take-picture manager whose upload callback calls
 * getData2Net, which reports the result back to that manager.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingLogin4getUserIconService;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyUsrAvatarService;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyUsrService;
import com.norvavel.ule.common.base.domain.AvatarModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserUrl;
import com.norvavel.ule.liberary.UleTakePic.Manager.UleTakePicManager;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.AddContactsActivity;
import com.norvavel.ule.lifepay.flightbooking.AddTravelpeopleActivity;
import com.norvavel.ule.lifepay.flightbooking.IndividualActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.DownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.DummyActivityForResultActy;
import com.norvavel.ule.lifepay.ule.ui.MyManagerActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.CircleImageTool;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.Map;

/**
 * 个人中心
 */
public class PersonalCenter extends BaseWgt implements  View.OnClickListener{
	/**
	 * A new dialog is built on every openEditDialog call; clickListener dismisses whichever one is
	 * current.
	 */
	private DownPopupDialog edit;
	private RelativeLayout mPersonalHeadLayout;//上半部分布局
	private LinearLayout mPersonalInfoLayout;//头像按钮与文字
	private UleImageView mUserIconImg;//用户头像按钮
	private ImageView mUserCameraIcon;//相机图标
	private ImageView mEditIcon;//编辑图标
	private TextView mEditIconText;//编辑文字
	private TextView mUserNameTV;//用户名称
	private TextView mCityTV;//城市名称
	private EditText mInputText;//修改用户名称输入框
	private LinearLayout goAddTravelpeopleActivity;
	private LinearLayout goAddContactsActivity;
	private LinearLayout goMyManagerWgt;
	private View goMyManagerWgtLine;
	private LinearLayout goIndividualActivity2;
	private LinearLayout goMyWalletWgt;
	private LinearLayout goMyCollection;
	private LinearLayout goPreStore;
	private LinearLayout goCouponList;
	private LinearLayout goAddressList;
	private LinearLayout goMyProfileWgt;
	private LinearLayout goQrcode;
	private LinearLayout goFeedBack;
	private LinearLayout goIndexMore;
	private LinearLayout goInnerMail;
	private Button mPictureBN ;
	private Button mAlbumBN;
	private Button mCancelBn;
	private Context mContext;
	public static String ms = "";
	public static byte[] iv = null;
	private PostLifeApplication app;
	private UleTakePicManager mUleTPM;
	/**
	 * mPicWidth and mPicHeight start as the screen size and are cut down in setFetchView before
	 * they are passed to the camera and album calls.
	 */
	private int mPicWidth ;
	private int mPicHeight;
	/**
	 * Created lazily by showRechargeDialog on first use and reused after that.
	 */
	private RechargeDialog dialog;
	/**
	 * 1.true编辑状态 2.false不是编辑状态
	 */
	private boolean isEdit = false;
	
	public PersonalCenter(Context context) {
		super(context);
	}
	public PersonalCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalCenter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initView(Context context) {
		// init runs before the layout is inflated because it does not touch any view, while
		// setListener below needs every view looked up first.
		init();
		// The layout is attached to this widget itself, so each findViewById below searches inside
		// it.
		inflate(context, R.layout.ulife_personalcenter_layout, this);
		mPersonalHeadLayout = (RelativeLayout) findViewById(R.id.personal_rl_info);
		mPersonalInfoLayout = (LinearLayout) findViewById(R.id.personal_ll_info);
		mUserIconImg = (UleImageView)findViewById(R.id.personal_userIcon_iv);
		mUserCameraIcon = (ImageView) findViewById(R.id.personal_head_icon_top);
		mEditIcon = (ImageView) findViewById(R.id.personal_iv_edit);
		mEditIconText = (TextView) findViewById(R.id.personal_iv_edit_tx);
		mUserNameTV = (TextView) findViewById(R.id.personal_userName_tv);
		mCityTV = (TextView) findViewById(R.id.personal_city_tv);
		mInputText = (EditText) findViewById(R.id.personal_userName_et);
		goAddTravelpeopleActivity = (LinearLayout) findViewById(R.id.goAddTravelpeopleActivity);
		goAddContactsActivity = (LinearLayout) findViewById(R.id.goAddContactsActivity);
		goMyManagerWgt = (LinearLayout) findViewById(R.id.goMyManagerWgt);
		goIndividualActivity2 = (LinearLayout) findViewById(R.id.goIndividualActivity2);
		goMyWalletWgt = (LinearLayout) findViewById(R.id.goMyWalletWgt);
		goMyCollection = (LinearLayout) findViewById(R.id.goMyCollections);
		goPreStore = (LinearLayout) findViewById(R.id.goPreStore);
		goCouponList = (LinearLayout) findViewById(R.id.goCouponList);
		goAddressList = (LinearLayout) findViewById(R.id.goAddressList);
		goMyProfileWgt = (LinearLayout) findViewById(R.id.goMyProfileWgt);
		goQrcode = (LinearLayout) findViewById(R.id.goQrcode);
		goFeedBack = (LinearLayout) findViewById(R.id.goFeedBack);
		goIndexMore = (LinearLayout) findViewById(R.id.goIndexMore);
		// The send action set here is the one the editor listener checks, so the keyboard's send
		// key submits the name just like the edit icon.
		mInputText.setImeOptions(EditorInfo.IME_ACTION_SEND );
		setListener();
	}
	
	private void init(){
		// mContext must be set before setFetchView, which reads it.
		mContext = getContext();
		initUleTakePicManagerInfo();
		isEdit = false;
		app = PostLifeApplication.getApp(context);
		setFetchView();
	}
	
	private void initUleTakePicManagerInfo(){
		mUleTPM = UleTakePicManager.newUleTakePicManagerInstance();
		// The manager shows and hides loading through the application, hands the picked file to
		// getData2Net for upload, and its direct data callback is left empty.
		mUleTPM.setUleTakePicManagerEventLinster(new UleTakePicManager.UleTakePicManagerEventLinster() {
			@Override
			public void onStartDialogEventLinster(Activity aty) {
				app.startLoading(aty);
			}

			@Override
			public void onGetData2Net(String fileStr) {
				getData2Net(fileStr);
			}

			@Override
			public void onEndDialogEventLinster() {
				app.endLoading();
			}

			@Override
			public void onReturnBackData(String fileStr, byte[] bytes) {
			}
		});
	}
	
	private void setFetchView(){
		mPicWidth = UtilTools.getDisplayWidth(mContext);
		mPicHeight = UtilTools.getDisplayHeight(mContext);
		// The usable height is the screen height minus two 50dp strips; the box is then fitted to
		// a 320:225 width-to-height ratio.
		int tempH = mPicHeight - UtilTools.dip2Px(mContext , 50) - UtilTools.dip2Px(mContext, 50);
		int w = tempH * 320 / 225;
		int h = mPicWidth * 225 / 320;
		// Width-bound case: a 1080x1920 screen whose strips come to 150px each gives tempH 1620
		// and h 1080*225/320 = 759, so the box is 1080x759. Height-bound case: 1920x1080 gives
		// tempH 780 and h 1350, so the box becomes 780 tall and 780*320/225 = 1109 wide.
		if(h <= tempH){
			mPicHeight = h;
		}else if(h > tempH){
			mPicHeight = tempH;
			mPicWidth = w;
		}
	}

	private void setListener(){
		mUserIconImg.setOnClickListener(this);
		mPersonalHeadLayout.setOnClickListener(this);
		mEditIcon.setOnClickListener(this);
		goAddTravelpeopleActivity.setOnClickListener(this);
		goAddContactsActivity.setOnClickListener(this);
		goMyManagerWgt.setOnClickListener(this);
		goIndividualActivity2.setOnClickListener(this);
		goMyWalletWgt.setOnClickListener(this);
		goMyCollection.setOnClickListener(this);
		goPreStore.setOnClickListener(this);
		goCouponList.setOnClickListener(this);
		goAddressList.setOnClickListener(this);
		goMyProfileWgt.setOnClickListener(this);
		goQrcode.setOnClickListener(this);
		goFeedBack.setOnClickListener(this);
		goIndexMore.setOnClickListener(this);
		// Returns true only for the send action; any other action is left to the default handling.
		mInputText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean back = false;
				if (actionId == EditorInfo.IME_ACTION_SEND ) {
					editInfo();
					back = true;
				} 
				return back;
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		// When islock is true the branch has done all the work itself and no event is sent to the
		// container.
		boolean islock = false;
		// Branches that leave islock false send this Action even if they filled none of its
		// fields, as the traveller, contact and pre-store rows do, and the profile row does when
		// logged out.
		Action act = new Action();
		if(view.getId() == R.id.goAddTravelpeopleActivity){
			if (app.islogin()) {
			Bundle bundle = new Bundle();
			bundle.putInt("mode_type", 0);// 0添加1编辑
			goActy(AddTravelpeopleActivity.class, bundle);	
			}
		}else if(view.getId() == R.id.goAddContactsActivity){
			if (app.islogin()) {
			Bundle bundle = new Bundle();
			bundle.putInt("modeType", 0);// 0添加1编辑
			goActy(AddContactsActivity.class, bundle);	
			}
		}else if(view.getId() == R.id.goMyManagerWgt){
			act.wgtClass =MyManagerWgt.class.getName();
			act.actyName =MyManagerActivity.class.getName();
		}else if(view.getId() == R.id.goIndividualActivity2){
				// The log call reads domainUser.userID even though this row performs no login
				// check.
				UleMobileLog.onClick(getContext(),"","个人中心","我的订单",PostLifeApplication.domainUser.userID);
				islock = true;
				goActy(IndividualActivity.class, null);
		}else if(view.getId() == R.id.goMyWalletWgt){
			UleMobileLog.onClick(getContext(),"","个人中心","我的钱包",PostLifeApplication.domainUser.userID);
				act.actyName =ShoppingActivity.class.getName();
				act.wgtClass =MyWalletWgt.class.getName();
		}else if(view.getId() == R.id.goMyCollections){
			UleMobileLog.onClick(getContext(),"","个人中心","我的收藏",PostLifeApplication.domainUser.userID);
				act.actyName =ProductActivity.class.getName();
				act.wgtClass =MyCollection.class.getName();
		}else if(view.getId() == R.id.goPreStore){
			showRechargeDialog();
		}else if(view.getId() == R.id.goCouponList){
			UleMobileLog.onClick(getContext(),"","个人中心","优惠券",PostLifeApplication.domainUser.userID);
			act.actyName =ShoppingActivity.class.getName();
			act.wgtClass =CouponList.class.getName();
		}else if(view.getId() == R.id.goAddressList){
			UleMobileLog.onClick(getContext(),"","个人中心","收货地址",PostLifeApplication.domainUser.userID);
			act.actyName =ShoppingActivity.class.getName();
			act.wgtClass =AddressList.class.getName();
		}else if(view.getId() == R.id.goMyProfileWgt){
			UleMobileLog.onClick(getContext(),"","个人中心","个人资料",PostLifeApplication.domainUser.userID);
			if (app.islogin()) {
				act.actyName =ShoppingActivity.class.getName();
				act.wgtClass =MyProfileWgt.class.getName();
			}
		}else if (view.getId() == R.id.goQrcode){
			UleMobileLog.onClick(getContext(),"","个人中心","二维码",PostLifeApplication.domainUser.userID);
			islock = true;
			goQrcode();
		}else if(view.getId() == R.id.goFeedBack){
			UleMobileLog.onClick(getContext(),"","个人中心","意见提交",PostLifeApplication.domainUser.userID);
			act.actyName =WorkingActivity.class.getName();
			act.wgtClass = FeedBack.class.getName();
		}else if(view.getId() == R.id.goIndexMore){
			UleMobileLog.onClick(getContext(),"","个人中心","系统设置",PostLifeApplication.domainUser.userID);
			act.actyName =WorkingActivity.class.getName();
			act.wgtClass = IndexMore.class.getName();
		}else if (view.getId() == R.id.personal_userIcon_iv) {
			if (app.islogin()) {
				openEditDialog();
			}
			// islock is set whether or not the user is logged in, so a logged-out tap on the
			// avatar does nothing.
			islock = true;
		} else if (view.getId() == R.id.personal_iv_edit) {
			editInfo();
			islock = true;
		}
		
		// With no container the event is dropped without notice.
		if(!islock){
			UleEventAction uea = new UleEventAction(act);
			if (container != null)
				container.alertUleEvent(uea);
		}
	}
	/**
	 * 编辑个人图像
	 */
	private void openEditDialog(){
		edit = new DownPopupDialog(getContext());
		// The button views are looked up in this freshly inflated view and rebound to the shared
		// clickListener on every call.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ulife_personal_edit_dialog_layout, null);
		edit.addContentView(view);
		mPictureBN = (Button) view.findViewById(R.id.editDialog_picture_BN);
		mAlbumBN = (Button) view.findViewById(R.id.editDialog_album_BN);
		mCancelBn = (Button) view.findViewById(R.id.editDialog_cancel_BN);
		mPictureBN.setOnClickListener(clickListener);
		mAlbumBN.setOnClickListener(clickListener);
		mCancelBn.setOnClickListener(clickListener);
		edit.show();
	}
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.editDialog_picture_BN){// 拍摄照片
				// The dialog is dismissed before the camera starts; the computed box size is
				// passed as the picture dimensions.
				if (edit.isShowing())
					edit.dismiss();
				mUleTPM.openCamera4Pic(mContext, UtilTools.getTempPath(mContext), true, mPicWidth, mPicHeight);
			}else if(v.getId() == R.id.editDialog_album_BN){// 打开相册
				if (edit.isShowing())
					edit.dismiss();
				// The album path uses the same box size but takes no temp file path.
				mUleTPM.openAlbum4Pic(mContext, true, mPicWidth, mPicHeight);
			}else if(v.getId() == R.id.editDialog_cancel_BN){// 取消
				if (edit.isShowing())
					edit.dismiss();
			}
		}
	};
	/**
	 * 二维码
	 */
	private void goQrcode(){
		//跳入对应的Acty
		Intent dummy = new Intent(getContext(),DummyActivityForResultActy.class);
		// The request code travels to the dummy activity as an int extra under request_code_key.
		dummy.putExtra("request_code_key", 7);
		getContext().startActivity(dummy);
	}
	/**
	 * 编辑个人信息
	 */
	private void editInfo(){
		// Second press: the keyboard is hidden and the name is submitted. Edit mode only ends
		// inside the service callbacks, so an empty name leaves the field open.
		if(isEdit){
			cancelKeyboard();
			modifyUsrName();
		}else{
			startEdit();
		}
	}
	/**
	 * 进入编辑模式
	 */
	private void startEdit(){
		isEdit = true;
		mUserNameTV.setVisibility(View.GONE);
		mInputText.setVisibility(View.VISIBLE);
		// Both views are loaded from the stored name, so editing always starts from the last saved
		// value rather than any earlier unsaved input.
		mUserNameTV.setText(PostLifeApplication.domainUser.userName+"");
		mInputText.setText(PostLifeApplication.domainUser.userName+"");
		showKeyboard(mInputText);
		mEditIconText.setText("完成");
	}
	/**
	 * 结束编辑
	 */
	private void endEdit(){
		isEdit = false;
		mUserNameTV.setVisibility(View.VISIBLE);
		// The input becomes INVISIBLE and keeps its layout space, while during editing the name
		// label was GONE.
		mInputText.setVisibility(View.INVISIBLE);
		mUserNameTV.setText(PostLifeApplication.domainUser.userName+"");
		mInputText.setText(PostLifeApplication.domainUser.userName+"");
		mEditIconText.setText("编辑");
	}
	/**
	 * 本地保存用户信息
	 */
	private void saveUser(){
		// The user is saved only when the stored preference is exactly "rememberMe"; a missing or
		// empty value returns without saving.
		String isrememberMe = app.getSharedPreferences("isrememberMe");
		if (TextUtils.isEmpty(isrememberMe) || !isrememberMe.equals("rememberMe"))
			return;
		app.saveLogin(PostLifeApplication.domainUser);
	}
	/**
	 * 用户信息显示布局
	 */
	private void loadUserInfo(){
		setPersonalInfoVisibility(View.VISIBLE);
		// The avatar is requested only when a URL exists. The callback turns the loaded bitmap
		// into a circle before it is shown.
		if (!TextUtils.isEmpty(PostLifeApplication.domainUser.userIconUrl)) {
			mUserIconImg.setOnImageLoadCallback(new UleImageView.OnImageLoadCallback() {
				@Override
				public Bitmap handleBitmap(ImageView imageview, Drawable drawable) {
					BitmapDrawable b = (BitmapDrawable) drawable;
					Bitmap bitmap = CircleImageTool.getCircleBitmap(b.getBitmap(), mContext); //设置用户头像
					return bitmap;
				}});
			mUserIconImg.setImageUrl(PostLifeApplication.domainUser.userIconUrl , ImageType.O);
		}
		// An empty or null name clears the label so no stale name remains.
		if (!TextUtils.isEmpty(PostLifeApplication.domainUser.userName)){
			mUserNameTV.setText(PostLifeApplication.domainUser.userName);
		}else {
			mUserNameTV.setText("");
		}
	}
	
	 
	private void setPersonalInfoVisibility(int visibility){
		mPersonalInfoLayout.setVisibility(visibility);
		mEditIcon.setVisibility(visibility);
		mEditIconText.setVisibility(visibility);
	}
	/**
	 * 获取用户图像
	 */
	private void getUserUrl(){
		// The message id joins the widget's name with the application's MSGID.
		AsyncShoppingLogin4getUserIconService service = new AsyncShoppingLogin4getUserIconService(PostLifeApplication.config.SERVER_ULE, 
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, 
				PostLifeApplication.dev.deviceInfo, "PersonalCenter"+PostLifeApplication.MSGID, 
				PostLifeApplication.config.marketId,PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);
		service.setHttps(true);
		service.setLoginBy4getUserIconServiceLinstener(new AsyncShoppingLogin4getUserIconService.LoginBy4getUserIconServiceLinstener() {
			@Override
			public void Start(httptaskresult arg0) {

			}
			@Override
			public void Success(httptaskresult arg0, UserUrl arg1) {
				app.endLoading();
				// The icon URL and nickname overwrite the cached user only when the code is "0000"
				// and a picture URL came back; otherwise the cached values stay as they are.
				if (arg1 != null && arg1.returnCode.equals("0000")) {
					if (!TextUtils.isEmpty(arg1.userPicUrl)){
						PostLifeApplication.domainUser.userIconUrl = arg1.userPicUrl;
						PostLifeApplication.domainUser.userName = arg1.nickname;
						saveUser();
					}
				}
				// loadUserInfo runs on success whatever the code was, and on failure too, so the
				// header always shows something once the call ends.
				loadUserInfo();
			}
			@Override
			public void Failure(httptaskresult arg0) {
				app.endLoading();
				loadUserInfo();
			}
		});
		// An exception thrown while starting the request is only printed, and none of the listener
		// callbacks run for it.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改用户图像（数据传递）
	 * @param resultStr
	 */
	private void getData2Net(String resultStr){
		// A null or empty result returns at once without calling either manager result hook.
		if(resultStr == null || resultStr.equals(""))
			return;
		AsyncShoppingModifyUsrAvatarService avatarService= new AsyncShoppingModifyUsrAvatarService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, 
				PostLifeApplication.dev.deviceInfo, "PERSONAL_CENTER", 
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID,PostLifeApplication.domainUser.userID, resultStr
				);
		avatarService.setHttps(true);
		avatarService.setModifyUsrAvatarServiceLinstener(new AsyncShoppingModifyUsrAvatarService.ModifyUsrAvatarServiceLinstener() {
			@Override
			public void Success(httptaskresult arg0, AvatarModle arg1) {
				app.endLoading();
				// The upload counts as successful only with code "0000" and a non-empty image URL.
				// That URL is passed to the manager; in any other case the server message is shown
				// as a toast and the manager is told the upload failed.
				if (arg1.returnCode.equals("0000") && arg1.imgUrl != null && !arg1.imgUrl.equals("")){
					mUleTPM.onSuccessConveyData2Net(arg1.imgUrl);
				}else{
					app.openToast(mContext, arg1.returnMessage);
					mUleTPM.onFailConvyData2Net();
				}
			}
			@Override
			public void Start(httptaskresult arg0) {
			}
			@Override
			public void Failure(httptaskresult arg0) {
				// A transport failure goes straight to the manager's failure hook.
				mUleTPM.onFailConvyData2Net();
			}
		});
		try {
			avatarService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送用户信息修改接口
	 */
	private void modifyUsrName(){
		// getText().toString() gives a string, so the check that matters here is the empty-name
		// case, which shows a toast and makes no request.
		final String name = mInputText.getText().toString();
		if(name == null || name.equals(""))
			app.openToast(mContext, "请您输入正确的昵称");
		else {
			AsyncShoppingModifyUsrService modifyUsrService = new AsyncShoppingModifyUsrService(PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, 
					PostLifeApplication.dev.deviceInfo,"PERSONAL_CENTER", 
					PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
					PostLifeApplication.domainUser.userID, name, name
					);
			modifyUsrService.setHttps(true);
			modifyUsrService.setModifyUsrServiceLinstener(new AsyncShoppingModifyUsrService.ModifyUsrServiceLinstener() {
				@Override
				public void Success(httptaskresult arg0, ResultViewModle arg1) {
					app.endLoading();
					// The server message is shown whether or not the change was accepted.
					app.openToast(mContext, arg1.returnMessage);
					// The cached name changes only on "0000". endEdit then redisplays
					// domainUser.userName, so a rejected name is replaced by the previous one.
					if(arg1.returnCode.equals("0000")){
						PostLifeApplication.domainUser.userName = name;
						saveUser();
					}
					endEdit();
				}
				@Override
				public void Start(httptaskresult arg0) {
					// The loading indicator shown here is hidden in both Success and Failure.
					app.startLoading(mContext);
				}
				@Override
				public void Failure(httptaskresult arg0) {
					app.endLoading();
					endEdit();
				}
			});
			try {
				modifyUsrService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		// Resuming redoes all the work of coming to the front, including a fresh icon request.
		onBringToFront();
		
	}
	@Override
	public void onBringToFront() {
		// The province label is hidden when empty; its text is set in both cases.
		mCityTV.setVisibility(TextUtils.isEmpty(app.myProvince) ? View.GONE : View.VISIBLE);
		mCityTV.setText(app.myProvince);
		// When logged out no request is made: the name is cleared and the avatar block and edit
		// controls are hidden.
		if(app.islogin()){
			getUserUrl();
		}else{
			mUserNameTV.setText("");
			setPersonalInfoVisibility(View.GONE);
		}
		// Runs after the request has only been started, so it reads the login state and phone
		// number as they are now, not the fetched values.
		notifylifeItemData();
	}
	
	/**
	 * 通知生活item的数据
	 */
	private void notifylifeItemData(){
		// The manager row is hidden only for a logged-in user with no login mobile number;
		// logged-out users still see it.
		if(app.islogin() && TextUtils.isEmpty(PostLifeApplication.domainUser.loginMobileNum)){
			goMyManagerWgt.setVisibility(View.GONE);
		}else{
			goMyManagerWgt.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onSentToBack() {
		// Focus is dropped when the widget goes to the back so the input does not keep it.
		clearViewFocus();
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
		// The left back control is hidden on this screen.
		return View.INVISIBLE;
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
	protected String getTitleString() {
		return "个人中心";
	}
	@Override
	protected boolean needTitle() {
		return false;
	}
	@Override
	public boolean needLogin() {
		return false;
	}
	
	@Override
	protected void startFromAction(Map<String, Object> hashMap) {
		
	}
	@Override
	public String getPageName() {
		return "USERCENTER";
	}
	
	/**
	 * Plain data holder with public fields and no behaviour.
	 */
	public static class ItemInfo{
		public int itemIcon;         // 图标
		public String itemName;      // 项目
		public int id;              // id
		public boolean isTip;       // 是否有红点提示
	}
	
	private void showKeyboard(EditText editText){
		// The field gets focus first so showSoftInput has a focused target; the cursor is then
		// moved to the end of the name.
		editText.requestFocus(); 
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
		    imm.showSoftInput(editText, 0);
		}
		moveCursor(editText);
	}
	/**
	 * 取消键盘
	 */
	public void cancelKeyboard(){
	     InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	     // The context is cast to Activity, so this widget must be hosted in an Activity. The
	     // keyboard is hidden only when some view has focus.
	     View vFocus = ((Activity)getContext()).getCurrentFocus();
         if (imm != null && vFocus != null) {
             imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
         } 
	     // Clearing focus on the widget afterwards lets the input lose its focus state.
	     clearFocus();
	}
	/**
	 * 光标移到文字后面
	 */
	private void moveCursor(EditText editText){
		Editable etext = editText.getText();
		// With empty text the selection is left as it is.
		if (etext.length() >= 1)
			Selection.setSelection(etext, etext.length());
			
	}
	/**
	 * 按键时清除焦点
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// A back key event first clears focus from the current view before the IME sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clearViewFocus();
		}
		// Returning the parent's result lets the back key carry on to the IME and the rest of the
		// handling.
		return super.dispatchKeyEventPreIme(event);
	}
	/**
	 * 清除焦点
	 */
	private void clearViewFocus(){
		// The same Activity cast as in cancelKeyboard applies; with no focused view nothing
		// changes.
		View fadeView = ((Activity)getContext()).getCurrentFocus();
		if(fadeView != null){
			fadeView.clearFocus();
		}
	}
	
	private void showRechargeDialog(){
		// The dialog is built once with its number, but the listener is set again before each
		// show.
		if(dialog == null){
			dialog = new RechargeDialog(getContext(), "11185");
		}
		dialog.setOnRechargeBtnListener(new RechargeDialog.RechargeBtnListener() {
			@Override
			public void onConfirmCilck() {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "11185"));
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				// The dialog is closed only after the dial intent has been sent.
				dialog.dismiss();
			}
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
