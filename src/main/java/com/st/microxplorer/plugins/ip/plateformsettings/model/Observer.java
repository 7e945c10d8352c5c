package com.st.microxplorer.plugins.ip.plateformsettings.model;

import javax.swing.JPanel;

/**
 * Interface that need to be implemented by all the view to receive model update
 */
public interface Observer {
  
  /**
   * Update the view
   * @param arg an enumeration describing that have to be updated
   */
  public void update(BspModelNotification arg);

  /**
   * Return the GUI view
   * @return component of the view
   */
  public JPanel getView();
  
}
