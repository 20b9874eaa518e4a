/*
 * Starts a search when the keyboard's search action fires: it hides the soft keyboard, shows the
 * pull-to-refresh spinner and runs the same refresh path that a pull gesture runs.
 */
package com.braleria.freemusic.main.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final SearchFragment fragment;

	EditorActionListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.inputMethodManager.hideSoftInputFromWindow(
					fragment.searchInput.getWindowToken(),
					0);
			fragment.refreshList.setRefreshing();
			new RefreshListener(fragment).onRefresh(fragment.refreshList);
		}
		// handled is never set, so false is returned for every action.
		return handled;
	}
}
