/*
 * Holds one learning activity: its ids, name, image and its tag list as raw JSON text. It can be
 * built from a server JSON item, from a database row or from stored preferences, and it is
 * Serializable so it can travel in Intent extras. getTagTree turns the stored tag text into a
 * two-level menu, with an added "all" entry at each level.
 */
package com.alvilix.mlearning.learning;

import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  LearningActivityEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int      rid;
	public int      aid;
	public int      tid;
	public String 	name;
	public String   image;
	public String	tags;
	
	/**
	 * rid comes from the caller and the rest from the keys aid, aname, aimage, tid and tagitems;
	 * tagitems is kept as its JSON text for getTagTree. Any missing or mistyped key makes the
	 * whole result null rather than a partly filled entity.
	 */
	public static LearningActivityEntity CreateFromJson( int rid, JSONObject jobject ){
		LearningActivityEntity entity= new LearningActivityEntity();
		try{
			
			entity.rid = rid;
			entity.aid 		= jobject.getInt("aid");
			entity.name 	= jobject.getString("aname");
			entity.image 	= jobject.getString("aimage");
			//解析标签JSON
			entity.tid = jobject.getInt("tid");
			entity.tags = jobject.getJSONArray("tagitems").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			entity = null;
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		
		return entity;
	}
	
	//----------------------------------------------
	// 读取和保存默认配置
	//----------------------------------------------
	public void loadPreferences( SharedPreferences share ){
		// When nothing has been saved yet, the defaults are rid 99, aid 17, tid 1002 and name 公开课,
		// with empty image and tags.
		rid 	= share.getInt( "default_rid", 99 );
		aid 	= share.getInt( "default_aid", 17 );
		tid 	= share.getInt( "default_tid", 1002 );
		name 	= share.getString("default_name", "公开课" );
		image 	= share.getString("default_image", "" );
		tags 	= share.getString("default_tags", "" );
	}
	
	public void savePreferences( SharedPreferences share ){
		SharedPreferences.Editor editor = share.edit();
		
		editor.putInt( "default_rid", rid );
		editor.putInt( "default_aid", aid );
		editor.putInt( "default_tid", tid );
		editor.putString( "default_name", name );
		editor.putString( "default_image", image );
		editor.putString( "default_tags", tags );
		
		// commit writes synchronously, and its success result is not checked.
		editor.commit();
	}

	//----------------------------------------------
	// 构造函数
	//----------------------------------------------
	public LearningActivityEntity(int rid, int aid, int tid, String name, String image, String tags)
	{
		this.rid = rid;
		this.aid = aid;
		this.tid = tid;
		this.name = name;
		this.image = image;
		this.tags = tags;
	}
	
	public LearningActivityEntity(LearningActivityEntity entity)
	{
		rid = entity.rid;
		aid = entity.aid;
		tid = entity.tid;
		name = entity.name;
		image = entity.image;
		tags = entity.tags;
	}
	
	/**
	 * Ids of -1 and empty strings mark an entity that has not been loaded.
	 */
	public LearningActivityEntity()
	{
		rid = -1;
		aid = -1;
		tid = -1;
		name = "";
		image = "";
		tags = "";
	}
	
	/**
	 * Builds 所有分类 with the single child 全部 first, both carrying this entity's tid, then one entry
	 * per top-level tag whose first child is 全部 plus the tag name, with the parent's tid. Example:
	 * tags [{"tid":5,"tname":"A","tagitems":[{"tid":6,"tname":"B"}]}] with tid 1002 gives
	 * 所有分类(1002){全部(1002)}, A(5){全部A(5), B(6)}. Any parse error returns null rather than a partial
	 * list.
	 */
	public List<LearningTagEntity> getTagTree()
	{
		List<LearningTagEntity> tag_list = new ArrayList<LearningTagEntity>();
		
		try {
			
			JSONArray tagArray = new JSONArray(tags); 
			
			LearningTagEntity tag1AllType = new LearningTagEntity();
			LearningTagEntity tag2AllType = new LearningTagEntity();

			tag1AllType.tid = tid;
			tag1AllType.name = "所有分类";
			tag2AllType.tid = tid;
			tag2AllType.name = "全部";
			tag1AllType.chlidList = new ArrayList<LearningTagEntity>();
			tag1AllType.chlidList.add(tag2AllType);

			tag_list.add( tag1AllType ); 			  
			
			for (int j = 0; j < tagArray.length(); j++) 
			{
				JSONObject jsontagobject = tagArray.getJSONObject(j);
				LearningTagEntity tagMenuEntity = new LearningTagEntity();
				//顶层菜单
				tagMenuEntity.tid = jsontagobject.getInt("tid");
				tagMenuEntity.name = jsontagobject.getString("tname");
				JSONArray jsonChlidTagArray = jsontagobject.getJSONArray("tagitems");
				
				List<LearningTagEntity> chlidtag_return_list = new ArrayList<LearningTagEntity>();
				
				LearningTagEntity chlidtagMenuEntity2 = new LearningTagEntity();
				chlidtagMenuEntity2.tid = tagMenuEntity.tid;
				chlidtagMenuEntity2.name = "全部" + tagMenuEntity.name;
				chlidtag_return_list.add(chlidtagMenuEntity2);
				
				for (int k = 0; k < jsonChlidTagArray.length(); k++) 
				{
					LearningTagEntity chlidtagMenuEntity = new LearningTagEntity();
					JSONObject jsonchlidtagobject = jsonChlidTagArray.getJSONObject(k);
					
					//子级菜单
					chlidtagMenuEntity.tid = jsonchlidtagobject.getInt("tid");
					chlidtagMenuEntity.name = jsonchlidtagobject.getString("tname");
					chlidtag_return_list.add(chlidtagMenuEntity);
				}
				tagMenuEntity.chlidList = chlidtag_return_list;

				tag_list.add( tagMenuEntity ); 
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			tag_list = null;
		} catch (Exception e) {
			e.printStackTrace();
			tag_list = null;
		}
		
		return tag_list;
	}
}
