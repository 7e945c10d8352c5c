package com.st.microxplorer.util;

/**
 * Stand-in for the host: marks a listener of the host window's events.
 */
public interface GuiChangeEvents {
}
