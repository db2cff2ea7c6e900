/*
 * Shows the signed-in person's profile header and a grid of profile apps, and puts the salary
 * entry behind a verification step. onCreateView reads the session user, fills the name and org
 * text, builds the grid from a fixed list chosen by pkPsnType plus web apps from the session's
 * "my" array, and keeps the root view. The first time the page becomes visible, setUserVisibleHint
 * shows the cached photo or requests it, and may request the org and position names; each
 * request's listener parses the reply into a field and writes a header view. Biometric success
 * reaches onActivityResult with code 1004 through the handler, and the password dialog is targeted
 * at this fragment under the same code.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.PasswordVerifyFragment;
import app.auth.UserInfo;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import com.meldabex.R;
import com.meldabex.global.BaseApplication;
import com.meldabex.person.PersonPhotoActivity;
import com.meldabex.person.PersonQueryActivity;
import com.meldabex.person.PersonQueryPayActivity;
import com.meldabex.person.PersonSettingsActivity;

import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;
import biometric.BiometricHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoFragment extends Fragment {

    public GridView gridView;
    public AppGridAdapter adapter;
    private View rootView;

    /**
     * There is one requester per request kind; each load method calls setup with its own listener
     * just before it posts.
     */
    private AsyncServiceRequest baseInfoRequester = new AsyncServiceRequest(2);
    private AsyncServiceRequest orgRequester = new AsyncServiceRequest(2);
    private AsyncServiceRequest positionRequester = new AsyncServiceRequest(1);
    /**
     * Cleared only when the first visible pass finishes without an exception, so a pass that
     * throws is tried again the next time the page is shown.
     */
    private boolean firstLoad = true;
    /**
     * Drives parseBaseInfo: the key and type of each spec decide which JSON field is read into the
     * section.
     */
    private List<ProfileField> fieldSpecs;
    private List<ProfileSection> sections;
    /**
     * Holds the Base64 photo from the cache or from the base-info reply; tapping the photo writes
     * it back to the application cache.
     */
    private String photoBase64;
    private ImageView photoView;
    /**
     * Captured in onCreateView and null until then, so code that reads it earlier throws.
     */
    private UserInfo user;
    public LinearLayout layoutContainer;
    private String orgName;
    private String positionName;

    public PersonInfoFragment() {
        this.fieldSpecs = new ArrayList<ProfileField>();
        this.sections = new ArrayList<ProfileSection>();
    }

    /**
     * Carries biometric outcomes onto this handler's looper. 2001 unlocks the application and
     * opens the pay screen through onActivityResult(1004), and 2002 falls back to the password
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2001) {
                BaseApplication.getInstance().unlock();
                onActivityResult(1004, Activity.RESULT_OK, new Intent());
            } else if (msg.what == 2002) {
                showVerifyDialog(1004);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sets this fragment as the dialog's target under reqCode, the Fragment route by which a
     * dialog returns its result to onActivityResult; 1004 is the only code passed in this class.
     */
    public void showVerifyDialog(int reqCode) {
        PasswordVerifyFragment fragment = new PasswordVerifyFragment();
        fragment.setTargetFragment(this, reqCode);
        fragment.show(this.getFragmentManager(), "验证");
        fragment.setStyle(1, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    /**
     * Builds the JSON body for the base-info and org requests from the session user: always imie
     * and token, plus one person key chosen by paramAuth. loadBasicInfo passes 0 and sends
     * pk_psnbasdoc; loadOrgInfo passes 1 and sends pk_psndoc. Any failure, a null session user
     * included, returns an empty string.
     */
    public String buildUserParams(int paramAuth) {
        JSONObject json = new JSONObject();
        UserInfo user = BaseApplication.getInstance().getSessionCache();
        try {
            json.put("imie", user.imie);
            json.put("token", user.token);
            if (paramAuth == 0)
                json.put("pk_psnbasdoc", user.pkPsnBasDoc);
            else
                json.put("pk_psndoc", user.pkPsnDoc);

            return json.toString();
        }
        catch(JSONException ex) {
            ex.printStackTrace();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the position request body, which holds only psncode; it returns an empty string if
     * building fails.
     */
    public String buildPsnCodeParams(int paramAuth) {
        JSONObject json = new JSONObject();
        UserInfo user = BaseApplication.getInstance().getSessionCache();
        try {
            json.put("psncode", user.psnCode);

            return json.toString();
        }
        catch(JSONException ex) {
            ex.printStackTrace();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Returns true only once a biometric prompt has been started, and the outcome then arrives
     * later through the handler. False tells the caller to show the password dialog instead. That
     * happens below API 23, for users listed in ApiConfig.passwordOnlyUsers, when the hardware, a
     * secure keyguard or an enrolled fingerprint is missing, or when any step throws.
     */
    public boolean tryBiometricAuth(int reqCode) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        UserInfo user = BaseApplication.getInstance().getSessionCache();
        // The list is split on '|', so "a|b" names two users; an exact psnCode match forces the
        // password path.
        for (String passwordOnlyUser : ApiConfig.passwordOnlyUsers.split("\\|")) {
            if (user.psnCode.equals(passwordOnlyUser))
                // 指定用户需要强制密码验证
                return false;
        }

        try {
            BiometricHelper biometricHelper = BiometricHelper.getInstance(this.getActivity());

            if (biometricHelper.isHardwareDetected() && biometricHelper.isKeyguardSecure() && biometricHelper.hasEnrolledFingerprints()) {
                // Failure, fallback and errors all post 2002 to open the password dialog, and
                // success posts 2001. Cancel posts nothing, so the session stays locked and no
                // dialog appears.
                BiometricHelper.BiometricCallback callback = new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onFailed() {
                        Message msg = new Message();
                        msg.what = 2002;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSucceeded() {
                        Message msg = new Message();
                        msg.what = 2001;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFallback() {
                        Message msg = new Message();
                        msg.what = 2002;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Message msg = new Message();
                        msg.what = 2002;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel() {}
                };
                biometricHelper.authenticate(callback);
                return true;
            }
        }
        catch(Exception ex) {}

        return false;
    }

    /**
     * Rebuilds sections from the reply's "item" object and keeps its "photo" string, empty when
     * absent. Specs of type 0 or 2 read strings that default to empty, type 1 reads an int that
     * defaults to -1, and other types are skipped. The section is kept only if it has an entry. A
     * reply without "item" returns false and leaves sections cleared.
     */
    public boolean parseBaseInfo(String result) {

        sections.clear();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsonInfo = json.optJSONObject("item");
            photoBase64 = jsonInfo.optString("photo", "");

            ProfileSection section = new ProfileSection();
            section.status = 2;
            for (int i = 0; i < this.fieldSpecs.size(); i++) {
                ProfileField field = this.fieldSpecs.get(i);
                ProfileEntry entry = null;
                if (field.type == 0) {
                    String s = jsonInfo.optString(field.key, "");
                    entry = new ProfileEntry(section, field, s);
                } else if (field.type == 1) {
                    int n = jsonInfo.optInt(field.key, -1);
                    entry = new ProfileEntry(section, field, n);
                } else if (field.type == 2) {
                    String s = jsonInfo.optString(field.key, "");
                    entry = new ProfileEntry(section, field, s);
                }
                if (entry != null)
                    section.entries.add(entry);
            }
            if (!section.entries.isEmpty())
                sections.add(section);

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Reads item.orgname into orgName, empty when the key is absent. Unparsable JSON or a missing
     * item returns false and leaves orgName as it was. It also clears sections.
     */
    public boolean parseOrgName(String result) {

        sections.clear();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsonInfo = json.optJSONObject("item");
            this.orgName = jsonInfo.optString("orgname", "");
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Takes zwmc from the first element of the "item" array. An absent or empty array leaves
     * positionName unchanged and still returns true, while a missing key sets it to null.
     */
    public boolean parsePositionName(String result) {

        try {
            JSONObject json = new JSONObject(result);
            JSONArray arrInfo = json.optJSONArray("item");
            if (arrInfo != null && arrInfo.length() > 0) {
                this.positionName = arrInfo.getJSONObject(0).optString("zwmc", null);
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Posts the pk_psndoc body to xxcx_lwgrxx. On a zero response code, a non-empty orgName turns
     * the org line into two lines: the organisation name and the session unitName. Otherwise the
     * text set in onCreateView stays.
     */
    public void loadOrgInfo(View view) {
        String url = ApiConfig.serviceUrl + "?" + "cmd=xxcx_lwgrxx";
        String param = buildUserParams(1);
        this.orgRequester.setup(this.getActivity(), new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int reqCode, int code, ResponseResult resp, String result) {
                if (resp.code == 0) {
                    parseOrgName(result);
                    if (orgName != null && !"".equals(orgName)) {
                        TextView tvOrg = (TextView) view.findViewById(R.id.person_user_org);
                        tvOrg.setText("用人单位：" + orgName + "\n工作地点：" + user.unitName);
                    }
                }
            }
        }, true);
        this.orgRequester.post(url, param, 0);
    }

    /**
     * Posts to xxcx_grxx2 and, on a zero response code, parses the reply, decodes photoBase64 and
     * shows the bitmap center-cropped. The photo is cached under the session psnCode only when it
     * decodes to a bitmap, so the next first-visible pass can show it without a request. Decode
     * errors are swallowed and the current photo stays.
     */
    public void loadBasicInfo(View view) {

        String url = ApiConfig.serviceUrl + "?" + "cmd=xxcx_grxx2";
        String param = buildUserParams(0);
        this.baseInfoRequester.setup(this.getActivity(), new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int reqCode, int code, ResponseResult resp, String result) {
                if (resp.code == 0) {
                    BaseApplication app = BaseApplication.getInstance();
                    parseBaseInfo(result);
                    try {
                        if (photoBase64 != null && !photoBase64.isEmpty()) {
                            byte[] imgData = Base64.decode(photoBase64, Base64.DEFAULT);
                            if (imgData != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                                if (bitmap != null) {
                                    photoView.setImageBitmap(bitmap);
                                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    app.saveUserImage(app.getSessionCache().psnCode, photoBase64);
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }, true);
        this.baseInfoRequester.post(url, param, 0);
    }

    /**
     * Posts the psncode body to the position endpoint under ApiConfig.apiUrl, not serviceUrl, and
     * shows a non-null parsed name as the position line.
     */
    public void loadPositionInfo(View view) {

        String url = ApiConfig.apiUrl + "position";
        String param = buildPsnCodeParams(0);
        this.positionRequester.setup(this.getActivity(), new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int reqCode, int code, ResponseResult resp, String result) {
                if (resp.code == 0) {
                    parsePositionName(result);
                    if (positionName != null) {
                        TextView tvOrg = (TextView) view.findViewById(R.id.person_user_position);
                        tvOrg.setText("职位：" + positionName);
                    }
                }
            }
        }, true);
        this.positionRequester.post(url, param, 0);
    }

    /**
     * Code 1004 with RESULT_OK opens PersonQueryPayActivity for this person, using psncode and
     * pk_psnbasdoc from the user captured in onCreateView; the handler and the grid call this
     * directly with an empty Intent. Code 1005 comes back from the photo screen and reloads base
     * info whatever the result code, which refreshes the photo and its cache.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this.getActivity(), PersonQueryPayActivity.class);
                Bundle args = new Bundle();
                args.putBoolean("isperson", true);
                args.putString("psncode", user.psnCode);
                args.putString("pk_psnbasdoc", user.pkPsnBasDoc);
                intent.putExtras(args);
                this.getActivity().startActivity(intent);
            }
        }
        else if (reqCode == 1005)
            loadBasicInfo(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.person_info, container, false);
        this.layoutContainer = (LinearLayout)view.findViewById(R.id.person_info_container);
        this.user = BaseApplication.getInstance().getSessionCache();
        TextView tvName = (TextView) view.findViewById(R.id.person_user_name);
        tvName.setText(user.psnName);
        TextView tvPosition = (TextView) view.findViewById(R.id.person_user_position);
        tvPosition.setText("");
        // Only pkPsnType 1, 2 and 5 show unitName at first; other types start empty, and type 3
        // may get org text later from loadOrgInfo.
        if (user.pkPsnType == 1 || user.pkPsnType == 5 || user.pkPsnType == 2) {
            TextView tvOrg = (TextView) view.findViewById(R.id.person_user_org);
            tvOrg.setText(user.unitName);
        }
        else {
            TextView tvOrg = (TextView) view.findViewById(R.id.person_user_org);
            tvOrg.setText("");
        }
        View btnSetting = view.findViewById(R.id.person_action_settings);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonSettingsActivity.class);
                getActivity().startActivity(intent);
            }
        });
        this.photoView = (ImageView)view.findViewById(R.id.person_user_photo);
        // Writes the current photoBase64 to the application cache and then opens the photo screen
        // under 1005, so returning from it triggers a reload.
        this.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication app = BaseApplication.getInstance();
                app.saveUserImage(app.getSessionCache().psnCode, photoBase64);
                Intent intct = new Intent(getActivity(), PersonPhotoActivity.class);
                Bundle args = new Bundle();
                args.putString("photourl", null);
                intct.putExtras(args);
                startActivityForResult(intct, 1005);
            }
        });
        this.gridView = (GridView) view.findViewById(R.id.person_apps);
        this.adapter = new AppGridAdapter(this.getActivity());
        // pkPsnType 1 gets twelve built-in entries, and types 2, 3, 4 and 5 get eight; any other
        // type starts with an empty grid. The two numbers are the command and approveType handed
        // to the target screen, and a command of 0 would show the maintenance toast instead.
        if (user.pkPsnType == 1) {
            this.adapter.addItem(new AppEntry("app_jbzl", "基本资料", R.drawable.person_app_info, new Intent(this.getActivity(), PersonQueryActivity.class), 2, 3, false));
            this.adapter.addItem(new AppEntry("app_jt", "家庭", R.drawable.person_app_family, new Intent(this.getActivity(), PersonQueryActivity.class), 13, 3, false));
            this.adapter.addItem(new AppEntry("app_tx", "通讯", R.drawable.person_app_contact, new Intent(this.getActivity(), PersonQueryActivity.class), 14, 3, false));
            this.adapter.addItem(new AppEntry("app_gz", "工作信息", R.drawable.person_app_profile, ApiConfig.workInfoUrl, true, false));
            this.adapter.addItem(new AppEntry("app_zw", "职务", R.drawable.person_app_position, new Intent(this.getActivity(), PersonQueryActivity.class), 4, 0, false));
            this.adapter.addItem(new AppEntry("app_ll", "履历", R.drawable.person_app_resume, new Intent(this.getActivity(), PersonQueryActivity.class), 5, 0, false));
            this.adapter.addItem(new AppEntry("app_xl", "学历", R.drawable.person_app_study, new Intent(this.getActivity(), PersonQueryActivity.class), 6, 3, false));
            this.adapter.addItem(new AppEntry("app_zyjs", "专业技术", R.drawable.person_app_tech, new Intent(this.getActivity(), PersonQueryActivity.class), 7, 0, false));
            this.adapter.addItem(new AppEntry("app_zyzg", "职业资格", R.drawable.person_app_skill, new Intent(this.getActivity(), PersonQueryActivity.class), 9, 0, false));
            // This intent is never launched from the grid: taps on key app_xc are caught in the
            // click listener and sent through verification.
            this.adapter.addItem(new AppEntry("app_xc", "薪酬", R.drawable.person_app_salary, new Intent(this.getActivity(), PersonQueryPayActivity.class), 2, 0, false));
            this.adapter.addItem(new AppEntry("app_px", "培训", R.drawable.person_app_train, new Intent(this.getActivity(), PersonQueryActivity.class), 8, 0, false));
            this.adapter.addItem(new AppEntry("app_jzjl", "兼职交流借调", R.drawable.person_app_transfer, new Intent(this.getActivity(), PersonQueryActivity.class), 20, 0, false));
        }
        else if (user.pkPsnType == 3 || user.pkPsnType == 5 || user.pkPsnType == 2 || user.pkPsnType == 4) {
            this.adapter.addItem(new AppEntry("app_jbzl", "基本资料", R.drawable.person_app_info, new Intent(this.getActivity(), PersonQueryActivity.class), 19, 3, false));
            this.adapter.addItem(new AppEntry("app_tx", "通讯", R.drawable.person_app_contact, new Intent(this.getActivity(), PersonQueryActivity.class), 21, 3, false));
            this.adapter.addItem(new AppEntry("app_gz", "工作信息", R.drawable.person_app_profile, ApiConfig.workInfoUrl, true, false));
            this.adapter.addItem(new AppEntry("app_ll", "履历", R.drawable.person_app_resume, new Intent(this.getActivity(), PersonQueryActivity.class), 5, 0, false));
            this.adapter.addItem(new AppEntry("app_xl", "学历", R.drawable.person_app_study, new Intent(this.getActivity(), PersonQueryActivity.class), 6, 0, false));
            this.adapter.addItem(new AppEntry("app_zyzg", "职业资格", R.drawable.person_app_skill, new Intent(this.getActivity(), PersonQueryActivity.class), 9, 0, false));
            this.adapter.addItem(new AppEntry("app_xc", "薪酬", R.drawable.person_app_salary, new Intent(this.getActivity(), PersonQueryPayActivity.class), 2, 0, false));
            this.adapter.addItem(new AppEntry("app_px", "培训", R.drawable.person_app_train, new Intent(this.getActivity(), PersonQueryActivity.class), 8, 0, false));
        }
        BaseApplication app = BaseApplication.getInstance();
        // Shadows the field with a fresh read of the same session cache.
        UserInfo user = app.getSessionCache();
        JSONObject userInfo = app.getSessionInfo();
        if (userInfo != null) {
            try {
                // getJSONArray throws when "my" is absent, and a JSON error inside the loop drops
                // the remaining entries; entries added before it stay.
                JSONArray myapps = userInfo.getJSONArray("my");
                if (myapps != null) {
                    for (int i = 0; i < myapps.length(); i++) {
                        JSONObject appJson = myapps.getJSONObject(i);
                        // An entry missing any of the six required keys is skipped on its own.
                        if (!appJson.has("access") || !appJson.has("name") || !appJson.has("title") || !appJson.has("image") || !appJson.has("type") || !appJson.has("url"))
                            continue;
                        String access = appJson.getString("access");
                        // A non-empty access list limits the entry to users whose psnCode or
                        // pkCorp equals one '|'-separated token: with access "X|Y", a user whose
                        // pkCorp is Y sees it. An empty access string shows it to everyone.
                        if (access != null && !access.isEmpty()) {
                            boolean isAccess = false;
                            String[] accesses = access.split("\\|");
                            for (int j = 0; j < accesses.length; j++) {
                                if (user.psnCode.equals(accesses[j]) || user.pkCorp.equals(accesses[j])) {
                                    isAccess = true;
                                    break;
                                }
                            }
                            if (!isAccess)
                                continue;
                        }
                        String key = appJson.getString("name");
                        String title = appJson.getString("title");
                        String iconUrl = appJson.getString("image");
                        appJson.getString("type");
                        String appUrl = appJson.getString("url");
                        appJson.optInt("refreshtoken", 0);
                        // showtitle defaults to 1, so the title is shown unless the entry sets it
                        // to 0.
                        boolean showTitle = appJson.optInt("showtitle", 1) != 0;
                        this.adapter.addItem(new AppEntry(key, title, iconUrl, appUrl, showTitle, false));
                    }
                }
            } catch (JSONException ex) {
            }
        }
        // All items are in place before the adapter is attached, since addItem does not notify the
        // grid.
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntry app = (AppEntry)gridView.getAdapter().getItem(position);
                if (app != null) {
                    // An already unlocked session opens salary at once. Otherwise a biometric
                    // prompt is tried, and the password dialog appears only if none could be
                    // started.
                    if (app.key.equals("app_xc")) {
                        if (BaseApplication.getInstance().isUnlocked()) {
                            onActivityResult(1004, Activity.RESULT_OK, new Intent());
                        }
                        else if (!tryBiometricAuth(1004))
                            showVerifyDialog(1004);
                    }
                    else
                        app.launch(getActivity());
                }
            }
        });
        // setUserVisibleHint and the 1005 reload pass this view to the load methods, which look up
        // the header views in it.
        this.rootView = view;
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the header data once, on the first visible call. A cached photo is decoded and shown
     * without a request, and an empty cache calls loadBasicInfo. pkPsnType 3 also fetches the org
     * name, and a session pkCorp of "1002" fetches the position. If this runs before onCreateView,
     * user is null, the exception is swallowed and firstLoad stays true, so the next visible call
     * tries again.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {

        try {
            if (visible && this.firstLoad) {
                String photo = BaseApplication.getInstance().getUserImage(this.user.psnCode);
                if (photo.isEmpty())
                    this.loadBasicInfo(this.rootView);
                else {
                    photoBase64 = photo;
                    byte[] imgData = Base64.decode(photoBase64, Base64.DEFAULT);
                    if (imgData != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        photoView.setImageBitmap(bitmap);
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                if (this.user.pkPsnType == 3)
                    this.loadOrgInfo(this.rootView);
                if (BaseApplication.getInstance().getSessionCache().pkCorp.equals("1002"))
                    this.loadPositionInfo(this.rootView);

                firstLoad = false;
            }
        }
        catch (Exception ex) {

        }

        super.setUserVisibleHint(visible);
    }
}
