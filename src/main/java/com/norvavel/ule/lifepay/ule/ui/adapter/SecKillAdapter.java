/*
 * Drives a grid-like flash-sale list where each list row is a horizontal LinearLayout holding up
 * to columns goods cells, built and reused in getView and filled by setViewData. Per-item state
 * lives in two maps keyed by item index: state marks whether the sale has begun, seeded by
 * comparing currentTime with beginTime and later set by setCountDownEnd, and clockMap marks
 * whether a reminder is set through setClock and removeClock. Each mutator calls
 * notifyDataSetChanged so rows redraw from the maps. Clicks on a cell's image, price area, name
 * and reminder button go to the optional OnSecKillAdapterLisenter.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.common.base.domain.GoodInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecKillAdapter extends ArrayAdapter<GoodInfo> {

  private LayoutInflater inflater;
  private Context context;
  private int resourceXML;
  private int widthDip;
  private int columns;
  private List<GoodInfo> datas;
  /**
   * Keyed by item index, not row; true once the sale has begun. The constructor fills one entry
   * for each index of its list.
   */
  private Map<Integer, Boolean> state = new HashMap<Integer, Boolean>();
  /**
   * Keyed by item index; true when a reminder is set, which shows the off icon, grey text and the
   * set-reminder label.
   */
  private Map<Integer, Boolean> clockMap=new HashMap<Integer, Boolean>();
  private Drawable clock_off, clock_on;
  /**
   * A snapshot fixed at construction; every begin and end comparison in setViewData uses this
   * value rather than a live clock.
   */
  private long currentTime = 0;


  public SecKillAdapter(Context context, int textViewResourceId, List<GoodInfo> objects, int widthDip, int columns, long currentTime) {
    super(context, textViewResourceId, objects);
    app = PostLifeApplication.getApp(context);
    datas = objects;
    this.context = context;
    this.resourceXML = textViewResourceId;
    this.widthDip = widthDip;
    this.columns = columns;
    inflater = LayoutInflater.from(context);


    // With currentTime 1000, an item whose beginTime is 1000 starts as true because of >=, while
    // one at 1001 starts as false.
    for (int i = 0; i < objects.size(); i++) {
      if (currentTime >= objects.get(i).beginTime) {
        state.put(i, true);
      } else {
        state.put(i, false);
      }
      clockMap.put(i, false);
    }

    clock_off = context.getResources().getDrawable(R.drawable.ulife_seckill_clock_off);
    clock_on = context.getResources().getDrawable(R.drawable.ulife_seckill_clock_on);

    // setCompoundDrawables draws with the drawable's own bounds, so both icons get explicit 34dp
    // square bounds here.
    clock_off.setBounds(0, 0, UtilTools.dip2Px(context, 34), UtilTools.dip2Px(context, 34));
    clock_on.setBounds(0, 0, UtilTools.dip2Px(context, 34), UtilTools.dip2Px(context, 34));
    this.currentTime = currentTime;
  }


  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    notifyDataSetChanged();
    LinearLayout v = (LinearLayout) convertView;
    if (v == null) {
      v = new LinearLayout(context);
      v.setOrientation(LinearLayout.HORIZONTAL);
    }

    // Row position maps to item indices position*columns through position*columns+columns-1; with
    // columns 2, row 3 covers items 6 and 7.
    int p = position * columns;
    for (int i = 0; i < columns; i++) {
      // Cells carry the ids 0..columns-1 assigned below, so a recycled row's cells are found and
      // reused in place.
      View sub = v.findViewById(i);
      if (p < datas.size()) { //判断数组不越界
        // 有可能已经存在
        if (sub == null) {
          sub = inflater.inflate(resourceXML, null);

          sub.setId(i);
          // Every cell gets a 7dp top and right margin and only the first a 7dp left margin, so
          // the row has 7dp at both ends and between cells.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UtilTools.dip2Px(context, widthDip), LinearLayout.LayoutParams.WRAP_CONTENT);
          if (i == 0) {
            layoutParams.setMargins(UtilTools.dip2Px(context, 7.0F), UtilTools.dip2Px(context, 7.0F), UtilTools.dip2Px(context, 7.0F), 0);
          } else {
            layoutParams.setMargins(0, UtilTools.dip2Px(context, 7.0F), UtilTools.dip2Px(context, 7.0F), 0);
          }
          v.addView(sub, new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams));
        }
        // A fresh holder is built on every bind, looking up each child view of the cell again.
        final orderGridItemcache itemcache = new orderGridItemcache(sub);
        final GoodInfo item = datas.get(p);
        setViewData(itemcache, item, p);


      } else if (sub != null) {
        // 如果超过的话 把原来有的去掉
        v.removeView(sub);
      }
      p++;
    }

    return v;
  }


  /**
   * Marks the item as started; the next bind shows the second_kill badge unless a later check
   * hides it.
   */
  public void setCountDownEnd(int position) {
    state.put(position, true);
    notifyDataSetChanged();
  }

  public void setClock(int position) {
    clockMap.put(position, true);
    notifyDataSetChanged();
  }

  public void removeClock(int position) {
    clockMap.put(position, false);
    notifyDataSetChanged();
  }


  /**
   * Starts from defaults (badge hidden, reminder visible and enabled) because recycled cells keep
   * the previous item's state. The checks below then run in order and each can override the one
   * before: started, sold out, ended, then close to or past the begin time.
   */
  private void setViewData(orderGridItemcache holder, final GoodInfo item, final int position) {
    holder.second_kill.setVisibility(View.GONE);
    holder.seckill_clock.setVisibility(View.VISIBLE);
    holder.seckill_clock.setEnabled(true);
    final GoodInfo item_temp = item;
    ImageLoader.getInstance().displayImage(ImageUtil.mergeImageUrl(item.goodsImgUrl, ImageType.L), holder.image, PostLifeApplication.getApp(context).option);

    // The label "抢购价￥" is 4 characters and the separator "   \n" another 4, so with a formatted
    // sale price of length n the spans use n+4, n+8 and n+9. For n = 4, red 16dp text covers 0–8,
    // grey runs from 12 and strikethrough from 13, both to the end.
    String string = "抢购价￥" + UtilTools.formatCurrency(item.seckillPrice) + "   \n" + " ￥" + UtilTools.formatCurrency(item.goodsPrice) + " ";
    SpannableString sp = new SpannableString(string);
    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#d40000")),
        0, UtilTools.formatCurrency(item.seckillPrice).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sp.setSpan(new AbsoluteSizeSpan(UtilTools.dip2Px(context, 16)),
        0, UtilTools.formatCurrency(item.seckillPrice).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sp.setSpan(new ForegroundColorSpan(Color.GRAY),
        UtilTools.formatCurrency(item.seckillPrice).length() + 8, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sp.setSpan(new StrikethroughSpan(),
        UtilTools.formatCurrency(item.seckillPrice).length() + 9, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.price.setText(sp);

    holder.name.setText(item.goodsName);
    holder.sell_out_image.setVisibility(View.GONE);
    // clockMap.get is unboxed, so position needs an entry in clockMap.
    if (clockMap.get(position)) {
      holder.seckill_clock.setCompoundDrawables(clock_off, null, null, null);
      holder.seckill_clock.setTextColor(context.getResources().getColor(R.color._505050));
      holder.seckill_clock.setText("已设提醒");
    } else {
      holder.seckill_clock.setText("抢购提醒");
      holder.seckill_clock.setTextColor(context.getResources().getColor(R.color.f28900));
      holder.seckill_clock.setCompoundDrawables(clock_on, null, null, null);
    }

    holder.seckill_clock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only when the item is in stock, currentTime is at or past endTime and state is true does
        // the begin-time gap t get checked, and the listener is then called only when t is at
        // least 120000. Every other case calls the listener directly.
        if (item.sellStorageNum < item.storageNum && (currentTime >= item.endTime) && state.get(position)) {

          long t = item.beginTime - currentTime;

          if (t < 120000) {

          } else if (l != null) {
            l.onSetClockLisenter(position);
          }

        } else if (l != null) {
          l.onSetClockLisenter(position);

        }
      }
    });

    // A started item shows the badge and the off icon; the sold-out branch inside hides the badge
    // again and disables the button.
    if (state.get(position)) { //秒杀开始时间判断
      holder.second_kill.setVisibility(View.VISIBLE);
      holder.seckill_clock.setCompoundDrawables(clock_off, null, null, null);
      if (item.sellStorageNum >= item.storageNum) {//秒杀开始了，库存为0时判断
        holder.second_kill.setVisibility(View.GONE);
        holder.seckill_clock.setCompoundDrawables(clock_off, null, null, null);
        holder.sell_out_image.setVisibility(View.VISIBLE);
        holder.seckill_clock.setEnabled(false);
      }
    }

    // Applies the sold-out display whether or not the sale has started, so an unstarted sold-out
    // item also shows the sold-out image with the button disabled.
    if (item.sellStorageNum >= item.storageNum) {//库存为0时判断
      holder.second_kill.setVisibility(View.GONE);
      holder.seckill_clock.setCompoundDrawables(clock_off, null, null, null);
      holder.sell_out_image.setVisibility(View.VISIBLE);
      holder.seckill_clock.setEnabled(false);
    }

    // Once currentTime reaches endTime the sold-out image is shown and the reminder button hidden,
    // whatever the stock.
    if (currentTime >= item.endTime) {//活动已经结束
      holder.second_kill.setVisibility(View.GONE);
      holder.sell_out_image.setVisibility(View.VISIBLE);
      holder.seckill_clock.setVisibility(View.GONE);
      holder.seckill_clock.setEnabled(false);//秒杀结束
    }

    // 12000 * 10 is 120000; the button is hidden whenever beginTime is less than that far ahead of
    // currentTime, which includes items already begun because the difference is then negative.
    if (item.beginTime - currentTime < 12000 * 10) {
      holder.seckill_clock.setVisibility(View.GONE);
      holder.seckill_clock.setEnabled(false);

    }

    // The image, price_layout and name all report the same item and index to onGoToVILisenter.
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (l != null) {
          l.onGoToVILisenter(item_temp, position);
        }
      }

    });

    holder.price_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (l != null) {
          l.onGoToVILisenter(item_temp, position);
        }

      }
    });

    holder.name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (l != null) {
          l.onGoToVILisenter(item_temp, position);
        }

      }
    });
  }

  @Override
  public int getCount() {
    // Counts rows of two items, rounded up: 5 items give 5 / 2 = 2 plus 1 for the remainder, so 3
    // rows.
    int count = super.getCount() / 2;
    if (super.getCount() % 2 != 0) {
      count++;
    }
    return count;
  }

  /**
   * Scans indices from 0 and returns the first item not yet started, or 0 when all have started or
   * the map is empty.
   */
  public int getCurrentEventPosition() {
    for (int i = 0; i < state.size(); i++) {
      if (!state.get(i)) {
        return i;
      }
    }
    return 0;
  }


  /**
   * Caches one cell's child views; any id missing from the resourceXML layout leaves its field
   * null.
   */
  public class orderGridItemcache {
    public TextView name;
    public TextView price;
    public ImageView image;
    public ImageView second_kill;
    public ImageView sell_out_image;
    public TextView seckill_clock;
    public RelativeLayout price_layout;
    public CountDownTimer _myCount; //计时类

    public orderGridItemcache(View v) {
      image = (ImageView) v.findViewById(R.id.mid_autumn_image);
      second_kill = (ImageView) v.findViewById(R.id.second_kill);
      name = (TextView) v.findViewById(R.id.mid_autumn_good_name);
      price = (TextView) v.findViewById(R.id.mid_autumn_good_name_price);
      price_layout = (RelativeLayout) v.findViewById(R.id.price_layout);
      sell_out_image = (ImageView) v.findViewById(R.id.sell_out_image);
      seckill_clock = (TextView) v.findViewById(R.id.seckill_clock);
    }
  }


  private PostLifeApplication app;

  /**
   * Public and may be null; every click handler checks it before calling.
   */
  public OnSecKillAdapterLisenter l;

  public void setSecKillAdapterLisenter(OnSecKillAdapterLisenter l) {
    this.l = l;
  }

  public interface OnSecKillAdapterLisenter {
    /**
     * Called from the reminder button with the item index.
     */
    public void onSetClockLisenter(int index);

    /**
     * Called with the item and its index when its image, price area or name is clicked.
     */
    public void onGoToVILisenter(GoodInfo goodInfo, int index);
  }


}
