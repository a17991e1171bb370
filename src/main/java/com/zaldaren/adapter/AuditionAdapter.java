/*
 * Binds a list of course entries to list rows, each showing a logo image, a title, a subject line
 * and a teacher line. getCount and getItem treat a null list as zero rows and return null, and
 * getItem also returns null for a position past the end. getView reuses recycled rows through a
 * holder kept in the row's tag, so views are looked up only when a row is first inflated.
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
import com.zaldaren.vo.CourseEntityBodyVo.CourseList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AuditionAdapter extends BaseAdapter {

	private Context context;
	private List<CourseList> courseListVo;

	public AuditionAdapter(Context context, List<CourseList> courseListVo) {
		super();
		this.context = context;
		this.courseListVo = courseListVo;
	}
	
	@Override
	public int getCount() {
		return courseListVo != null ? courseListVo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return courseListVo != null && position < courseListVo.size() ? courseListVo.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no recycled row to offer, so a new row is inflated
		// and its child views are cached in a holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_audition_lv, null);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.item_audition_iv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_audition_title);
			holder.tvClassify = (TextView) convertView.findViewById(R.id.item_audition_classify);
			holder.tvTeacher = (TextView) convertView.findViewById(R.id.item_audition_teacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list is read directly here, so it must not be null once getCount has reported rows.
		CourseList courseList = courseListVo.get(position);
		holder.tvTitle.setText(courseList.getName());
		// Both labels use the lists' own toString output after a fixed prefix, so the format
		// follows whatever type those getters return.
		holder.tvClassify.setText("分类：" + courseList.getSubjectList().toString().trim());
		holder.tvTeacher.setText("讲师：" + courseList.getTeacherList().toString());
        // The logo field is a path appended to a fixed host, and ImageLoader fills the ImageView
        // from that address.
        ImageLoader.getInstance().displayImage("http://static.media-host.example/" + courseList.getLogo(), holder.ivLogo);
		return convertView;
	}

	private class ViewHolder {
		public ImageView ivLogo;
		public TextView tvTitle;
		public TextView tvClassify;
		public TextView tvTeacher;
	}
}
