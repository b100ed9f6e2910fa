// Stand-in for Glide's RequestBuilder: placeholder shown at once, error shown on failure, picture fetched by ImageFetch.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder {
    private final Object model;
    private int placeholder;
    private int error;

    RequestBuilder(Object model) {
        this.model = model;
    }

    public RequestBuilder placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public RequestBuilder error(int resId) {
        error = resId;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        return this;
    }

    public void into(ImageView view) {
        ImageFetch.load(model, view, placeholder, error);
    }
}
