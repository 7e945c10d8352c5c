package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

/**
 * Stand-in for the host: records the plugin class that the start creates.
 */
public final class IpPluginManagement {

  private static Class<?> debugView;

  private IpPluginManagement() {
  }

  public static void registerViewForDebug(Class<?> pluginClass, String ipMatch) {
    debugView = pluginClass;
  }

  /**
   * Start side: the plugin class recorded last.
   */
  public static Class<?> getDebugView() {
    return debugView;
  }
}
