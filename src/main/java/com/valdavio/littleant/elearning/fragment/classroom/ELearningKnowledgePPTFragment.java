/*
 * Shows a pull-to-refresh grid of materials for one knowledge point and opens a web page for the
 * material that is tapped. The point id comes from the constructor, or from the arguments Bundle
 * in onAttach. onCreateContentView builds the grid and the refresh layout, and the
 * ExRequestFragment base reaches them through onCreateAbsListView and onCreatePullToRefreshView.
 * onActivityPrepared installs the adapter and asks for the first page, and requestData sends the
 * point id with whatever Pagination it is given.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.modle.Material;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * Desc 知识点课件
 */
public class ELearningKnowledgePPTFragment extends ExRequestFragment<Material> implements AdapterView.OnItemClickListener {
    /**
     * Assigned in onCreateContentView, so it is null before the content view exists.
     */
    protected GridView mGridView;
    private ExSwipeRefreshLayout mPullToRefreshView;

    /**
     * Knowledge point whose materials are listed; it is 0 until the constructor or onAttach sets
     * it.
     */
    private long pointId;
    private static final String POINT_ID = "point_id";

    public ELearningKnowledgePPTFragment() {

    }

    /**
     * With the no-argument constructor and no arguments Bundle pointId stays 0, and the request
     * then sends "0" as the point id.
     */
    public ELearningKnowledgePPTFragment(long pointId) {
        this.pointId = pointId;
        Bundle bundle = new Bundle();
        bundle.putLong(POINT_ID, pointId);
        setArguments(bundle);
    }

    /** The pointId travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pointId = bundle.getLong(POINT_ID);
        }
    }

    /**
     * Returns mGridView as it stands, so the base must call this only after onCreateContentView
     * has run, or it gets null.
     */
    @Override
    protected View onCreateAbsListView() {
        return mGridView;
    }

    @Override
    protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
        return mPullToRefreshView;
    }

    /**
     * The adapter is created and attached before requestFirstData, so the loaded items have
     * somewhere to go; onItemClick reads items from this same mAdapter.
     */
    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        mPullToRefreshView.setCanRefresh(true);
        mAdapter = new KnowledgePPTAdapter();
        mGridView.setAdapter(mAdapter);
        requestFirstData();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    @Override
    protected void requestData(ObjectRequest<Material, QXResponse<List<Material>>> request, Pagination pagination) {
        // The id is sent as its decimal string, e.g. 42 becomes "42", together with a fixed second
        // argument of "0".
        WebService.getInsance(getActivity()).getMaterialsByKnowledgePointId(request, pointId + "", "0", pagination);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {

        // The view is inflated against container without attaching it, so it takes the container's
        // layout params and the base can add it itself; container must be non-null because its
        // context is used.
        final ViewGroup rootview = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.knowledge_ppt_refresh_layout, container, false);

        mPullToRefreshView = (ExSwipeRefreshLayout) rootview.findViewById(R.id.pull_to_refresh);
        mGridView = (GridView) rootview.findViewById(R.id.grid_view);
        // The fragment itself is the listener, so every tap on a grid cell goes to onItemClick.
        mGridView.setOnItemClickListener(this);
        return rootview;
    }

    /**
     * Builds a page URL from App.VALDAVIO_PC, the material's user id, the material id and the
     * logged-in user's getColUid() value, and ends it with a type and fid query. TYPE_JIAOFU gets
     * type=3, and every other type, TYPE_ATTACHEMENT_WEIKE included, gets type=2. For example,
     * userId 7 and id 15 give ".../7/15/<uid>?type=2&fid=15". Each branch opens an anonymous
     * ELearningWebViewFragment with no action bar.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Material material = mAdapter.getItem(position);
        if (material.getType() == Material.TYPE_ATTACHEMENT_WEIKE) {
            addContentFragment(new ELearningWebViewFragment(App.VALDAVIO_PC + "/material/show/" + material.getUserId() + "/" + material.getId() + "/" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "?type=2&fid=" + material.getId()) {
                @Override
                protected boolean hasActionBar() {
                    return false;
                }
            });
        } else if (material.getType() == Material.TYPE_JIAOFU) {
            addContentFragment(new ELearningWebViewFragment(App.VALDAVIO_PC + "/material/show/" + material.getUserId() + "/" + material.getId() + "/" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "?type=3&fid=" + material.getId()) {
                @Override
                protected boolean hasActionBar() {
                    return false;
                }
            });
        } else {
            addContentFragment(new ELearningWebViewFragment(App.VALDAVIO_PC + "/material/show/" + material.getUserId() + "/" + material.getId() + "/" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "?type=2&fid=" + material.getId()) {
                @Override
                protected boolean hasActionBar() {
                    return false;
                }
            });
        }
    }

    /**
     * Set in onActivityPrepared; it is null before that, so grid taps can only happen once it
     * exists.
     */
    private KnowledgePPTAdapter mAdapter;

    /**
     * Renders each Material as a grid cell showing cover, title, date, the uploader's avatar and
     * name, and the collect count.
     */
    private class KnowledgePPTAdapter extends EXBaseAdapter<Material> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated only when there is no recycled view; its holder is kept in the
            // tag so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex_knowledge_ppt_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.avatar_teacher = (ImageView) convertView
                        .findViewById(R.id.avatar_teacher);
                holder.avatar_name = (TextView) convertView.findViewById(R.id.avatar_name);
                holder.collect = (TextView) convertView.findViewById(R.id.tv_collect);
                ViewUtils.inject(holder, convertView);
                // The date is made visible once, when the cell is created, and a recycled cell
                // keeps that state.
                holder.date.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            Material material = getItem(position);
            holder.title.setText(material.getName());
            holder.collect.setText(material.getCollectCount() + "");
            // Reads the avatar and name from material.getUser(), so each material needs a non-null
            // user.
            App.getInstance(getActivity()).getBitmapUtils().display(holder.avatar_teacher, material.getUser().getAvatar());

            holder.avatar_name.setText(material.getUser().getName());

            // A null or empty cover falls back to the built-in icon; setting that icon also
            // replaces the image a recycled cell still shows.
            if (material.getCover() != null && !material.getCover().equals("")) {
                App.getInstance(getActivity()).getBitmapUtils().display(holder.image, material.getCover());
            } else {
                holder.image.setImageResource(R.drawable.icon_knowledge_ppt);
            }

            // The create time is shown in its plain string form, with no date formatting.
            holder.date.setText(material.getCreateTime() + "");

            return convertView;
        }

        private class ViewHolder {
            private ImageView image;
            private TextView title;
            private TextView date;
            private ImageView avatar_teacher;
            private TextView collect;
            private TextView avatar_name;
        }
    }
}
