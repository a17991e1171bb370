/*
 * Study-aid tab: each time its view is created, it asks for the entry list with the user id, or 1
 * for a visitor. It shows the titles and opens a tapped entry's url in WebEmbedActivity. The
 * fragment's handler fills items, whose order matches the list rows.
 */
package com.zaldaren.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldaren.R;
import com.zaldaren.activity.secondary.WebEmbedActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.ExamPageEntityBodyVo;
import com.zaldaren.vo.ExamPageEntityVo;

import java.util.HashMap;
import java.util.List;

/**
 * 助学宝页：服务器给出的入口列表，点击后在内嵌网页中打开
 */
public class ZxbPageFragment extends Fragment {
	private ListView listView;
	private List<ExamPageEntityBodyVo> items;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.fragment_zxb_page, null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WebEmbedActivity.class);
				// Row positions equal indexes in items, since the adapter was filled from items in
				// order; rows exist only after a successful reply has set the adapter.
				intent.putExtra("title", items.get(position).getTitle());
				intent.putExtra("url", items.get(position).getUrl());
				startActivity(intent);
			}
		});
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// 没有登录时用1，和考证页一样
		hashmap.put("userId", String.valueOf(SerialUtils.getUserId(getActivity(), 1)));
		new RequestCommant().requestZxbData(new RequestHandler(this), getActivity(), hashmap);
		return listView;
	}

	private class RequestHandler extends BaseHandler {

		public RequestHandler(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply can arrive after the fragment has left its activity, when getActivity would
			// be null, so such replies are dropped along with other ids.
			if (!isAdded() || msg.what != Constants.ZXB_DATA) {
				return;
			}
			if (command.success) {
				// items is replaced only on success; a failure keeps the old list and adapter.
				items = ((ExamPageEntityVo) command.resData).getItem();
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1);
				for (ExamPageEntityBodyVo item : items) {
					adapter.add(item.getTitle());
				}
				listView.setAdapter(adapter);
			} else {
				ShowErrorDialogUtil.showErrorDialog(getActivity(), (String) command.message);
			}
		}
	}
}
