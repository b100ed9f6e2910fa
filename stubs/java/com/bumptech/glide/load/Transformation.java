// Stand-in for Glide's Transformation (a marker type here).
package com.bumptech.glide.load;

public interface Transformation<T> {
}
