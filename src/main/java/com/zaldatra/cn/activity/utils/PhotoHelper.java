/*
 * Starts the TakePhoto picking operation chosen by a type code; only code 1 does anything, and any
 * other code returns silently.
 */
package com.zaldatra.cn.activity.utils;

import com.jph.takephoto.app.TakePhoto;

/**
 * 选图操作：1 = 从相册选一张并压缩
 */
public class PhotoHelper {
    private static final int MAX_PIXEL = 800;

    public void mGetSingleOpetate(int type, TakePhoto takePhoto) {
        if (type == 1) {
            // Compression has to be turned on before the pick starts, so the chosen image is
            // handled with the 800 limit.
            takePhoto.onEnableCompress(MAX_PIXEL);
            takePhoto.onPickFromGallery();
        }
    }
}
