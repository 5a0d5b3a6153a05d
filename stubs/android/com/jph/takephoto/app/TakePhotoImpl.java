/*
 * Stand-in for com.jph.takephoto.app.TakePhotoImpl, not served by any registry: picks one picture
 * from the gallery, copies it into the cache and writes a compressed JPEG beside it.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_PICK = 1001;
    private static final String KEY_COMPRESS = "takephoto_compress";

    private final Activity activity;
    private final TakeResultListener listener;
    private int maxPixel;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            maxPixel = savedInstanceState.getInt(KEY_COMPRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_COMPRESS, maxPixel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        TResult result = TResult.of(images);
        try {
            long stamp = System.currentTimeMillis();
            File original = new File(activity.getCacheDir(), "pick_" + stamp);
            copy(data.getData(), original);
            String compressPath = original.getPath();
            if (maxPixel > 0) {
                compressPath = compress(original, new File(activity.getCacheDir(), "compress_" + stamp + ".jpg"));
            }
            images.add(new TImage(original.getPath(), compressPath));
            listener.takeSuccess(result);
        } catch (Exception e) {
            listener.takeFail(result, e.getMessage());
        }
    }

    private void copy(Uri uri, File to) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    private String compress(File from, File to) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from.getPath(), options);
        options.inSampleSize = 1;
        // This stub only raises a power-of-two sample size until the longer side fits, then writes
        // JPEG at quality 80; the library's compression also works toward a byte-size limit. For
        // 4000×3000 and maxPixel 1200, the size goes 1 → 2 → 4, giving 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxPixel) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(from.getPath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("不是图片");
        }
        try (OutputStream out = new FileOutputStream(to)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return to.getPath();
    }
}
