/*
 * Shows scenic spots in an ArrayAdapter and loads more pages as the user scrolls. setData puts a
 * newly loaded list into a pending buffer, moves its entries into the adapter and clears the
 * loading flag. When getItem reaches the row prenum places before the end, getNextPage first adds
 * any pending entries. If there are none and no request is in flight, it sets loading and asks the
 * registered OnNextPagerListener for the next Page. setOnNextPageListener must supply a Page
 * before any row is fetched, because getItem reads page.prenum.
 */
package com.norvavel.ule.lifepay.scenery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.SceneryInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.OnNextPagerListener;
import com.norvavel.ule.lifepay.flightbooking.adapter.Page;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.ArrayList;

/**
 * 景点展示页，列表的适配器
 */
public class SceneryListAdapter extends ArrayAdapter<SceneryInfo> {
    private Context mContext;
    /**
     * Pending entries not yet in the adapter. installData empties it, and because setData stores
     * the caller's list here, that list is emptied too.
     */
    private ArrayList<SceneryInfo> mList = new ArrayList<SceneryInfo>();
    private String baseUrl = "";
    private Page page;
    /**
     * True from a next-page request until setData delivers the result, so repeated triggers send
     * no further requests.
     */
    private boolean loading = false;
    private OnNextPagerListener nextPageListener = null;

    public SceneryListAdapter(Context context) {
        super(context, R.layout.ulife_scenery_list_item);
        mContext = context;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // Even and odd rows report different types over the same layout, so each is recycled from
        // its own pool.
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public SceneryInfo getItem(int position) {
        // 当滚动到剩余prenum条数据的时候，自动获取下一页
        if (position == getCount() - 1 - page.prenum) {
            getNextPage();
        }
        return super.getItem(position);
    }

    public class ViewHolder {
        // 景点图片
        private ImageViewEx scenery_item_img;
        // 景点名字
        private TextView scenery_item_name;
        // 景点所在城市
        private TextView scenery_item_province;
        // 景点等级
        private TextView scenery_item_score;
        // 景点价格
        private TextView scenery_item_price;
        // 建议价格
        private TextView scenery_item_min_price;
        // 景点距离
        private TextView scenery_item_distance;
    }

    /**
     * 获取每一项的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int positionNum = position;
        ViewHolder holder = null;
        // A recycled view with no holder tag is inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.ulife_scenery_list_item, null);
            holder.scenery_item_img = (ImageViewEx) convertView
                    .findViewById(R.id.scenery_item_img);
            holder.scenery_item_name = (TextView) convertView
                    .findViewById(R.id.scenery_item_name);
            holder.scenery_item_province = (TextView) convertView
                    .findViewById(R.id.scenery_item_province);
            holder.scenery_item_score = (TextView) convertView
                    .findViewById(R.id.scenery_item_score);
            holder.scenery_item_price = (TextView) convertView
                    .findViewById(R.id.scenery_item_price);
            holder.scenery_item_min_price = (TextView) convertView
                    .findViewById(R.id.scenery_item_min_price);
            holder.scenery_item_distance = (TextView) convertView
                    .findViewById(R.id.scenery_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Goes through getItem, so binding the trigger row is what starts the next-page load.
        SceneryInfo hotelInfo = this.getItem(positionNum);
        if (ValueUtils.isNotEmpty(hotelInfo)) {
            // The image URL is baseUrl plus imgPath; a row with no imgPath sets no image.
            if (ValueUtils.isStrNotEmpty(hotelInfo.imgPath)) {
                holder.scenery_item_img.SetRemoteImgUrl(baseUrl
                        + hotelInfo.imgPath, imagataskbase.ImageType.O);
            }
            holder.scenery_item_name.setText(hotelInfo.sceneryName + "");
            holder.scenery_item_province.setText(hotelInfo.cityName + "");
            // An empty grade hides the grade view but keeps its space, since the view is INVISIBLE
            // rather than GONE.
            if (ValueUtils.isStrEmpty(hotelInfo.gradeId)) {
                holder.scenery_item_score.setVisibility(View.INVISIBLE);
            } else {
                holder.scenery_item_score.setVisibility(View.VISIBLE);
                holder.scenery_item_score.setText(hotelInfo.gradeId + "");
            }
            holder.scenery_item_price.setText("￥" + hotelInfo.amount);
            holder.scenery_item_min_price.setText("￥" + hotelInfo.adviceAmount);
            // A distance of -1, -2 or empty hides the distance view.
            if ("-1".equals(hotelInfo.distance)
                    || "-2".equals(hotelInfo.distance) || ValueUtils.isStrEmpty(hotelInfo.distance)) {
                holder.scenery_item_distance.setVisibility(View.INVISIBLE);
            } else {
                holder.scenery_item_distance.setVisibility(View.VISIBLE);
                holder.scenery_item_distance.setText(hotelInfo.distance + "公里");
            }
        }
        return convertView;
    }

    public void clearData() {
        // Clears only the rows already in the adapter; entries pending in mList stay.
        super.clear();
    }

    /**
     * 获取下一页数据
     */
    private void getNextPage() {
        // Pending entries are added instead of making a request; a request already in flight also
        // stops it.
        if (installData() || loading) {
            return;
        } else {
            if (nextPageListener != null) {
                // Set before the call, so later triggers are ignored until setData resets it.
                loading = true;
                nextPageListener.onNextPage(page);
            }
        }
    };

    /**
     * 初始化已经加载出来的数据
     */
    private boolean installData() {
        if (mList == null || mList.size() == 0) {
            return false;
        } else {
            // Removes from the front so entries keep their order.
            while (mList.size() > 0) {
                super.add(mList.remove(0));
            }
            return true;
        }
    }

    public void setOnNextPageListener(OnNextPagerListener listener, Page page) {
        // A null listener or page leaves any earlier registration unchanged.
        if (listener == null || page == null) {
            return;
        } else {
            this.nextPageListener = listener;
            this.page = page;
        }
    }

    public void setData(ArrayList<SceneryInfo> list) {
        mList = list;
        installData();
        // Cleared even when list is null or empty, which allows paging to trigger again.
        loading = false;
    }

    public ArrayList<SceneryInfo> getData() {
        // Returns the pending buffer, which is empty once setData has installed it.
        return mList;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }
}
