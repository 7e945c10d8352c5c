/*
 * Checks dragging a BspDrawingObject on a JCanvas through a MoveDrawableMouseListenner. Pressing
 * on the object at (12, 12) and dragging to (100, 50) moves both its position and its component
 * location there. Drags to x 695 or -5 leave it in place, and after the release a further drag
 * does nothing.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class JCanvasTest {

  /**
   * Each event is button 1, held down, with a click count of 1, delivered synchronously through
   * dispatchEvent.
   */
  private static void mouse(JCanvas canvas, int id, int x, int y) {
    canvas.dispatchEvent(new MouseEvent(canvas, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
        MouseEvent.BUTTON1));
  }

  @Test
  public void dragMovesTheDrawableButNeverOutOfBounds() {
    JCanvas canvas = new JCanvas();
    // Sizing the canvas to its preferred size fixes the bounds that the drags are checked against.
    canvas.setSize(canvas.getPreferredSize());
    new MoveDrawableMouseListenner(canvas);
    BspDrawingObject drawable = new BspDrawingObject("BOARD", new Point(10, 10));
    canvas.addDrawable(drawable);
    assertNotNull(drawable.getIcon());

    mouse(canvas, MouseEvent.MOUSE_PRESSED, 12, 12);
    mouse(canvas, MouseEvent.MOUSE_DRAGGED, 100, 50);
    assertEquals(new Point(100, 50), drawable.getPosition());
    assertEquals(new Point(100, 50), drawable.getLocation());

    mouse(canvas, MouseEvent.MOUSE_DRAGGED, 695, 50);
    mouse(canvas, MouseEvent.MOUSE_DRAGGED, -5, 50);
    assertEquals(new Point(100, 50), drawable.getPosition());

    mouse(canvas, MouseEvent.MOUSE_RELEASED, 100, 50);
    mouse(canvas, MouseEvent.MOUSE_DRAGGED, 200, 60);
    assertEquals(new Point(100, 50), drawable.getPosition());
  }
}
