/*
 * Report servlet built on FormServlet. It chooses which module class name to start, and on destroy
 * it cancels static timers, stops an FS module instance and shuts down two databases before
 * FormServlet's destroy runs.
 */
package com.fr.web;

import com.fr.base.Module;
import com.fr.base.core.LicenseStore;
import com.fr.log.DBRecordManager;
import com.fr.privilege.filter.PrivilegeFilterManager;
import com.fr.report.EngineModule;
import com.fr.web.core.db.FineDB;
import com.fr.web.core.service.ExcelSubmitService;
import com.fr.web.core.service.SessionDealWith;

public class ReportServlet extends FormServlet {

    public ReportServlet() {
        super();
    }

    public String moduleToStart() {
        return createLegalModuleClassName();
    }

    /**
     * Returns "com.fr.fs.FSModule" when Class.forName can load it, otherwise EngineModule's name.
     * Any Exception from the load, such as ClassNotFoundException, selects the fallback.
     */
    private String createLegalModuleClassName() {
        String engineModule = EngineModule.class.getName();

        try {
            String fsModule = "com.fr.fs.FSModule";
            Class.forName(fsModule);
            return fsModule;
        } catch (Exception e) {
            //do nothing.
        }

        return engineModule;
    }

    /**
     * Each step sits in its own try so that one failure does not skip the rest. The order is
     * timers, then the module, then the databases, and the finally block guarantees super.destroy
     * runs.
     */
    public void destroy() {
        try {
            try {
                // Each timer is checked for null first, because its static field may never have
                // been set.
                if (SessionDealWith.tt != null) {
                    SessionDealWith.tt.cancel();
                }
            } catch (Throwable e) {
                System.out.println("cancel timer-1 failed");
            }

            try {
                if(ExcelSubmitService.tt != null) {
                    ExcelSubmitService.tt.cancel();
                }
            } catch (Throwable e) {
                System.out.println("cancel timer-2 failed");
            }

            try {
                if (DBRecordManager.tt != null) {
                    DBRecordManager.tt.cancel();
                }
            } catch (Throwable e) {
                System.out.println("cancel timer-3 failed");
            }


            try {
                if (PrivilegeFilterManager.tt != null) {
                    PrivilegeFilterManager.tt.cancel();
                }
            } catch (Throwable e) {
                System.out.println("cancel timer-4 failed");
            }

            try {
                // A new module instance is loaded through LicenseStore and stopped. If the class
                // is absent, the stack trace is printed and shutdown continues.
                Module fsModule = (Module)LicenseStore.loadClass("com.fr.fs.FSModule").newInstance();
                fsModule.stop();
            } catch (Throwable e) {
                System.out.println("shutdown shedule failed.");
                e.printStackTrace();
            }

            try {
                FineDB.shutdownDB();
            } catch (Throwable e) {
                System.out.println("shutdown embdb failed");
                e.printStackTrace();
            }
            
            try {
                DBRecordManager.shutdownDB();
            } catch (Throwable e) {
                System.out.println("shutdown logdb failed");
                e.printStackTrace();
            }

        } catch (Throwable e) {
            System.out.println("detroy timer and embdb failed");

        } finally {
            super.destroy();
        }

    }
}
