/*
 * Hosts handout images in the classroom, either as swipeable pages in a nested pager or as a
 * single zoomable image, with a lock icon that also stops the pager from swiping.
 * onActivityPrepared puts a new ELearningHandoutPagerFragment into handoutLayout. showHandsout
 * then either adds pages to it or switches to the single image. showLock records the lock state so
 * that later pages get it too. onDestroy removes the pager fragment unless the activity reports it
 * is dead.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.utils.ExUploadImageUtils;

import uk.co.senab.photoview.PhotoView;

public class ELearningHandoutFragment extends ElearningBaseFragment{

    protected LinearLayout fragment_layout;

    protected PhotoView mImageView;
    protected ELearningHandoutPagerFragment handoutPagerFragment;

    private boolean lock;

    private ImageView mLockImage;

    protected LinearLayout sendDanMu;
    protected FrameLayout boardLink;


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container) {
        View root = inflater.inflate(R.layout.ex_handsout_layout, container,
                false);
        mImageView = (PhotoView) root.findViewById(R.id.image_photo);
        fragment_layout = (LinearLayout) root.findViewById(R.id.handoutLayout);
        mLockImage = (ImageView) root.findViewById(R.id.lock_image);
        sendDanMu = (LinearLayout) root.findViewById(R.id.send_danmu);
        boardLink = (FrameLayout) root.findViewById(R.id.boardLink);
        return root;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // The pager is added through the activity's fragment manager, not a child manager, so it
        // is not removed together with this fragment; onDestroy removes it.
        handoutPagerFragment = new ELearningHandoutPagerFragment();

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.handoutLayout, handoutPagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onDestroy() {
        super.onDestroy();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Removal is skipped when the activity reports isDead, and also when there is no pager to
        // remove.
        if (fragmentTransaction != null && handoutPagerFragment != null && !((ELearningBaseActivity) getActivity()).isDead()) {
            fragmentTransaction.remove(handoutPagerFragment).commitAllowingStateLoss();
        }
    }

    public void showHandsout(String imageFile, long handoutId, boolean mOpen) {
        // When mOpen is false, a page is appended and the stored lock state is applied again, so a
        // page added while locked still cannot be swiped. When mOpen is true, the pager container
        // is hidden and the image is shown alone in mImageView.
        if (!mOpen) {
            // Needs the pager created in onActivityPrepared and its own onPagerPrepared to have
            // run, because it calls into both.
            handoutPagerFragment.addImageFragment(imageFile, handoutId);
            handoutPagerFragment.setIsLock(lock);
        } else {
            fragment_layout.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            ExUploadImageUtils.getInstance(getActivity()).display(imageFile, mImageView);
        }

    }


    /**
     * The state is stored so showHandsout can apply it again later; before the pager exists, only
     * the icon changes.
     */
    public void showLock(boolean lock) {
        this.lock = lock;
        if (lock) {
            mLockImage.setVisibility(View.VISIBLE);
            if (handoutPagerFragment != null) {
                handoutPagerFragment.setIsLock(true);
            }
        } else {
            mLockImage.setVisibility(View.GONE);
            if (handoutPagerFragment != null) {
                handoutPagerFragment.setIsLock(false);
            }
        }
    }

}
