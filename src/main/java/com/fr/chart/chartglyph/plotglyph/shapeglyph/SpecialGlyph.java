/*
 * Abstract leaf Glyph base that gives no selectable children, a field-for-field Object clone and
 * an empty JSONObject, and leaves the rest of the Glyph contract to subclasses.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;

public abstract class SpecialGlyph implements Glyph {
    private static final long serialVersionUID = -4037180161922703526L;

    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * Clone
     */
    public Object clone() throws CloneNotSupportedException {
        SpecialGlyph ret = (SpecialGlyph) super.clone();
        return ret;
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        // A fresh, empty object on every call; this class adds no fields to it.
        JSONObject jo = new JSONObject();
        return jo;
    }
}
