/*
 * Hosts a work-hour menu screen. It reads a type (default 0) and a title (default a fixed heading)
 * from the launching intent's extras and places a WorkHourMenuFragment built from them into the
 * leave-list container.
 */
package com.meldabex.attendance;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meldabex.global.BaseActivity;

import app.dialog.WorkHourMenuFragment;

public class WorkGSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_myleavelist);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("type", 0);
        String title = bundle.getString("title", "工时管理");
        FragmentManager fm = this.getSupportFragmentManager();

        // The fragment is added only when the container is empty. After a configuration change the
        // fragment manager restores the existing fragment, so this check keeps a second copy from
        // being stacked on top of it.
        if (fm.findFragmentById(R.id.leavelistcontainer) == null) {
            WorkHourMenuFragment fragment = WorkHourMenuFragment.newInstance(type, title);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.leavelistcontainer, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
