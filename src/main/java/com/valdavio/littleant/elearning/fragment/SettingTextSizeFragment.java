/*
 * Lets the user pick one of five font scales on a RangeBar and previews the text in a two-bubble
 * chat list. Moving the thumb saves the matching scale through FontScaleUtils, then queues a
 * message for mHandler, which finishes this fragment and starts a fresh instance so the screen is
 * rebuilt at the new scale. onResume builds the preview, fetches the FontScaleUtils instance and
 * moves the thumb to the saved scale. Going back calls runApp with the app's package name and
 * closes the activity.
 */
package com.valdavio.littleant.elearning.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.FontScaleUtils;

import java.util.Arrays;

/**
 * 设置字体大小
 */
public class SettingTextSizeFragment extends ElearningBaseFragment {
    private ListView mListView;
    private ViewGroup mRootView;
    private RangeBar rangebar;
    /**
     * Assigned in onResume; the thumb listener and mHandler both write the scale through it.
     */
    private FontScaleUtils mFontScales;

    public String sizeStyle;
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.setting_textsize_layout, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        rangebar = (RangeBar) mRootView.findViewById(R.id.rangebar);

        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int thumbIndex) {
                // Thumb index maps to scale as 0 to 0.85, 1 to 1.0, 2 to 1.25, 3 to 1.5 and 4 to
                // 1.7. This order must match the list in onResume, which maps a saved scale back
                // to an index.
                if (thumbIndex == 0)
                    mFontScales.setFontScale(0.85f);
                if (thumbIndex == 1)
                    mFontScales.setFontScale(1.0f);
                if (thumbIndex == 2)
                    mFontScales.setFontScale(1.25f);
                if (thumbIndex == 3)
                    mFontScales.setFontScale(1.5f);
                if (thumbIndex == 4)
                    mFontScales.setFontScale(1.7f);

                // Pins the thumb to the chosen tick before the screen is rebuilt.
                rangebar.setmLeftIndex(thumbIndex);
                Message message = new Message();
                message.arg1 = thumbIndex;
                // Queued rather than handled at once, so the fragment is replaced only after this
                // RangeBar callback has returned.
                mHandler.sendMessage(message);
            }
        });

        return mRootView;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mFontScales.setSizeStyle(mFontScales.getSizeStyle());
            // The new instance reads the just-saved scale in its own onResume and places the thumb
            // from it.
            finish();
            startFragment(new SettingTextSizeFragment());
        }
    };

    @Override
    public boolean back() {
        runApp(getActivity().getPackageName());
        finishActivity();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.font_size));
        ChatMsgViewAdapter adapter = new ChatMsgViewAdapter(getActivity());
        mListView.setAdapter(adapter);
        mFontScales = FontScaleUtils.getInstance(getActivity());
        // Scrolls to the last of the two preview bubbles.
        mListView.setSelection(adapter.getCount()-1);
        // The thumb sits on the tick of the saved scale.
        rangebar.setmLeftIndex(Arrays.asList(0.85f, 1.0f, 1.25f, 1.5f, 1.7f).indexOf(mFontScales.getFontScale()));

    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {


    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected boolean hasCreateNotes() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.font_size);
    }

    class ChatMsgViewAdapter extends BaseAdapter {
        /**
         * One bubble for the preview sample and one for the drag hint, matching the two strings in
         * coll.
         */
        private static final int ITEMCOUNT = 2;//聊天条子的数目
        private String[] coll;
        private LayoutInflater mInflater;

        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;


        public ChatMsgViewAdapter(Context context) {
            coll = new String[]{getString(R.string.font_preview_size), getString(R.string.drag_the_slider_to_set_the_font_size)};
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ITEMCOUNT;
        }


        @Override
        public Object getItem(int position) {
            return coll[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 1 with the right-hand bubble and position 1 is type 0 with the
            // left-hand one; with two view types, a recycled row always matches its position's
            // layout.
            return position == 0 ? IMVT_TO_MSG
                    : IMVT_COM_MSG;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // This choice of layout by position must agree with getItemViewType, or a recycled
                // view would show the wrong bubble.
                if (position == 0)
                    convertView = mInflater.inflate(R.layout.chat_item_right_text, parent, false);
                else
                    convertView = mInflater.inflate(R.layout.chat_item_left_text, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.message);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvContent.setText(coll[position]);
            return convertView;
        }

        class ViewHolder {
            public TextView tvContent;
        }


    }
}
