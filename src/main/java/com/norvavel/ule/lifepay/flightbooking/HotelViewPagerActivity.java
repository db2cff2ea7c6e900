/*
 * Displays a swipeable gallery of hotel or scenery images passed in through the Intent.
 * initIntentDatas picks the list by the "viewpage_image_type" extra. initDatas turns that list
 * into a JSONArray of objects with one "imageUrl" key. initViews hands the array and a click
 * listener to ViewPagerAdapter. The three must run in that order, each reading what the one before
 * set. The listener finishes the activity whenever the adapter invokes it.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.norvavel.ule.common.travel.domain.HotelImageInfo;
import com.norvavel.ule.common.travel.domain.SceneryImageInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelViewPagerActivity extends BaseActivity {

    private static final String[] ALBUM_RES = {"http://b.hiphotos.baidu.com/image/pic/item/42166d224f4a20a4ef6f866f92529822720ed021.jpg",
            "http://h.hiphotos.baidu.com/image/pic/item/023b5bb5c9ea15cef1725aa1b4003af33b87b2fe.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/f9dcd100baa1cd11f1680721bb12c8fcc2ce2dd0.jpg",
            "http://g.hiphotos.baidu.com/image/pic/item/962bd40735fae6cdfd8cc57e0db30f2442a70ff0.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/0df431adcbef760958f2f28b2ddda3cc7cd99e2c.jpg",
            "http://a.hiphotos.baidu.com/image/pic/item/b21bb051f8198618fedf986e48ed2e738ad4e644.jpg",
            "http://h.hiphotos.baidu.com/image/pic/item/0d338744ebf81a4c560f9a23d52a6059252da61e.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee4028e1b9b0fb43166d22df4c.jpg",
            "http://a.hiphotos.baidu.com/image/pic/item/0e2442a7d933c895816e3571d31373f0820200a3.jpg"};
    
    /**
     * Both lists start empty so initDatas can loop over them even when no matching extra was
     * supplied.
     */
    private List<HotelImageInfo> hotelImageList =  new ArrayList<HotelImageInfo>();
    private ArrayList<SceneryImageInfo> sceneryImageList =  new ArrayList<SceneryImageInfo>();
    /**
     * "hotel" or "scenery" chooses which list feeds the pager; any other value leaves the JSON
     * array empty.
     */
    private String type = "";

    private ViewPager hotel_viewpager;
    private ViewPagerAdapter mViewPagerAdapter;
    private JSONArray mJsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ulife_activity_hotel_viewpager);
        //初始化传递过来的数据
        initIntentDatas();
        //初始化viewpager数据
        initDatas();
        initViews();
        
    }
    
    private void initIntentDatas(){
        Bundle b = getIntent().getExtras();
        
        if (b != null) {
            type = b.getString("viewpage_image_type");
            if ("hotel".equals(type)) {
                // The same "image_list" key carries either element type; the cast is chosen by the
                // type string read just above.
                hotelImageList = (List<HotelImageInfo>) b.getSerializable("image_list");
            } else if ("scenery".equals(type)){
                
                sceneryImageList = (ArrayList<SceneryImageInfo>) b.getSerializable("image_list");
            }
        }
        
    }
    
    private void initDatas(){
        // Each entry keeps the order of the source list, so page i shows image i; e.g. two hotel
        // images a and b give [{"imageUrl":a},{"imageUrl":b}].
        mJsonArray = new JSONArray();
        
        if ("hotel".equals(type)) {
            for(int i=0; i<hotelImageList.size(); i++){
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("imageUrl", hotelImageList.get(i).imgUrl);
                    mJsonArray.put(mJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("scenery".equals(type)) {
            for(int i=0; i<sceneryImageList.size(); i++){
                JSONObject mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("imageUrl", sceneryImageList.get(i).imagePath);
                    mJsonArray.put(mJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        
    }
    
    private void initViews(){
        hotel_viewpager = (ViewPager) findViewById(R.id.hotel_viewpager);
        // The adapter receives the array built by initDatas, which is why initDatas runs before
        // initViews in onCreate.
        mViewPagerAdapter = new ViewPagerAdapter(HotelViewPagerActivity.this, mJsonArray, listener);
        hotel_viewpager.setAdapter(mViewPagerAdapter);
    }
    
    /**
     * Set when the instance is built, before onCreate, so it is never null when initViews passes
     * it on.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            finish();
            
        }
    };

    @Override
    public String getName() {
        return null;
    }

}
