/*
 * Builds the live replay screen: the class's player fragment goes into fl_root, and its handouts
 * fill a pager with one ELearningPlayVideoContentFragment each. The handouts are fetched from
 * WebService by vid, one server page at a time. The first answer fills the pager or, when it is
 * empty, swaps the pager for the empty view; later answers append pages. Selecting the last loaded
 * item asks for the next server page while requesting is false, and downTitle shows the position
 * against the server's record count.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.EmptyView;
import com.valdavio.littleant.widget.ExViewPager;

import java.util.List;

public class ELearningPlayVideoRootFragment extends ELearningPagerFragment {
    private String vId;
    private EmptyView emptyView;
    private List<HandOut> mlist;
    private LiveInfo mInfo;
    private int totalCount;
    private TextView downTitle;
    private Pagination pagination = new Pagination(20);
    private ELearningPlayerFragment playVideoFragment;
    /**
     * True from the request's start to its answer or error, so reaching the last item again asks
     * for no further page meanwhile.
     */
    private boolean requesting;

    public ELearningPlayVideoRootFragment(LiveInfo mInfo) {
        this.mInfo = mInfo;
        // The vid is turned into a string once, for use as the request parameter.
        vId = mInfo.getVid() + "";
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.text_vedio_root, null);
        mPager = (ExViewPager) view.findViewById(R.id.vp_value);
        mIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.mindicator);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        downTitle = (TextView) view.findViewById(R.id.down_title);
        return view;
    }
    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        setTitle(mInfo.getTitle());
    }

    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        setTitle("直播回顾");
        getRightLogo().setVisibility(View.GONE);
        netImage();
        playVideoFragment=new ELearningPlayerFragment (mInfo);
        // replace puts the player into fl_root and drops whatever fragment was there; onDestroy
        // removes it again.
        getFragmentManager().beginTransaction().replace(R.id.fl_root,playVideoFragment).commit();

    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected boolean hasIndicator() {
        return false;
    }

    private void netImage() {

        // The current pageNo is sent as a string along with the vid; onPageSelected raises it
        // before calling again.
        WebService.getInsance(App.getContext()).getHandOutsByVid(new ObjectRequest<HandOut, QXResponse<List<HandOut>>>() {


            @Override
            public void onResponse(QXResponse<List<HandOut>> response) {
                requesting = false;
                dismissLoadingDialog();
                if (response.getPager() != null) {
                    // The server's pager replaces the local one when present, so page count and
                    // record count follow the latest answer; without one, the old values stay.
                    pagination = response.getPager();
                    totalCount = pagination.getRsCount();
                }
                if (mlist != null) {
                    //说明不是第一次加载了
                    List<HandOut> result = response.getResult();
                    refreshPager(result);

                } else {
                    // mlist is assigned only by the first answer; later pages go straight to the
                    // pager and are never added to it.
                    mlist = response.getResult();
                    if (mlist.size() != 0) {
                        initData();
                    } else {
                        mPager.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                Log.d("kk", "PagerCount:" + pagination.getPageCount() + "PagerNum:" + pagination.getPageNo());
            }


            @Override
            public void onRequestStart() {
                super.onRequestStart();
                requesting = true;
                showLoadingDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                requesting = false;
                // A later page that failed is asked for again when the last item is reached again.
                if (mlist != null) {
                    // A failed first page leaves pageNo unchanged, because mlist is still null
                    // then.
                    pagination.setPageNo(pagination.getPageNo() - 1);
                }
                dismissLoadingDialog();
                ToastUtils.getInstance(App.getContext()).show("网络连接错误-.-!||");
            }
        }, vId, pagination.getPageNo() + "");
    }

    private void initData() {
        for (int i = 0; i < mlist.size(); i++) {
            addFragment(new ELearningPlayVideoContentFragment(mlist.get(i).getPath()));
        }
    }

    private void refreshPager(List<HandOut> result) {
        for (int i = 0; i < result.size(); i++) {
            addFragment(new ELearningPlayVideoContentFragment(result.get(i).getPath()));
        }
    }
    @Override
    protected void onPageSelected(int position) {
        // Example: with 20 items loaded, selecting position 19 while pageNo is 1 and pageCount is
        // 2 sets pageNo to 2 and fetches that page; when pageNo equals pageCount, only a toast
        // appears.
        if (position + 1 == getTotleItem() && !requesting) {
            if (pagination.getPageNo() < pagination.getPageCount()) {
                pagination.setPageNo(pagination.getPageNo() + 1);
                netImage();
            } else {
                EXToastUtils.getInstance(App.getContext()).show("没有下一页咯~");
            }
        }
        // getCurrentItem() is zero-based, so the fifth item of 37 records reads 5/37; until a
        // pager arrives, totalCount is 0.
        downTitle.setText(getCurrentItem() + 1 + "/" + totalCount);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // commitAllowingStateLoss lets the removal go through even after the activity's state was
        // saved, though that change may then not be kept in the saved state.
        getFragmentManager().beginTransaction().remove(playVideoFragment).commitAllowingStateLoss();
    }
}
