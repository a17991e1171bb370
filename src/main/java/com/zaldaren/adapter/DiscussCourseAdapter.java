/*
 * Binds a list of course comments to list rows, each showing the commenter's nickname, the
 * creation time and a short form of the content. getCount and getItem treat a null list as zero
 * rows and return null, and getItem returns null past the end. getView inflates a row and caches
 * its child views in a holder stored in the tag the first time, then reuses that holder for
 * recycled rows.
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
import com.zaldaren.vo.DiscussCourseBodyVo.DiscussCourseAssessList;

import java.util.List;

public class DiscussCourseAdapter extends BaseAdapter {

	private Context context;
	private List<DiscussCourseAssessList> discussCourseAssessLists;

	public DiscussCourseAdapter(Context context, List<DiscussCourseAssessList> discussCourseAssessLists) {
		super();
		this.context = context;
		this.discussCourseAssessLists = discussCourseAssessLists;
	}
	@Override
	public int getCount() {
		return discussCourseAssessLists != null ? discussCourseAssessLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return discussCourseAssessLists != null && position < discussCourseAssessLists.size() ? discussCourseAssessLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated and its views cached, while a
		// non-null one carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_play_discuss_listview, null);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.discuss_user_picture);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.discuss_nicname);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.discuss_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.discuss_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list is read directly here, so it must not be null once getCount has reported rows.
		DiscussCourseAssessList discussCourseAssessList = discussCourseAssessLists.get(position);
		
		holder.tvNickName.setText(discussCourseAssessList.getNickname());
		holder.tvCreateTime.setText(discussCourseAssessList.getCreateTime());
		// Only the short form of the comment text is shown in the row.
		holder.tvContent.setText(discussCourseAssessList.getShortContent());
		
		return convertView;
	}

	private class ViewHolder {
		public ImageView ivLogo;
		public TextView tvNickName;
		public TextView tvCreateTime;
		public TextView tvContent;
		
	}
}
