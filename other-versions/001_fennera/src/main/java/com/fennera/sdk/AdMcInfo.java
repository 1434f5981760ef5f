/*
 * Holds two int values, mMc and mUs, and an image type string, all read and written through plain
 * getters and setters; the empty constructor leaves them at 0, 0 and null.
 */
package com.fennera.sdk;

public class AdMcInfo {
    private int mMc;
    private int mUs;
    private String mImgType;

    public AdMcInfo() { }

    public AdMcInfo(int pMc, int pUs, String pType) {
        this.mMc = pMc;
        this.mUs = pUs;
        this.mImgType = pType;
    }

    public int getMc() {
        return mMc;
    }

    public void setMc(int pMc) {
        this.mMc = pMc;
    }

    public int getUs() {
        return mUs;
    }

    public void setUs(int pUs) {
        this.mUs = pUs;
    }

    public String getImgType() {
        return mImgType;
    }

    public void setImgType(String pImgType) {
        this.mImgType = pImgType;
    }
}
