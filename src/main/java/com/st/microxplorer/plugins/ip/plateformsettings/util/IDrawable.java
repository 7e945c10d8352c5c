package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * Something drawn on the platform chart that can be hit-tested at a point and checked against the
 * area's bounds.
 */
public interface IDrawable {

	/**
	 * method used to draw the IDrawable obbject
	 * @param g Instance of the Graphics Class
	 */
	public void draw(Graphics g);
	
	/**
	 * 
	 * @return ImageIcon instance of the drawable object
	 */
	public ImageIcon getIcon();
	
	/**
	 * 
	 * @return Point instance corresponding to the position
	 */
	public Point getPosition();
	
	/**
	 * Tells if a point is on this icon
	 * @param p Point  instance of the location that we want to test the Icon to
	 * @return boolean TRUE if the given Point is in this IDrawable, FALSE otherwise
	 */	
	public boolean isAtLocation(Point p);
	
	/**
	 * Tells if there two obj IDrawable in the same location
	 * @return boolean TRUE if it can be drawn alone
	 */
	public boolean isAlone(IDrawable d);
	
	/**
	 * Tells if the draw pos is in between the acceptable range
	 * @param x Width limit of the drawing area
	 * @param y Height limit of the drawing area
	 * @param p Point the point where we want to draw
	 * @return boolean TRUE if the given Point is out of bounds of the size, FALSE otherwise
	 */
	public boolean isOutOfBounds(int x, int y, Point p); 
	
}
