/*
 * Grid adapter for handout images, with rows built by NoteDetailHolder using the delete and
 * handout flags. It registers itself as the grid's item-click listener. A click collects every
 * item's path and opens a photo viewer at the clicked path. Where the viewer is placed depends on
 * the app's class state.
 */
package com.valdavio.littleant.elearning.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningNotesPhotoFragment;
import com.valdavio.littleant.fragment.base.BaseHolder;
import com.valdavio.littleant.fragment.base.MBaseAdapter;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.widget.RefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailAdapter extends
        MBaseAdapter<HandOut> implements AdapterView.OnItemClickListener{
    private ExRequestFragment fragment;
    private boolean isShowDelete;
    private boolean isHandout;
    /**
     * gridView may be null, in which case this adapter does not receive item clicks.
     */
    public NoteDetailAdapter(ExRequestFragment fragment, RefreshGridView gridView, boolean isShowDelete,boolean isHandout) {
        this.fragment = fragment;
        this.isShowDelete=isShowDelete;
        this.isHandout=isHandout;
        if (gridView != null) {
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public BaseHolder getHolder() {
        return new NoteDetailHolder(fragment,isShowDelete,isHandout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item's path is collected in list order and passed to the viewer together with the
        // clicked item's path.
        List<HandOut> datas = getDatas();
        List<String> lists = new ArrayList<String>();
        for (int i=0;i<datas.size();i++){
            lists.add(datas.get(i).getPath());
        }
        // Outside class, the viewer is started as its own page with an action bar and a fixed
        // title. In a video class it is added as content of this fragment. In any other class it
        // goes into the parent fragment's content, or into this fragment's content when there is
        // no parent.
        if (!App.getInstance(App.getContext()).isInclass()) {
            fragment.startFragment(new ELearningNotesPhotoFragment(lists, getDatas().get(position).getPath()) {
                @Override
                protected boolean hasActionBar() {
                    return true;
                }

                @Override
                public String getTitle(Context context) {
                    return ResUtils.getString(R.string.picture_view);
                }
            });
        } else if (App.getInstance(App.getContext()).isInVideoClass()) {
            fragment.addContentFragment(new ELearningNotesPhotoFragment(lists, getDatas().get(position).getPath()));
        } else if (App.getInstance(App.getContext()).isInclass()) {
            // The cast requires the parent, when present, to be an ElearningBaseFragment.
            ElearningBaseFragment parentFragment = (ElearningBaseFragment) fragment.getParentFragment();
            if (parentFragment != null) {
                parentFragment.addContentFragment(new ELearningNotesPhotoFragment(lists, getDatas().get(position).getPath()));
            } else {
                fragment.addContentFragment(new ELearningNotesPhotoFragment(lists, getDatas().get(position).getPath()));
            }
        }
    }
}
