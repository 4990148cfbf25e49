/*
 * Turns YSDK callbacks into actions for the fuse layer: login, wakeup, relation, crash-report, and
 * payment results. Each result flag is mapped to a toast, a dialog, a logout or a numeric result
 * code sent to ZallaToFuseSDK.onResult. A successful login goes through letUserLogin. It merges
 * the login type stored under "qqwxqqwx" with YSDK's login record into a JSON string and reports
 * it through onLoginResult. A successful payment saves the order context into OrderAgainUtils and
 * starts an HttpRequestTast with the order, server and role ids from the pay parameters. UI work
 * is posted through ZallaToFuseSDK.runOnMainThread.
 */
package com.zallato.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zallato.sdk.http.HttpRequestTast;
import com.zallato.sdk.tx.TXUserLoginRet;
import com.zallato.center.utils.AppCacheUtils;
import com.zallato.sdk.utils.OrderAgainUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives YSDK login, wakeup, relation, crash and payment callbacks and forwards results to
 * ZallaToFuseSDK. Dialogs and logout are posted through runOnMainThread because the callbacks may
 * arrive off the UI thread.
 */
public class YSDKCallback implements UserListener, BuglyListener, PayListener {

	/**
	 * Decides which server id the payment HTTP task sends: yhPayParams' own server id when true,
	 * the fixed "1" when false.
	 */
	boolean multiServers = false;
	public Activity mainActivity;
	/**
	 * Parameters of the order being paid. Only the three-argument constructor sets this.
	 * OnPayNotify reads its role id, order id and server id when a payment succeeds.
	 */
	private SSFusePayParams yhPayParams;

	public YSDKCallback(Activity activity) {
		mainActivity = activity;
	}
	public YSDKCallback(Activity activity, SSFusePayParams yhPayParams,
			boolean multiServers) {
		this.mainActivity = activity;
		this.yhPayParams = yhPayParams;
		this.multiServers = multiServers;
	}

	/**
	 * Flag 0 is the only path to letUserLogin. Each listed failure flag shows a toast and leaves
	 * the session alone. For example, 1004 toasts that mobile QQ is not installed and does not log
	 * out. Any unlisted flag reports result code 5 and logs the user out.
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// 登录回调接口，游戏通过此接口得知登录态，已登录的用户可进入游戏
		SSFuseLogger.getInstance().i("YSDK OnLoginNotify");
		SSFuseLogger.getInstance().setTesting(4086, 1,
				"YSDK login OnLoginNotify " + ret.flag);
		switch (ret.flag) {
		case 0:
			SSFuseLogger.getInstance().d("YSDK Login success!");
			SSFuseLogger.getInstance().setTesting(4086, 3,
					"YSDK login Succ : eFlag.Succ=>0");

			letUserLogin();
			break;
		case 1001:
			showToastTips("用户取消授权，请重试");
			// QQ登录时用户取消
			break;
		case 1002:
			showToastTips("QQ登录失败，请重试");
			// QQ登录失败
			break;
		case 1003:
			showToastTips("QQ登录异常，请重试");
			// QQ登录异常
			break;
		case 1004:
			showToastTips("手机未安装手Q，请安装后重试");
			// 手机未安装手Q
			break;
		case 1005:
			showToastTips("手机手Q版本太低，请升级后重试");
			// 手机手Q版本太低
			break;
		case 2000:
			showToastTips("手机未安装微信，请安装后重试");
			// 手机未安装微信
			break;
		case 2001:
			showToastTips("手机微信版本太低，请升级后重试");
			// 手机微信版本太低
			break;
		case 2002:
			showToastTips("用户取消授权，请重试");
			// 微信登录时用户取消
			break;
		case 2003:
			// 用户拒绝授权
			showToastTips("用户拒绝了授权，请重试");
			break;
		case 2004:
			// 微信登录失败
			showToastTips("微信登录失败，请重试");
			break;
		case 3100:
			// 您尚未登录或者之前的登录已过期，请重试
			showToastTips("您尚未登录或者之前的登录已过期，请重试");
			break;
		case 3101:
			// 您的账号没有进行实名认证，请实名认证后重试
			showToastTips("您的账号没有进行实名认证，请实名认证后重试");
			break;
		default:
			SSFuseLogger.getInstance().e("YSDK Login default error!");
			ZallaToFuseSDK.getInstance().onResult(
					5,
					"--Login default error--");
			// 登录失败，需要根据返回的flag值，引导用户进行重试等操作
			letUserLogout();
			break;
		}
	}

	/**
	 * TencentYSDK.platform is updated from the wakeup before any flag is checked. Every wakeup,
	 * including flag 3302, therefore overwrites it. Flag 3301 logs out, 3303 opens the
	 * account-choice dialog, and any other flag is only logged.
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		// 拉起游戏后的回调接口，游戏通过此接口获取拉起信息逻辑
		SSFuseLogger.getInstance().setTesting(4086, 1,
				"--> called OnWakeupNotify");
		SSFuseLogger.getInstance().setTesting(4086, 1,
				ret.toString() + ":flag:" + ret.flag);
		SSFuseLogger.getInstance().setTesting(4086, 1,
				ret.toString() + "msg:" + ret.msg);
		SSFuseLogger.getInstance().setTesting(4086, 1,
				ret.toString() + "platform:" + ret.platform);
		TencentYSDK.platform = ret.platform;
		// Flag 3302 returns here, so it reaches neither the logout nor the dialog branch.
		if (3302 == ret.flag) {
			return;
		}

		if (ret.flag == 3301) {
			// 程序需要登录态或登录态失效，需要重新登录
			SSFuseLogger.getInstance().setTesting(4086, 1, "need login");
			letUserLogout();

		} else if (ret.flag == 3303) {
			// 不同来源账号，二次确认
			SSFuseLogger.getInstance().setTesting(4086, 1, "diff account");
			showDiffLogin();
		} else {
			SSFuseLogger.getInstance().setTesting(4086, 1, "logout");
		}
	}

	/**
	 * Builds a text dump used only for the testing log; nothing is forwarded to the fuse layer.
	 * Only the first person in the list is described.
	 */
	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		// 拉取授权关系回调接口，游戏通过此接口获取授权关系
		String result = "";

		result += "flag:" + relationRet.flag + "\n";
		result += "msg:" + relationRet.msg + "\n";
		result += "platform:" + relationRet.platform + "\n";

		// Reading firstElement on a null or empty list would fail, so those cases log a marker
		// text instead.
		if (relationRet.persons != null && relationRet.persons.size() > 0) {
			PersonInfo userinfo = relationRet.persons.firstElement();
			String nick_name = "nick_name: " + userinfo.nickName + "\n";
			String open_id = "open_id: " + userinfo.openId + "\n";
			String userId = "userId: " + userinfo.userId + "\n";
			String gender = "gender: " + userinfo.gender + "\n";
			String picture_small = "picture_small: " + userinfo.pictureSmall
					+ "\n";
			String picture_middle = "picture_middle: " + userinfo.pictureMiddle
					+ "\n";
			String picture_large = "picture_large: " + userinfo.pictureLarge
					+ "\n";
			String provice = "provice: " + userinfo.province + "\n";
			String city = "city: " + userinfo.city + "\n";
			String country = "country: " + userinfo.country + "\n";
			String toString = "toString: " + userinfo.toString() + "\n";

			result += "UserInfoResponse json: \n" + nick_name + open_id
					+ userId + gender + picture_small + picture_middle
					+ picture_large + provice + city + country + toString;

		} else {
			result += "relationRet.persons is bad";
		}

		SSFuseLogger.getInstance().setTesting(4086, 1,
				"-> OnRelationNotify() result:" + result);

		String resultNotify = relationRet.toString();
		SSFuseLogger.getInstance().setTesting(4086, 1,
				"-> OnRelationNotify() resultNotify:" + resultNotify);
	}

	/**
	 * Returns a string that ends with the current local time in yyyy-MM-dd HH:mm:ss form. The same
	 * text is logged just before it is returned.
	 */
	@Override
	public String OnCrashExtMessageNotify() {
		String ex = String.format(Locale.CHINA, "OnCrashExtMessageNotify called");
		SSFuseLogger.getInstance().setTesting(4086, 4, "-> -> OnCrashExtMessageNotify():"+String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
		
		SSFuseLogger.getInstance().setTesting(4086, 4, "-> -> OnCrashExtMessageNotify():new Upload extra crashing message for bugly on " + ex.toString());
		Date nowTime = new Date();
		// A new formatter is created on each call, so no formatter instance is shared between
		// crash callbacks on different threads.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SSFuseLogger.getInstance().setTesting(4086, 4, "-> -> OnCrashExtMessageNotify():new Upload extra crashing message for bugly on " + time.format(nowTime));
		
		return "new Upload extra crashing message for bugly on " + time.format(nowTime);
	}

	/**
	 * Returning null supplies no extra binary data with crash reports.
	 */
	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	/**
	 * ret.ret 0 sends control to the payState switch: success reports code 10, while cancel,
	 * exception and unknown report 11. A non-zero ret is split by flag: 3100 reports 6 and shows
	 * the re-login dialog, 4001 reports 5, 4002 reports 11 and then 21, and any other flag reports
	 * 11.
	 */
	@SuppressLint("NewApi")
	@Override
	public void OnPayNotify(PayRet ret) {
		SSFuseLogger.getInstance().setTesting(4086, 1,
				"-->支付回调： called OnPayNotify " + ret.toString());
		if (ret.ret == 0) {

			switch (ret.payState) {
			// 支付状态，标识用户是否真正完成支付
			case 0:
				SSFuseLogger.getInstance().i(
						"用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
								+ ret.payChannel + ";发货状态：" + ret.provideState
								+ ";业务类型：" + ret.extendInfo + ";建议查询余额："
								+ ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 1,
						"用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
								+ ret.payChannel + ";发货状态：" + ret.provideState
								+ ";业务类型：" + ret.extendInfo + ";建议查询余额："
								+ ret.toString());

				ZallaToFuseSDK
						.getInstance()
						.onResult(
								10,
								"用户支付成功，支付金额"+ret.realSaveNum+";使用渠道："+ret.payChannel+";发货状态："+ret.provideState+";业务类型："+ret.extendInfo+";建议查询余额："+ret.toString());
				
				// The task is built before the role check but only executed after it, so the saved
				// reorder data is written before the request starts.
				HttpRequestTast httpRequestTast = new HttpRequestTast(true);
				// Stays "0" when the pay parameters carry an empty role id. In that case none of
				// the OrderAgainUtils fields are refreshed either.
				String rolePKID = "0";
				if (!yhPayParams.getRoleId().isEmpty()) {//保证使用的是上次传递下来的支付角色ID
					//得到角色ID
					rolePKID = yhPayParams.getRoleId();
					//重新登录时重传接口参数的保存
					int logintpye = ChooseLoginsShared.getInstance()
							.getIntKey("qqwxqqwx");
					// Login type 0 stores the payToken as both pay_token and openKey. Type 1
					// stores an empty pay_token and the accessToken as openKey. Any other value
					// saves neither token, but the remaining fields are still saved.
					if (logintpye == 0) {
						OrderAgainUtils.getInstance().savepay_token(
								"" + TXUserLoginRet.getLoginInfo("payToken"));
						OrderAgainUtils.getInstance().saveopenKey(
								"" + TXUserLoginRet.getLoginInfo("payToken"));
					} else if (logintpye == 1) {
						OrderAgainUtils.getInstance().savepay_token("");
						OrderAgainUtils.getInstance().saveopenKey(
								"" + TXUserLoginRet.getLoginInfo("accessToken"));
					}
					String open_id = ChooseLoginsShared.getInstance()
							.getString("_opidopid");
					OrderAgainUtils.getInstance().saveaccountType(
							String.valueOf(logintpye));
					OrderAgainUtils.getInstance().savechannelID(
							String.valueOf(ZallaToFuseSDK.getInstance().getCurrChannel()));
					OrderAgainUtils.getInstance().saveopenID(open_id);
					OrderAgainUtils.getInstance().saveopType("1");
					OrderAgainUtils.getInstance().saveorderID(yhPayParams.getOrderID());
					OrderAgainUtils.getInstance().savepf(YSDKApi.getPf());
					OrderAgainUtils.getInstance().savepfkey(YSDKApi.getPfKey());
					OrderAgainUtils.getInstance().saverolePKID(rolePKID);
					OrderAgainUtils.getInstance().saveuserID(
							String.valueOf(ZallaToFuseSDK.getInstance()
									.getUToken().getUserID()));
					OrderAgainUtils.getInstance().savezoneid("1");
				}
				// This reads back from OrderAgainUtils. When this payment's role id was empty, the
				// logged id is whatever an earlier payment saved, not rolePKID.
				SSFuseLogger.getInstance().setTesting(4086, 1,
						"用户支付成功 ，该角色id是 ： "+OrderAgainUtils.getInstance().getrolePKID());
				// Argument order for the task is "1", then order id, then server id (or "1" when
				// multiServers is false), then role id. For example, a role "42" on a
				// single-server build sends {"1", orderId, "1", "42"}.
				httpRequestTast.execute(new String[] { "1",
						yhPayParams.getOrderID(), multiServers ? yhPayParams.getServerId() : "1",
						rolePKID });

				break;
			case 1:
				// 支付取消
				SSFuseLogger.getInstance().i("用户取消支付：" + ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 1,
						"用户取消支付：" + ret.toString());
				ZallaToFuseSDK.getInstance().onResult(
						11,
						"用户取消支付：");
				break;
			case 2:
				// 支付异常
				SSFuseLogger.getInstance().i("支付异常" + ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 1, "支付异常" + ret.toString());
				ZallaToFuseSDK.getInstance().onResult(
						11,
						"支付异常"+ret.toString());
				break;
			// An unknown outcome is reported with the same code 11 as a failure. A payState
			// outside 0, 1, 2 and -1 falls to default and reports nothing.
			case -1:
				// 用户支付结果未知，建议查询余额
				SSFuseLogger.getInstance().i(
						"用户支付结果未知，建议查询余额：" + ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 1,
						"用户支付结果未知，建议查询余额：" + ret.toString());
				ZallaToFuseSDK
						.getInstance()
						.onResult(
								11,
								"用户支付结果未知，建议查询余额："+ret.toString());
				break;
			default:
				break;
			}
		} else {
			// Reached when ret.ret is non-zero; here flag, not payState, picks the outcome.
			switch (ret.flag) {
			case 3100:
				// 登陆态过期，请重新登陆
				SSFuseLogger.getInstance().i(
						"登陆态过期，请重新登陆：" + ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 1,
						"登陆态过期，请重新登陆：" + ret.toString());
				ZallaToFuseSDK
						.getInstance()
						.onResult(
								6,
								"登陆态过期，请重新登陆："+ret.toString());
				
				// The dialog follows the code-6 report, so listeners learn of the expired session
				// before the user chooses.
				letUserLoginAgain();
				break;

			case 4001:
				// 用户取消支付
				SSFuseLogger.getInstance().i("用户取消支付：" + ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 1,
						"用户取消支付：" + ret.toString());
				ZallaToFuseSDK.getInstance().onResult(5,
						"用户取消支付");
				break;
				// Two codes are reported for a parameter error, first 11 and then 21.
				case 4002: // 参数错误
					SSFuseLogger.getInstance().i("支付失败，参数错误" + ret.toString());
					SSFuseLogger.getInstance().setTesting(4086, 4, "支付失败，参数错误" + ret.toString());
					ZallaToFuseSDK.getInstance().onResult(11, "支付失败，参数错误" + ret.toString());
					ZallaToFuseSDK.getInstance().onResult(21, "支付失败，参数错误" + ret.toString());
					break;
			default:
				SSFuseLogger.getInstance().i("支付异常" + ret.toString());
				SSFuseLogger.getInstance().setTesting(4086, 4, "支付异常" + ret.toString());
				ZallaToFuseSDK.getInstance().onResult(11, "支付异常" + ret.toString());
				break;
			}
		}
	}
	
	/**
	 * Shows the expired-login dialog on the main thread. "返回登录" calls TencentYSDK.switchs() before
	 * dismissing; "继续游戏" only dismisses and leaves the session untouched.
	 */
	private void letUserLoginAgain() {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle("登录信息过期提示");
				builder.setMessage("QQ或者微信登录信息已过期，请点击返回登录重新登录，确保游戏功能正常。");
				builder.setPositiveButton("返回登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						SSFuseLogger.getInstance().i("确定按钮，返回登录页面");
						SSFuseLogger.getInstance().setTesting(4086, 4, "确定按钮，返回登录页面");
						TencentYSDK.getInstance().switchs();
						dialog.dismiss();
				 	
					}
				});
				builder.setNeutralButton("继续游戏",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								SSFuseLogger.getInstance().i("取消按钮，继续游戏");
								SSFuseLogger.getInstance().setTesting(4086, 4, "取消按钮，继续游戏");
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
	}
	
	/**
	 * Runs on the main thread. If YSDK's login record has a non-zero ret, it logs out. Otherwise
	 * it stores the JSON login result, shows a toast, saves the record and finally calls
	 * onLoginResult and then onResult(4). Any exception is logged and posted to CrashReport. A
	 * failure partway leaves the earlier steps done and skips the final callbacks.
	 */
	public void letUserLogin() {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				try {
                //加载当前要登陆的账号
                int logintpye = ChooseLoginsShared.getInstance().getIntKey("qqwxqqwx");
                // The stored value 201314 is folded into type 1 before anything else uses the
                // login type, so the rest of the method and the JSON accountType see 1.
                if (logintpye == 201314) {
                    logintpye = 1;
                }
                SSFuseLogger.getInstance().setTesting(4086, 1,
                        "YSDK ------------------->logintpye : " + logintpye);
				UserLoginRet ret = new UserLoginRet();
				YSDKApi.getLoginRecord(ret);
				SSFuseLogger.getInstance().setTesting(4086, 1, "YSDK ------------------->letUserLogin flag  1是QQ、2是位微信: "+ret.flag);
				SSFuseLogger.getInstance().setTesting(4086, 1, "YSDK ------------------->letUserLogin platform   1是QQ、2是位微信: "+ret.platform);
                // A failed login record stops the flow here: nothing is saved and no login result
                // is sent.
                if (ret.ret != 0) {
                    SSFuseLogger.getInstance().setTesting(4086, 4, "YSDK UserLogin error!!!");
                    SSFuseLogger.getInstance().e("YSDK UserLogin error!!!");
                    letUserLogout();// 这里加上登出请求。
                } else {
                    //判断当前要登录的类型，0是QQ，1是位微信
                    SSFuseLogger.getInstance().e("--logintpye======"+logintpye);
                    if(logintpye == 0){//当前登录的是QQ
                        String oldmessage = AppCacheUtils.get(ZallaToFuseSDK
                                .getInstance().getContext()).getString(
                                "loginmessage");
                        // The cached "loginmessage" is replaced with the new JSON only while it
                        // holds the marker "201314". Any other cached value is kept.
                        if ("201314".equals(oldmessage)) {
                            String message = encodeLoginResult(logintpye,
                                    String.valueOf(ret.open_id), ret.getAccessToken());
                            AppCacheUtils.get(
                                    ZallaToFuseSDK.getInstance().getContext()).put(
                                    "loginmessage", message);
                        }
                        SSFuseLogger.getInstance().setTesting(4086, 1,
                                "YSDK ------------------->代表当前是qq登录");
                    }else if(logintpye == 1){//当前登录的是微信
                        String oldmessage = AppCacheUtils.get(ZallaToFuseSDK
                                .getInstance().getContext()).getString(
                                "loginmessage");
                        if ("201314".equals(oldmessage)) {
                            String message = encodeLoginResult(logintpye,
                                    String.valueOf(ret.open_id), ret.getAccessToken());
                            AppCacheUtils.get(
                                    ZallaToFuseSDK.getInstance().getContext()).put(
                                    "loginmessage", message);
                        }
                        SSFuseLogger.getInstance().setTesting(4086, 1,
                                "YSDK ------------------->代表当前是微信登录");
                    }else if(logintpye == 201314){//代表之前是首次登录
                        String oldmessage = AppCacheUtils.get(ZallaToFuseSDK
                                .getInstance().getContext()).getString(
                                "loginmessage");
                        SSFuseLogger.getInstance().e("--oldmessage======"+oldmessage);
                        // Only the marker value opens ChooseLoginTypeActivity, started from the
                        // SDK context rather than mainActivity.
                        if ("201314".equals(oldmessage)) {
                            
                            SSFuseLogger.getInstance().setTesting(4086, 1,
                                    "YSDK 返回登录页面: ");
                            Intent intent = new Intent(
                                    ZallaToFuseSDK.getInstance().getContext(),
                                    ChooseLoginTypeActivity.class);
                            (ZallaToFuseSDK.getInstance().getContext()).startActivity(intent);
                        }
                        SSFuseLogger.getInstance().setTesting(4086, 1,
                                "YSDK ------------------->重新拉起登录界面");
                    }
                    
					// result carries the real access token and is what gets saved and delivered.
					// maskedResult replaces only openKey with "***" and is used solely for
					// logging.
					String result = encodeLoginResult(logintpye,String.valueOf(ret.open_id), ret.getAccessToken());
					// 日志中不输出 accessToken
					String maskedResult = encodeLoginResult(logintpye, String.valueOf(ret.open_id), "***");
					SSFuseLogger.getInstance().setTesting(4086, 1, "YSDK ------------------->result : "+maskedResult);
                    /*
                     * 保存回调回来的数据，并登陆最终完成界面 
                     */
                    ChooseLoginsShared.getInstance().saveI(result);
                    // The toast is posted through runOnMainThread again, even though this code
                    // already runs inside such a runnable.
                    ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ZallaToFuseSDK.getInstance().getContext(), "点击直接进入游戏", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                    ChooseLoginsShared.getInstance().putRetString(ret);
                    
    				SSFuseLogger.getInstance().e("YSDK ---------->result="+maskedResult);
    				// Delivery order is the JSON through onLoginResult first, then the generic
    				// result code 4.
    				ZallaToFuseSDK.getInstance().onLoginResult(result);
    				ZallaToFuseSDK.getInstance().onResult(4, "YSDK login success");
                    
                }
				}catch (Exception e) {
                    SSFuseLogger.getInstance().e("error(): " + e.getMessage());
                    CrashReport.postCatchedException(e);
				}
			}
		});
	}
	
	/**
	 * Builds the login JSON. For example, (1, "abc", "tok") gives
	 * {"accountType":1,"openId":"abc","openKey":"tok"}. With org.json, a null openkey leaves the
	 * openKey key out. A JSONException is logged and whatever was already added is still returned.
	 */
	protected static String encodeLoginResult(int requesttype,
			String openId, String openkey) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("accountType", requesttype);
			ext.put("openId", openId);
			ext.put("openKey", openkey);
		} catch (JSONException e) {
			SSFuseLogger.getInstance().e("error(): " + e.getMessage());
			CrashReport.postCatchedException(e);
		}

		return ext.toString();
	}

	/**
	 * The returned platform decides which tokens are listed: 2 adds access and refresh tokens, and
	 * 1 adds access and pay tokens. Any other value lists only openid, flag, msg, pf and pf_key.
	 */
	public String callgetLoginRecord(int loginType) {
		UserLoginRet ret = new UserLoginRet();
		int platform = YSDKApi.getLoginRecord(ret);
		SSFuseLogger.getInstance().d("==>" + ret.toString());

		String result = "";
		// 2: 微信登录
		if (platform == 2) {
			result += "platform = " + ret.platform + " 微信登录 \n";
			result += "accessToken = " + ret.getAccessToken() + "\n";
			result += "refreshToken = " + ret.getRefreshToken() + "\n";
		}
		// 1: QQ登录
		if (platform == 1) {
			result += "platform = " + ret.platform + " QQ登录 \n";
			result += "accessToken = " + ret.getAccessToken() + "\n";
			result += "payToken = " + ret.getPayToken() + "\n";
		}

		result += "openid = " + ret.open_id + "\n";
		result += "flag = " + ret.flag + "\n";
		result += "msg = " + ret.msg + "\n";
		result += "pf = " + ret.pf + "\n";
		result += "pf_key = " + ret.pf_key + "\n";

		return result;
	}

	/**
	 * Posts YSDKApi.logout to the main thread; nothing else is cleared here.
	 */
	public void letUserLogout() {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				YSDKApi.logout();
			}
		});
	}

	/**
	 * The toast uses the SDK context rather than mainActivity, so it does not depend on the
	 * activity given to the constructor.
	 */
	public void showToastTips(final String tips) {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ZallaToFuseSDK.getInstance().getContext(), tips, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * "本地账号" calls switchUser(false) and "拉起账号" calls switchUser(true). When either call returns
	 * false, the user is logged out.
	 */
	public void showDiffLogin() {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				builder.setPositiveButton("本地账号",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(mainActivity, "选择使用本地账号",
										Toast.LENGTH_LONG).show();
								if (!YSDKApi.switchUser(false)) {
									// 拉起本地账号失败，请重新登录
									letUserLogout();
								}
							}
						});
				builder.setNeutralButton("拉起账号",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Toast.makeText(mainActivity, "选择使用拉起账号",
										Toast.LENGTH_LONG).show();
								if (!YSDKApi.switchUser(true)) {
									// 拉起第三方账号失败，请重新登录
									letUserLogout();
								}
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * Maps the recorded platform to ePlatform only when the record's flag is 0; any other flag
	 * gives ePlatform.None.
	 */
	public ePlatform getPlatform() {
		// 调用此接口前请确保已经拉取到登录态
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		}
		return ePlatform.None;
	}
}
