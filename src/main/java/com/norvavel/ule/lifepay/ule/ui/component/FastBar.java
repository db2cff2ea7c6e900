/*
 * Builds a bar of shortcut image buttons from featured-item data. The buttons sit on a grid eight
 * columns wide. The data comes from a one-hour SharedPreferences cache, or else from
 * AsyncIndexFeaturedGetService. getData runs once through post after construction, and either
 * source is handed to getDataFinish. There, matchInfo filters items by version and groups them by
 * classify, showData rewrites each item's l#t#r#b position so the groups stack in rows, mergeData
 * folds each title's normal and pressed entries into one ButtonData in the shared buttonDatas map,
 * and showButtons adds a positioned child view for each.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.wgt.Index;
import com.norvavel.ule.lifepay.ule.ui.wgt.PersonalOrderList;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.log.UleMobileLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FastBar extends AbsoluteLayout {
	private OnLoadDataFinishListener finishListener;
	private Index.OnChildViewAction childViewAction;
	/**
	 * Pixels per grid column, set to the screen width divided by COLUMN; for example, a screen
	 * 1080 px wide gives 135.
	 */
	private int unit = 0;
	private static final int COLUMN = 8;
	private static final int BUTTON_ITEM_ID = 1;
	/**
	 * Keyed by button title and kept between loads, so an existing entry is taken out, updated and
	 * put back rather than rebuilt.
	 */
	private Map<String, ButtonData> buttonDatas = new HashMap<String, ButtonData>();
	private PostLifeApplication app;

	public FastBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		initView(context);
	}

	public FastBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FastBar(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		app = PostLifeApplication.getApp(context);
		unit = getContext().getResources().getDisplayMetrics().widthPixels
				/ COLUMN;
		// Deferring getData through post lets the constructor return before any loading or child
		// views are added.
		post(new Runnable() {
			
			@Override
			public void run() {
				getData();
			}
		});
	}
	public void setOnChildViewAction(Index.OnChildViewAction listener){
		childViewAction=listener;
	}
	public void setOnLoadDataFinishListener(OnLoadDataFinishListener listener) {
		finishListener = listener;
	}

	/**
	 * An empty group clears every button, while a non-empty group adds to or updates buttons by
	 * title, so two entries named "Pay_1" and "Pay_2" end up as one button "Pay".
	 */
	private void mergeData(List<IndexItemInfo> infos) {
		if(infos.size()==0){
			buttonDatas.clear();
		}else{
			for (int i = 0; i < infos.size(); i++) {
				IndexItemInfo info = infos.get(i);
				String[] mainInfos=info.title.split("_");
				
				// Titles without exactly one underscore are skipped, because the part after it
				// decides whether the entry carries the normal or the pressed look.
				if (mainInfos.length == 2) {
					String title=mainInfos[0];
					ButtonData data = buttonDatas.remove(title);
					if (data == null)
						data = new ButtonData();
					
					String type=mainInfos[1];
					
					data.text =title;
					// Both entries of a title write here and the later one wins; after showData
					// the two share a position anyway, since they take columns i/2.
					data.position = info.attribute5;
					try {
						data.action=new Action(getContext(), info);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (type.equals("1")) {
						data.normal_url = info.imgUrl;
						// attribute4 is read as hex and cast to int, which gives an ARGB value:
						// "FFFF0000" parses to 4294901760 and becomes 0xFFFF0000, opaque red.
						long color=Long.valueOf(info.attribute4, 16);
						data.color_normal = (int) color;
					} else if (type.equals("2")) {
						data.press_url = info.imgUrl;
						long color=Long.valueOf(info.attribute4, 16);
						data.color_press = (int) color;
					}
					buttonDatas.put(title, data);
				}
			}
		}
	}

	private void showButtons() {
		Set<String> keys = buttonDatas.keySet();
		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			String title = (String) keyIterator.next();
			ButtonData bd = buttonDatas.get(title);
			// The button that opens PersonalOrderList gets a frame with an order-count badge; a
			// button whose action could not be made gets a plain one.
			if(bd.action!=null&&bd.action.wgtClass.equals(PersonalOrderList.class.getName())){
				addButton(bd, true);
			}else{
				addButton(bd);
			}
		}
	}

	/**
	 * tap selects the framed variant that carries the order-count badge.
	 */
	private void addButton(ButtonData data, boolean tap) {
		if (tap) {
			addTapButton(data);
		} else {
			addButton(data);
		}
	}

	private void addTapButton(ButtonData data) {
		// The frame takes the grid position, and the item fills it, so the badge can overlay the
		// item's top-right corner.
		FrameLayout f = new FrameLayout(getContext());
		String[] coordinates = data.position.split("#");
		int[] ltrb = coordinateToPixs(coordinates);
		if (ltrb != null) {
			int w = ltrb[2] - ltrb[0];
			int h = ltrb[3] - ltrb[1];
			LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(w, h,
					ltrb[0], ltrb[1]);
			f.setLayoutParams(layoutParams);
			FastBarItem item = new FastBarItem(getContext());
			item.setData(data);
			f.addView(item, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			// The badge size is given against a 720 px wide layout and scaled to the real width;
			// on a 1080 px screen, scale is 0.667 and 55 / scale gives about 82 px.
			final float scale = 720f / this.getContext().getResources().getDisplayMetrics().widthPixels;	
			// Only the most recently built badge is kept, and it is the one setOrderNumber
			// updates.
			orderNumber = new TextView(getContext());
			orderNumber.setGravity(Gravity.CENTER);
			orderNumber.setTextColor(Color.WHITE);
			orderNumber.setTextSize(12);
			orderNumber.setBackgroundResource(R.drawable.ulife_bg_prompt_r);
			orderNumber.setVisibility(View.GONE);
			FrameLayout.LayoutParams numberLayoutParams=new FrameLayout.LayoutParams((int)(55 / scale), (int)(55 / scale));
			numberLayoutParams.gravity=Gravity.RIGHT | Gravity.TOP;
			f.addView(orderNumber,numberLayoutParams);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v instanceof FastBarItem){
						FastBarItem fbi=(FastBarItem)v;
						ButtonData d=fbi.getData();
						UleMobileLog.onClick(getContext(),"","首页功能", d.text, PostLifeApplication.domainUser.userID);
						if(childViewAction!=null&&d.action!=null){
							childViewAction.onAction(d.action);
						}
					}
				}
			});
			addView(f);
		}
	}

	/**
	 * Plain variant: the FastBarItem itself takes the AbsoluteLayout position, with no frame or
	 * badge.
	 */
	private void addButton(ButtonData data) {
		FastBarItem item = new FastBarItem(getContext());

		String[] coordinates = data.position.split("#");
		int[] ltrb = coordinateToPixs(coordinates);
		if (ltrb != null) {
			int w = ltrb[2] - ltrb[0];
			int h = ltrb[3] - ltrb[1];
			LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(w, h,
					ltrb[0], ltrb[1]);
			item.setLayoutParams(layoutParams);
			
			item.setData(data);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v instanceof FastBarItem){
						FastBarItem fbi=(FastBarItem)v;
						ButtonData d=fbi.getData();
						UleMobileLog.onClick(getContext(),"","首页功能", d.text, PostLifeApplication.domainUser.userID);
						if(childViewAction!=null&&d.action!=null){
							childViewAction.onAction(d.action);
						}
					}
				}
			});
			addView(item);
		}
	}

	/**
	 * 坐标转换像素值
	 * 
	 * @param coordinates
	 *            result[0]:左坐标轴,result[1]:上坐标轴,result[2]:右坐标轴,result[3]:下坐标轴
	 */
	private int[] coordinateToPixs(String[] coordinates) {
		int[] ltrb = null;
		// Fewer than four parts yields null, and both add methods then skip the button entirely.
		if (coordinates != null && coordinates.length >= 4) {
			ltrb = new int[4];
			for (int i = 0; i < ltrb.length; i++) {
				// Grid units to pixels with truncation; with unit 135, "0#0#2#1.33" becomes left
				// 0, top 0, right 270, bottom 179.
				ltrb[i] = (int) (Double.valueOf(coordinates[i]) * unit);
			}
		}
		return ltrb;
	}

	private TextView orderNumber;
	/**
	 * Does nothing until a badge has been built; counts of zero or below hide it, and counts above
	 * 99 show "99+", so 150 displays as "99+".
	 */
	public void setOrderNumber(int number) {
		if(orderNumber!=null){
			if(number>0){
				orderNumber.setVisibility(View.VISIBLE);
			if (number > 99) {
				orderNumber.setText("99+");
			} else {
				orderNumber.setText(String.valueOf(number));
			}
			}else{
				orderNumber.setVisibility(View.GONE);
				orderNumber.setText("");
			}
		}
	}
	/**
	 * The cache is tried first; only when it is missing, stale or unparsable is a network request
	 * made.
	 */
	public void getData(){
		if(getCacheData()){
			UleLog.debug("test", "getCacheData true");
		}else{
		AsyncIndexFeaturedGetService service = new AsyncIndexFeaturedGetService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),PostLifeApplication.config.FAST_BAR);
		service.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
					@Override
					public void Success(final httptaskresult result,
							IndexFeatureInfo item) {
						// Only a successful reply is cached, as the raw response text plus a
						// timestamp that getCacheData compares against.
						if(item.returnCode.equals("0000")&&item.indexInfo!=null){
							String ret=(String) result.Response;
							app.setSharedPreferences(PostLifeApplication.config.FAST_BAR, ret);
							app.setSharedPreferences(PostLifeApplication.config.FAST_BAR+"_time", String.valueOf(System.currentTimeMillis()));
						}
						// Called for failing return codes too; getDataFinish then skips rendering
						// but still notifies the listener.
						getDataFinish(item);
					}

					@Override
					public void Start(httptaskresult result) {
					}
					@Override
					public void Failure(httptaskresult result) {
						// On failure no buttons change, but the listener is still told loading
						// ended.
						if (finishListener != null) {
							finishListener.onDataLoadFinish();
						}
					}
				});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * 获得缓存
	 */
	private boolean getCacheData() {
		  try{
			  // A missing or non-numeric timestamp throws here and counts as no cache; entries
			  // older than one hour (3,600,000 ms) are dropped.
			  long cacheTime=Long.valueOf(app.getSharedPreferences(PostLifeApplication.config.FAST_BAR+"_time"));
			  long now=System.currentTimeMillis();
			  //超过缓存时间清除缓存数据
			  if(now-cacheTime>1*60*60*1000){
				  app.removeSharedPreferences(PostLifeApplication.config.FAST_BAR);
				  return false;
			  }
		  }catch(Exception e){
			  return false;
		  }

		  // Reached only with a timestamp younger than an hour; JSON that fails to parse falls
		  // through to false, and the network is tried.
		  String data=app.getSharedPreferences(PostLifeApplication.config.FAST_BAR);
			if (data != null) {
				try {
					JSONObject jsn = new JSONObject(data);
					IndexFeatureInfo info = new IndexFeatureInfo(jsn);
					getDataFinish(info);
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return false;
	}
	/**
	 * 移除缓存
	 */
	public void removeFastBarCache(){
		// Both keys go, so the next getData has to fetch from the network.
		app.removeSharedPreferences(PostLifeApplication.config.FAST_BAR);
		app.removeSharedPreferences(PostLifeApplication.config.FAST_BAR+"_time");
	}
	
	private void getDataFinish(IndexFeatureInfo item) {
		if(item.returnCode.equals("0000")&&item.indexInfo!=null){
			// Each group's item positions are rewritten before merging, so ButtonData gets the
			// final layout coordinates.
			Map<String, List<IndexItemInfo>> mapInfos = showData(item.indexInfo);
			Iterator<Map.Entry<String, List<IndexItemInfo>>> it = mapInfos.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<IndexItemInfo>> entry = it.next();
				String key = entry.getKey();
				List<IndexItemInfo> itemInfos = mapInfos.get(key);
				// Groups are merged in HashMap order, not the sorted order showData used for the
				// layout.
				mergeData(itemInfos);
			}
			showButtons();
			}
			// Runs whether or not the data was usable.
			if (finishListener != null) {
				finishListener.onDataLoadFinish();
			}
	}
	
	
	/**
	 * Lays groups out top to bottom in ascending classify order, with b_h as the running top edge
	 * in grid units; each button is a pair of entries, so size counts buttons.
	 */
	private Map<String, List<IndexItemInfo>> showData(List<IndexItemInfo> infos) {
		Map<String, List<IndexItemInfo>> mapInfos = matchInfo(infos);
		// Keys compare as strings, so "10" sorts before "2".
		List<Map.Entry<String, List<IndexItemInfo>>> mappingList = new ArrayList<Map.Entry<String, List<IndexItemInfo>>>(
				mapInfos.entrySet());

		// 通过比较器实现比较排序
		Collections.sort(mappingList,
				new Comparator<Map.Entry<String, List<IndexItemInfo>>>() {

					public int compare(
							Map.Entry<String, List<IndexItemInfo>> mapping1,
							Map.Entry<String, List<IndexItemInfo>> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});
		String b_h = "0";
		for (Map.Entry<String, List<IndexItemInfo>> mapping : mappingList) {
			System.out.println(mapping.getKey() + ":" + mapping.getValue());
			List<IndexItemInfo> itemInfos = mapping.getValue();
			// A group holding every item keeps its server positions unchanged, and so do empty
			// groups.
			if (infos != null && itemInfos != null && infos.size() != itemInfos.size()&&itemInfos.size()>0) {
				int total=itemInfos.size();
				int size=total/2;
				String[] coordinates1 = itemInfos.get(0).attribute5.split("#");
				// W and H are the first item's right and bottom values, read as one button's width
				// and height; the defaults are 2 and 1.33.
				double W=2;
				double H=1.33;
				try {
					if (coordinates1.length==4) {
						W =Double.parseDouble(coordinates1[2]);
						H=Double.parseDouble(coordinates1[3]);
					}
				} catch (Exception e) {
					UleLog.excaption(e);
				}
				final String H_String=String.valueOf(H);//单个的高度
				// Buttons per full row: with W = 2, ceil(8 / 2) = 4.
				int defaultsum = (int) Math.ceil((double)8/W);				//默认每行显示的个数
				UleLog.error("defaultRow", String.valueOf(defaultsum));
				// Everything fits in one row, so buttons share the eight columns equally; for
				// example, 3 buttons give unit(6) = 2.67 and columns 0, 2.67 and 5.34.
				if(size<=defaultsum){
					// This local unit is a button width in grid units and shadows the pixel field
					// of the same name.
					double unit=unit(total);
					for (int i = 0; i < total; i += 1) {
						String[] coordinates = itemInfos.get(i).attribute5
								.split("#");
						if (coordinates.length == 4) {
							coordinates[0]=String.valueOf((i/2)*unit);
							coordinates[1]=String.valueOf(b_h);
							coordinates[2]=String.valueOf((i/2+1)*unit);
							coordinates[3]=String.valueOf(String2Double.sum(coordinates[1], H_String));
							itemInfos.get(i).attribute5 = createNewPoint(
									coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
							UleLog.error("attribute50", String.valueOf(itemInfos.get(i).attribute5));
							// b_h moves to the bottom of the last entry, so the next group starts
							// below this one.
							if( i==total-1){
								b_h=coordinates[3];
							}
						}
					}
				}else if(W<=2&&size==5){
					// Five buttons of width 2 become two rows: 2 wide buttons (unit(4) = 4.0),
					// then 3 buttons (unit(6) = 2.67) one height lower.
					for (int i = 0; i < total; i += 1) {
						if(i<4){
							double unit=unit(4);
							
							String[] coordinates = itemInfos.get(i).attribute5
									.split("#");
							if (coordinates.length == 4) {
								coordinates[0]=String.valueOf((i/2)*unit);
								coordinates[1]=String.valueOf(b_h);
								coordinates[2]=String.valueOf((i/2+1)*unit);
								coordinates[3]=String.valueOf(String2Double.sum(coordinates[1], H_String));
								itemInfos.get(i).attribute5=itemInfos.get(i).attribute5 = createNewPoint(
										coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
								UleLog.error("attribute51", String.valueOf(itemInfos.get(i).attribute5));
								if(i==total-1){
									b_h=coordinates[3];
								}
							}
						}else{
							double unit=unit(6);
							String[] coordinates = itemInfos.get(i).attribute5
									.split("#");
							if (coordinates.length == 4) {
								coordinates[0]=String.valueOf(((i-4)/2)*unit);
								// The second row starts H below b_h; b_h is not moved by the first
								// row, because i never reaches total-1 there.
								coordinates[1]=String.valueOf(String2Double.sum(b_h,H_String));
								coordinates[2]=String.valueOf(((i-4)/2+1)*unit);
								coordinates[3]=String.valueOf(String2Double.sum(H_String,coordinates[1]));
								itemInfos.get(i).attribute5=itemInfos.get(i).attribute5 = createNewPoint(
										coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
								UleLog.error("attribute53", String.valueOf(itemInfos.get(i).attribute5));
							}
							//更新bh
							if(i==total-1&&coordinates.length == 4){
								b_h=coordinates[3];
							}
						}
					}
				}else{
					// u becomes the row count, size / defaultsum rounded up; for 7 buttons and
					// defaultsum 4, 1 becomes 2.
					int u=size/defaultsum;//第一行除数
					if(size>defaultsum*u&&size<=defaultsum*(u+1)){
						u=u+1;
					}
					// Empty slots; each of the first num rows holds one button fewer, so the rows
					// fill exactly, and 7 buttons give one row of 3 and one row of 4.
					int num=defaultsum*u-size;//空位数
					// g entries (defaultsum-1 buttons) per short row and j entries per full row; a
					// counts finished short rows, b finished full rows.
					int g=defaultsum*2-2;//第一种扩展行除数
					int j=defaultsum*2;//第二种扩展行除数
					int a=0;
					int b=0;
					for (int i = 0; i < total; i += 1) {
						if(a<num){
							double unit=unit(g);
							String[] coordinates = itemInfos.get(i).attribute5
									.split("#");
							if (coordinates.length == 4) {
								// Subtracting g*a restarts the column at 0 on each new short row,
								// and the top moves down a*H.
								coordinates[0]=String.valueOf(((i-g*a)/2)*unit);
								coordinates[1]=String.valueOf(String2Double.sum(b_h,String.valueOf(String2Double.mul(H_String,String.valueOf(a)))));
								coordinates[2]=String.valueOf(((i-g*a)/2+1)*unit);
								coordinates[3]=String.valueOf(String2Double.sum(H_String,coordinates[1]));
								itemInfos.get(i).attribute5=itemInfos.get(i).attribute5 = createNewPoint(
										coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
								UleLog.error("attribute54", String.valueOf(itemInfos.get(i).attribute5));
								if(i==total-1){
									b_h=coordinates[3];
								}
							}
							//控制位置
							if(i!=0&&(i+1)%g==0){
								a++;
							}
						}else{
							double unit=unit(defaultsum*2);
							
							String[] coordinates = itemInfos.get(i).attribute5
									.split("#");
							if (coordinates.length == 4) {
								coordinates[0]=String.valueOf(((i-g*a-j*b)/2)*unit);
								// The top is b_h plus the heights of all finished short rows (a*H)
								// and full rows (b*H); the 7-button example puts entry 6 at b_h +
								// 1.33.
								coordinates[1]=String.valueOf(String2Double.sum(b_h,(String.valueOf(String2Double.sum(String.valueOf(String2Double.mul(H_String,String.valueOf(b))),String.valueOf(a*H))))));
								coordinates[2]=String.valueOf(((i-g*a-j*b)/2+1)*unit);
								coordinates[3]=String.valueOf(String2Double.sum(H_String,coordinates[1]));
								itemInfos.get(i).attribute5=itemInfos.get(i).attribute5 = createNewPoint(
										coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
								UleLog.error("attribute55", String.valueOf(itemInfos.get(i).attribute5));
								if(i==total-1){
									b_h=coordinates[3];
								}
							}
							//控制位置
							if(i!=0&&(i-g*a+1)%j==0){
								b++;
							}
						}
					}
				}
			} 
		}
		
		return mapInfos;
	}
	
	/**
	 * attribute3 holds "key|value" pairs split by "#", and they are applied in order: minVersion
	 * admits the item, maxVersion drops it again and classify files it under its value.
	 */
	private Map<String, List<IndexItemInfo>> matchInfo(List<IndexItemInfo> infos) {
		Map<String, List<IndexItemInfo>> mapInfos = new HashMap<String, List<IndexItemInfo>>();
		List<IndexItemInfo> itemInfos1=new ArrayList<IndexItemInfo>();
		if (infos != null&&infos.size()>0) {
			int size = infos.size();
			for (int i = 0; i < size; i += 1) {
				try {
					// A fresh list for each item, so an item never joins a group unless its own
					// minVersion check passed.
					itemInfos1=new ArrayList<IndexItemInfo>();
					// The order of pairs matters; with "minVersion|10#maxVersion|20#classify|1",
					// version 15 files the item under "1" and version 25 does not, but a classify
					// placed before maxVersion would already have filed it.
					String[] ps = infos.get(i).attribute3.split("#");
					for (int a = 0; a < ps.length; a++) {
						int index = ps[a].indexOf("|");
						// Pairs with no bar or an empty key are ignored.
						if (index > 0) {
							String key = ps[a].substring(0, index);
							String value = ps[a].substring(index + 1);
							if(key.equals("minVersion")){
							if ( app.packageinfo.versionCode >= Integer
									.parseInt(value)) {
								itemInfos1.add(infos.get(i));
							}
							}
							if(key.equals("maxVersion")){
							if ( app.packageinfo.versionCode > Integer
									.parseInt(value) ) {
									if(itemInfos1!=null&&itemInfos1.size()>0){
										try {
											itemInfos1.remove(infos.get(i));
										} catch (Exception e) {
											UleLog.excaption(e);
										}
									}
							}
							}
							if(itemInfos1!=null&&itemInfos1.size()>0){
								if (key.equals("classify")) {
									if (mapInfos.containsKey(value)) {
										List<IndexItemInfo> itemInfos = mapInfos.get(value);
										itemInfos.addAll(itemInfos1);
									} else {
										// The item's own list becomes the group list, so later
										// items with the same classify are appended to it.
										mapInfos.put(value, itemInfos1);
									}
								}
							}
								
						}
					}
				} catch (Exception e) {
					// An exception, such as a non-numeric version, stops that item's remaining
					// pairs only.
					UleLog.excaption(e);
				}
			}
			
			return mapInfos;
		}
		return mapInfos;
	}
	/**
	 * Builds the same l#t#r#b form that coordinateToPixs splits.
	 */
	private String createNewPoint(String array0, String array1, String array2, String array3){
		return array0 + "#" + array1 + "#"
				+ array2 + "#"
				+ array3;
	}
	private double unit(int size){

		// Width in grid units for size entries (size/2 buttons) across 8 columns, that is 16 /
		// size; unit(8) gives 2.0.
		double ft=(double)8/((double)size/2.0);
		int scale=2;
		// Mode 4 is BigDecimal.ROUND_HALF_UP, so 2.6666 rounds to 2.67.
		int roundingMode=4;
		BigDecimal bd=new BigDecimal(ft);
		bd=bd.setScale(scale, roundingMode);
		return bd.floatValue();
	}

	/**
	 * One button built from a normal entry and a pressed entry that share a title; action stays
	 * null when Action cannot be made, and clicks then do nothing beyond logging.
	 */
	class ButtonData {
		public String text;
		public String position;
		public String normal_url;
		public String press_url;
		public int color_normal;
		public int color_press;
		public Action action;
		
	}

	/**
	 * Called after cached or fetched data has been handled and after a failed request.
	 */
	public interface OnLoadDataFinishListener {
		public void onDataLoadFinish();
	}
	
}
