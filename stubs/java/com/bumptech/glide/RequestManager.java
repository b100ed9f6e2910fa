// Stand-in for Glide's RequestManager.
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    /** A URL, file path, Uri or File. */
    public RequestBuilder load(Object model) {
        return new RequestBuilder(model);
    }
}
