package com.dralatix.averoandroid.ui.service;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Appends listener to the ScrollView.
 */
public class ServiceObservableScrollView extends ScrollView {

	// Listener used to dispatch on scroll events
	private ServiceScrollViewListener serviceScrollViewListener = null;

	public ServiceObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * Used when the view is inflated from a layout.
	 */
	public ServiceObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets listener to observe when the ScrollView is scrolling.
	 */
	public void setServiceScrollViewListener(
			ServiceScrollViewListener serviceScrollViewListener) {
		// Only one listener is held; a new one replaces it, and null stops notifications.
		this.serviceScrollViewListener = serviceScrollViewListener;
	}

	/**
	 * Must override original ScrollView method and call listener.
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {

		// The scroll position is updated first, so the listener sees the new offsets.
		super.onScrollChanged(x, y, oldX, oldY);

		if (serviceScrollViewListener != null) {
			serviceScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}

	}

}
