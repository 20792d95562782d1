/*
 * Reads the tasks.json asset as one JSON array and turns each entry into a Task. Resource ids are
 * not stored in the JSON; they are found by reflection on the R classes, using field names built
 * from the task name plus fixed suffixes. Piece positions come from the JSON.
 */
package zok.android.shapes;

import android.content.Context;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFactory {
  private static final String PART_SUFFIX = "_part_";
  private static final String OUTLINE_SUFFIX = "_outline";
  private static final String LAYOUT_SUFFIX = "_layout";

  private Context mContext;

  public TaskFactory(Context theContext) {
    mContext = theContext;
  }

  /**
   * Tasks keep the order of the JSON array. Any failure, such as a missing asset, malformed JSON
   * or a missing resource field, is rethrown as a RuntimeException.
   */
  public List<Task> createTasks() {
    try {
      InputStream is = mContext.getAssets().open("tasks.json");
      List<Task> result = new ArrayList<Task>();
      JSONArray tasks = new JSONArray(readText(is));
      for (int i = 0; i < tasks.length(); i++) {
        JSONObject taskObj = tasks.getJSONObject(i);
        result.add(createTask(taskObj));
      }
      return result;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * For the name "circle", this resolves R.string.circle, R.drawable.circle, circle_layout,
   * circle_outline and R.raw.circle.
   */
  private Task createTask(JSONObject taskObj) throws JSONException {
    String name = taskObj.getString("name");

    Task result = new Task();
    result.setName(name);
    result.setTitleResource(getStringId(name));
    result.setImageResource(getDrawableId(name));
    result.setLayoutResource(getDrawableId(name + LAYOUT_SUFFIX));
    result.setOutlineResource(getDrawableId(name + OUTLINE_SUFFIX));
    result.setSoundResource(getRawId(name));
    result.setPieces(createPieces(taskObj));

    return result;
  }

  /**
   * Each piece is an [x, y] array giving its destination point; any values after the first two are
   * ignored. The drawable for piece i is numbered from 1, so the second piece of "circle" uses
   * circle_part_2.
   */
  private List<PieceData> createPieces(JSONObject taskObj) throws JSONException {
    List<PieceData> result = new ArrayList<PieceData>();
    String name = taskObj.getString("name");
    JSONArray pieces = taskObj.getJSONArray("pieces");
    for (int i = 0; i < pieces.length(); i++) {
      JSONArray p = pieces.getJSONArray(i);
      int resource = getDrawableId(name  + PART_SUFFIX + (i + 1));
      Point destPosition = new Point(p.getInt(0), p.getInt(1));
      result.add(new PieceData(resource, destPosition));
    }
    return result;
  }

  private int getDrawableId(String name) {
    return getFieldValue(R.drawable.class, name);
  }

  private int getRawId(String name) {
    return getFieldValue(R.raw.class, name);
  }

  private int getStringId(String name) {
    return getFieldValue(R.string.class, name);
  }

  // Resolves a resource id by its field name in the given R class.
  private int getFieldValue(Class<? extends Object> clazz, String name) {
    try {
      // getInt(null) reads a static field. A missing name raises NoSuchFieldException, which is
      // wrapped in a RuntimeException.
      return clazz.getField(name).getInt(null);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private String readText(InputStream inputStream) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte buf[] = new byte[1024];
    int len;
    try {
      // Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
      while ((len = inputStream.read(buf)) != -1) {
        outputStream.write(buf, 0, len);
      }
      outputStream.close();
      inputStream.close();
    } catch (IOException e) {
    }

    // Bytes are decoded with the platform default charset. If an IOException occurs, it is ignored
    // and the text read up to that point is returned.
    return outputStream.toString();
  }

}
