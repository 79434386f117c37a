// Stand-in for the emoticon keyboard library's chat input bar: text box, send, emoticons, hold-to-record and a function panel.
package com.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.widget.RecordButton;

import java.util.ArrayList;
import java.util.List;

public class XhsEmoticonsKeyBoardBar extends LinearLayout implements View.OnClickListener {
    private final EditText etChat;
    private final RecordButton recordButton;
    private final Button voice, face, expression, plus, send;
    private final FrameLayout panel;
    private final GridView emoticonGrid;
    private final List<EmoticonBean> emoticons = new ArrayList<>();
    private View apps;
    /** true while the emoticon panel sends its emoticons as expressions instead of typing them */
    private boolean expressionMode;
    private KeyBoardBarViewListener listener;

    public XhsEmoticonsKeyBoardBar(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        voice = button(row, "语音");
        etChat = new EditText(context);
        row.addView(etChat, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        recordButton = new RecordButton(context);
        recordButton.setVisibility(GONE);
        row.addView(recordButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        face = button(row, "表情");
        expression = button(row, "动图");
        plus = button(row, "＋");
        send = button(row, "发送");
        addView(row);
        panel = new FrameLayout(context);
        panel.setVisibility(GONE);
        emoticonGrid = new GridView(context);
        emoticonGrid.setNumColumns(6);
        panel.addView(emoticonGrid);
        addView(panel);
        emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmoticonBean bean = emoticons.get(position);
                if (expressionMode) {
                    if (listener != null) {
                        listener.onSendGifClick(bean);
                    }
                } else {
                    etChat.getText().insert(etChat.getSelectionStart(), bean.getContent());
                }
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.OnTextChanged(s.toString());
                }
            }
        });
    }

    private Button button(LinearLayout row, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        row.addView(button);
        return button;
    }

    public void setBuilder(List<EmoticonBean> builder, boolean showApps, String uid) {
        emoticons.clear();
        emoticons.addAll(builder);
        List<String> names = new ArrayList<>();
        for (EmoticonBean bean : emoticons) {
            names.add(bean.getContent());
        }
        // Each emoticon shows only as its text in a plain list cell; the keyboard library draws
        // the emoticon's icon image instead.
        emoticonGrid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        plus.setVisibility(showApps ? VISIBLE : GONE);
    }

    /** Adds a view to the function panel that the "＋" button opens. */
    public void add(View view) {
        apps = view;
        apps.setVisibility(GONE);
        panel.addView(view);
    }

    public EditText getEt_chat() {
        return etChat;
    }

    public RecordButton getRecordButton() {
        return recordButton;
    }

    public void showExpressionButton(boolean show) {
        expression.setVisibility(show ? VISIBLE : GONE);
    }

    public void hideAutoView() {
        if (panel.getVisibility() != GONE) {
            panel.setVisibility(GONE);
            notifyState();
        }
    }

    public void clearEditText() {
        etChat.setText("");
    }

    public void resetHeightList() {
        hideAutoView();
        requestLayout();
    }

    /** Back to typing: the text box replaces the record button. */
    public void setRecordHide() {
        recordButton.setVisibility(GONE);
        etChat.setVisibility(VISIBLE);
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == send) {
            if (listener != null) {
                listener.OnSendBtnClick(etChat.getText().toString());
            }
        } else if (v == voice) {
            boolean recording = recordButton.getVisibility() == VISIBLE;
            recordButton.setVisibility(recording ? GONE : VISIBLE);
            etChat.setVisibility(recording ? VISIBLE : GONE);
            hideAutoView();
            if (listener != null) {
                listener.OnMultimediaBtnClick();
            }
        } else if (v == face || v == expression) {
            showPanel(emoticonGrid, v == expression);
        } else if (v == plus) {
            if (apps != null) {
                showPanel(apps, false);
            }
            if (listener != null) {
                listener.onToolBarAddClick();
            }
        }
    }

    private void showPanel(View content, boolean expressionMode) {
        boolean open = panel.getVisibility() == VISIBLE && content.getVisibility() == VISIBLE
                && this.expressionMode == expressionMode;
        this.expressionMode = expressionMode;
        emoticonGrid.setVisibility(GONE);
        if (apps != null) {
            apps.setVisibility(GONE);
        }
        content.setVisibility(open ? GONE : VISIBLE);
        panel.setVisibility(open ? GONE : VISIBLE);
        notifyState();
    }

    private void notifyState() {
        if (listener != null) {
            listener.OnKeyBoardStateChange(panel.getVisibility() == VISIBLE ? 1 : 0, panel.getHeight());
        }
    }

    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int state, int height);

        void OnSendBtnClick(String text);

        void OnMultimediaBtnClick();

        void OnTextChanged(String text);

        void onToolBarAddClick();

        void onSendGifClick(EmoticonBean bean);

        void onClickPicture();
    }
}
