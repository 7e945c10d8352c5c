package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host: a peripheral instance (I2C1 of the I2C IP) and its modes.
 */
public class IP {

  private final String name;
  private final String instanceName;
  private final List<Mode> modes;

  public IP(String name, String instanceName, List<Mode> modes) {
    this.name = name;
    this.instanceName = instanceName;
    this.modes = modes;
  }

  public String getName() {
    return name;
  }

  public String getInstanceName() {
    return instanceName;
  }

  public boolean isUsed() {
    return !getModesSet().isEmpty();
  }

  public boolean isADC() {
    return name.startsWith("ADC");
  }

  public List<Mode> getAllModes() {
    return modes;
  }

  public List<Mode> getAvailableModes() {
    return modes;
  }

  public List<Mode> getModesSet() {
    List<Mode> modesSet = new ArrayList<>();
    for (Mode mode : modes) {
      if (mode.isSet()) {
        modesSet.add(mode);
      }
    }
    return modesSet;
  }

  public boolean hasBspDependencyToSet() {
    return false;
  }

  public boolean isBspConfigured() {
    return true;
  }
}
