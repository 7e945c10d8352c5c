/*
 * Canvas mouse listener whose left- and right-click hooks are both empty, so clicks do nothing.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.awt.event.MouseEvent;

public class IconMouseListenner extends JCanvasMouseListenner {

	public IconMouseListenner(JCanvas canvas) {
		super(canvas);
	}
	
	@Override
	protected void leftClickAction(MouseEvent e) {
		
	}

	@Override
	protected void rightClickAction(MouseEvent e) {
	}

}
