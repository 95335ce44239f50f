/*
 * Stand-in for the JDK 1.1 interface java.awt.peer.ComponentPeer, in place of JDK 8's
 * when compiled with the sources: the peer of a component. JDK 1.1's java.awt.Component
 * calls these on its peer: to show, move, paint and size it, for its colors, font,
 * cursor and focus, and to make and prepare its images.
 */
package java.awt.peer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

public interface ComponentPeer {

    void show();
    void hide();
    void enable();
    void disable();
    void setVisible(boolean visible);
    void setEnabled(boolean enabled);

    void paint(Graphics g);
    void repaint(long tm, int x, int y, int width, int height);
    void print(Graphics g);

    void setBounds(int x, int y, int width, int height);
    void reshape(int x, int y, int width, int height);

    void handleEvent(AWTEvent e);

    Point getLocationOnScreen();
    Dimension getPreferredSize();
    Dimension getMinimumSize();
    Dimension preferredSize();
    Dimension minimumSize();

    ColorModel getColorModel();
    Toolkit getToolkit();
    Graphics getGraphics();
    FontMetrics getFontMetrics(Font font);

    void dispose();

    void setForeground(Color c);
    void setBackground(Color c);
    void setFont(Font f);
    void setCursor(Cursor cursor);

    void requestFocus();
    boolean isFocusTraversable();

    Image createImage(ImageProducer producer);
    Image createImage(int width, int height);
    boolean prepareImage(Image img, int w, int h, ImageObserver o);
    int checkImage(Image img, int w, int h, ImageObserver o);
}
