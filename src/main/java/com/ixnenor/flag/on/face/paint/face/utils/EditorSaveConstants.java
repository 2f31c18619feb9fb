/*
 * Holds two distinct int codes: one for restoring the saved bitmap, one for restoring the preview
 * bitmap.
 */
package com.ixnenor.flag.on.face.paint.face.utils;

public class EditorSaveConstants {
    public static final int RESTORE_SAVED_BITMAP = 0;
    public static final int RESTORE_PREVIEW_BITMAP = 1;
}
