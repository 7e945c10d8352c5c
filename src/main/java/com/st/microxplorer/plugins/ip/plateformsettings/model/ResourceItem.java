package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.mcu.Middleware;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to store informations about a resource
 */
public class ResourceItem implements Resource{

  private String name = "", comment="", label = "", exclusiveUser="";
  private List<String> sharingUsers = new ArrayList<String>();
  private boolean isUsed=false, isShared=false;


  /**
   * Class called when a BSP can share the resource
   * @param name
   * @param users
   */
  public ResourceItem(String name, List<String> users) {
    // A shared resource has no exclusive user. canBeAssignedTo then always accepts it.
    this(name);
    this.sharingUsers.addAll(users);
    this.isUsed = true;
    this.isShared = true;
  }

  /**
   * Class called when only one BSP use the resource
   * @param name
   * @param user
   */
  public ResourceItem(String name, String user) {
    this(name);
    this.exclusiveUser = user;
    this.isUsed = true;
  }

  /**
   * Class called when the resource is free and can be used
   * @param name
   */
  public ResourceItem(String name) {
    super();
    this.name = name;
    this.label = name;
  }

  @Override
  public boolean isUsed() {
    return this.isUsed;
  }

  @Override
  public boolean isShared() {
    return this.isShared;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getComment() {
    return this.comment;
  }


  @Override
  public void setComment(String comment){
    if(comment!=null && !comment.isEmpty()){
      this.comment = comment;
      this.label = name + " [" + comment + "]";
    }else{
      // An empty comment is stored as null, not as "", so getComment can return null.
      this.comment=null;
      this.label = name;
    }
  }

  @Override
  public String getExclusiveUser(){
    return this.exclusiveUser;
  }

  @Override
  public List<String> getSharingUsers(){
    return this.sharingUsers;
  }

  @Override
  public String toString(){
    return this.label;
  }

  @Override
  public boolean canBeAssignedTo(Middleware middleware, ReadOnlyBspDependency bspDep){
    boolean res = true;
    // A free or shared resource can be assigned to anyone. An exclusive one can go only to its
    // user, matched by the middleware name or the BSP name.
    if(this.isUsed && !this.isShared){
      if(!exclusiveUser.equals(middleware.getName()) && !exclusiveUser.equals(bspDep.getBspName())){
        res = false;
      }
    }

    return res;
  }

}
