package com.st.microxplorer.mcu;

/**
 * Stand-in for the host: a pin, its signal (empty when not mapped), its label and its owner.
 */
public class Pin {

  private final String name;
  String signal = "";
  String label = "";
  private IP owner;

  public Pin(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getPinLabel() {
    return label;
  }

  public boolean isMappedWithGPIO() {
    return signal.startsWith("GPIO_");
  }

  public boolean isMappedWithEXTI() {
    return signal.startsWith("GPXTI");
  }

  public String GetCurrentSignalIOMode() {
    if (isMappedWithEXTI()) {
      return "EXTI";
    }
    return isMappedWithGPIO() ? signal.substring("GPIO_".length()) : signal;
  }

  public IP getIPOwner() {
    return owner;
  }

  public void setIPOwner(IP owner) {
    this.owner = owner;
  }

  public String getAssignedContext() {
    return null;
  }

  public String getContextOwner() {
    return null;
  }
}
