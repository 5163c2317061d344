/*
 * Base class for the album fragments. It takes the application cache in init and opens a single
 * photo with a viewer chosen by MIME type. It also hands a cloned copy of a photo list to the
 * album browser through the cache, and builds the progress and low-storage dialogs. Subclasses
 * must call init before intoBrowserActivity, because that method writes into mCache, and they
 * supply item click and selection handling. The progress dialog is created on the first
 * showProgress and then reused.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonProgressDialog;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.util.MIMEType;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlbumFragment extends Fragment {

	private static final String tag = BaseAlbumFragment.class.getSimpleName();

	/**
	 * Set only by init, so it stays null until init has run.
	 */
	protected Cache mCache;

	private CommonProgressDialog mProgressDialog;

	/**
	 * Must run before intoBrowserActivity, which dereferences mCache.
	 */
	protected void init() {
		mCache = MyApplication.getInstance().getCache();
	}

	/**
	 * 打开图片
	 * 
	 * @param photo
	 */
	protected void openPhoto(Photo photo) {
		// A null photo, or one with no download path, gets an error toast and no open attempt.
		if (photo == null || TextUtils.isEmpty(photo.getUrlWgetPath())) {
			ToastUtils.showToast(R.string.text_image_data_error);
			return;
		}
		LogEx.d(tag, "open photo = " + photo.getUrlWgetPath());
		if (!TextUtils.isEmpty(photo.getUrlWgetPath())) {
			// The MIME type is looked up from the file type with a dot in front, so a file type of
			// jpg is looked up as .jpg; getActivity must be non-null here.
			MIMEType.openUrlFile(photo.getUrlWgetPath(), MIMEType.getMIMEType("." + photo.getFileType()), getActivity().getApplicationContext());
		} else {
			ToastUtils.showToast(R.string.text_image_data_error);
		}
	}

	/**
	 * 跳转到相册浏览界面
	 * 
	 * @param photoes
	 * @param position
	 */
	protected void intoBrowserActivity(List<Photo> photoes, int position) {
		// Each photo is cloned, so the cache gets separate Photo objects rather than the caller's
		// items; a CloneNotSupportedException stops before the activity starts and is only
		// printed.
		try {
			Intent brouserIntent = new Intent(getActivity(), LocalAlbumBrowserActivity.class);
			// position is the index into photoes of the photo shown first.
			brouserIntent.putExtra("current_position", position);
			ArrayList<Photo> photoList = new ArrayList<Photo>();
			int len = photoes.size();
			for (int i = 0; i < len; i++) {
				Photo tempPhoto = (Photo) photoes.get(i);
				Photo itemPhoto = (Photo) tempPhoto.clone();
				photoList.add(itemPhoto);
			}
			// the browser reads the cloned photos from the cache
			mCache.getHcPhotoTable().setList(photoList);

			// Request code 108 marks the result of this launch when it comes back to
			// onActivityResult.
			this.startActivityForResult(brouserIntent, 108);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

	}

	public abstract void processItemClick(Photo photo, int position);

	public abstract void processItemSelect(Photo photo);

	/**
	 * Builds a new dialog on each call that closes on back press or an outside touch; showProgress
	 * keeps the first one it gets.
	 */
	public CommonProgressDialog getProgressDialog(Context context, String message) {
		CommonProgressDialog progressDialog = new CommonProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		return progressDialog;
	}

	/**
	 * Builds a new notice dialog on each call, with one bottom button taken from
	 * view_disk_change_dialog_button that is relabelled and only dismisses the dialog.
	 */
	public CommonDialog getCommonDialog(Context context) {
		final CommonDialog commonDialog = new CommonDialog(context);
		commonDialog.setTitle(R.string.phone_storage_insufficient);
		commonDialog.setMessage(R.string.add_download_task_fail, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Puts 40 pixels of margin above and below the content view.
		params.setMargins(0, 40, 0, 40);
		commonDialog.getContentView().setLayoutParams(params);
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		Button button = (Button) commonDialog.getButtomView().findViewById(R.id.btn_disk_change_ok);
		button.setText(R.string.text_know);

		commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		return commonDialog;
	}

	/**
	 * The first call creates the dialog with the activity as context, so the fragment must be
	 * attached; later calls show the same instance again.
	 */
	public void showProgress() {
		LogEx.d(tag, "progress dialog" + mProgressDialog);
		if (mProgressDialog == null) {
			mProgressDialog = getProgressDialog(getActivity(), getResources().getString(R.string.text_loading));
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing if showProgress has never created the dialog.
	 */
	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
