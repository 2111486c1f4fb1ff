package com.fr.base.core.json;

/**
 * A javascript variable put into a JSON object: written as its name, not as a string.
 */
public class JSONVariable {
    private String name;

    public JSONVariable(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
