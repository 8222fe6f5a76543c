/*
 * Keeps the activity's title in step with the pager. When a page is selected, it records that
 * position as the current page and shows the matching title.
 */
package com.meltavel.ptopphone.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ProgramActivity activity;
    PageChangeListener(ProgramActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Acts only while there is exactly one title per entry of classifiedList. Otherwise the
        // selection is ignored and currentPage keeps its old value.
        if(activity.pageTitles.length == activity.classifiedList.size()){
            if (activity.pageTitles != null) {
                activity.currentPage = position;
                activity.titleText.setText(activity.pageTitles[position]);
    
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
