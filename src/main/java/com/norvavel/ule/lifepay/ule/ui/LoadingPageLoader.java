/*
 * Supplies the loading-page image and keeps it refreshed. getLoadingPage reads the last chosen
 * image URL from shared preferences and returns the image from the local cache directory if that
 * file exists; otherwise it starts a download. Every call also requests the server's featured
 * list. When that request succeeds with code "0000", pickAppropriateUrl chooses the entry whose
 * height-to-width ratio is closest to the screen's, cacheUrl stores its URL, and getImageFromNet
 * downloads it into the same directory that getDrawableFromFile reads, so a new image can appear
 * on a later call. A single instance is shared through getSelf.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService;
import com.norvavel.ule.api.base.service.AsyncIndexFeaturedGetService.IndexFeaturedGetServiceLinstener;
import com.norvavel.ule.common.base.domain.IndexFeatureInfo;
import com.norvavel.ule.common.base.domain.IndexItemInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.config.Config;
import com.norvavel.ule.ui.view.image.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * @Description: 加载页面加载器
 */
public class LoadingPageLoader extends Handler {
    /**
     * Preference key for the URL of the image picked most recently; cacheUrl writes it and
     * getLoadingPage reads it.
     */
    private final static String KEY_LOADING_PAGE = "key_loading_page";
    private static final String NAME_SHAR = "UleData";
    /**
     * Computed once by getCacheDir and then reused for the life of the process, even if the
     * storage state later changes.
     */
    private static String CACHE_DIR;

    private Context mContext;
    /**
     * Set by the first getSelf call; the Context passed then is the one kept, and arguments to
     * later calls are ignored.
     */
    public static LoadingPageLoader mSelf;

    private LoadingPageLoader(Context context) {
        this.mContext = context;
    }

    public static LoadingPageLoader getSelf(Context context) {
        if (mSelf == null) {
            mSelf = new LoadingPageLoader(context);
        }
        return mSelf;
    }

    /**
     * @Description:获取加载页
     */
    public Drawable getLoadingPage() {
        // The method returns null when no URL is stored or when the cached file is absent, so
        // callers must handle null.
        Drawable drawable = null;
        SharedPreferences sp = mContext.getSharedPreferences(NAME_SHAR, Context.MODE_PRIVATE);
        String url = sp.getString(KEY_LOADING_PAGE, null);
        // The featured-list request is sent on every call, whether or not a cached image exists.
        this.requestRecommandGetPage();
        if (!TextUtils.isEmpty(url)) {
            // 如果有图片就从缓存取图片并且获取新图片,没有图片就获取新图片
            Drawable temp = this.getDrawableFromFile(url);
            if (temp != null) {
                drawable = temp;
            } else {
                this.getImageFromNet(url);
            }
        }
        return drawable;
    }

    /**
     * @Description:从文件中获取绘图对象
     */
    private Drawable getDrawableFromFile(String url) {
        // The file name is the URL's last path segment, so two URLs ending in the same name share
        // one cache file.
        String fileName = this.getFileNameByUrl(url);
        String dir = this.getCacheDir();
        String path = new StringBuilder().append(dir).append("/")
                .append(fileName).toString();
        File file = new File(path);
        if (file.exists()) {
            return Drawable.createFromPath(path);
        } else {
            return null;
        }
    }

    /**
     * @Description:从网络获取图片(存入缓存)
     */
    private void getImageFromNet(final String url) {

        // A null or empty URL, such as the null that pickAppropriateUrl returns for an empty list,
        // starts no download.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.INSTANCE.loadImage(url, null,
                    getCacheDir(), null);
        }
    }

    /**
     * @Description:获取或更新推荐列表
     * @Return:void
     */
    private void requestRecommandGetPage() {
        // Latitude and longitude are sent as empty strings when no location is known.
        PostLifeApplication app = PostLifeApplication.getApp(mContext);
        final Location location = app.getLocation();
        String lat = "";
        String lon = "";
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lon = String.valueOf(location.getLongitude());
        }
        
        // 实现推荐接口
        AsyncIndexFeaturedGetService bigIndexService = new AsyncIndexFeaturedGetService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "",
                PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.config.START_PAGE, "1", 
                lat,
                lon
                );
        bigIndexService
                .setIndexFeaturedGetServiceLinstener(new IndexFeaturedGetServiceLinstener() {

                    @Override
                    public void Start(httptaskresult result) {
                    }

                    @Override
                    public void Success(httptaskresult result,
                            IndexFeatureInfo item) {
                        // Only code "0000" updates the stored URL and starts a download; other
                        // replies and failures keep the previous image.
                        if (item.returnCode.equals("0000")) {
                            final List<IndexItemInfo> data = item.indexInfo;
                            String url = pickAppropriateUrl(data);
                            // Storing null removes the preference key, so the next getLoadingPage
                            // finds no URL and returns null.
                            cacheUrl(url);
                            getImageFromNet(url);
                        }
                    }

                    @Override
                    public void Failure(httptaskresult result) {
                    }
                });

        // 调用实现推荐接口
        try {
            bigIndexService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 根据url地址，获取图片文件名
     */
    private String getFileNameByUrl(final String real_url) {

        String fileName = null;
        String url = real_url;
        // A null URL, or one with no slash after position 0, gets a name built from the current
        // time plus ".tmp". For example, "a/b/c.jpg" gives "c.jpg", but "photo.jpg" gets a new
        // time-based name on each call, so lookups for it do not reuse an earlier file name.
        if (url == null) {
            fileName = new StringBuilder().append(String.valueOf(System.currentTimeMillis())).append(".tmp")
                    .toString();
        } else {
            int pos = url.lastIndexOf("/");
            if (pos > 0) {
                fileName = url.substring(pos + 1);
            } else {
                fileName = new StringBuilder().append(String.valueOf(System.currentTimeMillis())).append(".tmp")
                        .toString();
            }
        }
        return fileName;
    }

    /**
     * @Description:获取缓存文件夹
     */
    private String getCacheDir() {
        String cache_dir;
        if (!TextUtils.isEmpty(CACHE_DIR)) {
            cache_dir = CACHE_DIR;
        } else {
            // External storage under Config.ULE_CACHE_PATH is used when mounted; otherwise the
            // app's own cache directory is used.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                cache_dir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append("/").append(Config.ULE_CACHE_PATH).toString();
                CACHE_DIR = cache_dir;
            } else {
                cache_dir = mContext.getCacheDir().getAbsolutePath();
                CACHE_DIR = cache_dir;
            }
        }
        return cache_dir;
    }

    /**
     * @Description:判断选择适当的图片的url
     */
    private String pickAppropriateUrl(final List<IndexItemInfo> data) {
        if (data.size() == 0) {
            return null;
        } else {
            int index = 0;
            // array[i] holds item i's height/width ratio, with attribute1 as the width and
            // attribute2 as the height. An unparseable number gives Float.MAX_VALUE, so that item
            // is in effect never chosen.
            float[] array = new float[data.size()];

            for (int i=0;i<data.size();i++) {
                try {
                    Float width = Float.valueOf(data.get(i).attribute1);
                    Float height = Float.valueOf(data.get(i).attribute2);
                    array[i] = height / width;
                } catch (NumberFormatException e) {
                    array[i] = Float.MAX_VALUE;
                }
            }

            float minOffset = Float.MAX_VALUE;

            DisplayMetrics dm =mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Screen ratio in the same height/width form; a screen 1920 high by 1080 wide gives
            // about 1.778.
            float screenScale = (float) screenHeight / screenWidth;

            // Scanning from the last item, an exact match stops the loop at once; otherwise the
            // smallest offset wins, and because the comparison is strict a tie keeps the later
            // item. For example, ratios 1.5 (width 640, height 960) and 1.667 (width 600, height
            // 1000) against 1.778 give offsets 0.278 and 0.111, so the second item is picked. If
            // no offset falls below Float.MAX_VALUE, index stays 0.
            for (int i = data.size() - 1; i >= 0; i--) {
                float offset = Math.abs(screenScale - array[i]);
                if (offset == 0) {
                    index = i;
                    break;
                }

                if (offset < minOffset) {
                    minOffset = offset;
                    index = i;
                }
            }
            System.out.println("************"+index+"*************");
            return data.get(index).imgUrl;
        }
    }

    /**
     * @Description:缓存加载页的地址
     */
    private void cacheUrl(String url) {
        // Writes to the same preference file named by NAME_SHAR, and commit finishes the write
        // before returning.
        SharedPreferences sp = mContext.getSharedPreferences("UleData", Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LOADING_PAGE, url).commit();
    }

    /**
     * Messages posted to this handler receive only Handler's default handling.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
