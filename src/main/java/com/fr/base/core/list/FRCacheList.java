/*
 * A List that appends into an in-memory pool and, once that pool holds initCount elements,
 * serializes it to a file in a per-list cache directory and starts a new pool. cacheIndexList
 * holds the starting index of each sealed pool, and its last entry is where lastCachePool begins.
 * Every index lookup therefore maps an index to a pool number and then subtracts that pool's
 * start. Sealed pools are read back into an LRU set of activePoolCount pools, and edited pools are
 * written back to their file when they are evicted. The list operations are synchronized on the
 * instance.
 */
package com.fr.base.core.list;

import com.fr.base.FRContext;
import com.fr.base.core.util.SerializationUtils;
import com.fr.base.file.CacheManager;
import com.fr.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FRCacheList extends AbstractList implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//prefix_list中包含了所有FRCacheList的prefix,FineReport中确保每个FRCacheList中的prefix均不相同
	private static List prefix_list = new ArrayList();
	//缓存文件路径
	private File cacheDirectory = null;
	//lastCachePool的大小 
	private int initCount = 800;
	//每个cache池对应文件名前缀
	private String prefix = "FRCL";
	//有活性的缓存池的个数
	private int activePoolCount = 1;
	//第一池装满时是否不写缓存文件,直接保留在内存中
	private boolean cacheFirst = false;
	//特例，firstCacheInfo不为空时保存第一池；firstCacheInfo的活性不会销毁
	private ActiveFileInfo firstCacheInfo = null;
	//全部缓存池文件列表
	private List cacheFileList = new ArrayList();
	//缓存池拥有元素个数列表
	private IntList cacheIndexList = new IntList();
	//最后一池，不进行缓存，提高读取速度
	private ArrayList lastCachePool = new ArrayList();
	
	private LinkedList cachedPoolIndexLL;    //LRU队列存放活性缓存池的索引
	
	private Map activeCachePoolMap = new HashMap();//存放活性缓存池的内容
	
	public FRCacheList(int initCount,String prefix){
		this(initCount, 1, prefix, false);
	}
	
	public FRCacheList(int initCount, int activePoolCount, String prefix, boolean cacheFirst){
		this.initCount = initCount;
		
		//前缀中的'_'去掉
		String tmp_prefix = prefix.replaceAll("_", "");
		// Removing '_' keeps the separator used in cache file names out of the prefix.
		this.prefix = new StringBuffer().append("FRCL")
				.append(tmp_prefix).toString();
		String tmp = this.prefix;
		int num = 1;
		// A taken prefix gets a counter appended: if FRCLabc is already used, the next list gets
		// FRCLabc1, then FRCLabc2.
		while(prefix_list.contains(tmp)){
			tmp = new StringBuffer().append(this.prefix).append(num).toString();
			num++;
		}
		
		this.prefix = tmp;
		prefix_list.add(this.prefix);
		
		//算数组上最好add个0,这样后面计算容易一点
		this.cacheIndexList.add(0);
		
		this.activePoolCount = activePoolCount;
		initCachePoolIndexLL();
		this.cacheFirst = cacheFirst;
	}
	
	/**
	 * Fills the LRU queue with activePoolCount placeholders. They are not Integer keys, so the
	 * first misses evict them, the map lookup returns null and nothing is written back.
	 */
	private void initCachePoolIndexLL(){
		cachedPoolIndexLL = new LinkedList();
		for(int i=0; i<activePoolCount; i++){
			//不存在的fileIndex统一处理为-3
			cachedPoolIndexLL.add(new ActiveFileInfo(-3, null));
		}
	}

	public synchronized int size(){
		// Last boundary plus the in-memory pool: boundaries [0, 800, 1600] with 5 elements in
		// lastCachePool give a size of 1605.
		return ((Integer)this.cacheIndexList.get(cacheIndexList.size() - 1)).intValue() + lastCachePool.size();
	}
	
	public synchronized boolean add(Object o){
		if(lastCachePool.size() >= initCount){
			try{
				// size() is still the old total here, so it becomes the new pool's start; with
				// initCount 800 the first overflow turns [0] into [0, 800].
				this.cacheIndexList.add(size());
				
				// A list size of 2 means this is the first pool being sealed.
				if(this.cacheIndexList.size() == 2 && this.cacheFirst){
					//第一次装满,并且cacheFirst,则不建立缓存.提升速度.仅仅存在第一池.
					this.firstCacheInfo = new ActiveFileInfo(0, this.lastCachePool);
					this.lastCachePool = new ArrayList();
					// This null placeholder keeps cacheFileList positions equal to pool numbers; pool 0
					// is served from firstCacheInfo instead.
					this.cacheFileList.add(null);	
				}else{
					//其他情况都建立一个缓存文件.
					File cacheFile = new File(getCacheDirectory(), 
							new StringBuffer().append(getPrefix()).append("_").append(System.currentTimeMillis())
										.append("_").append((int)(Math.random() * 1000)).toString());
					// File names are prefix_time_random; on a clash a counter is appended and the
					// name is retried until it is free.
					int i = 0;
					while(cacheFile.exists()) {
						cacheFile = new File(getCacheDirectory(), 
								new StringBuffer().append(getPrefix()).append("_").append(System.currentTimeMillis())
										.append("_").append((int)(Math.random() * 1000)).append(i).toString());
						i++;
					}
	
					SerializationUtils.serializable(lastCachePool, cacheFile);
					lastCachePool.clear();
					cacheFile.deleteOnExit();
					this.cacheFileList.add(cacheFile);
				}
				
			}catch(Exception exp){
				// The failure is only logged, and the new element is still appended below.
				FRContext.getLogger().error(exp.getMessage(), exp);
			}
		}
		this.lastCachePool.add(o);
		return true;
	}
	
	/**
	 * 指定索引位置对应的值替换成它
	 */
	public synchronized Object set(int index, Object element) {
		
		rangeCheck(index);
		
		try {
			int fileIndex = getCachePoolFileIndex(index);
			
			if(fileIndex == -2){
				// The offset within lastCachePool is the index minus the last boundary.
				return this.lastCachePool.set(index - ((Integer)this.cacheIndexList.get(this.cacheIndexList.size() - 1)).intValue(), element);
			}
			
			ActiveFileInfo fileInfo = getCachePoolFileByFileIndex(fileIndex);
			
			if(fileInfo == null){
				return null;
			} 
			
			// The offset inside a sealed pool is the index minus that pool's start. Marking the
			// pool changed makes eviction write it back to its file.
			Object obj = fileInfo.getActiveCachedPool().set(index - ((Integer)cacheIndexList.get(fileInfo.getFileIndex())).intValue(), element);
			fileInfo.setChanged(true);
			
			return obj;
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(),ex);
			return null;
		}
	}
	
	/**
	 * 在指定位置增加对象
	 */
	public synchronized void add(int index,  Object element) {
		
		// Inserting at size() is an append and goes through the spill logic; any other index must
		// already be in range.
		if(index == this.size()) {
			add(element);
			return;
		}
		
		rangeCheck(index);
		
		try {
			int fileIndex = getCachePoolFileIndex(index);
			
			if(fileIndex == -2){
				this.lastCachePool.add(index - ((Integer)this.cacheIndexList.get(this.cacheIndexList.size() - 1)).intValue(), element);
				return;
			}
			
			ActiveFileInfo fileInfo = getCachePoolFileByFileIndex(fileIndex);
			
			if(fileInfo == null) return;
			
			// The pool grows beyond its stored length and only the boundaries after it shift up,
			// so a pool can hold more than initCount elements.
			fileInfo.getActiveCachedPool().add(index - ((Integer)cacheIndexList.get(fileInfo.getFileIndex())).intValue(), element);
			
			//修改从fileIndex开始以后的cacheIndexList
			for(int i=fileInfo.getFileIndex()+1; i<cacheIndexList.size(); i++){
				cacheIndexList.set(i, cacheIndexList.get(i)+1);
			}
			
			fileInfo.setChanged(true);
			
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(),ex);
		}
	}
	
	/**
	 * 删除指定索引位置上的值
	 */
	public synchronized Object remove(int index) {
		
		rangeCheck(index);
		
		try {
			int fileIndex = getCachePoolFileIndex(index);
			
			if(fileIndex == -2){
				// lastCachePool is the last range, so no boundary needs to change.
				return this.lastCachePool.remove(index - ((Integer)this.cacheIndexList.get(this.cacheIndexList.size() - 1)).intValue());
			}
			
			ActiveFileInfo fileInfo = getCachePoolFileByFileIndex(fileIndex);
			
			if(fileInfo == null) return null;
			
			Object obj = fileInfo.getActiveCachedPool().remove(index - ((Integer)cacheIndexList.get(fileInfo.getFileIndex())).intValue());
			
			//修改从fileIndex开始以后的cacheIndexList
			for(int i=fileInfo.getFileIndex()+1; i<cacheIndexList.size(); i++){
				cacheIndexList.set(i, cacheIndexList.get(i)-1);
			}
			fileInfo.setChanged(true);
			
			return obj;
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(),ex);
			return null;
		}
	}
	
	/**
	 * 取指定索引位置上的值
	 */
	public synchronized Object get(int index) {
		try {
			// rangeCheck sits inside the try here, so an out-of-range get is logged and returns
			// null instead of throwing, unlike set, add and remove.
			rangeCheck(index);
			
			int fileIndex = getCachePoolFileIndex(index);
			
			if(fileIndex == -2){
				return this.lastCachePool.get(index - ((Integer)this.cacheIndexList.get(this.cacheIndexList.size() - 1)).intValue());
			}
			
			ActiveFileInfo fileInfo = getCachePoolFileByFileIndex(fileIndex);
			
			if(fileInfo == null) return null;
			
			return fileInfo.getActiveCachedPool().get(index - ((Integer)cacheIndexList.get(fileInfo.getFileIndex())).intValue());
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * 检测index是不是在该List的范围内
	 * @param index
	 */
	private void rangeCheck(int index) {
		int size = this.size();
		if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(index)
                                              .append(",Size: ").append(size).toString());
        }
	}
	
	/**
	 * 确定index所在的文件
	 * @param index
	 * @return 文件索引, 在lastCachePool中时返回-2, 找不到时返回-1
	 */
	private int getCachePoolFileIndex(int index) { 
		
		//在lastCachePool池所在的位置
		if(index >= ((Integer)this.cacheIndexList.get(this.cacheIndexList.size() - 1)).intValue()){
			return -2;
		}
		
		if(index < 0){
			return -1;
		}
		
		// index / initCount is only a first guess, because inserts and removals move boundaries.
		// It is capped at the last sealed pool, and the search runs forward or backward from it.
		// With boundaries [0, 810, 1610] and index 805, the guess is 1, its start 810 is above
		// 805, and the backward scan finds pool 0.
		int filelIndex = Math.min(index / initCount, this.cacheIndexList.size() - 2);
		
		// Forward case: with [0, 790, 1590] and index 795 the guess is 0, and the scan moves on to
		// pool 1.
		if(((Integer)this.cacheIndexList.get(filelIndex)).intValue() <= index){
			for(int i = filelIndex; i < this.cacheIndexList.size() - 1; i++){
				if(index >= ((Integer)this.cacheIndexList.get(i)).intValue() 
						&& index < ((Integer)this.cacheIndexList.get(i +1)).intValue()){
					return i;
				}
			}
		}else{
			for(int i = filelIndex - 1; i >= 0; i--){
				if((index >= ((Integer)this.cacheIndexList.get(i)).intValue()) 
						&& index < ((Integer)this.cacheIndexList.get(i+1)).intValue()){
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * 确定fileIndex所在的ActiveFileInfo
	 * @param fileIndex
	 * @throws IOException 
	 */
	private ActiveFileInfo getCachePoolFileByFileIndex(int fileIndex) throws IOException, ClassNotFoundException {
		
		if(fileIndex < 0){
			return null;
		}
		
		// With cacheFirst, pool 0 stays in memory and never enters the LRU queue.
		if((fileIndex == 0) && (this.firstCacheInfo != null)) {
			return this.firstCacheInfo;
		}
		Integer cPoolIndex = new Integer(fileIndex);
		
		// A hit moves the index to the tail, so the head is always the least recently used entry.
		if(cachedPoolIndexLL.remove(cPoolIndex)){	//判断是不是已有在活性缓存中
			cachedPoolIndexLL.add(cPoolIndex);
			return (ActiveFileInfo)activeCachePoolMap.get(cPoolIndex);
		}else{   //缓存池冷掉了
			
			ActiveFileInfo firstFileInfo;
			
			//把最冷的写回硬盘
			firstFileInfo = (ActiveFileInfo)activeCachePoolMap.remove(cachedPoolIndexLL.removeFirst());  //最冷的缓存池
			
			// The evicted pool is written back only if it was edited, before the requested pool is
			// read from disk.
			ChangeActiveCachedFile(firstFileInfo);
			
			ArrayList activeCachedPool = getActiveFileFromDisk(fileIndex);  //按索引序号，从硬盘中取缓存池
			
			//生成新的活性缓存池
			ActiveFileInfo activeCacheFile = new ActiveFileInfo(fileIndex, activeCachedPool);
			
			cachedPoolIndexLL.add(cPoolIndex);
			activeCachePoolMap.put(cPoolIndex, activeCacheFile);
			
			return activeCacheFile;
		}
	}
	
	private ArrayList getActiveFileFromDisk(int fileIndex) throws IOException, ClassNotFoundException{
		
		File activeFile = (File)this.cacheFileList.get(fileIndex);
		
		return (ArrayList)SerializationUtils.deserializable(activeFile);
	}
	
	private synchronized void ChangeActiveCachedFile(ActiveFileInfo fileInfo) throws IOException{
		if(fileInfo == null) {
			return;
		}
		
		if(!fileInfo.isChanged()){  //没有改过
			return;
		}
		
		File dataFile = (File)this.cacheFileList.get(fileInfo.getFileIndex());
		
		// Overwrites the pool's file with the pool's current contents.
		SerializationUtils.serializable(fileInfo.getActiveCachedPool(), dataFile);
	}
	
	/**
	 * Returns the list to its constructed state: a single boundary of 0, fresh placeholders in the
	 * LRU queue, and no cache directory, which is deleted together with its files. The prefix
	 * stays reserved in prefix_list.
	 */
	public synchronized void clear() {	
		//将缓存文件列表清空,lastCachePool中的所有数据
		lastCachePool.clear();
		cacheFileList.clear();
		cacheIndexList.clear();
		cacheIndexList.add(0);
		initCachePoolIndexLL();
		activeCachePoolMap.clear();
		if (firstCacheInfo != null){
			firstCacheInfo.activeCachedPool.clear();
			firstCacheInfo = null;
		}
		
		// 		删除缓存目录
		if (cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
			cacheDirectory = null;
		}		
	}
	
	public String getPrefix(){
		return this.prefix;
	}
	
	private File getCacheDirectory() {
		// 时间 小于1s, 可能相同. 加个random, 基本不同
		if (cacheDirectory == null) {
			// Created lazily on the first spill under the CacheManager cache directory and named
			// DATA_time_random. A counter is appended while a directory of that name already
			// exists.
			cacheDirectory = new File(CacheManager.getInstance()
					.getCacheDirectory(), 
					new StringBuffer().append("DATA_").append(System.currentTimeMillis())
							.append("_").append((int) (Math.random() * 1000)).toString());
			// 可能目录以前有过，存在，直接加个i
			int i = 0;
			while(cacheDirectory.exists()) {
				cacheDirectory = new File(CacheManager.getInstance()
						.getCacheDirectory(), 
						new StringBuffer().append("DATA_").append(System.currentTimeMillis())
								.append("_").append((int) (Math.random() * 1000)).append(i).toString());
				i++;
			}
			Utils.mkdirs(cacheDirectory);
			cacheDirectory.deleteOnExit();
		}
		return cacheDirectory;
	}
	
	/**
	 * 提供唯一的toString
	 */
	public String toString(){
		// hashCode is inherited from AbstractList, so it is computed from every element and reads
		// back each spilled pool.
		return new StringBuffer().append("FRCacheList").append(hashCode()).toString();		
	}
	
	/**
	 * Deletes the cache directory when the object is finalized, if clear has not already done so.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
			cacheDirectory = null;
		}
	}
	
	/**
	 * One loaded pool: its pool number, its element list, and a flag that set, add and remove
	 * raise so that only edited pools are rewritten to disk.
	 */
	private class ActiveFileInfo implements Serializable {
		private int fileIndex;
		private ArrayList activeCachedPool;
		private boolean isChanged;
		
		public ActiveFileInfo(int fileIndex, ArrayList activeCachedPool){
			this.fileIndex = fileIndex;
			this.activeCachedPool = activeCachedPool;
			this.isChanged = false;
		}
		
		public int getFileIndex() {
			return fileIndex;
		}
		
		public ArrayList getActiveCachedPool(){
			return activeCachedPool;
		}
		
		public boolean isChanged() {
			return isChanged;
		}
		
		public void setChanged(boolean isChanged) {
			this.isChanged = isChanged;
		}
	}
}
