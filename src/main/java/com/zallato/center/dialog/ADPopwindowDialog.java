/*
 * Shows an advertisement popup built from a ZallaToAdPopBean, with a subtitle, a banner image, a
 * checkbox and a close button. Tapping the banner closes the dialog and opens H5WebViewActivity
 * with the bean's ad URL and subtitle. show() queues message 100 on the dialog's handler, which
 * dismisses the popup after 20 seconds. dismiss() drops that pending message before closing. The
 * static canShow keeps a per-day counter in shared preferences and returns false once today's
 * count has reached 10.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.center.Consts;
import com.zallato.center.H5WebViewActivity;
import com.zallato.center.bean.ZallaToAdPopBean;
import com.zallato.center.utils.ImageLoaderFactory;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.TimerUtils;
import com.zallato.center.utils.Utils;

public class ADPopwindowDialog extends BaseDialog {
	private ImageLoader mImageLoader;
	private TextView mTitle;
	private ImageView mBanner;
	private ImageButton mClose;
	CheckBox mCheckbox;
	ZallaToAdPopBean mBean;

	public ADPopwindowDialog(final Context context, final ZallaToAdPopBean bean) {
		super(context);

		mBean = bean;
		setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_adpop"));

		mImageLoader = ImageLoaderFactory.getImageLoader(this.getContext());
		mTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_title"));
		mBanner = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_banner"));
		mBanner.setClickable(true);
		mBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup closes before the web page is launched, so it is gone when the user
				// returns.
				dismiss();
				Intent intent = new Intent(mContext, H5WebViewActivity.class);
				intent.putExtra("url", mBean.getAdvUrl());
				intent.putExtra("params", "?");
				intent.putExtra("url_type", 9);
				intent.putExtra("title", mBean.getAdSubTitle());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
				// Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		mCheckbox = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_checkbox"));
		mClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_close"));

		mTitle.setText(mBean.getAdSubTitle());

		// One default banner drawable covers the loading, empty-URI and failed cases, so the
		// banner area is never blank; the loaded image is cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
				.showImageForEmptyUri(ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
				.showImageOnFail(ResourceUtils.getDrawableId(context, "pj_image_defaultbanner"))
				.cacheInMemory(true).cacheOnDisk(true)
				.build();

		mImageLoader.displayImage(mBean.getAdLitImage(), mBanner, options);

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCheckbox.isChecked()) {

				}
				dismiss();
			}
		});
	}

	// Allows the popup at most 10 times a day per user; the count is stored as "count_day".
	public static boolean canShow(Context context) {
		boolean res = false;
		// The stored value has the form count_date, for example "3_" followed by today's date
		// string from TimerUtils.getToday().
		String popup_num_time = Utils.get4Sp(context, Consts.CUR_USERNAME + "_popup");
		if (!TextUtils.isEmpty(popup_num_time)) {
			String[] str = popup_num_time.split("_");
			String ntime = str[1];
			// A stored date other than today starts a new count, so the limit resets each day.
			if (TimerUtils.getToday().equals(ntime)) {
				int num = Integer.parseInt(str[0]);
				// Trace: a stored "9_today" returns true and stores "10_today"; the next call sees
				// 10 and returns false without writing anything.
				if (num >= 10) {
					return false;
				} else {
					Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup" , (num + 1) + "_" + TimerUtils.getToday());
				}
			} else {
				Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup" , "1_" + TimerUtils.getToday());
			}
		} else {
			Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup" , "1_" + TimerUtils.getToday());
		}
		return true;
	}

	@Override
	public void dismiss() {
		if (mCheckbox.isChecked()) {

		}
		// Removing pending messages keeps the delayed auto-close message from calling dismiss
		// again after the dialog is already closed.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.dismiss();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				// 100 is the delayed message queued by show().
				case 100:
					dismiss();
					break;
			}
		}
	};

	// Closes the popup automatically after 20 seconds.
	@Override
	public void show() {
		super.show();
		mHandler.sendEmptyMessageDelayed(100, 20000L);
	}
}
