/*
 * Turns one product-detail JSON object into a Product subclass. It fills the inherited base
 * fields, the sale attributes, the purchase limits, the promotions and the combo-set items. Keys
 * read directly with getString, getInt or getJSONArray are required, so a missing one throws
 * JSONException out of the constructor. The colors, specifications, limit and itemInfos blocks are
 * wrapped in try/catch and fall back to null or 0 instead. The nested classes are non-static inner
 * classes that each parse one sub-object, so they are created through a ProductDetail instance, as
 * the constructor does. The static LimitWayDes turns a limitWay/limitNum pair into display text.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends Product implements Serializable{
	/**
	 * 功能描述：商品详情
	 */
	private static final long serialVersionUID = 1928711353899801117L;
	public String defItemId;//默认售卖属性ID
	public String defImgUrl;//默认图片地址
	//商品销售属性
	public List<ColorSpec>  colors;
	public List<Specification> specifications;
	public int limitWay;//限购方式
	public int limitNum;//限购个数
	public List<Promotion>  promotionIds;//商品级促销信息内容
	public String promotionDesc;//商品级促销描述内容
	public String collectionCount;//已收藏人数
	public String listDescUrl;//商品详情H5地址
	//组合套装信息
	public List<ItemInfo>  itemInfos;
	
	/**
	 * Wraps a single image entry; the "imgUrl" key is required.
	 */
	public class imgURL implements Serializable{
		private static final long serialVersionUID = 3928711353899801117L;
		public String imgUrl;
		public imgURL(JSONObject jsn) throws JSONException{
			imgUrl = jsn.getString("imgUrl");
		}
	}
	
	/**
	 * Both keys are required; ItemInfo catches a failure here and stores a null color instead.
	 */
	public class Color implements Serializable{
		/**
		 * 功能描述：商品属性
		 */
		private static final long serialVersionUID = 6928711353899801117L;
		public String colorId;
		public String colorName;
		public Color(JSONObject jsn) throws JSONException {
			colorId = jsn.getString("colorId");
			colorName = jsn.getString("colorName");
		}
	}
	
	/**
	 * Parsed at two levels: inside each ColorSpec and for the product-wide specifications list.
	 */
	public class Specification implements Serializable{
		/**
		 * 功能描述：商品规格
		 */
		private static final long serialVersionUID = 5928711353899801117L;
		public String specificationId;
		public String specificationName;
		public Specification(JSONObject jsn) throws JSONException {
			specificationId = jsn.getString("specificationId");
			specificationName = jsn.getString("specificationName");
		}
	}
	
	public class ColorSpec implements Serializable{
		/**
		 * 功能描述：商品属性规格
		 */
		private static final long serialVersionUID = 4928711353899801117L;		
		public String colorId;
		public String colorName;
		public List<Specification>  specifications=new ArrayList<Specification>();
		/**
		 * The "specifications" array is required here, so a color entry without it throws, and the
		 * outer constructor then sets the whole colors list to null.
		 */
		public ColorSpec(JSONObject jsn) throws JSONException{
			colorId = jsn.getString("colorId");
			colorName = jsn.getString("colorName");	
			JSONArray spc=jsn.getJSONArray("specifications");
			for(int i=0;i<spc.length();i++){
				specifications.add(new Specification(spc.getJSONObject(i)));
			}
		}
	}
	
	
	public class Promotion implements Serializable{
		/**
		 * 功能描述：商品级促销信息内容
		 */
		private static final long serialVersionUID = 2928711353899801117L;
		public String promotionId;
		public Promotion(JSONObject jsn) throws JSONException{
			promotionId = jsn.getString("promotionId");
		}
	}
	
	public class ItemInfo implements Serializable{
		/**
		 * 功能描述：套装组合信息
		 */
		private static final long serialVersionUID = 2897711353899801117L;
		
		public long itemId;
		public String storage; 
		public List<imgURL>  imgUrl=new ArrayList<imgURL>();
		public Color color;
		public Specification specification;
		/**
		 * itemId, storage and the imgUrl array are required; a failure in any entry propagates to
		 * the outer catch, which nulls all of itemInfos.
		 */
		public ItemInfo(JSONObject jsn) throws JSONException{
			itemId = jsn.getLong("itemId");
			storage = jsn.getString("storage");
			JSONArray ims=jsn.getJSONArray("imgUrl");
			for(int i=0;i<ims.length();i++){
				imgUrl.add(new imgURL(ims.getJSONObject(i)));
			}
			// color and specification are optional: any exception, including an absent key, leaves
			// the field null.
			try {
				color = new Color(jsn.getJSONObject("color"));
			} catch (Exception e) {
				color=null;
			}
			try {
				specification = new Specification(jsn.getJSONObject("specification"));
			} catch (Exception e) {
				specification=null;
			}
		}
		/**
		 * Leaves every field at its default, with an empty imgUrl list and null color and
		 * specification.
		 */
		public ItemInfo() {
		}
	}
	
	public ProductDetail(JSONObject jsn) throws JSONException {
		super();
		listId = jsn.getInt("listId");
		listName = jsn.getString("listName");
		storeId = jsn.getInt("storeId");
		storeName = jsn.getString("storeName");
		brandId = jsn.getInt("brandId");
		brandName=jsn.getString("brandName");
		defItemId = jsn.getString("defItemId");
		defImgUrl=jsn.getString("defImgUrl");
		salePrice=jsn.getString("salePrice");
		marcketPrice=jsn.getString("marcketPrice");		
		// Prefers "dcCode", falls back to "dcId", else uses an empty string, so dcCode is never
		// null after this constructor.
		if(jsn.has("dcCode"))
			dcCode=jsn.getString("dcCode");
		else if(jsn.has("dcId"))
			dcCode=jsn.getString("dcId");
		else
			dcCode="";
		// An empty array gives an empty list, but a missing key or any failing entry makes colors
		// null, so callers must check for null rather than only for emptiness.
		try {
			JSONArray cls=jsn.getJSONArray("colors");
			colors=new ArrayList<ColorSpec>();
			for(int i=0;i<cls.length();i++){
				colors.add(new ColorSpec(cls.getJSONObject(i)));
			}
		} catch (Exception e) {
			colors=null;
		}
		
		try {
			JSONArray spf=jsn.getJSONArray("specifications");
			specifications=new ArrayList<Specification>();
			for(int i=0;i<spf.length();i++){
				specifications.add(new Specification(spf.getJSONObject(i)));
			}
		} catch (Exception e) {
			specifications=null;
		}
		
		// limitWay becomes 0 when absent or unreadable, and LimitWayDes maps 0 to an empty
		// description.
		try {
			limitWay=jsn.getInt("limitWay");
		} catch (Exception e) {
			limitWay=0;
		}
		
		try {
			limitNum=jsn.getInt("limitNum");
		} catch (Exception e) {
			limitNum=0;
		}
		
		// Unlike the guarded blocks above, promotionIds, promotionDesc, collectionCount and
		// listDescUrl are required and throw when absent.
		JSONArray prmt=jsn.getJSONArray("promotionIds");
		promotionIds=new ArrayList<Promotion>();
		for(int i=0;i<prmt.length();i++){
			promotionIds.add(new Promotion(prmt.getJSONObject(i)));
		}
		promotionDesc=jsn.getString("promotionDesc");
		collectionCount=jsn.getString("collectionCount");
		listDescUrl=jsn.getString("listDescUrl");
		try {
			JSONArray pd=jsn.getJSONArray("itemInfos");
			itemInfos=new ArrayList<ItemInfo>();
			for(int i=0;i<pd.length();i++){
				itemInfos.add(new ItemInfo(pd.getJSONObject(i)));
			}
		} catch (Exception e) {
			itemInfos=null;
		}
		
	}
	
	/**
	 * Picks the sentence by limit code and appends the count; for example (1, 3) gives the
	 * per-order limit text with 3, and (0, any) gives "". Any code outside 0 to 6, such as 7 or
	 * -1, gives the no-limit text.
	 */
	public static String LimitWayDes(int waynum,int limitnum){
		String rtnstr="";
		switch(waynum){
			case 0:rtnstr="";break;
			case 1:rtnstr="此商品每订单限购"+limitnum+"个";break;
			case 2:rtnstr="此商品每用户限购"+limitnum+"个";break;
			case 3:rtnstr="此商品每用户IP限购"+limitnum+"个";break;
			case 4:rtnstr="此商品最低下单数量"+limitnum+"个";break;
			case 5:rtnstr="此商品每日限购"+limitnum+"个";break;
			case 6:rtnstr="此商品每日每用户限购"+limitnum+"个";break;//每日分用户数
			default:rtnstr="此商品无限购";break;
		}
		return rtnstr;
	}
	

}
