/*
 * Two no-argument callbacks marking the start and the end of one task.
 */
package zok.android.shapes;

/**
 * Told by DrawView when the player first touches a task and when the last piece is fixed.
 */
public interface TaskListener {

	void onTaskStarted();

	void onTaskCompleted();
}
