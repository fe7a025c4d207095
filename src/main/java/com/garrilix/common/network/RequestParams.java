/*
 * Builds the form fields and headers for the requests. Each field builder starts from baseParams,
 * which sets uid, channel and version, then adds its own pairs through with. buildHeaders is
 * separate and repeats channel and version.
 */
package com.garrilix.common.network;

import com.garrilix.common.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.UserManager;

/** The form parameters and headers of each BbzRequestClient request. */
public class RequestParams {

    public static Map<String, String> baseParams() {
        return baseParams(UserManager.getInstance().getUid());
    }

    /**
     * A null uid is sent as an empty string. Channel and version are read again on every call, and
     * each call makes a fresh HashMap.
     */
    private static Map<String, String> baseParams(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid == null ? "" : uid);
        params.put("channel", BaseApplication.instance.getCurrentChannel());
        params.put("version", AppUtils.getVersionName());
        return params;
    }

    private static Map<String, String> with(Map<String, String> params, String... namesAndValues) {
        // namesAndValues alternates name and value, and an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException. For example, ("group_type", "2", "state", null) adds
        // group_type=2 and state="". A name already present, such as "uid", is overwritten.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * The only builder that takes the uid from its caller rather than from UserManager.
     */
    public static Map<String, String> idValueParams(String uid, String groupType, String action) {
        return with(baseParams(uid), "group_type", groupType, "action", action);
    }

    public static Map<String, String> tripleStringParams(String event, String key, String value) {
        return with(baseParams(), "event", event, "key", key, "value", value);
    }

    public static Map<String, String> chatGroupMessageParams(String groupType, String state) {
        return with(baseParams(), "group_type", groupType, "state", state);
    }

    public static Map<String, String> fiveFieldParams(String payType, String account, String realName, String phone, String verifyCode) {
        return with(baseParams(), "pay_type", payType, "account", account, "real_name", realName, "phone", phone, "verify_code", verifyCode);
    }

    public static Map<String, String> stringFlagParams(String groupType, Boolean retry) {
        // Boolean.TRUE.equals treats null as false, so is_retry is "1" only for TRUE, and "0" for
        // FALSE or null.
        return with(baseParams(), "group_type", groupType, "is_retry", Boolean.TRUE.equals(retry) ? "1" : "0");
    }

    public static Map<String, String> singleStringParams(String code) {
        return with(baseParams(), "code", code);
    }

    public static Map<String, String> singleValueParams(String groupType) {
        return with(baseParams(), "group_type", groupType);
    }

    public static Map<String, String> pageParams(String flag, String groupType, int scene) {
        // scene is sent as its decimal text, so 3 becomes "3".
        return with(baseParams(), "flag", flag, "group_type", groupType, "scene", String.valueOf(scene));
    }

    public static Map<String, String> tripleFlaggedParams(String hongbaoId, String groupType, String extra) {
        return with(baseParams(), "hongbao_id", hongbaoId, "group_type", groupType, "extra", extra);
    }

    public static Map<String, String> signedFiveFieldParams(String id, String money, String txType, String isBig, String bigVerifyContent) {
        return with(baseParams(), "id", id, "money", money, "tx_type", txType, "is_big", isBig, "big_verify_content", bigVerifyContent);
    }

    public static Map<String, String> pairParams(String groupType, String kind) {
        return with(baseParams(), "group_type", groupType, "kind", kind);
    }

    public static Map<String, String> secondPairParams(String groupType, String content) {
        return with(baseParams(), "group_type", groupType, "content", content);
    }

    public static Map<String, String> buildHeaders(boolean secure, boolean withToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("channel", BaseApplication.instance.getCurrentChannel());
        headers.put("version", AppUtils.getVersionName());
        headers.put("secure", secure ? "1" : "0");
        // With withToken, the token header carries the current uid from UserManager; secure is "1"
        // or "0" according to its flag.
        if (withToken) {
            headers.put("token", UserManager.getInstance().getUid());
        }
        return headers;
    }
}
