/*
 * Gathers, for one report book, data merged from every process definition returned by
 * ProcessDefineCache.getAllProcess. Each method loads all processes and adds each process's share
 * to a HashSet, so an entry shared by several processes appears once. The set is returned as an
 * array in no fixed order.
 */
package com.fr.process.pdl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

public class Process4DesignerUtils {

	public static String[] getTransitionNamesByBook(String book) {
		ProcessOB[] processOBs = null;
		try {
			processOBs = ProcessDefineCache.getAllProcess();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		Set<String> set = new HashSet<String>();
		// Unlike the two methods below, no hasBook check is made here: every process receives the
		// book and contributes whatever getTransitionNames returns.
		for (ProcessOB processOB : processOBs) {
			set.addAll(processOB.getTransitionNames(book));
		}
		return set.toArray(new String[set.size()]);
	}

	public static String[] getParaNames(String book) {
		ProcessOB[] processOBs = null;
		try {
			processOBs = ProcessDefineCache.getAllProcess();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		Set<String> set = new HashSet<String>();
		for (ProcessOB processOB : processOBs) {
			if (processOB.hasBook(book)) {
				set.addAll(processOB.getParaNames());
			}
		}
		return set.toArray(new String[set.size()]);
	}

	public static Parameter[] getParas(String book) {
		ProcessOB[] processOBs = null;
		try {
			processOBs = ProcessDefineCache.getAllProcess();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		Set<Parameter> set = new HashSet<Parameter>();
		for (ProcessOB processOB : processOBs) {
			if (processOB.hasBook(book)) {
				// Parameters come from the process's system, not the process itself, and
				// duplicates collapse only as far as Parameter's equals and hashCode allow.
				set.addAll(processOB.getSystem().getParameters());
			}
		}
		return set.toArray(new Parameter[set.size()]);
	}

}
