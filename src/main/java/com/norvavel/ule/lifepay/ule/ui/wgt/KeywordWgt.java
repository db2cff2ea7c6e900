/*
 * Shows a search screen: a search box in the title bar and a list of popular keywords below it,
 * ordered by request count from highest to lowest. Keywords come from a SharedPreferences copy if
 * it is no more than thirty minutes old. Otherwise they come from AsyncShoppingKeywordsService,
 * and a built-in set is used when that request fails or returns no usable list. Once the adapter
 * is set, Handler messages slide the visible rows in from the right, one at a time. Tapping a
 * keyword or submitting typed text logs the keyword and jumps to ProductActivity showing PrdList.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingKeywordsService;
import com.norvavel.ule.common.ule.domain.Keyword;
import com.norvavel.ule.common.ule.domain.KeywordViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WorkingActivity;
import com.norvavel.ule.lifepay.ule.ui.adapter.KeywordAdapter;
import com.norvavel.ule.lifepay.ule.ui.view.UleAutoMatchEditTextView;
import com.norvavel.ule.log.UleMobileLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler, created in initView, routes its messages to
 * handleMessage here.
 */
public class KeywordWgt extends BaseWgt implements
		android.os.Handler.Callback {
	private KeywordAdapter mKeywordAdapter;
	private View searchFrame;
	private UleAutoMatchEditTextView searchText;
	private View alphaLayer;
	private ListView mKeywordLV;
	/**
	 * True while alphaLayer is shown. Click or focus on the search box sets it, and searchGo or
	 * the back key clears it, so the overlay opens and searchKeywords runs once per opening.
	 */
	private boolean isAlphar = false;
	private Context mContext;
	private String clmID;

	private Handler mHandler;
	/**
	 * Child index of the next row to animate; it only grows, one step per handled message.
	 */
	private int current = 0;
	/**
	 * Duration in milliseconds of the next row's slide. Each step lowers it by gap, and the chain
	 * stops once it is no longer above zero.
	 */
	private int time = 600;
	/**
	 * Serves both as the drop in duration per row and as the delay before the next row's message,
	 * so rows start 30 ms apart with durations 600, 570, 540 and so on.
	 */
	private int gap = 30;

	/**
	 * Non-null only while a request is running, so getData can avoid starting a second one. Both
	 * result callbacks set it back to null.
	 */
	private AsyncShoppingKeywordsService shoppingKeyService;
	private PostLifeApplication uleappcontext;

	public KeywordWgt(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public KeywordWgt(Context context) {
		super(context);

	}

	@Override
	protected void initView(Context context) {

		uleappcontext = PostLifeApplication.getApp(context);

		this.mContext = context;

		mHandler = new Handler(this);

		inflate(mContext, R.layout.ulife_keyword_layout, this);
		mKeywordLV = (ListView) findViewById(R.id.keyword_list);

		alphaLayer = findViewById(R.id.keyword_alphar);
		// Hidden until the search box is clicked or focused.
		alphaLayer.setVisibility(View.GONE);

		mKeywordLV.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mKeywordAdapter != null) {
					Keyword keyword = (Keyword) mKeywordAdapter
							.getItem(position);
					go2Search(keyword.keyWord);
				}
			}
		});
		getData();

	}

	/**
	 * 关键词 未获取到数据，使用一组关键词
	 * 
	 * @throws JSONException
	 */
	private void fadeData() throws JSONException {
		// Builds an object in the shape the service returns, so KeywordViewModle parses it the
		// same way: returnCode, returnMessage, and a keyWordInfo array of requestNum and keyWord
		// strings. Array order does not matter because loadData sorts it: the 1154567 entry ends
		// up first and the 5 entry last.
		JSONObject obj = new JSONObject();
		obj.put("returnCode", "0000");
		obj.put("returnMessage", "nihaoa");
		JSONArray array = new JSONArray();

		JSONObject temp = new JSONObject();
		temp.put("requestNum", "123");
		temp.put("keyWord", "连衣裙");
		JSONObject temp1 = new JSONObject();
		temp1.put("requestNum", "100000");
		temp1.put("keyWord", "秋装连衣裙");
		JSONObject temp2 = new JSONObject();
		temp2.put("requestNum", "99999");
		temp2.put("keyWord", "长袖女T恤");
		JSONObject temp3 = new JSONObject();
		temp3.put("requestNum", "8888");
		temp3.put("keyWord", "风衣");
		JSONObject temp5 = new JSONObject();
		temp5.put("requestNum", "6777");
		temp5.put("keyWord", "卫衣");
		JSONObject temp6 = new JSONObject();
		temp6.put("requestNum", "5777");
		temp6.put("keyWord", "打底裤");
		JSONObject temp4 = new JSONObject();
		temp4.put("requestNum", "7777");
		temp4.put("keyWord", "针织衣");
		JSONObject temp7 = new JSONObject();
		temp7.put("requestNum", "5454");
		temp7.put("keyWord", "电烤箱");
		JSONObject temp8 = new JSONObject();
		temp8.put("requestNum", "4567");
		temp8.put("keyWord", "酸奶机");
		JSONObject temp9 = new JSONObject();
		temp9.put("requestNum", "123456");
		temp9.put("keyWord", "苹果手机");
		JSONObject temp10 = new JSONObject();
		temp10.put("requestNum", "4567");
		temp10.put("keyWord", "三星手机");
		JSONObject temp11 = new JSONObject();
		temp11.put("requestNum", "1154567");
		temp11.put("keyWord", "HTC");
		JSONObject temp12 = new JSONObject();
		temp12.put("requestNum", "5");
		temp12.put("keyWord", "nokia");
		JSONObject temp13 = new JSONObject();
		temp13.put("requestNum", "89");
		temp13.put("keyWord", "宝洁");

		array.put(temp13);
		array.put(temp11);
		array.put(temp12);
		array.put(temp9);
		array.put(temp10);
		array.put(temp);
		array.put(temp8);
		array.put(temp7);
		array.put(temp5);
		array.put(temp2);
		array.put(temp1);
		array.put(temp3);
		array.put(temp4);
		array.put(temp6);

		obj.put("keyWordInfo", array);
		KeywordViewModle item = new KeywordViewModle(obj);
		// Shown like server data but never saved to the cache, so a later getData still tries the
		// cache and then the service.
		loadData(item);
	}

	/**
	 * 关键词 加载数据
	 * 
	 * @param item
	 */
	private void loadData(KeywordViewModle item) {
		// 根据关键词的请求次数 降序排序
		Collections.sort(item.keyWordInfo, new Comparator<Keyword>() {

			@Override
			public int compare(Keyword object1, Keyword object2) {
				// A count that is null, non-numeric or beyond int range throws and stays 0.
				// Returning 1 when obj1 is smaller puts larger counts first; for 100000 against
				// 123 it returns -1.
				int obj1 = 0;
				int obj2 = 0;
				try {
					obj1 = Integer.valueOf(object1.requestNum);
				} catch (Exception e) {
				}
				try {
					obj2 = Integer.valueOf(object2.requestNum);
				} catch (Exception e) {
				}
				return obj1 < obj2 ? 1 : (obj1 > obj2 ? -1 : 0);
			}

		});
		// The adapter gets the same list that was just sorted in place.
		mKeywordAdapter = new KeywordAdapter(mContext, 0, item.keyWordInfo);
		mKeywordLV.setAdapter(mKeywordAdapter);

		// Queued on the UI thread so the animation starts after this call returns, once the
		// ListView has had a chance to create the child views that handleMessage reads with
		// getChildAt.
		post(new Runnable() {

			@Override
			public void run() {
				openListViewAnimation();
			}
		});
	}

	/**
	 * 保存关键词至sharedpreferences
	 * 
	 * @param content
	 */
	private void saveKeywordCache(String content) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"ulePreferences", Context.MODE_PRIVATE);
		// Time and content are written with separate commits. getKeywordViewModle needs both keys
		// non-empty, so a cache holding only one of them is ignored.
		Long keywordTime = System.currentTimeMillis();
		sp.edit().putString("keyword_time", keywordTime + "").commit();
		sp.edit().putString("keyword_content", content).commit();
	}

	/**
	 * 从sharedpreferences中读取关键字
	 * 
	 * @return
	 */
	private KeywordViewModle getKeywordViewModle() {
		KeywordViewModle keywordViewModle = null;
		SharedPreferences sp = mContext.getSharedPreferences(
				"ulePreferences", Context.MODE_PRIVATE);
		String content = sp.getString("keyword_content", "");
		if (!"".equals(content)) {
			String time = sp.getString("keyword_time", "");
			if (!"".equals(time)) {
				// If the stored time does not parse, timeLong stays 0, the computed age is the
				// whole current time, and the cache counts as expired.
				Long timeLong = 0L;
				try {
					timeLong = Long.valueOf(time);
				} catch (Exception e) {

				}

				// The age check is inclusive: an entry saved exactly 1800000 ms ago is still used.
				Long currentTime = System.currentTimeMillis();
				// 缓存有效期30分钟
				if ((currentTime - timeLong) <= 1800000) {

					try {
						JSONObject contentObj = new JSONObject(content);
						keywordViewModle = new KeywordViewModle(contentObj);
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}

			}
		}
		// Null means no usable cache: nothing stored, no time, too old, or JSON that would not
		// parse.
		return keywordViewModle;
	}

	/**
	 * 获取关键词
	 */
	private void getData() {

		if (shoppingKeyService == null) {//检测是否在请求数据，首次进入为null，二次进入时不为Null，需要判断
			// A valid cache is shown without any network request.
			KeywordViewModle keywordViewModle = getKeywordViewModle();
			if (keywordViewModle != null) {
				loadData(keywordViewModle);
			} else {
				shoppingKeyService = new AsyncShoppingKeywordsService(
						PostLifeApplication.config.SERVER_ULE,
						PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo, clmID
								+ PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson());
				shoppingKeyService
						.setKeywordsServiceLinstener(new AsyncShoppingKeywordsService.KeywordsServiceLinstener() {
							@Override
							public void Success(httptaskresult result,
									KeywordViewModle item) {
								// Only a response with returnCode 0000 and at least one keyword is
								// cached and shown. Anything else, including a null item, gets the
								// fadeData list.
								if (item != null
										&& item.returnCode.equals("0000")
										&& item.keyWordInfo != null
										&& item.keyWordInfo.size() > 0) {

									if (result != null) {
										// The raw response text is cached, so getKeywordViewModle
										// later parses the same JSON the service returned.
										String content = "" + result.Response;
										saveKeywordCache(content);
									}
									loadData(item);
								} else {
									try {
										fadeData();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Clearing the field lets a later getData start a new request. The
								// loading indicator opened in Start is closed here.
								shoppingKeyService = null;
								uleappcontext.endLoading();
							}

							@Override
							public void Start(httptaskresult result) {
								uleappcontext.startLoading(getContext());
							}

							@Override
							public void Failure(httptaskresult result) {
								// A failed request also shows the built-in list, then clears the
								// request field and closes the loading indicator, as Success does.
								try {
									fadeData();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								uleappcontext.endLoading();
								shoppingKeyService = null;
							}
						});

				try {
					shoppingKeyService.getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {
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
		return View.GONE;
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
		return false;
	}

	@Override
	protected String getTitleString() {
		// Adds the custom search bar to the header as a layer and returns an empty title text, so
		// the bar takes the title's place.
		header.addLayer(createCustomSearchBar());
		return "";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	private View createCustomSearchBar() {
		// Inflated without a parent, so its layout params are set explicitly: full width and the
		// title height.
		searchFrame = inflate(mContext, R.layout.ulife_search_bar, null);
		FrameLayout.LayoutParams searchFrameViewParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, titleHight);
		searchFrame.setLayoutParams(searchFrameViewParams);
		searchText = (UleAutoMatchEditTextView) searchFrame
				.findViewById(R.id.search_bar_edit);
		searchText.setDropDowAnchor(searchFrame.getId());
		searchText
				.setUleAutoMatchETEvent(new UleAutoMatchEditTextView.UleAutoMatchETEvent() {
					@Override
					public void onClickMatchKeywordEventLister(String keyword) {
						searchGo();
					}
				});
		// The keyboard offers a search action, handled below. Other actions return false so
		// default handling goes on.
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchGo();
					return true;
				}
				return false;
			}
		});
		// Click and focus both open the overlay and run searchKeywords on the current text. The
		// isAlphar check keeps a tap that also brings focus from doing it twice.
		searchText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAlphar) {
					alphaLayer.setVisibility(View.VISIBLE);
					searchText.searchKeywords(searchText.getText().toString());
					isAlphar = true;
				}

			}
		});
		searchText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!isAlphar) {
						alphaLayer.setVisibility(View.VISIBLE);
						searchText.searchKeywords(searchText.getText()
								.toString());
						isAlphar = true;
					}
				}
			}
		});
		searchFrame.findViewById(R.id.search_bar_search_go).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchGo();

					}
				});

		return searchFrame;

	}

	@Override
	protected void startFromAction(Map<String, Object> parameters) {

	}

	@Override
	public String getPageName() {
		return "SEARCH";
	}

	private void searchGo() {
		// Text made only of whitespace counts as empty and shows a toast; non-empty text is sent
		// untrimmed.
		if (searchText.getText().toString().trim().length() > 0) {
			if (alphaLayer.getVisibility() != View.GONE) {
				alphaLayer.setVisibility(GONE);
				isAlphar = false;
			}
			// ITEM_TRACK is set even without a container, but the keyboard is hidden and the jump
			// made only when the parent is non-null.
			WGTContainer container = (WGTContainer) getParent();
			PostLifeApplication.ITEM_TRACK = "SEARCH#"
					+ searchText.getText().toString();
			if (container != null) {
				InputMethodManager manager = getInputManager();
				manager.hideSoftInputFromWindow(searchText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String keyword = searchText.getText().toString();

				go2Search(keyword);
			}
		} else {
			uleappcontext.openToast(getContext(), "请输入要查询的关键字");
		}
	}

	private InputMethodManager getInputManager() {
		return (InputMethodManager) searchText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Shared by list taps and typed searches. Logs the keyword, then has the hosting
	 * WorkingActivity open ProductActivity with PrdList, passing clmID as searchClmid and the
	 * keyword as searchKey. The context must be a WorkingActivity for the cast to succeed.
	 */
	private void go2Search(String keyword) {
		// 搜索也记录
		UleMobileLog.onClick(getContext(), keyword, "分类搜索", "",
				PostLifeApplication.domainUser.userID);

		WorkingActivity detail = (WorkingActivity) getContext();
		Action act = new Action();
		act.actyName = ProductActivity.class.getName();
		act.wgtClass = PrdList.class.getName();
		act.parameters.put("searchClmid", clmID);
		act.parameters.put("searchKey", keyword);
		detail.gotoJump(act);
	}

	/**
	 * Starts the row animation chain; handleMessage reposts the same what value until the rows or
	 * the duration run out.
	 */
	private void openListViewAnimation() {
		Message tempMsg = new Message();
		tempMsg.what = 0x40001;
		mHandler.sendMessage(tempMsg);
	}

	/**
	 * 创建一个位移Animation。
	 * 
	 * @return
	 */
	private TranslateAnimation getTranslateAnimation(int time) {
		// Each row starts one full screen width to the right and slides to its place at constant
		// speed. With fillAfter false, the end position is not held after the animation.
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		TranslateAnimation anima = new TranslateAnimation(width, 0, 0, 0);
		Interpolator interPolator = new LinearInterpolator();
		anima.setInterpolator(interPolator);
		anima.setFillAfter(false);
		anima.setDuration(time);
		return anima;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Each step animates the child at index current, makes it visible, shortens time and posts
		// the next message gap ms later. The chain ends when current passes the last visible
		// position, or when time reaches 0 after 20 rows (600 / 30). Either way the adapter's
		// isInVisible flag is then cleared. If no child exists at that index, nothing is posted
		// and the chain stops.
		if (msg.what == 0x40001 && time > 0) {
			if (current <= mKeywordLV.getLastVisiblePosition()) {
				View view = mKeywordLV.getChildAt(current);
				if (view != null) {
					view.startAnimation(getTranslateAnimation(time));
					view.setVisibility(View.VISIBLE);
					time -= gap;
					current++;
					mHandler.sendEmptyMessageDelayed(0x40001, gap);
				}
			} else {
				if (mKeywordAdapter != null)
					mKeywordAdapter.isInVisible = false;
			}
		} else {
			if (mKeywordAdapter != null)
				mKeywordAdapter.isInVisible = false;
		}

		// Returning false lets the Handler run its own handleMessage too, which does nothing for a
		// plain Handler.
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// dispatchMessage calls handleMessage at once on this thread instead of queueing, so one
		// more step is handled before the view detaches.
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = 0x40001;
			mHandler.dispatchMessage(msg);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onBackKeyDown() {
		// While the overlay is open, back closes it and consumes the key; otherwise the inherited
		// handling applies.
		if (isAlphar) {
			isAlphar = false;
			alphaLayer.setVisibility(GONE);
			return true;
		} else {
			return super.onBackKeyDown();
		}
	}

}
