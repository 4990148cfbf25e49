/*
 * Acts as the app's Application: each lifecycle callback runs the framework's own handling first
 * and then forwards to the ZallaToFuseSDK singleton. onCreate also installs a process-wide
 * uncaught-exception handler before the SDK starts. Activities registered through addActivity are
 * kept in a shared list, and exit() finishes them before killing the process. writeErrorLog turns
 * a Throwable into stack-trace text, appends it to a timestamped file on external storage, and
 * after a pause passes it to ReQueenApi. startLauncherActivity and getTopActivity query the
 * package and activity managers for a package's launcher entry and the foreground task.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Environment;

import com.zallato.sdk.application.CrashHandler;
import com.zallato.sdk.verify.ReQueenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Application subclass that passes its lifecycle callbacks to ZallaToFuseSDK and tracks registered
 * activities so exit() can close them together.
 */
public class SSFuseApplication extends Application {

    /**
     * Entries leave only through removeActivity, and exit() finishes whatever is still here.
     */
    private ArrayList<Activity> activities = new ArrayList<>();
    private Thread.UncaughtExceptionHandler exceptionHandler = new UncaughtCrashHandler(this);
    /**
     * Both paths are computed once when the class loads, so every error written during one process
     * run goes into the same file, whose name carries that load time.
     */
    private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/immqy/log/";
    private static final String logFileName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()) + "_immy.txt";

    // 启动指定包名的入口 Activity
    static void startLauncherActivity(SSFuseApplication application, String packageName) throws PackageManager.NameNotFoundException {
        // If the package is not installed, this throws NameNotFoundException and nothing is
        // started.
        PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
        Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        queryIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = application.getPackageManager().queryIntentActivities(queryIntent, 0);
        // Only the first launcher match is used; when there is none, the method returns without
        // starting anything.
        ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.iterator().next();
        if (resolveInfo != null) {
            String targetPackage = resolveInfo.activityInfo.packageName;
            String targetClass = resolveInfo.activityInfo.name;
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName(targetPackage, targetClass));
            // NEW_TASK is needed because the start comes from an Application context rather than
            // an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(launchIntent);
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        // Each tracked non-null activity is finished; the list is left as is because the process
        // is killed right after.
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {
            Activity activity = iterator.next();
            if (activity != null) {
                activity.finish();
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
	public void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
    	// super runs first so the base context is attached before the SDK receives it.
    	ZallaToFuseSDK.getInstance().onAppAttachBaseContext(this, base);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZallaToFuseSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the SDK starts, so a crash during onAppCreate already reaches this handler.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler); //设置全局默认异常处理器
        ZallaToFuseSDK.getInstance().onAppCreate(this);

        CrashHandler.getInstance().init(this);

	}

    protected void writeErrorLog(Throwable th) {
        PrintStream ps = null;
        ByteArrayOutputStream baos = null;
        String msg = null;

        try {
            // The stack trace is printed into memory so it can be logged, written to the file and
            // uploaded as one string.
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            th.printStackTrace(ps);
            // If capture fails, msg stays null, and the later getBytes call falls to the generic
            // catch below, so neither the file write nor the upload happens.
            msg = new String(baos.toByteArray());

        } catch (Exception e) {
        	SSFuseLogger.getInstance().e("-->" + e.getMessage());
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            	SSFuseLogger.getInstance().e("-->" + e.getMessage());
            }
        }
        try {
        	SSFuseLogger.getInstance().setTesting(4086, 4, "···:\n" + msg);
			File dir = new File(logDir);
			// 目录不存在则自动创建目录
			if (!dir.exists()) {
				// mkdirs creates every missing parent; its result is not checked, so a failure
				// shows up as FileNotFoundException when the stream opens.
				dir.mkdirs();
			}
			File file = new File(dir, logFileName);
			
			// Append mode lets several errors in one run accumulate in the same file.
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				byte[] datas = msg.getBytes();
				fos.write(datas);
			} finally {
				// Closing in finally releases the file even if write throws.
				fos.close();
			}
			// The upload waits five seconds after the file is written; an interrupt during the
			// wait skips the upload and is logged by the last catch.
			Thread.sleep(5*1000);
			ReQueenApi.writeLogRequest("处置信息:\n"+msg);
		} catch (FileNotFoundException e) {
			SSFuseLogger.getInstance().e("-->" + e.getMessage());
		} catch (IOException e) {
			SSFuseLogger.getInstance().e("-->" + e.getMessage());
		}catch (Exception e) {
			SSFuseLogger.getInstance().e("-->" + e.getMessage());
		}
    }
    
    protected String getTopActivity(Context context) {
    	String pkgName = null;
		// Only the single most recent task is read, and the package of its top activity is
		// returned, or null when getRunningTasks returns null.
		ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		if (manager.getRunningTasks(1) != null) {
			ComponentName componentInfo = manager.getRunningTasks(1).get(0).topActivity;
			pkgName = componentInfo.getPackageName();
		}
		return pkgName;
	}
	
}
