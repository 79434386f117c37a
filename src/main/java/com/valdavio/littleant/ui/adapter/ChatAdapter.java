/*
 * Shows chat messages as rows built in code, one TextView for the sender's name and one for the
 * text. Messages sent by the login user are aligned right and may carry a send-state suffix.
 * Clicks go to an optional listener. A long press builds a context menu whose items carry the
 * message in an Intent, so the activity handling the menu can find which message was chosen. The
 * list data lives in EXBaseAdapter.
 */
package com.valdavio.littleant.ui.adapter;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：每行发送者和内容，自己的消息显示发送状态（0 发送中，1 失败，2 已发送）；
 * 长按有删除、复制菜单，菜单项的 Intent 带着 "message"
 */
public class ChatAdapter extends EXBaseAdapter<Message> {
    private final RefreshListView listView;
    private final boolean showName;
    private OnMessageClickListener onMessageClickListener;

    public ChatAdapter(RefreshListView listView, boolean showName) {
        // After each single add, this list is scrolled to the last row.
        this.listView = listView;
        this.showName = showName;
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.onMessageClickListener = listener;
    }

    @Override
    public void add(Message message) {
        super.add(message);
        listView.setSelection(getCount() - 1);
    }

    /**
     * Returns the type-2 attachments in list order, oldest first if messages were appended.
     */
    public List<MessageAttachMent> getAudioAttachMents() {
        List<MessageAttachMent> audios = new ArrayList<MessageAttachMent>();
        for (Message message : getDatas()) {
            if (message.getAttachment() != null && message.getAttachment().getType() == 2) {
                audios.add(message.getAttachment());
            }
        }
        return audios;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Child 0 is the name view and child 1 is the content
        // view, and only a row built below has that layout.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(16, 8, 16, 8);
            row.addView(new TextView(parent.getContext()));
            row.addView(new TextView(parent.getContext()));
        }
        final Message message = getItem(position);
        Users from = message.getFromUser();
        Users login = App.getInstance().getLoginUsers();
        // False when there is no sender or nobody is logged in, so such rows are aligned left and
        // have no state suffix.
        boolean own = from != null && login != null && from.getColUid() == login.getColUid();
        TextView name = (TextView) row.getChildAt(0);
        name.setVisibility(showName && from != null ? View.VISIBLE : View.GONE);
        name.setText(from == null ? "" : (from.getName() != null ? from.getName() : from.getUserName()));
        // State 0 shows "sending", state 1 shows "failed", and any other state, such as 2 for
        // sent, adds nothing.
        String state = !own ? "" : message.getState() == 0 ? "（发送中）" : message.getState() == 1 ? "（发送失败）" : "";
        ((TextView) row.getChildAt(1)).setText(describe(message) + state);
        row.setGravity(own ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
        // Listeners are set again on every bind, so a recycled row reports the message and
        // position it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick(message, position);
                }
            }
        });
        row.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                Intent intent = new Intent();
                intent.putExtra("message", message);
                menu.add(0, R.id.menu_message_delete, 0, "删除").setIntent(intent);
                // Copy is offered only without an attachment or red envelope. An expression
                // message still gets it.
                if (message.getAttachment() == null && message.getRedEnvelopes() == null) {
                    menu.add(0, R.id.menu_copy_topic_comment, 1, "复制").setIntent(intent);
                }
            }
        });
        return row;
    }

    /**
     * Checks in a fixed order: red envelope, then expression, then attachment, then plain content.
     * So a message with both a red envelope and text shows only the red-envelope label.
     */
    private String describe(Message message) {
        if (message.getRedEnvelopes() != null) {
            return "[红包] " + (message.getRedEnvelopes().getTittle() == null ? "" : message.getRedEnvelopes().getTittle());
        }
        if (message.getExpressionItem() != null) {
            return "[表情]";
        }
        MessageAttachMent attachment = message.getAttachment();
        if (attachment != null) {
            // Attachment type 1 is shown as an image. Every other type is shown as voice, with a
            // marker while it plays.
            return attachment.getType() == 1 ? "[图片]" : attachment.isPlaying() ? "[语音 播放中]" : "[语音]";
        }
        return message.getContent() == null ? "" : message.getContent();
    }

    public interface OnMessageClickListener {
        void onMessageClick(Message message, int position);
    }
}
