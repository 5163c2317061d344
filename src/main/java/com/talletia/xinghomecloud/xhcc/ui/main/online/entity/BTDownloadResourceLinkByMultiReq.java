package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import java.util.ArrayList;

/**
 * Asks for the download links of the listed episodes (numbers from 1) of a resource.
 */
public class BTDownloadResourceLinkByMultiReq extends BTDownloadBaseReq {
    private ArrayList<Integer> indexes;

    public BTDownloadResourceLinkByMultiReq(String resourceid) {
        super(resourceid);
    }

    public void setIndexes(ArrayList<Integer> indexes) {
        this.indexes = indexes;
    }
}
