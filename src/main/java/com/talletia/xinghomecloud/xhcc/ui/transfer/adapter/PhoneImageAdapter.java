/*
 * Shows a grid of Photo thumbnails under sticky section headers, each with a selection mark and a
 * video badge, and it holds back thumbnail loading while the grid scrolls. getHeaderId groups
 * photos by their section value, and getHeaderView labels each group with the photo's modify time,
 * or its date time when that is empty. The adapter registers itself as a scroll listener, and
 * onScroll records the visible range. onScrollStateChanged sets mIsInit on every state change, so
 * from the first scroll on convert no longer loads images. When scrolling goes idle, the recorded
 * range is walked and images are loaded into views found by their URL tag. notifyDataSetChanged
 * clears mIsInit so that a full rebind loads again.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomImageAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersGridView;
import com.talletia.xinghomecloud.xhcc.ui.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.talletia.xinghomecloud.xhcc.util.ImageLoader;

import java.util.List;

/**
 * 功能:图片适配器
 */
public class PhoneImageAdapter extends CustomImageAdapter<Photo> implements StickyGridHeadersSimpleAdapter,
        AbsListView.OnScrollListener
{
    /**
     * 标签
     */
    private static final String tag = PhoneImageAdapter.class.getSimpleName();

    /**
     * 构造相册适配器
     * 
     * @param listView
     *            列表对象
     * @param context
     *            the context
     * @param resLayoutId
     *            the resource id of layout
     * @param list
     *            the data list object
     */
    public PhoneImageAdapter(AbsListView listView, Context context, int resLayoutId, List<Photo> list)
    {
        super(listView, context, resLayoutId, list);
        // The adapter listens to its own grid so that onScroll and onScrollStateChanged receive
        // the visible range and idle events.
        addOnScrollListener(this);
        LogEx.d(tag, "list size = " + mList.size());
    }

    @Override
    public long getHeaderId(int position)
    {
        // Photos with equal section values share one header.
        return mList.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        HeaderViewHolder mHeaderHolder;
        // This is the usual holder pattern: inflate and tag once, then reuse the holder from the
        // recycled view.
        if (convertView == null)
        {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.view_local_album_photo_title, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(mHeaderHolder);
        }
        else
        {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }

        if (mList != null && mList.size() > 0)
        {
            Photo photo = mList.get(position);
            if (photo != null)
            {
                // The modify time is preferred. If both times are empty, the header keeps the text
                // of the recycled view.
                if (!TextUtils.isEmpty(photo.getPhotoModifyTime()))
                {
                    mHeaderHolder.mTextView.setText(photo.getPhotoModifyTime());
                }
                else if (!TextUtils.isEmpty(photo.getPhotoDateTime()))
                {
                    mHeaderHolder.mTextView.setText(photo.getPhotoDateTime());
                }
            }
        }

        return convertView;
    }

    @Override
    public void convert(ViewHolder holder, Photo phoneImage, int position)
    {
        ImageView photo = holder.getImageView(R.id.local_album_photo_img); // 图片(相册中图片的视图)
        // The URL tag is how onScrollStateChanged later finds this ImageView with findViewWithTag.
        photo.setTag(phoneImage.photoUrl);

        // 图片未加载前设置一个默认图片
        photo.setImageDrawable(MyApplication.getInstance().getResources()
                .getDrawable(R.drawable.icon_img_default));
        ImageView isVideo = holder.getImageView(R.id.is_video); // 图片上视频播放标识
        ImageView imgSelect = holder.getImageView(R.id.local_album_select_btn); // 是否选中
        imgSelect.setVisibility(View.VISIBLE);
        if (mList.get(position).isSelected)
        {
            imgSelect.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_video_edit_selected));
        }
        else
        {
            imgSelect.setImageDrawable(MyApplication.getInstance().getResources()
                    .getDrawable(R.drawable.icon_video_episode_edit_unselect));
        }

        if (phoneImage.isVideo())
        {
            isVideo.setVisibility(View.VISIBLE);
        }
        else
        {
            isVideo.setVisibility(View.GONE);
        }

        // 加载图片
        if (!mIsInit)
        {
            // This is skipped once scrolling has started, and the idle pass in
            // onScrollStateChanged does the loading instead.
            ImageLoader.getInstance().loadImage(phoneImage.photoUrl, photo, position);
        }
    }

    /**
     * 全选<br>
     * 把数据是否选中赋值 <br>
     * @param isSelect 是否选中
     */
    public void selectAll(boolean isSelect)
    {
        // 清空已选中列表
        mSelectedList.clear();
        // Because the list is cleared first, selecting all leaves it in mList order with no
        // duplicates, and deselecting leaves it empty.
        Photo photo;
        int len = mList.size();
        for (int i = 0; i < len; i++)
        {
            photo = mList.get(i);
            photo.isSelected = isSelect;
            if (isSelect)
            {
                mSelectedList.add(photo);
            }
        }
    }

    /**
     * Written by onScroll and advanced by the idle pass in onScrollStateChanged.
     */
    private int startIndex;// 索引中首个可见Item位置
    /**
     * This bound is exclusive. For example, first 12 with count 9 gives 21, so the visible items
     * are 12 to 20.
     */
    private int endIndex;// 索引中最后一个可见Item之后的位置

    /**
     * 是否加载
     */
    private boolean mIsInit = false;

    @Override
    public void notifyDataSetChanged()
    {
        // Lets the rebind triggered here load images in convert again.
        mIsInit = false;
        super.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // This is set for every state, idle included, and only notifyDataSetChanged clears it.
        mIsInit = true;
        switch (scrollState)
        {
            case SCROLL_STATE_IDLE:
                // startIndex is consumed up to endIndex, so a second idle event without an
                // onScroll in between loads nothing.
                while (startIndex < endIndex)
                {
                    // The grid's position is converted to an index into mList, and negative
                    // results are skipped.
                    int start_index = ((StickyGridHeadersGridView) mListView).transLatePosition(startIndex);
                    if (start_index >= 0)
                    {
                        Photo photo = mList.get(start_index);
                        if (photo != null)
                        {
                            // Only views still on screen carry the tag; others return null and are
                            // skipped.
                            ImageView img = (ImageView) mListView.findViewWithTag(photo.photoUrl);
                            if (img != null)
                            {
                                // 加载图片
                                ImageLoader.getInstance().loadImage(photo.photoUrl, img, 1);
                            }
                        }
                    }
                    startIndex++;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Each scroll callback resets the range that the next idle pass will walk.
        startIndex = firstVisibleItem;
        endIndex = firstVisibleItem + visibleItemCount;
    }

    /**
     * 类名:HeaderViewHolder<BR>
     * 功能:标题视图集合
     */
    public static class HeaderViewHolder
    {
        /**
         * 标题控件
         */
        public TextView mTextView;
    }
}
