/*
 * Tests Piece against a 1280x800 field with a 100x80 piece starting at (10, 10) whose place is
 * (600, 300); setUp resets the static field size and snapping distance, which every Piece shares.
 */
package zok.android.shapes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Snapping and clamping of a 100x80 piece on a 1280x800 field. */
@RunWith(RobolectricTestRunner.class)
public class PieceTest {

    private Piece mPiece;

    @Before
    public void setUp() {
        Piece.FIELD_WIDTH = 1280;
        Piece.FIELD_HEIGHT = 800;
        Piece.mDestEpsilon = Piece.DEFAULT_DEST_EPSILON;
        mPiece = new Piece(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), new Point(600, 300), new Point(10, 10));
    }

    /** True when the piece's top left corner is at (x, y). */
    private boolean isAt(int x, int y) {
        // Zero margin: (x + 0.5, y + 0.5) inside and (x - 0.5, y - 0.5) outside pins the corner to
        // (x, y).
        return mPiece.contains(x + 0.5, y + 0.5, 0) && !mPiece.contains(x - 0.5, y - 0.5, 0);
    }

    @Test
    public void snapsOnlyWhenCloserThanEpsilonAndThenStays() {
        // The corner lands at (590, 300), 10 px short.
        mPiece.move(580, 290);
        assertFalse(mPiece.isFixed());
        mPiece.move(3, 0);
        assertTrue(isAt(593, 300));
        assertFalse("7 px away is not closer than 7", mPiece.isFixed());
        mPiece.move(1, 0);
        assertTrue(mPiece.isFixed());
        assertTrue(isAt(600, 300));
        // Once fixed the piece ignores moves.
        mPiece.move(200, 200);
        assertTrue(isAt(600, 300));

        // Starts over with a new piece before widening the distance.
        setUp();
        Piece.mDestEpsilon = 14;
        mPiece.move(580, 290);
        assertTrue("10 px short snaps with easy positioning", mPiece.isFixed());
    }

    @Test
    public void staysInsideTheField() {
        mPiece.move(-50, -50);
        assertTrue(isAt(0, 0));
        mPiece.move(5000, 5000);
        // Clamped to 1280 - 100 by 800 - 80.
        assertTrue(isAt(1180, 720));
    }
}
