/*
 * Describes what a schedule dialog edits: the adapter sets row to -1 for a whole date column, and
 * column to -1 for a whole person row.
 */
package com.alvilix.ui.scrollablepanel;

public class ScheduleCellTarget {
    public int row;
    public int column;
    public String psnCode;
    public String startDayList;
    public String endDayList;

    public ScheduleCellTarget(int row, int column, String psnCode, String startDayList, String endDayList) {
        this.row = row;
        this.column = column;
        this.psnCode = psnCode;
        this.startDayList = startDayList;
        this.endDayList = endDayList;
    }
}
