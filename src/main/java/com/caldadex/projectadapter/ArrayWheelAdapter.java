package com.caldadex.projectadapter;

import android.content.Context;

/**
 * Items of a WheelView, taken from an array.
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		// The array is kept by reference, so later changes to it show at the next draw.
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/**
	 * The item's text, or null outside the array.
	 */
	public CharSequence getItemText(int index) {
		// Null elements give null too and are drawn as blank rows.
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
