/*
 * Filters by one data column, chosen by a 1-based number or else by name, testing each value with
 * a Compare. Before testing, a value that is not a String or Primitive is resolved through the
 * Calculator. The resolved value goes into a clone of the Compare, so the stored Compare keeps the
 * unresolved value for later evaluations. evalTableData narrows a list of candidate row indices.
 * eval tests a single value or a Result. The condition persists to XML (CNUMBER, CNAME, then the
 * Compare) and to JSON.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.Compare;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.UtilEvalError;


public class CommonCondition extends AbstractCondition {
    
    protected String columnName;
    
    protected Compare compare;
    
    /**
     * 1-based column position; 0 or any value outside 1..columnCount makes evalTableData look the
     * column up by columnName instead.
     */
    protected int columnNumber = 0;

    public CommonCondition() {
    
    }

    public CommonCondition(String columnName, int op, Object value) {
        this(columnName, new Compare(op, value));
    }


    public CommonCondition(String columnName, Compare compare) {
        this.columnName = columnName;
        this.compare = compare;
    }

    public CommonCondition(String columnName, int columnNumber, Compare compare) {
        this(columnName , compare);
        this.columnNumber = columnNumber;
    }
    
    public Compare getCompare() {
        return compare;
    }
    
    public void setCompare(Compare compare) {
        this.compare = compare;
    }
	
    public String getColumnName() {
        return columnName;
    }
	
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnNumber(int columnNumber){
        this.columnNumber = columnNumber;
    }

    /**
     * Only the Compare carries cell references, so moving columns or rows is passed to it; a
     * missing Compare is skipped.
     */
    public void modColumnRow(MOD_COLUMN_ROW mod){
        Compare compare = getCompare();
        if(compare != null){
            compare.modColumnRow(mod);
        }
    }

    public void fm2Value(Calculator caculator){
        if(this.compare != null){
            this.compare.fm2Value(caculator);
        }
    }
    
    public String[] getDependence(){
        return new String[0];    
    }

    /**
     * Resolves a non-String, non-Primitive compare value through the calculator. A Result input is
     * first turned into its value for this condition, and a null from it rejects the value.
     */
    public boolean eval(Object obj, Calculator caculator){
        Compare compare = getCompare();
        Object value = compare.getValue();
        if( !(value instanceof String) && !(value instanceof Primitive)){
            Object o = caculator.resolveVariable(value);
            if(o != null){
                try {
                    // Working on a clone keeps the stored Compare holding the unresolved value, so
                    // the next call resolves it again; if cloning fails, the original is used
                    // unchanged.
                    compare = (Compare)compare.clone();
                    compare.setValue(o);
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }

        if(obj instanceof Result){
             obj = ((Result)obj).toResult(this);
             if (obj == null) return false;  
        }
        return compare.eval(obj);
    }
    
    
    /**
     * Returns the candidate indices, in their given order, whose cell in the chosen column passes
     * the Compare. The column is resolved first, then the compare value, then each row is tested.
     */
    public int[] evalTableData(DataModel dm, int filtratedIndex[], int index,
    		Calculator caculator) {  
            if(dm == null){
                return new int[0];
            }

            // A null name is replaced in the field itself by an empty string, so the name match
            // below always has a string to compare.
            if(columnName == null) {
                columnName = "";    
            }

            IntList filtratedList = new IntList();      
    		int newIndex = -1;    		
    		try {
                int columnCount = dm.getColumnCount();  
                // Example: columnNumber 3 with 5 columns gives index 2; columnNumber 6 or 0 falls
                // back to the first column whose name matches columnName.
                if(columnNumber > 0 && columnNumber < columnCount + 1){
                    newIndex = columnNumber - 1;
                }else{      
                    for(int i = 0; i < columnCount; i++){
                        if(ComparatorUtils.tableDataColumnNameEquals(columnName, dm.getColumnName(i))){
                            newIndex = i;
                            break;
                        }
                    }
                }
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }       
            // No matching column means no row passes, so an empty array is returned.
            if(newIndex == -1){
               return filtratedList.toArray();
            }
            
    		
    		// If the row count cannot be read it stays 0, so every candidate fails the range check
    		// below and nothing is kept.
    		int rowCount = 0;    		
    		try {
                rowCount = dm.getRowCount();
            } catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }

            // A null candidate list means every row of the model is a candidate.
            if (filtratedIndex == null) {            
            	filtratedIndex = IntList.range(rowCount);
            }
             
            Compare compare = getCompare();
            if(compare != null){
                Object value = compare.getValue();
                if(!(value instanceof String) && !(value instanceof Primitive)){
                   Object o = null;
                   // A Formula is evaluated from its content, and an evaluation error leaves o
                   // null so the Compare keeps its stored value. A Parameter supplies its value
                   // directly.
                   if(value instanceof Formula){
                       try {
                           o = caculator.evalValue(((Formula)value).getContent());
                       } catch (UtilEvalError e1) {
                           o = null;
                       }
                   }else if(value instanceof Parameter){
                       o = ((Parameter)value).getValue();
                       // A JSON array parameter is copied into an FArray element by element, and
                       // any element that fails to read is left out.
                       if(o instanceof JSONArray){
                           JSONArray array = (JSONArray)o;
                           FArray fArray = new FArray();
                           for(int i = 0, size = array.length(); i < size; i++){
                               try {
                                   Object j = null;
                                   j = array.get(i);
                                   fArray.add(j);
                               } catch (JSONException e) {
                               }
                           }
                           o = fArray;
                       }
                   }else{
                       o = caculator.resolveVariable(value);
                   }

                   if(o != null){
                       try {
                            compare = (Compare)compare.clone();
                            compare.setValue(o);

                        } catch (CloneNotSupportedException e) {
                            FRContext.getLogger().error(e.getMessage(), e);
                        }
                   }
               }        
              
                for (int i = 0; i < filtratedIndex.length; i++) {
                    int rowIndex = filtratedIndex[i];
                    // Indices outside 0..rowCount-1 are skipped. A row whose cell cannot be read
                    // is logged and dropped without stopping the loop.
                    if (rowIndex >= 0 && rowIndex < rowCount) {
                        try {
                            Object obj = dm.getValueAt(rowIndex, newIndex);
                            if(compare.eval(obj)){
                                filtratedList.add(rowIndex); 
                            }
                        } catch (TableDataException e) {
                            FRContext.getLogger().error(e.getMessage(), e);
                        }
                        
                    }
                }        
            }             
      
        return filtratedList.toArray();
    }
 

    /**
     * Equal only when column number, column name and Compare all match.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CommonCondition) && 
          ((CommonCondition)obj).getColumnNumber() == this.getColumnNumber() &&
          ComparatorUtils.equals(((CommonCondition)obj).getColumnName(), this.getColumnName()) &&
          ComparatorUtils.equals(((CommonCondition)obj).getCompare(), this.getCompare());
    }
    
    public String toString() {
        // Shows the name, a localized column-index label with the number, then the Compare, e.g.
        // name(label:2) plus the Compare text.
        return columnName + "(" + Inter.getLocText("Datasource-Column_Index") + ":" + getColumnNumber() + ") " + getCompare();
       
    }
    
    public int getColumnNumber() {
        return columnNumber;
    }
    
    /**
     * Called once per node. Both the Compare and the Condition tag read a fresh Compare, replacing
     * any earlier one. A SelectionColumn tag sets the name from its name attribute. A CNUMBER
     * value that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Compare".equals(tagName) || "Condition".equals(tagName)) {
                compare = new Compare(0, "");
                reader.readXMLObject(compare);
            } else if ("CNAME".equals(tagName)){
                String cnmae = reader.getElementValue();
                columnName = (cnmae == null)? "" : cnmae;
            } else if ("CNUMBER".equals(tagName)) {
            	columnNumber = Integer.parseInt(reader.getElementValue());
            }else if("SelectionColumn".equals(tagName)){
                this.columnName = reader.getAttrAsString("name", "");
            } 
        }
        
        
    }
    
    /**
     * A null column name is written as an empty CNAME, and the Compare is written only when
     * present.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CNUMBER").textNode(String.valueOf(columnNumber)).end();
        writer.startTAG("CNAME").textNode((this.columnName == null)? "" : this.columnName).end();
        if (getCompare() != null) {
            getCompare().writeXML(writer);
        }
    }
 
     
    /**
     * The Compare is cloned too, so modColumnRow or fm2Value on the copy leave this condition
     * untouched.
     */
    public Object clone() throws CloneNotSupportedException {
    		CommonCondition cc = (CommonCondition) super.clone();
    		if (this.compare != null) cc.compare = (Compare)this.compare.clone();
    		return cc;
   }
    
    /**
     * columnNumber is written only when non-zero, so a missing key reads back as the default 0.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = super.createJSON();
        if (columnName != null) jo.put("columnname", columnName);
        if (columnNumber != 0) jo.put("columnNumber", columnNumber);
        if (compare != null) jo.put("compare", compare.createJSON());
        return jo;
    }
        
    /**
     * Each key is applied only when present, so absent keys keep the current field values.
     */
    public void parseJSON(JSONObject jo) throws Exception {        
        if (jo.has("columnname")) setColumnName(jo.getString("columnname")); 
        if (jo.has("columnNumber")) setColumnNumber(jo.getInt("columnNumber"));  
        if (jo.has("compare")) {
            Compare compare = new Compare();
            compare.parseJSON(jo.getJSONObject("compare"));
            setCompare(compare);
        }
    }       
    
}
