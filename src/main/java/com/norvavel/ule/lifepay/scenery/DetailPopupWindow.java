/*
 * Popup for buying a scenic-spot ticket: a WebView shows the ticket-type page built from the
 * scenery and policy ids, and below it sit the price, a payment-mode label and a pay button whose
 * clicks go to the caller's listener. The constructor configures the WebView through initWebView
 * before load starts the request, so the client and settings are in place for the first page. The
 * WebViewClient callbacks show the application's loading indicator when a page starts and hide it
 * when the page finishes. Touches that reach the root layout close the popup.
 */
package com.norvavel.ule.lifepay.scenery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

/**
 * 景点购买悬浮框
 */
public class DetailPopupWindow extends PopupWindow {
	/**
	 * Activity given to the constructor; the WebViewClient uses it to reach the application object
	 * when a page starts or finishes.
	 */
	private Context context;
	private View view; 
	private TextView scenery_detail_order_price;
	private TextView scenery_detail_online;
	private TextView scenery_detail_order_pay;
	private String sceneryId;
	private String policyId;
	private WebView scenery_detail_webview;
	/**
	 *初始化详细界面 
	 */
	@SuppressWarnings("deprecation")
	public DetailPopupWindow(final Activity context, View.OnClickListener itemsOnClick,int Height,String price,String sceneryId,String policyId,String pMode){
        super(context);
        this.context=context;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        //导入布局 (ulife_detail_pop_layout)
        view=inflater.inflate(R.layout.ulife_detail_pop_layout, null);
        scenery_detail_webview=(WebView)view.findViewById(R.id.scenery_detail_webview);
        scenery_detail_order_price=(TextView) view.findViewById(R.id.scenery_detail_order_price);//订单价格金额
        scenery_detail_online=(TextView) view.findViewById(R.id.scenery_detail_online);//支付方式说明
        scenery_detail_order_pay=(TextView) view.findViewById(R.id.scenery_detail_order_pay);//订单立即支付按钮
        // pMode:支付方式0现付，1在线支付，2其他支付

        
        String urlString = Configor.applyServer("http://"+PostLifeApplication.config.SERVER_ULE)+"/travel/attractions/getTiketType.action?sceneryId="+sceneryId+"&policyId="+policyId+"&appkey="+PostLifeApplication.domainAppinfo.Appkey+"&version_no="+PostLifeApplication.domainAppinfo.API_GATEWAY_version_no;
        // The request URL is the server address as returned by Configor.applyServer, then the
        // ticket-type path, then the scenery id, policy id, app key and gateway version as query
        // parameters; the ids are inserted as given, without encoding.
        System.out.println("urlString="+urlString);
			initWebView(context, scenery_detail_webview);
			load(context,scenery_detail_webview, urlString);
        // pMode 0, 1 and 2 map to cash at the scenic area, online payment and other payment; any
        // other value leaves the label's layout text.
        if("0".equals(pMode)){
        	scenery_detail_online.setText("景区付现");
        }else if("1".equals(pMode)){
        	scenery_detail_online.setText("在线支付");
        }else if("2".equals(pMode)){
        	scenery_detail_online.setText("其他支付");
        }
		// The price is shown as given after a yuan sign, e.g. "120" becomes "￥120".
		scenery_detail_order_price.setText("￥"+price);
		scenery_detail_order_pay.setOnClickListener(itemsOnClick);
        //设置弹出窗体的布局 
        this.setContentView(view); 
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT); 
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
      
        this.setFocusable(true);       
        //添加弹出、弹入的动画 
        this.setAnimationStyle(R.style.declare_pop_anim_style); 
        ColorDrawable dw=new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) { 
                    DetailPopupWindow.this.dismiss(); 
                    return true; 
                } 
   }); 
       
    }
	/**
	 * 加载url
	 * @param url
	 */
	private void load(Context mContext,WebView webView ,String url){
		if(webView==null){
			initWebView(mContext,webView);
		}
		webView.loadUrl(url);
		// Raises the WebView above its siblings in its parent after the load has started.
		webView.bringToFront();
	}
	private void initWebView(final Context mContext,WebView webView){
		webView.setWebViewClient(new WebViewClient(){
			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links followed inside the page are loaded into this same WebView rather than
				// handed to another app.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PostLifeApplication.getApp(context).startLoading(mContext);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				PostLifeApplication.getApp(context).endLoading();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// A page with a certificate error is not loaded; cancel aborts the request.
				handler.cancel();
			}
			
		});
		
		  WebSettings webSettings = webView.getSettings();   
		  // The wide viewport with overview mode lets the page use its own viewport width and
		  // start zoomed out to fit the screen; JavaScript is enabled for the page.
		  webSettings.setUseWideViewPort(true);
	      webSettings.setLoadWithOverviewMode(true);
          webSettings.setJavaScriptEnabled(true);  

	}
	
}
