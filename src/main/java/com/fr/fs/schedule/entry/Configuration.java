/*
 * Loads key-value settings from classpath property resources into one Properties object and
 * answers lookups by key; each configure call adds another resource, and later loads overwrite
 * repeated keys.
 */
package com.fr.fs.schedule.entry;

import com.fr.base.FRContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {
    private Properties properties = null;
    
    public Configuration() {
        properties = new Properties();
    }
    
    public Configuration configure() {
        return this.configure("/com/fr/schedule/entry/jdbc.properties");
    }
    
    public Configuration configure(String path) {
        InputStream is = Configuration.class.getResourceAsStream(path);
        if (properties == null) {
            properties = new Properties();
        }
        try {
            // A read error is logged, the settings loaded so far are kept, and the object is still
            // returned for chaining.
            properties.load(is);
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return this;
    }
    
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
