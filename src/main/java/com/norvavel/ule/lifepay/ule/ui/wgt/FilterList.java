/*
 * Builds a product filter panel with promotion, brand and location rows, two service toggles, and
 * a price range that can be set with a RangeSeekBar or with two numeric text boxes. When the user
 * confirms, it sends the chosen filter as a UleEvent to the WGTContainer. setData, incoming events
 * and the FilterInfo callback fill the selection fields and refresh the row labels, and tapping a
 * row opens FilterActivity with a list widget for that choice. The price lives in mMinValue and
 * mMaxValue, which the slider listener and two TextWatchers all write; the SeekBarChange flag and
 * watcher removal stop the slider's own text writes from being parsed back. The host context must
 * be a ProductActivity, because init, initView and cancelKeyboard cast it.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.common.ule.domain.BrandInfo;
import com.norvavel.ule.common.ule.domain.ListPromotionInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.FilterActivity;
import com.norvavel.ule.lifepay.ule.ui.ProductActivity;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.component.RangeSeekBar;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterBrand;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterCity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterInfo;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventFilterPromotion;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventStoreFilterInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A BaseWgt whose fields hold the current filter choice. The confirm button reads those fields,
 * plus the text of the two price boxes, to build the event it sends.
 */
public class FilterList extends BaseWgt {

  public FilterList(Context context) {
    super(context);
  }

  public FilterList(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FilterList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /** 筛选数据：优惠，品牌，所在地 **/
  private List<ListPromotionInfo> mPromotionInfos;
  /**
   * Option lists handed to the list widgets opened by gotoBrand and gotoPreferential; init starts
   * them as empty lists.
   */
  private List<BrandInfo> mBrandInfos;
  /**
   * Current promotion and brand choices. Null means nothing is chosen, and setPromotion or
   * setBrand then shows the default label.
   */
  private ListPromotionInfo mPromotionInfo;
  private BrandInfo mBrandInfo;
  /**
   * Current location. init sets it to the empty string, which setCity treats as no choice; setCity
   * calls equals on it, so it must not be null.
   */
  private String mCity;
  /** 价格区间，Integer.MAX_VALUE 表示不限 **/
  private int mMinValue = 0;
  private int mMaxValue = Integer.MAX_VALUE;
  /**
   * The drag callback sets this to true before it writes the text boxes, and onRangeSeekBarValues
   * sets it back to false. While it is true, both TextWatchers skip parsing text that the slider
   * itself wrote.
   */
  private boolean SeekBarChange = false;
  /**
   * Chooses which event the confirm and cancel buttons send: UleEventStoreFilterInfo with 4361
   * when true, UleEventFilterInfo with 4360 otherwise. Only the seven-argument setData changes it.
   */
  private boolean mIsStore = false;
  private String mStoreId;
  /**
   * Service codes passed to setData. setService looks for "3" and "7" with contains, so any string
   * holding either digit turns the matching toggle on.
   */
  private String mService = "";

  /**
   * Stores the lists and current choices, then setInfo refreshes every label and toggle. This
   * overload leaves mIsStore and mStoreId unchanged.
   */
  public void setData(List<ListPromotionInfo> promotionInfos,
      ListPromotionInfo listPromotionInfo, List<BrandInfo> brandInfos,
      BrandInfo brandInfo, String service) {
    this.mPromotionInfos = promotionInfos;
    this.mBrandInfos = brandInfos;
    this.mPromotionInfo = listPromotionInfo;
    this.mBrandInfo = brandInfo;
    this.mService = service;
    this.setInfo();
  }

  /**
   * Same as the other overload, but also sets the store flag and id; the flag decides which event
   * type the buttons send.
   */
  public void setData(List<ListPromotionInfo> promotionInfos,
      ListPromotionInfo listPromotionInfo, List<BrandInfo> brandInfos,
      BrandInfo brandInfo, boolean isStore, String StoreId,String service) {
    this.mPromotionInfos = promotionInfos;
    this.mBrandInfos = brandInfos;
    this.mIsStore = isStore;
    this.mStoreId = StoreId;
    this.mPromotionInfo = listPromotionInfo;
    this.mBrandInfo = brandInfo;
    this.mService = service;
    this.setInfo();
  }

  /**
   * Each setter writes to views found in initView, so this depends on initView having already run.
   */
  private void setInfo() {
    this.setPromotion();
    this.setBrand();
    this.setCity();
    this.setService();
  }
  
  /**
   * Only turns toggles on. A toggle that is already selected stays selected even when mService
   * lacks its code.
   */
  private void setService(){
    if(mService.contains("3")){
      uleCardIsSelect();
    }
    if(mService.contains("7")){
      postIsSelect();
    }
  }

  private TextView brandTextView;
  private TextView placeTextView;
  private TextView promotionTextView;
  private LinearLayout brandLayout;
  private LinearLayout placeLayout;
  private LinearLayout preferentialLayout;

  /**
   * Opens FilterActivity with FilterBrandListWgt, passing the current brand and the full list.
   * This method changes no state; mBrandInfo is updated only by onUleEvent code 4358 or the
   * FilterInfo callback.
   */
  private void gotoBrand() {
    Action action = new Action();
    action.actyName = FilterActivity.class.getName();
    action.wgtClass = FilterBrandListWgt.class.getName();
    action.parameters.put("filter_brand_info", mBrandInfo);
    action.parameters.put("filter_brand_infos", mBrandInfos);
    activity.gotoJump(action);
  }

  /**
   * Passes only the current city. mCity changes through onUleEvent code 4357 or
   * FilterInfo.setPlace.
   */
  private void gotoPlace() {
    Action action = new Action();
    action.actyName = FilterActivity.class.getName();
    action.wgtClass = FilterCityListWgt.class.getName();
    action.parameters.put("filter_city", mCity);
    activity.gotoJump(action);
  }

  /**
   * Passes the current promotion and the full list. mPromotionInfo changes through onUleEvent code
   * 4359 or FilterInfo.setPromotionInfo.
   */
  private void gotoPreferential() {
    Action action = new Action();
    action.actyName = FilterActivity.class.getName();
    action.wgtClass = FilterPromotionListWgt.class.getName();
    action.parameters.put("filter_promotion_info", mPromotionInfo);
    action.parameters.put("filter_promotion_infos",  mPromotionInfos);
    activity.gotoJump(action);
  }

  private LinearLayout uleCardLayout;
  private LinearLayout postLayout;
  private ImageView uleCardImageView;
  private ImageView postImageView;
  /**是否选中邮乐卡、邮政服务，默认为未选中**/
  private boolean isSelectUleCard = false;
  private boolean isSelectPost = false;
  /**
   * Hold "3" or "7" while their toggle is on and "" while it is off; getService joins them into
   * one string.
   */
  private String uleCardService = "";
  private String postService = "";

  /**
   * Flips the card option. The check image visibility always follows isSelectUleCard through the
   * two helpers below.
   */
  private void uleCardSelect() {
    if (isSelectUleCard) {
      uleCardNoSelect();
    } else {
      uleCardIsSelect();
    }
  }

  private void uleCardIsSelect() {
    isSelectUleCard = true;
    uleCardService = "3";
    uleCardImageView.setVisibility(View.VISIBLE);
  }

  /**
   * INVISIBLE rather than GONE keeps the image's space, so the row does not shift when the toggle
   * turns off.
   */
  private void uleCardNoSelect() {
    isSelectUleCard = false;
    uleCardService = "";
    uleCardImageView.setVisibility(View.INVISIBLE);
  }

  /**
   * Flips the post option the same way, with postImageView showing the state.
   */
  private void postSelect() {
    if (isSelectPost) {
      postNoSelect();
    } else {
      postIsSelect();
    }
  }

  private void postIsSelect() {
    isSelectPost = true;
    postService = "7";
    postImageView.setVisibility(View.VISIBLE);
  }

  private void postNoSelect() {
    isSelectPost = false;
    postService = "";
    postImageView.setVisibility(View.INVISIBLE);
  }

  /**
   * Builds the service string for the outgoing event. Both toggles on gives "7 3", one on gives
   * "7" or "3", and none gives "". The post code always comes first.
   */
  private String getService() {
    String service = "";
    if (!postService.equals("") && !uleCardService.equals("")) {
      service = postService + " " + uleCardService;
    } else {
      service = postService + uleCardService;
    }
    return service;
  }

  private EditText minEditText;
  private EditText maxEditText;
  private LinearLayout rangeLayout;
  private RangeSeekBar<Integer> seekBar;

  /**
   * Creates the two numeric boxes with a dash between them and the RangeSeekBar. It then places
   * the thumbs from the stored prices, attaches the listeners, and adds both parts to rangeLayout,
   * which must already be found.
   */
  private void setRangeLayout() {
    // 消费范围layout
    minEditText = new EditText(context);
    maxEditText = new EditText(context);
    LinearLayout inputLayout = new LinearLayout(context);
    inputLayout.setOrientation(LinearLayout.HORIZONTAL);
    inputLayout.setGravity(Gravity.CENTER_VERTICAL);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.dip2Px(context, 30));
    params.weight = 1;
    minEditText.setLayoutParams(params);
    minEditText.setSingleLine(true);
    // The eight-digit limit keeps any parsed value at most 99999999, inside int range.
    minEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
    minEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    minEditText.setGravity(Gravity.CENTER_VERTICAL);
    minEditText.setTextColor(Color.BLACK);
    minEditText.setTextSize(12);

    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        UtilTools.dip2Px(context, 30));
    params.weight = 1;
    maxEditText.setLayoutParams(params);
    maxEditText.setSingleLine(true);
    maxEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
    maxEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    maxEditText.setGravity(Gravity.CENTER_VERTICAL);
    maxEditText.setTextSize(12);
    maxEditText.setTextColor(Color.BLACK);

    // Fills the boxes with the starting values before any watcher is attached, so this write is
    // not parsed back.
    setValue();

    minEditText.setBackgroundResource(R.drawable.ulife_bg_search);
    maxEditText.setBackgroundResource(R.drawable.ulife_bg_search);
    // The watchers and touch listeners are attached in a posted runnable, which runs later on the
    // UI thread, after this method has returned.
    post(new Runnable() {
      @Override
      public void run() {
        minEditText.addTextChangedListener(minWatcher);
        maxEditText.addTextChangedListener(maxWatcher);
        minEditText.setOnTouchListener(new OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Clears the ∞ shown for no limit so the user types into an empty box. Returning false
            // lets the EditText still handle the touch for focus and cursor.
            if (minEditText.getText().toString().equals("∞")) {
              minEditText.setText("");
            }
            return false;
          }
        });
        maxEditText.setOnTouchListener(new OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Same clearing of ∞ for the upper box.
            if (maxEditText.getText().toString().equals("∞")) {
              maxEditText.setText("");
            }
            return false;
          }
        });
      }
    });

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, 10, 0, 0);
    inputLayout.setLayoutParams(layoutParams);
    inputLayout.setPadding(20, 0, 20, 0);
    inputLayout.addView(minEditText);
    TextView textView = new TextView(context);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    textParams.gravity = Gravity.CENTER_VERTICAL;
    textView.setLayoutParams(textParams);
    textView.setText("-");
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(20);
    textView.setPadding(10, 0, 10, 0);
    textView.setGravity(Gravity.CENTER_VERTICAL);

    inputLayout.addView(textView);
    inputLayout.addView(maxEditText);

    // 0~500 为原价，500~680 每格 25 元，680 以上不限
    seekBar = new RangeSeekBar<Integer>(0, 700, context);
    // Places the thumbs from the stored prices by turning each price into a slider position. A
    // price up to 500 is used as it is, a price from 500 to 5000 maps to 500 + (price - 500) / 25,
    // and anything above 5000 goes to 690. With the defaults, 0 and no limit, the thumbs land at 0
    // and 690.
    if (mMinValue <= mMaxValue) {
      if (isNormal(mMinValue)) {
        seekBar.setSelectedMinValue(mMinValue);
      }
      if (inputIsExpand(mMinValue)) {
        // Example: a price of 2000 gives 500 + 1500 / 25 = 560. Integer division drops the
        // remainder, so 2010 also gives 560.
        int value = 500 + (mMinValue - 500) / 25;
        seekBar.setSelectedMinValue(value);
      }
      if (inputIsMax(mMinValue)) {
        seekBar.setSelectedMinValue(690);
      }
  
      if (isNormal(mMaxValue)) {
        seekBar.setSelectedMaxValue(mMaxValue);
      }
      if (inputIsExpand(mMaxValue)) {
        int value = 500 + (mMaxValue - 500) / 25;
        seekBar.setSelectedMaxValue(value);
      }
      if (inputIsMax(mMaxValue)) {
        seekBar.setSelectedMaxValue(690);
      }
    }else{
      // A reversed pair is reset to the full range before the thumbs are placed.
      mMinValue = 0;
      mMaxValue = Integer.MAX_VALUE;
      seekBar.setSelectedMinValue(mMinValue);
      seekBar.setSelectedMaxValue(mMaxValue);
    }
    seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
      @Override
      public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
          Integer minValue, Integer maxValue) {
        // Hides the keyboard and detaches both watchers, so setValue below writes the boxes
        // without them being parsed back. The watchers are attached again only in
        // onRangeSeekBarValues.
        cancelKeyboard();
        minEditText.removeTextChangedListener(minWatcher);
        maxEditText.removeTextChangedListener(maxWatcher);
        // During a drag, a price is stored only when the thumb sits on a step. In the direct band
        // a step is a multiple of 10; in the wide band it is a position whose price is a multiple
        // of 1000. Otherwise the last stored value stays.
        if (isNormal(minValue) && minValue % 10 == 0) {
          mMinValue = minValue;
        }
        if (isNormal(maxValue) && maxValue % 10 == 0) {
          mMaxValue = maxValue;
        }

        if (isExpand(minValue)) {
          // Position 540 gives 40 * 25 + 500 = 1500, which is not a multiple of 1000 and is
          // skipped. Position 560 gives 2000 and is kept.
          int temp = (minValue - 500) * 25 + 500;
          if (temp % 1000 == 0) {
            mMinValue = temp;
          }
        }
        if (isExpand(maxValue)) {
          int temp = (maxValue - 500) * 25 + 500;
          if (temp % 1000 == 0) {
            mMaxValue = temp;
          }
        }
        // Positions past 680 mean no limit; the price is stored as Integer.MAX_VALUE and shown as
        // ∞.
        if (isMax(minValue)) {
          mMinValue = Integer.MAX_VALUE;
        }
        if (isMax(maxValue)) {
          mMaxValue = Integer.MAX_VALUE;
        }
        SeekBarChange = true;
        setValue();
      }

      // Snaps each thumb up to its next step, stores the price and writes the boxes. It then
      // clears SeekBarChange and attaches the watchers that the drag callback removed.
      @Override
      public void onRangeSeekBarValues(RangeSeekBar<?> bar, Integer minValue,
          Integer maxValue) {
        if (isNormal(minValue) && minValue % 10 != 0) {
          // Rounds up to the next multiple of 10, so 123 becomes 130 and 497 becomes 500.
          mMinValue = minValue + (10 - minValue % 10);
          seekBar.setSelectedMinValue(mMinValue);
        }
        if (isNormal(maxValue) && maxValue % 10 != 0) {
          mMaxValue = maxValue + (10 - maxValue % 10);
          seekBar.setSelectedMaxValue(mMaxValue);
        }
        if (isExpand(minValue)) {
          // Any position up to 520 snaps to 520, the first wide-band step, which stands for 1000.
          if (minValue <= 520) {
            int value = 520;
            seekBar.setSelectedMinValue(value);
            int temp = 500 + (value - 500) * 25;
            mMinValue = temp;
          }else if((minValue-520)%40 != 0){
            // Rounds up to the next position of the form 520 + 40k, each step adding 1000 to the
            // price. For example, 545 becomes 560, which gives 60 * 25 + 500 = 2000. A position
            // already on a step is not changed here.
            int value = minValue + (40-(minValue-520)%40);
            seekBar.setSelectedMinValue(value);
            //单位元
            int temp = (value - 500) * 25 + 500;
            if (temp % 1000 == 0) {
              mMinValue = temp;
            }
          }
        }
        if (isExpand(maxValue)) {
          if (maxValue <= 520) {
            int value = 520;
            seekBar.setSelectedMaxValue(value);
            int temp = 500 +  (value - 500) * 25;
            mMaxValue = temp;
          }else if((maxValue-520)%40 != 0){
            int value = 0;
            value = maxValue + (40-(maxValue-520)%40);
            seekBar.setSelectedMaxValue(value);
            int temp = (value - 500) * 25 + 500;
            if (temp % 1000 == 0) {
              mMaxValue = temp;
            }
          }
        }
        // A thumb past 680 is moved to the end at 700, and the price is set to no limit.
        if (isMax(minValue)) {
          mMinValue = Integer.MAX_VALUE;
          seekBar.setSelectedMinValue(700);
        }
        if (isMax(maxValue)) {
          mMaxValue = Integer.MAX_VALUE;
          seekBar.setSelectedMaxValue(700);
        }
        // setValue runs while the watchers are still detached, so its text is not parsed back.
        setValue();
        SeekBarChange = false;
        minEditText.addTextChangedListener(minWatcher);
        maxEditText.addTextChangedListener(maxWatcher);
      }
    });

    rangeLayout.addView(seekBar);
    rangeLayout.addView(inputLayout);
  }

  /**
   * Hides the soft keyboard from whichever view in the activity has focus, then clears focus
   * within this widget. The cast requires the context to be an Activity.
   */
  public void cancelKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    View vFocus = ((Activity) getContext()).getCurrentFocus();
    if (imm != null && vFocus != null) {
      imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);

    }
    clearFocus();
  }

  /**
   * Writes the stored prices into the boxes, showing ∞ for Integer.MAX_VALUE. The confirm button
   * turns ∞ back into an empty string.
   */
  private void setValue() {
    try {
      if (mMinValue == Integer.MAX_VALUE) {
        minEditText.setText(String.valueOf("∞"));
      } else {
        minEditText.setText(String.valueOf(mMinValue));
      }
      if (mMaxValue == Integer.MAX_VALUE) {
        maxEditText.setText(String.valueOf("∞"));
      } else {
        maxEditText.setText(String.valueOf(mMaxValue));
      }
    } catch (Exception e) {
    }
  }

  private TextWatcher minWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Typed text is ignored while the slider is writing the boxes. Text that cannot be parsed,
      // such as empty text, is sent as no limit and stored as 0; nothing else changes.
      if (!SeekBarChange) {
        try {
          mMinValue = Integer.parseInt(minEditText.getText().toString());
        } catch (Exception e) {
          mMinValue = 0;
          return;
        }

        // Moves the thumbs only when the pair is in order, using the same price-to-position
        // mapping as setRangeLayout. If min is above max, the thumbs stay where they are and a
        // toast is shown, but mMinValue keeps the typed value, so the confirm button then refuses.
        if (mMinValue <= mMaxValue) {
          if (isNormal(mMinValue)) {
            seekBar.setSelectedMinValue(mMinValue);
          }
          if (inputIsExpand(mMinValue)) {
            int value = 500 + (mMinValue - 500) / 25;
            seekBar.setSelectedMinValue(value);
          }
          if (inputIsMax(mMinValue)) {
            seekBar.setSelectedMinValue(690);
          }

          if (isNormal(mMaxValue)) {
            seekBar.setSelectedMaxValue(mMaxValue);
          }
          if (inputIsExpand(mMaxValue)) {
            int value = 500 + (mMaxValue - 500) / 25;
            seekBar.setSelectedMaxValue(value);
          }
          if (inputIsMax(mMaxValue)) {
            seekBar.setSelectedMaxValue(690);
          }
        } else {
          Toast.makeText(context, "请输入正确的价格区间", Toast.LENGTH_SHORT).show();
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  /**
   * Works like minWatcher but for the upper box, with the same order check and mapping. Both
   * thumbs are placed again because either stored price may differ from the slider.
   */
  private TextWatcher maxWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (!SeekBarChange) {
        try {
          mMaxValue = Integer.parseInt(maxEditText.getText().toString());
        } catch (Exception e) {
          // Text that cannot be parsed, such as empty text or "∞", is sent as no limit.
          mMaxValue = Integer.MAX_VALUE;
          return;
        }
        // Example: typing 6000 puts the max thumb at 690, inside the no-limit area.
        if (mMaxValue >= mMinValue) {
          if (isNormal(mMinValue)) {
            seekBar.setSelectedMinValue(mMinValue);
          }
          if (inputIsExpand(mMinValue)) {
            int value = 500 + (mMinValue - 500) / 25;
            seekBar.setSelectedMinValue(value);
          }
          if (inputIsMax(mMinValue)) {
            seekBar.setSelectedMinValue(690);
          }

          if (isNormal(mMaxValue)) {
            seekBar.setSelectedMaxValue(mMaxValue);
          }
          if (inputIsExpand(mMaxValue)) {
            int value = 500 + (mMaxValue - 500) / 25;
            seekBar.setSelectedMaxValue(value);
          }
          if (inputIsMax(mMaxValue)) {
            seekBar.setSelectedMaxValue(690);
          }
        } else {
          Toast.makeText(context, "请输入正确的价格区间", Toast.LENGTH_SHORT).show();
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  /**
   * Slider positions and prices share this direct band from 0 to 500; negative values fall in no
   * band.
   */
  private boolean isNormal(int pointValue) {
    return pointValue >= 0 && pointValue <= 500;
  }

  /**
   * Slider positions in the wide band; position 680 stands for a price of (680 - 500) * 25 + 500 =
   * 5000.
   */
  private boolean isExpand(int pointValue) {
    return pointValue > 500 && pointValue <= 680;
  }

  private boolean isMax(int pointValue) {
    return pointValue > 680;
  }

  /**
   * Price counterpart of isExpand: prices above 500 and up to 5000.
   */
  private boolean inputIsExpand(int expandValue) {
    return expandValue > 500 && expandValue <= 5000;
  }

  /**
   * Prices above 5000, which the slider shows at 690.
   */
  private boolean inputIsMax(int expandValue) {
    return expandValue > 5000;
  }

  /**
   * Taken from ProductActivity in init. The buttons send events only while it is non-null.
   */
  private WGTContainer mContainer;
  private Button cancelView;
  private Button okView;

  /**
   * Builds the cancel and confirm buttons for the title bar. Both buttons share one LayoutParams
   * object, so the left margin set for the cancel button also applies to the confirm button.
   */
  private View RightView() {
    LinearLayout layout = new LinearLayout(context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, UtilTools.dip2Px(context, 26));
    layout.setLayoutParams(params);
    params.gravity = Gravity.CENTER;
    layout.setPadding(0, 0, UtilTools.dip2Px(context, 10), 0);

    okView = new Button(context);
    okView.setText("确定");
    okView.setTextColor(getContext().getResources().getColor(
        R.color.text_color_bottom));
    okView.setTextSize(14);
    okView.setBackgroundResource(R.drawable.ulife_filter_sure_bg);
    okView.setPadding(UtilTools.dip2Px(context, 15), UtilTools.dip2Px(context, 3), UtilTools.dip2Px(context, 15),
        UtilTools.dip2Px(context, 3));
    okView.setLayoutParams(params);
    okView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelKeyboard();
        if (mContainer != null) {
          // The check uses the stored prices, not the box text. The event then carries the box
          // text with ∞ turned into "", so no limit is sent as an empty price.
          if (mMinValue > mMaxValue) {
            Toast.makeText(context, "输入的价格区间不正确，请重新输入", Toast.LENGTH_SHORT).show();
          } else {
            if (mIsStore) {
                UleMobileLog.onClick(getContext(), "", "店铺筛选", "",
                                PostLifeApplication.getApp(context).domainUser.userID);
              activity.restore();
              mContainer.alertUleEvent(new UleEventStoreFilterInfo(
                  4361, mPromotionInfo, mBrandInfo,
                  mCity,
                  String.valueOf(minEditText.getText().toString()).equals("∞") ? ""
                      : String.valueOf(minEditText.getText().toString()),
                  String.valueOf(maxEditText.getText().toString()).equals("∞") ? ""
                      : String.valueOf(maxEditText.getText().toString()),getService()));
            } else {
              activity.restore();
              mContainer.alertUleEvent(new UleEventFilterInfo(
                  4360, mPromotionInfo, mBrandInfo,
                  mCity,
                  String.valueOf(minEditText.getText().toString()).equals("∞") ? ""
                      : String.valueOf(minEditText.getText().toString()),
                  String.valueOf(maxEditText.getText().toString()).equals("∞") ? ""
                      : String.valueOf(maxEditText.getText().toString()),getService()));
            }
          }
        }
      }
    });
    cancelView = new Button(context);
    cancelView.setText("取消");
    cancelView.setTextColor(getContext().getResources().getColor(
        R.color.text_color_bottom));
    cancelView.setTextSize(14);
    cancelView.setBackgroundResource(R.drawable.ulife_filter_sure_bg);
    cancelView.setPadding(
        UtilTools.dip2Px(context, 15), UtilTools.dip2Px(context, 3),
        UtilTools.dip2Px(context, 15), UtilTools.dip2Px(context, 3));
    params.setMargins(UtilTools.dip2Px(context, 10), 0, 0, 0);
    cancelView.setLayoutParams(params);
    cancelView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelKeyboard();
        if (mContainer != null) {
          // Clears brand, promotion and city, and sends an event with every filter empty. The
          // price fields, the service toggles and the row labels keep their current values.
          mPromotionInfo = null;
          mBrandInfo = null;
          mCity = "";
          if (mIsStore){
            activity.restore();
              UleMobileLog.onClick(getContext(), "", "店铺筛选", "",
                                PostLifeApplication.getApp(context).domainUser.userID);
                mContainer.alertUleEvent(new UleEventStoreFilterInfo(4361,
                                null, null, "", "", "", ""));
              
          }
          else{
            activity.restore();
                mContainer.alertUleEvent(new UleEventFilterInfo(4360,
                                null, null, "", "", "",""));
          }
        }
      }
    });

    layout.addView(cancelView);
    layout.addView(okView);

    return layout;
  }

  private void init(Context context) {
    // Resets the filter state to its defaults. The last step casts the context to ProductActivity
    // to get the container.
    mMinValue = 0;
    mMaxValue = Integer.MAX_VALUE;
    SeekBarChange = false;
    mPromotionInfos = new ArrayList<ListPromotionInfo>();
    mBrandInfos = new ArrayList<BrandInfo>();
    mPromotionInfo = null;
    mBrandInfo = null;
    mCity = "";
    mIsStore = false;
    mStoreId = "";
    uleCardService = "";
    postService = "";
    mContainer = ((ProductActivity) this.getContext()).getWgtContainer();
  }

  /**
   * Also called from the FilterInfo callback and onUleEvent after mBrandInfo changes.
   */
  public void setBrand() {
    if (mBrandInfo == null) {
      brandTextView.setText("品牌");
    } else {
      brandTextView.setText(mBrandInfo.brandName);
    }
  }

  /**
   * Shows the default label for an empty city; init and the cancel button both set mCity to "".
   */
  public void setCity() {
    if (mCity.equals("")) {
      placeTextView.setText("所在地");
    } else {
      placeTextView.setText(mCity);
    }
  }

  public void setPromotion() {
    if (mPromotionInfo == null) {
      promotionTextView.setText("优惠");
    } else {
      promotionTextView.setText(mPromotionInfo.promotionName);
    }
  }

  @Override
  public boolean onBackKeyDown() {
    return false;
  }

  /**
   * init runs first so the state exists before any listener uses it. The views are then found in
   * ulife_filter_list, and setRangeLayout runs last because it adds its views to rangeLayout.
   */
  @Override
  protected void initView(Context context) {
    init(context);
    
    // Used by the goto methods for gotoJump and by both buttons for restore.
    activity = (ProductActivity) this.getContext();
    ((ProductActivity) getContext())
            .setFilterInfo(new ProductActivity.FilterInfo() {

              @Override
              public void setPromotionInfo(ListPromotionInfo info) {
                mPromotionInfo = info;
                setPromotion();
              }

              @Override
              public void setPlace(String city) {
                mCity = city;
                setCity();
              }

              @Override
              public void setBrandInfo(BrandInfo info) {
                mBrandInfo = info;
                setBrand();
              }
            });

    inflate(context, R.layout.ulife_filter_list, this);
    // Sets the height of the top row to titleHight.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHight);
    findViewById(R.id.filter_list_ll_top).setLayoutParams(params);
    brandTextView = (TextView) findViewById(R.id.filter_list_tv_brand);
    placeTextView = (TextView) findViewById(R.id.filter_list_tv_place);
    promotionTextView = (TextView) findViewById(R.id.filter_list_tv_preferential);

    brandLayout = (LinearLayout) findViewById(R.id.filter_list_ll_brand);
    placeLayout = (LinearLayout) findViewById(R.id.filter_list_ll_place);
    preferentialLayout = (LinearLayout) findViewById(R.id.filter_list_ll_preferential);

    uleCardLayout = (LinearLayout) findViewById(R.id.filter_list_ll_ulecard);
    postLayout = (LinearLayout) findViewById(R.id.filter_list_ll_post);
    uleCardImageView = (ImageView) findViewById(R.id.filter_list_iv_ulecard);
    postImageView = (ImageView) findViewById(R.id.filter_list_iv_post);

    brandLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoBrand();
      }
    });

    placeLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoPlace();
      }
    });
    preferentialLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoPreferential();
      }
    });

    uleCardLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        uleCardSelect();
      }
    });
    postLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        postSelect();
      }
    });

    rangeLayout = (LinearLayout) findViewById(R.id.filter_list_ll_range);
    setRangeLayout();
  }

  private ProductActivity activity;

  @Override
  protected String getTitleString() {
    return null;
  }

  @Override
  public int leftBackVisibility() {
    return View.GONE;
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

  /**
   * Each call builds new buttons through RightView and replaces cancelView and okView.
   */
  @Override
  public View setRightView() {
    return RightView();
  }

  @Override
  public int getLifeCycle() {
    return 2;
  }

  @Override
  protected boolean needTitle() {
    return true;
  }

  /**
   * Applies selection events: 4357 carries a city, 4358 a brand and 4359 a promotion. Each cast
   * relies on the code matching the event class. Every event, handled or not, is then passed to
   * the base class, whose result is returned.
   */
  @Override
  public boolean onUleEvent(UleEvent event, BaseWgt wgt, WGTContainer container) {
    switch (event.Event) {
    case 4357:

      // 处理事件
      UleEventFilterCity uleEventCity = (UleEventFilterCity) event;
      mCity = uleEventCity.eventCity;
      setCity();
      break;

    case 4358:

      // 处理事件
      UleEventFilterBrand uleEventFilterBrand = (UleEventFilterBrand) event;
      mBrandInfo = uleEventFilterBrand.eventBrandInfo;
      setBrand();
      break;

    case 4359:

      // 处理事件
      UleEventFilterPromotion uleEventFilterPromotion = (UleEventFilterPromotion) event;
      mPromotionInfo = uleEventFilterPromotion.mPromotionInfo;
      setPromotion();
      break;
    default:
      break;
    }
    return super.onUleEvent(event, wgt, container);
  }

  @Override
  protected void startFromAction(Map<String, Object> params) {

  }

  @Override
  public boolean needLogin() {
    return false;
  }


    @Override
    public String getPageName() {
        return "FILTERLIST";
    }

}
