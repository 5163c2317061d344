package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import java.util.ArrayList;

/**
 * Detail of one resource as the resource server sends it (Gson fills the fields by name). series
 * is the episode count of a series; time (minutes) and size belong to films. Absent lists stay
 * empty rather than null.
 */
public class BTDownloadResourceDetailInfo {
    private String year;

    private String country;

    private String type;

    private String time;

    private String size;

    private int series;

    private String director;

    private String[] actor = new String[0];

    private String site_name;

    private String intro;

    private ArrayList<BTDownloadRelatedResourceInfo> related_resources = new ArrayList<BTDownloadRelatedResourceInfo>();

    public String getYear() {
        return year;
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getSize() {
        return size;
    }

    public int getSeries() {
        return series;
    }

    public String getDirector() {
        return director;
    }

    public String[] getActor() {
        return actor;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getIntro() {
        return intro;
    }

    public ArrayList<BTDownloadRelatedResourceInfo> getRelated_resources() {
        return related_resources;
    }
}
