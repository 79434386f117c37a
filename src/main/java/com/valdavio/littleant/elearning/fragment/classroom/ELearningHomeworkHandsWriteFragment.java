/*
 * A multi-page handwriting canvas for answering a homework question. Each page is a file in
 * mSvgFiles, and index marks the page on screen. Changing page first writes the current page
 * through mHelper, then erases the canvas and loads the target file. Saving first writes the
 * current page. It then redraws every non-empty page on a background task, snapshots each one to a
 * JPEG, and returns a page-file-to-image map through finishForResult.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.actionbarsherlock.popup.menu.PopupMenuCompat;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.utils.ExAsyncTask;
import com.valdavio.littleant.widget.LineFrameLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("ValidFragment")
public class ELearningHomeworkHandsWriteFragment extends ELearningNotesFragment implements
        PopupMenuCompat.OnMenuItemClickListener {

    /**
     * Each arrow comes as a pair: mPrepage with mPrepagezhihei, and mNextPage with
     * mNextpageZhihei. updateIndicator shows exactly one view of each pair. Only mPrepage and
     * mNextPage get click listeners here.
     */
    protected View mNextPage, mNewPage, mPrepage, mSeeSubject, mSave,mPrepagezhihei,mNextpageZhihei;

    /**
     * Pages are kept in display order. Entries are added only by newPage, so a page's file is not
     * on disk until saveCurrentSvg has written it.
     */
    protected List<File> mSvgFiles = new ArrayList<File>();

    private long mSid;

    /**
     * EMPTY means fewer than two pages. RIGHT means the first page, so only "next" is active. LEFT
     * means the last page, and ALL means a page in between.
     */
    public enum Indicator {
        LEFT, RIGHT, ALL, EMPTY
    }

    /**
     * The current page's position in mSvgFiles. It stays in range because the arrow that would
     * step outside the list is hidden.
     */
    private int index = 0;

    private PopupWindow window;

    private boolean mEmptyPage;
    private LineFrameLayout line;

    public ELearningHomeworkHandsWriteFragment(String id, long sid, boolean emptyPage) {
        super(id, emptyPage);
        mSid = sid;
        mEmptyPage = emptyPage;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        super.onResume();
        right_logo.setVisibility(View.GONE);
        // The line layer is rebuilt on each resume. The old one is removed first so that repeated
        // resumes do not stack layers. Adding at position 0 puts it beneath the container's other
        // children.
        if (mEmptyPage) {
            if (line != null) {
                mNotesContainer.removeView(line);
            }
            line = new LineFrameLayout(getActivity());
            line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mNotesContainer.addView(line, 0);
        }
    }

    @Override
    protected boolean hasLine() {
        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.dati_shouxie_layout, container, false);
        mNotesContainer = (ViewGroup) mRootView.findViewById(R.id.notes_container);
        mPrepage = mRootView.findViewById(R.id.pre_page);
        mPrepagezhihei = mRootView.findViewById(R.id.pre_page_zhihei);
        mNextPage = mRootView.findViewById(R.id.next_page);
        mNextpageZhihei = mRootView.findViewById(R.id.next_page_zhihei);
        mNewPage = mRootView.findViewById(R.id.new_page);
        mSeeSubject = mRootView.findViewById(R.id.see_subject);
        mSave = mRootView.findViewById(R.id.save);
		mSeeSubject.setVisibility(View.GONE);
        mPrepage.setOnClickListener(this);
        mNextPage.setOnClickListener(this);
        mNewPage.setOnClickListener(this);
        mSeeSubject.setOnClickListener(this);
        mSave.setOnClickListener(this);
        return mRootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // With the list still empty the indicator is EMPTY. newPage then creates the first page.
        // On this first call saveCurrentSvg finds no page at index 0, and its catch absorbs the
        // exception.
        updateIndicator();
        newPage();
    }

    /**
     * For example, with three pages, index 0 gives RIGHT, 1 gives ALL and 2 gives LEFT. With one
     * page the result is always EMPTY.
     */
    private Indicator showIndicator() {
        if (mSvgFiles.size() < 2) {
            return Indicator.EMPTY;
        } else if (index == 0) {
            return Indicator.RIGHT;
        } else if (index == (mSvgFiles.size() - 1)) {
            return Indicator.LEFT;
        } else {
            return Indicator.ALL;
        }
    }

    @SuppressLint("WrongConstant")
    private void updateIndicator() {
        Indicator indicator = showIndicator();
        if (indicator == Indicator.ALL) {
			mPrepagezhihei.setVisibility(View.GONE);
            mPrepage.setVisibility(View.VISIBLE);
            mNextPage.setVisibility(View.VISIBLE);
			mNextpageZhihei.setVisibility(View.GONE);
        } else if (indicator == Indicator.EMPTY) {
			mPrepagezhihei.setVisibility(View.VISIBLE);
            mPrepage.setVisibility(View.GONE);
            mNextPage.setVisibility(View.GONE);
			mNextpageZhihei.setVisibility(View.VISIBLE);
        } else if (indicator == Indicator.LEFT) {
			mPrepagezhihei.setVisibility(View.GONE);
            mPrepage.setVisibility(View.VISIBLE);
            mNextPage.setVisibility(View.GONE);
			mNextpageZhihei.setVisibility(View.VISIBLE);
        } else if (indicator == Indicator.RIGHT) {
			mPrepagezhihei.setVisibility(View.VISIBLE);
            mPrepage.setVisibility(View.GONE);
            mNextPage.setVisibility(View.VISIBLE);
			mNextpageZhihei.setVisibility(View.GONE);

        }
    }

    private void showPopwindow() {
        ViewGroup content = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.hand_write_show_subject, (ViewGroup) getView(), false);
        View close = content.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopwindow();
            }
        });
        WebView webView = (WebView) content.findViewById(R.id.webview);
        // The popup height is 10/16 of the fragment's view height, so an 800-pixel view gives a
        // 500-pixel popup.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, getView()
                .getHeight() * 10 / 16);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.pop_anim_style);
        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The window is dimmed while the popup shows. The dismiss listener restores full alpha
        // however the popup closes, whether by the close button, a touch outside or a
        // configuration change.
        setWindowAlpha(0.5f);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        String url = ElApp.VALDAVIO_FOR_EDUCATION_ROOT + "/subjectsdo/subjectsDo!subjectShow?sid="
                + mSid;
        webView.loadUrl(url);
    }

    private void dismissPopwindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's height was computed from the old view height, so it is closed instead of
        // being left at a stale size.
        dismissPopwindow();
    }

    @Override
    public void onClick(View v) {
        if (v == right_logo) {
            PopupMenuCompat popupMenu = PopupMenuCompat
                    .newInstance(getActivity(), right_logo);
            popupMenu.inflate(R.menu.menu_dati_dangqianye);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } else if (v == mPrepage) {
            prePage();
        } else if (v == mNextPage) {
            nextPage();
        } else if (v == mNewPage) {
            newPage();
        } else if (v == mSeeSubject) {
            showPopwindow();
        } else if (v == mSave) {
            // The current page is written before exporting because the export reads only the
            // files.
            saveCurrentSvg();
            exportImagesBySvgs();
        } else {
            super.onClick(v);
        }
    }

    private void newPage() {
        // The page being left is saved before the list grows, because saveCurrentSvg writes
        // whichever page index points at.
        saveCurrentSvg();
        mSvgFiles.add(new File(ElApp.getSaveFolder(), UUID.randomUUID()
                .toString() + ".vg"));
        // The new page always goes at the end, wherever the user was, and becomes the current page
        // with a blank canvas.
        index = mSvgFiles.size() - 1;
        updateIndicator();
        mHelper.eraseView();
    }

    /**
     * Any failure, including an empty list, is only printed. The page then keeps whatever its file
     * held before.
     */
    private void saveCurrentSvg() {
        try {
            mHelper.saveToFile(mSvgFiles.get(index).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prePage() {
        saveCurrentSvg();
        // Saving must come before the index changes, or the strokes would be written into the
        // neighbouring page's file.
        index--;
        updateIndicator();
        mHelper.eraseView();
        File svgfile = mSvgFiles.get(index);
        // A page whose file was never written is left blank instead of being loaded.
        if (svgfile.exists()) {
            mHelper.loadFromFile(svgfile.getAbsolutePath());
        }
    }

    private void nextPage() {
        saveCurrentSvg();
        index++;
        updateIndicator();
        mHelper.eraseView();
        File svgfile = mSvgFiles.get(index);
        if (svgfile.exists()) {
            mHelper.loadFromFile(svgfile.getAbsolutePath());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_new_page) {
            newPage();
        } else if (item.getItemId() == R.id.menu_save) {
            saveCurrentSvg();
            exportImagesBySvgs();
        }
        // Returning true marks the item as handled, including items that match neither id.
        return true;
    }

    protected void exportImagesBySvgs() {
        // Pages are exported by replaying each one on the live canvas. When the task ends, the
        // canvas shows the last exported page.
        new ExAsyncTask<Map<File, File>>() {
            @Override
            public void onPreExecute() {
                showLoadingDialog(false);
            }

            @Override
            public Map<File, File> doInBackground() {
                Map<File, File> map = new LinkedHashMap<File, File>();
                if (mSvgFiles.size() > 0) {
                    for (File svgfile : mSvgFiles) {
                        // File.length() is 0 both for empty files and for files never written, so
                        // such pages get no image. The map can therefore be shorter than
                        // mSvgFiles, or empty.
                        if (svgfile.length() != 0) {
                            mHelper.eraseView();
                            mHelper.loadFromFile(svgfile.getAbsolutePath());
                            // wait for the loaded page to be drawn before taking the snapshot
                            try {
                                // The wait is 600 ms per page when there are several pages and
                                // 1000 ms for a single page. Three pages take about 1.8 s. An
                                // interrupted sleep is ignored and the snapshot still runs.
                                Thread.sleep(mSvgFiles.size() > 1 ? 600 : 1000);
                            } catch (InterruptedException e) {
                            }
                            Bitmap bitmap = mHelper.snapshot();
                            File imageFile = new File(ElApp.getSaveImagesFolder(), UUID
                                    .randomUUID().toString() + ".jpg");
                            // LinkedHashMap keeps the entries in page order for the receiver. The
                            // image file is mapped even if writing it later fails.
                            map.put(svgfile, imageFile);
                            saveToFile(imageFile, bitmap);
                        }
                    }
                }
                return map;
            }

            @Override
            public void onPostExecute(Map<File, File> fileMap) {
                dismissLoadingDialog();
                Bundle bundle = new Bundle();
                // The cast holds because doInBackground always returns a LinkedHashMap.
                bundle.putSerializable("map", (LinkedHashMap<File, File>) fileMap);
                finishForResult(bundle);
            }
        }.execute();
    }

    protected void saveToFile(File file, Bitmap bitmap) {
        BufferedOutputStream buffOutputStream = null;
        try {
            buffOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The bitmap is written as a JPEG at quality 100. On failure the error is only
            // printed, and the file may be left partly written. The stream is closed in finally
            // either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffOutputStream);
            buffOutputStream.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (buffOutputStream != null) {
                try {
                    buffOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
