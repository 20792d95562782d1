/*
 * Holds a piece's image resource id and destination point; both are set once in the constructor
 * and only read afterwards.
 */
package zok.android.shapes;

import android.graphics.Point;

public class PieceData {

	private int mImageResource;
	private Point mDestination;

	public PieceData(int imageResource, Point destination) {
		mImageResource = imageResource;
		mDestination = destination;
	}

	public int getImageResource() {
		return mImageResource;
	}

	public Point getDestination() {
		return mDestination;
	}
}
