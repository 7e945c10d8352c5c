package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Base of the canvas mouse listeners: registers itself as the canvas's mouse listener and hands a
 * click to leftClickAction or rightClickAction by its button.
 */
public class JCanvasMouseListenner extends MouseAdapter {

	protected JCanvas canvas;

	/**
	 * Creating a listener is enough to attach it. A second listener made for the same canvas is
	 * added as well, so a click reaches both.
	 */
	public JCanvasMouseListenner(JCanvas canvas) {
		this.canvas = canvas;
		canvas.addMouseListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The middle button and any other button fall through and do nothing.
		if (e.getButton() == MouseEvent.BUTTON1) {
			leftClickAction(e);
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			rightClickAction(e);
		}
	}

	protected void leftClickAction(MouseEvent e) {
	}

	protected void rightClickAction(MouseEvent e) {
	}
}
