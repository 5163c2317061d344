package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;

/**
 * One item of a TimePicker wheel: an hour, a minute or a half of the day (date 0 morning, 1
 * afternoon), with the text the wheel shows for it.
 */
public class DateObject {
    private int hour;
    private int minute;
    private int date;
    private final String text;

    /** An hour item (isHour) or a minute item, shown with two digits. */
    public DateObject(int hour, int minute, boolean isHour) {
        this.hour = hour;
        this.minute = minute;
        text = String.format("%02d", isHour ? hour : minute);
    }

    /** A half-day item: date 0 is shown as the morning text, others as the afternoon text. */
    public DateObject(int hour, int date) {
        this.hour = hour;
        this.date = date;
        text = MyApplication.getInstance().getString(date == 0 ? R.string.text_am : R.string.text_pm);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getDate() {
        return date;
    }

    String getText() {
        return text;
    }
}
