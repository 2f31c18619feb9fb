/*
 * Shows a photo with four draggable face markers (two eyes, mouth, chin) over it, and can switch
 * to drawing a single mask framed from those markers. setDisplayPoints must run before any draw or
 * touch, because onDraw and the touch path read the faceRect and sourceRect arrays it fills.
 * swapface must run before swap is set, because the swap branch of onDraw reads faceAgingRect and
 * sourceAgingRect. A press picks the marker under the finger, and each move recenters that marker
 * on the finger and redraws. swapface1 crops the face area from the view's own copy of the photo,
 * overlay-blends the eye marker onto it and uses the result as the chin marker image.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

class MyImageView extends ImageView {
	/**
	 * Radius in view pixels for grabbing a marker's corner or center; a press farther than this
	 * from all five points leaves selectedCorner at 0, so the drag moves nothing.
	 */
	private static final int MAX_DISTANCE_FROM_CORNER_TO_DRAG = 75;
	/**
	 * Every nonzero code leads to the same recentering move, so these codes only record that some
	 * point was grabbed.
	 */
	private static final int UPPER_LEFT = 1, UPPER_RIGHT = 2, LOWER_LEFT = 3,
			LOWER_RIGHT = 4, CENTER = 5;
	/**
	 * Size of the touched marker, copied on press, so a drag keeps that size while only its center
	 * moves.
	 */
	private float roiWidth = 100, roiHeight = 100;
	private Canvas mCanvas;
	private Bitmap mBitmap;
	Bitmap eyeBitmark, mouthBitmark, mouthAgeBit, chinBitmark, lefteyeBit, righteyeBit;
	Bitmap maskBit;
	int ang = 0;
	Bitmap.Config conf = Bitmap.Config.ARGB_8888;
	/**
	 * rotate90Image reads and replaces the entry at rectId, so an entry must already exist at that
	 * index.
	 */
	public ArrayList<Bitmap> faceBitmap = new ArrayList<Bitmap>();
	private int mBitmapWidth = 200, mBitmapHeight = 200;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * mPX, mPY is the midpoint between the eyes given to setDisplayPoints; eye is the eye spacing,
	 * recomputed from the eye markers after each drag.
	 */
	private int mPX = 0, mPY = 0, eye = 0;
	// true while a marker is touched, so its name is drawn
	public boolean touchrectangle = false;
	boolean isDragging = false;
	/**
	 * d is half the side of the eye markers and half the height of the mouth and chin markers;
	 * rectId is the last touched marker, used by moveSection and rotate90Image.
	 */
	int d = 20, rectId;
	RectF[] faceRect = null, faceAgingRect = null;
	Rect[] sourceAgingRect = null, sourceRect = null;
	public boolean swap = false;
	/**
	 * Grab point chosen by the last press, one of the constants above, or 0 for none.
	 */
	private int selectedCorner;
	Matrix matrix = new Matrix();
	int flipid = 0;
	float degrees = 0;
	Bitmap foreheadBit;
	Bitmap lipbit;
	public boolean isSwap() {
		return swap;
	}

	public void setSwap(boolean swap) {
		this.swap = swap;
	}

	Context cont;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cont = context;
		init();
	}

	public MyImageView(Context context) {
		super(context);
		cont = context;
		init();
	}

	/**
	 * The stored mask style index picks the drawable for maskBit; it is read only here, so a later
	 * change shows only in a new view.
	 */
	private void init() {
		chinBitmark = BitmapFactory.decodeResource(getResources(),
				R.drawable.markers_chin);
		eyeBitmark = BitmapFactory.decodeResource(getResources(),
				R.drawable.markers_eye);
		mouthBitmark = BitmapFactory.decodeResource(getResources(),
				R.drawable.markers_mouth);
		
		maskBit = BitmapFactory.decodeResource(getResources(),
				MainActivity.mask_style_Images[PreferenceData
						.getPosMaskStyle(cont)]);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The view keeps its own RGB_565 copy of the picture, drawn unscaled at 0,0, and
		// cropBitmap reads pixels from that copy rather than from bm.
		if (bm != null) {
			mBitmapWidth = bm.getWidth();
			mBitmapHeight = bm.getHeight();
			mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight,
					Bitmap.Config.RGB_565);
			mCanvas = new Canvas(mBitmap);
			mCanvas.setBitmap(mBitmap);
			mCanvas.drawBitmap(bm, 0, 0, null);
		}
		// A null bitmap still reaches the superclass, but the earlier copy and its size are kept.
		super.setImageBitmap(bm);
	}

	/**
	 * Example with x=300, y=400, eye=100, d=20: the eyes are 40-by-40 boxes centered at (250,400)
	 * and (350,400), the mouth spans x 250..350 and y 480..520, and the chin spans x 250..350 and
	 * y 530..570, since chy = 400 + 150.
	 */
	public void setDisplayPoints(int x, int y, int x1, int y1, int eye) {
		// Only indices 0 to 3 are filled here; index 4 stays null until swapface1, and
		// selectNearestCorner skips null entries.
		faceRect = new RectF[5];
		sourceRect = new Rect[5];
		mPX = x;
		mPY = y;
		this.eye = eye;

		int lx = mPX - eye / 2, ly = mPY, rx = mPX + eye / 2, ry = mPY, cx = mPX, cy = mPY, chx = mPX;
		float chy = mPY + eye * 1.5f;

		faceRect[0] = new RectF(lx - d, ly - d, lx + d, ly + d);
		faceRect[1] = new RectF(rx - d, ry - d, rx + d, ry + d);
		faceRect[2] = new RectF(cx - eye / 2, cy + eye - d, cx + eye / 2, cy
				+ eye + d);
		faceRect[3] = new RectF(chx - eye / 2, chy - d, chx + eye / 2, chy + d);
		// Both eye markers share sourceRect[0], the mouth uses [1] and the chin [2], so these
		// indices do not line up with faceRect.
		sourceRect[0] = new Rect(0, 0, eyeBitmark.getWidth(),
				eyeBitmark.getHeight());
		sourceRect[1] = new Rect(0, 0, mouthBitmark.getWidth(),
				mouthBitmark.getHeight());
		sourceRect[2] = new Rect(0, 0, chinBitmark.getWidth(),
				chinBitmark.getHeight());
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			if (!isSwap()) {

				canvas.drawBitmap(eyeBitmark, sourceRect[0], faceRect[0], null);
				canvas.drawBitmap(eyeBitmark, sourceRect[0], faceRect[1], null);
				canvas.drawBitmap(mouthBitmark, sourceRect[1], faceRect[2],
						null);
				canvas.drawBitmap(chinBitmark, sourceRect[2], faceRect[3], null);
				// The label sits above the touched marker, raised by 5% of the view width.
				if (touchrectangle) {
					if (rectId == 0)
						canvas.drawText("lefteye", faceRect[0].left, faceRect[0].top
								- scaleX(5), mPaint);
					if (rectId == 1)
						canvas.drawText("righteye", faceRect[1].left, faceRect[1].top
								- scaleX(5), mPaint);
					if (rectId == 2)
						canvas.drawText("mouth", faceRect[2].left, faceRect[2].top
								- scaleX(5), mPaint);
					if (rectId == 3)
						canvas.drawText("chin", faceRect[3].left, faceRect[3].top
								- scaleX(5), mPaint);
				}
			} else {

				canvas.drawBitmap(maskBit, sourceAgingRect[5],
						faceAgingRect[5], null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// On press, the label paint gets a text size of 7% of the view width, and the grabbed
		// marker is chosen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(scaleX(7));
			isDragging = true;
			selectNearestCorner((int) event.getX(), (int) event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveSelectedCorner((int) event.getX(), (int) event.getY());
		}
		// On release the marker also moves to the final point, then the label is cleared and eye
		// becomes the horizontal distance between the eye-marker centers; centers at 250 and 350
		// give 100.
		if (event.getAction() == MotionEvent.ACTION_UP && isDragging) {
			isDragging = false;
			touchrectangle = false;
			moveSelectedCorner((int) event.getX(), (int) event.getY());
			eye = (int) (faceRect[1].centerX() - faceRect[0].centerX());

		}
		// Every event is consumed, so the view keeps receiving the move and up events of a
		// gesture.
		return true;
	}

	private void selectNearestCorner(int touchX, int touchY) {
		selectedCorner = 0;
		// The first box that contains the touch wins, so where markers overlap the lower index is
		// chosen.
		for (int i = 0; i < this.faceRect.length; i++) {
			if (faceRect[i] == null)
				continue;
			if (faceRect[i].contains(touchX, touchY)) {
				// for eye naming
				rectId = i;
				touchrectangle = true;
				roiWidth = faceRect[i].width();
				roiHeight = faceRect[i].height();
				// Each grab point is compared with a running minimum that starts at 75, and the
				// nearest point under that limit ends up in selectedCorner.
				int smallestDistance = MAX_DISTANCE_FROM_CORNER_TO_DRAG;
				// mark upper left
				smallestDistance = cornerDistanceAndSelection(touchX, touchY,
						faceRect[i].left, faceRect[i].top, smallestDistance,
						UPPER_LEFT);
				// mark lower left
				smallestDistance = cornerDistanceAndSelection(touchX, touchY,
						faceRect[i].left, faceRect[i].top + faceRect[i].height(),
						smallestDistance, LOWER_LEFT);
				// mark upper right
				smallestDistance = cornerDistanceAndSelection(touchX, touchY,
						faceRect[i].left + faceRect[i].width(),
						faceRect[i].top, smallestDistance, UPPER_RIGHT);
				// mark lower right
				smallestDistance = cornerDistanceAndSelection(touchX, touchY,
						faceRect[i].left + faceRect[i].width(),
						faceRect[i].top + faceRect[i].height(), smallestDistance,
						LOWER_RIGHT);

				smallestDistance = cornerDistanceAndSelection(touchX, touchY,
						faceRect[i].left + faceRect[i].width() / 2,
						faceRect[i].top + faceRect[i].height() / 2,
						smallestDistance, CENTER);
				break;
			}
		}

	}

	private void moveSelectedCorner(int event_x, int event_y) {

		// Any grab point recenters the marker, and 0 only redraws.
		switch (selectedCorner) {
		case 0:
			break;
		case UPPER_LEFT:
			moveSection(event_x, event_y);
			break;
		case UPPER_RIGHT:
			moveSection(event_x, event_y);
			break;
		case LOWER_LEFT:
			moveSection(event_x, event_y);
			break;
		case LOWER_RIGHT:
			moveSection(event_x, event_y);
			break;
		case CENTER:
			moveSection(event_x, event_y);
			break;
		}

		invalidate();

	}

	/**
	 * The new center is the touch point, e.g. old 200 and touch 250 give 250. Each axis is checked
	 * on its own, so a marker can slide along an edge it cannot cross.
	 */
	private void moveSection(int x, int y) {

		float centerX = x, centerY = y;
		// A width of 40 in a 600-wide view accepts centers strictly between 20 and 580; outside
		// that range the axis stays where it was.
		float left = faceRect[rectId].width() / 2;
		float right = getWidth() - faceRect[rectId].width() / 2;
		if (centerX > left && centerX < right) {
			faceRect[rectId].left = centerX - roiWidth / 2;
			faceRect[rectId].right = centerX + roiWidth / 2;
		}
		float top = faceRect[rectId].height() / 2;
		float bottom = getHeight() - faceRect[rectId].height() / 2;
		if (centerY > top && centerY < bottom) {
			faceRect[rectId].top = centerY - roiHeight / 2;
			faceRect[rectId].bottom = centerY + roiHeight / 2;
		}
	}

	/**
	 * Returns the smaller of the new distance and the running minimum, and records position only
	 * on a strict decrease, so a tie keeps the earlier point.
	 */
	private int cornerDistanceAndSelection(int touchX, int touchY, float pointX,
			float pointY, int smallestDistance, int position) {
		int currentDistance = calculateDistance(touchX, touchY, pointX, pointY);
		if (smallestDistance > currentDistance) {
			selectedCorner = position;
		} else {
			currentDistance = smallestDistance;
		}
		return currentDistance;
	}

	private int calculateDistance(int x, int y, float pointX, float pointY) {
		// The result is truncated, so an offset of 3,4 gives 5 and an offset of 1,1 gives 1.
		return (int) Math.sqrt((x - pointX) * (x - pointX) + (y - pointY) * (y - pointY));
	}

	public void swapface() {

		// Builds every box from the marker centers and eye, so setDisplayPoints must come first;
		// with eyes at 250 and 350, eye 100 and chin bottom 570, the mask box spans x 150..450 and
		// y 250..620.
		faceAgingRect = new RectF[6];
		sourceAgingRect = new Rect[6];
		// The mask source drops 90 pixels from the top, 10 from the right and 15 from the bottom
		// of maskBit.
		sourceAgingRect[5] = new Rect(0, 90, maskBit.getWidth() - 10,
				maskBit.getHeight() - 15);

		float eyeOffset = (faceRect[0].centerY() - faceRect[0].centerY() - eye * 1.2f) / 2 / 2;
		faceAgingRect[0] = new RectF((faceRect[0].centerX() + 10 + faceRect[1].centerX()) / 2 - eye * 1.1f,
				faceRect[0].centerY() + eyeOffset - eye * 1.2f,
				(faceRect[0].centerX() + faceRect[1].centerX()) / 2 + 10 + eye * 1.2f,
				faceRect[0].centerY() + eyeOffset);
		float lowerOffset = eyeOffset * 2 * 2;
		faceAgingRect[1] = new RectF((faceRect[0].centerX() + 10 + faceRect[1].centerX()) / 2 - eye * 1.1f,
				faceRect[0].centerY() + lowerOffset - eye * 1.2f,
				(faceRect[0].centerX() + faceRect[1].centerX()) / 2 + 10 + eye * 1.2f,
				lowerOffset + faceRect[0].centerY());
		faceAgingRect[2] = new RectF(faceRect[0].centerX() - eye / 2, faceRect[0].centerY() - eye / 2,
				faceRect[0].centerX() + eye / 2, faceRect[0].centerY() + eye);
		faceAgingRect[3] = new RectF(faceRect[1].centerX() - eye / 2, faceRect[1].centerY() - eye / 2,
				faceRect[1].centerX() + eye / 2, faceRect[1].centerY() + eye);
		faceAgingRect[4] = new RectF(faceRect[2].centerX() - eye, faceRect[2].centerY() - eye / 4,
				faceRect[2].centerX() + eye, faceRect[3].bottom);
			
			// area covered by the mask, the only one drawn in swap mode
			faceAgingRect[5] = new RectF((faceRect[0].centerX()+faceRect[1].centerX()) / 2 - eye * 1.5f,
					(faceRect[0].centerY() - eye * 1.5f),
					(faceRect[0].centerX()+faceRect[1].centerX()) / 2
							+ eye * 1.5f, faceRect[3].bottom+eye / 2);
	
	invalidate();

	}

	/**
	 * Direction from the first point to the second, in degrees from -180 to 180 with y pointing
	 * down as on screen, so (0,0) to (0,10) gives 90.
	 */
	public static float angle(float px1, float py1, float px2, float py2) {
		double angleRadian = Math.atan2(py2 - py1, px2 - px1);

		return (float) (angleRadian * (180 / Math.PI));
	}

	/**
	 * Clips the image to the ellipse inscribed in its bounds; corners outside the oval stay
	 * transparent in the ARGB_8888 result.
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage, int size) {
		int targetWidth = scaleBitmapImage.getWidth();
		int targetHeight = scaleBitmapImage.getHeight();
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		path.addOval(new RectF(0, 0, targetWidth, targetHeight),
				Path.Direction.CCW);

		canvas.clipPath(path);

		canvas.drawBitmap(
				scaleBitmapImage,
				new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage
						.getHeight()), new Rect(0, 0, targetWidth, targetHeight),
				null);
		return targetBitmap;

	}

	/**
	 * A non-square input is first scaled to a square with a side of 50% of the view width. When a
	 * rotated copy is made, the bitmap it came from is recycled, so callers must stop using a
	 * square input.
	 */
	public Bitmap rotate(Bitmap b, float degrees) {
		int size=scaleX(50);
		if (b.getHeight() != b.getWidth())
			b = Bitmap.createScaledBitmap(b, size, size, true);
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {

				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b.recycle();
					// Rotation enlarges the bitmap to hold the turned corners, and the center
					// size-by-size square is cut back out only when both sides exceed size; a 200
					// square turned 45 degrees is about 283 wide and its middle 200 is kept, while
					// a 90-degree turn comes back whole.
					if (b2.getHeight() > size && b2.getWidth() > size) {
						b = Bitmap.createBitmap(b2, b2.getWidth() / 2 - size / 2,
								b2.getHeight() / 2 - size / 2,
								size, size);
						if (b2 != b) {
							b2.recycle();
						}
					} else {
						b = b2;
					}
				}

			} catch (OutOfMemoryError ex) {
				throw ex;
			}
		}

		return b;
	}

	/**
	 * Works only in swap mode. The marker box is rebuilt around its old center at the new bitmap's
	 * size, and the shared angle wraps at 360, so 270 + 180 gives 90.
	 */
	public void rotate90Image(int angle) {
		if (isSwap()) {
			FaceswapActivity.currentAngle = (FaceswapActivity.currentAngle + angle) % 360;
			Bitmap tmp = rotate(faceBitmap.get(rectId), angle);
			faceBitmap.remove(rectId);
			faceBitmap.add(rectId, tmp);
			sourceRect[rectId] = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
			faceRect[rectId] = new RectF(
					(faceRect[rectId].centerX() - (tmp.getWidth() / 2)),
					(faceRect[rectId].centerY() - (tmp.getHeight() / 2)),
					(faceRect[rectId].centerX() + (tmp.getWidth() / 2)),
					(faceRect[rectId].centerY() + (tmp.getHeight() / 2)));
			invalidate();
		}
	}

	/**
	 * Fades the picture toward transparent at its four edges: DST_IN keeps the copy's pixels
	 * scaled by each gradient's alpha, and the four passes multiply together.
	 */
	public Bitmap process(Bitmap bitmap) {
		Paint maskedPaint = new Paint();

		Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(mask);
		canvas.drawBitmap(bitmap, 0f, 0f, null);

		for (int i = 1; i < 5; i++) {
			setFramePaint(maskedPaint, i, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawPaint(maskedPaint);
		}

		return mask;
	}

	/**
	 * Type 1 to 4 picks the left, top, right or bottom edge. The gradient runs from transparent at
	 * that edge to opaque 20% of the height inward, and CLAMP keeps it opaque past that point; a
	 * 200-high image gets 40-pixel bands on all four sides.
	 */
	private void setFramePaint(Paint maskedPaint, int type, float w, float h) {
		maskedPaint.setShader(null);
		maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		int color = 0;
		int w_vs_h = ((w > h) ? 1 : ((w == h) ? 0 : -1));
		boolean want_alpha_on_edges = false;
		float centerscale = 0.20f;

		float alpha_variable_region = (want_alpha_on_edges ? h
				: (centerscale * h));

		float shader_x0 = 0, shader_y0 = 0;
		float shader_x1 = 0, shader_y1 = 0;
		int shader_color1 = 0, shader_color2 = 0;

		if (type == 1) {
			shader_x0 = 0;
			shader_y0 = h / 2;
			shader_x1 = alpha_variable_region;
			shader_y1 = h / 2;
			color = Color.RED;
		} else if (type == 2) {
			shader_x0 = w / 2;
			shader_y0 = 0;
			shader_x1 = w / 2;
			shader_y1 = alpha_variable_region;
			color = Color.RED;
		} else if (type == 3) {
			shader_x0 = w;
			shader_y0 = h / 2;
			shader_x1 = w - alpha_variable_region;
			shader_y1 = h / 2;
			color = Color.RED;
		} else if (type == 4) {
			shader_x0 = w / 2;
			shader_y0 = h;
			shader_x1 = w / 2;
			shader_y1 = h - alpha_variable_region;
			color = Color.RED;
		}

		maskedPaint.setShader(new LinearGradient(shader_x0, shader_y0,
				shader_x1, shader_y1, shader_color1, color, Shader.TileMode.CLAMP));
	}

	/**
	 * Turns a percentage of the current view width into whole pixels, truncating, so scaleX(7) on
	 * a 720-wide view is 50; it gives 0 before layout, while the width is 0.
	 */
	public int scaleX(float percent) {
		return (((int) (getWidth() * percent)) / 100);
	}

	@SuppressLint("NewApi")
	Bitmap bit() {
		// Returns a mutable ARGB_8888 copy of chinBitmark with chinBitmark drawn onto it again at
		// 0,0.
		Bitmap temp = chinBitmark.copy(Bitmap.Config.ARGB_8888, true);
		temp.setHasAlpha(true);
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		BitmapShader 
		shader1 = new BitmapShader(eyeBitmark, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		
		p.setShader(shader1);
		Canvas canvas = new Canvas();
		canvas.setBitmap(temp);
		canvas.drawBitmap(chinBitmark, 0, 0, null);
		return temp;
	}

	/**
	 * Both layers are read at the bottom layer's size and recycled once read, and the result takes
	 * the bottom layer's config.
	 */
	public Bitmap applyOverlayMode(Bitmap bottomLayer,Bitmap topLayer) {
		int width = bottomLayer.getWidth();
		int height = bottomLayer.getHeight();
		Bitmap.Config config = bottomLayer.getConfig();
		int[] bottomLayerPixels = new int[width*height];
		int[] topLayerPixels = new int[width*height];
		int[] resultPixels = new int[width*height];
		
		try {
			bottomLayer.getPixels(bottomLayerPixels, 0, width, 0, 0, width, height);
			topLayer.getPixels(topLayerPixels, 0, width, 0, 0, width, height);
			bottomLayer.recycle();
			topLayer.recycle();
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
		}
		
		for (int y = 0; y < height; y++) {
		    for (int x = 0; x < width; x++) { 
		        int bA = (bottomLayerPixels[y * width + x] >> 24) & 0xFF;
		        int bR = ((bottomLayerPixels[y * width + x] >> 16) & 0xFF);
		        int bG = ((bottomLayerPixels[y * width + x] >> 8) & 0xFF);
		        int bB = ((bottomLayerPixels[y * width + x] >> 0) & 0xFF);
		       
		        int tA = (topLayerPixels[y * width + x] >> 24) & 0xFF;
		        int tR = ((topLayerPixels[y * width + x] >> 16) & 0xFF);
		        int tG = ((topLayerPixels[y * width + x] >> 8) & 0xFF);
		        int tB = ((topLayerPixels[y * width + x] >> 0) & 0xFF);  
		       
		        // Alpha combines as a + b - ab/255, so 128 and 128 give 192.
		        int newA = bA + tA - Math.round(bA * tA / 255f);
		        int newR = overlay_byte(tR, bR, tA, bA);
		        int newG = overlay_byte(tG, bG, tA, bA);
		        int newB = overlay_byte(tB, bB, tA, bA);
		       
		        resultPixels[y * width + x] = (newA << 24) | (newR << 16) | (newG << 8) | newB;
		    }
		}
		return  Bitmap.createBitmap(resultPixels, width, height, config);
	}

	/**
	 * Example with both pixels opaque and a = b = 100: 2b = 200 is not above 255, so k1 = 20000, i
	 * = j = 0, and the result is 78.
	 */
	int overlay_byte(int a, int b, int aA, int bA)
	{
	    int i = 255-aA;
	    int j = 255-bA;
	    int k1 = 2*b <= bA ? 2*a*b : aA*bA - 2*(bA-b)*(aA-a);
	    return clamp_div255round(k1 + i*b + j*a);
	}

	/**
	 * Divides a product in the range 0..65025 back to a byte with clamping: anything at or below 0
	 * gives 0, 65025 or more gives 255, and 20000 gives 78.
	 */
	int clamp_div255round(int x)
	{
	    if (x <= 0)
	        return 0;
	    else if (x >= 255*255)
	        return 255;
	    else {
	        return Math.round(x/255f);
	    }
	}
	
	/**
	 * Needs faceRect[4] from swapface1. It uses view coordinates as bitmap pixels, and the box is
	 * cut at mBitmap's right and bottom edges.
	 */
	public Bitmap cropBitmap(int x) {
		int left=(int)faceRect[4].left;
		int top=(int)faceRect[4].top;
		int width=(int)faceRect[4].width();
		int height=(int)faceRect[4].height();
		
		// Left and top are raised to at least 1, and the size is cut to end at the bitmap edge, so
		// left 900 with width 300 on a 1000-wide bitmap gives width 100.
		if(left <=0)
			left=1;
		if(top<=0)
			top=1;
		if(width >=mBitmap.getWidth() - left)
			width = mBitmap.getWidth() - left;
		if(height >=mBitmap.getHeight() - top)
			height = mBitmap.getHeight() - top;
		
		return Bitmap.createBitmap(mBitmap,left,top,width,height);
	}

	public void swapface1(){
		// The crop box is 2.6 eye spacings wide and 3 tall around mPX, mPY, not around the dragged
		// markers; eye 100 at (300,400) gives x 170..430 and y 250..550.
		faceRect[4] = new RectF(mPX - eye * 1.3f, mPY - eye * 1.5f,
				mPX + eye * 1.3f, mPY + eye * 1.5f);
		Bitmap face = cropBitmap(4);
		// The blend recycles its inputs, so it gets a copy of the eye marker at the face's size.
		chinBitmark = applyOverlayMode(face, Bitmap.createScaledBitmap(eyeBitmark,
				face.getWidth(), face.getHeight(), true));
		// The chin source is reset to the new image size, so onDraw scales the whole blended face
		// into the chin marker box.
		sourceRect[2] = new Rect(0, 0, chinBitmark.getWidth(), chinBitmark.getHeight());
		invalidate();
	}

	

}
