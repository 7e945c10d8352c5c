/*
 * Builds a read-only form for the BSP dependencies of one pack: pack name and version on top,
 * then, for each BSP mode, a mode row and combo boxes grouping its drivers. Callers first feed
 * dependencies in with addRefMode, then call buildPanel once to lay out the mode rows. All rows go
 * into a GridBagLayout through one shared constraints object, whose gridy counter moves down one
 * row per label added.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.util;

import com.st.microxplorer.mcu.BspDependency;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BspSelectionPanel extends JPanel{
	
	/**
	 * Shared across the constructor and every buildModePanel call; gridy carries the last row
	 * used, so new rows always land below the earlier ones.
	 */
	private GridBagConstraints gbc;
	/**
	 * Groups dependencies by mode name, in the order they were added.
	 */
	private HashMap<String, List<BspDependency>> refModeMap = new HashMap<String, List<BspDependency>>();
	private static final long serialVersionUID = 1L;

	public BspSelectionPanel(BspDependency dataModel) {	  
		this.setLayout(new GridBagLayout());
		JLabel pname = new JLabel("PackName : ");
		JTextField name = new JTextField(dataModel.getPackName());
		name.setEditable(false);
		JLabel pversion = new JLabel("PackVersion : ");
		JTextField version = new JTextField(dataModel.getPackVersion());
		version.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		gbc.insets = new Insets(0, 10, 0, 0);
		this.add(pname, gbc);
		gbc.gridx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 10, 0, 10);
		this.add(name, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;    
		gbc.fill  = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 10, 0, 0);
		this.add(pversion, gbc);
		gbc.gridx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER; 
		gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 10, 0, 10);
		this.add(version, gbc);
		
	}
	
	public void addRefMode(String refModeName, BspDependency dataModel){
		  // Creates the list on first use of a mode name; later calls append to it.
		  if(!refModeMap.containsKey(refModeName)){
		    List<BspDependency> listOfDataModel = new ArrayList<BspDependency>();
		    refModeMap.put(refModeName, listOfDataModel);
		  }
		  
		  List<BspDependency> dataModels = refModeMap.get(refModeName);
		  dataModels.add(dataModel);
	}
	
	/**
	 * Modes come out in HashMap order, which is not the order they were added. Returns false when
	 * no mode was added, so nothing was built.
	 */
	public boolean buildPanel(){
	  Set<String> keys = this.refModeMap.keySet();
	  for(String refModeName : keys){
	    List<BspDependency> dataModels = refModeMap.get(refModeName);
	    buildModePanel(refModeName, dataModels);
	  }
	  return !keys.isEmpty();
	}
	
	
	/**
	 * Adds one mode label row, then up to three labelled combo boxes, one for each non-empty
	 * driver group.
	 */
	private void buildModePanel(String name, List<BspDependency> dataModels){
		List<BspDependency> drivers = new ArrayList<BspDependency>();
		List<BspDependency> busDrivers = new ArrayList<BspDependency>();
		List<BspDependency> classDrivers = new ArrayList<BspDependency>();
		JLabel modeLabel = new JLabel("Bsp Mode Name : ");
		JLabel refMode = new JLabel(name);
		this.gbc.gridx = 0;
		this.gbc.gridy ++;
		this.gbc.gridwidth = 1;
		this.gbc.gridheight = 1;
		this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		this.gbc.insets = new Insets(0, 10, 0, 0);
		this.add(modeLabel, gbc);
		gbc.gridx = 1;
		this.gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		this.gbc.fill = GridBagConstraints.HORIZONTAL;
		this.gbc.insets = new Insets(5, 10, 0, 10);
		this.add(refMode, gbc);
		
		for(BspDependency d : dataModels){
			// Sorts by API string: component drivers and class drivers get their own groups, while
			// common, bus, unknown and any unlisted API all go to the bus group.
			switch(d.getApi()){
			case "BSP_COMPONENT_DRIVER" :
				drivers.add(d);
				break;
			case "BSP_COMMON_DRIVER" :
			case "BSP_BUS_DRIVER" :
			case "Unknown" :
			case "UnknownBspDriver" :
				busDrivers.add(d);
				break;
			case "BSP_CLASS_DRIVER" :
				classDrivers.add(d);
				break;
			default : busDrivers.add(d); break;
			}
		}
		
		if(!drivers.isEmpty()){
		  JLabel label = new JLabel("Component Driver : ");
		  this.gbc.gridx = 0;
		  this.gbc.gridy++;
		  this.gbc.gridwidth = 1;
		  this.gbc.gridheight = 1;
		  this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		  this.gbc.insets = new Insets(0, 10, 0, 0);
		  this.add(label, gbc);
		  JComboBox<String> driverName = new JComboBox<String>();
		  for(BspDependency d : drivers){
		    // Component drivers are listed by component name; the other two groups are listed by
		    // IP name.
		    driverName.addItem(d.getComponent());
		    this.gbc.gridx = 1;
		    this.gbc.gridwidth = GridBagConstraints.REMAINDER;
		    this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
		    this.gbc.fill = GridBagConstraints.HORIZONTAL;
		    this.gbc.insets = new Insets(5, 10, 0, 10);
		  }

		  // The combo is added once, after the loop, using the constraints the loop last set for
		  // the right-hand column.
		  this.add(driverName, gbc);
		}
		
		if(!busDrivers.isEmpty()){
			JLabel label = new JLabel("Bus Driver : ");
			this.gbc.gridx = 0;
			this.gbc.gridy++;
			this.gbc.gridwidth = 1;
			this.gbc.gridheight = 1;
			this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
			this.gbc.insets = new Insets(0, 10, 0, 0);
			this.add(label, gbc);
			JComboBox<String> driverName = new JComboBox<String>();
			for(BspDependency d : busDrivers){
				driverName.addItem(d.getBspIpName());
				this.gbc.gridx = 1;
				this.gbc.gridwidth = GridBagConstraints.REMAINDER;
				this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
				this.gbc.fill = GridBagConstraints.HORIZONTAL;
				this.gbc.insets = new Insets(5, 10, 0, 10);
			}
			this.add(driverName, gbc);
		}

		if(!classDrivers.isEmpty()){
			JLabel label = new JLabel("Class Driver : ");
			this.gbc.gridx = 0;
			this.gbc.gridy++;
			this.gbc.gridwidth = 1;
			this.gbc.gridheight = 1;
			this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
			this.gbc.insets = new Insets(0, 10, 0, 0);
			this.add(label, gbc);
			JComboBox<String> driverName = new JComboBox<String>();
			for(BspDependency d : classDrivers){
				driverName.addItem(d.getBspIpName());
				this.gbc.gridx = 1;
				this.gbc.gridwidth = GridBagConstraints.REMAINDER;
				this.gbc.anchor = GridBagConstraints.BASELINE_LEADING;
				this.gbc.fill = GridBagConstraints.HORIZONTAL;
				this.gbc.insets = new Insets(5, 10, 0, 10);
			}
			this.add(driverName, gbc);
		}
		
	}

}
