/*
 * Sends entry saves, deletes and sorting to a DAO picked by the entry type code (0 folder, 1 file,
 * 2 reportlet, 3 URL, 4 analysis), and answers reads from EntryCache. After a DAO write succeeds,
 * the cache is updated for that entry, and any exception from that update triggers a full
 * EntryCache.reInit. Deleting a file entry also evicts the file entries of its schedule links and
 * deletes linked schedule output records.
 */
package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.FSContext;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.dao.AnalysisEntryDAO;
import com.fr.fs.dao.EntryDAO;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.dao.FolderEntryDAO;
import com.fr.fs.dao.ReportletEntryDAO;
import com.fr.fs.dao.URLEntryDAO;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.FolderEntry;
import com.fr.web.platform.entry.URLEntry;

import java.util.List;

/**
 * Entry Control类
 * 与DAO直接接触
 * 将结果缓存
 *
 */
public class EntryControl {

	private static EntryControl instance;
	
	/**
	 * Built on the first call and reused after that. The class has no explicit constructor, so
	 * other instances can still be created.
	 */
	public static EntryControl getInstance () {
		
		if (instance == null) {
			
			instance = new EntryControl();
			
		}
		
		return instance;
		
	}
	
	/**
	 * 根据类型和ID获取Entry
	 * @param type entry类型
	 * @param entryId entry ID
	 * @return 缓存中的entry
	 */
	public Entry getEntry (int type, long entryId) {
		
		return EntryCache.getCacheEntry(type, entryId);
		
	}
	
	
	/**
	 * 获取RootNode
	 * @return Root Node
	 */
	public EntryTreeFolderNode getRootNode () {
		
		return EntryCache.getRootNode();
		
	}
	
	/**
	 * 根据Folder ID获取Node
	 * @param folderId 文件夹ID
	 * @return 文件夹节点
	 */
	public EntryTreeFolderNode getFolderNode (long folderId) {
		
		return EntryCache.getFolderTreeNode(folderId);
		
	}
	
	/**
	 * 根据文件类型做对应的添加和更新
	 * @param entry 要保存的entry
	 * @return 是否保存成功
	 * @throws Exception 数据库错误时抛出异常
	 */
	public boolean saveOrUpdateEntry (Entry entry) throws Exception {
		
		if (entry == null) return false;
		
		FSContext.setUseingFS();
		
		boolean dealFlag = false;
		
		// An unknown type code leaves dealFlag false, so the method returns false without touching
		// any DAO or the cache. deleteEntry and sortEntry instead throw IllegalArgumentException
		// through getEntryDAO. A type code that does not match the object's class fails with a
		// ClassCastException.
		if (entry.getEntryType() == 0) {
			
			dealFlag = FolderEntryDAO.getInstance().saveOrUpdate((FolderEntry)entry);
			
		} else if (entry.getEntryType() == 2) {
			
			dealFlag = ReportletEntryDAO.getInstance().saveOrUpdate((ReportletEntry)entry);
			
		} else if (entry.getEntryType() == 1) {
			
			dealFlag = FileEntryDAO.getInstance().saveOrUpdate((FileEntry)entry);
			
		} else if (entry.getEntryType() == 3) {
			
			dealFlag = URLEntryDAO.getInstance().saveOrUpdate((URLEntry)entry);
			
		} else if (entry.getEntryType() == 4) {
			
			dealFlag = AnalysisEntryDAO.getInstance().saveOrUpdate((AnalysisEntry)entry);
			
		}
		
		if (dealFlag) {
			try {
				// The cache is updated only after the DAO save reported success, and a failure
				// here rebuilds the whole cache, but the method still returns true.
				EntryCache.cache(entry);
			} catch (Exception e) {
				EntryCache.reInit();
			}
			return true;
		}
		
		return false;
		
	} 
	
	/**
	 * 根据Entry结构删除
	 * @param entry 要删除的entry
	 * @return 是否删除成功
	 * @throws Exception 数据库错误时抛出异常
	 */
	public boolean deleteEntry (Entry entry) throws Exception {
		
		if (entry == null) return false;
		
		return deleteEntry(entry.getEntryType(), entry.getId());
		
	}
	
	/**
	 * 根据ID和Entry类型删除Entry
	 * @param type entry类型
	 * @param entryId entry ID
	 * @return 是否删除成功
	 * @throws Exception 数据库错误时抛出异常
	 */
	public boolean deleteEntry(int type, long entryId) throws Exception {
		
		// This check runs before getEntryDAO, so a negative id returns false even for an unknown
		// type instead of throwing.
		if (entryId < 0) return false;
		
		boolean dealFlag = getEntryDAO(type).deleteByID(entryId);
		if (dealFlag) {
			try {
				// 文件类型：同时清理关联的调度输出
				if (type == 1) {
					// Schedule links are looked up by this entry id. Each link's file entry id is
					// evicted from the cache, and then the outputs are deleted using the output id
					// of the last link in the list. When no links exist, the entry itself is
					// evicted directly.
					List entryLinkList = ScheduleLinkOutputDAO.getInstance().findListByFileEntryId(entryId);
					if (entryLinkList.size() != 0) {
						ScheduleLinkOutput sl = null;
						for (int i = 0; i < entryLinkList.size(); i++) {
							sl = (ScheduleLinkOutput)entryLinkList.get(i);
							EntryCache.removeCache(type, sl.getFileEntryId());
						}
						if (sl != null) {
							ScheduleLinkOutputDAO.getInstance().deleteByOutputIdId(sl.getOutputId());
						}
					} else {
						EntryCache.removeCache(type, entryId);
					}
				} else {
					EntryCache.removeCache(type, entryId);
				}
			} catch (Exception e) {
				// An exception here, including one from the schedule-output DAO, only rebuilds the
				// cache. The method still returns true because the database delete already
				// succeeded.
				EntryCache.reInit();
			}
			return true;
		} else {
			return false;
		}
		
	}
	
	
	
	/**
	 * 按ID数组的顺序更新排序
	 * @param type entry类型
	 * @param entryIds 新的ID排序数组
	 * @throws Exception 数据库错误时抛出异常
	 */
	public void sortEntry(int type, long[] entryIds) throws Exception {
		// An unknown type throws IllegalArgumentException here before any sorting. No cache
		// refresh follows the sort.
		EntryDAO entryDAO = getEntryDAO(type);
		entryDAO.sortByID(entryIds);
	}
	
	/**
	 * 获取用户可见的根目录文件夹列表
	 * @param userID 用户ID
	 * @return 对应的所有可见的Entry列表
	 * @throws Exception 数据库错误时抛出异常
	 */
	public JSONArray getRootShowFolder (long userID) throws Exception {
		// Negative ids are refused with null, except when the id equals the super manager id,
		// which is allowed through. A valid user with no visible folders gets an empty array.
		if (userID < 0 && userID != UserControl.getInstance().getSuperManagerID()) return null;
		FolderEntry[] feArray = EntryCache.getRootNode().getShowFolderEntrys(userID);
		JSONArray ja = new JSONArray();
		if (feArray != null) {
			for (int i = 0; i < feArray.length; i++) {
				ja.put(feArray[i].createJSONConfig());
			}
		}
		return ja;
	}
	
	
	/**
	 * Uses the same type-code-to-DAO mapping as saveOrUpdateEntry, but throws
	 * IllegalArgumentException for any other code instead of returning a flag.
	 */
	private EntryDAO getEntryDAO(int type) {
		EntryDAO entryDAO;
		if (type == 0) {
			entryDAO = FolderEntryDAO.getInstance();
		} else if (type == 2) {
			entryDAO = ReportletEntryDAO.getInstance();
		} else if (type == 1) {
			entryDAO = FileEntryDAO.getInstance();
		} else if (type == 3) {
			entryDAO = URLEntryDAO.getInstance();
		} else if (type == 4) {
			entryDAO = AnalysisEntryDAO.getInstance();
		} else {
			throw new IllegalArgumentException("Illegal Type!");
		}
		return entryDAO;
	}
	
}
