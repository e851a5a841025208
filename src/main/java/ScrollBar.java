/*
 * Draws a framed panel in one of three styles chosen by kind; for kind 1 it also draws a scroll
 * track with a ScrollThumb along its right side. The constructor works out the text area in
 * contentBounds and how many font rows fit in it. setBarHeight and setTopGap change the track's
 * height and top offset and keep contentBounds, rowCount and the thumb in step. A value of -1 in
 * barHeight or topGap means the default layout taken from the panel's own height and y.
 * createThumb must run before paint or setThumbBounds can use a thumb. mirrored and rightAligned
 * are static, so they shift every scroll bar.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends Widget2 {
   /**
    * -1 means the track height follows the panel height; see getBarHeight.
    */
   private short barHeight;
   /**
    * Extra pixels between the panel top and the track, or -1 for none; set by setTopGap.
    */
   short topGap;
   ScrollThumb thumb;
   private ScrollThumb spareChild;
   int fillColor;
   int borderColor;
   public int[] contentBounds = new int[4];
   int rowCount;
   public static boolean mirrored;
   public static boolean rightAligned;

   public ScrollBar(short x, short y, short width, short height, byte kind, GameState owner) {
      super(x, y, width, height, owner);
      this.barHeight = -1;
      this.topGap = -1;
      this.thumb = null;
      this.spareChild = null;
      this.fillColor = 15317892;
      this.borderColor = 600869;
      this.rowCount = 0;
      this.kind = kind;
      // contentBounds hold the content left, top, right limit before the arrow, and height. Example:
      // height 100 and line height 14 give contentBounds[3] = 84 and rowCount 6.
      this.contentBounds[0] = this.x + 10 + 3 + 1 + 1;
      // Both layout fields were just set to -1, so the constructor always takes the default
      // branches here.
      if (this.topGap == -1) {
         this.contentBounds[1] = this.y + 5 + 1 + 1 + 1;
      } else {
         this.contentBounds[1] = this.y + 5 + 1 + 1 + 1 + this.topGap;
      }

      // The right limit leaves 30 pixels plus the arrow image's width for the track.
      this.contentBounds[2] = this.x + this.width - 30 - GameContext.arrowImage.getWidth();
      if (this.barHeight == -1) {
         this.contentBounds[3] = this.height - 16;
      } else {
         this.contentBounds[3] = this.barHeight - 6;
      }

      this.rowCount = this.contentBounds[3] / GameContext.fontHeight;
   }

   public final void paint(Graphics graphics) {
      // Kind 2 is a plain rectangle: a one-pixel border in borderColor around a fillColor
      // interior.
      if (this.kind == 2) {
         graphics.setColor(this.borderColor);
         graphics.drawRect(super.x, super.y, this.width - 1, super.height - 1);
         graphics.setColor(this.fillColor);
         graphics.fillRect(super.x + 1, super.y + 1, this.width - 2, super.height - 2);
      } else {
         short boxWidth;
         // A zero or negative width raises IllegalArgumentException instead of drawing.
         if ((boxWidth = this.width) <= 0) {
            throw new IllegalArgumentException("Недостаточно");
         }

         // nested frames, outermost first
         graphics.setColor(7755053);
         graphics.fillRect(super.x, super.y, boxWidth, super.height);
         graphics.setColor(11241821);
         graphics.fillRect(super.x + 1, super.y + 1, boxWidth - 2, super.height - 2);
         graphics.setColor(15255701);
         graphics.fillRect(super.x + 2, super.y + 2, boxWidth - 4, super.height - 4);
         graphics.setColor(11241821);
         graphics.fillRect(super.x + 3, super.y + 3, boxWidth - 6, super.height - 6);
         graphics.setColor(12952181);
         graphics.fillRect(super.x + 4, super.y + 4, boxWidth - 8, super.height - 8);
         graphics.setColor(15255701);
         graphics.fillRect(super.x + 5, super.y + 5, boxWidth - 10, super.height - 10);
         graphics.setColor(GameStrings.ColorIvory);
         graphics.fillRect(super.x + 6, super.y + 6, boxWidth - 12, super.height - 12);
         // The corner image is drawn unchanged at the top left. With transform codes 1, 2 and 3
         // passed to GameUtils, it is also drawn at the bottom left, top right and bottom right.
         graphics.drawImage(GameContext.cornerImage, super.x, super.y, 20);
         GameUtils.drawImageTransformed(graphics, GameContext.cornerImage, super.x, super.y + super.height - GameContext.cornerImage.getHeight(), 1);
         GameUtils.drawImageTransformed(graphics, GameContext.cornerImage, super.x + this.width - GameContext.cornerImage.getWidth(), super.y, 2);
         GameUtils.drawImageTransformed(graphics, GameContext.cornerImage, super.x + this.width - GameContext.cornerImage.getWidth(), super.y + super.height - GameContext.cornerImage.getHeight(), 3);
         if (this.kind == 1) {
            int left;
            // With rightAligned the track starts 4 pixels further left and is 8 pixels wider, so
            // it also ends 4 pixels further right.
            if (rightAligned) {
               left = super.x + 10 - 4;
            } else {
               left = super.x + 10;
            }

            int top;
            if (this.topGap == -1) {
               top = super.y + 5 + 2;
            } else {
               top = super.y + 5 + 2 + this.topGap;
            }

            int frameWidth;
            if (rightAligned) {
               frameWidth = this.width - 20 + 8;
            } else {
               frameWidth = this.width - 20;
            }

            int frameHeight;
            // The default track height is the panel height less 14; with barHeight set, it is
            // barHeight less 5.
            if (this.barHeight == -1) {
               frameHeight = super.height - 14;
            } else {
               frameHeight = this.barHeight - 5;
            }

            graphics.setColor(GameStrings.ColorOlive);
            graphics.fillRect(left, top, frameWidth, frameHeight);
            // Three more rectangles alternate ivory and olive moving inward, leaving a double
            // outline. The first is inset 3 pixels at the sides and 1 at top and bottom; the next
            // two are inset 1 pixel all round.
            int x1 = left + 3;
            int y1 = top + 1;
            int w1 = frameWidth - 6;
            int h1 = frameHeight - 2;
            graphics.setColor(GameStrings.ColorIvory);
            graphics.fillRect(x1, y1, w1, h1);
            int x2 = x1 + 1;
            int y2 = y1 + 1;
            int w2 = w1 - 2;
            int h2 = h1 - 2;
            graphics.setColor(GameStrings.ColorOlive);
            graphics.fillRect(x2, y2, w2, h2);
            int x3 = x2 + 1;
            int y3 = y2 + 1;
            int w3 = w2 - 2;
            int h3 = h2 - 2;
            graphics.setColor(GameStrings.ColorIvory);
            graphics.fillRect(x3, y3, w3, h3);
            if (this.thumb != null) {
               this.thumb.paint(graphics);
            }
         }

      }
   }

   public final void onKeys() {
   }

   public final void createThumb(boolean enabled) {
      // Only kind 1 gets a thumb, and a second call keeps the existing one.
      if (this.kind == 1 && this.thumb == null) {
         int left;
         if (rightAligned) {
            // The thumb sits left of the arrow image, 15 pixels in from the right edge, then moves
            // 3 pixels right when rightAligned or 3 left otherwise. Example: x 0, width 200 and an
            // arrow 10 wide give 178, or 172 when not right aligned.
            left = super.x + this.width - 10 - 3 - 1 - 1 - GameContext.arrowImage.getWidth() + 3;
         } else {
            left = super.x + this.width - 10 - 3 - 1 - 1 - GameContext.arrowImage.getWidth() - 3;
         }

         int top;
         if (this.topGap == -1) {
            top = super.y + 5 + 1 + 1 + 1 + 3;
         } else {
            top = super.y + 5 + 1 + 1 + 1 + 3 + this.topGap;
         }

         int length;
         // The track length is the height less 22 by default. With barHeight set, it is barHeight
         // less 13 when mirrored or less 8 otherwise, the same values setBarHeight gives.
         if (this.barHeight == -1) {
            length = super.height - 16 - 6;
         } else if (mirrored) {
            length = this.barHeight - 6 - 7;
         } else {
            length = this.barHeight - 6 - 2;
         }

         // The thumb is created with zero width, kind 0 and no owner.
         this.thumb = new ScrollThumb((short)left, (short)top, (short)0, (short)length, (byte)0, enabled, null);
      }

   }

   public final short getBarHeight() {
      int result = 0;
      if (this.barHeight == -1) {
         result = super.height - 10;
      } else {
         result = this.barHeight;
      }

      return (short)result;
   }

   public final void setBarHeight(short barHeight) {
      // contentBounds[3], rowCount and the thumb length are all updated together with the height.
      // Passing -1 restores the default height.
      this.barHeight = barHeight;
      int length = 0;
      if (barHeight == -1) {
         length = super.height - 16;
      } else {
         length = barHeight - 6;
      }

      // Example: barHeight 100 gives contentBounds[3] = 94 and rowCount 94 / fontHeight. The thumb
      // track becomes 92, or 87 when mirrored.
      this.contentBounds[3] = length;
      this.rowCount = this.contentBounds[3] / GameContext.fontHeight;
      if (this.thumb != null) {
         // As createThumb: 6 less by default, else 2 less, or 7 less when mirrored.
         this.thumb.setTrackLength((short)(barHeight == -1 ? length - 6 : mirrored ? length - 7 : length - 2));
      }

   }

   public final void setTopGap(short top) {
      // Asking for a top exactly 5 pixels below y restores the default gap.
      if (top == this.getY() + 5) {
         this.topGap = -1;
         this.contentBounds[1] = this.getY() + 8;
      } else {
         // scales from a 208 pixel high reference screen
         this.topGap = (short)((top - 5) * GameContext.screenHeight / 208 - this.getY());
         // Multiplying before dividing keeps precision. Example: screen height 320, top 109 and y
         // 50 give a gap of 104 * 320 / 208 - 50 = 110, so contentBounds[1] = 168.
         this.contentBounds[1] = this.topGap + this.getY() + 8;
      }

      this.setY(this.getY());
   }

   public final ScrollThumb getThumb() {
      return this.thumb;
   }

   public final void setThumbBounds(short position, short totalRows) {
      if (this.thumb != null) {
         // Does nothing until createThumb has made a thumb. The offset returns to 0 with each new
         // position and row count.
         this.thumb.totalRows = totalRows;
         this.thumb.position = position;
         this.thumb.offset = 0;
      }

   }
}
