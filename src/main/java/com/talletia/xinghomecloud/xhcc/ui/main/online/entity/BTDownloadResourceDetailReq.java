/*
 * Request that carries only a resource id, passed to BTDownloadBaseReq.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

public class BTDownloadResourceDetailReq extends BTDownloadBaseReq {

    public BTDownloadResourceDetailReq(String resourceid) {
        super(resourceid);
    }
}
