package com.st.microxplorer.codegenerator;

/**
 * Stand-in for the host: a file of a code template, the component it provides and its condition.
 */
public class MwFile {

  private final String componentName;
  private final String condition;

  public MwFile(String componentName, String condition) {
    this.componentName = componentName;
    this.condition = condition;
  }

  public String getComponentName() {
    return componentName;
  }

  public String getCondition() {
    return condition;
  }
}
