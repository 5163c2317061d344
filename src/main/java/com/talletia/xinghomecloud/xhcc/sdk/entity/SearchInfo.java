/*
 * Holds one search result as mutable fields with a getter and setter each; most values are
 * strings, while video_class, section and child_count are ints.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

public class SearchInfo {
    private String score;
    /**
     * The int fields read 0 when never set, so a 0 cannot be told apart from a real zero; the
     * String fields read null instead.
     */
    private int video_class;
    private String series;
    private String bt_link;
    private int section;
    private String site_name;
    private String resource_id;
    private String name;
    /**
     * totalsize and score are kept as text, not numbers, so sorting or comparing results by them
     * needs the caller to parse first.
     */
    private String totalsize;
    private String poster_img;
    private int child_count;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getVideo_class() {
        return video_class;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    /**
     * This setter sits apart from its getter, after the series accessors, and still only stores
     * the value.
     */
    public void setVideo_class(int video_class) {
        this.video_class = video_class;
    }

    public String getBt_link() {
        return bt_link;
    }

    public void setBt_link(String bt_link) {
        this.bt_link = bt_link;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(String totalsize) {
        this.totalsize = totalsize;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public void setPoster_img(String poster_img) {
        this.poster_img = poster_img;
    }

    public int getChild_count() {
        return child_count;
    }

    public void setChild_count(int child_count) {
        this.child_count = child_count;
    }

}
