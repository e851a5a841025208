/*
 * Draws an olive line as a zero-thickness widget whose length is scaled from a 176x208 reference
 * screen.
 */
import javax.microedition.lcdui.Graphics;

public final class Divider extends Widget2 {
	
	boolean horizontal;

	short barSize;
	
	public Divider (final short x, final short y, final GameState gameState) {
		super(x, y, (short) 0, (short) 0, gameState);
		horizontal = true;
		barSize = 50;

		// Scale the bar length relative to a 176x208 reference screen
		if (horizontal) {
			// For example, a 240-pixel-wide screen gives 50*240/176 = 68 after integer division.
			setWidth(barSize = (short) (barSize * GameContext.screenWidth / 176));
		}  else {
			setHeight (barSize = (short) (barSize * GameContext.screenHeight / 208));
		}
		
		
	}
	
	public final void paint (final Graphics g) {

		if (horizontal) {
			setWidth(barSize);
			setHeight ((short) 0);
		} else {
			setWidth ((short) 0);					
			setHeight(barSize);
		}
		
		g.setColor(GameStrings.ColorOliveFifteenth);
		
		if (horizontal) {
			// Subtracting 1 keeps the line barSize pixels long, e.g. x 10 to 77 for 68.
			g.drawLine(getX(), getY(), getX() + getWidth() - 1, getY());
		} else {
			g.drawLine(getX(), getY(), getX(), getY() + getHeight() - 1);

		}
	}

}
