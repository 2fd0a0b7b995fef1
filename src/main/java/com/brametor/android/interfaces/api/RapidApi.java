package com.brametor.android.interfaces.api;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

/**
 * Retrofit 1.x service: each void method runs asynchronously and reports through its Callback,
 * which on Android is delivered on the main thread by default. Every path here is relative to the
 * base URL set on the RestAdapter. Annotation values must be compile-time constants, which is why
 * paths are built by concatenating the String fields below and never from runtime values. The
 * Authorization header is passed on each call; Retrofit 1 leaves a header out when its value is
 * null.
 */
public interface RapidApi {

    /**
     * Path fragments start with a slash so they can be appended straight after a segment such as
     * UsersURL + UUID. For example, UsersURL + UUID + task gives "/users/{uuid}/tasks".
     */
    String task = "/tasks";
    String Comment = "/comment";
    String MyPets = "/personal-items";
    String AboutMe = "/about-me";
    String archivejobs = "/archivejobs";
    String archiverequests = "/archiverequests";
    String Reviews = "/reviews";
    String Like = "/like";
    String quotes = "/quotes";

    /**
     * Used as-is for sign-up. Because sign-up POSTs to the bare "/account" path, changing this
     * constant moves only sign-up, not the "/account/{uuid}" endpoints.
     */
    String SignUpURL = "/account";
    String LoginURL = "/account/loginemail";
    String LoginMobileURL = "/account/loginmobile";
    String LoginFbURL = "/account/loginfacebook";
    String LoginGPlusURL = "/account/logingplus";
    /**
     * Ends with a slash because it is followed directly by UUID, giving "/location/{uuid}".
     */
    String LocationURL = "/location/";
    String MyWall = "/mywall";
    String WallOfPets = "/wall";
    String OpenTaskURL = "/browsejob";
    String OpenBizURL = "/browsebiz";
    String GetServiceURL = "/services";
    String GetBizServiceURL = "/bizservices";
    /**
     * The trailing slash lets AccountURL + UUID become "/account/{uuid}". Dropping it would give
     * "/account{uuid}", and every account call built from it would point to a different path.
     */
    String AccountURL = "/account/";
    /**
     * The trailing slash is required. Both UsersURL + UUID and UsersURL + "{uuid}/..." depend on
     * it to produce "/users/{uuid}/...".
     */
    String UsersURL = "/users/";
    String CheckAppUpdate = "/update/";
    /**
     * Unlike the other constants, this has no leading slash. It only forms a valid path when
     * appended after a segment that ends in '/', such as AccountURL.
     */
    String CheckPhoneURL = "checkmobile";
    String ShareAndEarn = "/shareandearn";
    String UploadURL = "/imageupload";
    String ImageUploadURL = "/v3/imageupload";

    /**
     * Appended after UsersURL + UUID, so a purchase goes to "/users/{uuid}/payments/rapidpro".
     */
    String PurchaseURL = "/payments/rapidpro";
    /**
     * Relative to a user path in the same way as PurchaseURL: "/users/{uuid}/payments/task".
     */
    String HIRE = "/payments/task";

    /**
     * Used at the top level, not under a user: "/products/rapidpro".
     */
    String RapidProURL = "/products/rapidpro";
    String RapidProCreditURL = "/products/credits";
    String CreditsURL = "/payments/credits";

    String UUID = "{uuid}";
    String CurrencyURL = "/currencies";

	/* Users */

    /**
     * change currency details
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @PUT("/account/{uuid}")
    void putCurrencyDetails(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get myprofile
     *
     * @param Authorization
     * @param uuid
     * @param callback
     */
    @GET("/account/{uuid}")
    void getMyProfileInfo(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * get profile of another user
     *
     * @param Authorization
     * @param clientid
     * @param callback
     */
    @GET("/users/{clientid}")
    void getClientProfileInfo(@Header("Authorization") String Authorization, @Path("clientid") String clientid, Callback<Response> callback);

    /**
     * edit user info
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @PUT("/account/{uuid}")
    void editUserInfo(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get user reviews
     *
     * @param Authorization
     * @param uuid
     * @param callback
     */
    @GET("/users/{uuid}/reviews")
    void getAllUserReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * send pets
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/personal-items")
    void sendPet(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);


    /**
     * edit pets
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param personal_id
     * @param callback
     */
    @PUT("/users/{uuid}/personal-items/{personal-item-id}")
    void editPet(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("personal-item-id") String personal_id, @Body TypedInput param, Callback<Response> callback);

    /**
     * get user pets
     *
     * @param Authorization
     * @param uuid
     * @param callback
     */
    @GET("/users/{uuid}/personal-items")
    void getPets(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * delete pets
     *
     * @param Authorization
     * @param uuid
     * @param personal_id
     * @param callback
     */
    @DELETE("/users/{uuid}/personal-items/{personal-item-id}")
    void deletePet(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("personal-item-id") String personal_id, Callback<Response> callback);

    /**
     * add about me
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST(UsersURL + UUID + AboutMe)
    void addAboutMe(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get about me of user
     *
     * @param Authorization
     * @param uuid
     * @param callback
     */
    @GET(UsersURL + UUID + AboutMe)
    void getAboutMe(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * get inbox of user
     *
     * @param Authorization
     * @param uuid
     * @param page
     * @param callback
     */
    @GET("/users/{uuid}/ic_inbox")
    void getInbox(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> callback);

    /**
     * get request inbox
     *
     * @param Authorization
     * @param uuid
     * @param page
     * @param callback
     */
    @GET("/users/{uuid}/requestinbox")
    void getRequestInbox(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> callback);

    /**
     * archive request inbox
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/requestinbox")
    void archiveRequestInbox(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get task inbox
     *
     * @param Authorization
     * @param uuid
     * @param page
     * @param callback
     */
    @GET("/users/{uuid}/taskinbox")
    void getTaskInbox(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> callback);

    /**
     * archive task inbox
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/taskinbox")
    void archiveTaskInbox(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /******************************************************************/

	/* Wall */

    @GET(UsersURL + UUID + WallOfPets)
    void getWall(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("page") String page, @Query("per_page") String perPage, Callback<Response> callback);

    /**
     * page is an Integer, which Retrofit turns into text with toString. A null page leaves the
     * query parameter out entirely instead of sending "null".
     */
    @GET(UsersURL + UUID + MyWall)
    void getMyWall(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("page") Integer page, Callback<Response> callback);

    /**
     * POSTs to the same "/users/{uuid}/wall" path that getWall reads, so only the HTTP method
     * separates creating a post from listing posts.
     */
    @POST(UsersURL + UUID + WallOfPets)
    void addPost(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/wall/{postId}/comment". Both uuid and postId must be non-null.
     */
    @GET(UsersURL + UUID + WallOfPets + "/{postId}" + Comment)
    void getComment(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("postId") String postId, Callback<Response> callback);

    /**
     * Same path as getComment. The POST body carries the new comment.
     */
    @POST(UsersURL + UUID + WallOfPets + "/{postId}" + Comment)
    void addComment(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("postId") String postId, @Body TypedInput param, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/wall/{postId}/comment/{commentId}". All three path values are
     * needed to address a single comment.
     */
    @DELETE(UsersURL + UUID + WallOfPets + "/{postId}" + Comment + "/{commentId}")
    void deleteComment(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("postId") String postId, @Path("commentId") String commentId, Callback<Response> callback);

    /**
     * Reads likes with a GET on "/users/{uuid}/wall/{postId}/like".
     */
    @GET(UsersURL + UUID + WallOfPets + "/{postId}" + Like)
    void getLike(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("postId") String postId, Callback<Response> callback);

    /******************************************************************/

	/* login and signup */

    /**
     * signup
     *
     * @param param
     * @param callback
     */
    @POST(SignUpURL)
    void signUpEmail(@Body TypedInput param, Callback<Response> callback);

    /**
     * log in
     *
     * @param param
     * @param callback
     */
    @POST(LoginURL)
    void loginEmail(@Body TypedInput param, Callback<Response> callback);

    /**
     * log in mobile
     *
     * @param param
     * @param callback
     */
    @POST(LoginMobileURL)
    void mobilePhoneLogin(@Body TypedInput param, Callback<Response> callback);

    /**
     * log in fb
     *
     * @param params
     * @param callback
     */
    @POST(LoginFbURL)
    void loginFb(@Body TypedInput params, Callback<Response> callback);

    /**
     * Send User GPlus Account
     *
     * @param params
     * @param callback
     */

    @POST(LoginGPlusURL)
    void loginGPlus(@Body TypedInput params, Callback<Response> callback);

    /******************************************************************/


    /* History Activity */

    /**
     * cancel request
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param callback
     */
    @DELETE("/users/{uuid}/requests/{reqid}")
    void cancelRequest(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> callback);

    /**
     * archive jobs
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST(UsersURL + UUID + archivejobs)
    void archiveJobs(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * archive requests
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST(UsersURL + UUID + archiverequests)
    void archiveRequests(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /********************************************/

    /**
     * get request
     *
     * @param Authorization
     * @param uuid
     * @param callback
     */
    @GET(UsersURL + "{uuid}/requests")
    void getAllRequest(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * get request
     *
     * @param uuid
     * @param reqid
     * @param callback
     */
    @GET(UsersURL + "{uuid}/requests/{reqid}")
    void getSingleRequest(@Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> callback);

    /**
     * get request options
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param callback
     */

    @GET(UsersURL + "{uuid}/requests/{reqid}")
    void getRequest(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> callback);

    /**
     * send request chat
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param selectedresid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/requests/{reqid}/responses/{selectedresid}/messages")
    void sendRequestChatUrl(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get request chat
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param selectedresid
     * @param requestquery
     * @param callback
     */
    @GET("/users/{uuid}/requests/{reqid}/responses/{selectedresid}/messages")
    void requestChatUrl(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @QueryMap Map<String, String> requestquery, Callback<Response> callback);

    /**
     * send task chat
     *
     * @param Authorization
     * @param uuid
     * @param taskid
     * @param taskquery
     * @param callback
     */
    @POST("/users/{uuid}/tasks/{taskid}/messages")
    void sendTaskChatUrl(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput taskquery, Callback<Response> callback);

    /**
     * get task chat
     *
     * @param Authorization
     * @param uuid
     * @param taskid
     * @param taskquery
     * @param callback
     */
    @GET("/users/{uuid}/tasks/{taskid}/messages")
    void taskChatUrl(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @QueryMap Map<String, String> taskquery, Callback<Response> callback);

    /*******************************************************************************/

	/* Request fragment */

    @POST("/users/{uuid}/requests/direct")
    void addMyRequest(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Add My Request
     *
     * @param uuid
     * @param param
     * @param callback
     */
    @Deprecated
    @POST("/users/{uuid}/requests")
    void addMyRequestDeprecated(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/requests/{reqid}". It is the same path that getRequest and
     * getSingleRequest read, with PUT instead of GET.
     */
    @PUT(UsersURL + UUID + "/requests/{reqid}")
    void editRequest(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Lists the services under one user, "/users/{uuid}/services". The top-level "/services"
     * catalogue is served by getServices.
     */
    @GET(UsersURL + UUID + "/services")
    void getMyServices(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

	/*****************************************************************/

    /* Profile Fragment */
    @GET("/users/{uuid}/services/{userserviceid}")
    void getOneService(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/services". This is the user-scoped path, not the top-level
     * GetServiceURL catalogue.
     */
    @POST(UsersURL + UUID + GetServiceURL)
    void addMyService(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * editMyService and editMyLocation hit the same PUT URL. What changes on the server depends
     * only on the body sent.
     */
    @PUT(UsersURL + UUID + GetServiceURL + "/{userserviceid}")
    void editMyService(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Same endpoint as editMyService, "/users/{uuid}/services/{userserviceid}". The body alone
     * decides that this updates the location.
     */
    @PUT(UsersURL + UUID + GetServiceURL + "/{userserviceid}")
    void editMyLocation(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Body TypedInput param, Callback<Response> callback);


    /**
     * UsersURL + "{uuid}/..." works only because UsersURL ends with '/'. The result is
     * "/users/{uuid}/services/{userserviceid}".
     */
    @DELETE(UsersURL + "{uuid}/services/{userserviceid}")
    void deleteService(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, Callback<Response> callback);

    /**
     * Read-only counterpart under the same service path,
     * "/users/{uuid}/services/{userserviceid}/rates".
     */
    @GET("/users/{uuid}/services/{userserviceid}/rates")
    void getRates(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("userserviceid") String userserviceid, Callback<Response> callback);

	/*****************************************************************/

    @GET("/bizservices")
    void getBizServices(@QueryMap Map<String, String> params, Callback<Response> callback);

    /**
     * Sent without an Authorization header. All filters travel in the map, and each entry becomes
     * one query parameter.
     */
    @GET("/services")
    void getServices(@QueryMap Map<String, String> params, Callback<Response> callback);

    /**
     * Same "/services" endpoint as getServices, but this sends an Authorization header and a
     * single parentid query parameter.
     */
    @GET("/services")
    void getSubCategory(@Header("Authorization") String Authorization, @Query("parentid") String parentID, Callback<Response> callback);

	/*****************************************************************/

    /**
     * Get Location User
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */

    @POST(LocationURL + UUID)
    void getUserLocation(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Get Particular Services
     *
     * @param callback
     */

    @GET(GetServiceURL + "/{serviceid}")
    void getParticularServices(@Path("serviceid") String serviceid, Callback<Response> callback);

    /**
     * sync Account Info
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */

    @PUT(AccountURL + UUID)
    void fbVerify(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Sends the verification request with a body to "/account/{uuid}/verifysms". phoneVerify
     * reuses this path with the code appended.
     */
    @PUT(AccountURL + UUID + "/verifysms")
    void smsVerify(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Resolves to "/account/{uuid}/verifyemail". What to verify is carried in the body.
     */
    @PUT(AccountURL + UUID + "/verifyemail")
    void emailVerify(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Here the code travels in the path, "/account/{uuid}/verifysms/{code}", and no body is sent.
     * The code is URL-encoded like any other path value.
     */
    @PUT(AccountURL + UUID + "/verifysms/{code}")
    void phoneVerify(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("code") String code, Callback<Response> callback);

    /**
     * Resolves to "/account/{uuid}/verifydocument". The document details go in the body.
     */
    @PUT(AccountURL + UUID + "/verifydocument")
    void sendDocument(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);


    /**
     * Writes payout details to "/users/{uuid}/payoutinfo". checkPaymentAccount reads the status of
     * that account from "/users/{uuid}/payoutchecking".
     */
    @POST("/users/{uuid}/payoutinfo")
    void sendPaypalEmail(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /********************************************************/
    @GET("/users/{uuid}/userreviews")
    void getUserReviews(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

	/* Open Jobs frag */

    @GET("/browsejob")
    void getBrowseJob(@QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * Same request as getBrowseJob. Any keyword has to be included in request_map, because the
     * method adds nothing of its own.
     */
    @GET("/browsejob")
    void getBrowseJobKeyword(@QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * Top-level "/opentasks/{taskid}", not scoped under a user uuid.
     */
    @GET("/opentasks/{taskid}")
    void getBrowseJobDetails(@Header("Authorization") String Authorization, @Path("taskid") String taskid, Callback<Response> callback);

    /**
     * PUT on the same "/opentasks/{taskid}" path that getBrowseJobDetails reads.
     */
    @PUT("/opentasks/{taskid}")
    void putBrowseJobDetails(@Header("Authorization") String Authorization, @Path("taskid") String taskid, @Body TypedInput param, Callback<Response> callback);

    /********* Like Business ************/

    @GET("/users/{uuid}/services/{sid}/reviews")
    void getBizReviews(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("sid") String sid
            , @QueryMap Map<String, String> param, Callback<Response> callback);

    /**
     * Same PUT endpoint as rejectJob, giveOffer and applicantRating,
     * "/users/{uuid}/tasks/{taskid}". The body decides which action the server applies.
     */
    @PUT("/users/{uuid}/tasks/{taskid}")
    void sendLikeBusiness(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskId, @Body TypedInput param, Callback<Response> callback);

    /**************
     * see task
     ************/
    @GET("/users/{uuid}/bizquestions")
    void getBusinessDescription(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> param, Callback<Response> callback);

    /**
     * Bare user path, "/users/{uuid}". The uuid passed in is the profile being read.
     */
    @GET("/users/{uuid}")
    void getRequestorBizProfile(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * The Java parameter is named uuid, but it binds to the {taskreqid} placeholder. Retrofit
     * matches on the annotation name, not on the Java name.
     */
    @GET("/users/{taskreqid}/reviews")
    void getApplicantReview(@Header("Authorization") String Authorization, @Path("taskreqid") String uuid, @QueryMap Map<String, String> param, Callback<Response> callback);
    /********************************/
    @GET("/browsebiz")
    void getBrowseBusinessAuth(@Header("Authorization") String Authorization, @QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * Identical request to getBrowseBusinessAuth. A keyword has to be supplied through
     * request_map.
     */
    @GET("/browsebiz")
    void getBrowseBusinessKeywordAuth(@Header("Authorization") String Authorization, @QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * Same "/browsejob" endpoint as getBrowseJob, but with an Authorization header added.
     */
    @GET("/browsejob")
    void getBrowseJobAuth(@Header("Authorization") String Authorization, @QueryMap Map<String, String> request_map, Callback<Response> callback);


    /**
     * Identical request to getBrowseJobAuth. A keyword has to be supplied through request_map.
     */
    @GET("/browsejob")
    void getBrowseJobKeywordAuth(@Header("Authorization") String Authorization, @QueryMap Map<String, String> request_map, Callback<Response> callback);

/***************************************************************************/

	/* All jobs of user/provider/biz */

    /**
     * @param Authorization
     * @param uuid
     * @param request_map
     * @param callback
     */
    @GET("/users/{uuid}/tasks")
    void getAllJob(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * Same request as getAllJob. Any keyword filter must be placed in request_map.
     */
    @GET("/users/{uuid}/tasks")
    void getAllJobKeyword(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> request_map, Callback<Response> callback);

    /**
     * Single task under a user, "/users/{uuid}/tasks/{taskid}". The PUT task actions below share
     * this path.
     */
    @GET("/users/{uuid}/tasks/{taskid}")
    void getOneJob(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, Callback<Response> callback);

    /**
     * accept offer
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param selectedresid
     * @param param
     * @param callback
     */

    @PUT("/users/{uuid}/requests/{reqid}/responses/{selectedresid}")
    void putOffer(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Body TypedInput param
            , Callback<Response> callback);

    /**
     * reject job for provider and requestor / provider/ requestor
     *
     * @param Authorization
     * @param uuid
     * @param taskid
     * @param param
     * @param callback
     */

    @PUT("/users/{uuid}/tasks/{taskid}")
    void rejectJob(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput param
            , Callback<Response> callback);

    /**
     * give offer
     *
     * @param Authorization
     * @param uuid
     * @param taskid
     * @param param
     * @param callback
     */
    @PUT("/users/{uuid}/tasks/{taskid}")
    void giveOffer(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput param, Callback<Response> callback);

    /**
     * applicant rating
     *
     * @param Authorization
     * @param uuid
     * @param taskid
     * @param param
     * @param callback
     */

    @PUT("/users/{uuid}/tasks/{taskid}")
    void applicantRating(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, @Body TypedInput param, Callback<Response> callback);

    /**
     * let requestor rating us for providers
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param selectedresid
     * @param param
     * @param callback
     */

    @PUT("/users/{uuid}/requests/{reqid}/responses/{selectedresid}")
    void userRating(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, @Body TypedInput param, Callback<Response> callback);

    /**
     * let provider and requestor rating for each other in escrow case
     *
     * @param Authorization
     * @param uuid
     * @param reviewId
     * @param param
     * @param callback
     */

    @PUT("/users/{uuid}/reviews/{rev_id}")
    void userReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("rev_id") String reviewId, @Body TypedInput param, Callback<Response> callback);


    /**
     * send like
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param selectedresid
     * @param callback
     */
    @GET("/users/{uuid}/requests/{reqid}/responses/{selectedresid}")
    void sendLIKE(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, Callback<Response> callback);

    /**
     * get offers
     *
     * @param Authorization
     * @param uuid
     * @param reqid
     * @param selectedresid
     * @param callback
     */

    @GET("/users/{uuid}/requests/{reqid}/responses/{selectedresid}")
    void getOffer(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Path("selectedresid") String selectedresid, Callback<Response> callback);

    /**
     * set selection offer
     *
     * @param Authorization
     * @param uuid
     * @param sid
     * @param callback
     */
    @GET("/users/{uuid}/requestassign/{sid}")
    void getAssignRequest(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("sid") String sid, Callback<Response> callback);

    /**
     * delete job
     *
     * @param Authorization
     * @param uuid
     * @param taskid
     * @param callback
     */
    @DELETE("/users/{uuid}/tasks/{taskid}")
    void jobArchive(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("taskid") String taskid, Callback<Response> callback);

    /**
     * send anonymous review
     *
     * @param Authorization
     * @param uuid
     * @param sid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/services/{sid}/reviews")
    void sendAnonReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("sid") String sid, @Body TypedInput param, Callback<Response> callback);

    /**
     * send edit review
     *
     * @param Authorization
     * @param uuid
     * @param reviewId
     * @param sid
     * @param param
     * @param callback
     */
    @PUT("/users/{uuid}/services/{sid}/reviews/{reviewid}")
    void sendEditReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("sid") String sid, @Path("reviewid") String reviewId, @Body TypedInput param, Callback<Response> callback);

    /**
     * send reply review
     *
     * @param Authorization
     * @param uuid
     * @param sid
     * @param reviewId
     * @param param
     * @param callback
     */
    @PUT("/users/{uuid}/services/{sid}/reviews/{rev_id}/reply")
    void sendReplyReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("sid") String sid, @Path("rev_id") String reviewId, @Body TypedInput param, Callback<Response> callback);

    /**
     * send report
     *
     * @param Authorization
     * @param uuid
     * @param xuuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/report/{xuuid}")
    void sendReport(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("xuuid") String xuuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get messages  job/requestor/biz
     *
     * @param Authorization
     * @param uuid
     * @param requestquery
     * @param callback
     */
    @GET("/users/{uuid}/support")
    void getMessageSupport(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @QueryMap Map<String, String> requestquery, Callback<Response> callback);

    /**
     * send message
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/support")
    void sendSupportMessage(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get all messages of one angel for joib/requestor/biz
     *
     * @param Authorization
     * @param uuid
     * @param supportId
     * @param contactquery
     * @param callback
     */

    @GET("/users/{uuid}/support/{id}")
    void getMessageSupportAngel(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("id") String supportId, @QueryMap Map<String, String> contactquery, Callback<Response> callback);

	/*****************/

    /**
     * send reply messages for job/requestor/biz
     *
     * @param Authorization
     * @param uuid
     * @param id
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/support/{id}")
    void sendSupportMessageAngel(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("id") String id, @Body TypedInput param, Callback<Response> callback);

    /********************/
    @POST("/users/{uuid}/anonymousreviewreport")
    void sendReportAnonReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * archive review
     *
     * @param Authorization
     * @param uuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/anonymousreviewarchive")
    void sendArchiveAnonReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * get all review of user/provider/biz for jobs/services/requests
     *
     * @param Authorization
     * @param uuid
     * @param serviceid
     * @param callback
     */

    @GET("/users/{uuid}/services/{serviceid}/reviews")
    void getReview(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("serviceid") String serviceid, @Query("page") String page, Callback<Response> callback);

    /**
     * change Avatar
     *
     * @param uuid
     * @param file
     * @param callback
     */
    @Multipart
    @POST("/account/{uuid}/avatarupload")
    void avatarUploadImage(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Part("imagefile") TypedFile file, Callback<Response> callback);

    @Multipart
    @POST(UploadURL)
    void uploadImage(@Part("imagefile") TypedFile file, Callback<Response> param);

    /**
     * Sent without an Authorization header. The file goes under the same "imagefile" part name as
     * the other uploads.
     */
    @Multipart
    @POST("/users/{uuid}/services/{userserviceid}/imageupload")
    void serviceUploadImage(@Path("uuid") String uuid, @Path("userserviceid") String userserviceid, @Part("imagefile") TypedFile imagefile, Callback<Response> param);

    /**
     * share and earn
     *
     * @param uuid
     * @param callback
     */
    @GET("/account/{uuid}/shareandearn")
    void getShareAndEarn(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * report a share for earning credits
     *
     * @param param
     * @param callback
     */
    @POST("/users/shares")
    void earnCreditsShareReport(@Header("Authorization") String Authorization, @Body TypedInput param, Callback<Response> callback);

    /**
     * Paypal Payment for RapidPro
     *
     * @param uuid
     * @param token
     * @param currencyCode
     * @param callback
     */

    @GET("/users/{uuid}/expresscheckout")
    void getPaypalToken(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("currency") String currencyCode, @Query("price") String token, @Query("item") String itemType, Callback<Response> callback);

    /**
     * Sent without an Authorization header. resetPassword POSTs to the same path with one.
     */
    @POST("/account/passwordrequest")
    void passwordReset(@Body TypedInput param, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/requests/{reqid}/imageupload" by reusing UploadURL as the last
     * segment.
     */
    @Multipart
    @POST(UsersURL + UUID + "/requests/{reqid}" + UploadURL)
    void requestUploadImage(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, @Part("imagefile") TypedFile file, Callback<Response> callback);

    /**
     * DELETE on "/account/{uuid}/logout". Both the header and the uuid identify the session being
     * closed.
     */
    @DELETE(AccountURL + UUID + "/logout")
    void logout(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * PUT on "/account/{uuid}/subscribe". No body parameter is declared, so the request carries
     * only the header and the path.
     */
    @PUT(AccountURL + UUID + "/subscribe")
    void makePayment(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);
    ///commission payment

    /**
     * Pay the commission
     *
     * @param uuid
     * @param param
     * @param callback
     */
    @POST("/users/{uuid}/payments/task")
    void payToProvider(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Sent without an Authorization header. The vendor value becomes the last path segment,
     * "/update/{vendor}".
     */
    @GET("/update/{vendor}")
    void getAppStoreUpdate(@Path("vendor") String vendor, Callback<Response> callback);

    /**
     * Read-only check under the same user as sendPaypalEmail, "/users/{uuid}/payoutchecking".
     */
    @GET("/users/{uuid}/payoutchecking")
    void checkPaymentAccount(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * Sent without an Authorization header. The body is POSTed to the anonymous login path
     * "/account/loginanonymous".
     */
    @POST("/account/loginanonymous")
    void sendPushId(@Body TypedInput param, Callback<Response> callback);

    /**
     * The retry is triggered with a GET on "/users/{uuid}/requests/{reqid}/retry".
     */
    @GET(UsersURL + UUID + "/requests/{reqid}/retry")
    void retry(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> callback);

    /**
     * Top-level "/currencies". No uuid is involved.
     */
    @GET(CurrencyURL)
    void getCurrencyInfo(@Header("Authorization") String Authorization, Callback<Response> callback);

    /**
     * The Java parameter is named currency, but it is sent as the "country" query parameter.
     */
    @GET(RapidProURL)
    void getRapidProInfo(@Header("Authorization") String Authorization, @Query("country") String currency, Callback<Response> callback);

	/*****************/

    @GET(RapidProCreditURL)
    void getRapidProCreditInfo(@Header("Authorization") String Authorization, @Query("country") String currency, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/payments/rapidpro".
     */
    @POST(UsersURL + UUID + PurchaseURL)
    void purchaseRapidPro(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/payments/credits".
     */
    @POST(UsersURL + UUID + CreditsURL)
    void purchaseCredits(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Body TypedInput param, Callback<Response> callback);

    /**
     * Sent without an Authorization header. The map entries become the query string of
     * "/account/checkmobile".
     */
    @GET("/account/checkmobile")
    void getPhoneCheck(@QueryMap Map<String, String> param, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/onresume".
     */
    @GET(UsersURL + UUID + "/onresume")
    void getResumeInfo(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/requests/{reqid}/responselocations".
     */
    @GET(UsersURL + UUID + "/requests/{reqid}/responselocations")
    void getResponderLocation(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("reqid") String reqid, Callback<Response> callback);

    /**
     * Despite the get prefix, this sends a DELETE to "/account/{uuid}", the same path that
     * getMyProfileInfo reads and editUserInfo updates.
     */
    @DELETE(AccountURL + UUID)
    void getDeactivate(@Header("Authorization") String Authorization, @Path("uuid") String uuid, Callback<Response> callback);

    /**
     * The page is sent as a String, so a null page leaves the parameter out.
     */
    @GET(UsersURL + UUID + "/supportinbox")
    void getSupportInbox(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Query("page") String page, Callback<Response> param);

    /**
     * Same URL as loginGPlus. It differs only in adding an Authorization header.
     */
    @POST(LoginGPlusURL)
    void verifyGPlus(@Header("Authorization") String Authorization, @Body TypedInput param, Callback<Response> param1);

    /*****
     * make payment
     * <p/>
     * **/
    @GET("/users/{uuid}/payin/{rslid}")
    void requestPayment(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("rslid") String rslid, Callback<Response> callback);

    /**
     * Same path as passwordReset, with an Authorization header added.
     */
    @POST("/account/passwordrequest")
    void resetPassword(@Header("Authorization") String Authorization, @Body TypedInput params, Callback<Response> callback);

    /**
     * The quote endpoints all sit under "/users/{uuid}/tasks/{task_id}/quotes".
     */
    @GET("/users/{uuid}/tasks/{task_id}/quotes")
    void getQuoteItem(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, Callback<Response> callback);

    @POST("/users/{uuid}/tasks/{task_id}/quotes")
    void addQuoteItem(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, @Body TypedInput params, Callback<Response> callback);

    /**
     * quote_id is an Integer and is turned into text with toString. A null quote_id throws instead
     * of building a URL.
     */
    @PUT("/users/{uuid}/tasks/{task_id}/quotes/{quote_id}")
    void editQuoteItem(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, @Path("quote_id") Integer quote_id, @Body TypedInput param, Callback<Response> callback);

    /**
     * Same path as editQuoteItem, with DELETE instead of PUT. quote_id must be non-null.
     */
    @DELETE("/users/{uuid}/tasks/{task_id}/quotes/{quote_id}")
    void deleteQuoteItem(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, @Path("quote_id") Integer quote_id, Callback<Response> callback);

    /**
     * Submission is triggered with a GET on "/users/{uuid}/tasks/{task_id}/submitquotes". No body
     * is sent.
     */
    @GET("/users/{uuid}/tasks/{task_id}/submitquotes")
    void submitQuoteItem(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, Callback<Response> callback);

    /**
     * Resolves to "/users/{uuid}/tasks/{task_id}/checkprice".
     */
    @GET("/users/{uuid}/tasks/{task_id}/checkprice")
    void getPriceBreakdown(@Header("Authorization") String Authorization, @Path("uuid") String uuid, @Path("task_id") String task_id, Callback<Response> callback);

}
