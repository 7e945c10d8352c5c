package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.ProjectFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host: serves the loaded Mcu and carries the host's events to its listeners.
 */
public final class MxSystem {

  private static MxSystem mxSystem = new MxSystem(new Mcu());

  private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
  private final Mcu mcu;

  private MxSystem(Mcu mcu) {
    this.mcu = mcu;
  }

  public static MxSystem getMxSystem() {
    return mxSystem;
  }

  public static Mcu getMxMcu() {
    return mxSystem.mcu;
  }

  /**
   * Start side: a new system serves the project read from the file; the listeners of the one
   * before stay with it.
   */
  public static void openProject(String projectFile) throws IOException {
    mxSystem = new MxSystem(ProjectFile.load(projectFile));
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.add(listener);
  }

  public static void MxFirePropertyChange(String event, Object oldValue, Object newValue) {
    mxSystem.fire(mxSystem, event, oldValue, newValue);
  }

  /**
   * Start side: the Mcu fires its own events through this, with itself as the source.
   */
  public void fire(Object source, String event, Object oldValue, Object newValue) {
    PropertyChangeEvent propertyChange = new PropertyChangeEvent(source, event, oldValue, newValue);
    for (PropertyChangeListener listener : listeners) {
      listener.propertyChange(propertyChange);
    }
  }
}
