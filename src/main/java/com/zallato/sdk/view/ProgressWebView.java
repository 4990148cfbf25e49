/*
 * Builds a WebView with a 20-pixel horizontal progress bar as a child view. The nested
 * WebChromeClient feeds page-load progress into the bar and hides it when loading completes.
 * onScrollChanged moves the bar by the scroll offset so it stays at the top-left of the visible
 * area. Both constructors set up the bar and client the same way.
 */
package com.zallato.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

	ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// The arguments are width, height, x and y: full width, 20 high, placed at 0,0. WebView is
		// an AbsoluteLayout, so it reads x and y when laying out the child.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 20, 0, 0));
		addView(progressBar);

		// Progress updates depend on this client; replacing it through another setWebChromeClient
		// call would leave the bar frozen.
		setWebChromeClient(new WebChromeClient(this));
	}

	public ProgressWebView(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 20, 0, 0));
		addView(progressBar);
		setWebChromeClient(new WebChromeClient(this));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The cast holds because the constructors gave the bar AbsoluteLayout params. Copying the
		// scroll offsets into x and y keeps the bar pinned to the visible top edge.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public static class WebChromeClient extends android.webkit.WebChromeClient {
		private ProgressWebView progressWebView;

		public WebChromeClient(ProgressWebView webView) {
			progressWebView=webView;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Loading is complete at 100, so the bar is hidden.
			if (newProgress == 100) {
				progressWebView.progressBar.setVisibility(View.GONE);
			} else {
				// A bar hidden by an earlier finished load is shown again when a new load reports
				// progress.
				if (progressWebView.progressBar.getVisibility() == View.GONE)
					progressWebView.progressBar.setVisibility(View.VISIBLE);
				progressWebView.progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
