package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Stand-in for the host: the project's pins, peripheral instances and middlewares. The changes
 * that the start's commands make fire their events with the Mcu as source.
 */
public class Mcu {

  final Map<String, Pin> pins = new TreeMap<>();
  final List<IP> ips = new ArrayList<>();

  public Pin getPin(String name) {
    return pins.get(name);
  }

  public List<Pin> getMappedPins() {
    List<Pin> mapped = new ArrayList<>();
    for (Pin pin : pins.values()) {
      if (!pin.signal.isEmpty()) {
        mapped.add(pin);
      }
    }
    return mapped;
  }

  public List<IP> getListOfIP() {
    return new ArrayList<>(ips);
  }

  public List<Middleware> getMiddlewares() {
    List<Middleware> middlewares = new ArrayList<>();
    for (IP ip : ips) {
      if (ip instanceof Middleware) {
        middlewares.add((Middleware) ip);
      }
    }
    return middlewares;
  }

  public IP getIP(String instanceName) {
    for (IP ip : ips) {
      if (ip.getInstanceName().equals(instanceName)) {
        return ip;
      }
    }
    return null;
  }

  public IP getIpByName(String name) {
    for (IP ip : ips) {
      if (ip.getName().equals(name)) {
        return ip;
      }
    }
    return null;
  }

  private String pinMap() {
    StringJoiner map = new StringJoiner(",");
    for (Pin pin : getMappedPins()) {
      map.add(pin.getName() + ":" + pin.signal);
    }
    return map.toString();
  }

  private void fire(String event, Object oldValue, Object newValue) {
    MxSystem.getMxSystem().fire(this, event, oldValue, newValue);
  }

  /**
   * Start side, `set pin`: a new signal ("none": no signal) clears the pin's owner and fires the
   * old and new pin maps; a label change alone fires EventMcuSetPinLabel. A null label keeps it.
   */
  public void setPin(String name, String signal, String label) {
    Pin pin = pins.computeIfAbsent(name, Pin::new);
    String newSignal = signal.equals("none") ? "" : signal;
    String newLabel = label == null ? pin.label : label;
    if (!newSignal.equals(pin.signal)) {
      String oldMap = pinMap();
      pin.signal = newSignal;
      pin.label = newLabel;
      pin.setIPOwner(null);
      fire("EventMcuPinoutChange", oldMap, pinMap());
    } else if (!newLabel.equals(pin.label)) {
      pin.label = newLabel;
      fire("EventMcuSetPinLabel", name, newLabel);
    }
  }

  /**
   * Start side, `set mode`: sets that one mode of the instance ("none": no mode); false when the
   * instance or the mode is unknown.
   */
  public boolean setMode(String instanceName, String modeName) {
    IP ip = getIP(instanceName);
    if (ip == null) {
      return false;
    }
    boolean known = modeName.equals("none");
    for (Mode mode : ip.getAllModes()) {
      known |= mode.getName().equals(modeName);
    }
    if (!known) {
      return false;
    }
    for (Mode mode : ip.getAllModes()) {
      mode.set = mode.getName().equals(modeName);
    }
    fire("EventMcuChangeMode", instanceName, modeName);
    return true;
  }

  /**
   * Start side, `set parameters`: false when no middleware has that name.
   */
  public boolean setParameter(String middlewareName, String name, String value) {
    IP ip = getIP(middlewareName);
    if (!(ip instanceof Middleware)) {
      return false;
    }
    ((Middleware) ip).getParameters().put(name, value);
    fire(ip instanceof ThirdPartySw ? "EventMcuSetThirdPartyParameter" : "EventMcuSetIPParameter",
        middlewareName, name);
    return true;
  }

  /**
   * Start side, `pack enable` / `pack disable`: selects all modes of the pack / none; the event
   * comes from the MxSystem. False when no pack has that name.
   */
  public boolean enablePack(String name, boolean enable) {
    IP ip = getIP(name);
    if (!(ip instanceof ThirdPartySw)) {
      return false;
    }
    for (Mode mode : ip.getAllModes()) {
      mode.set = enable;
    }
    MxSystem.MxFirePropertyChange(enable ? "EventMcuAddThirdParty" : "EventMcuRemoveThirdParty", null,
        Collections.singletonList(name));
    return true;
  }
}
