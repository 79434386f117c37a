package com.valdavio.littleant.elearning.fragment.classroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.utils.ExUploadImageUtils;

/**
 * One pager page that shows a single handout image from path.
 */
public class ELearningPublishedItemFragment extends ELearningPagerItemFragment {
    private String path;
    private ImageView mIv;

    public ELearningPublishedItemFragment(String path) {
        this.path = path;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_content_fragment, null);
        mIv = (ImageView) view.findViewById(R.id.play_iv);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // A null or empty path leaves the image view blank.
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
