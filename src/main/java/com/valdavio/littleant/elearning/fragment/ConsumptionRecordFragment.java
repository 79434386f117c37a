/*
 * Paged list of the logged-in user's orders, shown as spending records. The ExRequestFragment base
 * receives the list and refresh views through two hooks, and a requestData method that queries one
 * page of orders for the given Pagination. onCreateContentView inflates the layout, and
 * onActivityPrepared then attaches RecordListAdapter and starts the first load. The adapter
 * renders each Order as course name, creation time and a negative amount in 元.
 */
package com.valdavio.littleant.elearning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p/>
 * 消费记录
 */
public class ConsumptionRecordFragment extends ExRequestFragment<Order> {


    private ListView mListView;
    private ExSwipeRefreshLayout mPullToRefresh;
    private RecordListAdapter recordListAdapter;



    /**
     * Returns the field set in onCreateContentView, so it is null until the content view exists.
     */
    @Override
    protected View onCreateAbsListView() {
        return this.mListView;
    }

    @Override
    protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
        return this.mPullToRefresh;
    }

    @Override
    protected void requestData(
            ObjectRequest<Order, QXResponse<List<Order>>> request,
            Pagination pagination) {
        ELearningWebService eService = ELearningWebService.getInsance(this
                .getActivity());
        // The fixed "2" and "antpay" arguments are sent along with the user id and page number,
        // all converted to strings.
        eService.queryPageByOrder(request, "2", ElApp.getInstance()
                        .getLoginUsers().getColUid() + "", "antpay",
                pagination.getPageNo() + "");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(
                R.layout.details_course_schedule_layout, container, false);
        mPullToRefresh = (ExSwipeRefreshLayout) rootView
                .findViewById(R.id.refreshLayout);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // mListView is set by onCreateContentView before this point, which the adapter needs.
        recordListAdapter = new RecordListAdapter();
        mListView.setAdapter(recordListAdapter);
        requestFirstData();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    public class RecordListAdapter extends EXBaseAdapter<Order> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A view is built only when none is recycled. A recycled row brings its ViewHolder
            // back through the tag, so the findViewById lookups happen once per row view.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.record_item_layout, parent, false);

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.moneyNum = (TextView) convertView
                        .findViewById(R.id.moneyNum);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Order order = getItem(position);
            if (order.getCourse() != null
                    && order.getCourse().getCourseName() != null) {
                holder.title.setText(order.getCourse().getCourseName());
            }
            if (order.getCreateTime() != null) {
                // 24-hour clock with seconds; a new formatter is built on each call.
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String s = format.format(order.getCreateTime().getTime());
                holder.time.setText(s);
            }
            if (order.getPrice() != null) {
                // intValue drops any fraction, so a price of 12.9 is shown as "-12元".
                holder.moneyNum.setText("-" + order.getPrice().intValue()
                        + "元");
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
