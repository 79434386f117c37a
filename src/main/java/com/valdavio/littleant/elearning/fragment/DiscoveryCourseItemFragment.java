/*
 * Lists one tab's courses in two sections, series courses and then single courses, each under a
 * header row. initSystem asks the service for kind "1", and its callback hands that result to
 * initSingle, which asks for kind "2"; only the second callback rebuilds the list through
 * reSetData, so both sections appear together. Pull-to-refresh runs the same chain again.
 * MyAdapter draws header and course rows as two view types. Tapping a course row opens its
 * details, and a header's more link opens the full list for that kind.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.utils.ExUploadImageUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryCourseItemFragment extends ELearningPagerItemFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * The two view types must be 0 and 1, because getItemViewType returns them directly and
	 * getViewTypeCount reports 2; Android requires view types to lie in [0, count).
	 */
	private static final int NORMAL_TYPE = 0;
	private static final int TITLE_TYPE = 1;

	private ExSwipeRefreshLayout refreshLayout;
	private ListView listview;
	private MyAdapter mAdapter;
	// 课程类型表
	private ElCourseType courseType;
	/**
	 * Sent as the class filter in both list requests and passed on to MoreCoursesFragment from the
	 * header links.
	 */
	private ElCourseType courseClazz;

	/**
	 * Android calls this constructor when it re-creates the fragment, so both types stay null
	 * until onAttach reads them back from the arguments.
	 */
	public DiscoveryCourseItemFragment() {
	}

	/**
	 * Both types travel in the arguments Bundle, which Android restores when it re-creates the
	 * fragment.
	 */
	public DiscoveryCourseItemFragment(ElCourseType courseType, ElCourseType courseClazz) {
		super();
		this.courseType = courseType;
		this.courseClazz = courseClazz;
		Bundle bundle = new Bundle();
		bundle.putString("courseType", JSON.toJSONString(courseType));
		bundle.putString("courseClazz", JSON.toJSONString(courseClazz));
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A field is parsed only when it is still null, so an instance built with the
			// two-argument constructor keeps the objects it was given.
			if (courseType == null) {
				courseType = JSON.parseObject(bundle.getString("courseType"), ElCourseType.class);
			}
			if (courseClazz == null) {
				courseClazz = JSON.parseObject(bundle.getString("courseClazz"), ElCourseType.class);
			}
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.course_item_layout, container, false);
		refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		listview = (ListView) view.findViewById(R.id.listview);
		refreshLayout.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		return view;
	}

	/*
	 * 重写 去掉actionBar
	 */
	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public String getTitle(Context context) {
		// The tab title comes from courseType, so courseType must be set by the constructor or by
		// onAttach before the pager asks for the title.
		return courseType.getName();
	}

	/**
	 * 在Activity加载完成之后，在此方法中完成初始化逻辑代码
	 */
	@Override
	protected void onActivityPrepared(Bundle savedInstanceState) {
		// The adapter must exist before the first request, because reSetData calls clear and
		// addAll on it when the answers arrive.
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
		initSystem();
	}

	@Override
	public void onRefresh() {
		initSystem();
		// The spinner is hidden as soon as the requests are sent, not when their answers arrive.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * A missing class or type is sent as an empty string. The trailing arguments are the same in
	 * initSingle, so the two requests differ only in the leading "1" or "2".
	 */
	private void initSystem() {
		// 系列课 first; its answer goes on to the single courses.
		ELearningWebService.getInsance(getActivity()).listCourse(new ObjectRequest<ElCourse, QXResponse<List<ElCourse>>>() {
			@Override
			public void onResponse(QXResponse<List<ElCourse>> response) {
				super.onResponse(response);
				// Nothing is drawn yet; the series result is held until the single-course answer
				// arrives.
				initSingle(response.getResult());
			}
		}, "1", courseClazz == null ? "" : courseClazz.getId(), courseType == null ? "" : courseType.getId(), "20", "1", "1", "0");
	}

	/**
	 * systemdata is final so that the anonymous callback can capture it.
	 */
	private void initSingle(final List<ElCourse> systemdata) {
		ELearningWebService.getInsance(getActivity()).listCourse(new ObjectRequest<ElCourse, QXResponse<List<ElCourse>>>() {
			@Override
			public void onResponse(QXResponse<List<ElCourse>> response) {
				super.onResponse(response);
				reSetData(systemdata, response.getResult());
			}
		}, "2", courseClazz == null ? "" : courseClazz.getId(), courseType == null ? "" : courseType.getId(), "20", "1", "1", "0");
	}

	/**
	 * 跳转到课程详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listview) {
			ItemData item = mAdapter.getItem(position);
			// Header rows have no course, so only NORMAL_TYPE rows open a detail page.
			if (item.getType() == NORMAL_TYPE) {
				startFragment(
						new DetailsCourseFragment(item.getCourse().getId()));
			}
		}
	}

	/**
	 * Builds one flat list, with each section's header before its rows. For example, 2 series
	 * courses and 3 single courses give [系列课, s1, s2, 单节课, c1, c2, c3], which is 7 rows. A null
	 * list drops its header too, but an empty non-null list still adds its header. The empty view
	 * is therefore shown only when both lists are null.
	 */
	private void reSetData(List<ElCourse> system, List<ElCourse> single) {
		ArrayList<ItemData> allData = new ArrayList<ItemData>();
		if (system != null) {
			ItemData title = new ItemData(null, TITLE_TYPE);
			title.setTag("系列课");
			allData.add(title);
			for (int i = 0, size = system.size(); i < size; i++) {
				ItemData courseRow = new ItemData(system.get(i),
						NORMAL_TYPE);
				allData.add(courseRow);

			}
		}
		if (single != null) {
			ItemData title = new ItemData(null, TITLE_TYPE);
			title.setTag("单节课");
			allData.add(title);
			for (int i = 0, size = single.size(); i < size; i++) {
				ItemData courseRow = new ItemData(single.get(i),
						NORMAL_TYPE);
				allData.add(courseRow);
			}
		}
		// Clearing first makes a refresh replace the rows instead of appending to them.
		mAdapter.clear();
		mAdapter.addAll(allData);
		if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0) {
			showEmptyView();
		}
	}

	private class MyAdapter extends EXBaseAdapter<ItemData> {
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			ItemData item = getItem(position);
			return item.getType();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ListView hands back a convertView only of the same view type, so a recycled view
			// already carries the matching Holder.
			final int itemViewType = getItemViewType(position);
			Holder holder;
			if (itemViewType == NORMAL_TYPE) {
				if (convertView == null) {
					holder = new Holder();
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
					convertView.setTag(holder);
				}
			} else if (itemViewType == TITLE_TYPE) {
				if (convertView == null) {
					holder = new Holder();
					convertView = View.inflate(getActivity(), R.layout.course_list_head, null);
					holder.tv_head = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_more = (TextView) convertView.findViewById(R.id.tv_system_more);
					convertView.setTag(holder);
				}
			}
			// The holder is read from the tag for both new and recycled views.
			holder = (Holder) convertView.getTag();
			final ItemData itemData = getItem(position);
			final ElCourse item = getItem(position).getCourse();
			if (itemViewType == NORMAL_TYPE) {
				ExUploadImageUtils.getInstance(getActivity())
						.display(item.getImage(), holder.im_avatar);
				String isSeries = item.getIsSeries();
				String isFree = item.getIsFree();
				String courseTypeName = item.getCourseType().getName();
				if (courseTypeName != null) {
					holder.tv_course_name.setText(courseTypeName);
				}
				String courseName = item.getCourseName();
				if (courseName != null) {
					holder.tv_title.setText(item.getCourseName());
				}
				// 设置学生数量
				holder.tv_getNum.setText(item.getStudentNum() + getString(R.string.persons));
				// isFree "2" or null shows the price and "1" shows "0". Any other value leaves the
				// text as it is.
				if (isFree != null) {
					if (isFree.equals("2")) {
						holder.tv_money.setText(item.getMoney());
					} else if (isFree.equals("1")) {
						holder.tv_money.setText("0");
					}
				} else {
					holder.tv_money.setText(item.getMoney());
				}

				List<ElUser> users = item.getUsers();
				holder.grid.setFocusable(false);
				holder.grid.setClickable(false);
				// A new grid adapter is set on each bind, so a recycled row never keeps the
				// avatars of its previous course.
				MyGridAdapter myGridAdapter = new MyGridAdapter();
				holder.grid.setAdapter(myGridAdapter);
				// Tablets show 7 avatar columns and phones show 4.
				if (ElApp.isTablet(getActivity())) {
					holder.grid.setNumColumns(7);
				} else {
					holder.grid.setNumColumns(4);
				}
				// isSeries "1" shows a date range such as 3月5日 - 3月9日. "2" shows the start with
				// time and only the end time, such as 3月5日 14:00 - 15:30. "3" and "4" show the
				// create time and the vclass icon. A row without those times or type shows neither, not
				// those of the course it was recycled from.
				holder.tv_des.setText("");
				holder.im_is_vclass.setVisibility(View.GONE);
				if (isSeries != null) {
					if (item.getIsSeries().equals("1")) {
						if (item.getStartTime() != null && item.getEndTime() != null) {
							long startTime = item.getStartTime().getTime();
							long endTime = item.getEndTime().getTime();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
							String st = simpleDateFormat.format(startTime);
							String et = simpleDateFormat.format(endTime);
							holder.tv_des.setText(st + " - " + et);
						}

						holder.im_is_vclass.setVisibility(View.GONE);
					} else if (item.getIsSeries().equals("2")) {
						if (item.getStartTime() != null && item.getEndTime() != null) {
							long startTime = item.getStartTime().getTime();
							long endTime = item.getEndTime().getTime();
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
					} else if (item.getIsSeries().equals("3") || item.getIsSeries().equals("4")) {
						holder.im_is_vclass.setVisibility(View.VISIBLE);
						Timestamp time = item.getCreateTime();
						long startTime;
						if (time != null) {
							startTime = item.getCreateTime().getTime();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日 HH:mm");
							String st = simpleDateFormat.format(startTime);
							holder.tv_des.setText(st + "    ");
						}
					}

					// Series kinds "1" and "3" show at most the first 4 users (6 users become 4),
					// while "2" and "4" show only the first user. The count label is shown for
					// "1", hidden for "2" and left as it is for "3" and "4".
					if ("1".equals(isSeries)) {
						if (users != null) {
							if (users.size() > 4) {
								users = users.subList(0, 4);
							}
							myGridAdapter.addAll(users);
						}
						holder.tv_count.setVisibility(View.VISIBLE);
					} else if ("2".equals(isSeries)) {
						if (users != null && users.size() != 0) {
							myGridAdapter.add(item.getUsers().get(0));
						}
						holder.tv_count.setVisibility(View.GONE);
					} else if ("3".equals(isSeries)) {
						if (users != null) {
							if (users.size() > 4) {
								users = users.subList(0, 4);
							}
							myGridAdapter.addAll(users);
						}
					} else if ("4".equals(isSeries)) {
						if (users != null && users.size() != 0) {
							myGridAdapter.add(users.get(0));
						}
					}
				}
			} else if (itemViewType == TITLE_TYPE) {
				final String tag = itemData.getTag();
				holder.tv_head.setText(tag);
				// The listener is set again on every bind, so a recycled header opens the kind of
				// its current tag. "系列课" maps to "1" and "单节课" maps to "2", the same kinds that
				// the two list requests use.
				holder.tv_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tag.equals("系列课")) {
							startFragment(new MoreCoursesFragment("1", courseClazz));
						} else if (tag.equals("单节课")) {
							startFragment(new MoreCoursesFragment("2", courseClazz));
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * 列表项控件缓存
		 */
		private class Holder {
			/**
			 * One holder class serves both row kinds: header rows fill only tv_head and tv_more,
			 * and course rows fill the rest.
			 */
			TextView tv_title;
			TextView tv_des;
			ImageView im_avatar;
			TextView tv_count;
			TextView tv_money;
			TextView tv_getNum;
			GridView grid;
			TextView tv_head;
			TextView tv_more;
			TextView tv_course_name;
			ImageView im_is_vclass;// 是否是随堂课
		}

		/**
		 * 加载用户头像
		 */
		private class MyGridAdapter extends EXBaseAdapter<ElUser> {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				if (convertView == null) {
					holder = new Holder();
					convertView = View.inflate(getActivity(), R.layout.course_item_grid_layout, null);
					holder.image = (CircleImageView) convertView.findViewById(R.id.image);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				}
				holder = (Holder) convertView.getTag();
				ElUser item = getItem(position);
				ExUploadImageUtils.getInstance(getActivity())
						.display(item.getAvatar(), holder.image);
				String userName = item.getUserName();
				// Names of four or more characters are cut to three and followed by "..": "abcdef"
				// becomes "abc..", and so does "abcd"; "abc" is shown unchanged.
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
	}

	/**
	 * 课程列表选项卡数据
	 */
	private class ItemData {
		/**
		 * Null for header rows, whose only content is the tag.
		 */
		private ElCourse course;
		private String tag;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public ElCourse getCourse() {
			return course;
		}

		public void setCourse(ElCourse course) {
			this.course = course;
		}

		/**
		 * Either NORMAL_TYPE or TITLE_TYPE; it decides both the view type and whether a tap
		 * navigates.
		 */
		private int type;

		public ItemData(ElCourse course, int type) {
			super();
			this.course = course;
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
