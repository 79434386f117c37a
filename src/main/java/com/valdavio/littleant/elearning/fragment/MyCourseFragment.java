/*
 * Shows the logged-in user's purchased courses in an embedded web view and lets the user filter
 * them by subject and by course type through two drop-down popups. onActivityPrepared registers a
 * login receiver, builds the filter lists through init, and puts a MyCourseWebViewFragment into
 * webViewLayout. Picking a popup entry stores its id in currentCourse or currentSeries and reloads
 * the web view with both ids in the URL path, where "-1" means no filter. The isCourse flag, set
 * in onClick before showPopWindow, tells the shared popup adapter, the item handler and the
 * dismiss listener which filter is open. Without a logged-in user the filter bar stays hidden.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.widget.CircleImageView;
import com.utils.ExUploadImageUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends ElearningBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView im_course;
	private ImageView im_type;

	/**
	 * Starts empty so the subject popup can open before findCourseSubject answers; initCourses
	 * then assigns a new list instead of filling this one.
	 */
	private ArrayList<ItemPopData> allCourse = new ArrayList<ItemPopData>();
	/**
	 * Null until initType runs from init, which happens only when a user is logged in.
	 */
	private ArrayList<ItemPopData> allTypes;

	private LinearLayout ll_course;
	private LinearLayout ll_type;

	private TextView tv_course;
	private TextView tv_series;

	/**
	 * Selected subject and type ids, sent as path segments by initClazz; "-1" means all and is
	 * also the id of each list's catch-all entry, which the popup adapter compares against to
	 * highlight the current choice.
	 */
	private String currentCourse = "-1";
	private String currentSeries = "-1";
	
	private MyCourseWebViewFragment myCourseWebViewFragment;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.my_course_layout, container,
				false);
		ll_course = (LinearLayout) view.findViewById(R.id.ll_course);
		ll_type = (LinearLayout) view.findViewById(R.id.ll_type);

		im_course = (ImageView) view.findViewById(R.id.im_course);
		im_type = (ImageView) view.findViewById(R.id.im_type);

		tv_course = (TextView) view.findViewById(R.id.tv_course);
		tv_series = (TextView) view.findViewById(R.id.tv_type);

		fl_bg = (FrameLayout) view.findViewById(R.id.fl_bg);
		rl_root = (RelativeLayout) view.findViewById(R.id.root);

		ll_course.setOnClickListener(this);
		ll_type.setOnClickListener(this);

		return view;
	}

	/**
	 * True while the subject popup is in use, false for the type popup; onClick sets it before
	 * showPopWindow, and the popup adapter, onItemClick and the dismiss listener all read it.
	 */
	private boolean isCourse;

	/**
	 * Overlay shown while a popup is open, hidden again on dismiss or item click.
	 */
	private FrameLayout fl_bg;
	private RelativeLayout rl_root;

	/**
	 * Recreated on every showPopWindow call, while the list view and adapter inside it are reused.
	 */
	private PopupWindow mPopWindow;

	private ListView popListView;
	private MyPopListAdapter myPopListAdapter;

	@Override
	protected void onActivityPrepared(Bundle savedInstanceState) {
		getLogo().setVisibility(View.GONE);
		// The receiver listens for the "isSignUp" action and is unregistered in onDestroy, so it
		// lives as long as this fragment.
		loginSuccess = new LoginSuccess();
		getActivity().registerReceiver(loginSuccess,
				new IntentFilter("isSignUp"));
		// init runs before the web fragment below exists, so its refreshWeb call does nothing on
		// this first pass; the constructor URL, with "-1" for both filters, loads the unfiltered
		// list instead.
		init();
		if (ElApp.getInstance().getLoginUsers() != null) {
			myCourseWebViewFragment = new MyCourseWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT
					+ "/elearning/getMyPurchaseCourseList/"
					+ "-1"
					+ "/"
					+ ElApp.getInstance().getLoginUsers().getColUid()
					+ "/"
					+ "-1");
		}else {
			// Without a login the web fragment is built without a URL and reloads through its own
			// receiver once login succeeds.
			myCourseWebViewFragment = new MyCourseWebViewFragment();
		}
		
		// commitAllowingStateLoss lets the swap go through even after the activity's state was
		// saved, at the cost that the transaction may be lost on restore.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.webViewLayout, myCourseWebViewFragment).commitAllowingStateLoss();
		setRightLogo(R.drawable.icon_search_elearning);
		getRightLogo().setOnClickListener(this);
	}

	/**
	 * Cached child views of one course row, kept as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	private static class Holder {

		ImageView im_avatar;
		TextView tv_title;
		TextView tv_des;
		TextView tv_jindu;
		GridView grid;
		TextView tv_course_name;
		ImageView im_type;
		ImageView im_is_vclass;
	}

	/**
	 * Binds one purchased course per row; the isSeries code picks the date text, the type icon,
	 * the virtual-class badge and how many users fill the row's grid.
	 */
	private class MyAdapter extends EXBaseAdapter<ElCourse> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.my_course_list_item_layout, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_course_name = (TextView) convertView
						.findViewById(R.id.tv_course_name);
				holder.im_type = (ImageView) convertView
						.findViewById(R.id.im_type);
				holder.tv_jindu = (TextView) convertView
						.findViewById(R.id.tv_jindu);
				holder.im_avatar = (ImageView) convertView
						.findViewById(R.id.im_avatar);
				holder.grid = (GridView) convertView.findViewById(R.id.grid);
				holder.im_is_vclass = (ImageView) convertView.findViewById(R.id.im_is_vClass);
				convertView.setTag(holder);
			}

			Holder holder = (Holder) convertView.getTag();
			ElCourse item = getItem(position);

			String courseTypeName = item.getCourseType().getName();
			if (courseTypeName != null) {
				holder.tv_course_name.setText(courseTypeName);
			}
			String title = item.getCourseName();
			if (title != null) {
				holder.tv_title.setText(title);
			}
			String jindu = item.getJindu();
			if (jindu != null) {
				holder.tv_jindu.setText(jindu);
			}
			// A fresh grid adapter per bind, so a recycled row never keeps users from the course
			// it showed before.
			MyGridAdapter myGridAdapter = new MyGridAdapter();
			// The grid takes neither focus nor clicks, so taps reach the list row instead.
			holder.grid.setFocusable(false);
			holder.grid.setClickable(false);

			holder.grid.setAdapter(myGridAdapter);

			// Seven columns on tablets, five on phones; at most four users are ever added, so they
			// fit on one grid row.
			if (ElApp.isTablet(getActivity())) {
				holder.grid.setNumColumns(7);
			}else {
				holder.grid.setNumColumns(5);
			}
			
			
			List<ElUser> users = item.getUsers();

			ExUploadImageUtils.getInstance(getActivity()).display(
					item.getImage(), holder.im_avatar);

			// Codes "1" and "3" show up to four users, "2" and "4" only the first; "1" and "2"
			// show start and end times, while "3" and "4" show the creation time and the
			// virtual-class badge.
			String isSeries = item.getIsSeries();
			if (isSeries != null) {
				if ("1".equals(isSeries)) {
					if (item.getStartTime() != null && item.getEndTime() != null) {
						long startTime = item.getStartTime().getTime();
						long endTime = item.getEndTime().getTime();
						// Date only at both ends, so a course from 3 March to 20 April reads "3月3日
						// - 4月20日".
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"M月d日");
						String st = simpleDateFormat.format(startTime);
						String et = simpleDateFormat.format(endTime);
						holder.tv_des.setText(st + " - " + et);
					}

					if (users != null) {
						// A course with seven users shows only the first four.
						if (users.size() > 4) {
							users = users.subList(0, 4);
						}
						myGridAdapter.addAll(users);
					}
					
					holder.im_type
							.setImageResource(R.drawable.icon_course_xitongke);
					holder.im_is_vclass.setVisibility(View.GONE);
				} else if ("2".equals(isSeries)) {

					if (users != null && users.size() != 0) {
						myGridAdapter.add(users.get(0));
					}
					if (item.getStartTime() != null && item.getEndTime() != null) {
						long startTime = item.getStartTime().getTime();
						long endTime = item.getEndTime().getTime();
						// Start gets date and time, end only time, so a lesson from 14:00 to 15:30
						// on 5 May reads "5月5日 14:00 - 15:30".
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"M月d日 HH:mm");
						SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
								"HH:mm");
						String st = simpleDateFormat.format(startTime);
						String et = simpleDateFormat2.format(endTime);
						holder.tv_des.setText(st + " - " + et);
					} else if (item.getEndTime() == null) {
						long startTime = item.getStartTime().getTime();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"M月d日 HH:mm");
						String st = simpleDateFormat.format(startTime);
						holder.tv_des.setText(st + "    ");
					}
					holder.im_type
							.setImageResource(R.drawable.icon_course_danjie);
					holder.im_is_vclass.setVisibility(View.GONE);
				}else if (item.getIsSeries().equals("3") || item.getIsSeries().equals("4")) {
					holder.im_is_vclass.setVisibility(View.VISIBLE);
					// Virtual-class entries show when they were created instead of a start-end
					// range.
					Timestamp createTime = item.getCreateTime();
					if (createTime != null) {
						long startTime = createTime.getTime();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"M月d日 HH:mm");
						String st = simpleDateFormat.format(startTime);
						holder.tv_des.setText(st + "    ");
					}
					
					if (item.getIsSeries().equals("3")) {
						if (users != null) {
							if (users.size() > 4) {
								users = users.subList(0, 4);
							}
							myGridAdapter.addAll(users);
						}
					}else if (item.getIsSeries().equals("4")) {
						if (users != null&&users.size()!=0) {
							myGridAdapter.add(item.getUsers().get(0));
						}
					}
				}
			}
			

			return convertView;
		}
	}

	/**
	 * Shows each user's avatar and a name shortened to fit a narrow grid cell.
	 */
	private class MyGridAdapter extends EXBaseAdapter<ElUser> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.course_item_grid_layout, null);
				holder.image = (CircleImageView) convertView
						.findViewById(R.id.image);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();

			ElUser item = getItem(position);

			ExUploadImageUtils.getInstance(getActivity()).display(
					item.getAvatar(), holder.image);

			String userName = item.getUserName();
			// Names of four or more characters keep the first three plus "..", so "Anna" becomes
			// "Ann.."; names of three or fewer characters show whole.
			if (userName.length() >= 4) {
				userName = userName.substring(0, 3);
				holder.tv_name.setText(userName + "..");
			} else {
				holder.tv_name.setText(userName);
			}
			return convertView;
		}

		private class Holder {
			CircleImageView image;
			TextView tv_name;
		}
	}

	/**
	 * Lists the entries of whichever filter popup is open and colors the selected id red-orange
	 * and the rest grey; which selection counts depends on isCourse, so the flag must be set
	 * before rows are drawn.
	 */
	private class MyPopListAdapter extends EXBaseAdapter<ItemPopData> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.my_course_pop_list_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();

			ItemPopData item = getItem(position);
			if (item!=null) {
				holder.tv_name.setText(item.getName());
			}
			
			if (isCourse) {
				if (currentCourse.equals(item.getId())) {
					holder.tv_name.setTextColor(Color.parseColor("#F56A55"));
				} else {
					holder.tv_name.setTextColor(Color.parseColor("#666666"));
				}
			} else {
				if (currentSeries.equals(item.getId())) {
					holder.tv_name.setTextColor(Color.parseColor("#F56A55"));
				} else {
					holder.tv_name.setTextColor(Color.parseColor("#666666"));
				}
			}
			return convertView;
		}

		private class Holder {
			TextView tv_name;
		}

	}

	@Override
	public void onClick(View v) {
		// The flag is set before showPopWindow because the popup adapter reads it while drawing
		// rows.
		if (v == ll_type) {
			isCourse = false;
			showPopWindow(v);
			
		} else if (v == ll_course) {
			isCourse = true;
			showPopWindow(v);
		}else if (v == getRightLogo()) {
			startFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT+"/permission/elearningSearchCourse"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only item clicks from the popup list are handled.
		if (parent == popListView) {
			ItemPopData item = myPopListAdapter.getItem(position);
			if (isCourse) {
				// The subject catch-all is matched by its trimmed name and mapped to "-1"; the
				// type choice takes the id directly, since its catch-all entry already has id
				// "-1".
				String s = item.getName().trim();
				if ("全部".equals(s)) {
					currentCourse = "-1";
				} else {
					currentCourse = item.getId();
				}
			}else {
				currentSeries = item.getId();
			}
			
			// Both filters go into the reload, so choosing subject "7" and then type "2" loads
			// .../7/<uid>/2.
			initClazz(currentCourse, currentSeries);
			
			// Dismissing also fires the dismiss listener, which resets the header color and arrow.
			mPopWindow.dismiss();
			fl_bg.setVisibility(View.GONE);

			String name = item.getName();

			// The catch-all name is replaced by a localized label; other names are shown as
			// received.
			if (isCourse) {
				if (name.equals("全部")) {
					tv_course.setText(getString(R.string.all_subjects));
				} else {
					tv_course.setText(item.getName());
				}
			} else {
				if (name.equals("全部")) {
					tv_series.setText(getString(R.string.all_types));
				} else {
					tv_series.setText(item.getName());
				}
			}
			// Redraws the rows so the highlight follows the new selection.
			myPopListAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Builds getMyPurchaseCourseList/{subject}/{user id}/{type} from the given ids and the
	 * logged-in user's id and hands it to the web fragment. It dereferences the login user, so one
	 * must be present.
	 */
	private void initClazz(String currentCourse,String currentSeries) {
		myCourseWebViewFragment.refreshWebViewUrl(ElApp.ELEARNING_PHONE_SERVICE_ROOT
				+ "/elearning/getMyPurchaseCourseList/"
				+ currentCourse
				+ "/"
				+ ElApp.getInstance().getLoginUsers().getColUid()
				+ "/"
				+ currentSeries
				);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loginSuccess != null) {
			getActivity().unregisterReceiver(loginSuccess);
		}
	}

	private class ItemPopData {
		String id;
		String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String s) {
			name = s;
		}

	}

	// 初始化
	public void init() {
		// Runs on first prepare and again on each successful-login broadcast; it rebuilds both
		// filter lists and resets the web view to the unfiltered URL, but leaves currentCourse,
		// currentSeries and the header labels as they were.
		ElUser loginUsers = ElApp.getInstance().getLoginUsers();
		if (loginUsers != null) {
			rl_root.setVisibility(View.VISIBLE);
			initType();
			initCourses();
			refreshWeb();
		}else {
			rl_root.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Skipped when nobody is logged in or before onActivityPrepared has created the web fragment.
	 */
	public void refreshWeb() { 
		if (ElApp.getInstance().getLoginUsers()!=null&&myCourseWebViewFragment!=null) {
			myCourseWebViewFragment.refreshWebViewUrl(ElApp.ELEARNING_PHONE_SERVICE_ROOT
					+ "/elearning/getMyPurchaseCourseList/"
					+ "-1"
					+ "/"
					+ ElApp.getInstance().getLoginUsers().getColUid()
					+ "/"
					+ "-1");
		}
		
	}

	/**
	 * The subject list fills in asynchronously. It stays empty until a response with a non-null
	 * result arrives, and then it starts with the catch-all "-1" entry.
	 */
	private void initCourses() {
		ELearningWebService.getInsance(getActivity()).findCourseSubject(
				new ObjectRequest<ElCourseType, QXResponse<List<ElCourseType>>>() {

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onResponse(QXResponse<List<ElCourseType>> response) {
						// A null result leaves whatever list was there before in place.
						List<ElCourseType> result = response.getResult(); 
	 					if (result != null) {
							allCourse = new ArrayList<ItemPopData>();
							ItemPopData data = new ItemPopData();
							data.setId("-1");
							data.setName("全部");
							allCourse.add(data);

							// Server entries follow the catch-all entry in server order, keeping
							// their ids and names.
							int size = result.size();
							for (int i = 0; i < size; i++) {
								ItemPopData item = new ItemPopData();
								item.setId(result.get(i).getId());
								item.setName(result.get(i).getName());
								allCourse.add(item);
							}
						}
					}
				});

	}

	/**
	 * The type filter is fixed on the client: the catch-all "-1" plus codes "1" and "2", the same
	 * codes MyAdapter reads from isSeries.
	 */
	private void initType() {
		allTypes = new ArrayList<MyCourseFragment.ItemPopData>();

		ItemPopData data1 = new ItemPopData();
		data1.setId("-1");
		data1.setName("全部");

		ItemPopData data2 = new ItemPopData();
		data2.setId("1");
		data2.setName("系统课");

		ItemPopData data3 = new ItemPopData();
		data3.setId("2");
		data3.setName("单节课");

		allTypes.add(data1);
		allTypes.add(data2);
		allTypes.add(data3);
	}

	/**
	 * Opens the subject or type list under the tapped header v; the list view and adapter are
	 * built once and refilled on each call, while a new PopupWindow is made every time. v must be
	 * ll_type or ll_course, since only those branches create the window.
	 */
	public void showPopWindow(View v) {
		if (popListView == null) {
			popListView = new ListView(getActivity());
			popListView.setOnItemClickListener(this);
			popListView.setDivider(new ColorDrawable(Color
					.parseColor("#e5e5e5")));
			popListView.setDividerHeight(1);
		}

		if (myPopListAdapter == null) {
			myPopListAdapter = new MyPopListAdapter();
		}

		popListView.setAdapter(myPopListAdapter);
		myPopListAdapter.clear();

		if (v == ll_type) {
			myPopListAdapter.addAll(allTypes);
			tv_series.setTextColor(Color.parseColor("#F56A55"));
			im_type.setImageResource(R.drawable.icon_course_up);
		} else if (v == ll_course) {
			tv_course.setTextColor(Color.parseColor("#F56A55"));
			myPopListAdapter.addAll(allCourse);
			im_course.setImageResource(R.drawable.icon_course_up);
		}


		if (v == ll_type) {
			// The three-entry type list wraps its content; the subject list, of any length, is
			// capped at three fifths of the fragment's height, for example 600 px of 1000, and
			// scrolls. Both popups span the fragment's width.
			mPopWindow = new PopupWindow(popListView, getView().getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (v == ll_course) {
			mPopWindow = new PopupWindow(popListView, getView().getWidth(),
					getView().getHeight() * 3 / 5);
		}

		// Restores grey text and the down arrow on whichever header isCourse names, and hides the
		// overlay.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				fl_bg.setVisibility(View.GONE);
				if (isCourse) {
					tv_course.setTextColor(Color.parseColor("#666666"));
					im_course.setImageResource(R.drawable.icon_course_down);
				} else {
					tv_series.setTextColor(Color.parseColor("#666666"));
					im_type.setImageResource(R.drawable.icon_course_down);
				}
			}
		});

		// A non-null background together with focusable lets a touch outside the window or the
		// back key dismiss it.
		BitmapDrawable dw = new BitmapDrawable();
		mPopWindow.setBackgroundDrawable(dw);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		 

		mPopWindow.showAsDropDown(v);

		fl_bg.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	public String getTitle(Context context) {
		return getString(R.string.my_course);
	}

	private LoginSuccess loginSuccess;

	/**
	 * Re-runs init whenever an "isSignUp" broadcast reports success, which shows the filter bar
	 * and reloads the list for the new user.
	 */
	public class LoginSuccess extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isLogin = intent.getBooleanExtra("isSuccess", false);
			if (isLogin) {
				init();
			}
		}
	}

}
