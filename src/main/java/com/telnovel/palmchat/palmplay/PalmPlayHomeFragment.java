/*
 * Hosts three tabbed app-list pages (featured, hot, new) in a ViewPager with an underline
 * indicator and three clickable tab headers. onCreateView finds the tab views and pager first,
 * then init builds the three list fragments, binds the adapter and indicator, and selects tab 0.
 * Tab clicks and page changes both go through showSelectedOption to highlight the header and
 * loadDataAfterAdded to ask the page to load its first data. The messenger, the visibility hint,
 * scroll-to-top and scroll-stop calls are all forwarded to the child list fragments. A flag in
 * PalmPlayNetworkDownloadStateManager is set while the view has been created and cleared in
 * onDestroy.
 */
package com.telnovel.palmchat.palmplay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnovel.palmchat.palmplay.base.fragment.PalmPlayBaseEventBusFragment;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOnlineTabCache;
import com.telnovel.palmchat.palmplay.fragment.online.PalmPlayOnlineAppListFragment;
import com.telnovel.palmchat.palmplay.interfaces.IMessenger;
import com.telnovel.palmchat.palmplay.manager.PalmPlayInitManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.ui.activity.MenuAdapter;
import com.telnovel.palmchat.ui.customview.UnderlinePageIndicator;
import com.fennolix.gphone.R;

import java.util.ArrayList;

public class PalmPlayHomeFragment extends PalmPlayBaseEventBusFragment {

    private ViewPager viewPager;

    private LinearLayout layout_featured;
    private LinearLayout layout_hot;
    private LinearLayout layout_new;
    private ArrayList<Fragment> listFragments;

    private PalmPlayOnlineAppListFragment featuredFragment;
    private PalmPlayOnlineAppListFragment hotFragment;
    private PalmPlayOnlineAppListFragment newFragment;

    /**
     * Page indexes; they match the order in which init adds the fragments to listFragments and the
     * literal 0, 1 and 2 passed to the tab click listeners.
     */
    public final static int CONTENT_FRAGMENT_FEATURED = 0;
    public final static int CONTENT_FRAGMENT_HOT = 1;
    public final static int CONTENT_FRAGMENT_NEW = 2;



    private IMessenger mIMessenger;

    /**
     * Can be called before or after the view exists: the messenger is stored, and init calls this
     * again once the child fragments are built so they receive it too.
     */
    public void setIMessenger(IMessenger messenger) {
        mIMessenger = messenger;
        if (listFragments != null) {
            for (Fragment fragment : listFragments) {
                // The instanceof test also rejects null, so the null check adds nothing; other
                // Fragment types in the list are skipped.
                if (fragment != null && fragment instanceof PalmPlayOnlineAppListFragment) {
                    ((PalmPlayOnlineAppListFragment) fragment).setIMessenger(mIMessenger);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, before any view is built.
        PalmPlayInitManager.releaseOffline();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_palmplay_home, container, false);
        findViews(view);
        init(view);
        // Set only after init finishes; onDestroy clears it, so it stays true while this
        // fragment's view has been built and the fragment not yet destroyed.
        PalmPlayNetworkDownloadStateManager.getInstance().setIsOnlineMainCreateFinish(true);
        return view;
    }


    /**
     * Must run before init, because init uses viewPager and showSelectedOption uses the three
     * header layouts.
     */
    private void findViews(View view) {
        layout_featured = (LinearLayout) view.findViewById(R.id.tab_featured);
        layout_hot = (LinearLayout) view.findViewById(R.id.tab_hot);
        layout_new = (LinearLayout) view.findViewById(R.id.tab_new);
        // Each listener carries the page index it switches to, so the order here must match the
        // order of the fragments in init.
        layout_featured.setOnClickListener(new MyOnClickListener(0));
        layout_hot.setOnClickListener(new MyOnClickListener(1));
        layout_new.setOnClickListener(new MyOnClickListener(2));

        viewPager = (ViewPager) view.findViewById(R.id.palmplay_viewpager);
    }

    private void init(View view) {
        listFragments = new ArrayList<Fragment>();


        // Only the featured page is created with true; tab titles come from PalmPlayOnlineTabCache
        // by page index.
        featuredFragment = PalmPlayOnlineAppListFragment.newFragment(PalmPlayOnlineTabCache.getInstance().getTileName(CONTENT_FRAGMENT_FEATURED),true);
        hotFragment = PalmPlayOnlineAppListFragment.newFragment(PalmPlayOnlineTabCache.getInstance().getTileName(CONTENT_FRAGMENT_HOT),false);
        newFragment = PalmPlayOnlineAppListFragment.newFragment(PalmPlayOnlineTabCache.getInstance().getTileName(CONTENT_FRAGMENT_NEW),false);


        listFragments.add(featuredFragment);
        listFragments.add(hotFragment);
        listFragments.add(newFragment);

        // Sends any messenger set before the view existed to the freshly built child fragments.
        setIMessenger(mIMessenger);
        final MenuAdapter adapter = new MenuAdapter(getChildFragmentManager(), listFragments);

        viewPager.setAdapter(adapter);
        // Only the header highlight is set here; loadDataAfterAdded is not called for the first
        // page, since no page-change or click event happens at startup.
        showSelectedOption(0);
        // A limit of 3 covers both other pages from any position, so all three list fragments stay
        // alive and keep their state while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        final UnderlinePageIndicator indicator = (UnderlinePageIndicator) view.findViewById(R.id.palmplay_indicator);
        indicator.setViewPager(viewPager);
        indicator.setFades(false);
        indicator.setSelectedColor(getResources().getColor(R.color.log_blue));
        // The listener is set on the indicator, which is bound to the pager above; swipes reach
        // the same two calls that a tab click makes.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                showSelectedOption(position);
                loadDataAfterAdded(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Maps a page index to its list fragment and asks it to load its first page; indexes outside 0
     * to 2 do nothing, and nothing happens before the view exists.
     */
    private void loadDataAfterAdded(int position){
        if(viewPager!=null){
            PalmPlayOnlineAppListFragment mPalmPlayOnlineAppListFragment  = null;
            switch (position) {

                case CONTENT_FRAGMENT_FEATURED:
                    mPalmPlayOnlineAppListFragment = featuredFragment;
                    break;
                case CONTENT_FRAGMENT_HOT:
                    mPalmPlayOnlineAppListFragment = hotFragment;
                    break;
                case CONTENT_FRAGMENT_NEW:
                    mPalmPlayOnlineAppListFragment = newFragment;
                    break;
            }
            if(mPalmPlayOnlineAppListFragment!=null){
                mPalmPlayOnlineAppListFragment.loadFirstPageDataIfAdded();
            }
        }
    }


    /**
     * Exactly one header is marked selected for indexes 0 to 2; any other index leaves the current
     * highlight unchanged.
     */
    private void showSelectedOption(int pos) {
        switch (pos) {
            case 0:
                layout_featured.setSelected(true);
                layout_hot.setSelected(false);
                layout_new.setSelected(false);
                break;
            case 1:
                layout_featured.setSelected(false);
                layout_hot.setSelected(true);
                layout_new.setSelected(false);
                break;
            case 2:
                layout_featured.setSelected(false);
                layout_hot.setSelected(false);
                layout_new.setSelected(true);
                break;
            default:
                break;

        }
    }

    /**
     * The system may call this before onCreateView, when viewPager is still null, so the hint is
     * forwarded only once the pages exist, and only to the page currently shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(viewPager!=null){
            if (isVisibleToUser) {
                if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_FEATURED) {
                    featuredFragment.setUserVisibleHint(true);
                } else if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_HOT) {
                    hotFragment.setUserVisibleHint(true);
                } else if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_NEW) {
                    newFragment.setUserVisibleHint(true);
                }
            } else {
                if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_FEATURED) {
                    featuredFragment.setUserVisibleHint(false);
                } else if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_HOT) {
                    hotFragment.setUserVisibleHint(false);
                } else if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_NEW) {
                    newFragment.setUserVisibleHint(false);
                }
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PalmPlayNetworkDownloadStateManager.getInstance().setIsOnlineMainCreateFinish(false);
    }

    /**
     * Inner class, so it reaches the pager and the other fragment methods; index is the page it
     * selects.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // A tap updates the header and triggers loading directly rather than waiting for the
            // page-change callback.
            viewPager.setCurrentItem(index);//ViewPager 切换 (点击按钮触发 切换)
            showSelectedOption(index);
            loadDataAfterAdded(index);
        }
    }

    /**
     * Needs the view to have been created, since viewPager and the three fragments are used
     * without null checks.
     */
    public void setListScrolltoTop() {
        if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_FEATURED) {
            featuredFragment.setListScrolltoTop();
        } else if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_HOT) {
            hotFragment.setListScrolltoTop();
        } else if (viewPager.getCurrentItem() == CONTENT_FRAGMENT_NEW) {
            newFragment.setListScrolltoTop();
        }
    }

    /**
     * Same precondition as setListScrolltoTop; only the visible page's list is stopped.
     */
    public void stopListViewScroll() {
        int index = viewPager.getCurrentItem();
        switch (index) {

            case CONTENT_FRAGMENT_FEATURED:
               featuredFragment.stopListViewScroll();
                break;
            case CONTENT_FRAGMENT_HOT:
              hotFragment.stopListViewScroll();
                break;
            case CONTENT_FRAGMENT_NEW:
               newFragment.stopListViewScroll();
                break;
        }
    }

}
