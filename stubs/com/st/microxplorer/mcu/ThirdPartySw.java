package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host: a third-party pack, whose mode-to-dependencies map stays empty until
 * initBspDependencyByMode builds it from its declarations.
 */
public class ThirdPartySw extends Middleware {

  private final Map<String, List<BspDependency>> bspDependencyByMode = new LinkedHashMap<>();

  public ThirdPartySw(String name, List<Mode> modes) {
    super(name, modes);
  }

  public void initBspDependencyByMode() {
    bspDependencyByMode.clear();
    bspDependencyByMode.putAll(declared);
  }

  @Override
  public Map<String, List<BspDependency>> getBspDependencyByMode() {
    return bspDependencyByMode;
  }
}
