/*
 * Drives the platform settings plugin on the sample project the way a user would: through the rows
 * of the UIBspDriver view, the set bsp command, Mcu calls that change pins, modes, parameters and
 * packs, and the restore action. Before each test, start builds a new plugin and looks up the Mcu
 * and its BOARD middleware. The helpers find a row by its name label and take its components by
 * column: 0 is the name, 2 the solution type, 3 the solution combo and 4 the I2C card panel.
 * Assertions check the view, the stored settings in board.getBspConfig, and which IP owns a pin.
 */
package com.st.microxplorer.plugins.ip.plateformsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.components.swing.ActionDoneListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.plateformsettings.controller.BspController;
import com.st.microxplorer.plugins.ip.plateformsettings.gui.UIBspDriver;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Resource;
import com.st.microxplorer.plugins.ip.plateformsettings.util.BspSelectionPanel;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * What the plugin does, on the sample project, with the plugin created and told of the project
 * as the start does it.
 */
public class PlateformSettingsTest {

  /**
   * Built anew before each test; the tests ask it for views, configuration states and the restore
   * listener.
   */
  private PlateformSettings plugin;
  /**
   * The opened project's Mcu and its BOARD middleware, whose getBspConfig holds the stored
   * settings keyed by BSP name.
   */
  private Mcu mcu;
  private Middleware board;

  @Before
  public void start() throws Exception {
    // MicroXplorer.start instantiates the class recorded here, so the registration has to come
    // first.
    IpPluginManagement.registerViewForDebug(PlateformSettings.class, "MIDDLEWARE.*");
    plugin = (PlateformSettings) MicroXplorer.start("stubs/demo-board.properties");
    mcu = MxSystem.getMxMcu();
    board = (Middleware) mcu.getIP("BOARD");
  }

  /** The view of a middleware, with the answer to the board defaults question recorded. */
  private UIBspDriver view(Middleware mw, boolean keepBoardDefaults) throws Exception {
    // The controller is private, so it is read by reflection; the keep-defaults answer is recorded
    // before the view is fetched, and the kept LED default then shows as a disabled combo.
    Field controller = PlateformSettings.class.getDeclaredField("controller");
    controller.setAccessible(true);
    ((BspController) controller.get(plugin)).keepStSolution(mw, keepBoardDefaults);
    return (UIBspDriver) plugin.getCommonComponent(mw);
  }

  /** A row's components as UIBspDriver lays them out: name, API, solution type, solution, I2C. */
  private static List<Component> row(Container container, String bspName) {
    // Depth-first search. The direct children are scanned in order, and a JLabel whose text equals
    // bspName starts the row; otherwise each container child is searched before its later
    // siblings. The result is null when no label matches, which is how a removed row is detected.
    List<Component> children = Arrays.asList(container.getComponents());
    for (Component child : children) {
      if (child instanceof JLabel && bspName.equals(((JLabel) child).getText())) {
        int i = children.indexOf(child);
        // The row is the label plus up to four following siblings, cut at the end of the list: a
        // label at index 5 of 12 children gives indexes 5 to 9, one at index 9 gives only 9 to 11,
        // and a later get(4) would then throw.
        return children.subList(i, Math.min(i + 5, children.size()));
      }
      if (child instanceof Container) {
        List<Component> found = row((Container) child, bspName);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static JComboBox<Object> combo(Container view, String bspName, int column) {
    // Throws NullPointerException when the row is absent, and IndexOutOfBoundsException when the
    // row is shorter than the column.
    return (JComboBox<Object>) row(view, bspName).get(column);
  }

  /**
   * Compares entries by toString, as the assertions expect them, for example "PA5 [LED_GREEN]" for
   * a labelled pin, with "Undefined" first.
   */
  private static List<String> items(JComboBox<Object> combo) {
    List<String> items = new ArrayList<>();
    for (int i = 0; i < combo.getItemCount(); i++) {
      items.add(combo.getItemAt(i).toString());
    }
    return items;
  }

  /**
   * Casts each entry it visits, from index 0 up, to Resource and returns the first whose bare name
   * (PB7, not its labelled text) matches, or null.
   */
  private static Resource item(JComboBox<Object> combo, String name) {
    for (int i = 0; i < combo.getItemCount(); i++) {
      if (((Resource) combo.getItemAt(i)).getName().equals(name)) {
        return (Resource) combo.getItemAt(i);
      }
    }
    return null;
  }

  private static Component shownCard(Container view, String bspName) {
    // Column 4 is a panel of alternative cards, such as the address field or an N/A label; the
    // first visible one is the card shown, and the result is null if none is visible.
    for (Component card : ((JPanel) row(view, bspName).get(4)).getComponents()) {
      if (card.isVisible()) {
        return card;
      }
    }
    return null;
  }

  private String solution(String bspName) {
    // Null means BOARD holds no setting for that BSP, which is how the tests detect a cleared or
    // dropped setting.
    return board.getBspConfig().containsKey(bspName) ? board.getBspConfig().get(bspName).getSolution() : null;
  }

  /**
   * Keeping board defaults shows PA5 for LED and locks its combo, while BACKLIGHT stays editable.
   * Each solution list starts with Undefined, followed by labelled pins, I2C instances, ADC
   * channels or a driver name, depending on the solution type.
   */
  @Test
  public void viewShowsRowsAndTheSolutionsOfThePinout() throws Exception {
    UIBspDriver view = view(board, true);
    for (String bsp : new String[] {"LED", "LED_ALARM", "BACKLIGHT", "BUTTON", "TEMP", "HUMIDITY", "POT", "MOTION"}) {
      assertEquals(bsp, ((JLabel) row(view, bsp).get(0)).getText());
    }
    assertEquals("GPIO:Output", combo(view, "LED", 2).getSelectedItem().toString());
    assertEquals(Arrays.asList("Undefined", "PA5 [LED_GREEN]", "PB7 [LED_BLUE]", "PB14", "PD0 [PACK_LED]"),
        items(combo(view, "LED", 3)));
    assertEquals(Arrays.asList("Undefined", "PC13 [USER_BUTTON]"), items(combo(view, "BUTTON", 3)));
    assertEquals(Arrays.asList("Undefined", "I2C1", "I2C2"), items(combo(view, "TEMP", 3)));
    assertEquals(Arrays.asList("Undefined", "ADC1:IN0", "ADC1:IN1"), items(combo(view, "POT", 3)));
    assertEquals(Arrays.asList("Undefined", "MOTION_DRV"), items(combo(view, "MOTION", 3)));
    // the board default is kept: its row shows it and cannot be changed
    assertEquals("PA5", ((Resource) combo(view, "LED", 3).getSelectedItem()).getName());
    assertFalse(combo(view, "LED", 3).isEnabled());
    assertTrue(combo(view, "BACKLIGHT", 3).isEnabled());
  }

  @Test
  public void choosingASolutionStoresItAndReservesThePinAndClearingItFreesThePin() throws Exception {
    List<String> events = new ArrayList<>();
    // Records name:oldValue for every property change, so the set event has to carry the
    // middleware name as its old value for contains to match.
    MxSystem.getMxSystem().addPropertyChangeListener(e -> events.add(e.getPropertyName() + ":" + e.getOldValue()));
    UIBspDriver view = view(board, false);
    JComboBox<Object> led = combo(view, "LED", 3);

    // Selecting PB7 stores it, makes BOARD the pin's owner and marks the BACKLIGHT row's PB7 entry
    // as used by LED; selecting index 0 undoes all three.
    led.setSelectedItem(item(led, "PB7"));
    assertEquals("PB7", solution("LED"));
    assertSame(board, mcu.getPin("PB7").getIPOwner());
    assertTrue(events.contains("EventMcuSetBSP:BOARD"));
    Resource taken = item(combo(view, "BACKLIGHT", 3), "PB7");
    assertTrue(taken.isUsed());
    assertEquals("LED", taken.getExclusiveUser());

    combo(view, "LED", 3).setSelectedIndex(0);
    assertNull(solution("LED"));
    assertNull(mcu.getPin("PB7").getIPOwner());
    assertFalse(item(combo(view, "BACKLIGHT", 3), "PB7").isUsed());

    // A pin freed by one row can be taken and freed again by another row.
    JComboBox<Object> alarm = combo(view, "LED_ALARM", 3);
    alarm.setSelectedItem(item(alarm, "PB7"));
    assertSame(board, mcu.getPin("PB7").getIPOwner());
    combo(view, "LED_ALARM", 3).setSelectedIndex(0);
    assertNull(mcu.getPin("PB7").getIPOwner());
  }

  private static void typeAddress(Container view, String bspName, int address) {
    // Uses the last JFormattedTextField among the column 4 cards; if there is none, setValue
    // throws NullPointerException.
    JFormattedTextField field = null;
    for (Component card : ((JPanel) row(view, bspName).get(4)).getComponents()) {
      field = card instanceof JFormattedTextField ? (JFormattedTextField) card : field;
    }
    field.setValue(address);
    // After setting the value, a released Enter key is handed straight to each key listener of the
    // field, without focus or the event queue.
    for (KeyListener listener : field.getKeyListeners()) {
      listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }
  }

  /**
   * TEMP takes address 72 on I2C1. HUMIDITY, asking for 72 on the same bus, keeps 64 (the address
   * the restore test shows in its saved settings), and its shown card is painted Fuchsia.
   */
  @Test
  public void anI2cAddressTakenOnTheSameBusIsRefused() throws Exception {
    UIBspDriver view = view(board, false);
    JComboBox<Object> temp = combo(view, "TEMP", 3);
    temp.setSelectedItem(item(temp, "I2C1"));
    typeAddress(view, "TEMP", 72);
    assertEquals("72", board.getBspConfig().get("TEMP").getI2CAddr());

    JComboBox<Object> humidity = combo(view, "HUMIDITY", 3);
    humidity.setSelectedItem(item(humidity, "I2C1"));
    typeAddress(view, "HUMIDITY", 72);
    assertEquals("64", board.getBspConfig().get("HUMIDITY").getI2CAddr());
    assertEquals(STGraphicChart.Fuchsia.getColor(), shownCard(view, "HUMIDITY").getForeground());
  }

  @Test
  public void restoreDefaultBringsTheSavedSettingsBack() throws Exception {
    view(board, false);
    // The command moves HUMIDITY to I2C1 at address 10; RESTORE for BOARD must bring back I2C2 at
    // 64.
    assertTrue(CommandLineManager.runCommand("set bsp BOARD HUMIDITY I2C I2C1 10"));
    plugin.getActionDoneListener().done(ActionDoneListener.RESTORE, board);
    assertEquals("I2C2", solution("HUMIDITY"));
    assertEquals("64", board.getBspConfig().get("HUMIDITY").getI2CAddr());
  }

  @Test
  public void setBspCommandAppliesTheSettingOrRefuses() {
    // Words after set bsp are the middleware, the BSP, the solution type and the solution, plus an
    // address for I2C. These calls are refused: an unknown middleware, PC13 (a pin outside LED's
    // list) and a second address 72 on I2C1. A refusal leaves the earlier setting in place, so LED
    // keeps PB14 and HUMIDITY keeps I2C2.
    assertTrue(CommandLineManager.runCommand("set bsp BOARD LED Output PB14"));
    assertEquals("PB14", solution("LED"));
    assertSame(board, mcu.getPin("PB14").getIPOwner());
    assertFalse(CommandLineManager.runCommand("set bsp NOBOARD LED Output PB7"));
    assertFalse(CommandLineManager.runCommand("set bsp BOARD LED Output PC13"));
    assertEquals("PB14", solution("LED"));
    assertTrue(CommandLineManager.runCommand("set bsp BOARD TEMP I2C I2C1 72"));
    assertFalse(CommandLineManager.runCommand("set bsp BOARD HUMIDITY I2C I2C1 72"));
    assertEquals("I2C2", solution("HUMIDITY"));
  }

  private String state() {
    // setIp and setConfigurationState run before getState. The result joins the plugin state and
    // BOARD's platform state, for example NOT_CONFIGURED/CONFIGURED.
    plugin.setIp(board);
    plugin.setConfigurationState();
    return plugin.getState() + "/" + plugin.getCommonComponentState(board);
  }

  @Test
  public void stateIsConfiguredOnlyOnceEveryDependencyHasASetting() {
    assertEquals("NOT_CONFIGURED/NOT_CONFIGURED", state());
    for (String setting : new String[] {"LED_ALARM Output PB14", "BACKLIGHT Output PB7", "BUTTON EXTI PC13",
        "TEMP I2C I2C1 72", "POT IN. ADC1:IN1"}) {
      assertTrue(CommandLineManager.runCommand("set bsp BOARD " + setting));
    }
    assertEquals("NOT_CONFIGURED/NOT_CONFIGURED", state());
    assertTrue(CommandLineManager.runCommand("set bsp BOARD MOTION Motion MOTION_DRV"));
    assertEquals("NOT_CONFIGURED/CONFIGURED", state());
    assertTrue(mcu.setParameter("BOARD", "VENDOR_ID", "42"));
    assertEquals("CONFIGURED/CONFIGURED", state());
  }

  @Test
  public void aPinThatLeavesThePinmapDropsTheSettingThatUsedIt() {
    // Turning PB7 into a GPIO input drops BACKLIGHT's setting and leaves LED's PA5 alone.
    assertTrue(CommandLineManager.runCommand("set bsp BOARD BACKLIGHT Output PB7"));
    mcu.setPin("PB7", "GPIO_Input", null);
    assertNull(solution("BACKLIGHT"));
    assertEquals("PA5", solution("LED"));
  }

  @Test
  public void anInstanceLeftWithNoModeDropsItsSettingAndTheViewIsRebuilt() throws Exception {
    // Setting I2C1's mode to none drops TEMP's setting. The same view object's TEMP combo is
    // rebuilt to list only I2C2, and HUMIDITY on I2C2 is untouched.
    UIBspDriver view = view(board, false);
    assertTrue(CommandLineManager.runCommand("set bsp BOARD TEMP I2C I2C1 72"));
    assertTrue(mcu.setMode("I2C1", "none"));
    assertNull(solution("TEMP"));
    assertEquals("I2C2", solution("HUMIDITY"));
    assertEquals(Arrays.asList("Undefined", "I2C2"), items(combo(view, "TEMP", 3)));
  }

  @Test
  public void aParameterNamedByAConditionMakesItsDependencyAppearAndGo() throws Exception {
    // USE_BACKLIGHT false removes the BACKLIGHT row from the same view, so row returns null; true
    // brings the row back.
    UIBspDriver view = view(board, false);
    assertTrue(mcu.setParameter("BOARD", "USE_BACKLIGHT", "false"));
    assertNull(row(view, "BACKLIGHT"));
    assertTrue(mcu.setParameter("BOARD", "USE_BACKLIGHT", "true"));
    assertEquals("BACKLIGHT", ((JLabel) row(view, "BACKLIGHT").get(0)).getText());
  }

  @Test
  public void anEnabledPackGetsAViewAndADisabledOneFreesItsPin() throws Exception {
    // XPACK is unsupported until it is enabled. Once enabled, its view selects PD0 for PACK_LED
    // and the pack owns that pin; disabling the pack frees the pin.
    Middleware pack = (Middleware) mcu.getIP("XPACK");
    assertFalse(plugin.isCommonComponentSupported(pack));
    view(board, false);
    assertTrue(mcu.enablePack("XPACK", true));
    UIBspDriver packView = view(pack, false);
    assertEquals("PD0", ((Resource) combo(packView, "PACK_LED", 3).getSelectedItem()).getName());
    assertSame(pack, mcu.getPin("PD0").getIPOwner());
    assertTrue(mcu.enablePack("XPACK", false));
    assertNull(mcu.getPin("PD0").getIPOwner());
  }

  @Test
  public void closingTheProjectClearsTheViewsAndTheModelData() throws Exception {
    // After the close event, RESTORE no longer brings HUMIDITY back to I2C2. Setting PB14's signal
    // to none no longer updates the old view, whose LED list still offers PB14.
    UIBspDriver view = view(board, false);
    MxSystem.MxFirePropertyChange("EventMxSystemCloseProject", null, null);
    assertTrue(CommandLineManager.runCommand("set bsp BOARD HUMIDITY I2C I2C1 10"));
    plugin.getActionDoneListener().done(ActionDoneListener.RESTORE, board);
    assertEquals("I2C1", solution("HUMIDITY"));
    mcu.setPin("PB14", "none", null);
    assertTrue(items(combo(view, "LED", 3)).contains("PB14"));
  }

  @SuppressWarnings("unchecked")
  private static List<String> texts(Container container, List<String> texts) {
    // Reads only direct children, in component order: all of a combo's items, and the text of
    // labels and text fields. Nested panels are not entered.
    for (Component child : container.getComponents()) {
      if (child instanceof JComboBox) {
        texts.addAll(items((JComboBox<Object>) child));
      } else if (child instanceof JLabel || child instanceof JTextField) {
        texts.add(child instanceof JLabel ? ((JLabel) child).getText() : ((JTextField) child).getText());
      }
    }
    return texts;
  }

  private static List<String> selectionPanel(Middleware mw, String mode) {
    // An unknown mode gives null here and a NullPointerException on the next line. The panel is
    // built from the mode's first dependency, and then every dependency, that first one included,
    // is added; buildPanel must report true.
    List<BspDependency> dependencies = mw.getBspDependencyByMode().get(mode);
    BspSelectionPanel panel = new BspSelectionPanel(dependencies.get(0));
    for (BspDependency dependency : dependencies) {
      panel.addRefMode(mode, dependency);
    }
    assertTrue(panel.buildPanel());
    return texts(panel, new ArrayList<>());
  }

  @Test
  public void bspSelectionPanelShowsThePackAndTheDriversOfEachMode() {
    // The expected texts follow the panel's component order: pack name, pack version and mode,
    // then each driver heading followed by its driver names.
    assertEquals(Arrays.asList("PackName : ", "BOARD", "PackVersion : ", "1.0.0", "Bsp Mode Name : ", "Board",
        "Component Driver : ", "MOTION_DRV", "Bus Driver : ", "GPIO", "GPIO", "I2C", "GPIO", "GPIO", "ADC", "I2C"),
        selectionPanel(board, "Board"));
    assertTrue(mcu.enablePack("XPACK", true));
    assertEquals(Arrays.asList("PackName : ", "XPACK", "PackVersion : ", "2.1.0", "Bsp Mode Name : ", "Core",
        "Class Driver : ", "GPIO"), selectionPanel((Middleware) mcu.getIP("XPACK"), "Core"));
  }

  @Test
  public void setBspWithoutItsSolutionPrintsTheUsageAndAppliesNothing() {
    // Three words after set bsp are fewer than the command accepts. The expected output starts
    // with the usage, and LED keeps PA5. System.out is restored in finally so output is not lost
    // if runCommand throws, and the last call shows the full command still works.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      assertFalse(CommandLineManager.runCommand("set bsp BOARD LED Output"));
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().startsWith("usage: set bsp <middleware>"));
    assertEquals("PA5", solution("LED"));
    assertTrue(CommandLineManager.runCommand("set bsp BOARD LED Output PB14"));
  }

  @Test
  public void everyI2cRowWithoutASolutionShowsNotApplicable() throws Exception {
    // With I2C2 set to none, neither TEMP nor HUMIDITY has a solution, and both show the N/A label
    // card.
    assertTrue(mcu.setMode("I2C2", "none"));
    UIBspDriver view = view(board, false);
    assertEquals("N/A", ((JLabel) shownCard(view, "TEMP")).getText());
    assertEquals("N/A", ((JLabel) shownCard(view, "HUMIDITY")).getText());
  }
}
