/*
 * Fills one reusable list row for each order product: title, optional phone number, first picture,
 * up to two attribute lines, price, quantity and an optional feedback button. getView takes the
 * item for the position and sets the visibility of each block again for every item, so a recycled
 * row keeps nothing from the item it showed before. A tap on the feedback button passes the row's
 * item to the one listener set through setOnPrdFeedbackEvent. The public isShowFeedback flag
 * decides whether that button appears at all.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.InsteadOrder;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class FriendOrderDetailAdapter extends ArrayAdapter<InsteadOrder.InsteadPrd> {
    private Context mContext;
    /**
     * Read once from resources in the constructor and put in front of every formatted price.
     */
    private String RMB;
    /**
     * May be null, in which case feedback taps do nothing.
     */
    private onPrdFeedbackEvent _l;
    /**
     * Read on every getView call, so rows already on screen change only when they are bound again.
     */
    public boolean isShowFeedback;

    public FriendOrderDetailAdapter(Context context, int textViewResourceId,
                                    List<InsteadOrder.InsteadPrd> objects) {
        super(context, textViewResourceId, objects);

        mContext = getContext();
        RMB = mContext.getString(R.string.RMB_character);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.ulife_orderdetail_item, null);
        }

        UleImageView pic = (UleImageView) view.findViewById(R.id.orderDetailItem_leftPic_img);
        TextView prdTitle = (TextView) view.findViewById(R.id.orderDetail_prdTitle_TV);
        TextView phoneNum = (TextView) view.findViewById(R.id.orderDetail_phoneNum);
        LinearLayout specialLLy = (LinearLayout) view.findViewById(R.id.orderDetail_special_lly);
        TextView specialTV = (TextView) view.findViewById(R.id.orderDetail_special_TV);
        LinearLayout colorLLy = (LinearLayout) view.findViewById(R.id.orderDetail_color_lly);
        TextView colorTV = (TextView) view.findViewById(R.id.orderDetail_color_tv);
        TextView priceTV = (TextView) view.findViewById(R.id.orderDetail_price_tv);
        TextView numberTV = (TextView) view.findViewById(R.id.orderDetail_number_tv);
        TextView toFeedback = (TextView) view.findViewById(R.id.orderDetail_feedback_btn);
        final InsteadOrder.InsteadPrd orderItem = getItem(position);
        // A new listener is set on every bind and holds this position's item, so a recycled row
        // never reports the item it showed before.
        toFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_l != null) {
                    _l.onPrdFeedbackEvents(orderItem);
                }
            }
        });

        LinearLayout specialInfo = (LinearLayout) view.findViewById(R.id.orderDetail_specialInfo_lly);
        prdTitle.setText(orderItem.product_name);
        if (TextUtils.isEmpty(orderItem.phoneNum)) {
            phoneNum.setText("");
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a number
            // is present.
            phoneNum.setVisibility(View.INVISIBLE);
        } else {
            phoneNum.setText("手机号：" + orderItem.phoneNum);
            phoneNum.setVisibility(View.VISIBLE);
        }
        if (orderItem.product_pic != null && !"".equals(orderItem.product_pic)) {
            // The pattern matches the literal separator "|*|"; for "a.jpg|*|b.jpg" only "a.jpg" is
            // loaded. A non-empty string always splits into at least one piece, so element 0
            // exists.
            String[] prcArray = orderItem.product_pic.split("[|][*][|]");
            if (prcArray != null && prcArray.length > 0) {
                pic.setImageUrl(prcArray[0], ImageType.L);
            }
        }

        if (!TextUtils.isEmpty(orderItem.attributes)) {
            // The pattern matches a bar, any single character, then a bar; "Red|,|XL" gives
            // ["Red", "XL"] and fills both lines, while three or more pieces hide the whole block.
            String[] attriArray = orderItem.attributes.split("[|].[|]");
            if (attriArray != null) {
                if (attriArray.length == 1) {
                    specialTV.setText(attriArray[0]);
                    // A recycled row may have hidden the block, so the outer block is shown again
                    // along with the inner lines.
                    specialInfo.setVisibility(View.VISIBLE);
                    specialLLy.setVisibility(View.VISIBLE);
                    colorLLy.setVisibility(View.INVISIBLE);
                } else if (attriArray.length == 2) {
                    specialTV.setText(attriArray[0]);
                    colorTV.setText(attriArray[1]);
                    specialInfo.setVisibility(View.VISIBLE);
                    specialLLy.setVisibility(View.VISIBLE);
                    colorLLy.setVisibility(View.VISIBLE);
                } else {
                    //TODO 处理异常的情况
                    specialInfo.setVisibility(View.GONE);
                }
            } else {
                //TODO 处理异常的情况
                specialInfo.setVisibility(View.GONE);
            }
        } else {
            //TODO 处理异常的情况
            specialInfo.setVisibility(View.GONE);
        }

        priceTV.setText(RMB + UtilTools.formatCurrency(orderItem.sal_price));
        numberTV.setText("共" + orderItem.product_num + "件");

        if (isShowFeedback) {
            toFeedback.setVisibility(View.VISIBLE);
            // Only the exact string "false" shows the red "go comment" state; any other value
            // shows the already-commented state.
            if (orderItem.is_comment.equals("false")) {
                toFeedback.setText("去评论");
                toFeedback.setBackgroundColor(0xFFF30000);
            } else {
                toFeedback.setText("已评论");
                toFeedback.setBackgroundResource(R.drawable.ulife_address_btn_press);
            }
        } else {
            toFeedback.setVisibility(View.GONE);
        }
        return view;
    }

    public interface onPrdFeedbackEvent
    {
        public void onPrdFeedbackEvents(InsteadOrder.InsteadPrd prd);
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnPrdFeedbackEvent(onPrdFeedbackEvent l)
    {
        _l = l;
    }
}
