/*
 * Full-screen swipeable image viewer with two modes: a list of image URLs, or a list of HandOut
 * pages whose notes can open nested viewers. Each constructor stores its data in fields and also,
 * as JSON strings and booleans, in the arguments Bundle; onAttach fills only the list fields that
 * are still empty. onActivityPrepared finds the starting page by matching currentUrl or handOut,
 * and bindImageViewPager then picks ImageSlideAdapter or ImageHandoutAdapter and sets the
 * "n/total" counter. Tapping an image in either mode calls finish().
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.modle.Users;
import com.photoselector.image.ImageViewPager;
import com.utils.ExUploadImageUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ELearningNotesPhotoFragment extends ElearningBaseFragment {
    protected ViewGroup rootView;
    private ImageViewPager viewPager_notes;
    protected ImageSlideAdapter slideadapter;
    private TextView count_notes;
    /**
     * Zero-based page to open first; it stays 0 when nothing matches.
     */
    private int currentPosition;
    private List<String> urlList;
    private String currentUrl;
    /**
     * Starts as an empty list; in URL mode onAttach replaces it with a list parsed from "[]",
     * since that mode stores no handouts.
     */
    private List<HandOut> handouts = new ArrayList<>();
    private HandOut handOut;
    /**
     * Selects the mode: true shows handouts, false shows urlList.
     */
    private boolean isHandout;
    /**
     * When true, onCreateContentView adds the touch listener that keeps the parent from taking
     * drags.
     */
    private boolean isPiGai;
    private Map<String, Users> maps;
    private static final String HANDOUTS = "handouts";
    private static final String HANDOUT = "handout";
    private static final String IS_HANDOUT = "is_handout";
    private static final String URL_LIST = "url_list";
    private static final String CURRENT_URL = "current_url";
    private static final String IS_PIGAI = "is_pigai";

    public ELearningNotesPhotoFragment() {
    }

    /**
     * Handout mode; the current handout and the whole list are stored as JSON so onAttach can
     * rebuild them.
     */
    public ELearningNotesPhotoFragment(List<HandOut> handouts, HandOut handOut, boolean isHandout) {
        this.handOut = handOut;
        this.handouts = handouts;
        this.isHandout = isHandout;
        Bundle bundle = new Bundle();
        bundle.putString(HANDOUTS, JSON.toJSONString(handouts));
        bundle.putString(HANDOUT, JSON.toJSONString(handOut));
        bundle.putBoolean(IS_HANDOUT, isHandout);
        setArguments(bundle);
    }

    /**
     * URL mode with isPiGai left false.
     */
    public ELearningNotesPhotoFragment(List<String> urlList, String currentUrl) {
        this.urlList = urlList;
        this.currentUrl = currentUrl;
        Bundle bundle = new Bundle();
        bundle.putString(URL_LIST, JSON.toJSONString(urlList));
        bundle.putString(CURRENT_URL, currentUrl);
        setArguments(bundle);
    }

    /**
     * URL mode; isPiGai also goes into the Bundle so it survives re-creation.
     */
    public ELearningNotesPhotoFragment(List<String> urlList, String currentUrl, boolean isPiGai) {
        this.urlList = urlList;
        this.currentUrl = currentUrl;
        this.isPiGai = isPiGai;
        Bundle bundle = new Bundle();
        bundle.putString(URL_LIST, JSON.toJSONString(urlList));
        bundle.putString(CURRENT_URL, currentUrl);
        bundle.putBoolean(IS_PIGAI, isPiGai);
        setArguments(bundle);
    }

    public ELearningNotesPhotoFragment(List<String> urlList, Map<String, Users> maps, String currentUrl) {
        this.currentUrl = currentUrl;
        this.urlList = urlList;
        this.maps = maps;
        Bundle bundle = new Bundle();
        bundle.putString(URL_LIST, JSON.toJSONString(urlList));
        bundle.putString(CURRENT_URL, currentUrl);
        setArguments(bundle);
    }

    /**
     * The lists, the handout and the flags travel in the arguments Bundle, which Android restores
     * when it re-creates the fragment; a live fragment keeps the caller's objects. The users map is
     * read nowhere and is not kept.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (handOut == null) {
                handOut = JSON.parseObject(bundle.getString(HANDOUT), HandOut.class);
                handouts = JSON.parseArray(bundle.getString(HANDOUTS, "[]"), HandOut.class);
            }
            if (urlList == null) {
                urlList = JSON.parseArray(bundle.getString(URL_LIST), String.class);
            }
            // These are always reread, so keys a constructor did not write come back as null or
            // false; e.g. the handout constructor leaves currentUrl null.
            currentUrl = bundle.getString(CURRENT_URL);
            isHandout = bundle.getBoolean(IS_HANDOUT);
            isPiGai = bundle.getBoolean(IS_PIGAI);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = (ViewGroup) inflater.inflate(R.layout.notes_photo_layout, container, false);

        viewPager_notes = (ImageViewPager) rootView.findViewById(R.id.viewPager_notes);
        count_notes = (TextView) rootView.findViewById(R.id.count_notes);
        // Asks the pager's parent not to intercept touch events so drags reach the pager. Each
        // touch down clears that request, so it is made again for every touch the pager gets.
        if (isPiGai) {
            viewPager_notes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }

        return rootView;
    }

    /**
     * Works only in URL mode after bindImageViewPager has set slideadapter; it returns the URL at
     * the pager's current index.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public String getPagerCurrentUrl() {
        return slideadapter.getData().get(viewPager_notes.getCurrentItem());
    }


    /**
     * Scans the whole list and keeps the last match, so with urls [a, b, a] and currentUrl a it
     * starts at 2. Handouts are compared with equals against handOut.
     */
    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        if (!isHandout) {
            if (urlList != null) {
                for (int i = 0; i < urlList.size(); i++) {
                    if (urlList.get(i).equals(currentUrl)) {
                        currentPosition = i;
                    }
                }
            }
        } else {
            if (handouts != null) {
                for (int i = 0; i < handouts.size(); i++) {
                    if (handouts.get(i).equals(handOut)) {
                        currentPosition = i;
                    }
                }
            }
        }


        bindImageViewPager();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    @TargetApi(Build.VERSION_CODES.DONUT)
    private void bindImageViewPager() {

        // Updates the counter on each page change; position is zero-based, so page 2 of 5 shows
        // "3/5".
        viewPager_notes.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                if (!isHandout) {
                    count_notes.setText(position + 1 + "/" + urlList.size());
                } else {
                    count_notes.setText(position + 1 + "/" + handouts.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // In URL mode no adapter is set when urlList is null; handout mode always builds one from
        // handouts.
        if (!isHandout) {
            if (urlList != null) {
                slideadapter = new ImageSlideAdapter(urlList, getActivity());
                viewPager_notes.setAdapter(slideadapter);
            }
        } else {
            ImageHandoutAdapter adapter = new ImageHandoutAdapter(handouts, getActivity());
            viewPager_notes.setAdapter(adapter);
        }


        // The jump has no animation, and the counter is then set directly rather than relying on
        // onPageSelected for the first page.
        viewPager_notes.setCurrentItem(currentPosition, false);
        if (!isHandout) {
            count_notes.setText(currentPosition + 1 + "/" + urlList.size());
        } else {
            count_notes.setText(currentPosition + 1 + "/" + handouts.size());
        }
    }


    /**
     * Pager adapter with one page per HandOut; it shows the page image plus markers that open that
     * page's notes, and recycles page views through useViews.
     */
    public class ImageHandoutAdapter extends PagerAdapter {

        private LinkedList<View> useViews = new LinkedList<View>();
        private List<HandOut> resources;
        Context context;

        ImageHandoutAdapter(List<HandOut> resources, Context context) {
            this.resources = resources;
            this.context = context;
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        public List<HandOut> getData() {
            return resources;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged, so
         * all pages are destroyed and built again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * A view taken off the pager is pooled so instantiateItem can reuse it instead of
         * inflating another.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            synchronized (useViews) {
                useViews.add((View) object);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            View view;
            // Reuses a pooled view when one exists and inflates a new one otherwise; the lock
            // guards the pool list.
            synchronized (useViews) {
                if (useViews.size() <= 0) {
                    view = initView();
                } else {
                    view = useViews.pop();
                }
            }
            final HandOut handOut = resources.get(position);

            final PhotoView photoView = (PhotoView) view.findViewById(R.id.touchimage);
            final LinearLayout redImage = (LinearLayout) view.findViewById(R.id.redImage);
            LinearLayout blueImage = (LinearLayout) view.findViewById(R.id.blueImage);
            // With no notes both markers are hidden; otherwise blue follows hasKongBai() and red
            // follows hasDangqian(). Each flag is set both ways, because the view may be a
            // recycled one.
            if (handOut.getNotes() == null || handOut.getNotes().size() == 0) {
                redImage.setVisibility(View.GONE);
                blueImage.setVisibility(View.GONE);
            } else {
                if (handOut.hasKongBai()) {
                    blueImage.setVisibility(View.VISIBLE);
                } else {
                    blueImage.setVisibility(View.GONE);
                }
                if (handOut.hasDangqian()) {
                    redImage.setVisibility(View.VISIBLE);
                } else {
                    redImage.setVisibility(View.GONE);
                }
            }

            // Gathers the paths of notes with type 1 and opens them in a nested URL-mode viewer at
            // the first one, with an action bar and a fixed title. get(0) needs at least one type
            // 1 note, and the marker is shown only when hasDangqian() is true.
            redImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> dangqianUrls = new ArrayList<String>();
                    for (int i = 0; i < handOut.getNotes().size(); i++) {
                        if (handOut.getNotes().get(i).getType() == 1) {
                            dangqianUrls.add(handOut.getNotes().get(i).getPath());
                        }
                    }
                    startFragment(new ELearningNotesPhotoFragment(dangqianUrls, dangqianUrls.get(0)) {
                        @Override
                        protected boolean hasActionBar() {
                            return true;
                        }

                        @Override
                        public String getTitle(Context context) {
                            return "当前疑问";
                        }
                    });

                }
            });

            // Same as the red marker, but for notes of type 0; it is shown only when hasKongBai()
            // is true.
            blueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> kongbaiUrls = new ArrayList<String>();
                    for (int i = 0; i < handOut.getNotes().size(); i++) {
                        if (handOut.getNotes().get(i).getType() == 0) {
                            kongbaiUrls.add(handOut.getNotes().get(i).getPath());
                        }
                    }
                    startFragment(new ELearningNotesPhotoFragment(kongbaiUrls, kongbaiUrls.get(0)) {
                        @Override
                        protected boolean hasActionBar() {
                            return true;
                        }

                        @Override
                        public String getTitle(Context context) {
                            return "当前笔记";
                        }
                    });

                }
            });


            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    finish();
                }
            });
            // The photo stays hidden until the load succeeds, so a recycled view never shows its
            // previous image; after a failure it stays hidden.
            photoView.setVisibility(View.GONE);
            ExUploadImageUtils.getInstance(getActivity()).display(handOut.getPath(), photoView, new ExUploadImageUtils.OnImageLoadListener() {
                @Override
                public void successForResult(Bitmap bp) {

                }

                @Override
                public void success() {
                    photoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void failed() {

                }
            });
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(view);
            return view;
        }

        @SuppressLint("NewApi")
        private View initView() {
            return LayoutInflater.from(context).inflate(
                    R.layout.notes_image, viewPager_notes, false);
        }
    }

    /**
     * Pager adapter with one page per image URL; it recycles page views through useViews just as
     * ImageHandoutAdapter does.
     */
    public class ImageSlideAdapter extends PagerAdapter {

        private LinkedList<View> useViews = new LinkedList<View>();
        private List<String> resources;
        private Context context;

        ImageSlideAdapter(List<String> resources, Context context) {
            this.resources = resources;
            this.context = context;
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        public List<String> getData() {
            return resources;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            synchronized (useViews) {
                useViews.add((View) object);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Takes a pooled view when one is free and inflates otherwise; the lock guards the
            // shared pool.
            synchronized (useViews) {
                if (useViews.size() <= 0) {
                    view = initView();
                } else {
                    view = useViews.pop();
                }
            }
            final String base = resources.get(position);

            final PhotoView photoView = (PhotoView) view.findViewById(R.id.touchimage);
            // A tap anywhere on the photo closes the viewer.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v2) {
                    finish();
                }
            });

            // Unlike the handout pages, the photo is not hidden before loading: it becomes visible
            // on success and invisible only on failure, so until then a recycled view keeps its
            // last image.
            ExUploadImageUtils.getInstance(getActivity()).display(base, photoView, new ExUploadImageUtils.OnImageLoadListener() {

                @Override
                public void successForResult(Bitmap bp) {
                }

                @Override
                public void success() {
                    photoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void failed() {
                    photoView.setVisibility(View.INVISIBLE);

                }
            });

            container.addView(view);
            return view;

        }

        @SuppressLint("NewApi")
        private View initView() {
            return LayoutInflater.from(context).inflate(
                    R.layout.notes_image, viewPager_notes, false);
        }

    }


}
