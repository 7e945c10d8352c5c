package com.st.microxplorer.plugins.ip.plateformsettings.util;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/**
 * a panel for drawing
 *
 */
public class JCanvas extends JPanel
{
	static final Logger log = Logger.getLogger(JCanvas.class.getName());

	private static final int PLATFORM_PANEL_WIDTH = 700;
	private static final int PLATFORM_PANEL_HEIGHT = 200;

	private static final long serialVersionUID = 1L;

	/**
	 * list of drawable elements present on the panel
	 */
	protected transient List<IDrawable> drawables;
	
	/**
	 * constructor
	 * creates an empty drawing area
	 */
	public JCanvas()
	{
		drawables = new LinkedList<IDrawable>();
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// With a null layout, added components keep the positions they set themselves.
		setLayout(null);
		// getPreferredSize returns the fixed 700x200 size, so the minimum and preferred sizes stay
		// equal.
		setMinimumSize(getPreferredSize());
		setBackground(STGraphicChart.WhiteBG.getColor());
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		// The background is painted first, so the drawables appear on top of it.
		super.paintComponent(g);

		doIDrawing(g);
	}
	
	/**
	 * return the list of drawable elements at a given location 
	 * @param p a point on the panel
	 * @return the list of drawable elements at the given location
	 */
	public List<IDrawable> findDrawables(Point p)
	{
		// Returns every element at the point, in insertion order, or an empty list when none
		// match.
		List<IDrawable> l = new ArrayList<>();
		Iterator<IDrawable> iter = drawables.iterator();
		while (iter.hasNext()) {
			IDrawable element = iter.next();
			if (element.isAtLocation(p)) {
				l.add(element);
			}
		}
		return l;
	}
	
	/**
	 * evaluate if some drawable elements are out of the visual field 
	 * @param d the element to evaluate
	 * @param p the position of the element
	 * @return true if the element is out of bounds
	 */
	public boolean isOutOfBounds(IDrawable d, Point p)
	{
		// Bounds come from the current panel size, so they follow any resize.
		return d.isOutOfBounds(getWidth(), getHeight(), p);
	}

	/**
	 * clear the draw area
	 */
	public void clear() {
		// Only empties the list; it does not repaint or remove child components.
		drawables.clear();
	}


	/**
	 * Duplicates are ignored. JComponent drawables also become Swing children of the panel.
	 */
	public void addDrawable(IDrawable d) {
		if (!drawables.contains(d)) {
			drawables.add(d);
			if (d instanceof JComponent) {
				add((JComponent)d);
			}
			repaint();
		}

	}

	public void removeDrawable(IDrawable d) {
		if (drawables.contains(d)) {
			drawables.remove(d);
			if (d instanceof JComponent) {
				remove((JComponent)d);
			}
			repaint();
		}

	}


	@Override 
	public Dimension getMinimumSize() {
		return new Dimension(PLATFORM_PANEL_WIDTH, PLATFORM_PANEL_HEIGHT);
	}

	@Override 
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * Ignored so that outside code cannot change the fixed size.
	 */
	@Override
	public void setPreferredSize(Dimension dimension) {
		//do nothing
	}


	private void doIDrawing(Graphics g) {

		Iterator<IDrawable> iter = drawables.iterator();
		while (iter.hasNext()) {
			IDrawable d = iter.next();
			d.draw(g);
		}

	}


	
}
