/*
 * Edits the name of one hotel guest, passed in as a ClientInfo under HOTEL_EDIT_PEOPLE_INFO_.
 * Tapping the right title-bar action checks the name, then updateClient sends the record to the
 * server with only the name changed. When that succeeds, the local copy is updated and getData
 * refetches the guest list. A successful fetch returns the list and the edited guest with
 * RESULT_OK and closes the page. Failures show a toast and leave the page open.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncQueryClientService;
import com.norvavel.ule.api.travel.service.AsyncUpdateClientService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.QueryClientViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.IDCardUtils;

import java.util.ArrayList;

public class EditHotelpeopleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditHotelpeopleActivity";
    public static final String HOTEL_PEOPLE_NAME = "hotel_people_name";
    public static final String HOTEL_PEOPLE_PERSON_ID = "hotel_people_person_id";
    /**
     * Result key for the refreshed guest list sent back by getData.
     */
    public static final String HOTEL_PEOPLE_INFO_LIST = "hotel_people_info_list";
    /**
     * Used both to receive the guest to edit and to return it after the update.
     */
    public static final String HOTEL_EDIT_PEOPLE_INFO_ = "hotel_edit_people_info";

    private ClientInfo clientInfo;
    private ImageView tpNameRule;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_flight_edit_hotelpeople_layout);
        Intent intent = getIntent();
        if (intent != null) {
            clientInfo = (ClientInfo) intent.getSerializableExtra(HOTEL_EDIT_PEOPLE_INFO_);
        }
        initView();
    }

    private void initView() {
        requestTitleBar().setTitle(R.string.select_hotel_people);
        requestTitleBar().setRightText("完成", this);
        tpNameRule = (ImageView) findViewById(R.id.tpnameRule_btn_layout);
        etName = (EditText) findViewById(R.id.edit_hotel_people_name);
        // Prefills the field with the current name; every other guest field lives only in
        // clientInfo.
        etName.setText(clientInfo.cstmName);
        tpNameRule.setOnClickListener(this);

    }

    /**
     * Fetches the user's guest list. Only returnCode "0000" with a non-empty personInfo ends the
     * page; any other code shows the server's message and keeps the user here.
     */
    private void getData() {
        AsyncQueryClientService service = new AsyncQueryClientService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID);
        service.setHttps(true);
        service.setQueryClientServiceLinstener(new AsyncQueryClientService.QueryClientServiceLinstener() {

            @Override
            public void Success(httptaskresult result, QueryClientViewModle item) {
                UleLog.debug(TAG, "==================Success==================");
                app.endLoading();
                if (item.returnCode.equals("0000")) {
                    if (item.personInfo != null && !item.personInfo.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra(HOTEL_PEOPLE_INFO_LIST, (ArrayList) item.personInfo);
                        intent.putExtra(HOTEL_EDIT_PEOPLE_INFO_, clientInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (item.returnCode.equals("7002")) {
                    showToast(item.returnMessage);
                } else {
                    showToast(item.returnMessage);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                UleLog.debug(TAG, "==================Start==================");
                app.startLoading(EditHotelpeopleActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                UleLog.debug(TAG, "==================Failure==================");
                app.endLoading();
                showToast(R.string.err_network_err);
            }

        });
        // An exception while starting the request is printed and not passed on.
        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole guest record to the server, with a fixed "1" as the service's last argument.
     */
    public void updateClient(String name, String email, String mobile, String person_id, String gender, String type, String birth_Date, String cert_type,
            String cert_no) {
        AsyncUpdateClientService updateClient = new AsyncUpdateClientService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, name, email, mobile, person_id, gender, type, birth_Date, cert_type, cert_no, "1");
        updateClient.setHttps(true);
        updateClient.setUpdateClientServiceLinstener(new AsyncUpdateClientService.UpdateClientServiceLinstener() {

            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                app.endLoading();
                UleLog.debug(TAG, "----修改入住人结束----");
                if (item.returnCode.equals("0000")) {
                    UleLog.debug(TAG, "----修改入住人成功----");
                    // clientInfo changes only after the server accepts the edit; it is then passed
                    // to the local selection update and returned later by getData.
                    clientInfo.cstmName = name;
                    updateOrRemoveLocalSeclectedFlyer(clientInfo, 0);
                    // The refetch is what closes the page; the edit alone returns no result.
                    getData();
                } else {
                    showToast("修改入住人失败");
                }
            }

            @Override
            public void Start(httptaskresult result) {
                UleLog.debug(TAG, "----修改入住人开始----");
                app.startLoading(EditHotelpeopleActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                UleLog.debug(TAG, "----修改入住人----失败----result----" + result.Message);
                app.endLoading();
                showToast("修改入住人失败");
            }

        });
        try {
            updateClient.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_icon) {
            // Validation runs on the trimmed name, and that same trimmed text is what gets sent.
            if (!IDCardUtils.checkTPName(etName.getText().toString().trim())) {
                showToast("请正确输入姓名");
            } else {
                hideSoftInuputKeyboards();// 隐藏软键盘
                // The email is sent blank, and every field except the name is copied unchanged
                // from clientInfo.
                updateClient(etName.getText().toString().trim(), "", clientInfo.mobile, clientInfo.personId, clientInfo.gender, clientInfo.type,
                        clientInfo.birthDate, clientInfo.certType, clientInfo.certNo);
            }
        } else if (v.getId() == R.id.tpnameRule_btn_layout) {
            // Opens the page that describes the name rules.
            goActy(TPNameRule.class);
        }
    }

    @Override
    public String getName() {
        return null;
    }
}
