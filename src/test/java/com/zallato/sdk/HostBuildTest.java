package com.zallato.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostBuildTest {

	@Test
	public void activityInflatesShippedLayoutAndReadsShippedAsset() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int layout = activity.getResources().getIdentifier("yinhu_splash", "layout", activity.getPackageName());
		View root = activity.getLayoutInflater().inflate(layout, null);
		int img = activity.getResources().getIdentifier("yinhu_splash_img", "id", activity.getPackageName());
		assertNotNull(root.findViewById(img));
		Properties config = new Properties();
		try (InputStream in = activity.getAssets().open("developer_config.properties")) {
			config.load(in);
		}
		assertTrue(config.getProperty("YINHU_AUTH_URL").startsWith("https://"));
	}
}
