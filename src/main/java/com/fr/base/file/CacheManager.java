/*
 * Serves database query results and stored-procedure results from one shared FRCache, running the
 * query only on a miss and storing the result under a key built from the connection and the SQL or
 * script text. getInstance builds the single instance lazily and loads its settings, readXML
 * applies settings element by element, and writeXML writes them back. readInputStream replaces the
 * instance from a stream, and an environment change drops it so the next getInstance rebuilds it.
 * The constructor marks the manager alive, registers a JVM shutdown hook and builds the cache,
 * whose listener calls tryDestroy on evicted result sets. shutdown disposes the cache, deletes the
 * cache directory and removes the hook, acting only once.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLTools;
import com.fr.base.cache.CacheEventAdapter;
import com.fr.base.cache.CacheException;
import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;
import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.cache.store.MemoryStore;
import com.fr.base.cache.store.Status;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.script.Calculator;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * 缓存管理器
 */
public class CacheManager extends XMLFileManager {

	/**
	 * Shared instance, guarded by the class lock that every static synchronized method here holds;
	 * set by getInstance or readInputStream, cleared by envChanged.
	 */
	private static CacheManager cacheManager = null;

	/**
	 * Null until the Basic element supplies a path or getCacheDirectory falls back to the default.
	 */
	private File cacheDirectory = null;

	//缓存总大小, 默认为4M
	private int maxMemSize = 4 * 1024 * 1024;
	
	/**
	 * Handed to FRCache in createDBCache; readXML fills this same object in place when it is
	 * non-null.
	 */
	private CacheConfiguration dbConfig = new CacheConfiguration();
	
	private CacheConfiguration cptConfig = new CacheConfiguration();

	static {
		// Registered once, when the class loads, so every later environment change drops the
		// current instance.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				CacheManager.envChanged();
			}
		});
	}
	
	private Thread shutdownHook;
	
	/**
	 * The class lock makes concurrent first calls build and read exactly one instance.
	 */
	public synchronized static CacheManager getInstance() {
		if(cacheManager == null) {
			cacheManager = new CacheManager();
			cacheManager.readXMLFile();
		}
		return cacheManager;
	}
	
    /**
     * The new manager is fully read before it is assigned, so a parse failure throws and leaves
     * the previous instance in place.
     */
    public synchronized static void readInputStream(InputStream in) throws Exception {
        CacheManager t = new CacheManager();
        XMLTools.readInputStreamXML(t, in);
        cacheManager = t;
        
        //把InputStream对应的内容写入配置文件
        FRContext.getCurrentEnv().writeResource(cacheManager);
    }

	/**
	 * Only drops the reference; the old instance is not shut down here, so its shutdown hook stays
	 * registered.
	 */
	private synchronized static void envChanged() {
		cacheManager = null;
	}

	/**
	 * private constructor to enforce singleton
	 */
	private CacheManager() {
		status = Status.STATUS_UNINITIALISED;
		// Leaves status ALIVE, the value both the shutdown hook and shutdown test before acting.
		status = Status.STATUS_ALIVE;
		addShutdownHookIfRequired();
		
		// The cache is built from dbConfig as it stands now, before any settings are read.
		db_cache = createDBCache();
	}
	
	/**
	 * 文件名称
	 * @return
	 */
	public String fileName(){
		return "cache.xml";
	}

    private FRCache db_cache;
    
    /**
     * 优先从缓存中取数据, 缓存中没有时执行SQL并将结果放入缓存
     */
	public synchronized AbstractDBDataModel get(Connection connection, String sql, long timeLimitSecond) {
		// DBKey equality needs an equal connection and identical SQL text, so the same query on
		// the same connection is a hit.
		AbstractDBDataModel recordSet = (AbstractDBDataModel) db_cache.getObject(new DBKey(connection, sql));

		if (recordSet != null) {
			FRContext.getLogger().info(new StringBuffer().append(Inter.getLocText("getDataFromCache")).append(sql).toString());
		} else {
			// Creates the cache directory on first use before any result set is built.
			CacheManager.getInstance().getCacheDirectory();
			FRContext.getLogger().info(new StringBuffer().append("SQL: ").append(sql).toString());
			recordSet = DBTableData.createCacheableDBResultSet(connection, sql, timeLimitSecond);
			// The method is synchronized, so two threads that miss on the same key do not both run
			// the query.
			db_cache.put(new DBKey(connection, sql), recordSet);
		}
		return recordSet;
	}

	public synchronized ProcedureDataModel[] getProcedureDataModel(Connection connection,
			String script, StoreProcedure storeProcedure, Calculator calculator) {
		// Uses the same cache and key scheme as get, with the script text as the query part of the
		// key.
		ProcedureDataModel[] dataModel = (ProcedureDataModel[]) db_cache.getObject(
				new DBKey(connection, script));
		// An empty array counts as a miss, so the procedure runs again and its result replaces the
		// entry.
		if (dataModel != null && dataModel.length > 0) {
			FRContext.getLogger().info(new StringBuffer().append(Inter.getLocText("getDataFromCache")).append(script).toString());
			return dataModel;
		}
		FRContext.getLogger().info(new StringBuffer().append("SQL: ").append(script).toString());
		dataModel = storeProcedure.creatCacheableDataModel(calculator);
		db_cache.put(new DBKey(connection, script), dataModel);
		return dataModel;
	}
	
	/**
	 * 获取缓存目录
	 * @return 缓存目录单文件.
	 */
	public File getCacheDirectory() {
		// 默认为 EnvHome/cache
		if (cacheDirectory == null) {
			cacheDirectory = getApplicationDefaultCacheFolder();
			try {
			    // A failure is rethrown as RuntimeException naming the path; because the field is
			    // already set, the next call returns it without trying again.
			    Utils.mkdirs(cacheDirectory);
			} catch (Exception e) {
					throw new RuntimeException(new StringBuffer().append("Can't create or access the directory: ").append(cacheDirectory).append(", please check your Permissions.").toString(), e);
			}
			// 退出时删除缓存目录
			cacheDirectory.deleteOnExit();
		}
		return cacheDirectory;
	}

	/**
	 * 设置缓存目录
	 * @param cacheDirectory 缓存目录.
	 */
	private void setCacheDirectory(File cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
	}

	/**
	 * 获取内存缓存大小
	 * @return 内存缓存大小
	 */
	public int getMaxMemSize() {
		return maxMemSize;
	}

	/**
	 * 设置内存缓存大小
	 * @param maxMemSize 内存缓存大小
	 */
	public void setMaxMemSize(int maxMemSize) {
		this.maxMemSize = maxMemSize;
	}

	public CacheConfiguration getDbConfig() {
		return dbConfig;
	}

	public void setDbConfig(CacheConfiguration dbConfig) {
		this.dbConfig = dbConfig;
	}

	public CacheConfiguration getCptConfig() {
		return cptConfig;
	}

	public void setCptConfig(CacheConfiguration cptConfig) {
		this.cptConfig = cptConfig;
	}
	
	/**
	 * Defaults to true; set from the AlwaysReloadTpl element.
	 */
	private boolean alwaysReloadTpl = true;

	public void setAlwaysReloadTpl(boolean alwaysReloadTpl) {
		this.alwaysReloadTpl = alwaysReloadTpl;
	}
	
	public boolean isAlwaysReloadTpl() {
		return this.alwaysReloadTpl;
	}

	public FRCache createDBCache(){
		FRCache db_cache = new FRCache(dbConfig);
        db_cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
			// Destroys a removed result set; a failure comes back wrapped in CacheException.
			public void notifyElementRemoved(FRCache cache, Unity element) throws CacheException {
				Object value = element.getObjectValue();
				if(value instanceof AbstractDBDataModel){
					AbstractDBDataModel dataModel = (AbstractDBDataModel)value;
					try {
						dataModel.tryDestroy();
					} catch (Exception e) {
						throw new CacheException(e.getMessage(), e);
					}
				} else {
					// Any other value is treated as a procedure result array and is not destroyed.
					ProcedureDataModel[] dataModels = (ProcedureDataModel[])value;
				}
			}
			
			public void notifyElementExpired(FRCache cache, Unity element) {
				Object value = element.getObjectValue();
				if(value instanceof AbstractDBDataModel){
					AbstractDBDataModel dataModel = (AbstractDBDataModel)value;
					try {
						dataModel.tryDestroy();
					} catch (Exception e) {
						throw new CacheException(e.getMessage(), e);
					}
				} else {
					ProcedureDataModel[] dataModels = (ProcedureDataModel[])value;
				}
			}
			
			public void dispose() {
				// db_cache here is the local created above, the same cache this listener is
				// registered on.
				MemoryStore store = db_cache.getStore();
				Object[] keyArray = store.getKeyArray();
				// Walks every stored key and destroys each result set when the cache is disposed.
				for(int i = 0; i < keyArray.length; i++) {
					Object value = store.get(keyArray[i]).getObjectValue();
					if(value instanceof AbstractDBDataModel){
						AbstractDBDataModel dataModel = (AbstractDBDataModel)value;
						try {
							dataModel.tryDestroy();
						} catch (Exception e) {
							throw new CacheException(e.getMessage(), e);
						}
					} else {
						ProcedureDataModel[] dataModels = (ProcedureDataModel[])value;
					}
				}
			}
        });
		return db_cache;
	}
	
    /**
     * Called once per child element; tags not matched below are ignored.
     */
    public void readXML(XMLableReader reader) {

		if (reader.isChildNode()) {
			String tab = reader.getTagName();

			if (tab.equals("XMLVersion")){
				String version = reader.getElementValue();
				if (version != null) reader.setXmlVersionByString(version);
			}else if ("Basic".equals(tab)) {
				String cacheDirectoryStr = reader.getAttrAsString("cacheDirectory", null);
				if(cacheDirectoryStr != null) {
					setCacheDirectory(new File(cacheDirectoryStr));
				} 

				String maxMemSizeStr = reader.getAttrAsString("maxMemSize", null);
				if(maxMemSizeStr != null) {
					// Integer.parseInt throws NumberFormatException on non-numeric text.
					setMaxMemSize(Integer.parseInt(maxMemSizeStr));
				}
			} else if ("DBConfig".equals(tab)) {
				// An existing configuration is filled in place; otherwise a new one is read and
				// installed.
				if(this.dbConfig == null){
					CacheConfiguration dbCacheConfig = new CacheConfiguration();
					reader.readXMLObject(dbCacheConfig);
					this.setDbConfig(dbCacheConfig);
				} else {
					reader.readXMLObject(this.getDbConfig());
				}
			} else if ("AlwaysReloadTpl".equals(tab)) {
				// Boolean.valueOf gives true only for "true" in any case; other text or null gives
				// false.
				setAlwaysReloadTpl(Boolean.valueOf(reader.getElementValue()));
			} else if ("CPTConfig".equals(tab)) {
				if(this.getCptConfig() == null){
					CacheConfiguration loadingCacheConfig = new CacheConfiguration();
					reader.readXMLObject(loadingCacheConfig);
					this.setDbConfig(loadingCacheConfig);
				} else {
					reader.readXMLObject(this.getCptConfig());
				}
			}
		}

	}
    
    /**
     * 默认缓存目录
     * @return
     */
    private File getApplicationDefaultCacheFolder() {
		return new File(Consts.getEnvHome(), "cache");
	}
    
    public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CacheParameters");

		writer.startTAG("Basic");
		// Example: with cacheDirectory still null, the equals test is false, so getCacheDirectory
		// creates the default folder and its absolute path is written.
		if(!getApplicationDefaultCacheFolder().equals(cacheDirectory)){
			writer.attr("cacheDirectory", getCacheDirectory().getAbsolutePath());
		}
		// Always written, so a reread restores the same size.
		writer.attr("maxMemSize", getMaxMemSize());
		writer.end();
		if(dbConfig != null){
			writer.startTAG("DBConfig");
			dbConfig.writeXML(writer);
			writer.end();
		}
		if(cptConfig != null){
			writer.startTAG("CPTConfig");
			cptConfig.writeXML(writer);
			writer.end();
		}
		// Written last, after both configurations, inside CacheParameters.
		writer.startTAG("AlwaysReloadTpl").textNode(String.valueOf(isAlwaysReloadTpl())).end();
		writer.end();
	}

	/**
	 * Adds a shutdown hook that shuts the CacheManager down when the VM exits.
	 * The reference to the shutdownHook is to allow the hook to be removed if the CacheManager is shutdown first.
	 */
	private void addShutdownHookIfRequired() {
		// The flag is fixed to true, so the hook is always registered.
		boolean enableShutdownHook = true;
		if (!enableShutdownHook) {
			return;
		}
		// The hook acts only while status is ALIVE and clears shutdownHook first, so shutdown does
		// not try to remove the hook that is running.
		Thread localShutdownHook = new Thread() {
			public void run() {
				// This locks the hook thread object, while shutdown locks CacheManager.class.
				synchronized (this) {
					if (status.equals(Status.STATUS_ALIVE)) {
						shutdownHook = null;
						shutdown();
					}
				}
			}
		};
		Runtime.getRuntime().addShutdownHook(localShutdownHook);
		shutdownHook = localShutdownHook;
	}
	
	/**
	 *  If a shutdown hook has been registered, remove it. 
	 * Do this if the CacheManager is shutdown but leave it there if the shutdown is triggered by the hook itself.
	 */
	private void removeShutdownHook() {
		// A null field means no hook was registered or it is already running or removed.
		if (shutdownHook != null) {
			try {
				Runtime.getRuntime().removeShutdownHook(shutdownHook);
			} catch (IllegalStateException e) {
				// removeShutdownHook throws IllegalStateException once the VM is shutting down;
				// the error is logged and the field still cleared.
				FRContext.getLogger().error("IllegalStateException due to attempt to remove a shutdownhook while the VM is actually shutting down.", e);
			} 
			shutdownHook = null;
		}
	}
	
	 /**
     * Shuts down the CacheManager. If the shutdown has already occurred it does nothing.
     * <p>
     * Disposes the database cache, deletes the cache directory and removes the shutdown hook.
     */
	public void shutdown() {
		
        // Class lock, the same one held by getInstance, readInputStream and envChanged.
        synchronized (CacheManager.class) {
            // A second call returns here, so disposal and deletion happen only once.
            if (status.equals(Status.STATUS_SHUTDOWN)) {
                return;
            }
            if(db_cache != null){
            	db_cache.dispose();
            }
            Utils.deleteFile(cacheDirectory);
            status = Status.STATUS_SHUTDOWN;
            removeShutdownHook();
        }
    }
	
	/**
     * Status of the CacheManager
     */
    private Status status;

	/**
	 * Marker type with no methods; DBKey is its only implementation here.
	 */
	private interface PoolKey {
		
	}
	

	/**
	 * Cache key pairing a connection with its query text.
	 */
	private static class DBKey implements PoolKey {

        private Connection database;
        private String query;

        public DBKey(Connection database, String query) {
            this.database = database;
            this.query = query;
        }

        /**
         * Sums both hashes, consistent with equals; a null connection or query throws
         * NullPointerException.
         */
        public int hashCode() {
            return database.hashCode() + query.hashCode();
        }

        public boolean equals(Object o) {
            if (!(o instanceof DBKey)) return false;
            DBKey key = (DBKey) o;
            // Both parts must match, so identical SQL on a different connection is a separate
            // entry.
            return database.equals(key.database) && query.equals(key.query);
        }
    }
    }
