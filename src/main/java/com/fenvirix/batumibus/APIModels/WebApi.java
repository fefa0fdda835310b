/*
 * Retrofit interface for form-encoded POSTs that return raw response bodies, leaving parsing to
 * callers; three methods send a routeId to the same live-stop-time endpoint, and GetTables sends
 * show_tablo to engine.php.
 */
package com.fenvirix.batumibus.APIModels;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WebApi {
    @FormUrlEncoded
    @POST("get-live-bus-stop-time?")
    Call<ResponseBody> GetTableInfo(@Field("routeId") String RouteID);

    @FormUrlEncoded
    @POST("engine.php")
    Call<ResponseBody> GetTables(@Field("show_tablo") String TableShow);

    @FormUrlEncoded
    @POST("get-live-bus-stop-time?")
    Call<ResponseBody> GetRoadLines(@Field("routeId") String RouteID);

    @FormUrlEncoded
    @POST("get-live-bus-stop-time?")
    Call<ResponseBody> TrackBus(@Field("routeId") String RouteID);

}
