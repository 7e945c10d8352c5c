package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefBspComponent;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host: a middleware, its modes (selected or not), the BSP dependencies that
 * each mode declares, its parameters and its BSP settings by BSP name. A setting "uses" an
 * instance when its solution is that instance or starts with it followed by ':'.
 */
public class Middleware extends IP {

  public LogicalParser parser = new LogicalParser(this);

  String version = "";
  final Map<String, List<BspDependency>> declared = new LinkedHashMap<>();
  final Map<String, BspDependency> defaults = new HashMap<>();
  private final Map<String, BspDependency> bspConfig = new HashMap<>();
  private final Map<String, String> parameters = new LinkedHashMap<>();
  private final ContextAllowed contextAllowed = new ContextAllowed();
  private boolean checkBspDependency;
  private boolean configured;

  public Middleware(String name, List<Mode> modes) {
    super(name, name, modes);
  }

  public List<String> getSelectedModeName() {
    List<String> names = new ArrayList<>();
    for (Mode mode : getModesSet()) {
      names.add(mode.getName());
    }
    return names;
  }

  public List<String> getAllModesNameSet() {
    return getSelectedModeName();
  }

  public Map<String, List<BspDependency>> getBspDependencyByMode() {
    return declared;
  }

  public List<BspDependency> getRefModeBspDependencies(String mode) {
    return getBspDependencyByMode().getOrDefault(mode, Collections.emptyList());
  }

  public List<RefBspComponent> getListOfRefBspComponents() {
    List<RefBspComponent> refs = new ArrayList<>();
    for (List<BspDependency> modeDependencies : declared.values()) {
      for (BspDependency d : modeDependencies) {
        refs.add(new RefBspComponent(d.getBspName(), d.getBspIpName(), d.getBspIpModeName(),
            Collections.singletonList(new MwFile(d.getComponent(), ""))));
      }
    }
    return refs;
  }

  public ContextAllowed getContextAllowed() {
    return contextAllowed;
  }

  /**
   * Start side: the parameters of the project file, by name.
   */
  public Map<String, String> getParameters() {
    return parameters;
  }

  public void checkBspDependency(boolean check) {
    checkBspDependency = check;
  }

  public void setConfigured(boolean configured) {
    this.configured = configured;
  }

  @Override
  public boolean hasBspDependencyToSet() {
    for (String mode : getSelectedModeName()) {
      if (!declared.getOrDefault(mode, Collections.emptyList()).isEmpty()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isBspConfigured() {
    for (String mode : getSelectedModeName()) {
      for (BspDependency d : declared.getOrDefault(mode, Collections.emptyList())) {
        if (getBspConfig(d.getBspName(), d.getBspIpModeName(), d.getBspIpName()) == null) {
          return false;
        }
      }
    }
    return true;
  }

  public Map<String, BspDependency> getBspConfig() {
    return bspConfig;
  }

  public BspDependency getBspConfig(String name, String mode, String ip) {
    BspDependency setting = bspConfig.get(name);
    if (setting != null && setting.getBspIpName().equals(ip) && setting.getBspIpModeName().equals(mode)) {
      return setting;
    }
    return null;
  }

  public void addBspConfig(RefBspComponent ref, BspDependency setting) {
    bspConfig.put(setting.getBspName(), setting);
  }

  public void removeBspConfig(String name, String mode, String ip) {
    bspConfig.remove(name);
  }

  public void setBspDependency(Map<String, BspDependency> settings) {
    bspConfig.clear();
    bspConfig.putAll(settings);
  }

  public void resetBspDependency() {
    bspConfig.clear();
    for (BspDependency setting : defaults.values()) {
      bspConfig.put(setting.getBspName(), new BspDependency(setting));
    }
  }

  private boolean uses(BspDependency setting, String instance) {
    String solution = setting.getSolution();
    return solution.equals(instance) || solution.startsWith(instance + ":");
  }

  private boolean isUsing(String instance) {
    for (BspDependency setting : bspConfig.values()) {
      if (uses(setting, instance)) {
        return true;
      }
    }
    return false;
  }

  public int checkPinForBsp(String ip, String mode, String instance) {
    return isUsing(instance) ? 2 : 0;
  }

  public void removeIpIntoBspConfig(String ip, String mode, String instance) {
    bspConfig.values().removeIf(setting -> uses(setting, instance));
  }

  public int checkModeForBsp(String ip, String mode, String instance) {
    if (!isUsing(instance)) {
      return -1;
    }
    return mode.isEmpty() ? 0 : 1;
  }

  public void removeModeIntoBspConfig(String ip, String mode, String instance) {
    removeIpIntoBspConfig(ip, mode, instance);
  }
}
