/*
 * Retrofit declaration of the app server's form-encoded POST endpoints. Every method takes its
 * headers and form fields as maps, which RequestParams builds. Each returns a Call<QdResponse>
 * that sends nothing until it is executed or enqueued, and a Call can run only once. Method names
 * do not describe their endpoints, so the path in each annotation is the guide to where a method
 * posts.
 */
package com.garrilix.common.network;

import com.zzxy.httplibrary.QdResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The app server's endpoints, one per request of BbzRequestClient. */
public interface ApiService {
    /**
     * Paths carry no leading slash, so Retrofit resolves them under the base URL's path, which
     * must end in a slash; a leading slash would drop that path. Retrofit rejects a null key or
     * value in either map.
     */
    @FormUrlEncoded @POST("api/home/index")
    Call<QdResponse> postBasic(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/user/guide_done")
    Call<QdResponse> postNoArgs(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/user/wechat_login")
    Call<QdResponse> postSingleString(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/user/bind_account")
    Call<QdResponse> postFiveFields(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/app/config")
    Call<QdResponse> postStandard(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/page")
    Call<QdResponse> postPage(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/refresh")
    Call<QdResponse> postSingleValue(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/random_message")
    Call<QdResponse> postChatGroupMessage(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/feed_message")
    Call<QdResponse> postPair(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/send_message")
    Call<QdResponse> postPairSecond(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/take_red")
    Call<QdResponse> postTripleFlagged(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/take_newer_red")
    Call<QdResponse> postSigned(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/newer_red_expire")
    Call<QdResponse> postSignedBare(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/video_watched")
    Call<QdResponse> postByIdAndValue(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/withdraw/page")
    Call<QdResponse> postBasicAlt(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/withdraw/red_packet")
    Call<QdResponse> postBasicThird(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/withdraw/video_watched")
    Call<QdResponse> postBasicFourth(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/withdraw/submit")
    Call<QdResponse> postFiveFieldsSigned(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/withdraw/report_big")
    Call<QdResponse> postNoArgsAlt(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
