// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads a URL through com.bumptech.glide.ImageFetch.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.ImageFetch;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uriString) {
        ImageFetch.load(uriString, this, 0, 0);
    }
}
