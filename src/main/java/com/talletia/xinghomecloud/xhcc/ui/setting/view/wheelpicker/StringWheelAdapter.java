/*
 * Exposes the first count entries of a DateObject list to a WheelView. count must not exceed the
 * list size, or getItem fails with an index error.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker;

import java.util.ArrayList;

/**
 * Shows the first count items of a DateObject list.
 */
public class StringWheelAdapter implements WheelAdapter {
    private final ArrayList<DateObject> list;
    private final int count;

    public StringWheelAdapter(ArrayList<DateObject> list, int count) {
        this.list = list;
        this.count = count;
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public String getItem(int index) {
        return list.get(index).getText();
    }

    @Override
    public int getMaximumLength() {
        // The longest text in characters, which WheelView multiplies by a digit width to size
        // itself.
        int max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
