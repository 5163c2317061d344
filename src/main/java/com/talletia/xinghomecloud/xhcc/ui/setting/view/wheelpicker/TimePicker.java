/*
 * A horizontal time picker made of three wheels added left to right: a non-cyclic period wheel, a
 * cyclic 12-entry hour wheel and a cyclic 60-entry minute wheel. Each wheel is backed by a
 * DateObject list. init fills the lists and sets every wheel to the clock time at construction.
 * Whenever any wheel changes, change() reads values back through the lists at the current indices
 * and passes them to the one registered OnChangeListener. The get...CurrentItem methods return raw
 * wheel indices, while getHourOfDay, getMinute and getDate return the stored list values.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePicker extends LinearLayout {
    private static final String tag = TimePicker.class.getSimpleName();
    private WheelView hours, mins, dates;
    private ArrayList<DateObject> hourList, minuteList, dateLsit;
    private DateObject dateObject;
    private OnChangeListener onChangeListener;
    private Calendar calendar = Calendar.getInstance();
    /**
     * A right margin in pixels, applied only to the hour wheel to set it apart from the minute
     * wheel.
     */
    private final int MARGIN_RIGHT = 60;

    /**
     * Receives the values stored in the lists, not wheel indices.
     */
    public interface OnChangeListener {
        void onChange(int hour, int minute, int date);
    }

    /**
     * All three change listeners call change(), so the callback always gets all three values,
     * whichever wheel moved.
     */
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue) {
            change();
        }
    };

    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView mins, int oldValue, int newValue) {
            change();
        }
    };

    private OnWheelChangedListener onDateChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            change();
        }
    };

    /**
     * Attached only to the period wheel.
     */
    private OnWheelScrollListener onDateScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            LogEx.d(tag, "onScrollingStarted:" + wheel.getCurrentItem());
        }

        // After scrolling stops, any index above 1 is pulled back to 1; for example, stopping at 3
        // leaves the wheel at 1.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int currentItem = wheel.getCurrentItem();
            LogEx.d(tag, "onScrollingFinished currentitem:" + currentItem);
            if (currentItem > 1) {
                dates.setCurrentItem(1);
            } else {
                dates.setCurrentItem(0);
            }
        }
    };

    public TimePicker(Context context) {
        super(context);
        init(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // HOUR_OF_DAY gives 0 to 23; it is read once from the Calendar made with the field, so the
        // wheels start at construction time.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        hourList = new ArrayList<DateObject>();
        minuteList = new ArrayList<DateObject>();
        dateLsit = new ArrayList<DateObject>();

        //初始化12小时
        for (int i = 0; i < 12; i++) {
            // Hour entries store minute -1 and minute entries store hour -1, so getHourOfDay and
            // getMinute each read only the field their own list fills.
            dateObject = new DateObject(i, -1, true);
            hourList.add(dateObject);
        }
        //初始化60分钟
        for (int j = 0; j < 60; j++) {
            dateObject = new DateObject(-1, j, false);
            minuteList.add(dateObject);
        }
        //初始化12日历小时
        for (int k = 0; k < 12; k++) {
            // All 12 entries are built from the same current hour plus the index k; getDate reads
            // the value back.
            dateObject = new DateObject(hour, k);
            dateLsit.add(dateObject);
        }

        //日历小时控件
        dates = new WheelView(context);
        // The widths of 150 used for all three wheels are raw pixels.
        dates.setLayoutParams(new LayoutParams(150, LayoutParams.WRAP_CONTENT));
        dates.setAdapter(new StringWheelAdapter(dateLsit, 2));
        dates.setVisibleItems(3);  // 设置显示行数
        dates.setCyclic(false);  // 不可循环滚动
        dates.addChangingListener(onDateChangedListener);
        dates.addScrollingListener(onDateScrollListener);
        // Hours 0 to 11 select index 0 and hours 12 to 23 select index 1; for example, 15:00
        // selects 1.
        if (hour >= 12) {
            dates.setCurrentItem(1);
        } else {
            dates.setCurrentItem(0);
        }
        addView(dates);

        //12小时控件
        hours = new WheelView(context);
        LayoutParams lparams_hours = new LayoutParams(150, LayoutParams.WRAP_CONTENT);
        lparams_hours.setMargins(0, 0, MARGIN_RIGHT, 0);
        hours.setLayoutParams(lparams_hours);
        hours.setAdapter(new StringWheelAdapter(hourList, 12));
        hours.setVisibleItems(5);
        hours.setCyclic(true);
        hours.addChangingListener(onHoursChangedListener);
        // Hours above 12 are reduced modulo 12 to index the 12-entry list; for example, 15 becomes
        // 3, and 0 stays 0.
        int twelveHour = hour;
        if (hour > 12) {
            twelveHour = twelveHour % 12;
        }
        hours.setCurrentItem(twelveHour); // 当前小时

        addView(hours);

        //60分钟控件
        mins = new WheelView(context);
        mins.setLayoutParams(new LayoutParams(150, LayoutParams.WRAP_CONTENT));
        mins.setAdapter(new StringWheelAdapter(minuteList, 60));
        mins.setVisibleItems(5);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        // Minutes 0 to 59 map directly to their own index in the 60-entry list.
        mins.setCurrentItem(minute); // 当前分钟
        addView(mins);
    }

    /**
     * Takes wheel indices, not hour or minute values.
     */
    public void setCurrentItem(int hoursindex, int minsindex, int datesindex) {
        hours.setCurrentItem(hoursindex);
        mins.setCurrentItem(minsindex);
        dates.setCurrentItem(datesindex);
    }

    public int getHourCurrentItem() {
        return hours.getCurrentItem();
    }

    public int getMinCurrentItem() {
        return mins.getCurrentItem();
    }

    public int getDateCurrentItem() {
        return dates.getCurrentItem();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Does nothing until setOnChangeListener has supplied a listener.
     */
    private void change() {
        if (onChangeListener != null) {
            onChangeListener.onChange(getHourOfDay(), getMinute(), getDate());
        }
    }

    /**
     * Maps the wheel index through hourList to the stored hour.
     */
    public int getHourOfDay() {
        return hourList.get(hours.getCurrentItem()).getHour();
    }

    public int getMinute() {
        return minuteList.get(mins.getCurrentItem()).getMinute();
    }

    public int getDate() {
        return dateLsit.get(dates.getCurrentItem()).getDate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
