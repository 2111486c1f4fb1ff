/*
 * Holds the shared server settings kept in fsconfig.xml: whether the system is enabled, which
 * data-access control is active, the home page address, the first-use flag, the title images and
 * two nested setting blocks. getInstance loads one instance lazily, and an environment change
 * drops it so the next call reads the file again. readXML and writeXML are the two directions of
 * the same format. Attributes carry the flat settings, and child tags carry the tabledata control,
 * the favorite/ad hoc block and the title images, whose bytes live in AttachmentSource keyed by
 * image id.
 */
package com.fr.fs;

import com.fr.base.AttachmentSource;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.Attachment;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.cache.DepartmentCache;
import com.fr.fs.cache.JRoleCache;
import com.fr.fs.cache.SRoleCache;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;

/**
 * 定义一些公共的配置.
 *
 */
public class FSConfig extends XMLFileManager {

    static {
        // When the environment changes, the cached instance is cleared under the class lock, so
        // the next getInstance reloads from the new environment's file.
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				synchronized (classForName("com.fr.fs.FSConfig")) {
					SC = null;
				}
			}

        });
    }
    
    
    private static final String XML_TAG = "fsconfig";
    private boolean useFS = false;
    /**
     * Volatile so the unlocked read in getInstance sees a fully published instance.
     */
    private static volatile FSConfig SC = null;
    // The instance being read; only the reading thread, which holds the class lock, sees it.
    private static FSConfig loadingSC = null;
    /**
     * Default control, kept when no file is read or when controlType is anything but 1.
     */
    private Control control = HSQLDBDAOControl.getInstance();
    private TableDataDAOControl tdControl = TableDataDAOControl.getInstance();

    /**
     * Ids of the title images; each id is also the key of an attachment holding that image's
     * bytes.
     */
    private JSONArray FSTitleImageIDs = new JSONArray();
    private String FSTitleImageID;
    
	private SystemManagerFavoriteAndADHOC sysManagerFvAndAD = SystemManagerFavoriteAndADHOC.getInstance();

    
    public String getFSTitleImageID() {
        return FSTitleImageID;
    }

    public void setFSTitleImageID(String fSTitleImage) {
        FSTitleImageID = fSTitleImage;
    }
    
    public JSONArray getFSTitleImageIDs() {
        return FSTitleImageIDs;
    }
    
    public void setAllFSTitleImageIDs(JSONArray FSTitleImageIDs) {
        this.FSTitleImageIDs = FSTitleImageIDs;
    }

    /**
     * The instance is built and read under the class lock, so only one caller loads it and
     * others see it only once it is fully read.
     */
    public static FSConfig getInstance(){
    	// Fast path: once an instance is loaded, callers skip the lock entirely.
    	FSConfig sc = SC;
    	if(sc != null){
    		return sc;
    	}
    	synchronized (classForName("com.fr.fs.FSConfig")) {
    		// The lock is reentrant, so loadingSC is non-null here only when this same thread is
    		// inside readXMLFile; such a nested call gets the instance being read instead of
    		// starting a second load.
    		if(SC == null && loadingSC == null){
    			refreshFSConfig();
    		}
    		return SC != null ? SC : loadingSC;
    	}
    }

	private static void refreshFSConfig() {
    	synchronized (classForName("com.fr.fs.FSConfig")) {
	    	// SC is published only after readXMLFile finishes, so no other thread sees a partly
	    	// loaded config; the reading thread itself gets loadingSC.
	    	loadingSC = new FSConfig();
	    	try {
	    		// If reading throws, SC stays null and the finally clears loadingSC, so the
	    		// exception reaches the caller and the next getInstance tries the load again.
	    		loadingSC.readXMLFile();
	    		SC = loadingSC;
	    	} finally {
	    		loadingSC = null;
	    	}
        }
	}
    private FSConfig(){

    }

    public synchronized boolean isUseFS(){
        return useFS;
    }

    public synchronized void setUseFS(boolean b){
        this.useFS = b;
    }

    public String fileName() {
        return "fsconfig.xml";
    }

    public void readXML(XMLableReader reader) {
        if(reader.isAttr()){
            this.useFS = reader.getAttrAsBoolean("useFS", false);
            this.FSTitleImageID = reader.getAttrAsString("titleImageID", null);
            int type = reader.getAttrAsInt("controlType", 0);
            // controlType 1 selects the tabledata control; 0, a missing attribute or any other
            // value falls back to HSQLDB.
            if(type == 1){
                this.control = TableDataDAOControl.getInstance();
            }else{
                this.control = HSQLDBDAOControl.getInstance();
            }
            setHomePageURL(reader.getAttrAsString("homePageURL", null));
            // firstUse defaults to true when the attribute is absent.
            this.setFirstUse(reader.getAttrAsBoolean("firstUse", true));
        }
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            this.FSTitleImageIDs = new JSONArray();
            if("titleImageIDs".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {  
                            String tagName = reader.getTagName();
                            String imageID = null;
                            byte[] data = null;
                            // Only IM children are read; an entry is kept only when it has a
                            // non-blank id and byte data, and is then both listed and registered
                            // as an image attachment.
                            if ("IM".equals(tagName)) {
                                imageID = reader.getAttrAsString("id", null);
                                data = BaseXMLUtils.readByteArray(reader);
                            }
                            if(StringUtils.isNotBlank(imageID) && data != null){
                                FSTitleImageIDs.put(imageID);
                                AttachmentSource.putAttachment(imageID, new Attachment(imageID, "image", imageID , data));
                            }
                        }
                    }
                });
            }else if("tabledataConrol".equals(tagName)){
                reader.readXMLObject(this.tdControl);
                // After the tabledata settings are read, the control currently selected on this
                // instance is initialized.
                this.control.init();
            }else if("systemManagerFavoriteAndADHOCReport".equals(tagName)){
                reader.readXMLObject(this.sysManagerFvAndAD);
                this.sysManagerFvAndAD.init();
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
        writer.attr("useFS", useFS);
        // A blank title image id or home page is left out, while firstUse and controlType are
        // always written.
        if(StringUtils.isNotBlank(getFSTitleImageID())) {
            writer.attr("titleImageID", getFSTitleImageID());
        }
        if(StringUtils.isNotBlank(getHomePageURL())) {
            writer.attr("homePageURL", getHomePageURL());
        }
        writer.attr("firstUse", firstUse);
        writer.attr("controlType", this.control.getControlType());
        // The tabledata block is written only once a sync has been set, whereas the favorite/ad
        // hoc block is always written.
        if(this.tdControl.hasSetTableDataSync()){
            writer.startTAG("tabledataConrol");
            this.tdControl.writeXML(writer);
            writer.end();
        }
        writer.startTAG("systemManagerFavoriteAndADHOCReport");
        this.sysManagerFvAndAD.writeXML(writer);
        writer.end();
        if(this.getFSTitleImageIDs().length() > 0) {
            writer.startTAG("titleImageIDs");
            JSONArray imageIDsJoa = this.getFSTitleImageIDs();
            // Each image is written with its bytes looked up from AttachmentSource by id; a
            // JSONException on one entry is logged and the loop moves on to the next.
            for(int h = 0; h < imageIDsJoa.length(); h ++){
                try {
                    writer.startTAG("IM");
                    writer.attr("id", imageIDsJoa.getString(h));
                    BaseXMLUtils.writeByteArray(writer, AttachmentSource.getAttachment(imageIDsJoa.getString(h)).getBytes());
                    writer.end();
                } catch (JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
            writer.end();
        }

        writer.end();
    }

    public Control getControl() {
        return this.control;
    }

    public boolean setControl(Control control) {
        // The control is assigned before init, so it stays assigned even when init fails or the
        // write-back fails; only a successful init is written to the resource, and a failed write
        // turns the result into false.
        this.control = control;
        boolean success = this.control.init();
        if(success){//立刻回写到resource中
            try {
                FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    private String homePageURL;
    
    public String getHomePageURL(){
        // A null homePageURL falls back to a fixed default address.
        if(homePageURL != null){
            return this.homePageURL;
        }
        return "http://www.homepage.example";
    }
    
    public void setHomePageURL(String url){
    	this.homePageURL = url;
    }
    
    /**
     * 清空用户缓存并重新初始化角色和部门缓存
     */
    public void clearCache(){
        // The user cache is cleared outside the try, while the role and department rebuilds share
        // one try, so a failure in SRoleCache skips the later two and is only logged.
        UserCache.removeAllCache();
        try {
            SRoleCache.reInitCache();
            JRoleCache.reInitCache();
            DepartmentCache.reInit();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }
    
    private boolean firstUse = true;
    
    public boolean isFirstUse(){
        return firstUse;
    }
    
    public void setFirstUse(boolean b){
        this.firstUse = b;
    }

    // Loads a class by name; a missing class is raised as NoClassDefFoundError.
    static Class classForName(String className) {
        try {
	        try {
	            // The returned Class is the same object as FSConfig.class, so synchronizing on it
	            // uses the class's own lock.
	            return Class.forName(className);
	        } catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError().initCause(e);
	        }
        } catch (Throwable t) {
        	throw rethrow(t);
        }
    }

	/**
	 * The cast to T is erased, so any Throwable, checked or not, leaves unchanged without being
	 * declared; the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}
}
