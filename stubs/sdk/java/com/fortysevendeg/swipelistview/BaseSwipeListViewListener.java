/*
 * A small working stand-in for the swipe-list library (com.fortysevendeg.swipelistview), which is
 * not served here. SwipeListView calls these; subclasses override the ones they need.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	/** The row's front view was tapped. */
	public void a(int position) {
	}

	/** The row's back view was tapped. */
	public void b(int position) {
	}

	/** The row's swipe mode: 0 none, 3 left; -1 leaves the list's own mode. */
	public int c(int position) {
		return -1;
	}

	/** The row was dismissed; the listener removes it. */
	public void c(int position, boolean toRight) {
	}
}
