/*
 * Holds one time choice as two strings: a full timestamp form and a shorter display label, as the
 * sample comments show. Nothing parses or checks either string.
 */
package com.miritor.passionet.commonsdk.model;

public class TimePickerModel {
    //2018-01-25 12:00:00
    private String fotmatTime;
    //昨天 11:00
    private String showTime;

    public TimePickerModel(String fotmatTime, String showTime) {
        this.fotmatTime = fotmatTime;
        this.showTime = showTime;
    }

    public String getFotmatTime() {
        return fotmatTime;
    }

    public void setFotmatTime(String fotmatTime) {
        this.fotmatTime = fotmatTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        // Prints both strings quoted, for example TimePickerModel{fotmatTime='a', showTime='b'};
        // null fields print as 'null'.
        return "TimePickerModel{" +
                "fotmatTime='" + fotmatTime + '\'' +
                ", showTime='" + showTime + '\'' +
                '}';
    }
}
