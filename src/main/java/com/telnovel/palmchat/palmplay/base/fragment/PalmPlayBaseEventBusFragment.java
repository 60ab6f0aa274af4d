package com.telnovel.palmchat.palmplay.base.fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the palmplay fragments that receive EventMainThreadEntity events: registers the
 * fragment on the default EventBus in onCreate and unregisters it in onDestroy (both called by
 * PalmPlayBaseFragment).
 */
public abstract class PalmPlayBaseEventBusFragment extends PalmPlayBaseFragment {

	@Override
	public void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}
}
