package com.st.microxplorer.plugins.ip.plateformsettings.model;

/**
 * Interface that has to be implemented by all model to update the GUI.
 */
public interface Observable {
  
  /**
   * Add an observer to the list
   * @param obs observer to add
   */
  public void addObserver(Observer obs);
  
  /**
   * Remove an observer from the list
   * @param obs observer to remove
   */
  public void removeObserver(Observer obs);

  /**
   * Remove all observer from the list
   */
  public void removeObservers();
  
  /**
   * Notify the Observers of an event
   * @param arg
   */
  public void notifyObserver(BspModelNotification arg);
}
