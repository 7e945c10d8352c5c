/*
 * Maps short peripheral names to icon file names and loads those icons as class-path resources
 * through one shared instance, whose map caches each loaded ImageIcon by resource name.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class IconHelper {   
    static final Logger log = Logger.getLogger(IconHelper.class.getName());
    
    private static IconHelper helper = new IconHelper();
    
    private HashMap<String, ImageIcon> cache= new HashMap<>();
            
    /**
     * Returns the cached icon when there is one. Otherwise it loads the resource relative to class
     * c, falling back to IP.png if that is absent. It logs an error and returns null only when
     * neither resource exists.
     */
    public ImageIcon createImageIcon(Class c, String name){

    if(cache.containsKey(name)){
            return cache.get(name);
    }
    
    URL url = c.getResource(name);

    if(url!=null){
            ImageIcon cur = new ImageIcon(url);
            cache.put(name, cur);
            return cur;
    }
    
    url = c.getResource("IP.png");
    if(url !=null){
        ImageIcon cur = new ImageIcon(url);
        cache.put("ip.png", cur);
        return cur;
    }
    log.error("Couldn't find file: "+ name );
    return null;
}
    
    public static ImageIcon getIcon(String name) {
        String n = getName(name);
        return helper.createImageIcon(IconHelper.class, n);
    }

    /**
     * The switch is case-sensitive and matches only the listed spellings, so "Spi" yields
     * "IP.png". A null name throws NullPointerException.
     */
    private static String getName(String name) {
        String iconName;
        switch (name) {
            case "SPI":
            case "spi":
                iconName = "spi_test.png";
                break;
            case "I2C":
            case "i2c":
                iconName = "i2c_test.png";
                break;
            case "MW":
                iconName = "mw_test.png";
                break;
            default:
                iconName = "IP.png";
                break;
        }
        return iconName;
    }
}
