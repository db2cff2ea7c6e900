/*
 * Shows a list in an AlertDialog built from a caller-given layout; tapping an item records it as
 * chosen, tells the listener and closes the dialog. A title, adapter or list height set before
 * onCreate is kept in a field and applied there. Set afterwards, each takes effect at once because
 * the views already exist. Each onStart marks the adapter, checks the row and scrolls to the
 * position given by setPrimePositon.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.SpinnerDialogAdapter;

public class SpinnerDialog extends AlertDialog {

	private SpinnerDialogAdapter _adapter;
	private OnDialogItemSelectLinstener _l;
	private TextView title;
	private ListView datas;
	/**
	 * Integer.MAX_VALUE marks that no height was requested, so onCreate leaves the list's layout
	 * height untouched.
	 */
	private int _listViewHeight = Integer.MAX_VALUE;
	private int _layoutResId;
	private String _titleName;
	private Context mcontext;
	/**
	 * Defaults to 0, so without setPrimePositon the first item is marked when the dialog is shown.
	 */
	private int location;

	public SpinnerDialog(Context context, int layout_res_id) {
		super(context);
		_layoutResId = layout_res_id;
		mcontext = context;
	}

	public SpinnerDialog(Context context, int layout_res_id, int theme) {
		super(context, theme);
		_layoutResId = layout_res_id;
		mcontext = context;
	}

	/**
	 * 在界面创建之前调用
	 */
	public void setTitleData(String title_name) {
		_titleName = title_name;
		if (title != null) {
			title.setText(title_name);
		}
	}

	/**
	 * 在界面创建之前调用
	 */
	public void setOnDialogItemSelectLinstener(OnDialogItemSelectLinstener l) {
		_l = l;
	}

	/**
	 * 在界面创建之前调用
	 */
	public void setSpinnerDialogAdapter(SpinnerDialogAdapter adapter) {
		_adapter = adapter;
		if (datas != null) {
			datas.setAdapter(adapter);
		}
	}

	public void adjustListView(int height) {
		_listViewHeight = height;
		if (datas != null) {
			adjust();
		}
	}

	private void adjust() {
		ViewGroup.LayoutParams params = datas.getLayoutParams();
		params.height = _listViewHeight;
		datas.setLayoutParams(params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// _adapter must be set before the dialog starts, since it is used here without a null
		// check.
		_adapter.setChosedPosition(location);
		datas.setItemChecked(location, true);
		datas.setSelection(location);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_layoutResId);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window width attribute becomes the screen width minus 30 pixels.
		lp.width = mcontext.getResources().getDisplayMetrics().widthPixels - 30;
		title = (TextView) findViewById(R.id.dialog_title);
		datas = (ListView) findViewById(R.id.dialog_data);
		if (_listViewHeight != Integer.MAX_VALUE) {
			adjust();
		}
		if (_titleName != null) {
			title.setText(_titleName);
		}
		if (_adapter != null) {
			datas.setAdapter(_adapter);
		}
		datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (_adapter != null) {
					_adapter.setChosedPosition(arg2);
				}
				if (_l != null) {
					_l.onItemSelect(arg1, arg2);
				}
				dismiss();
			}

		});

	}

	public interface OnDialogItemSelectLinstener {
		public void onItemSelect(View view, int position);
	}

	public void setPrimePositon(int location) {

		this.location = location;
	}

	/**
	 * The next onStart replaces this mark with location, so this choice lasts only until the
	 * dialog is shown again.
	 */
	public void initSelectPosition(int position) {
		if (_adapter != null){
			_adapter.setChosedPosition(position);
		}
	}

}
