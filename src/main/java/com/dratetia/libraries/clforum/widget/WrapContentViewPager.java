/*
 * Makes the pager wrap its tallest page by measuring its children with an unbounded height and
 * handing the maximum on as an exact height. When no child is attached yet, page 0 is built inside
 * a startUpdate and finishUpdate pair, measured, and then destroyed again. This leaves the adapter
 * as it was before the measure pass. The maximum is kept across passes and only grows.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.support.clad.view.MyViewPager;

/**
 * ViewPager 不能被 wrap_content 撑开，通过 onMeasure 按子 View 的最大高度设置高度
 */

public class WrapContentViewPager extends MyViewPager {

  private int maxChildHeight = 0;
  /**
   * Built once with size 0 and mode UNSPECIFIED, so each child reports its natural height.
   */
  private int childMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

  public WrapContentViewPager(Context context) {
    super(context);
  }

  public WrapContentViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    View view = null;

    if (getChildCount() > 0) {
      for (int i = 0; i < getChildCount(); i++) {
        view = getChildAt(i);
        view.measure(widthMeasureSpec, childMeasureSpec);
        int h = view.getMeasuredHeight();
        if (h > maxChildHeight) {
          maxChildHeight = h;
        }
      }
    } else {
      if (getAdapter() != null && getAdapter().getCount() > 0) {
        getAdapter().startUpdate(this);
        Object item_0 = getAdapter().instantiateItem(this, 0);
        if (item_0 instanceof View) {
          view = (View) item_0;
        } else {
          view = ((Fragment) item_0).getView();
        }
        if (view != null) {
          view.measure(widthMeasureSpec, childMeasureSpec);
          int h = view.getMeasuredHeight();
          if (h > maxChildHeight) {
            maxChildHeight = h;
          }
          if (getChildCount() > 0) {
            removeAllViews();
          }
        }
        // Runs even when the page had no view, so every instantiateItem here is paired with a
        // destroyItem.
        getAdapter().destroyItem(this, 0, item_0);
        getAdapter().finishUpdate(this);
      }
    }

    int height = maxChildHeight > 0 ? MeasureSpec.makeMeasureSpec(
      maxChildHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
    super.onMeasure(widthMeasureSpec, height);
  }

}
