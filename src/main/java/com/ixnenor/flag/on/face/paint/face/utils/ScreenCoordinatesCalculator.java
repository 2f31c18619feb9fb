package com.ixnenor.flag.on.face.paint.face.utils;

import android.graphics.Matrix;

public class ScreenCoordinatesCalculator {
    /**
     * Maps the x, y screen coordinates to the coordinates on the original bitmap.
     * @param xy the x, y screen coordinates
     * @param imageMatrix the matrix of the associated ImageView
     * @return the corresponding bitmap's coordinates
     */
    public static int[] screenToImage(int[] xy, Matrix imageMatrix) {
        int[] result = new int[2];
        float[] matrix = getImageMatrixValues(imageMatrix);

        // Only the scale and translation entries are read; rotation and skew are ignored. With
        // scale 2 and translate 10, screen 30 maps to (30-10)/2 = 10.
        int x = (int) ((xy[0] - matrix[Matrix.MTRANS_X])/ matrix[Matrix.MSCALE_X]);
        int y = (int) ((xy[1] - matrix[Matrix.MTRANS_Y])/ matrix[Matrix.MSCALE_Y]);

        result[0] = x;
        result[1] = y;

        return result;
    }

    public static int[] imageToScreen(int[] xy, Matrix imageMatrix) {
        int[] result = new int[2];
        float[] matrix = getImageMatrixValues(imageMatrix);

        // Inverse of screenToImage: image 10 maps back to 10*2+10 = 30. Casts truncate toward
        // zero, so round trips can drift by a pixel.
        int x = (int) (xy[0] * matrix[Matrix.MSCALE_X] + matrix[Matrix.MTRANS_X]);
        int y = (int) (xy[1] * matrix[Matrix.MSCALE_Y] + matrix[Matrix.MTRANS_Y]);

        result[0] = x;
        result[1] = y;

        return result;
    }


    private static float[] getImageMatrixValues(Matrix imageMatrix){
        // getValues needs room for all nine entries.
        float[] matrix = new float[9];
        imageMatrix.getValues(matrix);
        return matrix;
    }
}
