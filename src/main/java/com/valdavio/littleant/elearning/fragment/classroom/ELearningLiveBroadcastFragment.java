/*
 * Keeps a horizontal row of equal-width SurfaceViews, each tagged with a user id. The teacher's
 * surface is added when the page is prepared. The user's own surface is added by the class
 * socket's agree_connect_mai message and removed by disconnect_mai. Tapping a surface lifts it out
 * of the row into full mode and hides the row and the quality label, and onSurfaceNarrow,
 * setSteamType and setProfileChange put it back. The camera count and the front/back choice only
 * update a TextView supplied by the host. The page registers with ClazzConnection in
 * onActivityPrepared and unregisters in onDestroy.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.utils.ElearningProfileSpUtils;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * 直播课堂的视频区：老师的画面，连麦时加上自己的摄像头。
 * 本工程里没有推流/拉流 SDK，画面是空的 SurfaceView（标着用户 id）；摄像头数量、前后摄像头、
 * 全屏和分辨率是本页面自己的状态。
 */
@SuppressLint("ValidFragment")
public class ELearningLiveBroadcastFragment extends ElearningBaseFragment implements View.OnClickListener, OnWSListener {
    /**
     * cameraCount stays between 1 and this value. At 4, addCamera only refreshes the label, and at
     * 1, reduceCamera does the same.
     */
    private static final int MAX_CAMERA = 4;

    /**
     * Public alias of the surfaces row, so hosts can show or hide it.
     */
    public View allLayout;
    private LinearLayout surfaces;
    private TextView frame;
    private TextView cameraSum;
    private SurfaceView ownSurface;
    private SurfaceView fullSurface;

    private String mVid;
    private long teacherId;
    private OnSetPPTListener listener;
    private OnFullIntoOrLeft onFullListener;

    /**
     * isFull and fullSurface change together when a surface enters or leaves full mode.
     * refreshIsFull sets only the flag.
     */
    private boolean isFull;
    private boolean isLianmai;
    private boolean backCamera;
    private int cameraCount = 1;
    /**
     * Quality code read from ElearningProfileSpUtils for the logged-in user. showFrame turns it
     * into the label.
     */
    private int profile;

    private static final String VID = "vid";
    private static final String TEACHER_ID = "teacherId";

    public ELearningLiveBroadcastFragment() {
    }

    public ELearningLiveBroadcastFragment(String vid, long teacherId, OnSetPPTListener listener, boolean refresh) {
        this.mVid = vid;
        this.teacherId = teacherId;
        this.listener = listener;
        // The class id and teacher id go into the arguments so that onAttach can restore them
        // after re-creation. The listener does not go into the arguments.
        Bundle bundle = new Bundle();
        bundle.putString(VID, vid);
        bundle.putLong(TEACHER_ID, teacherId);
        setArguments(bundle);
    }

    /** Re-created by Android, the pane reads its class from the arguments and its listener is its target fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVid = bundle.getString(VID);
            teacherId = bundle.getLong(TEACHER_ID);
        }
        // A listener passed to the constructor takes priority, and the target fragment is used
        // only when none was passed.
        if (listener == null && getTargetFragment() instanceof OnSetPPTListener) {
            listener = (OnSetPPTListener) getTargetFragment();
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        surfaces = new LinearLayout(inflater.getContext());
        allLayout = surfaces;
        root.addView(surfaces, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame = new TextView(inflater.getContext());
        frame.setTextColor(Color.WHITE);
        root.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        return root;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Assumes a logged-in user. If getLoginUsers returned null, this line would throw.
        profile = ElearningProfileSpUtils.getInstance(getActivity()).getUserSelectProfile(ElApp.getInstance().getLoginUsers().getColUid());
        // The teacher's surface is always the first in the row.
        addSurface(teacherId);
        showFrame();
        ClazzConnection.getInstance(getActivity()).addWSListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            ClazzConnection.getInstance(getActivity()).removeWSListener(this);
        }
    }

    private SurfaceView addSurface(long uid) {
        SurfaceView surface = new SurfaceView(getActivity());
        // The uid tag is what onSurfaceNarrow checks before putting a surface back in the row.
        surface.setTag(uid);
        surface.setOnClickListener(this);
        // A width of 0 with weight 1 splits the row evenly, so the teacher and the own camera take
        // half each.
        surfaces.addView(surface, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return surface;
    }

    /** 点击某个画面进入全屏 */
    @Override
    public void onClick(View v) {
        // Taps are ignored while a surface is already full. The surface is removed from the row
        // first, so enterFullSurface receives a view with no parent that it can place elsewhere.
        if (v instanceof SurfaceView && !isFull) {
            SurfaceView surface = (SurfaceView) v;
            surfaces.removeView(surface);
            fullSurface = surface;
            isFull = true;
            allLayout.setVisibility(View.GONE);
            hideFrame();
            enterFullSurface(surface);
        }
    }

    public void enterFullSurface(SurfaceView fullSurfaceView) {
    }

    public void hideFull() {
    }

    public void hideFullLinearLAyout() {
    }

    /** 全屏画面放回视频区 */
    public void onSurfaceNarrow(SurfaceView surfaceView) {
        // addView would throw for a view still attached elsewhere, so the view is detached first.
        // A surface without a tag is only detached.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        if (surfaceView.getTag() != null) {
            surfaces.addView(surfaceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        fullSurface = null;
        isFull = false;
        hideFull();
    }

    public void showFrame() {
        frame.setVisibility(View.VISIBLE);
        // Profiles 55 and 43 pick the two higher labels and any other value picks the third. For
        // example, 43 during a link-up reads 高清 连麦中.
        frame.setText((profile == 55 ? "超清" : profile == 43 ? "高清" : "标清") + (isLianmai ? " 连麦中" : ""));
    }

    public void hideFrame() {
        frame.setVisibility(View.GONE);
    }

    public void refreshIsFull(boolean full) {
        isFull = full;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean getIsLianmai() {
        return isLianmai;
    }

    /** 前后摄像头切换 */
    public void swichCamara() {
        backCamera = !backCamera;
        showCameraSum();
    }

    /** 退出全屏 */
    public void setSteamType() {
        if (fullSurface != null) {
            onSurfaceNarrow(fullSurface);
        }
    }

    public void addCamera() {
        // Clamped at MAX_CAMERA. The label is refreshed even when the count did not change.
        if (cameraCount < MAX_CAMERA) {
            cameraCount++;
        }
        showCameraSum();
    }

    public void reduceCamera() {
        if (cameraCount > 1) {
            cameraCount--;
        }
        showCameraSum();
    }

    /** 分辨率改了：读出新的选择，全屏画面回到视频区 */
    public void setProfileChange() {
        // The new quality is read before showFrame so that the label matches it.
        profile = ElearningProfileSpUtils.getInstance(getActivity()).getUserSelectProfile(ElApp.getInstance().getLoginUsers().getColUid());
        if (fullSurface != null) {
            onSurfaceNarrow(fullSurface);
        }
        showFrame();
    }

    public void setCameraSum(TextView textView) {
        cameraSum = textView;
        showCameraSum();
    }

    private void showCameraSum() {
        if (cameraSum != null) {
            // Two cameras with the back one selected read 2 后. If no TextView has been set,
            // nothing happens.
            cameraSum.setText(cameraCount + (backCamera ? " 后" : " 前"));
        }
    }

    public void setOnFullListener(OnFullIntoOrLeft onFullListener) {
        this.onFullListener = onFullListener;
    }

    @Override
    public void onMessage(JsonProtocol protocol) {
        // The isLianmai check means a repeated agree does not add a second own surface.
        if ("agree_connect_mai".equals(protocol.getCommand()) && !isLianmai) {
            isLianmai = true;
            ownSurface = addSurface(ElApp.getInstance().getLoginUsers().getColUid());
            showFrame();
        } else if ("disconnect_mai".equals(protocol.getCommand()) && isLianmai) {
            isLianmai = false;
            // 自己全屏时由使用者先把全屏画面撤下
            if (onFullListener != null) {
                // The host is told before the surface is removed. The uid is cast to int, which
                // keeps only its low 32 bits.
                onFullListener.onLeft((int) ElApp.getInstance().getLoginUsers().getColUid());
            }
            // Removed from whatever parent holds it, whether the row or a full-screen container.
            if (ownSurface.getParent() != null) {
                ((ViewGroup) ownSurface.getParent()).removeView(ownSurface);
            }
            // If the own surface was the full one, fullSurface is dropped so that later narrowing
            // does not touch it.
            if (ownSurface == fullSurface) {
                fullSurface = null;
            }
            ownSurface = null;
            showFrame();
            // The listener must be non-null here, set either by the constructor or from the target
            // fragment.
            listener.OnSetPPT();
        }
    }

    @Override
    public void onWarn(String warn) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onConnect(boolean isReconnect) {
    }

    public interface OnSetPPTListener {
        void OnSetPPT();
    }

    public interface OnFullIntoOrLeft {
        void onInto(SurfaceView fullSurfaceView);

        void onLeft(int uid);
    }
}
