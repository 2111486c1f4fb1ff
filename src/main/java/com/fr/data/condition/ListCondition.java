/*
 * Combines child conditions, each held in a JoinCondition, with AND or OR, strictly left to right
 * and with no precedence. eval folds the children's boolean results. evalTableData works on row
 * selections instead: AND narrows the current selection and OR adds the child's rows.
 * Modifications, dependences, XML and cloning are passed on to each child in list order. JSON
 * keeps only the children, which read back as CommonConditions joined with AND.
 */
package com.fr.data.condition;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class ListCondition extends AbstractCondition {
    /**
     * Holds JoinCondition entries; the join of the first entry is ignored by evaluation.
     */
    protected List joinConditionList;
    
    public ListCondition() {
    	joinConditionList = new ArrayList();
    }
    
    /**
     * The given list is stored as is, so later changes made through the caller's reference show up
     * here.
     */
    public ListCondition(List joinConditionList) {
        this.joinConditionList = joinConditionList;
    }
    
    public int getJoinConditionCount() {
        return joinConditionList.size();
    }
    
    /**
     * Adds with join 0, i.e. AND.
     */
    public void addCondition(Condition con) {
        addJoinCondition(new JoinCondition(0, con));
    }
    
    public void addJoinCondition(int join, Condition cond) {
        addJoinCondition(new JoinCondition(join, cond));
    }
    
    /**
     * A null condition and an empty nested ListCondition are silently dropped, so neither takes
     * part in evaluation.
     */
    public void addJoinCondition(JoinCondition joinCond) {
        Condition cond = joinCond.getCondition();
        if (cond == null) {
            return;
        }
         
        if (cond instanceof ListCondition && ((ListCondition)cond).getJoinConditionCount() == 0) return;
        joinConditionList.add(joinCond);	
    }

    public List getJoinConditionList() {
        return joinConditionList;
    }

    public JoinCondition getJoinCondition(int index) {
        if (index < 0 || index >= joinConditionList.size()) {
            return null;
        }
        return (JoinCondition)joinConditionList.get(index);
    }
    
    /**
     * Unlike get and remove, there is no range check here; an index out of range makes List.set
     * throw IndexOutOfBoundsException.
     */
    public void setJoinCondition(int index, JoinCondition joinCond) {
    	joinConditionList.set(index, joinCond);
    }
    
    public void removeJoinCondition(int index) {
        if (index < 0 || index >= joinConditionList.size()) {
            return;
        }
        joinConditionList.remove(index);
    }
    
    public void clearJoinConditions() {
    	joinConditionList.clear();
    }
    
    /**
     * Concatenates the children's dependences in list order, keeping duplicates.
     */
    public String[] getDependence(){
      String[] list = new String[0];
      for(Iterator iter = joinConditionList.iterator(); iter.hasNext(); ){
          list = (String[]) ArrayUtils.addAll(list, ((JoinCondition)iter.next()).getCondition().getDependence());
      }
      return list;
    }

    /**
     * Each child must extend AbstractCondition; otherwise the cast throws ClassCastException.
     */
    public void modColumnRow(MOD_COLUMN_ROW mod){
       for(Iterator iter = joinConditionList.iterator(); iter.hasNext();){
           ((AbstractCondition)((JoinCondition)iter.next()).getCondition()).modColumnRow(mod);
       }
    }

    public void fm2Value(Calculator caculator){
        for(Iterator iter = joinConditionList.iterator(); iter.hasNext();){
            ((AbstractCondition)((JoinCondition)iter.next()).getCondition()).fm2Value(caculator);
        }
    }
    
    public boolean eval(Object obj, Calculator caculator) {
        return inner_eval(obj, caculator);
    }
   
    /**
     * The first child and every AND child are given the current selection, so each narrows it. An
     * OR child is given the original filtratedIndex, and its rows are unioned in. A join other
     * than 0 or 1 after the first leaves the selection unchanged. Example over rows 0-4: A keeps
     * {1,2,3}, AND B keeps {2}, OR C keeps {4}, giving the union of {2} and {4}.
     */
    public int[] evalTableData(DataModel dm, int []filtratedIndex, int index,
    		Calculator caculator) {
    	
            int[] result = new int[0];
            if(dm == null){
                return result;
            }
            int[] orderCurrentSelection = null;
            
            int rowCount = 0;
            try {
                rowCount = dm.getRowCount();
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            // A null candidate list becomes every row; that null is still what OR children
            // receive.
            if (filtratedIndex == null) {
            	orderCurrentSelection = IntList.range(rowCount);
            } else {
                orderCurrentSelection = filtratedIndex;    
            }
            
    	    int joinConditionCount = getJoinConditionCount();
            for (int i = 0; i < joinConditionCount; i ++) {
                JoinCondition jcd = getJoinCondition(i);
                Condition con = jcd.getCondition();
                
                // join 0 is AND, join 1 is OR
                if (i == 0 || jcd.getJoin() == 0) {
                    orderCurrentSelection = con.evalTableData(dm, orderCurrentSelection, index, caculator);                    
                } else if (jcd.getJoin() == 1) {
                    orderCurrentSelection = IntList.unionArray(orderCurrentSelection, con.evalTableData(dm, filtratedIndex, index, caculator));
                }
            }
    			
    		
             return orderCurrentSelection;       
    }
    
    /**
     * An empty list is true. After the first child, join 0 means AND and any other join means OR.
     * Example: A or B and C is read as (A or B) and C. Java short-circuiting means later children
     * are not evaluated once the running result settles their operator.
     */
    protected boolean inner_eval(Object obj, Calculator caculator) {
        int joinConditionCount = getJoinConditionCount();
    	if (joinConditionCount <= 0) {
    		return true;
    	}
    	boolean result = false;
    	for (int i = 0; i < joinConditionCount; i ++) {
    	    JoinCondition jcd = getJoinCondition(i);
    	    int join = jcd.getJoin();
    	    Condition con = jcd.getCondition();
    	    
    	    if (i == 0) {
    		result = con.eval(obj, caculator);
    	    } else {
    		if (join == 0) {
                    result = result && con.eval(obj, caculator);
    		} else {
    		   result = result || con.eval(obj, caculator);    		   
    		}
    	     }
    	 } 
    	 return result;
    }
    
    /**
     * Builds e.g. (a and b or c); entries with a null condition add only their join word.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append('(');
    	for (int i = 0; i < joinConditionList.size(); i ++) {
    	    JoinCondition jcd = (JoinCondition)joinConditionList.get(i);
    	    if (i != 0) {
                  if(jcd.getJoin() == 0) {
    						sb.append(" and ");
    					} else {
    						sb.append(" or ");
    					}
    	    }
    	    Condition cd = jcd.getCondition();
    	    if(cd != null){
    	        sb.append(jcd.getCondition().toString());
    	    }
    	}
    	sb.append(')');
    	
    	return sb.toString();
    }
    
    /**
     * Equal when both hold the same number of JoinConditions and they match pairwise in order.
     */
    public boolean equals(Object obj) {
    	if (obj == null || !(obj instanceof ListCondition)) return false;
        ListCondition lc = (ListCondition)obj;
        if (lc.getJoinConditionCount() != this.getJoinConditionCount()) return false;
        for (int i = 0; i < this.getJoinConditionCount(); i++) {
            if (!ComparatorUtils.equals(lc.getJoinCondition(i), this.getJoinCondition(i))) return false;
        }
        return true;
    }
    
    /**
     * The attribute pass clears the list, so reading into a used object replaces its entries. Each
     * JoinCondition child is appended before being read, without the null or empty checks of
     * addJoinCondition.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.clearJoinConditions();
        }
        if(reader.isChildNode() && reader.getTagName().equals("JoinCondition")){
           JoinCondition joinCondition = new JoinCondition();
           this.joinConditionList.add(joinCondition);

           reader.readXMLObject(joinCondition);
        }
        
    }
		
    public void writeXML(XMLPrintWriter writer) {
       for (int i = 0, len = this.getJoinConditionCount(); i < len; i ++) {
           this.getJoinCondition(i).writeXML(writer);
       }
    }
    
    /**
     * Each JoinCondition is cloned into a new ArrayList, so adding or removing entries on the copy
     * leaves this list unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
    		ListCondition lc = (ListCondition)super.clone();
        List joinClist = new ArrayList();
        for (int i = 0; i < this.getJoinConditionCount(); i ++) {
            JoinCondition joinc = this.getJoinCondition(i);
            joinClist.add(joinc.clone());
        }
        lc.joinConditionList = joinClist;

        return lc;
    }
    
    /**
     * Only the children's JSON goes into commonconditions; join values are not written.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = super.createJSON();
        if (this.getJoinConditionCount() > 0) {
           JSONArray ja = new JSONArray();
           for(int i = 0; i < this.getJoinConditionCount(); ++i) {
               JoinCondition joinCon = this.getJoinCondition(i);
               ja.put(joinCon.getCondition().createJSON());
           }
           jo.put("commonconditions", ja);
        }
        return jo;
    }
        
    /**
     * Each entry becomes a CommonCondition added with join 0, so any OR joins of the written list
     * come back as AND.
     */
    public void parseJSON(JSONObject jo) throws Exception {
        JSONArray ja = jo.getJSONArray("commonconditions");                          
        int len = ja.length();
        for (int i = 0; i < len; ++i) {
            CommonCondition cc = new CommonCondition();
            cc.parseJSON(ja.getJSONObject(i));
            this.addCondition(cc);
        }                
    }   
    
}
