/*
 * Courses tab: a CoursePager fed by the home-data request, plus a button to the audition page; the
 * list reloads from page one each time the tab starts.
 */
package com.zaldaren.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.R;
import com.zaldaren.activity.secondary.AuditionActivity;
import com.zaldaren.controller.CoursePager;
import com.zaldaren.controller.RequestCommant;

import java.util.HashMap;

/**
 * 课程页：全部课程列表，和试听课程的入口
 */
public class HomePageFragment extends Fragment {
	private CoursePager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page, null);
		// The pager holds the activity for starting play pages and showing errors, and a new pager
		// is created with each view.
		pager = new CoursePager(getActivity(), (PullToRefreshListView) view.findViewById(R.id.home_list),
				view.findViewById(R.id.home_empty)) {
			@Override
			protected void request(HashMap<String, String> param) {
				// getActivity is read each time a page is requested, not when the pager was built.
				new RequestCommant().requestHomeData(this, getActivity(), param);
			}
		};
		view.findViewById(R.id.home_audition).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AuditionActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		pager.reload();
	}
}
