package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.mcu.Middleware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for models that views watch through Observer. Subclasses call notifyObserver after a change
 * so each registered view redraws the part named by the notification.
 */
public abstract class AbstractModel implements Observable{
  
  private ArrayList<Observer> listObserver = new ArrayList<Observer>();

  
  
  @Override
  public void addObserver(Observer obs) {
    listObserver.add(obs);
  }


  @Override
  public void removeObserver(Observer obs){
    listObserver.remove(obs);
  }


  @Override
  public void removeObservers() {
    // Swaps in a new list instead of clearing the old one, so a loop already running in
    // notifyObserver keeps its own list and does not see the change.
    listObserver = new ArrayList<Observer>();
  }


  @Override
  public void notifyObserver(BspModelNotification arg) {
    // Observers are called in the order they were added. The same observer added twice is called
    // twice. If update adds or removes an observer, the loop throws
    // ConcurrentModificationException.
    for(Observer obs : listObserver){
      obs.update(arg);
    }
  }


  /**
   * Remove a solution
   * @param middleware Middleware matching the Bsp to update
   * @param bspDep Bsp dependency
   */
  public abstract void removeSolution(Middleware middleware, ReadOnlyBspDependency bspDep);

  /**
   * Returns the Bsp dependencies of a middleware
   * @param middleware Middleware to inspect
   * @return The Bsp dependencies, grouped by middleware
   */
  public abstract Map<Middleware,List<ReadOnlyBspDependency>> getDependencies(Middleware middleware);
  
  /**
   * Test if the i2c address fit with the solutions
   * @param middleware Middleware matching the Bsp to update
   * @param i2cInstance Name of the I2C instance the address is on
   * @param bspName Name of the Bsp that wants the address
   * @param address I2C address to test
   * @return true if address valid
   */
  public abstract boolean testI2CAddress(Middleware middleware, String i2cInstance, String bspName, Integer address);
  
  
  /**
   * apply the solution
   * @param middleware Middleware matching the Bsp to update
   * @param bspName Name of the Bsp dependency to update
   * @param bspModeName Mode of the Bsp dependency to update
   * @param solutionName Name of the resource to assign to the BspDependency
   * @param i2cAddress the I2C address of the sensor
   */
  public abstract boolean applySolution(Middleware middleware, String bspName, String bspModeName, String solutionName, Integer i2cAddress );
  

  /**
   * Same as the String version, but the dependency and the chosen resource are passed as objects.
   */
  public abstract void applySolution(Middleware middleware, ReadOnlyBspDependency bspDep, Resource res, Integer i2cAddress);

  
  public abstract void restoreDefaults(Middleware middleware);
  
  public abstract ReadOnlyBspDependency getBspSolutions(Middleware middleware, String bspName, String bspSolutionType);
  

}
