/*
 * Quantity editor for one product row: it inflates a layout with a number field, a remove button
 * and a price label, keeps the count in mNum and reports each change to an OnEditListener along
 * with the shop and product positions given to setOnEditListener. add and reduce change mNum,
 * notify the listener and rewrite the field. Rewriting the field also fires the TextWatcher, which
 * parses the text back into mNum and notifies again. Two static helpers build purchase-limit
 * messages from a PrdItemInfos for callers outside the view.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.PrdItemInfos;
import com.norvavel.ule.lifepay.R;

public class ChangeNumLayout extends RelativeLayout implements View.OnClickListener{
	
	EditText mNumText;
	ImageView mDelBtn;
	/**
	 * Current quantity; it is -1 while the field is empty and keeps its previous value when the
	 * text fails to parse.
	 */
	int mNum;
	TextView mPrdPrice;
	
	/**
	 * Row coordinates passed back in every listener call; both stay 0 until setOnEditListener is
	 * called.
	 */
	int shopPosition;
	int prdPosition;
	private OnEditListener mEditListener;

	public ChangeNumLayout(Context context) {
		super(context);
		initView(context);
	}

	public ChangeNumLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ChangeNumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Shared by all three constructors; the watcher is attached before any text is set, so later
	 * setText calls also reach numChanged.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ulife_change_num, this);
		
		mNumText = (EditText) findViewById(R.id.cn_edit);
		mNumText.addTextChangedListener(NumChangeWatcher);
		mDelBtn = (ImageView) findViewById(R.id.cn_remove);
		mDelBtn.setOnClickListener(this);
		mPrdPrice = (TextView) findViewById(R.id.cn_amount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cn_remove:
			if (mEditListener != null) {
				mEditListener.onRemove(shopPosition, prdPosition, v);
			}
			break;

		default:
			break;
		}
	}

	public void add() {
		mNum ++;
		numChanged();
		setText(mNum);
	}
	
	public void reduce() {
		mNum --;
		// Floors at zero: going from 0 to -1 restores 0 with no callback and no text update, while
		// going from 1 reports 0.
		if (mNum < 0) {
			mNum =0;
		}else{
			numChanged();
			setText(mNum);
		}
	}
	
	public void setOnEditListener(int shopPosition, int prdPosition, OnEditListener listener){
		this.shopPosition = shopPosition;
		this.prdPosition = prdPosition;
		mEditListener = listener;
	}
	
	private void numChanged() {
		if (mEditListener != null) {
			mEditListener.onNumChange(shopPosition, prdPosition, mNum);
		}
	}
	
	TextWatcher NumChangeWatcher = new TextWatcher() {
		
		// Empty text becomes -1 so the listener still hears about it; text that Integer.valueOf
		// rejects, such as a value above Integer.MAX_VALUE, keeps the old mNum but still notifies.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				mNum = -1;
			} else {
				try {
					mNum = Integer.valueOf(s.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			numChanged();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Only itemNum and unitPrice are used here; the price label gets a yuan sign in front, so
	 * "12.50" shows as ￥12.50.
	 */
	public void setMutilCount(int itemNum, int limitWay, int storageNum, int limitNum, String unitPrice) {
		mNum = itemNum;
		mPrdPrice.setText("￥" + unitPrice);
		setText(mNum);
	}
	
	/**
	 * Shows the current mNum and moves the cursor after the last digit.
	 */
	private void setText(int num) {
		mNumText.setText(String.valueOf(mNum));
		mNumText.setSelection(mNumText.getText().length());
	}

	public interface OnEditListener {
		public void onNumChange(int shopPosition, int prdPosition, int num);
		public void onRemove(int shopPosition, int prdPosition, View view);
	}
	/**
	 * limitWay codes 1 to 6 each pick a message with limitNum inserted; code 4 is a minimum order
	 * quantity and the others are caps, and any other code gets a generic limit message with no
	 * number.
	 */
	public static String showLimitState(int limitWay, int limitNum){
		String toastString = "";
		switch (limitWay) {
		case 1:
			
			toastString = "此商品每订单限购" +String.valueOf(limitNum)+ "个";
			break;
		case 2:
			toastString = "此商品每用户限购" +String.valueOf(limitNum)+ "个";
			break;
		case 3:
			toastString = "此商品每用户IP限购" +String.valueOf(limitNum)+ "个";
			break;
		case 4:
			toastString = "此商品最低下单数量" +String.valueOf(limitNum)+ "个";
			break;
		case 5:
			toastString = "此商品每日限购" +String.valueOf(limitNum)+ "个";
			break;
		case 6:
			toastString = "此商品每日每用户限购" +String.valueOf(limitNum)+ "个";
			break;

		default:
			toastString = "此商品限购";
			break;
		}
		return toastString;
	}
	/**
	 * Returns an empty string when prd.tmpNum passes, otherwise the first problem in this order:
	 * non-positive quantity, quantity above storageNum, then the limit breach; e.g. limitWay 1,
	 * limitNum 5, storageNum 3, tmpNum 6 reports low stock, not the limit.
	 */
	public static String checkPrdNum(PrdItemInfos prd, Context context) {
		boolean isLimitNum = false;
		int limitWay = prd.limitWay;
		int storageNum = prd.storageNum;
		String prdName = prd.itemName;
		int num = prd.tmpNum;
		
		if (limitWay == 0) { // 没有限购
			
		} else if (limitWay == 4){ // 最低起购
			if (num < prd.limitNum) {
				isLimitNum = true;
			}
		} else { // 除最低起购外，其他限购标志都只判断是否超过限购数量
			if (num > prd.limitNum) {
				isLimitNum = true;
			}
		}
		if (num <= 0) {
			return prdName + " 数量不能为空";
		} else if (num > storageNum) {
			return prdName + "库存不足";
		} else if (isLimitNum) {
			return prdName + " " + showLimitState(limitWay, prd.limitNum);
		} else {
			return "";
		}
	}
	
}
