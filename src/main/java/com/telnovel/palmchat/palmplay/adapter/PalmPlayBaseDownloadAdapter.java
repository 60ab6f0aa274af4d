/*
 * Base for list adapters that follow download status. Each subclass supplies a detail type, a
 * status listener and a key, and the base registers that listener with DownloadStatusManager
 * according to the host's lifecycle. Create, view creation, start and resume register it again,
 * while stop and destroy unregister it, so events reach the adapter only between those calls.
 */
package com.telnovel.palmchat.palmplay.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.download.DownloadStatusManager;
import com.telnovel.palmchat.palmplay.download.InterfaceStatusChange;

public abstract class PalmPlayBaseDownloadAdapter extends BaseAdapter {

    /**
     * Set from loaderPalmPlayDetailType in the constructor.
     */
    protected int mPalmPlayDetailType = -1;

    protected Activity mActivity;

    private InterfaceStatusChange mInterfaceStatusChange;

    private Object mInterfaceStatusChangeKey;

    /**
     * The subclass loaders run before the subclass constructor body, so their results cannot rely
     * on subclass fields. The listener is only stored here; it is registered only by
     * putInterfaceStatusChange.
     */
    public PalmPlayBaseDownloadAdapter(Activity activity){
        mActivity = activity;
        mPalmPlayDetailType = loaderPalmPlayDetailType();
        mInterfaceStatusChangeKey = loaderInterfaceStatusChangeObjectKey() ;
        mInterfaceStatusChange = loaderInterfaceStatusChange() ;
    }

    public void OnCreate(){
        putInterfaceStatusChange();
    }

    public void onCreateView(){
        putInterfaceStatusChange();
    }

    public void onResume(){
        putInterfaceStatusChange();
    }

    public void onStart(){
        putInterfaceStatusChange();
    }

    public void onStop(){
        removeInterfaceStatusChange();
    }

    public void onDestroy(){
        removeInterfaceStatusChange();
    }

    public InterfaceStatusChange getInterfaceStatusChange(){
        return mInterfaceStatusChange ;
    }

    /**
     * The loaders are called again, so each registration uses a new listener under the current
     * key; nothing is registered if either one is null.
     */
    public void putInterfaceStatusChange(){
        mInterfaceStatusChange = loaderInterfaceStatusChange() ;
        mInterfaceStatusChangeKey = loaderInterfaceStatusChangeObjectKey() ;
        PalmchatLogUtils.e("Logger",getClass().getSimpleName()+" ==> putInterfaceStatusChange -> key= "+(mInterfaceStatusChangeKey == null?"null":mInterfaceStatusChangeKey) + " , value=" + (mInterfaceStatusChange == null? "null" : mInterfaceStatusChange));
        if (mInterfaceStatusChange != null && mInterfaceStatusChangeKey != null) {
            DownloadStatusManager.getInstance().putStatusChangeListener(mInterfaceStatusChangeKey, mInterfaceStatusChange);
        }
    }

    /**
     * Unregisters using this adapter, not the stored key, and only after a key has been loaded.
     */
    public void removeInterfaceStatusChange(){
        if (mInterfaceStatusChangeKey != null){
            PalmchatLogUtils.e("Logger",getClass().getSimpleName()+" ==> removeInterfaceStatusChange");
            DownloadStatusManager.getInstance().removeStatusChangeListener(this);
        }
    }

    public abstract int loaderPalmPlayDetailType() ;

    public abstract InterfaceStatusChange loaderInterfaceStatusChange() ;

    public abstract Object loaderInterfaceStatusChangeObjectKey() ;
}
