/*
 * Stores serialized objects as one run of bytes: each added value is written with Java
 * serialization into an in-memory page, and whenever the page fills, the whole page is appended to
 * the cache file through a memory-mapped region. Two parallel int lists record each element's byte
 * length and its start offset in that run, so get can rebuild the bytes from the file, the page,
 * or both, and deserialize them. After each flush the read mapping is dropped, so the next get
 * maps the file again up to its new flushed length.
 */
package com.fr.base.core.list;

import com.fr.base.FRContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.AbstractList;

import sun.misc.Unsafe;

// 元素序列化后写入page，页满时通过MappedByteBuffer写入缓存文件
public class MappedByteBufferList extends AbstractList {

	/**
	 * Backing file for flushed pages; the channel to it is opened lazily by getFileChannel.
	 */
	private File cacheFile = null;

	/**
	 * Read-only view of the file from offset 0 to total_size, created on demand in get.
	 */
	private MappedByteBuffer mapped_read = null;

	/**
	 * Mapping of the most recently flushed page; it is released before the next flush maps a new
	 * region.
	 */
	private MappedByteBuffer mapped_write = null;

	private byte[] page = null;

	private int pageSize = 3 * 1024 * 1024 - 1;

	/**
	 * Next write position inside page; reset to 0 after every flush.
	 */
	private int pageoffset = 0;

	private FileChannel fc = null;

	/**
	 * Number of bytes already flushed to the file, always a multiple of pageSize.
	 */
	private int total_size;

	private IntList size_array;

	/**
	 * Holds count + 1 running start offsets, e.g. after adding 100-byte and 40-byte values it
	 * holds 0, 100, 140.
	 */
	private IntList index_array;

	private int count = 0;

	public MappedByteBufferList(File cacheFile, int pageSize) {
		this.pageSize = pageSize;
		page = new byte[this.pageSize];
		size_array = new IntList(2000);
		index_array = new IntList(2001);
		index_array.add(0); // 第一个元素的起始偏移为0
		this.cacheFile = cacheFile;
	}

	/**
	 * Forces pending writes to disk, then frees the mapping at once through the Unsafe cleaner
	 * instead of waiting for garbage collection; failures are only logged.
	 */
	public static void un_map(final MappedByteBuffer buffer) {
		if (buffer == null)
			return;
		buffer.force();
		// 通过AccessController来让buffer执行一个特权方法
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					// 可以调用clean方法来结束
					java.lang.reflect.Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
					unsafe.setAccessible(true);
					((Unsafe) unsafe.get(null)).invokeCleaner(buffer);
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
				return null;
			}
		});
	}

	public boolean add(Object value) {
		try {
			// 把数据入到byte里面，然后存到page[]中，如果页满了，就刷下去。
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new ObjectOutputStream(bos).writeObject(value);
			byte[] data = bos.toByteArray();
			// Strict less-than, so a value that would exactly fill the page takes the slower path
			// below and triggers a flush.
			if( (pageoffset + data.length) < pageSize ){
				for (int i = 0; i < data.length; i++) {
					page[pageoffset++] = data[i];
				}
			} else {
				// Bytes are copied one at a time, so a value can straddle a page boundary, with
				// its head flushed to the file and its tail left at the start of the new page.
				for (int i = 0; i < data.length; i++) {
					page[pageoffset++] = data[i];
					if (pageoffset >= pageSize) {
						if( mapped_write != null){
							mapped_write.clear();
							un_map(mapped_write);
							mapped_write = null;
						}
						getFileChannel();
						// The new region starts at the current file end, which extends the file by
						// one full page.
						mapped_write = fc.map(FileChannel.MapMode.READ_WRITE,
								fc.size(), pageSize);
						mapped_write.put(page);
						pageoffset = 0;
						total_size += pageSize;
						// The old read mapping only covers the previous total_size, so it is
						// discarded here and get remaps it later.
						if( mapped_read != null){
							mapped_read.clear();
							un_map(mapped_read);
							mapped_read = null;
						}
					}
				}
			}
			size_array.add(count, data.length);
			// The next start offset is this element's start plus its length.
			index_array.add(count + 1, index_array.get(count) + data.length);
			count++;
			
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Object get(int index) {
		try {
			// 把数据从file或者page中取出来。如果文件中记录数少于需要的，说明没刷盘
			byte[] tmp = new byte[size_array.get(index)];
			int endIndex = index_array.get(index) + size_array.get(index);
			int arrayIndex = 0;
			// 目前没有刷到磁盘
			if (this.total_size == 0) {
				for (int i = index_array.get(index); i < endIndex; i++, arrayIndex++) {
					tmp[arrayIndex] = page[i];
				}
				ByteArrayInputStream bis = new ByteArrayInputStream(tmp);
				return new ObjectInputStream(bis).readObject();
			}

			getFileChannel();
			if (mapped_read == null) {
				mapped_read = fc.map(FileChannel.MapMode.READ_ONLY, 0,
						this.total_size);
			}
			// 整个都在磁盘中
			if (endIndex <= fc.size()) {
				for (int i = index_array.get(index); i < endIndex; i++, arrayIndex++) {
					tmp[arrayIndex] = mapped_read.get(i);
				}
			} else if (endIndex > this.total_size
					&& index_array.get(index) < this.total_size) { // 有些在page里面
				for (int i = index_array.get(index); i < fc.size(); i++, arrayIndex++) {
					tmp[arrayIndex] = mapped_read.get(i);
				}
				for (int i = this.total_size; i < endIndex; i++, arrayIndex++) {
					tmp[arrayIndex] = page[i - this.total_size];
				}
			} else {
				for (int i = index_array.get(index); i < endIndex; i++, arrayIndex++) {
					tmp[arrayIndex] = page[i - this.total_size];
				}
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(tmp);
			return new ObjectInputStream(bis).readObject();
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public int size() {
		return this.count;
	}

	/**
	 * Frees both mappings and closes the channel; the cache file itself is not deleted here.
	 */
	public void clear() {
		this.size_array = null;
		if (mapped_read != null) {
			mapped_read.clear();
			un_map(mapped_read);
			mapped_read = null;
		}
		if (mapped_write != null) {
			mapped_write.clear();
			un_map(mapped_write);
			mapped_write = null;
		}
		this.pageoffset = 0;
		this.count = 0;
		if (fc != null) {
			try {
				fc.close();
				fc = null;
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
		page = null;
	}

	private FileChannel getFileChannel() {
		if (fc == null) {
			try {
				fc = new RandomAccessFile(this.cacheFile, "rw").getChannel();
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
		return fc;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		this.clear();
	}

}
