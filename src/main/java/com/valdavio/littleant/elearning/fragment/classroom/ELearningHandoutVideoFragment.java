/*
 * Shows a handout image in mImageView with a drawing board in boardLink above it, and lets the
 * user send a short danmu message to the class. Clicking sendDanMu hides it, broadcasts
 * "hideTabWidget" and opens a bottom dialog. Confirming sends a "simpleClassDanmu" protocol
 * through ClazzConnection, and any dismissal shows the button again and broadcasts
 * "showTabWidget". Board content goes through the shared helper: eraseView and setJsonContent
 * rebuild its graph view inside boardLink when needed, then erase it or load GZIP-uncompressed
 * content into it.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.utils.GZIP;
import com.valdavio.littleant.utils.PaintColorUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.keyboard.utils.Utils;
import com.utils.ExUploadImageUtils;

import rhcad.touchvg.IViewHelper;
import rhcad.touchvg.ViewFactory;

public class ELearningHandoutVideoFragment extends ELearningHandoutFragment implements View.OnClickListener {

    /**
     * One helper serves the whole fragment; a rebuild closes it and then calls createGraphView
     * into boardLink with the class line colour, so the same three steps recur below.
     */
    private IViewHelper helper = ViewFactory.createHelper();
    /**
     * Bound to the looper of the thread that builds the fragment; it delays the keyboard opening
     * and posts the clickable change in eraseView.
     */
    private Handler handler = new Handler();
    private EditText dialog_edit;//弹出框的输入框
    private AlertDialog dialog;//弹出框
    private boolean isCatch;

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        boardLink.setVisibility(View.VISIBLE);
        sendDanMu.setVisibility(View.GONE);
        sendDanMu.setOnClickListener(this);
        // Brought to the front so that, once shown, the button draws above the board and the
        // image.
        sendDanMu.bringToFront();
        mImageView.setVisibility(View.VISIBLE);
        fragment_layout.setVisibility(View.GONE);

    }

    @Override
    public void showHandsout(String path, long sid, boolean emptyPage) {
        ExUploadImageUtils.getInstance(getActivity()).display(path, mImageView);
        Log.d("xgw2", "====" + path);
        mImageView.setVisibility(View.VISIBLE);
        fragment_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == sendDanMu) {
            // The button is hidden and the tab widget hidden by broadcast before the dialog opens;
            // the dismiss listener below undoes both.
            sendDanMu.setVisibility(View.GONE);
            JsonProtocol protocol = new JsonProtocol(
                    "hideTabWidget");
            sendBroadcast(protocol);
            // Passing 0 for both animations suppresses the activity transition animation.
            getActivity().overridePendingTransition(0, 0);
            showEditDialog();
        }
    }

    public void showEditDialog() {
        // Each call builds a new dialog and overwrites the field, so setIsShowPublishButton can
        // dismiss only the latest one.
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        dialog = build.create();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_dialog_danmu_layout, null);
        dialog.setView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog_edit = (EditText) dialogView.findViewById(R.id.edit_message);
        // The runnable runs only after this method returns, so after dialog.show() at the end,
        // when the edit box is on screen and can take the keyboard.
        handler.postDelayed(new Runnable() {
            public void run() {
                Utils.openSoftKeyboard(dialog_edit);
            }
        }, 50);
        TextWatcher mTextWatcher = new TextWatcher() {

            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            // Limit of 20 characters for one message.
            final int charMaxNum = 20;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = dialog_edit.getSelectionStart();
                editEnd = dialog_edit.getSelectionEnd();
                // temp is set by onTextChanged, which runs before this method, so it holds the new
                // text. Example: typing a 21st character at index 5 gives editStart 6, so
                // delete(5, 6) removes just that character. The setText call re-enters this
                // watcher, but the text is back to 20 characters, so this branch is not taken
                // again.
                if (temp.length() > charMaxNum) {
                    ToastUtils.getInstance(getActivity()).show("您输入的超过了限制!!");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    dialog_edit.setText(s);
                    dialog_edit.setSelection(tempSelection);
                }

            }
        };
        dialog_edit.addTextChangedListener(mTextWatcher);
        dialogView.findViewById(R.id.edit_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, so the button and tab widget come
                // back whether or not a message is sent.
                dialog.dismiss();
                String message = dialog_edit.getText().toString().trim();
                // A message that is empty after trimming sends nothing and only shows a toast.
                if (!message.equals("")) {
                    JsonProtocol jsonProtocol = new JsonProtocol("simpleClassDanmu");
                    jsonProtocol.put("content", message);
                    ClazzConnection.getInstance(getActivity()).send(jsonProtocol);
                } else {
                    ToastUtils.getInstance(getActivity()).show("请输入您想说的话!");
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sendDanMu.setVisibility(View.VISIBLE);
                JsonProtocol protocol = new JsonProtocol(
                        "showTabWidget");
                sendBroadcast(protocol);
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void eraseView(boolean myoperate, final boolean isShowNotes) {
        handler.post(new Runnable() {
            public void run() {
                // isShowNotes true makes the send button unclickable.
                sendDanMu.setClickable(!isShowNotes);
            }
        });
        // The local user's own erase gives a fresh graph view; a remote erase only clears the
        // current one.
        if (myoperate) {
            if (helper != null && boardLink != null) {
                helper.close();
                helper.createGraphView(getActivity(), boardLink, new Bundle());
                helper.setLineColor(PaintColorUtils.getInstance(getActivity()).getClassColor());
            }
        } else {
            helper.eraseView();
        }
    }

    public void setJsonContent(String Content, boolean myoperate) {
        if (!myoperate) {
            // A remote update rebuilds the graph view only when the helper lacks a view, graph
            // view or context; the local user's own update always rebuilds it.
            if (helper.getView() == null || helper.getGraphView() == null ||
                    helper.getContext() == null) {
                if (helper != null && boardLink != null) {
                    helper.close();
                    helper.createGraphView(getActivity(), boardLink, new Bundle());
                    helper.setLineColor(PaintColorUtils.getInstance(getActivity()).getClassColor());
                }
            }
        } else {
            if (helper != null && boardLink != null) {
                helper.close();
                helper.createGraphView(getActivity(), boardLink, new Bundle());
                helper.setLineColor(PaintColorUtils.getInstance(getActivity()).getClassColor());
            }
        }
        // Null content leaves the board as it is, and an empty string erases it. Decompression or
        // load errors are printed and swallowed, which leaves the freshly rebuilt board empty.
        if (Content != null) {
            try {
                if (!"".equals(Content)) {
                    helper.setContent(GZIP.unCompress(Content));
                } else {
                    helper.eraseView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setClose() {
        // Releases the graph view; a later eraseView(true, ...) or setJsonContent recreates it.
        helper.close();
    }

    public void setIsShowPublishButton(boolean isshow) {
        // isshow true makes the send button unclickable and dismisses the latest dialog, if one
        // was ever created.
        sendDanMu.setClickable(!isshow);
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public boolean isCatch() {
        return isCatch;
    }

    public void setCatch(boolean aCatch) {
        isCatch = aCatch;
    }
}
