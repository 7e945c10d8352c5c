/*
 * Holds one selection made for a BSP dependency: the owning middleware, the dependency, the chosen
 * solution name and the I2C address, the last two as plain text. The values are set once in the
 * constructor and only read back through the getters.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Middleware;

/**
 * Wrapper class to hold a Selected BspDependency to assign a solution.
 */
public class AssignedSolution {

  private Middleware middleware;
  private BspDependency bspDep;

  /**
   * Unlike TentativeSolution, the choice is kept as a name rather than a Resource.
   */
  private String selection;
  private String i2cAddress;


  public AssignedSolution(Middleware middleware, BspDependency bspDep, String selection, String i2cAddress){
    this.middleware = middleware;
    this.bspDep = bspDep;
    this.selection = selection;
    this.i2cAddress = i2cAddress;
  }

  public Middleware getMiddleware() {
    return this.middleware;
  }

  public BspDependency getBspDep() {
    return bspDep;
  }

  public String getSelection() {
    return selection;
  }

  public String getI2cAddress() {
    return i2cAddress;
  }
  
  

}
