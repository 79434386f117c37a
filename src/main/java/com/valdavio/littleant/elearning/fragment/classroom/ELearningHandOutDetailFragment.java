/*
 * Shows the handouts for one note id as a paged list. It reuses the note detail screen and changes
 * only the data request, hides the action bar, and uses the lecture review string as its title.
 * newInstance passes the note id and the delete-button flag as arguments, while the one-argument
 * constructor sets note_id directly.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.content.Context;
import android.os.Bundle;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.Pagination;

import java.util.List;

public class ELearningHandOutDetailFragment extends ELearningNoteDetailFragment {
    public ELearningHandOutDetailFragment() {
    }

    public ELearningHandOutDetailFragment(String note_id) {
        this.note_id = note_id;
    }

    public static ELearningHandOutDetailFragment newInstance(String note_id, boolean isShowDelete) {
        ELearningHandOutDetailFragment fragment = new ELearningHandOutDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NOTE_ID, note_id);
        bundle.putBoolean(SHOW_DELETE, isShowDelete);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void requestData(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, Pagination pagination) {
        // The page number is sent as text, so page 2 becomes "2", and note_id is passed as the vid
        // argument of getHandOutsByVid.
        WebService.getInsance(getActivity()).getHandOutsByVid(request, note_id, pagination.getPageNo() + "");
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.lecture_review);
    }

}
