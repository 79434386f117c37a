/*
 * Shows the logged-in user's recharge history in a paged pull-to-refresh list. The
 * ExRequestFragment base gets its list and refresh views from onCreateAbsListView and
 * onCreatePullToRefreshView, which return the views found in onCreateContentView. The base calls
 * requestData with a request object and a Pagination for each page to load. onActivityPrepared
 * attaches the adapter and starts the first load. RecordListAdapter renders each ELRecharge as a
 * title, an amount and a time.
 */
package com.valdavio.littleant.elearning.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.elearning.moudle.ELRecharge;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeRecordFragment extends ExRequestFragment<ELRecharge> {
    private ListView mListView;

    private ExSwipeRefreshLayout mPullToRefresh;

    private RecordListAdapter recordListAdapter;


    /**
     * Returns the field set in onCreateContentView, so it is null if called before that method has
     * run.
     */
    @Override
    protected View onCreateAbsListView() {
        return mListView;
    }

    @Override
    protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
        return mPullToRefresh;
    }

    @Override
    protected void requestData(ObjectRequest<ELRecharge, QXResponse<List<ELRecharge>>> request, Pagination pagination) {
        ElUser elUser = ElApp.getInstance().getLoginUsers();
        // The user id and the page number are sent as strings made by appending "", so page 2 is
        // sent as "2".
        ELearningWebService.getInsance(getActivity()).queryPageByRecharge(request, elUser.getColUid() + "", pagination.getPageNo() + "");
    }


    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        // The base setup runs first. The adapter is then attached to the list before
        // requestFirstData, so the list is already bound when the first page is requested.
        super.onActivityPrepared(savedInstanceState);
        recordListAdapter = new RecordListAdapter();
        mListView.setAdapter(recordListAdapter);
        requestFirstData();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.details_course_schedule_layout, container, false);
        mPullToRefresh = (ExSwipeRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        mListView = (ListView) contentView.findViewById(R.id.listView);
        return contentView;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    public class RecordListAdapter extends EXBaseAdapter<ELRecharge> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly inflated row looks up its three TextViews; they are kept in the view's
            // tag, so a recycled convertView reuses them without another findViewById.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.record_item_layout, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.moneyNum = (TextView) convertView.findViewById(R.id.moneyNum);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ELRecharge elRecharge = getItem(position);
            if (elRecharge != null) {
                // A payResult of 1 shows the success title and dark gray (66,66,66), and 2 shows
                // the failure title and light gray (153,153,153). Either way the amount reads, for
                // example, "+50元" for a price of 50. Any other value leaves the title and amount
                // unchanged.
                if (elRecharge.getPayResult() == 1) {
                    holder.title.setText(CloudResUtils.getString(R.string.Recharge_successfully));
                    holder.moneyNum.setText("+" + elRecharge.getPayPrice() + "元");
                    holder.moneyNum.setTextColor(Color.rgb(66, 66, 66));
                }
                if (elRecharge.getPayResult() == 2) {
                    holder.title.setText(CloudResUtils.getString(R.string.Recharge_failed));
                    holder.moneyNum.setText("+" + elRecharge.getPayPrice() + "元");
                    holder.moneyNum.setTextColor(Color.rgb(153, 153, 153));
                }
                // When a creation time is present, the value from getTime() is formatted as
                // "yyyy-MM-dd HH:mm:ss"; when it is null the time text is not touched.
                if (elRecharge.getCreateTime() != null) {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(elRecharge.getCreateTime().getTime());
                    holder.time.setText(time);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView title;
            private TextView moneyNum;
            private TextView time;
        }
    }
}
