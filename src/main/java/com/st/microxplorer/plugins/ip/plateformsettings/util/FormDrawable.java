/*
 * Base for icon-based drawables: loads the icon named after the drawable and keeps its position.
 * Subclasses supply the drawing and the geometry tests.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;

public abstract class FormDrawable implements IMovableDrawable {

	protected ImageIcon icon;
	protected  Color color;
	protected Point pos;
	
	public FormDrawable(String name, Point pos){
		ImageIcon cur = IconHelper.getIcon(name);
		// If the lookup finds nothing, icon stays null; otherwise its description is set to the
		// name.
		if(cur != null){
			this.icon = cur;
			this.icon.setDescription(name);
		}

		this.pos = pos;
	}


	@Override
	public abstract void draw(Graphics g);	
	
	@Override
	public abstract boolean isAtLocation(Point p) ;
	
	@Override
	public abstract boolean isAlone(IDrawable d);
	
	@Override
	public abstract boolean isOutOfBounds(int x, int y, Point p);
	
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
		// Only stores the point; the new position takes effect when the shape is next drawn or
		// tested.
		this.pos = p;
	}

	



}
