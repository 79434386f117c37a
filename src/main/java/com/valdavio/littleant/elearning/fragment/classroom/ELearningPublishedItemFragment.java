/*
 * Shows one pushed handout image as a pager page, loading its path into the ImageView through
 * ExUploadImageUtils once the activity is prepared; the path also travels in the arguments so a
 * re-created instance finds it.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.utils.ExUploadImageUtils;

public class ELearningPublishedItemFragment extends ELearningPagerItemFragment {
    private String path;
    private ImageView mIv;
    private static final String PATH = "path";

    /**
     * Used for re-creation; path is then read back from the arguments in onAttach.
     */
    public ELearningPublishedItemFragment() {
    }

    public ELearningPublishedItemFragment(String path) {
        this.path = path;
        Bundle bundle = new Bundle();
        bundle.putString(PATH, path);
        setArguments(bundle);
    }

    /** The path travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The Bundle value overwrites path on every attach; for a live fragment it is the same
            // string the constructor stored.
            path = bundle.getString(PATH);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_content_fragment, null);
        mIv = (ImageView) view.findViewById(R.id.play_iv);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // A null or empty path loads nothing, leaving the ImageView as inflated.
        if (path != null && !path.equals("")) {
            initImage();
        }
    }

    private void initImage() {
        ExUploadImageUtils.getInstance(getActivity()).display(path,mIv);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
