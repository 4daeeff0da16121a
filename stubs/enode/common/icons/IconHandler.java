// Stand-in for the host designer application's API: the host's icons, drawn at the size asked.
package enode.common.icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Paints a new image each call: a yellow, black-edged triangle holding a black bar and dot.
 */
public enum IconHandler {
    Warning;

    /** A yellow warning triangle. */
    public ImageIcon newSize(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int[] xs = {width / 2, width - 1, 0};
        int[] ys = {0, height - 1, height - 1};
        g.setColor(new Color(250, 200, 0));
        g.fillPolygon(xs, ys, 3);
        g.setColor(Color.BLACK);
        g.drawPolygon(xs, ys, 3);
        g.fillRect(width / 2 - 1, height / 3, 2, height / 3);
        g.fillRect(width / 2 - 1, height - 4, 2, 2);
        g.dispose();
        return new ImageIcon(image);
    }
}
