package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Middleware;

/**
 * Stand-in for the host: a condition is a parameter name, maybe preceded by '!'; it holds when
 * that parameter of the middleware is true (not true, with '!'). An empty one holds.
 */
public class LogicalParser {

  private final Middleware middleware;

  public LogicalParser(Middleware middleware) {
    this.middleware = middleware;
  }

  public boolean checkCondition(String condition) {
    return checkCondition(condition, middleware, null);
  }

  public boolean checkCondition(String condition, Middleware mw, Object extra) {
    if (condition.isEmpty()) {
      return true;
    }
    boolean negated = condition.startsWith("!");
    String value = mw.getParameters().get(negated ? condition.substring(1) : condition);
    return "true".equals(value) != negated;
  }
}
