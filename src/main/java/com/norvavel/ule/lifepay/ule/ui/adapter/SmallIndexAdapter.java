/*
 * Lays out product listings two per list row: each row is a horizontal LinearLayout holding a left
 * and a right cell, each tagged with a Holder that caches its views. getCount reports rows, and
 * getView binds item 2*position to the left cell and 2*position+1 to the right. setViewData hides
 * a cell through clearView when its index is past the end. Cell clicks go to an optional
 * OnSingleItemClickLinstener, and addData appends items and refreshes size, which bounds the right
 * slot.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class SmallIndexAdapter extends ArrayAdapter<ListingIndexViewModle.ListingIndexItem> {


    private Context context;
    private List<ListingIndexViewModle.ListingIndexItem> mListings = new ArrayList<ListingIndexViewModle.ListingIndexItem>();
    /**
     * Cached item count read by setViewData's right-slot check, so it must be refreshed whenever
     * mListings changes, as addData does.
     */
    private int size = 0;
    private LayoutInflater inflater;

    private static final int LR_LEFT = 10;
    private static final int LR_RIGHT = 11;
    private static final int LEFT_IMAGE_ID = 1;
    private static final int RIGHT_IMAGE_ID = 2;
    private int screenWidth;
    private Drawable discount_TextView_Drawable;


    public SmallIndexAdapter(Context context, int textViewResourceId, List<ListingIndexViewModle.ListingIndexItem> _datas) {
        super(context, textViewResourceId, _datas);
        init(context);
        mListings = _datas;
        size = mListings.size();

    }

    private void init(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        // Screen width in pixels, used to size each cell and its image to about half the screen.
        screenWidth = c.getResources().getDisplayMetrics().widthPixels;
        discount_TextView_Drawable = c.getResources().getDrawable(R.drawable.ulife_on_sale_icon);
        discount_TextView_Drawable.setBounds(0, 0, UtilTools.dip2Px(context, 16), UtilTools.dip2Px(context, 16));
    }

    private OnSingleItemClickLinstener _l;

    public void setOnSingleItemClickLinstener(OnSingleItemClickLinstener _l) {
        this._l = _l;
    }

    public interface OnSingleItemClickLinstener {
        public abstract void onItemClick(View v, final ListingIndexViewModle.ListingIndexItem single_pgs_infos_item);
    }

    @Override
    public int getCount() {
        // Two items per row, rounded up: 5 items give 2 + 1 = 3 rows.
        int count = super.getCount() / 2;
        if (super.getCount() % 2 != 0) {
            count++;
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout v = (LinearLayout) convertView;
        // Children are added only for a new row; a recycled row keeps its two cells and their
        // Holder tags.
        if (v == null) {
            v = new LinearLayout(context);
            v.setOrientation(LinearLayout.HORIZONTAL);
            setChild(v);
        }
        // Cells are found by the fixed ids set in obtainItemView, and their Holder comes from the
        // tag set there.
        setViewData(LR_LEFT, position, (Holder) v.findViewById(LEFT_IMAGE_ID).getTag());
        setViewData(LR_RIGHT, position, (Holder) v.findViewById(RIGHT_IMAGE_ID).getTag());
        return v;
    }


    private void setChild(LinearLayout v) {
        // Clears any existing children before adding exactly one left and one right cell.
        v.removeAllViews();
        v.addView(obtainItemView(LR_LEFT));
        v.addView(obtainItemView(LR_RIGHT));
    }

    private View obtainItemView(int lr) {
        View v = inflater.inflate(R.layout.ulife_item_small_index, null);
        // Both branches below replace this id, with LEFT_IMAGE_ID or RIGHT_IMAGE_ID.
        v.setId(RIGHT_IMAGE_ID);
        // Each cell is half the screen minus 7.5dp wide; with a 5dp left margin on both cells and
        // a 5dp right margin on the right one, a row totals the screen width: 2 × (W/2 − 7.5dp) +
        // 15dp = W.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(screenWidth / 2 - UtilTools.dip2Px(context, 7.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.leftMargin = UtilTools.dip2Px(context, 5);
        imageLayoutParams.topMargin = UtilTools.dip2Px(context, 5);

        if (lr == LR_RIGHT) {
            imageLayoutParams.rightMargin = UtilTools.dip2Px(context, 5);
            v.setId(RIGHT_IMAGE_ID);
        } else if (lr == LR_LEFT) {
            v.setId(LEFT_IMAGE_ID);
        }
        v.setLayoutParams(imageLayoutParams);

        Holder h = new Holder(v);
        // Stored as the tag so getView can rebind without looking up child views again.
        v.setTag(h);
        return v;
    }

    private class Holder {
        private View view;
        private TextView salePrice, normalPrice;
        private ImageView image;
        private TextView name;
        private TextView discount_TextView;

        private Holder(View v) {
            view = v;
            image = (ImageView) v.findViewById(R.id.image);
            // Makes the image square, with the same side as the cell width.
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2 - UtilTools.dip2Px(context, 7.5f), screenWidth / 2 - UtilTools.dip2Px(context, 7.5f));
            image.setLayoutParams(imageLayoutParams);
            salePrice = (TextView) v.findViewById(R.id.sale_price);
            normalPrice = (TextView) v.findViewById(R.id.normal_price);
            normalPrice.getPaint().setFlags(normalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            name = (TextView) v.findViewById(R.id.prd_name);
            discount_TextView = (TextView) v.findViewById(R.id.index_tv_discount);
        }
    }

    /**
     * The left slot always has an item because getCount rounds up, while the right slot has one
     * only when position*2+1 < size. With size 5, row 2 binds index 4 on the left and clears the
     * right slot, since 5 is not below 5.
     */
    private void setViewData(int lr, int position, Holder h) {
        ListingIndexViewModle.ListingIndexItem temp = null;
        if (lr == LR_LEFT) {
            temp = mListings.get(position * 2);
        } else if (lr == LR_RIGHT) {
            if (position * 2 + 1 < size) {
                temp = mListings.get(position * 2 + 1);
            }
        }

        final ListingIndexViewModle.ListingIndexItem item = temp;
        if (item == null) {
            clearView(h);
        } else {
            // Visibility is restored here because a recycled cell may have been hidden by
            // clearView.
            h.view.setVisibility(View.VISIBLE);
            h.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (_l != null) {
                        _l.onItemClick(v, item);
                    }
                }

            });

            ImageLoader.getInstance().displayImage(item.imgUrl, h.image, PostLifeApplication.getApp(context).option);

            // An empty minPrice hides the sale price; otherwise it is formatted through the
            // mobile_charge_prefix resource. A null minPrice would throw at equals.
            if (item.minPrice.equals("")) {
                h.salePrice.setVisibility(View.GONE);
            } else {
                h.salePrice.setVisibility(View.VISIBLE);
                h.salePrice.setText(context.getString(R.string.mobile_charge_prefix, item.minPrice));
            }

            if (item.maxPrice.equals("")) {
                h.normalPrice.setVisibility(View.GONE);
            } else {
                h.normalPrice.setVisibility(View.VISIBLE);
                h.normalPrice.setText(context.getString(R.string.mobile_charge_prefix, item.maxPrice));
            }
            h.name.setText(item.listingName);
            // Discount text is UtilTools.getDiscount of minPrice and maxPrice with the 折 suffix
            // appended.
            h.discount_TextView.setText(UtilTools.getDiscount(item.minPrice, item.maxPrice) + "折");
        }

    }

    /**
     * Hides the cell and empties its content and click listener so a recycled cell shows nothing
     * of its previous item.
     */
    private void clearView(Holder h) {
        h.view.setVisibility(View.GONE);
        h.view.setOnClickListener(null);
        h.image.setImageDrawable(null);
        h.name.setText("");
        h.normalPrice.setText("");
        h.salePrice.setText("");
        h.discount_TextView.setText("");
    }

    public void addData(List<ListingIndexViewModle.ListingIndexItem> data) {
        // Appends to the list the adapter reads from; size is refreshed before notifying so the
        // right-slot check sees the new count.
        mListings.addAll(data);
        size = mListings.size();
        notifyDataSetChanged();
    }

}
