package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

/**
 * Stand-in for the host: the base of a plugin that the host loads for an IP.
 */
public abstract class IPUIPlugin {

  protected IP ip;
  protected String mState;

  /**
   * The host's window, or null when there is none.
   */
  public Window getParent() {
    Frame[] frames = Frame.getFrames();
    return frames.length > 0 ? frames[0] : null;
  }

  public abstract Component getUI();

  public abstract ActionDoneListener getActionDoneListener();

  public abstract void setSpecificCodeInput();

  public abstract void setConfigurationState();

  /**
   * Start side: the IP that the plugin works on next.
   */
  public void setIp(IP ip) {
    this.ip = ip;
  }

  /**
   * Start side: the state that setConfigurationState worked out.
   */
  public String getState() {
    return mState;
  }
}
