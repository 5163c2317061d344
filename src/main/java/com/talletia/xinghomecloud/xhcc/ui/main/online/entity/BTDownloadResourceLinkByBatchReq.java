package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/**
 * Asks for count download links of a resource, starting at link index.
 */
public class BTDownloadResourceLinkByBatchReq extends BTDownloadBaseReq {
    private int index;

    private int count;

    public BTDownloadResourceLinkByBatchReq(String resourceid) {
        super(resourceid);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
