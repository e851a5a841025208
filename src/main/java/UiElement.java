/*
 * Paints one screen element in a style chosen by kind: 0 is a text label, 1 and 5 are framed arrow
 * selectors, 2, 3 and 7 draw numeric values, 4 is a boxed caption and 6 an icon followed by text.
 * Setters for text and values recompute width and height from the measured content, so layout
 * follows what is shown. Text wider than maxWidth either scrolls through drawScrollingText, whose
 * offset and direction persist across frames, or is cut with an ellipsis. onKeys routes input:
 * while menuOpen, keys drive the attached CommandMenu and confirming dispatches its command;
 * otherwise a confirm key calls openMenu, which builds a context menu for whichever of three
 * buttons is selected.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class UiElement extends Widget2 {

   /**
    * gridX and gridY are the values drawn by kind 2 (both) and kind 3 (gridX only); their setters
    * resize the element to fit.
    */
   private int gridY;
   private int gridX;
   /**
    * Value drawn by kind 7; setMask resizes the element to fit it.
    */
   private long mask;
   private String text;
   /**
    * Text color used only by the arrow selectors, kinds 1 and 5.
    */
   private int color;
   /**
    * centered anchors kind 0 text at its top center and centers its selection background on the
    * screen width.
    */
   private boolean centered;
   /**
    * When highlighted is false, or failing that active2 is false, kind 0 text takes a fixed
    * override color instead of the row colors.
    */
   private boolean active2;
   private boolean highlighted;
   public String[] options;
   /**
    * With scrolling set, kind 0 and kind 6 text is limited to maxWidth pixels.
    */
   public boolean scrolling;
   public short maxWidth;
   /**
    * Scroll state kept between frames: scrollOffset counts calls in the current pass, each moving
    * the text 3 px, and scrollForward is the ping-pong direction.
    */
   private int scrollOffset;
   private boolean scrollForward;
   /**
    * wrapped lets kind 0 text scroll even outside the highlighted row.
    */
   public boolean wrapped;
   public static int pendingId = 0;
   /**
    * iconState picks the kind 6 icon: 0 draws none, 1 and 2 fixed tiles, 3 to 6 blinking tile
    * pairs.
    */
   public byte iconState;


   public UiElement(short x, short y, short width, short height, byte kind, String text, GameState state) {
      super(x, y, width, height, state);
      this.color = GameStrings.ColorDarkGreenAlt;
      this.iconState = 0;
      new Vector();
      this.centered = false;
      this.active2 = true;
      this.highlighted = true;
      this.options = new String[0];
      this.scrolling = false;
      this.maxWidth = 0;
      this.scrollOffset = 0;
      this.scrollForward = true;
      this.kind = kind;
      // kind must already be assigned here, because setText resizes only kind 0 labels to the
      // measured text width.
      this.setText(text);
      if(kind == 0) {
         this.active = true;
      }

   }

   public UiElement(short x, short y, short width, byte kind, String text, GameState state) {
      // Height defaults to 16 px.
      this(x, y, width, (short)16, kind, text, state);
   }

   public UiElement(short x, short y, byte kind, String text, GameState state) {
      this(x, y, (short)0, (short)16, kind, text, state);
   }

   /**
    * Builds a kind 0 label that is centered, with height 16 and width measured from the text.
    */
   public UiElement(short x, short y, byte kind, String text, boolean flag, GameState state) {
      this(x, y, (short)0, (short)16, (byte)0, text, state);
      this.centered = true;
   }

   public UiElement(short x, short y, byte kind, GameState state, byte extra) {
      this(x, y, (short)0, (short)16, kind, "", state);
   }

   public UiElement(short x, short y, byte kind, GameState state) {
      this(x, y, (short)0, (short)16, kind, "", state);
   }

   public final void setKind(byte kind) {
      this.kind = kind;
   }

   public final byte getKind() {
      return this.kind;
   }

   public final void paint(Graphics g) {
      if(this.kind == 0) {
         if(this.text != null && !this.text.equals("")) {
            // The first matching case wins: not highlighted, then not active2, then in the highlighted row.
            if(!this.highlighted) {
               g.setColor(8224125);
            } else if(!this.active2) {
               g.setColor(16711680);
            } else if(this.inHighlightedRow) {
               g.setColor(GameStrings.ColorIvory);
            } else {
               g.setColor(GameStrings.ColorDarkGreenAlt);
            }

            // The selection background extends 2 px left, 1 px up and 3 px wider than the text;
            // centered text measures its glyphs, other text estimates width as character count
            // times charWidth.
            if(this.isSelected()) {
               if(this.centered) {
                  GameUtils.fillRectBackground(g, (GameContext.screenWidth - GameUtils.measureText(this.getText())) / 2 - 2, this.y - 1, GameUtils.measureText(this.getText()) + 3, GameContext.fontHeight + 1);
               } else {
                  GameUtils.fillRectBackground(g, this.x - 2, this.y - 1, this.getText().length() * GameContext.charWidth + 3, GameContext.fontHeight + 1);
               }

               // This one label keeps a distinct color while selected.
               if(this.getText().equals("Изменить ник")) {
                  g.setColor(16711680);
               } else {
                  g.setColor(GameStrings.ColorIvory);
               }
            }

            if(this.centered) {
               // Anchor 17 is top and horizontal center; anchor 20 elsewhere is top-left.
               g.drawString(this.text, this.x, this.y, 17);
            } else if(this.scrolling) {
               // Only wrapped text or text in the highlighted row scrolls; otherwise it is cut with an ellipsis.
               if(this.inHighlightedRow || this.wrapped) {
                  this.drawScrollingText(g, this.text, this.x, this.y, this.maxWidth, (byte)1, (byte)3, false);
               } else {
                  drawTruncatedText(g, this.text, this.x, this.y, this.maxWidth);
               }
            } else {
               g.drawString(this.text, this.x, this.y, 20);
            }

            // on this screen the labels follow the selection state of their paired items
            if(GameContext.screen != null && GameContext.screen.id == 3145731) {
               // Each item index pairs with the label just before it: item 4 with label 3, 6 with
               // 5, 10 with 9, 12 with 11. Every kind 0 label painted on this screen redraws all
               // four pairs.
               int[] itemIndices = new int[]{4, 6, 10, 12};
               int[] labelIndices = new int[]{3, 5, 9, 11};
               SelectionItem[] items = new SelectionItem[itemIndices.length];
               UiElement[] labels = new UiElement[labelIndices.length];

               for(int i = 0; i < itemIndices.length; ++i) {
                  items[i] = (SelectionItem)GameContext.screen.getWidgets().elementAt(itemIndices[i]);
                  labels[i] = (UiElement)GameContext.screen.getWidgets().elementAt(labelIndices[i]);
                  if(items[i].isSelected()) {
                     GameUtils.fillRectBackground(g, labels[i].x - 2, labels[i].y - 1, labels[i].getText().length() * GameContext.charWidth + 3, GameContext.fontHeight + 1);
                     g.setColor(GameStrings.ColorIvory);
                     g.drawString(labels[i].text, labels[i].x, labels[i].y, 20);
                  } else {
                     g.setColor(GameStrings.ColorDarkGreenThird);
                     g.drawString(labels[i].text, labels[i].x, labels[i].y, 20);
                  }
               }
            }
         }
      } else if(this.kind == 1) {
         // Arrow selector: a framed bar as tall as the arrow image, with the arrow at the left
         // edge and a copy drawn with transform 2 at the right edge.
         int imageHeight = GameContext.arrowImage.getHeight();
         g.setColor(GameStrings.ColorOliveTenth);
         g.drawRect(this.x, this.y, this.width - 1, imageHeight - 1);
         g.setColor(GameStrings.ColorSalmonThird);
         g.fillRect(this.x + 1, this.y + 1, this.width - 2, imageHeight - 2);
         g.drawImage(GameContext.arrowImage, this.x, this.y, 20);
         GameUtils.drawImageTransformed(g, GameContext.arrowImage, this.x + this.width - GameContext.arrowImage.getWidth(), this.y, 2);
         if(this.text != null && !this.text.equals("")) {
            int textY = this.y + (imageHeight - GameContext.fontHeight) / 2;
            // Text fits when no wider than the gap between the arrows; e.g. width 120 with 16 px
            // arrows leaves 88 px, and wider text scrolls inside that gap.
            if(GameUtils.measureText(this.text) <= this.width - 2 * GameContext.arrowImage.getWidth()) {
               GameUtils.drawCenteredString(g, this.text, this.width, this.x, textY, this.color);
            } else {
               g.setColor(this.color);
               GameUtils.drawScrollingText(g, this.text, this.x + GameContext.arrowImage.getWidth(), textY, this.width - 2 * GameContext.arrowImage.getWidth(), (byte)1, (byte)3);
            }
         }
      } else if(this.kind == 2) {
         // The screen id decides which of the two pair-drawing routines is used.
         if(GameContext.screen.id == 393223) {
            GameUtils.drawScorePair(g, this.gridX, this.gridY, this.x, this.y);
         } else {
            GameUtils.drawNumberPair(g, this.gridX, this.gridY, this.x, this.y);
         }
      } else if(this.kind == 3) {
         GameUtils.drawShortNumber(g, (short)this.gridX, this.x, this.y);
      } else if(this.kind == 7) {
         GameUtils.drawLong(g, this.mask, this.x, this.y);
      } else if(this.kind == 4) {
         short left = this.x;
         short boxWidth = this.width;
         g.setColor(GameStrings.ColorOliveSixth);
         g.drawRect(left, this.y, boxWidth - 1, this.height - 1);
         g.setColor(GameStrings.ColorLavender);
         g.fillRect(left + 1, this.y + 1, boxWidth - 2, this.height - 2);
         // Centers text in the box; e.g. x 10, width 100, text 40 px: 10 + 50 - 20 = 40.
         short textX = (short)(this.x + (this.width / 2 - GameContext.font.stringWidth(this.text) / 2));
         if(this.text != null && !this.text.equals("")) {
            g.setColor(GameStrings.ColorOliveSeventh);
            g.drawString(this.text, textX, this.y + 2, 20);
         }
      } else if(this.kind == 5) {
         int imageHeight = GameContext.arrowImage.getHeight();
         g.setColor(GameStrings.ColorOliveTenth);
         g.drawRect(this.x, this.y, this.width - 1, imageHeight - 1);
         g.setColor(GameStrings.ColorSalmonThird);
         g.fillRect(this.x + 1, this.y + 1, this.width - 2, imageHeight - 2);
         g.drawImage(GameContext.arrowImage, this.x, this.y, 20);
         GameUtils.drawImageTransformed(g, GameContext.arrowImage, this.x + this.width - GameContext.arrowImage.getWidth(), this.y, 2);
         if(this.text != null && !this.text.equals("")) {
            int textY = this.y + (imageHeight - GameContext.fontHeight) / 2;
            GameUtils.drawCenteredString(g, this.text, this.width, this.x, textY, this.color);
         }
      } else if(this.kind == 6) {
         int tile = 0;
         // states 3 to 6 blink between two tiles
         switch(this.iconState) {
         case 1:
            tile = 0;
            break;
         case 2:
            tile = 1;
            break;
         case 3:
            // frameTick % 6 < 3 shows the first tile for three ticks, then the second for three.
            if(GameContext.frameTick % 6 < 3) {
               tile = 6;
            } else {
               tile = 7;
            }
            break;
         case 4:
            if(GameContext.frameTick % 6 < 3) {
               tile = 2;
            } else {
               tile = 3;
            }
            break;
         case 5:
            if(GameContext.frameTick % 6 < 3) {
               tile = 8;
            } else {
               tile = 9;
            }
            break;
         case 6:
            if(GameContext.frameTick % 6 < 3) {
               tile = 4;
            } else {
               tile = 5;
            }
            break;
         default:
            break;
         }

         if(this.iconState != 0) {
            GameContext.iconTiles.drawTile(g, this.x, this.y, tile);
         }

         if(this.inHighlightedRow) {
            g.setColor(GameStrings.ColorIvory);
         } else {
            g.setColor(GameStrings.ColorDarkGreenAlt);
         }

         // Text starts right after the icon, or at x when iconState is 0 and nothing is drawn.
         short iconWidth;
         if(this.iconState == 0) {
            iconWidth = 0;
         } else {
            iconWidth = GameContext.iconTiles.tileWidth;
         }

         if(this.scrolling) {
            if(this.inHighlightedRow) {
               this.drawScrollingText(g, this.text, this.x + iconWidth, this.y, this.maxWidth, (byte)1, (byte)3, false);
            } else {
               drawTruncatedText(g, this.text, this.x + iconWidth, this.y, this.maxWidth);
            }
         } else {
            g.drawString(this.text, this.x + iconWidth, this.y, 20);
         }
      }
   }

   /**
    * Only kind 4 is drawn; the palette alternates every four ticks, frameTick % 8 < 4 picking
    * paletteA. Each palette needs at least three entries: border, fill and text.
    */
   public final void paintWithPalette(Graphics g, int[] paletteA, int[] paletteB, int unused) {
      int[] palette;
      if(GameContext.frameTick % 8 < 4) {
         palette = paletteA;
      } else {
         palette = paletteB;
      }

      switch(this.kind) {
      case 4:
         short left = this.x;
         short boxWidth = this.width;
         g.setColor(palette[0]);
         g.drawRect(left, this.y, boxWidth - 1, this.height - 1);
         g.setColor(palette[1]);
         g.fillRect(left + 1, this.y + 1, boxWidth - 2, this.height - 2);
         short textX = (short)(this.x + (this.width / 2 - GameContext.font.stringWidth(this.text) / 2));
         if(this.text != null && !this.text.equals("")) {
            g.setColor(palette[2]);
            g.drawString(this.text, textX, this.y + 2, 20);
         }
         break;
      default:
         break;
      }
   }

   public final void paintColored(Graphics g, int color) {
      g.setColor(color);
      g.drawString(this.text, this.x, this.y, 20);
   }

   public final String getText() {
      // A null text is replaced by an empty string, so callers can call length and equals on the
      // result.
      if(this.text == null) {
         this.text = "";
      }

      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
      // Only kind 0 resizes to its text; other kinds keep the width they were given.
      if(this.kind == 0) {
         this.setWidth((short)GameUtils.measureText(text));
      }

   }

   public static int arrowHeight() {
      return GameContext.arrowImage.getHeight();
   }

   public final void setColor(int color) {
      this.color = color;
   }

   public final void centerX(boolean flag) {
      // Uses the current width, so call this after the width is final.
      this.setX((short)((GameContext.screenWidth - this.width) / 2));
   }

   public final int getGridX() {
      return this.gridX;
   }

   public final void setGridX(int gridX) {
      this.gridX = gridX;
      // Kind 2 measures the pair with the current gridY and kind 3 measures gridX alone; the
      // measure returns width at index 0 and height at index 1.
      if(this.kind == 2) {
         this.width = (short)GameUtils.measureNumberPair(gridX, this.gridY)[0];
         this.height = (short)GameUtils.measureNumberPair(gridX, this.gridY)[1];
      } else if(this.kind == 3) {
         this.width = (short)GameUtils.measureInt(gridX)[0];
         this.height = (short)GameUtils.measureInt(gridX)[1];
      }

   }

   public final void setMask(long mask) {
      this.mask = mask;
      // Resizes for every kind, not just kind 7.
      this.width = (short)GameUtils.measureLong(this.mask)[0];
      this.height = (short)GameUtils.measureLong(this.mask)[1];
   }

   public final void setGridY(int gridY) {
      this.gridY = gridY;
      // Only kind 2 depends on gridY, so kind 3 is not remeasured here.
      if(this.kind == 2) {
         this.width = (short)GameUtils.measureNumberPair(this.gridX, gridY)[0];
         this.height = (short)GameUtils.measureNumberPair(this.gridX, gridY)[1];
      }

   }

   public final void setCentered(boolean centered) {
      this.centered = centered;
   }

   public final void setActive2(boolean active2) {
      this.active2 = active2;
   }

   public final void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   public final void drawScrollingText(Graphics g, String str, int left, int top, int areaWidth, byte mode, byte speed, boolean force) {
      // Text that fits is drawn plainly unless force is set; otherwise it is drawn clipped to
      // areaWidth by font height plus 3 px.
      if(GameUtils.measureText(str) <= areaWidth && !force) {
         g.drawString(str, left, top, 20);
      } else {
         // The caller's clip is saved and restored at the end, so the narrowed clip does not hide
         // later drawing.
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipWidth = g.getClipWidth();
         int clipHeight = g.getClipHeight();
         g.setClip(left, top, areaWidth, GameContext.fontHeight + 3);
         int drawX;
         switch(mode) {
         case 0:
            // ticker: moves left and restarts once fully out of view
            drawX = left + areaWidth - 3 * this.scrollOffset;
            // The ticker starts at the right edge; e.g. left 0, width 100, text 150 px: offset 84
            // gives drawX -152, whose right end -2 is past left, so the offset resets.
            if(drawX + GameUtils.measureText(str) < left) {
               this.scrollOffset = 0;
            } else {
               ++this.scrollOffset;
            }

            g.drawString(str, drawX, top, 20);
            break;
         case 1:
            // ping-pong: scrolls to the end, then back to the start
            if(this.scrollForward) {
               drawX = left - 3 * this.scrollOffset;
               g.drawString(str, drawX, top, 20);
               ++this.scrollOffset;
               // The forward pass ends once the text's right end is inside the area; e.g. left 0,
               // width 100, text 150 px: offset 17 gives drawX -51 and right end 99 < 100, so
               // direction flips.
               if(drawX + GameUtils.measureText(str) < left + areaWidth) {
                  this.scrollForward = false;
                  this.scrollOffset = 0;
               }
            } else {
               // The backward pass starts with the right end on the area's right edge and moves
               // right 3 px per call; with 50 px of excess, offset 17 gives drawX 1 > 0 and the
               // direction flips again.
               drawX = left - (GameUtils.measureText(str) - areaWidth) + 3 * this.scrollOffset;
               g.drawString(str, drawX, top, 20);
               ++this.scrollOffset;
               if(drawX > left) {
                  this.scrollForward = true;
                  this.scrollOffset = 0;
               }
            }
            break;
         default:
            break;
         }

         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
   }

   private static void drawTruncatedText(Graphics g, String str, int left, int top, int areaWidth) {
      if(GameUtils.measureText(str) <= areaWidth) {
         g.drawString(str, left, top, 20);
      } else {
         // Keeps areaWidth / charWidth - 1 characters before the dots; e.g. 100 px with 6 px
         // characters keeps 15. The count uses charWidth, not measured glyphs.
         int visibleChars = areaWidth / GameContext.charWidth - 1;
         g.drawString(str.substring(0, visibleChars) + "...", left, top, 20);
      }
   }

   public final void onKeys() {
      // A payment option opens the screen of its layout menu.
      if(GameContext.screen.id == 2424833 && this.getMenu() != null) {
         if(this.menuOpen) {
            CommandMenu.drive(this);
         } else {
            CommandMenu.open(this);
         }
         return;
      }

      // Keys 4096 and 8192 move the menu selection while held, 65536 or 131072 confirm, and 262144
      // closes.
      if(this.menuOpen) {
         if(this.getMenu() == null) {
            return;
         }

         // While its menu is open, keys drive the menu instead of this element.
         if(GameContext.isKeyRepeated(4096)) {
            this.getMenu().selectPrevious();
         } else if(GameContext.isKeyRepeated(8192)) {
            this.getMenu().selectNext();
         }

         // Confirming hides the menu first; only on this one screen does it act on the chosen
         // command.
         if(GameContext.isKeyPressed(65536) || GameContext.isKeyPressed(131072)) {
            this.getMenu().hide();
            switch(GameContext.screen.id) {
            case 2555905:
               // The selected index maps into the menu's command list, whose entries are Integer
               // objects.
               int command = ((Integer)this.getMenu().getCommands().elementAt(this.getMenu().getSelectedIndex())).intValue();
               if(command == 2555906) {
                  Farm.result = 0;
               } else if(command == 2555905) {
                  // On one's own farm, this command only shows a dialog and closes the menu
                  // without dispatching anything.
                  if(Farm.mode == 0) {
                     Dialog.show((byte)0, "В наличии", "ОК", "", -1, -2);
                     this.menuOpen = false;
                     return;
                  }

                  // A pending state is cleared and a follow-up command dispatched before the
                  // chosen command itself.
                  if(Farm.pendingState != 0) {
                     Farm.pendingState = 0;
                     GameContext.dispatcher.handleCommand(2555952);
                  }

                  Farm.lastAction = 0;
                  // Back on one's own farm.
                  Farm.mode = 0;
               } else if(command == 2555912 || command == 2555913) {
                  // A friend's or an enemy's farm is another player's.
                  Farm.mode = 1;
               }

               // Except for that early return, the chosen command is dispatched here as it stands.
               GameContext.dispatcher.handleCommand(command);
               this.menuOpen = false;
               break;
            default:
               break;
            }
            return;
         }

         // The close key hides the menu without dispatching anything.
         if(GameContext.isKeyPressed(262144)) {
            this.menuOpen = false;
            this.getMenu().hide();
            return;
         }
      } else if(GameContext.isKeyPressed(131072) || GameContext.isKeyPressed(65536)) {
         // With no menu open, a confirm key builds one through openMenu.
         this.openMenu();
      }

   }

   public final void openMenu() {
      switch(GameContext.screen.id) {
      case 2555905:
         // Widgets 35, 36 and 37 are the three menu buttons; they are checked in that order and
         // only the first selected one gets a fresh CommandMenu, which onKeys then drives.
         UiElement first = (UiElement)GameContext.screen.getWidgets().elementAt(35);
         UiElement second = (UiElement)GameContext.screen.getWidgets().elementAt(36);
         UiElement third = (UiElement)GameContext.screen.getWidgets().elementAt(37);
         if(first.isSelected()) {
            CommandMenu menu = new CommandMenu((byte)0);
            // Mode 0 (own farm) gets the full list and mode 1 a short one; any other mode shows
            // the menu with no items set.
            if(Farm.mode == 0) {
               int[] commands = new int[]{2555906, 2555911, 2555907, 2555915, 2555910, 2555914, 2555976};
               // types runs parallel to the labels and commands, one entry per item.
               int[] types = new int[]{2, 2, 2, 2, 2, 2, 2};
               menu.setItems(new String[]{"Инфо", "Склад", "Семенной мешок", "Рек. рюкзак", "Доска", "Новости", "Помощь"}, commands, types);
            } else if(Farm.mode == 1) {
               int[] commands = new int[]{2555906, 2555914, 2555976};
               int[] types = new int[]{2, 2, 2};
               menu.setItems(new String[]{"Инфо", "Новости", "Помощь"}, commands, types);
            }

            this.setMenu(menu);
            this.menuOpen = true;
            this.getMenu().show();
            return;
         }

         if(second.isSelected()) {
            CommandMenu menu = new CommandMenu((byte)0);
            int[] commands = new int[]{2555908, 2555957};
            int[] types = new int[]{2, 2};
            menu.setItems(new String[]{"Магазин семян", "Реквизит"}, commands, types);
            this.setMenu(menu);
            this.menuOpen = true;
            this.getMenu().show();
            return;
         }

         if(third.isSelected()) {
            CommandMenu menu = new CommandMenu((byte)0);
            int[] commands = new int[]{2555905, 2555912, 2555913};
            // The farm entry uses type 3 while the other two use type 2.
            int[] types = new int[]{3, 2, 2};
            menu.setItems(new String[]{"Ферма", "Друг", "Враг"}, commands, types);
            this.setMenu(menu);
            this.menuOpen = true;
            this.getMenu().show();
         }
         break;
      default:
         break;
      }
   }

   public final long getMask() {
      return this.mask;
   }
}
