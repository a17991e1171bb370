/*
 * Shows a user's collected courses as rows that can be swiped left to reveal a delete button. Each
 * row's listeners are attached once, when the row is inflated, and read the holder's mPosition,
 * which getView refreshes on every bind, so a recycled row always acts on the course it currently
 * shows. Tapping the delete button asks for confirmation and then sends a delete request.
 * RequestHandler removes the entry and refreshes the list only after a successful reply. A short
 * tap on the row opens PlayActivity with the course id.
 */
package com.zaldaren.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.CollectCourseEntityVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MyColectListAdapter extends BaseAdapter {

	public RelativeLayout mScrollView;
	private Context context;
	private List<CollectCourseEntityVo.Entity.CourseList> courseListVo;
	private int mDelWidth = 0;// width of the delete button revealed by swiping

	public MyColectListAdapter(Context context, List<CollectCourseEntityVo.Entity.CourseList> courseListVo) {
		super();
		this.context = context;
		this.courseListVo = courseListVo;
	}

	/**
	 * Sends the delete request for one favourite id and passes the row position to the reply
	 * handler. The context is cast to Activity here, so the adapter must be built with an Activity
	 * context.
	 */
	private void requestUpdateFavCourceList(String favIds, int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("favIds", favIds);
		new RequestCommant().requestFavCrsDel(new RequestHandler((Activity) context, position), context, params);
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
		return 0;
	}

	public boolean mLockOnTouch = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder itemHolder;
		if (convertView == null) {
			itemHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_lv, null);
			itemHolder.ivLogo = (ImageView) convertView.findViewById(R.id.item_collect_iv);
			itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_collect_title);
			itemHolder.tvContent = (TextView) convertView.findViewById(R.id.item_collect_content);
			convertView.setTag(itemHolder);
			// The width is measured only once, by the first inflated row. post runs after layout,
			// when the measured width is known. Until then mDelWidth stays 0, so the move clamps
			// below pin the row at 0 and a swipe reveals nothing.
			if (mDelWidth == 0) {
				final View finalConvertView = convertView;
				convertView.findViewById(R.id.btn_remove).post(new Runnable() {

					@Override
					public void run() {
						mDelWidth = finalConvertView.findViewById(R.id.btn_remove).getMeasuredWidth();
					}
				});
			}
			convertView.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowErrorDialogUtil.showDoubleSelect(context, "确认删除收藏课程？", new ShowErrorDialogUtil.OnDialogClickListener() {
						
						@Override
						public void onDialogClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, new ShowErrorDialogUtil.OnDialogClickListener() {
						@Override
						public void onDialogClick(Dialog dialog, View v) {
							dialog.dismiss();
							// mPosition is read when the dialog is confirmed, not when the
							// listener is created, because the row may have been rebound to
							// another item in between.
							CollectCourseEntityVo.Entity.CourseList courseList = courseListVo.get(itemHolder.mPosition);
							String favIds = courseList.getFavouriteId();
							requestUpdateFavCourceList(favIds, itemHolder.mPosition);
						}
					});
				}
			});

			final LinearLayout scrollView = (LinearLayout) convertView.findViewById(R.id.ll_collect);
			// Starts the content at x = 0, which is the closed position with the delete button
			// hidden.
			scrollView.layout(0, scrollView.getTop(), scrollView.getMeasuredWidth(), scrollView.getBottom());
			scrollView.setOnTouchListener(new View.OnTouchListener() {
				float downX, downY, upX, upY;
				float currentX;
				double predeterminedOffset = 5;// movement shorter than this counts as a tap

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						currentX = event.getX();
						downX = event.getX();
						downY = event.getY();
						break;
					}
					case MotionEvent.ACTION_UP: {
						// Snaps the row fully open if more than half the button shows. For
						// example, with mDelWidth 200, a left edge of -120 is past -100 and snaps
						// to -200, while -80 snaps back to 0.
						if (v.getLeft() < -mDelWidth / 2) {
							v.layout(-mDelWidth, v.getTop(), v.getMeasuredWidth() - mDelWidth, v.getBottom());
						} else {
							v.layout(0, v.getTop(), v.getMeasuredWidth(), v.getBottom());
						}
						upX = event.getX();
						upY = event.getY();
						// Measures the finger's straight-line travel between down and up. Travel
						// under predeterminedOffset is treated as a tap, and performClick then
						// runs the row's click listener below.
						double distanceBetweenPress = Math.sqrt((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY));
						if (distanceBetweenPress < predeterminedOffset) {
							v.performClick();
						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						// The row is shifted by the x distance since the down event and then
						// clamped, so its left edge stays between -mDelWidth and 0.
						float currentMove = event.getX() - currentX;
						v.offsetLeftAndRight((int) (currentMove));
						if (v.getLeft() < -mDelWidth) {
							v.layout(-mDelWidth, v.getTop(), v.getMeasuredWidth() - mDelWidth, v.getBottom());
						}
						if (v.getLeft() > 0) {
							v.layout(0, v.getTop(), v.getMeasuredWidth(), v.getBottom());
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						// A cancelled gesture snaps with the same half-width rule as a lift, but
						// it never counts as a tap.
						if (v.getLeft() < -mDelWidth / 2) {
							v.layout(-mDelWidth, v.getTop(), v.getMeasuredWidth() - mDelWidth, v.getBottom());
						} else {
							v.layout(0, v.getTop(), v.getMeasuredWidth(), v.getBottom());
						}
						break;
					}

					}
					// Every event is consumed, so the row's click listener fires only through the
					// performClick call above.
					return true;
				}
			});
			scrollView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CollectCourseEntityVo.Entity.CourseList courseList = courseListVo.get(itemHolder.mPosition);
					String courseId = String.valueOf(courseList.getCourseId());
					Intent intent =new Intent(context,PlayActivity.class);
					intent.putExtra("courseId", courseId);
					context.startActivity(intent);
				}
			});
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on every bind, because the listeners above are created once per inflated row
		// and read this field to find the current item.
		itemHolder.mPosition = position;
		CollectCourseEntityVo.Entity.CourseList courseList = courseListVo.get(position);
		itemHolder.tvTitle.setText(courseList.getName());
		itemHolder.tvContent.setText(courseList.getTitle());
		ImageLoader.getInstance().displayImage("http://static.media-host.example/" + courseList.getLogo(), itemHolder.ivLogo);
		return convertView;
	}

	private class ViewHolder {
		public ImageView ivLogo;
		public TextView tvTitle;
		public TextView tvContent;
		private int mPosition;// list position the row currently shows
	}

	/**
	 * Handles the reply to a delete request for the position captured when the request was sent.
	 */
	private class RequestHandler extends BaseHandler {
		int position;

		public RequestHandler(Activity context, int position) {
			super(context);
			this.position = position;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a successful DEL_FAVCRS reply with response data removes the entry.
			// notifyDataSetChanged then redraws the rows, which shifts later positions down by
			// one.
			if (msg.what == Constants.DEL_FAVCRS) {
				if (command.success) {
					if (command.resData != null) {
						courseListVo.remove(position);
						notifyDataSetChanged();
					}
				}
			}
		}
	}
}
