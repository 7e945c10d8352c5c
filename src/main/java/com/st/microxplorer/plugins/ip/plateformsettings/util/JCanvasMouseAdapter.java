/*
 * Adds motion events to the canvas mouse listener, with handlers that do nothing by default so
 * subclasses override only drag or move.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class JCanvasMouseAdapter extends JCanvasMouseListenner implements MouseMotionListener {

	public JCanvasMouseAdapter(JCanvas canvas) {
		super(canvas);
		
		// Registering here means each subclass receives motion events without registering itself.
		canvas.addMouseMotionListener(this);
	}


	@Override
	public void mouseDragged(MouseEvent e) {
		//default do nothing
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		//default do nothing
	}

}
