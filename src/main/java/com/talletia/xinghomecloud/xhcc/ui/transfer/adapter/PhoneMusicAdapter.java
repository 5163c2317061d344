package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 功能:手机音乐适配器
 */
public class PhoneMusicAdapter extends CustomSelectAdapter<Music>
{
    /**
     * 标签
     */
    private static final String tag = PhoneMusicAdapter.class.getSimpleName();

    /**
     * 构造手机音乐对象
     * 
     * @param context
     *            the context
     * @param resLayoutId
     *            the resource id of layout
     * @param list
     *            the data list object
     */
    public PhoneMusicAdapter(Context context, int resLayoutId, List<Music> list)
    {
        super(context, resLayoutId, list);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, Music music, int position)
    {
        ImageView imgAlbum = holder.getImageView(R.id.phone_dir_item_image); // 专辑封面
        ImageView checkBox = holder.getImageView(R.id.phone_dir_select_btn); // 音乐选中框
        TextView musicName = holder.getTextView(R.id.phone_dir_item_name); // 音乐名称
        TextView musicActor = holder.getTextView(R.id.phone_dir_item_count); // 音乐歌手
        TextView musicDur = holder.getTextView(R.id.phone_dir_item_time); // 音乐时长

        // A null item leaves the recycled row untouched.
        if (music != null)
        {
            try
            {
                // Names are the files' own, so every '%' and '+' is escaped and decoding shows
                // them as they are, e.g. "a+%41" stays "a+%41". UTF-8 is always supported, so the
                // catch is not reached for that reason.
                musicName.setText(URLDecoder.decode(music.getMusicName().replace("%", "%25").replace("+", "%2B"), "UTF-8")); // 显示音乐名称
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            musicActor.setText(music.getMusicActor()); // 显示音乐歌手
            musicDur.setText(music.getMusicDuration()); // 显示音乐时长

            String url = music.getThumbNailUrl(); // 封面路径
            // Only null uses the default cover. Any other value, including "", goes to the loader.
            if (url == null)
            {
                imgAlbum.setImageResource(R.drawable.icon_music_default);
            }
            else
            {
                // 加载图片
                ImageLoader.getInstance().loadImage(music.getThumbNailUrl(), imgAlbum, position);
            }

            if (music.isSelected())
            {
                checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
            }
            else
            {
                checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
            }
        }
    }

    /**
     * 设置音乐对象的选中状态
     * @param isSelect
     *            the select status
     */
    public void selectAll(boolean isSelect)
    {
        // The flag and mSelectedList are updated together. The contains check avoids duplicates
        // when selecting twice.
        Music music = null;
        for (int i = 0; i < mList.size(); i++)
        {
            music = mList.get(i);
            music.setSelected(isSelect);

            if (isSelect)
            {
                if (!mSelectedList.contains(music))
                {
                    mSelectedList.add(music);
                }
            }
            else
            {
                mSelectedList.remove(music);
            }
        }
    }
}
