/*
 * Plain public-field holder; url starts empty, while type and resId start at 0.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public class RecommandInfo {

    public String url = "";
    public int type = 0;
    public int resId;
}
