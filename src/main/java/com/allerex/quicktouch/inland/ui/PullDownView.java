/*
 * Wraps a ScrollOverListView in a vertical LinearLayout and manages a "load more" footer below it.
 * The list calls back into this view when it is scrolled past its end and to tell taps from drags.
 * A Handler adds the footer once the items no longer fit on screen (message 1) and resets it to
 * its idle text (message 5). The loading flag blocks repeated triggers until message 5 clears it.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
	private ScrollOverListView listView;
	/**
	 * Must be true for onScrollOver to start a load.
	 */
	private boolean hasMore;
	/**
	 * Set by a footer click or by onScrollOver, and cleared only by message 5.
	 */
	private boolean loading;
	private OnPullDownListener listener;
	private View footerView;
	private TextView footerText;
	private View footerLoading;
	private float lastTouchY;
	private Context mContext;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// show the footer only when the list has more items than fit on screen
				if (listView.getFooterViewsCount() == 0 && hasHiddenItems()) {
					listView.addFooterView(footerView);
					// Re-setting the same adapter makes the list rebuild with the new footer
					// included.
					listView.setAdapter(listView.getAdapter());
				}
				break;

			// Ends a load: clears the flag and swaps the spinner back for the prompt text.
			case 5:
				loading = false;
				footerText.setVisibility(View.VISIBLE);
				footerText.setText(R.string.morethemes_up);
				footerLoading.setVisibility(View.GONE);
				break;
			}
		}
	};

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		setOrientation(LinearLayout.VERTICAL);

		// Inflated without a parent, so the layout's root parameters are not applied until the
		// list attaches it.
		footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
		footerLoading = footerView.findViewById(R.id.pulldown_footer_loading);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!loading) {
					loading = true;
					showLoading();
				}
			}
		});

		listView = new ScrollOverListView(context);
		listView.setOnScrollOverListener(this);
		// A cache colour hint of 0 is transparent, so scrolling does not paint an opaque
		// background behind the rows.
		listView.setCacheColorHint(0);
		addView(listView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		listener = new OnPullDownListener() {
		};

		mContext = context;
	}

	public interface OnPullDownListener {
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	private void showLoading() {
		footerLoading.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.GONE);
	}

	// true when not all list items (footer excluded) are visible at once
	private boolean hasHiddenItems() {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		// Compares visible data rows with all data rows. With no footer, positions 0 to 9 visible
		// and 25 items, 10 < 25 gives true. With a footer, positions 0 to 10 visible and 26
		// counted gives 10 - 1 + 1 = 10 < 25, also true.
		return (listView.getLastVisiblePosition() - listView.getFooterViewsCount() - firstVisiblePosition + 1 < listView.getCount() - listView.getFooterViewsCount());
	}

	@Override
	public boolean onScrollOver() {
		// Returns true only when this call actually starts a load.
		if (hasMore && !loading) {
			if (hasHiddenItems()) {
				loading = true;
				showLoading();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean recordTouchY(MotionEvent ev) {
		// Stores the raw screen Y of the touch so isTap can measure movement from it; always
		// returns false.
		lastTouchY = ev.getRawY();
		return false;
	}

	@Override
	public boolean isTap(MotionEvent ev) {
		// Movement under 50 px counts as a tap: a touch at 300 ending at 340 is a tap, and one
		// ending at 360 is not.
		int absY = (int) Math.abs(ev.getRawY() - lastTouchY);
		if(absY < 50) 
			return true;
		else
			return false;
	}
}
