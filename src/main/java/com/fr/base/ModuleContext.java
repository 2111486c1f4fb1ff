/*
 * Starts modules by class name, loading them through LicenseStore, and remembers which names have
 * started.
 */
package com.fr.base;

import com.fr.base.core.LicenseStore;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("all")
public class ModuleContext {
	private static Set startedModules = new HashSet();

	public static boolean isModuleStarted(String name) {
		return startedModules.contains(name);
	}

	/**
	 * A name that has already started returns at once. A name is recorded only after start()
	 * returns, so a failed start is only logged and a later call tries again.
	 */
	public static void startModule(String name) {
		if (isModuleStarted(name)) {
			return;
		}
		try {
			Module module = (Module) LicenseStore.loadClass(name)
					.newInstance();
			module.start();
			startedModules.add(name);
			FRContext.getLogger().info("Module " + name + " is started.");
		} catch (InstantiationException e) {
			FRContext.getLogger().error(
					"Can't start the module: " + name, e);
		} catch (IllegalAccessException e) {
			FRContext.getLogger().error(
					"Can't start the module: " + name, e);
		} catch (ClassNotFoundException e) {
			FRContext.getLogger().error(
					"Can't found the module: " + name, e);
		} catch (ClassCastException e) {
			FRContext.getLogger().error(
					"Can't start the module: " + name, e);
		}
	}
}
