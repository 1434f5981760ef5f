/*
 * Declares Retrofit endpoint interfaces and two static factories that build them through the
 * inherited retrofit and retrofit_mofly helpers. ListAPI mixes fixed paths, which resolve against
 * the base URL, with @Url methods, where the caller supplies the address. Responses are either
 * converted into the JSON model classes or returned as a raw ResponseBody. Each method only
 * returns a Call, and nothing is sent until the caller executes or enqueues it.
 */
package com.fennera.manager;

import static com.fennera.sdk.Key.PARAM_ACTION;
import static com.fennera.sdk.Key.PARAM_MAIN_URL;
import static com.fennera.sdk.Key.PARAM_PRODUCT_URL;

import com.fennera.sdk.api.AdBannerWebAPIJson;
import com.fennera.sdk.api.AdListAPIJson;
import com.fennera.sdk.api.AppInfoAPIJson;
import com.fennera.sdk.api.BannerInfoAPIJson;
import com.fennera.sdk.api.CampaignScriptAPIJson;
import com.fennera.sdk.api.ParameterParsingPatternJson;
import com.fennera.sdk.api.ProductParsingJson;
import com.fennera.sdk.api.RetargetingParsingPatternJson;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public final class RetrofitService extends BaseRetrofit {

    /**
     * Passes the ListAPI interface type to the inherited retrofit helper and returns the
     * implementation it yields.
     */
    public static ListAPI api() {
        return retrofit(ListAPI.class);
    }

    /**
     * Uses the separate retrofit_mofly helper, so ListMoflyAPI requests go through a different
     * builder from ListAPI.
     */
    public static ListMoflyAPI api_mofly() {
        return retrofit_mofly(ListMoflyAPI.class);
    }

    public interface ListAPI {
        /**
         * A leading "/" makes Retrofit resolve this path against the host root of the base URL,
         * discarding any path segment the base URL has.
         */
        @GET("/apps/sdkUrls.jsp")
        Call<AdBannerWebAPIJson> AdBannerWebAPI(@Query("id") String id);

        /**
         * CampaignScriptAPI and AdListAPI share this path. One sends an id query and the other
         * sends none, and their bodies are parsed into different model classes.
         */
        @GET("/servlet/memberParsing")
        Call<CampaignScriptAPIJson> CampaignScriptAPI(@Query("id") String id);

        @GET("/servlet/memberParsing")
        Call<AdListAPIJson> AdListAPI();

        /** 상품정보를 받아오는 함수 **/
        @GET
        Call<ProductParsingJson> ProductParsing(@Url String url, @Query(PARAM_MAIN_URL) String mainURL, @Query(PARAM_PRODUCT_URL) String productURL);


        /** 상품코드를 받아오는 함수 **/
        @GET
        Call<ResponseBody> ProductParsingPcode(@Url String url, @Query(PARAM_PRODUCT_URL) String productURL, @Query(PARAM_ACTION) String parsing_product_pcode);


        /**
         * The cookie string is sent as the Cookie header, and Retrofit leaves the header out when
         * the value is null.
         */
        @GET
        Call<ResponseBody> FenneraAdListAPI(@Url String url, @Header("Cookie") String cookie);

        /**
         * Each map entry becomes a query parameter. Retrofit rejects the call with an exception if
         * any key or value is null.
         */
        @GET
        Call<ResponseBody> FenneraAdListAPI2(@Url String url, @QueryMap Map<String, String> params);

        @GET
        Call<ResponseBody> CommonGetAPI(@Url String path, @QueryMap Map<String, String> params);


        /**
         * The body comes back unparsed as a ResponseBody, so the caller must read and close it.
         */
        @GET
        Call<ResponseBody> TargetPackageListAPI(@Url String url);


        /**
         * 재타겟팅 패턴을 가져오는 API
         */
        @GET
        Call<RetargetingParsingPatternJson> RetargetingParsingPattern(@Url String url, @Query(PARAM_ACTION)String patternParamValue);

        /**
         * 상품 정보 파싱 패턴을 가져오는 API
         */
        @GET
        Call<ParameterParsingPatternJson> ParameterParsingPattern(@Url String url, @Query(PARAM_ACTION) String patternParamValue);

        /**
         * 광고배너 이미지 url을 가져오거나 banner 노출수를 추가할 경우 사용하는 API
         */
        @GET("/servlet/adbnSdkApi")
        Call<BannerInfoAPIJson> BannerInfoAPI(@Query("mc") int mc, @Query("product") String product, @Query("uid") String uid,
                                              @Query("pcode") String pcode, @Query("kwd") String kwd, @Query("url") String ref,
                                              @Query("addViewCnt") String addViewCnt, @Query("adCnt") String adCnt, @Query("next") String next,
                                              @Query("us") int us, @Query("imgType") String imgType, @Query("sc") String siteCode);
    }

    public interface ListMoflyAPI {
        /**
         * Unlike BannerInfoAPI, whose mc is an int, this endpoint takes mc as a String.
         */
        @GET("/app/get_member_link.php")
        Call<AppInfoAPIJson> AppInfoAPI(@Query("mc") String mc, @Query("apptype") String apptype);
    }
}
