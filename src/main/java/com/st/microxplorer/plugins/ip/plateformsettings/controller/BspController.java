/*
 * Implements the controller by forwarding each solution operation to the model method of the same
 * name, while the keep-ST-solution choice lives only in this object's map. The applySolution
 * overload that takes a string address turns that text into an Integer before forwarding.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.controller;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.plateformsettings.model.AbstractModel;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ReadOnlyBspDependency;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BspController extends AbstractController {

    /**
     * Holds one Boolean per middleware; a middleware has no entry until keepStSolution(mw, keep)
     * runs, and keepStSolution(mw) unboxes the stored value, so callers check hasKeepStSolution
     * first.
     */
    private final Map<Middleware, Boolean> keepStSolution = 
            new HashMap<Middleware, Boolean>();
    
    public BspController(AbstractModel m) {
        super(m);
    }

    protected boolean isValid(int portNumber) {
        return false;
    }

    @Override
    public boolean applySolution(Middleware middleware, String bspName, String bspModeName, String solutionName,
            Integer i2cAddress) {
        return model.applySolution(middleware, bspName, bspModeName, solutionName, i2cAddress);
    }

    @Override
    public void applySolution(Middleware middleware, ReadOnlyBspDependency bsp, 
            Resource resourceSolution, String i2cAddress) {
        // An empty string gives address 0; otherwise the text is parsed as decimal, so "60" gives
        // 60 and a non-numeric value throws NumberFormatException.
        Integer i2cAddressInt = 0;
        if (!i2cAddress.isEmpty()) {
            i2cAddressInt = Integer.valueOf(i2cAddress);
        }
        model.applySolution(middleware, bsp, resourceSolution, i2cAddressInt);
    }

    @Override
    public void removeSolution(Middleware middleware, ReadOnlyBspDependency bsp) {
        model.removeSolution(middleware, bsp);
    }

    @Override
    public Map<Middleware, List<ReadOnlyBspDependency>> getDependencies(Middleware mw) {
        return model.getDependencies(mw);
    }

    @Override
    public boolean testI2CAddress(Middleware middleware, String bspName, String assignedResource,
            Integer i2cAddress) {
        return model.testI2CAddress(middleware, assignedResource, bspName, i2cAddress);
    }

    @Override
    public void restoreDefaults(Middleware middleware) {
        model.restoreDefaults(middleware);
    }

    @Override
    public ReadOnlyBspDependency getBspSolutions(Middleware middleware, String bspName, String bspSolutionType) {
        return model.getBspSolutions(middleware, bspName, bspSolutionType);
    }

    @Override
    public void keepStSolution(Middleware mw, boolean keep) {
        // Putting again for the same middleware overwrites the earlier choice.
        keepStSolution.put(mw, keep);
    }
    
    @Override
    public boolean hasKeepStSolution(Middleware mw) {
        return keepStSolution.containsKey(mw);
    }
    
    @Override
    public boolean keepStSolution(Middleware mw) {
        return keepStSolution.get(mw);
    }
}
