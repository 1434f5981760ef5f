/*
 * Holds the whole ad-list response as one raw, unparsed JSON string in result.
 */
package com.fennera.sdk.api;

public class FenneraAdListJson {
    /**
     * JSONObject([{"element":[{...},{...},{...}]}]
     */
    public String result;
}
