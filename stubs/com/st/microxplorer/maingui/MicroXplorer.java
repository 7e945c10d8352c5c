package com.st.microxplorer.maingui;

import com.st.components.swing.ActionDoneListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host program's start: loads the project file named by args[0], creates the
 * plugin that registerViewForDebug recorded, shows a tab per used middleware that the "Platform"
 * provider supports, and runs the commands typed on standard input, one a line.
 */
public final class MicroXplorer {

  private static IPUIPlugin plugin;
  private static JTabbedPane tabs;
  private static final Map<String, JLabel> STATUS_LINES = new HashMap<>();

  private MicroXplorer() {
  }

  public static void main(String[] args) {
    try {
      run(args[0]);
    } catch (Exception e) {
      Logger.getRootLogger().error("Cannot start: " + e, e);
      System.exit(1);
    }
  }

  private static void run(String projectFile) throws Exception {
    BasicConfigurator.configure();
    Logger.getRootLogger().setLevel(Level.INFO);
    plugin = start(projectFile);
    registerCommands();
    MxSystem.getMxSystem().addPropertyChangeListener(event -> {
      if (event.getPropertyName().equals("EventMcuSetBSP")) {
        showStatus((Middleware) MxSystem.getMxMcu().getIP((String) event.getOldValue()));
      }
    });
    SwingUtilities.invokeAndWait(MicroXplorer::openWindow);
    BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
    for (String line = input.readLine(); line != null; line = input.readLine()) {
      if (!line.isBlank()) {
        String command = line;
        SwingUtilities.invokeAndWait(() -> {
          CommandLineManager.runCommand(command);
          showAllStatus();
        });
      }
    }
  }

  /**
   * Loads the project, then creates the recorded plugin (it reads the Mcu when built) and tells
   * it that the project changed.
   */
  public static IPUIPlugin start(String projectFile) throws Exception {
    MxSystem.openProject(projectFile);
    IPUIPlugin created = (IPUIPlugin) IpPluginManagement.getDebugView().getDeclaredConstructor().newInstance();
    MxSystem.MxFirePropertyChange("EventMxSystemChangeProject", null, projectFile);
    return created;
  }

  private static void registerCommands() {
    CommandLineManager.addCommand("set pin", "set pin <pin> <signal>|none [label]", 2, args -> {
      MxSystem.getMxMcu().setPin(args[0], args[1], args.length > 2 ? args[2] : null);
      return true;
    });
    CommandLineManager.addCommand("set mode", "set mode <instance> <mode>|none", 2,
        args -> MxSystem.getMxMcu().setMode(args[0], args[1]));
    CommandLineManager.addCommand("set parameters", "set parameters <middleware> <name> <value>", 3,
        args -> MxSystem.getMxMcu().setParameter(args[0], args[1], args[2]));
    CommandLineManager.addCommand("pack enable", "pack enable <name>", 1, args -> {
      boolean enabled = MxSystem.getMxMcu().enablePack(args[0], true);
      if (enabled && tabs.indexOfTab(args[0]) < 0) {
        addTab((Middleware) MxSystem.getMxMcu().getIP(args[0]));
      }
      return enabled;
    });
    CommandLineManager.addCommand("pack disable", "pack disable <name>", 1, args -> {
      boolean disabled = MxSystem.getMxMcu().enablePack(args[0], false);
      if (disabled && tabs.indexOfTab(args[0]) >= 0) {
        tabs.removeTabAt(tabs.indexOfTab(args[0]));
        STATUS_LINES.remove(args[0]);
      }
      return disabled;
    });
    CommandLineManager.addCommand("exit", "exit", 0, args -> {
      exit();
      return true;
    });
  }

  private static void openWindow() {
    JFrame frame = new JFrame("Platform Settings");
    tabs = new JTabbedPane();
    frame.add(tabs);
    for (Middleware mw : MxSystem.getMxMcu().getMiddlewares()) {
      if (mw.isUsed()) {
        addTab(mw);
      }
    }
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });
    frame.setSize(1000, 600);
    frame.setVisible(true);
    showAllStatus();
  }

  private static void addTab(Middleware mw) {
    CommonComponentProvider provider = CommonComponent.getProvider("Platform");
    if (provider == null || !provider.isCommonComponentSupported(mw)) {
      return;
    }
    JPanel tab = new JPanel(new BorderLayout());
    Component view = provider.getCommonComponent(mw);
    if (view != null) {
      tab.add(view, BorderLayout.CENTER);
    }
    JButton restore = new JButton("Restore Default");
    restore.addActionListener(e -> plugin.getActionDoneListener().done(ActionDoneListener.RESTORE, mw));
    JLabel status = new JLabel();
    STATUS_LINES.put(mw.getName(), status);
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(restore, BorderLayout.WEST);
    bottom.add(status, BorderLayout.CENTER);
    tab.add(bottom, BorderLayout.SOUTH);
    tabs.addTab(mw.getName(), tab);
  }

  /**
   * `<middleware>: <state>, platform <state>: <bsp>=<solution>[@<i2c address>] ...`
   */
  private static void showStatus(Middleware mw) {
    plugin.setIp(mw);
    plugin.setConfigurationState();
    StringBuilder line = new StringBuilder(mw.getName() + ": " + plugin.getState() + ", platform "
        + CommonComponent.getProvider("Platform").getCommonComponentState(mw) + ":");
    for (BspDependency setting : new TreeMap<>(mw.getBspConfig()).values()) {
      line.append(' ').append(setting.getBspName()).append('=').append(setting.getSolution());
      if (setting.getBspIpName().contains("I2C") && !setting.getI2CAddr().isEmpty()) {
        line.append('@').append(setting.getI2CAddr());
      }
    }
    System.out.println(line);
    if (STATUS_LINES.containsKey(mw.getName())) {
      STATUS_LINES.get(mw.getName()).setText(line.toString());
    }
  }

  private static void showAllStatus() {
    for (Middleware mw : MxSystem.getMxMcu().getMiddlewares()) {
      if (mw.isUsed()) {
        showStatus(mw);
      }
    }
  }

  private static void exit() {
    MxSystem.MxFirePropertyChange("EventMxSystemCloseProject", null, null);
    System.exit(0);
  }
}
