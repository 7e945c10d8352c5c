package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.Point;

/**
 * Adds the ability to move the drawable. getPosition must show the last value set by setPosition.
 */
public interface IMovableDrawable extends IDrawable{

	@Override
	public Point getPosition();
	
	/**
	 * Changes this drawable's position
	 * @param p Point instance containing the new position to set 
	 */
	public void setPosition(Point p);
}
