/*
 * Builds each page on demand as a new center-cropped ImageView and adds it to the pager's
 * container. destroyItem removes that same view, and isViewFromObject matches by identity because
 * the view itself serves as the page key.
 */
package com.valdevia.advertised.core.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import unnamed.OperationData;

/**
 * One page per ad of the operation; a tap on any page goes to the given listener.
 */
public class AdViewPagerAdatper extends PagerAdapter {
    public final OperationData data;
    public final View.OnClickListener clickListener;
    public final Activity activity;

    public AdViewPagerAdatper(OperationData data, View.OnClickListener clickListener, Activity activity) {
        this.data = data;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // An empty item list gives a pager with no pages; a null data or item list throws here.
        return data.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setOnClickListener(clickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
