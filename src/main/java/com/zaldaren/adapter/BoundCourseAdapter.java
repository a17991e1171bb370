/*
 * Binds the courses bound to a course to list rows, each showing a logo, a title, a lesson count
 * and a teacher line. getCount and getItem treat a null list as zero rows and return null. getView
 * reuses recycled rows through a holder kept in the row's tag, and builds the teacher line by
 * joining every teacher's name. The joined text is built in one instance field that each getView
 * call resets before use.
 */
package com.zaldaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.vo.ParticularCourseEntityVo;
import com.zaldaren.vo.ParticularCourseEntityVo.ParticularCourseBodyVo.BoundCourseList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BoundCourseAdapter extends BaseAdapter {

	private Context context;
	private List<BoundCourseList> boundCourses;

	public BoundCourseAdapter(Context context, List<ParticularCourseEntityVo.ParticularCourseBodyVo.BoundCourseList> boundcourselist) {
		super();
		this.context = context;
		this.boundCourses = boundcourselist;
	}
	@Override
	public int getCount() {
		return boundCourses != null ? boundCourses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return boundCourses != null && position < boundCourses.size() ? boundCourses.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	/**
	 * Scratch buffer for the joined teacher names, shared by every getView call and reset at the
	 * start of each row.
	 */
	private String name;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated and its child views cached in a
		// holder for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_about_lv, null);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.item_course_about_iv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_course_about_title);
			holder.tvHour = (TextView) convertView.findViewById(R.id.item_course_about_hour);
			holder.tvTeacher = (TextView) convertView.findViewById(R.id.item_course_about_teacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list is read directly here, so it must not be null once getCount has reported rows.
		BoundCourseList boundCourse = boundCourses.get(position);
		holder.tvTitle.setText(boundCourse.getCourseName());
		holder.tvHour.setText("课时：" + boundCourse.getLessionnum());
		// teacher names are collected per row
		name = null;
		// Joins teacher names with "、". For example, teachers A and B give "A、B". With no
		// teachers, name stays null and the row shows no name.
		int len=boundCourse.getTeahcerList().size();
		// The length check keeps the trim below from running when name is still null.
		if(len!=0){
			for(int i=0;i<len;i++){
				if(name==null)
					name = boundCourse.getTeahcerList().get(i).getName()+"、";
				else
					name += boundCourse.getTeahcerList().get(i).getName()+"、";
			}
			// Drops the single trailing separator that each loop pass appends, so "A、B、" becomes
			// "A、B".
			name=name.substring(0, name.length()-1);
		}
		holder.tvTeacher.setText("讲师：" + (name == null ? "" : name));
		// The logo field is a path appended to a fixed host, and ImageLoader fills the ImageView
		// from that address.
		ImageLoader.getInstance().displayImage("http://static.media-host.example/" + boundCourse.getLogo(), holder.ivLogo);
		return convertView;
	}

	private class ViewHolder {
		public ImageView ivLogo;
		public TextView tvTitle;
		public TextView tvHour;
		public TextView tvTeacher;
	}
}
