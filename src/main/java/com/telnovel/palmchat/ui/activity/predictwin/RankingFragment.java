/*
 * Hosts a three-page ViewPager of ranking lists (week, month and friends), with three text labels
 * acting as tabs and an underline indicator beneath them. The pager, its child fragments and the
 * indicator are set up the first time setUserVisibleHint reports the fragment as visible, not in
 * onCreateView, so the views found in findviews must already exist by then. Tab clicks move the
 * pager. showSelectedOption colors the label of the chosen page and is called from
 * MyOnClickListener and from the indicator's page-change listener.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.palmchat.ui.activity.MenuAdapter;
import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.customview.UnderlinePageIndicator;
import com.fennolix.gphone.R;

import java.util.ArrayList;

/**
 * 排名fragment
 */
public class RankingFragment extends BaseFragment {
	/**
	 * Stays true until the pager is first set up and is cleared at the end of that setup, so later
	 * visibility changes keep the same adapter and child fragments.
	 */
	private boolean isRanking=true;
	/**
	 * These values are both ViewPager page positions and showSelectedOption cases, and they match
	 * the order week, month, friends in which listFragments is filled.
	 */
	public static final int CONTENT_FRAGMENT_WEEK = 0;
	public static final int CONTENT_FRAGMENT_MONTH = 1;
	public static final int CONTENT_FRAGMENT_TOTAL = 2;
	private MonthFragment mMonthFragment;
	private WeekFragment mWeekFragment;
	private FriendsFragment mFriendsFragment;
	private TextView textMonth,textWeek,textFrineds;
	private ViewPager mViewPager;
	public ArrayList<Fragment> listFragments;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		findviews();
		return mMainView;
	}
	private void findviews() {
		setContentView(R.layout.fragment_ranking);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		textMonth=(TextView) findViewById(R.id.text_Month);
		textWeek=(TextView) findViewById(R.id.text_Week);
		textFrineds=(TextView) findViewById(R.id.text_frineds);
		textMonth.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_WEEK));
		textWeek.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_MONTH));
		textFrineds.setOnClickListener(new MyOnClickListener(CONTENT_FRAGMENT_TOTAL));
		// setOnClickListener keeps only the last listener, so the month and week labels end with
		// this fragment's onClick and only the friends label keeps its MyOnClickListener.
		textMonth.setOnClickListener(this);
		textWeek.setOnClickListener(this);
	}



    @Override
    public void onClick(View v) {

        // Maps each label to its page: week to 0, month to 1, friends to 2. This method does not
        // call showSelectedOption itself.
        switch (v.getId()) {

        case R.id.text_Week:
            mViewPager.setCurrentItem(0);
            break;

        case R.id.text_Month:
            mViewPager.setCurrentItem(1);
            break;
        case R.id.text_frineds:
            mViewPager.setCurrentItem(2);
            break;
        default:
            break;

        }

    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(isRanking){
				listFragments = new ArrayList<Fragment>();
				mWeekFragment= new WeekFragment();
				mMonthFragment= new MonthFragment();
				mFriendsFragment= new FriendsFragment();
				listFragments.add(mWeekFragment);
				listFragments.add(mMonthFragment);
				listFragments.add(mFriendsFragment);
				// Uses the child fragment manager because these pages are nested inside this
				// fragment.
				MenuAdapter adapter = new MenuAdapter(this.getChildFragmentManager(), listFragments);
				mViewPager.setAdapter(adapter);
				// With three pages, a limit of 3 keeps every page alive, so switching tabs does
				// not recreate any of them.
				mViewPager.setOffscreenPageLimit(3);
				UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
				indicator.setViewPager(mViewPager);
				indicator.setFades(false);
				indicator.setSelectedColor(getResources().getColor(R.color.log_blue));
				// The listener is handed to the indicator, which was bound to the pager just
				// above, and each selected position recolors the labels.
				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
			
					}
					@Override
					public void onPageSelected(int position) {
						showSelectedOption(position);
					}
				});
				isRanking=false;
			}
			}
		}
	 /**
	  * Moves the pager to the page index it was built with and recolors the labels at once.
	  */
	 public class MyOnClickListener implements View.OnClickListener {

	        private int index = 0;

	        public MyOnClickListener(int i) {
	            index = i;
	        }

	        @Override
	        public void onClick(View v) {
	        	mViewPager.setCurrentItem(index);
	        	showSelectedOption(index);
			}

	    }

		/**
		 * Colors the label of page pos with log_blue and the other two with text_tab, so pos 1
		 * makes month blue. Any other pos changes nothing.
		 */
		private void showSelectedOption( int pos) {
			switch (pos) {
			case CONTENT_FRAGMENT_WEEK:
				textWeek.setTextColor(getResources().getColor(R.color.log_blue));
				textMonth.setTextColor(getResources().getColor(R.color.text_tab));
				textFrineds.setTextColor(getResources().getColor(R.color.text_tab));
				break;
			case CONTENT_FRAGMENT_MONTH:
				textWeek.setTextColor(getResources().getColor(R.color.text_tab));
				textMonth.setTextColor(getResources().getColor(R.color.log_blue));
				textFrineds.setTextColor(getResources().getColor(R.color.text_tab));
				break;
			case CONTENT_FRAGMENT_TOTAL:
				textWeek.setTextColor(getResources().getColor(R.color.text_tab));
				textMonth.setTextColor(getResources().getColor(R.color.text_tab));
				textFrineds.setTextColor(getResources().getColor(R.color.log_blue));
				break;

			default:
				break;
			}
		}

	
}
