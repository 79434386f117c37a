/*
 * Abstract chat screen that subclasses bind to one conversation through onCreateMessageToType,
 * where type 1 is a one-to-one chat and type 4 is a group, and that subclasses feed with history
 * through requestData. Outgoing text, photo and voice messages are built as Message objects with
 * state 0 and a fresh UUID, then sent through the MsgConnection singleton. Replies from the
 * websocket arrive in onMessage and are matched to adapter rows by that UUID, to mark a send as
 * failed or confirmed, to swap in a downloaded attachment, or to append the row. Older pages load
 * when the list comes to rest at its top, through one shared request callback guarded by the
 * requsting and hasMoreData flags. Red envelope taps fetch the live status, show a popup and claim
 * with a "receiveRedEnvelopes" packet. onActivityPrepared registers the listeners and builds the
 * adapter only on its first pass, and onDestroy removes them again and clears this conversation's
 * badges.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ChatGroup;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.modle.MessageToType;
import com.valdavio.littleant.modle.RedEnvelopes;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.ChatAdapter;
import com.valdavio.littleant.utils.AudioPlayer;
import com.valdavio.littleant.utils.BadgeUtils;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.utils.UiUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.RefreshListView;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.message.AudioMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.ImageMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.MessageProtocol;
import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.keyboard.utils.AppBean;
import com.keyboard.utils.AppsAdapter;
import com.keyboard.utils.EmoticonsUtils;
import com.keyboard.utils.TextBrowUtils;
import com.keyboard.widget.RecordButton;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.utils.ExUploadImageUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 聊天Fragment
 *
 */
@SuppressLint("ValidFragment")
public abstract class ELearningChatFragment extends ElearningBaseFragment
        implements OnWSListener,
        XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener,
        AbsListView.OnScrollListener,
        View.OnClickListener,
        ElearningBaseFragment.OnCloudBroadcastRecieverListener {

    /**
     * Message list; its header row (headView) holds the pb spinner shown while older messages
     * load, so list positions are one ahead of adapter positions.
     */
    protected RefreshListView mList;
    protected XhsEmoticonsKeyBoardBar mToolbar;
    protected View headView;
    private ViewGroup mRootView;

    /**
     * Set in onActivityPrepared from the app's package name; showAdapterImages reads it to decide
     * whether the competition check applies.
     */
    protected boolean isStudent;
    /**
     * True until the first onActivityPrepared; later passes, after the view is rebuilt, reuse
     * mAdapter and skip registering the listeners a second time.
     */
    private boolean mIsFirst = true;

    protected ChatAdapter mAdapter;

    /**
     * True from onRequestStart until a response or error arrives; both the first load and the
     * top-scroll load check it, so at most one history request is in flight.
     */
    private boolean requsting = false;
    /**
     * Cleared once a page comes back null or empty and never set again in this class, so
     * top-scroll loading stops for the rest of the fragment's life.
     */
    private boolean hasMoreData = true;

    private static final String DUEL_BUSNUSS = ElApp.PHONE_SERVICE_ROOT + "/play/duel/";

    /**
     * Red envelope popup currently built by showPopupWindow; each call replaces it, and
     * dismissPopwindow closes it.
     */
    private PopupWindow window;

    /**
     * One callback object is handed to requestData for both the first load and every later
     * top-scroll load, so every history page comes back through this onResponse.
     */
    private ObjectRequest<Message, QXResponse<List<Message>>> request = new ObjectRequest<Message, QXResponse<List<Message>>>() {

        @Override
        public void onRequestStart() {
            requsting = true;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            requsting = false;
            // Hides the header spinner that onScrollStateChanged made visible, so a failed load
            // does not leave it spinning.
            pb.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onResponse(QXResponse<List<Message>> response) {
            requsting = false;
            pb.setVisibility(View.INVISIBLE);
            dismissLoadingDialog();
            // A null or empty page is taken as the end of the history; hasMoreData then blocks any
            // further top-scroll request.
            if (response.getResult() == null || response.getResult().size() == 0) {
                hasMoreData = false;
            } else {
                mAdapter.addAll(response.getResult(), true);
            }
        }

    };
    private ProgressBar pb;
    private TextView textView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; the view is returned to the base class
        // instead.
        mRootView = (ViewGroup) inflater.inflate(R.layout.chat_layout, container, false);
        mList = (RefreshListView) mRootView.findViewById(R.id.list);
        // The list is passed as parent only so the header gets list layout params; addHeaderView
        // then puts it at position 0.
        headView = inflater.inflate(R.layout.chat_headview_layout, mList, false);
        pb = (ProgressBar) headView.findViewById(R.id.pb);
        mList.addHeaderView(headView);
        mToolbar = (XhsEmoticonsKeyBoardBar) mRootView.findViewById(R.id.kv_bar);
        // When the base reports a transparent screen, the keyboard bar's background is cleared to
        // match.
        if (isTransparent()) {
            mToolbar.setBackgroundColor(inflater.getContext().getResources().getColor(android.R.color.transparent));
        }
        // Only onScrollStateChanged does work; onScroll is empty.
        mList.setOnScrollListener(this);
        mToolbar.showExpressionButton(isShowExpressionButton());
        return mRootView;
    }

    @Override
    protected boolean recreateView() {
        return true;
    }

    /**
     * 是否需要展示表情符号按钮
     *
     * @return
     */
    protected boolean isShowExpressionButton() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Empties the input box on any configuration change, since the fragment is about to be
        // re-laid out.
        if (mToolbar != null && mToolbar.getEt_chat() != null) {
            mToolbar.getEt_chat().setText("");
        }
        // Hidden fragments skip the rebuild; it is done only when the fragment is on screen.
        if (isVisible()) {
            configChangeLayout();
        }
    }

    /**
     * Posts, 150 ms later, a detach followed by an attach of this fragment on the activity's
     * support FragmentManager; detach destroys the view and attach inflates it again, so the
     * layout for the new configuration is loaded. commitAllowingStateLoss lets the commit run even
     * after state was saved, and any exception is only printed so the screen does not crash.
     */
    protected void configChangeLayout() {
        // 重新布局该Fragment
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // The fragment may have left its activity during the 150 ms delay, in which case
                // nothing is done.
                if (getActivity() != null) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    if (manager != null) {
                        try {
                            ElApp.checkOnsaved(manager);
                            manager.beginTransaction().detach(ELearningChatFragment.this)
                                    .attach(ELearningChatFragment.this).commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 150);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onContextItemSelected(MenuItem item) {
        // Starts as handled; only the branch with no Intent turns it to false, so other menu
        // handlers get the item.
        boolean result = true;
        Intent intent = item.getIntent();
        // Both note items capture the content container as a bitmap saved under a new UUID and
        // pass that same UUID to ELearningNotesFragment; they differ only in the boolean, true for
        // menu_kongbaiye and false for menu_dangqian.
        if (item.getItemId() == R.id.menu_kongbaiye) {
            String uuid = UUID.randomUUID().toString();
            saveBitmap(createViewBitmap(mContentContainer), uuid);
            startFragment(new ELearningNotesFragment(uuid, true));
        } else if (item.getItemId() == R.id.menu_dangqian) {
            String uuid = UUID.randomUUID().toString();
            saveBitmap(createViewBitmap(mContentContainer), uuid);
            startFragment(new ELearningNotesFragment(uuid, false));
        } else if (intent == null) {
            result = false;
        } else {
            // Message rows put the clicked Message into the item's Intent under "message"; both
            // branches below read it from there.
            Message message = (Message) intent.getSerializableExtra("message");
            if (item.getItemId() == R.id.menu_message_delete) {
                // The message is deleted through BusinessService, removed from the list, and a
                // "refreshRecent" broadcast is sent so listeners of the recent list can refresh.
                BusinessService.getInstance(getActivity()).deleteMessage(message);
                mAdapter.remove(message);
                sendBroadcast(new JsonProtocol("refreshRecent"));
            } else if (item.getItemId() == R.id.menu_copy_topic_comment) {
                ClipboardManager clipboardManager = (ClipboardManager) UiUtils.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String content = message.getContent();
                // The content passes through filterExpression before it is copied as plain text
                // with no label.
                String s = TextBrowUtils.getInstance(getActivity()).filterExpression(content);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, s));
                ToastUtils.getInstance(getActivity()).show("复制成功");
            }
        }
        return result;
    }

    /**
     * 初始化FunctionToolbar
     */
    @SuppressLint("InflateParams")
    private void initFunctionToobar() {
        // The emoticon builder and the bar are both keyed by the login user's uid as a string.
        mToolbar.setBuilder(EmoticonsUtils.getSimpleBuilder(getActivity(),
                        "" + ElApp.getInstance().getLoginUsers().getColUid()),
                true, "" + ElApp.getInstance().getLoginUsers().getColUid());

        // The function panel is inflated with no parent and handed to the keyboard bar as an extra
        // page.
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_apps, null);
        mToolbar.add(view);
        GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);
        ArrayList<AppBean> mAppBeanList = new ArrayList<AppBean>();
        // The two arrays are read in parallel by index, so the icon array must be at least as long
        // as the name array or the loop throws.
        String[] funcArray = getResources().getStringArray(R.array.apps_func);
        String[] funcIconArray = getResources().getStringArray(R.array.apps_func_icon);
        for (int i = 0; i < funcArray.length; i++) {
            AppBean bean = new AppBean();
            // The id keeps the original array index, so after the removals below ids no longer
            // match grid positions.
            bean.setId(i);
            bean.setIcon(funcIconArray[i]);
            bean.setFuncName(funcArray[i]);
            mAppBeanList.add(bean);
        }
        // Two removals at index 1 drop the second and third entries and keep the first; for
        // example entries A,B,C,D,E become A,D,E, and a group chat (type 4) drops one more,
        // leaving A,E.
        if (mAppBeanList.size() >= 2) {
            mAppBeanList.remove(1);
        }
        if (mAppBeanList.size() >= 2) {
            mAppBeanList.remove(1);
        }
        if (onCreateMessageToType() != null && onCreateMessageToType().getType() == 4) {
            if (mAppBeanList.size() >= 2) {
                mAppBeanList.remove(1);
            }
        }
        AppsAdapter adapter = new AppsAdapter(getActivity(), mAppBeanList);
        gv_apps.setAdapter(adapter);
        gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only grid position 0, the photo album, does anything; a tap on any other entry
                // is ignored.
                if (position == 0) {
                    // 相册
                    Intent intent = new Intent(getActivity(), PhotoSelectorActivity.class);
                    // Up to six photos may be picked; when the app is in lian-mai state the picker
                    // gets no camera and is flagged as student. The result returns to
                    // onActivityResult under request code 0.
                    intent.putExtra("key_max", 6);
                    if (App.getInstance(getActivity()).isLianMaiState()) {
                        intent.putExtra("key_is_can_camera", false);
                        intent.putExtra("isStudent", true);
                    }
                    startActivityForResult(intent, 0);
                }
            }
        });
        // The fragment takes the keyboard bar's send, text-change and keyboard-state events;
        // finished recordings are forwarded to the overridable onFinishedRecord.
        mToolbar.setOnKeyBoardBarViewListener(this);
        mToolbar.getRecordButton().setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                ELearningChatFragment.this.onFinishedRecord(audioPath);
            }
        });
    }

    /**
     * Builds a voice message from the recorded file, sends it and shows it at once with state 0; a
     * later "messageSendFailed" sets state 1, and the server echo with the same UUID sets state 2
     * in onChatOrQuizAnswerMessage.
     */
    protected void onFinishedRecord(String audioPath) {
        Message message = new Message();
        message.setCommand("message");
        message.setContent("");
        message.setCreateTime(new Date(System.currentTimeMillis()));
        message.setFromUser(ElApp.getInstance().getLoginUsers());
        message.setState(0);
        message.setToType(onCreateMessageToType().getType());
        message.setToId(onCreateMessageToType().getToId());
        // Only type 1 carries a toUser and only type 4 a toChatGroup; any other type sends just
        // toType and toId.
        if (onCreateMessageToType() != null) {
            if (onCreateMessageToType().getType() == 1) {
                message.setToUser(onCreateMessageToType().getToUser());
            } else if (onCreateMessageToType().getType() == 4) {
                message.setToChatGroup(onCreateMessageToType().getChatGroup());
            }
        }
        // This UUID is the key every onMessage handler uses to find the row again.
        message.setUuid(UUID.randomUUID().toString());

        MessageAttachMent attachMent = new MessageAttachMent();
        attachMent.setAddress(audioPath);
        attachMent.setCreateTime(new Date(System.currentTimeMillis()));
        // Attachment type 2 marks audio; the click handler in onActivityPrepared sends type 2 to
        // playback and type 1 to the image gallery.
        attachMent.setType(2);
        attachMent.setUser(ElApp.getInstance().getLoginUsers());

        message.setAttachment(attachMent);

        AudioMessageProtocol protocol = new AudioMessageProtocol("message");
        protocol.put("message", message);
        sendAudioMessageProtocol(protocol);
        mAdapter.add(message);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK carrying a "photos" extra is treated
        // as a photo pick.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final List<PhotoModel> photos = (List<PhotoModel>) data.getSerializableExtra("photos");
            if (photos != null && photos.size() > 0) {
                // After a 30 ms delay each chosen photo becomes its own message with its own UUID
                // and a type 1 attachment pointing at the original file, sent and added to the
                // list one by one.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        for (PhotoModel model : photos) {
                            Message message = new Message();
                            message.setCommand("message");
                            message.setContent("");
                            message.setCreateTime(new Date(System.currentTimeMillis()));
                            message.setFromUser(ElApp.getInstance().getLoginUsers());
                            message.setState(0);
                            message.setToType(onCreateMessageToType().getType());
                            message.setToId(onCreateMessageToType().getToId());
                            if (onCreateMessageToType() != null) {
                                if (onCreateMessageToType().getType() == 1) {
                                    message.setToUser(onCreateMessageToType().getToUser());
                                } else if (onCreateMessageToType().getType() == 4) {
                                    message.setToChatGroup(onCreateMessageToType().getChatGroup());
                                }
                            }
                            message.setUuid(UUID.randomUUID().toString());
                            MessageAttachMent attachMent = new MessageAttachMent();
                            attachMent.setAddress(model.getOriginalPath());
                            attachMent.setCreateTime(new Date(System.currentTimeMillis()));
                            attachMent.setType(1);
                            attachMent.setUser(ElApp.getInstance().getLoginUsers());
                            message.setAttachment(attachMent);
                            ImageMessageProtocol protocol = new ImageMessageProtocol("message");
                            protocol.put("message", message);
                            sendImageMessageProtocol(protocol);
                            mAdapter.add(message);
                        }
                    }
                }, 30);
            }
        }
    }

    /**
     * Overridable send hook; by default the packet goes straight to the MsgConnection singleton.
     */
    protected void sendImageMessageProtocol(ImageMessageProtocol protocol) {
        MsgConnection.getInstance(getActivity()).send(protocol);
    }

    /**
     * Same hook for voice packets, so subclasses can route audio differently from images.
     */
    protected void sendAudioMessageProtocol(AudioMessageProtocol protocol) {
        MsgConnection.getInstance(getActivity()).send(protocol);
    }

    /**
     * 更新消息Badge
     *
     */
    protected void updateBadge() {
        // Clears unread badges for this conversation: a one-to-one chat clears the peer uid's
        // badge with kind 1, a group clears the group id with kind 2 and also the toUser's kind 1
        // badge when one is set.
        if (onCreateMessageToType() != null) {
            if (onCreateMessageToType().getType() == 1) {
                BadgeUtils.getInstance(getActivity()).removeUserMessageBadge(onCreateMessageToType().getToUser().getColUid(), 1);
            } else if (onCreateMessageToType().getType() == 4) {
                BadgeUtils.getInstance(getActivity()).removeUserMessageBadge(onCreateMessageToType().getToId(), 2);
                if (onCreateMessageToType().getToUser() != null) {
                    BadgeUtils.getInstance(getActivity()).removeUserMessageBadge(onCreateMessageToType().getToUser().getColUid(), 1);
                }
            } else if (onCreateMessageToType().getType() == 4) {
                BadgeUtils.getInstance(getActivity()).removeUserMessageBadge(onCreateMessageToType().getToId(), 2);
            }
        }
    }

    /**
     * Removes the whole loading header with GONE, so it stops taking space at the top of the list.
     */
    public void hideLoadingHeaderView() {
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolbar.hideAutoView();
    }

    /**
     * Text shown by the base's empty view when the adapter has no rows.
     */
    @Override
    protected String onCreateEmptyMessage() {
        return CloudResUtils.getString(R.string.no_chat_content);
    }

    /**
     * Overridable adapter factory; the default shows or hides the base's empty view on every
     * refresh, so each add, remove or status change keeps that view in step with the row count.
     */
    protected ChatAdapter onCreateChatAdapter() {
        return new ChatAdapter(mList, true) {

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (getCount() == 0) {
                    showEmptyView();
                } else {
                    dismissEmptyView();
                }
            }
        };
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // The student flag comes from comparing the app's package name, not from the login user.
        isStudent = getActivity().getPackageName().equals("com.valdavio.littleant.student");
        initFunctionToobar();

        // Group chats swap the right logo icon first; one-to-one chats hide the right text; in
        // both cases taps on the logo go to this fragment's onClick.
        if (hasActionBar()) {
            getRightLogo().setOnClickListener(this);
        }

        if (hasActionBar()) {
            if (onCreateMessageToType().getType() == 4) {
                setRightLogo(R.drawable.icon_setting_experssion);
                getRightLogo().setOnClickListener(this);
            } else if (onCreateMessageToType().getType() == 1) {
                getRightText().setVisibility(View.GONE);
                getRightLogo().setOnClickListener(this);
            }
        }


        // First pass only: registers for broadcasts and websocket packets, builds the adapter,
        // wires message clicks and starts the first history load with no pagination.
        if (mIsFirst) {
            addOnBroadcastRecieverListener(this);
            MsgConnection.getInstance(getActivity()).addWSListener(this);
            mAdapter = onCreateChatAdapter();
            mAdapter.setOnMessageClickListener(new ChatAdapter.OnMessageClickListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onMessageClick(final Message message, int position) {
                    // Audio attachments toggle playback, image attachments open the gallery; a row
                    // without attachment but with a red envelope from someone else asks the server
                    // for the envelope's current status.
                    MessageAttachMent attachMent = message.getAttachment();
                    if (attachMent != null) {
                        if (attachMent.getType() == 2) {
                            startOrStopAudioPlaying(attachMent);
                        } else if (attachMent.getType() == 1) {
                            showAdapterImages(message);

                        }
                    } else {
                        if (message.getRedEnvelopes() != null) {
                            // Both uids are turned into strings before comparing, so the check
                            // compares their values; a user's own envelopes do nothing when
                            // tapped.
                            if (!("" + message.getFromUser().getColUid()).equals("" + ElApp.getInstance().getLoginUsers().getColUid())) {
                                WebService.getInsance(getActivity()).getRedEnvelopesByUUID(new ObjectRequest<RedEnvelopes, QXResponse<RedEnvelopes>>() {
                                    @Override
                                    public void onRequestStart() {
                                        super.onRequestStart();
                                        showLoading();
                                    }

                                    @Override
                                    public void onResponse(QXResponse<RedEnvelopes> response) {
                                        super.onResponse(response);
                                        dismissLoading();
                                        // The server's status replaces the local one; 1 opens the
                                        // claim popup, 2 opens the expired popup, and 3 or any
                                        // other value shows nothing.
                                        message.getRedEnvelopes().setStatus(response.getResult().getStatus());
                                        if (message.getRedEnvelopes().getStatus() == 1) {
                                            showPopupWindow(message.getRedEnvelopes(), false);
                                        } else if (message.getRedEnvelopes().getStatus() == 2) {
                                            showPopupWindow(message.getRedEnvelopes(), true);
                                        } else if (message.getRedEnvelopes().getStatus() == 3) {

                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                        dismissLoading();
                                        ToastUtils.getInstance(getActivity()).show("失败");
                                    }
                                }, message.getRedEnvelopes().getUuid() + "");

                            }
                        }
                    }
                }
            });
            mList.setAdapter(mAdapter);
            // Skipped when a request is already running; the shared request callback fills the
            // adapter when the page arrives.
            if (!requsting)
                requestData(request, null);
            mIsFirst = false;
        } else {
            // On a rebuilt view the existing adapter, with its loaded messages, is bound to the
            // new list.
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示适配器里头的图片
     *
     * @param message
     */
    protected void showAdapterImages(Message message) {
        // 教师端点击竞赛消息时，若已有其他用户回复的竞赛图片则不打开图片浏览
        if (message.getCompetition() != null) {
            if (!isStudent) {
                long comid = message.getCompetition().getId();
                // Only whether this list ends up non-empty matters; one matching image from
                // another user is enough to stop.
                List<Message> cpmts = new ArrayList<>();
                for (Message msg : mAdapter.getDatas()) {
                    if (msg.getAttachment() != null && msg.getAttachment().getType() == 1 && msg.getCompetition() != null && msg.getCompetition().getId() == comid && !("" + msg.getFromUser().getColUid()).equals("" + ElApp.getInstance().getLoginUsers().getColUid())) {
                        cpmts.add(msg);
                    }
                }
                if (cpmts.size() > 0) {
                    return;
                }
            }
        }

        // The gallery gets every image address in list order and starts at the tapped one; for
        // rows [image a, text, image b] a tap on b passes [a, b] and starts at b.
        ArrayList<String> data_string = new ArrayList<String>();
        if (mAdapter.getDatas().size() > 0) {
            List<Message> datas = mAdapter.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                MessageAttachMent attachMent = datas.get(i).getAttachment();
                if (attachMent != null) {
                    if (attachMent.getType() == 1) {
                        data_string.add(attachMent.getAddress());
                    }
                }
            }
        }
        addContentFragment(new ELearningNotesPhotoFragment(data_string, message.getAttachment().getAddress()));

    }

    /**
     * 停止所有语音播放
     */
    private void stopAllAudioPlaying() {
        // Stops the shared player and clears the playing flag on every audio attachment the
        // adapter reports, then refreshes so no row still shows as playing.
        AudioPlayer.getInstance().stopPlay();
        List<MessageAttachMent> ats = mAdapter.getAudioAttachMents();
        for (MessageAttachMent ment : ats) {
            ment.setPlaying(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 开始或停止播放语音
     *
     */
    private void startOrStopAudioPlaying(final MessageAttachMent attachMent) {
        // Uses the saved (downloaded) address when present, else the original address. If
        // something is playing, everything stops first and a new track starts only when its URL
        // differs: a tap on A while A plays just stops it, a tap on B while A plays switches to B.
        // If nothing plays, the track starts.
        if (attachMent.getType() == 2) {
            String audio = attachMent.getSavedAddress();
            if (audio == null)
                audio = attachMent.getAddress();
            if (audio != null) {
                if (AudioPlayer.getInstance().isPlaying()) {
                    stopAllAudioPlaying();
                    if (!AudioPlayer.getInstance().getPlayUrl().equals(audio)) {
                        AudioPlayer.getInstance().startPlay(audio, new AudioPlayer.AudioPlayListener() {

                            @Override
                            public void onStart() {
                                // The row is marked playing only once the player reports a start;
                                // error and completion reset every audio row.
                                attachMent.setPlaying(true);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError() {
                                stopAllAudioPlaying();
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onComplete() {
                                stopAllAudioPlaying();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    AudioPlayer.getInstance().startPlay(audio, new AudioPlayer.AudioPlayListener() {

                        @Override
                        public void onStart() {
                            attachMent.setPlaying(true);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError() {
                            stopAllAudioPlaying();
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onComplete() {
                            stopAllAudioPlaying();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Subclasses fetch a page of messages and report through listRequest; this class always passes
     * a null pagination.
     */
    protected abstract void requestData(ObjectRequest<Message, QXResponse<List<Message>>> listRequest, Pagination pagination);

    /**
     * 创建消息到类型的类型Fragment方法都必须要实现
     *
     * @return
     */
    protected abstract MessageToType onCreateMessageToType();

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the websocket and broadcasts and clears this conversation's badges, so
        // unread counts are not left behind after leaving the chat.
        super.onDestroy();
        MsgConnection.getInstance(getActivity()).removeWSListener(this);
        removeOnBroadcastRecieverListener(this);
        updateBadge();
    }

    @Override
    public String getTitle(Context context) {
        // Group chats use the group name; every other type uses the toUser's name, so a non-group
        // conversation must carry a toUser.
        return onCreateMessageToType().getType() == 4 ? onCreateMessageToType().getChatGroup().getName() : onCreateMessageToType().getToUser().getUserName();
    }

    @Override
    public void onMessage(JsonProtocol protocol) {
        // Typing notices only affect one-to-one chats, and only when the sender is the current
        // peer and the recipient is the login user; true adds a typing suffix to the title, false
        // restores the normal title.
        if (protocol.getCommand().equals("typing")) {
            if (onCreateMessageToType().getType() == 1) {
                Users chatUser = onCreateMessageToType().getToUser();
                Integer toUid = protocol.getObject("toUserId", Integer.class);
                Integer fromUid = protocol.getObject("fromUserId", Integer.class);
                if (fromUid != null) {
                    if (fromUid == chatUser.getColUid() && ("" + toUid).equals("" + ElApp.getInstance().getLoginUsers().getColUid())) {
                        boolean typping = (boolean) protocol.get("typing");
                        setTitle(typping ? chatUser.getUserName() + "-正在输入..." : getTitle(getActivity()));
                    }
                }
            }
        } else if (protocol.getCommand().equals("messageSendFailed")) {
            // A failed send marks the first row with the same UUID as state 1.
            Message message = protocol.getObject("message", Message.class);
            for (Message msg : mAdapter.getDatas()) {
                if (msg.getUuid().equals(message.getUuid())) {
                    msg.setState(1);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (protocol.getCommand().equals("message") || protocol.getCommand().equals("quizAnswerMessage")) {
            Message message = protocol.getObject("message", Message.class);
            onChatOrQuizAnswerMessage(message);

        } else if (protocol.getCommand().equals("messageDownloadSuccess")) {
            // Once an attachment has been downloaded, the matching row takes the server's
            // attachment, so playback can pick up its saved address.
            Message message = protocol.getObject("message", Message.class);
            for (Message msg : mAdapter.getDatas()) {
                if (msg.getUuid().equals(message.getUuid())) {
                    msg.setAttachment(message.getAttachment());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (protocol.getCommand().equals("messageSend")) {
            // Appends the message unless a row with the same UUID is already shown.
            Message message = protocol.getObject("message", Message.class);
            for (Message msg : mAdapter.getDatas()) {
                if (msg.getUuid().equals(message.getUuid())) {
                    return;
                }
            }
            mAdapter.add(message);
        } else if (protocol.getCommand().equals("userChangeAvatar")) {
            // The message content carries the new avatar; every row from that sender gets it.
            Message message = protocol.getObject("message", Message.class);
            for (Message msg : mAdapter.getDatas()) {
                if (msg.getFromUser().getColUid() == message.getFromUser().getColUid()) {
                    msg.getFromUser().setAvatar(message.getContent());
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (protocol.getCommand().equals("messageList")) {
            // A batch of queued messages is replayed through the same handlers as single packets;
            // null entries and other commands are skipped, and the list refreshes once at the end.
            List<Message> unreadMessages = protocol.getArray("messages", Message.class);
            if (unreadMessages != null && unreadMessages.size() > 0) {
                for (Message message : unreadMessages) {
                    if (message != null) {
                        if (message.getCommand().equals("userChangeAvatar")) {
                            for (Message msg : mAdapter.getDatas()) {
                                if (msg.getFromUser().getColUid() == message.getFromUser().getColUid()) {
                                    msg.getFromUser().setAvatar(message.getContent());
                                }
                            }
                        } else if (message.getCommand().equals("message") || message.getCommand().equals("quizAnswerMessage")) {
                            onChatOrQuizAnswerMessage(message);
                        } else if (message.getCommand().equals("redEnvelopesStatusChange")) {
                            onRedEnvelopsStatuChanged(message);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (protocol.getCommand().equals("redEnvelopes")) {
            // A new red envelope is shown through the same path as an ordinary chat message.
            final Message message = protocol.getObject("message", Message.class);
            onChatOrQuizAnswerMessage(message);
        } else if (protocol.getCommand().equals("receiveRedEnvelopes")) {
            // Only closes the loading shown by the claim tap; the envelope's new status comes
            // separately as "redEnvelopesStatusChange".
            dismissLoading();

        } else if (protocol.getCommand().equals("redEnvelopesStatusChange")) {
            dismissLoading();
            final Message message = protocol.getObject("message", Message.class);
            onRedEnvelopsStatuChanged(message);
        } else if (protocol.getCommand().equals("dissolutionChatGroup")) {
            // The dissolved group arrives as a message, as the message service reads it; the
            // screen closes only when it names this group.
            Message message = protocol.getObject("message", Message.class);
            if (message != null) {
                onChatOrQuizAnswerMessage(message);
            }
        }
    }

    /**
     * Copies the new status onto the first row whose envelope has the same UUID and stops there;
     * packets without an envelope, or arriving before the adapter exists, are ignored.
     */
    private void onRedEnvelopsStatuChanged(Message message) {
        RedEnvelopes red = message.getRedEnvelopes();
        if (red != null && mAdapter != null) {
            for (Message m : mAdapter.getDatas()) {
                RedEnvelopes r = m.getRedEnvelopes();
                if (r != null) {
                    if (r.getUuid().equals(red.getUuid())) {
                        r.setStatus(red.getStatus());
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            if (("" + red.getCreater()).equals("" + ElApp.getInstance().getLoginUsers().getColUid())) {
            }
        }

    }

    /**
     * Group dissolution: the content is parsed as a ChatGroup, and if this screen is the group
     * chat with that id it finishes with isRefresh set to true. Every other message is handled
     * only when its toType and toId both equal this conversation's.
     */
    private void onChatOrQuizAnswerMessage(Message message) {
        if (message.getCommand().equals("dissolutionChatGroup")) {
            String content = message.getContent();
            ChatGroup chatGroup = JSON.parseObject(content, ChatGroup.class);
            if (chatGroup != null) {
                if (onCreateMessageToType().getType() == 4 && chatGroup.getChatGroupId() == onCreateMessageToType().getToId()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRefresh", true);
                    finishForResult(bundle);
                }
            }

            return;
        }

        // For example, with a group conversation of id 12, a message with toType 4 and toId 12
        // passes, while one with toType 1 and toId 12 is dropped.
        if (message.getToType() == onCreateMessageToType().getType() && message.getToId() == onCreateMessageToType().getToId()) {
            if (message.getFromUser() != null) {
                // Own message: a row with the same UUID means the server confirmed a local send,
                // so it becomes state 2 and takes the server's create time; without such a row the
                // message is appended.
                if (("" + message.getFromUser().getColUid()).equals("" + ElApp.getInstance().getLoginUsers().getColUid())) {
                    for (Message msg : mAdapter.getDatas()) {
                        if (msg.getUuid().equals(message.getUuid())) {
                            msg.setState(2);
                            msg.setCreateTime(message.getCreateTime());
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    mAdapter.add(message);
                    return;
                } else {
                    if (message.getToType() == 1) {
                        // A one-to-one message is kept if it comes from the peer or its toId
                        // matches; the peer's badge is cleared and others are dropped.
                        if (message.getFromUser().getColUid() == onCreateMessageToType().getToUser().getColUid() || message.getToId() == onCreateMessageToType().getToId()) {
                            BadgeUtils.getInstance(getActivity()).removeUserMessageBadge(onCreateMessageToType().getToUser().getColUid(), 1);
                        } else {
                            return;
                        }
                    } else if (message.getToType() == 4) {
                        if (message.getToId() == onCreateMessageToType().getToId()) {
                            BadgeUtils.getInstance(getActivity()).removeUserMessageBadge(onCreateMessageToType().getToId(), 2);
                        } else {
                            return;
                        }
                    }
                    // Messages from others are appended only once; a repeated UUID is ignored.
                    for (Message msg : mAdapter.getDatas()) {
                        if (msg.getUuid().equals(message.getUuid())) {
                            return;
                        }
                    }
                    mAdapter.add(message);
                    return;
                }

            }
        }
    }

    @Override
    public void onWarn(String warn) {
        // Warnings are shown as a toast; errors are only logged, and close and connect events are
        // ignored.
        ToastUtils.getInstance(getActivity()).show(warn);
    }

    @Override
    public void onError(String error) {
        Log.d("kk", "onError");
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConnect(boolean connected) {

    }

    /**
     * 通知键盘状态改变
     *
     * @param state
     * @param height
     */
    @Override
    public void OnKeyBoardStateChange(int state, int height) {
        // When the keyboard opens or closes and the last row is not in view, the jump to the
        // bottom is posted so it runs after the list lays out at its new height.
        if (mAdapter.getCount() > 0) {
            if (mList.getLastVisiblePosition() != mAdapter.getCount() - 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mList.setSelection(mList.getBottom());
                    }
                });
            }
        }
    }

    @Override
    public void OnSendBtnClick(String text) {
        // Null or all-blank text sends nothing. A real send clears the saved draft under "chat_id"
        // plus toId, the key back() writes.
        if (text != null) {
            if (!text.trim().equals("")) {
                UiUtils.put("chat_id" + onCreateMessageToType().getToId(), "");
                Message message = new Message();
                message.setCommand("message");
                // The typed text is converted by getHtmlToString before sending.
                message.setContent(TextBrowUtils.getInstance(getActivity()).getHtmlToString(text));
                message.setCreateTime(new Timestamp(System.currentTimeMillis()));
                message.setFromUser(ElApp.getInstance().getLoginUsers());
                message.setState(0);
                message.setToId(onCreateMessageToType().getToId());
                message.setToType(onCreateMessageToType().getType());
                message.setUuid(UUID.randomUUID().toString());
                if (onCreateMessageToType() != null) {
                    if (onCreateMessageToType().getType() == 1) {
                        message.setToUser(onCreateMessageToType().getToUser());
                    } else if (onCreateMessageToType().getType() == 4) {
                        message.setToChatGroup(onCreateMessageToType().getChatGroup());
                    }
                }

                MessageProtocol pro = new MessageProtocol("message");
                pro.put("message", message);
                // The text message is not added to the list here; it appears when a "message" or
                // "messageSend" echo with its UUID comes back through onMessage.
                sendMessageProtocol(pro);
                mToolbar.clearEditText();
            }
        }
    }

    /**
     * Overridable send hook for text packets; by default it goes to the MsgConnection singleton.
     */
    protected void sendMessageProtocol(MessageProtocol protocol) {
        MsgConnection.getInstance(getActivity()).send(protocol);
    }

    @Override
    public void OnMultimediaBtnClick() {

    }

    /**
     * True after a typing=true packet has gone out, so a run of keystrokes sends it only once.
     */
    private boolean typing = false;

    @Override
    public void OnTextChanged(String text) {
        if (onCreateMessageToType().getType() == 1 || onCreateMessageToType().getType() == 4) {
            // The conversation's toId is sent as toUserId for both chat types. Typing "h" sends
            // true, "hi" sends nothing more, and clearing the box sends false; every empty-text
            // change sends false again.
            long userId = onCreateMessageToType().getToId();
            if (text.length() > 0) {
                if (!this.typing) {
                    this.typing = true;
                    MessageProtocol typing = new MessageProtocol("typing");
                    typing.put("toUserId", userId);
                    typing.put("fromUserId", ElApp.getInstance().getLoginUsers().getColUid());
                    typing.put("typing", true);
                    MsgConnection.getInstance(getActivity()).send(typing);
                }
            } else {
                this.typing = false;
                MessageProtocol typing = new MessageProtocol("typing");
                typing.put("typing", false);
                typing.put("fromUserId", ElApp.getInstance().getLoginUsers().getColUid());
                typing.put("toUserId", userId);
                MsgConnection.getInstance(getActivity()).send(typing);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int firstVisibleItem;
        int visibleItemCount;
        int totalItemCount;
        // Loads older messages only when the list comes to rest at its very top with the header
        // showing, more data may exist, no request is running, the adapter has rows, and not all
        // rows fit on screen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滑动停止
            // 判断是否全部小于一屏幕
            firstVisibleItem = mList.getFirstVisiblePosition();
            // This is last minus first, one less than the number of visible rows; with first 0,
            // last 8 and 20 rows, 0 + 8 < 20 lets the load run.
            visibleItemCount = mList.getLastVisiblePosition() - firstVisibleItem;
            totalItemCount = mAdapter.getCount();

            // 滑到列表顶部时加载更多历史消息
            if (hasMoreData && (!requsting) && mAdapter != null && mAdapter.getCount() > 0 && firstVisibleItem == 0 && (firstVisibleItem + visibleItemCount) < totalItemCount && getListScrollY() == 0) {
                pb.setVisibility(View.VISIBLE);
                requestData(request, null);
            }
        }
    }

    /**
     * Estimates the scroll offset as the rows above times the first child's height, minus that
     * child's top; this holds only if rows share one height. At the top with the first child's top
     * at 0 it gives 0, and with no children it returns 0.
     */
    private int getListScrollY() {
        View c = mList.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mList.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public boolean back() {
        // Saves the trimmed, converted draft under "chat_id" plus toId; an empty box leaves any
        // stored draft as it was.
        if (!TextUtils.isEmpty(mToolbar.getEt_chat().getText().toString().trim())) {
            UiUtils.put("chat_id" + onCreateMessageToType().getToId(), TextBrowUtils.getInstance(getActivity()).getHtmlToString(mToolbar.getEt_chat().getText().toString().trim()));
        }
        // Returning false lets the normal back handling go on.
        return false;
    }

    /**
     * 显示红包弹出框
     *
     * @param redEnvelopes
     */
    private void showPopupWindow(final RedEnvelopes redEnvelopes, final boolean isFail) {
        // Shows the envelope creator's name and avatar; for an expired envelope (isFail) the
        // button becomes the expired image and the comment an expiry notice, otherwise the
        // envelope title is shown.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.red_envelopes_popup_layout, null);
        TextView redEnvelopesName = (TextView) popupView.findViewById(R.id.redEnvelopesName);
        TextView redEnvelopesComment = (TextView) popupView.findViewById(R.id.redEnvelopesComment);
        ImageView cancel_redEnvelopes = (ImageView) popupView.findViewById(R.id.cancel_redEnvelopes);
        ImageView getEnvelopes = (ImageView) popupView.findViewById(R.id.getEnvelopes);
        getEnvelopes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Claiming works only on a live envelope: the popup closes, a
                // "receiveRedEnvelopes" packet with the UUID is sent, and loading stays up until
                // that reply or a status change arrives.
                if (!isFail) {
                    dismissPopwindow();
                    JsonProtocol jsonProtocol = new JsonProtocol("receiveRedEnvelopes");
                    jsonProtocol.put("uuid", redEnvelopes.getUuid() + "");
                    MsgConnection.getInstance(getActivity()).send(jsonProtocol);
                    showLoading();
                }
            }
        });
        CircleImageView avatar_image = (CircleImageView) popupView.findViewById(R.id.avatar_image);
        redEnvelopesName.setText(redEnvelopes.getCuser().getName());
        if (isFail) {
            getEnvelopes.setImageResource(R.drawable.icon_fail_red_envelopes);
            redEnvelopesComment.setText("该红包已超过24小时,已经过期。");
        } else {
            getEnvelopes.setImageResource(R.drawable.icon_red_envelopes_popup);
            redEnvelopesComment.setText(redEnvelopes.getTittle());
        }
        ExUploadImageUtils.getInstance(getActivity()).display(redEnvelopes.getCuser().getAvatar(), avatar_image);
        cancel_redEnvelopes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissPopwindow();
            }
        });
        // The popup height is ten twelfths of the fragment view's height, so a 1200 px view gives
        // a 1000 px popup; the width wraps its content.
        if (!ElApp.isTablet(getActivity())) {
            if (!isScreenChange()) {
                //竖屏
                window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, getView().getHeight() * 10 / 12);
            } else {
                //横屏
                window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, getView().getHeight() * 10 / 12);
            }
        } else {
            if (!isScreenChange()) {
                //竖屏
                window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, getView().getHeight() * 10 / 12);
            } else {
                //横屏
                window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, getView().getHeight() * 10 / 12);
            }
        }

        // Focus plus a transparent background lets the popup take touches and the back key and be
        // dismissed by them.
        window.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        // 设置popWindow的动画效果
        window.setAnimationStyle(R.style.pop_anim_style);
        // 显示popWindow的位置
        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        // The window is dimmed to half while the popup shows; the dismiss listener restores full
        // opacity.
        setWindowAlpha(0.5f);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 判断横竖屏
     *
     * @return
     */
    @Override
    public boolean isScreenChange() {
        // True only for landscape; portrait and any other orientation count as false.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            return false;
        }

        return false;
    }

    /**
     * Safe to call when no popup was built or it is already closed.
     */
    private void dismissPopwindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
    }

    private void enterChatSetting() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only the right logo gets the notes menu; its two note items are handled in
        // onContextItemSelected.
        if (v == getRightLogo()) {
            getActivity().getMenuInflater().inflate(R.menu.menu_notes_chat, menu);
        }
    }

    @Override
    public void onReceive(JsonProtocol data) {
        // A "layoutChanged" broadcast makes the keyboard bar recompute its heights.
        if (data.getCommand().equals("layoutChanged")) {
            mToolbar.resetHeightList();
        }
    }
}
