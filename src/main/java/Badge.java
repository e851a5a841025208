/*
 * Draws a map badge whose tile is chosen by its stage, treating width and height as the badge's
 * on-screen center rather than a size. update recomputes that center from the world position minus
 * the canvas offset and, in the large layout, steps a four-frame animation. paint draws the stage
 * tile and, for stages 5 to 7 in the large layout, an animated marker above it, while paintOverlay
 * writes the name above the tallest tile in use.
 */
import javax.microedition.lcdui.Graphics;

public final class Badge extends Widget {

   private byte frame;
   public byte stage;


   public Badge(byte flag) {
      this.stage = 0;
      this.frame = 0;
      this.flag = flag;
      this.priority = 0;
   }

   public final void setStage(byte stage) {
      this.stage = stage;
   }

   public final void paint(Graphics g) {
      this.paintAt(g, this.width, this.height);
      if(CanvasPainter.largeLayout) {
         short cx = this.width;
         short cy = this.height;
         // animated marker drawn above the badge for stages 5 to 7
         if(this.stage == 5) {
            // The marker is centered 2 px right of and 18 px above the badge center, showing the
            // current frame.
            GameContext.badgeSetA.drawTile(g, cx - (GameContext.badgeSetA.tileWidth >> 1) + 2, cy - (GameContext.badgeSetA.tileHeight >> 1) - 18, this.frame);
         } else if(this.stage == 6) {
            GameContext.badgeSetB.drawTile(g, cx - (GameContext.badgeSetB.tileWidth >> 1) + 2, cy - (GameContext.badgeSetB.tileHeight >> 1) - 18, this.frame);
         } else if(this.stage == 7) {
            GameContext.badgeSetC.drawTile(g, cx - (GameContext.badgeSetC.tileWidth >> 1) + 2, cy - (GameContext.badgeSetC.tileHeight >> 1) - 18, this.frame);
         }
      }
   }

   public final void paintAt(Graphics g, short cx, short cy) {
      GameContext.badgeTiles.drawTile(g, cx - (GameContext.badgeTiles.tileWidth >> 1), cy - (GameContext.badgeTiles.tileHeight >> 1), this.stage);
   }

   public final void paintOverlay(Graphics g) {
      // The name is centered on the badge x and ends one font height above the badge tile's top,
      // or above a point 15 px higher than half the set A tile in the large layout.
      GameUtils.drawShadowText(g, this.getName(), this.width - (g.getFont().stringWidth(this.getName()) >> 1),
            this.height - (CanvasPainter.largeLayout ? (GameContext.badgeSetA.tileHeight >> 1) + 15 : GameContext.badgeTiles.tileHeight >> 1) - GameContext.fontHeight, 65280, 0);
   }

   public final void update() {
      // Screen position comes from the world position minus the camera offset, with 3 px added
      // downward.
      this.width = (short)(this.left - CanvasPainter.offsetX);
      this.height = (short)(this.top - CanvasPainter.offsetY + 3);
      if(CanvasPainter.largeLayout) {
         // frame cycles 0, 1, 2, 3, then back to 0.
         ++this.frame;
         if(this.frame > 3) {
            this.frame = 0;
         }
      }
   }
}
