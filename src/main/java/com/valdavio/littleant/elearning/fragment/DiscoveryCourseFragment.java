/*
 * Shows a pager of course web pages filtered by a school stage, plus a picker for choosing that
 * stage. On start it restores the last saved stage from SharedPreferences, then runs two requests:
 * initClazz feeds the stage tree through parseChildren into allClazz, and initSubject builds one
 * web-view tab per subject through initFragment. Tapping the left text opens a reusable dialog
 * that lists the stages, each with a grid of sub-stages. Picking one saves it, sets currentClazz
 * and reloads the tabs. currentClazz is the shared state read both when tab URLs are built and
 * when grid cells are highlighted.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.EXToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryCourseFragment extends ELearningPagerFragment implements View.OnClickListener {

    /**
     * Stage tree from the server, with the "全部阶段" entry at index 0. It stays null until
     * parseChildren runs.
     */
    private List<ElCourseType> allClazz;
    /**
     * Selected stage; null means no stage, which initFragment sends as an empty id.
     */
    private ElCourseType currentClazz;
    /**
     * Picker dialog, built on first open by showClazzDialog and reused after that.
     */
    private AlertDialog dialog;
    /**
     * Rows of the picker; null until the dialog is first built, which parseChildren checks before
     * refilling.
     */
    private MyListAdapter mAdapter;

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.discovery_course);
    }

    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        String saveCourseTypeId = getSaveCourseTypeId();
        String saveCourseTypeName = getSaveCourseTypeName();

        // Both values are empty when nothing was ever saved, and the id is also empty after the
        // "全部阶段" entry is picked, because its id is "". In either case currentClazz stays null and
        // the label falls back to the generic string.
        if (saveCourseTypeId.equals("")||saveCourseTypeName.equals("")){
            setLeftText(ResUtils.getString(R.string.all));
        }else {
            // Only id and name are restored, which is all that URL building and the id-based grid
            // highlight read.
            ElCourseType elCourseType = new ElCourseType();
            elCourseType.setId(saveCourseTypeId);
            elCourseType.setName(saveCourseTypeName);
            currentClazz = elCourseType;
            setLeftText(saveCourseTypeName);
        }
        getLeftText().setOnClickListener(this);
        setRightLogo(R.drawable.icon_search_elearning);
        getRightLogo().setOnClickListener(this);
        // The two requests are started back to back and complete independently, so the tabs can
        // appear before the stage list arrives.
        initClazz();
        initSubject();
        // On finger lift, the current page is told about the gesture only if it is a
        // DiscoveryCourseItemAllFragment.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ElearningBaseFragment currentFragment = getCurrentFragment();
                    if (currentFragment instanceof DiscoveryCourseItemAllFragment){
                        ((DiscoveryCourseItemAllFragment) currentFragment).sendAdvanceMsg();
                        ((DiscoveryCourseItemAllFragment) currentFragment).onUp();
                    }
                }
                // Returning false leaves the touch unconsumed, so the pager still scrolls
                // normally.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The left label opens the stage picker; the right logo pushes the search page as a new
        // web-view fragment.
        if (v == getLeftText()) {
            showClazzDialog();
        } else if (v == getRightLogo()) {
            startFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/permission/elearningSearchCourse"));
        }
    }

    private void initClazz() {
        // On success the stage list is passed to parseChildren only when the result is non-null.
        // On error a toast shows the message and allClazz keeps its previous value.
        ELearningWebService.getInsance(getActivity()).findCourseClass(new ObjectRequest<ElCourseType, QXResponse<List<ElCourseType>>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<List<ElCourseType>> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                List<ElCourseType> result = response.getResult();
                if (response.getResult() != null) {
                    parseChildren(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                EXToastUtils.getInstance(getActivity()).show(error.getMessage());
            }
        });
    }

    private void parseChildren(List<ElCourseType> response) {
        // Copying lets the "all stages" entry be inserted without changing the response's own
        // list. The stage objects themselves are shared and renamed in place.
        ArrayList<ElCourseType> all = new ArrayList<>(response);
        int size = all.size();
        for (int i = 0; i < size; i++) {
            ElCourseType type = all.get(i);
            List<ElCourseType> courseTypes = type.getCourseTypes();
            ElCourseType childAll = new ElCourseType();
            childAll.setId(type.getId());
            // For the three matched titles, the stage header gets a longer name and a child entry
            // with the same id takes the short title. Example: a stage "小学" with children [A, B]
            // becomes header "小学阶段" with grid ["小学", A, B], and the first cell selects the whole
            // stage by its id.
            String title = type.getName().trim();
            if (title.equals("小学")) {
                childAll.setName("小学");
                type.setName("小学阶段");
            } else if (title.equals("中学")) {
                childAll.setName("中学");
                type.setName("中学阶段");
            } else if (title.equals("高中")) {
                childAll.setName("高中");
                type.setName("高中阶段");
            }
            // Placing the stage-wide entry first makes it the first cell in that stage's grid.
            courseTypes.add(0, childAll);
        }
        // Its empty id equals the "no stage" id used by initFragment and by onPagerPrepared's
        // restore check.
        ElCourseType allType = new ElCourseType();
        allType.setName("全部阶段");
        allType.setId("");
        all.add(0, allType);
        allClazz = all;
        // A picker opened before the stages came shows them now.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(all);
        }
    }

    protected void initSubject() {
        ELearningWebService.getInsance(getActivity()).findCourseSubject(new ObjectRequest<ElCourseType, QXResponse<List<ElCourseType>>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // Gated by isShowLoading, unlike initClazz, which always shows the dialog.
                if (isShowLoading())
                    showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<List<ElCourseType>> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                List<ElCourseType> result = response.getResult();
                // A null or empty reply keeps the current tabs. Otherwise every tab is removed and
                // rebuilt, so a new currentClazz takes effect on all pages.
                if (result != null && result.size() != 0) {
                    removeAllFragment();
                    initFragment(result);
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                EXToastUtils.getInstance(getActivity()).show(error.getMessage());
            }
        });
    }

    protected void initFragment(final List<ElCourseType> courseTypes) {
        // no saved or selected stage means "all stages", whose id is ""
        String clazzId = currentClazz == null ? "" : currentClazz.getId();
        // The two branches differ only in the third path segment: 0 when no user is logged in, the
        // user's colUid otherwise.
        if (ElApp.getInstance().getLoginUsers() == null){
            // The first tab passes -1 in place of a subject id. Example: logged out with no stage
            // gives ".../getElearningIndex//-1/0/1".
            addFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/elearning/getElearningIndex/"+clazzId+"/-1/0/1"){
                @Override
                protected boolean hasActionBar() {
                    return false;
                }

                @Override
                public String getTitle(Context context) {
                    return "全部";
                }
            });
            int size = courseTypes.size();
            for (int i = 0; i < size; i++) {
                final int finalI = i;
                // finalI is captured so that each tab's getTitle reads its own subject's name.
                addFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/elearning/getElearningIndex/"+clazzId+"/"+courseTypes.get(finalI).getId()+"/0/1"){
                    @Override
                    protected boolean hasActionBar() {
                        return false;
                    }

                    @Override
                    public String getTitle(Context context) {
                        return courseTypes.get(finalI).getName();
                    }
                });
            }
        }else {
            addFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/elearning/getElearningIndex/"+clazzId+"/-1/"+ElApp.getInstance().getLoginUsers().getColUid()+"/1"){
                @Override
                protected boolean hasActionBar() {
                    return false;
                }

                @Override
                public String getTitle(Context context) {
                    return "全部";
                }
            });
            int size = courseTypes.size();
            for (int i = 0; i < size; i++) {
                final int finalI = i;
                addFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/elearning/getElearningIndex/"+clazzId+"/"+courseTypes.get(finalI).getId()+"/"+ElApp.getInstance().getLoginUsers().getColUid()+"/1"){
                    @Override
                    protected boolean hasActionBar() {
                        return false;
                    }

                    @Override
                    public String getTitle(Context context) {
                        return courseTypes.get(finalI).getName();
                    }
                });
            }
        }

    }

    /**
     * Each row is one stage: a title plus a grid of its selectable entries.
     */
    private class MyListAdapter extends EXBaseAdapter<ElCourseType> {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListHoler holer;
            if (convertView == null) {
                holer = new ListHoler();
                convertView = View.inflate(getActivity(), R.layout.discovery_dialog_item, null);
                holer.title = (TextView) convertView.findViewById(R.id.tv_title);
                holer.gridView = (GridView) convertView.findViewById(R.id.grid);
                convertView.setTag(holer);
            }
            holer = (ListHoler) convertView.getTag();
            ElCourseType item = getItem(position);
            holer.title.setText(item.getName());

            // A fresh grid adapter is made on every bind because rows are recycled, and the click
            // handler below closes over this row's adapter.
            final GridAdapter gridAdapter = new GridAdapter();
            holer.gridView.setAdapter(gridAdapter);

            // Row 0 is the "全部阶段" entry, which has no children, so its grid shows the entry itself
            // as the only cell.
            if (position == 0) {
                gridAdapter.add(item);
            } else {
                List<ElCourseType> courseTypes = item.getCourseTypes();
                if (courseTypes != null) {
                    gridAdapter.addAll(courseTypes);
                }
            }

            holer.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ElCourseType item = gridAdapter.getItem(position);
                    if (item != null) {
                        // The dialog is closed first, then the choice is saved and made current
                        // before initSubject rebuilds the tabs with its id.
                        dialog.dismiss();
                        saveSelectCourseTypeId(item);
                        currentClazz = item;
                        initSubject();
                        // The "全部阶段" entry is labelled "全部" in the action bar, the same short form
                        // the grid cells use.
                        if ("全部阶段".equals(currentClazz.getName())) {
                            setLeftText("全部");
                        } else {
                            setLeftText(currentClazz.getName());
                        }
                        // Redraws this grid so the highlight moves to the picked cell.
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Cached through setTag so a recycled row skips findViewById.
     */
    private static class ListHoler {
        TextView title;
        GridView gridView;
    }

    /**
     * Cells for one stage's entries, highlighting the one that matches currentClazz.
     */
    private class GridAdapter extends EXBaseAdapter<ElCourseType> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.grade_dialog_grid_item_layout, null);
                holder.tv_clazz = (TextView) convertView.findViewById(R.id.tv_clazz);
                convertView.setTag(holder);
            }

            holder = (Holder) convertView.getTag();
            ElCourseType item = getItem(position);
            String name = item.getName();
            // The all-stages entry is shown with the shorter label "全部".
            if ("全部阶段".equals(name)) {
                holder.tv_clazz.setText("全部");
            } else {
                holder.tv_clazz.setText(item.getName());
            }
            // A cell whose id equals the selection's id is drawn in the red style with white text;
            // other cells get the plain style. Nothing is restyled while currentClazz is null.
            if (currentClazz != null) {
                String id = currentClazz.getId();
                if (name.equals(item.getName()) && id.equals(item.getId())) {
                    holder.tv_clazz.setBackgroundResource(R.drawable.clazz_dialog_list_item_bg_red);
                    holder.tv_clazz.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.tv_clazz.setBackgroundResource(R.drawable.clazz_dialog_list_item_bg);
                    holder.tv_clazz.setTextColor(Color.parseColor("#999999"));
                }
            }

            return convertView;
        }
    }

    private static class Holder {
        TextView tv_clazz;
    }

    /**
     * 是否显示加载的Dialog
     */

    public boolean isShowLoading() {
        // initSubject reads this on every request, so with true here every tab reload shows the
        // loading dialog.
        return true;
    }

    /**
     * The dialog is built once and reused. Its list is filled from allClazz at first open, and
     * parseChildren fills it again when the stages come later.
     */
    private void showClazzDialog() {
        // On the first open the dialog is shown before its window is styled and given content.
        // Later opens only call show(), so the size and list set on the first open are kept.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).create();
            View view = View.inflate(getActivity(), R.layout.grade_dialog_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            mAdapter = new MyListAdapter();
            listView.setAdapter(mAdapter);
            mAdapter.addAll(allClazz);
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.white_corner);

            WindowManager.LayoutParams l = window.getAttributes();
            // When forward-navigation is not already set in softInputMode, the attributes are
            // copied into a new LayoutParams before that flag is added.
            if ((l.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
                WindowManager.LayoutParams nl = new WindowManager.LayoutParams();
                nl.copyFrom(l);
                nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
                l = nl;
            }
            // Width is ten elevenths of this fragment's view; for example, a 1100 px view gives a
            // 1000 px dialog.
            l.width = getView().getWidth() * 10 / 11;
            l.height = WindowManager.LayoutParams.WRAP_CONTENT;
            l.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            window.setAttributes(l);
            dialog.setContentView(view);
        } else {
            dialog.show();
        }
    }

    /**
     * Name of the private preferences file holding the last picked stage.
     */
    private static final String SP_COURSETYPE = "sp_course_type";

    public void saveSelectCourseTypeId(ElCourseType item) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_COURSETYPE, Context.MODE_PRIVATE);
        // Id and name are written in two separate asynchronous edits. Concatenating with "" stores
        // a null value as the text "null".
        sharedPreferences.edit().putString("courseTypeId", item.getId()+"").apply();
        sharedPreferences.edit().putString("courseTypeName", item.getName()+"").apply();

    }
    public String getSaveCourseTypeId() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_COURSETYPE, Context.MODE_PRIVATE);
        // Returns "" when nothing was saved, which onPagerPrepared treats as no selection.
        return sharedPreferences.getString("courseTypeId", "");
    }
    public String getSaveCourseTypeName() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SP_COURSETYPE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("courseTypeName", "");
    }
}
