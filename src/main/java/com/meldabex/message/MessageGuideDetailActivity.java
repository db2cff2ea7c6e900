/*
 * Shows one guide entry as generated HTML inside a pull-to-refresh web view. onCreate reads the
 * list entity from the Intent extras and copies its uuid and title into detailEntity. It then
 * renders a title-only page and calls loadDetail. loadDetail posts a JSON request through
 * httpHelper, and on success parseDetail replaces detailEntity with the parsed "item" and reloads
 * the web view. Links tapped in the page open in a separate web view activity, and the back key
 * steps back through web history before it closes the screen.
 */
package com.meldabex.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.alvilix.common.BaseWebViewActivity;
import config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办理指南详情
 */

public class MessageGuideDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<WebView> {

	private WebView webView;
	/**
	 * The source of everything rendered. It starts empty, gets uuid and title in onCreate, and
	 * parseDetail replaces it as a whole.
	 */
	private MessageGuideDetailEntity detailEntity = new MessageGuideDetailEntity();
	private AsyncServiceRequest httpHelper = new AsyncServiceRequest(2);

	/**
	 * 构建html内容
	 */
	private String buildHtml(MessageGuideDetailEntity e) {
		// Builds a fixed page with a centered title heading, then six labelled paragraphs in a set
		// order. Null fields come out as empty text, so the first render, which has only uuid and
		// title, shows every label with nothing after it.
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE HTML><html><head><title></title>");
		sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,mininum-scale=0.5,maximum-scale=2.0,user-scalable=yes\">");
		sb.append("</head><body style=\"margin:20pt;\">");
		sb.append("<h2 style=\"text-align:center\">");
		sb.append(nz(e.title));
		sb.append("</h2><br/>");
		sb.append("<p style=\"font-size:14px;margin-top:0px;\"><b>服务内容：</b>");
		sb.append(nz(e.service_content));
		sb.append("</p>");
		sb.append("<p style=\"font-size:14px;margin-top:0px;\"><b>办理方式：</b>");
		sb.append(nz(e.handle_method));
		sb.append("</p>");
		sb.append("<p style=\"font-size:14px;margin-top:0px;\"><b>办理流程：</b>");
		sb.append(nz(e.handle_process));
		sb.append("</p>");
		sb.append("<p style=\"font-size:14px;margin-top:0px;\"><b>所需资料：</b>");
		sb.append(nz(e.materials));
		sb.append("</p>");
		sb.append("<p style=\"font-size:14px;margin-top:0px;\"><b>经办人员：</b>");
		sb.append(nz(e.handle_staff));
		sb.append("</p>");
		sb.append("<p style=\"font-size:14px;margin-top:0px;\"><b>联系电话：</b>");
		sb.append(nz(e.contact_number));
		sb.append("</p>");
		sb.append("</body></html>");
		return sb.toString();
	}

	private static String nz(Object o) {
		// Keeps buildHtml from printing the word "null" for missing fields; any other object goes
		// through String.valueOf.
		return o == null ? "" : String.valueOf(o);
	}

	/**
	 * webView基础设置
	 */
	private void setupWebView() {
		// Must run before anything touches webView, since this is where webView is taken from the
		// pull-to-refresh wrapper; onCreate loads HTML straight after calling it.
		PullToRefreshWebView2 pullToRefreshWebView = (PullToRefreshWebView2) findViewById(R.id.message_guide_detail_content);
		pullToRefreshWebView.setOnRefreshListener(this);
		webView = pullToRefreshWebView.getRefreshableView();
		WebSettings websetting = webView.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setBuiltInZoomControls(true);
		websetting.setSupportZoom(false);
		websetting.setUseWideViewPort(false);
		websetting.setLoadWithOverviewMode(true);
		websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps this web view on the generated page. The tapped URL goes,
				// with a title and a referer, to BaseWebViewActivity instead.
				Intent intent = new Intent(MessageGuideDetailActivity.this, BaseWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "通知公告");
				bundle.putString("url", url);
				bundle.putString("referer", "https://portal.example");
				intent.putExtras(bundle); // 传递相应参数
				startActivity(intent);
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_guide_detail);

		Bundle bundle = getIntent().getExtras();
		// With no extras or no entity, onCreate returns before setupWebView, which leaves webView
		// null; onKeyDown checks for that.
		if (bundle == null)
			return;
		// 获取标题数据
		MessageGuideEntity entity = (MessageGuideEntity) bundle.getSerializable("entity");
		if (entity == null)
			return;
		detailEntity.uuid = entity.uuid;
		detailEntity.title = entity.title;

		BaseApplication.getInstance().setupActionBar(this, "办理指南内容");
		setupWebView();
		// 获取详细数据
		webView.loadDataWithBaseURL(null, buildHtml(detailEntity), "text/html", "UTF-8", null);
		loadDetail(detailEntity.uuid);
	}

	/**
	 * 返回键：网页可后退时后退，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key. It moves back through the web view's history while it can, and
		// otherwise closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		httpHelper.cancel();
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
	}

	/**
	 * 构建提交参数
	 */
	public String buildRequestJson(BaseApplication application, String modeType, String uuid) {
		// Uses the same envelope as the list request, but the nested "toYwcl" object carries the
		// user code and the uuid instead of paging fields. Any exception is logged and an empty
		// string is returned.
		JSONObject root = new JSONObject();
		JSONObject jsitem = new JSONObject();
		UserInfo user = application.getSessionCache();
		try {
			jsitem.put("user_code", user.psnCode);
			jsitem.put("uuid", uuid);
			root.put("imie", user.imie);
			root.put("token", user.token);
			root.put("toYwclfun", modeType);
			root.put("toYwcl", jsitem);
			root.put("psncode", user.psnCode);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 解析对象详细数据
	 */
	public boolean parseDetail(int status, String responseString) {
		// Reads the "item" object, swaps in a new detailEntity built from it, and renders again.
		// On any exception the earlier entity and page stay, and false is returned.
		try {
			JSONObject root = new JSONObject(responseString);
			JSONObject json = root.getJSONObject("item");
			detailEntity = new MessageGuideDetailEntity(json);
			webView.loadDataWithBaseURL(null, buildHtml(detailEntity), "text/html", "UTF-8", null);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 加载对象详细数据
	 */
	public void loadDetail(String uuid) {
		// Ignored while a request is in flight. A non-zero result code leaves the title-only page
		// on screen, and the request always goes with mode 0.
		if (httpHelper.isRunning())
			return;
		String jsonContent = buildRequestJson(BaseApplication.getInstance(), "YGZZ_YWCL_BLZN", uuid);
		String urlAddress = ApiConfig.baseUrl + "?cmd=toywclInter";
		httpHelper.setup(MessageGuideDetailActivity.this, new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int mode, int length, ResponseResult result, String responseString) {
				if (result.code == 0)
					parseDetail(mode, responseString);
			}
		}, true);
		httpHelper.post(urlAddress, jsonContent, 0);
	}
}
