/*
 * Response holding a count and the links as a raw Gson JsonArray, left unparsed for callers to
 * turn into link records.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import com.google.gson.JsonArray;

public class BTDownloadResourceLinkRsp extends BTDownloadBaseRsp {
    /**
     * Stored as given; nothing here ties it to the size of links.
     */
    private int count;

    private JsonArray links;

    @Override
    public String toString() {
        return "BTDownloadResourceLinkByBatchRsp [count=" + count + ", links=" + links + "]";
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public JsonArray getLinks() {
        return links;
    }

    public void setLinks(JsonArray links) {
        this.links = links;
    }
}
