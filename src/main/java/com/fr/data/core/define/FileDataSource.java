/*
 * Reads a data file that lies inside the current environment's directory, treating the configured
 * path as a template filled from parameters at read time. getSourceStream stores the given
 * parameters, resolves the template and joins it to the environment path. It opens the file only
 * if its canonical path stays within the canonical base. readXML and writeXML persist the path
 * template and an optional directory connection; parameters are neither saved nor compared in
 * equals.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DirectoryConnection;
import com.fr.util.ParameterHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileDataSource implements DataSource {
	
	private DirectoryConnection directoryConnection = null;
	private String filePath = null;
	private Parameter[] params;

    /**
     * Lazily replaces a null array with one holding a single default Parameter, so callers never
     * get null from here.
     */
    public Parameter[] getParams() {
        if(this.params== null) {
            this.params = new Parameter[1];
            this.params[0] = new Parameter();
        }

        return this.params;
    }

    public void setParams(Parameter[] ps) {
        this.params = ps;
    }
	
	public FileDataSource() {
		
	}

	public FileDataSource(String filePath, Parameter[] ps) {
		this.filePath = filePath;
        this.params = ps;
	}
	
	/**
	 * @return Returns the directoryConnection.
	 */
	public DirectoryConnection getDirectoryConnection() {
		return directoryConnection;
	}
	/**
	 * @param directoryConnection The directoryConnection to set.
	 */
	public void setDirectoryConnection(DirectoryConnection directoryConnection) {
		this.directoryConnection = directoryConnection;
	}

	/**
	 * @return Returns the filePath.
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath The filePath to set.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Overwrites params; the template-analyzed path is kept local, so filePath keeps its template
	 * across calls.
	 */
	public InputStream getSourceStream(Parameter[] ps) throws Exception {

        // Later getParams calls see this array; if null is passed, the next getParams replaces it
        // with the default one-element array.
        this.params = ps;
        String path = ParameterHelper.analyze4Templatee(filePath,this.params);

        String basePath = FRContext.getCurrentEnv().getPath();
        File file = new File(
						BaseCoreUtils.pathJoin(new String[]{
                                basePath,
                                path
						}));
        // Both sides are canonicalized so that '..' segments and symbolic links are resolved
        // before comparing; a null base becomes the empty string, which canonicalizes to the
        // working directory. For base /env, a path ../x resolves to /x and is refused with
        // FileNotFoundException.
        if (!isInside(new File(basePath == null ? "" : basePath).getCanonicalFile(), file.getCanonicalFile())) {
            throw new FileNotFoundException(path);
        }

		return new FileInputStream(file);
	}

	/**
	 * A target equal to the base counts as inside; otherwise the base plus a trailing separator
	 * must prefix the target, so /env/a passes while /envx/a, which shares only the bare prefix
	 * /env, does not.
	 */
	private static boolean isInside(File base, File target) {
		String basePath = base.getPath();
		String targetPath = target.getPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	public void readXML(XMLableReader reader) {
		// Only child elements are handled; a Connection element is kept only when it parses to a
		// DirectoryConnection, and other tags are ignored.
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if("FilePath".equals(tag)) {
				String path =	reader.getElementValue();
				if(path!=null){
					filePath = path.trim();
				}
			} else if ("Connection".equals(tag)) {
				Connection connection = DataXMLUtils.readXMLConnection(reader);
				if (connection instanceof DirectoryConnection) {
					this.directoryConnection = (DirectoryConnection)connection;
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (filePath != null) {
			writer.startTAG("FilePath").textNode(getFilePath()).end();
		}
		if (directoryConnection != null) {
			DataXMLUtils.writeXMLConnection(writer, directoryConnection);
		}
		
	}
	
	/**
	 * 相等比较函数.
	 */
	public boolean equals(Object obj) {
		// Equality uses the connection and the path template only; params are ignored.
		return obj instanceof FileDataSource
				&& ComparatorUtils.equals(this.directoryConnection, ((FileDataSource)obj).directoryConnection)
		        && ComparatorUtils.equals(this.filePath, ((FileDataSource)obj).filePath);
	}
	
	public Object clone()throws CloneNotSupportedException  {
		// The directory connection is cloned; filePath and params remain shared references from
		// the shallow copy.
		FileDataSource dataSource = (FileDataSource)super.clone();
		
		if (this.directoryConnection != null) {
			dataSource.setDirectoryConnection((DirectoryConnection)this.directoryConnection.clone());
		}
		
		return dataSource;
	}
	
}
