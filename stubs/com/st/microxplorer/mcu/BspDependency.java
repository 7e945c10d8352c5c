package com.st.microxplorer.mcu;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host: a BSP dependency that a middleware declares, and, with a solution, the
 * setting that assigns it a resource. No getter answers null.
 */
public class BspDependency {

  private final String bspName;
  private final String bspIpName;
  private final String bspIpModeName;
  private String bspInstanceName;
  private String solution = "";
  private String i2cAddr = "";
  private String i2cReg = "";
  private String api = "";
  private String groupName = "";
  String component = "";
  String comment = "";
  boolean shareable;
  boolean forStBoard;
  String packName = "";
  String packVersion = "";
  private final Map<String, String> conditions = new HashMap<>();

  public BspDependency(String bspName, String instanceName, String ipName, String modeName) {
    this.bspName = bspName;
    this.bspInstanceName = instanceName;
    this.bspIpName = ipName;
    this.bspIpModeName = modeName;
  }

  public BspDependency(BspDependency source) {
    this(source.bspName, source.bspInstanceName, source.bspIpName, source.bspIpModeName);
    solution = source.solution;
    i2cAddr = source.i2cAddr;
    i2cReg = source.i2cReg;
    api = source.api;
    groupName = source.groupName;
    component = source.component;
    comment = source.comment;
    shareable = source.shareable;
    forStBoard = source.forStBoard;
    packName = source.packName;
    packVersion = source.packVersion;
    conditions.putAll(source.conditions);
  }

  public String getBspName() {
    return bspName;
  }

  public String getBspIpName() {
    return bspIpName;
  }

  public String getBspIpModeName() {
    return bspIpModeName;
  }

  public String getSolution() {
    return solution;
  }

  public void setSolution(String solution) {
    this.solution = solution;
  }

  public String getI2CAddr() {
    return i2cAddr;
  }

  public void setI2CAddr(String i2cAddr) {
    this.i2cAddr = i2cAddr;
  }

  public String getI2CReg() {
    return i2cReg;
  }

  public void setI2CReg(String i2cReg) {
    this.i2cReg = i2cReg;
  }

  public String getApi() {
    return api;
  }

  public void setApi(String api) {
    this.api = api;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public String getBspInstanceName() {
    return bspInstanceName;
  }

  public void setBspInstanceName(String bspInstanceName) {
    this.bspInstanceName = bspInstanceName;
  }

  public String getComponent() {
    return component;
  }

  public String getBspComment() {
    return comment;
  }

  public boolean canShareResource() {
    return shareable;
  }

  public String getBspForStBoard() {
    return String.valueOf(forStBoard);
  }

  public String getPackName() {
    return packName;
  }

  public String getPackVersion() {
    return packVersion;
  }

  public String getCondition(String name) {
    return conditions.getOrDefault(name, "");
  }

  public void addCondition(String name, String condition) {
    conditions.put(name, condition);
  }
}
