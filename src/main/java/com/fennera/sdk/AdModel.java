/*
 * A mutable record of one ad entry, with several constructors that each fill a different subset of
 * fields. Fields a constructor does not set keep their defaults: 0 for seq and null for the
 * strings.
 */
package com.fennera.sdk;

public class AdModel {
    private int seq;
    private String domain;
    private String userid;
    private String site_code;
    private String logo;
    private String pcode;
    private String date;

    public AdModel() {
    }

    public AdModel(int seq, String domain, String userid, String site_code) {
        this.seq = seq;
        this.domain = domain;
        this.userid = userid;
        this.site_code = site_code;
    }

    /**
     * Leaves seq at 0 and site_code, pcode and date null.
     */
    public AdModel(String domain, String userid, String logo) {
        this.domain = domain;
        this.userid = userid;
        this.logo = logo;
    }

    /**
     * This constructor is the only one that sets pcode and date; site_code and logo stay null.
     */
    public AdModel(int seq, String domain, String userid, String pcode, String date) {
        this.seq = seq;
        this.domain = domain;
        this.userid = userid;
        this.pcode = pcode;
        this.date = date;
    }

    public String getSiteCode() {
        return site_code;
    }

    public void setSiteCode(String site_code) {
        this.site_code = site_code;
    }

    /**
     * The accessor names differ from the fields they use: getIcon and setIcon use logo, getUrl and
     * setUrl use domain, and getId and setId use userid.
     */
    public String getIcon() {
        return logo;
    }

    public void setIcon(String logo) {
        this.logo = logo;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getPcode() {
        return this.pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return this.domain;
    }

    public void setUrl(String domain) {
        this.domain = domain;
    }

    public String getId() {
        return this.userid;
    }

    public void setId(String userid) {
        this.userid = userid;
    }

}
