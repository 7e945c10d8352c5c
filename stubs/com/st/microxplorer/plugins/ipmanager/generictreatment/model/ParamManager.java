package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;

/**
 * Stand-in for the host: the configuration state of an IP's own parameters.
 */
public class ParamManager {

  private final IP ip;
  private String state;

  public ParamManager(IP ip) {
    this.ip = ip;
  }

  /**
   * NOT_CONFIGURED while one of the IP's parameters is empty, else CONFIGURED.
   */
  public void setConfigurationState() {
    boolean emptyParameter = ip instanceof Middleware && ((Middleware) ip).getParameters().containsValue("");
    state = emptyParameter ? "NOT_CONFIGURED" : "CONFIGURED";
  }

  public String getConfigurationState() {
    return state;
  }

  public void setConfigurationState(String state) {
    this.state = state;
  }
}
