/*
 * Backs a shopping-cart ListView with one row per store taken from a CartInfo, each row holding a
 * nested set of product views that getProductView builds or rebinds as children of the row's
 * product container. setData swaps the store list and redraws. getView derives the store's
 * check-all state, item total and a cached promotion text from the store's items. Clicks and the
 * nested ChangeNumLayout's edit callbacks come back through onClick, onRemove and onNumChange.
 * These read the positions and model objects that getView and getProductView stored in view tags,
 * then either mutate the shared StoreInfos/PrdItemInfos models or forward to the registered
 * listener interfaces.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.CartInfo;
import com.norvavel.ule.common.ule.domain.EventInfo;
import com.norvavel.ule.common.ule.domain.GiftSentInfo;
import com.norvavel.ule.common.ule.domain.LargessInfo;
import com.norvavel.ule.common.ule.domain.PrdItemInfos;
import com.norvavel.ule.common.ule.domain.StoreInfos;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.component.PrdChangeBgLayout;
import com.norvavel.ule.lifepay.ule.ui.wgt.ChangeNumLayout;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

public class CartListAdapter extends BaseAdapter implements View.OnClickListener,
		ChangeNumLayout.OnEditListener {

	private Context context;
	/**
	 * Aliases cartInfo.storeInfos, so flag changes made here (isEdit, tmpIsChecked,
	 * storePromotionStr) land on the caller's CartInfo.
	 */
	private List<StoreInfos> mStores;
	private CartInfo mCartInfo;

	/**
	 * A null cart clears the store list, so getCount returns 0 and the list shows nothing.
	 */
	public void setData(CartInfo cartInfo) {
		mCartInfo = cartInfo;
		if (mCartInfo == null) {
			mStores = null;
		} else {
			mStores = cartInfo.storeInfos;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mStores != null ? mStores.size() : 0;
	}

	@Override
	public StoreInfos getItem(int position) {

		return mStores != null ? mStores.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and its holder attached.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ulife_list_cart_item, null);
			holder.cl_paddingtop = (View) convertView
					.findViewById(R.id.cl_paddingtop);

			holder.cl_checkall = (LinearLayout) convertView
					.findViewById(R.id.cl_checkall);
			holder.cl_modifynum = (TextView) convertView
					.findViewById(R.id.cl_modifynum);
			holder.cl_prdlayout = (LinearLayout) convertView
					.findViewById(R.id.cl_prdlayout);
			holder.cl_storeproinfo = (TextView) convertView
					.findViewById(R.id.cl_storeproinfo);
			holder.cl_storename = (TextView) convertView
					.findViewById(R.id.cl_storename);
			holder.cl_totalprice = (TextView) convertView
					.findViewById(R.id.cl_totalprice);
			holder.cl_prdnum = (TextView) convertView
					.findViewById(R.id.cl_prdnum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first store row shows the top spacer.
		holder.cl_paddingtop.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);
		StoreInfos store = getItem(position);
		holder.cl_storename.setText(store.storeName);
		holder.cl_totalprice.setText("￥"
				+ UtilTools.formatCurrency(store.storeTotalPrice));

		// checkall starts true and falls to false at the first unchecked item, so a store with no
		// items shows as all checked; prdNum sums itemCount, e.g. counts 2 and 3 give 5.
		boolean checkall = true;
		int prdNum = 0;

		int prdSize = store.itemInfos.size();
		for (int i = 0; i < prdSize; i++) {
			// The row's i-th existing child is handed to getProductView for rebinding; only when
			// no child exists is the returned new view added, so recycled rows keep their product
			// views.
			View prdConvertView = holder.cl_prdlayout.getChildAt(i);
			View newPrdView = getProductView(store.storeName, position, i,
					prdConvertView, prdSize == 1);
			if (prdConvertView == null) {
				holder.cl_prdlayout.addView(newPrdView);
			}
			if (checkall) {
				if (!store.itemInfos.get(i).tmpIsChecked) {
					checkall = false;
				}
			}
			prdNum += store.itemInfos.get(i).itemCount;
		}
		// Surplus children left from a store with more products are dropped, e.g. 4 children and
		// prdSize 2 gives removeViews(2, 2).
		int difference = holder.cl_prdlayout.getChildCount() - prdSize;
		if (difference > 0) {
			holder.cl_prdlayout.removeViews(prdSize, difference);
		}
		holder.cl_checkall.setSelected(checkall);
		// onClick reads this tag back to know which store's check-all was pressed.
		holder.cl_checkall.setTag(R.id.key_store_position, position);
		holder.cl_prdnum.setText(String.valueOf(prdNum));
		// The promotion text is built once per store and cached on the model; a non-empty cached
		// string skips the rebuild.
		if (TextUtils.isEmpty(store.storePromotionStr)) {

			StringBuffer str = new StringBuffer();
			// For each promotion, benefitType "1" appends the event name and "2" appends every
			// gift name, with no separators between them; the first promotion without largess ends
			// the loop, so later promotions are not read.
			if (store.storePromotion != null
					&& store.storePromotion.size() > 0) {
				int storePromotionSize = store.storePromotion.size();
				for (int i = 0; i < storePromotionSize; i++) {
					List<LargessInfo> largess = store.storePromotion.get(i).largess;
					if (largess != null && largess.size() > 0) {
						EventInfo event = store.storePromotion.get(i).event;
						int largessSize = largess.size();
						for (int j = 0; j < largessSize; j++) {
							LargessInfo largessinfo = largess.get(j);
							if (largessinfo.benefitType.equals("1")) {
								str.append(event.eventName);
							} else if (largessinfo.benefitType.equals("2")) {
								List<GiftSentInfo> giftSent = largessinfo.giftSent;
								if (giftSent != null && giftSent.size() > 0) {
									for (GiftSentInfo giftsent : giftSent) {
										str.append(giftsent.giftName);

									}
								}
							}

						}
					} else {
						break;
					}
				}

			}

			// 添加物流标示
			if (!TextUtils.isEmpty(store.deliveryMarkName)
					&& !store.deliveryMarkName.trim().equals("null")) {
				str.append(" " + store.deliveryMarkName);
			}

			// getItem(position) is the same object as store, so this caches the text once; an
			// empty result stays empty and is rebuilt on every bind.
			store.storePromotionStr = getItem(position).storePromotionStr = str
					.toString();

		}
		// 活动文字
		if (!TextUtils.isEmpty(store.storePromotionStr)
				&& !store.storePromotionStr.trim().equals("null")) {
			holder.cl_storeproinfo.setVisibility(View.VISIBLE);
			holder.cl_storeproinfo.setText(store.storePromotionStr);
		} else {
			holder.cl_storeproinfo.setVisibility(View.GONE);
		}
		holder.cl_checkall.setOnClickListener(this);
		holder.cl_modifynum.setOnClickListener(this);
		// The store position tag is what onEditClicked casts back to an Integer.
		holder.cl_modifynum.setTag(position);
		holder.cl_modifynum.setSelected(store.isEdit);
		holder.cl_modifynum.setText(store.isEdit ? "完成" : "编辑");

		return convertView;
	}

	/**
	 * Rebinds prdConvertView when it carries a PrdViewHolder tag, otherwise inflates a new product
	 * view; isShow is true when the store has exactly one product, which hides that product's
	 * checkbox.
	 */
	private View getProductView(String storeName, int storePosition,
			int productPosition, View prdConvertView, boolean isShow) {
		View res = prdConvertView;
		PrdViewHolder prdholder;
		if (res == null || res.getTag() == null) {
			res = LayoutInflater.from(context).inflate(R.layout.ulife_cart_prd,
					null);
			prdholder = new PrdViewHolder();
			prdholder.cl_divider = res.findViewById(R.id.cl_divider);
			prdholder.cl_check = (ImageView) res.findViewById(R.id.cl_check);
			prdholder.cl_pro_icon = (UleImageView) res
					.findViewById(R.id.cl_pro_icon);
			prdholder.cl_pro_click = (PrdChangeBgLayout) res
					.findViewById(R.id.cl_pro_click);
			prdholder.cl_pro_info = (RelativeLayout) res
					.findViewById(R.id.cl_pro_info);
			prdholder.cl_pro_name = (TextView) res
					.findViewById(R.id.cl_pro_name);
			prdholder.cl_pro_color = (TextView) res
					.findViewById(R.id.cl_pro_color);
			prdholder.cl_pro_size = (TextView) res
					.findViewById(R.id.cl_pro_size);
			prdholder.cl_pro_amount = (TextView) res
					.findViewById(R.id.cl_pro_amount);
			prdholder.cl_pro_num = (TextView) res.findViewById(R.id.cl_pro_num);
			prdholder.cl_pro_storage = (TextView) res
					.findViewById(R.id.cl_pro_storage);
			prdholder.cl_edit_layout = (ChangeNumLayout) res
					.findViewById(R.id.cl_edit_layout);

			res.setTag(prdholder);
		} else {
			prdholder = (PrdViewHolder) res.getTag();
		}
		StoreInfos shop = getItem(storePosition);
		PrdItemInfos pro = shop.itemInfos.get(productPosition);
		// Copies the store id onto the product so listeners that receive only the PrdItemInfos
		// (onPrdClick) can tell its store.
		pro.storeId = shop.storeId;
		// 判断产品的上下布局
		prdholder.cl_divider.setVisibility(productPosition == 0 ? View.GONE
				: View.VISIBLE);

		prdholder.cl_check.setVisibility(isShow ? View.GONE : View.VISIBLE);
		prdholder.cl_check.setSelected(pro.tmpIsChecked);
		prdholder.cl_pro_icon.setImageUrl(pro.imgUrl, ImageType.L);
		// The quantity editor reports back to this adapter with both positions, reaching onRemove
		// and onNumChange below.
		prdholder.cl_edit_layout.setOnEditListener(storePosition,
				productPosition, this);
		prdholder.cl_edit_layout.setMutilCount(pro.itemCount, pro.limitWay,
				pro.storageNum, pro.limitNum, pro.price);

		prdholder.cl_pro_name.setText("[" + storeName + "]" + pro.itemName);

		if (!TextUtils.isEmpty(pro.colorName)) {
			prdholder.cl_pro_color.setText("颜色：" + pro.colorName);
			prdholder.cl_pro_color.setVisibility(View.VISIBLE);
		} else {
			prdholder.cl_pro_color.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(pro.specificationName)) {
			prdholder.cl_pro_size.setText("尺码：" + pro.specificationName);
			prdholder.cl_pro_size.setVisibility(View.VISIBLE);
		} else {
			prdholder.cl_pro_size.setVisibility(View.GONE);
		}

		// In edit mode the product info block is swapped for the quantity editor.
		if (shop.isEdit) {
			prdholder.cl_pro_info.setVisibility(View.GONE);
			prdholder.cl_edit_layout.setVisibility(View.VISIBLE);
		} else {
			prdholder.cl_pro_info.setVisibility(View.VISIBLE);
			prdholder.cl_edit_layout.setVisibility(View.GONE);
		}
		prdholder.cl_pro_amount.setText("￥"
				+ UtilTools.formatCurrency(pro.price));
		prdholder.cl_pro_num.setText("共" + pro.itemCount + "件");
		// An item with storage 0 gets the out-of-stock label; storage 2 with count 3 gets the
		// insufficient-stock label; otherwise the label is cleared so recycled views lose old
		// text.
		if (pro.storageNum == 0) {
			prdholder.cl_pro_storage.setText("(暂无库存)");
		} else if (pro.storageNum < pro.itemCount) {
			prdholder.cl_pro_storage.setText("(库存不足)");
		} else {
			prdholder.cl_pro_storage.setText("");
		}

		// Both positions travel as keyed tags on the checkbox, so onClick can find the exact
		// PrdItemInfos.
		prdholder.cl_check.setTag(R.id.key_store_position, storePosition);
		prdholder.cl_check.setTag(R.id.key_product_position, productPosition);
		prdholder.cl_check.setOnClickListener(this);
		// The click area carries the model itself and the icon carries listId; onClick relies on
		// these tag types.
		prdholder.cl_pro_click.setTag(pro);
		prdholder.cl_pro_click.addLinearlayout(res);
		prdholder.cl_pro_click.setOnClickListener(this);
		prdholder.cl_pro_icon.setTag(pro.listId);
		prdholder.cl_pro_icon.setOnClickListener(this);
		return res;
	}

	/**
	 * Builds a fresh, unrecycled promotion row on each call; gift rows hide the price line, and
	 * the price is shown with a leading minus sign.
	 */
	private View getPromotionView(boolean gift, String proinfo, String lowprice) {
		View res = LayoutInflater.from(context).inflate(
				R.layout.ulife_cart_promotion, null);
		StoreProViewHolder storeproholder = new StoreProViewHolder();
		storeproholder.cl_proinfo = (TextView) res
				.findViewById(R.id.cl_proinfo);
		storeproholder.cl_prolowprice = (TextView) res
				.findViewById(R.id.cl_prolowprice);

		storeproholder.cl_prolowprice.setVisibility(gift ? View.GONE
				: View.VISIBLE);
		storeproholder.cl_proinfo.setText(proinfo);
		storeproholder.cl_prolowprice.setText("-"
				+ UtilTools.formatCurrency(lowprice));

		return res;
	}

	/**
	 * Dispatches on view id, and each branch relies on the tags set in getView or getProductView.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cl_modifynum) {
			onEditClicked(v);
		} else if (v.getId() == R.id.cl_check) {
			Object obj = v.getTag(R.id.key_store_position);
			if (obj != null) {
				int storePosition = (Integer) obj;
				Object obj1 = v.getTag(R.id.key_product_position);
				if (obj1 != null) {
					int prdPosition = (Integer) obj1;
					PrdItemInfos prditem = getItem(storePosition).itemInfos
							.get(prdPosition);
					// The check toggles only when stock covers the quantity, e.g. storage 3 with
					// count 5 leaves the item unchanged.
					if (prditem.storageNum >= prditem.itemCount) {
						prditem.tmpIsChecked = !prditem.tmpIsChecked;
						if (mPrdCheckListener != null) {
							mPrdCheckListener.onPrdCheckChanged(
									prditem.tmpIsChecked, storePosition,
									prdPosition);
						}
					}
				}
			}
		} else if (v.getId() == R.id.cl_checkall) {
			Object obj = v.getTag(R.id.key_store_position);
			if (obj != null) {
				int storePosition = (Integer) obj;
				// Passes the current selected state that getView set (true when all items are
				// checked), not an inverted one.
				mPrdAllCheck.onPrdAllCheck(v.isSelected(), storePosition);
			}
		} else if (v.getId() == R.id.cl_pro_click) {
			if (mPrdClickListener != null) {
				Object prd = v.getTag();
				if (prd != null && prd instanceof PrdItemInfos) {
					PrdItemInfos pro = (PrdItemInfos) prd;
					// A product click is forwarded only when stock is non-zero and covers the
					// quantity.
					if (pro.storageNum != 0 && pro.storageNum >= pro.itemCount) {
						mPrdClickListener.onPrdClick(pro);
					}
				}
			}
		} else if (v.getId() == R.id.cl_pro_icon) {

			if (mPrdClickListener != null) {
				String listId = (String) v.getTag();
				if (!TextUtils.isEmpty(listId)) {
					mPrdClickListener.gotoPrd(listId);
				}
			}

		}

	}

	/**
	 * A missing or non-Integer tag makes the cast throw; the error is printed and the click
	 * ignored.
	 */
	public void onEditClicked(View v) {
		int storePosition;
		try {
			storePosition = (Integer) v.getTag();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// When finishing an edit, a listener returning true from onValidateStore keeps the store
		// in edit mode.
		if (getItem(storePosition).isEdit && mEditListener != null
				&& mEditListener.onValidateStore(storePosition)) {
			return;
		}

		getItem(storePosition).isEdit = !getItem(storePosition).isEdit;
		boolean isEdit = getItem(storePosition).isEdit;
		// Entering edit mode redraws here; leaving it only notifies onEditFinished, which is left
		// to refresh the list.
		if (isEdit) {
			this.notifyDataSetChanged();
		} else {
			if (mEditListener != null) {
				mEditListener.onEditFinished(storePosition);
			}
		}
	}

	public CartListAdapter(Context context) {
		this.context = context;
	}

	public CartListAdapter() {
		super();
	}

	private StoreEditListner mEditListener;

	public void setEditListener(StoreEditListner le) {
		mEditListener = le;
	}

	private OnPrdCheckChanged mPrdCheckListener;

	public void setOnPrdCheckChanged(OnPrdCheckChanged prdChanged) {
		mPrdCheckListener = prdChanged;
	}

	private OnPrdAllCheck mPrdAllCheck;

	public void setOnPrdAllCheck(OnPrdAllCheck prdall) {
		mPrdAllCheck = prdall;
	}

	private OnPrdClickListener mPrdClickListener;

	public void setOnPrdClickListener(OnPrdClickListener prdListener) {
		mPrdClickListener = prdListener;
	}

	/**
	 * onValidateStore returning true blocks leaving edit mode; onEditFinished runs after the flag
	 * has been cleared.
	 */
	public static interface StoreEditListner {
		boolean onValidateStore(int storePosition);

		void onEditFinished(int storePosition);

		// 删除按钮
		void onRemove(int shopPosition, int prdPosition);
	}

	public static interface OnPrdCheckChanged {
		void onPrdCheckChanged(boolean isChecked, int storePosition,
				int prdPosition);
	}

	public static interface OnPrdAllCheck {
		void onPrdAllCheck(boolean isChecked, int storePosition);
	}

	public static interface OnPrdClickListener {
		void onPrdClick(PrdItemInfos pro);

		void gotoPrd(String listId);
	}

	public class ViewHolder {
		private View cl_paddingtop;
		private TextView cl_modifynum;
		private TextView cl_storename;
		private TextView cl_totalprice;
		private TextView cl_prdnum;
		private TextView cl_storeproinfo;
		private LinearLayout cl_checkall;
		private LinearLayout cl_prdlayout;

	}

	public class PrdViewHolder {

		private View cl_divider;
		private ImageView cl_check;
		private UleImageView cl_pro_icon;
		private TextView cl_pro_name;
		private RelativeLayout cl_pro_info;
		private TextView cl_pro_color;
		private TextView cl_pro_size;
		private TextView cl_pro_amount;
		private TextView cl_pro_storage;
		private TextView cl_pro_num;
		private ChangeNumLayout cl_edit_layout;
		private PrdChangeBgLayout cl_pro_click;
	}

	public class StoreProViewHolder {
		private TextView cl_proinfo;
		private TextView cl_prolowprice;
	}

	@Override
	public void onRemove(int shopPosition, int prdPosition, View v) {

		if (mEditListener != null) {
			mEditListener.onRemove(shopPosition, prdPosition);
		}
	}

	@Override
	public void onNumChange(int shopPosition, int prdPosition, int changedNum) {

		// Only tmpNum is recorded; itemCount and the shown views stay unchanged until the data is
		// reloaded.
		PrdItemInfos prditem = getItem(shopPosition).itemInfos.get(prdPosition);
		prditem.tmpNum = changedNum;
	}
}
