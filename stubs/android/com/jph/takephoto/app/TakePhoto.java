/*
 * Stand-in for com.jph.takephoto (gallery pick and compression), not served by any registry:
 * the calls the app makes on its TakePhoto instance.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    /** Pictures picked after this call get a compressed copy whose longer side is at most maxPixel. */
    void onEnableCompress(int maxPixel);

    /** Opens the gallery to pick one picture; needs the storage permission. */
    void onPickFromGallery();

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
