/*
 * Retrofit interface that fetches "/json" and delivers the raw HTTP response asynchronously to its
 * callback.
 */
package com.brametor.android.interfaces.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface CountryInfoApi {

    String GetJson = "/json";

    @GET(GetJson)
    void getCountryInfo(Callback<Response> response);
}
