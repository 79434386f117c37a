/*
 * Reuses the homework handwriting screen to edit an existing SVG drawing. It hides the paging and
 * new-page buttons and loads svgFilePath into mHelper 300 ms after the screen is prepared. On save
 * it writes the drawing back to the same SVG and writes a snapshot to a new JPEG in the app's
 * image folder. It then finishes with the JPEG path under "filePath". setSvgFilePath must be
 * called before the delayed load runs and before saving.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.utils.ExAsyncTask;

import java.io.File;
import java.util.UUID;

public class ELearningHomeworkChangeHandWriteFragment extends ELearningHomeworkHandsWriteFragment {
    private String svgFilePath;

    public ELearningHomeworkChangeHandWriteFragment(String handworkId, long detailId, boolean emptyPage) {
        super(handworkId, detailId, emptyPage);
    }

    public void setSvgFilePath(String svgFilePath) {
        this.svgFilePath = svgFilePath;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        setViewShowOrHide();
        getView().findViewById(R.id.save).setOnClickListener(this);

        /*延时300ms加载该SVG文件*/
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The path loaded here is the one written again on save, so saving overwrites the
                // edited file.
                mHelper.loadFromFile(svgFilePath);
            }
        }, 300L);
    }


    @Override
    public void onClick(View v) {
        if (v == mSave) {
            // The snapshot is taken on the calling thread before the task starts; only the file
            // writes run in doInBackground.
            final Bitmap bitmap = mHelper.snapshot();
            new ExAsyncTask<String>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoading();
                }

                @Override
                public String doInBackground() {
                    /*重新保存一下画出来的SVG文件*/
                    mHelper.saveToFile(svgFilePath);
                    // A random UUID name gives every save its own JPEG rather than overwriting an
                    // earlier one.
                    File file = new File(ElApp.getSaveImagesFolder(), UUID.randomUUID().toString() + ".jpg");
                    saveToFile(file, bitmap);
                    return file.getAbsolutePath();
                }

                @Override
                public void onPostExecute(String imagePath) {
                    super.onPostExecute(imagePath);
                    Bundle bundle = new Bundle();
                    dismissLoading();
                    bundle.putString("filePath", imagePath);
                    // The caller receives the JPEG path under the key "filePath", not the SVG
                    // path.
                    finishForResult(bundle);
                }
            }.execute();
        } else {
            // Clicks other than save keep the parent's handling.
            super.onClick(v);
        }
    }

    /**
     * 隐藏翻页和新建页按钮
     */
    private void setViewShowOrHide() {
        getView().findViewById(R.id.pre_page).setVisibility(View.GONE);
        getView().findViewById(R.id.pre_page_zhihei).setVisibility(View.GONE);
        getView().findViewById(R.id.next_page).setVisibility(View.GONE);
        getView().findViewById(R.id.next_page_zhihei).setVisibility(View.GONE);
        getView().findViewById(R.id.new_page).setVisibility(View.GONE);
    }
}
