/*
 * Tells a listener that photos were added or deleted, or that one item's selection changed.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.interf;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

public interface LocalPhotoVideoChangeCallback {

	public void addData(List<Photo> data);

	public void deleteData(List<Photo> data);

	public void selectPhoto(boolean selecte, Photo video);
}
