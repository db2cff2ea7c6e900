/*
 * Binds each product of a split package to an inflated row showing its first image, name, up to
 * two attribute lines, price, a quantity tag and two optional action buttons. Each row keeps a
 * view holder in its tag and reuses it when the row is recycled. Almost every view is rewritten on
 * each bind, so most values from the row's previous product do not carry over. setShowGoEtComment
 * controls whether the comment button appears. Both button clicks are reported by position to the
 * one EtCommentListener registered with setEtCommentListener.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

/**
 * 拆分商品列表
 */
public class PacketPrdListAdapter extends ArrayAdapter<Order.Prd> {

	/**
	 * Receives both button clicks; while it is null, clicks on either button do nothing.
	 */
	private EtCommentListener mEtCommentListener;

	private Context context;

	/**
	 * 是否显示GO评论按钮
	 */
	private boolean isShowGoEtComment = false;
 
	public PacketPrdListAdapter(Context context, int textViewResourceId, List<Order.Prd> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * Read in getView, so it affects only rows bound after the call.
	 */
	public void setShowGoEtComment(boolean isShowGoEtComment) {
		this.isShowGoEtComment = isShowGoEtComment;
	}

	@Override
	public Order.Prd getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		PacketPrdItemCache cache;
		// A new row gets a holder stored as its tag; a recycled row reuses its holder, which is
		// given the new position through SetPosition.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.ulife_packetprd_item, null);
			cache = new PacketPrdItemCache(rowView, position);
			rowView.setTag(cache);
		} else {
			cache = (PacketPrdItemCache) rowView.getTag();
			cache.SetPosition(position);
		}
		final Order.Prd prd = getItem(position);

		if (!TextUtils.isEmpty(prd.product_pic)) {
			String pic_url = prd.product_pic;
			// The picture field may list several URLs joined by the literal "|*|", and only the
			// first is shown: "a.jpg|*|b.jpg" loads "a.jpg". An empty field leaves the image view
			// as it was.
			String[] pic_urls = pic_url.split("[|][*][|]");
			if (pic_urls.length > 0) {
				cache.pp_prdimg.setImageUrl(pic_urls[0], ImageType.L);
			}
		}

		cache.pp_prdname.setText(prd.product_name);

		if (!TextUtils.isEmpty(prd.attributes)) {
			// Attributes are split on the literal "|.|": one part fills the colour line, two parts
			// fill colour and size, and any other count clears both. When attributes are empty
			// both views are cleared as well.
			String attributeValueArray[] = prd.attributes.split("[|][.][|]");

			if (attributeValueArray.length == 1) {
				cache.pp_prdcolor.setText(UtilTools.stringMatch(context, attributeValueArray[0].replace(" :", ":"), cache.pp_prdcolor));
				cache.pp_prdsize.setText("");
			} else if (attributeValueArray.length == 2) {
				cache.pp_prdcolor.setText(UtilTools.stringMatch(context, attributeValueArray[0].replace(" :", ":"), cache.pp_prdcolor));
				cache.pp_prdsize.setText(UtilTools.stringMatch(context, attributeValueArray[1].replace(" :", ":"), cache.pp_prdsize));
			} else {
				cache.pp_prdcolor.setText("");
				cache.pp_prdsize.setText("");
			}
		} else {
			cache.pp_prdcolor.setText("");
			cache.pp_prdsize.setText("");
		}

		cache.pp_prdprice.setText("￥" + UtilTools.formatCurrency(prd.sal_price));

		// The quantity tag appears only for more than one unit: "3" shows "x3" and "1" shows
		// nothing. product_num must parse as an int.
		if (Integer.parseInt(prd.product_num) > 1) {
			cache.pp_prdnum.setText("x" + prd.product_num);
		} else {
			cache.pp_prdnum.setText("");
		}

        // 显示GO评论按钮
        if (isShowGoEtComment) {
            cache.pp_goEtComment.setVisibility(View.VISIBLE);
        
            // Only the exact string "false" shows the 去评论 label on a fixed ARGB colour; any other
            // value shows 已评论 with the pressed-button drawable.
            if(prd.is_comment.equals("false")) {
            cache.pp_goEtComment.setText("去评论");
            cache.pp_goEtComment.setBackgroundColor(0xfff30000);
            }
            else {
              cache.pp_goEtComment.setText("已评论");
              cache.pp_goEtComment.setBackgroundResource(R.drawable.ulife_address_btn_press);
            }
        } else {
            cache.pp_goEtComment.setVisibility(View.GONE);
        }

        // 判断是否允许退换货，显示GOTO退换货按钮
        if (prd.isCanReplace != null && prd.isCanReplace.equals("1")) {
            cache.pp_goReturnPrd.setVisibility(View.VISIBLE);
        } else {
            cache.pp_goReturnPrd.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row reports the position and
        // product it shows now. The comment callback fires only when a listener is set and
        // Boolean.parseBoolean(is_comment) is false, that is, for any value other than "true" in
        // any letter case.
        cache.pp_goEtComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mEtCommentListener){
                    if (!Boolean.parseBoolean(prd.is_comment)) {
                        mEtCommentListener.goEtComment(position);
                    }
                }
            }
        });

        // Forwards the row position to goReturnPrd whenever a listener is set.
        cache.pp_goReturnPrd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mEtCommentListener){
                        mEtCommentListener.goReturnPrd(position);
                }
            }
        });

		return rowView;
	}

	/**
	 * Holds the row's views, found once when the row is created; the position goes to
	 * BaseItemCache.
	 */
	public class PacketPrdItemCache extends BaseItemCache {

		private UleImageView pp_prdimg;
		private TextView pp_prdname;
		private TextView pp_prdcolor;
		private TextView pp_prdsize;
		private TextView pp_prdprice;
		private TextView pp_prdnum;
		private TextView pp_goEtComment;
        private TextView pp_goReturnPrd;

		public PacketPrdItemCache(View rowView, int position) {
			super(position);

			pp_prdimg = (UleImageView)rowView.findViewById(R.id.pp_prdimg);
			pp_prdname = (TextView)rowView.findViewById(R.id.pp_prdname);
			pp_prdcolor = (TextView)rowView.findViewById(R.id.pp_prdcolor);
			pp_prdsize = (TextView)rowView.findViewById(R.id.pp_prdsize);
			pp_prdprice = (TextView)rowView.findViewById(R.id.pp_prdprice);
			pp_prdnum = (TextView)rowView.findViewById(R.id.pp_prdnum);
			pp_goEtComment = (TextView)rowView.findViewById(R.id.pp_goEtComment);
            pp_goReturnPrd = (TextView)rowView.findViewById(R.id.pp_go_return_prd);
		}

	}

	/**
	 * 点击GO评论回调
	 */
	public interface EtCommentListener {

		/**
		 * Receives the adapter position of the row whose comment button was clicked.
		 */
		public void goEtComment(int pos);

        /**
         * Receives the adapter position of the row whose return button was clicked.
         */
        public void goReturnPrd(int pos);
	}

	public void setEtCommentListener(EtCommentListener l) {
		mEtCommentListener = l;
	}
}
