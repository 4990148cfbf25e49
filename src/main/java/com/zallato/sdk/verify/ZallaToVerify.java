/*
 * Sends device, channel and caller data to the SDK's auth URL and turns the reply into a UToken or
 * returns it raw. Both auth overloads funnel into auths. auths builds the query parameters, stores
 * the update flag in the shared static field, signs the request with a lowercase MD5 that ends in
 * the app key, sends a GET, and hands the reply to parseAuthResult. report POSTs similar device
 * data to the same URL under a caller-chosen key, with a differently shaped signature. Exceptions
 * inside either request's try block produce an empty UToken or an empty string instead of
 * propagating.
 */
package com.zallato.sdk.verify;

import android.text.TextUtils;
import android.util.Log;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.utils.EncryptUtils;
import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.sdk.utils.phone.PhoneInfoUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZallaToVerify {

    /**
     * Public and static, so every caller shares it. Holds the checkUpdate value of the latest
     * auths call and is written before the request goes out, so it changes even if that request
     * then fails.
     */
    public static String flag = "0";
    /**
     * 认证
     */
    public static UToken auth(String result) {
        // Defaults the update flag to "0".
        return auth(result, "0");
    }

    /**
     * 认证
     */
    public static UToken auth(String result, String flag) {
        return auths(result, flag);
    }

    /**
     * 认证
     */
    protected static UToken auths(String result, String updateflag) {
        // Returns a UToken in every path: parsed from the reply on success, or an empty UToken
        // from the catch.
        SSFuseLogger.getInstance().i("----验证信息完整性-----");

        SSFuseLogger.getInstance().setTesting(4086,1,"没有加密的result: "+result);
        // Stays null only until parseAuthResult or the catch branch assigns it.
        UToken tokenInfo = null;
        try {
            Map<String, String> parames = new HashMap<String, String>();
            parames.put("appID", ZallaToFuseSDK.getInstance().getAppID() + "");
            parames.put("imei", PhoneInfoUtil.getIMEI(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("mac", PhoneInfoUtil.getMAC(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("model", PhoneInfoUtil.getPhoneModel());
            parames.put("udid", PhoneInfoUtil.getUDID(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("channelID", "" + ZallaToFuseSDK.getInstance().getCurrChannel());
            // The leading "" turns a null asset read into the text "null" rather than a null map
            // value.
            parames.put("channelSYID", "" + PhoneInfoUtil.getFromAssets("YINHU_CONFIGS.ini"));
            // Only the query value is URL-encoded; the signature below is built from the raw
            // result.
            parames.put("extension", URLEncoder.encode(result));
            parames.put("sdkVersionCode", ZallaToFuseSDK.getInstance().getSDKVersionCode());
            parames.put("gameVersionCode", PhoneInfoUtil.getPhoneGameVersion(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("checkUpdate", updateflag);

            flag = updateflag;

            SSFuseLogger.getInstance().setTesting(4086,1,"--The tokenInfo.getAppID(): "+ ZallaToFuseSDK.getInstance().getAppID());
            SSFuseLogger.getInstance().setTesting(4086,1,"The tokenInfo.getCurrChannel(): "+ ZallaToFuseSDK.getInstance().getCurrChannel());
            SSFuseLogger.getInstance().setTesting(4086,1,"The tokenInfo.result(): "+ URLEncoder.encode(result));
            SSFuseLogger.getInstance().setTesting(4086,1,"The tokenInfo.getSDKVersionCode(): "+ ZallaToFuseSDK.getInstance().getSDKVersionCode());
            StringBuilder sb = new StringBuilder();
            // The signature source has no separators. For example, appID 12, channel 3, result
            // "abc" and key "K" give "appID=12channelID=3extension=abcK".
            sb.append("appID=").append(ZallaToFuseSDK.getInstance().getAppID() + "").append("channelID=").append(ZallaToFuseSDK.getInstance().getCurrChannel()).append("extension=").append(result).append(ZallaToFuseSDK.getInstance().getAppKey());

            // Lowercasing keeps the hex digest in one fixed case whatever EncryptUtils.md5
            // returns.
            String sign = EncryptUtils.md5(sb.toString()).toLowerCase();
            parames.put("sign", sign);

            SSFuseLogger.getInstance().i("通过验证");
            String reply = ZallaToHttpUtils.httpGet(ZallaToFuseSDK.getInstance().getAuthURL(), parames);

            // the sign source ends with the app key, which is left out of the log
            SSFuseLogger.getInstance().setTesting(4086,1,"The tokenInfo.sb: "+ sb.substring(0, sb.length() - String.valueOf(ZallaToFuseSDK.getInstance().getAppKey()).length()));
            SSFuseLogger.getInstance().setTesting(4086,1,"The tokenInfo.sign: "+ sign.toString());
            SSFuseLogger.getInstance().setTesting(4086,1," The auth result is " + reply);

            // The raw reply is logged before parsing, so it is recorded even when parsing yields
            // an empty token.
            tokenInfo = parseAuthResult(reply);

        } catch (Exception e) {
            SSFuseLogger.getInstance().e("---验证失败---" + "The message" +
                    " exception: " + e.getMessage());
            // Any failure while collecting device info, signing or sending the request leaves
            // callers with an empty UToken, not null.
            tokenInfo = new UToken();

        }

        return tokenInfo;
    }


    /**
     * 解析 Auth 方法调用接口后返回的数据
     *
     * @param result Auth 方法调用接口后返回的数据
     */
    private static UToken parseAuthResult(String result) {
        // A null or empty reply skips parsing and yields an empty UToken.
        UToken tokenInfo = null;
        if (result != null && !TextUtils.isEmpty(result)) {
            int resultCode;
            JSONObject jsonData;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when "state" is missing or not a number, so such replies take the
                // failure branch.
                resultCode = jsonObject.optInt("state");
                if (resultCode != 1) {
                    Log.d("test", "auth failed. the state is " + resultCode);
                    tokenInfo = new UToken();
                    return tokenInfo;
                }
                // getJSONObject throws JSONException when "data" is absent or not an object, which
                // the catch below turns into an empty UToken.
                jsonData = jsonObject.getJSONObject("data");
                if (jsonData != null) {
                    SSFuseLogger.getInstance().e("parseAuthResult==========jsonData=== " + jsonData.toString());
                    SSFuseLogger.getInstance().e("parseAuthResult==========userID=== " + jsonData.optInt("userID"));
                    SSFuseLogger.getInstance().e("parseAuthResult==========sdkUserID=== " + jsonData.optString("sdkUserID"));
                    SSFuseLogger.getInstance().e("parseAuthResult==========username=== " + jsonData.optString("username"));
                    SSFuseLogger.getInstance().e("parseAuthResult==========sdkUserName=== " + jsonData.optString("sdkUserName"));
                    SSFuseLogger.getInstance().e("parseAuthResult==========token=== " + jsonData.optString("token"));
                    SSFuseLogger.getInstance().e("parseAuthResult==========extension=== " + jsonData.optString("extension"));
                    SSFuseLogger.getInstance().e("parseAuthResult==========suid=== " + jsonData.optString("suid"));
                } else {
                    SSFuseLogger.getInstance().e("parseAuthResult==========jsonData=== " + "null");
                }

                // Missing fields become 0 for userID and "" for the strings, because optInt and
                // optString fall back to defaults.
                tokenInfo = new UToken(
                        jsonData.optInt("userID"),
                        jsonData.optString("sdkUserID"),
                        jsonData.optString("username"),
                        jsonData.optString("sdkUserName"),
                        jsonData.optString("token"),
                        jsonData.optString("extension"),
                        jsonData.optString("suid"));
            } catch (JSONException e) {
                SSFuseLogger.getInstance().e("---验证失败---" + "The message" +
                        " exception: " + e.getMessage());
                tokenInfo = new UToken();
            }

        } else {
            tokenInfo = new UToken();
        }
        return tokenInfo;
    }


    /**
     * 上报
     */
    public static String report(String key, String value) {

        // Posts device info plus value under the caller-chosen key. Returns the raw reply
        // body, or "" on any failure.
        String reply = "";

        SSFuseLogger.getInstance().setTesting(4086,1,"new flag: "+value);
        try {
            Map<String, String> parames = new HashMap<String, String>();
            // Converts the IP with + "" so a null result becomes "null".
            parames.put("ip", PhoneInfoUtil.getNetIp() + "");
            parames.put("appID", ZallaToFuseSDK.getInstance().getAppID() + "");
            parames.put("imei", PhoneInfoUtil.getIMEI(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("mac", PhoneInfoUtil.getMAC(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("model", PhoneInfoUtil.getPhoneModel());
            parames.put("udid", PhoneInfoUtil.getUDID(ZallaToFuseSDK.getInstance().getContext()));
            parames.put("channelID", "" + ZallaToFuseSDK.getInstance().getCurrChannel());
            parames.put("gameVersionCode", PhoneInfoUtil.getPhoneGameVersion(ZallaToFuseSDK.getInstance().getContext()));
            // If key equals a key set above, value replaces that entry in the map.
            parames.put(key, value);

            StringBuilder sb = new StringBuilder();
            // The key is not part of the signature. With appID 12, channel 3, value "v" and key
            // "K", the source becomes "ba=12ma=3sb=vK", and ".to" is appended before hashing.
            sb.append("ba=").append(ZallaToFuseSDK.getInstance().getAppID() + "").append("ma=").append(ZallaToFuseSDK.getInstance().getCurrChannel()).append("sb=").append(value).append(ZallaToFuseSDK.getInstance().getAppKey());

            String sign = EncryptUtils.md5(sb.toString() + ".to").toLowerCase();
            parames.put("sign", sign);

            SSFuseLogger.getInstance().setTesting(4086,1,"new flag: "+value);
            // Unlike auths, which uses GET, this sends the same auth URL a POST.
            reply = ZallaToHttpUtils.httpPost(ZallaToFuseSDK.getInstance().getAuthURL(), parames);

        } catch (Exception e) {
            SSFuseLogger.getInstance().e("---验证失败---" + "The message" +
                    " exception: " + e.getMessage());
            // Resets to "" so a partial failure still returns the documented empty reply.
            reply = "";

        }

        return reply;
    }
}
