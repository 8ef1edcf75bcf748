/*
 * PagerAdapter over a fixed list of page views. instantiateItem adds the view for a position to
 * the ViewPager and returns that same view as the page key, which is why isViewFromObject compares
 * by identity. destroyItem removes the view again. No state is saved or restored.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class WelcomeViewPagerAdapter extends PagerAdapter
{
  /**
   * Indexed by pager position; getCount returns its size.
   */
  private List<View> pageViews;

  @Override
  public void destroyItem(View container, int position, Object object)
  {
    ((ViewPager)container).removeView(this.pageViews.get(position));
  }

  @Override
  public void finishUpdate(View container)
  {
  }

  @Override
  public int getCount()
  {
    return this.pageViews.size();
  }

  @Override
  public Object instantiateItem(View container, int position)
  {
    ((ViewPager)container).addView(this.pageViews.get(position), 0);
    return this.pageViews.get(position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader)
  {
  }

  @Override
  public Parcelable saveState()
  {
    // Returns null, so the pager has no adapter state to restore.
    return null;
  }

  @Override
  public void startUpdate(View container)
  {
  }
}
