/*
 * Retrofit declarations for mock deal and user endpoints and a blog article feed. Each method
 * delivers the raw HTTP Response asynchronously to its Callback, leaving the body unparsed.
 */
package com.brametor.android.interfaces.api;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

public interface MockApi {

    String RetrieveDetailsDeal = "/deals-mock.example/v3/deals/";
    String RetrieveServicesCollection = "/deals-mock.example/v3/services";
    String UserRequestDeal = "/users-mock.example/v3/users/";
    String blogWall = "/blog.example/blog/api/get/content/articles";

    /**
     * Each entry of the map becomes one query parameter on the request.
     */
    @GET(blogWall)
    void getWallBlog(@QueryMap Map<String, String> options,Callback<Response> response);

    /**
     * The id is inserted into the path, so id "42" requests "/deals-mock.example/v3/deals/42".
     */
    @GET(RetrieveDetailsDeal+"{id}")
    void RetrieveDetailsDeal(@Path("id") String id, Callback<Response> response);

    @GET(RetrieveServicesCollection)
    void RetrieveServicesCollection(Callback<Response> response);

    /**
     * Posts the body as given to the deals path under the user's id.
     */
    @POST(UserRequestDeal+"{id}/deals")
    void UserRequestDeal(@Path("id") String id, @Body TypedInput body, Callback<Response> response);
}
