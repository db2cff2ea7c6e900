/*
 * A vertical form-row widget inflated from one layout that shows a label plus either a second
 * text, an input field, or an input field with a side button. setLabel sets the label text and
 * picks the mode, hiding the optional parts first. The other helpers show the red required marker,
 * fix the label width, read the input, and block typing into the field.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

public class LineView extends LinearLayout{
    /**
     * SHOWTEXT reveals tvTitle2, SHOWINPUT reveals etContent, and SHOWDATE reveals etContent plus
     * btnRight.
     */
    public enum LineViewType{
        SHOWTEXT,//显示文本（左右结构）
        SHOWINPUT,//输入框
        SHOWDATE//选择日期
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    public TextView tvTitle;
    public TextView tvTitle2;
    private TextView tvMust;
    public EditText etContent;
    public Button btnRight;

    public LineView(Context context) {
        super(context);
        init(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineView(Context context, int mStyle) {
        super(context);
        init(context);
    }
    /**
     * Inflates with this as root so the children attach directly; tvMust stays private and is
     * reached only through showMustText and setMustVisibility.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        mRes = getResources();
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.ulife_view_line, this);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle2 = (TextView)findViewById(R.id.tvTitle2);
        tvMust = (TextView)findViewById(R.id.tvMust);
        etContent = (EditText)findViewById(R.id.etContent);
        btnRight = (Button)findViewById(R.id.btnRight);
    }

    /**
     * 设置标签
     * @param labelName
     */
    public void setLabel(String labelName, LineViewType type) {
        tvTitle.setText(labelName);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle2.setVisibility(View.GONE);
        etContent.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        // All optional parts are hidden just above, so moving a row from one mode to another
        // leaves no view from the old mode visible.
        switch (type){
            case SHOWTEXT:
                tvTitle2.setVisibility(View.VISIBLE);
                break;
            case SHOWINPUT:
                etContent.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.GONE);
                break;
            case SHOWDATE:
                etContent.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示红色必填字段
     */
    public void showMustText() {
        if (tvMust != null) {
            tvMust.setVisibility(View.VISIBLE);
        }
    }

    public void setMustVisibility(int visibility) {
        if (tvMust != null) {
            tvMust.setVisibility(visibility);
        }
    }

    /**
     * Width is in pixels and is written into the existing LayoutParams; no layout is requested
     * here, so it shows at the next layout pass.
     */
    public void setLabelWidth(int width) {
        tvTitle.getLayoutParams().width = width;
    }

    public String getInputContent() {
        String tempStr = etContent.getText().toString();
        if (TextUtils.isEmpty(tempStr)) {
            tempStr = "";
        }
        return tempStr;
    }

    /**
     * 忽略动态输入的新内容
     */
    public void setEditTextIgnoreInput() {
        // Replaces any filters already on the field. A non-empty source (typing, pasting) returns
        // "" and inserts nothing, while an empty source (a deletion) returns the replaced slice.
        // For example, deleting index 2 of "abc" gives dstart 2 and dend 3, returns "c", and the
        // text stays "abc". TextView.setText passes through the same filter, so set any content
        // before calling this.
        etContent.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
            }
        }});
    }
}
