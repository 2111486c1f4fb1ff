/*
 * Describes one file or directory entry in an environment by its slash-separated path, a directory
 * flag, an optional lock holder and an optional user ID. The name and the parent are derived from
 * the path by splitting at its last "/". Entries round-trip through XML as the attributes of a
 * "Node" element. Equality compares the flag, path and lock, but not the user ID.
 */
package com.fr.base.dav;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

public class FileNode implements XMLReadable, Serializable, Cloneable {

    protected boolean isDirectory;
    protected String envPath;
    protected String lock;
    protected String userID;
    
	public String getUserID() {
		return this.userID;
	}


	public void setUserID(String userID) {
		this.userID = userID;
	}


	public FileNode() {
    }

    public FileNode(String envPath, boolean isDirectory) {
        this.envPath = envPath;
        this.isDirectory = isDirectory;
    }

    /**
     * Returns the text after the last "/", so "reports/a/b.cpt" gives "b.cpt"; a path without a
     * slash is returned whole, and a null path gives null.
     */
    public String getName() {
        if (envPath == null) {
            return null;
        }
        int lastSlashPos = envPath.lastIndexOf("/");
        if(lastSlashPos < 0){
            return envPath;
        }
        return envPath.substring(lastSlashPos + 1);
    }

    /**
     * Only the name is lowercased, so the suffix must be given in lower case to match: "A.CPT"
     * matches "cpt" but not "CPT". A null path throws, because getName returns null.
     */
    public boolean isFileType(String suffix) {
    	return getName().toLowerCase().endsWith(suffix);
    }
    
    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public String getEnvPath() {
        return envPath;
    }

    public void setEnvPath(String envPath) {
        this.envPath = envPath;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }
    
    /**
     * Returns the text before the last "/", so "reports/a/b.cpt" gives "reports/a" and "b.cpt"
     * gives "". The path must be non-null.
     */
    public String getParent(){
        
        int lastSlashPos = envPath.lastIndexOf("/");
        if (lastSlashPos < 0) {
            return "";
        }
        return envPath.substring(0, lastSlashPos);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FileNode)) {
            return false;
        }
        return ((FileNode) obj).isDirectory == isDirectory 
        && ComparatorUtils.equals(((FileNode) obj).envPath, envPath)
        && ComparatorUtils.equals(((FileNode) obj).lock, lock);
    }

    /**
     * Acts only on an attribute event. isDir defaults to false, while an absent path, lock or
     * userID leaves the current field value unchanged.
     */
    public void readXML(XMLableReader reader) {
        if (! reader.isAttr()) { return; }
        
        setDirectory(reader.getAttrAsBoolean("isDir", false));
        
        String tmp = null;
        if ((tmp = reader.getAttrAsString("envPath", null)) != null) {
            setEnvPath(tmp);
        }
        
        if ((tmp = reader.getAttrAsString("lock", null)) != null) {
            setLock(tmp);
        }
        
        if ((tmp = reader.getAttrAsString("userID", null)) != null) {
        	setUserID(tmp);
        }
    }
    
    /**
     * Lock and userID are written only when non-null, which matches readXML leaving absent
     * attributes untouched.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Node")
              .attr("isDir", isDirectory())
              .attr("envPath", getEnvPath());
        if (getLock() != null) {
            writer.attr("lock", getLock());
        }
        if (getUserID() != null) {
        	writer.attr("userID", getUserID());
        }
        writer.end();
    }

    /**
     * A locked node displays as, for example, "b.cpt(locked by admin)".
     */
    public String toString(){
        String displayName = getName();
        if(lock != null){
            displayName += "(locked by " + lock + ")";
        }
        return displayName;
    }
}
