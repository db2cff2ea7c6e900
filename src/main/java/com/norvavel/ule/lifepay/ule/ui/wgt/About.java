package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.Map;

public class About extends BaseWgt {
	private PostLifeApplication uleappcontext;
	private TextView about_tx_uleVersion = null;
	private TextView help_mes = null;
	private TextView rights = null;

	private TextView about_VersionContent;

	public About(Context context) {
		super(context);
	}

	public About(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public About(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void releaseResource() {
	}

	@Override
	protected void initView(Context context) {
		uleappcontext = PostLifeApplication.getApp(context);
		// Inflation must come before findViews, which the later steps rely on for non-null views.
		inflate(context, R.layout.ulife_wgt_about, this);

		findViews();
		setViewData();
		setListener();
		reSizeDummyFoot(context);
	}

	private void reSizeDummyFoot(Context context) {
	}

	// 查找控件
	private void findViews() {
		help_mes = (TextView) findViewById(R.id.help_mes);
		about_VersionContent = (TextView) findViewById(R.id.about_VersionContent);
		about_tx_uleVersion = (TextView) findViewById(R.id.about_rightsMes);
		rights = (TextView) findViewById(R.id.about_rights);
	}

	private void setViewData() {
		String info_str = String.valueOf(help_mes.getText());
		help_mes.setText(ToDBC(info_str));
		about_VersionContent.setText(UtilTools.getUleCopyRight());
		about_tx_uleVersion.setText("V" + 
				PostLifeApplication.domainAppinfo.versionName + " for Android");
	}

	/**
	 * Converts full-width characters to half-width: U+3000 ideographic space becomes an ASCII
	 * space, and 65281 to 65374 shift down by 65248, so '！' (65281) becomes '!' (33). Other
	 * characters are kept.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Both bounds are strict, so 65280 and 65375 pass through unchanged.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	private void setListener() {

		about_tx_uleVersion.setLongClickable(true);
		about_tx_uleVersion.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				StringBuilder sb = new StringBuilder();
				sb.append(PostLifeApplication.domainAppinfo.versionName).append(" ")
						.append(PostLifeApplication.domainAppinfo.android_market)
						.append(" ")
						.append(PostLifeApplication.dev.deviceInfo.getAndroidID())
						.append("@")
						.append(getContext().getString(R.string.SERVER_ULE))
						.append("");
				Toast.makeText(About.this.getContext(),
						sb.toString(), Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press, so no normal click follows.
				return true;
			}
		});
		rights.setLongClickable(true);
		rights.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Toggles the static flag, applies it to UleLog, saves it as "true" or "false"
				// under file_log_enable, and shows the new value.
				PostLifeApplication.enableFileLog = !PostLifeApplication.enableFileLog;
				UleLog.setfileLogEnable(PostLifeApplication.enableFileLog);
				uleappcontext.setSharedPreferences("file_log_enable",
						String.valueOf(PostLifeApplication.enableFileLog));
				Toast.makeText(About.this.getContext(),
						String.valueOf(PostLifeApplication.enableFileLog),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});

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
		return 0;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.about_ule_app_name);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> maps) {
	}

	@Override
	public String getPageName() {
		return "ABOUT";
	}
}
