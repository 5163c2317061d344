/*
 * Commands for a photo list fragment: edit mode, selection, sort by take time or upload, actions
 * on selected photos, select or cancel all, clear, and scroll to top.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.interf;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

public interface LocalAlbumPhotoFragmentCallback {

	public void update(boolean editFlag);

	public void selectPhoto(boolean selecte, Photo photo);

	public void sortTakeTime();

	public void sortUpload();

	public void send2Tv();

	public void deletePhoto();

	public void downloadPhoto();

	public void selectAll();

	public void cancelAll();

	public void clearAll();

	public void scrollToTop();
}
