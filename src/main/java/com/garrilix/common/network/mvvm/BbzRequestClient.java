/*
 * Sends POST requests over Retrofit through one of two service interfaces. Each request method
 * builds a form-field map with RequestParams and headers with buildHeaders, then passes the
 * resulting Call to enqueue. enqueue records every Call with its callback in one map shared by all
 * requests and guarded by locking on that map. The Retrofit callbacks take the entry out of the
 * map before reporting, so cancelAll can cancel everything pending and silence the callbacks. A
 * successful body reaches onSuccess and every other outcome reaches onError, with a flag telling
 * server-reported errors apart from transport or HTTP errors.
 */
package com.garrilix.common.network.mvvm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garrilix.common.R;
import com.garrilix.common.app.BaseApplication;
import com.garrilix.common.bean.chat_group.ChatGroupRandomMessageBean;
import com.garrilix.common.event.RequestStatusEvent;
import com.garrilix.common.network.ApiService;
import com.garrilix.common.network.RequestParams;
import com.zzxy.httplibrary.QdResponse;
import com.zzxy.httplibrary.RequestManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogUtil;
import unnamed.UserManager;

/**
 * 封装{@link QdResponse} 结果的网络请求，返回具体数据模型的Bean
 */
public class BbzRequestClient {

    /**
     * 已经发出的Call和Callback都会存在这个map中
     */
    private Map<Call<QdResponse>, RequestCallback> callbacks = new HashMap<>();

    /**
     * Removing under the lock means each call's callback is handed out at most once. Whichever
     * comes first, onFailure, onResponse or cancelAll's clear, takes it, and later arrivals get
     * null.
     */
    private RequestCallback removeCallback(Call<QdResponse> call) {
        synchronized (callbacks) {
            return callbacks.remove(call);
        }
    }

    /**
     * The current uid from UserManager is sent with id written as a decimal string (7 becomes "7")
     * and value as given, and the map is logged before sending.
     */
    public void postByIdAndValue(int id,  String value, @NonNull final RequestCallback callback) {
        String uid = UserManager
                .getInstance().getUid();
        Map<String, String> postData = RequestParams.idValueParams(uid,
                String.valueOf(id), value);
        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postByIdAndValue(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    public void postTripleStrings(String str1, String str2, String str3, @NonNull final RequestCallback callback) {

        Map<String, String> postData = RequestParams.tripleStringParams(str1, str2, str3);

        // Goes through SecureApiService with buildHeaders(true, false). Like every method here
        // that passes true as the first header flag, it writes nothing to the log, whereas the
        // methods passing false log postData, except postPageRequest.
        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(SecureApiService.class)
                        .postTripleStrings(RequestParams.buildHeaders(true, false), postData);

        enqueue(resultCall, callback);
    }

    /**
     * 发起post请求
     *
     * @param callback
     */
    public void postBasic(@NonNull final RequestCallback callback) {
        // Sends only the common fields from baseParams, unsigned, through ApiService;
        // postBasicAlt, postBasicThird, postBasicFourth, postNoArgs, postNoArgsAlt and
        // postStandard follow the same pattern against their own endpoints.
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postBasic(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    /**
     * Uses the same baseParams payload as postBasic but sends it through SecureApiService with
     * buildHeaders(true, false), and does not log it.
     */
    public void postBasicEncrypted(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(SecureApiService.class).postBasic(RequestParams.buildHeaders(true, false),
                        postData);

        enqueue(resultCall, callback);
    }

    public void postBasicAlt(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postBasicAlt(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    public void postBasicThird(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postBasicThird(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    public void postBasicFourth(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postBasicFourth(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    /**
     * Returns the enqueued Call so the caller can cancel this one request. Retrofit reports a
     * cancelled call through onFailure, and because its entry is still in the map the callback
     * then gets onError(false, -1, network_error). The type parameter is not checked: enqueue
     * takes a raw callback and passes on whatever object the body holds.
     */
    public Call<QdResponse> postPairReturningCall(String key, String value, @NonNull final RequestCallback<ChatGroupRandomMessageBean> callback) {
        Map<String, String> postData = RequestParams.chatGroupMessageParams(key, value);

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postChatGroupMessage(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
        return resultCall;
    }

    public void postFiveFields(String str1, String str2, String str3, String str4, String str5, @NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.fiveFieldParams(str1, str2, str3, str4, str5);

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postFiveFields(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    /**
     * Posts baseParams to postSigned through ApiService, not SecureApiService, yet with
     * buildHeaders(true, false).
     */
    public void postSigned(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(ApiService.class).postSigned(RequestParams.buildHeaders(true, false),
                        postData);

        enqueue(resultCall, callback);
    }

    /**
     * 取消所有的请求
     */
    public void cancelAll() {
        // Cancelling and clearing inside one lock means any Retrofit callback, including the
        // onFailure that a cancel triggers, waits in removeCallback until the map is empty. It
        // then finds no entry, so callers hear nothing after cancelAll.
        synchronized (callbacks) {
            for (Call<QdResponse> call : callbacks.keySet()) {
                call.cancel();
            }
            callbacks.clear();
        }
    }

    /**
     * Post String And Flag - 发送字符串和Boolean标志
     */
    public void postStringAndFlag(String input, Boolean flag, @NonNull final RequestCallback callback) {
        // The Boolean flag goes to stringFlagParams as an object, so how a null flag is encoded
        // depends on that helper.
        Map<String, String> postData = RequestParams.stringFlagParams(input, flag);

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(SecureApiService.class).postStringAndFlag(RequestParams.buildHeaders(true, false),
                        postData);

        enqueue(resultCall, callback);
    }

    public void postTokenOnly(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();


        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(SecureApiService.class).postTokenOnly(RequestParams.buildHeaders(true, false),
                        postData);

        enqueue(resultCall, callback);
    }

    /**
     * Post Single String - 发送单个字符串参数
     */
    public void postSingleString(String data, @NonNull final RequestCallback callback) {


        Map<String, String> postData = RequestParams.singleStringParams(data);

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postSingleString(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    /**
     * asycn enqueue
     *
     * @param resultCall
     * @param callback
     */
    protected void enqueue(Call<QdResponse> resultCall,
                           final RequestCallback callback) {
        // Registering before calling enqueue ensures a response that arrives at once on another
        // thread already finds its callback. If the order were reversed, that response would be
        // dropped as though it had been cancelled.
        synchronized (callbacks) {
            callbacks.put(resultCall, callback);
        }
        resultCall.enqueue(new Callback<QdResponse>() {
            @Override
            public void onFailure(Call<QdResponse> call, Throwable t) {
                // The failure is logged even when the call was cancelled through cancelAll; only
                // the notification is skipped.
                RequestCallback cb = removeCallback(call);
                LogUtil.e("QdRequest", "onFailure: " + t.getLocalizedMessage());

                if (cb == null) {
                    return;
                }
                // Transport failures always report fromServer false and status -1, with a
                // localized message from resources. The Throwable's own text goes only to the log.
                cb.onError(false, -1, BaseApplication.instance.getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<QdResponse> call, Response<QdResponse> response) {

                // A null entry means cancelAll already removed it, so nothing is delivered.
                RequestCallback cb = removeCallback(call);
                if (cb == null) {
                    return;
                }

                // The request counts as reaching the server logic only for an HTTP 2xx with a
                // parsed body. Anything else goes to the branch below, which reports the HTTP code
                // and reason, for example onError(false, 500, "Internal Server Error").
                if (response.isSuccessful() && response.body() != null) {

                    QdResponse body = response.body();
                    if (body.isSuccess()) {
                        // result takes priority over data: with result "x" and data "y" the caller
                        // gets "x", and data is used only when result is null. status and msg
                        // always come from the body.
                        if (body.getResult() == null) {
                            cb.onSuccess(body.getData(), body.getStatus(), body.getMsg());
                        } else {
                            cb.onSuccess(body.getResult(), body.getStatus(), body.getMsg());
                        }
                    } else {
                        // 80001 is a status of the response body, not an HTTP code
                        if (body.getStatus() == 80001) {
                            // The event is posted before onError runs, so subscribers on the
                            // default EventBus are notified even if the callback throws.
                            EventBus.getDefault().post(new RequestStatusEvent());
                        }
                        // Server-side errors carry fromServer true and the body's status. An empty
                        // or null msg is replaced by the text of result, where there is one.
                        cb.onError(true, body.getStatus(), !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : Objects.toString(body.getResult(), body.getMsg()));

                    }
                } else {
                    cb.onError(false, response.code(), response.message());
                }
            }
        });
    }

    /**
     * Posts baseParams through SecureApiService with buildHeaders(true, false) and no logging.
     */
    public void postFlagged( @NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(SecureApiService.class).postFlagged(RequestParams.buildHeaders(true, false),
                        postData);

        enqueue(resultCall, callback);
    }

    /**
     * Post Single Value - 发送单个value参数
     */
    public void postSingleValue(String value, @NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.singleValueParams(value);

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postSingleValue(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    public void postNoArgs(final @NonNull RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postNoArgs(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    public void postNoArgsAlt(final @NonNull RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(ApiService.class).postNoArgsAlt(RequestParams.buildHeaders(false, false),
                        postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);

    }

    /**
     * Post Page Request - 分页请求
     */
    public void postPageRequest(String str1, String str2, int pageNumber, @NonNull RequestCallback callback) {
        // pageNumber is passed as an int and rendered by pageParams. Unlike the other unsigned
        // requests, this one does not log its map.
        Map<String, String> postData = RequestParams.pageParams(str1, str2, pageNumber);

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postPage(RequestParams.buildHeaders(false, false), postData);

        enqueue(resultCall, callback);
    }

    /**
     * Posts to ApiService with buildHeaders(true, false), using tripleFlaggedParams to build the
     * payload.
     */
    public void postTripleFlagged(String str1, String str2, String str3, @NonNull RequestCallback callback) {

        Map<String, String> postData = RequestParams.tripleFlaggedParams(str1, str2, str3);
        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(ApiService.class).postTripleFlagged(RequestParams.buildHeaders(true, false),
                        postData);
        enqueue(resultCall, callback);
    }

    public void postStandard(final @NonNull RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(ApiService.class).postStandard(RequestParams.buildHeaders(false, false),
                        postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    /**
     * Posts to ApiService with buildHeaders(true, false), using signedFiveFieldParams to build the
     * payload.
     */
    public void postFiveFieldsSigned(String str1, String str2, String str3, String str4, String str5, @NonNull RequestCallback callback) {

        Map<String, String> postData = RequestParams.signedFiveFieldParams(str1, str2, str3, str4, str5);
        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(ApiService.class).postFiveFieldsSigned(RequestParams.buildHeaders(true, false),
                        postData);
        enqueue(resultCall, callback);
    }

    /**
     * Returns the Call so a single request can be cancelled. As with postPairReturningCall, a
     * cancel made here, rather than through cancelAll, still ends in onError(false, -1,
     * network_error).
     */
    public Call<QdResponse> postPairAsCall(String key, String value, @NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.pairParams(key, value);
        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postPair(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
        return resultCall;
    }

    public void postSignedBare(@NonNull final RequestCallback callback) {
        Map<String, String> postData = RequestParams.baseParams();

        Call<QdResponse> resultCall =
                RequestManager.getInstance().createService(ApiService.class)
                        .postSignedBare(RequestParams.buildHeaders(true, false), postData);
        enqueue(resultCall, callback);
    }

    public void postPairSecond(String key, String value, @NonNull RequestCallback callback) {
        Map<String, String> postData = RequestParams.secondPairParams(key, value);

        Call<QdResponse> resultCall = RequestManager
                .getInstance().createService(ApiService.class).postPairSecond(RequestParams.buildHeaders(false, false), postData);
        LogUtil.d("BBZRequest", "postData:" + postData.toString());
        enqueue(resultCall, callback);
    }

    /**
     * Implemented by callers and invoked only from enqueue's Retrofit callback. For each call it
     * gets at most one of onSuccess or onError, and nothing after cancelAll.
     */
    public interface RequestCallback<T> {
        /**
         * data is the body's result, or its data when result is null; status and msg are copied
         * from the body as they are.
         */
        void onSuccess(T data, int status, String msg);

        /**
         * @param fromServer true 表示错误是服务端返回
         * @param status
         * @param msg
         */
        void onError(boolean fromServer, int status, String msg);
    }
}
