package com.telnovel.palmchat.palmplay.base.activity;

import de.greenrobot.event.EventBus;

/**
 * Base of the palmplay screens that receive EventMainThreadEntity events: registers the activity
 * on the default EventBus in onCreate and unregisters it in onDestroy (both called by
 * PalmPlayBaseFramentActivity), so onEventMainThread gets the events posted meanwhile.
 */
public abstract class PalmPlayBaseEventBusFragmentActivity extends PalmPlayBaseFramentActivity {

	@Override
	public void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}
}
