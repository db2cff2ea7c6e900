/*
 * Builds and reuses one full-screen filter popup with a single-choice price row and a multi-choice
 * star row, and passes the confirmed choices to a popClickListener. Taps on the options only
 * change what is on screen. The sure button copies that state into priceIndex and stars, builds
 * the result strings, dismisses the window and then calls the listener. Closing the popup any
 * other way restores the views from priceIndex and stars, so unconfirmed edits are dropped. The
 * instance and the window sit in static fields, so one selection is shared until getInstance
 * rebuilds them for a destroyed activity.
 */
package com.norvavel.ule.lifepay.ule.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.FlowLayout;

/**
 * 参数弹出框
 */
public class PopupWindowTools {

    /**
     * 单例
     */
    public static PopupWindowTools popTools;

    /**
     * 弹出框
     */
    public static PopupWindow starPop;

    /**
     * 单选和多选选项的宽度
     */
    private int singleWidth;
    private int multipleWidth;

    /**
     * 裸价
     */
    private RadioButton check1;
    private RadioButton check2;
    private RadioButton check3;
    private RadioButton check4;
    private RadioButton check5;
    private RadioButton check6;
    private RadioButton check7;

    /**
     * 多选
     */
    private CheckBox box1;
    private CheckBox box2;
    private CheckBox box3;
    private CheckBox box4;
    private CheckBox box5;
    private CheckBox box6;

    /**
     * 确定
     */
    private Button sure;

    /**
     * 暂存点击的位置
     */
    private int single_default_location = 0;

    /**
     * 多选默认
     */
    private int multiple_default_num;

    /**
     * 不限的
     */
    private boolean noEnd = true;

    /**
     * 单选和多选父节点
     */
    private FlowLayout multiple_select;
    private FlowLayout single_select;

    /**
     * 价格筛选条件，中文显示
     */
    private String prices[] = { "", "￥150以下", "￥150-300", "￥301-450", "￥451-600", "￥601-1000", "￥1000以上" };
    /**
     * 选择的价格筛选条件
     */
    private int priceIndex;
    /**
     * 价格筛选条件对应值
     */
    private String priceFilters[] = { "0", "6", "5", "4", "3", "2", "1" };
    /**
     * 需要传递给接口
     */
    public String priceFilter = "0";

    /**
     * 星级参数
     */
    private int[] stars = new int[6];
    /**
     * 所选的星级
     * 需要传递给接口
     */
    private String starRate = "";

    /**
     * 是否点击了确定之后退出pop
     */
    private boolean clickSureExit;

    /**
     * Full display size in pixels; the popup window is created at exactly this size, and the
     * option widths are derived from the width.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Converts the 50 dp of side margins and gaps into pixels before the width is divided among
     * the options.
     */
    private float density;

    /**
     * 裸价筛选pop
     */
    public PopupWindowTools(final Context context, final View generateView, final View showAsDropDownView) {
        // 默认选择全部
        this.stars[0] = 1;

        // For example, a 1080 px wide screen at density 3 gives (1080 - 150) / 4 = 232 px for each
        // price option and (1080 - 150) / 3 = 310 px for each star option.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // 计算单选和多选选项Button的宽度
        density = context.getResources().getDisplayMetrics().density;
        // 减去两侧的边距和间距
        singleWidth = (int) ((screenWidth - density * 50) / 4);
        // 减去两侧的边距和间距
        multipleWidth = (int) ((screenWidth - density * 50) / 3);

        // The window is created and the option views are looked up only while starPop is null, so
        // an instance constructed while starPop is already set keeps all its view fields null.
        if (starPop == null) {
            starPop = this.generatePopupWindow(generateView);
            this.initPopView(generateView);
        }
    }

    /**
     * 获取筛选价格pop实例
     */
    public static PopupWindowTools getInstance(final Context context, final View generateView,
            final View showAsDropDownView) {
        // The instance is built on the first call and rebuilt once the screen that built it is
        // destroyed. Otherwise the context and views passed in later calls are ignored.
        if (PopupWindowTools.popTools == null || PopupWindowTools.starPop == null
                || (PopupWindowTools.starPop.getContentView().getContext() instanceof Activity
                        && ((Activity) PopupWindowTools.starPop.getContentView().getContext()).isDestroyed())) {
            // Clearing the shared window first makes the constructor take its build branch, so the
            // new instance wires its own views instead of leaving them null.
            PopupWindowTools.starPop = null;
            PopupWindowTools.popTools = new PopupWindowTools(context, generateView, showAsDropDownView);
        }
        return PopupWindowTools.popTools;
    }

    /**
     * Creates the window around the given content view at full screen size, with focus and the
     * popup animation style.
     */
    private PopupWindow generatePopupWindow(final View generateView) {
        PopupWindow window = null;
        window = new PopupWindow(generateView, screenWidth, screenHeight);
        // A background drawable is set together with outside-touchable so that taps outside the
        // content close the window, which then runs the dismiss listener.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        // 设置同意获取焦点
        window.setFocusable(true);
        // 设置动画
        window.setAnimationStyle(R.style.pop_anim_style);
        return window;
    }

    /**
     * Expects generateView to contain the ids check1 to check7, box1 to box6, sure, single_select
     * and multiple_select, and assigns the widths through the existing layout params. It must run
     * after starPop exists, because it attaches the dismiss listener to that window.
     */
    private void initPopView(final View view) {
        // 单选
        check1 = (RadioButton) view.findViewById(R.id.check1);
        check1.setOnClickListener(singleListener);
        check2 = (RadioButton) view.findViewById(R.id.check2);
        check2.setOnClickListener(singleListener);
        check3 = (RadioButton) view.findViewById(R.id.check3);
        check3.setOnClickListener(singleListener);
        check4 = (RadioButton) view.findViewById(R.id.check4);
        check4.setOnClickListener(singleListener);
        check5 = (RadioButton) view.findViewById(R.id.check5);
        check5.setOnClickListener(singleListener);
        check6 = (RadioButton) view.findViewById(R.id.check6);
        check6.setOnClickListener(singleListener);
        check7 = (RadioButton) view.findViewById(R.id.check7);
        check7.setOnClickListener(singleListener);

        check1.getLayoutParams().width = singleWidth;
        check2.getLayoutParams().width = singleWidth;
        check3.getLayoutParams().width = singleWidth;
        check4.getLayoutParams().width = singleWidth;
        check5.getLayoutParams().width = singleWidth;
        check6.getLayoutParams().width = singleWidth;
        check7.getLayoutParams().width = singleWidth;

        // 多选
        box1 = (CheckBox) view.findViewById(R.id.box1);
        box1.setOnClickListener(multipleListener);
        // 0表示没被选中，1表示选中了
        box1.setTag(1);
        box2 = (CheckBox) view.findViewById(R.id.box2);
        box2.setOnClickListener(multipleListener);
        // 0表示没被选中，1表示选中了
        box2.setTag(0);
        box3 = (CheckBox) view.findViewById(R.id.box3);
        box3.setOnClickListener(multipleListener);
        // 0表示没被选中，1表示选中了
        box3.setTag(0);
        box4 = (CheckBox) view.findViewById(R.id.box4);
        box4.setOnClickListener(multipleListener);
        // 0表示没被选中，1表示选中了
        box4.setTag(0);
        box5 = (CheckBox) view.findViewById(R.id.box5);
        box5.setOnClickListener(multipleListener);
        // 0表示没被选中，1表示选中了
        box5.setTag(0);
        box6 = (CheckBox) view.findViewById(R.id.box6);
        box6.setOnClickListener(multipleListener);
        // 0表示没被选中，1表示选中了
        box6.setTag(0);

        box1.getLayoutParams().width = multipleWidth;
        box2.getLayoutParams().width = multipleWidth;
        box3.getLayoutParams().width = multipleWidth;
        box4.getLayoutParams().width = multipleWidth;
        box5.getLayoutParams().width = multipleWidth;
        box6.getLayoutParams().width = multipleWidth;

        // 确定
        sure = (Button) view.findViewById(R.id.sure);
        sure.setOnClickListener(sureListener);
        multiple_select = (FlowLayout) view.findViewById(R.id.multiple_select);

        single_select = (FlowLayout) view.findViewById(R.id.single_select);
        // Runs on every dismissal, including the one the sure button triggers; clickSureExit tells
        // the two cases apart.
        starPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!clickSureExit) {
                    // Child positions in single_select line up with priceIndex because the sure
                    // button derives priceIndex from the same child order.
                    RadioButton cb = (RadioButton) single_select.getChildAt(priceIndex);
                    cb.setChecked(true);
                    // Keeps single_default_location pointing at the checked radio, so that the
                    // next tap unchecks the right one.
                    if (single_default_location != priceIndex) {
                        RadioButton cb1 = (RadioButton) single_select.getChildAt(single_default_location);
                        cb1.setChecked(false);
                        single_default_location = priceIndex;
                    }
                    if (stars[0] == 1) {
                        box1.setChecked(true);
                        noEnd = true;
                        cancelCheck();
                    } else {
                        multiple_default_num = 0;
                        box1.setChecked(false);
                        // Index i of stars matches child i of multiple_select. The counter is
                        // rebuilt from scratch so it equals the number of checked specific stars
                        // that multipleListener later adds to and subtracts from.
                        for (int i = 1; i < stars.length; i++) {
                            if (stars[i] == 1) {
                                CheckBox c = (CheckBox) multiple_select.getChildAt(i);
                                c.setChecked(true);
                                multiple_default_num++;
                                c.setTag(1);
                            } else {
                                CheckBox c = (CheckBox) multiple_select.getChildAt(i);
                                c.setChecked(false);
                                c.setTag(0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Must be called before the popup is shown again. After a confirmed close the flag stays true,
     * and a later cancel would otherwise keep its unconfirmed edits.
     */
    public void setSureFalse() {
        clickSureExit = false;
    }

    /**
     * The RadioButtons sit in a FlowLayout rather than a RadioGroup, so exclusivity is done by
     * hand: the previously tapped option is unchecked and the new position is remembered.
     */
    private View.OnClickListener singleListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int location = single_select.indexOfChild(v);
            // 单选
            if (single_default_location != location) {
                RadioButton cb = (RadioButton) single_select.getChildAt(single_default_location);
                cb.setChecked(false);
            }
            single_default_location = location;
        }
    };

    /**
     * Keeps the star row consistent. Tapping "no limit" clears every specific star, and tapping a
     * specific star clears "no limit". Each box's tag holds its 0/1 state, and
     * multiple_default_num counts the specific stars that are selected.
     */
    private View.OnClickListener multipleListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 找到第几个
            int location = multiple_select.indexOfChild(v);
            // 找到第一个不限
            CheckBox box = (CheckBox) multiple_select.getChildAt(0);
            // 取出是否被选中
            Integer i = (Integer) v.getTag();
            // 点击的是第一个，不限
            if (location == 0) {
                noEnd = true;
                // 被选中
                v.setTag(1);
                // 取消其他选项的选中
                cancelCheck();
                // Checked again explicitly because a tap toggles a checked CheckBox off; this way
                // tapping "no limit" can never leave it cleared.
                box.setChecked(true);
            } else if (location > 0) {
                // Only the first specific star chosen after "no limit" needs to clear it; noEnd
                // avoids repeating that work.
                if (noEnd) {
                    box.setChecked(false);
                    noEnd = false;
                }
                // 被选中
                if (i == 1) {
                    multiple_default_num--;
                    v.setTag(0);
                } else {
                    multiple_default_num++;
                    v.setTag(1);
                }
                if (multiple_default_num == 0) {
                    noEnd = true;
                    box.setChecked(true);
                }
            }
        }
    };

    /**
     * 会取消多选默认值以及tag
     */
    private void cancelCheck() {
        // Starts at child 1 so the "no limit" box at child 0 is left for the caller to check.
        for (int i = 1; i < multiple_select.getChildCount(); i++) {
            // 找到第几个
            CheckBox box = (CheckBox) multiple_select.getChildAt(i);
            // 取消选中
            box.setChecked(false);
            box.setTag(0);
        }
        multiple_default_num = 0;
    }

    /**
     * Commits the on-screen choices and reports them. With star options 1 and 3 picked, for
     * example, starRate becomes "1,3" and starTemp lists those two labels, each followed by a
     * space.
     */
    private View.OnClickListener sureListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Set before dismiss(), because dismiss() runs onDismiss synchronously, and that
            // handler would otherwise roll the views back to the previous values.
            clickSureExit = true;
            // 修改筛选condition
            // 价格
            for (int i = 0; i < single_select.getChildCount(); i++) {
                RadioButton c = (RadioButton) single_select.getChildAt(i);
                if (c.isChecked()) {
                    priceIndex = i;
                }
            }
            // 不限
            CheckBox cb = (CheckBox) multiple_select.getChildAt(0);
            if (cb.isChecked()) {
                stars[0] = 1;
            } else {
                stars[0] = 0;
                // When "no limit" is checked, entries 1 to 5 keep their old values, but every
                // reader checks stars[0] first and ignores them.
                for (int i = 1; i < multiple_select.getChildCount(); i++) {
                    CheckBox c = (CheckBox) multiple_select.getChildAt(i);
                    if (c.isChecked()) {
                        stars[i] = 1;
                    } else {
                        stars[i] = 0;
                    }
                }
            }
            // 把所选的条件记录下来，同时中文条件用作显示，
            priceFilter = priceFilters[priceIndex];
            // Each selected star index is appended after a comma, so picking 2 and 5 builds
            // ",2,5". For example, priceIndex 2 maps to priceFilter "5" and the label "￥150-300".
            String temp = "";
            String starTemp = "";
            if (stars[0] == 0) {
                for (int i = 1; i < stars.length; i++) {
                    if (stars[i] == 1) {
                        temp += "," + i;
                        if (i == 1) {
                            starTemp += "快捷连锁 ";
                        } else if (i == 2) {
                            starTemp += "二星以下/经济型 ";
                        } else if (i == 3) {
                            starTemp += "三星/舒适 ";
                        } else if (i == 4) {
                            starTemp += "四星/高档 ";
                        } else if (i == 5) {
                            starTemp += "五星/豪华 ";
                        }
                    }
                }
                // Drops the leading comma, so ",2,5" becomes "2,5". An empty starRate means "no
                // limit".
                starRate = temp.substring(1);
            } else {
                starRate = "";
            }
            // The window is closed before the listener runs, so the listener sees the popup
            // already dismissed.
            starPop.dismiss();

            // 传递参数给接口
            popListener.pop(priceFilter, prices[priceIndex], starRate, starTemp);
        }
    };

    /**
     * Must be set before the sure button is tapped, because sureListener calls it with no null
     * check.
     */
    private popClickListener popListener;

    public void setPopClickListener(final popClickListener popListener) {
        this.popListener = popListener;
    }

    /**
     * 筛选弹出框
     */
    public interface popClickListener {
        /**
         * 筛选弹出筛选
         * 
         * @param priceFilter
         *            价格筛选条件对应值
         * @param priceExplain
         *            价格筛选条件，中文显示
         * @param starRate
         *            逗号分隔的星级 (空，不限)
         *            快捷连锁(1)
         *            二星以下/经济型(2)
         *            三星/舒适(3)
         *            四星/高档(4)
         *            五星/豪华(5)
         * @param starRateExplain
         *            所选星级，中文显示出来
         */
        void pop(String priceFilter, String priceExplain, String starRate, String starRateExplain);
    }

}
