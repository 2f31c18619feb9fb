/*
 * Brightens pixels along an exponential curve, channel by channel, into a new array.
 */
package com.ixnenor.flag.on.face.paint.face.colorFilter;

public class ExposureFilter {
	/**
	 * The default 1 maps channel 128 to 101 and 255 to 161; larger values brighten more.
	 */
	private float exposure = 1;

	public void setExposure(float exposure) {
		this.exposure = exposure;
	}

	/**
	 * Each red, green and blue value v becomes 255 * (1 - e^(-exposure * v / 255)); alpha is kept.
	 */
	public int[] filter(int[] pixels, int width, int height) {
		// The loop length is width * height, not pixels.length, so pixels must hold at least that
		// many entries.
		int[] result = new int[width * height];
		for (int i = 0; i < result.length; i++) {
			int color = pixels[i];
			result[i] = (color & 0xff000000) | (expose((color >> 16) & 0xff) << 16)
					| (expose((color >> 8) & 0xff) << 8) | expose(color & 0xff);
		}
		return result;
	}

	private int expose(int value) {
		return (int) Math.round(255 * (1 - Math.exp(-exposure * value / 255f)));
	}
}
