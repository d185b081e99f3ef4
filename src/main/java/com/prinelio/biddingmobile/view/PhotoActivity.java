/*
 * Shows a local image file, whose path comes from the launch extras, in a zoomable ScaleImageView
 * using Universal Image Loader. initData reads the path and builds display options that turn off
 * memory and disk caching, decode to RGB_565 and apply EXIF orientation. onContentReady looks up
 * the view and starts the load.
 */
package com.prinelio.biddingmobile.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.customView.ScaleImageView;

public class PhotoActivity extends BiddingBaseActivity {
    ScaleImageView photoView;
    String imagePath;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        this.imagePath = bundle.getString("imagePath");
        imageLoader = ImageLoader.getInstance();
        // With caching off, each opening decodes the file again. RGB_565 uses 2 bytes per pixel
        // where ARGB_8888 uses 4, which halves the bitmap's memory.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).considerExifParams(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);
        photoView = (ScaleImageView) findViewById(R.id.photo_img);
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), photoView, displayOptions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
