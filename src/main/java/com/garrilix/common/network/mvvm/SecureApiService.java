/*
 * Declares five form-encoded POST endpoints as a Retrofit interface; each takes caller-built
 * header and field maps and returns an unexecuted Call that yields a QdResponse when run.
 */
package com.garrilix.common.network.mvvm;

import com.zzxy.httplibrary.QdResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The app server's endpoints whose requests go out with the secure header flag and without logging. */
public interface SecureApiService {
    /**
     * Retrofit sends each field map entry as a key=value pair of the form body and each header map
     * entry as a request header; the relative path resolves against the Retrofit instance's base
     * URL.
     */
    @FormUrlEncoded @POST("api/user/info")
    Call<QdResponse> postBasic(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/event/report")
    Call<QdResponse> postTripleStrings(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/chat_group/next_red")
    Call<QdResponse> postStringAndFlag(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/lottery/info")
    Call<QdResponse> postTokenOnly(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("api/lottery/draw")
    Call<QdResponse> postFlagged(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
