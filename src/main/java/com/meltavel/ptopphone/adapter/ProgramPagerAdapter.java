/*
 * Pages a ViewPager through a fixed list of prebuilt ListViews. Each page's key object is the view
 * itself, so isViewFromObject matches by identity and destroyItem removes the same view.
 */
package com.meltavel.ptopphone.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

// 为PagerView提供所需要的adapter
public class ProgramPagerAdapter extends PagerAdapter {

	private ArrayList pages = null;

	public ProgramPagerAdapter(ArrayList pages) {
		super();
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		try {
			// A view can have only one parent, so a page still attached elsewhere is detached
			// first; otherwise addView would throw IllegalStateException.
			if (((ListView) pages.get(position)).getParent() == null)
				((ViewPager) container).addView((View) pages.get(position), 0);
			else {
				((ViewGroup) ((ListView) pages.get(position)).getParent()).removeView((View) pages.get(position));
				((ViewPager) container).addView((View) pages.get(position), 0);
			}
		} catch (Exception e) {
			// An error is only logged, and the page object is still returned below.
			Log.i("fhao", "Parent = " + ((ListView) pages.get(position)).getParent());
			e.printStackTrace();
		}
		// The returned key is the view itself, which isViewFromObject compares with ==.
		return pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
