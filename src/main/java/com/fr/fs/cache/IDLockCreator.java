package com.fr.fs.cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 为每个编号给出一个锁对象: 同时取同一编号的线程得到同一个对象.
 * 每次 getIDLock 之后都要在 finally 中调用 releaseIDLock, 它交还本线程最近取得的那个锁;
 * 一个编号的锁没有人再持有时就被丢掉.
 */
public class IDLockCreator {

    private final Map locks = new HashMap();

    private final ThreadLocal heldIDs = new ThreadLocal() {
        protected Object initialValue() {
            return new LinkedList();
        }
    };

    public Object getIDLock(long id) {
        Long key = new Long(id);
        IDLock lock;
        synchronized (locks) {
            lock = (IDLock) locks.get(key);
            if (lock == null) {
                lock = new IDLock(key);
                locks.put(key, lock);
            }
            lock.count++;
        }
        ((LinkedList) heldIDs.get()).addLast(key);
        return lock;
    }

    public void releaseIDLock() {
        LinkedList held = (LinkedList) heldIDs.get();
        if (held.isEmpty()) {
            return;
        }
        Long key = (Long) held.removeLast();
        synchronized (locks) {
            IDLock lock = (IDLock) locks.get(key);
            if (lock != null && --lock.count <= 0) {
                locks.remove(key);
            }
        }
    }

    private static class IDLock {
        private final Long id;
        private int count = 0;

        private IDLock(Long id) {
            this.id = id;
        }

        public String toString() {
            return "IDLock:" + id;
        }
    }
}
