/*
 * Draws an item's blinking marker icon and a single shared pop-up text box that grows open over
 * ten update calls and shrinks shut again. Each instance keeps only the frame that picks its icon.
 * The box lives in static fields, so there is one box at a time. paintBox expects lines, the
 * per-step size arrays and GameUtils.highlightMask to be filled before active is set. updateBox
 * must run once per tick to move the open or close animation, and paintBox draws whatever step it
 * has reached.
 */
import javax.microedition.lcdui.Graphics;

public final class Balloon extends Item {
   private byte frame;
   public static boolean active = false;
   public static String[] lines = null;
   public static int boxWidth;
   public static int boxHeight;
   public static int[] boxWidths;
   public static int[] boxHeights;
   private static byte currentStep;
   public static boolean closing;
   private static boolean expanded;
   private static int tick;
   private static short padding;

   public Balloon() {
      this.frame = 0;
   }

   public Balloon(byte type, byte frame) {
      super(type, frame);
      this.frame = 0;
   }

   public final void setFrame(byte frame) {
      this.frame = frame;
   }

   public final byte getFrame() {
      return this.frame;
   }

   public final void paintContent(Graphics graphics) {
      super.paintContent(graphics);
   }

   public final void paintIcon(Graphics graphics) {
      // The icon sits half the label's pixel width plus one tile width to the left of posX.
      int offsetX = (graphics.getFont().stringWidth(this.getLabel()) >> 1) + GameContext.iconTiles.tileWidth;
      // Lifts the icon by one font line plus the margin, less the top offset, and by one more font
      // line when the item has a non-empty name.
      int offsetY = GameContext.fontHeight + Layout.margin - this.getTopOffset() + (this.getName().length() == 0 ? 0 : GameContext.fontHeight);
      // Frame 0, and any frame above 6, keep icon 0.
      int iconIndex = 0;
      // odd frames blink between two icons every three ticks
      switch(this.frame) {
      case 1:
         iconIndex = 0;
         break;
      case 2:
         iconIndex = 1;
         break;
      case 3:
         // frameTick % 6 gives three ticks on the first icon of a pair and three on the second.
         // Frames 3 to 6 all blink this way, while frames 1 and 2 stay still.
         if (GameContext.frameTick % 6 < 3) {
            iconIndex = 6;
         } else {
            iconIndex = 7;
         }
         break;
      case 4:
         if (GameContext.frameTick % 6 < 3) {
            iconIndex = 2;
         } else {
            iconIndex = 3;
         }
         break;
      case 5:
         if (GameContext.frameTick % 6 < 3) {
            iconIndex = 8;
         } else {
            iconIndex = 9;
         }
         break;
      case 6:
         if (GameContext.frameTick % 6 < 3) {
            iconIndex = 4;
         } else {
            iconIndex = 5;
         }
      }

      GameContext.iconTiles.drawTile(graphics, this.posX - offsetX, this.posY - offsetY, iconIndex);
   }

   public final void paint(Graphics graphics) {
      super.paint(graphics);
   }

   public static void paintBox(Graphics graphics) {
      if (active) {
         graphics.setColor(0);
         // The box is centred on the full boxWidth, not on the current step's width, so while it
         // grows it widens rightward from a fixed left edge. Vertically it sits a sixth of the
         // spare height below the top.
         int left = (GameContext.screenWidth - boxWidth) / 2;
         int top = (GameContext.screenHeight - boxHeight) / 6;
         // A black outline and then a white fill inset by one pixel, both sized by the current
         // animation step.
         graphics.drawRoundRect(left, top, boxWidths[currentStep], boxHeights[currentStep], 12, 12);
         graphics.setColor(16777215);
         graphics.fillRoundRect(left + 1, top + 1, boxWidths[currentStep] - 1, boxHeights[currentStep] - 1, 12, 12);
         int textX = left + 5;
         int textY = top + 2;
         int lineCount = lines.length;
         // The caller's clip is saved here and restored after the text, so the box clip does not
         // reach later drawing. Text beyond the current step's size is cut off.
         int clipX = graphics.getClipX();
         int clipY = graphics.getClipY();
         int clipWidth = graphics.getClipWidth();
         int clipHeight = graphics.getClipHeight();
         graphics.setClip(left, top, boxWidths[currentStep], boxHeights[currentStep]);

         int line = 0;
         int row = 0;
         while(line < lineCount) {
            int charX = 0;
            char[] chars = lines[line].toCharArray();

            for(int i = 0; i < chars.length; ++i) {
               // Each character's colour comes from the matching highlightMask entry: 0 is black
               // and any other value is green. The mask needs at least as many rows as lines and
               // as many columns as characters.
               if (GameUtils.highlightMask[line][i] == 0) {
                  graphics.setColor(0);
               } else {
                  graphics.setColor(65280);
               }

               // Rows are fontHeight + 1 apart and start 5 pixels below the box top; anchor 20 is
               // top-left. Example: fontHeight 12 and row 2 give y = top + 31.
               graphics.drawChar(chars[i], textX + charX, textY + 3 + row * (GameContext.fontHeight + 1), 20);
               // Advances by each character's own width, so proportional fonts line up.
               charX += GameContext.font.charWidth(chars[i]);
            }

            ++line;
            ++row;
         }

         graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }

   public static void updateBox() {
      if (active) {
         ++tick;
         // Shrinking starts only once the box is fully open. A close request made earlier waits
         // until expanded is set, and the box keeps growing meanwhile.
         if (closing && expanded) {
            // Steps back one size per call, so from step 9 it takes nine calls. After that every
            // field returns to its start value and the box is hidden.
            --currentStep;
            if (currentStep == 0) {
               tick = 0;
               active = false;
               currentStep = 0;
               closing = false;
               expanded = false;
            }
         } else {
            // While opening, tick values 1 to 9 become the step index, so step 9 is reached on the
            // ninth call. The tenth call copies the full size into slot 9 and marks the box open.
            // Later calls return here until closing is set.
            if (tick >= 10) {
               boxWidths[9] = boxWidth;
               boxHeights[9] = boxHeight;
               expanded = true;
               return;
            }

            currentStep = (byte)tick;
         }
      }

   }

   static {
      // The full width follows the base size: baseSize 20 gives 158 pixels. The size arrays have
      // ten slots, one for each step from 0 to 9.
      boxWidth = GameContext.baseSize * 7 + 18;
      boxHeight = 0;
      boxWidths = new int[10];
      boxHeights = new int[10];
      currentStep = 0;
      closing = false;
      expanded = false;
      tick = 0;
   }
}
