/*
 * Drags drawables on a canvas: a press picks the topmost element under the pointer, drags move it
 * while it stays inside the canvas, and a release ends the drag.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.event.MouseEvent;
import java.util.List;

public class MoveDrawableMouseListenner extends JCanvasMouseAdapter
{
	/**
	 * Set by mousePressed and cleared by mouseReleased, so it is null when no drag is in progress.
	 */
	protected IMovableDrawable drawable;

	public MoveDrawableMouseListenner(JCanvas canvas)
	{
		super(canvas);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if((drawable!=null)){
			// A drag that would put the element out of the canvas is ignored, leaving it at its
			// last valid position.
			if(!canvas.isOutOfBounds(drawable, e.getPoint())){
				drawable.setPosition(e.getPoint());
				canvas.repaint();
				System.out.println("mouseDragged found");
			}else{
				System.out.println("mouseDragged OutOfNounds");
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// The last element found, drawn on top of the others, is taken, and it must implement
		// IMovableDrawable.
		List<IDrawable> selectedDrawables = canvas.findDrawables( e.getPoint());
		if(selectedDrawables.isEmpty())
			return;

		// Throws ClassCastException if the topmost element is not movable.
		drawable = (IMovableDrawable) selectedDrawables.get(selectedDrawables.size() - 1);
		System.out.println("mousePressed found");
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		drawable = null;
		System.out.println("mouseReleased" );
	}
}
