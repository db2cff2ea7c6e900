/*
 * Shows the screen inviting the user to follow the postal service account, with the title set
 * through the application's shared action bar setup.
 */
package com.meldabex.life;

import android.os.Bundle;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

public class LifeAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_about_layout);

        // 初始化公共部分导航栏
        BaseApplication appContext = (BaseApplication) getApplication();
        appContext.setupActionBar(this, "关注中国邮政服务号");
    }

}
