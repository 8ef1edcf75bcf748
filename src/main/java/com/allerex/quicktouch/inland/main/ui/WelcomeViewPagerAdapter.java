package com.allerex.quicktouch.inland.main.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class WelcomeViewPagerAdapter extends PagerAdapter
{
  private List<View> pageViews;

  /**
   * Pages are looked up by position, so pageViews must not change order or size while the pager is
   * showing them.
   */
  @Override
  public void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewPager)paramView).removeView(this.pageViews.get(paramInt));
  }

  @Override
  public void finishUpdate(View paramView)
  {
  }

  @Override
  public int getCount()
  {
    return this.pageViews.size();
  }

  /**
   * The key object for each page is the page view itself, which is why isViewFromObject can
   * compare by identity.
   */
  @Override
  public Object instantiateItem(View paramView, int paramInt)
  {
    ((ViewPager)paramView).addView(this.pageViews.get(paramInt), 0);
    return this.pageViews.get(paramInt);
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
  {
  }

  @Override
  public Parcelable saveState()
  {
    return null;
  }

  @Override
  public void startUpdate(View paramView)
  {
  }
}
