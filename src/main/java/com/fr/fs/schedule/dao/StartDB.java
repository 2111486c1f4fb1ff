/*
 * Runs an external command and copies its standard output to the console line by line, then waits
 * for the process to end; main passes one fixed file path.
 */
package com.fr.fs.schedule.dao;

import com.fr.base.FRContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StartDB {
    public static void main(String args[]) {
        String filePath = new File(
                "D:/FineReport/develop/code/schedule/db/server.bat").getPath();
        run(filePath);
    }

    public static void run(String filePath) {
        try {
            Runtime rt = Runtime.getRuntime();
            Process p = rt.exec(filePath);
            InputStream on = p.getInputStream();
            BufferedReader bf = new BufferedReader(new InputStreamReader(on));
            // Reading stops only when the process closes its output stream; standard error is
            // never read here.
            for (String r = bf.readLine(); r != null; r = bf
                    .readLine()) {
                System.out.println(r);
            }
            try {
                p.waitFor();
                bf.close();
                on.close();
            } catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
            }

        } catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
        }

    }
}
