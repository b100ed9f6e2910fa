// Stand-in for lib_zxing's CodeUtils.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * Sets a field, not the fragment's arguments as lib_zxing does.
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        captureFragment.layoutId = layoutId;
    }
}
