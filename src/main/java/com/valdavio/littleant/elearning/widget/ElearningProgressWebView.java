/*
 * Shows a thin progress bar over a WebView while pages load and reports when loading reaches 100.
 * The constructor adds the bar as a child and installs its own WebChromeClient on the superclass.
 * The overridden setWebChromeClient only stores a caller's client, which the installed one
 * forwards to, so callers never replace it. onProgressChanged drives the bar and the page-loaded
 * listener, onScrollChanged keeps the bar at the visible top-left, and isLoading reads the bar's
 * visibility.
 */
package com.valdavio.littleant.elearning.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.valdavio.littleant.elearning.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ElearningProgressWebView extends WebView {
    /**
     * Notified each time onProgressChanged receives a value of 100 or more; nothing here limits
     * that to once per page.
     */
    private OnPageLoadListener onPageLoadListener;
    /**
     * Replaces any earlier listener, and null turns the page-loaded callback off.
     */
    public void setOnPageLoadListener(OnPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    public interface OnPageLoadListener{
        void onPageLoaded();
    }

	/**
	 * Client supplied through setWebChromeClient. While it is null, void callbacks do nothing and
	 * boolean ones answer false.
	 */
	private WebChromeClient chromeClient;
	/**
	 * Placed with AbsoluteLayout parameters so that onScrollChanged can move it by setting x and
	 * y.
	 */
	private ProgressBar progressbar;
	public ElearningProgressWebView(Context context) {
		super(context);
        // Uses the horizontal progress bar style attribute, takes its height from the dp_3_4
        // dimension and starts at offset (0, 0).
        progressbar = new CircularProgressBar(context,null,
                android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_3_4), 0, 0));
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.webvew_loading);
		progressbar.setProgressDrawable(drawable);
		// A newly added view is visible, so isLoading returns true from construction until the
		// first progress of 100 hides the bar.
		addView(progressbar);

		// 外部设置的WebChromeClient保存在chromeClient中，这里转发回调并处理进度条
		super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                if(chromeClient != null)
                    chromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                if(chromeClient != null)
                    chromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }

            // Forwards the older three-argument console callback; the ConsoleMessage variant below
            // is forwarded separately.
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                if(chromeClient != null)
                    chromeClient.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if(chromeClient != null)
                    chromeClient.onShowCustomView(view, callback);
            }

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                if(chromeClient != null)
                    chromeClient.onShowCustomView(view, requestedOrientation, callback);
            }

            // With no outer client, boolean callbacks return false instead of calling the base
            // implementation.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return chromeClient == null ? false : chromeClient.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return chromeClient == null ? false : chromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return chromeClient == null ? false : chromeClient.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return chromeClient == null ? false : chromeClient.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return chromeClient == null ? false : chromeClient.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return chromeClient == null ? false : chromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return chromeClient == null ? false : chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void onCloseWindow(WebView window) {
                if(chromeClient != null)
                    chromeClient.onCloseWindow(window);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                if(chromeClient != null)
                    chromeClient.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if(chromeClient != null)
                    chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                if(chromeClient != null)
                    chromeClient.onHideCustomView();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if(chromeClient != null)
                    chromeClient.onPermissionRequest(request);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                if(chromeClient != null)
                    chromeClient.onPermissionRequestCanceled(request);
            }

            // Unlike the other overrides, this one is not forwarded: the outer client's
            // onProgressChanged is never called, only the base WebChromeClient's through super.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
					progressbar.setProgress(100);
                    AlphaAnimation animation=new AlphaAnimation(1.0f,0.0f);
                    // The bar is set GONE first and then given a 400 ms fade from full to zero
                    // opacity. clearAnimation drops any fade still running from an earlier
                    // completion.
                    progressbar.setVisibility(GONE);
                    animation.setDuration(400);
                    progressbar.clearAnimation();
                    progressbar.startAnimation(animation);
                    // Fired after the bar is hidden, so a listener that calls isLoading sees
                    // false.
                    if (onPageLoadListener != null)
                        onPageLoadListener.onPageLoaded();
				} else {
                    // A later load that reports progress below 100 brings the bar back. For
                    // example, 45 shows it at 45 of the default maximum of 100.
                    if (progressbar.getVisibility() == GONE)
                        progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if(chromeClient != null)
                    chromeClient.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(chromeClient != null)
                    chromeClient.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                if(chromeClient != null)
                    chromeClient.onReceivedTouchIconUrl(view, url, precomposed);
            }

            @Override
            public void onRequestFocus(WebView view) {
                if(chromeClient != null)
                    chromeClient.onRequestFocus(view);
            }

            @Override
            public boolean onJsTimeout() {
                return chromeClient == null ? false : chromeClient.onJsTimeout();
            }

        });
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Stores the client instead of installing it, so the progress-handling client set in the
		// constructor stays in place. Passing null stops forwarding.
		chromeClient = client;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The cast holds because the constructor gave the bar AbsoluteLayout parameters. Copying
		// the scroll offset into x and y keeps the bar at the visible top-left; scrolling to (0,
		// 300) places it at y = 300 in content coordinates.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public boolean isLoading(){
		// True while the bar is VISIBLE: from construction, or after any progress below 100, until
		// progress reaches 100.
		return progressbar.getVisibility() == View.VISIBLE;
	}
}
