/*
 * Binds Series items to rows with two check boxes: the episode box shows seriesIndex and is greyed
 * out when the item is watched, and the selection box is shown only while isCheckBoxVisible is
 * true and mirrors the episode box. The isSelected flags in mList are the shared state; convert
 * restores rows from them, toggles write them, selectAll sets them and getSelectedCount counts
 * them.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Series;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class OnlineSeriesAdpter extends CustomAdapter<Series>
{
    /**
     * Public and read on every bind, so a change shows only after rows are bound again.
     */
    public boolean isCheckBoxVisible = false;
    private OnItemSelected mOnItemSelected;

    public interface OnItemSelected
    {
        //当item被选中时回调
        void onItemSelected();
    }

    public OnlineSeriesAdpter(Context context, int resLayoutId, List<Series> list)
    {
        super(context, resLayoutId, list);
    }

    public void setOnItemSelectedListener(OnItemSelected mOnItemSelected)
    {
        this.mOnItemSelected = mOnItemSelected;
    }

    @Override
    public void convert(ViewHolder viewHolder, final Series onlineseries, final int position)
    {

        final CheckBox selectCheckBox = viewHolder.getCheckBox(R.id.local_video_edit_series_select_btn);
        CheckBox checkBox = viewHolder.getCheckBox(R.id.online_detail_series_checkbox);
        checkBox.setText(onlineseries.seriesIndex);
        if (isCheckBoxVisible)
        {
            selectCheckBox.setVisibility(View.VISIBLE);
        }
        else
        {
            selectCheckBox.setVisibility(View.GONE);
        }
        // The first bind of a view stores its original background and text colors in a tag keyed
        // by the check box id, so a reused view that was greyed out for a watched item can be put
        // back.
        Object[] defaultLook = (Object[]) checkBox.getTag(R.id.online_detail_series_checkbox);
        if (defaultLook == null)
        {
            defaultLook = new Object[]{checkBox.getBackground(), checkBox.getTextColors()};
            checkBox.setTag(R.id.online_detail_series_checkbox, defaultLook);
        }
        if (onlineseries.isWatched)
        {
            checkBox.setBackgroundColor(Color.parseColor("#e9e9e9"));
            checkBox.setTextColor(Color.parseColor("#9e9e9e"));
        }
        else
        {
            checkBox.setBackgroundDrawable((Drawable) defaultLook[0]);
            checkBox.setTextColor((ColorStateList) defaultLook[1]);
        }
        // The new listener replaces the previous one before setChecked below, so restoring this
        // row's state updates this position in mList rather than the item the view showed before;
        // the restore fires it only when the checked state actually changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                if (isChecked)
                {
                    mList.get(position).isSelected = true;
                    selectCheckBox.setChecked(true);
                }
                else
                {
                    mList.get(position).isSelected = false;
                    selectCheckBox.setChecked(false);
                }

                // Called on every toggle, including one caused by the restore below.
                if (mOnItemSelected != null)
                {
                    mOnItemSelected.onItemSelected();
                }

            }
        });


        if (mList.get(position).isSelected)
        {
            checkBox.setChecked(true);
        }
        else
        {
            checkBox.setChecked(false);
        }
    }


    //选择或取消选择所有item
    public void selectAll(boolean isSelect)
    {
        // Only the model flags change; rows show them when next bound.
        for (int i = 0; i < mList.size(); i++)
        {
            mList.get(i).isSelected = isSelect;
        }
    }

    //返回被选中的item个数
    public int getSelectedCount()
    {
        int selected = 0;
        for (int i = 0; i < mList.size(); i++)
        {
            if (mList.get(i).isSelected)
            {
                selected++;
            }
        }
        return selected;
    }
}
