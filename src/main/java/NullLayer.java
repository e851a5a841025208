import javax.microedition.lcdui.Graphics;

/** The empty map object: it draws and does nothing. */
public final class NullLayer extends Widget {
    public void paint(Graphics g) {
    }

    public void paintOverlay(Graphics g) {
    }

    public void paintAt(Graphics g, short x, short y) {
    }

    public void update() {
    }
}
