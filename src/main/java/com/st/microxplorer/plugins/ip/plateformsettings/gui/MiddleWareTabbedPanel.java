/*
 * Swing panel registered for action and change events, whose constructor ignores its window
 * argument and whose two listener methods have empty bodies, so it adds no components and reacts
 * to no events.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MiddleWareTabbedPanel extends JPanel implements ActionListener, ChangeListener {

    private static final long serialVersionUID = 1L;

    public MiddleWareTabbedPanel(Window window) {

    }

    @Override
    public void stateChanged(ChangeEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }
}
