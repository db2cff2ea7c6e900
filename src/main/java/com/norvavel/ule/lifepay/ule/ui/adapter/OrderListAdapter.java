/*
 * Shows a paged list of orders and forwards row actions to an orderListener. getView picks a
 * layout by order_status: "3" and "1" show an order summary built by setStatusOrderData, and any
 * other status shows one package row per delivery built by getPackageInfo. Paging runs through
 * getItem: near the end of the list it first moves orders queued by setData into the adapter, and
 * otherwise asks the onNextPagerListener once for the next Page. The loading flag stays set until
 * setData delivers that page. Rows and package rows keep their child views in tags, so recycled
 * views are refilled rather than searched again.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends ArrayAdapter<Order> {

    private final String TAG = "OrderListAdapter";
    private Context context;
    /**
     * True between a NextPage request and the setData call that answers it, so repeated getItem
     * calls near the end send only one request.
     */
    private boolean loading = false;

    public OrderListAdapter(Context context, int textViewResourceId,
                            List<Order> listItem) {
        // 0 is passed as the resource id because getView inflates its own row layout instead of
        // using ArrayAdapter's default view.
        super(context, 0, listItem);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final orderlistItemcache cache;

        // A recycled row without a tag is treated like no row and inflated again, so the cast
        // below only sees views this adapter tagged.
        if (rowView == null || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.ulife_paidorder_item, null);
            cache = new orderlistItemcache(rowView, position);
            rowView.setTag(cache);
        } else {
            cache = (orderlistItemcache) rowView.getTag();
            // The reused cache gets the new position so it matches the row it now shows.
            cache.SetPosition(position);
        }

        // The top spacer shows only above the first row.
        cache.po_paddinghead.setVisibility((position == 0 ? View.VISIBLE : View.GONE));
        // getItem is overridden below and can start loading the next page, so this call may add
        // items to the adapter.
        final Order order = getItem(position);
        cache.po_orderid.setText(order.esc_orderid);
        // Status "3" shows the summary with a pay button, "1" (last branch) shows the summary as
        // cancelled with no button, and any other status shows the per-package layout.
        if (order.order_status.equals("3")) {
            setStatusOrderData(order, cache);
            cache.po_orderStatus.setText(R.string.order_status_topay);
            cache.po_confirmreceipt_btn.setText("去付款");
            cache.po_confirmreceipt_btn.setVisibility(View.VISIBLE);
            cache.po_confirmreceipt_layout.setVisibility(View.VISIBLE);
        } else if (!order.order_status.equals("1")) {
            // Package child views are reused by index: an existing child i is refilled in place,
            // and a missing one is created and appended. Surplus children are removed after the
            // loop, e.g. 3 old children and 2 deliveries refill children 0 and 1 and remove 1 view
            // from index 2.
            int packetNum = order.delevery.size();
            for (int i = 0; i < packetNum; i++) {
                View packageView = cache.po_package_layout.getChildAt(i);
                // Only the part of create_time before the first space is passed on to package
                // rows.
                View newpackageView = getPackageInfo(packetNum, i + 1, order, i,
                        packageView, order.esc_orderid, order.create_time.split(" ")[0],
                        order.order_amount, order.orderType);
                if (packageView == null) {
                    cache.po_package_layout.addView(newpackageView);
                }
            }// end for
            int difference = cache.po_package_layout.getChildCount() - packetNum;
            if (difference > 0) {
                cache.po_package_layout.removeViews(packetNum, difference);
            }// end if

            cache.po_order_layout.setVisibility(View.GONE);
            cache.po_package_layout.setVisibility(View.VISIBLE);
            cache.po_order_info.setVisibility(View.GONE);

            cache.po_confirmreceipt_btn.setVisibility(View.VISIBLE);
            // Boolean.valueOf gives true only for the text "true" in any case, so null or any
            // other value goes to the comment branch.
            if (Boolean.valueOf(order.isConfirmOrder)) {
                //已发货,需要确认收货
                cache.po_confirmreceipt_btn.setText("确认收货");
                cache.po_confirmreceipt_layout.setVisibility(View.VISIBLE);
            } else {
                //已收货,需要评价
                cache.po_confirmreceipt_btn.setText("去评论");
                // In the comment case, the button area is shown only when isOrderComment parses as
                // true.
                cache.po_confirmreceipt_layout.setVisibility(Boolean.valueOf(order.isOrderComment) ? View.VISIBLE : View.GONE);
            }// end if
        } else {
            setStatusOrderData(order, cache);
            cache.po_orderStatus.setText(R.string.order_status_cancel);
            cache.po_confirmreceipt_btn.setText("");

            cache.po_confirmreceipt_btn.setVisibility(View.GONE);
            cache.po_confirmreceipt_layout.setVisibility(View.VISIBLE);
        }// end if

        // The package area gets a plain white background when the button bar is visible below it,
        // and the drawable background otherwise.
        if (cache.po_confirmreceipt_layout.getVisibility() == View.VISIBLE) {
            cache.po_package_layout.setBackgroundColor(Color.WHITE);
        } else {
            cache.po_package_layout.setBackgroundResource(R.drawable.ulife_shape_rectfillet_paidorder_item3);
        }// end if

        // Clicking the summary opens the first package (index 0) with the full create_time.
        // Nothing happens for an order without deliveries.
        cache.po_order_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && order.delevery != null
                        && order.delevery.size() > 0) {
                    listener.goMyPackage(order, 0, order.esc_orderid,
                            order.create_time, order.order_amount, order.orderType);
                }// end if
            }
        });

        cache.po_goOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UleLog.debug(TAG, "去订单详情");
                if (listener != null) {
                    // 去订单详情
                    listener.gotoOrderDetail(order);
                }// end if
            }
        });

        // The action follows the same tests as the button text set above, so label and callback
        // agree: pay for status "3", confirm receipt when isConfirmOrder is true, otherwise
        // comment.
        cache.po_confirmreceipt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UleLog.debug(TAG, "确认收货");
                if (listener != null) {
                    if (order.order_status.equals("3")) {
                        listener.goOrderToPay(order);
                    } else {
                        if (Boolean.valueOf(order.isConfirmOrder)) {
                            listener.goCofirmkPrid(order);
                        } else {
                            listener.goComment(order);
                        }// end if
                    }// end if
                }// end if
            }
        });
        return rowView;
    }

    /**
     * Sums product counts and collects first picture URLs over all deliveries, then switches the
     * row to the summary layout. order.delevery must not be null. For example, deliveries with 2
     * and 3 items show "5个".
     */
    private void setStatusOrderData(Order order, orderlistItemcache cache) {
        int prdNum = 0;
        ArrayList<String> picList = new ArrayList<String>();
        for (Order.Delevery delevery : order.delevery) {
            prdNum = prdNum + loadPackageNumber(delevery);
            picList.addAll(getImgUrlList(delevery));
        }
        loadImageView(picList, cache.po_orderprdpic_layout);
        cache.po_prdNum.setText(
                new StringBuilder(String.valueOf(prdNum)).append("个").toString());
        cache.po_orderamount.setText("￥"
                + UtilTools.formatCurrency(order.order_amount));

        cache.po_order_layout.setVisibility(View.VISIBLE);
        cache.po_package_layout.setVisibility(View.GONE);
        cache.po_order_info.setVisibility(View.VISIBLE);
    }

    /**
     * Child views of one package row, kept as that row's tag by getPackageInfo.
     */
    public class PacketViewHolder {
        private TextView po_packetNum_item;
        private TextView po_packetId_item;
        private TextView po_packetStatus_item;
        private LinearLayout po_prdpic_layout;
    }

    /**
     * Refills packetConvertView when it carries a tag from an earlier call, otherwise inflates a
     * new package row; the caller adds the returned view only when it passed null. packetNum is
     * the 1-based number shown in the header, and positionInDelevery is the 0-based index into
     * order.delevery.
     */
    private View getPackageInfo(int totalpacketNum, int packetNum,
                                final Order order, final int positionInDelevery,
                                View packetConvertView, final String esc_orderid,
                                final String create_time, final String order_amount,
                                final String orderType) {
        Order.Delevery delevery = order.delevery.get(positionInDelevery);
        PacketViewHolder holder = null;
        View res = packetConvertView;
        if (res == null || res.getTag() == null) {
            res = LayoutInflater.from(context).inflate(R.layout.ulife_paidorder_packet_item, null);
            holder = new PacketViewHolder();
            holder.po_packetNum_item = (TextView) res
                    .findViewById(R.id.po_packetNum_item);
            holder.po_packetId_item = (TextView) res
                    .findViewById(R.id.po_packetId_item);
            holder.po_packetStatus_item = (TextView) res
                    .findViewById(R.id.po_packetStatus_item);
            holder.po_prdpic_layout = (LinearLayout) res
                    .findViewById(R.id.po_prdpic_layout);
            res.setTag(holder);
        } else {
            holder = (PacketViewHolder) res.getTag();
        }// end if
        // With more than one package the header is numbered, e.g. the second of three reads
        // 包裹(2)：. A single package gets the plain 包裹号： label.
        holder.po_packetNum_item.setText(totalpacketNum > 1 ? "包裹("
                + packetNum + ")：" : "包裹号：");
        holder.po_packetId_item.setText(delevery.package_id);
        // This second setText decides the shown id: an empty id or orderType "2601" shows 暂无
        // instead.
        holder.po_packetId_item.setText(!TextUtils
                .isEmpty(delevery.package_id)
                && !orderType.equals("2601") ? delevery.package_id : "暂无");
        // 物流信息
        holder.po_packetStatus_item.setText(TextUtils
                .isEmpty(delevery.package_status) ? "暂无"
                : delevery.package_status);
        loadImageView(getImgUrlList(delevery), holder.po_prdpic_layout);
        // The click reports this package's index so the listener can open the matching delivery.
        res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UleLog.debug(TAG, "去商品列表");
                if (listener != null) {
                    // 去我的包裹
                    listener.goMyPackage(order, positionInDelevery, esc_orderid,
                            create_time, order_amount, orderType);
                }// end if
            }
        });
        return res;
    }

    /**
     * Counts the items in one delivery. A null or empty product_num counts as one item, and any
     * other value is parsed as an int, e.g. "2", null and "3" give 6. Text that is not a number
     * makes Integer.parseInt throw NumberFormatException.
     */
    private int loadPackageNumber(Order.Delevery delevery) {
        int n = 0;
        List<Order.Prd> prds = delevery.prd;
        int prd_size = prds.size();
        for (int j = 0; j < prd_size; j++) {
            if (prds.get(j).product_num == null
                    || prds.get(j).product_num.equals("")) {
                n++;
            } else {
                n = n + Integer.parseInt(prds.get(j).product_num);
            }
        }
        return n;
    }

    /**
     * Returns the first URL of each product's picture field, split on the literal |*|, in product
     * order. Products with a null or empty field add nothing. The debug log shows only the last
     * non-empty picture field.
     */
    public ArrayList<String> getImgUrlList(Order.Delevery delevery) {
        String picStr = null;
        ArrayList<String> picList = new ArrayList<String>();
        for (int j = 0; j < delevery.prd.size(); j++) {
            if (delevery.prd.get(j).product_pic != null
                    && !"".equals(delevery.prd.get(j).product_pic)) {
                picStr = delevery.prd.get(j).product_pic;
                if (picStr != null) {
                    String[] picSplit = picStr
                            .split("[|][*][|]");
                    if (picSplit.length > 0) {
                        picList.add(picSplit[0]);
                    }// end if
                }
            }
        }
        UleLog.debug(this.toString(), picStr);
        return picList;
    }

    /**
     * Rebuilds a thumbnail strip. It clears the container first so reused rows do not stack old
     * images, hides it for an empty list, and otherwise adds up to five images.
     */
    private void loadImageView(ArrayList<String> urlList,
                               LinearLayout loadPicLLy) {
        // 先把容器中的图片都移走
        if (loadPicLLy.getChildCount() > 0) {
            loadPicLLy.removeAllViews();
        }// end if
        ArrayList<String> picList = urlList;
        if (picList != null && picList.size() == 0) {
            loadPicLLy.setVisibility(View.GONE);
        } else {
            loadPicLLy.setVisibility(View.VISIBLE);
            if (picList.size() > 0) {
                // 最多显示5张小图片
                for (int i = 0; i < picList.size(); i++) {
                    // Stops after five thumbnails, e.g. seven URLs show the first five.
                    if (i == 5) {
                        break;
                    }// end if
                    UleLog.debug(this.toString(), "URL:" + picList.get(i));

                    // Each thumbnail is a 46dp frame with 1dp padding and a 5dp right margin,
                    // holding a 45dp image. UtilTools.dip2Px converts the dp values to pixels.
                    LinearLayout.LayoutParams picLLyParams = new LinearLayout.LayoutParams(
                            UtilTools.dip2Px(context, 46.0F),
                            UtilTools.dip2Px(context, 46.0F));
                    // 承载图片的容器
                    LinearLayout picLLy = new LinearLayout(context);
                    picLLy.setBackgroundResource(R.drawable.ulife_loadlist_smallicon_bg);
                    picLLy.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    picLLyParams.rightMargin = UtilTools.dip2Px(context, 5.0F);
                    picLLy.setPadding(UtilTools.dip2Px(context, 1.0F), UtilTools.dip2Px(context, 1.0F),
                            UtilTools.dip2Px(context, 1.0F), UtilTools.dip2Px(context, 1.0F));
                    picLLy.setLayoutParams(picLLyParams);
                    // 真正的图片
                    LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
                            UtilTools.dip2Px(context, 45.0F),
                            UtilTools.dip2Px(context, 45.0F));
                    picParams.gravity = Gravity.CENTER_VERTICAL;
                    UleImageView picImg = new UleImageView(context);
                    picImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    picImg.setAdjustViewBounds(true);
                    picImg.setLayoutParams(picParams);
                    picImg.setBackgroundResource(R.drawable.ulife_default_img);
                    picImg.setImageUrl(picList.get(i), ImageType.L);
                    picLLy.addView(picImg);
                    loadPicLLy.addView(picLLy);
                }// end for
            }// end if
        }// end if
    }

    /**
     * Views of one order row, looked up once at inflation and stored as the row's tag. The
     * BaseItemCache parent keeps the position.
     */
    public class orderlistItemcache extends BaseItemCache {
        private View po_paddinghead;
        private TextView po_orderid;
        private TextView po_prdNum;
        private TextView po_orderamount;
        private TextView po_confirmreceipt_btn;
        private RelativeLayout po_confirmreceipt_layout;

        private RelativeLayout po_goOrderDetail;
        private RelativeLayout po_order_info;
        private RelativeLayout po_order_layout;
        private LinearLayout po_package_layout;
        private LinearLayout po_orderprdpic_layout;
        private TextView po_orderStatus;

        public orderlistItemcache(View rowView, int position) {
            super(position);
            po_paddinghead = rowView.findViewById(R.id.po_paddinghead);
            po_orderid = (TextView) rowView.findViewById(R.id.po_orderid);
            po_prdNum = (TextView) rowView.findViewById(R.id.po_prdNum);
            po_orderamount = (TextView) rowView
                    .findViewById(R.id.po_orderamount);
            po_confirmreceipt_btn = (TextView) rowView
                    .findViewById(R.id.po_confirmreceipt_btn);
            po_confirmreceipt_layout = (RelativeLayout) rowView
                    .findViewById(R.id.po_confirmreceipt_layout);
            po_goOrderDetail = (RelativeLayout) rowView
                    .findViewById(R.id.po_goOrderDetail);
            po_order_info = (RelativeLayout) rowView
                    .findViewById(R.id.po_order_info);
            po_order_layout = (RelativeLayout) rowView
                    .findViewById(R.id.po_order_layout);
            po_package_layout = (LinearLayout) rowView
                    .findViewById(R.id.po_package_layout);
            po_orderprdpic_layout = (LinearLayout) rowView
                    .findViewById(R.id.po_orderprdpic_layout);
            po_orderStatus = (TextView) rowView
                    .findViewById(R.id.po_orderstatus);
        }//end construct
    }//end class

    /**
     * Receives all row actions. Each click handler checks for null, so clicks do nothing until
     * setListener is called.
     */
    private orderListener listener;

    public void setListener(orderListener listener) {
        this.listener = listener;
    }

    /**
     * <BR>
     * 功能描述: 订单列表操作事件<BR>
     */
    public interface orderListener {
        // 去订单详情
        public void gotoOrderDetail(Order order);

        // 去我的包裹
        public void goMyPackage(Order order, int position, String orderId,
                                String orderTime, String orderPrice, String orderType);

        // 确认收货
        public void goCofirmkPrid(Order orderitem);

        // 去评论
        public void goComment(Order orderitem);

        // 去支付
        public void goOrderToPay(Order orderitem);
    }//end interface


    @Override
    public Order getItem(int position) {
        // Fetches the next page when the requested position is page.prenum rows before the last
        // one, e.g. 20 rows with prenum 3 trigger at position 16. page is read here on every call,
        // so it must be set through setOnNextPageListener before the first getItem.
        if (position == getCount() - 1 - page.prenum) {
            fatchNextPage();
        }
        return super.getItem(position);
    }

    private Page page;
    private onNextPagerListener nextpagelistener = null;

    /**
     * Both arguments must be non-null; otherwise the call changes nothing and earlier values stay.
     */
    public void setOnNextPageListener(onNextPagerListener listener, Page page) {
        if (listener != null && page != null) {
            this.nextpagelistener = listener;
            this.page = page;
        }
    }

    private List<Order> _data = null;

    /**
     * Takes the list and lets installData empty it into the adapter. Clearing loading afterwards
     * lets a later end-of-list getItem request another page.
     */
    public void setData(List<Order> data) {
        _data = data;
        installData();
        loading = false;
    }

    /**
     * Moves every queued order into the adapter in order, removing each from the front of _data,
     * and returns false when nothing is queued. ArrayAdapter.add notifies observers unless
     * setNotifyOnChange(false) was called.
     */
    private boolean installData() {
        if (_data == null || _data.size() == 0) {
            return false;
        }
        while (_data.size() > 0) {
            super.add(_data.remove(0));
        }
        return true;
    }

    /**
     * Installs queued data first without any request. A request already running or a missing
     * listener then stops it. Only after that is loading set and NextPage called, with the answer
     * expected through setData.
     */
    private void fatchNextPage() {

        if (installData()) {
            return;
        }
        if (loading) {
            return;
        }
        if (nextpagelistener == null) {
            return;
        }
        loading = true;
        nextpagelistener.NextPage(page);
    }//end method

}//end class
