/*
 * Reads and writes result workbooks as beans under the environment's "resultlets" location,
 * starting the engine module before each read or write. The Class objects for that module and for
 * this class are looked up by name on first use and kept in static fields for later calls. Reading
 * hands the stream to IOHelper together with this class. Writing picks the export of PageRWorkBook
 * or AnalyRWorkBook by a flag.
 */
package com.fr.report.io;

import com.fr.base.ModuleContext;
import com.fr.base.dav.BeanIO;
import com.fr.base.dav.Env;
import com.fr.log.FRLogManager;
import com.fr.report.AnalyRWorkBook;
import com.fr.report.PageRWorkBook;
import com.fr.report.ResultWorkBook;
import com.fr.report.io.core.IOHelper;

import java.io.OutputStream;

public class ResultWorkBookIO implements BeanIO {
	static Class engineModuleClass;
	static Class resultWorkBookIOClass;

	/**
	 * 从流中读取ResultWorkBook
	 * @param envPath
	 * @param name
	 * @throws Exception
	 */
	public static ResultWorkBook readResultWorkBook(Env envPath, String name) throws Exception {
		// A null name returns null before any logging or module start.
		if(name == null) {
			return null;
		}
		
		//declare IO resource start.
		FRLogManager.declareResourceReadStart(name);
		
        //Start the engine module.
        ModuleContext.startModule(
            (engineModuleClass == null ? (engineModuleClass = classForName("com.fr.report.EngineModule")) : engineModuleClass).getName());
        
        return (ResultWorkBook) IOHelper.generateObjectByStream(envPath, "resultlets", name, resultWorkBookIOClass == null ? (resultWorkBookIOClass = classForName("com.fr.report.io.ResultWorkBookIO")) : resultWorkBookIOClass);
	}
    
    
  /**
   * 向流中写入ResultWorkBook
   * @param envPath
   * @param resultBook
   * @param name
   * @param package2K 为true时按PageRWorkBook导出, 否则按AnalyRWorkBook导出
   * @throws Exception
   */
  public static boolean writeResultWorkBook(Env envPath, ResultWorkBook resultBook, String name, boolean package2K)
      throws Exception {
      
      //declare IO resource start.
      FRLogManager.declareResourceWriteStart(name);
      
      //Start the engine module.
      ModuleContext.startModule(
          (engineModuleClass == null ? (engineModuleClass = classForName("com.fr.report.EngineModule")) : engineModuleClass).getName());
      try {
          OutputStream outputstream = envPath.writeBean(name, "resultlets");
          // The flag decides the cast, so the workbook must be of the matching type; otherwise the
          // cast fails and is wrapped like any other exception.
          if (package2K) {
             ((PageRWorkBook)resultBook).export(outputstream);
          }else {
              ((AnalyRWorkBook)resultBook).export(outputstream);
          }
			outputstream.flush();
			outputstream.close();
		} catch(Exception ex) {
			// Any failure is rethrown wrapped by FRLogManager, and the finally block still
			// declares the write finished.
			throw FRLogManager.createLogPackedException(ex);
		} finally {
			//declare IO resource end.
			FRLogManager.declareResourceWriteEnd();
		}
        // Every normal return is true; failure shows only as an exception.
        return true;
    }
    
   /**
     * classForName 方法返回
     *
     * @param name 输入名
     *
     * @return 类对象
     */
    static Class classForName(String name) {
        // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
        // carries it as cause, so callers need no catch.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
