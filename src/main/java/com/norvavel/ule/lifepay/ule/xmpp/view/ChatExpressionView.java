/*
 * Shows emoticon items in a ViewPager, twenty per page, with each page drawn by a
 * ChatExpressionGrid. setData splits the list into pages and refreshes the adapter. Clicks inside
 * a grid are turned into an index in the full list before they are passed to the
 * ExpressionListener. The listener is read at click time, so it may be set before or after the
 * data.
 */
package com.norvavel.ule.lifepay.ule.xmpp.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconItem;

import java.util.ArrayList;
import java.util.List;

public class ChatExpressionView extends LinearLayout{
    private ViewPager iconPager;
    private ExpressionPagerAdapter adapter;
    private ExpressionListener listener;
    
    public ChatExpressionView(Context context){
        super(context);
        initView(context);
    }

    public ChatExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        iconPager = new ViewPager(context);
        this.addView(iconPager);       
        adapter = new ExpressionPagerAdapter();
        iconPager.setAdapter(adapter);
    }

    public void setData(List<XMPPIconItem> iconItems) {
        adapter.setData(iconItems);
    }

    public void setExpressionListener(ExpressionListener l){
        this.listener = l;
    }
    /**
     * Grids are created lazily, one per page position, and kept in views. Later instantiations of
     * the same position reuse the stored grid.
     */
    private class ExpressionPagerAdapter extends PagerAdapter
    {  
        private List<ChatExpressionGrid> views = new ArrayList<ChatExpressionGrid>();  
        private List<XMPPIconItem> iconItems;
        private List<ArrayList<XMPPIconItem>> mergedDatas;
        @Override  
        public int getCount() {  
            // Page count is the number of items divided by 20, rounded up; e.g. 45 items gives 2,
            // plus 1 for the remainder, so 3. If mergedDatas disagrees, its size is used.
            int ret = 0;
            if(iconItems != null && mergedDatas !=null){

                ret = iconItems.size()/20;
                if(iconItems.size()%20 >0){
                    ret +=1;
                }
                if(ret != mergedDatas.size()){
                    ret = mergedDatas.size();
                }
            }
            return ret;
        }  
            
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            // Each page object is its grid view itself.
            return arg0 == arg1;  
        }  
            
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            // The grid is only detached from the pager; it stays in views for reuse.
            container.removeView((View)object);     
        }  
         
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            ChatExpressionGrid v;  
            // Pads with nulls so set(position) is valid. E.g. position 2 on an empty list adds
            // three nulls.
            while(views.size() <= position){
                views.add(null);
            }
            if(views.get(position) == null){  
                v = new ChatExpressionGrid(getContext());  
                views.set(position, v); 
                v.setData(mergedDatas.get(position));
                final int gridPage = position;
                v.setListener(new ChatExpressionGrid.ChatExpressionListener() {
                    
                    @Override
                    public void onExpressionItemClick(int position, View v) {
                        if(listener != null){
                            // The page-local index becomes a global one: page 1, item 3 gives
                            // 1*20+3 = 23.
                            listener.onExpressionClick(gridPage*20+position, v);
                        }
                    }

                    @Override
                    public void onDeleteClick(View v) {
                        if(listener != null){
                            listener.onDeleteClick(v);
                        }
                    }
                });
            }else{  
                v = views.get(position);
            }  
            container.addView(v);            
            return v;  
        }  
        
        public void setData(List<XMPPIconItem> icons){
            this.iconItems = icons;
            mergedDatas = mergeData(icons);
            this.notifyDataSetChanged();
        }
        private List<ArrayList<XMPPIconItem>> mergeData(List<XMPPIconItem> allDatas){
            List<ArrayList<XMPPIconItem>> datas = new ArrayList<ArrayList<XMPPIconItem>>();
            // A null list gives null groups, which makes getCount return 0.
            if(allDatas == null){
                datas = null;
            }else{
                // Each pass opens a group, and the inner loop fills it until i reaches groups*20.
                // So 45 items give groups of 20, 20 and 5, and an empty list gives no groups.
                for(int i=0;i<allDatas.size();){
                    ArrayList<XMPPIconItem> group = new ArrayList<XMPPIconItem>();
                    datas.add(group);
                    for(;i<datas.size()*20 && i<allDatas.size();i++){
                        group.add(allDatas.get(i));//add to last group
                    }
                }
            }
            return datas;
        }
    }
    
    
    public void setCurrent(int position) {
        // Out-of-range positions are ignored, including any position while no data is set.
        if(position<adapter.getCount() && position >= 0){
            iconPager.setCurrentItem(position,false);//false means will not do animation
        }
    }

    /**
     * Receives the global item index of a clicked expression and the delete-button clicks from
     * every page.
     */
    public static interface ExpressionListener{
        void onExpressionClick(int index,View view);
        void onDeleteClick(View v);
    }
}
