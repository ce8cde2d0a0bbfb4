package com.caldadex.project.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The article picture of a chat post (layout affectiveinteraction_article).
 */
public class FellingImageView extends ImageView {

	/**
	 * Only the XML-inflation constructor is provided.
	 */
	public FellingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
