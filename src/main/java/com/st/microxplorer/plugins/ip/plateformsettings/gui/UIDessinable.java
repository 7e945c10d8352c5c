/*
 * Fills its area with a JCanvas placed in the centre of a BorderLayout and hands that canvas to a
 * MoveDrawableMouseListenner. As an Observer it ignores model notifications and offers itself as
 * its view.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.gui;

import com.st.microxplorer.plugins.ip.plateformsettings.controller.AbstractController;
import com.st.microxplorer.plugins.ip.plateformsettings.model.BspModelNotification;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Observer;
import com.st.microxplorer.plugins.ip.plateformsettings.util.BspSelectionPanel;
import com.st.microxplorer.plugins.ip.plateformsettings.util.JCanvas;
import com.st.microxplorer.plugins.ip.plateformsettings.util.MoveDrawableMouseListenner;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

public class UIDessinable extends JPanel implements Observer
{
    private static final long serialVersionUID = 1L;
    private AbstractController controller;
    private JCanvas center = new JCanvas();
    private BspSelectionPanel bspSelection;

    public UIDessinable(Window parent, AbstractController controller)
    {
        this.controller = controller;

        setLayout(new BorderLayout());

        add(BorderLayout.CENTER, center);

        // Created only for its effect on center; no reference to it is kept here.
        new MoveDrawableMouseListenner(center);
    }


    /**
     * Empty, so model notifications leave this panel unchanged.
     */
    @Override
    public void update(BspModelNotification id)
    {
    }

    @Override
    public JPanel getView()
    {
        return this;
    }
}
