/*
 * Shows the course files for the class given by mVid. When the activity is ready it fetches page 1
 * of the files. If any come back, it opens the first one at once in a full web view placed in
 * R.id.writeLayout. The popup button then opens a bottom PopupWindow that lists those files. The
 * window is built on first use and reused after that. Scrolling to the end of the list fetches
 * later pages and appends them, and mPagination carries the page state between the first response
 * and each later one. Tapping a file goes through startPath, which swaps the fragment in
 * writeLayout for a new web view and closes the popup.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.Resouce;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.elearning.utils.ToastUtils;

import java.util.List;

/**
 * The fragment listens for clicks on both the popup button and the popup's back row, and for item
 * clicks in the popup list.
 */
public class ElearningReviewRecourseFragment extends ElearningBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PopupWindow window;
    private LinearLayout backView;
    private LinearLayout popupImage;
    private ListView listview_resource;
    private ResourceAdapter resourceAdapter;
    private LinearLayout delete_layout;
    protected long mVid;
    /**
     * The server's pager replaces this object on each response that carries one. When a response
     * has no pager, pageCount is set to -1, so the later pageNo < pageCount test fails and no more
     * pages are asked for.
     */
    protected Pagination mPagination = new Pagination(20);
    /**
     * Holds the page-1 response for the popup button, which opens the list only when this response
     * has at least one result.
     */
    private QXResponse<List<Resouce>> exResponse;
    private TextView mFooter;
    private static final String VID = "vid";

    public ElearningReviewRecourseFragment() {
    }

    /**
     * mVid is also set here directly, so it holds the value before onAttach reads it back from the
     * Bundle.
     */
    public ElearningReviewRecourseFragment(long vid) {
        this.mVid = vid;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        setArguments(bundle);
    }

    /** The vid travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVid = bundle.getLong(VID);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.review_recourse_layout, container, false);
        popupImage = (LinearLayout) rootView.findViewById(R.id.popupImage);
        popupImage.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Asks for page "1" of the files for this vid, which is sent as its decimal string.
        WebService.getInsance(getActivity()).getVclassUsedAllFile(new ObjectRequest<Resouce, QXResponse<List<Resouce>>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public void onResponse(QXResponse<List<Resouce>> response) {
                super.onResponse(response);
                exResponse = response;
                // An empty or missing result opens nothing and leaves the popup button showing the
                // toast. Nor does an answer that arrives after the user has left the screen.
                if (getActivity() != null && response.getResult() != null && response.getResult().size() != 0) {
                    // Opens the first file without waiting for the user to pick one.
                    startPath(response.getResult().get(0));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }, mVid + "", "1");
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // If no page-1 result has arrived yet, or it was empty, the click only shows a toast.
        if (v == popupImage) {
            if (exResponse != null && exResponse.getResult() != null && exResponse.getResult().size() != 0) {
                showPopWindow(exResponse);
            } else {
                ToastUtils.getInstance(getActivity()).show("\u672c\u8282\u8bfe\u6ca1\u6709\u8bfe\u4ef6");
            }
        } else if (v == backView) {
            // backView is assigned only while the popup is being built, so window is non-null
            // whenever this branch runs. Back closes an open popup first, and otherwise leaves the
            // screen.
            if (window.isShowing()) {
                window.dismiss();
            } else {
                back();
            }
        }
    }

    public void dismissPopWindow() {
        if (this.window != null) {
            this.window.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showPopWindow(QXResponse<List<Resouce>> response) {
        // The window, list, adapter and footer are built only on the first call. Later calls just
        // show the same window again.
        if (window == null) {
            WindowManager wm = getActivity().getWindowManager();
            // The popup height is a share of the display height in pixels. On a phone where
            // isScreenChange() is false it is 10/14 of that height, and otherwise 10/12. For a
            // height of 1400 that gives 1000 or 1166 px, since the integer division drops the
            // fraction.
            int height = wm.getDefaultDisplay().getHeight();

            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.recourse_review_popup_layout, null);
            if (!App.isTablet(getActivity())) {
                if (!isScreenChange()) {
                    window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height * 10 / 14);
                } else {
                    window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height * 10 / 12);
                }
            } else {
                window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height * 10 / 12);
            }
            backView = (LinearLayout) popupView.findViewById(R.id.back_pop);
            delete_layout = (LinearLayout) popupView.findViewById(R.id.delete_layout);
            delete_layout.setVisibility(View.GONE);
            delete_layout.setOnClickListener(this);
            backView.setOnClickListener(this);

            listview_resource = (ListView) popupView.findViewById(R.id.listview_resource);
            listview_resource.setVisibility(View.VISIBLE);
            resourceAdapter = new ResourceAdapter();
            listview_resource.setAdapter(resourceAdapter);
            // The list starts with the page-1 results passed in. Later pages are appended by the
            // scroll listener.
            resourceAdapter.addAll(response.getResult());
            mFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.footer, listview_resource, false);
            mFooter.setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
            mFooter.setPadding(0, padding, 0, padding);
            mFooter.setText(R.string.click_load_more);
            // The footer is added as not selectable, so tapping it raises no item click. Item
            // positions therefore still match adapter positions.
            listview_resource.addFooterView(mFooter, null, false);
            if (response.getPager() != null) {
                mPagination = response.getPager();
            } else {
                mPagination.setPageCount(-1);
            }
            // The footer becomes visible only when the server says pages remain. For example,
            // pageCount 3 with pageNo 1 shows it.
            if (response.getPager() != null && response.getPager().getPageCount() > response.getPager().getPageNo()) {
                mFooter.setVisibility(View.VISIBLE);
            }
            listview_resource.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The ListView wraps its adapter once it has a footer, so this count includes
                    // the footer. The position test therefore fires when the very end of the list
                    // is on screen and scrolling has stopped.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getAdapter().getCount() != 0) {
                        if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && mPagination != null) {// 是否划到最后
                            // A pager that reports page 1 of 0 pages only resets the footer text
                            // and sends no request.
                            if (mPagination.getPageNo() == 1 && mPagination.getPageCount() == 0) {
                                mFooter.setText(R.string.click_load_more);
                                mPagination.setPageNo(1);
                            } else if (mPagination.getPageNo() < mPagination.getPageCount()) {
                                mFooter.setText(R.string.click_load_more);
                                // pageNo is raised before the request so that the request asks for
                                // the next page. With pageNo 1 and pageCount 3, page 2 is fetched.
                                mPagination.setPageNo(mPagination.getPageNo() + 1);
                                WebService.getInsance(getActivity()).getVclassUsedAllFile(new ObjectRequest<Resouce, QXResponse<List<Resouce>>>() {
                                    @Override
                                    public void onRequestStart() {
                                        super.onRequestStart();

                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);

                                    }

                                    @Override
                                    public void onResponse(QXResponse<List<Resouce>> response) {
                                        super.onResponse(response);
                                        if (response.getResult() != null) {
                                            // New results are appended after the ones already
                                            // listed. A null result adds nothing but still updates
                                            // the pagination below.
                                            resourceAdapter.addAll(response.getResult());
                                        }
                                        if (response.getPager() != null) {
                                            mPagination = response.getPager();
                                        } else {
                                            mPagination.setPageCount(-1);
                                        }
                                        // The footer is hidden once the last page has loaded, for
                                        // example when pageNo 3 reaches pageCount 3.
                                        if (response.getPager() != null && response.getPager().getPageCount() > response.getPager().getPageNo()) {
                                            mFooter.setVisibility(View.VISIBLE);
                                        } else {
                                            mFooter.setVisibility(View.GONE);
                                        }
                                    }
                                }, mVid + "", mPagination.getPageNo() + "");
                            } else {
                                // Reached when pageNo is not below pageCount, which also covers
                                // the pageCount of -1 set when there is no pager.
                                mFooter.setText(R.string.no_more_content);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            listview_resource.setOnItemClickListener(this);
            // If the activity is gone, the window is built but not shown. The next call then takes
            // the else branch and shows it.
            if (getActivity() != null && !ActivityUtils.getInstance().isDead(getActivity())) {
                window.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                window.setBackgroundDrawable(dw);
                window.setAnimationStyle(R.style.pop_anim_style);
                // setWindowAlpha is given 0.5 while the popup is up, and the dismiss listener
                // passes 1 again.
                setWindowAlpha(0.5f);
                window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
            }
        } else {
            // A reused window keeps the list from its first build, and the response passed in here
            // is not read.
            window.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(dw);
            window.setAnimationStyle(R.style.pop_anim_style);
            setWindowAlpha(0.5f);
            window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The file opens first, and then the popup closes. startPath itself also calls
        // dismissPopWindow.
        startPath(resourceAdapter.getItem(position));
        dismissPopWindow();
    }

    /**
     * List rows for the popup. Items are added through addAll and read back through getItem, both
     * inherited from EXBaseAdapter.
     */
    private class ResourceAdapter extends EXBaseAdapter<Resouce> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. The date field is hidden
            // once, at inflate time, and recycled rows keep their ViewHolder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homowork_tongji_list_item_layout, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.date.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Resouce resource = getItem(position);
            holder.title.setText(resource.getTitle());
            holder.image.setImageResource(R.drawable.icon_homework);
            return convertView;
        }

        private class ViewHolder {
            private ImageView image;
            private TextView title;
            private TextView date;
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean isPPtType(String string) {
        // The suffix test ignores case. "pptx" does not end with "ppt", so it needs its own test.
        String s = string.toLowerCase();
        if (s.endsWith("ppt")) {
            return true;
        } else if (s.endsWith("pptx")) {
            return true;
        } else {
            return false;
        }
    }

    private void startPath(Resouce resouce) {
        // Needs a live activity. The page-1 callback checks for one before calling, and item
        // clicks come from a popup that is only shown while the activity is alive.
        Fragment fragmentById = getActivity().getSupportFragmentManager().findFragmentById(R.id.writeLayout);
        String url;
        Long fileId = resouce.getId();
        // When getId() is null, the id falls back to getSourceId().
        if (fileId == null) {
            fileId = resouce.getSourceId();
        }
        int type = resouce.getSourceType();
        // For example, an id of null with sourceId 42 and sourceType 3 gives REVIEW_OPEN_MATERIAL
        // + "?fileId=42&fileType=3".
        url = App.REVIEW_OPEN_MATERIAL + "?fileId=" + fileId + "&fileType=" + type;

        if (fragmentById != null) {
            // Any fragment already in writeLayout is removed before the new one goes in.
            // commitAllowingStateLoss lets both commits run even after the activity has saved its
            // state.
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragmentById).commitAllowingStateLoss();
        }
        dismissPopWindow();
        ELearningFullWebViewFragment pptPlayerFragment = new ELearningFullWebViewFragment(url);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.writeLayout, pptPlayerFragment).commitAllowingStateLoss();
    }


}
