/*
 * Carries a team bzid, start and end dates in year-MM-dd form, and a psncode list string back to
 * the calling activity as a Serializable extra.
 */
package com.alvilix.ui.scrollablepanel;

import java.io.Serializable;

public class WorkGSScheduleQueryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    String bzid = "";
    String startDate = "";
    String endDate = "";
    String dtbPsncodeList = "";


    public WorkGSScheduleQueryEntity() {

    }

    public WorkGSScheduleQueryEntity(String bzid, String start, String end, String psncodes) {
        this.bzid = bzid;
        this.startDate = start;
        this.endDate = end;
        this.dtbPsncodeList = psncodes;
    }

}
