/*
 * Holds a draggable puzzle piece as a bitmap drawn at its current top-left point. move shifts it
 * by a delta, clamps it inside the field, and once it comes within mDestEpsilon of its
 * destination, snaps it there and fixes it. The field size and tolerance are statics shared by all
 * pieces and set by MainActivity.
 */
package zok.android.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public class Piece {

	public static final int DEFAULT_DEST_EPSILON = 7;
	
	/**
	 * Snap tolerance in pixels, shared by all pieces and reassigned on each resume.
	 */
	public static int mDestEpsilon = DEFAULT_DEST_EPSILON;
	
	public static int FIELD_WIDTH;
	public static int FIELD_HEIGHT;
	
	private Bitmap mImage;
	private Point mDest;
	private Point mCurrent;
	
	private int mWidth;
	private int mHeight;
	
	private boolean mFixed;

	public Piece(Bitmap image, Point dest, Point initial) {
		mImage = image;
		mDest = dest;
		mCurrent = initial;
		mWidth = mImage.getWidth();
		mHeight = mImage.getHeight();
	}
	
	public void move(int dX, int dY) {
		if (mFixed)
			return;
		
		mCurrent.x += dX;
		mCurrent.y += dY;
		
		if (mCurrent.x < 0) {
			mCurrent.x = 0;
		} else if(mCurrent.x + mWidth > FIELD_WIDTH) {
			mCurrent.x = FIELD_WIDTH - mWidth;
		}
		
		if (mCurrent.y < 0) {
			mCurrent.y = 0;
		} else if (mCurrent.y + mHeight > FIELD_HEIGHT) {
			mCurrent.y = FIELD_HEIGHT - mHeight;
		}
		
		// The test is strict. With a tolerance of 7, an offset of (4, 5) gives a distance of about
		// 6.4 and snaps, while (5, 5) gives about 7.07 and does not.
		if (getDistance(mCurrent, mDest) < mDestEpsilon)
			fix();
	}
	
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mImage, mCurrent.x, mCurrent.y, null);
	}
	
	/**
	 * Tests the point against the piece's rectangle widened by epsilon on every side, with strict
	 * bounds.
	 */
	public boolean contains (double x, double y, int epsilon) {
		return ((mCurrent.x - epsilon < x) && (x < mCurrent.x + mWidth + epsilon)) 
			&& ((mCurrent.y - epsilon < y) && (y < mCurrent.y + mHeight + epsilon));
	}
	
	public boolean isFixed() {
		return mFixed;
	}
	
	private double getDistance(Point p1, Point p2) {
		int dX = p1.x - p2.x;
		int dY = p1.y - p2.y;
		return Math.sqrt(dX * dX + dY * dY);
	}
	
	private void fix() {
		mFixed = true;
		// After this, mCurrent refers to the same Point object as mDest, and move returns early
		// from then on.
		mCurrent = mDest;
	}
	
}
