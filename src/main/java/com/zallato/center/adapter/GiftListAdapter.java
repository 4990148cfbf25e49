/*
 * Binds the caller's list of gifts to rows, one per item, loading each image through one
 * ImageLoader. getView picks the status button's text and enabled state from isGet and the gift's
 * status, and sends clicks to a single OnStatusCliccked listener. After a claim succeeds,
 * changeItemStatus sets that item to 0 and redraws.
 */
package com.zallato.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.center.bean.ZallaToGiftBean;
import com.zallato.center.utils.ImageLoaderFactory;
import com.zallato.center.utils.ResourceUtils;

import java.util.List;

/**
 * 礼包列表。isGet 为 true 时是"已领取"列表，每一项都是"查看"；
 * 否则 status 1 可"领取"，status 0（已领取）可"查看"。
 * 点状态按钮回调 clickedItem，点整行回调 getDetailItem。
 */
public class GiftListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ZallaToGiftBean> mGifts;
	private boolean isGet;
	private ImageLoader mImageLoader;
	/**
	 * Must be set before any row is clicked: both click handlers call it without a null check.
	 */
	private OnStatusCliccked mListener;

	public interface OnStatusCliccked {
		void clickedItem(ZallaToGiftBean gift, int position);

		void getDetailItem(ZallaToGiftBean gift);
	}

	public GiftListAdapter(Context context, List<ZallaToGiftBean> gifts, boolean isGet) {
		this.mContext = context;
		this.mGifts = gifts;
		this.isGet = isGet;
		this.mImageLoader = ImageLoaderFactory.getImageLoader(context);
	}

	public void setOnStatusClickedListener(OnStatusCliccked listener) {
		this.mListener = listener;
	}

	/**
	 * 领取成功后该项改为已领取（status 0）
	 */
	public void changeItemStatus(int position) {
		// The list is the same object passed to the constructor, so the caller's item changes too.
		mGifts.get(position).setStatus(0);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return mGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused whole; every text, state and listener below is reset on each
		// bind, so a row never keeps the previous gift.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtils.getLayoutId(mContext, "pj_widget_gift_item"), parent, false);
		}
		final ZallaToGiftBean gift = mGifts.get(position);
		ImageView image = (ImageView) convertView.findViewById(ResourceUtils.getId(mContext, "pg_gift_image"));
		TextView name = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "pg_gift_name"));
		TextView time = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "pg_gift_time"));
		TextView status = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "pg_gift_status"));

		mImageLoader.displayImage(gift.getGiftImg(), image);
		name.setText(gift.getGiftName());
		time.setText("截止日：" + gift.getEndTime());
		// Cases: outside the claimed list, status 1 gives an enabled claim button; the claimed
		// list, or status 0, gives an enabled view button; any other status, for example 2,
		// outside the claimed list gives a disabled view button.
		if (!isGet && gift.getStatus() == 1) {
			status.setText("领取");
			status.setEnabled(true);
		} else {
			status.setText("查看");
			// 其他状态在礼包列表里点了没有反应
			status.setEnabled(isGet || gift.getStatus() == 0);
		}
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.clickedItem(gift, position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.getDetailItem(gift);
			}
		});
		return convertView;
	}
}
