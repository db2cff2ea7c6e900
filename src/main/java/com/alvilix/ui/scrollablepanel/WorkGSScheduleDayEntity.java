/*
 * Holds one person-day cell parsed from JSON and decides how the grid shows it. getDisplayText
 * builds the label, isExtraShift picks the colour path and isPartialLeave decides whether the cell
 * accepts clicks. originalBzId keeps the loaded bzId so isBzChanged can detect a later edit made
 * through the adapter's updateCell.
 */
package com.alvilix.ui.scrollablepanel;

import org.json.JSONObject;

public class WorkGSScheduleDayEntity {
    /**
     * psncode
     * daylist
     * dayrq
     * iszy: zy / wzy
     * ispb: yes / no
     * isfb
     * bczid
     * bczjc
     * jqtype
     * jqjc
     * qjbs
     * isqt: 0 - 无其他, 1 - 其他
     */

    public String psnCode = "";
    public String dayList = "";
    public String dayRq = "";
    /**
     * From JSON, isZy is true only when iszy equals zy ignoring case, and a missing key reads as
     * wzy, giving false.
     */
    public boolean isZy = true;
    public boolean isPb = false;
    public String isFb = "";
    public String bzId = "";
    public String bzJc = "";
    public String jqType = "";
    public String jqJc = "";
    public String qjBs = "";
    public boolean isQt = true; // 是否其他假期
    public boolean hasJq;
    public String originalBzId; // 判断非假期的安排是否修改过
    public int color; // 非假期的班组对应下标值, 用于设置背景颜色
    public int rowIndex;
    public int columnIndex;

    /**
     * Keeps the field defaults, so isZy and isQt start true here, and originalBzId stays null.
     */
    public WorkGSScheduleDayEntity() {
        hasJq = false;
    }


    public WorkGSScheduleDayEntity(JSONObject jsonObject) {
        this.psnCode = jsonObject.optString("psncode", "");
        this.dayList = jsonObject.optString("daylist", "");
        this.dayRq = jsonObject.optString("dayrq", "");
        this.isZy = jsonObject.optString("iszy", "wzy").equalsIgnoreCase("zy");
        this.isPb = jsonObject.optString("ispb", "no").equalsIgnoreCase("yes");
        this.isFb = jsonObject.optString("isfb","");
        this.bzId = jsonObject.optString("bczid", "");
        this.bzJc = jsonObject.optString("bczjc", "");
        this.jqType = jsonObject.optString("jqtype", "");
        this.jqJc = jsonObject.optString("jqjc", "");
        this.qjBs = jsonObject.optString("qjbs","");
        // isQt is false only for an isqt of 0; a missing key counts as 1, giving true.
        this.isQt = !jsonObject.optString("isqt", "1").equalsIgnoreCase("0");
        // hasJq follows from a non-empty jqType.
        this.hasJq = !jqType.isEmpty();
        originalBzId = bzId;
    }

    /**
     * Without a jqType the label is bzJc. With one, the label is jqJc alone when isQt is true;
     * otherwise both are joined with a bar, jqJc first when qjBs is am. For example, jqJc A and
     * bzJc B give A|B for am and B|A for any other qjBs.
     */
    public String getDisplayText() {
        if (hasJq) {
            if (isQt) {
                return jqJc;
            }
            if (qjBs.equalsIgnoreCase("am")) {
                return jqJc + "|" + bzJc;
            }

            return bzJc + "|" + jqJc;
        }

        return bzJc;
    }
    /**
     * True only for cells that are not isZy, have isPb set, and either carry no jqType or have
     * isQt false.
     */
    public boolean isPartialLeave() { // 修改为局部假
        if (isZy) {
            return false;
        }
        if (!isPb) {
            return false;
        }

        if (!hasJq) {
            return true;
        }
        return !isQt;
    }

    /**
     * Equivalent to !isZy && isPb; isPartialLeave applies this same test and then adds the jqType
     * check.
     */
    public boolean isExtraShift() {
        if (isZy) {
            return false;
        }

        if (!isPb) {
            return false;
        }

        return true;
    }

    /**
     * The comparison ignores case, so an edit that only changes letter case does not count as a
     * change.
     */
    public boolean isBzChanged() {
        return !bzId.equalsIgnoreCase(originalBzId);
    }

    public boolean hasJqType() {
        return hasJq;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPosition(int row, int column) {
        this.rowIndex = row;
        this.columnIndex = column;
    }
}
