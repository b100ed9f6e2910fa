// Stand-in for EasyPhotos' album screen: lists the pictures folder, taps pick up to the count, "完成" returns them.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_GIF = "gif";
    /** Set by AlbumBuilder.start: loads the thumbnails. */
    public static ImageEngine engine;
    private final ArrayList<Photo> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        String types = getIntent().getBooleanExtra(EXTRA_GIF, false) ? ".*\\.(jpe?g|png|webp|bmp|gif)" : ".*\\.(jpe?g|png|webp|bmp)";
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final Button done = new Button(this);
        done.setTag("done");
        done.setText("完成(0/" + count + ")");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, picked));
            finish();
        });
        root.addView(done);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        // Only files directly inside the public Pictures folder are listed, newest first, whereas
        // EasyPhotos reads the media store, so pictures in subfolders or other folders never
        // appear here.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (!file.isFile() || !file.getName().toLowerCase(Locale.ROOT).matches(types)) continue;
            final Photo photo = new Photo(file.getAbsolutePath());
            final ImageView thumb = new ImageView(this);
            thumb.setTag(photo.path);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setOnClickListener(v -> {
                if (picked.remove(photo)) {
                    thumb.setAlpha(1f);
                } else if (picked.size() < count) {
                    picked.add(photo);
                    thumb.setAlpha(0.5f);
                }
                done.setText("完成(" + picked.size() + "/" + count + ")");
            });
            grid.addView(thumb, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
            if (engine != null) engine.loadPhoto(this, photo.path, thumb);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
