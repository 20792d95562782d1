package zok.android.shapes;

import java.lang.reflect.Method;

/**
 * Wrapper around android.view.MotionEvent that reaches the multitouch methods through
 * reflection, so it also works where those methods are missing.
 */
public class MotionEvent {
	/**
	 * These values match the platform MotionEvent constants, so getAction() results compare
	 * directly. ACTION_MASK strips the pointer index from pointer down and up actions.
	 */
	public static final int ACTION_MASK = 0x000000ff;
	public static final int ACTION_DOWN = 0x00000000;
	public static final int ACTION_UP = 0x00000001;
	public static final int ACTION_MOVE = 0x00000002;
	public static final int ACTION_POINTER_DOWN = 0x00000005;
	public static final int ACTION_POINTER_UP = 0x00000006;

	/**
	 * Empty argument array for reflective calls to methods that take no arguments.
	 */
	private static final Object[] OBJECT_ARRAY = new Object[0];
	
	private static boolean sMultitouch;			//	True if the version of Android supports multitouch.
	private static Method sGetPointerCount = null;
	private static Method sGetPointerId = null;
	private static Method sGetX = null;
	private static Method sGetY = null;
	
	static {
		// The methods are looked up once per class load. If any one is missing, every getter falls
		// back to single-pointer behaviour.
		try {
			sGetPointerCount = android.view.MotionEvent.class.getMethod("getPointerCount");
			sGetX = android.view.MotionEvent.class.getMethod("getX", new Class[] { Integer.TYPE });
			sGetY = android.view.MotionEvent.class.getMethod("getY", new Class[] { Integer.TYPE });
			sGetPointerId = android.view.MotionEvent.class.getMethod("getPointerId", new Class[] { Integer.TYPE });
			sMultitouch = true;
		} catch (Exception notMultitouch) {
			sMultitouch = false;
		}
	}
	
	private android.view.MotionEvent mEvent = null;
	
	public MotionEvent(android.view.MotionEvent event) {
		mEvent = event;
	}
	
	public int getAction() {
		return mEvent.getAction();
	}
	
	public float getX() {
		return mEvent.getX();
	}

	public float getY() {
		return mEvent.getY();
	}
	
	/**
	 * Sends the call to MotionEvent.getPointerCount(), but only if the
	 * device supports that API.  Otherwise, just returns 1.
	 */
	public int getPointerCount() {
		try {
			// The result is unboxed from the reflective call. This throws only if invocation fails
			// after the lookup succeeded.
			return !sMultitouch ? 1 : (Integer) sGetPointerCount.invoke(mEvent, OBJECT_ARRAY);
		} catch (Exception probablyNotMultitouch) {
			throw new RuntimeException("This device doesn't appear to support the multitouch API.  " +
					"Please call 'getMultitouch()' to decide whether to call this method.", probablyNotMultitouch);
		}
	}


	/**
	 * Sends the call to MotionEvent.getX(int), but only if the
	 * device supports that API.  Otherwise, returns the X of the event.
	 */
	public float getX(int pointerIndex) {
		try {
			// pointerIndex is autoboxed for invoke. Without multitouch, the index is ignored.
			return !sMultitouch ? mEvent.getX() : (Float) sGetX.invoke(mEvent, pointerIndex);
		} catch (Exception probablyNotMultitouch) {
			throw new RuntimeException("This device doesn't appear to support the multitouch API.  " +
					"Please call 'getMultitouch()' to decide whether to call this method.", probablyNotMultitouch);
		}
	}


	/**
	 * Sends the call to MotionEvent.getY(int), but only if the
	 * device supports that API.  Otherwise, returns the Y of the event.
	 */
	public float getY(int pointerIndex) {
		try {
			return !sMultitouch ? mEvent.getY() : (Float) sGetY.invoke(mEvent, pointerIndex);
		} catch (Exception probablyNotMultitouch) {
			throw new RuntimeException("This device doesn't appear to support the multitouch API.  " +
					"Please call 'getMultitouch()' to decide whether to call this method.", probablyNotMultitouch);
		}
	}
	
	/**
	 * Sends the call to MotionEvent.getPointerId(), but only if the
	 * device supports that API.  Otherwise, just returns 0.
	 */
	public int getPointerId(int pointerIndex) {
		try {
			return !sMultitouch ? 0 : (Integer) sGetPointerId.invoke(mEvent, pointerIndex);
		} catch (Exception probablyNotMultitouch) {
			throw new RuntimeException("This device doesn't appear to support the multitouch API.  " +
					"Please call 'getMultitouch()' to decide whether to call this method.", probablyNotMultitouch);
		}
	}
	
	/**
	 * The method is looked up on every call and not cached. Where it is missing, the index is
	 * read from the pointer index bits of the action.
	 */
	public int getActionIndex() {
		try {
			Method m = android.view.MotionEvent.class.getMethod("getActionIndex");
			return (Integer)m.invoke(mEvent, OBJECT_ARRAY);
		} catch(Exception e) {
			return (mEvent.getAction() & android.view.MotionEvent.ACTION_POINTER_INDEX_MASK)
					>> android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
	}

}
