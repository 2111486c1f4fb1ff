/*
 * Derives the no-server-chrome flag from the web.xml in the current environment's path, not from
 * form input. Both loadData and store rescan that file and set the flag on ConfigManager. loadData
 * then reports the flag, while store ignores the submitted values and just saves ConfigManager.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.dav.Env;
import com.fr.base.file.ConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChartChromeSetDataModel extends ServerDataModel {

    protected void loadData(PlatFormData platFormData) throws JSONException {
        testInXMLHasMSI();
        platFormData.put("isNoServerChrome", ConfigManager.getInstance().isNoServerChrome());
    }

    protected void store(PlatFormData formdata) throws Exception {
        testInXMLHasMSI();
        FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
    }

    // marks the server as having no chrome frame unless web.xml maps .msi to application/x-msi
    private void testInXMLHasMSI() {
        Env env = FRContext.getCurrentEnv();
        // web.xml is looked for directly under env.getPath().
        File f = new File(BaseCoreUtils.pathJoin(new String[]{env.getPath(), "web.xml"}));
        try {
            FileInputStream fis = new FileInputStream(f);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String readline = "";
		    String fullStrBuff = "";
            try {
                // Lines are concatenated without newlines before the markers are searched.
                while ((readline = br.readLine()) != null)
				{
				  fullStrBuff += readline;
				}
            } catch (IOException e1) {
                // A read error is printed, and the search then runs on whatever was read up to
                // that point.
                e1.printStackTrace();
            }
            int index0 = fullStrBuff.indexOf("mime-mapping");
            int index1 = fullStrBuff.indexOf("<extension>msi</extension>");
            int index2 = fullStrBuff.indexOf("<mime-type>application/x-msi</mime-type>");
            int index3 = fullStrBuff.indexOf("</mime-mapping>", index2);
            boolean isNoServerChrome = false;

            // The four markers must appear in this order, e.g. positions 10 < 40 < 70 < 120. The
            // closing tag is the first one after the mime type; the others count at their first occurrence.
            if ((-1 < index0) && (index0 < index1) && (index1 < index2) && (index2 < index3)) {
                isNoServerChrome = true;
            }
            // The local variable means the full mapping was found, hence the negation when it is
            // stored.
            ConfigManager.getInstance().setNoServerChrome(!isNoServerChrome);
        } catch (FileNotFoundException e) {
            // If web.xml does not exist, the error is printed and the flag on ConfigManager is
            // left as it was.
            e.printStackTrace();
        }

    }

}
