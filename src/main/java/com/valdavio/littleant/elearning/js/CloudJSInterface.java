/*
 * Bridges JavaScript in a WebView to its hosting ElearningBaseFragment. The @JavascriptInterface
 * methods are called by the page on a WebView background thread and post their UI work through
 * mBaseFragment.post or a Handler. Simple calls such as showLoading, showImage, finish and
 * setRefreshAble act directly. callHandler takes a JSON message, dispatches its method name in
 * onJsHandler, and answers the page by loading a javascript: URL that calls Bridge.cb with the
 * callback or error id. playVideoJSON parses a LiveInfo and either opens the player or asks for a
 * password first. Several paths cast mBaseFragment to ELearningWebViewFragment, so they expect
 * that host type.
 */
package com.valdavio.littleant.elearning.js;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningLoginActivity;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.DetailsCourseFragment;
import com.valdavio.littleant.elearning.fragment.ElearningMDPlayerFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELStudentLiveClassFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningNoActionWebViewFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningPlayVideoRootFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ElearningTeacherElearningReviewFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CloudJSInterface {
    private ElearningBaseFragment mBaseFragment;
    /**
     * Handler() binds to the looper of the thread that constructs this object. callHandler uses it
     * as a first hop before mBaseFragment.post.
     */
    private Handler mHadler = new Handler();
    /**
     * Written by playVideoJSON before it posts, and read inside the posted runnable.
     */
    private boolean isHasPassWord;

    public CloudJSInterface(ElearningBaseFragment mBaseFragment) {
        this.mBaseFragment = mBaseFragment;
    }

    /**
     * 显示progress对话框
     */
    @JavascriptInterface
    public void showLoading() {
        mBaseFragment.post(new Runnable() {
            @Override
            public void run() {
                mBaseFragment.showLoadingDialog();
            }
        });
    }

    /**
     * 显示progress对话框
     */
    @JavascriptInterface
    public void showLoading(final String cancelAble) {
        mBaseFragment.post(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "false" makes the dialog non-cancelable; any other value
                // uses the default overload. A null argument throws a NullPointerException inside
                // the posted runnable.
                if (cancelAble.equals("false")) {
                    mBaseFragment.showLoadingDialog(false);
                } else {
                    mBaseFragment.showLoadingDialog();
                }
            }
        });
    }

    /**
     * 显示图片
     */
    @JavascriptInterface
    public void showImage(final String url) {
        mBaseFragment.post(new Runnable() {
            @Override
            public void run() {
                // Pushes an inline full-screen fragment that loads url into a PhotoView through
                // the app's bitmap utils. A tap on the image finishes that fragment.
                mBaseFragment.addContentFragment(new ElearningBaseFragment() {
                    private PhotoView photoView;

                    @Override
                    public View onCreateContentView(
                            LayoutInflater inflater,
                            ViewGroup container) {
                        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.image_show_layout, container, false);
                        photoView = (PhotoView) root.findViewById(R.id.photo_view);
                        return root;
                    }

                    @Override
                    protected void onActivityPrepared(Bundle savedInstanceState) {
                        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View view, float x, float y) {
                                finish();
                            }
                        });
                        App.getInstance(getActivity()).getBitmapUtils().display(photoView, url);
                    }

                    @Override
                    protected boolean hasActionBar() {
                        return false;
                    }
                });
            }
        });

    }

    /**
     * 隐藏progress对话框
     */
    @JavascriptInterface
    public void dismissLoading() {
        mBaseFragment.post(new Runnable() {
            @Override
            public void run() {
                mBaseFragment.dismissLoadingDialog();
            }
        });
    }

    /**
     * 进入直播的方法
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public void playVideoJSON(String jsonObject) {
        // Both a null password and an empty password count as no password.
        final LiveInfo liveInfo = JSON.parseObject(jsonObject, LiveInfo.class);
        /**
         * 如果有密码 并且我不是老师的话 需要输入密码
         * 否则正常的
         */
        if (liveInfo.getPassword() != null && !"".equals(liveInfo.getPassword())) {
            isHasPassWord = true;
        } else isHasPassWord = false;
        mBaseFragment.post(new Runnable() {
            @Override
            public void run() {
                // Goes straight to the player when the logged-in user's colUid matches the session
                // owner's. Everyone else, including when nobody is logged in, must pass the
                // password dialog if a password is set. When no user is logged in, the
                // short-circuit skips liveInfo.getUser() entirely.
                if (App.getInstance(mBaseFragment.getActivity()).getLoginUsers() == null
                        || liveInfo.getUser().getColUid() != App.getInstance(mBaseFragment.getActivity()).getLoginUsers().getColUid()) {
                    if (isHasPassWord) {
                        showEditDialog(liveInfo);
                    } else {
                        mBaseFragment.startFragment(new ELearningPlayVideoRootFragment(liveInfo));
                    }
                } else {
                    mBaseFragment.startFragment(new ELearningPlayVideoRootFragment(liveInfo));
                }

            }
        });

    }

    /**
     * 显示编辑的Dialog来让今日正确密码
     *
     * @param liveInfo
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void showEditDialog(final LiveInfo liveInfo) {
        // Builds and shows an AlertDialog, so it must run on the UI thread; playVideoJSON calls it
        // from a posted runnable.
        AlertDialog.Builder build = new AlertDialog.Builder(mBaseFragment.getActivity());
        final AlertDialog dialog = build.create();
        View dialogView = LayoutInflater.from(mBaseFragment.getActivity()).inflate(R.layout.edit_dialog_layout, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(ResUtils.getString(R.string.please_enter_the_password_for_this_live));
        dialog.setView(dialogView);
        final EditText dialog_edit = (EditText) dialogView.findViewById(R.id.edit_message);
        // Opens a numeric keyboard; the watcher below limits the entry to 6 characters.
        dialog_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        //取消按钮
        View edit_cancel = dialogView.findViewById(R.id.edit_cancel);
        edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextWatcher mTextWatcher = new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = dialog_edit.getSelectionStart();
                editEnd = dialog_edit.getSelectionEnd();
                // Once the text is longer than 6 characters, a toast is shown and the character
                // just before the cursor is deleted.
                if (temp.length() > 6) {
                    ToastUtils.getInstance(mBaseFragment.getActivity()).show(ResUtils.getString(R.string.you_entered_the_limit));
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    dialog_edit.setText(s);
                    dialog_edit.setSelection(tempSelection);
                }
            }
        };
        dialog_edit.addTextChangedListener(mTextWatcher);
        //确定按钮
        View sure = dialogView.findViewById(R.id.edit_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed entry must equal the session password exactly. An empty entry only
                // shows a prompt, and a wrong entry clears the field and keeps the dialog open.
                String password = dialog_edit.getText().toString().trim();
                if (!password.equals("")) {
                    if (password.equals(liveInfo.getPassword())) {
                        dialog.dismiss();
                        mBaseFragment.startFragment(new ELearningPlayVideoRootFragment(liveInfo));
                    } else {
                        dialog_edit.setText("");
                        ToastUtils.getInstance(mBaseFragment.getActivity()).show(ResUtils.getString(R.string.password_error_please_re_enter));
                    }
                } else
                    ToastUtils.getInstance(mBaseFragment.getActivity()).show(ResUtils.getString(R.string.enter_the_live_password));
            }
        });
        dialog.show();
    }

    @JavascriptInterface
    public void finish() {
        Log.d("xgw2", "finish");
        mBaseFragment.finish();
    }

    @JavascriptInterface
    public void finishForExecute(String cmd) {
        // Acts only when the host is an ELearningWebViewFragment; otherwise the call is ignored.
        if (mBaseFragment instanceof ELearningWebViewFragment)
            ((ELearningWebViewFragment) mBaseFragment).finishForExecute(cmd);
    }

    @JavascriptInterface
    public void callHandler(final String data) {
        // Expects a JSON object with method, callbackId and errorbackId. A missing id is read as
        // null, and then no reply is sent for that outcome.
        final JSONObject object = JSON.parseObject(data);
        String method = object.getString("method");
        final String callbackId = object.getString("callbackId");
        final String errorbackId = object.getString("errorbackId");
        try {
            // None of the branches in onJsHandler calls onResponse itself. onJsHandler stores this
            // callback, so a success reply is sent only when something later calls
            // responseCallBack.
            onJsHandler(method, object, new JsCloudHandlerCallback() {
                @Override
                public void onResponse(final String response) {
                    if (callbackId != null) {
                        // Two hops, first mHadler and then mBaseFragment.post, so loadUrl always
                        // runs from the fragment's post queue, whatever thread called
                        // responseCallBack.
                        mHadler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBaseFragment.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The id and the response both go through
                                        // JSON.toJSONString, so they land in the script as quoted,
                                        // escaped literals. For example, id "7" and response ok
                                        // give javascript:Bridge.cb["7"]("ok");
                                        final String js = "javascript:Bridge.cb[" + JSON.toJSONString(callbackId) + "](" + JSON.toJSONString(String.valueOf(response)) + ");";
                                        ((ELearningWebViewFragment) mBaseFragment).loadUrl(js);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            // Only exceptions thrown synchronously by onJsHandler arrive here. The error callback
            // gets e.getMessage(), or the text "null" from String.valueOf when the exception has
            // no message.
            if (errorbackId != null) {
                mBaseFragment.post(new Runnable() {
                    @Override
                    public void run() {
                        final String js = "javascript:Bridge.cb[" + JSON.toJSONString(errorbackId) + "](" + JSON.toJSONString(String.valueOf(e.getMessage())) + ");";
                        ((ELearningWebViewFragment) mBaseFragment).loadUrl(js);
                    }
                });
            }
        }
    }

    private JsCloudHandlerCallback jsCallback;

    /**
     * Runs on the thread that called callHandler. Only the status-bar branch moves itself to the
     * UI thread with runOnUiThread; the other branches call the fragment directly.
     */
    protected void onJsHandler(String method, JSONObject data, JsCloudHandlerCallback jsCallback) throws Exception {
        saveCallBack(jsCallback);

        if ("selectCourse".equals(method)) {
            String id = data.getString("id");
            mBaseFragment.startFragment(new DetailsCourseFragment(id));
        } else if ("goLoginPage".equals(method)) {
            goLoginPage();
        } else if ("openElearningClass".equals(method)) {
            openElearningClass(data);
        } else if ("openNewPage".equals(method)) {
            String url = data.getString("url");
            if (mBaseFragment instanceof ELearningWebViewFragment)
                ((ELearningWebViewFragment) mBaseFragment).startJsFragment(url);
        } else if ("setRefreshAble".equals(method)) {
            String refreshAble = data.getString("refreshAble");
            setRefreshAble(refreshAble);
        } else if ("openElearningWeiKeClass".equals(method)) {
            openElearningWeiKeClass(data);
        } else if ("changeTitleCol".equals(method)) {
            // Status-bar colour changes apply only on API 23 and above. Older devices ignore
            // changeTitleCol, and any col other than "black" or "white" does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String col = data.getString("col");
                if ("black".equals(col)) {
                    mBaseFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsStyle.setStatusBarMode(mBaseFragment.getActivity(), true);
                        }
                    });
                } else if ("white".equals(col)) {
                    Log.d("xgw2", "white");
                    mBaseFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilsStyle.setStatusBarMode(mBaseFragment.getActivity(), false);
                        }
                    });
                }
            }
        } else if ("userQuit".equals(method)) {
            // Users are switched only when someone is logged in; otherwise userQuit does nothing.
            if (ElApp.getInstance().getLoginUsers() != null) {
                ElApp.getInstance().changeUsers();
            }
        } else {
            // Unknown method names throw here, and callHandler turns this into an errorbackId
            // reply.
            throw new Exception("没有找到" + method + "处理逻辑！");
        }
    }

    private void openElearningWeiKeClass(JSONObject data) {
        String url = data.getString("url");
        String name = data.getString("name");
        mBaseFragment.startFragment(new ElearningMDPlayerFragment(url, name));
    }


    /**
     * 设置是否可以刷新
     */
    @JavascriptInterface
    public void setRefreshAble(final String refreshAble) {
        mBaseFragment.post(new Runnable() {
            @Override
            public void run() {
                if (refreshAble.equals("true")) {
                    if (mBaseFragment instanceof ELearningWebViewFragment)
                        ((ELearningWebViewFragment) mBaseFragment).setRefreshAble(true);
                } else {
                    if (mBaseFragment instanceof ELearningWebViewFragment)
                        ((ELearningWebViewFragment) mBaseFragment).setRefreshAble(false);
                }

            }
        });

    }

    /**
     * 按直播状态开启直播课堂或重播的方法
     *
     * @param data
     */
    private void openElearningClass(JSONObject data) {
        // videoStatus chooses the action: "1" shows a not-yet-started toast, "2" opens the student
        // live class with this vid and antUid, and "3" opens the replay with the video name. Any
        // other value does nothing. A missing videoStatus throws NullPointerException, which
        // callHandler reports through errorbackId.
        Long vId = data.getLong("vid");
        Long teacherId = data.getLong("antUid");
        //liveInfo当前直播什么状态
        String videoStatus = data.getString("videoStatus");
        String videoName = data.getString("videoName");
        //开启直播课堂逻辑
        if (videoStatus.equals("1")) {
            ToastUtils.getInstance(ElApp.getContext()).show(CloudResUtils.getString(R.string.The_live_broadcast_it_started_yet));
        } else if (videoStatus.equals("2")) {
            mBaseFragment.startFragment(new ELStudentLiveClassFragment(vId, teacherId, "C"));
        } else if (videoStatus.equals("3")) {
            //重播
            mBaseFragment.startFragment(new ElearningTeacherElearningReviewFragment(vId, videoName));
        }

    }

    private void goLoginPage() {
        Intent intent = new Intent(mBaseFragment.getActivity(), ElearningLoginActivity.class);
        // Uses the fragment's startActivityForResult, so the login result with request code 20
        // comes back to that fragment's onActivityResult.
        mBaseFragment.startActivityForResult(intent, 20);
    }

    private void autoRefresh() {
        if (mBaseFragment != null)
            ((ELearningWebViewFragment) mBaseFragment).autoRefresh();
    }

    @JavascriptInterface
    public void finishForNewPage(String url) {
        // Replaces the current page with a new one of the same kind. A no-action page stays
        // no-action, and any other host becomes an ELearningWebViewFragment. The activity is
        // captured before finish() and then used to start the new page. The cast throws
        // ClassCastException if the activity is not an ELearningBaseActivity.
        ELearningBaseActivity activity = (ELearningBaseActivity) mBaseFragment.getActivity();
        if (activity != null) {
            if (mBaseFragment instanceof ELearningNoActionWebViewFragment) {
                mBaseFragment.finish();
                activity.startFragment(new ELearningNoActionWebViewFragment(url));
            } else {
                mBaseFragment.finish();
                activity.startFragment(new ELearningWebViewFragment(url));
            }

        }
    }

    /**
     * handler接口回调
     */
    interface JsCloudHandlerCallback {
        void onResponse(String response);
    }

    /***保存CallBack***/
    private void saveCallBack(JsCloudHandlerCallback jsCallback) {
        // Overwritten on every callHandler call, so responseCallBack always answers the most
        // recent JavaScript request.
        this.jsCallback = jsCallback;
    }

    /***响应回调***/
    public void responseCallBack(String response) {
        // Does nothing before the first callHandler call. Calling it again replies again with that
        // request's callbackId.
        if (jsCallback != null)
            jsCallback.onResponse(response);
    }

}
