/*
 * Declares the operations a platform-settings view calls to list, test, apply, remove and reset
 * BSP dependency solutions for a middleware, plus a per-middleware yes/no choice about keeping ST
 * solutions. The model given at construction is kept in a protected field for subclasses to work
 * through.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.controller;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.plateformsettings.model.AbstractModel;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ReadOnlyBspDependency;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Resource;

import java.util.List;
import java.util.Map;

public abstract class AbstractController {

    protected AbstractModel model;

    public AbstractController(AbstractModel m) {
	model = m;
    }

    public abstract Map<Middleware, List<ReadOnlyBspDependency>> getDependencies(Middleware mw);

    public abstract ReadOnlyBspDependency getBspSolutions(Middleware middleware, String bspName,
            String bspSolutionType);

    public abstract boolean applySolution(Middleware middleware, String bspName,
            String bspIpModeName, String assignedResource, Integer i2cAddress);

    public abstract boolean testI2CAddress(Middleware middleware, String bspName,
            String assignedResource, Integer i2cAddress);

    public abstract void removeSolution(Middleware middleware, ReadOnlyBspDependency bspDep);

    public abstract void applySolution(Middleware middleware, ReadOnlyBspDependency bspDep,
            Resource resourceSolution, String i2cAddr);

    public abstract void restoreDefaults(Middleware middleware);
    
    /**
     * The three keepStSolution-related methods share one per-middleware choice: record it with
     * this setter, ask hasKeepStSolution whether one was recorded, then read it back with
     * keepStSolution(mw).
     */
    public abstract void keepStSolution(Middleware mw, boolean keep);
    
    public abstract boolean hasKeepStSolution(Middleware mw);
    
    public abstract boolean keepStSolution(Middleware mw);
}
