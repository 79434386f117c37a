/*
 * A pager page that shows one pushed subject in a web view and collects the learner's answers to
 * it: handwriting drawn over a screenshot of the page or on a blank page, cropped pictures, and
 * voice recordings. Each answer becomes an ItemData in SelectDataAdapter, which shows the grid of
 * thumbnails and audio tiles and keeps the one list that getPicAnswer and getAudioAnswer later
 * split by file type. Handwriting results also go into fileMap, and tapping such an image reopens
 * it for editing and updates both structures. Views are injected in onCreateContentView, and the
 * menu and adapter are only set up afterwards in onActivityPrepared.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.RecordActivity;
import com.valdavio.littleant.base.ExImageSlideActivity;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.modle.PushSubject;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.AudioPlayer;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.WrapcontentWebView;
import com.flask.floatingactionmenu.FadingBackgroundView;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionMenu;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.flask.floatingactionmenu.OnFloatingActionMenuSelectedListener;
import com.keyboard.widget.RecordButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.ExUploadImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The subject and the swipe-hint flag come only through the constructors and are kept in fields,
 * not in an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ELearningSubjectDoingFragmentForAnswerType extends ELearningPagerItemFragment
        implements
        View.OnClickListener,
        RecordButton.OnFinishedRecordListener {
    /**
     * Set once by the constructor; it supplies the page title, the sid in the loaded URL and the
     * subject id given to each handwriting fragment.
     */
    private PushSubject mSubject;
    @ViewInject(R.id.webview)
    private WrapcontentWebView mWebView;

    @ViewInject(R.id.fab_toggle)
    private FloatingActionToggleButton toggleButton;

    // 左右滑动切换图标
    @ViewInject(R.id.swipetonext)
    private ImageView mSwipe;

    @ViewInject(R.id.fading)
    private FadingBackgroundView fadingBackgroundView;
    @ViewInject(R.id.fam)
    private FloatingActionMenu floatingActionMenu;

    @ViewInject(R.id.selected_image_grid)
    private GridView mSelectedImagesGrid;

    private SelectDataAdapter mAdapter;

    private ViewGroup rootView;

    @ViewInject(R.id.control_container)
    private View mControlContainer;

    /**
     * Maps each handwriting result's key file to the image file shown in the grid, in insertion
     * order; when an image is edited, the key is passed as the SVG file path and only the value is
     * replaced.
     */
    private LinkedHashMap<File, File> fileMap = new LinkedHashMap<File, File>();

    /**
     * When true the animated swipe hint is hidden; the one-argument constructor leaves it false.
     */
    private boolean toHide = false;// 是否隐藏滑动切换图标

    @Override
    public void onResume() {
        super.onResume();
        // The controls are forced visible again on every resume, whatever state they were in
        // before the fragment was paused.
        mControlContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle(Context context) {
        // The title is read from the subject, so the constructor must have been given a non-null
        // subject.
        return mSubject.getTypeName();
    }

    public ELearningSubjectDoingFragmentForAnswerType(PushSubject subject, boolean toHide) {
        this.mSubject = subject;
        this.toHide = toHide;

    }

    public ELearningSubjectDoingFragmentForAnswerType(PushSubject subject) {
        // Delegates with toHide false, so pages built this way always show the swipe hint.
        this(subject, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public View onCreateContentView(final LayoutInflater inflater,
                                    final ViewGroup container) {
        rootView = (ViewGroup) inflater.inflate(R.layout.ex_homework_doing_answer_layout, container, false);
        // Injection must run before the fields are read; mSwipe, mWebView and the other views are
        // null until this call fills them from rootView.
        ViewUtils.inject(this, rootView);

        // The cast requires the hint image's drawable to be an AnimationDrawable; the animation is
        // started even when the hint is then hidden.
        AnimationDrawable d = (AnimationDrawable) mSwipe.getDrawable();
        d.start();

        if (toHide) {
            mSwipe.setVisibility(View.GONE);
        } else {
            mSwipe.setVisibility(View.VISIBLE);
        }

        mWebView.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.main_bg_color));

        return rootView;
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        // Runs after onCreateContentView, so the injected menu views exist when the listeners are
        // attached.
        initFloatingMenu();

        // The page URL is the education root plus the subjectShow action with the subject id as
        // sid, e.g. id 42 gives ".../subjectsDo!subjectShow?sid=42".
        mWebView.loadUrl(ElApp.VALDAVIO_FOR_EDUCATION_ROOT
                + "/subjectsdo/subjectsDo!subjectShow?sid=" + mSubject.getId());

        // The adapter exists only from here on; before this, getPicAnswer and getAudioAnswer
        // return null instead of a list.
        mAdapter = new SelectDataAdapter();
        mSelectedImagesGrid.setAdapter(mAdapter);

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * 初始化菜单项
     */
    private void initFloatingMenu() {
        floatingActionMenu.setFadingBackgroundView(this.fadingBackgroundView);
        floatingActionMenu
                .setOnFloatingActionMenuSelectedListener(new OnFloatingActionMenuSelectedListener() {
                    @Override
                    public void onFloatingActionMenuSelected(final FloatingActionButton fab) {

                        // Selecting the toggle button itself does nothing; every other button
                        // first closes the menu and then runs its own action.
                        if (fab.getId() == R.id.fab_toggle) {
                        } else {
                            toggleButton.toggleOff();


                            if (fab.getId() == R.id.dangqianye_shouxie_zuoda) {
                                // 当前页手写作答
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One uuid names the saved screenshot, is handed to the
                                        // handwriting fragment and is stored on every item it
                                        // returns, so a later edit can find the same screenshot
                                        // again.
                                        final String uuid = UUID.randomUUID().toString();
                                        //将当前页的截屏保存下来
                                        saveBitmap(createViewBitmap(rootView), uuid);
                                        // The false flag marks drawing over the screenshot; the
                                        // other handwriting branch passes true and saves no
                                        // screenshot.
                                        startFragment(new ELearningHomeworkHandsWriteFragment(
                                                uuid, mSubject.getId(), false) {
                                            @Override
                                            protected void finishForResult(
                                                    Bundle bundle) {
                                                super.finishForResult(bundle);
                                                @SuppressWarnings("unchecked")
                                                LinkedHashMap<File, File> map = (LinkedHashMap<File, File>) bundle
                                                        .getSerializable("map");

                                                // A null or empty result map adds nothing; otherwise
                                                // every entry is recorded in fileMap and each value
                                                // file becomes a grid item flagged as current-page
                                                // with this uuid, so a map of two entries adds two
                                                // tiles.
                                                if (map != null && map.size() > 0) {
                                                    fileMap.putAll(map);
                                                    for (Map.Entry<File, File> entries : map.entrySet()) {
                                                        File value = entries.getValue();
                                                        mAdapter.add(new ItemData(value.getAbsolutePath(), true, uuid));
                                                    }
                                                }


                                            }
                                        });
                                    }
                                }, 350);
                            } else if (fab.getId() == R.id.kongbaiye_shouxie_zuoda) {
                                // 空白页手写作答
                                startFragment(new ELearningHomeworkHandsWriteFragment(
                                        UUID.randomUUID().toString(), mSubject
                                        .getId(), true) {
                                    @Override
                                    protected void finishForResult(Bundle bundle) {
                                        super.finishForResult(bundle);
                                        @SuppressWarnings("unchecked")
                                        LinkedHashMap<File, File> map = (LinkedHashMap<File, File>) bundle
                                                .getSerializable("map");

                                        if (map != null && map.size() > 0) {
                                            fileMap.putAll(map);
                                            for (Map.Entry<File, File> entries : map
                                                    .entrySet()) {
                                                File value = entries.getValue();
                                                // Items built from a path alone keep
                                                // isCurrentShouXie false and uuid null, so editing
                                                // them later draws a fresh uuid through
                                                // handWriteUuid.
                                                mAdapter.add(new ItemData(value.getAbsolutePath()));
                                            }
                                        }
                                    }
                                });
                            } else if (fab.getId() == R.id.yuyin_zuoda) {
                                // 语音作答
                                if (!App.getInstance(getActivity())
                                        .isLianMaiState()) {

                                    // Voice answers come back through onActivityResult; the
                                    // request code 0 is not checked there.
                                    Intent intent = new Intent(getActivity(), RecordActivity.class);
                                    startActivityForResult(intent, 0);
                                } else {
                                    ToastUtils.getInstance(getActivity()).show("连麦模式下不能语音作答");
                                }
                            } else if (fab.getId() == R.id.tupian_zuoda) {
                                // 图片作答
                                selectPictureAnswer();
                            }
                        }
                    }
                });
    }

    //录音后的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, so any returned result with RESULT_RECORDED is read as a
        // recording with "audio" and "audioTime" extras.
        if (resultCode == RecordActivity.RESULT_RECORDED) {
            String path = data.getStringExtra("audio");
            String audioTime = data.getStringExtra("audioTime");
            mAdapter.add(new ItemData(path, audioTime));
        }
    }

    /**
     * 图片作答
     */
    private void selectPictureAnswer() {
        // The cropping fragment's result is added only when the bundle has a "pic_path" whose file
        // exists on disk; a cancelled or empty result leaves the grid unchanged.
        startFragment(new ELearningImageCuttingFragment() {
            @Override
            public void finishForResult(Bundle bundle) {
                super.finishForResult(bundle);
                if (bundle != null) {
                    if (bundle.containsKey("pic_path")) {
                        String path = bundle.getString("pic_path");
                        if (new File(path).exists()) {
                            mAdapter.add(new ItemData(path));
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean back() {
        // An open menu consumes the back press and is closed; with the menu closed, false lets the
        // caller handle back as usual.
        if (toggleButton.isToggleOn()) {
            toggleButton.toggleOff();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the existing files of image-type items in grid order; paths whose file no longer
     * exists are skipped without notice.
     */
    public List<File> getPicAnswer() {
        if (mAdapter == null) {
            return null;
        }
        List<File> files = new ArrayList<File>();
        for (ItemData d : mAdapter.getDatas()) {
            if (ElApp.isImageType(d.getPath())) {
                File file = new File(d.getPath());
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Every item whose path is not an image type counts as audio, and files missing on disk are
     * dropped just as in getPicAnswer.
     */
    public List<File> getAudioAnswer() {
        if (mAdapter == null) {
            return null;
        }
        List<File> files = new ArrayList<File>();
        for (ItemData d : mAdapter.getDatas()) {
            if (!ElApp.isImageType(d.getPath())) {
                File file = new File(d.getPath());
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    public PushSubject getSubject() {
        return mSubject;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFinishedRecord(String audioPath) {
        // Recordings from the record button carry no duration, so their tile shows no time text.
        mAdapter.add(new ItemData(audioPath));
    }

    /**
     * 停止播放所有的语音
     */
    private void stopAllAudioPlaying() {
        // Stops the shared player and clears the playing flag on every item, so no tile keeps
        // animating after playback ends or switches.
        AudioPlayer.getInstance().stopPlay();
        List<ItemData> ats = mAdapter.getDatas();
        for (ItemData data : ats) {
            data.setPlaying(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 开始或者停止语音播放
     */
    private void startOrStopAudioPlaying(final ItemData data) {
        // If something is playing, everything is stopped first; a new clip is started only when
        // the tapped path differs from the player's current URL. Tapping the playing tile
        // therefore just stops it, while tapping another tile switches to it.
        String audio = data.getPath();
        if (audio != null) {
            if (AudioPlayer.getInstance().isPlaying()) {
                //如果正在播放
                stopAllAudioPlaying();
                //如果当前正在播放的语音和选择的语音不同，则开始播放新的语音
                if (!AudioPlayer.getInstance().getPlayUrl().equals(audio)) {
                    AudioPlayer.getInstance().startPlay(audio, new AudioPlayer.AudioPlayListener() {
                        @Override
                        public void onStart() {
                            // The flag is set on onStart, not on the tap, so a clip that fails to
                            // start never shows as playing.
                            data.setPlaying(true);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError() {
                            // Errors and completion reset every item through stopAllAudioPlaying,
                            // not just this one.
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
                        data.setPlaying(true);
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

    /**
     * Current-page handwriting reuses the uuid saved with its screenshot; any other image gets a
     * new random uuid on each edit.
     */
    private String handWriteUuid(ItemData itemData, boolean isCurrentPage) {

        return isCurrentPage ? itemData.getUuid() : UUID.randomUUID().toString();

    }

    /**
     * Each item uses one of two row layouts chosen from its path: view type 0 for images and 1 for
     * everything else.
     */
    @SuppressLint("DefaultLocale")
    private class SelectDataAdapter extends EXBaseAdapter<ItemData> {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Type 0 holders fill image and cancel. Type 1 holders fill audioImage, cancel and
            // imageContainer. The populate methods rely on that split.
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.topic_select_image_item_layout, parent,
                            false);
                    ViewHolder v = new ViewHolder();
                    v.image = (ImageView) convertView.findViewById(R.id.image);
                    v.cancel = (ImageView) convertView
                            .findViewById(R.id.image_cancel);
                    convertView.setTag(v);
                }
            } else if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.audio_homework_item_layout, parent,
                            false);
                    ViewHolder v = new ViewHolder();
                    v.audioImage = (ImageView) convertView.findViewById(R.id.image);
                    v.cancel = (ImageView) convertView
                            .findViewById(R.id.image_cancel);
                    v.imageContainer = convertView
                            .findViewById(R.id.image_container);
                    convertView.setTag(v);
                }
            }
            holder = (ViewHolder) convertView.getTag();
            // The remove listener is set again on every bind because a recycled row may now show a
            // different position.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(getItem(position));
                }
            });
            if (getItemViewType(position) == 0) {
                populateImage(holder, getItem(position));
            } else if (getItemViewType(position) == 1) {
                populateAudio(holder, getItem(position));
            }
            return convertView;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void notifyDataSetChanged() {
            // Every refresh also syncs the grid's visibility, so an empty list hides it and the
            // first added item shows it.
            super.notifyDataSetChanged();
            if (getDatas().size() > 0) {
                mSelectedImagesGrid.setVisibility(View.VISIBLE);
            } else {
                mSelectedImagesGrid.setVisibility(View.GONE);
            }
        }

        private void populateImage(final ViewHolder holder,
                                   final ItemData data) {
            // Each bind reloads the thumbnail and replaces the click handler, so both follow the
            // item's current path.
            ExUploadImageUtils.getInstance(getActivity()).display(
                    data.getPath(), holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ElApp.isImageType(data.getPath())) {
                        // An image counts as handwriting when a File with its path is among
                        // fileMap's values; other images open the slide viewer.
                        if (fileMap.values().contains(
                                new File(data.getPath()))) {
                            //当前点击的图片是手写作答产生的图片.
                            //如果这个图片是当前页手写作答，使用它保存的uuid，否则生成新的uuid。
                            for (final Map.Entry<File, File> entries : fileMap
                                    .entrySet()) {
                                // The matching entry's key is the file handed to the edit fragment
                                // as its SVG path.
                                if (entries.getValue().getAbsolutePath()
                                        .equals(data.getPath())) {

                                    String uuid = handWriteUuid(data, data.getCurrentShouxie());
                                    ELearningHomeworkChangeHandWriteFragment fragment = new ELearningHomeworkChangeHandWriteFragment(
                                            uuid,
                                            mSubject.getId(),
                                            !data.getCurrentShouxie()) {
                                        @Override
                                        protected void finishForResult(
                                                Bundle bundle) {
                                            super.finishForResult(bundle);
                                            String filePath = bundle.getString("filePath");
                                            // A null or empty filePath leaves the item unchanged;
                                            // otherwise the item path, the thumbnail and the
                                            // fileMap value are all moved to the new file, so the
                                            // next tap still finds the entry.
                                            if (filePath != null
                                                    && !filePath.equals("")) {
                                                data.setPath(filePath);
                                                ExUploadImageUtils.getInstance(
                                                        getActivity()).display(
                                                        data.getPath(),
                                                        holder.image);
                                                fileMap.put(entries.getKey(),
                                                        new File(filePath));
                                                notifyDataSetChanged();
                                            }
                                        }
                                    };
                                    fragment.setSvgFilePath(entries.getKey()
                                            .getAbsolutePath());
                                    startFragment(fragment);

                                }
                            }
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    ExImageSlideActivity.class);
                            // The viewer gets every image path in grid order plus the tapped one,
                            // so it can open on that picture.
                            ArrayList<String> datas = new ArrayList<String>();
                            for (ItemData data : getDatas()) {
                                if (ElApp.isImageType(data.getPath())) {
                                    datas.add(data.getPath());
                                }
                            }
                            intent.putExtra("datas", datas);
                            intent.putExtra("currentData", data.getPath());
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        private void populateAudio(final ViewHolder holder, final ItemData data) {
            // The tile's AnimationDrawable follows the playing flag; when stopped, it is reset to
            // frame 0 so the idle icon shows.
            AnimationDrawable dr = (AnimationDrawable) holder.audioImage.getDrawable();
            if (data.isPlaying()) {
                if (!dr.isRunning()) {
                    dr.start();
                }
            } else {
                if (dr.isRunning()) {
                    dr.stop();
                    dr.selectDrawable(0);
                }
            }
            if (holder.audioText != null) {
                //如果录音时长不为空,设置录音时长
                if (data.getAudioTime() != null && !data.getAudioTime().equals("")) {
                    holder.audioText.setText(data.getAudioTime());
                }
            }
            // Taps on the audio tile go through startOrStopAudioPlaying, which decides between
            // stopping, switching and starting.
            holder.imageContainer
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startOrStopAudioPlaying(data);
                        }
                    });
        }

        @Override
        public int getViewTypeCount() {
            // Must match getItemViewType, which only returns 0 or 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on the path, so setPath can move an item between view types on
            // the next refresh.
            if (ElApp.isImageType(getItem(position).getPath())) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * The fields set depend on the view type, so a holder never has all of them filled.
         */
        private class ViewHolder {
            public ImageView image;
            public ImageView audioImage;
            public ImageView cancel;
            public View imageContainer;
            public TextView audioText;
        }
    }

    /**
     * One answer in the grid, built as a plain image or audio path, an audio path with its
     * duration, or a handwriting image with its page flag and uuid.
     */
    public static class ItemData {
        private String path;//文件路径

        private String audioTime;//录音时长

        /**
         * Changed by the playback callbacks and read by populateAudio to run or stop the tile
         * animation.
         */
        private boolean playing;

        private boolean isCurrentShouXie;//是否为本页手写作答

        /**
         * Set only by the three-argument constructor; handWriteUuid reads it only when the
         * current-page flag is true.
         */
        private String uuid;

        public String getPath() {
            return path;
        }

        /**
         * Also called after a handwriting edit, which can change the item's file path.
         */
        public void setPath(String path) {
            this.path = path;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public String getUuid() {
            return uuid;
        }

        public boolean getCurrentShouxie() {
            return isCurrentShouXie;
        }

        /**
         * Used for cropped pictures, blank-page handwriting and record-button audio; duration and
         * uuid stay null.
         */
        public ItemData(String path) {
            this.path = path;
        }

        public ItemData(String path, String audioTime) {
            this.path = path;
            this.audioTime = audioTime;
        }

        public String getAudioTime() {
            return audioTime;
        }

        public void setAudioTime(String audioTime) {
            this.audioTime = audioTime;
        }

        public ItemData(String path, boolean isCurrentShouXie, String uuid) {
            this.path = path;
            this.isCurrentShouXie = isCurrentShouXie;
            this.uuid = uuid;
        }

    }

}
