/*
 * Drag-and-drop puzzle surface: reset places piece images in shuffled starting slots, each finger
 * can drag its own piece at the same time, and a piece that reports itself fixed moves from the
 * loose list to the fixed list. The TaskListener hears about the first touch after each reset and
 * about the moment the last loose piece is fixed. The scaling ratio is applied only while reset
 * builds pieces, so it must be set before reset.
 */
package zok.android.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DrawView extends View implements View.OnTouchListener {

    /**
     * Slot grid: x = col * X_STEP + OFFSET and y = row * Y_STEP + OFFSET, giving x in {10, 130}
     * and y in {10, 110, 210, 310, 410}, ten slots in all.
     */
    private static final int OFFSET = 10;
    private static final int X_STEP = 120;
    private static final int Y_STEP = 100;
    private static final int INITIAL_POSITION_ROWS = 5;
    private static final int INITIAL_POSITION_COLS = 2;
    private static final int MATCH_EPSILON = 15;

    /**
     * False until the first touch after a reset, so onTaskStarted fires once per round.
     */
    private boolean mDirty;

    /**
     * Loose pieces in draw order; the last element is drawn on top and is hit-tested first.
     */
    private List<Piece> mPieces = new ArrayList<Piece>();
    private List<Piece> mFixedPieces = new ArrayList<Piece>();

    /**
     * Keyed by pointer id; entries persist after a pointer lifts, and only reset clears them.
     */
    private Map<Integer, Pointer> mPointerMap = new HashMap<Integer, Pointer>();

    private float mScalingRatio = 1f;
    private Vibrator mVibrator;
    private boolean mVibrationOnDragStartEnabled;
    private boolean mVibrationOnMatchEnabled;

    private SoundManager mSoundManager;
    private TaskListener mTaskListener;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        mSoundManager = SoundManager.getInstance(context);
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrationOnDragStartEnabled(boolean vibrationOnDragStartEnabled) {
        mVibrationOnDragStartEnabled = vibrationOnDragStartEnabled;
    }

    public void setVibrationOnMatchEnabled(boolean vibrationOnMatchEnabled) {
        mVibrationOnMatchEnabled = vibrationOnMatchEnabled;
    }

    public void setScalingRatio(float scalingRatio) {
        mScalingRatio = scalingRatio;
    }

    public void setTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }

    /**
     * Lists are replaced and pointer state is dropped, so no drag carries over into the new round.
     */
    public void reset(List<PieceData> dragables) {
        mDirty = false;
        mPointerMap.clear();
        mPieces = new ArrayList<Piece>();
        mFixedPieces = new ArrayList<Piece>();
        preparePieces(dragables);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fixed pieces are drawn first so loose pieces always appear above them.
        for (Piece piece : mFixedPieces) {
            piece.draw(canvas);
        }
        for (Piece piece : mPieces) {
            piece.draw(canvas);
        }
    }

    public boolean onTouch(View view, android.view.MotionEvent rawEvent) {
        MotionEvent event = new MotionEvent(rawEvent);
        final int eventType = event.getAction() & android.view.MotionEvent.ACTION_MASK;
        if (eventType == android.view.MotionEvent.ACTION_DOWN
                || eventType == android.view.MotionEvent.ACTION_MOVE
                || eventType == android.view.MotionEvent.ACTION_POINTER_DOWN) {
            // mTaskListener is used without a null check, so setTaskListener must run before the
            // first touch.
            if (!mDirty) {
                mDirty = true;
                mTaskListener.onTaskStarted();
            }
            // Every pointer in the event is processed, not only the one that triggered it, so each
            // finger's drag advances on every move.
            for (int i = 0; i < event.getPointerCount(); i++) {
                int id = event.getPointerId(i);
                float x = event.getX(i);
                float y = event.getY(i);

                if (!mPointerMap.containsKey(id)) {
                    mPointerMap.put(id, new Pointer(x, y));
                }

                Pointer p = mPointerMap.get(id);
                if (p.mDraggedPiece != null) {
                    // Delta from this pointer's last recorded position: last (100, 50) and now
                    // (112, 47) move the piece by (12, -3).
                    int dx = ((int) x - p.mX);
                    int dy = ((int) y - p.mY);
                    p.mDraggedPiece.move(dx, dy);
                    // A fixed piece leaves the loose list and is released; the round completes
                    // only when no loose pieces remain.
                    if (p.mDraggedPiece.isFixed()) {
                        mPieces.remove(p.mDraggedPiece);
                        mFixedPieces.add(p.mDraggedPiece);
                        p.mDraggedPiece = null;
                        vibrate(mVibrationOnMatchEnabled);
                        mSoundManager.playSound("click1");
                        if (mPieces.isEmpty()) {
                            mTaskListener.onTaskCompleted();
                        }
                    }
                } else {
                    // With nothing held, a down or a move over a piece grabs it, so sliding a
                    // finger onto a piece also picks it up.
                    p.mDraggedPiece = getPiece(x, y);
                    if (p.mDraggedPiece != null) {
                        // Removing and re-adding puts it at the end of the list, raising it to the
                        // top for drawing and hit-testing.
                        mPieces.remove(p.mDraggedPiece);
                        mPieces.add(p.mDraggedPiece);
                        vibrate(mVibrationOnDragStartEnabled);
                    }
                }
                p.mX = (int) x;
                p.mY = (int) y;
            }
        } else if (eventType == android.view.MotionEvent.ACTION_UP
                || eventType == android.view.MotionEvent.ACTION_POINTER_UP) {
            // The lifted pointer is the one at the action index; its piece stays where it lies,
            // and its kept map entry means a reused id starts by picking, not moving.
            int id = event.getPointerId(event.getActionIndex());
            Pointer p = mPointerMap.get(id);
            if (p != null) {
                p.mDraggedPiece = null;
            }
        }
        invalidate();
        return true;
    }

    private void vibrate(boolean enabled) {
        if (enabled) {
            mVibrator.vibrate(50);
        }
    }

    private Piece getPiece(float rawX, float rawY) {
        Piece result = null;
        // Walks from the end so the topmost overlapping piece wins.
        for (int i = mPieces.size() - 1; i >= 0; i--) {
            Piece piece = mPieces.get(i);
            if (piece.contains(rawX, rawY, MATCH_EPSILON)) {
                result = piece;
                break;
            }
        }
        return result;
    }

    private void preparePieces(List<PieceData> pieceData) {
        List<Point> points = createInitialPoints();
        Iterator<Point> pointsIt = points.iterator();
        for (PieceData data : pieceData) {
            Bitmap image = BitmapFactory.decodeResource(getContext().getResources(), data.getImageResource());
            Point destination = new Point(data.getDestination());
            // At most ten PieceData can be placed; pointsIt.next() throws NoSuchElementException
            // once the ten slots run out.
            Point position = new Point(pointsIt.next());

            if (mScalingRatio == 1f) {
                mPieces.add(new Piece(image, destination, position));
            } else {
                Matrix matrix = new Matrix();
                matrix.postScale(mScalingRatio, mScalingRatio);
                Bitmap scaledImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(),
                        matrix, false);
                image.recycle();
                // Compound assignment of an int by a float truncates, e.g. ratio 0.75 turns slot
                // (130, 210) into (97, 157).
                destination.x *= mScalingRatio;
                destination.y *= mScalingRatio;
                position.x *= mScalingRatio;
                position.y *= mScalingRatio;
                mPieces.add(new Piece(scaledImage, destination, position));
            }
        }
    }

    private List<Point> createInitialPoints() {
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < INITIAL_POSITION_COLS; i++) {
            for (int j = 0; j < INITIAL_POSITION_ROWS; j++) {
                Point point = new Point(i * X_STEP + OFFSET, j * Y_STEP + OFFSET);
                points.add(point);
            }
        }
        // Shuffled so the pieces take a different arrangement of slots on each reset.
        Collections.shuffle(points);
        return points;
    }

    private class Pointer {

        private int mX;
        private int mY;
        private Piece mDraggedPiece;

        public Pointer(float x, float y) {
            mX = (int) x;
            mY = (int) y;
        }
    }
}
