/*
 * Collects query criteria (unit, department, post, personnel category, source, job and a typed
 * name) and starts result screens from them. Each criterion has a picker activity, started with
 * its own request code. onActivityResult stores the returned object in a field and shows its
 * label. The query buttons read the last unit of unitList together with those fields and either
 * build a WorkQueryEmployeeCondition for WorkQueryEmployeeActivity or build a '#'-joined param
 * string for BaseWebViewActivity. All criteria are saved in onSaveInstanceState and restored in
 * onCreate, and the unit list is returned to the caller on finish.
 */
package com.meldabex.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.UserInfo;
import config.ApiConfig;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewActivity;

import java.util.ArrayList;

public class WorkEmployeeActivity extends BaseActivity
    implements View.OnClickListener {

    /**
     * Session user read in onCreate; its isDeptRole decides whether a department is required
     * before an employee query.
     */
    private UserInfo userSession;

    /**
     * Unit path whose last entry is the queried unit; a size of 1 means only the starting unit is
     * present, which the query buttons reject.
     */
    private ArrayList<WorkQueryUnitEntity> unitList = new ArrayList<>();
    /**
     * The criteria start as fresh instances, so the query paths have an object to read fields from
     * before the user picks anything.
     */
    private WorkQueryDepartmentBean department = new WorkQueryDepartmentBean();
    private WorkQueryPostBean post = new WorkQueryPostBean();
    private WorkQueryCategoryEntity category = new WorkQueryCategoryEntity();
    private WorkQuerySourceEntity source = new WorkQuerySourceEntity();
    private WorkQueryJobEntity job = new WorkQueryJobEntity();

    /**
     * Returns the unit list on every finish, including a back press, so the caller can reopen on
     * the same unit.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("unit_list", unitList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes share the base 0x3E8 plus an offset: 1 unit, 2 department, 3 post, 4
        // category, 5 job, 6 source. They must match the ones started in onClick.
        switch(requestCode) {
            case 0x3E8 + 0x01:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    ArrayList<WorkQueryUnitEntity> con = bundle.getParcelableArrayList("condition");
                    if (con != null) {
                        unitList = con;
                        // Picking a new unit resets the department and clears its label, so a
                        // department from the previous unit is not sent with the new one.
                        department = new WorkQueryDepartmentBean();
                        final WorkQueryUnitEntity unit = con.get(unitList.size() - 1);
                        ((TextView) findViewById(R.id.text_info_summary)).setText(unit.name);
                        ((TextView) findViewById(R.id.text_info_department)).setText("");
                    }
                }
                break;
            case 0x3E8 + 0x02:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Every picker except the unit picker returns a single Serializable under
                    // "condition"; a null leaves the earlier choice in place.
                    WorkQueryDepartmentBean con = (WorkQueryDepartmentBean) bundle.getSerializable("condition");
                    if (con != null) {
                        department = con;
                        ((TextView) findViewById(R.id.text_info_department)).setText(con.deptname);
                    }
                }
                break;
            case 0x3E8 + 0x03:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    WorkQueryPostBean con = (WorkQueryPostBean) bundle.getSerializable("condition");
                    if (con != null) {
                        post = con;
                        ((TextView) findViewById(R.id.text_info_post)).setText(con.docname);
                    }
                }
                break;
            case 0x3E8 + 0x04:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    WorkQueryCategoryEntity con = (WorkQueryCategoryEntity) bundle.getSerializable("condition");
                    if (con != null) {
                        category = con;
                        ((TextView) findViewById(R.id.text_info_class)).setText(con.psnclassname);
                    }
                }
                break;
            case 0x3E8 + 0x06:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    WorkQuerySourceEntity con = (WorkQuerySourceEntity) bundle.getSerializable("condition");
                    if (con != null) {
                        source = con;
                        ((TextView) findViewById(R.id.text_info_source)).setText(con.name);
                    }
                }
                break;
            case 0x3E8 + 0x05:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    WorkQueryJobEntity con = (WorkQueryJobEntity) bundle.getSerializable("condition");
                    if (con != null) {
                        job = con;
                        ((TextView) findViewById(R.id.text_info_job)).setText(con.postname);
                    }
                }
                break;
        }

        // Runs after the local handling so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_info_class:
            case R.id.button_info_class:
                startActivityForResult(new Intent(this, WorkQueryCategoryActivity.class), 0x3E8 + 0x04);
                break;
            case R.id.text_info_job:
            case R.id.button_info_job:
                startActivityForResult(new Intent(this, WorkQueryJobActivity.class), 0x3E8 + 0x05);
                break;
            case R.id.text_info_post:
            case R.id.button_info_post:
                startActivityForResult(new Intent(this, WorkQueryPostActivity.class), 0x3E8 + 0x03);
                break;
            case R.id.text_info_source:
            case R.id.button_info_source:
                startActivityForResult(new Intent(this, WorkQuerySourceActivity.class), 0x3E8 + 0x06);
                break;
            case R.id.text_info_summary:
            case R.id.button_info_summary:
                // The current unit list is sent so the picker can start from the existing path;
                // "select_root" and "select_parent" are passed to it as flags.
                Intent unit_intent = new Intent(this, WorkQueryUnitActivity.class);

                Bundle unit_bundle = new Bundle();
                unit_bundle.putParcelableArrayList("unit_list", unitList);
                unit_bundle.putBoolean("select_root", false);
                unit_bundle.putBoolean("select_parent", true);
                unit_intent.putExtras(unit_bundle);
                startActivityForResult(unit_intent, 0x3E8 + 0x01);
                break;
            case R.id.text_info_department:
            case R.id.button_info_department:
                // The department picker opens only when the last unit has a non-empty corp and its
                // leaf flag is set. When leaf is false a toast is shown instead, and when corp is
                // empty nothing happens.
                if (unitList != null && unitList.size() > 0) {
                    final WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);
                    if (!unit.corp.isEmpty()) {
                        if (!unit.leaf) {
                            Toast.makeText(WorkEmployeeActivity.this,
                                    "该单位无部门信息！",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        }

                        Intent intent = new Intent(this, WorkQueryDepartmentActivity.class);
                        Bundle bundle = new Bundle();
                        // The department picker is scoped by the unit's corp value under
                        // "pk_corp".
                        bundle.putString("pk_corp", unit.corp);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0x3E8 + 0x02);
                    }
                }
                break;
            case R.id.button_do_search: {
                // Rejects the query while only the starting unit (or none) is in the list, so the
                // user must pick a unit first.
                if (unitList.size() <= 1) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询单位进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                // Users in a department role must also pick a department before querying.
                if (userSession.isDeptRole() && department.pk_deptdoc.isEmpty()) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询部门进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);

                Intent intent = new Intent(this, WorkQueryEmployeeActivity.class);

                Bundle bundle = new Bundle();
                // Same condition as the leader and name queries; only "isleader" and "type" differ
                // between them, with this path sending false and "01".
                bundle.putBoolean("isleader", false);
                bundle.putString("type", "01");
                // Constructor order is corp, department, post, category, job, source, then the
                // name text, which may be empty here.
                bundle.putSerializable("condition", new WorkQueryEmployeeCondition(
                        unit.corp,
                        department.pk_deptdoc,
                        post.pk_defdoc,
                        category.pk_psncl,
                        job.pk_post,
                        source.code,
                        ((TextView) findViewById(R.id.text_info_name_ctrl)).getText().toString()
                ));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.button_do_leader: {
                if (unitList.size() <= 1) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询单位进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                if (userSession.isDeptRole() && department.pk_deptdoc.isEmpty()) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询部门进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);

                Intent intent = new Intent(this, WorkQueryEmployeeActivity.class);

                Bundle bundle = new Bundle();
                // Leader query: identical criteria with "isleader" set to true.
                bundle.putBoolean("isleader", true);
                bundle.putString("type", "01");
                bundle.putSerializable("condition", new WorkQueryEmployeeCondition(
                        unit.corp,
                        department.pk_deptdoc,
                        post.pk_defdoc,
                        category.pk_psncl,
                        job.pk_post,
                        source.code,
                        ((TextView) findViewById(R.id.text_info_name_ctrl)).getText().toString()
                ));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.button_do_staff_cont: {
                if (unitList.size() <= 1) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询单位进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                if (userSession.isDeptRole() && department.pk_deptdoc.isEmpty()) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询部门进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                final String name = ((TextView) this.findViewById(R.id.text_info_name_ctrl))
                        .getText()
                        .toString();
                // Unlike the other employee queries, this one requires a name; an empty field
                // shows a toast and stops.
                if (name.isEmpty()) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请填写姓名进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);

                Intent intent = new Intent(this, WorkQueryEmployeeActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isleader", false);
                // Type "02" with isleader false separates this query from the plain search.
                bundle.putString("type", "02");
                bundle.putSerializable("condition", new WorkQueryEmployeeCondition(
                        unit.corp,
                        department.pk_deptdoc,
                        post.pk_defdoc,
                        category.pk_psncl,
                        job.pk_post,
                        source.code,
                        ((TextView) findViewById(R.id.text_info_name_ctrl)).getText().toString()
                ));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.button_do_split: {
                if (unitList.size() <= 1) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询单位进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                // Builds "corp#" and then appends the department if one is set: unit corp "C1"
                // with no department gives "C1#", and with department "D2" it gives "C1#D2". This
                // path has no department-role check.
                String param = unitList.get(unitList.size() - 1).corp + "#";
                final String deptDoc = department.pk_deptdoc;
                if (!deptDoc.isEmpty()) param += deptDoc;

                Intent intent = new Intent(this, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                // BaseWebViewActivity receives the target URL, a title, a referer and the param
                // string as extras.
                bundle.putString("url", ApiConfig.rankingUrl);
                bundle.putString("title", "揽投量排名");
                bundle.putString("referer", "https://app.corp.example");
                bundle.putString("param", param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.button_do_split_done: {
                if (unitList.size() <= 1) {
                    Toast.makeText(WorkEmployeeActivity.this,
                            "请指定查询单位进行查询！",
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);
                final String name = ((TextView) this.findViewById(R.id.text_info_name_ctrl))
                        .getText()
                        .toString();
                // Joins unit code, department code and name with '#', e.g. code "U1", department
                // code "D1", name "X" gives "U1#D1#X"; the name is not required here.
                final String param = unit.code + "#" + department.deptcode + "#" + name;

                Intent intent = new Intent(this, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiConfig.allocationReportUrl);
                bundle.putString("title", "二次分配举报查询");
                bundle.putString("referer", "https://app.corp.example");
                bundle.putString("param", param);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);

        // Sets up the shared action bar through the application before the views are wired.
        BaseApplication app = BaseApplication.getInstance();
        app.setupActionBar(this, "选择查询条件");
        userSession = app.getSessionCache();

        // A list passed by the caller replaces the empty default so the screen opens on the
        // caller's unit.
        Bundle bundle = getIntent().getExtras();
        ArrayList<WorkQueryUnitEntity> con = bundle.getParcelableArrayList("unit_list");
        if (con != null) {
            unitList = con;
        }

        UserInfo userSession =((BaseApplication) getApplication()).getSessionCache();

        findViewById(R.id.text_info_summary).setOnClickListener(this);
        findViewById(R.id.button_info_summary).setOnClickListener(this);
        findViewById(R.id.text_info_department).setOnClickListener(this);
        findViewById(R.id.button_info_department).setOnClickListener(this);
        findViewById(R.id.text_info_post).setOnClickListener(this);
        findViewById(R.id.button_info_post).setOnClickListener(this);
        findViewById(R.id.text_info_class).setOnClickListener(this);
        findViewById(R.id.button_info_class).setOnClickListener(this);
        findViewById(R.id.text_info_source).setOnClickListener(this);
        findViewById(R.id.button_info_source).setOnClickListener(this);
        findViewById(R.id.text_info_job).setOnClickListener(this);
        findViewById(R.id.button_info_job).setOnClickListener(this);

        findViewById(R.id.button_do_leader).setOnClickListener(this);
        findViewById(R.id.button_do_staff_cont).setOnClickListener(this);
        findViewById(R.id.button_do_search).setOnClickListener(this);
        findViewById(R.id.button_do_split).setOnClickListener(this);
        findViewById(R.id.button_do_split_done).setOnClickListener(this);
        // The BI button from the shared layout is hidden on this screen.
        findViewById(R.id.button_do_bi).setVisibility(View.GONE);

        // With no units supplied, the session user's corp becomes the starting entry; otherwise
        // the summary shows the last unit's name and the department label starts blank.
        if (unitList.size() == 0) {
            final WorkQueryUnitEntity unit = new WorkQueryUnitEntity(
                    userSession.roleCorpName,
                    userSession.roleCorpCode,
                    userSession.roleCorp,
                    ""
            , "N");
            unitList.add(unit);
        } else {
            final WorkQueryUnitEntity unit = unitList.get(unitList.size() - 1);
            ((TextView) findViewById(R.id.text_info_summary)).setText(unit.name);
            ((TextView) findViewById(R.id.text_info_department)).setText("");
        }

        // Saved state is applied after the intent values, so after recreation it wins. A saved
        // unit list replaces the current one only if it is non-empty, and the summary label is
        // rewritten only when that list holds more than the starting unit.
        if (savedInstanceState != null) {
            ArrayList<WorkQueryUnitEntity> savedUnits = savedInstanceState.getParcelableArrayList("unit");
            if (savedUnits != null && savedUnits.size() > 0) {
                unitList = savedUnits;
                if (unitList.size() > 1) {
                    ((TextView) findViewById(R.id.text_info_summary))
                            .setText(unitList.get(unitList.size() - 1).name);
                }
            }
            WorkQueryDepartmentBean savedDepartment = (WorkQueryDepartmentBean) savedInstanceState.getSerializable("department");
            if (savedDepartment != null) {
                department = savedDepartment;
                ((TextView) findViewById(R.id.text_info_department)).setText(department.deptname);
            }
            WorkQueryPostBean savedPost = (WorkQueryPostBean) savedInstanceState.getSerializable("post");
            if (savedPost != null) {
                post = savedPost;
                ((TextView) findViewById(R.id.text_info_post)).setText(post.docname);
            }
            WorkQueryCategoryEntity savedCategory = (WorkQueryCategoryEntity) savedInstanceState.getSerializable("category");
            if (savedCategory != null) {
                category = savedCategory;
                ((TextView) findViewById(R.id.text_info_class)).setText(category.psnclassname);
            }
            WorkQueryJobEntity savedJob = (WorkQueryJobEntity) savedInstanceState.getSerializable("job");
            if (savedJob != null) {
                job = savedJob;
                ((TextView) findViewById(R.id.text_info_job)).setText(job.postname);
            }
            WorkQuerySourceEntity savedSource = (WorkQuerySourceEntity) savedInstanceState.getSerializable("source");
            if (savedSource != null) {
                source = savedSource;
                ((TextView) findViewById(R.id.text_info_source)).setText(source.name);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each criterion is written under its own key; onCreate reads the same keys back.
        if (unitList != null) outState.putParcelableArrayList("unit", unitList);
        if (department != null) outState.putSerializable("department", department);
        if (post != null) outState.putSerializable("post", post);
        if (category != null) outState.putSerializable("category", category);
        if (job != null) outState.putSerializable("job", job);
        if (source != null) outState.putSerializable("source", source);

        super.onSaveInstanceState(outState);
    }

}
