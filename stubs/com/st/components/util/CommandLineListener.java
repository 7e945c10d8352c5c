package com.st.components.util;

/**
 * Stand-in for the host: runs a typed command whose name has been taken off its words.
 */
public interface CommandLineListener {

  boolean onCommandEntered(String[] args);
}
