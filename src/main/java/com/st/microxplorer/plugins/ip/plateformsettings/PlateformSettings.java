package com.st.microxplorer.plugins.ip.plateformsettings;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.plateformsettings.controller.BspController;
import com.st.microxplorer.plugins.ip.plateformsettings.gui.PlatformSettingsCli;
import com.st.microxplorer.plugins.ip.plateformsettings.gui.UIBspDriver;
import com.st.microxplorer.plugins.ip.plateformsettings.model.BspModel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Plugin view to configure the board support package
 */
public final class PlateformSettings extends IPUIPlugin implements CommonComponentProvider, PropertyChangeListener,
    McuChangeEvents, GuiChangeEvents, ActionDoneListener {

  private static final Logger LOGGER = LogManager.getLogger(PlateformSettings.class);

  private ParamManager paramManager;

  private BspModel model;
  private BspController controller;
  private Map<Middleware, UIBspDriver> views;
  private JPanel mainPanel = null;

  /**
   * create a Plateform settings object and add ist propertychange listener
   * to MxSystem
   */
  public PlateformSettings() {
    super();
    MxSystem.getMxSystem().addPropertyChangeListener(this);
    this.model = new BspModel();
    this.controller = new BspController(this.model);
    this.views = new HashMap<>();
    model.addObserver(new PlatformSettingsCli(this.controller));

  }

  @Override
  public Component getUI() {
    return null;
  }

  @Override
  public Component getCommonComponent(IP ip) {
    UIBspDriver view = null;
    try {
      if ((ip instanceof Middleware) && ip.hasBspDependencyToSet()) {
        Middleware mw = (Middleware) ip;
        // Any earlier view for this middleware is detached before the new one is made, so the
        // model keeps a single observer per middleware.
        if (views.containsKey(mw)) {
          model.removeObserver(views.get(mw));
        }
        // The model is refreshed before the new view exists, so the new view is not notified by
        // this refresh.
        model.mcuConfigHasChanged(false);
        view = new UIBspDriver(getParent(), mw, this.controller);
        view.setMinimumSize(view.getPreferredSize());
        model.addObserver(view);
        views.put(mw, view);
      }
    } catch (Exception e) {
      // A failure returns null rather than a partly built view. The view is put in the map only
      // after it has been added as an observer.
      LOGGER.error("Cannot get component for IP " + ip.getName() + ": " + e.getMessage());
    }
    return view;
  }

  @Override
  public Component getCommonComponentPropertyChangeFirer(IP ip) {
    return mainPanel;
  }

  @Override
  public ActionDoneListener getActionDoneListener() {
    return this;
  }

  @Override
  public void setSpecificCodeInput() {
  }

  @Override
  public void setConfigurationState() {
    paramManager = new ParamManager(ip);
    paramManager.setConfigurationState();
    mState = paramManager.getConfigurationState();
    // The state becomes "CONFIGURED" only when the parameter state starts with that word and the
    // BSP is also configured. Otherwise the state from the parameter manager is kept.
    if (mState.startsWith("CONFIGURED") && ip.isBspConfigured()) {
      mState = "CONFIGURED";
    }
    paramManager.setConfigurationState(mState);
  }

  @Override
  public String getCommonComponentState(IP ip) {

    String state = "NOT_CONFIGURED";
    if (ip.isBspConfigured()) {
      state = "CONFIGURED";
    }
    LOGGER.debug(ip.getInstanceName() + " " + state);
    return state;
  }

  @Override
  public void setSaveData(boolean save, IP ip) {

  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    Object oldObj = event.getOldValue();
    Object newObj = event.getNewValue();
    Mcu mcu = MxSystem.getMxMcu();
    String ipName = null;
    if (oldObj instanceof String) {
      ipName = (String) oldObj;
    }else {
      if (oldObj instanceof ArrayList) {
        @SuppressWarnings("unchecked")
        ArrayList<String> names = (ArrayList<String>) oldObj;
        // Only the first name of a list payload is used, so the setter handlers below look up the
        // IP named first and ignore any others in the list.
        ipName = names.get(0);
      }
    }
    Middleware mw = null;
    Object source = event.getSource();
    String property = event.getPropertyName();

    if (source instanceof Mcu) {
      String periphInstance;
      switch(property){
      /** Check the intance name for the ipmode when changed */
      case "EventMcuChangeMode":
        if (oldObj instanceof String) {
          //we have to avoid this for ip with multiple periph on ip Mode Family (like TIM)
          periphInstance = (String)oldObj;
          String[] elements = periphInstance.split(",");
          if (elements.length > 0){
            for (int i=0; i<elements.length;i++) {
              IP ip = mcu.getIP(elements[i]);
              if (ip != null) {
                checkIpChange(ip, elements[i]);
              }
            }
          }
        }
        // The model is refreshed without resetting the BSP, even when the old value was not a
        // comma-separated instance list.
        this.model.mcuConfigHasChanged(false);
        break;
      case "EventMcuPinoutChange":
        /** Compare the old pinmap configuration to the new one */
        String oldPinConfig = "";
        String newPinConfig = "";
        if (oldObj instanceof String) {
          oldPinConfig = (String) oldObj;
        }
        if (newObj instanceof String) {
          newPinConfig = (String) newObj;
        }
        checkPinChange(oldPinConfig, newPinConfig);
        // A pinout change refreshes the model with a BSP reset, after pins that have left the
        // pinmap have been pruned from the BSP settings.
        this.model.mcuConfigHasChanged(true);
        break;
      case "EventMcuSetPinLabel":
        this.model.mcuConfigHasChanged(true);
        break;
      case "EventMcuChangePinContext":  // reset configuration
        this.model.mcuConfigHasChanged(true);
        break;
      case "EventMcuChangeServiceOrMiddleware":
        if (oldObj instanceof String) {
          periphInstance = (String) oldObj;
          checkMiddleWareChange(periphInstance);
        }
        break;
      case "EventMcuContextChange":
        if (oldObj instanceof String) {
          periphInstance = (String) oldObj;
          checkContextChange(periphInstance);
        }
        break;

      case "EventMcuSetThirdPartyParameter":
        if (ipName != null) {
          mw = getIp(ipName);
          if (mw != null) {
            // BSP dependency checking is switched on only for the duration of the model refresh,
            // then switched off again.
            mw.checkBspDependency(true);
            model.mcuConfigHasChanged(false);
            mw.checkBspDependency(false);
          }
        }
        break;
      case "EventMcuSetIPParameter":
        if (ipName != null) {
          mw = getIp(ipName);
          if (mw != null) {
            mw.checkBspDependency(true);
            model.mcuConfigHasChanged(false);
            mw.checkBspDependency(false);
          }
        }
        break;

      default : break;
      }

    }else if (source instanceof MxSystem) {
      switch (property) {
      case "EventMxSystemChangeProject":
        CommonComponent.addProvider("Platform", this);
        break;
      case "EventMxSystemCloseProject":
        views.clear();
        break;
      case "EventMcuAddThirdParty":
        // Both third-party events are expected to carry a List of pack names as the new value. Any
        // other type throws here.
        List<String> addedPackNames = (List<String>)newObj;
        for (ThirdPartySw addedPack : getAddedPacks(addedPackNames)) {
          addedPack.initBspDependencyByMode();
        }
        model.mcuConfigHasChanged(false);
        break;
      case "EventMcuRemoveThirdParty":
        List<String> removedPackNames = (List<String>)newObj;
        // Owners are removed from the model before the matching views are detached, and the model
        // is refreshed last.
        model.removeOwners(removedPackNames);
        // Matching entries are first collected into a separate list so that views is not modified
        // while its entry set is being iterated.
        List<Map.Entry<Middleware,UIBspDriver>> packsToRemove = getRemovedPacks(removedPackNames);
        for (Map.Entry<Middleware, UIBspDriver> entry : packsToRemove) {
          model.removeObserver(entry.getValue());
          views.remove(entry.getKey());
        }
        model.mcuConfigHasChanged(false);
        break;
      default:
        break;
      }
    }

  }

  /**
   * Keys are matched by exact name against the removed pack names.
   */
  private List<Map.Entry<Middleware, UIBspDriver>> getRemovedPacks(List<String> removedPackNames) {
    List<Map.Entry<Middleware,UIBspDriver>> packsToRemove = new ArrayList<>();
    for (Map.Entry<Middleware, UIBspDriver> entry : views.entrySet()) {
      if (removedPackNames.contains(entry.getKey().getName())) {
        packsToRemove.add(entry);
      }
    }
    return packsToRemove;
  }

  private List<ThirdPartySw> getAddedPacks(List<String> addedPackNames) {
    List<ThirdPartySw> addedPacks = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();
    for (String packName : addedPackNames) {
      // Names that do not resolve to a ThirdPartySw are skipped.
      IP ip = mcu.getIpByName(packName);
      if (ip instanceof ThirdPartySw) {
        addedPacks.add((ThirdPartySw) ip);
      }
    }
    return addedPacks;
  }

  @Override
  public boolean isCommonComponentSupported(IP ip) {
    return ip.hasBspDependencyToSet();
  }

  /**
   * Compare to configuration pinmap and perform model.mcuHasChange(boolean resetBsp) if yes.
   *
   * @param oldPinConfig
   * @param newPinConfig
   * @return true if configuration changed
   */
  private boolean checkPinChange(String oldPinConfig, String newPinConfig) {
    boolean bRes = false;
    /** Extract the IP name, IP mode and IP Used instance */
    String[] oldValue = oldPinConfig.split(",");
    String[] newValue = newPinConfig.split(",");

    // An empty old configuration means there is nothing to prune, so false is returned.
    if (!oldPinConfig.isEmpty()) {
      /** For each old instance, search for equivalent old instance in the new pinmap. If not found do the following */
      for (int i = 0; i < oldValue.length; i++) {
        int index = 0;
        String s = oldValue[i];
        for (int j = 0; j < newValue.length; j++) {
          if (s.contentEquals(newValue[j])) {
            break;
          }
          index++;
        }
        // The index reaches the new array's length only when no new entry matches this old entry
        // exactly, meaning the entry has left the pinmap.
        if (index == newValue.length) { /** => instance not used in the pinmap anymore**/
          String oldIpName = extractIpName(oldValue[i]);
          String oldIpMode = extractIpMode(oldValue[i]);
          String oldIpInstance = extractIpInstance(oldValue[i]);
          String newIpName  = null;
          String newIpMode  = null;
          String newIpInstance  = null;
          // With equal entry counts the new entry at the same position is paired with the old one,
          // on the assumption that only its label changed. With unequal counts the new fields stay
          // null.
          if (oldValue.length == newValue.length) { /** => different user label but same IP mode **/
            newIpName = extractIpName(newValue[i]);
            newIpMode = extractIpMode(newValue[i]);
            newIpInstance = extractIpInstance(newValue[i]);
          }
          // Each entry that has left overwrites the result, so the value returned reflects only
          // the last such entry and not whether any of them changed the configuration.
          bRes = isMiddleWarePinConfigValid(oldIpName, oldIpMode, oldIpInstance, newIpName ,newIpMode, newIpInstance);
        }
      }
    }
    return bRes;
  }

  private boolean checkIpChange (IP ip, String ipInstance) {
    boolean result = false;
    String ipMode = "";
    String ipName = ip.getName();
    List<Mode> ipModes = ip.getModesSet();

    if (ipModes.isEmpty()) {
      result = isMiddleWareModeConfigValid(ipName, ipMode, ipInstance);
    } else {
      for (Mode mode : ipModes) {
        // Each mode overwrites the result, so only the check on the last mode is returned. Every
        // mode is still checked, so BSP entries are still removed for whichever one returns 0.
        result = isMiddleWareModeConfigValid(ipName, mode.getName(), ipInstance); /** Note that only one can be true for a Mcu context. ****/
      }
    }
    if (ip instanceof Middleware) {
      checkMiddleWareChange(ipInstance);
    }
    return result;
  }

  private boolean checkMiddleWareChange(String ipInstance) {
    boolean result = false;
    Mcu mcu = MxSystem.getMxMcu();
    IP ip = mcu.getIP(ipInstance);
    if (ip instanceof Middleware) {
      // The map is keyed by BSP name, so when the same BSP name occurs in several modes the last
      // one found replaces the earlier ones.
      HashMap<String, BspDependency> currentBsp = new HashMap<>();
      Middleware mw = (Middleware)ip;
      List<String> modeNames = mw.getAllModesNameSet();
      for (String modeName : modeNames) {
        List<BspDependency> bspDependencies = mw.getRefModeBspDependencies(modeName);
        for (BspDependency bsp : bspDependencies) {
          BspDependency bspUsed = mw.getBspConfig(bsp.getBspName(), bsp.getBspIpModeName(), bsp.getBspIpName());
          if (bspUsed != null) {
            currentBsp.put(bsp.getBspName(), bspUsed);
          }
        }
      }
      // The middleware's BSP dependencies are replaced with only those entries that still have a
      // configuration.
      mw.setBspDependency(currentBsp);
    }
    return result;
  }

  private boolean checkContextChange(String ipInstance) {
    boolean result = false;
    Mcu mcu = MxSystem.getMxMcu();
    mcu.getIP(ipInstance);
    return result;
  }

  /**
   * Check if the resource previously used for a middleware is being used in an Invalid way in the bsp peripheral dependencies.
   *
   * @param oldIpName
   * @param oldIpMode
   * @param oldIpInstance
   * @param newIpName
   * @param newIpMode
   * @param newIpInstance
   * @return true if the configuration changed
   */
  private boolean isMiddleWarePinConfigValid(String oldIpName , String oldIpMode, String oldIpInstance,
      String newIpName , String newIpMode, String newIpInstance) {

    int bspIpStatus = -1; /*unknow mode*/
    Mcu mcu = MxSystem.getMxMcu();
    Middleware mw = null;
    for (IP ip : mcu.getListOfIP()){
      if ((ip instanceof Middleware)) {
        /** Check if the ip (MW) used pins resources need the BSP instance name, mode and context for pin removed**/
        mw = (Middleware) ip;
        bspIpStatus = mw.checkPinForBsp(oldIpName, oldIpMode, oldIpInstance);

        // Status 2 means the removed pin resource is needed by this middleware's BSP settings. The
        // search stops at the first such middleware, so mw then names the one to reset.
        if (bspIpStatus == 2) {
          mw.removeIpIntoBspConfig(oldIpName, oldIpMode, oldIpInstance);
          break;
        }
      }
    }
    // When no middleware returns 2, mw is the last middleware in the list and its status is not 2,
    // so no reset happens. The same holds when there is no middleware and mw is null.
    return updateMiddlewareStatusUponStatus(mw,oldIpName, oldIpMode, oldIpInstance,bspIpStatus,2);
  }

  /**
   * Check if the resource previously used for a middleware is being used in an Invalid way in the bsp peripheral dependencies.
   *
   * @param ipName
   * @param ipMode
   * @param ipInstance
   * @return true if the mode of a middleware is being used correctly in bsp peripheral dependencies.
   */
  private boolean isMiddleWareModeConfigValid(String ipName , String ipMode, String ipInstance) {
    int bspIpStatus = -1; /*unknow mode*/
    Mcu mcu = MxSystem.getMxMcu();
    Middleware mw = null;
    for (IP ip : mcu.getListOfIP()){
      if ((ip instanceof Middleware)) {
        /** Check if the ip (MW) used mode resources need the BSP instance name **/
        mw = (Middleware) ip;
        bspIpStatus = mw.checkModeForBsp(ipName, ipMode, ipInstance);

        // Status 1 stops the search while keeping its value, so the update below will not reset
        // anything. Only status 0 leads to a reset.
        if (bspIpStatus == 1) {
          break;
        }
        if (bspIpStatus == 0) {
          // do not forget : Port as the following IpName :GPIO_Input or GPIO_ouput. For crosscheck use IpMode = Port for this case
          mw.removeModeIntoBspConfig(ipName, ipMode, ipInstance);
          break;
        }
      }
    }

    return updateMiddlewareStatusUponStatus(mw, ipName, ipMode, ipInstance, bspIpStatus, 0);
  }

  /**
   * A reset happens only when the model exists, the middleware is not null and in use, and the
   * status equals the failing code. It clears the BSP dependencies of the middleware, marks it
   * unconfigured and returns true.
   */
  private boolean updateMiddlewareStatusUponStatus(Middleware middleware, String ipName, String ipMode, String ipInstance, int status, int failingStatus) {
    boolean result = false;
    if ((model != null) && (middleware != null) && middleware.isUsed()) {
      if (status == failingStatus) {
        model.resetMiddlewareBspDependencies(middleware);
        middleware.setConfigured(false);
        result = true;
      }
    }
    return result;
  }

  /**
   * Extract the Name of the Ip form the oldPinConfig/newPinConfig
   *
   * @param text the configuration string (i.e label1:USART_Async)
   * @return the ip name (i.e USART)
   */
  private String extractIpName(String text) {
    // Entries without a "label:" prefix are treated as GPIO. For example, "PA3" gives "GPIO",
    // while "label1:USART_Async" gives "USART".
    String ipName = "GPIO"; /* Default value in case of*/
    String[] parts = text.split(":");// remove [label1:] part if any
    if (parts.length>1){/*label detected*/
      String[] subParts = parts[1].split("_");/* remove [_Async] part*/
      ipName = subParts[0];// extract name part => USART
    }

    return ipName;
  }

  /**
   * Extract the Mode of the Ip form the oldPinConfig/newPinConfig
   *
   * @param text the configuration string (i.e label1:USART_Async)
   * @return the ip mode (i.e Async)
   */
  private String extractIpMode(String text) {
    // "Input" is returned when there is no label or no "_" suffix. For example, "lbl:ETH" gives
    // "Input".
    String ipMode = "Input"; /* Default value in case of*/
    String[] parts = text.split(":");// remove [label1:] part if any
    if (parts.length>1){/*label detected*/
      String[] subParts = parts[1].split("_"); // split [USART_Async] part
      if (subParts.length > 1) {
        ipMode = subParts[1]; // extract mode part => Async
      }
    }
    return ipMode;
  }

  /**
   * Extract the instance Name of the Ip form the oldPinConfig/newPinConfig
   *
   * @param text the configuration string (i.e label1:USART_Async)
   * @return the ip instance name (i.e label1)
   */
  private String extractIpInstance(String text) {
    // With no ":" the whole text is returned. For example, "PA3" gives "PA3".
    return text.split(":")[0]; // extract instance part
  }

  /**
   * Method which return the current Ip configured
   *
   * @param ipName : the name of the Ip
   * @return IP:  the current Ip configured
   */
  private Middleware getIp(String ipName) {

    Middleware currentIp = null;

    // The match is a case-insensitive substring match and the last matching key wins, so a short
    // name such as "fat" can resolve to any view whose name contains it. Only middleware that
    // already has a view can be found.
    for (Middleware mw : views.keySet()) {
      String name = mw.getName().toLowerCase();
      ipName = ipName.toLowerCase();
      if(name.contains(ipName)){
        currentIp = mw;
      }
    }

    return currentIp;
  }

  /**
   * launch platform settings
   * @param args NA
   */
  public static void main(String[] args) {
    Class ipPluginClass = PlateformSettings.class;
    String ipMatch = "MIDDLEWARE.*";
    IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
    MicroXplorer.main(args);
  }

  @Override
  public void done(Object action, Object ip) {
    // Actions for IPs without a view are ignored.
    if (views.containsKey(ip)) {
      views.get(ip).done(action, ip);
    }
  }

  @Override
  public void done(Object action, Object ip, Object component) {
    if (views.containsKey(ip)) {
      views.get(ip).done(action, ip, component);
    }
  }

}
