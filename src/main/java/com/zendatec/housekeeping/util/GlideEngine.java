/*
 * Gives EasyPhotos one shared ImageEngine whose loadPhoto hands each album path to Glide, which
 * fetches the picture and shows it in the given ImageView.
 */
package com.zendatec.housekeeping.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image engine handed to EasyPhotos; it loads album pictures with Glide.
 */
public class GlideEngine implements ImageEngine {

    private static final GlideEngine instance = new GlideEngine();

    /**
     * Private, so getInstance's object is the only one.
     */
    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
