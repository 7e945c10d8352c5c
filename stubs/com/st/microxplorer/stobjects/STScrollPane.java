package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Stand-in for the host: its scroll pane.
 */
public class STScrollPane extends JScrollPane {

  private static final long serialVersionUID = 1L;

  public STScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
    super(view, verticalPolicy, horizontalPolicy);
  }
}
