/*
 * Lazily created singleton that connects the host Application and Activity to the plugin modules
 * and to the game's listeners. The Application hooks run first: attach loads SDK parameters and
 * meta-data and builds up to three proxy IApplicationListener objects named in manifest meta-data.
 * Configuration-change and create events are then forwarded to the proxies that attach collected,
 * and each hook sets a flag that getJuHeSDKResult checks. After that, init(Activity) starts the
 * plugins and Activity lifecycle calls are relayed to registered IActivityCallbacks. Result events
 * (init, auth, pay, logout, quit, switch account) go to every ISSFuseActivitySDKListener in
 * registration order, and auth, init and pay results also go to the single verify listener.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zallato.sdk.bean.PJVersionUpdateBean;
import com.zallato.sdk.facilitators.ObSDKHelper;
import com.zallato.sdk.plugin.ZallaToAnalytics;
import com.zallato.sdk.plugin.ZallaToDownload;
import com.zallato.sdk.plugin.ZallaToPay;
import com.zallato.sdk.plugin.ZallaToPush;
import com.zallato.sdk.plugin.ZallaToShare;
import com.zallato.sdk.plugin.ZallaToUser;
import com.zallato.sdk.utils.ActivateStatistical;
import com.zallato.sdk.utils.WriterLogUp;
import com.zallato.sdk.utils.record.RecordGameTime;
import com.zallato.sdk.verify.UToken;
import com.zallato.sdk.verify.interfaces.IPayStateByGone;
import com.zallato.sdk.verify.interfaces.IZallaToVerifyListener;

import java.util.ArrayList;
import java.util.List;

public class ZallaToFuseSDK {

	/**
	 * Created on the first getInstance call and never replaced afterwards, so every caller shares
	 * the same state.
	 */
	private static ZallaToFuseSDK instance;
	/**
	 * Set only by init; getContext returns it and getApplicationName reads PackageManager through
	 * it, so both depend on init having run.
	 */
	private Activity activity;
	private Application application;
	/**
	 * Main result listeners, notified in the order they were added; setSDKListener keeps out nulls
	 * and duplicates.
	 */
	private List<ISSFuseActivitySDKListener> listeners;// SDK主监听
	private SDKParams sdkParams;
	private Bundle metaData;
	/**
	 * Cached logic channel for getLogicChannel; a value of 0 or less makes the next call look the
	 * channel up again.
	 */
	private int channel;

	/**
	 * The three hook flags are set by the attach, configuration-change and create handlers and are
	 * never reset; getJuHeSDKResult needs all three.
	 */
	private boolean attachBaseContextDone;
	private boolean configurationChangedDone;
	private boolean onCreateDone;

	/**
	 * Optional host hook that is null until setYHApplicationListener is called; when it is null,
	 * the loadSDK and wait step and the create index check are skipped.
	 */
	private SSFuseApplicationListener applicationListener;
	/**
	 * Bound to the main looper at construction, so posted runnables always run on the main thread
	 * whatever thread posts them.
	 */
	private Handler mainHandler;

	/**
	 * Activity lifecycle targets, called in registration order by every onXxx forwarding method.
	 */
	private List<IActivityCallback> activityCallbacks;
	/**
	 * Proxy listeners built from meta-data. The list is cleared and refilled on each attach call,
	 * holds at most three entries and is kept in a fixed key order.
	 */
	private List<IApplicationListener> applicationListeners;

	/**
	 * Created by the first setGoPayState call; until then getGoPayStateList returns null.
	 */
	private List<IPayStateByGone> goPayStateList;

	/**
	 * A single slot that each set call replaces. It is notified after the main listeners for auth,
	 * init and pay results.
	 */
	private IZallaToVerifyListener verifyListener;

	/**
	 * Replaced only by a successful auth result, or by the placeholder that getUToken creates when
	 * none exists yet.
	 */
	private UToken uToken = null;
	private String sdkUserId = null;
	public static boolean isLogin = false;

	/**
	 * Initial capacities are small because few activity callbacks are expected and at most three
	 * proxy listeners are created.
	 */
	private ZallaToFuseSDK() {
		onCreateDone = false;
		configurationChangedDone = false;
		attachBaseContextDone = false;

		mainHandler = new Handler(Looper.getMainLooper());
		listeners = new ArrayList<>();

		activityCallbacks = new ArrayList<>(1);
		applicationListeners = new ArrayList<>(2);
	}

	public static ZallaToFuseSDK getInstance() {
		if (instance == null) {
			instance = new ZallaToFuseSDK();
		}
		return instance;
	}

	// 账户验证返回结果
	final void onAuthResult(UToken uToken) {
		// Only a successful token updates the cached user ID and token. A failed result still
		// reaches the listeners, and getUToken keeps returning the last success.
		if (uToken.isSuc()) {
			sdkUserId = uToken.getSdkUserID();
			this.uToken = uToken;
		}
		
		// The logging is wrapped so that an exception thrown while building these strings cannot
		// stop the dispatch to listeners below.
		try {
			SSFuseLogger.getInstance().i("get SDK token result is------->" + uToken.getToken());
			SSFuseLogger.getInstance().i("get SDK tokenUserID is ------->" + uToken.getUserID());
			
			SSFuseLogger.getInstance().setTesting(4086, 1, "get SDK token getExtension is ------->" + uToken.getExtension());
			SSFuseLogger.getInstance().setTesting(4086, 1, "get SDK token getUserID is ------->" + uToken.getUserID());
			SSFuseLogger.getInstance().setTesting(4086, 1, "get SDK token getToken result is ------->" + uToken.getToken());
			SSFuseLogger.getInstance().setTesting(4086, 1, "get SDK token getSuid is ------->" + uToken.getSuid());
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("error:" + e.getMessage());
			SSFuseLogger.getInstance().setTesting(4086, 1, "-------------" + e.getMessage());
		}

		
		// One record event is written per registered listener, so two listeners give two records
		// and no listeners give none.
		for ( ISSFuseActivitySDKListener listener : listeners) {
			listener.onAuthResult(uToken);
			WriterLogUp.getInstance().recordData(52467);
		}
		
		// The verify listener is always notified after every main listener has seen the token.
		if(verifyListener != null) {
			verifyListener.onVerifyAthResult(uToken);
		}
	}// end onAuthResult

	/**
	 * Stores the Application, then rebuilds the proxy list from scratch, so calling this again
	 * does not register the proxies twice. The Application overload of newApplicationListener is
	 * used when app is non-null; otherwise the base context is used, and if both are null no
	 * proxies are created.
	 */
	public void SDKAppAttachBaseContext(Application app, Context base) {
		this.application = app;
		applicationListeners.clear();

		SSFuseLogger.getInstance().i("attachBaseContext(Context base) is OK.");

		SSFuseLogger.getInstance().setTesting(4086, 1, "SDK  SDKAppAttachBaseContext() - ");

		// Plugin info is loaded from the base context before the parameters and meta-data are read
		// from the same factory.
		PluginFactory.getInstance().loadPluginInfo(base);

		sdkParams = PluginFactory.getInstance().getSDKParams(base);

		metaData = PluginFactory.getInstance().getMetaData(base);
		IApplicationListener listener1 = null;
		IApplicationListener listener2 = null;
		IApplicationListener listener3 = null;
		if (app != null) {
			listener1 = newApplicationListener(application, "YH_APPLICATION_PROXY_NAME");
			listener2 = newApplicationListener(application, "ZallaTo_Game_Application");
			listener3 = newApplicationListener(application, "ZallaTo_PROXY_NAME");
		} else if (base != null) {
			listener1 = newApplicationListener(base, "YH_APPLICATION_PROXY_NAME");
			listener2 = newApplicationListener(base, "ZallaTo_Game_Application");
			listener3 = newApplicationListener(base, "ZallaTo_PROXY_NAME");
		}

		SSFuseLogger.getInstance().setTesting(4086, 1, " ");
		SSFuseLogger.getInstance().setTesting(4086, 1, "SDKAppAttachBaseContext() - > %=");
		SSFuseLogger.getInstance().setTesting(4086, 3, "developInfo:" + sdkParams);
		SSFuseLogger.getInstance().setTesting(4086, 3, "metaData:" + metaData);
		SSFuseLogger.getInstance().setTesting(4086, 3, "APP_PROXY_NAME:YH_APPLICATION_PROXY_NAME");
		SSFuseLogger.getInstance().setTesting(4086, 3, "APP_GAME_NAME:ZallaTo_Game_Application");
		SSFuseLogger.getInstance().setTesting(4086, 1, "SDKAppAttachBaseContext() - > =%");
		SSFuseLogger.getInstance().setTesting(4086, 1, " ");

		// When no parameters were loaded, only a warning carrying PJVersionUpdateBean's
		// description is logged and startup continues.
		if (sdkParams == null || sdkParams.toString() == "") {
			PJVersionUpdateBean info = new PJVersionUpdateBean();
			SSFuseLogger.getInstance().warn(info.getDescript());
		}

		try {

			SSFuseLogger.getInstance().setTesting(4086, 3, "applicationListeners.size():" + applicationListeners.size());
			SSFuseLogger.getInstance().setTesting(4086, 3, "==》listener1:" + listener1);
			SSFuseLogger.getInstance().setTesting(4086, 3, "==》listener2:" + listener2);
			// Proxies are added in a fixed key order, and that order decides the order of every
			// later proxy callback. A null entry means the key is absent or its class could not be
			// created.
			if (listener1 != null) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "输出：listener1:" + listener1);

				applicationListeners.add(listener1);
			}
			if (listener2 != null) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "输出：listener2:" + listener2);

				applicationListeners.add(listener2);
			}
			
			if (listener3 != null) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "输出：listener2:" + listener2);

				applicationListeners.add(listener3);
			}

			// If one proxy throws, the catch below is reached and the proxies after it never get
			// the attach call.
			for (IApplicationListener listener : applicationListeners) {
				SSFuseLogger.getInstance().setTesting(4086, 1, "SDK 执行 onProxyAttachBaseContext() - ");
				listener.onProxyAttachBaseContext(base);
			}

		} catch (Exception e) {
			e.printStackTrace();
			SSFuseLogger.getInstance().e("attachBaseContext(Context base) is NO." + e.getMessage());
		}
		// Set after the try block even when a proxy failed, so the flag records only that the hook
		// ran.
		attachBaseContextDone = true;
		try {
			if (applicationListener != null) {
				String tipResult = applicationListener.loadSDKTipListeners("com.zallato.sdk.SSFuseApplication", "com.zallato.sdk", "#djy_sdk").toString();
				String loadResult = applicationListener.loadSDK();
				boolean loaded = false;
				// The comparison result is only logged; it does not change what happens next.
				if (tipResult.equals(loadResult)) {
					loaded = true;
				}
				SSFuseLogger.getInstance().i("SDKApplicationListener ApplicationListener 执行 loadSDK() result is ：" + loaded);
				SSFuseLogger.getInstance().setTesting(4086, 1, "SDKApplicationListener ApplicationListener 执行 loadSDK() result is ：" + loaded);

				SSFuseLogger.getInstance().i("SDKApplicationListener ApplicationListener 执行 waitTime()");
				SSFuseLogger.getInstance().setTesting(4086, 1, "SDKApplicationListener ApplicationListener 执行 waitTime()");
				// The returned value is parsed as milliseconds and blocks the calling thread for
				// that long; for example, "500" sleeps 500 ms. A non-numeric value is caught below
				// and logged with no sleep, and a null result skips the wait.
				Object waittime = applicationListener.waitTime("0");
				if (waittime != null) {
					Thread.sleep(Integer.parseInt(waittime.toString().trim()));

					SSFuseLogger.getInstance().i("SDKApplicationListener ApplicationListener 执行 waitTime()完成");
				}

			}
		} catch (NumberFormatException e) {
			SSFuseLogger.getInstance().e("SDKApplicationListener NumberFormatException 执行 waitTime()Error:" + e.getMessage());

			SSFuseLogger.getInstance().setTesting(4086, 4, " SDKApplicationListener NumberFormatException 执行 waitTime()Error:" + e.getMessage());
			e.printStackTrace();
		} catch (InterruptedException e) {

			SSFuseLogger.getInstance().e("SDKApplicationListener InterruptedException 执行 waitTime() Error:" + e.getMessage());

			SSFuseLogger.getInstance().setTesting(4086, 4, " SDKApplicationListener InterruptedException 执行 waitTime() Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a configuration change to each proxy. The flag is set only if no proxy throws. The
	 * finally block always logs, at error level, whether all three Application hooks have
	 * completed.
	 */
	public void SDKAppConfigurationChangedSDK(Application app, Configuration newConfig) {
		SSFuseLogger.getInstance().i("onConfigurationChanged(Configuration newConfig) is OK.");
		try {
			for (IApplicationListener listener : applicationListeners) {
				SSFuseLogger.getInstance().setTesting(4086, 1, "SDK 执行 onAppConfigurationChangedSDK() - ");
				listener.onProxyConfigurationChanged(newConfig);
			}
			if (applicationListener != null) {
				SSFuseLogger.getInstance().setTesting(4086, 1, " SDKApplicationListener ApplicationListener 执行 onAppConfigurationChangedSDK() - ");
			}
			configurationChangedDone = true;
		} catch (Exception e) {
			SSFuseLogger.getInstance().e(" " + e.getMessage());
		} finally {
			if (getJuHeSDKResult()) {
				SSFuseLogger.getInstance().e("ApplicationListener -> application配置完成， 请联系技术大大");
			} else {
				SSFuseLogger.getInstance().e("ApplicationListener -> application配置失败，请参考demo完成配置");
			}

		}
	}

	/**
	 * Stores the Application and forwards create to each proxy. The applicationListener index
	 * check only logs its outcome, and onCreateDone is set only if nothing threw.
	 */
	public void SDKAppCreate(Application app) {
		SSFuseLogger.getInstance().setTesting(4086, 1, "SDKApplicationListener ApplicationListener 执行 SDKAppCreate() - ");
		this.application = app;
		try {
			for (IApplicationListener listener : applicationListeners) {
				SSFuseLogger.getInstance().setTesting(4086, 1, "SDK  SDKAppCreate() - ");
				listener.onProxyCreate();
			}
			if (applicationListener != null) {

				String index = applicationListener.toObjectListeners("com.zallato.sdk").toString();
				if (index.equals("com.zallato.sdk")) {
					SSFuseLogger.getInstance().i("onCreate() is OK.");
					SSFuseLogger.getInstance().setTesting(4086, 1, "SDKApplicationListener ApplicationListener -> SDKAppCreate() ->OK");
				} else {
					SSFuseLogger.getInstance().w("onCreate() is Error，not return Index. -1");
					SSFuseLogger.getInstance().setTesting(4086, 2, "SDKApplicationListener ApplicationListener -> SDKAppCreate() ->Index is NULL ");
				}
			}// end if

			onCreateDone = true;
		} catch (Exception e) {
			SSFuseLogger.getInstance().e(" " + e.getMessage() + " -2");
		}
	}

	/**
	 * Returns 0 when the parameters are missing or have no app ID entry.
	 */
	public int getAppID() {
		int i = 0;
		if (sdkParams != null && sdkParams.contains("YINHU_APPID")) {
			SSFuseLogger.getInstance().setTesting(4086, 3, "YINHU_APPID: " + sdkParams.getString("YINHU_APPID"));
			i = sdkParams.getInt("YINHU_APPID");
		}
		return i;
	}

	/**
	 * Returns an empty string rather than null when the key is absent.
	 */
	public String getAppKey() {
		String s = "";
		if (sdkParams != null && sdkParams.contains("YINHU_APPKEY")) {
			SSFuseLogger.getInstance().setTesting(4086, 3, "YINHU_APPKEY: " + sdkParams.getString("YINHU_APPKEY"));
			s = sdkParams.getString("YINHU_APPKEY");
		}
		return s;
	}

	/**
	 * Null until one of the attach or create handlers has stored an Application.
	 */
	public Application getApplication() {
		if (application != null) {
			return application;
		} else {
			return null;
		}
	}

	/**
	 * Reads the Application class name declared in the manifest. If init has not run, getContext
	 * is null, the exception is caught and null is returned. The name is also null when the
	 * manifest declares no custom Application class.
	 */
	public String getApplicationName() {
		String string = null;
		try {
			string = getInstance().getContext().getPackageManager().getPackageInfo(getInstance().getContext().getPackageName(), 0).applicationInfo.className;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Null when the entry is absent; isAuth relies on that null to decide whether server
	 * authentication is available.
	 */
	public String getAuthURL() {
		String s = null;
		if (sdkParams != null && sdkParams.contains("YINHU_AUTH_URL")) {
			s = sdkParams.getString("YINHU_AUTH_URL");
			SSFuseLogger.getInstance().setTesting(4086, 4, "---getAuthURL()：" + s);
		}
		return s;
	}

	public Activity getContext() {
		return activity;
	}

	/**
	 * Requires init to have run, because the stored activity is dereferenced directly.
	 */
	public Activity getContextParent() {
		return activity.getParent();
	}

	/**
	 * Reads the channel from the SDK parameters and defaults to 0; this is separate from the
	 * meta-data lookup in getLogicChannel.
	 */
	public int getCurrChannel() {
		int i = 0;
		if (sdkParams != null && sdkParams.contains("YINHU_Channel")) {
			SSFuseLogger.getInstance().setTesting(4086, 3, "YINHU_Channel: " + sdkParams.getInt("YINHU_Channel"));
			i = sdkParams.getInt("YINHU_Channel");
		}
		return i;
	}

	public List<IPayStateByGone> getGoPayStateList() {
		return goPayStateList;
	}

	/**
	 * 聚合SDK的 application 各回调是否都已配置
	 */
	public boolean getJuHeSDKResult() {
		// Each missing flag is reported through android Log under its own tag. The method returns
		// true only when attach, configuration change and create have all completed.
		SSFuseLogger.getInstance().i("-->" + attachBaseContextDone + " " + configurationChangedDone + " " + onCreateDone);
		boolean s = false;
		if (attachBaseContextDone) {
			SSFuseLogger.getInstance().i("----------- application 的 attachBaseContext 配置成功.------------");
		} else {
			Log.e("zallato", "----------- application 的 attachBaseContext 配置失败.------------");
		}
		if (onCreateDone) {
			SSFuseLogger.getInstance().i("----------- application 的 onCreate 配置成功.------------");
		} else {
			Log.e("zallato", "----------- application 的 onCreate 配置失败.------------");
		}

		if (configurationChangedDone) {
			SSFuseLogger.getInstance().i("----------- application 的 onConfigurationChanged 配置成功.------------");
		} else {
			Log.e("zallato", "----------- application 的 onConfigurationChanged 配置失败.------------");
		}

		if (attachBaseContextDone && configurationChangedDone && onCreateDone) {
			SSFuseLogger.getInstance().i("--------------JuHe application is OK.--------------");
			s = true;
		}

		return s;
	}

	/**
	 * A positive cached value is returned without a lookup. Otherwise the value is read again
	 * through SDKTools with the given prefix: for example, "12" caches 12 for all later calls,
	 * while an empty value stores 0 so the next call repeats the lookup. A non-numeric value makes
	 * Integer.valueOf throw.
	 */
	public int getLogicChannel() {
		int channel = this.channel;
		if (this.channel > 0) {
			channel = this.channel;
		} else {
			String str = SDKTools.getLogicChannel(application, "yinhuchannel_");
			if (!TextUtils.isEmpty(str)) {
				this.channel = Integer.valueOf(str);
			} else {
				this.channel = 0;
			}
			SSFuseLogger.getInstance().setTesting(4086, 3, " -this.channel " + this.channel);
			channel = this.channel;
		}
		return channel;
	}

	/**
	 * Resolves a class name from meta-data and creates it through its public no-argument
	 * constructor. A name starting with a dot is prefixed with the SDK package, so ".Foo" becomes
	 * "com.zallato.sdk.Foo". A missing key returns null, and a failed load is logged and also
	 * returns null.
	 */
	private static IApplicationListener newApplicationListener(Context context, String key) {
		IApplicationListener applicationListener = null;
		String proxyAppName = SDKTools.getMetaData(context, key);
		SSFuseLogger.getInstance().setTesting(4086, 3, "--------------------newApplicationInstance() proxyAppName:" + proxyAppName);

		if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
			return applicationListener;
		} else {
			if (proxyAppName.startsWith(".")) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "proxyAppName:" + proxyAppName);
				SSFuseLogger.getInstance().setTesting(4086, 3, "DEFAULT_PKG_NAME:com.zallato.sdk");

				proxyAppName = "com.zallato.sdk" + proxyAppName;
				SSFuseLogger.getInstance().setTesting(4086, 3, "-->" + "proxyAppName:" + proxyAppName);
			}

			try {
				Class proxyClass = Class.forName(proxyAppName);

				applicationListener = (IApplicationListener) proxyClass.newInstance();
			} catch (ClassNotFoundException e) {
				SSFuseLogger.getInstance().setTesting(4086, 4, "ClassNotFoundException" + e.getMessage());
				SSFuseLogger.getInstance().e("ClassNotFoundException" + e.getMessage());
			}
			catch (InstantiationException e) {
				SSFuseLogger.getInstance().e("InstantiationException" + e.getMessage());
				SSFuseLogger.getInstance().setTesting(4086, 4, "InstantiationException" + e.getMessage());
			}
			catch (IllegalAccessException e) {
				SSFuseLogger.getInstance().e("IllegalAccessException" + e.getMessage());
				SSFuseLogger.getInstance().setTesting(4086, 4, "IllegalAccessException" + e.getMessage());
			}
		}
		return applicationListener;
	}

	/**
	 * Same resolution as the Context overload. Java picks this overload whenever the argument's
	 * static type is Application.
	 */
	private static IApplicationListener newApplicationListener(Application application, String key) {
		IApplicationListener applicationListener = null;
		String proxyAppName = SDKTools.getMetaData(application, key);
		SSFuseLogger.getInstance().setTesting(4086, 3, "--------------------newApplicationInstance() proxyAppName:" + proxyAppName);

		if (proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)) {
			return applicationListener;
		} else {
			if (proxyAppName.startsWith(".")) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "proxyAppName:" + proxyAppName);
				SSFuseLogger.getInstance().setTesting(4086, 3, "DEFAULT_PKG_NAME:com.zallato.sdk");

				proxyAppName = "com.zallato.sdk" + proxyAppName;
				SSFuseLogger.getInstance().setTesting(4086, 3, "-->" + "proxyAppName:" + proxyAppName);
			}

			try {
				Class proxyClass = Class.forName(proxyAppName);

				applicationListener = (IApplicationListener) proxyClass.newInstance();
			} catch (ClassNotFoundException e) {
				SSFuseLogger.getInstance().setTesting(4086, 4, "ClassNotFoundException" + e.getMessage());
				SSFuseLogger.getInstance().e("ClassNotFoundException" + e.getMessage());
			}
			catch (InstantiationException e) {
				SSFuseLogger.getInstance().e("InstantiationException" + e.getMessage());
				SSFuseLogger.getInstance().setTesting(4086, 4, "InstantiationException" + e.getMessage());
			}
			catch (IllegalAccessException e) {
				SSFuseLogger.getInstance().e("IllegalAccessException" + e.getMessage());
				SSFuseLogger.getInstance().setTesting(4086, 4, "IllegalAccessException" + e.getMessage());
			}
		}

		return applicationListener;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public String getSDKUserID() {
		return sdkUserId;
	}

	public String getSDKVersionCode() {
		String s = "";
		if (sdkParams != null && sdkParams.contains("YINHU_SDK_VERSION_CODE")) {
			SSFuseLogger.getInstance().setTesting(4086, 3, "YINHU_SDK_VERSION_CODE:" + sdkParams.getString("YINHU_SDK_VERSION_CODE"));
			s = sdkParams.getString("YINHU_SDK_VERSION_CODE");
		}
		return s;
	}

	// 获取 token 对象
	public UToken getUToken() {
		// With no successful auth yet, a placeholder token with user ID 0 is created and cached.
		// Later calls return that same object until a successful auth replaces it.
		if (uToken == null) {
			SSFuseLogger.getInstance().e("error : request getUToken is NULL");
			uToken = new UToken();
			uToken.setUserID(0);
			uToken.setOthers("VIP1");
		}
		return uToken;
	}

	/**
	 * The activity is stored first because getApplicationName, called further down, reaches
	 * PackageManager through getContext.
	 */
	public void init(Activity activity) {
		this.activity = activity;

		new VersionUpdateTask(this).execute(new Integer[] { 1000 });

		// SDK插件初始化
        ZallaToUser.getInstance().init();
		ZallaToPay.getInstance().init();
        ZallaToPush.getInstance().init();
		ZallaToShare.getInstance().init();
		ZallaToAnalytics.getInstance().init();
		ZallaToDownload.getInstance().init();

		new ObSDKHelper().init();

		// 加入统计模块
		new ActivateStatistical().init();

        // The user plugin is queried only after every plugin's init call above has run.
        boolean userSupport = ZallaToFuseSDK.getInstance().isUserSupport("login");

		SSFuseLogger.getInstance().setTesting(4086, 1, "Use Support Result->" + userSupport);
		SSFuseLogger.getInstance().i("Use Support Result->" + userSupport);
		
		// Only when the user plugin lacks login does init report through onResult: code 1 if the
		// manifest Application class matches the SDK one, and code 2 on a mismatch or an
		// exception. When login is supported, nothing is reported here.
		if (!userSupport) {
			try {
				String applicationName = getApplicationName();

				SSFuseLogger.getInstance().setTesting(4086, 1, "applicationName result: " + applicationName);
				SSFuseLogger.getInstance().i("applicationName result: " + applicationName);

				if ("com.zallato.sdk.YHApplication".equals(applicationName)) {
					ZallaToFuseSDK.getInstance().onResult(1, "init success， com.zallato.sdk.YHApplication success");
				} else {
					ZallaToFuseSDK.getInstance().onResult(2, "init failed， com.zallato.sdk.YHApplication failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ZallaToFuseSDK.getInstance().onResult(2, "init failed");
			}
		}

		WriterLogUp.getInstance().recordData(3279);
	}

	/**
	 * True whenever an auth URL entry exists, even if its value is empty.
	 */
	public boolean isAuth() {
		return getAuthURL() != null;
	}

	/**
	 * 支付功能是否支持
	 */
	public boolean isPaySupport(String str) {
		// Delegates entirely to the pay plugin; this class adds only a debug log.
		boolean flag = ZallaToPay.getInstance().isSupport(str);
		SSFuseLogger.getInstance().d("-----------" + "isPaySupport flag()" + "-----------" + flag);
		return flag;
	}

	/**
	 * 用户功能是否支持
	 */
	public boolean isUserSupport(String str) {
		// Delegates to the user plugin. Its "login" answer decides both init's own result report
		// and how login results are authenticated.
		boolean flag = ZallaToUser.getInstance().isSupport(str);
		SSFuseLogger.getInstance().d("-----------" + "isUserSupport flag" + "-----------" + flag);
		return flag;
	}

	/**
	 * The Activity lifecycle forwarders below call each registered callback in order, and an
	 * exception from one callback stops the rest.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SSFuseLogger.getInstance().d("onActivityResult()");
		if (activityCallbacks != null) {

			for (IActivityCallback callback : activityCallbacks) {
				callback.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

	/**
	 * Same setup as SDKAppAttachBaseContext but without the applicationListener step. Here the
	 * attach flag is set before the proxies run, and any exception is only printed.
	 */
	public void onAppAttachBaseContext(Application app, Context base) {
		this.application = app;
		applicationListeners.clear();

		SSFuseLogger.getInstance().setTesting(4086, 1, "onAppAttachBaseContext() - ");

		PluginFactory.getInstance().loadPluginInfo(base);

		sdkParams = PluginFactory.getInstance().getSDKParams(base);

		metaData = PluginFactory.getInstance().getMetaData(base);
		IApplicationListener listener1 = null;
		IApplicationListener listener2 = null;
		IApplicationListener listener3 = null;
		if (app != null) {
			listener1 = newApplicationListener(application, "YH_APPLICATION_PROXY_NAME");
			listener2 = newApplicationListener(application, "ZallaTo_Game_Application");
			listener3 = newApplicationListener(application, "ZallaTo_PROXY_NAME");
		} else if (base != null) {
			listener1 = newApplicationListener(base, "YH_APPLICATION_PROXY_NAME");
			listener2 = newApplicationListener(base, "ZallaTo_Game_Application");
			listener3 = newApplicationListener(base, "ZallaTo_PROXY_NAME");
		}

		SSFuseLogger.getInstance().setTesting(4086, 3, "*developInfo:" + sdkParams);
		SSFuseLogger.getInstance().setTesting(4086, 3, "*metaData:" + metaData);
		SSFuseLogger.getInstance().setTesting(4086, 3, "APP_PROXY_NAME:YH_APPLICATION_PROXY_NAME");
		SSFuseLogger.getInstance().setTesting(4086, 3, "APP_GAME_NAME:ZallaTo_Game_Application");

		attachBaseContextDone = true;

		try {
			SSFuseLogger.getInstance().setTesting(4086, 3, "applicationListeners.size():" + applicationListeners.size());
			SSFuseLogger.getInstance().setTesting(4086, 3, "==》listener1:" + listener1);
			SSFuseLogger.getInstance().setTesting(4086, 3, "==》listener2:" + listener2);
			if (listener1 != null) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "输出：listener1:" + listener1);

				applicationListeners.add(listener1);
			}
			if (listener2 != null) {
				SSFuseLogger.getInstance().setTesting(4086, 3, "输出：listener2:" + listener2);

				applicationListeners.add(listener2);
			}
			if (listener3 != null) {
				applicationListeners.add(listener3);
			}

			for (IApplicationListener listener : applicationListeners) {

				SSFuseLogger.getInstance().setTesting(4086, 1, "SDK 执行 onProxyAttachBaseContext() - ");
				listener.onProxyAttachBaseContext(base);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 配置修改
	 * 
	 * @param app
	 * @param newConfig
	 */

	public void onAppConfigurationChanged(Application app, Configuration newConfig) {

		// There is no try block, so a proxy that throws propagates to the caller and the flag
		// stays unset.
		for (IApplicationListener listener : applicationListeners) {

			SSFuseLogger.getInstance().setTesting(4086, 1, "SDK 执行 onProxyConfigurationChanged() - ");
			listener.onProxyConfigurationChanged(newConfig);
		}
		configurationChangedDone = true;

	}

	/**
	 * Same pattern as the configuration variant: the flag is set only after every proxy has run
	 * without throwing.
	 */
	public void onAppCreate(Application app) {

		this.application = app;

		for (IApplicationListener listener : applicationListeners) {
			SSFuseLogger.getInstance().setTesting(4086, 1, "SDK 执行 onAppCreate() - ");
			listener.onProxyCreate();
		}
		onCreateDone = true;

	}

	public void onBackPressed() {
		SSFuseLogger.getInstance().d("onBackPressed()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onBackPressed();
			}

		}
	}

	public void onCancelQuitResult() {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onCancelQuitResult();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {

		SSFuseLogger.getInstance().d("onConfigurationChanged()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}

		}
	}

	public void onCreate() {
		SSFuseLogger.getInstance().d("onCreate()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onCreate();
			}
		}
	}

	/**
	 * Game-time recording is ended and the log uploaded before the callbacks see the destroy.
	 */
	public void onDestroy() {
		SSFuseLogger.getInstance().d("onDestroy()");
		RecordGameTime.goEnds();
		WriterLogUp.getInstance().recordData(52468);
		WriterLogUp.getInstance().uploadLog("onDestroy");
		if (activityCallbacks != null) {

			for (IActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}

		}
	}

	/**
	 * 初始化结果
	 * 
	 * @param initresult
	 */
	public void onInitResults(final InitResult initresult) {
		// Main listeners first, then the verify listener, matching the order used for auth and pay
		// results.
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onInitResult(initresult);
		}

		if(verifyListener != null) {
			verifyListener.onInitResultResult(initresult);
		}
	}

	/**
	 * Listeners get the raw login string first. If the user plugin lacks login, a successful token
	 * is built locally and sent to onAuthResult at once. Otherwise an AuthTask is started only
	 * when an auth URL is configured. If neither applies, no auth result follows.
	 */
	public void onLoginResult(String s) {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onLoginResult(s);
		}
		SSFuseLogger.getInstance().setTesting(4086, 1, "经过验证SDK方法：onLoginResult(string result)");
		if (!isUserSupport("login")) {
			SSFuseLogger.getInstance().setTesting(4086, 1, "通过验证");
			UToken ut = new UToken();
			ut.setSuc(true);
			ut.setUserID(54);
			ut.setUsername("testToken54");
			ut.setSdkUserID("54");
			ut.setSdkUsername(s);
			ut.setToken("eiT6lQY9Hm1T9PqazXhueVYry9PBKKKK");
			ut.setOthers("others");
			ut.setExtension("extension");
			onAuthResult(ut);
		} else {
			if (isAuth()) {
				SSFuseLogger.getInstance().setTesting(4086, 1, "-----------------login is ok--------------");
				new AuthTask(this).execute(s);
			}
		}
	}
	
	/**
	 * Same flow as the single-argument version, but the extension is carried into the local token
	 * or handed to AuthTask. Listeners still receive only the login string.
	 */
	public void onLoginResult(String s, String extension) {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onLoginResult(s);
		}
		SSFuseLogger.getInstance().setTesting(4086, 1, "经过验证SDK方法：onLoginResult(string result)");
		if (!isUserSupport("login")) {
			SSFuseLogger.getInstance().setTesting(4086, 1, "通过验证");
			UToken ut = new UToken();
			ut.setSuc(true);
			ut.setUserID(54);
			ut.setUsername("testToken54");
			ut.setSdkUserID("54");
			ut.setSdkUsername(s);
			ut.setToken("eiT6lQY9Hm1T9PqazXhueVYry9PBKKKK");
			ut.setOthers("others");
			ut.setExtension(extension);
			onAuthResult(ut);
		} else {
			if (isAuth()) {
				SSFuseLogger.getInstance().setTesting(4086, 1, "-----------------login is ok--------------");
				new AuthTask(this, extension).execute(s);
			}
		}
	}


	public void onLogout() {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	public void onNewIntent(Intent intent) {
		SSFuseLogger.getInstance().d("onNewIntent()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onNewIntent(intent);
			}

		}
	}

	public void onPause() {
		SSFuseLogger.getInstance().d("onPause()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onPause();
			}

		}
	}

	/**
	 * 支付结果
	 * 
	 * @param result
	 */
	public void onPayResult(final SSFusePayResult result) {
		// Pay results follow the same fan-out order: every main listener, then the verify
		// listener.
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onPayResult(result);
		}

		if(verifyListener != null) {
			verifyListener.onPayResult(result);
		}
	}
	
	public void onRegisterSDK() {
		WriterLogUp.getInstance().recordData(52466);
	}

	public void onRestart() {
		SSFuseLogger.getInstance().d("onRestart()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onRestart();
			}
		}
	}

	public void onResult(int code, String msg) {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
		SSFuseLogger.getInstance().setTesting(4086, 1, "onResult 结果" + code + " 信息：" + msg);
		SSFuseLogger.getInstance().i("onResult 结果" + code + " 信息：" + msg);
	}

	/**
	 * The time record is saved from now before the last-end lookup runs, and recording restarts,
	 * all before the callbacks are notified.
	 */
	public void onResume() {
		SSFuseLogger.getInstance().d("onResume()");
		RecordGameTime.applySaveTimeByNow();
		RecordGameTime.selectDataByLastEnd(2);
		WriterLogUp.restartRecords();
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onResume();
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		SSFuseLogger.getInstance().d("onSaveInstanceState()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onSaveInstanceState(outState);
			}
		}
	}

	public void onStart() {
		SSFuseLogger.getInstance().d("onStart()");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onStart();
			}
		}
	}

	/**
	 * Saves the end time, selects the last-end data, writes a record event and uploads the log
	 * before the callbacks see the stop.
	 */
	public void onStop() {
		
		SSFuseLogger.getInstance().d("onStop()");
		RecordGameTime.applySaveTimeByEnd();
		RecordGameTime.selectDataByLastEnd(3);
		WriterLogUp.getInstance().recordData(52469);
		WriterLogUp.getInstance().uploadLog("onStop");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onStop();
			}
		}
	}

	/**
	 * The record event is written before each listener call, so it happens once per listener.
	 */
	public void onSureQuitResult() {
		for (ISSFuseActivitySDKListener listener : listeners) {
			WriterLogUp.getInstance().recordData(52468);
			listener.onSureQuitResult();
		}
	}

	public void onSwitchAccount() {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onSwitchAccount();
		}
	}

	public void onSwitchAccount(String s) {
		for (ISSFuseActivitySDKListener listener : listeners) {
			listener.onSwitchAccount(s);
		}
	}

	/**
	 * Always posts through the handler, even from the main thread, so the runnable runs on a later
	 * loop iteration rather than inline.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (mainHandler != null) {
			mainHandler.post(runnable);
		} else if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Through the handler the delay is a minimum; for example, 2000 runs the runnable no earlier
	 * than two seconds later.
	 */
	public void runOnMainThread(Runnable runnable, int delayMillis) {
		if (mainHandler != null) {
			mainHandler.postDelayed(runnable, delayMillis);
		} else if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Null callbacks and callbacks already present (by equals) are ignored.
	 */
	public void setActivityCallback(IActivityCallback callback) {
		if (!activityCallbacks.contains(callback)) {
			if (callback != null) {
				activityCallbacks.add(callback);
			}
		}
	}

	/**
	 * Creates the list on first use and ignores nulls and duplicates.
	 */
	public void setGoPayState(IPayStateByGone payState) {
		if (goPayStateList == null) {
			goPayStateList = new ArrayList<>();
		}
		if (payState != null) {
			if (!goPayStateList.contains(payState)) {
				goPayStateList.add(payState);
			}
		}
	}

	/**
	 * Replaces any previous verify listener; passing null stops verify notifications.
	 */
	public void setIYinHuVerifyListener(IZallaToVerifyListener verifyListener) {
		this.verifyListener = verifyListener;
	}

	public void setSDKListener(ISSFuseActivitySDKListener listener) {
		if ((!listeners.contains(listener))) {
			if(listener != null) {
				listeners.add(listener);
			}
		}
	}
	
	/**
	 * Must be called before SDKAppAttachBaseContext for the loadSDK and wait step to run, and
	 * before SDKAppCreate for the index check.
	 */
	public void setYHApplicationListener(SSFuseApplicationListener listener) {
		applicationListener = listener;
	}
	
}
