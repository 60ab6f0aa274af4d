/*
 * Fragment showing the e-book manager list. It inflates the common manager layout and creates
 * PalmPlayManagerEbookAdapter on that layout's listview and empty view. It then forwards onResume,
 * onStart, onStop and onDestroy to the adapter. The adapter exists only after onCreateView, so
 * those lifecycle calls rely on it having run.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.fennolix.gphone.R;

public class PalmPlayManagerEbookFragment extends PalmPlayBaseEventBusFragment{

	private PalmPlayManagerEbookAdapter mEbookAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_palmplay_manager_common);
		findViews();
		return mMainView;
	}

	private void findViews(){
		// The adapter attaches itself to the listview and empty view, so nothing else needs to
		// keep the list reference.
		mEbookAdapter = new PalmPlayManagerEbookAdapter(getActivity(), (ListView) findViewById(R.id.listview), findViewById(R.id.layout_listview_emptyview));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No view ids are handled yet. Every click returns after the base class has handled it.
		switch (v.getId()) {
		default:
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume lets the adapter refresh so books downloaded elsewhere appear.
		mEbookAdapter.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		mEbookAdapter.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mEbookAdapter.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mEbookAdapter.onDestroy();
	}

}
