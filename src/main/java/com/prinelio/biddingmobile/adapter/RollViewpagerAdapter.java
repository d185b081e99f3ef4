/*
 * Supplies one ImageView per URL to a RollViewPager. Each image is loaded through the shared
 * Universal Image Loader instance with memory and disk caching. The page count equals the length
 * of the URL array.
 */
package com.prinelio.biddingmobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RollViewPager 图库适配器
 */
public class RollViewpagerAdapter extends StaticPagerAdapter {
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String[] urls;
    public RollViewpagerAdapter(String[] urls){
        this.urls=urls;
        initImageLoader();
    }

    private void initImageLoader(){
        this.imageLoader=ImageLoader.getInstance();
        // Cache options are built once and reused for every page.
        this.displayOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh ImageView is created for each page request, and displayImage fills it from the
        // URL at that position.
        ImageView imageView= new ImageView(container.getContext());
        imageLoader.displayImage(urls[position]
                ,imageView
                ,displayOptions);
        // FIT_XY stretches the image to the view bounds regardless of its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    @Override
    public int getCount() {
        return urls.length;
    }
}
