/*
 * Shows a two-option dialog, detail or delete, for either a favorite goods item or a favorite
 * store, chosen by the constructor. Clicks are passed to whichever listener has been set: detail
 * sends the item's id as a string and delete sends the item itself. The dialog does not dismiss
 * itself on either click, so the listener decides what happens next.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.FavoriteItem;
import com.norvavel.ule.common.ule.domain.StoreFavoriteViewModle;
import com.norvavel.ule.lifepay.R;

public class HeartGoodsDialog extends AlertDialog implements View.OnClickListener {

	private TextView goodDetial;
	private TextView goodDelete;
	/**
	 * Only one of goodItem and favoriteStoreItem is set, depending on the constructor; the other
	 * stays null.
	 */
	private FavoriteItem goodItem;
	private StoreFavoriteViewModle.FavoriteStoreItem favoriteStoreItem;
	private HeartGoodsDialogLisenter mHeartGoodsDialogLisenter;
	private HeartStoresDialogLisenter mHeartStoresDialogLisenter;

	/**
	 * 创建对话时一定要传入goodItem,不然无法进行下一步操作
	 */
	public HeartGoodsDialog(Context context,FavoriteItem goodItem) {
		super(context);
		this.goodItem = goodItem;
	}
	
	/**
	 * Store variant; pair it only with setHeartStoresDialogLisenter, since the goods listener
	 * reads goodItem.
	 */
	public HeartGoodsDialog(Context context,StoreFavoriteViewModle.FavoriteStoreItem favoriteStoreItem) {
		super(context);
		this.favoriteStoreItem = favoriteStoreItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_heart_goods_dilog);
		goodDetial = (TextView) findViewById(R.id.my_fav_good_detail);
		goodDelete = (TextView) findViewById(R.id.my_fav_good_delete);
		initEvent();
	}

	private void initEvent() {
		goodDetial.setOnClickListener(this);
		goodDelete.setOnClickListener(this);
	}

	/**
	 * Each listener call reads its own item field, so only the listener matching the constructor
	 * should be set; if both are set, both are called in order, goods first.
	 */
	@Override
	public void onClick(View v) {
		if (v == goodDetial) {
			if(mHeartGoodsDialogLisenter!=null){
				// listId goes through String.valueOf, so the listener always receives its text
				// form.
				mHeartGoodsDialogLisenter.HeartGoodsDetail(String.valueOf(goodItem.listId));
			}
			if(mHeartStoresDialogLisenter != null){
				mHeartStoresDialogLisenter.HeartStoresDetail(String.valueOf(favoriteStoreItem.storeId));
			}
		} else if (v == goodDelete) {
			if(mHeartGoodsDialogLisenter!=null){
				mHeartGoodsDialogLisenter.HeartGoodsDelete(goodItem);
			}
			if(mHeartStoresDialogLisenter!=null){
				mHeartStoresDialogLisenter.HeartStoresDelete(favoriteStoreItem);
			}
		}
	}

	public void setHeartGoodsDialogLisenter(HeartGoodsDialogLisenter lisenter) {
		mHeartGoodsDialogLisenter = lisenter;
	}
	/**
	 * Set only on dialogs built with a FavoriteStoreItem.
	 */
	public void setHeartStoresDialogLisenter(HeartStoresDialogLisenter lisenter) {
		mHeartStoresDialogLisenter = lisenter;
	}

	public interface HeartGoodsDialogLisenter {
		
		public void HeartGoodsDetail(String goodId);
		public void HeartGoodsDelete( FavoriteItem goodItem);
	}
	
	public interface HeartStoresDialogLisenter {
		
		public void HeartStoresDetail(String goodId);
		public void HeartStoresDelete( StoreFavoriteViewModle.FavoriteStoreItem goodItem);
	}
}
