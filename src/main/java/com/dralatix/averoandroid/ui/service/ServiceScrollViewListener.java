package com.dralatix.averoandroid.ui.service;

/**
 * Used to observe when the ScrollView is scrolling.
 */
public interface ServiceScrollViewListener {
	/**
	 * Called after the scroll; x and y are new offsets, oldx and oldy the previous ones.
	 */
	void onScrollChanged(ServiceObservableScrollView scrollView, int x, int y,
			int oldx, int oldy);
}
