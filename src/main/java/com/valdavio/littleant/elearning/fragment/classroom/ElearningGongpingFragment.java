/*
 * Sends public-screen messages (text, emoji, photos, audio and published notes) on top of the chat
 * list, socket senders and broadcasts this fragment inherits. A tap on the publish button works
 * only while canPublish is true; it opens ELMessageInputActivity and hides the button and tab
 * widget. onActivityResult then picks an onResult handler by result code and always broadcasts
 * showTabWidget afterwards. Each handler builds a Message with a fresh UUID, addresses it through
 * onCreateMessageToType and hands it to the matching send method. Notes arrive through onReceive
 * and take the image route, and incoming competitionMessage commands are added to the list in
 * onMessage.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ELMessageInputActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.ExpressionItem;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.modle.MessageToType;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.utils.CompetitionUtils;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.message.AudioMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.ImageMessageProtocol;
import com.valdavio.littleant.ws.protocol.message.MessageProtocol;
import com.keyboard.bean.EmoticonBean;
import com.photoselector.model.PhotoModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Public-screen chat tab: every message it sends is addressed with type 3 and mVid as the target
 * id.
 */
@SuppressLint("ValidFragment")
public class ElearningGongpingFragment extends ELearningChatFragment implements View.OnClickListener, ElearningBaseFragment.OnCloudBroadcastRecieverListener {

	private Pagination mPager = new Pagination();


	/**
	 * 发起公屏按钮
	 */
	private View mPublish;
	/**
	 * 连麦申请状态
	 */
	private View mApplyState;
	/**
	 * 禁言标志
	 */
	private boolean canPublish = true;

	/**
	 * Target id of every outgoing message. The one-argument constructor sets it and onAttach reads
	 * it back from the arguments; after the empty constructor with no arguments it stays 0.
	 */
	private long mVid;
	/**
	 * Key under which mVid travels in the arguments Bundle between the constructor and onAttach.
	 */
	private static final String VID = "vid";

	/**
	 * The system recreates fragments through this no-argument constructor; onAttach reads mVid back
	 * from the arguments.
	 */
	public ElearningGongpingFragment() {
	}

	/**
	 * The Bundle copy is what survives re-creation; the field itself only matters for the time
	 * before onAttach runs.
	 */
	public ElearningGongpingFragment(long vid) {
		mVid = vid;
		Bundle bundle = new Bundle();
		bundle.putLong(VID, vid);
		setArguments(bundle);
	}

	/**
	 * Runs on every attach and overwrites mVid with the argument value, which is 0 if the key is
	 * missing.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mVid = bundle.getLong(VID);
		}
	}

	@Override
	public String getTitle(Context context) {
		return "公屏";
	}

	/**
	 * Returns a new MessageToType on every call, read from mVid at that moment; the send helpers
	 * call it several times while building one message.
	 */
	@Override
	protected MessageToType onCreateMessageToType() {
		MessageToType messageToType = new MessageToType();
		// Type 3 is what routes messages here; the branches for types 1 and 4 in the send helpers
		// never match this value.
		messageToType.setType(3);
		messageToType.setToId(mVid);
		return messageToType;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching to container; the inherited chat view is added to it below,
		// so the layout root must be a ViewGroup.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.gongping_layout, container, false);

		mPublish = view.findViewById(R.id.publish);
		mApplyState = view.findViewById(R.id.apply_state);
		// The parent builds the usual chat list and input toolbar, which this layout then hosts
		// next to the publish button.
		View child = super.onCreateContentView(inflater, container);
		// With the send dialog the inherited input toolbar is hidden, so the publish button is the
		// only way to start a message; without it the toolbar stays and the button goes.
		if (isShowGongPingSendDialog()) {
			child.findViewById(R.id.tool_bar).setVisibility(View.GONE);
		} else {
			mPublish.setVisibility(View.GONE);
		}
		view.addView(child);
		// The chat view is added after the button, so without this it would draw over the button.
		mPublish.bringToFront();
		mPublish.setOnClickListener(this);
		// The cast holds only while the publish button's parent in gongping_layout is a
		// FrameLayout; the margin lifts the button by the dp_20 dimension.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPublish.getLayoutParams();
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
		mPublish.setLayoutParams(params);
		return view;
	}

	/**
	 * 发言是否经由输入页（ELMessageInputActivity）
	 */
	protected boolean isShowGongPingSendDialog() {
		// Always false here, so the toolbar stays and the publish button is hidden; a subclass can
		// override it to switch to the input-activity flow.
		return false;
	}

	/**
	 * 已申请（或正在）连麦
	 */
	public void showCancelApply() {
		// mApplyState is null until onCreateContentView has run, so calls made earlier change
		// nothing.
		if (mApplyState != null) {
			mApplyState.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 连麦结束，回到未申请
	 */
	public void backApply() {
		// Same null guard as showCancelApply, for calls made before the view exists.
		if (mApplyState != null) {
			mApplyState.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否禁言
	 */
	public void setMuted(boolean muted) {
		// The flag is inverted, so passing true mutes: canPublish becomes false and onClick only
		// shows the gag toast.
		this.canPublish = !muted;
	}


	/**
	 * Left empty so no history is fetched; onActivityPrepared hides the loading header for the
	 * same reason.
	 */
	@Override
	protected void requestData(ObjectRequest<Message, QXResponse<List<Message>>> request, Pagination pager) {
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onClick(View v) {
		// While muted, this check runs before the view test, so every click just shows the toast.
		if (!canPublish) {
			ToastUtils.getInstance(getActivity()).show(ResUtils.getString(R.string.The_teacher_has_opened_the_gag));
		} else if (v == mPublish) {
			Intent intent = new Intent(getActivity(), ELMessageInputActivity.class);
			// Request code 0 is never examined; onActivityResult picks its branch from the result
			// code alone.
			startActivityForResult(intent, 0);
			// Passing 0, 0 opens the input screen with no transition animation.
			getActivity().overridePendingTransition(0, 0);
			// The button and tab widget stay hidden until onActivityResult restores them for every
			// result code.
			mPublish.setVisibility(View.GONE);
			JsonProtocol protocol = new JsonProtocol("hideTabWidget");
			sendBroadcast(protocol);
		}
	}

	/**
	 * data must not be null here, because the photos extra is read from it without a check.
	 */
	private void onResultPhotos(Intent data) {
		// A missing or empty list sends nothing, but the caller still restores the button.
		final ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
		if (photos != null && photos.size() > 0) {
			// The loop runs 30 ms later, not inside onActivityResult.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					// Each photo becomes a separate message with its own UUID, so three photos
					// send three messages.
					for (PhotoModel photo : photos) {
						Message msg = new Message();
						msg.setCommand("message");
						// In competition mode the current competition rides along on the message;
						// every send path here does this except the emoji one.
						if (CompetitionUtils.getInstance().isCompetitionMode()) {
							msg.setCompetition(CompetitionUtils.getInstance().getCompetition());
						}
						msg.setContent("");
						msg.setCreateTime(new Date(System.currentTimeMillis()));
						msg.setFromUser(App.getInstance(getActivity()).getLoginUsers());
						msg.setState(0);
						msg.setToType(onCreateMessageToType().getType());
						msg.setToId(onCreateMessageToType().getToId());
						if (onCreateMessageToType() != null) {
							if (onCreateMessageToType().getType() == 1) {
								msg.setToUser(onCreateMessageToType().getToUser());
							} else if (onCreateMessageToType().getType() == 4) {
								msg.setToChatGroup(onCreateMessageToType().getChatGroup());
							}
						}
						msg.setUuid(UUID.randomUUID().toString());
						MessageAttachMent attachment = new MessageAttachMent();
						attachment.setAddress(photo.getOriginalPath());
						attachment.setCreateTime(new Date(System.currentTimeMillis()));
						// Attachment type 1 marks an image; onResultAudio uses 2 for audio.
						attachment.setType(1);
						attachment.setUser(App.getInstance(getActivity()).getLoginUsers());
						msg.setAttachment(attachment);
						ImageMessageProtocol pro = new ImageMessageProtocol("message");
						pro.put("message", msg);
						sendImageMessageProtocol(pro);
						// Image and audio messages are appended to the list locally; text and
						// emoji messages are not appended here.
						mAdapter.add(msg);
					}
				}
			}, 30);
		}
	}

	/**
	 * One audio result sends one message right away, with no delay, and adds it to the list.
	 */
	private void onResultAudio(Intent data) {
		final String path = data.getStringExtra("audio");
		// A null path sends nothing, but the caller still restores the button.
		if (path != null) {
			Message msg = new Message();
			msg.setCommand("message");
			if (CompetitionUtils.getInstance().isCompetitionMode()) {
				msg.setCompetition(CompetitionUtils.getInstance().getCompetition());
			}
			msg.setContent("");
			msg.setCreateTime(new Date(System.currentTimeMillis()));
			msg.setFromUser(App.getInstance(getActivity()).getLoginUsers());
			msg.setState(0);
			msg.setToType(onCreateMessageToType().getType());
			msg.setToId(onCreateMessageToType().getToId());
			if (onCreateMessageToType() != null) {
				if (onCreateMessageToType().getType() == 1) {
					msg.setToUser(onCreateMessageToType().getToUser());
				} else if (onCreateMessageToType().getType() == 4) {
					msg.setToChatGroup(onCreateMessageToType().getChatGroup());
				}
			}
			msg.setUuid(UUID.randomUUID().toString());
			MessageAttachMent attachment = new MessageAttachMent();
			attachment.setAddress(path);
			attachment.setCreateTime(new Date(System.currentTimeMillis()));
			attachment.setType(2);
			attachment.setUser(App.getInstance(getActivity()).getLoginUsers());
			msg.setAttachment(attachment);
			AudioMessageProtocol pro = new AudioMessageProtocol("message");
			pro.put("message", msg);
			sendAudioMessageProtocol(pro);
			mAdapter.add(msg);
		}
	}

	/**
	 * The message carries the text as its content with no attachment, stamped with a Timestamp
	 * where the image paths use a plain Date.
	 */
	private void onResultText(Intent data) {
		// Unlike the other handlers, this one does not check the extra for null before sending.
		String string = data.getStringExtra("text");
		Message msg = new Message();
		msg.setCommand("message");
		if (CompetitionUtils.getInstance().isCompetitionMode()) {
			msg.setCompetition(CompetitionUtils.getInstance().getCompetition());
		}
		msg.setContent(string);
		msg.setCreateTime(new Timestamp(System.currentTimeMillis()));
		msg.setFromUser(App.getInstance(getActivity()).getLoginUsers());
		msg.setState(0);
		msg.setToId(onCreateMessageToType().getToId());
		msg.setToType(onCreateMessageToType().getType());
		msg.setUuid(UUID.randomUUID().toString());
		if (onCreateMessageToType() != null) {
			if (onCreateMessageToType().getType() == 1) {
				msg.setToUser(onCreateMessageToType().getToUser());
			} else if (onCreateMessageToType().getType() == 4) {
				msg.setToChatGroup(onCreateMessageToType().getChatGroup());
			}
		}
		MessageProtocol pro = new MessageProtocol("message");
		pro.put("message", msg);
		sendMessageProtocol(pro);
	}

	private void onResultEmoji(Intent data) {
		// A result without the bean extra gives null here and sends nothing.
		EmoticonBean bean = (EmoticonBean) data.getSerializableExtra("bean");
		// The message carries the fixed content text and an ExpressionItem built from the bean's
		// icon and id, with no attachment.
		if (bean != null) {
			// Emoji messages get no competition set, even in competition mode.
			Message msg = new Message();
			msg.setCommand("message");
			msg.setContent("表情");
			msg.setCreateTime(new Timestamp(System.currentTimeMillis()));
			msg.setFromUser(App.getInstance(getActivity()).getLoginUsers());
			msg.setState(0);
			ExpressionItem expressionItem = new ExpressionItem();
			expressionItem.setAddress(bean.getIconUri());
			expressionItem.setId(bean.getExpressionItemId());
			msg.setExpressionItem(expressionItem);
			msg.setToId(onCreateMessageToType().getToId());
			msg.setToType(onCreateMessageToType().getType());
			msg.setUuid(UUID.randomUUID().toString());
			if (onCreateMessageToType() != null) {
				if (onCreateMessageToType().getType() == 1) {
					msg.setToUser(onCreateMessageToType().getToUser());
				} else if (onCreateMessageToType().getType() == 4) {
					msg.setToChatGroup(onCreateMessageToType().getChatGroup());
				}
			}
			MessageProtocol pro = new MessageProtocol("message");
			pro.put("message", msg);
			sendMessageProtocol(pro);
		}
	}

	/**
	 * Keyboard state changes are ignored on this screen.
	 */
	@Override
	public void OnKeyBoardStateChange(int state, int height) {
	}


	/**
	 * The inherited toolbar's add, GIF and picture actions are overridden here to do nothing.
	 */
	@Override
	public void onToolBarAddClick() {

	}

	@Override
	public void onSendGifClick(EmoticonBean bean) {

	}

	@Override
	public void onClickPicture() {

	}

	@Override
	public void onMessage(JsonProtocol protocol) {
		super.onMessage(protocol);
		Log.d("xgw2",  "__" + protocol.getCommand());
		// Competition messages are added to the list after the parent's own handling of the
		// protocol.
		if (protocol.getCommand().equals("competitionMessage")) {
			// A message the protocol cannot produce comes back null and is skipped.
			Message msg = protocol.getObject("message", Message.class);
			if (msg != null) {
				mAdapter.add(msg);
			}
		}
	}

	@Override
	protected void onActivityPrepared(Bundle savedInstanceState) {
		super.onActivityPrepared(savedInstanceState);
		hideLoadingHeaderView();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes map to 10 photos, 11 audio, 20 text and 30 emoji; any other code, including
		// a cancel, only restores the publish button and tab widget.
		if (resultCode == ELMessageInputActivity.RESULT_PHOTOS) {
			// Photo and audio results restore the button on the next posted run; text, emoji and
			// every other result wait 100 ms first.
			onResultPhotos(data);
			post(new Runnable() {
				@Override
				public void run() {
					mPublish.setVisibility(View.VISIBLE);
					JsonProtocol protocol = new JsonProtocol("showTabWidget");
					sendBroadcast(protocol);
				}
			});
		} else if (resultCode == ELMessageInputActivity.RESULT_AUDIO) {
			onResultAudio(data);
			post(new Runnable() {
				@Override
				public void run() {
					mPublish.setVisibility(View.VISIBLE);
					JsonProtocol protocol = new JsonProtocol("showTabWidget");
					sendBroadcast(protocol);
				}
			});
		} else if (resultCode == ELMessageInputActivity.RESULT_TEXT) {
			onResultText(data);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mPublish.setVisibility(View.VISIBLE);
					JsonProtocol protocol = new JsonProtocol("showTabWidget");
					sendBroadcast(protocol);
				}
			}, 100);
		} else if (resultCode == ELMessageInputActivity.RESULT_EMOJI) {
			onResultEmoji(data);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mPublish.setVisibility(View.VISIBLE);
					JsonProtocol protocol = new JsonProtocol("showTabWidget");
					sendBroadcast(protocol);
				}
			}, 100);
		}else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mPublish.setVisibility(View.VISIBLE);
					JsonProtocol protocol = new JsonProtocol("showTabWidget");
					sendBroadcast(protocol);
				}
			}, 100);
		}
	}

	/**
	 * 监听点击-我的笔记-发布
	 */
	@Override
	public void onReceive(JsonProtocol data) {
		// Notes published from elsewhere arrive as this broadcast and are sent as an image
		// attachment of type 1 pointing at filePath.
		if(data.getCommand().equals("command_notes_to_gongping")){
			// The toast shows before filePath is read, so it appears for every matching broadcast.
			ToastUtils.getInstance(getActivity()).show(this.getResources().getString(R.string.Has_been_sent_to_the_public_screen));
			String filePath = data.getObject("filePath", String.class);
			Message msg = new Message();
			msg.setCommand("message");
			if (CompetitionUtils.getInstance().isCompetitionMode()) {
				msg.setCompetition(CompetitionUtils.getInstance().getCompetition());
			}
			msg.setContent("");
			msg.setCreateTime(new Date(System.currentTimeMillis()));
			msg.setFromUser(App.getInstance(getActivity()).getLoginUsers());
			msg.setState(0);
			msg.setToType(onCreateMessageToType().getType());
			msg.setToId(onCreateMessageToType().getToId());
			if (onCreateMessageToType() != null) {
				if (onCreateMessageToType().getType() == 1) {
					msg.setToUser(onCreateMessageToType().getToUser());
				} else if (onCreateMessageToType().getType() == 4) {
					msg.setToChatGroup(onCreateMessageToType().getChatGroup());
				}
			}
			msg.setUuid(UUID.randomUUID().toString());
			MessageAttachMent attachment = new MessageAttachMent();
			attachment.setAddress(filePath);
			attachment.setCreateTime(new Date(System.currentTimeMillis()));
			attachment.setType(1);
			attachment.setUser(App.getInstance(getActivity()).getLoginUsers());
			msg.setAttachment(attachment);
			ImageMessageProtocol pro = new ImageMessageProtocol("message");
			pro.put("message", msg);
			sendImageMessageProtocol(pro);
			// As with photos, the note message is appended to the list as soon as it is sent.
			mAdapter.add(msg);
		}
	}


}
