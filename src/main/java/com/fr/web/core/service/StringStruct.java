/*
 * Pairs the IP list string with the setting string. Open-dialog code fills both, reads them and
 * then clears them for reuse.
 */
package com.fr.web.core.service;

/**
 * 偏移量，IP列表和设置列表；防止if..else 出现过多的字符串拼接而成的。。。
 */
public class StringStruct {
    public String IPList = "";
    public String setList = "";

    public StringStruct() {
    }

    public StringStruct(String IPList, String setList) {
        this.IPList = IPList;
        this.setList = setList;
    }

    public void clear() {
        IPList = "";
        setList = "";
    }

}
