package com.st.components.swing;

/**
 * Stand-in for the host: told by the host's window when one of its actions is done.
 */
public interface ActionDoneListener {

  String RESTORE = "RESTORE";

  void done(Object action, Object value);

  void done(Object action, Object value, Object extra);
}
