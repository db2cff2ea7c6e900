/*
 * Shows the user's order categories, fetched from a remote index-function service, as an
 * image-and-title list, and opens the matching order screen when a row is tapped. onCreate builds
 * the image display options, inflates the layout and starts the request. The success callback
 * replaces the static allList, drops entries outside the version window and calls setUiData, which
 * creates the adapter on first use and afterwards only swaps in the new list. A tap routes by the
 * item's log_title through getClickType and then also jumps through an Action built from the same
 * item.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingNewGetIndexFunctionService;
import com.norvavel.ule.common.base.domain.IndexItem;
import com.norvavel.ule.common.ule.domain.IndexFunctionInfo;
import com.norvavel.ule.common.ule.domain.IndexFunctionItem;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.carinsurance.CarOrderSeeActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.scenery.SceneryOrderListActivity;
import com.norvavel.ule.lifepay.scenery.YBHOrderListActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.LifeOrderListActivity;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.MobileOrderListWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalOrderList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndividualActivity extends BaseActivity {

    /**
     * Static list shared across instances. The success callback reassigns it to the service's list
     * and filters it in place, and setUiData hands the same reference to the adapter.
     */
    public static ArrayList<IndexFunctionItem> allList = new ArrayList<IndexFunctionItem>();

    IndexItem mUpdateInfo = null;
    ImageView defaultImgView;
    TextView versionCodeView;
    TextView noLoginView;
    String msgId = "";

    private ListView order_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UleLog.info("IndividualActivity", "onCreate");
        initDisplayOption(IndividualActivity.this);
        initView();
        getIndexFunctionData();
    }

    TextView btnLogout;

    private void initView() {
        setContentView(R.layout.my_order_layout);
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.my_orders);
        order_list = (ListView) findViewById(R.id.order_list);
    }

    private MyAdapter mAdapter;

    /**
     * The adapter and click listener are created only on the first successful load. Later loads
     * just replace the adapter's data and refresh it, so the listener is never added twice.
     */
    private void setUiData() {
        if (mAdapter == null) {
            mAdapter = new MyAdapter(this, allList);
            order_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // When the item needs login ("1") and the user is not logged in, the tap does
                    // nothing here. Otherwise getClickType may start a screen and the Action jump
                    // below can start another, so both navigations run in turn.
                    if (mAdapter.getItem(position).need_login.equals("1") && !isLogin()) {
                    } else {
                        getClickType(mAdapter.getItem(position).log_title);
                        Action action = null;
                        // If building an Action from the item throws, the stack trace is printed
                        // and action stays null, so the jump is skipped.
                        try {
                            action = new Action(IndividualActivity.this, mAdapter.getItem(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (action != null) {
                            jump(action);
                        }
                    }
                }
            });

        } else {
            // Passes the freshly filtered static list, so getCount and getView read the new
            // entries after notifyDataSetChanged.
            mAdapter.updateListView(allList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 我的订单
     */
    private void getIndexFunctionData() {
        UleLog.info("IndividualActivity", "getIndexFunctionData");
        // The request is keyed by the personal-order-list index key, with server, app, user,
        // device and market data taken from the application's static config.
        AsyncShoppingNewGetIndexFunctionService AsyncShoppingNewGetIndexFunctionSeriver = new AsyncShoppingNewGetIndexFunctionService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.config.INDEX_PERSONAL_ORDERLIST_KEY);

        AsyncShoppingNewGetIndexFunctionSeriver.setNewGetIndexFunctionServiceLinstener(new AsyncShoppingNewGetIndexFunctionService.NewGetIndexFunctionServiceListener() {
            @Override
            public void Success(httptaskresult result, IndexFunctionInfo item) {
                // The loading indicator is dismissed on every success callback, even when the
                // return code is not "0000" and nothing is shown.
                app.endLoading();
                if (item != null && item.returnCode.equals("0000")) {
                    if (item.indexInfo != null) {
                        UleLog.info("getIndexFunctionXianData", "------------------");
                        UleLog.info("getIndexFunctionXianData", "item.total==" + item.total);
                        UleLog.info("getIndexFunctionXianData", "item.returnCode==" + item.returnCode);
                        UleLog.info("getIndexFunctionXianData", "item.indexInfo==" + item.indexInfo.size());

                        // allList now refers to the service's own list, so iterator.remove below
                        // removes items from that list directly.
                        allList = item.indexInfo;
                        // 去掉版本范围不匹配的条目
                        Iterator<IndexFunctionItem> iterator = allList.iterator();
                        while (iterator.hasNext()) {
                            IndexFunctionItem info = iterator.next();
                            // Each version string must hold an integer before its first '&'. For
                            // "100&x", indexOf gives 3 and substring(0, 3) gives "100". With no
                            // '&', substring(0, -1) throws inside this callback.
                            int min_verion = Integer.valueOf(info.min_version.substring(0, info.min_version.indexOf('&')));
                            int max_verion = Integer.valueOf(info.max_version.substring(0, info.max_version.indexOf('&')));

                            // An entry is kept only when its range overlaps 247..999. For example,
                            // min 100 and max 300 pass (100 <= 999, 300 >= 247), while max 200
                            // fails and the entry is removed.
                            if (min_verion <= 999 && max_verion >= 247) {
                            } else {
                                iterator.remove();
                            }
                        }
                        // If filtering leaves nothing, setUiData is not called, so an adapter
                        // built earlier keeps its old data.
                        if (allList == null || allList.size() < 1) {

                        } else {
                            setUiData();
                        }
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                // Shows the loading indicator when the request starts. Both Success and Failure
                // dismiss it.
                app.startLoading(IndividualActivity.this);

            }

            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
            }
        });
        try {
            // An exception thrown while starting the request is only printed, and no callback runs
            // for it.
            AsyncShoppingNewGetIndexFunctionSeriver.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 按点击的类型打开对应的订单列表
    private void getClickType(String type) {
        if (type.equals("TICKET")) {
            ticketOrder();
        } else if (type.equals("Hotel")) {
            hotelOrder();
        } else if (type.equals("Life")) {
            startActivity(new Intent(this, LifeOrderListActivity.class));
        } else if (type.equals("Shopping")) {
            // The Action carries the class names of a host activity and a widget, and jump
            // navigates with it instead of using a plain Intent.
            Action action = new Action();
            action.actyName = ShoppingActivity.class.getName();
            action.wgtClass = PersonalOrderList.class.getName();
            jump(action);
        } else if (type.equals("Car")) {
            startActivity(new Intent(this, CarOrderSeeActivity.class));
        } else if (type.equals("Scenery")) {
            startActivity(new Intent(this, SceneryOrderListActivity.class));
        } else if (type.equals("Garden")) {
            startActivity(new Intent(this, YBHOrderListActivity.class));
        } else if (type.equals("Mobile")) {
            Action act = new Action();
            act.actyName = WorkingActivity.class.getName();
            act.wgtClass = MobileOrderListWgt.class.getName();
            // The static refresh flag on the mobile order widget is cleared before the jump, so it
            // is already set when that screen opens.
            MobileOrderListWgt.ieRefresh = false;
            jump(act);
        }
    }

    private void hotelOrder() {
        Intent intent = new Intent(IndividualActivity.this, HotelOrderActivity.class);
        if (intent != null)
            startActivity(intent);
    }

    private void ticketOrder() {
        Intent intent = new Intent(this, OrderListActivity.class);
        // The order_type extra tells OrderListActivity which kind of orders to list, here its
        // ticket type.
        intent.putExtra("order_type", OrderListActivity.TYPE_TICKET);
        startActivity(intent);
    }

    @Override
    public String getName() {
        // Returns the fixed screen name "MYORDER" for BaseActivity.
        return "MYORDER";
    }

    private void initDisplayOption(Context context) {
        // The same default drawable covers the loading, empty-URI and failure states. Images load
        // after a one-second delay, are cached in memory and on disk, and are scaled with EXACTLY.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ulife_default_back) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ulife_default_back)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ulife_default_back) // 设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false)
                .delayBeforeLoading(1000)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(false)
                // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

    }

    /**
     * Runs at construction, before onCreate, so the options built in initDisplayOption are not
     * overwritten.
     */
    private DisplayImageOptions options = null;

    class MyAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mInflater;
        List<IndexFunctionItem> mData;

        /**
         * Leaves mData null until setData or updateListView is called, and getCount then reports 0
         * rows.
         */
        MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public MyAdapter(Context context, ArrayList<IndexFunctionItem> listData) {
            this.mData = listData;
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setData(List<IndexFunctionItem> data) {
            mData = data;
        }

        public void updateListView(ArrayList<IndexFunctionItem> list) {
            mData = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView asks for no rows and getView never
            // receives a null item.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public IndexFunctionItem getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so ids are not stable across data swaps.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row view is inflated only when the ListView has no recycled view. Its
                // views are looked up once and stored in the tag.
                convertView = mInflater.inflate(R.layout.my_order_list_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.row_left_icon);
                holder.text = (TextView) convertView.findViewById(R.id.tx_name);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses its cached holder, so text and image are overwritten for
                // the new position rather than looked up again.
                holder = (ViewHolder) convertView.getTag();
            }
            final IndexFunctionItem info = getItem(position);

            holder.text.setText(info.title);

            // ImageLoader loads the item's image URL into the recycled ImageView using the options
            // built in onCreate.
            ImageLoader.getInstance().displayImage(info.imgUrl, holder.image, options);

            return convertView;

        }

        /**
         * Holds a row's icon and title views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

}
