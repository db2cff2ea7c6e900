/*
 * Loads a schedule grid from the server for a chosen query condition and turns the JSON reply into
 * days, student rows and cells inside WorkGSScheduleAdapter. It also sends edits back to the
 * server. The condition comes from the launching intent or from WorkGSScheduleQueryActivity
 * through request code 1001, and every network method returns early until it is set. All requests
 * share one AsyncServiceRequest: each request method returns silently while another request is
 * running, and installs its result listener with setup before posting. Shift and cycle edits go
 * through saveShift and saveCycle, which choose a server query from the target's row and column.
 * The returned entries are then written into cells, after a user confirmation when the reply
 * carries an isqr value.
 */
package com.alvilix.ui.scrollablepanel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import app.auth.UserInfo;
import compat.PermissionHelper;
import config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ScheduleRepository that scheduleAdapter is built with: it hands out the parsed
 * shift and cycle lists and their colours, and it accepts shift and cycle edits. shiftList and
 * cycleList stay null until the first successful parse. All three colour lookups index the shared
 * 28-entry dayColorIds table.
 */
public class WorkGSScheduleActivity extends BaseActivity implements ScheduleRepository {

    /** 日期转换器. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
    /** 星期转换器. */
    public static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
    /** 色块颜色数组. */
    public static int[] dayColorIds = new int[] {
            2131099885, 2131099889, 2131099893, 2131099897, 2131099901, 2131099909, 2131099913,
            2131099886, 2131099890, 2131099894, 2131099898, 2131099902, 2131099910, 2131099914,
            2131099887, 2131099891, 2131099895, 2131099899, 2131099903, 2131099911, 2131099915,
            2131099888, 2131099892, 2131099896, 2131099900, 2131099904, 2131099912, 2131099916
    };

    /** 排班面板. */
    private ScrollablePanel panel;
    /** 日期范围标题. */
    private TextView dateRangeView;
    /** 横竖屏切换按钮. */
    private TextView orientationButton;

    /** 异步网络请求工具类. */
    private AsyncServiceRequest requestClient = new AsyncServiceRequest(2);
    /** 排班数据适配器. */
    private WorkGSScheduleAdapter scheduleAdapter = new WorkGSScheduleAdapter(this);

    /** 用户选择的查询条件. */
    private WorkGSScheduleQueryEntity queryCondition = null;
    /** 当前登陆用户平台ID. */
    private String psnCode = "";
    /** 当前登陆用户机构ID. */
    private String wdId = "";
    /** 班组列表. */
    private List<WorkGSScheduleShiftEntity> shiftList = null;
    /** 周期班列表. */
    private List<WorkGSScheduleCycleEntity> cycleList = null;

    /**
     * 把查询到的数据解析出来.
     *
     * @param data
     *            查询出来的数据.
     */
    public boolean parseScheduleData(String data) {
        // 解析查询到的数据.
        try {
            // Rebuilds all grid data from one load reply. It returns true only when every step
            // succeeds; any JSON or other exception is printed and gives false. Because setDays
            // and setStudents run before the cell loop, a failure late in the loop leaves the
            // adapter with new days and students but its previous cells.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // 生成数据JSON对象.
            JSONObject root = new JSONObject(data);
            // getJSONObject and getJSONArray throw when a key is missing, so a reply lacking
            // outPbVo or any of these five arrays returns false before any list is replaced.
            JSONObject outPbVo = root.getJSONObject("outPbVo");
            JSONArray dateArray = outPbVo.getJSONArray("datelist");
            JSONArray shiftArray = outPbVo.getJSONArray("bczList");
            JSONArray cycleArray = outPbVo.getJSONArray("zqList");
            JSONArray studentArray = outPbVo.getJSONArray("bzAndDtbStuList");
            JSONArray cellArray = outPbVo.getJSONArray("pbmap");

            // 解析班组数据.
            this.shiftList = new ArrayList<WorkGSScheduleShiftEntity>();
            // Shifts must be parsed before the cells, because indexOfShift reads shiftList to pick
            // each cell's colour index.
            for (int i = 0; i < shiftArray.length(); i++) {
                JSONObject itemJson = shiftArray.getJSONObject(i);
                WorkGSScheduleShiftEntity item = new WorkGSScheduleShiftEntity(itemJson);
                shiftList.add(item);
            }
            // 解析周期班数据.
            this.cycleList = new ArrayList<WorkGSScheduleCycleEntity>();
            // Cycles are stored only for getCycles; building the grid does not depend on them.
            for (int i = 0; i < cycleArray.length(); i++) {
                JSONObject itemJson = cycleArray.getJSONObject(i);
                WorkGSScheduleCycleEntity item = new WorkGSScheduleCycleEntity(itemJson);
                cycleList.add(item);
            }

            // 解析日期数据.
            List<DayInfoEntity> days = new ArrayList<DayInfoEntity>();
            // Each datelist entry becomes one column. The number of days also sets the stride into
            // the flat pbmap array below.
            for (int i = 0; i < dateArray.length(); i++) {
                JSONObject itemJson = dateArray.getJSONObject(i);
                DayInfoEntity item = new DayInfoEntity(itemJson);
                days.add(item);
            }
            // The adapter gets the columns before any cells exist.
            this.scheduleAdapter.setDays(days);

            // 解析班次学生数据.
            List<WorkGSScheduleStudentEntity> students = new ArrayList<WorkGSScheduleStudentEntity>();
            // Each entry becomes one grid row, kept in reply order, and row i is later paired with
            // student i when saving.
            for (int i = 0; i < studentArray.length(); i++) {
                JSONObject itemJson = studentArray.getJSONObject(i);
                WorkGSScheduleStudentEntity item = new WorkGSScheduleStudentEntity(itemJson);
                students.add(item);
            }
            this.scheduleAdapter.setStudents(students);

            // 解析排班信息.
            List<List<WorkGSScheduleDayEntity>> cells = new ArrayList<List<WorkGSScheduleDayEntity>>();
            // pbmap is read as a flat row-major array, where cell (i, j) is entry days.size() * i
            // + j. For example, with 7 days, student 2's day 3 is entry 7 * 2 + 3 = 17.
            for (int i = 0; i < students.size(); i++) {
                List<WorkGSScheduleDayEntity> rowCells = new ArrayList<WorkGSScheduleDayEntity>();

                for (int j = 0; j < days.size(); j++) {
                    WorkGSScheduleDayEntity item;

                    // A short pbmap does not fail the parse. Positions past its end get an empty
                    // WorkGSScheduleDayEntity, so every row still holds exactly days.size() cells.
                    if ((days.size() * i + j) >= cellArray.length()) {
                        item = new WorkGSScheduleDayEntity();
                    } else {
                        JSONObject itemJson = cellArray.getJSONObject(days.size() * i + j);
                        item = new WorkGSScheduleDayEntity(itemJson);
                        // A cell with no shift id gets colour index -1. Otherwise the index is the
                        // shift's position in shiftList, which is also -1 when no shift id
                        // matches.
                        if (item.bzId.isEmpty()) {
                            item.setColor(-1);
                        } else {
                            int idx = this.indexOfShift(item.bzId);
                            item.setColor(idx);
                        }

                    }
                    // The position is set on both filled and empty cells, so every cell carries
                    // its own row and column.
                    item.setPosition(i, j);
                    rowCells.add(item);
                }

                cells.add(rowCells);
            }
            // setCells comes last; loadSchedule refreshes the panel once this method returns.
            this.scheduleAdapter.setCells(cells);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without wiring anything when the activity has no support action bar. Otherwise
     * it installs the custom layout, hooks up its five buttons and sets the title text.
     */
    public boolean setupActionBar(String title) {
        ActionBar ab = this.getSupportActionBar();
        if (ab == null)
            return false;

        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.actionbar_sub_custom_layout);

        View view = ab.getCustomView().findViewById(R.id.actionbar_back_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 按系统返回键返回上级页面.
                WorkGSScheduleActivity.this.finish();
            }
        });

        view = ab.getCustomView().findViewById(R.id.actionbar_my_schedule_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads only once a query condition exists; loadSchedule also skips while any
                // request is running.
                if (queryCondition != null) {
                    // 重新加载排班.
                    loadSchedule();
                }
            }
        });

        // Save and publish both use the current condition and do nothing while another request is
        // pending.
        view = ab.getCustomView().findViewById(R.id.actionbar_save_schedule_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 保存排班
                saveSchedule();
            }
        });
        view = ab.getCustomView().findViewById(R.id.actionbar_publish_schedule_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发布排班.
                publishSchedule();
            }
        });

        // Opens the same query page as onCreate. Request code 1001 routes its result to
        // onActivityResult, which stores the new condition and reloads.
        view = ab.getCustomView().findViewById(R.id.actionbar_refresh_button);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开查询条件页面.
                Intent intent = new Intent(WorkGSScheduleActivity.this, WorkGSScheduleQueryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("psncode", psnCode);
                bundle.putString("wdid", wdId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });

        TextView title_view = (TextView) ab.getCustomView().findViewById(R.id.actionbar_title_text);
        title_view.setText(title);

        return true;
    }

    /**
     * Builds the JSON body for the cycle row query. By this point queryCycleRow has overwritten
     * target.endDayList with the last loaded day. Any exception, including a missing condition,
     * leaves the result as the empty string.
     */
    public String buildCycleQuery(WorkGSScheduleCycleEntity zq, ScheduleCellTarget target) {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("psncode", target.psnCode); // 当前查询人员平台ID.
            jsonObject.put("startdate", target.startDayList); // 开始日期.
            jsonObject.put("enddate", target.endDayList); // 结束时间.
            jsonObject.put("zqid", zq.zqid);
            jsonObject.put("bzid", queryCondition.bzid);

            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Applies a cycle reply either at once or after confirmation. An absent or empty isqr applies
     * immediately and refreshes the panel; any other value shows rtnmsg in a dialog and applies
     * only when the user confirms. The result reports only whether the outer reply parsed, so it
     * is already true when the dialog appears, before the user answers.
     */
    public boolean handleCycleResponse(String data, WorkGSScheduleCycleEntity zq, ScheduleCellTarget target) {
        // 根据返回的数据更新排班表格.
        boolean result = true;
        try {
            JSONObject jobj = new JSONObject(data); // 返回数据主JSON对象.

            String content = jobj.optString("isqr", "");
            String popupMessage = jobj.optString("rtnmsg", "");
            if (content.isEmpty()) {
                this.applyCycleUsers(data, zq, target); // 改变当前列值.
                this.panel.notifyDataSetChanged();
            } else {
                // 需要用户确认后才应用.
                final ConfirmDialog dialog = new ConfirmDialog(this);

                dialog.setMessage(popupMessage);
                // The cancel button is hidden, so the confirm button is the only visible action;
                // the cancel listener just dismisses.
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.getConfirmButton().setText("取消");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                dialog.getConfirmButton().setVisibility(View.VISIBLE);
                dialog.getConfirmButton().setText("确认");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        dialog.dismiss();
                        // The listener captures data, zq and target, so the apply uses the reply
                        // and target as they were when the dialog opened.
                        applyCycleUsers(data, zq, target);
                        panel.notifyDataSetChanged();
                    }
                });
                dialog.show();

                int screenWidth = 0;

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // 屏幕宽度（像素）
                screenWidth = dm.widthPixels;
                android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The width is applied after show and is 65% of the screen width in pixels,
                // truncated; for example, 1080 pixels gives 702.
                lp.width = (int) (screenWidth * 0.65); // 宽度为屏幕的65%
                dialog.getWindow().setAttributes(lp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 应用周期班人员信息.
     *
     * @param data
     *            返回的数据.
     * @param zq
     *            周期班信息.
     * @return 是否解析成功.
     */
    public boolean applyCycleUsers(String data,
                                      WorkGSScheduleCycleEntity zq, ScheduleCellTarget target) {
        // Writes each returned entry of userablepbList into the grid along target's row. With a
        // negative column the entries fill that row from column 0; otherwise they fill from
        // target.column onward, so row 4, column 2 with three entries updates (4,2), (4,3) and
        // (4,4). A negative row writes nothing. Returns false when the reply cannot be parsed, and
        // entries written before the failure stay in place.
        boolean result = true;

        try {
            JSONObject jobj = new JSONObject(data); // 返回数据主JSON对象.

            JSONArray array = jobj.getJSONArray("userablepbList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject assignJson = array.getJSONObject(i);
                WorkGSScheduleAssignEntity student = new WorkGSScheduleAssignEntity(assignJson);
                if (target.row >= 0) {
                    if (target.column < 0) {
                        this.scheduleAdapter.updateCell(target.row, i, student);
                    } else {
                        this.scheduleAdapter.updateCell(target.row, target.column + i, student);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 获取当前班组的索引号.
     *
     * @param bzId
     *            班组ID.
     * @return 索引号.
     */
    public int indexOfShift(String bzId) {
        // 根据检索班次名称获取班次序号.
        for (int i = 0; i < this.shiftList.size(); i++) {
            // Searches shiftList in order and matches bczid without regard to case. The first
            // match wins, and -1 means none matched. shiftList must already be set, which
            // parseScheduleData ensures by parsing shifts first.
            WorkGSScheduleShiftEntity entry = this.shiftList.get(i);
            if (bzId.equalsIgnoreCase(entry.bczid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the publish body from the current condition plus the session user's psnCode. Unlike
     * buildLoadParams it sends no imie or token. Any exception gives the empty string.
     */
    public String buildScheduleQuery() {
        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = ((BaseApplication) getApplicationContext()).getSessionCache();
        String result = "";
        try {
            jsonObject.put("bzid", this.queryCondition.bzid);
            jsonObject.put("startDate", this.queryCondition.startDate);
            jsonObject.put("endDate", this.queryCondition.endDate);
            jsonObject.put("dtbPsncodeList", this.queryCondition.dtbPsncodeList);
            jsonObject.put("psncode", userInfo.psnCode); // 当前查询人员平台ID.
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the body shared by the three shift availability queries. psncode is left out of the
     * JSON entirely when target has none.
     */
    public String buildShiftRequest(WorkGSScheduleShiftEntity bz, ScheduleCellTarget target) {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            if (null != target.psnCode) {
                jsonObject.put("psncode", target.psnCode); // 当前查询人员平台ID.
            }
            jsonObject.put("startdate", target.startDayList); // 开始日期.
            jsonObject.put("enddate", target.endDayList); // 结束日期.
            jsonObject.put("bczid", bz.bczid); // 班组ID.
            // bczid names the chosen shift, and bzid names the schedule group taken from the query
            // condition.
            jsonObject.put("bzid", this.queryCondition.bzid); // 排班组ID.
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 应用班次人员信息.
     *
     * @param data
     *            返回的数据.
     * @param bz
     *            班组信息.
     * @return 是否解析成功.
     */
    public boolean applyShiftUsers(String data,
                                      WorkGSScheduleShiftEntity bz, ScheduleCellTarget target) {
        // Maps entry i of userablepbList onto the grid by the target's shape. A negative row is a
        // column edit that writes rows 0, 1, 2 and so on of target.column. A negative column is a
        // whole-row edit starting at column 0. When both are set, the entries run along the row
        // from target.column. saveShift has already dropped the case where both are negative.
        boolean result = true;

        try {
            JSONObject jobj = new JSONObject(data); // 返回数据主JSON对象.

            JSONArray array = jobj.getJSONArray("userablepbList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject assignJson = array.getJSONObject(i);
                WorkGSScheduleAssignEntity student = new WorkGSScheduleAssignEntity(assignJson);

                if (target.row < 0) {
                    // 应用到指定列所有行.
                    this.scheduleAdapter.updateCell(i, target.column, student);
                } else {
                    if (target.column < 0) {
                        // 应用到一行一天.
                        this.scheduleAdapter.updateCell(target.row, i, student);
                    } else {
                        // 应用到一列.
                        this.scheduleAdapter.updateCell(target.row, target.column + i, student);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Mirrors handleCycleResponse for shifts: it applies and refreshes at once when isqr is empty,
     * and otherwise asks for confirmation with rtnmsg first. The three shift queries do not
     * refresh the panel themselves, so the refresh here is their only one.
     */
    public boolean handleShiftResponse(String data, WorkGSScheduleShiftEntity shift, ScheduleCellTarget target) {
        // 根据返回的数据更新排班表格.
        boolean result = true;
        try {
            JSONObject jobj = new JSONObject(data); // 返回数据主JSON对象.

            String content = jobj.optString("isqr", "");
            String popupMessage = jobj.optString("rtnmsg", "");
            if (content.isEmpty()) {
                this.applyShiftUsers(data, shift, target); // 改变当前列值.
                this.panel.notifyDataSetChanged();
            } else {
                // 需要用户确认后才应用.
                final ConfirmDialog dialog = new ConfirmDialog(this);

                dialog.setMessage(popupMessage);
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.getConfirmButton().setText("取消");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                dialog.getConfirmButton().setVisibility(View.VISIBLE);
                dialog.getConfirmButton().setText("确认");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        dialog.dismiss();
                        applyShiftUsers(data, shift, target);
                        panel.notifyDataSetChanged();
                    }
                });
                dialog.show();

                int screenWidth = 0;

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // 屏幕宽度（像素）
                screenWidth = dm.widthPixels;
                android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = (int) (screenWidth * 0.65); // 宽度为屏幕的65%
                dialog.getWindow().setAttributes(lp);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 加载排班数据.
     */
    public void loadSchedule() {
        // Returns silently without a condition or while any request is pending, so a tap during
        // another save or query is dropped, not queued.
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        // Unlike the other request bodies, this one carries the session's imie and token alongside
        // the condition fields.
        String data = this.buildLoadParams(this.queryCondition.bzid,
                this.queryCondition.startDate, this.queryCondition.endDate,
                this.queryCondition.dtbPsncodeList);
        // 构建请求的URL地址.
        String url = ApiConfig.serverUrl
                + "?cmd=apppb_pbxx";

        // 请求结果回调监听器.
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                // Only result code 0 is handled; any other code leaves the grid and the header as
                // they were.
                if (result.code == 0) {
                    parseScheduleData(data);
                    panel.notifyDataSetChanged();

                    String startText = "";
                    String endText = "";
                    // The condition's dates are parsed as yyyy-MM-dd and shown as yy/MM/dd. This
                    // local dateFormat shadows the static field of the same name.
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
                    try {
                        Date start = isoFormat.parse(queryCondition.startDate);
                        Date end = isoFormat.parse(queryCondition.endDate);

                        startText = dateFormat.format(start);
                        endText = dateFormat.format(end);
                        // The head count is getStudentCount() minus one; for example, 11 rows
                        // display as 10.
                        dateRangeView.setText(startText + "-" + endText + "（" + String.valueOf(scheduleAdapter.getStudentCount() - 1) + "人）");
                    } catch (ParseException e) {
                        // If either date fails to parse, only the count is shown, still reduced by
                        // one.
                        dateRangeView.setText("人数：" + String.valueOf(scheduleAdapter.getStudentCount() - 1));
                    }
                }
            }
        }, true);

        // 发送异步请求.
        this.requestClient.postEncrypted(url, data, 0, "正在获取排班信息...");
    }

    /**
     * Needs a loaded grid: with no last day it returns before sending, because the request's end
     * date comes from that day.
     */
    public void queryCycleRow(final WorkGSScheduleCycleEntity zq, final ScheduleCellTarget target) {
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        // 修改结束时间.
        DayInfoEntity lastDay = this.scheduleAdapter.getLastDay();
        if (lastDay == null) {
            return;
        }
        // This writes into the caller's target, so the same object carries the new end date into
        // buildCycleQuery, handleCycleResponse and applyCycleUsers.
        target.endDayList = lastDay.dayList;

        String data = this.buildCycleQuery(zq, target);
        String url = ApiConfig.serverUrl + "?cmd=hqZqAblePbRow";
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                if (result.code == 0) {
                    handleCycleResponse(data, zq, target);
                    // On the confirmation path this refresh runs while the dialog is still open,
                    // before any cell has changed.
                    panel.notifyDataSetChanged();
                }

            }
        }, true);

        // 发送异步请求.
        this.requestClient.post(url, data, 0);
    }

    /**
     * 发布排班.
     */
    public void publishSchedule() {
        // Uses the same guards as the other requests: no condition or a pending request means
        // nothing is sent.
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        // The publish body carries only the condition, never the cells, so changed cells reach the
        // server only through saveSchedule.
        String data = this.buildScheduleQuery();
        // 构建请求的URL地址.
        String url = ApiConfig.serverUrl
                + "?cmd=FbPbInfoApp";

        // 请求结果回调监听器.
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                if (result.code == 0) {
                    // A success dialog appears only for code 0; other codes show nothing from this
                    // listener.
                    showMessageDialog(null, "排班信息发布成功！");
                }
            }
        }, true);

        // 发送异步请求.
        this.requestClient.postEncrypted(url, data, 0, "正在发布排班信息...");
    }

    /**
     * 保存周期班.
     *
     * @param zq
     *            周期班实体.
     * @param target
     *            对应的排班数据项.
     */
    @Override
    public void saveCycle(final WorkGSScheduleCycleEntity zq, final ScheduleCellTarget target) {
        // Only row targets lead to a request. A target with both indices negative returns here,
        // and a column-only target with a negative row also ends without any request.
        if (target.row < 0 && target.column < 0) {
            return;
        }

        if (target.row >= 0) {
            this.queryCycleRow(zq, target);
        }
    }

    /**
     * 保存排班数据.
     */
    public void saveSchedule() {
        // Uses the same guards as loadSchedule. The body is built at the moment of the call, so it
        // holds the cells as edited so far.
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        String data = this.buildSaveParams();
        // 构建请求的URL地址.
        String url = ApiConfig.serverUrl
                + "?cmd=bczSaveApp";

        // 请求结果回调监听器.
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                if (result.code == 0) {
                    showMessageDialog(null, "排班信息保存成功！");
                }
            }
        }, true);

        // 发送异步请求.
        this.requestClient.postEncrypted(url, data, 0, "正在保存排班信息...");
    }

    /**
     * 查询班组指定列的可用性.
     *
     * @param bz
     *            班组实体.
     * @param target
     *            对应的排班数据项.
     */
    public void queryUserAbleCol(final WorkGSScheduleShiftEntity bz, final ScheduleCellTarget target) {
        // Handles column targets, where the row is negative. The reply goes to
        // handleShiftResponse, which refreshes the panel.
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        String data = this.buildShiftRequest(bz, target);
        String url = ApiConfig.serverUrl + "?cmd=hqUserAblePbCol";
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                if (result.code == 0) {
                    handleShiftResponse(data, bz, target);
                }

            }
        }, true);

        // 发送异步请求.
        this.requestClient.post(url, data, 0);
    }

    /**
     * 查询班组指定行的可用性.
     *
     * @param bz
     *            班组实体.
     * @param target
     *            对应的排班数据项.
     */
    public void queryUserAbleRow(final WorkGSScheduleShiftEntity bz, final ScheduleCellTarget target) {
        // Handles whole-row targets, where the column is negative and the row is set.
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        String data = this.buildShiftRequest(bz, target);
        String url = ApiConfig.serverUrl + "?cmd=hqUserAblePbRow";
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                if (result.code == 0) {
                    handleShiftResponse(data, bz, target);
                }

            }
        }, true);

        // 发送异步请求.
        this.requestClient.post(url, data, 0);
    }

    /**
     * 查询班组单天指定行的可用性.
     *
     * @param bz
     *            班组实体.
     * @param target
     *            对应的排班数据项.
     */
    public void queryOneDayUserAbleRow(final WorkGSScheduleShiftEntity bz, final ScheduleCellTarget target) {
        // Handles a single cell, where both row and column are set.
        if (this.queryCondition == null)
            return;

        if (this.requestClient.isRunning())
            return;

        String data = this.buildShiftRequest(bz, target);
        // Only the command differs between the three shift queries; the request body and the reply
        // handling are shared.
        String url = ApiConfig.serverUrl + "?cmd=hqOneDayUserAblePbRow";
        this.requestClient.setup(this, new AsyncServiceRequest.ResultListener() {

            @Override
            public void onResult(int taskId, int status, ResponseResult result, String data) {
                if (result.code == 0) {
                    handleShiftResponse(data, bz, target);
                }

            }
        }, true);

        // 发送异步请求.
        this.requestClient.post(url, data, 0);
    }

    /**
     * Unlike the other builders, it takes the condition fields as arguments and adds imie, token
     * and psncode from the session cache. Any exception gives the empty string.
     */
    public String buildLoadParams(String bzId, String startDate, String endDate, String psnCodes) {
        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = ((BaseApplication) getApplicationContext()).getSessionCache();
        String result = "";
        try {
            jsonObject.put("imie", userInfo.imie);
            jsonObject.put("token", userInfo.token);
            jsonObject.put("psncode", userInfo.psnCode); // 当前查询人员平台ID.
            jsonObject.put("bzid", bzId);
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            jsonObject.put("dtbPsncodeList", psnCodes);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A JSONException thrown by buildSaveList is caught here, which turns the whole body into the
     * empty string.
     */
    public String buildSaveParams() {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {

            jsonObject.put("bzid", this.queryCondition.bzid);
            jsonObject.put("saveList", this.buildSaveList());
            jsonObject.put("dtbPsncodeList", this.queryCondition.dtbPsncodeList);
            jsonObject.put("startDate", this.queryCondition.startDate);
            jsonObject.put("endDate", this.queryCondition.endDate);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Walks every cell row by row, pairing row i with student i for bztype. Cells without a shift
     * id are skipped, and of the rest only those reporting isBzChanged are sent, so an unedited
     * grid yields an empty array.
     */
    public JSONArray buildSaveList() throws JSONException {
        // 保存全部排班.
        JSONArray result = new JSONArray();
        List<List<WorkGSScheduleDayEntity>> values = this.scheduleAdapter.getCells();
        for (int i = 0; i < values.size(); i++) {
            List<WorkGSScheduleDayEntity> rows = values.get(i);
            WorkGSScheduleStudentEntity row = this.scheduleAdapter.getStudent(i);
            for (int j = 0; j < rows.size(); j++) {
                WorkGSScheduleDayEntity cell = rows.get(j);
                if (cell.bzId.isEmpty()) {
                    continue;
                }
                // 检测当前格子是否已经被修改.
                if (cell.isBzChanged()) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("psncode", cell.psnCode); // 排班人员平台ID
                    jobj.put("bztype", row.bzType); // 班组类型
                    // dtime is the cell's own date entry, and psncode is the cell's own person,
                    // not the row student's.
                    jobj.put("dtime", cell.dayList); // 排班日期.
                    jobj.put("bczid", cell.bzId); // 当前格子最新的班组ID.
                    jobj.put("oldbcz", ""); // 原班组ID.
                    result.put(jobj);
                }
            }
        }
        return result;
    }

    /**
     * Acts only on the query page's OK result under request code 1001; every other result goes
     * straight to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // 获取查询条件.
            Bundle bundle = data.getExtras();
            // The returned condition replaces any earlier one. A null condition does not load;
            // instead it shows a dialog whose confirm button closes this activity.
            this.queryCondition = (WorkGSScheduleQueryEntity) bundle.getSerializable("condition");
            if (this.queryCondition != null) {
                // 根据查询条件加载排班信息.
                this.loadSchedule();
            } else {
                final ConfirmDialog dialog = new ConfirmDialog(WorkGSScheduleActivity.this);
                dialog.setMessage("当前机构无排班班组");
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.getConfirmButton().setText("取消");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                dialog.getConfirmButton().setVisibility(View.VISIBLE);
                dialog.getConfirmButton().setText("确认");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        WorkGSScheduleActivity.this.finish();
                    }
                });
                dialog.show();

                int screenWidth = 0;

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // 屏幕宽度（像素）
                screenWidth = dm.widthPixels;
                android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = (int) (screenWidth * 0.65); // 宽度为屏幕的65%
                dialog.getWindow().setAttributes(lp);


            }
        }

        // The superclass call runs after the local handling in every case.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取当前排班组的班组数据.
     *
     * @return 班组数据列表.
     */
    @Override
    public List<WorkGSScheduleShiftEntity> getShifts() {
        // Returns the list object itself, which is null before the first successful parse. A later
        // parse assigns a new list and does not change this one.
        return this.shiftList;
    }

    @Override
    public int getCycleColor(int index) {
        // Indexes outside 0..27 return -1. Inside that range, the color is taken 7 places further
        // along, wrapping around the 28-entry table: index 0 uses entry 7, and index 21 wraps to
        // entry 0. This keeps cycle colors from lining up with the shift colors, which start at
        // entry 0.
        if (index < 0 || index >= dayColorIds.length)
            return -1;
        return PermissionHelper.getColor(this, dayColorIds[(index + 7) % dayColorIds.length]);
    }

    /**
     * 保存班次数据项.
     *
     * @param bz
     *            班次实体.
     * @param target
     *            对应的排班数据项.
     */
    @Override
    public void saveShift(WorkGSScheduleShiftEntity bz, ScheduleCellTarget target) {
        if (target.row < 0 && target.column < 0) {
            return;
        }

        if (target.row < 0) {
            // 查询班次对应的指定排班列是否可用.
            this.queryUserAbleCol(bz, target);
        } else {
            if (target.column < 0) {
                // 查询班次对应的指定排班行所有列是否可用.
                this.queryUserAbleRow(bz, target);
            } else {
                // 只查询指定日期是否可以修改班次.
                this.queryOneDayUserAbleRow(bz, target);
            }
        }
    }

    /**
     * 获取当前排班组的周期班数据.
     *
     * @return 周期班数据列表.
     */
    @Override
    public List<WorkGSScheduleCycleEntity> getCycles() {
        // Like getShifts, this returns the stored list itself, which is null until a parse
        // succeeds.
        return this.cycleList;
    }

    @Override
    public int getShiftColor(int index) {
        // Shift colors use the table directly. The modulo never changes a valid index here, and
        // anything outside 0..27 gives -1.
        if (index >= 0 && index < dayColorIds.length) {
            return PermissionHelper.getColor(this, dayColorIds[index % dayColorIds.length]);
        }
        return -1;
    }

    /**
     * Background colour of a grid cell for the shift at this index (see indexOfShift), the same
     * colour the shift list shows for that shift; -1 (white) outside the table.
     */
    public int getDayColor(int index) {
        if (index < 0 || index >= dayColorIds.length)
            return -1;
        // This is the same lookup as getShiftColor, without the modulo.
        return PermissionHelper.getColor(this, dayColorIds[index]);
    }

    /**
     * Shows the message with one visible button that dismisses it. The dialog is sized to 65% of
     * the screen width after show, like the other dialogs here.
     */
    public void showMessageDialog(String title, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(WorkGSScheduleActivity.this);
        dialog.setMessage(message);
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        dialog.getConfirmButton().setVisibility(View.VISIBLE);
        dialog.getConfirmButton().setText("确定");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        dialog.show();

        int screenWidth = 0;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 屏幕宽度（像素）
        screenWidth = dm.widthPixels;
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth * 0.65); // 宽度为屏幕的65%
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * 生成横竖屏按钮内容.
     */
    public void updateOrientationButton() {
        // The label names the orientation a tap switches to: portrait shows the landscape label,
        // and any other orientation shows the portrait one.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationButton.setText("横屏");
        } else {
            orientationButton.setText("竖屏");
        }
    }

    /**
     * This runs only when the activity handles configuration changes itself. Otherwise Android
     * recreates the activity, and onCreate sets the label through updateOrientationButton, which
     * uses the shorter texts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationButton.setText("切换竖屏");
        } else {
            orientationButton.setText("切换横屏");
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls below, which would otherwise find
        // no views.
        super.onCreate(savedInstanceState);

        // 加载到当前活动页面中.
        setContentView(R.layout.work_schedule_gs_main_layout);

        // 获取登录用户信息.
        UserInfo loginUser = ((BaseApplication) getApplicationContext()).getSessionCache();
        // 提取过来的查询条件信息.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A condition passed in the intent is loaded at the end of onCreate. When the extras
            // lack them, psncode falls back to the session user's and wdid to empty; with no
            // extras at all, both keep their empty defaults.
            this.queryCondition = (WorkGSScheduleQueryEntity) bundle.getSerializable("condition");
            this.psnCode = bundle.getString("psncode", loginUser.psnCode);
            this.wdId = bundle.getString("wdid", "");
        }

        // 生成ActionBar自定义按钮.
        this.setupActionBar("简单排班");

        // 获取日期标题控件.
        this.dateRangeView = (TextView) this.findViewById(R.id.tv_date_range);
        this.orientationButton = (TextView) this.findViewById(R.id.tv_switch_orientation);
        this.orientationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requesting the opposite orientation leads either to onConfigurationChanged or to
                // a recreate, and either path updates the label.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        // 生成排班面板.
        this.panel = (ScrollablePanel) this.findViewById(R.id.schedule_panel);

        // The adapter is attached before any data arrives. loadSchedule later fills it in and
        // calls panel.notifyDataSetChanged() to refresh.
        this.panel.setPanelAdapter(this.scheduleAdapter);

        // 生成横竖屏按钮内容.
        this.updateOrientationButton();


        // Without a condition the query page opens first, and its result returns through
        // onActivityResult with code 1001.
        if (this.queryCondition != null) {
            this.loadSchedule();
        } else {
            intent = new Intent(this, WorkGSScheduleQueryActivity.class);
            bundle = new Bundle();
            bundle.putString("psncode", this.psnCode);
            bundle.putString("wdid", this.wdId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1001);
        }
    }
}
