package com.st.microxplorer.mcu;

/**
 * Stand-in for the host: a mode of a peripheral instance or middleware, set or not.
 */
public class Mode {

  private final String name;
  boolean set;

  public Mode(String name, boolean set) {
    this.name = name;
    this.set = set;
  }

  public String getName() {
    return name;
  }

  public String getUserName() {
    return name;
  }

  public boolean isSet() {
    return set;
  }
}
