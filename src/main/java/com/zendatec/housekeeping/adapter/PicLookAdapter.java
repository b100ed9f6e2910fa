/*
 * Pages through a list of image URLs, showing each in a zoomable PhotoView that Glide loads with a
 * placeholder and an error image. instantiateItem adds each page to the container and returns the
 * view itself as the page key. That is why isViewFromObject compares by identity and destroyItem
 * can remove the object as a View.
 */
package com.zendatec.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zendatec.housekeeping.R;

import java.util.ArrayList;
import java.util.List;

public class PicLookAdapter extends PagerAdapter {
    private List<String> urls = new ArrayList<>();

    private Context context;

    public PicLookAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem never has to handle a missing
        // urls entry.
        return (null == urls || urls.size() == 0) ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new PhotoView is built for every page and is dropped in destroyItem, so views are not
        // reused between pages.
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(urls.get(position))
                .placeholder(R.drawable.nopic)
                .error(R.drawable.nopic)
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
