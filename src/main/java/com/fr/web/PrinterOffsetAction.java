/*
 * Maps one printer offset record to table SET_PRINTER_OFFSET. A record holds an IP, a template
 * name (CPTNAME), a sign, and X and Y offsets kept as strings. getList first looks for records
 * stored under the visitor's own IP and falls back to getRelativeList. getRelativeList follows
 * OffsetIPRelativeAction rows whose CHILDIP is that IP and uses their MOTHERID values as ids of
 * offset records. removeSetting deletes the matching records and then the link rows that point
 * from the IP to related records. Every DAO call opens a new session through
 * SetPrinterOffsetService, and the instance methods read their arguments, not the receiver's
 * fields.
 */
package com.fr.web;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.web.core.service.SetPrinterOffsetService;
import com.fr.web.core.service.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrinterOffsetAction {
    public static final String TABLE_NAME = "SET_PRINTER_OFFSET";
    /**
     * -1 until it is set by the id constructor or setId.
     */
    private long id = -1;
    /**
     * The string fields default to their own column names until they are assigned.
     */
    private String IP = "IP";
    private String CPTNAME = "CPTNAME";
    /**
     * The constructors fill the offsets with String.valueOf(float), for example 1.5f becomes "1.5"
     * and 2f becomes "2.0".
     */
    private String OFFSET_X = "OFFSET_X";
    private String OFFSET_Y = "OFFSET_Y";
    private String I_SIGN = "I_SIGN";


    /**
     * The VARCHAR columns allow 20 characters for IP, 50 for CPTNAME and each offset, and 10 for
     * I_SIGN.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            com.fr.web.PrinterOffsetAction.class,
            new Table(TABLE_NAME), new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id",
                            java.sql.Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("IP",
                            java.sql.Types.VARCHAR, "IP", new ColumnSize(20), true),
                    new CommonFieldColumnMapper("CPTNAME",
                            java.sql.Types.VARCHAR, "CPTNAME", new ColumnSize(50),
                            true),
                    new CommonFieldColumnMapper("OFFSET_X",
                            java.sql.Types.VARCHAR, "OFFSET_X", new ColumnSize(50),
                            true),
                    new CommonFieldColumnMapper("OFFSET_Y",
                            java.sql.Types.VARCHAR, "OFFSET_Y", new ColumnSize(50), true),
                    new CommonFieldColumnMapper("I_SIGN",
                            java.sql.Types.VARCHAR, "I_SIGN", new ColumnSize(10), true)});


    public PrinterOffsetAction() {
    }

    /**
     * offset needs at least two elements: [0] becomes X and [1] becomes Y. A shorter array throws
     * ArrayIndexOutOfBoundsException, and null throws NullPointerException. id stays -1.
     */
    public PrinterOffsetAction(String IP, float[] offset, String CPTNAME, String SIGN) {
        this.IP = IP;
        this.CPTNAME = CPTNAME;
        this.OFFSET_X = String.valueOf(offset[0]);
        this.OFFSET_Y = String.valueOf(offset[1]);
        this.I_SIGN = SIGN;
    }

    public PrinterOffsetAction(long id, String IP, float[] offset, String CPTNAME, String SIGN) {
        // Delegates every field except id, then overwrites the -1 default.
        this(IP, offset, CPTNAME, SIGN);
        this.id = id;
    }

    public List listByFieldValue(String field, String value) {
        return SetPrinterOffsetService.createDAOSession().listByFieldValue(PrinterOffsetAction.class, field, value);
    }

    /**
     * Loads every stored record and filters them in memory. Example: records (A,s), (B,s) and
     * (B,t) with IP A and SIGN s yield only (B,s). No deduplication by IP is done here.
     */
    public List listDistinctIP(String IP, String SIGN) {
        List list = SetPrinterOffsetService.createDAOSession().list(PrinterOffsetAction.class);
        List actionList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            PrinterOffsetAction pfa = (PrinterOffsetAction) list.get(i);
            if (pfa.getI_Sign().equals(SIGN) && !pfa.getIP().equals(IP)) actionList.add(pfa);
        }

        return actionList;
    }

    /**
     * The map's keys name the fields that a deleted row must match.
     */
    public void deleteByMap(Map map) {
        SetPrinterOffsetService.createDAOSession().deleteByFields(PrinterOffsetAction.class, map);
    }

    /**
     * Two-stage lookup. type acts as an output: its IP field receives the IP of the last matching
     * record. This method writes type without a null check, unlike getRelativeList. CPTNAME and
     * SIGN must be non-null because equals is called on them.
     */
    public List getList(String IP, String CPTNAME, String SIGN, Type type) {
        List list = listByFieldValue("IP", IP);
        List offsetSetList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            PrinterOffsetAction poa = (PrinterOffsetAction) list.get(i);
            if (CPTNAME.equals(poa.getCptName()) && SIGN.equals(poa.getI_Sign())) {
                offsetSetList.add(poa);
                type.IP = poa.getIP();
            }
        }

        // The related-IP fallback runs only when the own-IP stage finds nothing.
        if (!offsetSetList.isEmpty()) {
            return offsetSetList;
        }

        return getRelativeList(IP, CPTNAME, SIGN, type);
    }

    /**
     * 保存或更新移位数据
     *
     * @param obj 移位数据
     * @return 成功的话返回true，否则false
     */
    public boolean insertOrUpdate(Object obj) {
        // Returns the boolean from saveOrUpdate unchanged.
        return SetPrinterOffsetService.createDAOSession().saveOrUpdate(obj);
    }

    /**
     * 获得与IP相关的IP的移位数据
     *
     * @param IP 当前访问者的IP
     * @return 当前IP的相关IP的移位数据集合
     */
    public List getRelativeList(String IP, String CPTNAME, String SIGN, Type type) {
        // The ids are strings, so each record id is turned into a string before contains. Example:
        // link MOTHERID 12 gives "12", which matches the record whose id is 12.
        List idList = getRelativeIdList(IP);
        // The template name narrows the candidates through the DAO; the id and sign are then
        // checked in memory.
        List list = listByFieldValue("CPTNAME", CPTNAME);
        List offsetSetList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            PrinterOffsetAction poa = (PrinterOffsetAction) list.get(i);
            if (idList.contains(String.valueOf(poa.getId())) &&
                    SIGN.equals(poa.getI_Sign())) {
                offsetSetList.add(poa);
                // type may be null here; removeLinkSetting passes null because it needs only the
                // records.
                if (type != null) {
                    type.IP = poa.getIP();
                }
            }
        }
        return offsetSetList;
    }

    /**
     * 删除移位设置和与之相关的移位设置
     *
     * @param map 删除参数的map，包括三个参数:IP,CPTNAME,I_SIGN
     */
    public void removeSetting(Map map) {
        // 先删除本条移位设置
        deleteByMap(map);
        //然后删除与本条移位设置相关的移位设置
        removeLinkSetting(map);
    }

    /**
     * 删除与移位设置相关的移位设置
     *
     * @param map 删除参数的map，包括三个参数:IP,CPTNAME,I_SIGN
     */
    public void removeLinkSetting(Map map) {
        // The map values are cast to String. A missing I_SIGN gives a null SIGN, which throws when
        // getRelativeList calls equals on it.
        List pfList = getRelativeList((String) map.get("IP"), (String) map.get("CPTNAME"),
                (String) map.get("I_SIGN"), null);
        // Both instances serve only as receivers. oira is later reassigned to loaded rows, which
        // works because getRelativeList ignores the receiver's state.
        PrinterOffsetAction pfa = new PrinterOffsetAction();
        OffsetIPRelativeAction oira = new OffsetIPRelativeAction();
        for (int i = 0; i < pfList.size(); i++) {
            pfa = (PrinterOffsetAction) pfList.get(i);
            // Finds the links whose mother is this related record and whose child is the caller's
            // IP.
            List relativeList = oira.getRelativeList(pfa.getId(),
                    (String) map.get("IP"));
            for (int j = 0; j < relativeList.size(); j++) {
                oira = (OffsetIPRelativeAction) relativeList.get(j);
                // Deletes only the link rows, by primary key. The related offset records
                // themselves are kept.
                SetPrinterOffsetService.createDAOSession().deleteByPrimaryKey(OffsetIPRelativeAction.class,
                        oira.getId());
            }
        }
    }

    /**
     * 得到与访问者IP对应的一系列IP的id
     *
     * @param IP 每次请求的IP
     * @return 一个与IP对应的一系列IP
     */
    private List getRelativeIdList(String IP) {
        // Finds the link rows whose child IP is the visitor's IP.
        List poffsetRelativeList = getRelativeIPClassList(IP); //根据IP得到list
        List idList = new ArrayList();   //新建一个空的list
        for (int i = 0; i < poffsetRelativeList.size(); i++) {
            OffsetIPRelativeAction oira = (OffsetIPRelativeAction) poffsetRelativeList.get(i);
            // Stored as strings so getRelativeList can match them against String.valueOf(id).
            // Duplicates are kept.
            idList.add(String.valueOf(oira.getMotherId()));
        }
        return idList;
    }

    /**
     * 得到IP相关联的一系列OffsetRelativeAction
     *
     * @param IP 当前访问者的IP
     * @return 子IP为当前IP的关联记录集合
     */
    private List getRelativeIPClassList(String IP) {
        return SetPrinterOffsetService.createDAOSession().listByFieldValue(OffsetIPRelativeAction.class, "CHILDIP", IP);
    }

    public long getId() {
        return this.id;
    }

    public String getIP() {
        return this.IP;
    }

    public String getCptName() {
        return this.CPTNAME;
    }

    public String getOffset_X() {
        return this.OFFSET_X;
    }

    public String getOffset_Y() {
        return this.OFFSET_Y;
    }

    public String getI_Sign() {
        return this.I_SIGN;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setCptName(String CPTNAME) {
        this.CPTNAME = CPTNAME;
    }

    public void setOffset_X(String OFFSET_X) {
        this.OFFSET_X = OFFSET_X;
    }

    public void setOffset_Y(String OFFSET_Y) {
        this.OFFSET_Y = OFFSET_Y;
    }

    public void setI_Sign(String SIGN) {
        this.I_SIGN = SIGN;
    }
}
