/*
 * Holds one task read from tasks.json: its name, the resource ids of its title string, image,
 * outline, layout drawable and sound, and its list of pieces. Every field is set through setters
 * after construction, so each one holds its default until it is set.
 */
package zok.android.shapes;

import java.util.List;

public class Task {
  private String mName;
  private int mTitleResource;
  private int mImageResource;
  private int mOutlineResource;
  private int mSoundResource;
  private int mLayoutResource;
  private List<PieceData> mPieces;

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public int getTitleResource() {
    return mTitleResource;
  }

  public void setTitleResource(int titleResource) {
    mTitleResource = titleResource;
  }

  public int getImageResource() {
    return mImageResource;
  }

  public void setImageResource(int imageResource) {
    mImageResource = imageResource;
  }

  public int getOutlineResource() {
    return mOutlineResource;
  }

  public void setOutlineResource(int outlineResource) {
    mOutlineResource = outlineResource;
  }

  public int getLayoutResource() {
    return mLayoutResource;
  }

  public void setLayoutResource(int layoutResource) {
    mLayoutResource = layoutResource;
  }

  public int getSoundResource() {
    return mSoundResource;
  }

  public void setSoundResource(int soundResource) {
    mSoundResource = soundResource;
  }

  /**
   * Returns the stored list itself, so changes made by the caller show up in this task.
   */
  public List<PieceData> getPieces() {
    return mPieces;
  }

  public void setPieces(List<PieceData> pieces) {
    mPieces = pieces;
  }
}
