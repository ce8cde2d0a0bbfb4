/*
 * A ListView with pull-to-refresh. The header is measured once in the constructor and hidden with
 * a top padding of minus its height. Touch handling follows a drag that starts while the list is
 * at its top and lowers the header by the pulled distance. Releasing past one header height
 * switches to the refreshing state and calls the listener. While refreshing, touches only go to
 * ListView, and the caller must call onRefreshComplete to hide the header and allow another pull.
 */
package com.caldadex.project.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.caldadex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header (R.layout.head) as its only header row.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private View arrowImageView;
	private View progressBar;
	/**
	 * Measured without limits in the constructor, so it is the header's natural height. It serves
	 * as both the hiding offset and the pull threshold.
	 */
	private int headHeight;

	private OnRefreshListener refreshListener;
	private boolean recording;
	private boolean refreshing;
	private float startY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		arrowImageView = headView.findViewById(R.id.head_arrowImageView);
		progressBar = headView.findViewById(R.id.head_progressBar);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// Added as not selectable, so tapping the header fires no item click.
		addHeaderView(headView, null, false);
		resetHeader();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Back to the idle, hidden header.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		resetHeader();
		// Only a finished refresh updates the time; a cancelled pull leaves the label unchanged.
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	private void resetHeader() {
		recording = false;
		headView.setPadding(0, -headHeight, 0, 0);
		progressBar.setVisibility(View.GONE);
		arrowImageView.setVisibility(View.VISIBLE);
		arrowImageView.setRotation(0);
		tipsTextView.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!refreshing) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is recorded only when the first visible position is 0, the header, which
				// means the list is at its top.
				recording = getFirstVisiblePosition() == 0;
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list was scrolled down when pressed, recording starts once the top is
				// reached, and that point becomes the new start.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = event.getY();
				}
				if (recording) {
					float pulled = event.getY() - startY;
					// Example: header 60 px, pulled 40 px → padding -20, so the header is partly
					// shown. Upward movement is clamped, so the padding never goes below -60.
					headView.setPadding(0, (int) Math.max(pulled, 0) - headHeight, 0, 0);
					// Past one header height, the tip text and the arrow turned 180° show that
					// releasing will refresh.
					boolean release = pulled > headHeight;
					tipsTextView.setText(release ? "松开刷新" : "下拉刷新");
					arrowImageView.setRotation(release ? 180 : 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL, or an UP short of the threshold, hides the header again.
				if (recording && event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() - startY > headHeight) {
					refreshing = true;
					recording = false;
					headView.setPadding(0, 0, 0, 0);
					arrowImageView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					tipsTextView.setText("正在刷新...");
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					resetHeader();
				}
				break;
			default:
				break;
			}
		}
		// The event is always passed on, so normal list scrolling keeps working alongside the
		// pull.
		return super.onTouchEvent(event);
	}
}
