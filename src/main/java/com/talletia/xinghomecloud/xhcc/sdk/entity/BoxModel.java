/*
 * Holds the fields of one box model record as plain strings, with getters and setters and no
 * checks or conversions, so any value, including null, is stored exactly as given.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * 盒子型号
 * 
 * 
 */
public class BoxModel {
    /**
     * 盒子型号数据表参数
     */
    private String modelname;
    /**
     * Each field stays null until its setter is called, and nothing here compares or orders
     * instances.
     */
    private String seq;
    private String marketcode;
    private String operatorcode;

    public String getSeq() {
        return seq;
    }

    public void setSeq(final String seq) {
        this.seq = seq;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(final String modelname) {
        this.modelname = modelname;
    }

    public String getMarketcode() {
        return marketcode;
    }

    public void setMarketcode(final String marketcode) {
        this.marketcode = marketcode;
    }

    public String getOperatorcode() {
        return operatorcode;
    }

    public void setOperatorcode(final String operatorcode) {
        this.operatorcode = operatorcode;
    }

}
