package com.fr.base.core.json;

/**
 * A javascript function put into a JSON object: written as function text, not as a string.
 */
public class JSONFunction {
    private String[] args;
    private String body;

    public JSONFunction(String[] args, String body) {
        this.args = args == null ? new String[0] : args;
        this.body = body == null ? "" : body;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("function(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(args[i]);
        }
        sb.append("){").append(body).append('}');
        return sb.toString();
    }
}
