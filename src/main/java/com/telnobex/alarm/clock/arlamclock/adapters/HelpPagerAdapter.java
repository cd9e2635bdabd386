/*
 * Supplies a ViewPager with one page per drawable id: each page inflates item_help, puts the image
 * in it, adds it to the container and uses the view itself as the page key.
 */
package com.telnobex.alarm.clock.arlamclock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telnobex.alarm.clock.arlamclock.R;

import java.util.List;

/**
 * Manages providing data for the help images
 */
public class HelpPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Integer> imageIds;

    public HelpPagerAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.imageIds = images;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflate the item layout that contains our view
        ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_help, container, false);
        ImageView image = (ImageView) item.findViewById(R.id.ivHelp);
        // position runs from 0 to getCount() minus one, so it indexes imageIds directly.
        image.setImageResource(imageIds.get(position));
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view as its key,
        // the same object destroyItem removes.
        return view == object;
    }
}
