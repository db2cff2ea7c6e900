/*
 * Builds the personal-information page: it shows the logged-in person's name and unit, wires each
 * menu row to a query screen, and fetches the profile photo. onCreateView reads the LoginEntity
 * from the application, builds an encrypted request parameter and posts it to the server. On
 * success the completion listener hands the response body to parse_result_data, which loads the
 * photo URL into photoview. Most rows share onClick, which maps the clicked view id to an integer
 * command for PersonQueryActivity, while the pay and settings rows have their own listeners.
 */
package com.meldabex.person;

import config.ApiConfig;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import com.meldabex.login.LoginEntity;
import com.meldabex.webservice.ServerRequestAsync;
import com.meldabex.webservice.ServerRequestHelper;
import com.meldabex.webservice.ServerRequestResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFregment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView; the click listeners read it later, so it is filled before any row can
     * be clicked.
     */
    private LoginEntity login_entity;
    
    /**
     * One request object per fragment, whose listener is registered before openPost is called in
     * onCreateView.
     */
    private ServerRequestAsync httpRequest = new ServerRequestAsync();
    /**
     * This is the target of the photo load that parse_result_data starts when the request
     * completes.
     */
    private ImageView          photoview; 

    /**
     * 创建Fregment页面布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fregment_person, container, false);
        
        login_entity = ((BaseApplication)getActivity().getApplication()).getLoginEntity();
        
        // 显示登陆帐号信息
        ((TextView)v.findViewById(R.id.person_name)).setText(login_entity.psnname);
        // One particular personnel class code shows a fixed notice in place of the unit name, and
        // onClick checks the same code to choose command 19 over 2 for basic data.
        if (login_entity.pkpsncl.equalsIgnoreCase("00011110000000000U6E"))
            ((TextView)v.findViewById(R.id.person_part)).setText("您的所有资料均由劳务派遣公司提供");
        else
            ((TextView)v.findViewById(R.id.person_part)).setText(login_entity.unitname);

        // 注册响应事件
        v.findViewById(R.id.person_action_basedata).setOnClickListener(this);
        // Each id registered here has a case in onClick's switch. A new row added here needs a
        // matching case, or its click falls to default and nothing opens.
        v.findViewById(R.id.person_action_family).setOnClickListener(this);
        v.findViewById(R.id.person_action_comunication).setOnClickListener(this);
        v.findViewById(R.id.person_action_job).setOnClickListener(this);
        v.findViewById(R.id.person_action_post).setOnClickListener(this);
        v.findViewById(R.id.person_action_resume).setOnClickListener(this);
        v.findViewById(R.id.person_action_education).setOnClickListener(this);
        v.findViewById(R.id.person_action_profession).setOnClickListener(this);
        v.findViewById(R.id.person_action_qualifications).setOnClickListener(this);
        v.findViewById(R.id.person_action_rewards).setOnClickListener(this);
        v.findViewById(R.id.person_action_discipline).setOnClickListener(this);
        v.findViewById(R.id.person_action_training).setOnClickListener(this);
        v.findViewById(R.id.person_action_jzjljd).setOnClickListener(this);
        v.findViewById(R.id.person_action_leader).setOnClickListener(this);
        v.findViewById(R.id.person_action_personnel).setOnClickListener(this);
        // The pay row has its own listener because it opens a different activity and passes
        // identity extras instead of a command number.
        v.findViewById(R.id.person_action_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonQueryPayActivity.class);
                Bundle bundle = new Bundle();

                // The flag and the logged-in person's psncode and pk_psnbasdoc are passed to
                // PersonQueryPayActivity as extras under these keys.
                bundle.putBoolean("isperson", true);
                bundle.putString("psncode", login_entity.psncode);
                bundle.putString("pk_psnbasdoc", login_entity.pkpsnbasdoc);

                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        //设置
        v.findViewById(R.id.person_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonSettingsActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // 获取头像
        photoview = (ImageView)v.findViewById(R.id.person_image);
        // The encrypted JSON is sent as the single form field named param; if encryption failed,
        // an empty string is sent.
        String encryptparam = build_param_request_message();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("param", encryptparam));
        String url = ApiConfig.host("http://hr-server.example/modapp/app.do?cmd=xxcx_grxx");
        httpRequest.setRequestListener(getActivity(), new ServerRequestAsync.OnServiceRequestListener() {
            @Override
            public void onCompletion(int id, int reqcode, ServerRequestResult result, String resultdata) {
                // Only result code 0 passes the body on, and any other code leaves the photo
                // untouched.
                if (result.code == 0) {
                    parse_result_data(resultdata);
                }
            }
        }, true);
        httpRequest.openPost(url, parameters, 0);
        
       return v;
    }
    
    public void showUnbindDialog() {
        //新建出dialog对象
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您确认要取消手机绑定？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
 
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 产生dialog对象并显示
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 响应事件处理：打开对应的个人信息查询页面
     * 
     * @param v 事件源
     */
    @Override
    public void onClick(View v) {
        // The intent and bundle are built before the switch, and the default branch returns
        // without starting anything, so clicks on unmatched views are ignored.
        Intent intent = new Intent(getActivity(), PersonQueryActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
        case R.id.person_action_basedata:
            if (login_entity.pkpsncl.equalsIgnoreCase("00011110000000000U6E"))
                bundle.putInt("command", 19);
            else
                bundle.putInt("command", 2);
            break;
        case R.id.person_action_family:
            bundle.putInt("command", 13);
            // approve_type 3 is added only for the family and communication rows.
            bundle.putInt("approve_type", 3);
            break;
        case R.id.person_action_comunication:
            bundle.putInt("command", 14);
            bundle.putInt("approve_type", 3);
            break;
        // Each case must send the command number that belongs to its row; the numbers do not
        // follow case order (post 3, job 4, training 8, qualifications 9).
        case R.id.person_action_post:
            bundle.putInt("command", 3);
            break;
        case R.id.person_action_job:
            bundle.putInt("command", 4);
            break;
        case R.id.person_action_resume:
            bundle.putInt("command", 5);
            break;
        case R.id.person_action_education:
            bundle.putInt("command", 6);
            break;
        case R.id.person_action_profession:
            bundle.putInt("command", 7);
            break;
        case R.id.person_action_qualifications:
            bundle.putInt("command", 9);
            break;
        case R.id.person_action_training:
            bundle.putInt("command", 8);
            break;
        case R.id.person_action_jzjljd:
            bundle.putInt("command", 20);
            break;
        case R.id.person_action_rewards:
            bundle.putInt("command", 12);
            break;
        case R.id.person_action_discipline:
            bundle.putInt("command", 18);
            break;
        case R.id.person_action_leader:
            bundle.putInt("command", 10);
            break;
        case R.id.person_action_personnel:
            bundle.putInt("command", 11);
            break;
        default:
            return;
        }

        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
    
    public String build_param_request_message() {
        JSONObject jsonObject = new JSONObject();
        // This local login_entity shadows the field of the same name, and both are read through
        // BaseApplication.getLoginEntity.
        BaseApplication appContext = (BaseApplication)getActivity().getApplicationContext();
        LoginEntity login_entity = appContext.getLoginEntity();
        String encryptparam = "";
        try {
            // The JSON holds the device id, the login token and the person key. It is serialised
            // with toString and encrypted by ServerRequestHelper.encryptParam with the given key
            // and IV strings.
            jsonObject.put("imie", appContext.getDeviceUuid());
            jsonObject.put("token", appContext.getLoginUser().appToken);
            jsonObject.put("pk_psnbasdoc", login_entity.pkpsnbasdoc);

            encryptparam = ServerRequestHelper.encryptParam(jsonObject.toString(), "CHANGE_ME_KEY_16", "CHANGE_ME_IV__16");
        } catch (JSONException e) {
            // A failure is only logged and the method returns an empty string, so the caller still
            // sends the request.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return encryptparam;
    }
    
    /**
     * Returns false when the body is not JSON or has no item object, because getJSONObject throws
     * in that case; the caller in onCreateView ignores the return value.
     */
    public boolean parse_result_data(String inputString) {
        boolean result = true;
        try {
            JSONObject resultObject = new JSONObject(inputString);
            JSONObject jobject = resultObject.getJSONObject("item");

            // 加载图片
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.header_3) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.header_3) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.header_3)
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .build(); // 创建配置过得DisplayImageOption对象
            // optString keeps a missing photourl from throwing, and the empty string then gets the
            // empty-URI image.
            String photo = jobject.optString("photourl", "");
            ImageLoader.getInstance().displayImage(photo, photoview, options);

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
