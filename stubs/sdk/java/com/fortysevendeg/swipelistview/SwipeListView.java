/*
 * A small working stand-in for the swipe-list library (com.fortysevendeg.swipelistview), which is
 * not served here. Each row is a root holding two views: the back view and, on top of it, the
 * front view that the adapter hands over with a(View, int) on every bind. Dragging a front view
 * left reveals the back view; taps on the front and on the back reach the listener's a and b.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class SwipeListView extends ListView {

	/** The front views handed over so far, with the position each was last bound to. */
	private final Map<View, Integer> fronts = new HashMap<View, Integer>();
	private final int touchSlop;
	private BaseSwipeListViewListener listener;
	private int swipeMode;
	private float offsetLeft;
	private int openPosition = -1;
	private View dragged;
	private float downX, downY, startX;
	private boolean swiping;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer position = fronts.get(v);
			if (position != null) listener.a(position);
			else listener.b(fronts.get(sibling(v)));
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 0: no row swipes; 3: rows swipe left. */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** Only the reveal action (0) is done here. */
	public void setSwipeActionLeft(int action) {
	}

	/** How much of the front view stays in sight, from the left edge, while its row is open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** Rows move at once here, without animation. */
	public void setAnimationTime(long time) {
	}

	/** A long press never opens a row here. */
	public void setSwipeOpenOnLongPress(boolean open) {
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Takes a row's front view on bind and shows the row as it was, open or closed. */
	public void a(View front, int position) {
		a(front, position, position == openPosition);
	}

	/** Takes a row's front view on bind and shows the row open or closed. */
	public void a(View front, int position, boolean open) {
		fronts.put(front, position);
		front.setOnClickListener(clickListener);
		sibling(front).setOnClickListener(clickListener);
		move(position, open);
	}

	/** Closes the row. */
	public void a(int position) {
		move(position, false);
	}

	/** Dismisses the row: closes it and lets the listener remove it. */
	public void b(int position) {
		move(position, false);
		listener.c(position, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows a sideways drag on a row's front view; true while the drag is a swipe. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragged = frontAt((int) downX, (int) downY);
				swiping = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (!swiping) {
					if (dragged == null || Math.abs(dx) <= touchSlop
							|| Math.abs(dx) < Math.abs(ev.getY() - downY)
							|| !canSwipe(fronts.get(dragged))) return false;
					swiping = true;
					startX = dragged.getTranslationX();
				}
				dragged.setTranslationX(Math.min(0, Math.max(-getWidth(), startX + dx)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!swiping) return false;
				swiping = false;
				// Released past half of the way to open, the row opens; otherwise it closes.
				move(fronts.get(dragged), dragged.getTranslationX() < (offsetLeft - getWidth()) / 2);
				return true;
		}
		return false;
	}

	private boolean canSwipe(int position) {
		int mode = listener.c(position);
		return swipeMode != 0 && (mode < 0 ? swipeMode : mode) == 3;
	}

	/** Opens the row (closing any other open one) or closes it. */
	private void move(int position, boolean open) {
		if (open && openPosition != position) move(openPosition, false);
		if (open) openPosition = position;
		else if (openPosition == position) openPosition = -1;
		for (Map.Entry<View, Integer> row : fronts.entrySet()) {
			if (row.getValue() == position) {
				row.getKey().setTranslationX(open ? offsetLeft - getWidth() : 0);
			}
		}
	}

	/** The front view of the row under the point, or null. */
	private View frontAt(int x, int y) {
		View row = getChildAt(pointToPosition(x, y) - getFirstVisiblePosition());
		for (View front : fronts.keySet()) {
			if (front.getParent() == row) return front;
		}
		return null;
	}

	/** The other view of the row: the back view for the front, the front view for the back. */
	private static View sibling(View v) {
		ViewGroup row = (ViewGroup) v.getParent();
		return row.getChildAt(row.getChildAt(0) == v ? 1 : 0);
	}
}
