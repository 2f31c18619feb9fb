package com.ixnenor.flag.on.face.paint.face.utils;

import android.graphics.Bitmap;

/**
 * One Bitmap-to-Bitmap step, named by getId so callers can tell commands apart.
 */
public interface ImageProcessingCommand {
    /**
     * Execute the command.
     * @param input the input Bitmap
     * @return the output Bitmap
     */
    Bitmap process(Bitmap input);

    /**
     * A unique name identifying the command.
     * @return the command's name
     */
    String getId();
}
