package app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 仅显示 年月日 格式弹出框
 */
public class SpinnerDatePickerDialog extends DatePickerDialog{
    boolean chineseFormat;
    final Context context;
    DatePicker picker;
    private final Calendar calendar;

    /**
     * 创建 dialog,并在 Android 7.0 以上通过反射替换为 spinner 模式
     *
     * @param context    上下文
     * @param listener   监听
     * @param year       年
     * @param month      月
     * @param dayOfMonth 日
     */
    @SuppressLint("NewApi")
    public SpinnerDatePickerDialog(final Context context, final OnDateSetListener listener, final int year, final int month, final int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
        this.context = context;
        calendar = Calendar.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                //仅仅调用DatePickerDialog  其中应当包含mDatePicker字段
                Field fieldDatePicker = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
                picker = (DatePicker) fieldDatePicker.get(this);
                //DatePicker 中 私有字段   mDelegate
                Field f_mDelegate = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
                Object oldDelegate = f_mDelegate.get(picker);

                //actually uses Class android.widget.DatePickerSpinnerDelegate if android:datePickerMode="spinner"
                //Class android.widget.DatePickerCalendarDelegate if android:datePickerMode="calendar"
                Class<?> clzDatePickerSpinnerDelegate = Class.forName("android.widget.DatePickerSpinnerDelegate");
                // Only a non-spinner delegate is replaced. With a spinner delegate, picker stays
                // as read and nothing is re-initialised.
                if (oldDelegate.getClass() != clzDatePickerSpinnerDelegate) {
                    f_mDelegate.set(picker, null); // set the mDelegate to null before swapping it to return a new one
                    // The new delegate adds its own layout to this picker, so the old child views
                    // are removed first to keep only the spinner layout.
                    final View[] oldChildren = new View[picker.getChildCount()];
                    for (int i = 0; i < oldChildren.length; i++) {
                        oldChildren[i] = picker.getChildAt(i);
                    }
                    picker.removeAllViews(); // remove the old child views
                    try {
                        Constructor defConstructor = clzDatePickerSpinnerDelegate.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                        defConstructor.setAccessible(true);
                        // These arguments follow the constructor looked up above: picker, context, no
                        // attributes, the default date picker style attribute, and no style resource.
                        Object defobj = defConstructor.newInstance(picker, context, null, android.R.attr.datePickerStyle, 0);
                        //给DatePicker 新的 Delegate
                        f_mDelegate.set(picker, defobj); // set the mDelegate to new spinner mode
                    } catch (final Exception e) {
                        // 还原旧的 Delegate 与子组件
                        picker.removeAllViews();
                        for (View child : oldChildren) {
                            picker.addView(child);
                        }
                        f_mDelegate.set(picker, oldDelegate);
                        throw e;
                    }

                    // The new delegate has neither the date nor a listener. init restores both, so
                    // this dialog keeps receiving onDateChanged and updating its title.
                    picker.init(year, month, dayOfMonth, this);//重新初始化
                    picker.setCalendarViewShown(false);//设置 不显示日历界面
                    picker.setSpinnersShown(true);//显示spinner spinner 显示组件
                }
            } catch (final Exception e) {
            }
        } else {
            // Below API 24 no reflection is done, and picker is the dialog's own DatePicker.
            picker = getDatePicker();
        }
    }

    /**
     * Returns the named field declared on clazz itself, made accessible. If the name is absent, it
     * returns the first declared field of exactly the given type, or null when none matches.
     * Superclasses are not searched.
     */
    private Field findField(Class clazz, Class type, String name) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            //按名称找不到时按字段类型查找
            for (Field fieldDatePicker : clazz.getDeclaredFields()) {
                if (fieldDatePicker.getType() == type) {
                    field = fieldDatePicker;
                    break;
                }
            }
            if (field != null) {
                field.setAccessible(true);
            }
            return field;
        }
    }

    public void setChineseFormat(final boolean chineseFormat) {
        this.chineseFormat = chineseFormat;
        if (chineseFormat) {
            try {
                // This assumes the spinner layout: the first child holds a container whose
                // children are the year, month and day spinners. Any other shape
                // throws and is only logged.
                ViewGroup mSpinners = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
                // 不显示 day 子组件
                int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                mSpinners.findViewById(dayId).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDateChanged(final DatePicker datePicker, final int year, final int month, final int day) {
        super.onDateChanged(datePicker, year, month, day);

        // Only the date fields are replaced, and the time of day from creation is kept. month is
        // zero-based, so month 0 shows as 1月 in the Chinese title.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        final String title = DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_WEEKDAY|DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_ABBREV_MONTH);
        //中文格式 需要单独指定方式才可以
        setTitle(chineseFormat ? year + "年" + (month + 1) + "月" : title);
    }
}
