/*
 * Fragment that hosts the downloaded-files list. It inflates the common manager layout, builds a
 * PalmPlayManagerDownloadedAdapter around the list and its empty view, and forwards onStart,
 * onResume, onStop and onDestroy to that adapter.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.fennolix.gphone.R;

public class PalmPlayManagerDownloadedFragment extends PalmPlayBaseEventBusFragment {

    private PalmPlayManagerDownloadedAdapter mDownloadedAdapter;

    public static Fragment newInstance() {
        Fragment fragment = new PalmPlayManagerDownloadedFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_palmplay_manager_common);
        findViews();
        return mMainView;
    }

    private void findViews() {
        findViewById(R.id.layout_emptyview_content).setVisibility(View.VISIBLE);
        // The adapter attaches itself to the ListView in its constructor, so nothing else is
        // needed here to show it.
        mDownloadedAdapter = new PalmPlayManagerDownloadedAdapter(getActivity(), (ListView) findViewById(R.id.listview), findViewById(R.id.layout_listview_emptyview));
    }

	@Override
	public void onResume() {
		super.onResume();
		// The adapter reloads its list on every resume, so changes made while the fragment was
		// away are shown.
		mDownloadedAdapter.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mDownloadedAdapter.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mDownloadedAdapter.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDownloadedAdapter.onDestroy();
	}

}
