package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/**
 * Base of the requests to the resource server. BTDownloadMgr writes the fields (this class's and
 * the subclass's) with Gson as the JSON body, so the field names are the JSON keys.
 */
public class BTDownloadBaseReq {
    private String resource_id;

    public BTDownloadBaseReq(String resourceid) {
        this.resource_id = resourceid;
    }

    public String getResource_id() {
        return resource_id;
    }
}
