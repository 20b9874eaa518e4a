/*
 * Empties the search field when the clear button is pressed; the result list is left as it is.
 */
package com.braleria.freemusic.main.search;

import android.view.View;

class ClearButtonListener implements View.OnClickListener {
	final SearchFragment fragment;

	ClearButtonListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.searchInput.setText("");
	}
}
