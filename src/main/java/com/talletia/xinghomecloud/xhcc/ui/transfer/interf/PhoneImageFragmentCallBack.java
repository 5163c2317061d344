/*
 * Reports the current image selection back to the hosting activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.interf;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

public interface PhoneImageFragmentCallBack {

	void selectNum(List<Photo> list);

}
