package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alvilix.common.BaseWebViewActivity;

/**
 * 应用条目模型类
 * 用于表示网格菜单中的单个应用项
 *
 * 支持两种启动方式：
 * 1. 通过Intent启动原生Activity
 * 2. 通过URL启动WebView
 */
public class AppEntry {

    /** 应用唯一标识 */
    public String key;
    /** 应用名称 */
    public String title;
    /** Intent命令ID，为0时提示功能维护中 */
    public int command;
    /** 审批类型 */
    public int approveType;
    /** 本地图标资源ID */
    public int iconRes;
    /** 远程图标URL */
    public String iconUrl;
    /** WebView访问URL */
    public String url;
    /** WebView请求参数 */
    public String param;
    /** WebView Referer */
    public String referer;
    /** 是否显示标题 */
    public boolean showTitle;
    /** Android Intent对象 */
    public Intent intent;
    /** Activity返回请求码 */
    public int requestCode;
    /** 是否启用 */
    public boolean enabled;
    /** 徽章数量 */
    public int badgeCount;

    public AppEntry() {}

    /**
     * 构造Intent类型应用（使用本地图标资源）
     *
     * @param key 应用标识
     * @param title 应用名称
     * @param iconRes 图标资源ID
     * @param intent 要启动的Intent
     * @param command 命令ID
     * @param approveType 审批类型
     * @param enabled 是否启用
     */
    public AppEntry(String key, String title, int iconRes, Intent intent, int command, int approveType, boolean enabled) {
        this.key = key;
        this.title = title;
        this.command = command;
        this.approveType = approveType;
        this.iconRes = iconRes;
        this.iconUrl = null;
        this.url = null;
        this.showTitle = true;
        this.intent = intent;
        this.requestCode = 0;
        this.enabled = enabled;
        this.badgeCount = 0;
    }

    /**
     * 构造WebView类型应用（使用远程图标URL）
     *
     * @param key 应用标识
     * @param title 应用名称
     * @param iconUrl 图标远程URL
     * @param url WebView URL
     * @param showTitle 是否显示标题
     * @param enabled 是否启用
     */
    public AppEntry(String key, String title, String iconUrl, String url, boolean showTitle, boolean enabled) {
        this.key = key;
        this.title = title;
        this.command = 0;
        this.approveType = 0;
        this.iconRes = -1;
        this.iconUrl = iconUrl;
        this.url = url;
        this.showTitle = showTitle;
        this.intent = null;
        this.requestCode = 0;
        this.enabled = enabled;
        this.badgeCount = 0;
    }

    /**
     * 构造WebView类型应用（使用远程图标URL，带参数）
     *
     * @param key 应用标识
     * @param title 应用名称
     * @param iconUrl 图标远程URL
     * @param url WebView URL
     * @param param WebView参数
     * @param referer WebView Referer
     * @param showTitle 是否显示标题
     * @param enabled 是否启用
     */
    public AppEntry(String key, String title, String iconUrl, String url, String param, String referer, boolean showTitle, boolean enabled) {
        this.key = key;
        this.title = title;
        this.command = 0;
        this.approveType = 0;
        this.iconRes = -1;
        this.iconUrl = iconUrl;
        this.url = url;
        this.param = param;
        this.referer = referer;
        this.showTitle = showTitle;
        this.intent = null;
        this.requestCode = 0;
        this.enabled = enabled;
        this.badgeCount = 0;
    }

    /**
     * 构造WebView类型应用（使用本地图标资源）
     *
     * @param key 应用标识
     * @param title 应用名称
     * @param iconRes 图标资源ID
     * @param url WebView URL
     * @param showTitle 是否显示标题
     * @param enabled 是否启用
     */
    public AppEntry(String key, String title, int iconRes, String url, boolean showTitle, boolean enabled) {
        this.key = key;
        this.title = title;
        this.command = 0;
        this.approveType = 0;
        this.iconRes = iconRes;
        this.iconUrl = null;
        this.url = url;
        this.showTitle = showTitle;
        this.intent = null;
        this.requestCode = 0;
        this.enabled = enabled;
        this.badgeCount = 0;
    }

    /**
     * 构造WebView类型应用（使用本地图标资源，带参数）
     *
     * @param key 应用标识
     * @param title 应用名称
     * @param iconRes 图标资源ID
     * @param url WebView URL
     * @param param WebView参数
     * @param referer WebView Referer
     * @param showTitle 是否显示标题
     * @param enabled 是否启用
     */
    public AppEntry(String key, String title, int iconRes, String url, String param, String referer, boolean showTitle, boolean enabled) {
        this.key = key;
        this.title = title;
        this.command = 0;
        this.approveType = 0;
        this.iconRes = iconRes;
        this.iconUrl = null;
        this.url = url;
        this.param = param;
        this.referer = referer;
        this.showTitle = showTitle;
        this.intent = null;
        this.requestCode = 0;
        this.enabled = enabled;
        this.badgeCount = 0;
    }

    /**
     * 启动应用
     * 根据应用类型调用对应的启动方式
     */
    public void launch(Activity activity) {

        // An intent takes priority over a URL; with neither set, launching does nothing.
        if (this.intent != null) {
            // Command 0 never starts the activity and shows the maintenance toast instead.
            if (this.command == 0) {
                Toast.makeText(activity, "功能正在维护中，敬请期待！", Toast.LENGTH_SHORT).show();
                return;
            }
            Bundle args = new Bundle();
            args.putInt("command", this.command);
            args.putInt("approve_type", this.approveType);
            // The extras are written into the stored intent itself, so repeated launches keep
            // overwriting the same keys.
            this.intent.putExtras(args);
            // A requestCode of 0 means no result is wanted; any other value starts the activity
            // for a result.
            if (this.requestCode == 0)
                activity.startActivity(this.intent);
            else
                activity.startActivityForResult(this.intent, this.requestCode);
        }
        else if (this.url != null) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            Bundle args = new Bundle();
            args.putString("url", this.url);
            // A null title tells the web view activity there is no caption to show.
            args.putString("title", this.showTitle ? this.title : null);
            args.putString("referer", this.referer);
            args.putString("param", this.param);
            intent.putExtras(args);
            activity.startActivity(intent);
        }
    }
}
