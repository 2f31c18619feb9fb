package com.ixnenor.flag.on.face.paint.face.utils;

import android.graphics.Bitmap;

/**
 * Callbacks around one operation; onProcessEnd receives its result.
 */
public interface ImageProcessorListener {
    /**
     * Called before an operation is performed
     */
    void onProcessStart();

    /**
     * Called after an operation is complete
     */
    void onProcessEnd(Bitmap result);
}
