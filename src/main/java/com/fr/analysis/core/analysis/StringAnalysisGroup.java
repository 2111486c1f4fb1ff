package com.fr.analysis.core.analysis;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.report.cellElement.core.ConditionGroup;
import com.fr.report.cellElement.core.CustomGrouper;

/**
 * StringAnalysisGroup classifies the string type value,such us "Beijing" and "Shanghai"
 * StringAnalysisGroup groups the string type cells as a group
 * StringAnalysisGroup parses json object to Analysis and parses Analysis to JSONObject
 *
 */
public class StringAnalysisGroup extends AnalysisGroup {
    private String name;//the group name
    private String[] group;//the value of analyze
    private boolean isShowLast;//show the remaining values
    private boolean isShowLastAsAGroup;//show the remaining values as a separate group
    private String lastGroupName;//the name of the group of remaining values

    /**
     * create an instance of StringAnalysisGroup from JSONObject
     *
     * @param jo:JSONObject
     * @throws JSONException
     * @throws Exception
     */
    public StringAnalysisGroup(JSONObject jo) throws Exception {
        parseJSON(jo);
    }

    /**
     * parse specific JSONObject to StringAnalysis
     *
     * @param jo:a JSONObject
     * @throws JSONException
     */
    public void parseJSON(JSONObject jo) throws JSONException {
        super.parseJSON(jo);
        // "name", "showLast" and "showLastValue" are optional; "group" is required.
        if (jo.has("name")) {
            setName(jo.getString("name"));
        }
        if (jo.has("showLast")) {
            isShowLast = jo.getBoolean("showLast");
        }
        if (jo.has("showLastValue")) {
            JSONObject slv = jo.getJSONObject("showLastValue");
            if (slv.has("asAGroup")) {
                setShowLastAsAGroup(slv.getBoolean("asAGroup"));
            }
            if (slv.has("name")) {
                setLastGroupName(slv.getString("name"));
            }
        }
        initGroup((JSONArray) jo.get("group"));
    }

    /**
     * The array must hold objects with a "text" key; an empty array gives a group that matches no
     * value.
     */
    private void initGroup(JSONArray ja) throws JSONException {
        this.group = new String[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            group[i] = jo.getString("text");
        }
    }

    /**
     * return a JSONObject object from StringAnalysis
     *
     * @return a JSONObject.
     * @throws JSONException
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = super.createJSON();
        jo.put("name", getName());
        JSONArray ja = new JSONArray();
        for (int i = 0; i < group.length; i++) {
            ja.put(new JSONObject().put("text", group[i]));
        }
        jo.put("group", ja);
        // The "remaining values" settings are written under their flat keys and also under the
        // keys parseJSON reads, so they survive a round trip.
        jo.put("showLastValueAsAGroup", isShowLastAsAGroup()).put("showLastValueName", getLastGroupName());
        jo.put("showLast", isShowLast).put("showLastValue", new JSONObject().put("asAGroup", isShowLastAsAGroup()).put("name", getLastGroupName()));
        return jo;
    }

    /**
     * get the groupName
     *
     * @return groupName
     */
    public String getName() {
        return name;
    }

    /**
     * setup the group name
     *
     * @param name:groupName
     */
    private void setName(String name) {
        this.name = name;
    }

    /**
     * get the value of if show the remaining values in a group
     *
     * @return <ul>
     * <li>{@code true} if want to show the remaining values in a group</li>
     * <li>{@code false} if want to show the remaining values separately</li>
     * </ul>
     */
    public boolean isShowLastAsAGroup() {
        return isShowLastAsAGroup;
    }

    /**
     * setup the value of isShowLastAsAGroup
     *
     * @param isShowLastAsAGroup:if show the remaining values in a group
     */
    private void setShowLastAsAGroup(boolean isShowLastAsAGroup) {
        this.isShowLastAsAGroup = isShowLastAsAGroup;
    }

    /**
     * get the lastGroupName
     *
     * @return lastGroupName
     */
    public String getLastGroupName() {
        return lastGroupName;
    }

    /**
     * setup the lastGroupName
     *
     * @param lastGroupName:the lastGroupName
     */
    private void setLastGroupName(String lastGroupName) {
        this.lastGroupName = lastGroupName;
    }

    /**
     * parse colName param to a CustomGrouper object
     *
     * @param colName:specific column to Analyze
     * @return a CustomGrouper object
     */
    public CustomGrouper parseGroup(String colName) {
        CustomGrouper cg = new CustomGrouper();
        ConditionGroup cgg = new ConditionGroup();
        ListCondition listCondition = new ListCondition();
        for (int i = 0; i < group.length; i++) {
            // Each listed value adds one equality test, joined with join code 1, so a cell
            // matching any listed value falls into the named group.
            listCondition.addJoinCondition(1, new CommonCondition(colName, 0, group[i]));
        }
        cgg.setCondition(listCondition);
        cgg.setDisplay(name);
        cg.setConditionGroups(new ConditionGroup[]{cgg});
        cg.setForce(true);
        // Remaining values map to an "other" code: 0 with its own group name, 2 when shown but not
        // as a group, 1 when not shown.
        if (isShowLast) {
            if (isShowLastAsAGroup) {
                cg.setOther(0);
                cg.setOdisplay(lastGroupName);
            } else {
                cg.setOther(2);
            }
        } else {
            cg.setOther(1);
        }
        return cg;
    }

    /**
     * Matches AnalysisGroupContents.STRING.
     */
    protected int getType() {
        return AnalysisGroupContents.STRING;
    }
}
