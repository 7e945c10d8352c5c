package com.st.microxplorer.mcu;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the host: reads a project file (java.util.Properties, its lines described in the
 * README) into a new Mcu.
 */
public final class ProjectFile {

  /** The line kinds, in the order they are read. */
  private static final List<String> KINDS = List.of("pin", "ip", "mw", "pack", "version", "bsp", "set", "param");

  private ProjectFile() {
  }

  public static Mcu load(String path) throws IOException {
    Properties project = new Properties();
    try (Reader reader = Files.newBufferedReader(Paths.get(path))) {
      project.load(reader);
    }
    List<String> keys = new ArrayList<>(project.stringPropertyNames());
    keys.sort(Comparator.comparing((String key) -> KINDS.indexOf(key.split("\\.")[0]))
        .thenComparing(Comparator.naturalOrder()));
    Mcu mcu = new Mcu();
    for (String key : keys) {
      String value = project.getProperty(key).trim();
      String[] k = key.split("\\.", 4);
      switch (k[0]) {
      case "pin":
        String[] signal = value.split(",", 2);
        Pin pin = new Pin(k[1]);
        pin.signal = signal[0];
        pin.label = signal.length > 1 ? signal[1] : "";
        mcu.pins.put(k[1], pin);
        break;
      case "ip":
        String[] ip = value.split(":", 2);
        mcu.ips.add(new IP(ip[0], k[1], modes(ip[1])));
        break;
      case "mw":
        mcu.ips.add(new Middleware(k[1], modes(value)));
        break;
      case "pack":
        mcu.ips.add(new ThirdPartySw(k[1], modes(value)));
        break;
      case "version":
        middleware(mcu, key, k[1]).version = value;
        break;
      case "bsp":
        declare(middleware(mcu, key, k[1]), k[2], k[3], value.split(",", 8));
        break;
      case "set":
        save(middleware(mcu, key, k[1]), key.split("\\.", 3)[2], value.split(","));
        break;
      case "param":
        middleware(mcu, key, k[1]).getParameters().put(key.split("\\.", 3)[2], value);
        break;
      default:
        throw new IOException("Unknown line in " + path + ": " + key);
      }
    }
    return mcu;
  }

  private static List<Mode> modes(String value) {
    List<Mode> modes = new ArrayList<>();
    for (String mode : value.split("\\+")) {
      if (!mode.isEmpty()) {
        modes.add(new Mode(mode.replace("*", ""), mode.endsWith("*")));
      }
    }
    return modes;
  }

  private static Middleware middleware(Mcu mcu, String key, String name) throws IOException {
    IP ip = mcu.getIP(name);
    if (!(ip instanceof Middleware)) {
      throw new IOException(key + " names no middleware");
    }
    return (Middleware) ip;
  }

  /** bsp.mw.mode.bsp=ip,ip mode,api[,group[,component[,sharable[,condition[,comment]]]]] */
  private static void declare(Middleware mw, String mode, String name, String[] fields) {
    BspDependency d = new BspDependency(name, "", fields[0], fields[1]);
    d.setApi(fields[2]);
    d.setGroupName(fields.length > 3 ? fields[3] : "");
    d.component = fields.length > 4 ? fields[4] : "";
    d.shareable = fields.length > 5 && Boolean.parseBoolean(fields[5]);
    d.addCondition(name, fields.length > 6 ? fields[6] : "");
    d.comment = fields.length > 7 ? fields[7] : "";
    d.packName = mw.getName();
    d.packVersion = mw.version;
    mw.declared.computeIfAbsent(mode, m -> new ArrayList<>()).add(d);
  }

  /** set.mw.bsp=solution[,i2c address[,st]] */
  private static void save(Middleware mw, String name, String[] fields) throws IOException {
    for (List<BspDependency> modeDependencies : mw.declared.values()) {
      for (BspDependency declaration : modeDependencies) {
        if (declaration.getBspName().equals(name)) {
          BspDependency setting = new BspDependency(declaration);
          setting.setSolution(fields[0]);
          setting.setI2CAddr(fields.length > 1 ? fields[1] : "");
          setting.forStBoard = fields.length > 2 && fields[2].equals("st");
          mw.defaults.put(name, setting);
          mw.getBspConfig().put(name, new BspDependency(setting));
          return;
        }
      }
    }
    throw new IOException("set." + mw.getName() + "." + name + " names no declared dependency");
  }
}
