/*
 * Shows a title and a QQ number on the kefu layout, with a cancel button that closes the dialog;
 * views are looked up only after setContentView, since findViewById searches the installed
 * content.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zallato.center.utils.ResourceUtils;

/**
 * 客服弹出框：显示服务器给的客服 QQ 号
 */
public class KeFuDialog extends BaseDialog {

	public KeFuDialog(Context context, String title, String qq) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_kefu"));

		TextView titleTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_tv_title"));
		titleTv.setText(title);
		TextView qqTv = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_kefu_qq"));
		qqTv.setText(qq);
		findViewById(ResourceUtils.getId(mContext, "pj_dialog_kefu_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
