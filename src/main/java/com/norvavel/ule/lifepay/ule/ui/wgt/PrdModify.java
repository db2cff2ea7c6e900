/*
 * Edits one shopping-cart line, given as a PrdItemInfos. It fetches that line's product listing,
 * works out which color and specification to preselect from stock, and shows price, promotion text
 * and quantity. On confirm it checks quantity against stock and purchase limits. If the same item
 * stays selected, it changes the quantity in place. If another item is chosen, it adds that item
 * and then deletes the old line. The flow starts at setData(PrdItemInfos) or startFromAction, goes
 * through getdata and the posted load to setData(), and grid and button listeners later work on
 * the shared _product, prd, mColorId, mSpecId and specifications fields.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingAddCartService;
import com.norvavel.ule.api.ule.service.AsyncShoppingDelCartService;
import com.norvavel.ule.api.ule.service.AsyncShoppingItemsByListIdService;
import com.norvavel.ule.api.ule.service.AsyncShoppingModifyCartService;
import com.norvavel.ule.common.base.domain.PrdColor;
import com.norvavel.ule.common.base.domain.PrdImage;
import com.norvavel.ule.common.base.domain.PrdIteminfo;
import com.norvavel.ule.common.base.domain.PrdSpecification;
import com.norvavel.ule.common.base.domain.ProductViewModle;
import com.norvavel.ule.common.base.domain.PromotionDesc;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.domain.PrdItemInfos;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.adapter.ColorAdapter;
import com.norvavel.ule.lifepay.ule.ui.component.MyGridView;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One listing lives in _product and the cart line being edited lives in prd; every selection,
 * pricing and confirm method reads both, so they must be set before any grid click or confirm.
 */
public class PrdModify extends BaseWgt {
	// 相关服务
	private PostLifeApplication uleappcontext;
	/**
	 * Non-null only while an add-to-cart request is in flight; setAddtocar does nothing while it
	 * is set, and both the success and failure callbacks reset it to null.
	 */
	private AsyncShoppingAddCartService service = null;
	/**
	 * Specifications of the currently selected color, replaced by setColor; setSpecification,
	 * getselectIndex and the specification grid click all index into this list.
	 */
	private List<PrdSpecification> specifications = null;
	private ProductViewModle _product = null;
	private AsyncShoppingItemsByListIdService prddetail = null;

	/**
	 * Makes afterInitView run only on the first posted load, so the grid width is read once.
	 */
	private boolean isInitEnd = false;
	/**
	 * Quantity currently wanted; the text watcher, the plus/minus buttons and setAddtocar keep it
	 * in step with the edit box.
	 */
	private int nNumber = 1;

	private String mMarketPrice, mSalePrice;
	/**
	 * Together these identify one PrdIteminfo; getColorAndSpecification and getSelectItem match
	 * item colorId and specificationId against them.
	 */
	private String mColorId, mSpecId;
	/**
	 * Name of the last matched specification, used by getselectIndex to keep the same
	 * specification name when the color changes.
	 */
	private String mSpecialName;
	private String clmId = "";
	private final String TAG = "prddetail";

	// 控件
	private TextView mPriceSaleTV, mPriceMarketTV2,
			mFloatBarTitleDownTV, mPromotionTV;
	private MyGridView mSelectedColorGRD, mSelectedSpecialGRD;
	private LinearLayout mSelectedColorLLy, mSelectedSpecialLLy,
			mPromotionInfoLLY;
	private EditText mNumberEditBTN;
	private ImageView mNumberAddBTN, mNumberReduceBTN;
	private ColorAdapter mColorAdapter, mSpecificationAdapter;
	private String delAllFlag = "0";
	private Button mPrdModifyOk;

	private String mRMB;

	private Context mContext;

	/**
	 * Default color and specification indexes computed by setStorage, then passed to setColor and
	 * setSpecification in setData.
	 */
	private int color_select = -1;
	private int specification_select = -1;
	/**
	 * Measured width of the color grid, read once in afterInitView; getGridNumsInColumn splits it
	 * between columns, and it is 0 until that read happens.
	 */
	private int mGridColorWidth;

	/**
	 * Every constructor wires the listeners in setHandler, which needs the view fields already
	 * bound by initView.
	 */
	public PrdModify(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHandler();
	}

	public PrdModify(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setHandler();
	}

	public PrdModify(Context context) {
		super(context);

		setHandler();
	}

	/**
	 * Inflates the layout into this widget, binds the views and strikes through the market price;
	 * the editor listener hides the keyboard on DONE and returns true for every action, so all
	 * editor actions are consumed here.
	 */
	private void initView() {
		mRMB = getResources().getString(R.string.RMB_character);
		mContext = getContext();
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(mContext, R.layout.ulife_prdmodify_layout, this);
		mPriceSaleTV = (TextView) findViewById(R.id.prdDetial_salePrice_tv);
		mPriceMarketTV2 = (TextView) findViewById(R.id.prdDetial_marketPrice_tv2);
		mPriceMarketTV2.getPaint().setFlags(mPriceMarketTV2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中间画线效果
		mSelectedColorLLy = (LinearLayout) findViewById(R.id.prdDetail_selectedColor_lly);
		mSelectedColorGRD = (MyGridView) findViewById(R.id.prdDetail_selectedColor_grd);
		mSelectedSpecialGRD = (MyGridView) findViewById(R.id.prdDetail_selectedSpecial_grd);
		mSelectedSpecialLLy = (LinearLayout) findViewById(R.id.prdDetail_selectedSpecial_lly);
		mPromotionInfoLLY = (LinearLayout) findViewById(R.id.prddetail_promotionInfo_LLy);
		mPromotionTV = (TextView) findViewById(R.id.prddetail_promotionInfo_tv);
		mNumberAddBTN = (ImageView) findViewById(R.id.prdDetail_addNum_btn);
		mNumberEditBTN = (EditText) findViewById(R.id.prdDetail_editNum_ET);
		mNumberEditBTN
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							hideSoftKeyword();
						}
						return true;
					}
				});
		mNumberReduceBTN = (ImageView) findViewById(R.id.prdDetail_reduceNum_btn);
		mFloatBarTitleDownTV = (TextView) findViewById(R.id.prdDetail_titleTop_name_tv);
		mPrdModifyOk = (Button) findViewById(R.id.prdmodify_ok);
	}

	/**
	 * Lowest allowed quantity; stays 1 unless loadNumberInfo raises it, and serves as the floor
	 * for the minus button and the fallback for an empty or zero edit box.
	 */
	private int mLimitNumber = 1;

	/**
	 * 获得数据
	 * 
	 */
	public void getdata(final String clmid, final String listID) {
		// Kept for getClmId, which prefixes it to the message id of every request this widget
		// sends.
		this.clmId = clmid;
		// Posting defers the work to the UI message queue, so the grid has normally been laid out
		// and has a real width when afterInitView measures it.
		this.post(new Runnable() {

			@Override
			public void run() {
				if (!isInitEnd) {
					afterInitView();
					isInitEnd = true;
				}
				getData(listID);
			}
		});
	}

	/**
	 * Turns a null clmId into an empty string, so the message id prefix never becomes the text
	 * "null".
	 */
	private String getClmId() {
		if (clmId == null) {
			clmId = "";
		}
		return clmId;
	}

	private void onInitView() {
		mSelectedColorLLy.setVisibility(View.GONE);
		mSelectedSpecialLLy.setVisibility(View.GONE);
		mFloatBarTitleDownTV.setText("");
	}

	private PrdItemInfos prd;

	/**
	 * Resets the product and quantity to 1, then either reports no network and hides the
	 * selectors, or starts the list-id query whose success path fills the screen through setData.
	 */
	private void getData(String listID) {
		_product = null;
		this.invalidate();
		nNumber = 1;
		mLimitNumber = 1;
		mNumberEditBTN.setText(nNumber + "");
		if (!PostLifeApplication.dev.deviceInfo.isNetconnected()) {
			uleappcontext.openToast(mContext, "没有网络!");
			onInitView();
		} else {
			prddetail = new AsyncShoppingItemsByListIdService(
					PostLifeApplication.config.SERVER_ULE,

					PostLifeApplication.domainAppinfo,
					PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, getClmId()
							+ PostLifeApplication.MSGID,
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo.deviceinfojson(), listID);

			prddetail
					.setItemsByListIdServiceLinstener(new AsyncShoppingItemsByListIdService.ItemsByListIdServiceLinstener() {

						@Override
						public void Success(httptaskresult taskResult,
								ProductViewModle product) {
							uleappcontext.endLoading();
							// A null product steps back at once, while a non-"0000" code or a
							// missing listId goes to ErroCodeFilter, which shows a dialog for
							// known codes and also steps back.
							if (null == product) {
								uleappcontext.openToast(getContext(), "商品查询失败");
								container.stepBack();
							} else if (!product.returnCode.equals("0000")
									|| product.listId == null) {
								_product = null;
								ErroCodeFilter(taskResult, product);
							} else {
								_product = product;
								setData();
							}
						}

						@Override
						public void Start(httptaskresult taskResult) {
							uleappcontext.startLoading(mContext);
						}

						@Override
						public void Failure(httptaskresult taskResult) {
							uleappcontext.endLoading();
							uleappcontext.openToast(getContext(), getResources()
									.getString(R.string.net_error));
							container.stepBack();
						}
					});
			// An exception while starting the request is only printed; no toast is shown and the
			// screen stays as it is.
			try {
				prddetail.getData();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	private void afterInitView() {
		// Only valid after layout, which is why getdata posts before calling this.
		mGridColorWidth = mSelectedColorGRD.getWidth();

		mSelectedColorLLy.setVisibility(View.GONE);
	}

	/**
	 * Order matters here. setStorage sets the hasStorage flags and default indexes first. setColor
	 * uses them and fills specifications, which setSpecification needs. getColorAndSpecification
	 * then prices that pair, and setDefault finally moves the selection to the cart line's own
	 * color and specification.
	 */
	private void setData() {
		mFloatBarTitleDownTV.setText(_product.listName);
		setStorage();
		setColor(color_select);
		showprdinfo(_product);
		setSpecification(specification_select);
		getColorAndSpecification();
		setPromotionInfo();
		setDefault();
	}

	/**
	 * Walks every color and specification and matches each pair to an item to copy its storage. A
	 * pair with stock above zero marks both as in stock. The first such pair fixes both default
	 * indexes together. Example: Red has S with 0 and M with 5, Blue has S with 3; Red/M is the
	 * first pair in stock, so color_select is 0 and specification_select is 1.
	 */
	private void setStorage() {
		color_select = -1;
		specification_select = -1;
		// Works on a copy so matched items can be dropped without changing _product.itemInfos;
		// each removal makes later scans shorter.
		List<PrdIteminfo> temp_itemInfos = new ArrayList<PrdIteminfo>();
		(temp_itemInfos).addAll(_product.itemInfos);
		if (_product.colors != null && _product.colors.size() > 0) {
			int colorSize = _product.colors.size();
			for (int colorIndex = 0; colorIndex < colorSize; colorIndex++) {
				PrdColor temp_PrdColor = _product.colors.get(colorIndex);
				List<PrdSpecification> temp_specifications = temp_PrdColor.specifications;
				String temp_colorId = temp_PrdColor.colorId;
				if (temp_specifications != null && temp_specifications.size() > 0) {
					int specificationSize = temp_specifications.size();
					for (int specIndex = 0; specIndex < specificationSize; specIndex++) {
						PrdSpecification temp_PrdSpecification = temp_specifications.get(specIndex);
						String temp_specificationId = temp_PrdSpecification.specificationId;
						int itemInfoSize = temp_itemInfos.size();
						for (int i = 0; i < itemInfoSize; i++) {
							PrdIteminfo temp_PrdIteminfo = temp_itemInfos.get(i);
							if (temp_PrdIteminfo.colorId.equals(temp_colorId)
									&& temp_PrdIteminfo.specificationId.equals(temp_specificationId)) {
								temp_PrdSpecification.storage = temp_PrdIteminfo.storage;
								// Storage must be an integer string, or parseInt throws
								// NumberFormatException.
								if (Integer.parseInt(temp_PrdSpecification.storage) > 0) {
									temp_PrdColor.hasStorage = true;
									temp_PrdSpecification.hasStorage = true;
									if (color_select == -1) {
										color_select = colorIndex;
									}
									if (specification_select == -1) {
										specification_select = specIndex;
									}
								}
								// Removing by index is safe here because the loop breaks right
								// after.
								temp_itemInfos.remove(i);
								break;
							}
						}
					}
				}
			}
		}
		// With nothing in stock, both defaults fall back to the first entry.
		if (color_select == -1) {
			color_select = 0;
		}
		if (specification_select == -1) {
			specification_select = 0;
		}
	}

	/**
	 * Shows the cart line's quantity, then finds that line's item in the listing and reselects its
	 * color and specification so the screen opens on what is already in the cart.
	 */
	private void setDefault() {
		mNumberEditBTN.setText((prd.itemCount) + "");
		PrdIteminfo tempPrdItemInfo = getTempPrdIteminfo();
		// getTempPrdIteminfo returns null when no item matches prd.itemId; the defaults are then
		// kept.
		if (tempPrdItemInfo == null) {
			return;
		}
		// With a blank colorId, the index is looked up in the listing's product-level
		// specifications and handed to setSpecification, which indexes the per-color
		// specifications field.
		if(TextUtils.isEmpty(tempPrdItemInfo.colorId.trim())) {
			if(_product.specifications != null && _product.specifications.size() > 0) {
				for(int i=0; i < _product.specifications.size(); i++) {
					if(tempPrdItemInfo.specificationId.equals(_product.specifications.get(i).specificationId)) {
						setSpecification(i);
						break;
					}
				}
			}
		} else {
			if(_product.colors != null && _product.colors.size() > 0) {
				// Stays 0 when no color matches, so the specifications of the first color are
				// searched.
				int tempposition = 0;
				for(int i=0; i < _product.colors.size(); i++) {
					if(tempPrdItemInfo.colorId.equals(_product.colors.get(i).colorId)) {
						tempposition = i;
						setColor(i);
						break;
					}
				}
				List<PrdSpecification> specifications = _product.colors.get(tempposition).specifications;
				if(specifications != null && specifications.size() > 0) {
					for(int i=0; i < specifications.size(); i++) {
						if(tempPrdItemInfo.specificationId.equals(specifications.get(i).specificationId)) {
							setSpecification(i);
							break;
						}
					}
				}
			}
		}
		// Reprices for the selection setDefault just made.
		getColorAndSpecification();
	}

	/**
	 * Linear search for the first item whose itemId equals the cart line's itemId; returns null
	 * when nothing matches or itemInfos is null or empty.
	 */
	private PrdIteminfo getTempPrdIteminfo() {
		PrdIteminfo item = null;
		if (_product.itemInfos != null && _product.itemInfos.size() > 0) {
			for (int i = 0; i < _product.itemInfos.size(); i++) {
				if (prd.itemId.equals(_product.itemInfos.get(i).itemId)) {
					item = _product.itemInfos.get(i);
					break;
				}
			}
		}
		return item;
	}

	/**
	 * Joins the titles of events that have a non-empty promotag and eventtitle, separated by
	 * commas, with the trailing comma cut off; titles "A" and "B" give "A,B". The panel is shown
	 * whenever eventsArray is not empty, even if no event qualifies and the text stays blank.
	 */
	private void setPromotionInfo() {
		mPromotionTV.setText("");
		StringBuilder tempStrBuild = new StringBuilder("");
		if (_product.promotionDescOBJ == null
				|| _product.promotionDescOBJ.eventsArray.size() == 0) {
			mPromotionInfoLLY.setVisibility(View.GONE);
		} else {
			ArrayList<PromotionDesc.Events> eventsArray = _product.promotionDescOBJ.eventsArray;
			for (int i = 0; i < eventsArray.size(); i++) {
				if (eventsArray.get(i).event == null
						|| eventsArray.get(i).event.promotag == null
						|| eventsArray.get(i).event.eventtitle == null
						|| "".equals(eventsArray.get(i).event.promotag)
						|| "".equals(eventsArray.get(i).event.eventtitle))
					continue;
				tempStrBuild.append(eventsArray.get(i).event.eventtitle)
						.append(",");
			}
			if (!tempStrBuild.toString().equals("")) {
				String temp = tempStrBuild.toString().substring(0,
						tempStrBuild.toString().length() - 1);
				mPromotionTV.setText(temp);
			}
			mPromotionInfoLLY.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A single specification with an empty name means there is no choice to offer, so its id is
	 * taken and the row is hidden. A single named one is shown at index 0 whatever flag is.
	 * Several use flag, which must then be a valid index. With none, the id comes from the first
	 * item.
	 */
	private void setSpecification(int flag) {
		UleLog.info("flag", String.valueOf(flag));
		if (specifications != null && specifications.size() > 0) {
			if (specifications.size() == 1) {
				if (specifications.get(0).specificationName.equals("")) {
					mSpecId = specifications.get(0).specificationId;
					mSelectedSpecialLLy.setVisibility(View.GONE);
				} else {
					mSpecId = specifications.get(0).specificationId;
					specificlist(specifications, 0);
					mSelectedSpecialLLy.setVisibility(View.VISIBLE);
				}
			} else {
				specificlist(specifications, flag);
				mSelectedSpecialLLy.setVisibility(View.VISIBLE);
				mSpecId = specifications.get(flag).specificationId;
			}
		} else {
			mSpecId = _product.itemInfos.get(0).specificationId;
			mSelectedSpecialLLy.setVisibility(View.GONE);
		}
	}

	/**
	 * The template view is inflated only to borrow its Paint and text scale for measuring and is
	 * never attached. The grid gets the smallest column count any name needs; names fitting 4, 3
	 * and 4 columns give 3 columns.
	 */
	private void specificlist(List<PrdSpecification> product, int flag) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.ulife_color_adapter, null);
		TextView tempTV = (TextView) contentView.findViewById(R.id.color_adapter_button);
		// Starts at the maximum of 4 and can only go down as wider names are measured.
		int GridNumbs = 4;
		if (product != null && product.size() > 0) {
			List<String> list = new ArrayList<String>();
			List<Boolean> hasStorageList = new ArrayList<Boolean>();
			int size = product.size();
			for (int i = 0; i < size; i++) {
				list.add(product.get(i).specificationName);
				hasStorageList.add(product.get(i).hasStorage);
				int num = getGridNumsInColumn(product.get(i).specificationName, tempTV.getPaint(), tempTV.getTextScaleX());
				if (GridNumbs >= num) {
					GridNumbs = num;
				}
				UleLog.debug(toString(), "grid number is :" + GridNumbs);
			}

			mSelectedSpecialGRD.setNumColumns(GridNumbs);
			mSpecificationAdapter = new ColorAdapter(getContext(), list,hasStorageList);
			mSelectedSpecialGRD.setAdapter(mSpecificationAdapter);
			mSpecificationAdapter.setSelect(flag);
		}
	}

	private void showprdinfo(ProductViewModle prd) {
		String tmp = String.valueOf(prd.listId);
	}

	/**
	 * Mirrors setSpecification for colors, and also loads the chosen color's specifications into
	 * the specifications field. When the color row is hidden or absent, the market price is taken
	 * from the first item.
	 */
	private void setColor(int flag) {
		if (_product.colors != null && _product.colors.size() > 0) {
			if (_product.colors.size() == 1) {
				if (_product.colors.get(0).colorName.equals("")) {
					mSelectedColorLLy.setVisibility(View.GONE);
					mColorId = _product.colors.get(0).colorId;
					mMarketPrice = _product.itemInfos.get(0).marketPrice;
					specifications = _product.colors.get(0).specifications;
					mSelectedColorLLy.setVisibility(View.GONE);
				} else {
					mColorId = _product.colors.get(0).colorId;
					specifications = _product.colors.get(0).specifications;
					colorlist(_product.colors, 0);
					mSelectedColorLLy.setVisibility(View.VISIBLE);
				}
			} else {
				colorlist(_product.colors, flag);
				mSelectedColorLLy.setVisibility(View.VISIBLE);
				mColorId = _product.colors.get(flag).colorId;
				specifications = _product.colors.get(flag).specifications;
			}
		} else {
			mColorId = _product.itemInfos.get(0).colorId;
			mSelectedColorLLy.setVisibility(View.GONE);
			mMarketPrice = _product.itemInfos.get(0).marketPrice;
			mSelectedColorLLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Same column logic as specificlist, applied to color names with their stock flags, and
	 * selects flag in the new adapter.
	 */
	private void colorlist(List<PrdColor> colors, int flag) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.ulife_color_adapter, null);
		TextView tempTV = (TextView) contentView
				.findViewById(R.id.color_adapter_button);
		int GridNumbs = 4;
		if (colors != null && colors.size() > 0) {
			List<String> list = new ArrayList<String>();
			List<Boolean> hasStorageList = new ArrayList<Boolean>();
			int size = colors.size();
			for (int i = 0; i < size; i++) {
				list.add(colors.get(i).colorName);
				hasStorageList.add(colors.get(i).hasStorage);
				int num = getGridNumsInColumn(colors.get(i).colorName,
						tempTV.getPaint(), tempTV.getTextScaleX());
				if (GridNumbs >= num) {
					GridNumbs = num;
				}
			}
			mSelectedColorGRD.setNumColumns(GridNumbs);
			mColorAdapter = new ColorAdapter(getContext(), list,hasStorageList);
			mSelectedColorGRD.setAdapter(mColorAdapter);
			mColorAdapter.setSelect(flag);
		}
	}

	/**
	 * Estimates the text width as the measured width plus scaleX for each gap between characters,
	 * and compares it with one column's share after taking 10dp of spacing per column. Example, a
	 * 400px grid with 10dp as 20px: under 80px gives 4 columns, under about 113px gives 3,
	 * otherwise 2.
	 */
	private int getGridNumsInColumn(String contents, Paint paint, Float scaleX) {
		UleLog.debug(toString(), "paint :" + (paint.measureText(contents)+ scaleX * (contents.length() - 1)));
		if ((paint.measureText(contents) + scaleX * (contents.length() - 1)) < (mGridColorWidth- UtilTools.dip2Px(mContext, 10) * 4) / 4) {
			return 4;
		} else if ((paint.measureText(contents) + scaleX* (contents.length() - 1)) < (mGridColorWidth- UtilTools.dip2Px(mContext, 10) * 3) / 3) {
			return 3;
		} else {
			return 2;
		}

	}

	/**
	 * Picks the specification index after a color change. A specification whose name equals
	 * mSpecialName wins if it has stock; if not, the first specification with stock is used.
	 * Example: S without stock, M and L with stock. mSpecialName "L" gives 2. "S" gives 0 at
	 * first, and the final check then returns 1. Empty or single lists give 0.
	 */
	private int getselectIndex() {
		int index = 0;
		if (specifications != null && specifications.size() > 0) {
			if (specifications.size() == 1) {
				if (!specifications.get(0).specificationName.equals("")) {
					index = 0;
				}
			} else {
				int size = specifications.size();
				int tempIndex = -1;
				for (int j = 0; j < size; j++) {
					if (tempIndex == -1 && specifications.get(j).hasStorage) {
						tempIndex = j;
					}
					if (mSpecialName != null && mSpecialName.equals(specifications.get(j).specificationName)) {
						if (specifications.get(j).hasStorage) {
							index = j;
						} else {
							if (tempIndex >= 0 && tempIndex < size) {
								index = tempIndex;
							} else {
								index = 0;
							}
						}
						UleLog.info("index000", String.valueOf(index));
					}
				}
				// Covers the case where no name matched and index is still 0 on a specification
				// without stock.
				if (index == 0 && !specifications.get(0).hasStorage) {
					for (int k = 0; k < size; k++) {
						if (specifications.get(k).hasStorage) {
							return k;
						}
					}
				}
			}
		}
		UleLog.info("index111", String.valueOf(index));
		return index;
	}

	/**
	 * Prices the first item matching both mColorId and mSpecId, which must be non-null here. With
	 * no match, the earlier prices stay on screen. The quantity floor is applied either way.
	 */
	private void getColorAndSpecification() {
		int size = _product.itemInfos.size();
		for (int i = 0; i < size; i++) {
			if (mColorId.equals(_product.itemInfos.get(i).colorId)
					&& mSpecId.equals(_product.itemInfos.get(i).specificationId)) {
				mSpecialName = _product.itemInfos.get(i).specificationName;
				mSalePrice = _product.itemInfos.get(i).salePrice;
				mMarketPrice = _product.itemInfos.get(i).marketPrice;
				setImagaAndPrice(_product.itemInfos.get(i).image,
						_product.itemInfos.get(i).salePrice,
						_product.itemInfos.get(i).itemId);
				refreshUI();
				break;
			}
		}
		loadNumberInfo();
	}

	/**
	 * With limitWay 4 and limitNum above 1, limitNum becomes the quantity floor, and a smaller
	 * current quantity is raised to it; setAddtocar enforces the same minimum on confirm.
	 */
	private void loadNumberInfo() {
		if (Integer.parseInt(_product.limitWay) == 4
				&& Integer.parseInt(_product.limitNum) > 1) {
			mLimitNumber = Integer.parseInt(_product.limitNum);
			if (nNumber < mLimitNumber) {
				mNumberEditBTN.setText(mLimitNumber + "");
				nNumber = mLimitNumber;
			}
		}
	}

	/**
	 * With a discountRate, the shown sale price is salePrice times (1 - rate) and the old sale
	 * price becomes the struck market price; sale "100" and rate "0.2" show 80 against 100.
	 * mSalePrice is overwritten, so each call relies on getColorAndSpecification reloading it
	 * first.
	 */
	private void refreshUI() {
		String tempStr = "", marketStr = "";
		if (_product.promotionDescOBJ != null) {
			if (_product.promotionDescOBJ.discountRate != null) {
				tempStr = String2Double.mul(mSalePrice, String2Double.sub("1",
						_product.promotionDescOBJ.discountRate)
						+ "")
						+ "";
				marketStr = mSalePrice;
			}
		}
		if (!tempStr.equals(""))
			mSalePrice = tempStr;
		if (!marketStr.equals(""))
			mMarketPrice = marketStr;
		mPriceSaleTV.setText(mRMB
				+ UtilTools.getBigDecimal(mSalePrice));
		mPriceMarketTV2.setText(mRMB + UtilTools.formatCurrency(mMarketPrice));
	}

	private void updataImage(List<PrdImage> images, int cindex) {
		int image_Size = images != null ? images.size() : 0;
		List<String> list = new ArrayList<String>();
		if (images != null && image_Size > 0) {
			for (int i = 0; i < image_Size; i++) {
				list.add(images.get(i).imgUrl);
			}
		}
	}

	private void setImagaAndPrice(List<PrdImage> images, String salePrice,
			String item_ID) {
		updataImage(images, 0);
	}

	/**
	 * Shows a prompt dialog for the listed return codes; for delisted products the dialog button
	 * runs goback. Whatever the code, it ends by stepping back, including codes with no dialog.
	 */
	public void ErroCodeFilter(httptaskresult taskResult, ResultViewModle result) {
		uleappcontext.endLoading();
		if (result.returnCode.equals("0504")) {
			uleappcontext.openOptionsDialog(mContext,
					mContext.getString(R.string.prompting),
					result.returnMessage, null);
		} else if (result.returnCode.equals("226018")) {
			uleappcontext.openOptionsDialog(mContext,
					mContext.getString(R.string.prompting),
					result.returnMessage, null);
		} else if (result.returnCode.equals("9999")
				&& taskResult.Config.URL.equals(ConstData.API_URL_favoriteAdd)) {
			uleappcontext.openOptionsDialog(mContext,
					mContext.getString(R.string.prompting), "该商品已加入收藏",
					null);
		} else if (result.returnCode.equals("0201")
				|| result.returnCode.equals("0202")) {
			uleappcontext.openOptionsDialog(mContext,
					mContext.getString(R.string.prompting), "该产品已经下架",
					goback);
		} else if (taskResult.Config.URL.equals(ConstData.API_URL_addCart)
				&& result.returnCode.equals("9999")) {
			uleappcontext.openOptionsDialog(mContext,
					mContext.getString(R.string.prompting), "该产品已经下架",
					goback);
		}
		container.stepBack();
	}

	/**
	 * Wires the plus, minus, edit box, both grids and the confirm button to the shared listeners;
	 * the view fields must already be bound.
	 */
	private void setHandler() {
		mNumberAddBTN.setOnClickListener(onClick);
		mNumberReduceBTN.setOnClickListener(onClick);
		mNumberEditBTN.addTextChangedListener(mTextWater);
		mNumberEditBTN.setOnClickListener(onClick);
		mSelectedColorGRD.setOnItemClickListener(onGridClick);
		mSelectedSpecialGRD.setOnItemClickListener(onGridClick);
		mPrdModifyOk.setOnClickListener(onClick);
	}

	/**
	 * Puts the caret after the last character of a non-empty box, so typing keeps appending.
	 */
	private void moveCursor() {
		Editable etext = mNumberEditBTN.getText();
		if (etext.length() >= 1) {
			Selection.setSelection(etext, etext.length());
		}
	}

	private void addItems2Cart() {
		setAddtocar();
	}

	/**
	 * Prefers STRONG_ITEM_TRACK when it is set and non-empty, and otherwise falls back to
	 * ITEM_TRACK.
	 */
	private String getItemTrack() {
		if (PostLifeApplication.STRONG_ITEM_TRACK == null
				|| PostLifeApplication.STRONG_ITEM_TRACK.equals(""))
			return PostLifeApplication.ITEM_TRACK;
		else
			return PostLifeApplication.STRONG_ITEM_TRACK;
	}

	/**
	 * Checks, in order: the quantity parses, is above zero, is within the selected item's storage,
	 * and meets the purchase limit. Then the same listing and item only changes the quantity, or
	 * steps back if the quantity is unchanged. A different item is added first and removes the old
	 * line on success.
	 */
	private void setAddtocar() {
		if (service == null) {
			if (_product == null) {
				uleappcontext.openToast(mContext, "无商品信息，请重新选择！");
			} else {
				try {
					nNumber = Integer
							.parseInt(mNumberEditBTN.getText().toString());
				} catch (Exception e) {
					Toast.makeText(
							mContext,
							getContext().getString(
									R.string.shopping_cart_error_number),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (nNumber <= 0) {
					Toast.makeText(
							mContext,
							getContext().getString(
									R.string.shopping_cart_error_number),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// When getSelectItem finds nothing, the first item's storage is used instead;
				// storage must be an integer string.
				if (nNumber > Integer.parseInt(String.valueOf(getSelectItem() != null ? getSelectItem().storage : _product.itemInfos.get(0).storage))) {
					showToast(getContext(), "库存不足");
					return;
				}
				// limitWay 0 means no check. limitWay 4 treats limitNum as a minimum, and any
				// other value treats it as a maximum; limitWay 1 with limitNum 2 rejects a
				// quantity of 3.
				if (Integer.parseInt(_product.limitWay) != 0) {
					if (Integer.parseInt(_product.limitWay) != 4
							&& Integer.parseInt(_product.limitNum) < nNumber) {
						Toast.makeText(
								mContext,
								UtilTools.LimitWayString(_product.limitWay,
										_product.limitNum), Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (Integer.parseInt(_product.limitWay) == 4
							&& Integer.parseInt(_product.limitNum) > nNumber) {
						Toast.makeText(
								mContext,
								UtilTools.LimitWayString(_product.limitWay,
										_product.limitNum), Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				// listId is compared as text, and the item id comes from the selection, falling
				// back to the first item.
				if (String.valueOf(_product.listId).equals(prd.listId) && String.valueOf(getSelectItem() != null ? getSelectItem().itemId : _product.itemInfos.get(0).itemId).equals(prd.itemId)) {
					if (nNumber == prd.itemCount) {
						container.stepBack();
					} else {
						modifyNum(prd, prd.storeId);
					}
					return;
				}
				service = new AsyncShoppingAddCartService(
						PostLifeApplication.config.SERVER_ULE,

						PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						getClmId() + PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						String.valueOf(_product.listId),
						String.valueOf(getSelectItem() != null ? getSelectItem().itemId : _product.itemInfos.get(0).itemId),
						String.valueOf(nNumber),
						uleappcontext.getSessionID(),
						PostLifeApplication.domainUser.userID, getItemTrack());
				service.setHttps(true);
				service.setAddCartServiceLinstener(new AsyncShoppingAddCartService.AddCartServiceLinstener() {

					@Override
					public void Success(httptaskresult taskResult,
							ResultViewModle result) {
						uleappcontext.endLoading();
						service = null;
						if (result != null && result.returnCode.equals("0000")) {
							// The old line is deleted next, so the count changes by the new
							// quantity minus the old; going from 2 to 5 adds 3.
							PostLifeApplication.cartNumber = PostLifeApplication.cartNumber+nNumber-prd.itemCount;
							// The old line is removed only after the add succeeded, so a failed
							// add leaves the cart as it was.
							remove(prd,prd.storeId);
						} else if (result != null) {
							ErroCodeFilter(taskResult, result);
						}
					}

					@Override
					public void Start(httptaskresult taskResult) {
						uleappcontext.startLoading(getContext());
					}

					@Override
					public void Failure(httptaskresult taskResult) {
						uleappcontext.endLoading();
						service = null;
						uleappcontext.openToast(getContext(), getResources()
								.getString(R.string.net_error));
						container.stepBack();
					}
				});
				try {
					service.getData();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With both ids blank, the first item is returned. Otherwise the first item is returned that
	 * matches both ids, or only the specification when the color is null, or only the color when
	 * the specification is null. Null means no match, and callers then fall back to the first
	 * item.
	 */
	private PrdIteminfo getSelectItem() {
		PrdIteminfo item = null;
		if ((mColorId == null || mColorId.trim().length() == 0)
				&& (mSpecId == null || mSpecId.trim().length() == 0)) {
			if (_product.itemInfos != null && _product.itemInfos.size() > 0) {
				item = _product.itemInfos.get(0);
			}
		} else {
			if (_product.itemInfos != null && _product.itemInfos.size() > 0) {
				for (int i = 0; i < _product.itemInfos.size(); i++) {
					item = _product.itemInfos.get(i);
					if (item != null) {
						if ((mColorId != null && item.colorId != null
								&& mColorId.equals(item.colorId)
								&& mSpecId != null
								&& item.specificationId != null && mSpecId
									.equals(item.specificationId))
								|| (mColorId == null
										&& mSpecId != null
										&& item.specificationId != null && mSpecId
											.equals(item.specificationId))
								|| (mColorId != null && item.colorId != null
										&& mColorId.equals(item.colorId) && mSpecId == null)) {
							return item;
						}
					}
				}
			}
			item = null;
		}
		return item;
	}

	/**
	 * Tapping the edit box clears it for fresh input; the text watcher then sets nNumber to the
	 * floor while the box stays empty.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mNumberAddBTN) {
				addOrReduceNumbers(true);
			} else if (v == mNumberReduceBTN) {
				addOrReduceNumbers(false);
			} else if (v == mNumberEditBTN) {
				mNumberEditBTN.setText("");
				moveCursor();
			} else if (v == mPrdModifyOk) {
				addItems2Cart();
			}
		}
	};
	/**
	 * A color tap in stock reselects the color, which rebuilds the specification grid, then picks
	 * a specification with getselectIndex and reprices. A specification tap in stock takes its id
	 * from the current color's list. Taps without stock only show a toast.
	 */
	private AdapterView.OnItemClickListener onGridClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == mSelectedColorGRD) {
				if (mColorAdapter.getmHasStorageList(position)) {
					setColor(position);
					setSpecification(getselectIndex());
					getColorAndSpecification();
				} else {
					showToast(getContext(), "库存不足");
				}

			} else if (parent == mSelectedSpecialGRD) {
				if (mSpecificationAdapter.getmHasStorageList(position)) {
					mSpecId = specifications.get(position).specificationId;
					mSpecificationAdapter.setSelect(position);
					getColorAndSpecification();
				} else {
					showToast(getContext(), "库存不足");
				}
			}
		}

	};

	/**
	 * Goes back through the parent container, if there is one, when the delisted dialog is
	 * confirmed.
	 */
	private DialogInterface.OnClickListener goback = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			WGTContainer parentContainer = (WGTContainer) getParent();
			if (parentContainer != null) {
				parentContainer.back();
			}
		}
	};

	/**
	 * Keeps nNumber in step with the box and moves the caret to the end before and after every
	 * edit.
	 */
	private TextWatcher mTextWater = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			moveCursor();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box sets the floor as the quantity but leaves the text empty.
			if ("".equals(s.toString())) {
				nNumber = mLimitNumber;
			} else if ("0".startsWith(s.toString())) {
				mNumberEditBTN.setText(mLimitNumber + "");
				nNumber = mLimitNumber;
			} else {
				nNumber = new Integer(s.toString());
			}
			moveCursor();
		}

	};

	/**
	 * An empty box counts as one below the floor, so plus gives the floor. With floor 1: empty
	 * plus gives 1, empty minus gives -1 clamped to 1, and 5 plus gives 6. Only the lower bound is
	 * enforced here; stock and maximum limits are checked on confirm.
	 */
	private void addOrReduceNumbers(boolean isAdd) {
		if (isAdd) {
			nNumber = new Integer(mNumberEditBTN.getText().toString()
					.equals("") ? new StringBuilder(String.valueOf(mLimitNumber - 1)).toString() : mNumberEditBTN.getText().toString());
			nNumber++;
		} else {
			nNumber = new Integer(mNumberEditBTN.getText().toString()
					.equals("") ? new StringBuilder(String.valueOf(mLimitNumber - 1)).toString() : mNumberEditBTN.getText().toString());
			nNumber--;
			if (nNumber < mLimitNumber) {
				nNumber = mLimitNumber;
			}
		}
		mNumberEditBTN.setText(nNumber + "");
	}

	/**
	 * 获取items
	 * */
	private String getItems(PrdItemInfos prdItemInfos, String storeId) {
		String items = "";
		items = prdItemInfos.listId + ":" + prdItemInfos.shopId + ":" + prdItemInfos.itemId;

		return items;
	}

	/**
	 * Deletes the old cart line once its replacement has been added; success and failure both step
	 * back, and failure also shows a network error.
	 */
	private void remove(PrdItemInfos prdItemInfos, String storeId) {
		if(prdItemInfos != null) {
			AsyncShoppingDelCartService delCartService = 
					new AsyncShoppingDelCartService(
							PostLifeApplication.config.SERVER_ULE,
							PostLifeApplication.domainAppinfo,
							PostLifeApplication.domainUser,
							PostLifeApplication.dev.deviceInfo,
							this.clmId + PostLifeApplication.MSGID,
							PostLifeApplication.config.marketId,
							PostLifeApplication.dev.deviceInfo.deviceinfojson(),
							"", "",
							uleappcontext.getSessionID(),
							PostLifeApplication.domainUser.userID,
							getItems(prdItemInfos, storeId), delAllFlag);
			delCartService.setHttps(true);

			delCartService.setDelCartServiceLinstener(new AsyncShoppingDelCartService.DelCartServiceLinstener() {

				@Override
				public void Success(httptaskresult result, ResultViewModle item) {
					UleLog.debug(TAG, "del prd success");
					uleappcontext.endLoading();
					container.stepBack();
				}

				@Override
				public void Start(httptaskresult result) {
					UleLog.debug(TAG, "del prd start");
					uleappcontext.startLoading(getContext());
				}

				@Override
				public void Failure(httptaskresult result) {
					UleLog.debug(TAG, "del prd start");
					uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
					uleappcontext.endLoading();
					container.stepBack();
				}
			});
			try {
				delCartService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the new quantity for the cart line's list and item ids under the given shop id; every
	 * callback outcome shows a toast where fitting and steps back.
	 */
	private void modifyNum(PrdItemInfos item, String shopId) {
		AsyncShoppingModifyCartService service = new AsyncShoppingModifyCartService(
				PostLifeApplication.config.SERVER_ULE,
						PostLifeApplication.domainAppinfo,
						PostLifeApplication.domainUser,
						PostLifeApplication.dev.deviceInfo,
						this.clmId + PostLifeApplication.MSGID,
						PostLifeApplication.config.marketId,
						PostLifeApplication.dev.deviceInfo.deviceinfojson(),
						item.listId, item.itemId,
						String.valueOf(nNumber),
						uleappcontext.getSessionID(),
						PostLifeApplication.domainUser.userID,
						shopId);
		service.setHttps(true);
		service.setModifyCartServiceLinstener(new AsyncShoppingModifyCartService.ModifyCartServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {
				UleLog.debug(TAG, "modify num success");
				uleappcontext.endLoading();
				if (item == null) {
					uleappcontext.openToast(getContext(),"修改商品数量失败");
					container.stepBack();
				}else {
					if (item.returnCode.equals("0000")) {
						uleappcontext.openToast(getContext(),"修改商品数量成功");
					}else{
						uleappcontext.openToast(getContext(),item.returnMessage);
					}
					container.stepBack();
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				UleLog.debug(TAG, "modify num start");
				uleappcontext.startLoading(getContext());
			}
			
			@Override
			public void Failure(httptaskresult result) {
				UleLog.debug(TAG, "modify num failure");
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources().getString(R.string.net_error));
				container.stepBack();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView(Context context) {
		initView();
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
		return false;
	}

	@Override
	protected String getTitleString() {
		return "商品修改";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * Stores the cart line and loads its listing with an empty column id; a null line shows a
	 * toast and steps back.
	 */
	public void setData(PrdItemInfos prdItemInfos) {
		this.prd = prdItemInfos;
		if(prd != null) {
			String tmpListId = prd.listId;
			String tmpClmId = "";
			if(TextUtils.isEmpty(tmpClmId)) {
				tmpClmId = "";
			}
			getdata(tmpClmId, tmpListId);
		} else {
			uleappcontext.openToast(getContext(), "无此商品信息");
			container.stepBack();
		}
	}
	
	@Override
	protected void startFromAction(Map<String, Object> params) {
		// The launch parameters must hold a PrdItemInfos under "param_prdinfo"; any other type
		// there fails this cast.
		this.prd = (PrdItemInfos) params.get("param_prdinfo");
		if(prd != null) {
			String tmpListId = prd.listId;
			String tmpClmId = "";
			if(TextUtils.isEmpty(tmpClmId)) {
				tmpClmId = "";
			}
			getdata(tmpClmId, tmpListId);
		} else {
			uleappcontext.openToast(getContext(), "无此商品信息");
			container.stepBack();
		}
	}

	@Override
	public String getPageName() {
		return "PRDMODIFY";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
