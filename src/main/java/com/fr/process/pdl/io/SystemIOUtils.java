/*
 * Stores each SystemOfProcesses as a UTF-8 XML file named after the system, in a system folder
 * inside the process folder used by ProcessIOUtils. Like ProcessIOUtils, every read, write and
 * delete builds its path with generatePath, which keeps the file inside that folder.
 */
package com.fr.process.pdl.io;

import com.fr.base.FRContext;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.pdl.processdefine.SystemOfProcesses;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemIOUtils {

	public final static String SYSTEM = "system";
	public final static String TYPE = ".xml";

	/**
	 * Throws when the root tag is not SystemOfProcesses; a missing file surfaces as
	 * FileNotFoundException from the stream.
	 */
	public static SystemOfProcesses readSystem(String systemName) throws Exception {
		InputStream in = getSystemStream(systemName);
		XMLableReader reader = BaseIOHelper.createXMLableReader(in, "UTF-8");
		if (reader.getTagName().equals("SystemOfProcesses")) {
			SystemOfProcesses system = new SystemOfProcesses();
			reader.readXMLObject(system);
			in.close();
			return system;
		} else {
			throw new Exception("Process XML Wrong!");
		}
	}

	/**
	 * The file name comes from getSystemName. The XML writer is closed before the underlying
	 * stream, and any existing content is replaced.
	 */
	public static void writeSystem(SystemOfProcesses system) throws Exception {
		OutputStream out = getOutputStream(system.getSystemName());
		XMLPrintWriter xmlWriter = XMLPrintWriter.create(out);
		system.writeXML(xmlWriter);
		xmlWriter.flush();
		xmlWriter.close();
		out.flush();
		out.close();
	}

	public static void removeSystemFile(String systemName) throws Exception {
		File file = new File(generatePath(systemName));
		if (file.exists()) {
			file.delete();
		}
	}

	private static OutputStream getOutputStream(String systemName) throws Exception {
		File file = new File(generatePath(systemName));
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return new FileOutputStream(file);
	}

	private static InputStream getSystemStream(String systemName) throws Exception {
		File file = new File(generatePath(systemName));
		return new FileInputStream(file);
	}

	/**
	 * Example: environment path /env and name hr give /env/process/system/hr.xml.
	 */
	private static String generatePath(String systemName) {
		String folder = new StringBuffer().append(FRContext.getCurrentEnv().getPath()).append(File.separator)
				.append(ProcessIOUtils.PROCESS).append(File.separator).append(SYSTEM).toString();
		String path = new StringBuffer().append(folder).append(File.separator).append(systemName).append(TYPE)
				.toString();
		checkInFolder(folder, path, systemName);
		return path;
	}

	private static void checkInFolder(String folder, String path, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding the separator stops a name like ../systemX from passing: its canonical path
			// /env/process/systemX.xml shares the folder's text prefix.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!target.startsWith(prefix)) {
				throw new IllegalArgumentException("Invalid system name: " + name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid system name: " + name, e);
		}
	}
}
