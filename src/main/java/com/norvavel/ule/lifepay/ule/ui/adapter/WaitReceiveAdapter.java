/*
 * Shows delivery packages that are waiting to be received, one row per Order.Delevery, and adds
 * more rows as the list is scrolled. Each row gets order and package ids, an item count and up to
 * five product thumbnails, and its taps are passed to a WaitReceiveAdapterListener. Paging runs
 * through getItem: when the row at getCount() - 1 - page.prenum is requested, fatchNextPage first
 * moves any rows waiting in the batch stored by setData into the adapter. If no rows are waiting,
 * it sets loading and asks the next-page listener for more, once. The caller later passes the new
 * page to setData, which appends it and clears loading. setOnNextPageListener must have stored a
 * Page before any row is requested, because getItem reads page.prenum.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.Order.Delevery;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收货邮包适配器
 */
public class WaitReceiveAdapter extends ArrayAdapter<Order.Delevery> {
    private final String TAG = "WaitReceiveAdapter";
    private Context context;
    /**
     * Passed to the next-page listener; its prenum sets how many rows before the last one the next
     * fetch starts.
     */
    private Page page;
    /**
     * True from the moment a next-page request is sent until setData delivers a batch, so rows
     * drawn again near the end do not send repeat requests.
     */
    private boolean loading = false;
    /**
     * Batch waiting to be added; installData empties it into the adapter.
     */
    private List<Order.Delevery> _data;
    private onNextPagerListener nextpagelistener = null;

    public WaitReceiveAdapter(Context context, int textViewResourceId, List<Order.Delevery> objects) {
        // The resource id passed to super is 0 because getView inflates its own row layout.
        super(context, 0, objects);
        _data = null;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WaitReceiveItemcache cache;
        View rowView = convertView;
        // A recycled view without a tag is inflated again, so cache is never null below.
        if (null == rowView || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.ulife_waitreceive_item, null);
            cache = new WaitReceiveItemcache(rowView, position);
            rowView.setTag(cache);
        } else {
            cache = (WaitReceiveItemcache) rowView.getTag();
            // The cached views are kept, but the position is updated to the row now being bound.
            cache.SetPosition(position);
        }

        // Only the first row shows the top padding.
        cache.wr_paddinghead.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // This goes through the overridden getItem, so binding a row near the end can start
        // paging.
        final Order.Delevery delevery = getItem(position);
        UleLog.debug(TAG, "delevery == null" + (delevery == null));
        cache.wr_orderId_item.setText(delevery.esc_orderid);
        cache.wr_packetId_item.setText((TextUtils.isEmpty(delevery.package_id)) ? "暂无" : delevery.package_id);
        cache.wr_prdNum_item.setText(loadPackageNumber(delevery) + " 件");
        cache.wr_packetStatus_item.setText((TextUtils.isEmpty(delevery.package_status)) ? "暂无" : delevery.package_status);

        // Rows of order type "2601" lose the logistics button and use the rounded drawable behind
        // their pictures instead of plain white.
        if (delevery.orderType.equals("2601")) {
            cache.wr_logistic_layout.setVisibility(View.GONE); // 隐藏物流按钮
            cache.wr_prdpic_layout.setBackgroundResource(R.drawable.ulife_shape_rectfillet_paidorder_item3);
        } else {
            cache.wr_logistic_layout.setVisibility(View.VISIBLE); // 显示物流按钮
            cache.wr_prdpic_layout.setBackgroundColor(Color.WHITE);

        }

        // The status text set above stays hidden for every row.
        cache.wr_packetStatus_name.setVisibility(View.GONE);
        cache.wr_packetStatus_item.setVisibility(View.GONE);
        if (delevery.deleveryIsCanCancel.equals("1")) {
            cache.wr_cancel_btn.setVisibility(View.VISIBLE);
        } else {
            cache.wr_cancel_btn.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind so they capture this row's delevery; otherwise a
        // recycled view would act on the item it showed before.
        cache.wr_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelOrder(delevery);
                }
            }
        });
        // The picture strip and the product area both open the same product page.
        cache.wr_prdpic_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goMyPackagePrd(delevery);
                }

            }
        });
        cache.wr_goMyPackage_prd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goMyPackagePrd(delevery);
                }

            }
        });
        cache.wr_logistic_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goMyPackageLogistic(delevery);
                }
            }
        });

        loadImageView(delevery, cache.wr_prdpic_layout);
        return rowView;
    }

    /**
     * Sums product_num over the package's products, counting a null or empty value as 1. For
     * example, values "2", "" and "3" give 2 + 1 + 3 = 6. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private int loadPackageNumber(Delevery delevery) {
        int i = 0;
        int j = 0;
        List<Order.Prd> prd = delevery.prd;
        int size = prd.size();

        for (i = 0; i < size; i++) {
            if (prd.get(i).product_num != null && !prd.get(i).product_num.equals("")) {
                j = j + Integer.parseInt(prd.get(i).product_num);
            } else {
                j = j + 1;
            }
        }
        return j;
    }

    /**
     * Builds the thumbnail strip from the first image of each product. A recycled row still holds
     * the old thumbnails, so they are removed first. The strip is hidden when no product has a
     * picture.
     */
    private void loadImageView(Delevery delevery, LinearLayout loadPicLLy) {
        if (loadPicLLy.getChildCount() > 0) {
            loadPicLLy.removeAllViews();
        }
        // 获取商品图片
        String picStr = null;
        ArrayList<String> picList = new ArrayList<String>();
        for (int j = 0; j < delevery.prd.size(); j++) {
            if ((delevery.prd.get(j).product_pic) == null || ("".equals(delevery.prd.get(j).product_pic))) {

            } else {
                picStr = delevery.prd.get(j).product_pic;
                if (picStr != null) {
                    // Each character class escapes one metacharacter, so the regex splits on the
                    // literal "|*|". For example, "a.jpg|*|b.jpg" keeps "a.jpg".
                    String[] picSplit = picStr.split("[|][*][|]");
                    if (picSplit.length > 0) {
                        picList.add(picSplit[0]);
                    }
                }
            }
        }

        if (picList.size() == 0) { // 图片隐藏
            loadPicLLy.setVisibility(View.GONE);
        } else { // 图片显示
            loadPicLLy.setVisibility(View.VISIBLE);
            UleLog.debug(toString(), picStr);

            if (picList.size() > 0) {
                int i = 0;
                while (i < (picList.size())) {
                    // At most five thumbnails are shown; from the sixth on they are dropped.
                    if (i == 5) {// 最多不能超过5张
                        break;
                    }

                    UleLog.debug(toString(), "URL:" + picList.get(i));

                    // Each thumbnail is a framed 46 dp box with a 5 dp right gap and 1 dp padding
                    // around a 45 dp image.
                    LayoutParams picLLyParams = new LayoutParams(UtilTools.dip2Px(context, 46),
                            UtilTools.dip2Px(context, 46));

                    LinearLayout picLLy = new LinearLayout(context);
                    picLLy.setBackgroundResource(R.drawable.ulife_loadlist_smallicon_bg);
                    picLLy.setGravity(Gravity.CENTER);

                    picLLyParams.rightMargin = UtilTools.dip2Px(context, 5);
                    picLLy.setPadding(UtilTools.dip2Px(context, 1), UtilTools.dip2Px(context, 1),
                            UtilTools.dip2Px(context, 1), UtilTools.dip2Px(context, 1));
                    picLLy.setLayoutParams(picLLyParams);

                    LayoutParams picParams = new LayoutParams(UtilTools.dip2Px(context, 45),
                            UtilTools.dip2Px(context, 45));
                    picParams.gravity = Gravity.CENTER_VERTICAL;

                    UleImageView picImg = new UleImageView(context);
                    picImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    picImg.setAdjustViewBounds(true);
                    picImg.setLayoutParams(picParams);
                    picImg.setBackgroundResource(R.drawable.ulife_default_img);
                    picImg.setImageUrl(picList.get(i), ImageType.L);

                    picLLy.addView(picImg);
                    loadPicLLy.addView(picLLy);
                    i++;
                }
            }
        }
    }

    @Override
    public Delevery getItem(int position) {

        // Triggers when position is the prenum-th row before the last one. For example, with 20
        // rows and prenum 3, requesting position 16 starts the next fetch.
        if (position == (getCount() - 1 - page.prenum)) {
            fatchNextPage();
        }
        return super.getItem(position);
    }

    /**
     * Stores the listener and page only when both are non-null; otherwise the earlier values stay.
     */
    public void setOnNextPageListener(onNextPagerListener listener, Page page) {
        if (listener != null && page != null) {
            nextpagelistener = listener;
            this.page = page;
        }
    }

    /**
     * Takes the list and empties it into the adapter. loading is cleared even when data is null or
     * empty, so a later scroll can ask for the page again.
     */
    public void setData(List<Delevery> data) {
        this._data = data;
        installData();
        loading = false;
    }

    /**
     * Moves items from the front of _data one at a time through ArrayAdapter.add, which keeps
     * their order. Returns true only if there was at least one item to move.
     */
    private boolean installData() {
        if (_data != null && _data.size() != 0) {
            while (_data.size() > 0) {
                super.add(_data.remove(0));
            }
            return true;
        }
        return false;
    }

    private void fatchNextPage() {
        // Rows that are already waiting are added first; a network request is made only when
        // nothing is waiting.
        if (!installData()) {
            if (!loading && nextpagelistener != null) {
                loading = true;
                nextpagelistener.NextPage(page);
            }
        }
    }

    /**
     * Receives the row taps: product page, logistics page and cancel.
     */
    public interface WaitReceiveAdapterListener {
        void goMyPackagePrd(Order.Delevery delevery);

        void goMyPackageLogistic(Order.Delevery delevery);

        void cancelOrder(Delevery delevery);
    }

    private WaitReceiveAdapterListener listener;

    /**
     * May be null; taps then do nothing.
     */
    public void setListener(WaitReceiveAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a row's child views, looked up once at inflation so recycled rows skip findViewById.
     */
    public class WaitReceiveItemcache extends BaseItemCache {
        private View wr_paddinghead;
        private RelativeLayout wr_goMyPackage_prd;
        private TextView wr_orderId_item;
        private TextView wr_packetId_item;
        private TextView wr_prdNum_item;
        private TextView wr_cancel_btn;
        private TextView wr_packetStatus_name;
        private TextView wr_packetStatus_item;
        private TextView wr_logistic_btn;
        private LinearLayout wr_prdpic_layout;
        private RelativeLayout wr_logistic_layout;

        public WaitReceiveItemcache(View rowView, int position) {
            super(position);
            wr_paddinghead = rowView.findViewById(R.id.wr_paddinghead);
            wr_goMyPackage_prd = (RelativeLayout) rowView.findViewById(R.id.wr_goMyPackage_prd);
            wr_orderId_item = (TextView) rowView.findViewById(R.id.wr_orderId_item);
            wr_packetId_item = (TextView) rowView.findViewById(R.id.wr_packetId_item);
            wr_prdNum_item = (TextView) rowView.findViewById(R.id.wr_prdNum_item);
            wr_cancel_btn = (TextView) rowView.findViewById(R.id.wr_cancel_btn);
            wr_packetStatus_name = (TextView) rowView.findViewById(R.id.wr_packetStatus_name);
            wr_packetStatus_item = (TextView) rowView.findViewById(R.id.wr_packetStatus_item);
            wr_logistic_btn = (TextView) rowView.findViewById(R.id.wr_logistic_btn);
            wr_prdpic_layout = (LinearLayout) rowView.findViewById(R.id.wr_prdpic_layout);
            wr_logistic_layout = (RelativeLayout) rowView.findViewById(R.id.wr_logistic_layout);
        }

    }
}
