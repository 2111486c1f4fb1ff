/*
 * Reads and writes process definitions as UTF-8 XML files under a process folder of the current
 * environment. It also gives helpers that write and read nested collections of trigger
 * transitions, transitions, parameters and tasks. Every file access goes through generatePath,
 * which builds the path and refuses any name whose canonical path leaves the folder before a
 * stream is opened or a file deleted.
 */
package com.fr.process.pdl.io;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.A;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.task.Task;
import com.fr.process.pdl.transition.ConditionTransition;
import com.fr.process.pdl.transition.TransitionImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ProcessIOUtils {
	/**
	 * Folder name under the environment path; SystemIOUtils nests its own folder inside it.
	 */
	public final static String PROCESS = "process";
	public final static String TYPE = ".xml";

	public static void writeTriggerTransitions(final ConditionTransition[] conditionTransitions, XMLPrintWriter writer) {
		writer.startTAG("TriggerTransitions");
		for (ConditionTransition conditionTran : conditionTransitions) {
			conditionTran.writeXML(writer);
		}
		writer.end();
	}

	/**
	 * Each TriggerTransition child's class attribute is passed to A.A, and the new object, cast to
	 * ConditionTransition, reads the element. If one of the three caught exceptions occurs, the
	 * trace is printed and the element skipped, so fewer entries than the XML holds can come back.
	 * An empty result is returned as null, not an empty array.
	 */
	public static ConditionTransition[] readTriggerTransitions(XMLableReader reader) {
		final Set<ConditionTransition> set = new HashSet<ConditionTransition>();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if (reader.getTagName().equals("TriggerTransition")) {
						String className = reader.getAttrAsString("class", null);
						try {
							ConditionTransition tran = (ConditionTransition) A.A(className).newInstance();
							reader.readXMLObject(tran);
							set.add(tran);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return (set.size() < 1) ? null : set.toArray(new ConditionTransition[set.size()]);
	}

	/**
	 * Writes the Transitions element even for an empty set, unlike writeSetParameters and
	 * writeSetTasks.
	 */
	public static void writeSetTransition(Set<TransitionImpl> set, XMLPrintWriter writer) {
		writer.startTAG("Transitions");
		for (TransitionImpl transition : set) {
			transition.writeXML(writer);
		}
		writer.end();
	}

	public static Set<TransitionImpl> readSetTransition(XMLableReader reader) {
		final Set<TransitionImpl> set = new HashSet<TransitionImpl>();
		reader.readXMLObject(new XMLReadable() {
			// Any child is read as a TransitionImpl, whatever its tag name.
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					TransitionImpl tran = new TransitionImpl();
					tran.readXML(reader);
					set.add(tran);
				}
			}
		});
		return set;
	}

	/**
	 * An empty set writes nothing at all.
	 */
	public static void writeSetParameters(Set<Parameter> set, XMLPrintWriter writer) {
		if (set.size() < 1) {
			return;
		}
		Parameter[] parameters = set.toArray(new Parameter[set.size()]);
		BaseXMLUtils.writeParameters(writer, parameters);
	}

	public static Set<Parameter> readSetParameters(XMLableReader reader) {
		Parameter[] parameters = BaseXMLUtils.readParameters(reader);
		return new HashSet<Parameter>(Arrays.asList(parameters));
	}

	public static void writeSetTasks(Set<Task> set, XMLPrintWriter writer) {
		if (set.size() < 1) {
			return;
		}
		writer.startTAG("Tasks");
		for (Task task : set) {
			task.writeXML(writer);
		}
		writer.end();
	}

	/**
	 * Only Task children are read, created from their class attribute as in
	 * readTriggerTransitions. An empty set, not null, is returned when none succeed.
	 */
	public static Set<Task> readSetTasks(XMLableReader reader) {
		final Set<Task> set = new HashSet<Task>();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					if (reader.getTagName().equals("Task")) {
						Task task;
						String className = reader.getAttrAsString("class", null);
						try {
							task = (Task) A.A(className).newInstance();
							reader.readXMLObject(task);
							set.add(task);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return set;
	}

	public static void removeProcessFile(String processName) throws Exception {
		File file = new File(generatePath(processName));
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns null when no reader can be created from the file, and throws when the root tag is
	 * not ProcessOB.
	 */
	public static ProcessOB readProcess(String processName) throws Exception {
		InputStream in = getProcessStream(processName);
		XMLableReader reader = BaseIOHelper.createXMLableReader(in, "UTF-8");
		if (reader == null)
			return null;
		if (reader.getTagName().equals("ProcessOB")) {
			ProcessOB process = new ProcessOB();
			reader.readXMLObject(process);
			in.close();
			return process;
		} else {
			throw new Exception("Process XML Wrong!");
		}
	}

	/**
	 * The name picks the file, so an empty name is rejected before anything is created. The XML
	 * writer is flushed and closed before the underlying stream.
	 */
	public static void writeProcess(ProcessOB process) throws Exception {
		String name = process.getName();
		if (StringUtils.isEmpty(name)) {
			throw new Exception("Process Name cann't be NULL!");
		}
		OutputStream out = getOutputStream(name);
		XMLPrintWriter xmlWriter = XMLPrintWriter.create(out);
		process.writeXML(xmlWriter);
		xmlWriter.flush();
		xmlWriter.close();
		out.flush();
		out.close();
	}

	private static InputStream getProcessStream(String processName) throws Exception {
		File file = new File(generatePath(processName));
		return new FileInputStream(file);
	}

	/**
	 * Creates missing parent folders and the file. FileOutputStream then truncates existing
	 * content, so a write replaces the whole file.
	 */
	private static OutputStream getOutputStream(String processName) throws Exception {
		File file = new File(generatePath(processName));
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return new FileOutputStream(file);
	}

	/**
	 * Example: environment path /env and name leave give the folder /env/process and the path
	 * /env/process/leave.xml.
	 */
	private static String generatePath(String processName) {
		String folder = new StringBuffer().append(FRContext.getCurrentEnv().getPath()).append(File.separator)
				.append(PROCESS).toString();
		String path = new StringBuffer().append(folder).append(File.separator).append(processName).append(TYPE)
				.toString();
		checkInFolder(folder, path, processName);
		return path;
	}

	private static void checkInFolder(String folder, String path, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Canonical paths normally lack a trailing separator, so one is added. Without it, a
			// name like ../processX, which resolves to /env/processX.xml, would pass startsWith
			// against /env/process. A name like ../other resolves to /env/other.xml and is
			// refused.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!target.startsWith(prefix)) {
				throw new IllegalArgumentException("Invalid process name: " + name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid process name: " + name, e);
		}
	}
}
