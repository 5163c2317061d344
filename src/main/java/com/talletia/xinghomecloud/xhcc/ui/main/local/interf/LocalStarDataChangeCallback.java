/*
 * Tells a listener about added or deleted photo lists; a deletion also carries a refresh flag.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.interf;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.util.List;

public interface LocalStarDataChangeCallback {
    public void addData(List<Photo> data);
    public void deleteData(List<Photo> data, boolean refresh);
}
