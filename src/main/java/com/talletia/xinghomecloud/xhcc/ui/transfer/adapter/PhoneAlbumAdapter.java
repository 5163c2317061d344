/*
 * Binds each PhoneImageFolder to an album row showing a cover image, a name, an image count and,
 * when selection is on, a select box. The rows draw from mList, and selection is kept in two
 * places that must stay in step: each folder's selected flag and the inherited mSelectedList. The
 * row tap handler, selectAll and selectSpecify all update both, and they add a folder to the list
 * only when it is absent. A tap on any row also sets isclick, which callers read through
 * getclickstatus; nothing in this class sets it back to false.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneImageFolder;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader;

import java.util.List;

/**
 * 功能:手机相册适配器
 */
public class PhoneAlbumAdapter extends CustomSelectAdapter<PhoneImageFolder>
{
    /**
     * 手机相册适配器实例
     * @param context the context
     * @param resLayoutId the resource id of layout
     * @param list datas list
     * @param isFromBackup flag of copy to backup
     * @param canSelet can slect flag
     */
    public PhoneAlbumAdapter(Context context, int resLayoutId, List<PhoneImageFolder> list, boolean isFromBackup,
            boolean canSelet)
    {
        super(context, resLayoutId, list);
        this.mContext = context;
        // canSelect only decides whether convert hides the check area; it defaults to false.
        this.canSelect = canSelet;
    }

    /**
     * Used only to read the count format string in convert.
     */
    private Context mContext;

    private boolean canSelect = false;
    /**
     *  判断是否有事件
     */
    private boolean isclick = false;

    /**
     * The default cover is set before the null and empty-name checks, so a recycled row always
     * drops its old image. Such a row returns early, and its name, count and tap handling are left
     * as they were.
     */
    @Override
    public void convert(ViewHolder holder, final PhoneImageFolder folder, int position)
    {
        ImageView imgAlbum = holder.getImageView(R.id.phone_dir_item_image);// 图片
        TextView albumName = holder.getTextView(R.id.phone_dir_item_name);// 相册名
        TextView imgCount = holder.getTextView(R.id.phone_dir_item_count);// 图片数目
        final ImageView checkBox = holder.getImageView(R.id.phone_dir_select_btn);// 图片选中框

        RelativeLayout checkLayout = holder.getRelativeLayout(R.id.check_layout);

        // The check area is only ever hidden here, never shown, so with canSelect true it keeps
        // the layout's own visibility.
        if (!canSelect)
        {
            checkLayout.setVisibility(View.GONE);
        }

        // 图片未加载前设置默认图片
        imgAlbum.setImageDrawable(MyApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_img_default));

        if (folder == null)
        {
            return;
        }
        String name = folder.getName();
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // Every slash is stripped, so "/DCIM/Camera/" shows as "DCIMCamera".
        albumName.setText(name.replaceAll("/", ""));
        imgCount.setText(String.format(mContext.getString(R.string.text_album_num), folder.getCount()));
        // 加载图片
        ImageLoader.getInstance().loadImage(folder.getFirstImagePath(), imgAlbum, position);

        // A new listener is made on each bind. It captures this folder and this checkBox, so a tap
        // toggles whatever folder the row currently shows.
        checkLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set on every tap, whether it selects or deselects.
                isclick = true;
                if (folder.isSelected())
                {
                    folder.setSelected(false);
                    checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                    mSelectedList.remove(folder);

                }
                else
                {

                    folder.setSelected(true);
                    checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);

                    // The guard keeps mSelectedList free of duplicates if the folder was already
                    // added, for example by selectAll.
                    if (!mSelectedList.contains(folder))
                    {
                        mSelectedList.add(folder);
                    }
                }
            }
        });

        // The box is drawn from the folder's flag on every bind, so recycled rows show the current
        // state after selectAll or selectSpecify.
        if (folder.isSelected())
        {
            checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
        }
        else
        {
            checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }
    }

    /**
     * 全选点击事件
     * @return
     */
    public boolean getclickstatus()
    {
        return isclick;
    }

    /**
     * 全选
     * @param select
     */
    public void selectAll(boolean select)
    {
        // Only the flags and mSelectedList change here. Boxes already on screen change only when
        // convert runs again, and isclick is left untouched.
        for (int i = 0; i < mList.size(); i++)
        {
            PhoneImageFolder folder = mList.get(i);
            folder.setSelected(select);
            if (select)
            {
                if (!mSelectedList.contains(folder))
                {
                    mSelectedList.add(folder);
                }
            }
            else
            {
                mSelectedList.remove(folder);
            }
        }
    }

    /**
     * 选中指定路径的相册
     * @param pathList
     */
    public void selectSpecify(List<String> pathList)
    {
        // Every flag is cleared and every folder removed from mSelectedList first. A folder is
        // marked and added (once) only when its getDir() equals an entry in pathList.
        for (int i = 0; i < mList.size(); i++)
        {
            PhoneImageFolder file = mList.get(i);
            file.setSelected(false);
            mSelectedList.remove(file);
            // Paths are compared with exact equals, so "/sdcard/DCIM" does not match
            // "/sdcard/DCIM/". The scan costs folders times paths.
            for (int j = 0; j < pathList.size(); j++)
            {
                String tempsString = pathList.get(j);
                if (file.getDir().equals(tempsString))
                {
                    file.setSelected(true);
                    // If pathList holds the same path twice, the folder is still added only once.
                    if (!mSelectedList.contains(file))
                    {
                        mSelectedList.add(file);
                    }
                }
            }
        }
    }
}
