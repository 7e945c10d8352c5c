package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.mcu.Middleware;

import java.util.List;

/**
 * Interface for all resources
 */

public interface Resource {

  /**
   * @return Name of the resource
   */
  String getName();
  
  /**
   * 
   * @return Bsp that is using this resource
   */
  String getExclusiveUser();
  
  /**
   * 
   * @return A comment describing the Resource
   */
  String getComment();
  
  /**
   * 
   * @param comment A comment describing the Resource
   */
  void setComment(String comment);
  
  /**
   * 
   * @return The list of Bsp that are sharing this resource
   */
  List<String> getSharingUsers();
  
  /**
   * 
   * @return True if a Bsp use this resource
   */
  boolean isUsed();
  
  /**
   * 
   * @return True if many Bsp share this resource
   */
  boolean isShared();

  
  /**
   * Check if the resource can be assigned to a Bsp dependency, knowing that a ioc solution could exist
   * @param middleware Middleware owning the Bsp dependency
   * @param bspDep Bsp dependency to test
   * @return True if the resource can be assigned
   */
  boolean canBeAssignedTo(Middleware middleware, ReadOnlyBspDependency bspDep);
}
