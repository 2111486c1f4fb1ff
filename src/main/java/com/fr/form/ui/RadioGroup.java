/*
 * Radio-button group with its own xtype. Equality adds only a type check to the parent's, and
 * hashCode reuses the parent's.
 */
package com.fr.form.ui;

/**
 * 单选按钮组.
 * 
 * 
 */
public class RadioGroup extends ButtonGroup {

    /**
     * 返回组件的xtype, 具体的xtype为radiogroup.
     * 
     * @return radiogroup
     */
    public String getXType() {

        return "radiogroup";

    }


    public boolean equals(Object obj) {

        return obj instanceof RadioGroup && super.equals(obj);

    }

    public int hashCode() {

        return super.hashCode();

    }

}
