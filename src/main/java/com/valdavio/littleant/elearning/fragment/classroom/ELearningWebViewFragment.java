/*
 * Shows a web page inside a pull-to-refresh layout, loading either a URL or inline HTML bytes.
 * onCreateContentView builds the web view and adds it to the refresh layout. onActivityPrepared
 * then sets the web settings, the page and chrome clients and a script bridge named "phone", loads
 * the content and registers for broadcasts. onDestroy undoes that registration and destroys the
 * web view. Payment and app-launch links go to external intents, and other links open as nested
 * InWebFragment pages once a title has arrived. Subclasses tune behaviour through the small
 * boolean hooks and the empty page-event methods.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.valdavio.littleant.App;
import com.valdavio.littleant.base.Backable;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.client.WebBroadCastConnection;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.elearning.widget.ElearningProgressWebView;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.ElearningExSwipeRefreshLayout;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructors that take arguments also store them in the arguments Bundle, so a copy
 * re-created through the no-argument constructor gets them back in onAttach.
 */
@SuppressLint("ValidFragment")
public class ELearningWebViewFragment extends ELearningPagerItemFragment implements Backable, SwipeRefreshLayout.OnRefreshListener,
        ElearningProgressWebView.OnPageLoadListener, WebBroadCastConnection.OnBroadcastRecieverListener {
    protected ElearningExSwipeRefreshLayout mPulltorefresh;
    /**
     * Built in code rather than inflated and set to null in onDestroy. Most methods use it without
     * a check, so they must run between onCreateContentView and onDestroy.
     */
    protected ElearningProgressWebView mWeb;
    /**
     * Emptied at the start of every page load; onCreateCover reads only its first entry.
     */
    protected List<String> mImages = new ArrayList<String>();
    protected String mUrl;
    protected String mTitle;
    private static int SHARE_FRIEND = 1;
    private static int SHARE_TOPIC = 2;
    private static int COLLECT = 3;
    /**
     * Inline HTML bytes, used only when mUrl is null. They are turned into text with new
     * String(mData), which uses the platform default charset.
     */
    private byte[] mData;
    private static final String URL = "url";
    private static final String DATA = "data";
    private CloudJSInterface jsInterface;

    /**
     * Hook for subclasses: true paints the web view with main_bg_color in onCreateContentView.
     */
    protected boolean hasBg() {
        return false;
    }

    protected boolean zoomAble() {
        return false;
    }

    @Override
    protected boolean hasCreateNotes() {
        return false;
    }

    protected boolean shareAble() {
        return true;
    }

    public void autoRefresh() {
        mPulltorefresh.autoRefresh();
    }

    public boolean isLoading() {
        // Counts a missing web view as loading, so callers treat a page that has no view yet, or
        // no longer has one, as busy.
        return mWeb == null || mWeb.isLoading();
    }

    public ELearningWebViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public ELearningWebViewFragment(String url) {
        // Stored both in the field and in the Bundle; onAttach later overwrites the field from the
        // Bundle, which is the copy that survives re-creation.
        mUrl = url;
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        setArguments(bundle);
        Log.d("xgw2", "_" + url);
    }

    @SuppressLint("ValidFragment")
    public ELearningWebViewFragment(byte[] data) {
        mData = data;
        Bundle bundle = new Bundle();
        bundle.putByteArray(DATA, data);
        setArguments(bundle);
    }

    /** The url or the data travel in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys are read. A fragment built from a URL gets a null mData and the other way
            // round, so the load step picks whichever one exists.
            mUrl = bundle.getString(URL);
            mData = bundle.getByteArray(DATA);
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "DefaultLocale", "WrongConstant"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onActivityPrepared(Bundle data) {
        // Turns pull-to-refresh on or off from the refreshable() hook; setRefreshAble can change
        // it later.
        mPulltorefresh.setCanRefresh(refreshable());
        if (mPulltorefresh != null) {
            mPulltorefresh.setOnRefreshListener(this);
        }
        mWeb.getSettings().setLoadWithOverviewMode(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        // The wide viewport is used only when a subclass returns true from fullAble(); zoomAble()
        // likewise gates the zoom settings below.
        if (fullAble()) {
            mWeb.getSettings().setUseWideViewPort(true);
        }
        // The mixed-content setting is applied only from Lollipop on, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWeb.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWeb.getSettings().setDomStorageEnabled(true);
        if (zoomAble()) {
            mWeb.getSettings().setBuiltInZoomControls(true);
            mWeb.getSettings().setSupportZoom(true);
        }
        mWeb.setWebViewClient(new WebViewClient() {
            private boolean isFirst;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are tested in a fixed order: the payment scheme, then parseScheme, then
                // the fragment's own shouldOverrideUrlLoading. Returning true stops the web view
                // from loading the link itself.
                boolean flag = false;
                // This payment scheme is handed to an external app with ACTION_VIEW. If no app
                // handles it, a toast is shown, and the link is still consumed either way.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.getInstance(getActivity()).show("请安装微信最新版!");
                    }
                    flag = true;
                } else if (parseScheme(url)) {
                    try {
                        // Intent URIs are parsed with URI_INTENT_SCHEME. The component and
                        // selector are then cleared and BROWSABLE is added, so only activities
                        // that accept browsable intents can be resolved, not one the URI names
                        // directly.
                        final Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e2) {
                        ToastUtils.getInstance(getActivity()).show("请安装支付宝后再支付!");
                    }
                    flag = true;
                } else if (!flag) {

                    flag = ELearningWebViewFragment.this.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onReceivedClientCertRequest(WebView view,
                                                    ClientCertRequest request) {
                // Client certificate requests are always declined, so a site that asks for one
                // gets no certificate.
                request.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ELearningWebViewFragment.this.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The image list is emptied before the subclass hook runs, so a new page never
                // shows the previous page's cover.
                mImages.clear();
                ELearningWebViewFragment.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is stored even when it is not shown. Once mTitle is non-null,
                // shouldOverrideUrlLoading opens clicked links as nested pages.
                mTitle = title;
                if (!title.contains("http") && !title.contains("www")) {
                    setTitle(mTitle);
                }
            }

            // This method and the next two only log and then keep the default behaviour.
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d("xgw2", "onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("xgw2", "onCreateWindow");
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                Log.d("xgw2", "onJsBeforeUnload");
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert text is shown as a toast, and cancel() releases the script at once.
                // Returning true stops the web view from showing its own dialog.
                ToastUtils.getInstance(ELearningWebViewFragment.this.getActivity()).show(message);
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The script's confirm() waits until a button is pressed: the left button confirms
                // and the right button cancels. The overloads that take editTextInfo do nothing
                // here.
                ElDialogUtils exDialogUtils = new ElDialogUtils(ELearningWebViewFragment.this.getActivity());
                exDialogUtils.setMessage(message);
                exDialogUtils.setDialogAndShow(true, ELearningWebViewFragment.this.getView());
                exDialogUtils.setOnDiaLogClickListener(new ElDialogUtils.OnDiaLogClickListener() {
                    @Override
                    public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {

                    }

                    @Override
                    public void onLeftButtonClick(AlertDialog dialog) {
                        result.confirm();
                    }

                    @Override
                    public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

                    }

                    @Override
                    public void onRightButtonClick(AlertDialog dialog) {
                        result.cancel();
                    }
                });
                return true;
            }


        });
        // Hook that runs before the bridge is added and before the first load.
        beforeClear();
        // The bridge object is kept in jsInterface so that responseJSCallBack can reach it later.
        jsInterface = new CloudJSInterface(this);
        addJavascriptInterface(jsInterface, "phone");
        // A URL takes priority over inline data when both are present.
        if (mUrl != null) {
            loadUrl(mUrl);
        } else if (mData != null) {
            loadData(new String(mData));
        }
        Log.e("webtrace", "mUrl:" + mUrl);
        // Registers for broadcasts handled in onReceive; onDestroy removes this registration.
        WebBroadCastConnection.getInstance(getActivity()).addOnBroadCastReceiver(this);
    }

    protected boolean fullAble() {
        return false;
    }

    /**
     * Returns true only for URLs containing "platformapi/startApp". The "web-other" branch leaves
     * flag false, so such URLs still fall through to the default handling.
     */
    public boolean parseScheme(String url) {
        boolean flag = false;
        if (url.contains("platformapi/startApp")) {
            flag = true;
        } else if (url.contains("web-other")) {

        }
        return flag;
    }

    @Override
    public void onPageLoaded() {

    }

    public void beforeClear() {

    }

    @Override
    public void onReceive(JsonProtocol data) {
        // Acts only on the elearning_login_success command that carries an isSuccess key. It turns
        // the user into JSON with fastjson and passes it to the page callback when the web view
        // has a non-empty URL.
        if (data != null && data.getCommand().equals("elearning_login_success") && data.has("isSuccess")) {
            boolean isSuccess = (Boolean) data.get("isSuccess");
            ElUser user = data.getObject("user", ElUser.class);
            String json = JSONObject.toJSONString(user);
            if (isSuccess && mWeb.getUrl() != null && !"".equals(mWeb.getUrl())) {
                if (mWeb != null && mWeb.getUrl() != null) {
                    responseJSCallBack(json);
                    Log.d("zgc", "json" + json);
                }
            }
        }
    }


    /**
     * Returns the app's versionCode, or 0 if the lookup throws. That includes the case where the
     * fragment is detached and getActivity() is null.
     */
    public int getVersion() {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * Before any title has arrived this returns false, so the web view follows the link itself.
     * Afterwards the link opens as a nested InWebFragment: without an action bar when in class, or
     * otherwise as a new fragment that copies this page's logo and refresh settings.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mTitle != null) {
            if (ElApp.getInstance(getActivity()).isInclass()) {
                addContentFragment(new InWebFragment(url) {
                    @Override
                    protected boolean hasActionBar() {
                        return false;
                    }
                });
            } else {
                startFragment(new InWebFragment(url) {
                    @Override
                    protected boolean hasRightLogo() {
                        return ELearningWebViewFragment.this.hasRightLogo();
                    }

                    @Override
                    protected boolean refreshable() {
                        return ELearningWebViewFragment.this.refreshable();
                    }
                });
            }
            return true;
        }
        return false;
    }

    protected void addJavascriptInterface(Object itf, String name) {
        mWeb.addJavascriptInterface(itf, name);
    }

    public void loadData(String data) {
        // The MIME string carries the charset, and the encoding argument is null.
        mWeb.loadData(data, "text/html; charset=UTF-8", null);
    }

    public void loadUrl(String url) {
        if (mWeb != null && url != null) {
            // Script URLs are passed through unchanged, so the query parameters below are never
            // added to a script.
            if (url.toLowerCase().startsWith("javascript:")) {
                mWeb.loadUrl(url);
            } else {
               // Append device info, and the user id when logged in, to the query string
               if(ElApp.getInstance().getLoginUsers() != null){
                   if (url.indexOf("access_user") == -1) {
                       if (url.indexOf("?") != -1) {
                           url += "&machine=" + ELearningMsgService.getDeviceUUID(getActivity()) + "&machineType=android&version=" + Double.parseDouble("" + getVersion()) + "&access_user=" + App.getInstance(getActivity()).getLoginUsers().getColUid();
                       } else {
                           url += "?machine=" + ELearningMsgService.getDeviceUUID(getActivity()) + "&machineType=android&version=" + Double.parseDouble("" + getVersion()) + "&access_user=" + App.getInstance(getActivity()).getLoginUsers().getColUid();
                       }
                   }
               }else {
                   // With no logged-in user, the device parameters are added on every call. The
                   // separator is & when the URL already has a "?" and "?" when it does not.
                   if (url.indexOf("?") != -1) {
                       url += "&machine=" + ELearningMsgService.getDeviceUUID(getActivity()) + "&machineType=android&version=" + Double.parseDouble("" + getVersion());
                   } else {
                       url += "?machine=" + ELearningMsgService.getDeviceUUID(getActivity()) + "&machineType=android&version=" + Double.parseDouble("" + getVersion());
                   }
               }
                Log.e("webtrace", "url:" + url);
                mWeb.loadUrl(url);
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.elearning_webview_layout, container, false);
        mPulltorefresh = (ElearningExSwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        // The web view is built with the inflater's context, fills its parent and becomes the only
        // content added to the refresh layout.
        mWeb = new ElearningProgressWebView(inflater.getContext());
        mWeb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (hasBg())
            mWeb.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
        // This listener receives onPageLoaded, which is empty here and left for subclasses.
        mWeb.setOnPageLoadListener(this);
        mPulltorefresh.addView(mWeb);
        return rootView;
    }

    /**
     * Called from the page client after its own super call; empty unless a subclass overrides it.
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    protected void onPageFinished(WebView view, String url) {

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    protected boolean refreshable() {
        return true;
    }

    public void setRefreshAble(boolean refreshAble) {
        mPulltorefresh.setCanRefresh(refreshAble);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            WebBroadCastConnection.getInstance(getActivity()).removeBroadCaseReceiver(this);

            // a page that Android re-created below another one never made its view
            if (mWeb != null) {
                // The view stops loading, drops its child views and is destroyed, then the field
                // is set to null. After that, isLoading returns true and the delayed refresh does
                // nothing.
                mWeb.stopLoading();
                mWeb.removeAllViews();
                mWeb.destroy();
                mWeb = null;
            }
        }

    }

    @Override
    public void onRefresh() {

        // The reload runs 100 ms later and is skipped if the view has been destroyed by then. The
        // spinner is dismissed as soon as the reload is issued, not when the page finishes.
        postDelayed(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                if (mWeb != null) {
                    mWeb.reload();
                    if (mPulltorefresh.isRefreshing()) {
                        mPulltorefresh.setRefreshing(false);
                    }
                }
            }
        }, 100);

    }

    public boolean canGoBack() {
        // canGoBack and goBack both need a live web view.
        return mWeb.canGoBack();
    }

    public void goBack() {
        // After going back, requestLayout and invalidate make the view lay itself out and redraw.
        mWeb.goBack();
        mWeb.requestLayout();
        mWeb.invalidate();
    }

    public void reload() {
        mWeb.reload();
        mWeb.requestLayout();
        mWeb.invalidate();
    }

    @Override
    public boolean back() {
        return super.back();
    }

    /**
     * Always reports that back navigation is possible, whatever the web history holds.
     */
    public boolean canBack() {

        return true;
    }

    protected String buildShareUrl() {
        String url = onCreateUrl();
        if (url.indexOf("agent=ValdavioMessenger") != -1) {
        } else {
            if (url.indexOf("?") != -1) {
                url += "&agent=ValdavioMessenger";
            } else {
                url += "?agent=ValdavioMessenger";
            }
        }
        return url;
    }

    public void modifySubject() {
    }

    public void finishForRefresh() {
    }

    public String onCreateUrl() {
        return mWeb.getUrl();
    }

    public void finishForExecute(String cmd) {
    }

    public void execute(String cmd) {
        // The command is wrapped as a javascript: URL, which loadUrl passes on without adding
        // query parameters.
        loadUrl("javascript:" + cmd);
    }

    public String onCreateCover() {
        // Returns "" when no images were collected, or the first one collected since the page
        // started.
        String cover = "";
        if (mImages.size() > 0) {
            cover = mImages.get(0);
        }
        return cover;
    }

    protected boolean hasRightLogo() {
        return true;
    }

    public void responseJSCallBack(String response) {
        // Does nothing until onActivityPrepared has created the bridge.
        if (jsInterface != null) {
            jsInterface.responseCallBack(response);
        }
    }

    public void startJsFragment(String url) {
        // Opens a nested page with an action bar and with pull-to-refresh turned off.
        startFragment(new InWebFragment(url) {
            protected boolean refreshable() {
                return false;
            }

            protected boolean hasActionBar() {
                return true;
            }
        });

    }

    /**
     * A non-static inner class, so each nested page holds the page that opened it. Its finish
     * methods close the nested page and then act on that outer page.
     */
    private class InWebFragment extends ELearningWebViewFragment {

        public InWebFragment(String url) {
            super(url);
        }

        @Override
        public void finishForRefresh() {
            // The activity is fetched before finish(). The outer page's refresh is then posted to
            // it, so it runs after the nested page has closed.
            ELearningBaseActivity base = getBaseActivity();
            finish();
            base.post(new Runnable() {
                @Override
                public void run() {
                    ELearningWebViewFragment.this.autoRefresh();
                }
            });
        }

        @Override
        public void finishForExecute(String cmd) {
            ELearningBaseActivity base = getBaseActivity();
            finish();
            base.post(new Runnable() {
                @Override
                public void run() {
                    // After the nested page has closed, the command runs as script in the outer
                    // page through loadUrl's javascript: path.
                    ELearningWebViewFragment.this.loadUrl("javascript:" + cmd);
                }
            });
        }

    }
}
