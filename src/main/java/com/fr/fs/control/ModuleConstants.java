/*
 * Holds string identifiers for embedded modules, grouped in the nested EMB_MODULE class.
 */
package com.fr.fs.control;

public class ModuleConstants {
    /**
     * Each constant is a compile-time string, so its value is inlined into the classes that use
     * it, and changing a value needs those classes recompiled; every value begins with the emb:
     * prefix.
     */
    public static class EMB_MODULE {
        public static final String FSMANAGER = "emb:emb:fsmanager";


        public static final String REPORTMANAGER = "emb:reportmanager";
        public static final String CUSTOMER = "emb:customer";

        public static final String SERVERSETTINGS = "emb:serversettings";

        public static final String DATASETTINGS = "emb:datasettings";
        public static final String REGISTERINFO = "emb:registerinfo";
        public static final String MONITOR = "emb:monitor";
        public static final String ACCESSINFO = "emb:accessinfo";
        public static final String LOG = "emb:log";
        public static final String SYSEXAM = "emb:sysexam";

        public static final String PROCESSMANAGER = "emb:processmanager";
        public static final String PROCESS = "emb:process";
        public static final String TITLE = "emb:title";

    }


}
