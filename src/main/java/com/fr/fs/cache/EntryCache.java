/*
 * Caches the entry tree in one Hashtable keyed by EntryTypeAndID, where type 0 means folder.
 * Folders are stored as EntryTreeFolderNode objects; reportlets, files, URLs and analysis entries
 * are stored as their Entry objects. The synthetic root folder has id -1 and parent id -2.
 * initCacheTree loads everything from the five DAOs while the map is empty, then cache and
 * removeCache keep single entries and their parent folders in step. An environment change empties
 * the map and replaces the root, so the next initCacheTree call rebuilds the cache. Writers
 * synchronize on the class; initialization and clearing also lock the map.
 */
package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.fs.dao.AnalysisEntryDAO;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.dao.FolderEntryDAO;
import com.fr.fs.dao.ReportletEntryDAO;
import com.fr.fs.dao.URLEntryDAO;
import com.fr.web.platform.entry.BaseEntry;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FolderEntry;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EntryCache {

    private static FolderEntryDAO folderDao = FolderEntryDAO.getInstance();
    
    private static ReportletEntryDAO reportletDao = ReportletEntryDAO.getInstance();

    private static FileEntryDAO fileDao = FileEntryDAO.getInstance();
    
    private static URLEntryDAO urlDao = URLEntryDAO.getInstance();
    
    private static AnalysisEntryDAO analysisDao = AnalysisEntryDAO.getInstance();

    /**
     * Swapped out by clearEntryCache, so a reference obtained earlier from getRootNode keeps
     * pointing at the old tree.
     */
    private static EntryTreeFolderNode root;
    
    // 缓存树结构，只有EntryCache能与缓存打交道，其它方法通过缓存的其它接口进行操作
    private static final Map listMap = new Hashtable(128);
    
    public static final long ROOT_FOLDER_ID = -1L;

    static {
        // Clearing here does not reload anything; the reload happens on the next initCacheTree
        // call.
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener(){

			public void envChanged() {
				clearEntryCache();
			}
        	
        });
        FolderEntry dm = new FolderEntry("管理目录", "This is the root.");
        dm.setId(-1L);
        dm.setParentId(-2L);

        root = new EntryTreeFolderNode(dm);
    }
    
    /**
     * 初始化缓存树
     * @throws Exception 访问DAO出错时抛出
     */
    public static synchronized void initCacheTree() throws Exception {
        synchronized (listMap) {
            // Skipped when the map is already filled, which is why reInit must run clearEntryCache
            // first.
            if (listMap.size() == 0) {
                try {
                    //root
                    listMap.put(EntryTypeAndID.getInstance(0, -1L), root);

                    // All five lists are fetched before any entry other than the root goes into
                    // the map, so a failing DAO leaves only the root, which the catch then clears.
                    List folders = folderDao.findAll();
                    List reportlets = reportletDao.findAll();
                    List files = fileDao.findAll();   
                    List urls = urlDao.findAll();
                    List analysis = analysisDao.findAll();
                    
                    //父节点不存在，可能被删除
                    List noParentList = new ArrayList();
                    // Non-folder entries are loaded only inside this branch, so a null folder list
                    // leaves just the root cached.
                    if(folders != null) {
                        //1添加文件夹和其路径
                        int folderLen = folders.size();
                        FolderEntry fd;
                        // Folders are registered in one pass and linked in a second, so a child
                        // listed before its parent still finds it. A folder whose parent is
                        // missing stays in the map but is not linked into the tree.
                        for (int i = 0; i < folderLen; i++) {
                            fd = (FolderEntry) folders.get(i);
                            listMap.put(EntryTypeAndID.getInstance(0, fd.getId()), new EntryTreeFolderNode(fd));
                        }
                        
                        //2设置父子关系
                        EntryTreeFolderNode folder;
                        folderLen = folders.size();
                        for (int i = 0; i < folderLen; i++) {
                            fd = (FolderEntry) folders.get(i);
                            folder = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, fd.getParentId()));
                            if(folder != null) {
                                folder.addFolder(fd.getId(), (EntryTreeFolderNode)listMap.get(EntryTypeAndID.getInstance(0, fd.getId())));
                            } else {
                                noParentList.add(fd);
                            }
                        }
                    
                        //3添加正常的报表连接和文件、url、分析等
                        addEntry(reportlets, noParentList);
                        addEntry(files, noParentList);
                        addEntry(urls, noParentList);
                        addEntry(analysis, noParentList);
                    }
                } catch (Exception ex) {
                    // Clearing lets the next call start over, since a non-empty map would block
                    // the reload.
                    listMap.clear();
                    throw ex;
                }
            }
        }
    }
    
    public static void reInit()throws Exception {
        // Holding the class lock across the clear and the reload keeps cache and removeCache,
        // which lock the same monitor, from running on the empty map in between.
        synchronized (EntryCache.class) {
            clearEntryCache();
            initCacheTree();
        }
    }
    
    /**
     * Also run from the environment listener, which does not reload.
     */
    private static void clearEntryCache() {
    	synchronized (listMap) {
    		FolderEntry dm = new FolderEntry("管理目录", "This is the root.");
            dm.setId(-1L);
            dm.setParentId(-2L);
            root = new EntryTreeFolderNode(dm);
            listMap.clear();
        }
    }
    
    /**
     * 添加所有入口
     * @param content 入口 List
     * @param noParentList 父节点不存在的list
     */
    private static void addEntry(List content, List noParentList) {
        if(content != null) {
            int len = content.size();
            Entry entry;
            EntryTreeFolderNode folder;
            for (int i = 0; i < len; i++) {
                entry = (Entry) content.get(i);
                // Every entry's parent is a folder, so the lookup uses type 0. An entry without a
                // cached folder is not put in the map at all, unlike an orphaned folder.
                folder = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, entry.getParentId()));
                if(folder != null) {
                    folder.addNode(entry);
                    listMap.put(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()), entry);
                } else {
                    noParentList.add(entry);
                }
            }
        }
    }
    
    public static EntryTreeFolderNode getRootNode() {
        return root;
    }
    
    public static EntryTreeFolderNode getFolderTreeNode(long id) {
        // Id -1 is allowed and gives the root node.
        if(id < ROOT_FOLDER_ID) {
            return null;
        }
        return (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, id));
    }
    
    /**
     * 取一个Entry的父ID
     * @param entryType
     * @param id
     * @return
     */
    public static long getParentFolderID(int entryType, long id) {
        // -100 marks both ids below zero, the root's included, and ids that are not in the cache.
        if(id < 0) {
            // 这个是特殊值，的确没有父
            return -100;
        }
        Object obj = listMap.get(EntryTypeAndID.getInstance(entryType, id));
        if(obj == null) {
            // 这个是无效值
            return -100;
        }
        // A folder's parent id comes from its tree node, because folders are stored as nodes;
        // other types are stored as Entry objects.
        if(entryType == 0) {
            return ((EntryTreeFolderNode) obj).getFolderParentID();
        } else {
            return ((Entry) obj).getParentId();
        }
    }
    
    public static Entry getCacheEntry(int entryType, long id) {
        if(id < ROOT_FOLDER_ID) {
            return null;
        }
        if(entryType == 0) {
            EntryTreeFolderNode node = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(entryType, id));
            if(node != null) {
                return node.getLClonedFolderEntry();
            }
        } else {
            try {
                BaseEntry entry = (BaseEntry) listMap.get(EntryTypeAndID.getInstance(entryType, id));
                if(entry == null) {
                    return null;
                }
                // Non-folder entries are cloned, so the cached object itself is not handed out;
                // changes reach the cache only through cache().
                return (Entry) entry.clone();
            } catch (CloneNotSupportedException ex) {
                //不可能
                throw new RuntimeException(ex);
            }
        }
        return null;
    }
    
    /**
     * 缓存一个入口
     * 缓存前，要确保父文件夹已经缓存，否则缓存失败，返回缓存结果
     * 对于文件夹来说，更新文件夹就行了。但如果此文件夹不存在，则必须在缓存树中插入
     * @param entry 入口
     * @return 缓存是否成功。如果不成功，外面一般要调用initCacheTree()
     */
    public static synchronized boolean cache(Entry entry) {
        if (entry == null) {
            return false;
        }
        // Negative ids, the root's included, are never cached and give false.
        long id = entry.getId();
        if (id >= 0) {
            if(entry instanceof FolderEntry) {
                EntryTreeFolderNode folder = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()));
                if(folder == null) {
                    // 需要加入
                    EntryTreeFolderNode parent = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, entry.getParentId()));
                    // A new folder or entry is accepted only if its parent folder is cached;
                    // otherwise the method returns false, and the javadoc expects the caller to
                    // rebuild.
                    if (parent != null) {
                        EntryTreeFolderNode node = new EntryTreeFolderNode((FolderEntry)entry);
                        parent.addFolder(entry.getId(), node);
                        listMap.put(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()), node);
                        return true;
                    }
                } else {
                    // Moving a cached folder or entry to another parent is refused with an
                    // exception rather than a false result.
                    if(folder.getFolderParentID() != entry.getParentId()) {
                        //暂时不考虑迁移的情况
                        throw new RuntimeException("Can not update parent-folder!");
                    }
                    // The existing node object stays in the map and in the tree; only its folder
                    // entry is replaced.
                    folder.setFolder((FolderEntry)entry);
                    return true;
                }
            } else {
                Entry oldEntry = (Entry) listMap.get(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()));
                if(oldEntry == null) {
                    // 需要加入
                    EntryTreeFolderNode parent = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, entry.getParentId()));
                    if (parent != null) {
                        parent.addNode(entry);
                        listMap.put(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()), entry);
                        return true;
                    }
                } else {
                    if(oldEntry.getParentId() != entry.getParentId()) {
                        //暂时不考虑迁移的情况
                        throw new RuntimeException("Can not update parent-folder!");
                    } else {
                        EntryTreeFolderNode parent = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, entry.getParentId()));
                        if (parent != null) {
                            // The old object is swapped for the new one both in the parent folder
                            // and in the map, so later reads see the new entry.
                            parent.removeNode(oldEntry);
                            parent.addNode(entry);
                            listMap.put(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()), entry);
                            return true;
                        } else {
                            // With the parent folder gone, the old entry is dropped, and false
                            // tells the caller that the cache is out of step.
                            listMap.remove(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()));
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 删除缓存。
     * @param entryType 入口类型，0为文件夹
     * @param id 需要删除的缓存的id
     */
    public static synchronized void removeCache(int entryType, long id) {
        if (id < 0) {
            return;
        }
        if(entryType == 0) {
            EntryTreeFolderNode node = (EntryTreeFolderNode) listMap.remove(EntryTypeAndID.getInstance(entryType, id));
            if(node != null) {
                // Each entry returned by removeAll is also dropped from the map under its own type
                // and id.
                List entryList = node.removeAll();
                int listSize = entryList.size();
                Entry en;
                for (int i = 0; i < listSize; i++) {
                    en = (Entry) entryList.get(i);
                    listMap.remove(EntryTypeAndID.getInstance(en.getEntryType(), en.getId()));
                }
                // The folder is then detached from its parent folder, which is found through the
                // parent id kept in the removed node.
                EntryTreeFolderNode folder = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, node.getFolderParentID()));
                if(folder != null) {
                    folder.removeFolderNode(id);
                }
            }
        } else {
            // A non-folder entry only needs its map key removed and its parent folder's reference
            // dropped.
            Entry entry = (Entry) listMap.remove(EntryTypeAndID.getInstance(entryType, id));
            if(entry != null) {
                EntryTreeFolderNode folder = (EntryTreeFolderNode) listMap.get(EntryTypeAndID.getInstance(0, entry.getParentId()));
                if(folder != null) {
                    folder.removeNode(entry);
                }
            }
        }
    }
    
}
