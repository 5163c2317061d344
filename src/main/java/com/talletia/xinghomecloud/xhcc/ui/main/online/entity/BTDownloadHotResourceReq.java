/*
 * Request that carries only a resource id, passed to BTDownloadBaseReq.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

public class BTDownloadHotResourceReq extends BTDownloadBaseReq {

    public BTDownloadHotResourceReq(String resourceid) {
        super(resourceid);
    }
}
