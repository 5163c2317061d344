/*
 * Binds HcFile entries of a folder listing into list rows. Each row gets a type icon (with a
 * thumbnail load for photos that have a file id), a size or item-count text, the modify time and a
 * checkbox. Tapping the checkbox area toggles the file's selected flag, keeps mSelectedList free
 * of duplicates and reports the new state to the registered CheckBoxClickLisner. selectAll and
 * selectSpecify change selection in bulk and then refresh the list.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomSelectAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.util.List;

public class LocalFolderAdapter extends CustomSelectAdapter<HcFile> {

	private String mStrCount;
	public boolean isCheckBoxVisible = false;
	private CheckBoxClickLisner mcheckboxClickLisner;
	/**
	 * Used only to pass the first and last visible positions to the image loader.
	 */
	private ListView mListView;

	public LocalFolderAdapter(ListView listView, Context context, int resLayoutId, List<HcFile> list) {
		super(context, resLayoutId, list);
		mStrCount = context.getString(R.string.text_file_count);
		mListView = listView;
	}

	public void setCheckBoxClickLisener(CheckBoxClickLisner lisener) {
		mcheckboxClickLisner = lisener;
	}

	@Override
	public void convert(ViewHolder viewHolder, final HcFile file, int position) {
		ImageView icon = viewHolder.getImageView(R.id.phone_dir_item_image);
		TextView name = viewHolder.getTextView(R.id.phone_dir_item_name);
		TextView count = viewHolder.getTextView(R.id.phone_dir_item_count);
		TextView time = viewHolder.getTextView(R.id.phone_dir_item_time);
		final ImageView checkBox = viewHolder.getImageView(R.id.phone_dir_select_btn);
		RelativeLayout checkLayout = viewHolder.getRelativeLayout(R.id.check_layout);
		if (isCheckBoxVisible) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
		}

		name.setText(file.getFileName());
		// Directories always get the folder icon; files are matched by extension.
		if (!file.isFile()) {
			icon.setImageResource(R.drawable.icon_list_folder);
		} else {
			// The extension runs from the last dot and keeps the dot: "a.tar.gz" gives ".gz", and
			// a name without a dot gives "". The literal comparisons below are case-sensitive.
			String ext = file.getFileName().toString();
			String sub_ext = "";
			if (ext.lastIndexOf(".") != -1) {
				sub_ext = ext.substring(ext.lastIndexOf("."));
			}
			if (sub_ext.equals(".apk")) {
				icon.setImageResource(R.drawable.icon_list_apk);
			} else if (sub_ext.equals(".txt")) {
				icon.setImageResource(R.drawable.icon_list_txt);
			} else if (MIMEType.isPhotoByExt(sub_ext)) {
				icon.setImageResource(R.drawable.icon_list_img);
				// A thumbnail is requested only when the file has an id, cached under a path built
				// from folder/.thumbnail/name.thumbnail.
				if (!TextUtils.isEmpty(file.getFileid())) {
					String realtimecachePath = XUtils.getRealTimeCacheDir(file.getFolderName() + File.separator + ".thumbnail" + File.separator + file.getFileName() + ".thumbnail");
					HcImageLoader.getInstance().loadImage(file.getFileid(), file.getFolderName(), file.getFileName(), "0", realtimecachePath, icon, false, position, mListView.getFirstVisiblePosition(), mListView.getLastVisiblePosition());
				}
			} else if (MIMEType.isVideoByExt(sub_ext)) {
				icon.setImageResource(R.drawable.list_icon_video);
			} else if (MIMEType.isMusicByExt(sub_ext)) {
				icon.setImageResource(R.drawable.list_icon_music);
			} else if (sub_ext.equals(".doc") || sub_ext.equals(".docx")) {
				icon.setImageResource(R.drawable.list_icon_doc);
			} else if (sub_ext.equals(".ppt") || sub_ext.equals(".pptx")) {
				icon.setImageResource(R.drawable.list_icon_ppt);
			} else if (sub_ext.equals(".xls") || sub_ext.equals(".xlsx")) {
				icon.setImageResource(R.drawable.list_icon_xls);
			} else {
				icon.setImageResource(R.drawable.icon_list_unknown);
			}
		}

		// A count of "-1" shows the size, and "0" shows the size for files but the count for
		// folders. Any other non-empty count shows the formatted count, and an empty count shows
		// the size.
		if (!TextUtils.isEmpty(file.getFilecount())) {
			if (file.getFilecount().equals("-1")) {
				time.setText(file.getFileSize());
			} else if (file.getFilecount().equals("0")) {
				if (file.isFile()) {
					time.setText(file.getFileSize());
				} else {
					time.setText(String.format(mStrCount, file.getFilecount()));
				}
			} else {
				time.setText(String.format(mStrCount, file.getFilecount()));
			}
		} else {
			time.setText(file.getFileSize());
		}

		count.setText(file.getModifyTime());

		// A new listener is attached on every bind and captures this row's file and checkBox.
		// setCheckBoxClickLisener must be called before the first tap, because the callback is
		// invoked without a null check.
		checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!file.isSelected()) {
					file.setSelected(true);
					checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
					if (!mSelectedList.contains(file)) {
						mSelectedList.add(file);
					}
					mcheckboxClickLisner.checkBoxIsChecked(true);
				} else {
					file.setSelected(false);
					checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
					mSelectedList.remove(file);
					mcheckboxClickLisner.checkBoxIsChecked(false);
				}
			}
		});

		// Rows are recycled, so the checkbox image is reset from the file's flag on every bind.
		if (file.isSelected()) {
			checkBox.setBackgroundResource(R.drawable.icon_video_edit_selected);
		} else {
			checkBox.setBackgroundResource(R.drawable.icon_video_episode_edit_unselect);
		}
	}

	/**
	 * Adds each file at most once when selecting, or removes each one when deselecting, then
	 * redraws.
	 */
	public void selectAll(boolean isAll) {
		int len = mList.size();
		for (int i = 0; i < len; i++) {
			HcFile tempHcFile = mList.get(i);
			tempHcFile.setSelected(isAll);
			if (isAll) {
				if (!mSelectedList.contains(tempHcFile)) {
					mSelectedList.add(tempHcFile);
				}
			} else {
				mSelectedList.remove(tempHcFile);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 更新selected状态
	 *
	 * @param pathList
	 */
	public void selectSpecify(List<String> pathList) {
		int len = mList.size();
		for (int i = 0; i < len; i++) {
			HcFile file = mList.get(i);
			int length = pathList.size();
			for (int j = 0; j < length; j++) {
				String tempsString = pathList.get(j);
				if (file.getPathName().equals(tempsString)) {
					file.setSelected(true);
					if (!mSelectedList.contains(file)) {
						mSelectedList.add(file);
					}
				}
			}

		}
		notifyDataSetChanged();
	}


	public interface CheckBoxClickLisner {
		void checkBoxIsChecked(boolean isCheck);
	}
}
