/*
 * Hosts one ConfigGongpingFragment child for a given vid inside the gongpingConfigFragmentLayout
 * container. The vid travels in the arguments Bundle and is restored in onAttach. When the
 * activity is prepared, that vid is used to create and commit the child. setMuted, showCancelApply
 * and backApply forward to the child and do nothing until it exists.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.utils.ActivityUtils;

public class ElearningVideoGongPingConfigFragment extends BaseFragment {
    /**
     * Stays 0 when the no-argument constructor is used and there are no arguments.
     */
    private long mVid;
    private static final String VID = "vid";

    public ElearningVideoGongPingConfigFragment() {
    }

    public ElearningVideoGongPingConfigFragment(long vid) {
        this.mVid = vid;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVid = bundle.getLong(VID);
        }
    }

    private ElearningGongpingFragment gongPingTabFragment;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.elearning_gongping_config_layout, container, false);
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Every call creates a new child and replaces whatever is in the container.
        // commitAllowingStateLoss lets the commit run even after state has been saved, but the
        // change may then be missing after a restore.
        gongPingTabFragment = new ConfigGongpingFragment(mVid);
        getChildFragmentManager().beginTransaction().replace(R.id.gongpingConfigFragmentLayout, gongPingTabFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && ActivityUtils.getInstance().isDead(getActivity())) {
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    /**
     * 是否打开了开关的方法
     * 设置打开的话
     */
    public void setMuted(boolean muted) {
        // The null check covers calls made before onActivityPrepared has created the child.
        if (gongPingTabFragment != null)
            gongPingTabFragment.setMuted(muted);
    }

    public void showCancelApply() {
        if (gongPingTabFragment != null)
            gongPingTabFragment.showCancelApply();
    }


    public void backApply() {
        if (gongPingTabFragment != null)
            gongPingTabFragment.backApply();
    }

    /**
     * The public screen inside this page, a public static class so that Android can re-create it
     * with this page.
     */
    public static class ConfigGongpingFragment extends ElearningGongpingFragment {

        public ConfigGongpingFragment() {
        }

        public ConfigGongpingFragment(long vid) {
            super(vid);
        }

        /**
         * Answers true to the base class's send-dialog check. Together with the empty layout hook
         * below, this is the only behaviour this subclass changes.
         */
        @Override
        protected boolean isShowGongPingSendDialog() {
            return true;
        }

        @Override
        protected void configChangeLayout() {
            //修改布局

        }
    }
}
