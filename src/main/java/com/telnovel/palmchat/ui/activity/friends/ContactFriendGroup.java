/*
 * Fragment that lists contacts in an expandable list with two fixed headers: group chats at index
 * 0 and friends at index 1. Whenever the fragment is flagged visible, their children are rebuilt
 * from CacheManager's cached group and friend lists. Expanding one header collapses every other.
 * The side letter bar jumps to a friend's position unless the group-chat header was the last one
 * expanded. The host activity's callback, captured in onAttach, is handed to the adapter when the
 * views are built.
 */
package com.telnovel.palmchat.ui.activity.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telnovel.palmchat.listener.FragmentSendFriendCallBack;
import com.telnovel.palmchat.ui.activity.friends.adapter.ContactFriendGroupAdapter;
import com.telnovel.palmchat.ui.activity.main.ChatsContactsActivity;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.activity.main.model.MainAfFriendInfo;
import com.telnovel.palmchat.ui.customview.SideBar;
import com.fennolix.gphone.R;
import com.core.AfFriendInfo;
import com.core.AfGrpProfileInfo;
import com.core.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class ContactFriendGroup extends BaseFragment{
    private final String TAG = "ContactFriendGroup";
    private ContactFriendGroupAdapter mContactFriendGroupAdapter;
    FragmentSendFriendCallBack mFragmentSendFriendCallBack;
    private TextView dialog;
    private SideBar sideBar;
    private List<String> groupArray;
    private List<List<MainAfFriendInfo>> childArray;
    private ExpandableListView mListView;
    /**
     * Starts false, so letter jumps work before any header has been expanded.
     */
    private boolean isGroupExpand; //第一项（群组）是否展开
    List<MainAfFriendInfo> mMainAfFriendInfos;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.fragment_contact_group);
        initViews();
        return mMainView;
    }


    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so the callback is set before initViews passes it to
        // the adapter. If the host is not ChatsContactsActivity, the adapter receives null.
        super.onAttach(activity);
        if (activity instanceof ChatsContactsActivity)
            mFragmentSendFriendCallBack = (ChatsContactsActivity) activity;


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentSendFriendCallBack = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(){
        sideBar = (SideBar)findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        mMainAfFriendInfos = new ArrayList<MainAfFriendInfo>();
        groupArray = new ArrayList<String>();
        // The order added here fixes the header indexes (0 group chats, 1 friends).
        // refreshFriendList must add child lists in the same order.
        groupArray.add(context.getResources().getString(R.string.groupchat));
        groupArray.add(context.getResources().getString(R.string.friends));
        childArray = new ArrayList<List<MainAfFriendInfo>>();
        mListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The adapter gets the same childArray object that refreshFriendList later clears and
        // refills in place.
        mContactFriendGroupAdapter = new ContactFriendGroupAdapter(getActivity(),groupArray,childArray,mFragmentSendFriendCallBack);
        mListView.setAdapter(mContactFriendGroupAdapter);
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // 点击展开一个Group，其他Group均收缩

                if (groupPosition == 0){
                    // Only header 0 sets the flag to true; expanding any other header, the friends
                    // one included, clears it.
                    isGroupExpand = true;
                }else
                    isGroupExpand = false;


                int count = mListView.getExpandableListAdapter().getGroupCount();

                // With two headers, expanding one collapses the other, so at most one is open at a
                // time.
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        });


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (!isGroupExpand){//好友展开时才按字母定位
                    // The adapter looks up the first letter touched, and -1 means no entry for
                    // that letter, so the list is not moved.
                    int position = mContactFriendGroupAdapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        mListView.setSelection(position);
                    }
                }


            }
        });
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Refreshes on each visibility change while mFragmentVisible is true, so the list reflects
        // the cache every time the tab is shown.
        if (mFragmentVisible)
            refreshFriendList();
    }

    /**
     * Requires initViews to have run first, because it empties childArray and mMainAfFriendInfos
     * and then calls the adapter.
     */
    private void refreshFriendList() {

        // 获得内存里面的好友数据
        List<AfFriendInfo> mList = CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0).getList();
        List<AfGrpProfileInfo> grpProfileInfos = CacheManager.getInstance().getGrpCacheSortList((byte) 3).getList();
        // Both lists are emptied in place rather than replaced, which keeps childArray the same
        // object the adapter was built with.
        childArray.clear();
        mMainAfFriendInfos.clear();
        // With no group list, the group chats stay empty, so friends are still child 1.
        if (grpProfileInfos != null) {
            MainAfFriendInfo mainAfFriendInfo;
            for (AfGrpProfileInfo grp : grpProfileInfos) {
                mainAfFriendInfo = new MainAfFriendInfo();
                mainAfFriendInfo.afGrpInfo = grp;
                mMainAfFriendInfos.add(mainAfFriendInfo);
            }
        }
        // The group list is always added, even when empty, so the friends list can only ever be
        // child 1.
        childArray.add(mMainAfFriendInfos);


        // If the friend cache is null, childArray keeps a single child list and the friends header
        // gets no child entry at all.
        if (mList != null) {
            // A fresh list is needed because the previous one is already stored as child 0;
            // reusing it would mix friends into the group chats. For example, 2 cached groups and
            // 3 friends give childArray [[g1, g2], [f1, f2, f3]].
            mMainAfFriendInfos = new ArrayList<MainAfFriendInfo>();
            MainAfFriendInfo mainAfFriendInfo;
            for (AfFriendInfo friendInfo : mList) {
                mainAfFriendInfo = new MainAfFriendInfo();
                mainAfFriendInfo.afFriendInfo = friendInfo;
                mMainAfFriendInfos.add(mainAfFriendInfo);
            }
            childArray.add(mMainAfFriendInfos);
        }

        // Passes the rebuilt children to the adapter; afterwards mMainAfFriendInfos refers to the
        // friend list when one was built, and to the group list otherwise.
        mContactFriendGroupAdapter.setList(childArray);
    }


}
