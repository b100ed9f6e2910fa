// Stand-in for Glide's Glide: entry point of the load chain (see ImageFetch).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
