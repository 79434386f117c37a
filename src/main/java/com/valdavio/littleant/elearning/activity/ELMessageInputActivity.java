/*
 * Transparent screen used only for input: it reuses the classroom chat fragment as a composer and
 * hands the result to the calling activity instead of sending it. Text, a GIF emoticon, a recorded
 * audio path or picked photos each produce their own result code, with the payload in the extra
 * "text", "bean", "audio" or "photos", and then the screen finishes. The fragment loads no
 * conversation, hides the list header and the empty view, and unregisters from the message
 * connection. A tap on the list area or a configuration change also closes the screen.
 */
package com.valdavio.littleant.elearning.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningChatFragment;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageToType;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.keyboard.bean.EmoticonBean;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class ELMessageInputActivity extends ELearningBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a restored activity gets its page back from the saved state
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MessageInputFragment()).commitAllowingStateLoss();
    }

    /**
     * These are passed as the resultCode of setResult in place of RESULT_OK, so the caller tells
     * the kind of input apart by the code alone.
     */
    public static final int RESULT_PHOTOS = 10, RESULT_AUDIO = 11, RESULT_TEXT = 20, RESULT_EMOJI = 30;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the overlay vanish at once. Because onBackPressed
        // also calls finish, Back behaves the same way.
        overridePendingTransition(0 , 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the screen closes instead of re-laying out. It then broadcasts
        // two JsonProtocol events, "showTabWidget" and "layoutChanged".
        finish();
        JsonProtocol jsonProtocol = new JsonProtocol("showTabWidget");
        sendBroadcast(jsonProtocol);
        sendBroadcast(new JsonProtocol("layoutChanged"));
    }

    @SuppressLint("ValidFragment")
    public static class MessageInputFragment extends ELearningChatFragment {
        @Override
        protected MessageToType onCreateMessageToType() {
            // A null target together with the empty requestData means this fragment never loads or
            // shows a conversation.
            return null;
        }

        @Override
        protected void requestData(ObjectRequest<Message, QXResponse<List<Message>>> request, Pagination pager) {

        }

        @Override
        protected void onActivityPrepared(Bundle savedInstanceState) {
            super.onActivityPrepared(savedInstanceState);
            dismissEmptyView();
            if (headView != null) {
                mList.removeHeaderView(headView);
            }
            mToolbar.setRecordHide();
            // tapping outside the input area closes the screen
            mList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the list, so the list never scrolls
                    // or selects. Lifting a finger closes the screen without setting a result.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        getActivity().finish();
                    }
                    return true;
                }
            });
            // Removing this fragment as a socket listener keeps incoming messages from being
            // delivered to a composer that shows none.
            MsgConnection.getInstance(getActivity()).removeWSListener(this);
        }

        @Override
        protected boolean isShowExpressionButton() {
            return false;
        }

        @Override
        protected void onFinishedRecord(String s) {
            Intent intent = new Intent();
            intent.putExtra("audio", s);
            // The audio extra carries the string given by the record callback, returned under
            // RESULT_AUDIO.
            getActivity().setResult(RESULT_AUDIO, intent);
            getActivity().finish();
        }

        @Override
        public void onToolBarAddClick() {

        }

        @Override
        public void onClickPicture() {

        }

        @Override
        public void onSendGifClick(EmoticonBean bean) {
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            getActivity().setResult(RESULT_EMOJI, intent);
            getActivity().finish();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Photos are forwarded only when the pick returns RESULT_OK, and a cancelled pick
            // leaves the screen open. The list is cast to ArrayList so it goes into the intent as
            // a Serializable extra.
            if (resultCode == Activity.RESULT_OK) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getSerializableExtra("photos");
                Intent intent = new Intent();
                intent.putExtra("photos", (ArrayList<PhotoModel>) photos);
                getActivity().setResult(RESULT_PHOTOS, intent);
                getActivity().finish();
            }
        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public String getTitle(Context context) {
            return "";
        }

        @Override
        public void OnKeyBoardStateChange(int state, int height) {
            super.OnKeyBoardStateChange(state, height);
        }

        @Override
        protected boolean isTransparent() {
            return true;
        }

        @Override
        public void OnTextChanged(String text) {

        }

        @Override
        public void OnSendBtnClick(String text) {
            // The typed text is returned under RESULT_TEXT instead of being sent as a chat
            // message.
            Intent intent = new Intent();
            intent.putExtra("text", text);
            getActivity().setResult(RESULT_TEXT, intent);
            getActivity().finish();
        }
    }
}
