/*
 * Builds the platform-proposal panel for one middleware: its BSP dependencies are grouped by group
 * name and then by BSP name, and each group becomes a titled grid with a header row and one
 * UIBspDriverRow per BSP. The constructor builds the panels first, because that pass finds whether
 * any dependency offers an ST solution; if so the user is asked once per middleware, the answer is
 * stored in the controller, and each row then selects its solution accordingly. Later model
 * notifications either refresh the rows' resource lists or rebuild everything, and a restore
 * action resets the middleware through the controller.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.gui;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.plateformsettings.controller.AbstractController;
import com.st.microxplorer.plugins.ip.plateformsettings.model.BspModelNotification;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Observer;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ReadOnlyBspDependency;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

public class UIBspDriver extends JPanel implements
    ActionListener, Observer, ActionDoneListener {

  private static final Logger LOGGER = Logger.getLogger(UIBspDriver.class);
  private static final long serialVersionUID = 1L;

  private static final Insets HEADER_INSETS = new Insets(5, 10, 5, 10);
  private static final Insets LABEL_INSETS = new Insets(5, 0, 5, 0);
  private static final Insets USER_INPUT_INSETS = new Insets(5, 5, 5, 5);

  private static final int FIRST_CELL_X = 0;
  private static final int FIRST_CELL_Y = 0;
  private static final int ONE_CELL_HEIGHT = 1;
  private static final int ONE_CELL_WIDTH = 1;

  private static final String BSP_GROUP = "BSP";
  private static final String LABEL_PLATFORM_PROPOSAL = "Platform proposal";

  /**
   * Ordinals give the grid columns: NAME 0, IP 1, SOLUTION 2, I2C_ADDR 3 and API 4, so a solution
   * cell two columns wide covers the I2C address column.
   */
  private static enum BspColumn {

    NAME, IP, SOLUTION, I2C_ADDR, API
  }

  private transient Middleware middleware;
  private transient AbstractController controller;

  /**
   * Set by organiseData and read by initLayout to decide whether the header shows an I2C address
   * column.
   */
  private boolean hasI2C = false;
  private boolean hasStSolution = false;
  /**
   * Copy of the controller's keep-ST choice, left false when no dependency had an ST solution at
   * construction; passed to every row when it selects a solution.
   */
  private boolean useStSolution = false;
  /**
   * Rows keyed by BSP name; createPanels clears and refills it on each rebuild.
   */
  private transient Map<String, UIBspDriverRow> bspRows = new HashMap<String, UIBspDriverRow>();

  private final JPanel mainPanel;

  public UIBspDriver(Window window, Middleware m, AbstractController c) {
    middleware = m;
    controller = c;
    this.setLayout(new BorderLayout());
    this.setVisible(true);

    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.setBorder(BorderFactory.createTitledBorder(LABEL_PLATFORM_PROPOSAL));
    mainPanel.setBackground(STGraphicChart.WhiteBG.getColor());
    createPanels();
    STScrollPane scrollPane = new STScrollPane(mainPanel,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    this.add(scrollPane, BorderLayout.CENTER);

    if(hasStSolution) {
      //we have a st solution for at least one component
      if(!controller.hasKeepStSolution(m)) {
        //first time that we see the ST solution -> do we want to use them?
        int result = JOptionPane.showConfirmDialog(this,
          "Click Yes to use STMicroelectronics platform default settings.\nClick No to customize the platform settings.",
          null,JOptionPane.YES_NO_OPTION);
        // Yes stores true; No or closing the dialog stores false, and the stored answer stops the
        // question from being asked again for this middleware.
        controller.keepStSolution(m, result == JOptionPane.YES_OPTION);
      }
      useStSolution = controller.keepStSolution(m);
    }
    
    // Runs after the choice above so rows know whether to take the ST solution.
    selectKnownSolutions();
  }

  private void selectKnownSolutions() {
    for (UIBspDriverRow row : bspRows.values()) {
      row.selectSolution(useStSolution);
    }
  }

  private Map<String, Map<String, List<ReadOnlyBspDependency>>> organiseData(
      Map<Middleware, List<ReadOnlyBspDependency>> bspDeps) {
    // Example: dependency A with no group and BSP X, plus B and C in group "Sensors" with BSP Y,
    // give {"BSP": {X: [A]}, "Sensors": {Y: [B, C]}}; the HashMaps keep no particular order of
    // groups or BSPs.
    Map<String, Map<String, List<ReadOnlyBspDependency>>> data = new HashMap<>();
    hasI2C = false;

    // Only this middleware's list is read; with no entry the result is empty and createPanels
    // shows the nothing-to-configure label.
    List<ReadOnlyBspDependency> mwBspDeps = bspDeps.get(middleware);
    if (mwBspDeps != null) {
      for (ReadOnlyBspDependency bspDep : mwBspDeps) {
        String group = bspDep.getGroupName();
        if (group == null || group.isEmpty()) {
          group = BSP_GROUP;
        }
        //store the group
        Map<String, List<ReadOnlyBspDependency>> groupBspDeps = data.get(group);
        if (groupBspDeps == null) {
          groupBspDeps = new HashMap<>();
          data.put(group, groupBspDeps);
        }

        //store the bsp
        List<ReadOnlyBspDependency> groupBspDepsByName = groupBspDeps.get(bspDep.getBspName());
        if (groupBspDepsByName == null) {
          groupBspDepsByName = new ArrayList<>();
          groupBspDeps.put(bspDep.getBspName(), groupBspDepsByName);
        }

        //the data are stored
        groupBspDepsByName.add(bspDep);

        // hasI2C is worked out again on each rebuild; hasStSolution is only OR-ed, never cleared.
        hasI2C |= bspDep.getBspIpName().contains("I2C");
        hasStSolution |= bspDep.hasStSolution();
      }
    }

    return data;
  }

  private void createPanels() {
    // Runs before any header is laid out because it sets hasI2C, which initLayout reads.
    Map<String, Map<String, List<ReadOnlyBspDependency>>> dataTree = organiseData(
        controller.getDependencies(middleware));

    // Clears previous group panels and rows so a rebuild does not duplicate them.
    mainPanel.removeAll();
    bspRows.clear();
    if (dataTree.isEmpty()) {
      mainPanel.add(new JLabel("Nothing to configure for this selection of components."));
    } else {

      for (Map.Entry<String, Map<String, List<ReadOnlyBspDependency>>> panelEntry : dataTree
          .entrySet()) {
        createPanel(panelEntry.getKey(),
            panelEntry.getValue());
      }
    }
    // Needed after removeAll and the new additions so Swing lays out and draws the rebuilt
    // children.
    mainPanel.revalidate();
    mainPanel.repaint();
  }

  private void createPanel(String group, Map<String, List<ReadOnlyBspDependency>> bspDeps) {
    JPanel outerPanel = new JPanel(new BorderLayout());
    JPanel innerPanel = new JPanel(new GridBagLayout());
    outerPanel.setBorder(BorderFactory.createTitledBorder(group));
    outerPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    innerPanel.setVisible(true);
    innerPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.BASELINE_LEADING;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;

    // Both calls share one constraints object: initLayout leaves gridy at the header row 0 and
    // createRows increments it before each row, so rows start at 1.
    initLayout(innerPanel, gbc);
    createRows(bspDeps, innerPanel, gbc);

    // add the group panel
    outerPanel.add(innerPanel, BorderLayout.NORTH);
    mainPanel.add(outerPanel);
  }

  private void initLayout(JPanel panel, GridBagConstraints gbc) {
    // Labels
    JLabel bspName = new JLabel("Name");
    bspName.setToolTipText("The Board Support Identifier");
    Font localFont = bspName.getFont();
    localFont = localFont.deriveFont(localFont.getStyle() | Font.BOLD);
    bspName.setFont(localFont);

    JLabel bspApi = new JLabel("BSP API");
    bspApi.setToolTipText("The BSP API supported By CubeMX");
    bspApi.setFont(localFont);

    JLabel bspIp = new JLabel("IPs or Components");
    bspIp.setToolTipText("The Peripherals or Components driver supported for this project or this board");
    bspIp.setFont(localFont);

    JLabel solution = new JLabel("Found Solutions");
    solution.setToolTipText("The solution found with the current IO settings on the MCU");
    solution.setFont(localFont);

    JLabel i2cAddr = new JLabel("I2C Addr");
    i2cAddr.setToolTipText("The I2C component addr on the selected I2C bus ");
    i2cAddr.setFont(localFont);

    // Layout
    //first cell
    gbc.gridx = FIRST_CELL_X;
    gbc.gridy = FIRST_CELL_Y;
    gbc.gridheight = ONE_CELL_HEIGHT;
    gbc.gridwidth = ONE_CELL_WIDTH;
    gbc.anchor = GridBagConstraints.BELOW_BASELINE_LEADING;
    gbc.insets = HEADER_INSETS;
    gbc.weightx = 0;
    gbc.weighty = 0.2;

    // BSP name
    gbc.gridx = BspColumn.NAME.ordinal();
    panel.add(bspName, gbc);

    // BSP API
    gbc.weightx = 0;
    gbc.insets = HEADER_INSETS;
    gbc.gridx = BspColumn.API.ordinal();
    panel.add(bspApi, gbc);

    // BSP IP
    gbc.weightx = 1;
    gbc.insets = HEADER_INSETS;
    gbc.gridx = BspColumn.IP.ordinal();
    panel.add(bspIp, gbc);

    //if we have no I2C we extent the solution to 2 cell due to no I2C addr
    if (!hasI2C) {
      gbc.gridwidth = 2;
    } else {
      gbc.weightx = 1;
      gbc.insets = HEADER_INSETS;
      gbc.gridx = BspColumn.I2C_ADDR.ordinal();
      panel.add(i2cAddr, gbc);
    }

    // BSP Solution
    gbc.weightx = 1;
    gbc.insets = HEADER_INSETS;
    gbc.gridx = BspColumn.SOLUTION.ordinal();
    panel.add(solution, gbc);

    // reset layout
    gbc.gridwidth = ONE_CELL_WIDTH;
    gbc.weightx = 0;
    gbc.weighty = 0;

  }

  /**
   * Each row's own hasI2C decides its layout, separate from the middleware-wide flag used for the
   * header: without I2C the solution box spans two columns, otherwise the address panel fills
   * column 3.
   */
  private void createRows(Map<String, List<ReadOnlyBspDependency>> data, JPanel panel,
      GridBagConstraints gbc) {
    gbc.anchor = GridBagConstraints.BASELINE_LEADING;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 0;

    // For each BSP, a line is created
    for (Map.Entry<String, List<ReadOnlyBspDependency>> entry : data.entrySet()) {
      UIBspDriverRow row = new UIBspDriverRow(middleware, entry.getValue(), controller);
      bspRows.put(entry.getKey(), row);

      gbc.gridy++;

      gbc.insets = LABEL_INSETS;
      gbc.gridx = BspColumn.NAME.ordinal();
      panel.add(row.getBspNameLabel(), gbc);

      gbc.gridx = BspColumn.API.ordinal();
      panel.add(row.getBspApiLabel(), gbc);

      gbc.insets = USER_INPUT_INSETS;
      gbc.gridx = BspColumn.IP.ordinal();
      panel.add(row.getBspComponentComboBox(), gbc);

      gbc.gridx = BspColumn.SOLUTION.ordinal();
      gbc.gridwidth = !row.hasI2C() ? 2 : ONE_CELL_WIDTH;
      panel.add(row.getBspSolutionComboBox(), gbc);

      // Reset before the address panel and the next row, which all take one cell.
      gbc.gridwidth = ONE_CELL_WIDTH;
      if (row.hasI2C()) {
        gbc.gridx = BspColumn.I2C_ADDR.ordinal();
        panel.add(row.getBspI2CAddressPanel(), gbc);
      }
    }
  }

  @Override
  public Dimension getPreferredSize() {
    // Preferred size follows the minimum size, and setPreferredSize below ignores any requested
    // size.
    return getMinimumSize();
  }

  @Override
  public void setPreferredSize(Dimension preferredSize) {}

  // Observer implementation
  @Override
  public void update(BspModelNotification id) {
    switch (id) {

    // Keeps the existing rows and only refreshes their resource combo boxes.
    case UPDATE_RESOURCES:
      for (Map.Entry<String, UIBspDriverRow> entry : bspRows.entrySet()) {
        entry.getValue().updateResourceComboBox();
      }
      break;

    case UPDATE_DEPENDENCIES:
      // Rebuilds all groups and rows, then reapplies the stored ST choice without asking again.
      createPanels();
      selectKnownSolutions();
      break;

    default:
      break;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {}

  @Override
  public JPanel getView() {
    return this;
  }

  @Override
  public void done(Object action, Object value) {
    // Only the RESTORE action is handled, by resetting the middleware's settings through the
    // controller; any other action is logged at debug level.
    if (action.equals(ActionDoneListener.RESTORE)) {
      controller.restoreDefaults(middleware);
    } else {
      LOGGER.debug("Not implemented: " + action.toString());
    }
  }

  @Override
  public void done(Object action, Object value, Object extra) {}
}
