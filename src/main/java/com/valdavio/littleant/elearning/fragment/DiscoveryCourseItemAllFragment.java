/*
 * Shows a pull-to-refresh list of courses fetched from the web service, filtered by two
 * course-type ids, under an image banner that advances by itself. onActivityPrepared creates the
 * list adapter and then sends the banner request and the course request, and each response fills
 * the pager or the list. Banner state (allAdvance, mPager, ll_point) is shared by the request
 * callback, the pager adapter, the indicator dots and mHandler, whose message 0 moves to the next
 * page. Touches, pager up/down events and lifecycle calls clear and reschedule that message. Rows
 * are grouped under a type header that appears when a course's type name differs from the row
 * above, and each row has a grid of at most four users. Tapping a course, a banner image or the
 * "more" link opens a detail or more-courses fragment.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.moudle.Advance;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.elearning.utils.EmptyUtils;
import com.valdavio.littleant.elearning.widget.CustomViewPager;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.utils.ExUploadImageUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

 /**
  * Acts as the refresh listener for the swipe layout and as the item click listener for the course
  * list.
  */
 public class DiscoveryCourseItemAllFragment extends ELearningPagerItemFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

     private ListView listview;
     private ExSwipeRefreshLayout refreshLayout;
     private MyAdapter mAdapter;
     private RelativeLayout rl_adavance;
     private LinearLayout ll_point;
     private CustomViewPager mPager;
     /**
      * Null until the first banner response with at least one entry arrives. The pager adapter and
      * the tick handler both read it, and onStart only restarts ticking once it is set.
      */
     private List<Advance> allAdvance;
     /**
      * Both type fields may be null, for example when the no-argument constructor runs with no
      * arguments. A null type gives the "all" title, and a null type or clazz is sent as an empty
      * id string.
      */
     private ElCourseType courseType;
     private ElCourseType courseClazz;
     /**
      * Delay in milliseconds between automatic banner advances, and after a touch ends.
      */
     private static final int ADVANCE_TIME = 3000;

     // Auto-advances the banner pager and reschedules itself.
     private Handler mHandler = new Handler() {
         // Message 0 is the only one handled. Each tick moves one page and schedules the next tick
         // after ADVANCE_TIME ms.
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             int what = msg.what;
             switch (what) {
                 case 0:
                     if (mPager != null) {
                         int currentItem = mPager.getCurrentItem();
                         int count = currentItem + 1;
                         if (allAdvance != null) {
                             // The modulo wraps past the last page. With 3 banners and current
                             // item 2, count is 3 and 3 % 3 = 0, so the pager returns to the first
                             // banner.
                             mPager.setCurrentItem(count % allAdvance.size());
                         }
                     }
                     // Clearing before sending keeps at most one pending tick, so rescheduling
                     // from several places never stacks ticks into faster advancing.
                     mHandler.removeCallbacksAndMessages(null);
                     mHandler.sendEmptyMessageDelayed(0, ADVANCE_TIME);
                     break;
             }
         }
     };

     /**
      * Android uses this constructor when it re-creates the fragment. The type fields then stay
      * null until onAttach restores them from the arguments.
      */
     public DiscoveryCourseItemAllFragment() {
     }

     /**
      * courseType drives the title and the second request id. courseClazz is the first request id
      * and is also passed to MoreCoursesFragment. Both travel in the arguments Bundle, which Android
      * restores when it re-creates the fragment.
      */
     public DiscoveryCourseItemAllFragment(ElCourseType courseType, ElCourseType courseClazz) {
         this.courseType = courseType;
         this.courseClazz = courseClazz;
         Bundle bundle = new Bundle();
         // Both types are stored as fastjson strings so onAttach can parse them back into
         // ElCourseType objects.
         bundle.putString("courseType", JSON.toJSONString(courseType));
         bundle.putString("courseClazz", JSON.toJSONString(courseClazz));
         setArguments(bundle);
     }

     @Override
     public void onAttach(Activity activity) {
         super.onAttach(activity);
         Bundle bundle = getArguments();
         if (bundle != null) {
             // Only fields that are still null are filled. An instance built with the two-argument
             // constructor keeps its own objects, while a re-created one gets parsed copies.
             if (courseType == null) {
                 courseType = JSON.parseObject(bundle.getString("courseType"), ElCourseType.class);
             }
             if (courseClazz == null) {
                 courseClazz = JSON.parseObject(bundle.getString("courseClazz"), ElCourseType.class);
             }
         }
     }

     @Override
     public void onStart() {
         super.onStart();
         // Ticking restarts only once banners have loaded. onStop and onDestroy remove every
         // pending message, so the pager does not advance while the fragment is not shown.
         if (allAdvance != null) {
             mHandler.removeCallbacksAndMessages(null);
             mHandler.sendEmptyMessageDelayed(0, ADVANCE_TIME);
         }
     }

     @Override
     public void onStop() {
         super.onStop();
         mHandler.removeCallbacksAndMessages(null);
     }

     @Override
     public void onDestroy() {
         super.onDestroy();
         mHandler.removeCallbacksAndMessages(null);
     }

     @Override
     public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
         View view = inflater.inflate(R.layout.course_item_all_layout, container, false);
         listview = (ListView) view.findViewById(R.id.listview);
         refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
         refreshLayout.setOnRefreshListener(this);
         listview.setOnItemClickListener(this);
         // hasAdavance returns true here, so the banner header is always added. A subclass
         // returning false would get a plain list and no banner request.
         if (hasAdavance()) {
             View headView = View.inflate(getActivity(), R.layout.discovery_home_header, null);
             ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);
             mPager = (CustomViewPager) headView.findViewById(R.id.viewpager);
             rl_adavance = (RelativeLayout) headView.findViewById(R.id.rl_adavance);
             rl_adavance.setVisibility(View.VISIBLE);
             mPager.setVisibility(View.VISIBLE);
             ll_point.setVisibility(View.VISIBLE);
             // The up/down listener pauses auto-advance while a finger is on the banner and
             // restarts the countdown when it lifts.
             mPager.setOnUpDownListener(new MyUpDownListner());
             mPager.setOnPageChangeListener(new MyPagerChangedListener());
             // When a touch anywhere in the refresh layout ends, the countdown restarts from a
             // full ADVANCE_TIME. Returning false leaves the event unconsumed, so scrolling and
             // pull-to-refresh still work.
             refreshLayout.setOnTouchListener(new View.OnTouchListener() {
                 @Override
                 public boolean onTouch(View v, MotionEvent event) {
                     if (event.getAction() == MotionEvent.ACTION_UP) {
                         mHandler.removeCallbacksAndMessages(null);
                         mHandler.sendEmptyMessageDelayed(0, ADVANCE_TIME);
                     }
                     return false;
                 }
             });

             // As a list header, the banner shifts every ListView position by one, which
             // onItemClick corrects.
             listview.addHeaderView(headView);
         }
         return view;
     }

     @Override
     protected boolean hasActionBar() {
         return false;
     }

     @Override
     public String getTitle(Context context) {
         return courseType == null ? CloudResUtils.getString(R.string.all) : courseType.getName();
     }

     @Override
     protected void onActivityPrepared(Bundle savedInstanceState) {
         listview.setDividerHeight(1);
         // The adapter must exist before initData runs, because the course response writes into
         // mAdapter.
         mAdapter = new MyAdapter();
         listview.setAdapter(mAdapter);
         if (hasAdavance()) {
             initAdavance();
         }
         initData();
     }

     public boolean hasAdavance() {
         return true;
     }

     @Override
     public void onRefresh() {
         if (hasAdavance()) {
             initAdavance();
         }
         initData();
         // The spinner is cleared as soon as both requests are sent, without waiting for either
         // response.
         refreshLayout.setRefreshing(false);
     }


     public void onUp() {

     }

     /**
      * Restarts the countdown, so the next advance comes a full ADVANCE_TIME from now.
      */
     public void sendAdvanceMsg() {
         if (mHandler != null) {
             mHandler.removeCallbacksAndMessages(null);
             mHandler.sendEmptyMessageDelayed(0, ADVANCE_TIME);
         }

     }

     private void initAdavance() {
         ELearningWebService.getInsance(getActivity()).findAdvance(new ObjectRequest<Advance, QXResponse<List<Advance>>>() {
                     @Override
                     public void onResponse(QXResponse<List<Advance>> response) {
                         super.onResponse(response);
                         dismissLoadingDialog();
                         List<Advance> result = response.getResult();
                         // A null or empty result leaves the current banners, pager adapter and
                         // dots unchanged. Otherwise a new adapter replaces the old one on each
                         // refresh.
                         if (result != null && result.size() != 0) {
                             allAdvance = result;
                             mPager.setAdapter(new MyPagerAdapter());
                             // The first automatic advance comes after 1 second instead of
                             // ADVANCE_TIME. Later ticks use the normal 3000 ms.
                             mHandler.sendEmptyMessageDelayed(0, 1000);
                             // The dots are built after the adapter is set, with one dot per
                             // banner entry.
                             initAdvanceIndicator(result);
                         }
                     }

                     @Override
                     public void onErrorResponse(VolleyError error) {
                         super.onErrorResponse(error);
                         dismissLoadingDialog();
                         // The toast is shown only while the fragment is still attached;
                         // getActivity returns null after detach.
                         if (getActivity() != null) {
                             EXToastUtils.getInstance(getActivity()).show(error.getMessage());
                         }
                     }


                 }
         );
     }

     private void initAdvanceIndicator(List<Advance> result) {
         // Old dots are removed first, so a refresh does not append a second set.
         ll_point.removeAllViews();
         int size = result.size();
         ImageView image;
         for (int i = 0; i < size; i++) {
             image = new ImageView(getActivity());
             image.setImageResource(R.drawable.course_advance_selector);
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);
             if (i > 0) {
                 // The 20-pixel left margin spaces out every dot after the first. The first dot
                 // keeps the default layout params from addView.
                 params.leftMargin = 20;
                 image.setLayoutParams(params);
             }
             ll_point.addView(image);
         }

         // The pressed state serves as the "current page" highlight. The first dot starts
         // highlighted because the pager starts on page 0.
         ll_point.getChildAt(0).setPressed(true);

     }


     private void initData() {
         ELearningWebService.getInsance(getActivity()).listCourseAll(new ObjectRequest<ElCourse, QXResponse<List<ElCourse>>>() {
                     @Override
                     public void onRequestStart() {
                         super.onRequestStart();
                     }

                     @Override
                     public void onResponse(QXResponse<List<ElCourse>> response) {
                         super.onResponse(response);
                         List<ElCourse> result = response.getResult();
                         // The list is replaced only when the response has rows, so an empty or
                         // failed load keeps the courses already shown.
                         if (result != null && result.size() != 0) {
                             mAdapter.clear();
                             mAdapter.addAll(result);
                         }

                     }

                     @Override
                     public void onErrorResponse(VolleyError error) {
                         super.onErrorResponse(error);
                     }
                 },
                 courseClazz == null ? "" : courseClazz.getId(),
                 courseType == null ? "" : courseType.getId());
     }

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

         // ListView positions count the banner header, so with one header the first course arrives
         // as position 1 and maps to adapter index 0; a tap on the header itself opens nothing.
         int headerViewsCount = listview.getHeaderViewsCount();
         if (position < headerViewsCount) {
             return;
         }
         ElCourse item = mAdapter.getItem(position - headerViewsCount);
         startFragment(new DetailsCourseFragment(item.getId()));
     }

     private class MyPagerChangedListener implements ViewPager.OnPageChangeListener {
         @Override
         public void onPageScrolled(int i, float v, int i1) {

         }

         @Override
         public void onPageSelected(int i) {
             int childCount = ll_point.getChildCount();
             // If no dots have been built yet, the method does nothing.
             if (childCount == 0) {
                 return;
             }
             // The selected page's dot is pressed and every other dot is released. With 3 dots and
             // page 1 selected, dot 1 is lit and dots 0 and 2 are cleared.
             ImageView imageView = (ImageView) ll_point.getChildAt(i);
             imageView.setPressed(true);
             ImageView childView=null;
             for (int j = 0; j < childCount; j++) {
                 childView = (ImageView) ll_point.getChildAt(j);
                 if (childView != imageView) {
                     childView.setPressed(false);
                 }
             }

         }

         @Override
         public void onPageScrollStateChanged(int i) {

         }
     }

     private class MyUpDownListner implements CustomViewPager.onUpDownListener {

         @Override
         public void onDown() {
             // Parents may still intercept the touch. Removing pending ticks holds the banner
             // still while it is being touched.
             mPager.requestDisallowInterceptTouchEvent(false);
             mHandler.removeCallbacksAndMessages(null);
         }

         @Override
         public void onUp() {
             mHandler.removeCallbacksAndMessages(null);
             mHandler.sendEmptyMessageDelayed(0, ADVANCE_TIME);
         }
     }

     private class MyPagerAdapter extends PagerAdapter {

         @Override
         public int getCount() {
             // The count comes straight from allAdvance. This adapter is only set after that list
             // has been assigned a non-empty result.
             return allAdvance.size();
         }

         @Override
         public boolean isViewFromObject(View view, Object o) {
             // Each page's key object is the inflated view itself, as returned by instantiateItem.
             return view == o;
         }

         @Override
         public Object instantiateItem(ViewGroup container, int position) {
             View view = View.inflate(getActivity(), R.layout.course_advance_item_layout, null);
             ImageView image = (ImageView) view.findViewById(R.id.image);
             final Advance advance = allAdvance.get(position);
             ExUploadImageUtils.getInstance(getActivity()).display(advance.getImage(), image);
             // Tapping a banner image opens the detail page of the course id carried by that
             // banner entry.
             image.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              String courseId = advance.getCourseId();
                                              startFragment(new DetailsCourseFragment(courseId));
                                          }
                                      }
             );
             container.addView(view);
             return view;
         }

         @Override
         public void destroyItem(ViewGroup container, int position, Object object) {
             container.removeView((View) object);
         }

     }

     /**
      * Binds one course row: title, type, price, lesson count, student count, cover image, date
      * text, type header and user grid.
      */
     private class MyAdapter extends EXBaseAdapter<ElCourse> {
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             // A new row gets its Holder once and stores it as the view tag. Recycled rows reuse
             // it, so every field below is set again on each bind.
             if (convertView == null) {
                 Holder holder = new Holder();
                 convertView = View.inflate(getActivity(), R.layout.course_list_item_layout, null);
                 holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                 holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                 holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                 holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                 holder.tv_getNum = (TextView) convertView.findViewById(R.id.tv_getNum);
                 holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
                 holder.im_avatar = (ImageView) convertView.findViewById(R.id.im_avatar);
                 holder.grid = (GridView) convertView.findViewById(R.id.grid);
                 holder.im_is_vclass = (ImageView) convertView.findViewById(R.id.im_is_vClass);
                 holder.ll_type_title = (LinearLayout) convertView.findViewById(R.id.ll_type_title);
                 holder.tv_type_course = (TextView) convertView.findViewById(R.id.tv_type_title);
                 holder.tv_more_course = (TextView) convertView.findViewById(R.id.tv_more_course);
                 convertView.setTag(holder);
             }
             Holder holder = (Holder) convertView.getTag();
             ElCourse item = getItem(position);

             String isFree = item.getIsFree();

             String videoNum = item.getVideoNum();
             if (videoNum != null) {
                 holder.tv_count.setText(videoNum + getString(R.string.class_hour));
             }
             String courseTypeName = item.getCourseType().getName();
             if (courseTypeName!=null){
                 holder.tv_course_name.setText(courseTypeName);
             }
             String title = item.getCourseName();
             if (title!=null){
                 holder.tv_title.setText(item.getCourseName());
             }
             holder.tv_getNum.setText( item.getStudentNum()+ getString(R.string.persons));
             ExUploadImageUtils.getInstance(getActivity()).display(item.getImage(), holder.im_avatar);
             // Price rules: isFree "2" shows the course's money, "1" shows "0", and null also
             // shows the money.
             if (isFree!=null){
                 if (isFree.equals("2")) {
                     holder.tv_money.setText(item.getMoney());
                 } else if (isFree.equals("1")) {
                     holder.tv_money.setText("0");
                 }
             }else {
                 holder.tv_money.setText(item.getMoney());
             }

             // Tablets get 7 avatar columns and phones get 4.
             if (ElApp.isTablet(getActivity())) {
                 holder.grid.setNumColumns(7);
             } else {
                 holder.grid.setNumColumns(4);
             }

             populateTitle(holder, item, position);

             // Each bind creates a fresh grid adapter, so a recycled row never shows the previous
             // course's users.
             MyGridAdapter myGridAdapter = new MyGridAdapter();
             holder.grid.setFocusable(false);
             holder.grid.setClickable(false);
             holder.grid.setAdapter(myGridAdapter);

             List<ElUser> users = item.getUsers();
             // A recycled row keeps the last course's description and icon unless they are reset.
             holder.tv_des.setText("");
             holder.im_is_vclass.setVisibility(View.GONE);
             // Date text and the icon are set only when the course has at least one user;
             // otherwise they stay as reset above.
             if (!EmptyUtils.isEmpty(users)) {
                 if ("1".equals(item.getIsSeries())) {
                     if (item.getStartTime() != null && item.getEndTime() != null) {
                         long startTime = item.getStartTime().getTime();
                         long endTime = item.getEndTime().getTime();
                         // For series "1" the description is a date range. For example, a course
                         // from 5 March to 9 March shows "3月5日 - 3月9日" in the device's default
                         // time zone.
                         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
                         String st = simpleDateFormat.format(startTime);
                         String et = simpleDateFormat.format(endTime);
                         holder.tv_des.setText(st + " - " + et);
                     }
                     holder.im_is_vclass.setVisibility(View.GONE);
                 } else if ("2".equals(item.getIsSeries())) {
                     if (item.getStartTime() != null && item.getEndTime() != null) {
                         long startTime = item.getStartTime().getTime();
                         long endTime = item.getEndTime().getTime();
                         // For series "2", start and end on the same entry give "3月5日 14:00 -
                         // 16:00". With only a start time, the start is shown followed by padding
                         // spaces.
                         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm");
                         SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
                         String st = simpleDateFormat.format(startTime);
                         String et = simpleDateFormat2.format(endTime);
                         holder.tv_des.setText(st + " - " + et);
                     } else if (item.getStartTime() != null && item.getEndTime() == null) {
                         long startTime = item.getStartTime().getTime();
                         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm");
                         String st = simpleDateFormat.format(startTime);
                         holder.tv_des.setText(st + "    ");
                     }
                     holder.im_is_vclass.setVisibility(View.GONE);
                 } else if ("3".equals(item.getIsSeries()) || "4".equals(item.getIsSeries())) {
                     // Series "3" and "4" show the icon, and their description uses the creation
                     // time instead of start and end times.
                     holder.im_is_vclass.setVisibility(View.VISIBLE);
                     Timestamp createTime1 = item.getCreateTime();
                     if (createTime1 != null) {
                         long createTime = createTime1.getTime();
                         SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm");
                         String st = simpleDateFormat.format(createTime);
                         holder.tv_des.setText(st + "    ");
                     }
                 }
             }
             // Grid filling: series "1" and "3" show up to the first four users with the lesson
             // count visible. Series "2" and "4" show only the first user and hide the count.
             String isSeries = item.getIsSeries();
             if (isSeries != null) {
                 if ("1".equals(isSeries)) {
                     if (users != null) {
                         if (users.size() > 4) {
                             // The list is cut to four users, so the grid holds at most four
                             // avatars.
                             users = users.subList(0, 4);
                         }
                         myGridAdapter.addAll(users);
                     }
                     holder.tv_count.setVisibility(View.VISIBLE);
                 } else if ("2".equals(isSeries)) {
                     if (users != null && users.size() != 0) {
                         myGridAdapter.add(users.get(0));
                     }
                     holder.tv_count.setVisibility(View.GONE);
                 } else if ("3".equals(isSeries)) {
                     if (users != null) {
                         if (users.size() > 4) {
                             users = users.subList(0, 4);
                         }
                         myGridAdapter.addAll(users);
                     }
                     holder.tv_count.setVisibility(View.VISIBLE);
                 } else if ("4".equals(isSeries)) {
                     if (users != null && users.size() != 0) {
                         myGridAdapter.add(users.get(0));
                     }
                     holder.tv_count.setVisibility(View.GONE);
                 }
             }

             return convertView;
         }

     }

     /**
      * Caches one course row's child views so getView avoids repeated findViewById calls.
      */
     private static class Holder {
         TextView tv_title, tv_des, tv_money, tv_count, tv_course_name, tv_getNum, tv_type_course, tv_more_course;
         LinearLayout ll_type_title;
         ImageView im_avatar;
         GridView grid;
         ImageView im_is_vclass;

     }

     /**
      * Shows the type header on adapter index 0 and whenever the type name differs from the row
      * above, so the list is grouped by type name. For types A, A, B, rows 0 and 2 get headers.
      * The position is an adapter index, with the banner header not counted.
      */
     private void populateTitle(Holder holder, final ElCourse item, int position) {
         String typeName = item.getTypeName();
         if (position != 0) {
             final ElCourse previous = mAdapter.getItem(position - 1);
             String previousType = previous.getTypeName();
             if (previousType.equals(typeName)) {
                 holder.ll_type_title.setVisibility(View.GONE);
             } else {
                 holder.ll_type_title.setVisibility(View.VISIBLE);
                 holder.tv_type_course.setText(typeName);
                 setMoreClick(holder, item);
             }
         } else {
             holder.ll_type_title.setVisibility(View.VISIBLE);
             holder.tv_type_course.setText(typeName);
             setMoreClick(holder, item);
         }

     }

     /**
      * The listener is set again on every bind, so a recycled row opens "more" for the course it
      * now shows. showCourse "0" or null passes the course's series value, "1" passes an empty
      * series, and other values open nothing.
      */
     private void setMoreClick(Holder holder, final ElCourse item) {
         holder.tv_more_course.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 String showCourse = item.getShowCourse();
                 if ("0".equals(showCourse) || showCourse==null){
                     String isSeries = item.getIsSeries();
                     startFragment(new MoreCoursesFragment(isSeries, courseClazz));
                 }else if ("1".equals(showCourse)){
                     startFragment(new MoreCoursesFragment("", courseClazz));
                 }

             }
         });

     }

     private class GridHolder {
         CircleImageView image;
         TextView tv_name;
     }

     /**
      * Binds one user cell of a course row's grid: avatar plus a shortened name.
      */
     private class MyGridAdapter extends EXBaseAdapter<ElUser> {
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             if (convertView == null) {
                 GridHolder holder = new GridHolder();
                 convertView = View.inflate(getActivity(), R.layout.course_item_grid_layout, null);
                 holder.image = (CircleImageView) convertView.findViewById(R.id.image);
                 holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                 convertView.setTag(holder);
             }
             GridHolder holder = (GridHolder) convertView.getTag();
             ElUser item = getItem(position);
             ExUploadImageUtils.getInstance(getActivity()).display(item.getAvatar(), holder.image);

             String userName = item.getUserName();

             // Names of four or more characters keep their first three and gain "..". For example,
             // "Alexander" becomes "Ale..", while "Ann" is shown unchanged.
             if (userName.length() >= 4) {
                 userName = userName.substring(0, 3);
                 holder.tv_name.setText(userName + "..");
             } else {
                 holder.tv_name.setText(userName);
             }
             return convertView;
         }
     }
 }
