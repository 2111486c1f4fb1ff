/*
 * Keeps one shared lock object per name, with a count. generateNameLock returns the name's object
 * and raises its count. removeNameLock lowers the count and drops the entry at zero, so every
 * generate call needs a matching remove.
 */
package com.fr.process.web.services;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个name类有一个锁
 *
 * 在流程的保存时用到
 */
 public class NameLock {
    private static Map map= new HashMap();

    public static synchronized Object generateNameLock(String name){
      if(map.get(name)==null){
          map.put(name,new MARK(1));
      } else {
          MARK mark =(MARK)map.get(name);
          mark.i++;
      }
      return map.get(name);
    }

    public static synchronized void removeNameLock(String name){
        if(map.get(name)!=null){
          MARK mark =(MARK)map.get(name);
           mark.i--;
           if(mark.i==0)  map.remove(name);
        }
    }

    private static class MARK{
        private MARK(int i) {
            this.i = i;
        }
        private int  i =0;
    }

 }
