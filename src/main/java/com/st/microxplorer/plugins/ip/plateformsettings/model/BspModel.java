/*
 * Maintains, for each used middleware of the current MCU, its board-support dependencies and the
 * pins, IP instances and components that could satisfy them, and applies or removes the chosen
 * solution. The cached result is rebuilt lazily. Any change sets modelModified, and the next
 * getDependencies call first indexes every stored solution (reserving its pin and recording it by
 * BSP and by resource), then recomputes the candidates. Those candidates read the indexes to mark
 * each resource as shared or taken. Applying a solution releases the previous one, records its I2C
 * address and pin ownership, writes it into the middleware configuration and notifies observers
 * and the system. Closing the project clears all state.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.model;

import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefBspComponent;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class BspModel extends AbstractModel implements Observable, PropertyChangeListener 
{	
	private static final Logger LOGGER = Logger.getLogger(BspModel.class.getName());
	
	/**
	 * Mode names beginning with this prefix are ADC input channels; findSolutionsForAdc folds all
	 * of them into one solution type per ADC.
	 */
	private static final String ADC_INPUT_CHANNEL_PREFIX = "IN";
	
	public final static String MCU_CHANGE = "mcu";
	public final static String PINOUT_CHANGE = "pinout";
	
	private Mcu mcu; 
	/**
	 * Cache of read-only dependencies per used middleware, rebuilt by buildBspDepMap and handed
	 * out directly by getDependencies.
	 */
	private Map<Middleware,List<ReadOnlyBspDependency>> bspDepMap = new HashMap<>();
	/**
	 * Stored solutions keyed by "middleware:BSP", e.g. "MwA:LED"; filled by
	 * buildAssignedSolutionsMap.
	 */
	private Map<String,AssignedSolution> assignedSolutionsByBsp = new HashMap<>();
	/**
	 * The same solutions grouped by the resource they use (pin, IP instance or component);
	 * createResourceItem reads it to tell shared from reserved resources.
	 */
	private Map<String,List<AssignedSolution>> assignedSolutionsByResource = new HashMap<>();
	/**
	 * Per I2C solution name, each address in use mapped to the "middleware:BSP" id holding it;
	 * read by testI2CAddress.
	 */
	private Map<String, Map<Integer, String>> i2cAddressMap = new HashMap<>();
	/**
	 * Per middleware, the solutions last read from its configuration plus those applied since;
	 * removeSolutionInternally and removeOwners work from it.
	 */
	private Map<Middleware,List<BspDependency>> registeredBspSolutions = new HashMap<>();
	//Is the internal map of assignedSolutions up to date?
	private boolean modelModified = true;
	
	/**
	 * Pin name to the names of middlewares holding it through a sharable dependency; freePin keeps
	 * the owner while other names remain.
	 */
	private HashMap<String,List<String>> sharablePin = new HashMap<>();

	public BspModel()
	{
		// Registered so that closing the project clears the model; the MCU is read once here and
		// kept.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		mcu = MxSystem.getMxMcu();
	}
	
	/**
	 * Creates and stores an empty list when none exists, so callers can add to the returned list
	 * and the change is kept.
	 */
	private List<BspDependency> getRegisteredBspSolutions(Middleware middleware)
	{
		List<BspDependency> currentBspSolutions ;
		if(!registeredBspSolutions.containsKey(middleware))
		{
			currentBspSolutions = new ArrayList<>();
			registeredBspSolutions.put(middleware, currentBspSolutions);
		}
		else
			currentBspSolutions = registeredBspSolutions.get(middleware);
		
		return currentBspSolutions;
	}

	/**
	 * Exact match on BSP name, IP name and mode name; null when nothing matches.
	 */
	private RefBspComponent findRefBspComponentStrictly(List<RefBspComponent> list,
			String name, String ip, String mode) 
	{
		for(RefBspComponent ref : list)
			if(name.contentEquals(ref.getName()) &&
			   ip.contentEquals(ref.getbspIpName()) &&
			   mode.contentEquals(ref.getbspModeName()))
				return ref;
		return null;
	}

	
	/**
	 * Name-only fallback returning the first reference with that name, whatever its IP and mode.
	 */
	private RefBspComponent findRefBspComponentLoosely(List<RefBspComponent> list, String name) 
	{
		for(RefBspComponent ref : list)
			if(name.contentEquals(ref.getName()))
				return ref;
		return null;
	}

	/**
	 * Writes a solution into the middleware configuration under the reference component that
	 * matches strictly, else by name only, and logs an error when neither exists.
	 */
	private void addBspConfig(Middleware middleware, BspDependency data)
	{
		String name = data.getBspName();
		String ip   = data.getBspIpName();
		String mode = data.getBspIpModeName();

		List<RefBspComponent> listOfRefBspComponents = middleware.getListOfRefBspComponents();
		if(listOfRefBspComponents !=null)
		{
			RefBspComponent refBspComponent = findRefBspComponentStrictly(listOfRefBspComponents, name, ip, mode);
			if(refBspComponent != null)
			{
				BspDependency newBspSolution = new BspDependency(data);
				middleware.addBspConfig( refBspComponent, newBspSolution);
				
				LOGGER.info("createCodeInput : "+name +
						" Template : "+refBspComponent.getFiles().size()+
					" IPName : "+data.getBspIpName()+" IPMode : "+data.getBspIpModeName()+
			" I2CAddr : "+data.getI2CAddr()+" I2CReg : "+data.getI2CReg()+
			" Component : "+data.getComponent()+" Solution : "+data.getSolution()+
					" InstanceName : "+data.getBspInstanceName());
			}
			else
			{
				//Strict matching hasn't found any RefBspComponent -> try sub match
				refBspComponent = findRefBspComponentLoosely(listOfRefBspComponents,name);
				if(refBspComponent != null)
				{
					//Reuse Refbsp component but with my name
					BspDependency newBspSolution = new BspDependency(name,"",ip,mode);
					// Only the solution, I2C address and register, API, group name and the
					// condition under this BSP name are carried over to the new dependency.
					newBspSolution.setSolution(data.getSolution());
					newBspSolution.setI2CAddr(data.getI2CAddr());
					newBspSolution.setI2CReg(data.getI2CReg());
					newBspSolution.setApi(data.getApi());
					newBspSolution.setGroupName(data.getGroupName());
					newBspSolution.addCondition(name, data.getCondition(name));

					middleware.addBspConfig( refBspComponent, newBspSolution);
					LOGGER.info("createCodeInput : "+name +
							" Template : "+refBspComponent.getFiles().size());
				}
				else
				{
					LOGGER.error(String.format(
							"No RefBspComponent found for BSP dependency: middleware = '%s', BSP = '%s', IP = '%s', mode = '%s'",
							middleware.getName(), name, ip, mode));
				}
			}
			// Set whenever a reference list exists, even with no match, so the next read rebuilds
			// the cache.
			modelModified = true;
		}
		else
		{
			LOGGER.error(String.format("No RefBspComponent found: middleware = '%s'", middleware.getName()));
		}
	}

	/**
	 * Clear all internal data of the model.
	 */
	private void clearAllData()
	{
		bspDepMap.clear();
		assignedSolutionsByBsp.clear();
		assignedSolutionsByResource.clear();
		i2cAddressMap.clear();
		registeredBspSolutions.clear();
		sharablePin.clear();
		// Observers are detached as well as the data being cleared.
		removeObservers();
	}
	
	/**
	 * Does nothing while modelModified is false, so callers get the previously built cache.
	 */
	private void buildBspDepMap() {
		// Check if the model is out-of-date
		if (modelModified) {
			// Only the cache and the two solution indexes are reset; sharablePin,
			// registeredBspSolutions and i2cAddressMap survive a rebuild.
			bspDepMap.clear();
			assignedSolutionsByBsp.clear();
			assignedSolutionsByResource.clear();

			// Check BSP dependencies for each active middleware
			if (mcu != null) {
				// First pass over active middlewares: assigned solutions
				for (Middleware middleware : mcu.getMiddlewares()) {
					if (middleware.isUsed()) {
						buildAssignedSolutionsMap(middleware);
					}
				}

				// Second pass over active middlewares: BSP dependencies
				for (Middleware middleware : mcu.getMiddlewares()) {
					if (middleware.isUsed()) {
						resetMiddlewareBspDependencies(middleware);
					}
				}
			}
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.debug("assignedSolutionsByBsp: "+assignedSolutionsByBsp.size());
				LOGGER.debug("assignedSolutionsByResource: "+assignedSolutionsByResource.size());
			}
			// Update status
			modelModified = false;
		}
	}

	/**
	 * Replaces this middleware's entries in both indexes with the solutions stored in its
	 * configuration and reserves the pin of each.
	 */
	private void buildAssignedSolutionsMap(Middleware middleware) {
		List<String> solutionsToRemove = new ArrayList<>();
		for (Map.Entry<String, AssignedSolution> entry : assignedSolutionsByBsp
				.entrySet()) {
			if (middleware.equals(entry.getValue().getMiddleware())) {
				solutionsToRemove.add(entry.getKey());
				// The whole list for that resource is dropped, including entries other middlewares
				// hold for the same resource.
				assignedSolutionsByResource.remove(entry.getValue().getSelection());
			}
		}
		// Keys are removed after the loop, since removing from the map while iterating its entry
		// set would throw ConcurrentModificationException.
		for(String item : solutionsToRemove)
		{
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("Remove solution "+item);
			assignedSolutionsByBsp.remove(item);
		}
		String mwName = middleware.getName();
		for (BspDependency bspDep : middleware.getBspConfig().values()) {
			String solution = bspDep.getSolution();
			// Null, empty and "Undefined" solutions count as unassigned and are not indexed.
			if (solution != null && !solution.isEmpty() && !solution.equals("Undefined")) {
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("Add solution: "+mwName+":"+bspDep.getBspName()+":"+solution);
				AssignedSolution newSolution = new AssignedSolution(middleware, bspDep, solution,bspDep.getI2CAddr());
				assignedSolutionsByBsp.put(mwName+":"+bspDep.getBspName(), newSolution);
				List<AssignedSolution> assignedSolutions;
				if (!assignedSolutionsByResource.containsKey(solution)) {
					assignedSolutions = new ArrayList<>();
					assignedSolutionsByResource.put(solution, assignedSolutions);
				} else {
					assignedSolutions = assignedSolutionsByResource.get(solution);
				}
				// Re-applies pin ownership on every rebuild; the result is ignored here.
				reservePin(middleware,newSolution.getBspDep());
				assignedSolutions.add(newSolution);
			}
		}
	}

	/**
	 * Keeps dependencies of the selected modes whose condition is empty or accepted by the parser,
	 * expanding each into one entry per solution type.
	 */
	private List<ReadOnlyBspDependency> getMiddlewareBspDependencies(Middleware middleware, LogicalParser parser) 
	{
			List<ReadOnlyBspDependency> bspDeps = new ArrayList<>();
			Map<String,BspDependency> iocConfigs = new HashMap<>();
			// A separate map, so findKnownSolutionForBspDependency can remove matched
			// configurations without touching the middleware's own map.
			iocConfigs.putAll(middleware.getBspConfig());
			for (BspDependency bspDep: getBspDependenciesOfSelectedModes(middleware)) {
				String bspName = bspDep.getBspName();
				if(bspDep.getCondition(bspName).isEmpty() || parser.checkCondition(bspDep.getCondition(bspName),middleware,null)){
					addReadOnlyBspDependency(middleware, bspDep, iocConfigs, bspDeps);
				}
			}
         if(LOGGER.isDebugEnabled())
             LOGGER.debug(String.format("%s BSP dependencies: %s", middleware.getName(), bspDeps.toString()));
			return bspDeps;
	}
	
	/**
	 * Adds one entry per solution type, in alphabetical order of type, each with its resources
	 * sorted and all sharing the same stored solution; an empty solution map adds nothing.
	 */
	private void addReadOnlyBspDependency(Middleware middleware,
			BspDependency bspDep, Map<String, BspDependency> iocConfigs,
			List<ReadOnlyBspDependency> roBspDeps) 
	{
		Map<String, List<Resource>> allSolutions = findSolutionsForBspDependency(middleware, bspDep);
		BspDependency knownSolution = findKnownSolutionForBspDependency(bspDep, iocConfigs);
		List<String> modeList = new ArrayList<>(allSolutions.keySet());
		Collections.sort(modeList);
		for(String ipType :modeList) {
			List<Resource> modeSolutions = allSolutions.get(ipType);
			Collections.sort(modeSolutions, new ResourceComparator());
			roBspDeps.add(new ReadOnlyBspDependency(bspDep, ipType,modeSolutions,knownSolution));
		}
	}
	
	/**
	 * Gathers the dependencies of every mode whose name is selected in the middleware, after
	 * dropping those whose component is unavailable.
	 */
	private List<BspDependency> getBspDependenciesOfSelectedModes(Middleware middleware) 
	{
		List<BspDependency> bspDeps = new ArrayList<>();
		List<String> selectedModes = middleware.getSelectedModeName();
		Map<String, List<BspDependency>> bspDepsByMode = middleware.getBspDependencyByMode();
		List<RefBspComponent> refBsps = middleware.getListOfRefBspComponents();
		// With no reference components, every dependency naming a component is filtered out.
		if (refBsps == null)
			refBsps = new ArrayList<>();
		for (Map.Entry<String, List<BspDependency>> entry: bspDepsByMode.entrySet()) {
			if (selectedModes.contains(entry.getKey())) {
				List<BspDependency> modeBspDeps = entry.getValue();
				if (modeBspDeps != null) {
					bspDeps.addAll(filterOutUnavailableBspComponents(middleware,modeBspDeps, refBsps));
				}
			}
		}
		return bspDeps;
	}
	
	/**
	 * True when a file of any reference component, whose condition is empty or passes the
	 * middleware parser, declares this component name.
	 */
	private boolean componentIsAvailable(Middleware middleware,String component,List<RefBspComponent> refBsps){
		boolean result = false;
		for(RefBspComponent refBsp : refBsps){
			for(MwFile file : refBsp.getFiles()){
				if(!file.getCondition().isEmpty() && !middleware.parser.checkCondition(file.getCondition()))
					continue;
				if(component.equals(file.getComponentName())){
					result = true;
					break;
				}
			}
			if(result)
				break;
		}
		return result;
	}
	
	/**
	 * Dependencies without a component pass unchanged; those with one pass only with API
	 * BSP_COMPONENT_DRIVER and an available component, and the rest are logged and dropped.
	 */
	private List<BspDependency> filterOutUnavailableBspComponents(Middleware middleware,List<BspDependency> bspDeps, List<RefBspComponent> refBsps) {
		List<BspDependency> filteredBspDeps = new ArrayList<>();
		for (BspDependency bspDep : bspDeps) {
			String component = bspDep.getComponent();
			if (component == null || component.isEmpty()) {
				filteredBspDeps.add(bspDep);
			} else {
				String api = bspDep.getApi();
				if (api != null && api.equals("BSP_COMPONENT_DRIVER") && componentIsAvailable(middleware,component, refBsps)) {
					filteredBspDeps.add(bspDep);
				} else {
					LOGGER.warn(String.format("BSP dependency skipped because of component: name='%s', api='%s'", component, api));
				}
			}
		}
		return filteredBspDeps;
	}

	private Map<String, List<Resource>> findSolutionsForBspDependency(Middleware middleware,BspDependency bspDep) {
		Map<String, List<Resource>> solutions = new HashMap<>();
		// The API chooses the search: IO-style drivers search by IP name, component drivers offer
		// their component as the only candidate, and any other API yields an empty map and
		// therefore no entries.
		switch (bspDep.getApi()) {
		case "BSP_BUS_DRIVER":
		case "BSP_COMMON_DRIVER":
		case "BSP_CLASS_DRIVER":
		case "HAL_EXTI_DRIVER":
		case "UnknownBspDriver":
		case "Unknown":
			// Find BSP IO resource
			switch (bspDep.getBspIpName()) {
			case "GPIO":
				findSolutionsForGpio(middleware, bspDep, solutions);
				break;
			case "ADC":
				findSolutionsForAdc(middleware, bspDep, solutions);
				break;
			default:
				findSolutionsForIp(middleware, bspDep, solutions);
				break;
			}
			break;
		case "BSP_COMPONENT_DRIVER":
			String component = bspDep.getComponent();
			addResourceToSolutionMap(component,createResourceItem(middleware, bspDep,component), solutions);
			break;
		default:
			break;
		}
		if(LOGGER.isDebugEnabled())
         LOGGER.debug(String.format("Possible solutions for %s: %s",
                                    bspDep.getBspName(), solutions.toString()));
		return solutions;
	}

	/**
	 * Solution type is "GPIO:" plus the BSP mode name; candidates are GPIO or EXTI mapped pins
	 * whose current IO mode contains that name, named by pin with the pin label as comment.
	 */
	private void findSolutionsForGpio(Middleware middleware, BspDependency bspDep,
			Map<String, List<Resource>> solutions) 
	{
		String bspIpModeName = bspDep.getBspIpModeName();
		String solutionType = "GPIO:" + bspIpModeName;
		boolean pinFound = false;
		boolean canShareResource = bspDep.canShareResource();
		
		// Created up front so the type appears even when no pin qualifies.
		if (!solutions.containsKey(solutionType)) {
			solutions.put(solutionType, new ArrayList<Resource>());
		}
		for (Pin pin : mcu.getMappedPins()) {
			if (pin.isMappedWithGPIO() || pin.isMappedWithEXTI()) {
				String modeName = pin.GetCurrentSignalIOMode();
				if (modeName.contains(bspIpModeName)) 
				{
					pinFound = false;
					// && binds tighter than ||: a sharable dependency accepts any matching pin;
					// otherwise the pin needs neither IP owner nor assigned context, or must be
					// owned by this middleware.
					if (canShareResource || pin.getIPOwner() == null && pin.getAssignedContext() == null)
			    	{
			    		pinFound = true;
			    	}
			    	else 
			    	if (pin.getIPOwner() == middleware)
			    	{
			    		pinFound = true;
			    	}
					if(pinFound)
					{
						addResourceToSolutionMap(solutionType,createResourceItem(middleware, bspDep,pin.getName(),pin.getPinLabel()),solutions);			
					}
				}
			}
		}
	}
	
	private Pin searchPin(String pinName)
	{
		return mcu.getPin(pinName);
	}
    /**
     * reserve Pin for BSP Driver
     */
	private boolean reservePin(Middleware mw,BspDependency solution)
	{
		// For GPIO the solution name is the pin name. The middleware becomes owner when the pin
		// has no owner or its context owner is among the middleware's allowed contexts. A sharable
		// dependency is recorded in sharablePin and reported reserved even if the pin is not
		// found. Other IP types always succeed.
		boolean result= false;
		switch(solution.getBspIpName()) {
		case "GPIO":
				String pinName = solution.getSolution();
				Pin pin = searchPin(pinName);
				 
		    	boolean isSharable = solution.canShareResource();
		    	if(pin != null)
		    	{
		    		if(pin.getIPOwner() == null || mw.getContextAllowed().getContextsContainingIP().contains(pin.getContextOwner()))
		    		{
		    			pin.setIPOwner(mw);
		    			result=true;
		    		}
		    	}
		    	if(isSharable)
		    	{
		    		addShareablePin(pinName,mw.getName());
		    		result = true;
		    	}
			break;
		default:
			result = true;
			break;
			}
		return result;
	}
	
	/**
	 * free pins assigned by BSP Driver
	 */
	private boolean freePin(Middleware mw,BspDependency bsp)
	{
		// This middleware's sharing entry is removed first, so isFreePin sees only other sharers.
		// A pin owned by another middleware stays and gives false. An unowned or own pin loses its
		// owner unless sharable and still shared. A missing GPIO pin gives false; other IP types
		// give true.
		boolean result= false;
		switch(bsp.getBspIpName()) {
		case "GPIO":
				String pinName = bsp.getSolution();
				Pin pin = searchPin(pinName);
				boolean isSharable = bsp.canShareResource();
		    	removeShareablePin(pinName,mw.getName());
		    	if(pin != null)
		    	{
		    		if((pin.getIPOwner() == null) || pin.getIPOwner() == mw)
		    		{
		    			if (isSharable && !isFreePin(pinName))
		    				result = true;
		    			else
		    			{
		    				pin.setIPOwner(null);
		    				result=true;
		    			}
		    		}
		    		else
		    			result = false;
		    	}
			break;
		default:
			result = true;
			break;
			}
		return result;
	}
	
    /**
     * Add current middleware name in sharablePin list,
     * For sharable pin
     */
	private void addShareablePin(String pinName, String middleWareName)
	{
		// A middleware name is stored once per pin, so one removal releases it.
		if(sharablePin.containsKey(pinName))
		{
			List<String> owner = sharablePin.get(pinName);
			if(!owner.contains(middleWareName))
				owner.add(middleWareName);
		}
		else
		{
			List<String> owner = new ArrayList<>();
			owner.add(middleWareName);
			sharablePin.put(pinName,owner);
		}
	}
	/**
	 * Remove current middlewarename from sharablePin list
	 * @param pinName
	 * @param middleWareName
	 */
	private void removeShareablePin(String pinName, String middleWareName)
	{
		if(sharablePin.containsKey(pinName) && sharablePin.get(pinName).contains(middleWareName))
		{
			  sharablePin.get(pinName).remove(middleWareName);
			  // The key is dropped with its last name, which is what isFreePin tests.
			  if(sharablePin.get(pinName).isEmpty())
				  sharablePin.remove(pinName);
		}
	}
	
	/**
     * Check if given pinName is used by any other bspDrivers.
     */
	private boolean isFreePin(String pinName)
	{
		boolean result = false;
		if(!sharablePin.containsKey(pinName))
				result = true;
		return result;
	}
	private void findSolutionsForAdc(Middleware middleware, BspDependency bspDep,
			Map<String, List<Resource>> solutions) 
	{
		// Searches ADC IPs whose name contains the BSP IP name, with modes fully matching the BSP
		// mode name as a regular expression; e.g. mode "IN3" of "ADC1" gives type "ADC1:IN" and a
		// resource named by the instance followed by ":IN3".
		ContextAllowed mwContextAllowed = middleware.getContextAllowed();
		Pattern modePattern = Pattern.compile(bspDep.getBspIpModeName());
		for (IP ip : mcu.getListOfIP()) {
			if (ip.isADC() && ip.getName().contains(bspDep.getBspIpName())) {
				for (Mode mode : ip.getAvailableModes()) {
					String modeName = mode.getName();
					if (modePattern.matcher(modeName).matches()) {
						// All input channels are grouped under a single solution type
						String solutionType = ip.getName() + ":" + (modeName.startsWith(ADC_INPUT_CHANNEL_PREFIX) ? ADC_INPUT_CHANNEL_PREFIX : modeName);
						if (!solutions.containsKey(solutionType)) {
							solutions.put(solutionType,	new ArrayList<Resource>());
						}
						// A resource is added only for a used ADC in the middleware's context with
						// the mode set; the type is listed regardless.
						if (mwContextAllowed.sameContext(ip) && ip.isUsed() && mode.isSet()) {
							addResourceToSolutionMap(solutionType,createResourceItem(middleware, bspDep,ip.getInstanceName()+":"+modeName), solutions);
						}
					}
				}
			}
		}
	}

	private void findSolutionsForIp(Middleware middleware, BspDependency bspDep,
			Map<String, List<Resource>> solutions) 
	{
		// IP and mode names are full-match regular expressions, so one pattern can accept several
		// IP instances.
		Pattern ipPattern = Pattern.compile(bspDep.getBspIpName());
		Pattern modePattern = Pattern.compile(bspDep.getBspIpModeName());
		boolean canShareResource = bspDep.canShareResource();
		ContextAllowed mwContextAllowed = middleware.getContextAllowed();
		for (IP ip : mcu.getListOfIP()) {
			String ipName = ip.getName();
			if (ipPattern.matcher(ipName).matches()) {
				for (Mode mode : ip.getAllModes()) {
					String modeName = mode.getUserName();
					if (modePattern.matcher(modeName).matches()) {
						String solutionType = ipName + ":" + modeName;
						if (!solutions.containsKey(solutionType)) {
							solutions.put(solutionType,	new ArrayList<Resource>());
						}

						// Checked after the type is created, so skipped IPs still show their type
						// with no candidates; sharable dependencies ignore context.
						if(!canShareResource && !mwContextAllowed.sameContext(ip))
							continue;
						
						if (ip.isUsed() && mode.isSet()) {
							addResourceToSolutionMap(solutionType,
									                 createResourceItem(middleware, bspDep,ip.getInstanceName()),
									                 solutions);	
						}
					}
				}
			}
		}
	}

	/**
	 * Appends to the type's list, creating the list when missing.
	 */
	private void addResourceToSolutionMap(String solutionType,
			Resource solution,
			Map<String, List<Resource>> solutions) 
	{
		List<Resource> ipModeSolutions;
		if (solutions.containsKey(solutionType)) {
			ipModeSolutions = solutions.get(solutionType);
		} else {
			ipModeSolutions = new ArrayList<>();
			solutions.put(solutionType, ipModeSolutions);
		}
		ipModeSolutions.add(solution);	
	}

	private ResourceItem createResourceItem(Middleware middleware,BspDependency bspDep,String name,String comment)
	{
		ResourceItem item ;
		// A shared item listing current users is built when both the dependency and the existing
		// users allow sharing; otherwise a reserved item naming any other holder.
		if(bspDep.canShareResource() && resourceCanBeShared(name))
			item = createSharedResourceItem(middleware, name);
		else
			item = createReservedResourceItem(middleware, bspDep, name);

		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Create ressource "+name);
		
		item.setComment(comment);
		return item;
	}
	
	/**
	 * Check if a resource can be shared
	 * @param name resource name
	 * @return true if a resource can be shared, otherwise false
	 */
	private boolean resourceCanBeShared(String name)
	{
		// Only a single existing user is examined: no user or two or more users give true, and
		// exactly one user gives that user's sharing flag.
		boolean canBeShared = true;
		if (assignedSolutionsByResource.containsKey(name)) {
			List<AssignedSolution> solutions = assignedSolutionsByResource.get(name);
			int numberOfSolutions = solutions.size();
			if (numberOfSolutions == 1) {
				canBeShared =  solutions.get(0).getBspDep().canShareResource();
			}
		}
		return canBeShared;
	}

	/**
	 * Users of the same middleware are listed by BSP name and others as "middleware:BSP", e.g.
	 * "LED" and "MwB:Button".
	 */
	private ResourceItem createSharedResourceItem(Middleware middleware, String name) {
		List<String> users = new ArrayList<>();
		if (assignedSolutionsByResource.containsKey(name)) {
			String currentMwName = middleware.getName();
			for (AssignedSolution solution : assignedSolutionsByResource.get(name)) {
				String mwName = solution.getMiddleware().getName();
				if (mwName.equals(currentMwName)) {
					users.add(solution.getBspDep().getBspName());
				} else {
					users.add(mwName + ":" + solution.getBspDep().getBspName());
				}
			}
		}
		return new ResourceItem(name, users);
	}

	/**
	 * Uses only the first stored user: another middleware gives its name as owner, another BSP of
	 * this middleware gives that BSP name, and no user or the same BSP gives an item with no
	 * owner.
	 */
	private ResourceItem createReservedResourceItem(Middleware middleware, BspDependency bspDep, String name) {
		
		ResourceItem item;  
		if (assignedSolutionsByResource.containsKey(name)) {
			AssignedSolution solution = assignedSolutionsByResource.get(name).get(0);
			Middleware owner = solution.getMiddleware();
			if (!owner.equals(middleware)) {
				item = new ResourceItem(name, owner.getName());
			} else {
				String bspOwnerName = solution.getBspDep().getBspName();
				if (!bspOwnerName.equals(bspDep.getBspName())) {
					item = new ResourceItem(name, bspOwnerName);
				} else {
					item = new ResourceItem(name);
				}
			}
		} else {
			item = new ResourceItem(name);
		}
		return item;
	}
	
	private ResourceItem createResourceItem(Middleware middleware,BspDependency bspDep,String name) {
		return createResourceItem(middleware, bspDep, name,null);
	}
	
	/**
	 * Returns the stored configuration with the same BSP, IP and mode names and removes it from
	 * the map so it cannot match twice; the loop breaks right after removing, which keeps the
	 * iteration valid.
	 */
	private BspDependency findKnownSolutionForBspDependency(BspDependency bspDep,
			Map<String, BspDependency> iocConfigs) 
	{
		BspDependency matchingIocConfig = null;
		for (Map.Entry<String, BspDependency> entry : iocConfigs.entrySet()) {
			BspDependency currentConfig = entry.getValue();
			if (currentConfig.getBspName().equals(bspDep.getBspName())
					&& currentConfig.getBspIpName().equals(bspDep.getBspIpName())
					&& currentConfig.getBspIpModeName().equals(bspDep.getBspIpModeName())) {
				matchingIocConfig = currentConfig;
				iocConfigs.remove(entry.getKey());
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("Known solution for "+bspDep.getBspName()+": "+currentConfig.getBspInstanceName());
				break;
			}
		}
		return matchingIocConfig;
	}
	
	/**
	 * Id format "middleware:BSP", e.g. "MwA:Sensor"; used as holder of I2C addresses.
	 */
	private String getI2cId(Middleware middleware, String bspName) {
		return middleware.getName() + ":" + bspName;
	}

	/**
	 * Refreshes through getDependencies, then scans every middleware's list, not only the given
	 * one, matching BSP name exactly and mode name by suffix.
	 */
	private List<ReadOnlyBspDependency> findBspDependenciesInMiddleware(Middleware middleware,String bspName,String bspModeName) {
		Map<Middleware,List<ReadOnlyBspDependency>> bspMap = getDependencies(middleware);
		List<ReadOnlyBspDependency> bspDepsFound = new ArrayList<>();
		for (List<ReadOnlyBspDependency> bspDepList : bspMap.values()) {
			for (ReadOnlyBspDependency roBspDep : bspDepList) {
				if (roBspDep.getBspName().equals(bspName) && roBspDep.getBspIpModeName().endsWith(bspModeName)) {
					bspDepsFound.add(roBspDep);
				}
			}
		}
		return bspDepsFound;
	}

	
	/**
	 * Accepts a resource of that name only if it is unused or shared.
	 */
	private Resource findSolutionInBspDependency(ReadOnlyBspDependency bspDep, String solutionName) {
		for(Resource possibleSolution : bspDep.getSolutions()) {
			if(possibleSolution.getName().equals(solutionName) &&
					(!possibleSolution.isUsed() || possibleSolution.isShared())) {
				return possibleSolution;
			}
		}
		return null;
	}
	
	/**
	 * Drops the first registered entry with the BSP name, releases its I2C address and pin,
	 * removes it from the middleware configuration and marks the cache stale. Relies on a
	 * registered list existing for the middleware.
	 */
	private void removeSolutionInternally(Middleware middleware,ReadOnlyBspDependency bsp) {
		List<BspDependency> existingSolutions = registeredBspSolutions.get(middleware);
		BspDependency bspToBeFree = null;
		String bspName = bsp.getBspName();
		for (BspDependency bspDep : existingSolutions) {
			if (bspDep.getBspName().equals(bspName)) {
				existingSolutions.remove(bspDep);
				bspToBeFree = bspDep;
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("Solution removed for "+bspName);
				break;
			}
		}
		// Addresses are kept under the user solution name and parsed from decimal text; an empty
		// address skips the release.
		if (bsp.getBspIpName().contains("I2C")) {
			String solution = bsp.getUserSolution();
			if (i2cAddressMap.containsKey(solution)
					&& !bsp.getI2CAddr().isEmpty()) {
				Integer i2cAddr = Integer.valueOf(bsp.getI2CAddr());
				i2cAddressMap.get(solution).remove(i2cAddr);
			}
		}
		LOGGER.info("removeCodeInput : "+bsp.getBspName() +  " IPName : "+
									bsp.getBspIpName()+" IPMode : "+bsp.getBspIpModeName());
        if(bspToBeFree != null)
        {
        	// Pins are released only when a registered entry was found.
        	if(!freePin(middleware, bspToBeFree))
        		LOGGER.error("Cannor Free the Pin for : "+bspToBeFree.getBspName()+
        				" IPName : "+bspToBeFree.getBspIpName()+" IPMode : "+bspToBeFree.getBspIpModeName()+
        				" PINName : "+bspToBeFree.getSolution());
        }
        middleware.removeBspConfig(bspName,bsp.getBspIpModeName(), bsp.getBspIpName());
		modelModified = true;
	}
	
	/**
	 * Asks observers to refresh resources, then fires the system event naming the middleware.
	 */
	private void notifyObserversMcuAndSystem(Middleware middleware, String bspName) 
	{
		notifyObserver(BspModelNotification.UPDATE_RESOURCES);
		MxSystem.MxFirePropertyChange("EventMcuSetBSP", middleware
				.getName(), "new");
	}
	
	/**
	 * Marks the cache stale; a pinout-only change asks observers to refresh resources, any other
	 * change asks them to reload dependencies.
	 */
	public void mcuConfigHasChanged(boolean pinoutOnly) {
		modelModified = true;
		if (pinoutOnly) {
			notifyObserver(BspModelNotification.UPDATE_RESOURCES);
		} else {
			notifyObserver(BspModelNotification.UPDATE_DEPENDENCIES);
		}
	}
	
	/**
	 * update all information about the middleware BSP dependencies 
	 * @param middleware the middleware to initialize
	 */
	public void resetMiddlewareBspDependencies(Middleware middleware) {
		// Recomputes and caches one middleware's dependencies without touching modelModified;
		// buildBspDepMap's second pass calls it.
		List<ReadOnlyBspDependency> mwBspDeps = getMiddlewareBspDependencies(middleware, middleware.parser);
		bspDepMap.put(middleware, mwBspDeps);
	}
	
	@Override
	public Map<Middleware, List<ReadOnlyBspDependency>> getDependencies(Middleware middleware) {
		// Rebuilds when stale, then resets this middleware's registered list to its current
		// configuration values; the returned map is the internal cache for all middlewares.
		buildBspDepMap();
		//update the list of init code for the current middleware
		List<BspDependency> currentBspSolutions = getRegisteredBspSolutions(middleware);
		currentBspSolutions.clear();
		currentBspSolutions.addAll(middleware.getBspConfig().values());
		return bspDepMap;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only project closing is handled.
		String eventName = event.getPropertyName();
		if (eventName.equals("EventMxSystemCloseProject")) {
			clearAllData();
			modelModified = true;
		}
	}
	
	@Override
	public boolean applySolution(Middleware middleware,String bspName, String bspModeName,
								 String solutionName, Integer i2cAddress) 
	{
		// Applies the named resource to the first matching dependency offering it usable; returns
		// true as soon as one is found, whether or not its pin is then reserved.
		List<ReadOnlyBspDependency> bspDepsFound = 
				findBspDependenciesInMiddleware(middleware, bspName, bspModeName);
		Resource resourceSolutionFound = null;
		if (!bspDepsFound.isEmpty()) {
			for (ReadOnlyBspDependency bspDep : bspDepsFound) {
				resourceSolutionFound = findSolutionInBspDependency(bspDep, solutionName);
				if(resourceSolutionFound != null) {
					applySolution(middleware, bspDep, resourceSolutionFound,i2cAddress);
					return true;
				}
				
			}
		}
		return false;
	}
	
	@Override
	public void applySolution(Middleware middleware, ReadOnlyBspDependency bsp, 
							  Resource resourceSolution,Integer i2cAddress) {
		// Fetched before removal so that removeSolutionInternally finds a registered list.
		List<BspDependency> existingSolutions = getRegisteredBspSolutions(middleware);
		removeSolutionInternally(middleware,bsp);
		// create the new code template
		BspDependency newSolution = bsp.duplicate();
		// Stored as text; removeSolutionInternally parses it back.
		newSolution.setI2CAddr(i2cAddress.toString());
		String solutionName = resourceSolution.getName();
		newSolution.setSolution(solutionName);
		existingSolutions.add(newSolution);
		
		// Addresses are tracked only for solution names containing "I2C", e.g. address 60 on
		// "I2C1" for MwA's Sensor maps to "MwA:Sensor".
		if (solutionName.contains("I2C")) {
			Map<Integer, String> i2cInstanceAddressMap = null;
			if (i2cAddressMap.containsKey(solutionName)) {
				i2cInstanceAddressMap = i2cAddressMap.get(solutionName);
			} else {
				i2cInstanceAddressMap = new HashMap<>();
				i2cAddressMap.put(solutionName, i2cInstanceAddressMap);
			}
			i2cInstanceAddressMap.put(i2cAddress, getI2cId(middleware, bsp.getBspName()));
		}
		// The configuration is written and observers told only when reservation succeeds; the new
		// entry is already in the registered list either way.
		if(reservePin(middleware,newSolution))
		{
			addBspConfig(middleware,newSolution);
			notifyObserversMcuAndSystem(middleware, bsp.getBspName());
		}
	}

	@Override
	public void removeSolution(Middleware middleware, ReadOnlyBspDependency bsp) {
		removeSolutionInternally(middleware,bsp);
		notifyObserversMcuAndSystem(middleware, bsp.getBspName());
	}
	
	@Override
	public void restoreDefaults(Middleware middleware) {
		// Resets the middleware's own BSP settings, marks the cache stale and asks observers to
		// reload dependencies.
		middleware.resetBspDependency();
		modelModified = true;
		notifyObserver(BspModelNotification.UPDATE_DEPENDENCIES);
		MxSystem.MxFirePropertyChange("EventMcuSetBSP",
								      middleware.getName(),
								      "new");
	}
	
	@Override
	public boolean testI2CAddress(Middleware middleware, String i2cInstance, 
								  String bspName, Integer address) {
		// Free when nobody holds the address on that instance or the holder is this same
		// middleware and BSP; e.g. "MwB:Sensor" testing an address held by "MwA:Sensor" gets false
		// and an error log.
		boolean isFree = true;
		String currentOwner = null;
		if (i2cAddressMap.containsKey(i2cInstance) &&
				i2cAddressMap.get(i2cInstance).containsKey(address)) {
			currentOwner = i2cAddressMap.get(i2cInstance).get(address);
		}
		if (currentOwner != null) {
			String id = getI2cId(middleware, bspName);
			isFree = currentOwner.equals(id);
			if (!isFree) {
				LOGGER.error("I2C address "+address+" already used by "+currentOwner);
			}
		}
		return isFree;
	}
	
	@Override
	public ReadOnlyBspDependency getBspSolutions(Middleware middleware,
			String bspName,
			String bspSolutionType) {
		Map<Middleware, List<ReadOnlyBspDependency>> bspDeps = getDependencies(middleware);
		ReadOnlyBspDependency solution = null;
		// Null results when the middleware has no cached list, has no dependency of that name, or
		// the first one fails the type test.
		if(bspDeps.containsKey(middleware)) {
			// Only the first dependency with the given name is considered
			for (ReadOnlyBspDependency roBsp :bspDeps.get(middleware)) {
				if (roBsp.getBspName().equals(bspName)) {
					if (bspHasTheSolution(bspSolutionType, roBsp)) {
						solution = roBsp;
					}
					break;
				}
			}
		}
		return solution;
	}
	
	private boolean bspHasTheSolution(String bspSolutionType, ReadOnlyBspDependency roBsp) {
		// A null type asks whether any user or ST solution is present; otherwise the type must
		// equal the dependency's text form.
		if(bspSolutionType == null) {
			return roBsp.hasUserSolution() || roBsp.hasStSolution();
		} else {
			return bspSolutionType.equals(roBsp.toString());
		}
	}
	
	
    /**
     * Free the pins for Given Middleware if it is part of MxPacks that are removed.
     */
	public void removeOwners(List<String> removedPackNames)
	{
		// Only pins are freed; registered solutions and configuration entries stay.
		for(Middleware owner:registeredBspSolutions.keySet())
		{
			if(removedPackNames.contains(owner.getName()))
				removeOwner(owner);
		}
	}
	
	private void removeOwner(Middleware owner) {
		// The key comes from this same map, so a list exists.
		List<BspDependency> existingSolutions = registeredBspSolutions.get(owner);
		for (BspDependency solution : existingSolutions) {
			freePin(owner, solution);
		}
	}
}
