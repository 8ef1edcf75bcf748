/*
 * Maps a slot index to a point in a 3x3 grid over the view's size. The result is returned as x, y
 * in view coordinates.
 */
package com.allerex.quicktouch.inland.cache;

import android.view.View;

public final class ViewPositionUtils {

	public static int[] getPositionForIndex(final View action, final int position) {
		int[] point = new int[2];
		int x = 0;
		int y = 0;
		switch (position) {
		case 0:
		case 1:
		case 2:
			// Each slot is the centre of a grid cell, with the top row filled left to right. For
			// width 300, slot 1 gives x = 50 + 100 = 150.
			x = (action.getWidth() / 6) + position * action.getWidth() / 3;
			y = action.getHeight() / 6;
			break;

		case 3:
			x = action.getWidth() * 5 / 6;
			y = action.getHeight() / 2;
			break;

		case 4:
			x = action.getWidth() * 5 / 6;
			y = action.getHeight() * 5 / 6;
			break;

		case 5:
			x = action.getWidth() / 2;
			y = action.getHeight() * 5 / 6;
			break;

		case 6:
			x = action.getWidth() / 6;
			y = action.getHeight() * 5 / 6;
			break;

		case 7:
			x = action.getWidth() / 6;
			y = action.getHeight() / 2;
			break;

		case 8:
			x = action.getWidth() / 2;
			y = action.getHeight() / 2;
			break;
		}

		point[0] = x;
		point[1] = y;

		return point;
	}

}
