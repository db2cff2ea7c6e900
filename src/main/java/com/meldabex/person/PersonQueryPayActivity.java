/*
 * Shows an employee's pay records, fetched from a server, as stacked cards inside a
 * pull-to-refresh scroll view, and lets the user pick a month range or a whole past year to query.
 * A button press or a refresh calls query, which builds the JSON request body with
 * buildRequestJson from the picked year and months and the person keys taken from the intent. It
 * then posts the request through the shared client. The result listener then hands the response
 * text to renderSingleItem, renderSummaryItems or renderGroupedItems, each of which rebuilds
 * itemContainer from scratch. The date-picker callbacks keep year, beginMonth and endMonth in a
 * valid order, and updateDateLabels mirrors them on screen.
 */
package com.meldabex.person;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvilix.common.BaseWebViewActivity;

import app.auth.UserInfo;
import app.menu.ProfileField;
import app.net.ResponseResult;
import app.net.AsyncServiceRequest;
import config.ApiConfig;
import picker.DatePickerUtils;
import picker.MonthPickerDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The isPerson extra picks both the visible controls and the query type sent by each button:
 * summary and past-year buttons send 3 for a person and 0 otherwise, and the detail button sends 2
 * or 1. Month fields are zero-based like Calendar.MONTH and are shown and sent as month + 1.
 */
public class PersonQueryPayActivity extends BaseActivity {

    // 查询命令，按查询类型索引
    public static final String[] queryCmds = {
            "xxcx_xchzxx",
            "xxcx_xcmxxx",
            "xxcx_xcmbmxxx",
            "xxcx_grxc",
    };

    /**
     * itemContainer is the view every render method clears and refills. It is also the view whose
     * background carries the watermark, which removeAllViews leaves in place.
     */
    PullToRefreshScrollView refreshLayout;
    ScrollView scrollView;
    LinearLayout itemContainer;

    /**
     * These three values are read from the intent extras in onCreate and may be null.
     * buildRequestJson adds each one to the request only when it is not null.
     */
    private String psnCode;
    private String psnBasDocPk;
    private String psnDocPk;

    /**
     * One request object serves every query. Its isRunning check in query means a second query
     * started while one is in flight is dropped, not queued.
     */
    private AsyncServiceRequest client = new AsyncServiceRequest(2);
    /**
     * queryType and queryYear record the last query posted, so the refresh listener can repeat it
     * with the same command index and year.
     */
    private int queryType = 0;
    private List<ProfileField> items = new ArrayList<>();

    private boolean isPerson = false;
    /**
     * This start value is replaced by the current year in onCreate. After that, only the
     * begin-month picker changes it, so both date labels and the request always share one year.
     */
    private int year = 2016;
    /**
     * Zero-based month indexes within year. The picker callbacks keep beginMonth <= endMonth, and
     * buildRequestJson sends them as two-digit periods.
     */
    private int beginMonth = 0;
    private int endMonth = 0;
    private int queryYear = 0;

    /**
     * Hides the day column of a DatePicker so it acts as a year-and-month picker. Failures to find
     * or read the inner fields are only printed, and the picker is left showing all columns.
     */
    public static void hideDayField(DatePicker picker) {
        Class cls = picker.getClass();
        try {
            // From Lollipop on, the day column is found through the platform's "day" view id.
            // getIdentifier returns 0 when that id does not exist, and then nothing is hidden.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                if(dayId != 0) {
                    View v = picker.findViewById(dayId);
                    if(v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
            } else {
                Field yearField, monthField, dayField;
                // Before Lollipop, the inner column views are private fields of DatePicker, read
                // by reflection. The field names differ by release: the Ice Cream Sandwich layout
                // uses the Spinner names and older releases use the Picker names.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    yearField = cls.getDeclaredField("mYearSpinner");
                    monthField = cls.getDeclaredField("mMonthSpinner");
                    dayField = cls.getDeclaredField("mDaySpinner");
                } else {
                    yearField = cls.getDeclaredField("mYearPicker");
                    monthField = cls.getDeclaredField("mMonthPicker");
                    dayField = cls.getDeclaredField("mDayPicker");
                }
                // setAccessible is required before reading private fields with get. Without it,
                // get throws IllegalAccessException, which lands in the catch below.
                yearField.setAccessible(true);
                dayField.setAccessible(true);
                monthField.setAccessible(true);
                View yearPicker = (View) yearField.get(picker);
                View monthPicker = (View) monthField.get(picker);
                View dayPicker = (View) dayField.get(picker);
                // Only the day column is hidden. Year and month are set visible explicitly, so the
                // remaining columns show even if they had been hidden before.
                dayPicker.setVisibility(View.GONE);
                yearPicker.setVisibility(View.VISIBLE);
                monthPicker.setVisibility(View.VISIBLE);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace ();
        } catch (IllegalArgumentException e) {
            e.printStackTrace ();
        } catch (IllegalAccessException e) {
            e.printStackTrace ();
        }
    }

    // 按组显示：items 中每组含 cyear、cperiod、classname 和 elements
    public boolean renderGroupedItems(String responseJson) {
        // Renders a list of groups, each with a date card, an optional template-name row and its
        // element rows. It returns true after drawing, including the no-data case, and false when
        // the JSON cannot be read. A JSON error partway through leaves the groups already added in
        // place and appends a no-data view after them.
        LayoutInflater inflater = getLayoutInflater();
        itemContainer.removeAllViews();
        try {
            JSONObject rootObject = new JSONObject(responseJson);
            JSONArray itemArray = rootObject.getJSONArray("items");

            // An empty items array is a valid answer: one no-data view replaces the list, and true
            // is returned.
            if(itemArray.length() == 0) {
                itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
                return true;
            }

            // Each group is built in its own container. The container is added to itemContainer
            // only after all its rows are in place, so groups appear in array order. With three
            // groups the order is group 0, divider, group 1, divider, group 2.
            for(int i = 0; i < itemArray.length(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                ViewGroup ll = (ViewGroup)inflater.inflate(R.layout.item_sec_container, null);
                // 第2+组分割线
                if(i != 0) {
                    View groupDivider = inflater.inflate(R.layout.item_sec_divider, null);
                    itemContainer.addView(groupDivider);
                }

                // getJSONObject throws JSONException when a key is missing, so a group lacking
                // cyear, cperiod or classname ends the whole render through the catch block below.
                JSONObject year = item.getJSONObject("cyear");
                JSONObject mon = item.getJSONObject("cperiod");
                JSONObject clsName = item.getJSONObject("classname");
                if(year != null && mon != null) {
                    View dateCard = inflater.inflate(R.layout.item_sec_grouped_main, null);
                    // The date card uses each field's dispName. For example, dispName values
                    // "2024" and "05" give "2024年 05月". An empty dispName leaves its part blank.
                    String dateStr = String.format("%s年 %s月", year.optString("dispName", ""), mon.optString("dispName", ""));
                    TextView txtPayDate = (TextView) dateCard.findViewById(R.id.txtItemValue);
                    txtPayDate.setText(dateStr);
                    ll.addView(dateCard);
                }
                // 工资类名
                if(clsName != null) {
                    // The template-name row and the short divider after it are added only when
                    // dispName is non-empty. An empty name shows neither row.
                    String clsNameStr = clsName.optString("dispName", "");
                    if(!clsNameStr.isEmpty()) {
                        View descView = inflater.inflate(R.layout.item_sec_normal, null);
                        TextView txtLabel = (TextView)descView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)descView.findViewById(R.id.txtItemValue);
                        txtLabel.setText("模板名称");
                        txtValue.setText(clsNameStr);
                        ll.addView(descView);

                        View innerGroupDivider = inflater.inflate(R.layout.item_sec_divider_short, null);
                        ll.addView(innerGroupDivider);
                    }
                }
                // 详细项目
                JSONArray elementArray = item.getJSONArray("elements");
                // A group with no elements shows the no-data view inside its own card, and the
                // following groups are still drawn.
                if(elementArray.length() == 0) {
                    ll.addView(inflater.inflate(R.layout.error_no_data, null));
                }
                for (int j = 0; j < elementArray.length(); j++) {
                    JSONObject element = elementArray.getJSONObject(j);
                    // Elements marked show false are skipped. A missing flag counts as shown, so
                    // only an explicit false hides a row.
                    boolean show = element.optBoolean("show", true);
                    if(!show) {
                        continue;
                    }
                    String dispName = element.optString("dispName", "未命名");
                    String colValue = element.optString("colValue", "");
                    int itemType = element.optInt("itemtype", 0);
                    View itemView;
                    // itemtype picks the row style. Types 1 and 4 are label-value rows with two
                    // different translucent tints. Type 3 is a title row that shows only dispName
                    // and ignores colValue. Any other type, including a missing one (read as 0),
                    // is a plain row with a transparent background.
                    if(itemType == 1) {
                        itemView = inflater.inflate(R.layout.item_sec_normal, null);
                        itemView.setBackgroundColor(Color.argb(0xC0, 0xB4, 0xC6, 0xE7));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                        txtLabel.setText(dispName);
                        txtValue.setText(colValue);
                    } else if(itemType == 3) {
                        itemView = inflater.inflate(R.layout.item_sec_title, null);
                        itemView.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        txtLabel.setText(dispName);
                    } else if(itemType == 4) {
                        itemView = inflater.inflate(R.layout.item_sec_normal, null);
                        itemView.setBackgroundColor(Color.argb(0xC0, 0xC4, 0xE1, 0xC4));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                        txtLabel.setText(dispName);
                        txtValue.setText(colValue);
                    } else {
                        itemView = inflater.inflate(R.layout.item_sec_normal, null);
                        itemView.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                        txtLabel.setText(dispName);
                        txtValue.setText(colValue);
                    }
                    ll.addView(itemView);
                    // 不是最后一个元素，添加分割线
                    if(j != elementArray.length() - 1) {
                        // The divider test uses the element's index in the array, so a short
                        // divider follows every element row except the last one in the array.
                        View itemDivider = inflater.inflate(R.layout.item_sec_divider_short, null);
                        ll.addView(itemDivider);
                    }
                }
                // 内容填充
                itemContainer.addView(ll);
            }
        } catch (JSONException e) {
            // The no-data view is appended rather than replacing the container, so any groups
            // drawn before the failure stay visible above it.
            itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
            e.printStackTrace();
            return false;
        } catch(Exception e) {
            itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
            e.printStackTrace();
            return false;
        }
        // 列表填充
        return true;
    }

    // 按组显示：items 中每组含 cyear、cperiod 和 elements，日期取 colValue
    public boolean renderSummaryItems(String responseJson) {
        // Draws the same group layout as renderGroupedItems, but there is no template-name row and
        // every element is drawn, with no show flag check. The date card is built from the
        // colValue of cyear and cperiod rather than from their dispName. The return values and
        // failure handling are the same as in the other render methods.
        LayoutInflater inflater = getLayoutInflater();
        itemContainer.removeAllViews();
        try {
            JSONObject rootObject = new JSONObject(responseJson);
            JSONArray itemArray = rootObject.getJSONArray("items");

            if(itemArray.length() == 0) {
                itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
                return true;
            }

            for(int i = 0; i < itemArray.length(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                ViewGroup ll = (ViewGroup)inflater.inflate(R.layout.item_sec_container, null);
                // 第2+组分割线
                if(i != 0) {
                    View groupDivider = inflater.inflate(R.layout.item_sec_divider, null);
                    itemContainer.addView(groupDivider);
                }

                JSONObject year = item.getJSONObject("cyear");
                JSONObject mon = item.getJSONObject("cperiod");

                if(year != null && mon != null) {
                    // The date text comes from colValue here. For example, cyear colValue "2023"
                    // and cperiod colValue "12" give "2023年 12月".
                    String dateStr = String.format("%s年 %s月", year.optString("colValue", ""), mon.optString("colValue", ""));
                    View dateCard = inflater.inflate(R.layout.item_sec_grouped_main, null);
                    TextView txtPayDate = (TextView) dateCard.findViewById(R.id.txtItemValue);
                    txtPayDate.setText(dateStr);
                    ll.addView(dateCard);
                }
                // 详细项目
                JSONArray elementArray = item.getJSONArray("elements");
                if(elementArray.length() == 0) {
                    ll.addView(inflater.inflate(R.layout.error_no_data, null));
                }
                for (int j = 0; j < elementArray.length(); j++) {
                    JSONObject element = elementArray.getJSONObject(j);
                    // Row styles follow the same itemtype rules as the grouped renderer. Type 3
                    // shows only its label, and unknown types fall back to a plain transparent
                    // row.
                    String dispName = element.optString("dispName", "未命名");
                    String colValue = element.optString("colValue", "");
                    int itemType = element.optInt("itemtype", 0);
                    View itemView;
                    if(itemType == 1) {
                        itemView = inflater.inflate(R.layout.item_sec_normal, null);
                        itemView.setBackgroundColor(Color.argb(0xC0, 0xB4, 0xC6, 0xE7));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                        txtLabel.setText(dispName);
                        txtValue.setText(colValue);
                    } else if(itemType == 3) {
                        itemView = inflater.inflate(R.layout.item_sec_title, null);
                        itemView.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        txtLabel.setText(dispName);
                    } else if(itemType == 4) {
                        itemView = inflater.inflate(R.layout.item_sec_normal, null);
                        itemView.setBackgroundColor(Color.argb(0xC0, 0xC4, 0xE1, 0xC4));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                        txtLabel.setText(dispName);
                        txtValue.setText(colValue);
                    } else {
                        itemView = inflater.inflate(R.layout.item_sec_normal, null);
                        itemView.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                        TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                        TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                        txtLabel.setText(dispName);
                        txtValue.setText(colValue);
                    }
                    ll.addView(itemView);
                    // 不是最后一个元素，添加分割线
                    if(j != elementArray.length() - 1) {
                        View itemDivider = inflater.inflate(R.layout.item_sec_divider_short, null);
                        ll.addView(itemDivider);
                    }
                }
                // 内容填充
                itemContainer.addView(ll);
            }
        } catch (JSONException e) {
            itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
            e.printStackTrace();
            return false;
        } catch(Exception e) {
            itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
            e.printStackTrace();
            return false;
        }
        // 列表填充
        return true;
    }

    // 单项显示：item 中含 elements
    public boolean renderSingleItem(String responseJson) {
        // Renders one card from the root "item" object's elements, with no date or group rows. A
        // missing "item" or "elements" key is a JSON error and returns false with a no-data view.
        LayoutInflater inflater = getLayoutInflater();
        itemContainer.removeAllViews();
        try {
            JSONObject rootObject = new JSONObject(responseJson);
            JSONObject item = rootObject.getJSONObject("item");
            ViewGroup ll = (ViewGroup)inflater.inflate(R.layout.item_sec_container, null);
            // 详细项目
            JSONArray elementArray = item.getJSONArray("elements");
            // With an empty element list, the no-data view stands alone and the empty card
            // container is never added.
            if(elementArray.length() == 0) {
                itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
                return true;
            }
            for (int j = 0; j < elementArray.length(); j++) {
                JSONObject element = elementArray.getJSONObject(j);
                String dispName = element.optString("dispName", "未命名");
                String colValue = element.optString("colValue", "");
                int itemType = element.optInt("itemtype", 0);
                View itemView;
                if(itemType == 1) {
                    itemView = inflater.inflate(R.layout.item_sec_normal, null);
                    itemView.setBackgroundColor(Color.argb(0xC0, 0xB4, 0xC6, 0xE7));
                    TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                    TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                    txtLabel.setText(dispName);
                    txtValue.setText(colValue);
                } else if(itemType == 3) {
                    itemView = inflater.inflate(R.layout.item_sec_title, null);
                    itemView.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                    TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                    txtLabel.setText(dispName);
                } else if(itemType == 4) {
                    itemView = inflater.inflate(R.layout.item_sec_normal, null);
                    itemView.setBackgroundColor(Color.argb(0xC0, 0xC4, 0xE1, 0xC4));
                    TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                    TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                    txtLabel.setText(dispName);
                    txtValue.setText(colValue);
                } else {
                    itemView = inflater.inflate(R.layout.item_sec_normal, null);
                    itemView.setBackgroundColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                    TextView txtLabel = (TextView)itemView.findViewById(R.id.txtItemLabel);
                    TextView txtValue = (TextView)itemView.findViewById(R.id.txtItemValue);
                    txtLabel.setText(dispName);
                    txtValue.setText(colValue);
                }
                ll.addView(itemView);
                // 不是最后一个元素，添加分割线
                if(j != elementArray.length() - 1) {
                    View itemDivider = inflater.inflate(R.layout.item_sec_divider_short, null);
                    ll.addView(itemDivider);
                }
            }
            // 内容填充
            itemContainer.addView(ll);
        } catch (JSONException e) {
            itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
            e.printStackTrace();
            return false;
        } catch(Exception e) {
            itemContainer.addView(inflater.inflate(R.layout.error_no_data, null));
            e.printStackTrace();
            return false;
        }
        // 列表填充
        return true;
    }

    /**
     * Empties the list without drawing a no-data view. The query listener uses this when the
     * response code is not 0, so a failed query shows a blank area.
     */
    public boolean clearContainer() {
        getLayoutInflater();
        itemContainer.removeAllViews();
        return true;
    }

    public void query(int queryType, int targetYear, String hintMsg) {
        // A press or refresh during a running request returns here without posting. The stored
        // queryType and queryYear then stay those of the request still in flight.
        if(client.isRunning()) {
            return;
        }

        // targetYear is passed straight to buildRequestJson. There, 0 means the picked month range
        // and a year above 1000 means all twelve months of that year.
        String jsonParam = buildRequestJson(targetYear);
        // queryType indexes queryCmds directly, so only 0 to 3 are valid. Every caller in this
        // activity passes a value in that range.
        String url = ApiConfig.SERVICE_URL + "?cmd=" + queryCmds[queryType];
        client.setTimeouts(60, 120, 0);
        // The renderer is chosen from rcode: 0 and 3 draw a single item, 1 draws summary groups,
        // and 2 draws grouped items with template names. Any other rcode with a success code
        // leaves the list as it was. Any non-zero response.code clears the list instead.
        client.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int rcode, int httpCode, ResponseResult response, String responseJson) {
                if(response.code == 0) {
                    if(rcode == 0) {
                        renderSingleItem(responseJson);
                    } else if(rcode == 1) {
                        renderSummaryItems(responseJson);
                    } else if(rcode == 2) {
                        renderGroupedItems(responseJson);
                    } else if(rcode == 3) {
                        renderSingleItem(responseJson);
                    }
                } else {
                    clearContainer();
                }
                // The refresh indicator is stopped for every result, successful or not, so a pull
                // to refresh always ends once a response arrives.
                refreshLayout.onRefreshComplete();
            }
        }, true);
        // The same queryType that picked the command is passed as the third argument. hintMsg is
        // null for a refresh and a progress text for button presses.
        client.postEncrypted(url, jsonParam, queryType, hintMsg);
        // The type and year are stored only after the request is posted, so a pull to refresh
        // repeats the last query that was sent.
        this.queryType = queryType;
        this.queryYear = targetYear;
    }

    public void updateDateLabels() {
        // Both labels use the shared year. Months are zero-based, so beginMonth 3 and endMonth 4
        // in 2024 show "2024年 4月" and "2024年 5月".
        TextView beginMonthTxt = (TextView)findViewById(R.id.txtBeginDate);
        TextView endMonthTxt = (TextView)findViewById(R.id.txtEndDate);
        beginMonthTxt.setText(String.format("%d年 %d月", year, beginMonth + 1));
        endMonthTxt.setText(String.format("%d年 %d月", year, endMonth + 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_query_pay);

        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // getExtras is assumed non-null here; missing keys give false for isperson and null for
        // the three person keys.
        Bundle bundle = getIntent().getExtras();
        isPerson = bundle.getBoolean("isperson", false);
        psnCode = bundle.getString("psncode");   //人员编码
        psnBasDocPk = bundle.getString("pk_psnbasdoc"); //人员基本信息PK
        psnDocPk = bundle.getString("pk_psndoc");   //人员档案PK

        // The default range is last month to this month of the current year. In May,
        // Calendar.MONTH is 4, so beginMonth is 3 and endMonth is 4. In January both clamp to 0,
        // because the range cannot cross into the previous year.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        year = currentYear;
        if(isPerson) {
            // 选择默认月份
            beginMonth = Math.max(0, calendar.get(Calendar.MONTH) - 1);
            endMonth = Math.max(0, calendar.get(Calendar.MONTH));
            findViewById(R.id.lastYearCont).setVisibility(View.GONE);
            findViewById(R.id.personCont).setVisibility(View.VISIBLE);
        } else {
            // 选择默认月份
            beginMonth = Math.max(0, calendar.get(Calendar.MONTH) - 1);
            endMonth = Math.max(0, calendar.get(Calendar.MONTH));
            // 历年数据
            Button btnLastYear1 = (Button)findViewById(R.id.btnLastYear1);
            Button btnLastYear2 = (Button)findViewById(R.id.btnLastYear2);
            // The past-year buttons are labelled with the two years before the current one, and
            // pressing one queries that whole year. For a person, their container is hidden,
            // though their listeners are still set below.
            btnLastYear1.setText(String.valueOf(currentYear - 2) + "年汇总查询");
            btnLastYear2.setText(String.valueOf(currentYear - 1) + "年汇总查询");
            findViewById(R.id.lastYearCont).setVisibility(View.VISIBLE);
            findViewById(R.id.personCont).setVisibility(View.GONE);
        }

        // 设置导航栏样式
        ((BaseApplication)getApplication()).setupActionBar(this, "薪酬信息");

        // itemContainer must be assigned before any query can complete, because every render
        // method and clearContainer call removeAllViews on it.
        itemContainer = (LinearLayout) findViewById(R.id.container);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.srlMain);
        // A pull to refresh repeats the last query with no progress text. Before any query has
        // run, this is query type 0 with year 0, i.e. the picked month range.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                query(queryType, queryYear, null);
            }
        });

        scrollView = refreshLayout.getRefreshableView();

        // Opens the web view activity with its url, title, referer and an empty param passed as
        // extras, leaving this screen on the back stack.
        View btnOpenWeb = findViewById(R.id.btnOpenWeb);
        btnOpenWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonQueryPayActivity.this, BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiConfig.REPORT_URL);
                bundle.putString("title", "二次分配举报");
                bundle.putString("referer", "https://app.example");
                bundle.putString("param", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 按钮事件处理
        View btnQuerySummary = findViewById(R.id.btnQueryBase);
        View btnQueryDetail = findViewById(R.id.btnQueryDetail);
        Button btnLastYear1 = (Button) findViewById(R.id.btnLastYear1);
        Button btnLastYear2 = (Button) findViewById(R.id.btnLastYear2);

        // 基本查询
        btnQuerySummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year 0 makes buildRequestJson use the picked year and month range. The summary
                // command is index 3 for a person and 0 otherwise.
                query(isPerson ? 3 : 0, 0, "正在查询薪酬信息...");
            }
        });

        // 明细查询
        btnQueryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail query also uses the picked month range, with command index 2 for a
                // person and 1 otherwise.
                query(isPerson ? 2 : 1, 0, "正在查询薪酬信息...");
            }
        });

        // 前年薪酬信息查询
        btnLastYear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing currentYear - 2 (above 1000) makes the request cover months 01 to 12 of
                // that year, not the picked range.
                query(isPerson ? 3 : 0, currentYear - 2, "正在查询薪酬信息...");
            }
        });

        // 去年薪酬信息查询
        btnLastYear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query(isPerson ? 3 : 0, currentYear - 1, "正在查询薪酬信息...");
            }
        });

        // 时间选择
        View btnCustBeginDate = findViewById(R.id.btnCustBeginDate);
        // The begin picker is the only control that changes year. Its range runs from January 1 of
        // two years back to one second before now, so neither future months nor years older than
        // that can be chosen.
        btnCustBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日期选择回调
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // Choosing a begin date may change the year, and the current endMonth is
                        // then kept for the new year.
                        year = y;
                        beginMonth = m;
                        // The end month is pushed forward so the range never ends before it
                        // starts. The end picker pulls the begin month back in the same way.
                        if(endMonth < beginMonth) {
                            endMonth = beginMonth;
                        }
                        updateDateLabels();
                    }
                };
                DatePickerDialog dialog = null;
                // Q and later use the plain dialog, and N through P use MonthPickerDialog with its
                // day hidden. Below N the plain dialog is used too, and its day column is hidden
                // later through hideDayField.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dialog = new DatePickerDialog(PersonQueryPayActivity.this, listener, year, beginMonth, 1);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dialog = new MonthPickerDialog(PersonQueryPayActivity.this, listener, year, beginMonth, 1);
                    ((MonthPickerDialog)dialog).setDayHidden(true);
                } else {
                    dialog = new DatePickerDialog(PersonQueryPayActivity.this, listener, year, beginMonth, 1);
                }
                // show() runs before the picker lookup so the dialog's content views exist when
                // its decor view is searched.
                dialog.show();
                dialog.setTitle(year + "年 " + (beginMonth + 1) + "月");

                // 查找日期控件
                DatePicker pk = DatePickerUtils.findDatePicker((ViewGroup)dialog.getWindow().getDecorView());
                // If no DatePicker is found, the dialog still works but keeps its default range
                // and its day column.
                if(pk != null) {
                    // 隐藏日期选择
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        PersonQueryPayActivity.hideDayField(pk);
                    }
                    // 设置最小、最大时间
                    int minYearType = currentYear - 2;
                    if (PersonQueryPayActivity.this.isPerson) {
                        minYearType = Math.max(minYearType, 2016);
                    }
                    // The Date constructor here takes years counted from 1900 and a zero-based
                    // month, so this is January 1 of minYearType at local midnight.
                    Date startDate = new Date(minYearType - 1900, 0, 1);
                    pk.setMinDate(startDate.getTime());
                    Date endDate = new Date();
                    // The maximum is one second before the current moment, which keeps the current
                    // month selectable but no later month.
                    pk.setMaxDate(endDate.getTime() - 1000);
                    // 设置当前内容
                    final DatePickerDialog shownDialog = dialog;
                    // init sets the shown date again and adds a listener that keeps the dialog
                    // title in step with the scrolled year and month.
                    pk.init(year, beginMonth, 1, new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
                            shownDialog.setTitle(y + "年" + (m + 1) + "月");
                        }
                    });
                }
            }
        });

        View btnCustEndDate = findViewById(R.id.btnCustEndDate);
        btnCustEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日期选择回调
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // Only the month is taken here. year is left unchanged, and the min and
                        // max dates below stop the end picker from leaving that year.
                        endMonth = m;
                        if(beginMonth > endMonth) {
                            beginMonth = endMonth;
                        }
                        updateDateLabels();
                    }
                };
                DatePickerDialog dialog;
                // The dialog type is chosen by platform version in the same way as for the begin
                // picker, but it starts at endMonth.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dialog = new DatePickerDialog(PersonQueryPayActivity.this, listener, year, endMonth, 1);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dialog = new MonthPickerDialog(PersonQueryPayActivity.this, listener, year, endMonth, 1);
                    ((MonthPickerDialog)dialog).setDayHidden(true);
                } else {
                    dialog = new DatePickerDialog(PersonQueryPayActivity.this, listener, year, endMonth, 1);
                }
                dialog.show();
                dialog.setTitle(year + "年 " + (endMonth + 1) + "月");

                // 查找日期控件
                DatePicker pk = DatePickerUtils.findDatePicker((ViewGroup)dialog.getWindow().getDecorView());
                if(pk != null) {
                    // 隐藏日期选择
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        PersonQueryPayActivity.hideDayField(pk);
                    }
                    // 设置最小、最大时间
                    Date startDate = new Date(year - 1900, 0, 1);
                    // The end range is January 1 of the picked year up to the earlier of the
                    // year's last second and one second before now. With year 2024 during March
                    // 2024, months after March cannot be chosen.
                    pk.setMinDate(startDate.getTime());
                    Date endDate = new Date(year - 1900 + 1, 0, 1);
                    Date maxNowDate = new Date();
                    pk.setMaxDate(Math.min(endDate.getTime() - 1000, maxNowDate.getTime() - 1000));
                    // 设置当前内容
                    final DatePickerDialog shownDialog = dialog;
                    pk.init(year, endMonth, 1, new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
                            shownDialog.setTitle(y + "年" + (m + 1) + "月");
                        }
                    });
                }
            }
        });
        // This draws the default range before any picker is used, so the labels match what
        // buildRequestJson will send.
        updateDateLabels();

        // 设置背景水印
        View container = findViewById(R.id.container);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // The session cache is read without a null check. Its person type decides whether the
        // filter controls are shown, and its name goes into the watermark.
        UserInfo u = BaseApplication.getInstance().getSessionCache();

        // 控制查询显示
        if(u.pkPsnType == 3 || u.pkPsnType == 4) {
            // Only person types 3 and 4 make the filter container visible. For other types its
            // visibility is left as the layout sets it.
            View btnFilter = findViewById(R.id.filterCont);
            btnFilter.setVisibility(View.VISIBLE);
        }

        // The watermark text is the user's name followed by today's date in yyyy-MM-dd form. Both
        // are fixed when the screen is created.
        List<String> labels = new ArrayList<>();
        labels.add(u.psnName);
        labels.add("查询日期：" + fmt.format(new Date()));
        // The watermark is the background of the same view the render methods empty. It therefore
        // stays behind every result and behind the no-data view.
        container.setBackgroundDrawable(new drawable.WatermarkDrawable(this, labels, -30, 15));
    }

    @Override
    protected void onStop() {
        // The client is cancelled before super.onStop, so the request in flight is cancelled each
        // time the screen stops.
        client.cancel();
        super.onStop();
    }

    // 构造查询参数
    public String buildRequestJson(int requestYear) {
        // Builds the request body from the session credentials, the optional person keys and
        // either the picked range or a whole year. It returns an empty string if any step throws.
        JSONObject rootObj = new JSONObject();
        BaseApplication app = (BaseApplication)getApplicationContext();
        UserInfo u = app.getSessionCache();

        try {
            // The device id and token come from the application's session cache on every call, so
            // a token change is picked up by the next query.
            rootObj.put("imie", u.imie);
            rootObj.put("token", u.token);
            if(psnCode != null) {
                rootObj.put("psncode", psnCode);
            }
            if(psnBasDocPk != null) {
                rootObj.put("pk_psnbasdoc", psnBasDocPk);
            }
            if(psnDocPk != null) {
                rootObj.put("pk_psndoc", psnDocPk);
            }

            // A requestYear of 1000 or less, such as the 0 passed by the default queries and their
            // refresh, means use the picked year and month range. A larger value asks for all of
            // that year, e.g. 2023 gives cyear "2023", periods "01" to "12".
            if(requestYear <= 1000) {
                // For example, year 2024, beginMonth 3 and endMonth 4 give cyear "2024",
                // beginperiod "04" and endperiod "05". The %02d format adds the leading zero the
                // server fields use.
                rootObj.put("cyear", String.valueOf(year));
                rootObj.put("beginperiod", String.format("%02d", beginMonth + 1));
                rootObj.put("endperiod", String.format("%02d", endMonth + 1));
            } else {
                rootObj.put("cyear", String.valueOf(requestYear));
                rootObj.put("beginperiod", "01");
                rootObj.put("endperiod", "12");
            }
            return rootObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, when the caller posts an empty body.
        return "";
    }
}
