/*
 * Lets the user pick one image and show it in mPhotoView, rotate it by 90° steps, and, with the
 * type switch on, drag a rectangle over it. On release, the same area of the window's drawing
 * cache is cut out, shown in mPreviewImage and written to test.jpg in the save folder. Tapping the
 * right-hand action text renames that crop to a unique name and returns its path. The picked path
 * is static, so a new instance shows it again when prepared.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.widget.ExCutView;
import com.valdavio.littleant.widget.ImageCuttingPhotoView;
import com.valdavio.littleant.widget.SwitchButton;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.utils.ExUploadImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class ELearningImageCuttingFragment extends ElearningBaseFragment implements
        View.OnTouchListener, View.OnClickListener {

    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    /**
     * Static, so a new instance of this fragment can show the same picked image again in
     * onActivityPrepared.
     */
    private static String sSelectedImagePath;
    private View mRootView, mRotate, mSelect;
    private Handler handler = new Handler();
    private ImageCuttingPhotoView mPhotoView;
    private ExCutView mCutView;
    private SwitchButton mTypeSwitch;
    private ImageView mPreviewImage;
    private FrameLayout mCutContent;
    /**
     * The top of the window's visible frame. Touch Y values are stored relative to it and shifted
     * back when cutting from the decor view's cache.
     */
    private int mFrameTop;
    /**
     * The mStartRaw values are screen coordinates used to cut the cache. mWidth and mHeight are
     * the size of the last drag.
     */
    private int mWidth, mHeight, mStartRawX, mStartRawY;
    /**
     * Coordinates local to mCutView, used only to draw the selection rectangle.
     */
    private int mStartX, mStartY, mMoveX, mMoveY;
    private Bitmap bitmap;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.ex_image_cutting_layout, container, false);
        mPhotoView = (ImageCuttingPhotoView) mRootView.findViewById(R.id.image);
        mPreviewImage = (ImageView) mRootView.findViewById(R.id.image_preview);
        mTypeSwitch = (SwitchButton) mRootView.findViewById(R.id.type);
        mCutContent = (FrameLayout) mRootView.findViewById(R.id.cut_content);
        mSelect = mRootView.findViewById(R.id.select);
        mRotate = mRootView.findViewById(R.id.rotate);

        return mRootView;
    }

    /**
     * Only a BitmapDrawable or the second layer of a TransitionDrawable can be rotated. Any other
     * drawable leaves the image unchanged.
     */
    private void rotateImage() {
        Drawable dr = mPhotoView.getDrawable();
        if (dr instanceof BitmapDrawable) {
            Bitmap bit = ((BitmapDrawable) dr).getBitmap();
            mPhotoView.setImageBitmap(rotateBitmap(bit, 90));
        } else if (dr instanceof TransitionDrawable) {
            Drawable d = ((TransitionDrawable) dr).getDrawable(1);
            if (d instanceof BitmapDrawable) {
                Bitmap bit = ((BitmapDrawable) d).getBitmap();
                mPhotoView.setImageBitmap(rotateBitmap(bit, 90));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onActivityPrepared(Bundle data) {
        // A crop left by an earlier screen that was closed without saving is not this screen's.
        new File(ElApp.getSaveFolder(), "test.jpg").delete();
        setRightText("保存");
        getRightText().setOnClickListener(this);
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        mFrameTop = frame.top;
        mCutView = new ExCutView(getActivity());
        mTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switching on attaches the overlay only if it is detached, so it is never added
                // twice. The rectangle is reset to zero size and touches are taken.
                if (isChecked) {
                    if (mCutView.getParent() == null) mCutContent.addView(mCutView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    mCutView.setSeat(0, 0, 0, 0);
                    mCutView.setSign(false);
                } else {
                    ((ViewGroup) mCutView.getParent()).removeView(mCutView);
                    mCutView.setSign(true);
                    mPreviewImage.setImageBitmap(null);
                }
                mCutView.postInvalidate();

            }
        });
        mRotate.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mCutView.setOnTouchListener(this);
        // The overlay starts attached at WRAP_CONTENT size. The switch re-adds it at MATCH_PARENT
        // only after it has been detached.
        mCutContent.addView(mCutView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (sSelectedImagePath != null) {
            showSelectedImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
            ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data
                    .getSerializableExtra("photos");
            // The selector is limited to one photo, so only the first entry is read.
            sSelectedImagePath = photos.get(0).getOriginalPath();
            showSelectedImage();
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The path is not taken from the result here. After 1.5 s with loading shown, whatever
            // sSelectedImagePath already holds is displayed.
            showLoading();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    showSelectedImage();
                }
            }, 1500);

        }
    }

    /**
     * The image is rotated about its centre, so width and height swap for 90 degrees: 400×300
     * becomes 300×400. The source is recycled, so callers must replace any view still showing it.
     * A zero angle or a null bitmap returns the input untouched.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Bitmap b = bitmap;
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, b.getWidth() / 2, b.getHeight() / 2);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            bitmap.recycle();
        }
        return b;
    }

    private void showSelectedImage() {
        File file = new File(sSelectedImagePath);
        if (!file.exists()) {
            showMessageDialog("文件不存在");
        } else {
            ExUploadImageUtils.getInstance(getActivity()).display(sSelectedImagePath, mPhotoView);
        }
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return "截取可用内容";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartRawX = (int) event.getRawX();
            // Raw Y is stored relative to the visible frame. The same offset is subtracted on
            // release, so the two values compare directly.
            mStartRawY = (int) event.getRawY() - mFrameTop;
            mStartX = (int) event.getX();
            mStartY = (int) event.getY();
            mWidth = 0;
            mHeight = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mMoveX = (int) event.getX();
            mMoveY = (int) event.getY();
            // The rectangle is drawn from view-local coordinates, while the cut uses raw ones, so
            // the two can differ if the overlay is not at the screen origin.
            mCutView.setSeat(mStartX, mStartY, mMoveX, mMoveY);
            mCutView.postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example with mFrameTop 50: down at raw (400,300) gives start (400,250). Up at raw
            // (200,500) gives width 200 and height 200. The X start then moves to 200, so the drag
            // is normalised to its top-left corner.
            mWidth = Math.abs((int) event.getRawX() - mStartRawX);
            mHeight = Math.abs((int) event.getRawY() - mFrameTop - mStartRawY);
            // Drags of 10 pixels or less in either direction are dropped, which also keeps the
            // cut's 10-pixel inset from giving a size of zero or less.
            if (mWidth > 10 && mHeight > 10) {
                if (event.getRawX() < mStartRawX) {
                    mStartRawX = (int) event.getRawX();
                }
                if (event.getRawY() - mFrameTop < mStartRawY) {
                    mStartRawY = (int) event.getRawY() - mFrameTop;
                }
                mPreviewImage.setImageBitmap(getBitmap(getActivity()));
            } else {
                return false;
            }
        }
        // The touch is consumed only while the overlay is in cutting mode.
        return !mCutView.isSign();
    }

    /**
     * Returns null for an empty drag. If the cut throws, the field still holds the whole
     * drawing-cache bitmap, and that is what is returned.
     */
    private Bitmap getBitmap(Activity activity) {
        if (mWidth <= 0 || mHeight <= 0)
            return null;
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        FileOutputStream fos = null;
        try {
            activity.getWindow().getDecorView().buildDrawingCache();
            bitmap = activity.getWindow().getDecorView().getDrawingCache();
            // The cut is inset 5 pixels on each side, and mFrameTop is added back to reach cache
            // coordinates. Continuing the example, start (200,250) with a 200×200 drag cuts
            // 190×190 starting at (205,305).
            bitmap = Bitmap.createBitmap(bitmap, mStartRawX + 5, mStartRawY + mFrameTop + 5,
                    mWidth - 10, mHeight - 10);
            // Each cut overwrites test.jpg, so only the most recent cut is what the save action
            // renames.
            fos = new FileOutputStream(new File(ElApp.getSaveFolder(), "test" + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            activity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {

        if (v == getRightText()) {
            File f = new File(ElApp.getSaveFolder(), "test.jpg");
            // A UUID name keeps the next crop from overwriting the returned image. Without a crop
            // file to rename, the result carries no path.
            File f2 = new File(ElApp.getSaveFolder(), UUID.randomUUID() + ".jpg");
            Bundle bundle = new Bundle();
            if (f.renameTo(f2)) {
                bundle.putString("pic_path", f2.getAbsolutePath());
            }
            finishForResult(bundle);

        } else if (v == mSelect) {
        	selectImage();
        } else if (v == mRotate) {
            rotateImage();

        }
    }

    private void selectImage() {
        Intent intent = new Intent(getActivity(), PhotoSelectorActivity.class);
        // Selection is limited to one photo.
        intent.putExtra("key_max", 1);
        // In this state the selector is told to hide the camera and is passed isStudent.
        if(App.getInstance(getActivity()).isLianMaiState()){
            intent.putExtra("key_is_can_camera", false);
            intent.putExtra("isStudent", true);
        }
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }
}
