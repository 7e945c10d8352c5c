package com.st.microxplorer.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host: the common component providers, by name.
 */
public final class CommonComponent {

  private static final Map<String, CommonComponentProvider> PROVIDERS = new HashMap<>();

  private CommonComponent() {
  }

  public static void addProvider(String name, CommonComponentProvider provider) {
    PROVIDERS.put(name, provider);
  }

  /**
   * Start side: the provider added under that name, or null.
   */
  public static CommonComponentProvider getProvider(String name) {
    return PROVIDERS.get(name);
  }
}
