/*
 * Page that lists organization names and hands the chosen one back through OnChildClickLinstener.
 * initView builds the list, search box and search icon; setData must run after it to create the
 * adapter over the given names and wire item clicks. An item click reports the name and then goes
 * back through onBackClick, but only when a listener is set. The search icon passes the trimmed
 * keyword to the adapter when some name contains it, and shows a toast for empty input.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.SpinnerDialogAdapter;

import java.util.List;
import java.util.Map;

public class CompanyChoose extends BaseWgt {
	
	public final String DES ="CompanyChoose";
	
	private PostLifeApplication app;
	
	private OnChildClickLinstener childClickListener;
	
	private SpinnerDialogAdapter adapter;
	
	/**
	 * Set in initView and in the one-argument constructor; used for the adapter and the toast.
	 */
	private Context context;
	
	ListView list;
	private EditText dialog_search;
	private ImageView image;
	
	private List<String> datas;
	private String city;
	
	public CompanyChoose(Context context) {
		super(context);
		this.context = context;
	}

	public CompanyChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompanyChoose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.ulife_spinner_company_layout, this);
		app = PostLifeApplication.getApp(context);
		list = (ListView) findViewById(R.id.dialog_data);
	
		dialog_search = (EditText) findViewById(R.id.dialog_search);
		image = (ImageView) findViewById(R.id.image);
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();		
			}
		});

		this.context = context;
	}

	/**
	 * The key is set only if at least one name contains it; with no match, or before setData has
	 * run, the list is left as it is. contains is case-sensitive, so "Bank" does not match "bank".
	 */
	private void search() {
		String tx = dialog_search.getText().toString().trim();
		if (tx.equals("")) {
			Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			if (datas != null) {
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).contains(tx)) {
						adapter.setSearchKey(tx);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onSentToBack() {
		
	}

	@Override
	public void onBringToFront() {
		
	}

	@Override
	public void onAddToStack() {
		
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onDispose() {
		
	}

	@Override
	public int leftBackVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 2;
	}

	@Override
	public boolean needLogin() {
		return true;
	}

	@Override
	protected String getTitleString() {
		return "选择机构";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		
	}

	@Override
	public String getPageName() {
		return "";
	}
	
	/**
	 * A new adapter is created on each call. datas is the same list the click handler indexes, so
	 * a row position maps straight to a name.
	 */
	public void setData(List<String> companys,String city){
		datas =companys;
		this.city = city;
		adapter = new SpinnerDialogAdapter(context, datas, city);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener the click does nothing and the page stays open.
				if(childClickListener!=null){
					childClickListener.onChildClick(datas.get(position));
					onBackClick();
				}
			}
		});
		
	}
	
	public void setOnChildClickLinstener(OnChildClickLinstener onChildClick){
		this.childClickListener = onChildClick;
	}
	
	public interface OnChildClickLinstener{
		void onChildClick(String company);
	}
}
