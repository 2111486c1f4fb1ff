package com.fr.form.ui;

/**
 * 定义一个单选按钮. radio也继承自Toggle,这样radio具有了选择属性selectedon 具体格式为：{
 * xtype : "radio", value:{selected:true} } xtype就是层次树中的xtype也具有选择状态selected
 * 如果ToggleButton的selected属性为true，则相应的radio应该为checked状态
 * 
 */
public class Radio extends ToggleButton {
    /**
     * 返回component的xtype, radio的xtype为radio.
     * 
     * @return 返回radio的xtype
     */
    public String getXType() {

        return "radio";

    }

    /**
     * Radio不是一个编辑器.
     * 
     * @return false
     */
    public boolean isEditor() {

        return false;

    }


    public boolean equals(Object obj) {
		// super.equals runs first, so obj is checked as a Radio only after the parent comparison
		// passes.
		return super.equals(obj) && obj instanceof Radio;
	}
}
