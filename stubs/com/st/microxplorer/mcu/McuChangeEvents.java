package com.st.microxplorer.mcu;

/**
 * Stand-in for the host: marks a listener of the Mcu's events.
 */
public interface McuChangeEvents {
}
