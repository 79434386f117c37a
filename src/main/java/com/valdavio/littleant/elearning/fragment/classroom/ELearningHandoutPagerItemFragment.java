/*
 * One handout page that shows the image at url in a zoomable view, with two buttons. Each button
 * snapshots the displayed view, saves it under a new random UUID, and opens
 * ELearningClassEditPPTFragment with handoutId so the user can draw on it. The red and blue
 * buttons differ only in the mKongbai flag they pass: false for red and true for blue. On save,
 * that flag decides whether "1" or "0" is sent.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.utils.ExUploadImageUtils;

import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

public class ELearningHandoutPagerItemFragment extends ELearningPagerItemFragment implements View.OnClickListener {
    private String url;
    private PhotoView image;

    private LinearLayout image_blue;
    private LinearLayout image_red;

    private long handoutId;

    public ELearningHandoutPagerItemFragment(String url, long handoutId) {
        this.url = url;
        this.handoutId = handoutId;
    }


    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Loads the image here, after onCreateContentView has already set the image view.
        ExUploadImageUtils.getInstance(getActivity()).display(url, image);
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.class_handout_item_layout, container, false);

        image = (PhotoView) rootView.findViewById(R.id.image);
        image_blue = (LinearLayout) rootView.findViewById(R.id.blueImage);
        image_red = (LinearLayout) rootView.findViewById(R.id.redImage);
        image_red.setOnClickListener(this);
        image_blue.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.redImage) {
            String uuid = UUID.randomUUID().toString();
            // The UUID is used both as the saved bitmap's name and as the editor's first
            // constructor argument, which it takes as its xml value; courseSyllabusId is 0 and
            // needNote is false.
            saveBitmap(createViewBitmap(image), uuid);
            startFragment(new ELearningClassEditPPTFragment(uuid, 0, false, false, handoutId));
        } else if (v.getId() == R.id.blueImage) {
            String uuid = UUID.randomUUID().toString();
            saveBitmap(createViewBitmap(image), uuid);
            startFragment(new ELearningClassEditPPTFragment(uuid, 0, false, true, handoutId));
        }
    }

}
