/*
 * Shows the logged-in user's orders as a paged, pull-to-refresh list and opens a course's details
 * when a row is tapped. ExRequestFragment drives the paging: it calls requestData with a
 * Pagination, and it receives the list and refresh views that onCreateContentView finds, through
 * onCreateAbsListView and onCreatePullToRefreshView. onCreateContentView runs first, then
 * onActivityPrepared attaches the adapter and only then asks for the first page. SelfOrderAdapter
 * turns each Order into one row, formatting its dates and price from the order's course.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 自己的订单
 */
public class SelfOrderFragment extends ExRequestFragment<Order> implements AdapterView.OnItemClickListener {
    /**
     * Created in onActivityPrepared; both row rendering and onItemClick read orders from it.
     */
    private SelfOrderAdapter selfOrderAdapter;
    private ListView listView;
    private ExSwipeRefreshLayout refreshLayout;

    @Override
    protected View onCreateAbsListView() {
        return listView;
    }

    @Override
    protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
        return refreshLayout;
    }

    @Override
    protected void requestData(ObjectRequest<Order, QXResponse<List<Order>>> request, Pagination pagination) {
        // The user id is the logged-in user's colUid, turned into a string by concatenating it
        // with "", and the page number comes from pagination, also as a string. Results come back
        // through the request object, not a return value.
        ELearningWebService.getInsance(getActivity())
                .queryPageByOrder(request, "2", ElApp.getInstance().getLoginUsers().getColUid() + "", "", pagination.getPageNo() + "");
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.ex_cloud_list_layout, container, false);
        // Both ids must exist in ex_cloud_list_layout, or the casts and later calls fail.
        refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        // Set here so that taps on any row reach onItemClick.
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        selfOrderAdapter = new SelfOrderAdapter();
        listView.setAdapter(selfOrderAdapter);
        // The adapter is attached before the first page is requested.
        requestFirstData();
    }

    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.My_order);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = selfOrderAdapter.getItem(position);
        // Rows with no order behind them do nothing when tapped.
        if (order != null) {
            // Opens the course by the order's course id, not by the order id.
            startFragment(new DetailsCourseFragment(order.getCourseId()));
        }
    }

    /**
     * Order list adapter
     */
    private class SelfOrderAdapter extends EXBaseAdapter<Order> {

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder = null;
            // A new row is inflated and its six labels are looked up once; a recycled row reuses
            // the Holder stored as its tag.
            if (view == null) {
                holder = new Holder();
                // Inflated with a null parent, so the parent applies none of the item root's
                // layout_ attributes.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.self_order_item_layout, null);
                holder.orderNum = (TextView) view.findViewById(R.id.orderNum);
                holder.orderTime = (TextView) view.findViewById(R.id.orderTime);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.userName = (TextView) view.findViewById(R.id.userName);
                holder.money = (TextView) view.findViewById(R.id.money);
                view.setTag(holder);
            }

            // Read back from the tag in both cases, so new and recycled rows take the same path
            // from here.
            holder = (Holder) view.getTag();
            Order order = getItem(position);
            if (order != null) {
                // A recycled row's labels are cleared first, then each is written only when its
                // value is present. The price depends on isFree: "1" shows "¥  0", "2" shows the
                // course money, and any other value leaves the price empty.
                holder.orderNum.setText(getString(R.string.order_number) + " " + order.getId());
                holder.orderTime.setText("");
                holder.title.setText("");
                holder.time.setText("");
                holder.userName.setText("");
                holder.money.setText("");
                if (order.getCreateTime() != null){
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // getTime gives epoch milliseconds as a long, and SimpleDateFormat.format
                    // accepts a Number, so the long is formatted directly as year-month-day in the
                    // default time zone.
                    String time = simpleFormat.format(order.getCreateTime().getTime());
                    holder.orderTime.setText(time);
                }
                if (order.getCourse() != null){
                    ElCourse course = order.getCourse();
                    if(course.getCourseName() != null){
                        holder.title.setText(course.getCourseName());
                    }
                    // Called even when the course has no name, so the time label is filled
                    // independently of the title.
                    setCourseTime(course, holder);
                    if(course.getPublisher()!= null){
                        holder.userName.setText(course.getPublisher());
                    }
                    if(course.getIsFree()!= null){
                        if(course.getIsFree().equals("1")){
                            holder.money.setText("¥  0");
                        }else if(course.getIsFree().equals("2")){
                            if(course.getMoney() != null){
                                holder.money.setText("¥  " + course.getMoney());
                            }
                        }
                    }
                }
            }
            return view;
        }

        /**
         * Fills the time label from isSeries. "1" shows a date range as "MM月dd日-MM月dd日". "2" shows
         * a start with a time and only the end's time, as "MM月dd日 HH:mm-HH:mm", or the start alone
         * when there is no end time. Any other value, or a missing start time, leaves the label as
         * getView cleared it.
         */
        private void setCourseTime(ElCourse course,Holder holder){
            // Comparing with "1".equals(...) keeps a null isSeries out of both branches. For "2",
            // a start at 09:00 and an end at 11:30 gives the start's month and day followed by
            // "09:00-11:30"; the end's day is never shown, so an end on a later day still shows
            // only its time.
            if ("1".equals(course.getIsSeries())) {
                if (course.getStartTime() != null && course.getEndTime() != null ){
                    long startTime = course.getStartTime().getTime();
                    long endTime = course.getEndTime().getTime();
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("MM月dd日");
                    String st = simpleFormat.format(startTime);
                    String et = simpleFormat.format(endTime);
                    holder.time.setText(st + "-" + et);
                }
            } else if ("2".equals(course.getIsSeries())){
                if (course.getStartTime() != null && course.getEndTime() != null){
                    long startTime = course.getStartTime().getTime();
                    long endTime = course.getEndTime().getTime();
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    String st = simpleFormat.format(startTime);
                    String et = timeFormat.format(endTime);
                    holder.time.setText(st + "-" + et);
                }else if(course.getStartTime() != null && course.getEndTime() == null){
                    long startTime = course.getStartTime().getTime();
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    String st = simpleFormat.format(startTime);
                    holder.time.setText(st);
                }
            }
        }

        /**
         * Caches the six labels of one row so findViewById runs once per inflated row, not on
         * every bind.
         */
        private class Holder {
            public TextView orderNum;
            public TextView orderTime;
            public TextView title;
            public TextView time;
            public TextView userName;
            public TextView money;
        }
    }
}
