/*
 * Draws a FormDrawable as its icon image with the top-left corner at the stored position. It uses
 * the icon's width and height for hit tests and bounds checks, so the icon must have been found.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

public class IconDrawable extends FormDrawable{

  public IconDrawable(String name, Point pos){
    super(name, pos);
  }


  @Override
  public void draw(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    Image img = icon.getImage();
    g2d.drawImage(img, pos.x, pos.y, null);
  }

  @Override
  public boolean isAtLocation(Point p) {
    boolean res = false;
    int x = this.pos.x;
    int y = this.pos.y;
    // Inclusive on all edges, e.g. a 16x16 icon at (10,10) matches points from (10,10) to (26,26).
    if(p.x >= x && p.x <= (x + this.icon.getIconWidth()) && p.y >= y && p.y <= y + this.icon.getIconHeight()){
      res = true;
    }
    return res;
  }

  @Override
  public boolean isAlone(IDrawable d) {

    return true;
  }

  @Override
  public boolean isOutOfBounds(int x, int y, Point p) {
    boolean res = false;
    // Out of bounds when the icon would pass the right or bottom limit, or when p has a negative
    // coordinate.
    if(p.x + this.icon.getIconWidth() > x || p.y + this.icon.getIconHeight() > y){
      res = true;
    }else if(p.x < 0 || p.y < 0){
      res = true;
    }
    return res;
  }



}
