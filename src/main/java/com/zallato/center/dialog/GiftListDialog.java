/*
 * Shows a two-tab gift dialog whose tabs share one ListView and one detail panel.
 * changeSelectedItem records the tab in pos, restyles both tab labels and starts that tab's list
 * request. Each reply is parsed with Gson from data.giftList into ZallaToGiftBean objects, wrapped
 * in a new GiftListAdapter and set on the list, unless pos has changed in the meantime. On tab 0,
 * clicks claim a gift through getGift when its status is 1, or fill the detail panel through
 * getGiftDetail when it is 0. Tab 1 always opens details, and the back button hides the panel and
 * refreshes the current adapter.
 */
package com.zallato.center.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.center.ZallaToSDK;
import com.zallato.center.adapter.GiftListAdapter;
import com.zallato.center.bean.ZallaToGiftBean;
import com.zallato.center.http.HttpListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.utils.ImageLoaderFactory;
import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.ZallaToLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiftListDialog extends BaseDialog {
	/**
	 * Starting at -1 means the constructor's changeSelectedItem(0) is not skipped by the equality
	 * check.
	 */
	private int pos = -1;
	private TextView allText;
	private TextView getText;
	private ImageView cancel;
	ListView giftList;
	private TextView back;
	ScrollView detailLayout;
	private ImageView giftImage;
	private TextView giftName;
	private TextView giftTime;
	private TextView giftContent;
	private TextView giftWay;
	TextView code;
	private TextView copy;
	private ImageLoader mImageLoader;

	/**
	 * Both adapters stay null until their tab gets a non-empty reply, and each successful
	 * non-empty reply replaces the adapter.
	 */
	GiftListAdapter allGiftAdapter;
	GiftListAdapter getGiftAdapter;

	public GiftListDialog(final Context context) {

		super(context);
		setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_gift"));

		mImageLoader = ImageLoaderFactory.getImageLoader(this.getContext());
		initView();
		// Outside taps and the back key do nothing, so the cancel view is the only way to close
		// the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		changeSelectedItem(0);
	}

	/**
	 * Tapping the tab that is already selected returns early, with no new request. Switching away
	 * and back does reload, because pos has changed.
	 */
	final void changeSelectedItem(int pos) {
		if (this.pos == pos) {
			return;
		} else {
			this.pos = pos;
			if (pos == 0) {
				// Each tab makes the list visible again because an earlier empty result may have
				// hidden it.
				giftList.setVisibility(View.VISIBLE);
				getText.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
						"pj_gift_unselected_bg"));
				getText.setTextColor(Color.parseColor("#828282"));
				allText.setBackgroundResource(ResourceUtils.getDrawableId(
						mContext, "pj_gift_selected_bg"));
				allText.setTextColor(Color.parseColor("#FFFFFF"));
				initData();
			} else {
				giftList.setVisibility(View.VISIBLE);
				getText.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
						"pj_gift_selected_bg"));
				getText.setTextColor(Color.parseColor("#FFFFFF"));
				allText.setBackgroundResource(ResourceUtils.getDrawableId(
						mContext, "pj_gift_unselected_bg"));
				allText.setTextColor(Color.parseColor("#828282"));
				initGetData();
			}
		}

	}

	/**
	 * Only tab 0's listeners call this, so on success the row at curPosition in allGiftAdapter is
	 * updated. A failed claim is only logged, and the row is left unchanged.
	 */
	final void getGift(ZallaToGiftBean giftBean, final int curPosition) {
		ZallaToLogger.getInstance().d("------SONGSHUSDK getGift()-------");
		ZallaToLogger.getInstance().setTesting(4086, 2, "-------------getGift()--------------");
		ZallaToLogger.getInstance().setTesting(4086, 2, "gift_url : https://uc.gamecenter.example/gift/getGift.do");
		String gift_url = "https://uc.gamecenter.example/gift/getGift.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ZallaToSDK.getmUserID());
		map.put("token", ZallaToSDK.getmToken());
		map.put("giftId", giftBean.getGiftId());
		map.put("lang", "zh_CN");

		// The log gets a copy of the parameters with the token replaced by "***". The request
		// itself still sends the real map.
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.put("token", "***");
		ZallaToLogger.getInstance().setTesting(4086, 2, logMap.toString());

		HttpUtils.getFloatMenu(gift_url, map, new HttpListener() {

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);

				ZallaToLogger.getInstance().setTesting(4086,
						2, "----getGift()_onSuccess json ：" + json.toString());

				ZallaToLogger.getInstance().setTesting(4086,
						2, "----》getGift()_onSuccess msg ：" + msg);
				allGiftAdapter.changeItemStatus(curPosition);

			}

			@Override
			public void onFailure(String json) {
				super.onFailure(json);

				ZallaToLogger.getInstance().setTesting(4086,
						2, "-----》onFailure json：" + json);

			}

		});

	}

	/**
	 * Copies the bean's image, name, end time, description, how-to-get text and code into the
	 * detail panel. It then makes the panel visible, and the back button hides it again.
	 */
	final void getGiftDetail(ZallaToGiftBean gift) {
		String img = gift.getGiftImg();
		String name = gift.getGiftName();
		String time = gift.getEndTime();
		String content = gift.getDescription();
		String desc = gift.getGetDesc();
		String code = gift.getGiftCode();
		mImageLoader.displayImage(img, giftImage);
		giftName.setText(name);
		giftTime.setText("截止日：" + time);
		giftContent.setText(content);
		giftWay.setText(desc);
		// "this." is needed because the local String code shadows the field of the same name.
		this.code.setText(code);
		detailLayout.setVisibility(View.VISIBLE);
	}

	private void initData() {
		ZallaToLogger.getInstance().d("------SONGSHUSDK getGiftList()-------");
		ZallaToLogger.getInstance().setTesting(4086, 2, "-------------getGiftList()--------------");
		ZallaToLogger.getInstance().setTesting(4086, 2, "gift_url : https://uc.gamecenter.example/gift/curGiftList.do");
		String gift_url = "https://uc.gamecenter.example/gift/curGiftList.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ZallaToSDK.getmUserID());
		map.put("token", ZallaToSDK.getmToken());
		map.put("lang", "zh_CN");

		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.put("token", "***");
		ZallaToLogger.getInstance().setTesting(4086, 2, logMap.toString());

		HttpUtils.getFloatMenu(gift_url, map, new HttpListener() {

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);

				ZallaToLogger.getInstance().setTesting(4086,
						2, "----getGiftList()_onSuccess json ：" + json.toString());

				ZallaToLogger.getInstance().setTesting(4086,
						2, "----》getGiftList()_onSuccess msg ：" + msg);
				// A reply that arrives after the user switched tabs is dropped.
				if (pos != 0) {
					return;
				}

				// giftList is read as a JSON string and then parsed by Gson. The anonymous
				// TypeToken keeps the generic type List<ZallaToGiftBean> available at runtime.
				JSONObject data = json.optJSONObject("data");
				String giftList = data.optString("giftList");
				Gson gson = new Gson();
				List<ZallaToGiftBean> lstGiftBeen = gson.fromJson(giftList,
						new TypeToken<List<ZallaToGiftBean>>() {
						}.getType());
				// A null or empty list hides the ListView. The next tab change makes it visible
				// again.
				if (lstGiftBeen != null && lstGiftBeen.size() != 0) {
					allGiftAdapter = new GiftListAdapter(mContext,
							lstGiftBeen, false);
					allGiftAdapter
							.setOnStatusClickedListener(new GiftListAdapter.OnStatusCliccked() {
								@Override
								public void clickedItem(ZallaToGiftBean gift,
														int curPosition) {
									// Status 1 sends a claim request and status 0 shows details;
									// any other status does nothing.
									if (gift.getStatus() == 1) {
										getGift(gift, curPosition);

									} else if (gift.getStatus() == 0) {
										getGiftDetail(gift);
									}
								}

								@Override
								public void getDetailItem(ZallaToGiftBean gift) {
									if (gift.getStatus() == 1) {

										// getDetailItem gets no position, so indexOf finds one
										// through the bean's equals. With equal beans, the first
										// match wins.
										getGift(gift, lstGiftBeen.indexOf(gift));
									} else if (gift.getStatus() == 0)
										getGiftDetail(gift);
								}

							});
					GiftListDialog.this.giftList.setAdapter(allGiftAdapter);
				} else {
					GiftListDialog.this.giftList.setVisibility(View.GONE);
				}

			}

		});

	}

	private void initGetData() {
		ZallaToLogger.getInstance().d("------SONGSHUSDK getGiftList1()-------");
		ZallaToLogger.getInstance().setTesting(4086, 2, "-------------getGiftList1()--------------");
		ZallaToLogger.getInstance().setTesting(4086, 2, "gift_url : https://uc.gamecenter.example/gift/getGiftList.do");

		String gift_url = "https://uc.gamecenter.example/gift/getGiftList.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ZallaToSDK.getmUserID());
		map.put("token", ZallaToSDK.getmToken());
		map.put("lang", "zh_CN");

		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.put("token", "***");
		ZallaToLogger.getInstance().setTesting(4086, 2, logMap.toString());

		HttpUtils.getFloatMenu(gift_url, map, new HttpListener() {

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);

				ZallaToLogger.getInstance().setTesting(4086,
						2, "----getGiftList1()_onSuccess json ：" + json.toString());

				ZallaToLogger.getInstance().setTesting(4086,
						2, "----》getGiftList1()_onSuccess msg ：" + msg);
				// As on tab 0, a reply that arrives after the user has switched tabs is discarded.
				if (pos != 1) {
					return;
				}

				JSONObject data = json.optJSONObject("data");
				String giftList = data.optString("giftList");
				Gson gson = new Gson();
				List<ZallaToGiftBean> lstGiftBeen = gson.fromJson(giftList,
						new TypeToken<List<ZallaToGiftBean>>() {
						}.getType());
				if (lstGiftBeen != null && lstGiftBeen.size() != 0) {
					// This adapter is created with true as its third argument, where tab 0 passes
					// false.
					getGiftAdapter = new GiftListAdapter(mContext,
							lstGiftBeen, true);
					getGiftAdapter
							.setOnStatusClickedListener(new GiftListAdapter.OnStatusCliccked() {
								// On this tab every click opens the detail panel, whatever the
								// gift's status.
								public void clickedItem(ZallaToGiftBean gift,
														int curPosition) {
									getGiftDetail(gift);
								}

								public void getDetailItem(ZallaToGiftBean gift) {

								}
							});
					GiftListDialog.this.giftList.setAdapter(getGiftAdapter);
				} else {
					GiftListDialog.this.giftList.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String json) {
				super.onFailure(json);

				ZallaToLogger.getInstance().setTesting(4086,
						2, "-----》onFailure json：" + json);

			}

		});

	}

	private void initView() {
		cancel = (ImageView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftListDialog.this.dismiss();
			}
		});
		allText = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_all"));
		allText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSelectedItem(0);
			}
		});
		getText = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_get"));
		getText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSelectedItem(1);
			}
		});
		giftList = (ListView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_list"));

		detailLayout = (ScrollView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_detailLayout"));

		giftImage = (ImageView) findViewById(ResourceUtils.getId(mContext,
				"pg_gift_image"));
		giftName = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pg_gift_name"));
		giftTime = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pg_gift_time"));
		giftContent = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_content"));
		giftWay = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_way"));
		back = (TextView) findViewById(ResourceUtils.getId(mContext,
				"pj_dialog_gift_back"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshing the current tab's adapter redraws rows whose status changed while the
				// panel was open, for example after a claim.
				if (pos == 0) {
					allGiftAdapter.notifyDataSetChanged();
				} else {
					getGiftAdapter.notifyDataSetChanged();
				}

				detailLayout.setVisibility(View.GONE);
			}
		});
		code = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dialog_gift_success_code"));
		copy = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dialog_gift_success_copy"));
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the code currently shown in the detail panel to the clipboard as plain
				// text labelled "gift_code".
				ClipboardManager clipboard = (ClipboardManager) (mContext
						.getSystemService(Context.CLIPBOARD_SERVICE));
				ClipData data = ClipData.newPlainText("gift_code",
						code.getText());
				clipboard.setPrimaryClip(data);
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
			}
		});
		// The detail panel starts hidden, so the list is what the user sees first.
		detailLayout.setVisibility(View.GONE);
	}
}
