/*
 * Shown after a one-click registration. It displays the new user name and password and offers
 * three actions: save a screenshot of the dialog to the gallery, send the credentials to a typed
 * mobile number, or close. Closing and a successful screenshot both dismiss the dialog and then
 * call phonebind, which may open the phone-binding dialog. Sending and a failed screenshot dismiss
 * without calling it. phonebind reads the logged-in account from Consts.data and a per-user value
 * from shared preferences, and writes a new value back when it opens the binding dialog.
 */
package com.zallato.center.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.center.Consts;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.utils.ExternalStorage;
import com.zallato.center.utils.FormVerifyUtils;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.ZallaToLogger;
import com.zallato.center.utils.ZallaToSharedPreferences;
import com.zallato.center.utils.StringUtils;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 一键注册成功截图弹出框
 *
 */
public class QuickRegisterSuccessDialog extends BaseDialog {
    private TextView mUserNameTv;
    private TextView mPasswordTv;

    //当前用户token，用户信息保存到手机
    private String token;
    private String userName;
    private String password;
    private String uid;
    /**
     * Set only by the send listener after checkMobile passes; sendUserInfo reads it from this
     * field rather than from a parameter.
     */
    String mobile;

    private LoginListener mLoginListener;

    EditText mPhoneEt;
    private TextView mSendTv;
    private Button pj_quick_regist_jietu;
    private ImageButton mClose;
    /**
     * The constructor arguments are stored in fields before any listener can run, because
     * sendUserInfo later posts all of them. The password is displayed as plain text in its
     * TextView.
     */
    public QuickRegisterSuccessDialog(Context context, String userName, String password, String token,
	    String uid, LoginListener loginListener) {
	super(context);
	setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_quick_register_success"));
	this.mLoginListener = loginListener;
	this.userName = userName;
	this.password = password;
	this.token = token;
	this.uid = uid;

	mUserNameTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_username"));
	mPasswordTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_password"));
	mPhoneEt = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_phone"));
	mSendTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_send"));
	mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_close"));

	pj_quick_regist_jietu = (Button) findViewById(ResourceUtils.getId(mContext, "pj_quick_regist_jietu"));
	
	mUserNameTv.setText(userName);
	mPasswordTv.setText(password);

	// A tap does nothing beyond what saveScreenshot decides. If a permission request is pending,
	// the user has to tap again.
	pj_quick_regist_jietu.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		saveScreenshot();
	    }
	});
	// Dismisses first, so any binding dialog that phonebind opens appears after this one is gone.
	mClose.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dismiss();
		phonebind();
	    }
	});
	mSendTv.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mobile = mPhoneEt.getText().toString();
		// If the number fails checkMobile, the dialog stays open with a toast and nothing is sent.
		if (!FormVerifyUtils.checkMobile(mobile)) {
		    Toast.makeText(mContext, "手机号輸入有误,请重输~!", Toast.LENGTH_SHORT).show();
		    return;
		}
		sendUserInfo();
	    }
	});
    }

    /**
     * 未绑定手机时，若当天日期不早于记录的日期，弹出绑定手机框
     */
    final void phonebind() {
	// An empty mobile is what marks the account as unbound in the check below.
	String mobile = Consts.data.optString("mobile");
	ZallaToLogger
		.getInstance()
		.setTesting(
			4086,
			3,
			"登录成功onSuccess_isBindPhone_是否绑定 :" + mobile
				+ "null开始绑定，其他否");
	String today = TimerUtils.getTodayString();
	String userName = Consts.data.optString("userName");
	// Both values are compared as parsed integers, so "not earlier" only holds when today and the
	// stored value share one digit layout. For example, a stored value that parses higher than
	// today skips the prompt until today catches up. The fallback used when nothing is saved for
	// this user name lets a first run reach the prompt.
	int intDate = StringUtils.parseInt(today);
	int savedDate = StringUtils.parseInt(ZallaToSharedPreferences.getInstance()
		.get(userName, "20180115"));
	ZallaToLogger.getInstance().setTesting(4086, 2, "读取数据: " + savedDate);
	if (intDate >= savedDate) {
	    // Consts.remind is a shared static, so setting it here is visible to other code that reads
	    // it.
	    Consts.remind = true;
	    if (Consts.remind) {
		String bindUserName = Consts.data.optString("userName");
		// Only an unbound account opens PhoneBindDialog, and only in that branch is a new value
		// saved. An already-bound account never writes one.
		if (mobile.equals("")) {
		    PhoneBindDialog dialog = new PhoneBindDialog(mContext,
			    mLoginListener, bindUserName);
		    dialog.show();
			Consts.IS_BIND_PHONE = TimerUtils.date();
			ZallaToLogger.getInstance()
					.setTesting(4086, 2, "存储数据时间: " + Consts.IS_BIND_PHONE);
		    // The key is the user name itself, the same one read at the top of phonebind, so the
		    // next call compares today against whatever TimerUtils.date() returned here.
		    ZallaToSharedPreferences.getInstance().save(
			    bindUserName, Consts.IS_BIND_PHONE);
		}
	    }
	}

    }

    /**
     * 手机发送用户信息
     */
    final void sendUserInfo() {
	// gameId is turned into a string by appending "". The token and password go into the map
	// unmasked; only the log lines mask them.
	Map<String, String> params = new HashMap<String, String>();
	params.put("token", token);
	params.put("gameId", ZallaToSDK.getAppId() + "");
	params.put("cid", ZallaToSDK.getZallaToChannelId());
	params.put("udid", ZallaToSDK.getUDID());
	params.put("model", Utils.getPhoneModel());
	params.put("imei", Utils.getIMEI(mContext));
	params.put("mobile", mobile);
	params.put("userName", userName);
	params.put("password", password);
	params.put("uid", uid);

	ZallaToLogger.getInstance().setTesting(4086, 2, "一键注册，用户信息至手机，url为 : https://uc.gamecenter.example/sms/sendUserInfo.do");
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_token : ******");
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_gameId : "+ZallaToSDK.getAppId());
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_cid : "+ZallaToSDK.getZallaToChannelId());
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_udid : "+ZallaToSDK.getUDID());
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_model : "+Utils.getPhoneModel());
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_imei : "+Utils.getIMEI(mContext));
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_mobile : "+mobile);
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_userName : "+userName);
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_password : ******");
	ZallaToLogger.getInstance().setTesting(4086, 2, "sendUserInfo_uid : "+uid);
	// The post is asynchronous. On success a toast is shown; on failure the adapter's default
	// handling runs and no toast appears.
	HttpUtils.post("https://uc.gamecenter.example/sms/sendUserInfo.do", params,
		new HttpUtils.HttpHandlerAdapter() {
		    @Override
		    public void onSuccess(final String result) {
			ZallaToLogger.getInstance().setTesting(4086, 2, "UserResult_result" + result);
			Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT)
				.show();
		    }

		    public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
		    };
		});
	// Dismisses right after the post is queued, without waiting for the reply. The success toast
	// uses mContext, so it can still appear after the dialog is gone. phonebind is not called on
	// this path.
	this.dismiss();
    }

    /**
     * 对界面截图，并存入手机相册中
     */
    public void saveScreenshot() {
	boolean haveWritePermission = ZallaToSDK
		.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	boolean haveReadPermission = ZallaToSDK
		.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
	boolean havePermission = false;
	// Screenshots need both write and read access to external storage.
	if (haveWritePermission && haveReadPermission) {
	    havePermission = true;
	}
	// Below Android 6.0 these permissions are granted at install, so the permission results are
	// ignored there and execution goes straight to the storage check.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    ZallaToLogger.getInstance().setTesting(4086, 2, "安卓6.0以上系统");
	    if (!havePermission) {
		ZallaToLogger.getInstance().setTesting(4086, 2, "没有申请权限");
		// 1、需要动态申请的权限：(1)WRITE_EXTERNAL_STORAGE(2)READ_EXTERNAL_STORAGE
		if (!haveWritePermission) {
		    ZallaToLogger.getInstance().setTesting(4086, 2, "进行申请写入权限");
		    ZallaToSDK.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!haveReadPermission) {
		    ZallaToLogger.getInstance().setTesting(4086, 2, "进行申请读取权限");
		    ZallaToSDK.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		ZallaToLogger
			.getInstance()
			.setTesting(
				4086,
				2,
				"不管有没有授权，都停止执行，直到再触发点击"); // 申请权限后本次不截图
		// The method returns even after the requests are made, so no screenshot is taken on this
		// tap. Once permission is granted, the user must tap again.
		return;
	    }
	}

	// Shows a toast and stops if external storage is not available.
	if (!ExternalStorage.isAvailable()) {
	    Toast.makeText(mContext, "您没开启读写权限请在应用管理中开启.", Toast.LENGTH_SHORT).show();
	    return;
	}
	// The window's decor view covers the whole dialog, so the cached bitmap is a picture of
	// everything the dialog shows. If the bitmap is null, the method ends silently with no toast
	// and no dismiss.
	View dialogView = getWindow().getDecorView();
	dialogView.setDrawingCacheEnabled(true);
	dialogView.buildDrawingCache();
	Bitmap bitmap = dialogView.getDrawingCache();
	if (bitmap != null) {
	    try {
		// 获取内置SD卡路径
		File appDir = new File(
			Environment.getExternalStorageDirectory(), "Photo");
		// The result of mkdir is ignored. If the folder still does not exist, opening the output
		// stream throws, and the outer catch shows the failure toast.
		if (!appDir.exists()) {
		    appDir.mkdir();
		}
		ZallaToLogger.getInstance().setTesting(4086, 2, "appDir: " + appDir);
		// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
		String fileName = System.currentTimeMillis() + ".png";
		ZallaToLogger.getInstance().setTesting(4086, 2, "fileName: " + fileName);
		// The file name comes from System.currentTimeMillis(), so two saves within the same
		// millisecond would share a name.
		File file = new File(appDir, fileName);
		// 保存图片
		FileOutputStream fos = new FileOutputStream(file);
		// finally closes the stream even when compress or flush throws; that exception still
		// reaches the outer catch.
		try {
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		    fos.flush();
		} finally {
		    fos.close();
		}

		// 保存图片后发送广播通知更新数据库
		try {
		    // Adds the saved image to the gallery through the content resolver.
		    // FileNotFoundException is caught separately, so the scan broadcast and success toast
		    // still run.
		    MediaStore.Images.Media.insertImage(mContext
			    .getContentResolver(), file.getAbsolutePath(),
			    fileName, null);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}
		// Asks the media scanner to index the file just written on disk.
		mContext.sendBroadcast(new Intent(
			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		Toast.makeText(mContext, "截图成功，已保存到您的相册", Toast.LENGTH_SHORT).show();
		// Success path: dismiss, then phonebind. The outer catch only dismisses, so a failed save
		// never leads to the binding prompt.
		this.dismiss();
		phonebind();

	    } catch (Exception e) {
		e.printStackTrace();
		Toast.makeText(mContext, "截图失败.", Toast.LENGTH_SHORT).show();
		this.dismiss();
	    }
	}
    }

    /**
     * Only delegates to BaseDialog.show.
     */
    @Override
    public void show() {
	super.show();
    }

}
