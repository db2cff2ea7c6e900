/*
 * Builds the message menu list and keeps the launcher icon badge in step with the unread count.
 * onCreateView adds fixed entries, then modules from the session info that the user's access
 * allows. On the first visible showing it posts a request whose work items are inserted before the
 * "app_nbzp" entry. Tapping an entry either starts its intent for request 100 or lets the item
 * open itself. The badge count from BadgeCounter is pushed through a launcher-specific call when
 * the fragment becomes visible, when request 100 returns, or when the NotifyManager broadcast
 * arrives between onStart and onStop.
 */
package com.meldabex.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.UserInfo;
import badge.BadgeCounter;
import imageloader.DisplayOptions;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import config.ApiConfig;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import com.meldabex.service.NotifyManager;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFregment extends Fragment implements View.OnClickListener {

    private View rootView;
    private DisplayOptions imageOptions;
    private AsyncServiceRequest notifyHttp = new AsyncServiceRequest(2);
    private AsyncServiceRequest noticeHttp = new AsyncServiceRequest(2);
    private AsyncServiceRequest workHttp = new AsyncServiceRequest(2);
    public MessageListAdapter2 menuAdapter;
    public ListView menuList;
    /**
     * Work items pick an icon by their index modulo the array length, so item 6 gets index 1 and
     * the second icon.
     */
    private int[] badgeIcons = {
        R.drawable.app_tzgg,
        R.drawable.app_gzjb,
        R.drawable.app_nbzp,
        R.drawable.app_dzyj,
        R.drawable.app_bdsp
    };

    /**
     * Created in onCreateView; until then refreshBadge counts zero.
     */
    private BadgeCounter badgeCounter;
    /**
     * Registered in onStart and unregistered in onStop, so broadcasts only refresh the badge while
     * the fragment is started.
     */
    private NotifyReceiver notifyReceiver = new NotifyReceiver();

    /**
     * Reset to true in onCreateView, so each newly created view loads the notices once.
     */
    private boolean firstLoad = true;

    /**
     * Asks the package manager which activity answers a HOME intent. It returns that activity's
     * package name, or null when nothing resolves or when the framework package "android" is the
     * match.
     */
    public static String getHomeLauncherPackage() {
        BaseApplication application = BaseApplication.getInstance();
        final PackageManager pm = application.getBaseContext().getPackageManager();
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo homeInfo = pm.resolveActivity(home, 0);
        // No match or a null activityInfo is taken as no home app.
        if (homeInfo == null || homeInfo.activityInfo == null) {
            return null;
        }
        if (homeInfo.activityInfo.packageName.equals("android")) {
            return null; // none
        } else {
            return homeInfo.activityInfo.packageName;
        }
    }

    /**
     * Calls the launcher provider's "change_badge" method with the package, the launch component
     * and the count. Any exception goes up to refreshBadge's catch.
     */
    private void updateHuaweiBadge(int number) throws Exception {
        BaseApplication application = BaseApplication.getInstance();
        Context context = application.getBaseContext();
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", "com.meldabex.cphr.WelcomeActivity");
        extra.putInt("badgenumber", number);
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
    }

    /**
     * Broadcasts the count with this package and its launch component through getActivity(), so
     * the fragment must be attached.
     */
    private void updateSamsungBadge(int number) {
        BaseApplication application = BaseApplication.getInstance();
        Context context = application.getBaseContext();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "com.meldabex.cphr.WelcomeActivity");
        getActivity().sendBroadcast(intent);
    }

    private void updateMiuiBadge(Context context, int number){
        // A zero count becomes an empty string rather than "0"; for example, 3 becomes "3".
        String value = "";
        int settingCode = number;
        if (settingCode == 0) {
            value="";
        } else {
            value=String.valueOf(number);
        }
        try {
            // Sets messageCount on a reflected instance. If any step throws, the catch sends the
            // APPLICATION_MESSAGE_UPDATE broadcast instead, with component
            // "<package>/.MainActivity".
            Object miuiNotification = Class.forName("android.app.MiuiNotification").newInstance(); // 获取MiuiNotification实例
            Field messageCount = miuiNotification.getClass().getDeclaredField("messageCount");
            messageCount.setAccessible(true);
            messageCount.set(miuiNotification, value); // 设置信息数
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            intent.putExtra("android.intent.extra.update_application_component_name",
                    context.getPackageName() + "/." + "MainActivity");
            intent.putExtra("android.intent.extra.update_application_message_text", value);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Returns a JSON object with keys imie, token and idnum, with psnCode stored under idnum. It
     * returns an empty string if building fails.
     */
    public String buildNoticeJson(String imie, String token, String psnCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imie", imie);
            obj.put("token", token);
            obj.put("idnum", psnCode);
            return obj.toString();
        } catch ( JSONException ex ) {
            ex.printStackTrace();
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the "items" array and adds one adapter entry per item. Type "12" is always skipped,
     * and type "16" is skipped unless pkPsnType is 1. A missing type defaults to "11".
     */
    public boolean parseWorkItems(String json) {
        BaseApplication application = BaseApplication.getInstance();
        UserInfo userInfo = application.getSessionCache();
        try {
            JSONObject objLogin = new JSONObject(json);
            JSONArray items = objLogin.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.optString("typename", "工作简报");
                String secondname = item.optString("secondname", "");
                String type = item.optString("type", "11");
                if("12".equals(type))
                    continue;
                if(userInfo.pkPsnType != 1 && "16".equals(type))
                    continue;
                // Without a secondname, the entry opens MessageBriefingActivity through an intent.
                // With one, the entry uses the constructor that takes secondname in place of an
                // intent.
                if (secondname.isEmpty()) {
                    // The key uses the array index i, so skipped items leave gaps; for example,
                    // app_gzjb0 may be followed by app_gzjb2.
                    menuAdapter.insertBefore("app_nbzp", new NoticeItem("app_gzjb"+i, name, "", type, badgeIcons[ i % badgeIcons.length ],
                            new Intent(getActivity(), MessageBriefingActivity.class), false, false));
                }
                else {
                    menuAdapter.insertBefore("app_nbzp", new NoticeItem("app_gzjb"+i, name, "", type, badgeIcons[ i % badgeIcons.length ],
                            secondname, true, false, false ));
                }
            }
            // On a parse error this line is never reached and false is returned. Entries inserted
            // before the error stay in the adapter but are not announced.
            menuAdapter.notifyDataSetChanged();
            return true;
        } catch ( JSONException ex ) {
            ex.printStackTrace();
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the notice request with the user's credentials. Only a response code of 0 reaches
     * parseWorkItems; other codes are dropped silently. The listener is set up again on every
     * call.
     */
    public void loadNotices() {
        BaseApplication application = BaseApplication.getInstance();
        UserInfo userInfo = application.getSessionCache();
        String json = buildNoticeJson(userInfo.imie, userInfo.token, application.getSessionCache().idnum);
        String url = ApiConfig.SERVICE_URL+"?cmd=tzgg_jbwdzs_new";
        noticeHttp.setup(getActivity(), new AsyncServiceRequest.ResultListener(){
            @Override
            public void onResult(int id, int resultCode, ResponseResult code, String json) {
                if (code.code == 0) {
                    parseWorkItems(json);
                }
            }
        }, false);
        noticeHttp.post(url, json, 0);
    }

    /**
     * Uses a zero count when badgeCounter is not yet created. It does nothing when no launcher
     * resolves or the launcher matches none of the three known packages. Exceptions from the
     * update calls are caught here.
     */
    public void refreshBadge() {
        int badge = 0;
        if(badgeCounter != null)
            badge = badgeCounter.getCount(0);
        String launcher = getHomeLauncherPackage();
        if(launcher == null) {
            return;
        }
        try {
            if( launcher.equalsIgnoreCase("com.miui.home")) {
                updateMiuiBadge(getActivity(), badge);
            }
            else if( launcher.equalsIgnoreCase("com.huawei.android.launcher") ) {
                updateHuaweiBadge(badge);
            }
            else if( launcher.equalsIgnoreCase("com.sec.android.app.launcher") ) {
                updateSamsungBadge(badge);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100, used for tapped menu entries, triggers a badge refresh.
        switch (requestCode) {
            case 100:
                refreshBadge();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);

        imageOptions = new DisplayOptions.Builder()
                .loadingImage(R.drawable.default_image)
                .emptyImage(R.drawable.default_image)
                .failImage(R.drawable.default_image)
                .cacheInMemory( true )
                .cacheOnDisk( true )
                .build();

        TextView title = (TextView)rootView.findViewById(R.id.toolbar_title);
        title.setText(R.string.title_message);

        BaseApplication application = BaseApplication.getInstance();
        UserInfo userInfo = (UserInfo)application.getSessionCache();
        // The counter is tied to the signed-in person's code before any badge refresh can read it.
        badgeCounter = new BadgeCounter();
        badgeCounter.init(getActivity(), userInfo.psnCode, null);

        menuList = (ListView)rootView.findViewById(R.id.menu_list);
        menuAdapter = new MessageListAdapter2(getActivity());
        firstLoad = true;

        menuAdapter.add(new NoticeItem("app_tzgg", "通知公告", "", "", R.drawable.app_app_tzgg,
                new Intent(getActivity(), MessageNotifyActivity.class), false, true));


        // The regulations entry is shown only to person types 1 and 2.
        if(userInfo.pkPsnType == 1 || userInfo.pkPsnType == 2 ) {
            menuAdapter.add(new NoticeItem("app_gzzd", "规章制度", "", "", R.drawable.app_gzzd,
                new Intent(getActivity(), MessageRegulationsCategoryActivity.class), false, true));
        }

        // Uses a raw resource id, pinned as drawable app_dcwj in values/public_hrfeatures.xml.
        menuAdapter.add(new NoticeItem("app_dcwj", "调查问卷", "", "", 2131231159,
                new Intent(getActivity(), MessageQuestionnaireActivity.class), false, true));

        JSONObject obj = application.getSessionInfo();
        if (obj != null) {
            try {
                // Modules come from the session info; a missing key in one module skips only
                // that module.
                JSONArray modules = obj.getJSONArray("message");
                // A missing "message" key throws to the outer catch, which leaves only the fixed
                // entries.
                if (modules != null) {
                    for (int i = 0; i < modules.length(); i++) {
                        try {
                        JSONObject item = modules.getJSONObject(i);
                        // A module without an "access" key throws JSONException. The inner catch
                        // skips that module alone.
                        String access = item.getString("access");
                        // An empty access string shows the module to everyone. Otherwise the
                        // "|"-separated list must contain the user's psnCode or pkCorp; "A|C1"
                        // passes for pkCorp "C1".
                        if(access != null && !access.isEmpty()) {
                            String[] secs = access.split("\\|");
                            boolean ap = false;
                            for (int j = 0; j < secs.length; j++) {
                                if (userInfo.psnCode.equals(secs[j]) || userInfo.pkCorp.equals(secs[j])) {
                                    ap = true;
                                    break;
                                }
                            }
                            if(!ap)
                                continue;
                        }
                        String key = item.getString("name");
                        String name = item.getString("title");
                        String icon = item.getString("image");
                        String action = item.getString("type");
                        String url = item.getString("url");
                        // A missing refreshtoken means false; a missing showtitle means true.
                        boolean refreshtoken = item.optInt("refreshtoken", 0) != 0;
                        boolean showtitle = item.optInt("showtitle", 1) != 0;
                        menuAdapter.add(new NoticeItem(key, name, "", action, icon, url, showtitle, refreshtoken, true));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            catch (JSONException ex) {
            }

        }

        menuList.setAdapter( menuAdapter );
        // When the fragment is already visible as its view is built, the earlier
        // setUserVisibleHint call was skipped because menuAdapter was null, so the load happens
        // here instead.
        if (getUserVisibleHint() && firstLoad) {
            loadNotices();
            firstLoad = false;
        }
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeItem item = (NoticeItem)menuList.getAdapter().getItem(position);
                if(item != null && item.intent != null){
                    // Message screens return to the fragment (request 100), which refreshes the badge.
                    startActivityForResult(item.intent.putExtra("title", item.title).putExtra("type", item.type), 100);
                }
                else if(item != null){
                    item.open(getActivity());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(notifyReceiver, new IntentFilter(NotifyManager.NOTIFY_BROADCAST));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(notifyReceiver);
        super.onStop();
    }

    public class NotifyReceiver extends BroadcastReceiver {
        /**
         * Holds the enclosing fragment so onReceive can refresh its badge.
         */
        MessageFregment fragment = MessageFregment.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.refreshBadge();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Notices load only the first time the fragment's view becomes visible.
        if (isVisibleToUser && firstLoad && menuAdapter != null) {
            loadNotices();
            firstLoad = false;
        }
        // The badge is refreshed on every change to visible, not only the first one.
        if (isVisibleToUser) refreshBadge();
        super.setUserVisibleHint(isVisibleToUser);
    }
}
