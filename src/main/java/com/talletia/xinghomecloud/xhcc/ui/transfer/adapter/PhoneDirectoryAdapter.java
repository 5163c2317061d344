/*
 * Lists the entries of the FileManager's current directory. Each PhoneDirectory path is joined to
 * getCurrentDir() to build a File, and convert shows its name, a type icon, a size or a non-hidden
 * child count, and the last-modified time. Only plain files get a visible select box; folders hide
 * it and selectAll skips them. Selection lives both in each item's select flag and in this
 * adapter's own mSelectedList, which getSelected returns. Every tap also reports the new state and
 * the full path to the optional CheckBoxClickLisner set through setCheckBoxClickLisener.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.transfer.entity.PhoneDirectory;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileManager;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机文件夹适配器<BR/>
 * 功能:加载指定目录内部信息
 */
public class PhoneDirectoryAdapter extends CustomAdapter<PhoneDirectory>
{

    /**
     * fileManager must not be null, because convert and selectAll call getCurrentDir on it for
     * every item.
     */
    public PhoneDirectoryAdapter(Context context, int resLayoutId, List<PhoneDirectory> list,
            FileManager fileManager)
    {
        super(context, resLayoutId, list);
        this.mFileManager = fileManager;
    }

    private FileManager mFileManager;

    @Override
    public void convert(ViewHolder holder, final PhoneDirectory directory, int position)
    {
        // 得到视图中显示的控件
        ImageView icon = holder.getImageView(R.id.phone_dir_item_image);/*
                                                                         * 显示图标
                                                                         */
        TextView name = holder.getTextView(R.id.phone_dir_item_name);/*
                                                                      * 显示文件名
                                                                      */
        TextView count = holder.getTextView(R.id.phone_dir_item_count);/*
                                                                        * 显示文件大小或者文件夹项数
                                                                        */
        TextView time = holder.getTextView(R.id.phone_dir_item_time);/*
                                                                      * 显示文件修改时间
                                                                      */
        final ImageView checkBox = holder.getImageView(R.id.phone_dir_select_btn);
        RelativeLayout checkLayout = holder.getRelativeLayout(R.id.check_layout);
        // The current directory is read on every bind, so rows rebuilt after the FileManager
        // changes directory resolve under the new one. For example, "/sdcard" and "Music" give
        // "/sdcard/Music".
        String temp = mFileManager.getCurrentDir();
        final File file = new File(temp + "/" + directory.getPath());

        name.setText(file.getName());
        int num_items = 0;
        // list() returns null for a plain file or for a folder that cannot be listed, and
        // num_items then stays 0.
        String[] list = file.list();
        if (list != null)
        {
            num_items = list.length;
        }

        // 设置视图中图标的图案(基于文件后缀名显示)
        if (file != null && file.isFile())
        {
            checkLayout.setVisibility(View.VISIBLE);
            // sub_ext keeps the dot and its case, so "song.MP3" gives ".MP3". The equals checks
            // below are case-sensitive, so ".APK" does not take the apk icon.
            String ext = file.toString();
            String sub_ext = "";
            if (ext.lastIndexOf(".") != -1)
                sub_ext = ext.substring(ext.lastIndexOf("."));
            // The branches are tried in order and the first match wins; apk and txt are checked
            // before the MIMEType lookups.
            if (sub_ext.equals(".apk"))
            {
                // 如果是安装包则显示一个Android图标
                icon.setImageResource(R.drawable.icon_list_apk);
            }
            else if (sub_ext.equals(".txt"))
            {
                // 如果是txt文本文件则显示一个文本符号
                icon.setImageResource(R.drawable.icon_list_txt);
            }
            else if (MIMEType.isPhotoByExt(sub_ext))
            {
                // 如果是图片则显示一张背景图片
                icon.setImageResource(R.drawable.icon_list_img);
            }
            else if (MIMEType.isVideoByExt(sub_ext))
            {
                // 如果是视频则显示一张视频胶卷背景图
                icon.setImageResource(R.drawable.list_icon_video);
            }
            else if (MIMEType.isMusicByExt(sub_ext))
            {
                // 如果是音频则显示一个音乐背景图
                icon.setImageResource(R.drawable.list_icon_music);
            }
            else if (sub_ext.equals(".doc") || sub_ext.equals(".docx"))
            {
                icon.setImageResource(R.drawable.list_icon_doc);
            }
            else if (sub_ext.equals(".ppt") || sub_ext.equals(".pptx"))
            {
                icon.setImageResource(R.drawable.list_icon_ppt);
            }
            else if (sub_ext.equals(".xls") || sub_ext.equals(".xlsx"))
            {
                icon.setImageResource(R.drawable.list_icon_xls);
            }
            else
            {
                // 其它文件显示一个文件背景图
                icon.setImageResource(R.drawable.icon_list_unknown);
            }
        }
        else if (file != null && file.isDirectory())
        {
            // Folders hide the select box. They show the folder icon only when readable; otherwise
            // the icon is cleared.
            checkLayout.setVisibility(View.GONE);
            // 如果是文件夹并且能够读取其内部信息则显示一个文件夹背景图
            if (file.canRead())
                icon.setImageResource(R.drawable.icon_list_folder);
            else
                icon.setImageDrawable(null);
        }
        // 显示文件大小及文件夹项数
        if (file.isFile())
        {
            // The size comes from the file's byte length, formatted by FileUtils.showFileSize.
            count.setText(FileUtils.showFileSize(file.length()));
        }
        else
        {
            // 只过滤隐藏
            if (list != null)
            {
                // Each name starting with '.' is subtracted from the raw count. For example,
                // [".nomedia", "a.jpg", "b"] gives 3 - 1 = 2.
                for (int i = 0; i < list.length; i++)
                {
                    if (list[i].toString().charAt(0) == '.')
                    {
                        num_items--;
                    }
                }
            }
            // A path that is neither a file nor a folder lands here with a count of 0.
            count.setText(num_items + "");
        }
        // 显示文件最后修改时间
        time.setText(DateUtil.paserTimeToYM(file.lastModified()));
        checkLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The flag and mSelectedList change first, and then the listener, if any, gets the
                // new state and the full path.
                if (directory.isSelect())
                {
                    directory.setSelect(false);
                    checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
                    mSelectedList.remove(directory);
                    if (mcheckboxClickLisner != null)
                    {
                        mcheckboxClickLisner.checkBoxIsChecked(false, file.toString());
                    }

                }
                else
                {

                    directory.setSelect(true);
                    checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);

                    // The guard avoids duplicates when selectAll has already added this item.
                    if (!mSelectedList.contains(directory))
                    {
                        mSelectedList.add(directory);
                    }
                    if (mcheckboxClickLisner != null)
                    {
                        mcheckboxClickLisner.checkBoxIsChecked(true, file.toString());
                    }
                }
            }
        });

        // The box is drawn from the item's flag on every bind, so state set by selectAll shows
        // when rows are rebuilt.
        if (directory.isSelect())
        {
            checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
        }
        else
        {
            checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
        }
    }

    /**
     * This list is owned by this adapter. getSelected returns the list itself, so callers see
     * later changes and can alter it.
     */
    private List<PhoneDirectory> mSelectedList = new ArrayList<PhoneDirectory>();

    public List<PhoneDirectory> getSelected()
    {
        return mSelectedList;
    }

    /**
     * 是否选中
     * 
     * @param isSelect
     */
    public void selectAll(boolean isSelect)
    {
        // A File is rebuilt per item just to test for folders. Folders keep their current flag and
        // membership. Unlike a tap, this method never calls the listener.
        for (int i = 0; i < mList.size(); i++)
        {
            PhoneDirectory dir = mList.get(i);
            String temp = mFileManager.getCurrentDir();

            File file = new File(temp + "/" + dir.getPath());
            if (file != null && file.isDirectory())
            {
                continue;
            }

            dir.setSelect(isSelect);
            if (isSelect)
            {
                if (!mSelectedList.contains(dir))
                {
                    mSelectedList.add(dir);
                }
            }
            else
            {
                mSelectedList.remove(dir);
            }
        }
    }

    /**
     * Passing null turns the tap callbacks off, since each call is guarded by a null check.
     */
    public void setCheckBoxClickLisener(CheckBoxClickLisner lisener)
    {
        this.mcheckboxClickLisner = lisener;
    }

    /**
     * 回調接口
     */
    public interface CheckBoxClickLisner
    {
        /***
         * checkbox 是否选中会回调
         * 
         * @param isChecked
         * @param path
         */
        void checkBoxIsChecked(boolean isChecked, final String path);
    }

    /**
     * This field stays null until setCheckBoxClickLisener is called.
     */
    private CheckBoxClickLisner mcheckboxClickLisner;
}
