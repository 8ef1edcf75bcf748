/*
 * Empty interface; AnimRFRecyclerView passes an instance of it to AnimRFGridLayoutManager through
 * the layoutListener field.
 */
package com.allerex.quicktouch.inland.ui.lmview;

public interface LayoutListener {
}
