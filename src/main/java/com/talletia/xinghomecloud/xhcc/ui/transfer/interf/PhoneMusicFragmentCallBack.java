/*
 * Reports the current music selection back to the hosting activity.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.interf;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Music;

import java.util.List;

public interface PhoneMusicFragmentCallBack {

    void selectNum(List<Music> list);

}
