/*
 * Checks the server-side status of a saved payment and reports the result to callbacks. Both
 * checks read the payment parameters stored under AUSOO and send them by HTTP GET. Depending on
 * the reply, they call the success, failure or error method with those parameters. getGoPayState
 * signs its request with buildSign and notifies every listener registered with the SDK.
 * getPayState(int, IPayStateByGone) sends device details unsigned and notifies only its own
 * callback.
 */
package com.zallato.sdk.verify;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.SSFusePayParams;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.utils.EncryptUtils;
import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.sdk.utils.phone.PhoneInfoUtil;
import com.zallato.sdk.utils.sp.SSFuseSharedPreferencess;
import com.zallato.sdk.verify.interfaces.IPayStateByGone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ZallaToPayVerify
{
  /**
   * Both checks read the saved payment under this key, so it must match the key the payment is
   * stored with.
   */
  public static final String AUSOO = "jerKo97";

  // Sign: md5 of the key-sorted "key=value&" pairs followed by the app key
  private static String buildSign(Map params, String appKey)
  {
    // Removes an earlier sign from the caller's own map so that a signature is never hashed into
    // itself.
    if ((params != null) && (params.containsKey("sign"))) {
      params.remove("sign");
    }
    StringComparator strCompare = null;
    TreeMap newMap = null;
    if ((params != null) && (!params.isEmpty())) {
      strCompare = new StringComparator();
      newMap = new TreeMap(strCompare);
      newMap.putAll(params);
    }
    StringBuilder sb = new StringBuilder();
    for (Object key : newMap.keySet()) {
      sb.append(String.valueOf(key) + "=").append(String.valueOf(newMap.get(key)) + "&");
    }
    // This is taken before the app key is added, so the logs show the pairs without the key. With
    // gameId=7 and cid=2, if the comparator puts cid first, the hashed text is "cid=2&gameId=7&"
    // followed directly by the key.
    String unsignedStr = sb.toString();
    sb.append(appKey);
    SSFuseLogger.getInstance().i("signcheck----sb:" + unsignedStr);
    String md5Str = EncryptUtils.md5(sb.toString()).toLowerCase();
    SSFuseLogger.getInstance().i(" sb:" + unsignedStr + "--md5:" + md5Str);
    return md5Str;
  }

  public static void getPayState() {
    getGoPayState();
  }

  public static String getGoPayState() {
    List<IPayStateByGone> payList = ZallaToFuseSDK.getInstance().getGoPayStateList();
    // With no listeners the method returns an empty string without reading preferences or making a
    // request.
    if ((payList == null) || (payList.size() == 0)) {
      return "";
    }
    String result = "";
    SSFusePayParams tp = null;
    try {
      tp = (SSFusePayParams)SSFuseSharedPreferencess.getSharedPreferencesByObject(ZallaToFuseSDK.getInstance().getContext(), AUSOO);
      SSFuseLogger.getInstance().i("----getPayState:" + tp);
      Map paramter = new HashMap();
      paramter.put("gameId", ZallaToFuseSDK.getInstance().getAppID() + "");
      paramter.put("cid", ZallaToFuseSDK.getInstance().getCurrChannel() + "");
      paramter.put("uid", ZallaToFuseSDK.getInstance().getUToken().getSuid());
      // Uses the extension, as text, when no order id was saved.
      paramter.put("orderId", tp.getOrderID() == null ? tp.getExtension() + "" : tp.getOrderID() + "");
      String sign = buildSign(paramter, ZallaToFuseSDK.getInstance().getAppKey());
      // Added after signing, so sign is sent but is not part of the hash.
      paramter.put("sign", sign);
      String path = "https://mergenat.songshugame.cn/pay/yinhu/jrttorder.html";
      result = ZallaToHttpUtils.httpGet(path, paramter);
      SSFuseLogger.getInstance().setTesting(4086, 1, "oo: " + result);
      SSFuseLogger.getInstance().i("getGoPayState : " + result);
      JSONObject js = new JSONObject(result);
      int code = js.optInt("code");

      // Only code 1 counts as success; a missing code reads as 0 through optInt and takes the
      // failure branch.
      if (code == 1) {
        for (IPayStateByGone ipb : payList) {
          ipb.getPayResultBySuc(tp);
        }
      }
      else {
        SSFuseLogger.getInstance().i("code : " + code);
        for (IPayStateByGone ipb : payList) {
          SSFuseLogger.getInstance().i("goPay : " + ipb);
          ipb.getPayResultByFailed(tp);
        }
      }
    }
    catch (Exception e)
    {
      // Read, network and parse errors all end here. A non-JSON reply therefore sends every
      // listener to the error callback, and the method returns an empty string.
      SSFuseLogger.getInstance().e("---验证失败---The message exception: " + e.getMessage());
      for (IPayStateByGone ipb : payList) {
        ipb.getPayResultByErrCatch(e);
      }
      result = "";
    }
    return result;
  }

  /**
   * Unlike getGoPayState, this compares the reply as plain text, treats only an exact "1" as
   * success, and sends no sign.
   */
  public static String getPayState(int pay, IPayStateByGone ipb)
  {
    String result = "";
    SSFusePayParams tp = null;
    try {
      tp = (SSFusePayParams)SSFuseSharedPreferencess.getSharedPreferencesByObject(ZallaToFuseSDK.getInstance().getContext(), AUSOO);
      SSFuseLogger.getInstance().i("----getPayState:" + tp);
    }
    catch (Exception e) {
      // A read failure is only logged; the request still runs, and any exception it then raises
      // goes to the second catch.
      SSFuseLogger.getInstance().e("---read ob---The message exception: " + e.getMessage());
    }
    try {
      Map paramter = new HashMap();
      paramter.put("appID", ZallaToFuseSDK.getInstance().getAppID() + "");
      paramter.put("imei", PhoneInfoUtil.getIMEI(ZallaToFuseSDK.getInstance().getContext()));
      paramter.put("mac", PhoneInfoUtil.getMAC(ZallaToFuseSDK.getInstance().getContext()));
      paramter.put("model", PhoneInfoUtil.getPhoneModel());
      paramter.put("udid", PhoneInfoUtil.getUDID(ZallaToFuseSDK.getInstance().getContext()));
      paramter.put("channelID", ZallaToFuseSDK.getInstance().getCurrChannel() + "");
      paramter.put("gameVersionCode", PhoneInfoUtil.getPhoneGameVersion(ZallaToFuseSDK.getInstance().getContext()));
      paramter.put("orderId", tp.getOrderID() == null ? tp.getExtension() + "" : tp.getOrderID() + "");
      String path = "https://mergenat.songshugame.cn//pay/status.html";
      result = ZallaToHttpUtils.httpGet(path, paramter);
      SSFuseLogger.getInstance().setTesting(4086, 1, "oo: " + result);
      // A null ipb is allowed: the request and return value are unchanged and only the
      // notification is skipped.
      if (result.equals("1")) {
        SSFuseLogger.getInstance().i("----getPayResultBySuc:");
        if (ipb != null)
          ipb.getPayResultBySuc(tp);
      }
      else {
        SSFuseLogger.getInstance().i("----getPayResultByFailed:");
        if (ipb != null)
          ipb.getPayResultByFailed(tp);
      }
    }
    catch (Exception e)
    {
      SSFuseLogger.getInstance().e("---验证失败---The message exception: " + e.getMessage());
      result = "";
      if (ipb != null)
        ipb.getPayResultByErrCatch(e);
    }
    return result;
  }
}
