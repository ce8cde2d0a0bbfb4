package com.caldadex.viewpagetransform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages turn like the outer faces of a cube.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		// The pivot sits on the edge facing the centre page, so the right edge for pages to the
		// left.
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setPivotY(page.getHeight() * 0.5f);
		// 1 gives 90 degrees, edge-on. -0.5 gives -45.
		page.setRotationY(90f * position);
		// Pages at or beyond one page away are hidden.
		page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
	}
}
