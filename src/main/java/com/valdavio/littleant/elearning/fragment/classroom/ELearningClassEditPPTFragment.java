/*
 * Turns the SVG drawings in mSvgFiles into bitmaps and uploads them as a handout note.
 * exportImagesBySvgs loads each non-empty SVG into the drawing helper, waits, and snapshots it.
 * push then builds a multipart form off the main thread, posts it to the upload URL and, on
 * success, registers the returned paths for handoutId and the logged-in user through
 * addHandOutNoteList. The loading dialog shown before export stays up through both background
 * tasks and the upload. It closes only when the upload fails or the note request answers, and a
 * successful save finishes the fragment.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.valdavio.littleant.OrderRequestParams;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.ExAsyncTask;
import com.valdavio.littleant.utils.ImageUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ELearningClassEditPPTFragment extends ELearningHomeworkHandsWriteFragment {
    /**
     * Set to true when the upload starts and back to false only when the upload fails.
     */
    private boolean pushing = false;
    /**
     * mKongbai and handoutId are set only by the five-argument constructor; the three-argument one
     * leaves them false and 0.
     */
    private boolean mKongbai;
    private long handoutId;

    public ELearningClassEditPPTFragment(String xml, long courseSyllabusId, boolean needNote) {
        super(xml, courseSyllabusId, needNote);
    }

    public ELearningClassEditPPTFragment(String xml, long courseSyllabusId, boolean needNote, boolean mKongbai, long handoutId) {
        super(xml, courseSyllabusId, needNote);
        this.handoutId = handoutId;
        this.mKongbai = mKongbai;
    }


    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        mSeeSubject.setVisibility(View.GONE);
    }

    @Override
    protected void exportImagesBySvgs() {
        new ExAsyncTask<List<Bitmap>>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            public List<Bitmap> doInBackground() {
                List<Bitmap> images = new ArrayList<>();
                // Each file is erased from and reloaded into the same helper, so snapshots are
                // taken one at a time in file order.
                if (mSvgFiles.size() > 0) {//先处理svg文件
                    for (File svgfile : mSvgFiles) {
                        // Empty files are skipped, so the bitmap list can be shorter than
                        // mSvgFiles and its indexes need not match file positions.
                        if (svgfile.length() == 0) continue;
                        mHelper.eraseView();
                        mHelper.loadFromFile(svgfile.getAbsolutePath());
                        try {
                            // Pauses between loading and snapshot: 600 ms per file when there are
                            // several, 1000 ms for a single file, so three files wait 1.8 s in
                            // total.
                            Thread.sleep(mSvgFiles.size() > 1 ? 600 : 1000);
                        } catch (InterruptedException e) {
                        }
                        Bitmap image = mHelper.snapshot();
                        images.add(image);
                    }
                }
                return images;
            }

            @Override
            public void onPostExecute(List<Bitmap> images) {
                super.onPostExecute(images);
                push(images);
            }
        }.execute();
    }

    private void push(final List<Bitmap> bitmaps) {

        new ExAsyncTask<OrderRequestParams>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public OrderRequestParams doInBackground() {
                OrderRequestParams params = new OrderRequestParams();
                // Field names are numbered by list index, so the form holds the pairs
                // file0/fileFileName0, file1/fileFileName1, and so on, one pair per bitmap.
                for (int i = 0; i < bitmaps.size(); i++) {
                    InputStream in = null;

                    // On API 14 and above each bitmap is compressed as WEBP at quality 10 and
                    // named .webp; otherwise the default bitmap2InputStream output is sent under a
                    // .jpg name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        in = ImageUtils.bitmap2InputStream(bitmaps.get(i), android.graphics.Bitmap.CompressFormat.WEBP, 10);
                        try {
                            // in.available() is used as the part length; if it throws, the file
                            // part is skipped but its fileFileName field is still added.
                            params.addBodyParameter("file" + i, in, in.available(), "123.webp");//第一个参数是文件字段名，第二个参数是输入流，第三个参数是输入流的长度，第四个参数是文件上传过去后的文件名
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        params.addBodyParameter("fileFileName" + i, "123.webp");
                    } else {
                        in = ImageUtils.bitmap2InputStream(bitmaps.get(i));
                        try {
                            params.addBodyParameter("file" + i, in, in.available(), "123.jpg");//第一个参数是文件字段名，第二个参数是输入流，第三个参数是输入流的长度，第四个参数是文件上传过去后的文件名
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        params.addBodyParameter("fileFileName" + i, "123.jpg");
                    }
                }
                return params;
            }

            @Override
            public void onPostExecute(OrderRequestParams params) {
                // The upload starts in onPostExecute, only after every bitmap has been added to
                // params.
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST,
                        ElApp.UPLOAD_URL_NEW,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                pushing = true;
                            }

                            @Override
                            public void onFailure(HttpException erro, String msg) {
                                // On upload failure, pushing is reset, the dialog closes and the
                                // library's message is shown.
                                pushing = false;
                                dismissLoadingDialog();
                                ToastUtils.getInstance(getActivity()).show(msg);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> res) {

                                // The upload response body is passed unchanged as the paths
                                // argument of the note request.
                                String paths = res.result;
                                // A true mKongbai sends "0"; a false one sends "1".
                                String kongbai = mKongbai ? "0" : "1";
                                WebService.getInsance(getActivity()).addHandOutNoteList(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                                    @Override
                                    public void onRequestStart() {
                                        super.onRequestStart();
                                    }

                                    @Override
                                    public void onResponse(QXResponse<Boolean> response) {
                                        super.onResponse(response);
                                        // Any response closes both the dialog and the fragment,
                                        // whatever the response holds.
                                        dismissLoadingDialog();
                                        finish();
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                        dismissLoadingDialog();
                                        // On a request error the fragment stays open so the user
                                        // can save again; the message says the save failed and
                                        // asks the user to retry.
                                        ToastUtils.getInstance(getActivity()).show("保存失败，请重试");

                                    }
                                }, handoutId + "",
                                        ElApp.getInstance().getLoginUsers().getColUid() + "", paths, kongbai);

                            }
                        });
            }
        }.execute();
    }

}
