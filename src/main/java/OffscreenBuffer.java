/*
 * Keeps a fixed-size image of a scrolling view and refreshes it by shifting the previous frame's
 * image, asking the CanvasPainter to paint only the strips that came into view. create allocates
 * the image and its Graphics once. drawWithPrevious is then called each frame with the buffer used
 * last time and the new view origin. It records that origin in lastX and lastY for the next call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OffscreenBuffer {
   Image buffer;
   private CanvasPainter canvasPainter;
   private Graphics bufferGraphics;
   private int lastX;
   int lastY;
   private int width;
   private int height;

   private OffscreenBuffer() {
   }

   public static OffscreenBuffer create(CanvasPainter painter, int width, int height) {
      OffscreenBuffer result = new OffscreenBuffer();
      result.buffer = Image.createImage(width, height);
      result.canvasPainter = painter;
      result.width = width;
      result.height = height;
      result.bufferGraphics = result.buffer.getGraphics();
      return result;
   }

   // reuses the previous buffer's image and repaints only the uncovered strips
   public final void drawWithPrevious(OffscreenBuffer previous, int x, int y) {
      // Clears the whole image first, so any area that is neither copied nor repainted shows the
      // background colour.
      this.bufferGraphics.setColor(GameContext.backgroundColor);
      this.bufferGraphics.fillRect(0, 0, this.width, this.height);
      if (previous == null) {
         // With no earlier frame, the whole view is painted, 10 pixels taller than the image.
         this.canvasPainter.paintRegion(this.bufferGraphics, x, y, this.width, this.height + 10);
      } else {
         // dx and dy give where the old image lands in the new one; negative values mean the view
         // moved right or down. Example: width 240, old x 100 and new x 110 give dx = -10. The
         // right strip then starts at view x 340 (image column 230) and is 50 wide, reaching 40
         // pixels past the edge.
         int dx = previous.lastX - x;
         int dy = previous.lastY - y;
         if (dx == 0 && dy == 0) {
            // When the view has not moved, this is a straight copy with no painting.
            this.bufferGraphics.drawImage(previous.buffer, previous.lastX - x, previous.lastY - y, 20);
         } else if (dy < 0) {
            if (dx < 0) {
               this.canvasPainter.paintRegion(this.bufferGraphics, x + (previous.width + dx), y, this.width - (previous.width + dx) + 40, this.height);
            } else if (dx > 0) {
               this.canvasPainter.paintRegion(this.bufferGraphics, x - 40, y, dx + 40, this.height);
            }

            // The old image is drawn before the bottom strip, which starts exactly at the image's
            // lower edge.
            this.bufferGraphics.drawImage(previous.buffer, previous.lastX - x, previous.lastY - y, 20);
            this.canvasPainter.paintRegion(this.bufferGraphics, x, y + (previous.height + dy), this.width, this.height - (previous.height + dy) + 10);
         } else if (dy > 0) {
            // When moving up, the top strip of dy plus 60 rows is painted first. The old image is
            // drawn afterwards, over the rows the two share.
            this.canvasPainter.paintRegion(this.bufferGraphics, x, y, this.width, dy + 60);
            if (dx < 0) {
               this.canvasPainter.paintRegion(this.bufferGraphics, x + (previous.width + dx), y, this.width - (previous.width + dx) + 40, this.height);
            } else if (dx > 0) {
               this.canvasPainter.paintRegion(this.bufferGraphics, x - 40, y, dx + 40, this.height);
            }

            this.bufferGraphics.drawImage(previous.buffer, previous.lastX - x, previous.lastY - y, 20);
         } else {
            if (dx < 0) {
               this.canvasPainter.paintRegion(this.bufferGraphics, x + (previous.width + dx), y, this.width - (previous.width + dx) + 40, this.height + 10);
            } else if (dx > 0) {
               this.canvasPainter.paintRegion(this.bufferGraphics, x - 40, y, dx + 40, this.height + 10);
            }

            this.bufferGraphics.drawImage(previous.buffer, previous.lastX - x, previous.lastY - y, 20);
         }
      }

      // Saved for the next call, where this buffer becomes previous.
      this.lastX = x;
      this.lastY = y;
   }
}
