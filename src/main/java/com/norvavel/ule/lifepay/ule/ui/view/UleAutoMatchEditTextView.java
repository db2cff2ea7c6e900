/*
 * A search box that asks a remote service for keyword suggestions each time its text changes, and
 * lists them in a dropdown. Edits flow through searchKeywords to getRelativeKeyword, whose async
 * Success callback stores the reply in a static soft-reference cache and calls BindData to fill
 * the adapter and open the popup. Item clicks set the text, suppress the lookup that the change
 * would trigger, and notify the UleAutoMatchETEvent listener. The isShowDrop, isShowPop and
 * isInScreen flags are shared between these callbacks; the attach and detach hooks set isInScreen,
 * and BindData draws nothing while it is false.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingSearchSuggesionService;
import com.norvavel.ule.common.ule.domain.SearchSuggesion;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ui.adapter.SearchSuggesionAdapter;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 搜索自动补全控件
 */
public class UleAutoMatchEditTextView extends AutoCompleteTextView {
	private AutoCompleteTextView mAutoComplete;
	private Context mContext;
	private SearchSuggesionAdapter mSearchAdapter;
	private PostLifeApplication uleappcontext;
	/**
	 * Prefix joined with PostLifeApplication.MSGID to form the message id sent with each
	 * suggestion request.
	 */
	private String clmId = "cart";
	private String mCurrent = "";
	/**
	 * Cleared for exactly one text change after an item is picked; searchKeywords sets it back to
	 * true at its end.
	 */
	private boolean isShowDrop = true;// 标志是否显示提示下拉框
	private int id = -1;// 下拉框依赖的Id
	private ArrayList<Entry<String, String>> mList = new ArrayList<Entry<String, String>>();
	private boolean isShowPop = false;
	private boolean isInScreen = false;
	/**
	 * Static, so every instance shares it; keys are the keyword echoed in the server reply, and
	 * the soft references let the maps be reclaimed under memory pressure.
	 */
	private static HashMap<String, SoftReference<HashMap<String, String>>> SUGGESTIONCACHE = new HashMap<String, SoftReference<HashMap<String, String>>>();

	public UleAutoMatchEditTextView(Context context) {
		super(context);
		InitView();
	}

	public UleAutoMatchEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isShowPop = false;
		isInScreen = true;
		// Setup runs only on the first attach, so listeners are not added twice when the view is
		// re-attached; setDropDowAnchor must be called before that first attach for the anchor,
		// offset and validator to apply.
		if (mAutoComplete == null) {
			mAutoComplete = this;
			// 最低一个字符开始查找
			mAutoComplete.setThreshold(1);

			// 设置下拉框Id
			if (id != -1) {
				mAutoComplete.setDropDownAnchor(id);
				mAutoComplete.setDropDownVerticalOffset(UtilTools.dip2Px(
						mContext, 5));
				// isValid always returns true, so fixText is never asked to replace the text.
				mAutoComplete
						.setValidator(new android.widget.AutoCompleteTextView.Validator() {

							@Override
							public CharSequence fixText(
									CharSequence invalidText) {
								return null;
							}

							@Override
							public boolean isValid(CharSequence text) {
								return true;
							}
						});
			}
			setHanlder();
		}
	}

	public void setDropDowAnchor(int id) {
		this.id = id;
	}

	private void InitView() {
		mContext = getContext();
		uleappcontext = PostLifeApplication.getApp(mContext);
	}

	private void setHanlder() {
		// 设置文本改变时的监听
		mAutoComplete.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				searchKeywords(s.toString());
			}

		});

		// 点击下拉项跳到相应的搜索列表
		mAutoComplete
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取点击的关键字内容 页面传值跳转搜索
						if (mSearchAdapter != null) {
							Entry<String, String> entry = (Entry<String, String>) mSearchAdapter
									.getItem(position);
							// setText below fires afterTextChanged synchronously; with isShowDrop
							// false that call skips the service lookup.
							isShowDrop = false;
							isShowPop = false;
							mAutoComplete.setText(entry.getKey());
							mAutoComplete.dismissDropDown();

							if (matchKeywordListener != null) {
								matchKeywordListener
										.onClickMatchKeywordEventLister(entry
												.getKey());
							}
						}
					}
				});
	}

	/**
	 * 获取当前关键字并获取提示关键字
	 * 
	 * @param word
	 *            当前输入的word
	 */
	public void searchKeywords(String word) {
		// If the popup was closed, isShowPop is reset so the next BindData opens it again.
		if (this.mAutoComplete.isPopupShowing()) {
		} else {
			isShowPop = false;
		}
		// Input is trimmed first: "  phone " sets mCurrent to "phone" and requests it, while "   "
		// sets mCurrent to "" and clears the adapter.
		if (!("".equals(word.toString().trim())) && isShowDrop) {
			mCurrent = word.toString().trim();
			getRelativeKeyword(word.toString().trim());
		} else {
			mCurrent = word.toString().trim();
			if (mCurrent.equals("")) {
				if (mSearchAdapter != null) {
					mSearchAdapter.clear();
				}
				isShowPop = false;
			}
		}
		isShowDrop = true;
		moveCursor();
	}

	public String getKeywordString() {
		String keywords = "";
		if (mAutoComplete != null) {
			keywords = mAutoComplete.getText().toString();
		}
		return keywords;
	}

	/**
	 * 根据关键字获取缓存提示列表
	 */
	private HashMap<String, String> getSearchSuggetion(String keywords) {
		HashMap<String, String> tempKeyword = null;
		SoftReference<HashMap<String, String>> tempSoft = SUGGESTIONCACHE
				.get(keywords);
		if (tempSoft != null) {
			tempKeyword = tempSoft.get();
			if (tempKeyword == null) {
				SUGGESTIONCACHE.remove(keywords);
			}
		}
		return tempKeyword;
	}

	/**
	 * 获取后台提示关键字
	 */
	private void getRelativeKeyword(final String keywords) {
		AsyncShoppingSearchSuggesionService ast = new AsyncShoppingSearchSuggesionService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				clmId + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), keywords);
		ast
				.setSearchSuggesionServiceLinstener(new AsyncShoppingSearchSuggesionService.SearchSuggesionServiceLinstener() {

					@Override
					public void Success(httptaskresult result, SearchSuggesion item) {
						// Only replies with return code "0000" are cached, and Start and Failure
						// do nothing. Typing "ph" then "pho" makes mCurrent "pho", so a late "ph"
						// reply is cached but not shown.
						if (item != null && item.returnCode.equals("0000")) {
							SUGGESTIONCACHE.put(item.keyWords,
									new SoftReference<HashMap<String, String>>(
											item.Map));
							if (mCurrent.equals(item.keyWords)) {
								BindData(item.Map);
							}
						}

					}

					@Override
					public void Start(httptaskresult result) {
					}

					@Override
					public void Failure(httptaskresult result) {
					}
				});
		try {
			ast.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is cleared even while detached, and a new adapter is built on each bind; entries
	 * keep the map's iteration order.
	 */
	private void BindData(HashMap<String, String> map) {
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		mList.clear();
		if (isInScreen) {
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();

				mList.add(entry);
			}
			mSearchAdapter = new SearchSuggesionAdapter(mContext, 0, mList);
			
			mAutoComplete.setAdapter(mSearchAdapter);
			// The dropdown is opened once, then stays unopened until a key press, a closed popup
			// or a detach resets isShowPop.
			if (!isShowPop) {
				mAutoComplete.showDropDown();
				isShowPop = true;
			}

			

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key-down resets isShowPop, so the next result set reopens the dropdown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			isShowPop = false;
			
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 光标设置到最后
	 */
	private void moveCursor() {
		if (this.mAutoComplete != null) {
			Editable etext = mAutoComplete.getText();
			// Skipped on empty text, where the end position would be zero anyway.
			if (etext.length() >= 1) {
				Selection.setSelection(etext, etext.length());
			}
		}
	}

	private UleAutoMatchETEvent matchKeywordListener;

	public interface UleAutoMatchETEvent {
		void onClickMatchKeywordEventLister(String keyword);
	}

	public void setUleAutoMatchETEvent(UleAutoMatchETEvent obj) {
		matchKeywordListener = obj;
	}

	@Override
	protected void onDetachedFromWindow() {
		mList.clear();
		isShowPop = false;
		isInScreen = false;
		super.onDetachedFromWindow();
	}

}
