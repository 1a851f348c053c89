/*
 * Pairs one frame bitmap with its delay, which the GIF decoder fills in milliseconds from the
 * graphic control extension.
 */
package image.gif;

import android.graphics.Bitmap;

public class GifFrame {
  
  private transient Bitmap bitmap;
  private int delay;
  
  public GifFrame(Bitmap bitmap, int delay) {
    super();
    this.bitmap = bitmap;
    this.delay = delay;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public int getDelay() {
    return delay;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

}
