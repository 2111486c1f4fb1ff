/*
 * Keeps a column-oriented table on disk, with one MappedByteBufferList per column. The cache
 * manager's memory limit is split evenly among the columns to set each list's page size. Every
 * column gets its own uniquely named file inside a per-table directory, and clear releases the
 * lists and then tries to delete that directory.
 */
package com.fr.base.core.list;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.file.CacheManager;
import com.fr.util.Utils;

import java.io.File;
import java.util.List;

public class MappedByteBufferTable {

    /**
     * 数据文件保存的文件夹
     */
    private File diskDirectory = null;

    private transient List[] mbbLists = null;
    
	/**
	 * Read once, when the table is created.
	 */
	private int MEM_SIZE = CacheManager.getInstance().getMaxMemSize();
    /**
     * 构造器
     * 创建指定列数并初始化数据文件保存路径
     */
    public MappedByteBufferTable(int columnCount) {
    	mbbLists = new MappedByteBufferList[columnCount];
    	diskDirectory = getCacheDirectory();
    	int listPageSize = 3 * 1024 * 1024 - 1;
    	if( columnCount > 0 ){
    		// Each column gets an equal share, e.g. a limit of 9000 with 3 columns gives each list
    		// a 3000-byte page.
    		listPageSize = MEM_SIZE / columnCount;
    	}
    	for (int i = 0; i < mbbLists.length; i++) {
    		//每列创建一个数据文件
    		String title = "MBB_Column";
    		// File names combine the current time and a random number from 0 to 999. On a clash, a
    		// retry counter is appended until the name is unused.
    		File datafile = new File(diskDirectory,
    				new StringBuffer().append(title).append("_")
    				.append(System.currentTimeMillis()).append("_").append((int) (Math.random() * 1000))
    				.toString());
    		int k = 0;
    		while (datafile.exists()) {
    			datafile = new File(diskDirectory,
    					new StringBuffer().append(title).append("_")
    					.append(System.currentTimeMillis()).append("_")
    					.append((int) (Math.random() * 1000)).append(k).toString());
    			k++;
    		}
    		datafile.deleteOnExit();
    		mbbLists[i] = new MappedByteBufferList(datafile, listPageSize);
    	}
    }
    
    public void addValueAt(int col, Object value) {
    	mbbLists[col].add(value);
    }
    
    public Object getValueAt(int col, int rowIndex){
    	// An out-of-range column is logged and yields null rather than an exception; the row index
    	// is passed on as is.
    	if (col >= this.columnCount() || col < 0) {
    		FRContext.getLogger().error("Index out of bounds");
    		return null;
    	} else {
    		return mbbLists[col].get(rowIndex);
    	}
    }
       
    
    public int columnCount(){
    	return mbbLists.length;
    }
    
    public int rowCount(){
    	// Row count is taken from the first column, which assumes every column received the same
    	// number of values.
    	return mbbLists[0].size();
    }
    
    public void clear(){
    	if( mbbLists != null ){
    		for (int i = 0; i < mbbLists.length; i++) {
    			if( mbbLists[i] != null ){
    				mbbLists[i].clear();
    			}
    		}
    	}
    	// Requests a collection so released buffers can go before the directory is removed. If
    	// Utils.deleteFile reports failure, a warning is logged and deletion is left to the
    	// deleteOnExit mark.
    	System.gc();
        if (diskDirectory != null) {
            //上面没有删除完垃圾文件，再来一遍。
            if (!Utils.deleteFile(diskDirectory)) {//还不行，等待退出虚拟机时再删。
                FRContext.getLogger().error(Inter.getLocText("WARNING-Fail_to_Delete_Cache_File"));
            }
        }
    }
    
    private File getCacheDirectory() {
        // Created once and reused. The name is DATA_ plus the time and a random number, with a
        // counter suffix on a clash. The directory is created and marked for deletion on exit.
        if (diskDirectory == null) {
            diskDirectory = new File(CacheManager.getInstance().getCacheDirectory(),
            		new StringBuffer().append("DATA_")
                    .append(System.currentTimeMillis()).append("_").append((int) (Math.random() * 1000))
                    .toString());
            
            int i = 0;
            while (diskDirectory.exists()) {
            	diskDirectory = new File(CacheManager.getInstance().getCacheDirectory(),
            			new StringBuffer().append("DATA_")
                        .append(System.currentTimeMillis()).append("_")
                        .append((int) (Math.random() * 1000)).append(i).toString());
                i++;
            }
            Utils.mkdirs(diskDirectory);
            diskDirectory.deleteOnExit();
        }

        return diskDirectory;
    }
    
    /**
     * Releases the column files' mappings and channels if clear was never called.
     */
    protected void finalize() throws Throwable {
		super.finalize();
		this.clear();
	}
    
}
