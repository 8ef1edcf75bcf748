package com.allerex.quicktouch.inland;

/**
 * The attribute array ProgressPieView reads, in the index order it reads them
 * (text size, text colour, text, progress, max, start angle, stroke width, background, progress and
 * stroke colours, show stroke, show text, typeface, image, fill type).
 */
public final class ProgressPieAttrs {
	public static final int[] progressPieView = R.styleable.ProgressPieView;
}
