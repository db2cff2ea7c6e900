/*
 * Shows a web page for one organization unit in a pull-to-refresh WebView, and lets the user
 * switch units through a picker. The unit list comes from the launching intent; if that list is
 * empty, the unit is built from the session user's corp. The last unit in the list chooses the
 * page: its code and name are URI-encoded into a query string, and the resulting URL is kept in
 * currentUrl so that pull-to-refresh can reload it. A picker result replaces the whole list and
 * reloads the page. On finish the current list goes back to the caller.
 */
package com.meldabex.work;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.auth.UserInfo;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;

import java.util.ArrayList;

public final class WorkBIViewActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener<WebView> {

    /**
     * Path of selected units, where the last entry is the current unit; it is handed to the picker
     * and returned to the caller in finish.
     */
    public ArrayList<WorkQueryUnitEntity> unitList = new ArrayList<>();

    public WebView webView;
    /**
     * Last URL loaded; onRefresh reloads exactly this value.
     */
    public String currentUrl;

    /**
     * Returns false and leaves the default bar untouched when the activity has no support action
     * bar.
     */
    private boolean setupActionBar(final String caption) {
        // 自定义工具栏
        final ActionBar bar = getSupportActionBar();
        if (bar == null) return false;

        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.layout_action_bar_actions);

        final View v = bar.getCustomView();
        v.findViewById(R.id.btn_bar_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        v.findViewById(R.id.btn_bar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkBIViewActivity.this, WorkQueryUnitActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("unit_list", unitList);
                bundle.putBoolean("select_parent", true);
                intent.putExtras(bundle);
                // This request code must match the one checked in onActivityResult, or the picked
                // units are ignored.
                startActivityForResult(intent, 0x2711);
            }
        });

        final TextView title = v.findViewById(R.id.bar_title);
        title.setText(caption);

        return true;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();

        // Putting the list in the result on every finish means a back press also hands the latest
        // selection to the caller.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("unit_list", unitList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x2711) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // A null "condition" list leaves the previous units and page unchanged.
                ArrayList<WorkQueryUnitEntity> con = bundle.getParcelableArrayList("condition");
                if (con != null) {
                    unitList = con;
                    final WorkQueryUnitEntity unit = con.get(con.size() - 1);
                    // Code and name are URI-encoded before formatting, so a name such as "A B"
                    // goes into the query as "A%20B"; the formatted string is then passed through
                    // ApiConfig.host.
                    currentUrl = config.ApiConfig.host(String.format("https://ygzz.corp.example/SysYGZZ/modbi/index.do?orgid=%s&orgname=%s",
                            Uri.encode(unit.code), Uri.encode(unit.name)));
                    webView.loadUrl(currentUrl);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        PullToRefreshWebView2 pullToRefresh = findViewById(R.id.webview_container);
        pullToRefresh.setOnRefreshListener(this);

        webView = pullToRefresh.getRefreshableView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewUrlClient();
        webView.setWebViewClient(webViewClient);

        setupActionBar("BI分析");

        // A list passed in by the caller replaces the empty default, so the page opens on the
        // caller's last unit.
        Bundle bundle = getIntent().getExtras();
        ArrayList<WorkQueryUnitEntity> con = bundle.getParcelableArrayList("unit_list");
        if (con != null) {
            unitList = con;
        }

        // With no units supplied, the session user's corp becomes the only entry, so
        // loadCurrentUnitUrl has a unit to show.
        if (unitList.size() == 0) {
            UserInfo userSession =((BaseApplication) getApplication()).getSessionCache();
            WorkQueryUnitEntity unit = new WorkQueryUnitEntity(
                    userSession.roleCorpName,
                    userSession.roleCorpCode,
                    userSession.roleCorp,
                    "",
                    "N"
            );
            unitList.add(unit);
        }

        loadCurrentUnitUrl();
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        // Reloads the stored URL rather than the page the user may have navigated to inside the
        // WebView.
        webView.loadUrl(currentUrl);
    }

    public void loadCurrentUnitUrl() {
        // An empty list leaves the WebView blank and currentUrl unchanged.
        if (unitList.size() <= 0) return;

        WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);
        currentUrl = config.ApiConfig.host(String.format("https://ygzz.corp.example/SysYGZZ/modbi/index.do?orgid=%s&orgname=%s",
                Uri.encode(unit.code), Uri.encode(unit.name)));
        webView.loadUrl(currentUrl);
    }

    /**
     * Returning true after loading the URL itself keeps every link the page follows inside this
     * WebView.
     */
    private static class WebViewUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

}
