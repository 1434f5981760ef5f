/*
 * A mutable holder for three values, mc, us and imgType, that the constructor sets together; they
 * can be read and changed either through the public fields or through the getters and setters.
 */
package com.fennera.sdk;

public class AdMcInfo {
    public int mc;
    public int us;
    public String imgType;

    public AdMcInfo(int mc, int us, String imgType){
        this.mc = mc;
        this.us = us;
        this.imgType = imgType;
    }

    public int getMc() {
        return mc;
    }

    public void setMc(int mc) {
        this.mc = mc;
    }

    public int getUs() {
        return us;
    }

    public void setUs(int us) {
        this.us = us;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }
}
