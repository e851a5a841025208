/*
 * Holds one row of Widget2 children together with column widths, flags and a row height, plus
 * public selection and focus fields for other code to read and write. paintAll draws the children
 * in the order they were added. sumWidths gives the combined width of the leading columns.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WidgetList {
   private short leftOffset;
   private short topOffset;
   Vector children;
   private short[] widths;
   private boolean[] flags;
   short height;
   public short selectedRow = -1;
   public short focusRow = -1;
   public int memberId = -1;
   public byte scrollIndex = -1;
   public boolean dirty = false;
   public long stamp = 0L;
   byte alignment = -1;
   public long lastTime = -1L;

   public WidgetList() {
      this.children = new Vector();
      // The default row height is one font line plus 2 pixels.
      this.height = (short)(GameContext.fontHeight + 2);
   }

   public final Vector getChildren() {
      return this.children;
   }

   public final void addChild(Widget2 child) {
      // Children keep insertion order, which is also the order they are painted in.
      this.children.addElement(child);
   }

   public final void allocateWidths(int count) {
      // Replaces any earlier widths with count zeros.
      this.widths = new short[count];
   }

   public final void paintAll(Graphics graphics, boolean highlighted) {
      // Children learn whether they are in the highlighted row and are painted in insertion order,
      // so later children draw over earlier ones.
      for(int i = 0; i < this.children.size(); ++i) {
         Widget2 child;
         (child = (Widget2)this.children.elementAt(i)).setInHighlightedRow(highlighted);
         child.paint(graphics);
      }

   }

   public final short[] getWidths() {
      return this.widths;
   }

   public final void setWidths(short[] widths) {
      // Stores the given array itself, so later changes the caller makes to it show up here.
      this.widths = widths;
   }

   public final short sumWidths(byte count) {
      short sum = 0;

      // Adds up the first count widths; for example, widths 40, 60, 30 with count 2 give 100.
      // Widths must be allocated and count no larger than their length, or an exception is thrown.
      // The sum is a short and wraps past 32767.
      for(int i = 0; i < count; ++i) {
         sum += this.widths[i];
      }

      return sum;
   }

   public final boolean[] getFlags() {
      return this.flags;
   }

   public final void setFlags(boolean[] flags) {
      this.flags = flags;
   }

   public final short getHeight() {
      return this.height;
   }

   public final void setHeight(short height) {
      this.height = height;
   }

   public final short getLeftOffset() {
      return this.leftOffset;
   }

   public final void setLeftOffset(short leftOffset) {
      this.leftOffset = leftOffset;
   }

   public final short getTopOffset() {
      return this.topOffset;
   }

   public final void setTopOffset(short topOffset) {
      this.topOffset = topOffset;
   }

   public final void setAlignment(byte alignment) {
      this.alignment = alignment;
   }
}
