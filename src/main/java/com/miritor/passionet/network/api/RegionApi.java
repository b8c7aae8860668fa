/*
 * Retrofit GET calls that return region lists: all regions, the regions of one country, or the
 * children of a parent within a country.
 */
package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResGetRegion;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RegionApi {

    @GET
    Call<ResponseBody<ArrayList<ResGetRegion>>> getRegions(@Url  String url);

    /**
     * countryId and parentId are both sent as query parameters, so 3 and 7 give
     * countryId=3&parentId=7 on the caller's URL.
     */
    @GET
    Call<ResponseBody<ArrayList<ResGetRegion>>> getRegionsByParent(@Url  String url, @Query("countryId") int countryId,
                                                                   @Query("parentId") int parentId);

    @GET
    Call<ResponseBody<ArrayList<ResGetRegion>>> getRegionsByCountry(@Url  String url, @Query("countryId") int countryId);
}
