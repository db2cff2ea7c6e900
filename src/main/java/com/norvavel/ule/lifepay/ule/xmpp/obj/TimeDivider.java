/*
 * Chat entry that marks a point in time, tagged TYPE_TIME_DIVIDER by both constructors that take a
 * value. The label is either formatted from epoch milliseconds or taken as given.
 */
package com.norvavel.ule.lifepay.ule.xmpp.obj;

import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDivider extends MessageItemObject {
    @DatabaseField
    public String time;

    public TimeDivider() {
    }

    public TimeDivider(long date) {
        super(TYPE_TIME_DIVIDER);
        // The pattern gives month, day, hour and minute in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd HH:mm", Locale.CHINA);
        time = sdf.format(new Date(date));
    }

    public TimeDivider(String date) {
        super(TYPE_TIME_DIVIDER);
        time = date;
    }
}
