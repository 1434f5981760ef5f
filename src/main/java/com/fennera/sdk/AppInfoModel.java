/*
 * Holds a sequence number, a uCode string and an int type, set together by the three-argument
 * constructor or one at a time by setters; the empty constructor leaves 0, null and 0.
 */
package com.fennera.sdk;

public class AppInfoModel {
    private int seq;
    private String uCode;
    private int type;

    public AppInfoModel() {
    }

    public AppInfoModel(int seq, String uCode, int type) {
        this.seq = seq;
        this.uCode = uCode;
        this.type = type;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getuCode() {
        return uCode;
    }

    public void setuCode(String uCode) {
        this.uCode = uCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
