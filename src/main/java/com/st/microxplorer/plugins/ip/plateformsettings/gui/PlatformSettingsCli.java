/*
 * Provides a command-line path to the BSP operations: the constructor registers a "set bsp"
 * command whose handler resolves the middleware by name, checks that the named solution exists for
 * that BSP and mode and can be assigned, checks the I2C address when one applies, and only then
 * asks the controller to apply it. As a model observer it only logs each notification, and it
 * offers no panel.
 */
package com.st.microxplorer.plugins.ip.plateformsettings.gui;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.plateformsettings.controller.AbstractController;
import com.st.microxplorer.plugins.ip.plateformsettings.model.BspModelNotification;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Observer;
import com.st.microxplorer.plugins.ip.plateformsettings.model.ReadOnlyBspDependency;
import com.st.microxplorer.plugins.ip.plateformsettings.model.Resource;

import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class PlatformSettingsCli  implements Observer {

    private static final Logger LOGGER = Logger.getLogger(
            PlatformSettingsCli.class.getName());

    private AbstractController controller;

    public PlatformSettingsCli(AbstractController c) {
        controller = c;
        addCommands();
    }

    @Override
    public void update(BspModelNotification id) {
        LOGGER.debug(String.format("id = %s", id.name()));
    }

    @Override
    public JPanel getView() {
        return null;
    }

    /**
     * Returns the first middleware of the current MCU whose name matches exactly, or null, in
     * which case the command reports failure.
     */
    private Middleware findMiddleware(String name) {
        for (Middleware mw : MxSystem.getMxMcu().getMiddlewares()) {
            if (mw.getName().equals(name)) {
                return mw;
            }
        }
        return null;
    }

    /**
     * Walks the dependency lists of every map entry returned for this middleware, skips those
     * whose BSP name or mode differs, and accepts the first solution with the exact name that
     * canBeAssignedTo reports as assignable to the middleware and dependency.
     */
    private boolean canUseBspSolution(Middleware middleware, String bspName, String bspModeName,
            String bspSolution) {
        for (List<ReadOnlyBspDependency> bspDeps : controller.getDependencies(middleware).values()) {
            for (ReadOnlyBspDependency bspDep : bspDeps) {
                if (!bspDep.getBspName().equals(bspName) || !bspDep.getBspIpModeName().
                        equals(bspModeName)) {
                    continue;
                }
                for (Resource solution : bspDep.getSolutions()) {
                    if (solution.getName().equals(bspSolution) 
                            && solution.canBeAssignedTo(middleware, bspDep)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean testI2CAddress(Middleware middleware, String bspName,
            String bspSolution, Integer i2cAddress) {
        // The check runs only for a solution name containing "I2C" and an address other than the
        // -1 default: for example "I2C1" with 60 asks the controller, while "SPI2", or "I2C1"
        // typed without an address, passes at once.
        if (bspSolution.contains("I2C") && i2cAddress > -1) {
            return controller.testI2CAddress(middleware, bspName, bspSolution, i2cAddress);
        }
        return true;
    }

    private void addCommands() {
        CommandLineManager.addCommand("set bsp",
                "set bsp <middleware> <bsp name> <bsp mode> <solution> [I2C address]", 4,
                new CommandLineListener() {

                    @Override
                    public boolean onCommandEntered(String[] args) {
                        // Stays false unless the middleware is found and both checks pass, so the
                        // command reports failure in every other case.
                        boolean status = false;
                        Middleware middleware = findMiddleware(args[0]);
                        if (middleware != null) {
                            String bspName = args[1];
                            String bspModeName = args[2];
                            String bspSolution = args[3];
                            // The fifth argument is parsed as decimal; a non-numeric value throws
                            // NumberFormatException. The four mandatory arguments are the least
                            // count registered with addCommand.
                            Integer i2cAddress = Integer.valueOf(args.length > 4 ? args[4] : "-1");
                            if ((canUseBspSolution(middleware, bspName, bspModeName, bspSolution))
                                    && (testI2CAddress(middleware, bspName, bspSolution,
                                            i2cAddress))) {
                                status = controller.applySolution(middleware, bspName, bspModeName,
                                        bspSolution, i2cAddress);
                            }
                        }
                        return status;
                    }
                });
    }
}
