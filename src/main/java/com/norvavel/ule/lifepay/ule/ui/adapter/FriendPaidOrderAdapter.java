/*
 * Lists orders; each row shows the order id, amount, total product count, one block per delivery
 * and an action button. showView binds the header. analysisOrder walks the deliveries, reusing or
 * adding child views in the row's delivery container and removing extra ones. For each delivery,
 * analysisDelevery fills its block and returns its product count toward the total. setOperateBtn
 * picks the button state from the order's fields and stores the row position on the button. Taps
 * on the title, on an allowed delivery block, or on the button all reach the listener's goDetail.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.OrderStatus;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendPaidOrderAdapter extends UleBaseAdapter<InsteadOrder> {

    private static final String TAG_BUTTON_TOPAY = "toPay";
    private static final String TAG_BUTTON_TOCOMMENT = "toComment";
    private static final String TAG_BUTTON_CONFIRM = "confirm";
    private static final String TAG_BUTTON_GONE = "gone";

    /**
     * Receives every tap; each click handler checks it for null, so taps before it is set do
     * nothing.
     */
    private FriendPaidOrderAdapterListener _l;

    public FriendPaidOrderAdapter(Context context, List<InsteadOrder> _datas) {
        super(context, _datas);
    }

    public FriendPaidOrderAdapter(Context context) {
        super(context);
    }

    public void setFriendOrderItemActionListener(FriendPaidOrderAdapterListener l) {
        _l = l;
    }

    public interface FriendPaidOrderAdapterListener {
        public void goDetail(InsteadOrder item);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showView(position, convertView);
    }

    private View showView(int position, View convertView) {
        View v = convertView;
        // getItem, inflater and context are inherited from UleBaseAdapter.
        InsteadOrder dataItem = getItem(position);
        final ViewHolder vh;
        if (v == null) {
            v = inflater.inflate(R.layout.ulife_friend_order_list_item, null);
            vh = new ViewHolder(v);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        vh.escOrderId.setText(dataItem.esc_orderid);
        vh.orderAmount.setText(context.getString(R.string.mobile_charge_prefix, dataItem.order_amount));
        // Must run before the count text is set, because it computes allPrdNum.
        InsteadOrderInfo oi = analysisOrder(dataItem, vh);
        vh.orderPrdNum.setText(context.getString(R.string.order_item_num_unit, oi.allPrdNum));

        setOperateBtn(position, dataItem, vh);
        return v;
    }

    private InsteadOrderInfo analysisOrder(InsteadOrder order, ViewHolder vh) {
        // The title's click listener is created once in ViewHolder and reads the order back from
        // this tag, so it always opens the order currently bound.
        vh.mainTitle.setTag(order);
        InsteadOrderInfo oi = new InsteadOrderInfo();
        List<InsteadOrder.InsteadDelevery> deleverys = order.delevery;
        // order.delevery must be non-null; an empty list leaves no delivery blocks after the
        // cleanup below.
        for (int i = 0; i < deleverys.size(); i++) {
            InsteadOrder.InsteadDelevery delevery = deleverys.get(i);
            DeleveryInfo di = analysisDelevery(i, order, delevery, vh);
            oi.allPrdNum += di.prdNum;
        }
        // A recycled row holding 3 delivery blocks, bound to an order with 1 delivery, reuses
        // block 0 and removes 2 views starting at index 1. With more deliveries than blocks,
        // analysisDelevery has already added the missing ones.
        if (deleverys.size() < vh.orderDetail.getChildCount())
            vh.orderDetail.removeViews(deleverys.size(), vh.orderDetail.getChildCount() - deleverys.size());
        return oi;
    }

    private class InsteadOrderInfo {
        private int allPrdNum;
    }

    private DeleveryInfo analysisDelevery(int position, final InsteadOrder order, InsteadOrder.InsteadDelevery delevery,
                                          ViewHolder holder) {
        DeleveryInfo di = new DeleveryInfo();
        final OrderStatus status = OrderStatus.value(delevery.order_status);
        String statusString;
        // An order of type "2601" whose delivery is SIGNED shows a fixed text instead of the
        // generic status label.
        if (order.orderType.equals("2601") && status == OrderStatus.SIGNED) {
            statusString = "充值成功";
        } else {
            statusString = OrderStatus.toString(status);
        }
        di.status = status;
        DeleveryViewHolder dvh;
        View deleveryView;
        int viewCacheCount = holder.orderDetail.getChildCount();
        // Blocks are matched by index, so delivery i always binds into child i. A new block is
        // added at index position, which equals the current child count here because deliveries
        // are visited in order.
        if (position < viewCacheCount) {
            deleveryView = holder.orderDetail.getChildAt(position);
            dvh = (DeleveryViewHolder) deleveryView.getTag();
        } else {
            deleveryView = inflater.inflate(R.layout.ulife_friend_pay_prd, null);
            holder.orderDetail.addView(deleveryView, position);
            dvh = new DeleveryViewHolder(deleveryView);
            deleveryView.setTag(dvh);
        }
        // The listener is replaced on every bind. It opens the detail only for a delivery still
        // TO_PAY, or for any delivery of an order of type "2601".
        deleveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_l != null && (status == OrderStatus.TO_PAY || order.orderType.equals("2601")))
                    _l.goDetail(order);
            }
        });
        dvh.orderStatus.setText(statusString);
        // Each product overwrites the same name, attribute and image views, so the block shows the
        // last product while the count adds up over all products. product_pic and attributes must
        // be non-null.
        for (int i = 0; i < delevery.prd.size(); i++) {
            InsteadOrder.InsteadPrd prd = delevery.prd.get(i);
            String[] pics = prd.product_pic.split("[|][*][|]");
            // The dot here sits in a character class, so only the literal "|.|" splits. Two values
            // are joined with four spaces, and three or more show an empty line.
            String[] attributes = prd.attributes.split("[|][.][|]");
            dvh.prdName.setText(prd.product_name);
            if (attributes.length == 1) {
                dvh.prdAttributes.setText(attributes[0]);
            } else if (attributes.length == 2) {
                dvh.prdAttributes.setText(attributes[0] + "    " + attributes[1]);
            } else {
                dvh.prdAttributes.setText("");
            }
            dvh.prdImage.setImageUrl(prd.product_pic, ImageType.L);
            // The first URL is then loaded, replacing the image request made with the whole field
            // just above.
            if (pics != null && pics.length > 0) {
                di.picUrls.add(pics[0]);
                dvh.prdImage.setImageUrl(pics[0], ImageType.L);
            }
            // A product_num that is not an integer adds nothing; for example, "2", "x" and "3"
            // give a prdNum of 5.
            try {
                di.prdNum += Integer.valueOf(prd.product_num);
            } catch (Exception e) {
            }
        }
        return di;
    }

    private class DeleveryInfo {
        private OrderStatus status;
        private ArrayList<String> picUrls = new ArrayList<>();
        private int prdNum;
    }

    private class ViewHolder {
        private RelativeLayout mainTitle;
        private TextView escOrderId;
        private LinearLayout orderDetail;
        private TextView orderAmount;
        private TextView orderPrdNum;
        private TextView operateBtn;

        /**
         * Click listeners are attached once per holder and find their data through view tags, so
         * each rebind only needs to refresh those tags.
         */
        private ViewHolder(View v) {
            mainTitle = (RelativeLayout) v.findViewById(R.id.order_main_title);
            escOrderId = (TextView) v.findViewById(R.id.order_id);
            orderDetail = (LinearLayout) v.findViewById(R.id.order_delivery_layout);
            orderAmount = (TextView) v.findViewById(R.id.order_amount);
            orderPrdNum = (TextView) v.findViewById(R.id.order_prd_num);
            operateBtn = (TextView) v.findViewById(R.id.friend_order_operate_button);

            mainTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InsteadOrder order = (InsteadOrder) v.getTag();
                    if (_l != null && order != null) {
                        _l.goDetail(order);
                    }
                }
            });
            operateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ButtonTag tag = (ButtonTag) v.getTag();
                    if (_l != null && tag != null) {
                        // Every button state leads to goDetail; the position saved in the tag at
                        // bind time selects the order.
                        _l.goDetail(getItem(tag.position));
                    }
                }
            });
        }
    }

    private class DeleveryViewHolder {
        private TextView orderStatus;
        private LinearLayout prdPics;
        private TextView prdName;
        private TextView prdAttributes;
        private UleImageView prdImage;

        private DeleveryViewHolder(View v) {
            orderStatus = (TextView) v.findViewById(R.id.delevery_status);
            prdPics = (LinearLayout) v.findViewById(R.id.delevery_prd_pic_layout);
            prdName = (TextView) v.findViewById(R.id.friend_order_cl_pro_name);
            prdAttributes = (TextView) v.findViewById(R.id.cl_pro_attributes);
            prdImage = (UleImageView) v.findViewById(R.id.friend_cl_pro_icon);
        }
    }

    private void setOperateBtn(int position, InsteadOrder order, ViewHolder vh) {
        ButtonTag tag = new ButtonTag();
        tag.position = position;
        // Precedence: status "3" comes first, then isConfirmOrder, then isOrderComment.
        // Boolean.valueOf is true only for "true" in any letter case and false for null, so
        // missing flags fall through to the next check.
        if (order.order_status.equals("3")) {
            vh.operateBtn.setVisibility(View.VISIBLE);
            vh.operateBtn.setText(R.string.order_go_to_pay);
            tag.tag = TAG_BUTTON_TOPAY;
            vh.operateBtn.setTag(tag);
        } else if (Boolean.valueOf(order.isConfirmOrder)) {
            vh.operateBtn.setVisibility(View.VISIBLE);
            vh.operateBtn.setText(R.string.order_confirm_receive);
            tag.tag = TAG_BUTTON_CONFIRM;
            vh.operateBtn.setTag(tag);
        } else if (Boolean.valueOf(order.isOrderComment)) {
            vh.operateBtn.setVisibility(View.VISIBLE);
            vh.operateBtn.setText(R.string.order_go_comment);
            tag.tag = TAG_BUTTON_TOCOMMENT;
            vh.operateBtn.setTag(tag);
        } else {
            // INVISIBLE keeps the button's space in the row while hiding it.
            vh.operateBtn.setVisibility(View.INVISIBLE);
            vh.operateBtn.setText("");
            tag.tag = TAG_BUTTON_GONE;
            vh.operateBtn.setTag(tag);
        }
    }

    /**
     * Attached to the action button; it holds the row position at bind time and the chosen state
     * name.
     */
    private class ButtonTag {
        private String tag;
        private int position;
    }
}
