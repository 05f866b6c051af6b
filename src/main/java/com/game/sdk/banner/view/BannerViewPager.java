/*
 * A ViewPager whose swipe paging can be switched off. While the scrollable flag is false, or while
 * the first page is showing and no child views exist, both touch handlers return false, so drags
 * are neither intercepted from children nor used to page.
 */
package com.game.sdk.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {
    /**
     * Starts true, so paging works until setScrollable(false) is called.
     */
    private boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;
        if(this.getCurrentItem()==0&&this.getChildCount()==0)
            return false;
        else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!scrollable)
            return false;
        if(this.getCurrentItem()==0&&this.getChildCount()==0)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
