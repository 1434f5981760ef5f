/*
 * Plain holder of eleven public String fields for a banner response; each stays null until
 * assigned.
 */
package com.fennera.sdk.api;

public class AdBannerWebAPIJson {
    public String u;

    public String us;

    public String s;

    public String bntype;

    public String domain;

    public String shopUrl;

    public String fullEndingUrl;

    public String endingUrl;

    public String bannerUrl;

    public String rfUrl;

    public String introUrl;
}
