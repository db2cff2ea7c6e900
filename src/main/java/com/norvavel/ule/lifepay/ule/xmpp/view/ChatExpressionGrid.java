/*
 * One page of an expression picker: a TableLayout of three rows holding twenty icon slots (7, 7
 * and 6) plus a delete button in the last cell. Construction builds the rows, then the icons
 * inside them, then the delete click hook, in that order because each step uses views the previous
 * one made. setData fills the slots from a list of at most twenty items, and clicks reach the
 * listener with the slot index within this page.
 */
package com.norvavel.ule.lifepay.ule.xmpp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.xmpp.parse.XMPPIconItem;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatExpressionGrid extends TableLayout{
    private TableRow row1;
    private TableRow row2;
    private TableRow row3;
    private List<XMPPIconItem> expressions;
    private List<UleImageView> imageViews = new ArrayList<UleImageView>();
    private ImageView delete;
    private ChatExpressionListener listener;
    private int iconWidth = -1;
    private LayoutParams rowLayoutParams;
    private TableRow.LayoutParams iconLayoutParams;
    
    public ChatExpressionGrid(Context context){
        super(context);
        initView(context);
    }

    public ChatExpressionGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Seven cells fit across the screen, so each cell is a square one seventh of the width,
        // e.g. 1080 px gives 154 px.
        iconWidth = screenWidth/7;
        
        initRows(context);
        initIconViews(context);
        setViewEvents();
    }

    private void initRows(Context context) {
        // The row height equals the cell width so that the cells stay square.
        rowLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, iconWidth);
        row1 =  new TableRow(context);
        row2 = new TableRow(context);
        row3 = new TableRow(context);
        
        row1.setBackgroundColor(0xfff5f5f5);
        row2.setBackgroundColor(0xfff5f5f5);
        row3.setBackgroundColor(0xfff5f5f5);
        
        addView(row1,rowLayoutParams);
        addView(row2,rowLayoutParams);
        addView(row3,rowLayoutParams);
    }

    private void initIconViews(Context context) {
        iconLayoutParams = new TableRow.LayoutParams(iconWidth, iconWidth);
        UleImageView image;
        // Slots are appended to imageViews row by row, so list indexes 0 to 6 are the first row, 7
        // to 13 the second and 14 to 19 the third; showViewData relies on this order.
        for(int i=0;i<7;i++){
            image = new UleImageView(context);
            image.setPadding(
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8));
            row1.addView(image,iconLayoutParams);
            imageViews.add(image);
        }
        
        for(int i=0;i<7;i++){
            image = new UleImageView(context);
            image.setPadding(
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8));
            row2.addView(image,iconLayoutParams);
            imageViews.add(image);
        }
        
        for(int i=0;i<6;i++){
            image = new UleImageView(context);
            image.setPadding(
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8),
                    UtilTools.dip2Px(context, 8));
            row3.addView(image,iconLayoutParams);
            imageViews.add(image);
        }
        //add delete icon
        LinearLayout deleteLayout = new LinearLayout(context);
        // The delete button takes the seventh cell of the third row, padded inside a LinearLayout
        // that uses the same square cell size.
        deleteLayout.setPadding(UtilTools.dip2Px(context, 4),UtilTools.dip2Px(context, 4), UtilTools.dip2Px(context, 4), UtilTools.dip2Px(context, 4));
        delete = new ImageView(context);
        delete.setBackgroundResource(R.drawable.ulife_selector_exp_delete_btn);
        deleteLayout.addView(delete);
        row3.addView(deleteLayout,iconLayoutParams);
    }

    private void setViewEvents() {
        delete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDeleteClick(v);
                }
            }
        });
    }
    /**
     * The list must hold no more items than the twenty slots, since showViewData indexes
     * imageViews by item position; a null list leaves the slots unchanged.
     */
    void setData(List<XMPPIconItem> datas){
        expressions = datas;
        if(expressions!=null){
            UleLog.info("ChatExpressionGrid","expressions size: "+expressions.size());
            showViewData();
        }
    }
    private void showViewData() {
        // Slots past the end of the list keep whatever they showed before and get no click handler
        // from this call.
        for(int i=0;i<expressions.size();i++){
            UleImageView image = imageViews.get(i);
            // The tag holds the slot index that the click handler reports.
            image.setTag(i);
            XMPPIconItem item = expressions.get(i);
            int res = -1;
            // Icons are chosen in this order: the resource named by def, then a resource named
            // after the image without its extension, then a download built from path, type and
            // image. For example, path "p/", type "face" and image "smile.png" try "smile" and
            // then load "p/face/smile.png".
            if(item.def != null && !item.def.equals("")){
                res = getResValue(item.def);
            }
            if( res!= -1){
                image.setImageResource(res);
            }else{
                //query bundled icon res named after the image first, else load from url
                int imageRes = getResValue(item.image.substring(0,item.image.lastIndexOf(".")));
                if(imageRes!=-1){
                    image.setImageResource(imageRes);
                }else{
                    String url = item.path+item.type+"/"+item.image;
                    image.setImageUrl(url);
                }
            }
            image.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        listener.onExpressionItemClick((Integer)v.getTag(),v);
                    }
                }
            });
        }
    }

    /**
     * Looks up a drawable id by field name on R.drawable through reflection; a name with no such
     * field gives -1, with the stack trace printed.
     */
    private int getResValue(String resName) {
        //CHECKSTYLE IGNORE FOR NEXT LINES
        int ret = -1;
        try {
            ret = R.drawable.class.getField(resName).getInt(null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

    void setListener(ChatExpressionListener l){
        listener = l;
    }

    public interface ChatExpressionListener{
        void onExpressionItemClick(int index,View view);
        void onDeleteClick(View v);
    }
}//end of class
