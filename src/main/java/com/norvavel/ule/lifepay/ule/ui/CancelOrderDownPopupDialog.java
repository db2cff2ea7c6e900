/*
 * Shows a full-width popup that lists cancel reasons in a ListView, with dismiss and confirm
 * buttons in a footer. The window height grows with the number of reasons. On confirm, the
 * adapter's checked selection is passed to the CancelOrderConfirmLisenter; if nothing is chosen, a
 * toast asks the user to pick a reason. Dismiss closes the dialog, while confirm leaves closing to
 * the listener.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.CancelOrderOptoinAdapter;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.List;

public class CancelOrderDownPopupDialog extends AlertDialog implements
		View.OnClickListener {
	/**
	 * Field initializers run after the super constructor, so getContext already returns the
	 * context given to the dialog.
	 */
	private Context mContext = getContext();
	private List<String> reson;
	private Button cancle_order_dismiss;
	private Button cancle_order_sure;
	private ListView mListView;
	private View footer;
	private CancelOrderOptoinAdapter adapter;
	private CancelOrderConfirmLisenter l;

	protected CancelOrderDownPopupDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CancelOrderDownPopupDialog(Context context, List<String> reson) {
		super(context);
		this.reson = reson;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_cancel_order_dialog_layout);
		initView();
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		initFooter();
		mListView = (ListView) this.findViewById(R.id.cancel_order_listView);
		// The footer is added before setAdapter, because older Android versions allow
		// addFooterView only before an adapter is set.
		mListView.addFooterView(footer);
		// The adapter is built once; if onCreate runs again, the existing adapter and its checked
		// state are reused.
		if(adapter == null){
			adapter = new CancelOrderOptoinAdapter(mContext, 0, reson);
		}
		
		mListView.setAdapter(adapter);
		changeWindow(reson.size());
	}

	private void changeWindow(int size) {
		Window window = getWindow();
		// Height in dp is 32 + 50 per reason + 50 + 5 + 30, then converted to pixels. For example,
		// 3 reasons give 32 + 150 + 85 = 267 dp.
		int height = UtilTools.dip2Px(mContext, 32 + size * 50 + 50 + 5 + 30);
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = height;
		lp.x = 0;
		// The vertical offset equals the window height.
		lp.y = height;
		// Applies the changed width, height and position to the window.
		onWindowAttributesChanged(lp);
		window.setWindowAnimations(R.style.main_menu_animstyle);
	}

	private void initFooter() {
		footer = LayoutInflater.from(mContext).inflate(
				R.layout.ulife_cancel_order_list_footer, null);
		cancle_order_dismiss = (Button) footer
				.findViewById(R.id.cancle_order_dismiss);
		cancle_order_sure = (Button) footer.findViewById(R.id.cancle_order_sure);
		cancle_order_dismiss.setOnClickListener(this);
		cancle_order_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancle_order_dismiss) {
			dismiss();
		} else  if(v.getId() == R.id.cancle_order_sure){
			// getCheckedPosition returns a String; TextUtils.isEmpty treats both null and "" as no
			// choice made.
			if(!TextUtils.isEmpty(adapter.getCheckedPosition())){
				if(l != null){
					// The chosen value goes to the listener and the dialog stays open; with no
					// listener set, confirm does nothing.
					l.cacelOrder(adapter.getCheckedPosition());	
				}
			}else{
				Toast.makeText(mContext, "请选择理由", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void setCancelOrderConfirmLisenter(CancelOrderConfirmLisenter l){
		this.l = l;
	}
	
	public interface CancelOrderConfirmLisenter{
		public void cacelOrder(String checkedPosition);
	}

}
