/*
 * Holds a bitmap, text, a dirty flag and a byte stream. reset flushes the old stream, which must
 * not be null, then clears everything and swaps in a new 10000-byte stream.
 */
package app.online;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SaveBuffer {
   public Bitmap bitmap;
   public boolean dirty;
   public ByteArrayOutputStream output;
   public String text;

   public final void reset() {
      try {
         this.dirty = false;
         this.bitmap = null;
         this.output.flush();
         this.output = new ByteArrayOutputStream(10000);
         this.text = "";
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
