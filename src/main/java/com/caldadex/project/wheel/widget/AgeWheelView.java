package com.caldadex.project.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Age picker of age_dialog_layout: holds the items, the offset and the selected index.
 */
public class AgeWheelView extends View {

	private List<String> items = new ArrayList<String>();
	private int offset;
	private int selection;

	public AgeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Number of items shown above and below the selected one.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> items) {
		// Copies the caller's list, then re-clamps the current selection to the new size.
		this.items = new ArrayList<String>(items);
		setSeletion(selection);
	}

	public void setSeletion(int position) {
		// Kept in range. With no items, min gives -1 and max lifts it to 0.
		selection = Math.max(0, Math.min(position, items.size() - 1));
	}

	public String getSeletedItem() {
		// An empty list gives "".
		return items.isEmpty() ? "" : items.get(selection);
	}
}
