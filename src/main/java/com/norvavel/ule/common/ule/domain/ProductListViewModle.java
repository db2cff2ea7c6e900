/*
 * Parses a product list response. The "listInfo" object is read twice: once into a Productslist
 * with products and promotion, brand and province filter lists, and once for totalCount and a
 * HotInfos entry per element of the same "listInfos" array. The two-argument constructor builds a
 * placeholder holding only keyword and listtype, with listinfo null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**商品列表
 * */
public class ProductListViewModle extends ResultViewModle implements Serializable{

	private static final long serialVersionUID = 5440454579603712345L;
	public int totalCount;//控制加载
	public List<HotInfos> hotInfos=new ArrayList<HotInfos>();
	public String keyword;
	public int listtype;
	public Productslist listinfo;
	
	/**
	 * Holds the parsed content of "listInfo"; the filter lists stay empty when their keys are
	 * absent.
	 */
	public class Productslist {	
		public List<Product> listInfos=new ArrayList<Product>();
		public List<ListPromotionInfo> promotionInfos=new ArrayList<ListPromotionInfo>();
		public List<BrandInfo> brandInfos=new ArrayList<BrandInfo>();
		public List<Province> provinceInfos=new ArrayList<Province>();
		public int totalCount;
		public String storeBoardLogo;
		
		public Productslist(JSONObject jsn) throws JSONException{
			// optInt gives 0 when "totalCount" is missing.
			totalCount=jsn.optInt("totalCount");
			if(jsn.has("storeBoardLogo")){
				storeBoardLogo=jsn.optString("storeBoardLogo");
			}
			// "listInfos" is required; if it is missing, the exception reaches the outer
			// constructor's catch and listinfo stays null.
			JSONArray list=jsn.getJSONArray("listInfos");
			for(int i=0;i<list.length();i++){
				listInfos.add(new Product(list.getJSONObject(i)));
			}
			JSONArray jsa;
			if(jsn.has("promotionInfos")) {
				jsa=jsn.getJSONArray("promotionInfos");
				for(int i=0;i<jsa.length();i++){
					try {
						// Each promotion is parsed once to test its trimmed name and again to
						// store it; entries named "立减" are dropped, and an entry that fails to
						// parse is skipped alone.
						if(!"立减".equals(new ListPromotionInfo(jsa.getJSONObject(i)).promotionName.trim()))
							promotionInfos.add(new ListPromotionInfo(jsa.getJSONObject(i)));
					} catch (Exception e) {
					}
				}
			}
			// Brand and province entries are likewise skipped one by one when they fail, without
			// stopping the loop.
			if(jsn.has("brandInfos")) {
				jsa=jsn.getJSONArray("brandInfos");
				for(int i=0;i<jsa.length();i++){
					try {
						brandInfos.add(new BrandInfo(jsa.getJSONObject(i)));
					} catch (Exception e) {
					}
				}
			}	
			if(jsn.has("provinceInfos")) {
				jsa=jsn.getJSONArray("provinceInfos");
				for(int i=0;i<jsa.length();i++){
					try {
						provinceInfos.add(new Province(jsa.getJSONObject(i)));
					} catch (Exception e) {
					}
				}
			}
		}
	}
	

	//初始化未解析
	public ProductListViewModle(String keyword,int listtype) {
		// Sets no response data; only the keyword and listtype are kept.
		super();
		this.listtype=listtype;
		this.keyword=keyword;
		listinfo=null;
	}
	
	public ProductListViewModle(JSONObject jsn) throws JSONException{
		super(jsn);
		
		// A failure is printed and listinfo stays null, but the hotInfos parsing below still runs.
		try {
			listinfo=new Productslist(jsn.getJSONObject("listInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// totalCount is read again here, so the outer and inner totalCount come from the same
		// value. A failing HotInfos entry ends the loop but keeps the earlier entries.
		if(jsn.has("listInfo")) {
			JSONObject obj = jsn.getJSONObject("listInfo");
			totalCount=obj.optInt("totalCount");
			try {
				JSONArray array=obj.getJSONArray("listInfos");
				int length=array.length();
				for(int i=0;i<length;i++){
					hotInfos.add(new HotInfos(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
}
