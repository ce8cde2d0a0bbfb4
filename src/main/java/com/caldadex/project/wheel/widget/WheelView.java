/*
 * Draws a vertical picker from an ArrayWheelAdapter. A tinted band marks the centre row, where the
 * current item is drawn larger and bold, and the neighbouring items are drawn one row height apart
 * above and below it. Touches move the current item one row at a time, either by dragging whole
 * row heights or by tapping outside the band. Every change goes through setCurrentItem, which
 * clamps the index to the adapter's range and notifies the changing listeners. The height asked
 * for in measurement is visibleItems rows.
 */
package com.caldadex.project.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.caldadex.projectadapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows the visible items around the current one, which is highlighted.
 * Dragging by one row height, or tapping above / below the centre, moves the current item.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * The number of rows the view asks for in onMeasure. Drawing goes one row further on each
	 * side, so partly visible rows at the edges are filled.
	 */
	private int visibleItems = 5;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;
	private int itemHeight;
	private int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(Color.GRAY);
		currentPaint = new Paint(itemPaint);
		currentPaint.setTextSize(18 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		bandPaint = new Paint();
		bandPaint.setColor(0x3000A0E0);
		// A fixed 36 dp row, used for measuring, for drawing and for turning drag distance into
		// rows.
		itemHeight = (int) (36 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Keeps the current index valid for the new adapter; with no items, min gives -1 and max
		// raises it to 0. Listeners are not told of this change.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item (kept inside the adapter's range) and tells the changing listeners when
	 * the value changes.
	 */
	public void setCurrentItem(int index) {
		// Because of the clamp, an empty adapter always gives 0, and taps or drags past either end
		// change nothing.
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Looping over a copy lets a listener add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(visibleItems * itemHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		// Example: 5 visible items → half is 3, so indices current-3 through current+3 are tried;
		// those outside the array return null and are skipped.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			CharSequence text = viewAdapter == null ? null : viewAdapter.getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			// Subtracting half of ascent+descent moves the baseline so the text is centred
			// vertically on its row.
			float baseline = centerY + i * itemHeight - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, 0, text.length(), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the parent from intercepting the rest of the gesture, so a scrolling container
			// cannot take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			lastY = downY;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once movement passes the touch slop, the gesture counts as a drag, so the release
			// will not be treated as a tap.
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			// a drag down brings the earlier items into the centre
			int rows = (int) ((event.getY() - lastY) / itemHeight);
			// Division drops the fraction, and lastY moves only by whole rows, so the remainder
			// carries into later moves. Example: row 36 px, moved 80 px down → rows 2, the current
			// item drops by 2, lastY grows by 72, and 8 px carry over.
			if (rows != 0) {
				lastY += rows * itemHeight;
				setCurrentItem(currentItem - rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				float centerY = getHeight() / 2f;
				// A tap above the band selects the previous item and a tap below it the next; a
				// tap on the band changes nothing.
				if (event.getY() < centerY - itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > centerY + itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
			}
			break;
		default:
			break;
		}
		// Consumes every event while enabled and not empty, so this view keeps getting the rest of
		// the gesture.
		return true;
	}
}
