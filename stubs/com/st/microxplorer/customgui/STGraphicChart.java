package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Stand-in for the host: the colours of its charts.
 */
public enum STGraphicChart {
  VeryLightGray(new Color(230, 230, 230)),
  WhiteBG(Color.WHITE),
  Fuchsia(new Color(255, 0, 255));

  private final Color color;

  STGraphicChart(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }
}
