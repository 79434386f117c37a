/*
 * Fixes the order that subclasses see. onCreateView hands off to onCreateContentView, and
 * onActivityPrepared runs only after the host activity is created, so both views and activity are
 * ready there. startFragment and coverFragment push another BaseFragment onto the host's back
 * stack.
 */
package com.valdavio.littleant.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.UUID;

/**
 * 页面Fragment基类：内容由子类创建，页面放在 android.R.id.content 中并以 UUID 入返回栈
 */
public abstract class BaseFragment extends AbstractFragment {
    /**
     * Created with the instance and never changed, so each page's back-stack entry has its own
     * name.
     */
    private final String uuid = UUID.randomUUID().toString();

    public interface OnBroadcastRecieverListener {
        void onReceive(JsonProtocol data);
    }

    public String getUUID() {
        return uuid;
    }

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract boolean hasActionBar();

    protected abstract void onActivityPrepared(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityPrepared(savedInstanceState);
    }

    /**
     * 打开新页面，替换当前页面
     */
    public void startFragment(BaseFragment fragment) {
        FragmentActivity activity = getActivity();
        // A null page, a missing activity or a finishing activity makes the call do nothing.
        if (fragment == null || activity == null || activity.isFinishing())
            return;
        // commitAllowingStateLoss does not throw after the activity has saved its state, but such
        // a commit can be lost when the activity is restored.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID())
                .replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * 打开新页面，盖在当前页面之上
     */
    public void coverFragment(BaseFragment fragment) {
        FragmentActivity activity = getActivity();
        if (fragment == null || activity == null || activity.isFinishing())
            return;
        // add keeps the current page's view underneath instead of removing it.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID())
                .add(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
