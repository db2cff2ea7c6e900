/*
 * Shows a home-page grid of image tiles, each placed at absolute pixel coordinates taken from a
 * response item, and reports tile taps to a registered listener. loadData decides whether to
 * fetch; getData first tries the one-hour shared-preferences cache keyed by channelId and only
 * calls AsyncIndexFeaturedGetService when that fails. A successful response is stored in data,
 * cached as its raw string, and passed to showWaterFall, which rebuilds every tile. Tile sizes
 * come from unit, one eighth of the screen width, computed once in init and needed before any tile
 * is laid out.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页瀑布流
 */
public class IndexWaterFall extends AbsoluteLayout {

    public interface IndexWaterFallImageClickLinstener {
        void onImageClick(IndexItemInfo indexItemInfo);
    }

    private IndexWaterFallImageClickLinstener _indexWaterFallImageClickLinstener;
    public void setIndexWaterFallImageClickLinstener(IndexWaterFallImageClickLinstener l) {
        _indexWaterFallImageClickLinstener = l;
    }
    /**
     * Number of grid units across the screen width; item rectangles are expressed in these units.
     */
    private static final int COLUMN = 8;
    private Context context;
    private int unit = 0;  //根据屏幕计算得到的最小单元宽度
    /**
     * Last accepted response; loadData treats null as "never loaded" and fetches even when refresh
     * is false.
     */
    private IndexFeatureInfo data;

    public IndexWaterFall(Context context) {
        super(context);
        init();
    }

    public IndexWaterFall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexWaterFall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }




    /**
     * 初始化加载
     */
    private void init(){

        this.context = getContext();
        uleappcontext = PostLifeApplication.getApp(context);
        /**
         * 从context中获取displayMetrics实例，可以获取屏幕象素，然后根据屏幕的总宽度除以格子列数。
         * 这样能计算出每个格子的像素宽度，也就是作为unit使用。
         */
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Integer division truncates, e.g. a 1080 px wide screen gives 1080 / 8 = 135 px per unit.
        unit = displayMetrics.widthPixels / COLUMN;  //当前的宽度计算单元
        Log.d("IndexWaterFall", "unit: " + unit);
        //默认瀑布流的容器是白色背景
        setBackgroundColor(Color.WHITE);
    }


    private PostLifeApplication uleappcontext;
    private final static String KEY = "mobile_Android2_index_v233_1";

    //=============缓存================
    private boolean getCacheData( String key){

        // Returns true only when cached JSON exists and parses; false tells getData to go to the
        // network.
        boolean api_ret = false;
        //判断key是否存在，key是否过期
        try {
            // If the timestamp entry cannot be read or parsed as a long, the catch below returns
            // false and the cache is treated as missing.
            long local_time = Long.valueOf(uleappcontext.getSharedPreferences(key + "_time"));//保存的时间戳
            long current_time = System.currentTimeMillis();   //当前时间戳
            long time = 1000*60*60*1; //一小时（毫秒）
            // Entries expire after one hour, e.g. saved at T, they are still used while T +
            // 3,600,000 ms is not below the current time.
            if((local_time + time) < current_time){
                // Only the JSON entry is removed; the "_time" entry keeps its old value until
                // saveCache overwrites it.
                uleappcontext.removeSharedPreferences(key);
                return api_ret;
            }
        } catch (Exception e) {

            return  api_ret;
        }

        String json_string = uleappcontext.getSharedPreferences(key);
        if(null != json_string ){
            try {
                JSONObject json_object = new JSONObject(json_string);
                IndexFeatureInfo indexFeatureInfo = new IndexFeatureInfo(json_object);

                // Only a "0000" response with a non-null item list is drawn; showWaterFall replaces
                // any tiles already shown.
                if(null != indexFeatureInfo && indexFeatureInfo.returnCode.equals("0000") && null != indexFeatureInfo.indexInfo) {
                    data = indexFeatureInfo;
                    showWaterFall(indexFeatureInfo.indexInfo);
                }
                // Set once parsing succeeds, even when the code or list check above failed, so
                // getData then skips the network request.
                api_ret = true;
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return api_ret;
    }

    private void saveCache(String key, String ret) {
        uleappcontext.setSharedPreferences(key, ret);
        // The timestamp is written alongside the JSON so getCacheData can check its age against
        // the one-hour limit.
        uleappcontext.setSharedPreferences(key + "_time", String.valueOf(System.currentTimeMillis()));
    }

    //=============================
    public void loadData(String channelId, String index_area,boolean refresh){
        // Without refresh, a view that already holds data keeps its current tiles and makes no
        // request.
        if(refresh || null == data) {
            getData(channelId, index_area);
        }
    }

    public void getData(final String channelId, final String index_area) {

        //读取缓存
        boolean tag = false;
        // The cache is keyed by channelId alone, so index_area does not take part in the cache
        // lookup.
        tag = getCacheData(channelId);
        if(tag == true){
            return;
        }

        //获取当前应用的地理位置
        Location l = uleappcontext.getLocation();
        String position = null;
        String longitude = null;
        double latitude_temp;double longitude_temp;
        // Coordinates are sent only when index_area is "1" and a location is known; otherwise both
        // are sent as empty strings.
        if(null == l || !index_area.equals("1"))
        {
            position = "";
            longitude = "";
        }else{
            latitude_temp = l.getLatitude();
            longitude_temp = l.getLongitude();
            position = String.valueOf(latitude_temp);
            longitude = String.valueOf(longitude_temp);
        }


        AsyncIndexFeaturedGetService indexSer = new AsyncIndexFeaturedGetService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo,
                "main"+ PostLifeApplication.MSGID,
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                channelId,index_area,position,longitude);
        indexSer.setIndexFeaturedGetServiceLinstener(new AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener() {
            @Override
            public void Success(httptaskresult result, IndexFeatureInfo item) {

                // Loading is ended on both success and failure so the indicator is dismissed
                // either way.
                uleappcontext.endLoading();
                if(null != item && item.returnCode.equals("0000") && null != item.indexInfo){
                    data = item;
                    // The raw response string is what gets cached, so getCacheData can rebuild the
                    // same IndexFeatureInfo from it later.
                    String ret = (String)result.Response;
                    saveCache(channelId, ret);
                    showWaterFall(item.indexInfo);
                }else{
                    Toast.makeText(getContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Start(httptaskresult result) {
            }
            @Override
            public void Failure(httptaskresult result) {
                uleappcontext.endLoading();
                Toast.makeText(getContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            // An exception thrown while starting the request is only printed; no toast is shown
            // and loading is not ended here.
            indexSer.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据首页的json数据，刷新整个首页
     * @param items
     */
    private void showWaterFall(List<IndexItemInfo> items){

        // Tiles already shown are cleared first; each item becomes one absolutely positioned tile.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final IndexItemInfo item =  items.get(i);
            showBitmap(item);
        }
    }



    /**
     * Json item , rect:left,top,right,bottom
     *
     * @param item
     */
    private void showBitmap(final IndexItemInfo item) {

        // attribute5 holds the tile rectangle as "left#top#right#bottom" in grid units.
        String rectstr = item.attribute5;

            //按照#对内容进行分割
            String[] rectitem = rectstr.split("#");

            int[] scaledltrb = coordinateToPixs(rectitem);
            // Items with fewer than four rectangle parts are skipped without a tile.
            if (scaledltrb == null) {
                return;
            }
            // Width and height come from the scaled corners, e.g. "0#0#4#2.5" with unit 135 gives
            // left 0, top 0, right 540, bottom 337, so a 540 x 337 tile at (0, 0).
            int w = scaledltrb[2] - scaledltrb[0];
            int h = scaledltrb[3] - scaledltrb[1] ;
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    w, h, scaledltrb[0], scaledltrb[1]);
            final UleImageView image = new UleImageView(getContext());
            image.setLayoutParams(lp);
            // The 2 px padding leaves a gap between neighbouring tiles, showing the default
            // background around each image.
            image.setPadding(2, 2, 2, 2);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setBackgroundResource(R.drawable.ulife_default_back);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after the tiles are
                    // built; with none set, taps do nothing.
                    if(null != _indexWaterFallImageClickLinstener) {
                        _indexWaterFallImageClickLinstener.onImageClick(item);
                    }
                }
            });
            image.setOnImageLoadCallback(new UleImageView.OnImageLoadCallback() {
                @Override
                public Bitmap handleBitmap(ImageView imageView, Drawable drawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    return bitmap;
                }
            });
            // The image loads from the item URL; until then the default background drawable shows.
            image.setImageUrl(item.imgUrl,ImageType.O);


            addView(image);
            invalidate();
    }

    /**************
     * rect array:
     * [0]left
     * [1]top
     * [2]right
     * [3]bottom
     *
     * @param rect
     * @return pix value array
     * @category 将原始坐标转换为象素坐标
     */
    private int[] coordinateToPixs(String[] rect) {
        int[] scaledrect = null;
        if (rect != null && rect.length >= 4) {
            scaledrect = new int[4];
            for (int i = 0; i < scaledrect.length; i++) {

                // Each part is parsed as a double, multiplied by unit and truncated, e.g. 2.5 x
                // 135 = 337.5 becomes 337.
                scaledrect[i] = (int) (Double.valueOf(rect[i]) * unit);
            }
        }
        return scaledrect;
    }

    /**
     * 当整个瀑布流不需要使用的时候
     */
    public void release() {
        // Only the tiles are removed; data stays set, so a later loadData without refresh does not
        // fetch again.
        this.removeAllViews();
    }
}
