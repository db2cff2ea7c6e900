/*
 * Builds one vertical cell per category, made in code, with an icon, a one-line label, a highlight
 * strip and a thin divider. Each cell is styled as chosen or not by comparing its position with
 * one stored index. setChoosenPosition stores that index and calls notifyDataSetChanged, so the
 * list redraws every cell and getView restyles them all. Each getView call builds a new view tree
 * rather than reusing convertView.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {


    public Context context;
    public List<MyCategory> list = new ArrayList<MyCategory>();
    /**
     * -1 matches no position, so until setChoosenPosition is called every cell uses the unchosen
     * style.
     */
    private int choosenPosition = -1;

    public SearchAdapter(Context context, List<MyCategory> list){
        this.context=context;
        this.list=list;
    }

    public void setChoosenPosition(int position){
        choosenPosition = position;
        notifyDataSetChanged();
    }

    public int getChoosenPosition(){
        return choosenPosition;
    }

    public void setArrowShow(boolean isShow){
            notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public MyCategory getItem(int arg0) {
        return list.get(arg0);
    }
    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The convertView argument is never read, so every call inflates nothing and builds this
        // whole tree from scratch.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the 40 here and the 25 below do not scale with density,
        // unlike the sizes passed through UtilTools.dip2Px.
        layout.setPadding(0,40,0,0);
        ImageView img = new ImageView(context);
        LayoutParams lp = new LinearLayout.LayoutParams(UtilTools.dip2Px(context,40), UtilTools.dip2Px(context,40));

        layout.addView(img,lp);
        TextView item = new TextView(context);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        item.setPadding(0,25,0,25);
        layout.addView(item,itemLayoutParams);
        // lineClick is a 10dp strip drawn with ulife_chose and shown only under the chosen cell.
        // line is a 1dp grey divider shown only under the others, so exactly one of the two stays
        // visible once a cell is styled.
        View lineClick = new View(context);
        LayoutParams llpClick = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UtilTools.dip2Px(context,10));
        lineClick.setBackgroundResource(R.drawable.ulife_chose);
        layout.addView(lineClick,llpClick);
        View  line = new View(context);
        LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UtilTools.dip2Px(context,1));
        line.setBackgroundColor(0xFFe6e6e6);
        layout.addView(line,llp);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xFF292929);
        item.setTextSize(14);
        item.setSingleLine();
        item.setHorizontallyScrolling(true);
        item.setEllipsize(TextUtils.TruncateAt.END);
        // If the entry is null the cell gets no text, no icon and no background, and both strips
        // keep their default VISIBLE state.
        if (list!=null&&list.get(position)!=null){
                item.setText(list.get(position).getCategory_name());
                // The chosen cell takes the title background, orange text, the icon from
                // getCategory_Click and tighter padding (22/20 against 25/30). The other cells use
                // getCategory_R and the normal category text color.
                if (choosenPosition==position){
                    layout.setBackgroundColor(context.getResources().getColor(R.color.title_background_color));
                    item.setTextColor(0xFFf4632a);
                    lineClick.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    item.setPadding(0,22,0,20);
                    img.setBackgroundResource(list.get(position).getCategory_Click());
                }else{
                    layout.setBackgroundColor(0xFFf8f8f8);
                    img.setBackgroundResource(list.get(position).getCategory_R());
                    item.setTextColor(context.getResources().getColor(R.color.category_text_color_normal));
                    line.setVisibility(View.VISIBLE);
                    lineClick.setVisibility(View.GONE);
                    item.setPadding(0,25,0,30);
                }
        }
        return layout;
    }


}
