package com.st.microxplorer.plugins.ip.plateformsettings.model;

/**
 * List of Notification that can be sent to the MicroXplorer GUI to specify what kind of update is needed
 */
public enum BspModelNotification {
  /* Nofify the Gui that Ressources has been updated and has to be redrawn*/
  UPDATE_RESOURCES,

  /* Notify the Gui that Dependencies has been updated and has to be redrawn */
  UPDATE_DEPENDENCIES
}
