/*
 * Pairs a BSP dependency with one candidate Resource and an I2C address so the pair can be checked
 * and then turned into a new BspDependency. The key is built once from the two names, and
 * createBspDependency copies the source dependency rather than changing it.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Middleware;

/**
 * Class used to test if a combinaison (BspDependency+Resource) is valid.
 */
public class TentativeSolution {

  private Middleware middleware;
  private ReadOnlyBspDependency bspDep;

  private Resource userSelection;
  private String i2cAddress;
  private String id;
  
  
  
  public TentativeSolution(Middleware middleware, ReadOnlyBspDependency bspDep, Resource userSelection,
      String i2cAddress){
    this.middleware = middleware;
    this.bspDep = bspDep;
    this.userSelection = userSelection;
    this.i2cAddress = i2cAddress;
    // Key is the BSP name and resource name joined by a colon, e.g. "SENSOR" and "I2C1" give
    // "SENSOR:I2C1".
    this.id = bspDep.getBspName() + ":" + userSelection.getName();
  }

  public Middleware getMiddleware() {
    return this.middleware;
  }

  public ReadOnlyBspDependency getBspDep() {
    return bspDep;
  }

  public Resource getUserSelection() {
    return userSelection;
  }

  public String getI2cAddress() {
    return i2cAddress;
  }
  
  public String getId(){
    return this.id;
  }
  
  public BspDependency createBspDependency(){
    // Works on a copy, so the wrapped dependency is left unchanged.
    BspDependency newBspDep = bspDep.duplicate();
    // Keeps only the text before the first "[", e.g. "I2C1[x]" gives "I2C1"; a name without "[" is
    // used whole.
    String selection = userSelection.getName().split("\\[")[0];
    newBspDep.setBspInstanceName(selection);
    newBspDep.setSolution(selection);
    return newBspDep;
  }





}
