/*
 * Interns unordered lists of classes so that each distinct multiset of class names maps to one
 * shared ClassArrayKey, letting callers compare instances with ==. getInstance wraps the classes
 * in a KEY holding their names. Under a lock on the ClassArrayKey class, it looks that KEY up in
 * the static map and stores a new instance only on a miss. KEY's equals and hashCode both ignore
 * order but count repeats, so permutations share one entry. Entries are never removed from the map
 * within this class.
 */
package com.fr.data.dao;

import com.fr.base.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用来作为类对象数组的唯一标识, 以对多个类对象的引用查找不同的实体DAO以及其它对象等
 * 对象和线程安全
 * 
 * 用法:<br>
 * 取得实例:<br>
 * 有/无 序的类对象数组:
 * <code>ClassArrayKey.getInstance(new Class[]{Date.class,String.class})</code>;
 * <code>ClassArrayKey.getInstance(new Class[]{String.class,Date.class})</code>;
 * 则返回的是同一个实例
 * 或
 * <code>ClassArrayKey.getInstance(String.class, new Class[]{Date.class})</code>;
 * <br>
 * 比较:<br>
 * <code>getInstance(new Class[]{A.class,B.class,C.class})</code>与 <code>getInstance(new Class[]{A.class,B.class,C.class,A.class})</code>不相同,但<br>
 * <code>getInstance(new Class[]{A.class,B.class,C.class})</code>与 <code>getInstance(new Class[]{B.class,A.class,C.class})</code>相同<br>
 * 比较<code>ClassArrayKey</code>实例可用 <code>==</code>或<code>equals</code>
 * 
 */
public class ClassArrayKey{
	
    /**
     * Read and written only inside getInstance's synchronized block.
     */
    static private HashMap/**<KEY, ClassArrayKey>*/ KEY_MAP = new HashMap();
    /**
     * Cached Class object for ClassArrayKey, used as the lock and filled on the first getInstance
     * call.
     */
    static Class classArrayKeyClass;
	
	
	private static class KEY {
		private String[] clazzs;
		
		public KEY(Class[] paramClasses) {
			// Rejects arrays ArrayUtils.isEmpty reports as empty, and a null element fails on
			// getName. Names rather than Class objects are stored, so keys compare by fully
			// qualified class name.
			if(ArrayUtils.isEmpty(paramClasses)) {
				throw new RuntimeException("null");
			}
			this.clazzs = new String[paramClasses.length];
			for(int i=0;i<paramClasses.length;i++) {
				this.clazzs[i] = paramClasses[i].getName();
			}
		}
		
		public boolean equals(Object obj){
			if (!(obj instanceof KEY)) {
				return false;
			}
			if(this == obj) {
				return true;
			}
			String[] clazzs2 = ((KEY)obj).clazzs;
			if(this.clazzs.length != clazzs2.length){
				return false;
			}
			// Multiset check: each name of this key must remove one matching entry from a copy of
			// the other key's names. For [A,B,A] against [A,A,B] all three removals succeed; for
			// [A,B] against [A,A] removing B fails, so the keys differ.
			List clazzList = new ArrayList(clazzs2.length);
			for(int i=0;i<clazzs2.length;i++){
				clazzList.add(clazzs2[i]);
			}
			
			for(int i=0;i<this.clazzs.length;i++){
				if(!clazzList.remove(this.clazzs[i])){
					return false;
				}
			}
			return true;
		}
		
		public int hashCode(){
			if(this.clazzs == null){
				return 0;
			}
			// Summing the names' hash codes gives the same value for any order, consistent with
			// equals.
			int hash = 0;
			for(int i=0;i<this.clazzs.length;i++){
				if(this.clazzs[i] != null){
					hash += this.clazzs[i].hashCode();
				}
			}
			return hash; 
		}
		
        public String toString() {
            StringBuffer s = new StringBuffer("[");
            if (clazzs != null) {
                for (int i = 0; i < clazzs.length; i++) {
                    if (i != 0) {
                        s.append(", ");
                    }
                    s.append(clazzs[i]);
                }
            }
            s.append("]");
            return s.toString();
        }
	}

	private KEY key;
	
	/**
	 * 构造类对象数组的唯一标识
	 * 其中<code>c0</code>作为p0的类型,<code>cs</code>作为p1, p2, ..., pX的类型
	 * p1, p2, ..., pX的顺序没任何关系, 数量任意
	 * @param c0
	 * @param cs
	 * @return 唯一标识
	 */
	public static ClassArrayKey getInstance(Class c0, Class[] cs) {
		// c0 is placed first, but KEY ignores order, so getInstance(A, {B}) returns the same
		// instance as getInstance({B, A}). An empty cs is rejected, even though a one-class key
		// can be made through the other overload.
		if(c0 == null || ArrayUtils.isEmpty(cs)){
			throw new RuntimeException("null");
		}
		Class[] clazzs = new Class[cs.length+1];
		clazzs[0] = c0;
		System.arraycopy(cs, 0, clazzs, 1, cs.length);
		return getInstance(clazzs);
	}
	
	
	/**
	 * 构造类对象数组的唯一标识
	 * 包含的类型没顺序, 数量任意
	 * @param paramClasses
	 * @return 唯一标识
	 */
	public static ClassArrayKey getInstance(Class[] paramClasses){
		KEY key = new KEY(paramClasses);
		ClassArrayKey classArrayKey = null; 
        // The lock's Class object is resolved by name on first use; classForName turns a missing
        // class into NoClassDefFoundError.
        synchronized (classArrayKeyClass==null?(classArrayKeyClass=classForName("com.fr.data.dao.ClassArrayKey")):classArrayKeyClass) {
            // Lookup and insertion happen under one lock, so two threads asking for equal keys
            // receive the same instance.
            if ((classArrayKey = (ClassArrayKey) KEY_MAP.get(key)) == null) {
            	classArrayKey = new ClassArrayKey(key);
                KEY_MAP.put(key, classArrayKey);
            }
		}
		return classArrayKey;
	}
	
	private ClassArrayKey(KEY key) {
		this.key = key;
	}
	
	/**
	 * 用来进行比较的字符串
	 * @return 字符串
	 */
	public String toString(){
		return "ClassArrayKey" + this.key.toString(); 
	}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
