/*
 * Shows a middleware as a small Swing panel holding a label with its name and, when found, the
 * "MW" icon. It implements the movable drawable contract by treating the panel's own bounds as the
 * shape. The stored position and the panel location are kept in step by setPosition.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BspDrawingObject extends JPanel implements IMovableDrawable{

  private static final long serialVersionUID = 1L;
  private JLabel label;

  private ImageIcon icon = null;
  private Point pos;




  public BspDrawingObject(String name, Point pos){
    this.pos = pos;
    this.setLocation(pos);
    this.label = new JLabel(name);

    // The icon is optional; if the lookup gives null the label shows only text.
    ImageIcon cur = IconHelper.getIcon("MW");
    if(cur != null){
      this.icon = cur;
      label.setIcon(this.icon);
    }
    this.setBackground(STGraphicChart.WhiteBG.getColor());


    // Minimum, preferred and actual sizes are all taken from the label's preferred size, so the
    // panel fits the label exactly.
    this.setMinimumSize(label.getPreferredSize());
    Dimension dim = label.getPreferredSize();
    this.setBounds(pos.x, pos.y, dim.width, dim.height);

    this.setPreferredSize(this.getMinimumSize());

    this.add(label);
  }



  /**
   * Empty because Swing paints the panel and its label itself.
   */
  @Override
  public void draw(Graphics g) {
  }



  @Override
  public boolean isAtLocation(Point p) {
    boolean res = false;
    int x = this.pos.x;
    int y = this.pos.y;
    // Edges count as inside, e.g. a 80x20 panel at (10,10) matches points from (10,10) to (90,30).
    if(p.x >= x && p.x <= (x + this.getWidth()) && p.y >= y && p.y <= y + this.getHeight()){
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
    // x and y are the area width and height, e.g. width 80 at p.x 30 in a 100-wide area gives 110
    // > 100, so out of bounds.
    if(p.x + this.getWidth() > x || p.y + this.getHeight() > y){
      res = true;
    }else if(p.x < 0 || p.y < 0){
      res = true;
    }
    return res;
  }

  @Override
  public ImageIcon getIcon(){
    return this.icon;
  }


  @Override
  public Point getPosition() {
    return this.pos;
  }



  @Override
  public void setPosition(Point p) {
    // Updates the field used by the hit tests and moves the Swing component as well.
    this.pos = p;
    this.setLocation(p);
  }




}
