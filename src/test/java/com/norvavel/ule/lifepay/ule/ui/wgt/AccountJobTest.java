/*
 * Robolectric tests drive the personal-centre flows end to end: each test prepares the server and
 * a logged-in user through ShopJobs.serverAndUser, starts a host activity, clicks views by id or
 * visible label, and checks both the widget shown in the WGTContainer and the state the server
 * kept. When a click starts another activity, the test reads the next started Intent from the
 * Robolectric shadow and builds that activity itself. Replies that arrive later are waited for
 * through ShopJobs.await and ShopJobs.awaitToast rather than asserted at once. tearDown logs out
 * after every test, because the tests change the user held in PostLifeApplication.domainUser.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.liberary.UleTakePic.PicBridgeActivity;
import com.norvavel.ule.liberary.UleTakePic.PictureImgActivity;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.MyManagerActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.component.InnerMailList;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The personal centre and the password: the "我的" tab of the main host opens the personal centre,
 * whose profile entry starts the shopping host on the profile; there "修改密码" changes the password
 * on the server, after the page's own checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobTest {

	/**
	 * Runs after every test, including failed ones, so user fields set directly on
	 * PostLifeApplication.domainUser (loginMobileNum, userName, a switched user) are not carried
	 * into the next test.
	 */
	@After
	public void tearDown() {
		ShopJobs.logOut();
	}

	/**
	 * The page's checks run in order: a mismatched confirmation is refused with no
	 * updatePassword.do request, a wrong old password is refused next, and only the right one
	 * changes the stored password and returns to the profile.
	 */
	@Test
	public void personalCentreToProfileAndPasswordChange() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		WGTContainer container = ShopJobs.container(main);
		assertTrue(container.getCurrentWgt() instanceof PersonalCenter);

		container.getCurrentWgt().findViewById(R.id.goMyProfileWgt).performClick();
		// Draining the main looper runs the work the click posted; without it the shadow may not
		// have recorded the started Intent yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), next.getComponent().getClassName());
		// The target widget travels as a serialized Action under "launch_action"; its wgtClass
		// names the widget the shopping host shows first.
		Action act = (Action) next.getSerializableExtra("launch_action");
		assertEquals(MyProfileWgt.class.getName(), act.wgtClass);

		// The shadow only records the start, so the Intent is replayed into a ShoppingActivity
		// built and set up here.
		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, next).setup().get();
		container = ShopJobs.container(shop);
		container.getCurrentWgt().findViewById(R.id.change_pwd).performClick();
		PasswordChangeWgt page = (PasswordChangeWgt) container.getCurrentWgt();
		// The fields are found by position in the first LinearLayout of the page (old, new,
		// confirmation), so reordering that layout breaks these casts.
		LinearLayout form = ShopJobs.find(page, LinearLayout.class);
		EditText old = (EditText) form.getChildAt(0);
		EditText pwd = (EditText) form.getChildAt(1);
		EditText confirm = (EditText) form.getChildAt(2);

		old.setText("Ule@2024");
		pwd.setText("Ule@2025new");
		// The confirmation differs from the new password by one letter ("new" against "neu"),
		// which is enough to hit the mismatch check.
		confirm.setText("Ule@2025neu");
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast(shop.getString(R.string.login_new_pwd_error)); // the two new ones differ: nothing sent
		// No recorded request proves the mismatch was caught on the page, before any call to the
		// server.
		assertEquals(0, server.requests("/api/user/updatePassword.do").size());

		// The confirmation now matches, so only the wrong old password is left to be refused.
		old.setText("Ule@2023");
		confirm.setText("Ule@2025new");
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast("原密码错误");

		// The new password and confirmation still hold the earlier values, so only the old
		// password has to be corrected here.
		old.setText("Ule@2024");
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast("密码修改成功");
		// server.shop.password reads what the server stored for user 20001, so this checks the
		// value arrived exactly as typed.
		assertEquals("Ule@2025new", server.shop.password("20001"));
		assertTrue(container.getCurrentWgt() instanceof MyProfileWgt);

		// again, to a new password holding a '+': the server keeps it as typed
		container.getCurrentWgt().findViewById(R.id.change_pwd).performClick();
		// The profile opens a new PasswordChangeWgt, so the page and its form are looked up again
		// instead of reusing the earlier field references.
		page = (PasswordChangeWgt) container.getCurrentWgt();
		form = ShopJobs.find(page, LinearLayout.class);
		((EditText) form.getChildAt(0)).setText("Ule@2025new");
		((EditText) form.getChildAt(1)).setText("Ule+2025a");
		((EditText) form.getChildAt(2)).setText("Ule+2025a");
		org.robolectric.shadows.ShadowToast.reset(); // the first change's toast said the same
		ShopJobs.text(page, "确定").performClick();
		ShopJobs.awaitToast("密码修改成功");
		// Checks that '+' survives the trip: if it were sent unescaped in a form-encoded body, it
		// would be read back as a space.
		assertEquals("Ule+2025a", server.shop.password("20001"));
		assertTrue(container.getCurrentWgt() instanceof MyProfileWgt);
	}

	/** 个人资料 of a user whose phone is bound (王芳): it shows the bound number, with no icon to change it. */
	@Test
	public void profileShowsTheBoundPhone() throws Exception {
		ShopJobs.serverAndUser();
		// Switches to the user whose phone is bound; it runs after serverAndUser and before the
		// activity starts, so the profile loads this user.
		ShopJobs.asWangFang();
		// The action string joins the host activity and the widget with "&&", opening MyProfileWgt
		// directly without going through the personal centre.
		ShoppingActivity shop = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.MyProfileWgt");
		final MyProfileWgt page = (MyProfileWgt) ShopJobs.container(shop).getCurrentWgt();
		// The phone_edit icon becoming GONE is what shows the profile reply was applied, so the
		// number is read only after it.
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.phone_edit).getVisibility() == View.GONE;
			}
		});
		assertEquals("13900139000", ((TextView) page.findViewById(R.id.phone_value)).getText().toString());
		// The loaded profile also leaves the bound flag as "1" on the shared user object.
		assertEquals("1", PostLifeApplication.domainUser.bindMobile);
	}

	/** 意见提交 from the personal centre: a wrong contact is refused by the page, a good one is sent; no second one within 15 minutes. */
	@Test
	public void feedbackFromThePersonalCentre() throws Exception {
		StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		WGTContainer container = ShopJobs.container(main);
		// Unlike the profile entry, the feedback entry swaps the widget inside the same container,
		// so no new activity is built.
		container.getCurrentWgt().findViewById(R.id.goFeedBack).performClick();
		FeedBack page = (FeedBack) container.getCurrentWgt();
		EditText contact = (EditText) page.findViewById(R.id.feedback_contact_input);
		EditText detail = (EditText) page.findViewById(R.id.feedback_detail_input);

		// A five-digit contact fails the page's contact check; only the local toast is expected.
		contact.setText("13800");
		detail.setText("缴费记录能否按月份筛选？");
		page.findViewById(R.id.feedback_upload).performClick();
		ShopJobs.awaitToast(main.getString(R.string.feedback_contact_correct));

		contact.setText("13800138000");
		page.findViewById(R.id.feedback_upload).performClick();
		ShopJobs.awaitToast("提交成功，感谢您的反馈");
		// Index 0 is the one suggestion stored, its questionInfo and mobileNumber fields holding
		// the typed detail and contact.
		assertEquals("缴费记录能否按月份筛选？", server.shop.suggestions().get(0).getString("questionInfo"));
		assertEquals("13800138000", server.shop.suggestions().get(0).getString("mobileNumber"));

		// A second valid submission right after the first is refused with the time prompt; the
		// count staying at 1 shows nothing more was stored.
		contact.setText("13800138000");
		detail.setText("再提一条");
		page.findViewById(R.id.feedback_upload).performClick();
		ShopJobs.awaitToast(main.getString(R.string.feedback_time_prompt));
		assertEquals(1, server.shop.suggestions().size());
	}

	/**
	 * 我的钱包 from the personal centre shows the user's shopping and life-pay points; its bank-card entry lists
	 * the bound post bank card, and 绑定邮储卡 binds another one with the bank's SMS code.
	 */
	@Test
	public void walletShowsPointsAndTheBoundCard() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		ShopJobs.container(main).getCurrentWgt().findViewById(R.id.goMyWalletWgt).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWalletWgt.class.getName(), ((Action) next.getSerializableExtra("launch_action")).wgtClass);

		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, next).setup().get();
		final WGTContainer container = ShopJobs.container(shop);
		// The points come back asynchronously, so the wait holds until both the shopping (1280)
		// and life-pay (350) figures are shown.
		final MyWalletWgt wallet = (MyWalletWgt) container.getCurrentWgt();
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "1280".equals(((TextView) wallet.findViewById(R.id.cart_credit)).getText().toString())
						&& "350".equals(((TextView) wallet.findViewById(R.id.public_service_credit)).getText().toString());
			}
		});

		// The bank-card entry replaces the wallet inside the same container rather than starting
		// an activity.
		wallet.findViewById(R.id.my_bank_card).performClick();
		assertTrue(container.getCurrentWgt() instanceof PersonShowBindPostCard);
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The row is matched by its whole text, masked card number and masked phone on two
				// lines, so any change to the masking or spacing breaks the match.
				return ShopJobs.text(container.getCurrentWgt(), "邮储银行卡  ***************5678\n预留手机: *******8000") != null;
			}
		});

		// 绑定邮储卡: the card, its holder and the SMS code bind a second card, listed on return
		ShopJobs.text(container.getCurrentWgt(), "绑定邮储卡").performClick();
		// The bind form is pushed onto the same container, so returning from it lands on the card
		// list again.
		PersonBindPost form = (PersonBindPost) container.getCurrentWgt();
		((EditText) form.findViewById(R.id.post_pay_cardno)).setText("6221881000055554321");
		((EditText) form.findViewById(R.id.post_pay_name)).setText("张伟");
		((EditText) form.findViewById(R.id.post_pay_code)).setText("110101199003071234");
		((EditText) form.findViewById(R.id.post_pay_phone)).setText("13800138000");
		// The SMS code must be requested first; the server's code for user 20001 is read only
		// after the send toast appears.
		form.findViewById(R.id.post_pay_getcheck).performClick();
		ShopJobs.awaitToast("验证码已发送");
		((EditText) form.findViewById(R.id.post_check_code)).setText(server.lifePay.bindSmsCode("20001"));
		// On success the card list is expected back, now also listing a card ending 4321.
		form.findViewById(R.id.post_pay_button).performClick();
		ShopJobs.awaitToast("绑定成功");
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return container.getCurrentWgt() instanceof PersonShowBindPostCard
						&& ShopJobs.text(container.getCurrentWgt(), "邮储银行卡  ***************4321\n预留手机: *******8000") != null;
			}
		});
	}

	/**
	 * 站内信 (the Action of the home page's mail icon, Index.RightView, which the title never shows): the unread
	 * messages, newest first; a tap opens one and marks it read, and 已读消息 then lists it.
	 */
	@Test
	public void inboxListsAndMarksRead() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		// "@which_tab_inner::0" opens the inbox on its first tab, the unread list.
		ShoppingActivity shop = ShopJobs.start(ShoppingActivity.class, "ule.ui.ShoppingActivity&&ule.ui.wgt.InnerMail&&@which_tab_inner::0");
		InnerMail inbox = (InnerMail) ShopJobs.container(shop).getCurrentWgt();
		// Both lists sit under the InnerMailList's parent; child 0 is the unread page and child 1
		// the read page, each with its own innermail_list.
		ViewGroup pages = (ViewGroup) ShopJobs.find(inbox, InnerMailList.class).getParent();
		final ListView unread = (ListView) pages.getChildAt(0).findViewById(R.id.innermail_list);
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// Two unread messages are expected from the server's data before anything is
				// tapped.
				return unread.getAdapter() != null && unread.getAdapter().getCount() == 2;
			}
		});
		// Row 0 is built straight from the adapter, so the test does not depend on the list having
		// been laid out.
		View row = unread.getAdapter().getView(0, null, unread);
		assertEquals("12月水费账单已出", ((TextView) row.findViewById(R.id.innermail_ordernum)).getText().toString());
		assertEquals("邮乐", ((TextView) row.findViewById(R.id.innermail_fromstation)).getText().toString());

		// The latest dialog is noted before the tap so the wait can tell the mark-read request's
		// dialog from any earlier one.
		final Dialog before = ShadowDialog.getLatestDialog();
		unread.performItemClick(row, 0, 0);
		// The tap expands the row's message body at once, before the server call finishes.
		assertEquals(View.VISIBLE, row.findViewById(R.id.innermail_wrapmsg).getVisibility());
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// A dialog newer than the noted one that is no longer showing means the mark-read
				// request has completed.
				return ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Message 9002 now reads "1" while 9001 stays "0", so only the tapped message was marked
		// read.
		assertEquals("1", server.lifePay.messageStatus("20001", "9002"));
		assertEquals("0", server.lifePay.messageStatus("20001", "9001"));

		// The read tab loads the second page's list; its two rows are the message just read first,
		// then the one that was already read.
		ShopJobs.text(inbox, "已读消息").performClick();
		final ListView read = (ListView) pages.getChildAt(1).findViewById(R.id.innermail_list);
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return read.getAdapter() != null && read.getAdapter().getCount() == 2;
			}
		});
		assertEquals("12月水费账单已出", ((TextView) read.getAdapter().getView(0, null, read).findViewById(R.id.innermail_ordernum)).getText().toString());
		assertEquals("订单已发货", ((TextView) read.getAdapter().getView(1, null, read).findViewById(R.id.innermail_ordernum)).getText().toString());
	}

	/**
	 * 我的客户经理 from the personal centre (a user logged in by phone): none bound yet; a number that is no
	 * manager's is refused; a manager's number shows who it is, and 确定 binds them, shown on the page.
	 */
	@Test
	public void addAnAccountManager() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		PostLifeApplication.domainUser.loginMobileNum = "13800138000"; // as Register's phone login sets it
		WorkingActivity main = ShopJobs.start(WorkingActivity.class, null);
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		((View) ShopJobs.text(ShopJobs.container(main).getCurrentWgt(), "我的客户经理").getParent()).performClick();
		// The manager entry starts MyManagerActivity, which is built here from the recorded
		// Intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		MyManagerActivity host = Robolectric.buildActivity(MyManagerActivity.class, next).setup().get();
		final MyManagerWgt page = (MyManagerWgt) ShopJobs.container(host).getCurrentWgt();
		// With no manager bound, the page shows this toast and the mm_empty_ll view.
		ShopJobs.awaitToast("您还没有添加客户经理");
		assertEquals(View.VISIBLE, page.findViewById(R.id.mm_empty_ll).getVisibility());

		EditText phone = (EditText) page.findViewById(R.id.mm_phonenum_edit);
		// This number belongs to no manager on the server, so the add is refused and nothing is
		// bound.
		phone.setText("13600000000");
		ShopJobs.text(page, "添加").performClick();
		ShopJobs.awaitToast("未找到该客户经理，请核对手机号码");

		phone.setText("13622223333");
		ShopJobs.text(page, "添加").performClick();
		// A one-slot array lets the anonymous Callable hand back the dialog it finds, since a
		// captured local must be effectively final.
		final Dialog[] found = new Dialog[1];
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// Scans every shown dialog for the one holding mmd_ok_btn, which skips loading
				// dialogs, and succeeds once its name field is filled.
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d.isShowing() && d.findViewById(R.id.mmd_ok_btn) != null)
						found[0] = d;
				return found[0] != null && "陈刚".equals(((TextView) found[0].findViewById(R.id.mmd_name_tv)).getText().toString());
			}
		});
		assertEquals("北京朝阳支局", ((TextView) found[0].findViewById(R.id.mmd_branch_tv)).getText().toString());
		// Confirming binds the manager; the page then shows mm_manage_info_rl with the name and
		// phone and hides the empty view.
		found[0].findViewById(R.id.mmd_ok_btn).performClick();
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.mm_manage_info_rl).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("陈刚", ((TextView) page.findViewById(R.id.mm_manage_name)).getText().toString());
		assertEquals("13622223333", ((TextView) page.findViewById(R.id.mm_manage_call)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.mm_empty_ll).getVisibility());
		// The server's user record keeps the bound manager's phone under managerPhone.
		assertEquals("13622223333", server.lifePay.user("20001").getString("managerPhone"));
	}

	/**
	 * 个人中心: 编辑 renames the user (the stand-in keeps the nickname, which the page shows again after the
	 * next login); the avatar's 打开相册, a picture cropped and 提交, uploads the new avatar the page then loads.
	 */
	@Test
	public void nicknameAndAvatarFromThePersonalCentre() throws Exception {
		final StandInServer server = ShopJobs.serverAndUser();
		// The controller is kept so the activity can later be paused and resumed, which makes the
		// centre load the user again.
		ActivityController<WorkingActivity> controller = Robolectric.buildActivity(WorkingActivity.class, new Intent()).setup();
		WorkingActivity main = controller.get();
		ShopJobs.text(main.getWindow().getDecorView(), "我的").performClick();
		final PersonalCenter centre = (PersonalCenter) ShopJobs.container(main).getCurrentWgt();
		final TextView name = (TextView) centre.findViewById(R.id.personal_userName_tv);
		// The test waits for the stored avatar URL to reach domainUser, so later URL comparisons
		// start from a loaded user.
		final String seeded = server.lifePay.user("20001").getString("avatarUrl");
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return seeded.equals(PostLifeApplication.domainUser.userIconUrl);
			}
		});

		// The edit button toggles: the first click opens the name field, the second submits the
		// nickname typed into personal_userName_et.
		centre.findViewById(R.id.personal_iv_edit).performClick();
		((EditText) centre.findViewById(R.id.personal_userName_et)).setText("伟哥");
		centre.findViewById(R.id.personal_iv_edit).performClick();
		ShopJobs.awaitToast("修改成功");
		assertEquals("伟哥", name.getText().toString());
		assertEquals("伟哥", server.lifePay.user("20001").getString("nickname"));

		// the avatar: a picture from the album, cropped on the picture page
		centre.findViewById(R.id.personal_userIcon_iv).performClick();
		// The album button starts PicBridgeActivity, which then asks for a picture with
		// startActivityForResult.
		ShadowDialog.getLatestDialog().findViewById(R.id.editDialog_album_BN).performClick();
		PicBridgeActivity bridge = Robolectric.buildActivity(PicBridgeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowActivity.IntentForResult album = shadowOf(bridge).getNextStartedActivityForResult();
		// A 240x240 JPEG filled with rgb(30,140,200) is written to the cache dir and returned as
		// the album pick; its blue value of 200 is what the later pixel check expects to find
		// above 150.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(30, 140, 200));
		FileOutputStream out = new FileOutputStream(photo);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Handing the album result back to the bridge makes it start PictureImgActivity on that
		// file.
		shadowOf(bridge).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final PictureImgActivity crop = Robolectric.buildActivity(PictureImgActivity.class, shadowOf(bridge).getNextStartedActivity()).setup()
				.windowFocusChanged(true).get(); // the page loads the picture once its window has focus
		tap(crop, ShopJobs.text(crop.getWindow().getDecorView(), "提交")); // a touch: the page sets its crop frame on the first one
		// The crop page finishing shows the upload was sent and answered.
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return crop.isFinishing();
			}
		});
		final String uploaded = server.lifePay.user("20001").getString("avatarUrl");
		// The server must now hold a non-empty avatar for user 20001.
		assertTrue(server.lifePay.avatar("20001").length > 0);
		controller.pause().resume(); // back on the personal centre
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return uploaded.equals(PostLifeApplication.domainUser.userIconUrl);
			}
		});
		final ImageView icon = (ImageView) centre.findViewById(R.id.personal_userIcon_iv);
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() { // the centre shows the uploaded (blue) picture from its URL
				Bitmap shown = icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
				// The centre pixel's blue channel above 150 shows the image on screen is the
				// uploaded one; JPEG keeps that value near 200 but not exactly.
				return shown != null && Color.blue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 150;
			}
		});
		// Fetches the uploaded URL directly to check that it is served as image/jpeg with the same
		// bytes the server stored.
		java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(uploaded).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals("image/jpeg", served.getContentType());
		assertArrayEquals(server.lifePay.avatar("20001"), served.getInputStream().readAllBytes());

		// the next login (the name the login gives) shows the nickname again
		PostLifeApplication.domainUser.userName = "张伟";
		// The name field found before is watched again, since the centre widget stays the same
		// across pause and resume.
		controller.pause().resume();
		ShopJobs.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "伟哥".equals(name.getText().toString());
			}
		});
	}

	/** A finger's tap on the view, through the activity's touch dispatch. */
	private static void tap(Activity act, View v) {
		// The tap point is the view's centre in window coordinates, for example a 100x40 view at
		// (20,600) is tapped at (70,620).
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// A DOWN at time 0 and an UP at 10 ms at the same point make a tap; idling the looper then
		// runs whatever the touch posted.
		act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		act.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
