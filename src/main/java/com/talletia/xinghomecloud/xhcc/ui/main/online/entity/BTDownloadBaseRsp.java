package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

/**
 * Fields every answer of the resource server carries: returncode ("0" is success) and errormsg.
 */
public class BTDownloadBaseRsp {
    private String returncode;

    private String errormsg;
}
