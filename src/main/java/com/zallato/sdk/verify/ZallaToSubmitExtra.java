/*
 * Reports game events for a role and server and tells the caller whether the server accepted them.
 * buildExtraParams gathers SDK ids, the UserExtraData fields and device details into one parameter
 * map. Each sender passes that map to a GET or POST request and reads the reply. sendLevelFlow
 * sends by GET to a fixed endpoint. postExtraData and postExtraAndCheckState POST to a path the
 * caller gives and differ in how they read the reply. The public methods only choose among these,
 * and every send builds a fresh map.
 */
package com.zallato.sdk.verify;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.UserExtraData;
import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.sdk.utils.phone.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZallaToSubmitExtra
{
    /**
     * Most values get + "" appended, so a null field is sent as the text "null", while imei, mac
     * and model go in exactly as returned. Any exception is only logged and the map built so far
     * is returned, so a request may go out with keys missing, or with a null map if the failure
     * comes before the map is created.
     */
    private static Map buildExtraParams(int dataType, UserExtraData data) {
        Map paramter=null;
        try {
            SSFuseLogger.getInstance().d("----提交扩展数据-----当前渠道："+ ZallaToFuseSDK.getInstance().getCurrChannel());
            SSFuseLogger.getInstance().setTesting(4086, 3, "----提交扩展数据-----当前渠道："+ ZallaToFuseSDK.getInstance().getCurrChannel());
            paramter = new HashMap();
            paramter.put("uid", ZallaToFuseSDK.getInstance().getUToken().getUserID() +"");
            //渠道号
            paramter.put("channelID", ZallaToFuseSDK.getInstance().getCurrChannel() +"");
            //游戏id
            paramter.put("appID", ZallaToFuseSDK.getInstance().getAppID() +"");
            // dataType is sent whatever its value; the switch below only chooses a log message.
            paramter.put("dataType", dataType + "");
            paramter.put("serverID", data.getServerID() + "");
            paramter.put("serverName", data.getServerName() + "");
            paramter.put("roleID", data.getRoleID() + "");
            paramter.put("roleLevel", data.getRoleLevel() + "");
            paramter.put("roleName", data.getRoleName() + "");
            paramter.put("roleGameName", data.getRoleGameName() + "");
            paramter.put("moneyNum", data.getMoneyNum()+ "");
            paramter.put("gameName", data.getGameName() + "");
            paramter.put("others", data.getOthers() + "");
            paramter.put("systemType", "0");

            paramter.put("channelSYID", PhoneInfoUtil.getFromAssets("YINHU_CONFIGS.ini") + "");

            //手机信息
            paramter.put("imei", PhoneInfoUtil.getIMEI(ZallaToFuseSDK.getInstance().getContext()));
            paramter.put("mac", PhoneInfoUtil.getMAC(ZallaToFuseSDK.getInstance().getContext()));
            paramter.put("model", PhoneInfoUtil.getPhoneModel());

            // Cases 1 to 5 log server select, role create, game enter, level up and game exit;
            // other values log nothing here but are still sent.
            switch (dataType) {
                case 1:
                    SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据：选择服务器的时候");
                    SSFuseLogger.getInstance().d("上报数据：选择服务器的时候");
                    break;
                case 2:
                    SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据：创建角色的时候");
                    SSFuseLogger.getInstance().d("上报数据：创建角色的时候");
                    break;
                case 3:
                    SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据：进入游戏的时候");
                    SSFuseLogger.getInstance().d("上报数据：进入游戏的时候");
                    break;
                case 4:
                    SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据：等级提升的时候");
                    SSFuseLogger.getInstance().d("上报数据：等级提升的时候");
                    break;
                case 5:
                    SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据：退出游戏的时候");
                    SSFuseLogger.getInstance().d("上报数据：退出游戏的时候");
                    break;
            }
            SSFuseLogger.getInstance().setTesting(4086, 3, "--The submitExtra getCurrChannel: " + ZallaToFuseSDK.getInstance().getCurrChannel());
            SSFuseLogger.getInstance().setTesting(4086, 3, "--The submitExtra roleID: " + data.getRoleID());
            SSFuseLogger.getInstance().setTesting(4086, 3, "--The submitExtra roleLevel: " + data.getRoleLevel());
            SSFuseLogger.getInstance().d("--The submitExtra getCurrChannel: " + ZallaToFuseSDK.getInstance().getCurrChannel());
            SSFuseLogger.getInstance().d("--The submitExtra roleID: " + data.getRoleID());
            SSFuseLogger.getInstance().d("--The submitExtra roleLevel: " + data.getRoleLevel());
        }catch (Exception e){
            SSFuseLogger.getInstance().e("上报失败--某数据为空或其它错误");
            SSFuseLogger.getInstance().setTesting(4086, 4, "上报失败"+ e.getMessage());
        }
        SSFuseLogger.getInstance().d(">>>"+paramter);
        return paramter;
    }

    private static boolean postExtraData(int dataType, UserExtraData data , String path){
        boolean flag = false;
        String result = null;
        try {
            // An exception from building or posting leaves result null, so the method returns
            // false.
            result = ZallaToHttpUtils.httpPost(path, buildExtraParams(dataType, data));
        }catch (Exception e){
            SSFuseLogger.getInstance().e("上报失败，某数据为空或其它错误");
            SSFuseLogger.getInstance().setTesting(4086, 4, "上报失败"+ e.getMessage());
        }

        // Success needs the body to be exactly "success"; the literal is the receiver of equals,
        // so a null result simply fails.
        if ("success".equals(result)) {
            SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据成功：" + result);
            SSFuseLogger.getInstance().d("上报数据成功：" + result);
            flag = true;
        } else {
            SSFuseLogger.getInstance().setTesting(4086, 4, "上报数据失败");
            SSFuseLogger.getInstance().e("上报数据失败");
            flag = false;
        }
        return flag;
    }

    private static boolean sendLevelFlow(int dataType, UserExtraData data) {
        boolean flag = false;
        String result = null;
        String path = null;
        try {
            // Unlike postExtraData, the endpoint is fixed and the map goes by GET, but the reply
            // rule is the same.
            path = "https://mergenat.songshugame.cn/log/levelFlow.html";
            result = ZallaToHttpUtils.httpGet(path, buildExtraParams(dataType, data));
        }catch (Exception e){
            SSFuseLogger.getInstance().e("上报失败");
            SSFuseLogger.getInstance().setTesting(4086, 4, "上报失败"+ e.getMessage());
        }
        if ("success".equals(result)) {
            SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据成功：" + result);
            SSFuseLogger.getInstance().d("上报数据成功：" + result);
            flag = true;
        } else {
            SSFuseLogger.getInstance().setTesting(4086, 4, "上报数据失败");
            SSFuseLogger.getInstance().e("上报数据失败");
            flag = false;
        }
        return flag;
    }

    private static boolean postExtraAndCheckState(UserExtraData data, String path){
        boolean flag = false;
        String stateResult = null;
        try {
            stateResult = ZallaToHttpUtils.httpPost(path, buildExtraParams(data.getDataType(), data));
        }catch (Exception e){
            SSFuseLogger.getInstance().e("上报失败，某数据为空或其它错误");
            SSFuseLogger.getInstance().setTesting(4086, 4, "上报失败"+ e.getMessage());
        }
        // A null reply means the POST did not complete, so flag stays false and nothing is parsed.
        if (stateResult != null) {
            try {
                // getString throws JSONException when state is absent, and text that is not JSON
                // throws too; both reach the catch and return false. Only the string "0" counts as
                // success, so {"state":"0"} gives true and {"state":"1"} gives false.
                String state = new JSONObject(stateResult).getString("state");
                if (state.equals("0")) {
                    SSFuseLogger.getInstance().setTesting(4086, 3, "上报数据成功：success");
                    SSFuseLogger.getInstance().d("上报数据成功：success");
                    flag = true;
                } else {
                    SSFuseLogger.getInstance().setTesting(4086, 4, "上报数据失败");
                    SSFuseLogger.getInstance().e("上报数据失败");
                }
            } catch (JSONException e) {
                SSFuseLogger.getInstance().e("-->上报解析出错，赶紧联系管理员");
                SSFuseLogger.getInstance().setTesting(4086, 4, "-->上报解析出错，赶紧联系管理员");
            }

        }

        return flag;
    }

    /**
     * dataType comes from data itself, and success means state "0" in a JSON reply.
     */
    public static boolean getSubmitExtraByState(UserExtraData data, String path) {
        return postExtraAndCheckState(data, path);
    }

    /**
     * Sends to the fixed level-flow endpoint with the caller's dataType, which may differ from
     * data.getDataType().
     */
    public static boolean getSubmitExtraY(int dataType, UserExtraData data) {
        return sendLevelFlow(dataType, data);
    }

    /**
     * Same name as above, but this one POSTs to path using data's own dataType and needs an exact
     * "success" reply.
     */
    public static boolean getSubmitExtraY(UserExtraData data, String path) {
        return postExtraData(data.getDataType(), data, path);
    }


    // Retries once on failure
    public static void submitExtraY(int dataType, UserExtraData data) {
        // The second attempt follows at once with a freshly built map, and its result is ignored,
        // so at most two requests go out and the caller never learns the outcome.
        boolean sent = sendLevelFlow(dataType, data);
        if (!sent) {
            sendLevelFlow(dataType, data);
        }
    }
}
