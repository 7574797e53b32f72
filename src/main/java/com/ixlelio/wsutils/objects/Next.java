/*
 * Holds one date with a start and end time as raw strings. Each getter replaces a null field with
 * an empty string and stores it back, and the constructor starts all three as empty.
 */
package com.ixlelio.wsutils.objects;

@SuppressWarnings("unused")
public class Next {

    private String date;
    private String starttime;
    private String endtime;

    public Next() {
        date = "";
        starttime = "";
        endtime = "";
    }

    public String getDate() {
        if (date == null) {
            date = "";
        }
        return date;
    }

    public String getStartTime() {
        if (starttime == null) {
            starttime = "";
        }
        return starttime;
    }

    public String getEndTime() {
        if (endtime == null) {
            endtime = "";
        }
        return endtime;
    }


    public void setDate(String value) {
        date = value;
    }

    public void setStartTime(String value) {
        starttime = value;
    }

    public void setEndTime(String value) {
        endtime = value;
    }

}
