package com.st.microxplorer.util;

import com.st.microxplorer.mcu.IP;

import java.awt.Component;

/**
 * Stand-in for the host: a plugin that gives the host a component common to several IPs.
 */
public interface CommonComponentProvider {

  Component getCommonComponent(IP ip);

  Component getCommonComponentPropertyChangeFirer(IP ip);

  String getCommonComponentState(IP ip);

  void setSaveData(boolean save, IP ip);

  boolean isCommonComponentSupported(IP ip);
}
