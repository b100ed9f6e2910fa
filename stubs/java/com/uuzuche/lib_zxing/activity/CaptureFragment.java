// Stand-in for lib_zxing's CaptureFragment: the camera is the image file named by the system property qr.camera.frame, decoded with zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class CaptureFragment extends Fragment {
    public static final String FRAME_PROPERTY = "qr.camera.frame";
    int layoutId;
    private CodeUtils.AnalyzeCallback callback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        callback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutId != 0 ? inflater.inflate(layoutId, container, false) : new View(getContext());
        scanFrame();
        return view;
    }

    /**
     * Test hook: reads one camera frame (the file named by qr.camera.frame; nothing happens when it
     * is unset) and posts onAnalyzeSuccess(bitmap, text) or onAnalyzeFailed() to the main looper.
     */
    public void scanFrame() {
        String file = System.getProperty(FRAME_PROPERTY);
        if (file == null) return;
        final Bitmap bitmap = BitmapFactory.decodeFile(file);
        String text = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (ReaderException e) {
                // no code in the frame
            }
        }
        final String result = text;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (result != null) callback.onAnalyzeSuccess(bitmap, result);
            else callback.onAnalyzeFailed();
        });
    }
}
