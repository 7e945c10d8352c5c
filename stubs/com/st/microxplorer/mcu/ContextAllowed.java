package com.st.microxplorer.mcu;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host: the Mcu has a single context, so every IP shares it.
 */
public class ContextAllowed {

  public boolean sameContext(IP ip) {
    return true;
  }

  public List<String> getContextsContainingIP() {
    return Collections.emptyList();
  }
}
