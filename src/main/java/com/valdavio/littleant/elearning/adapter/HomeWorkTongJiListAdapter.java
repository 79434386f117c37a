/*
 * Draws homework courses as a timeline grouped by day. Each row shows a title built from class and
 * subject, a date, a subject icon and a count. A row on the same calendar day as the row above
 * hides its date marker and shows a connecting line. The first row of a new day shows the date and
 * gets a top margin. Only neighbouring rows are compared, so the grouping relies on list order.
 * Recycled rows reuse a ViewHolder, so every getView call resets each visibility and margin it
 * touches.
 */
package com.valdavio.littleant.elearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.modle.Course;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeWorkTongJiListAdapter extends EXBaseAdapter<Course> {


    private class ViewHolder {
        @ViewInject(R.id.tv_date)
        private TextView date;
        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.im_kemu)
        private ImageView image;
        @ViewInject(R.id.tv_num)
        private TextView tv_num;
        @ViewInject(R.id.rl_content)
        private RelativeLayout rl_content;
        @ViewInject(R.id.content_line)
        private View content_line;
        @ViewInject(R.id.im_date)
        private ImageView im_date;

        @ViewInject(R.id.view_head)
        private View view_head;


        public void setTitle(Course course, Context context) {
            // The title joins the class name, then the subject, then a fixed suffix.
            title.setText(course.getClazzName() + course.getColCourse() + "作业");
        }

        public void setDate(long time) {
            // time is in epoch milliseconds, as Date expects.
            date.setText(DateUtil.formatPretty(new Date(time), false));
        }

        public void setImage(Course course) {
            // The subject is trimmed before comparing, so surrounding spaces still match, and it
            // must not be null. Any subject outside the listed names gets the qita icon.
            String colCourse = course.getColCourse().trim();
            if (colCourse.equals("语文")) {
                image.setImageResource(R.drawable.icon_yuwen);
            } else if (colCourse.equals("数学")) {
                image.setImageResource(R.drawable.icon_shuxue);
            } else if (colCourse.equals("英语")) {
                image.setImageResource(R.drawable.icon_yingyu);
            } else if (colCourse.equals("历史")) {
                image.setImageResource(R.drawable.icon_lishi);
            } else if (colCourse.equals("地理")) {
                image.setImageResource(R.drawable.icon_dili);
            } else if (colCourse.equals("政治")) {
                image.setImageResource(R.drawable.icon_zhengzhi);
            } else if (colCourse.equals("物理")) {
                image.setImageResource(R.drawable.icon_wuli);
            } else if (colCourse.equals("化学")) {
                image.setImageResource(R.drawable.icon_huaxue);
            } else if (colCourse.equals("生物")) {
                image.setImageResource(R.drawable.icon_shengwu);
            } else {
                image.setImageResource(R.drawable.qita);
            }

        }

    }

    /**
     * Same-day row: the date marker is hidden, the connecting line is shown, and the top margin
     * drops to 0 so the row sits right under the one above.
     */
    private void hideToSame(ViewHolder holder) {
        holder.im_date.setVisibility(View.GONE);
        holder.date.setVisibility(View.GONE);
        holder.content_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rl_content.getLayoutParams();
        lp.topMargin = 0;
        holder.rl_content.setLayoutParams(lp);

    }

    /**
     * First row of a day: the reverse of hideToSame, with the top margin read from the application
     * context's resources.
     */
    private void showToDiff(ViewHolder holder) {
        holder.content_line.setVisibility(View.GONE);
        holder.im_date.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rl_content.getLayoutParams();
        lp.topMargin = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_70_80);
        holder.rl_content.setLayoutParams(lp);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.homowork_tongji_list_item_layout_new, parent, false);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        Course course = getItem(position);
        holder.setTitle(course, parent.getContext());
        holder.setDate(course.getUseDate());
        holder.setImage(course);
        int hcount = course.getHcount();
        holder.tv_num.setText(hcount + "");
        // Compares this row's day with the row above as "yyyy-MM-dd" strings in the default time
        // zone. For example, 23:59 and 00:01 on consecutive days give different strings, so the
        // second row starts a new group.
        if (position > 0) {
            Course proItem = getItem(position - 1);
            Course afItem = getItem(position);
            proItem.getUseDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String proTime = format.format(new Date(proItem.getUseDate()));
            String afTime = format.format(new Date(afItem.getUseDate()));
            if (afTime.equals(proTime)) {
                holder.view_head.setVisibility(View.GONE);
                hideToSame(holder);
            } else {
                holder.view_head.setVisibility(View.GONE);
                showToDiff(holder);
            }
        } else {
            // Only position 0 shows view_head; every other branch hides it, so recycled views
            // reset it.
            holder.view_head.setVisibility(View.VISIBLE);
            showToDiff(holder);
        }


        return convertView;
    }
}
