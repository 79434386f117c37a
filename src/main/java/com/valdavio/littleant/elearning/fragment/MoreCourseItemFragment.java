/*
 * Shows one paged, pull-to-refresh list of courses, filtered by an optional course type, an
 * optional course class and a series code. The constructor stores the filters and also packs them
 * into the arguments Bundle, and onAttach reads them back from it. onCreateContentView finds the
 * list and refresh views, then onActivityPrepared attaches MyAdapter and starts the first request.
 * requestData turns the filters and the page number into the listCourse call. Each row binds its
 * course fields and fills a nested MyGridAdapter with user avatars, and tapping a row opens
 * DetailsCourseFragment for that course.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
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
import java.util.List;

public class MoreCourseItemFragment extends ExRequestFragment<ElCourse>
		implements AdapterView.OnItemClickListener {
	private ExSwipeRefreshLayout refreshLayout;
	private ListView listview;
	private MyAdapter mAdapter;
	private ElCourseType courseType;
	private ElCourseType courseClazz;
	private String isseries;

	public MoreCourseItemFragment() {
	}

	/**
	 * The types and the isseries code travel in the arguments Bundle, which Android restores when
	 * it re-creates the fragment.
	 */
	public MoreCourseItemFragment(ElCourseType courseType,
			ElCourseType courseClazz, String isseries) {
		super();
		this.courseType = courseType;
		this.courseClazz = courseClazz;
		this.isseries = isseries;
		Bundle bundle = new Bundle();
		bundle.putString("courseType", JSON.toJSONString(courseType));
		bundle.putString("courseClazz", JSON.toJSONString(courseClazz));
		bundle.putString("isseries", isseries);
		setArguments(bundle);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// isseries is always re-read from the arguments, while the two types are parsed only when
		// still null, as happens after Android re-creates the fragment through the no-argument
		// constructor.
		Bundle bundle = getArguments();
		if (bundle != null) {
			isseries = bundle.getString("isseries");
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
		View view = inflater.inflate(R.layout.more_course_item_layout,
				container, false);
		refreshLayout = (ExSwipeRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityPrepared(Bundle savedInstanceState) {
		super.onActivityPrepared(savedInstanceState);
		// onItemClick reads mAdapter, so row clicks depend on it being set here.
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);
		requestFirstData();
	}

	/**
	 * This and onCreatePullToRefreshView return fields assigned in onCreateContentView, so both
	 * are null until that method has run.
	 */
	@Override
	protected View onCreateAbsListView() {

		return listview;
	}

	@Override
	protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
		return refreshLayout;
	}

	@Override
	protected void requestData(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, Pagination pagination) {
		// A missing class or type is sent as an empty string and the page number is sent as text;
		// the last argument is "1" only when isseries is the empty string, otherwise "0".
		ELearningWebService.getInsance(getActivity()).listCourse(request,isseries,courseClazz == null?"":courseClazz.getId(),
				courseType==null?"":courseType.getId(),"20","1",
				pagination.getPageNo()+"","".equals(isseries)?"1":"0");
	}

	@Override
	public String getTitle(Context context) {
		// A null type is the first tab MoreCoursesFragment adds, so that tab gets the all string
		// as its title.
		return courseType == null ? CloudResUtils.getString(R.string.all) : courseType.getName();
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the adapter directly, and only the course id is passed on to
		// the details page.
		ElCourse item = mAdapter.getItem(position);
		startFragment(new DetailsCourseFragment(item.getId()));
	}

	private class MyAdapter extends EXBaseAdapter<ElCourse> {
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
			// that Holder.
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.course_more_list_item_layout, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_des = (TextView) convertView
						.findViewById(R.id.tv_des);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_getNum = (TextView) convertView
						.findViewById(R.id.tv_getNum);
				holder.tv_course_name = (TextView) convertView
						.findViewById(R.id.tv_course_name);
				holder.im_avatar = (ImageView) convertView
						.findViewById(R.id.im_avatar);
				holder.grid = (GridView) convertView.findViewById(R.id.grid);
				holder.v_line = convertView.findViewById(R.id.v_line);
				holder.im_is_vclass = (ImageView) convertView.findViewById(R.id.im_is_vClass);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();

			ElCourse item = getItem(position);
			// Only the last row hides its divider: with 5 items, row 4 hides it and rows 0 to 3
			// show it.
			if (position == getCount() - 1) {
				holder.v_line.setVisibility(View.GONE);
			} else {
				holder.v_line.setVisibility(View.VISIBLE);
			}
			List<ElUser> users = item.getUsers();
			String isSeries = item.getIsSeries();
			String isFree = item.getIsFree();
			String courseTypeName = item.getCourseType().getName();
			if (courseTypeName != null) {
				holder.tv_course_name.setText(courseTypeName);
			}
			ExUploadImageUtils.getInstance(getActivity()).display(
					item.getImage(), holder.im_avatar);
			String name = item.getCourseName();
			if (name != null) {
				holder.tv_title.setText(name);
			}
			holder.tv_getNum.setText(item.getStudentNum()
					+ getString(R.string.persons));
			if (item.getVideoNum() != null) {
				holder.tv_count.setText(item.getVideoNum()
						+ getString(R.string.class_hour));
			}
			// An isFree of "2" shows the course money and "1" shows "0". A null isFree also shows
			// the money, and any other value leaves tv_money as it is.
			if (isFree != null) {
				if(isFree.equals("2")){
					holder.tv_money.setText(item.getMoney());
				}else if(isFree.equals("1")) {
					holder.tv_money.setText("0");
				}
			} else {
				holder.tv_money.setText(item.getMoney());
			}
			// Tablets get 7 avatar columns and other devices get 4.
			if(ElApp.isTablet(getActivity())){
				holder.grid.setNumColumns(7);
			}else {
				holder.grid.setNumColumns(4);
			}
			// Each bind creates a new grid adapter, so avatars from a recycled row never carry
			// over. The grid is made non-focusable and non-clickable so it does not take the row's
			// own click away from the list.
			MyGridAdapter myGridAdapter = new MyGridAdapter();
			holder.grid.setAdapter(myGridAdapter);
			holder.grid.setFocusable(false);
			holder.grid.setClickable(false);
			// With no isSeries the row gets no schedule text, no vclass icon and an empty avatar grid.
			holder.tv_des.setText("");
			holder.im_is_vclass.setVisibility(View.GONE);
			// Series code "1" shows a start and end date range, and "2" shows the start with its
			// time plus the end time, or the start alone when there is no end. Codes "3" and "4"
			// show the vclass icon and use the creation time instead.
			if (isSeries != null) {
				if (isSeries.equals("1")) {
					if (item.getStartTime() != null && item.getEndTime() != null) {
						long startTime = item.getStartTime().getTime();
						long endTime = item.getEndTime().getTime();
						SimpleDateFormat startDateFormat = new SimpleDateFormat("M\u6708d\u65e5");
						String start = startDateFormat.format(startTime);
						String end = startDateFormat.format(endTime);
						holder.tv_des.setText(start + " - " + end);
					}

					holder.im_is_vclass.setVisibility(View.GONE);
				} else if (isSeries.equals("2")) {
					if (item.getStartTime() != null && item.getEndTime() != null) {
						long startTime = item.getStartTime().getTime();
						long endTime = item.getEndTime().getTime();
						SimpleDateFormat startDateFormat = new SimpleDateFormat("M\u6708d\u65e5 HH:mm");
						SimpleDateFormat endDateFormat = new SimpleDateFormat("HH:mm");
						String start = startDateFormat.format(startTime);
						String end = endDateFormat.format(endTime);
						holder.tv_des.setText(start + " - " + end);
					}else if(item.getStartTime() != null && item.getEndTime() == null) {
						long startTime = item.getStartTime().getTime();
						SimpleDateFormat startDateFormat = new SimpleDateFormat("M\u6708d\u65e5 HH:mm");
						String start = startDateFormat.format(startTime);
						holder.tv_des.setText(start + "    ");
					}
					holder.im_is_vclass.setVisibility(View.GONE);
				} else if(item.getIsSeries().equals("3") || item.getIsSeries().equals("4")) {
					holder.im_is_vclass.setVisibility(View.VISIBLE);
					Timestamp createTime = item.getCreateTime();
					if (createTime != null) {
						long startTime = createTime.getTime();
						SimpleDateFormat startDateFormat = new SimpleDateFormat("M\u6708d\u65e5 HH:mm");
						String start = startDateFormat.format(startTime);
						holder.tv_des.setText(start + "    ");
					}
				}
				//1：系列课程  2:单节课程 3 : 系列直播课 4 : 单节直播课
				if (isSeries != null) {
					if("1".equals(isSeries)) {
						//系列课显示一行
						if (users != null) {
							if (users.size() > 4) {
								users = users.subList(0, 4);
							}
							myGridAdapter.addAll(users);
						}
						//获取课时数 显示
						holder.tv_count.setVisibility(View.VISIBLE);
					} else if("2".equals(isSeries)) {
						//单节课显示一个头像
						if(users != null && users.size()!=0 ) {
							myGridAdapter.add(users.get(0));
						}
						holder.tv_count.setVisibility(View.GONE);
					} else if("3".equals(isSeries)) {
						//系列课显示一行
						if (users != null) {
							if (users.size() > 4) {
								users = users.subList(0, 4);
							}
							myGridAdapter.addAll(users);
						}
					}
					else if("4".equals(isSeries)) {
						//单节课显示一个头像
						if(users != null && users.size()!=0 ) {
							myGridAdapter.add(users.get(0));
						}
					}
				}
			}
			return convertView;
		}
	}

	private class MyGridAdapter extends EXBaseAdapter<ElUser> {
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
			String name = item.getUserName();
			// Names of 4 or more characters are cut to 3 plus "..", so "Alexander" becomes "Ale.."
			// and "Bob" stays whole.
			if (name.length() >= 4) {
				name = name.substring(0, 3);
				holder.tv_name.setText(name + "..");
			} else {
				holder.tv_name.setText(name);
			}
			return convertView;
		}

		private class Holder {
			CircleImageView image;
			TextView tv_name;
		}

	}

	/**
	 * Holds the views of one course row and is stored as the row view's tag.
	 */
	private static class Holder {
		TextView tv_title;
		TextView tv_des;
		TextView tv_count;
		TextView tv_money;
		TextView tv_getNum;
		TextView tv_course_name;
		ImageView im_avatar;
		ImageView im_is_vclass;
		GridView grid;
		View v_line;

	}


}
