/*
 * Shows the logged-in user's collected courses as a paged, pull-to-refresh list that can be
 * narrowed by subject and by course kind. The base request fragment calls requestData for each
 * page, which sends the user's collection uid, the two current filter ids and the page number to
 * the web service. Tapping either filter header opens one shared popup list, filled either from
 * allCourse (loaded from the server) or from allTypes (three fixed entries). Picking an entry
 * stores its id, clears the list and reloads from the first page. Tapping a course opens its
 * detail screen, and that screen's result can trigger a refresh.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.utils.ExUploadImageUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends ExRequestFragment<ElCourse> implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ExSwipeRefreshLayout refreshLayout;
	private LinearLayout ll_course, ll_type;
	private TextView tv_course, tv_series;
	private ListView listview;
	private ImageView im_course, im_type;
	private PopupWindow mPopWindow;
	private ListView popListView;
	/**
	 * Fixed kind entries built by initType. The empty id means no filter, and ids "1" and "2" are
	 * sent as the series parameter.
	 */
	private ArrayList<ItemPopData> allTypes = new ArrayList<ItemPopData>();
	/**
	 * Subject entries. This stays empty until findCourseSubject answers with a non-empty list, so
	 * the subject popup has no rows before then.
	 */
	private ArrayList<ItemPopData> allCourse = new ArrayList<ItemPopData>();
	private MyAdapter myAdapter;
	private MyPopListAdapter myPopListAdapter;
	/**
	 * Records which popup is open: true for subjects, false for kinds. The popup adapter reads it
	 * for highlighting, onItemClick reads it to choose which filter to set, and the dismiss
	 * listener reads it to reset the matching header.
	 */
	private boolean isCourse;
	/**
	 * Filter ids sent with every page request. An empty string means no filter.
	 */
	private String currentCourse = "";
	private String currentSeries = "";
	private FrameLayout fl_bg;
	/**
	 * Read once when the fragment instance is built; requestData takes the collection uid from it.
	 */
	private ElUser user = ElApp.getInstance().getLoginUsers();

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup containter) {
		View view = inflater.inflate(R.layout.my_collection_layout, containter,
				false);
		refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		ll_course = (LinearLayout) view.findViewById(R.id.ll_course);
		ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
		tv_course = (TextView) view.findViewById(R.id.tv_course);
		tv_series = (TextView) view.findViewById(R.id.tv_type);
		listview = (ListView) view.findViewById(R.id.listview);
		fl_bg = (FrameLayout) view.findViewById(R.id.fl_bg);
		im_course = (ImageView) view.findViewById(R.id.im_course);
		im_type = (ImageView) view.findViewById(R.id.im_type);
		tv_course.setOnClickListener(this);
		tv_series.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		ll_course.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityPrepared(Bundle savedInstanceState) {
		super.onActivityPrepared(savedInstanceState);
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		// The first page is requested before the filter lists are filled. Both filters start
		// empty, so this page is the unfiltered collection.
		requestFirstData();
		initCourses();
		initType();
	}

	@Override
	public String getTitle(Context context) {
		return getString(R.string.my_collection);
	}

	@Override
	protected View onCreateAbsListView() {
		return listview;
	}

	@Override
	protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
		return refreshLayout;
	}

	@Override
	protected void requestData(
			ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request,
			Pagination pagination) {
		// Uid and page number go out as strings. For example, page 2 with no filters sends the
		// uid, two empty strings and "2".
		ELearningWebService.getInsance(getActivity()).listCourseByCollect(request, "" + user.getColUid(),
				currentCourse, currentSeries, pagination.getPageNo() + "");
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	/**
	 * The empty id here equals the initial currentSeries, so the catch-all row is highlighted
	 * until a kind is chosen.
	 */
	private void initType() {
		ItemPopData itemPopData1 = new ItemPopData();
		itemPopData1.setId("");
		itemPopData1.setName("全部");
		ItemPopData itemPopData2 = new ItemPopData();
		itemPopData2.setId("1");
		itemPopData2.setName("系列课");
		ItemPopData itemPopData3 = new ItemPopData();
		itemPopData3.setId("2");
		itemPopData3.setName("单节课");
		allTypes.add(itemPopData1);
		allTypes.add(itemPopData2);
		allTypes.add(itemPopData3);
	}

	private void initCourses() {
		ELearningWebService
				.getInsance(getActivity())
				.findCourseSubject(
						new ObjectRequest<ElCourseType, QXResponse<List<ElCourseType>>>() {
							@Override
							public void onRequestStart() {
								super.onRequestStart();
							}

							@Override
							public void onResponse(
									QXResponse<List<ElCourseType>> response) {
								super.onResponse(response);
								List<ElCourseType> list = response.getResult();
								// The catch-all row is added only when the server returns
								// subjects. With a null or empty result, allCourse stays empty.
								if (list != null && list.size() != 0) {
									ItemPopData itemTotal = new ItemPopData();
									itemTotal.setId("");
									itemTotal.setName("全部");
									allCourse.add(itemTotal);
									int size = list.size();
									for (int i = 0; i < size; i++) {
										ItemPopData itemPopData = new ItemPopData();
										itemPopData.setId(list.get(i).getId());
										itemPopData.setName(list.get(i)
												.getName());
										allCourse.add(itemPopData);
									}
								}
							}

							// A failed request leaves allCourse as it was.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
	}

	@Override
	public void onClick(View v) {
		if (v == ll_type) {
			isCourse = false;
			showPopWindow(v);
		} else if (v == ll_course) {
			isCourse = true;
			showPopWindow(v);
		}
	}

	public void showPopWindow(View v) {
		// The popup list view and its adapter are created once and reused; only the PopupWindow is
		// rebuilt on each open.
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
		// Rows are replaced on every open, so one adapter serves whichever filter was tapped.
		myPopListAdapter.clear();
		if (v == ll_type) {
			myPopListAdapter.addAll(allTypes);
			tv_series.setTextColor(Color.parseColor("#F56A55"));
			im_type.setImageResource(R.drawable.icon_course_up);
		} else if (v == ll_course) {
			tv_course.setTextColor(Color.parseColor("#F56A55"));
			im_course.setImageResource(R.drawable.icon_course_up);
			myPopListAdapter.addAll(allCourse);
		}
		// Both branches compare by identity with the header layouts, so mPopWindow is assigned
		// only when v is one of them.
		if (v == ll_type) {
			mPopWindow = new PopupWindow(popListView, getView().getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (v == ll_course) {
			// The subject list can be long, so its window is capped at three fifths of the
			// fragment height: a 1000 px tall fragment gives 600 px. The kind list simply wraps
			// its rows.
			mPopWindow = new PopupWindow(popListView, getView().getWidth(),
					getView().getHeight() * 3 / 5);
		}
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
		// A background drawable together with focusable lets a touch outside the window or the
		// back key dismiss it, which runs the listener above.
		BitmapDrawable dw = new BitmapDrawable();
		mPopWindow.setBackgroundDrawable(dw);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.showAsDropDown(v);
		// fl_bg is an overlay that is visible only while the popup is open; the dismiss listener
		// and onItemClick hide it again.
		fl_bg.setVisibility(View.VISIBLE);
	}

	/**
	 * Adapter for the popup rows. It highlights the entry whose id equals the active filter.
	 */
	private class MyPopListAdapter extends EXBaseAdapter<ItemPopData> {
		private class Holder {
			TextView tv_name;
		}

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
			ItemPopData itemPopData = getItem(position);
			if (itemPopData != null) {
				holder.tv_name.setText(itemPopData.getName());
			}
			// isCourse picks which filter id to compare against. Because the catch-all id is
			// empty, that row is highlighted whenever no filter is set.
			if (isCourse) {
				if (currentCourse.equals(itemPopData.getId())) {
					holder.tv_name.setTextColor(Color.parseColor("#F56A55"));
				} else {
					holder.tv_name.setTextColor(Color.parseColor("#666666"));
				}
			} else {

				if (currentSeries.equals(itemPopData.getId())) {
					holder.tv_name.setTextColor(Color.parseColor("#F56A55"));
				} else {
					holder.tv_name.setTextColor(Color.parseColor("#666666"));
				}

			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both list views share this listener, so the parent decides whether a filter entry or a
		// course was tapped.
		if (parent == popListView) {
			ItemPopData item = myPopListAdapter.getItem(position);

			if (isCourse) {
				String name = item.getName().trim();
				// The catch-all subject is recognized by its trimmed name and maps to the empty
				// id. Kind entries copy their id directly, which is already empty for the
				// catch-all.
				if ("全部".equals(name)) {
					currentCourse = "";
				} else {
					currentCourse = item.getId();
				}

			} else {
				currentSeries = item.getId();
			}
			// Old rows are cleared before page one is requested, so results from the previous
			// filter do not stay visible while loading.
			myAdapter.clear();
			requestFirstData();
			mPopWindow.dismiss();
			fl_bg.setVisibility(View.GONE);
			// For the catch-all entry the header shows a string resource; otherwise it shows the
			// chosen entry's name.
			String filterName = item.getName();
			if (isCourse) {
				if (filterName.equals("全部")) {
					tv_course.setText(getString(R.string.all_subjects));
				} else {
					tv_course.setText(item.getName());
				}

			} else {
				if (filterName.equals("全部")) {
					tv_series.setText(getString(R.string.all_types));
				} else {
					tv_series.setText(item.getName());
				}
			}
		} else if (parent == listview) {
			ElCourse course = myAdapter.getItem(position);
			// An anonymous subclass hooks the detail screen's result. When that result carries
			// isRefresh true, the list auto-refreshes with the current filters.
			DetailsCourseFragment detailsCourseFragment = new DetailsCourseFragment(
					course.getId()) {
				@Override
				protected void finishForResult(Bundle result) {
					super.finishForResult(result);
					if (result.getBoolean("isRefresh", false)) {
						refreshLayout.autoRefresh();
					}
				}
			};
			startFragment(detailsCourseFragment);
		}
	}

	/**
	 * Id and name pair for a popup row. An empty id stands for no filter.
	 */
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

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Row holder for course rows. It is kept in each row view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private static class Holder {
		ImageView im_type;
		ImageView im_avatar, im_is_vclass;
		TextView tv_title, tv_des, tv_course_name, tv_count, tv_getNum,
				tv_money;
		GridView grid;
	}

	/**
	 * Binds collected courses. The isSeries value chooses the kind icon, the date text and how
	 * many users the grid shows.
	 */
	private class MyAdapter extends EXBaseAdapter<ElCourse> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.my_collect_course_list_item_layout, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_getNum = (TextView) convertView
						.findViewById(R.id.tv_getNum);
				holder.tv_course_name = (TextView) convertView
						.findViewById(R.id.tv_course_name);
				holder.im_type = (ImageView) convertView
						.findViewById(R.id.im_type);
				holder.im_avatar = (ImageView) convertView
						.findViewById(R.id.im_avatar);
				holder.grid = (GridView) convertView.findViewById(R.id.grid);
				holder.im_is_vclass = (ImageView) convertView.findViewById(R.id.im_is_vClass);
				convertView.setTag(holder);

			}
			Holder holder = (Holder) convertView.getTag();
			ElCourse course = getItem(position);
			List<ElUser> users = course.getUsers();
			// The course type is dereferenced directly, so every course needs a non-null type
			// object; only its name may be null.
			String type = course.getCourseType().getName();
			if (type != null) {
				holder.tv_course_name.setText(type);
			}
			String title = course.getCourseName();
			if (title != null) {
				holder.tv_title.setText(title);
			}
			// isFree "2" shows the course price and "1" shows 0. Any other value leaves the text
			// that the recycled view already had.
			String isFree = course.getIsFree();
			if (isFree != null) {
				if (isFree.equals("2")) {
					holder.tv_money.setText(course.getMoney());
				} else if (isFree.equals("1")) {
					holder.tv_money.setText("0");
				}

			}
			holder.tv_getNum.setText(course.getStudentNum() + getString(R.string.persons));
			ExUploadImageUtils.getInstance(getActivity()).display(course.getImage(), holder.im_avatar);

			// A new grid adapter is made on each bind, so the grid shows only this course's users.
			MyGridAdapter myGridAdapter = new MyGridAdapter();
			holder.grid.setFocusable(false);
			holder.grid.setClickable(false);
			holder.grid.setAdapter(myGridAdapter);
			String isseries = course.getIsSeries();
			// Tablets get 7 columns and phones 5. At most four users are ever added, so the grid
			// fills a single row.
			if (ElApp.isTablet(getActivity())) {
				holder.grid.setNumColumns(7);
			} else {
				holder.grid.setNumColumns(5);
			}
			// Kinds "1" and "3" show up to four users, while "2" and "4" show only the first.
			// Kinds "3" and "4" also show the extra marker image and the creation time instead of
			// the start and end times.
			if (isseries != null) {
				if ("1".equals(isseries)) {
					holder.im_type
							.setImageResource(R.drawable.icon_course_xitongke);
					if (users != null) {
						if (users.size() > 4) {
							// subList keeps the first four entries, so a course with six users
							// shows four.
							users = users.subList(0, 4);
						}
						myGridAdapter.addAll(users);
					}
					if (course.getStartTime() != null
							&& course.getEndTime() != null) {

						long start = course.getStartTime().getTime();
						long end = course.getEndTime().getTime();
						// Series courses show a day-level range, with start and end formatted by
						// the same month and day pattern.
						SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
						String startS = sdf.format(start);
						String endS = sdf.format(end);
						holder.tv_des.setText(startS + " - " + endS);
					}
					holder.im_is_vclass.setVisibility(View.GONE);

				} else if ("2".equals(isseries)) {
					holder.im_type
							.setImageResource(R.drawable.icon_course_danjie);
					if (users == null || users.size() == 0) {

					} else {
						myGridAdapter.add(course.getUsers().get(0));
					}

					if (course.getStartTime() != null
							&& course.getEndTime() != null) {

						long start = course.getStartTime().getTime();
						long end = course.getEndTime().getTime();
						// Single lessons show the start date with its time, but only the time for
						// the end.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"M月d日 HH:mm");
						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
						String startS = sdf.format(start);
						String endS = sdf1.format(end);
						holder.tv_des.setText(startS + " - " + endS);
					} else {
						// When a start exists but no end, only the start is shown.
						if (course.getStartTime() != null && course.getEndTime() == null) {
							long start = course.getStartTime().getTime();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"M月d日 HH:mm");
							String startS = sdf.format(start);
							holder.tv_des.setText(startS + "    ");
						}

					}
					holder.im_is_vclass.setVisibility(View.GONE);
				} else if (course.getIsSeries().equals("3")) {
					holder.im_is_vclass.setVisibility(View.VISIBLE);
					Timestamp time = course.getCreateTime();
					if (time != null) {
						long timeL = time.getTime();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"M月d日 HH:mm");
						String timeStr = sdf.format(timeL);
						holder.tv_des.setText(timeStr + "    ");
					}
					if (users != null) {
						if (users.size() > 4) {
							users = users.subList(0, 4);
						}
						myGridAdapter.addAll(users);
					}

				} else if (course.getIsSeries().equals("4")) {
					holder.im_is_vclass.setVisibility(View.VISIBLE);
					Timestamp time = course.getCreateTime();
					if (time != null) {
						long timeL = time.getTime();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"M月d日 HH:mm");
						String timeStr = sdf.format(timeL);
						holder.tv_des.setText(timeStr + "    ");
					}
					if (users == null || users.size() == 0) {

					} else {
						myGridAdapter.add(course.getUsers().get(0));
					}

				}
			}

			return convertView;
		}

	}

	private class MyGridAdapter extends EXBaseAdapter<ElUser> {

		private class Holder {
			CircleImageView image;
			TextView tv_name;
		}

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
			ElUser topUserInfo = getItem(position);
			ExUploadImageUtils.getInstance(getActivity()).display(topUserInfo.getAvatar(), holder.image);
			String name = topUserInfo.getUserName();

			// Names of four or more characters are cut to three characters plus two dots, so
			// "abcdef" becomes "abc..". Shorter names show in full.
			if (name.length() >= 4) {
				name = name.substring(0, 3);
				holder.tv_name.setText(name + "..");
			} else {
				holder.tv_name.setText(name);
			}

			return convertView;
		}

	}
}
