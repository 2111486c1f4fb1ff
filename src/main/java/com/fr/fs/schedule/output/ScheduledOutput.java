/*
 * Holds one scheduled output definition (base file name, description, target folder entry, output
 * format and follow-up file actions), stored in the fr_schedule_output table through OBJECT_MAPPER
 * and also convertible to and from JSON and XML. analyzeJSON builds or reloads an instance from a
 * JSON config, and createJSONConfig writes one back, grouping the actions under one key per
 * concrete action type. exportReportFiles is the runtime path: when a format is set it writes the
 * raw .cpr result and then any Excel, PDF and Word copies, registering each file as a FileEntry
 * and caching it. setOutputFileActionList deletes the old actions' database rows before replacing
 * the list, so calling it has database side effects.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.ReflectionUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.util.ScheduleConstants;
import com.fr.report.PageRWorkBook;
import com.fr.report.PageWorkBook;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.WordExporter;
import com.fr.script.Calculator;
import com.fr.web.platform.entry.FileEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduledOutput implements XMLable{

    /**
     * Element name written by writeXML around the attributes and the child objects.
     */
    public static final String XML_TAG = "ScheduleOutput";

    public static final String TABLE_NAME = "fr_schedule_output";
    /**
     * Parent id given to the Excel entry (and, as the literal -1, to the PDF and Word entries), so
     * only the .cpr entry is placed under folderEntryId.
     */
    public static final long HIDE_FILEENTRY_PARENTID = -1;

    /**
     * Primary key column; a new instance starts at -1, and analyzeJSON keeps -1 when the JSON has
     * no "id" key.
     */
    private long id = -1;

    private String baseFileName;
    private String description;

    /**
     * -1 means no folder; createJSONConfig emits "folderEntryId" only when the value is above -1.
     */
    private long folderEntryId = -1;

    private OutputFileFormat outputFileFormat;
    private FileActionList outputFileActionList;
    /**
     * Only the repository starts non-null; outputFileFormat and outputFileActionList stay null
     * after the no-arg constructor, and exportReportFiles returns an empty array while the format
     * is null.
     */
    private FileRepository fileRepository = new FileRepository();


    /**
     * 对象与数据表的映射器
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduledOutput.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
            new PrimaryKeyFCMapper("id", Types.INTEGER, "id", new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("baseFileName", Types.VARCHAR, "base_name", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(255), true),
            new CommonFieldColumnMapper("folderEntryId",Types.INTEGER,"folderEntryId",new ColumnSize(20),true),
            new CommonFieldColumnMapper("outputFileFormat", Types.INTEGER, "format", new ColumnSize(10), true, new FCValueMapper() {
                // Turns the stored integer column into an OutputFileFormat; a null column gives a
                // default-constructed format, while a stored 3 gives a format built with
                // setFormat(3).
                public Object value2Field(Object fieldValue) {
                    if (fieldValue == null) {
                        return new OutputFileFormat();
                    }
                    OutputFileFormat outputFileFormat = new OutputFileFormat();
                    outputFileFormat.setFormat(((Number)fieldValue).intValue());
                    return outputFileFormat;
                }

                // Reads the private "format" field of the OutputFileFormat by reflection; a null
                // instance stores the default format code, and a reflection failure is logged and
                // stores null.
                public Object field2Value(Object instance) {
                    if (instance == null) {
                        return new Integer(new OutputFileFormat().getFormat());
                    }
                    try {
                        return ReflectionUtils.getPrivateFieldValue(instance, "format");
                    } catch (Exception e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                        return null;
                    }
                }
            }),
                    new CompatiableIDFCMapper(FileActionList.class, "outputFileActionList", Types.BIGINT, "listId", new ColumnSize(20), true)
    });
        
    public ScheduledOutput() {
    }

    /**
     * Sets no id or folderEntryId, so both stay -1; the list is assigned directly rather than
     * through the setter, so no actions are deleted here.
     */
    public ScheduledOutput(String baseFileName, String description, FileRepository repository, OutputFileFormat format, FileActionList actions){
        this.baseFileName = baseFileName;
        this.description = description;
        this.fileRepository = repository;
        this.outputFileFormat = format;
        this.outputFileActionList = actions;
    }

    public void setId(long id){
        this.id = id;
    }


    public long getId(){
        return id;
    }
    
	/**
	 * Requires outputFileFormat to be non-null, because its JSON is always written.
	 */
	public JSONObject createJSONConfig() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", getId());
		jo.put("baseFileName", getBaseFileName());
		jo.put("description", getDescription());
        if(getFolderEntryId() > -1){
            // The id is sent as a string with a leading "0", so folder 12 becomes "012".
            jo.put("folderEntryId", "0" + getFolderEntryId());
        }
		jo.put("outputFileFormat", getOutputFileFormat().createJSONConfig());
        if(getOutputFileActionList() != null){
            // Adds the email, FTP and class actions held by the list's getters into the list
            // itself before iterating, so those actions also appear in the JSON.
            synFileActionList();
            JSONObject jo_actions = new JSONObject();
            // Each action type maps to a single key; if the list holds two actions of the same
            // type, the later one overwrites the earlier under that key.
            for(int i = 0; i < getOutputFileActionList().size(); i ++){
                if(getOutputFileActionList().get(i) instanceof EmailNotification){
                    jo_actions.put("emailNotification", ((EmailNotification)getOutputFileActionList().get(i)).createJSONConfig());
                } else if(getOutputFileActionList().get(i) instanceof FTPTransmission){
                    jo_actions.put("ftpTransmission", ((FTPTransmission)getOutputFileActionList().get(i)).createJSONConfig());
                } else if(getOutputFileActionList().get(i) instanceof PrintRWorkbookAction){
                    jo_actions.put("printRWorkbookAction", ((PrintRWorkbookAction)getOutputFileActionList().get(i)).createJSONConfig());
                } else if(getOutputFileActionList().get(i) instanceof ClassOutputFileAction){
                    jo_actions.put("classOutputFileAction", ((ClassOutputFileAction)getOutputFileActionList().get(i)).createJSONConfig());
                } 
            }
            jo.put("outputFileActionList", jo_actions);
        }
		return jo;
	}
	
	/**
	 * An empty JSON object gives a fresh instance without touching the database; any JSONException
	 * is logged and null is returned instead of a partial instance.
	 */
	public static ScheduledOutput analyzeJSON(JSONObject jo) {
		ScheduledOutput scheduledOutput = null;
		try {
			if(jo.length() == 0) {
				return new ScheduledOutput();
			}
			if(jo.has("id")) {
				// Loading the stored instance means the setOutputFileActionList call below sees
				// its current action list and deletes those rows before the rebuilt list replaces
				// it.
				scheduledOutput = (ScheduledOutput)ScheduleContext.createDAOSession().load(ScheduledOutput.class, jo.getLong("id"));
			} else {
				scheduledOutput = new ScheduledOutput();
			}
			String baseFileName  = jo.getString("baseFileName");
			String description = jo.getString("description");
            // Without the key, the folder is reset to -1 even on a loaded instance, rather than
            // keeping the stored folder.
            long folderEntryId = -1;
            if(jo.has("folderEntryId")){
                folderEntryId = jo.getLong("folderEntryId");
            }
			OutputFileFormat outputFileFormat = OutputFileFormat.analyzeJSON(jo.getJSONObject("outputFileFormat"));
			// The action list is rebuilt from scratch; a missing "outputFileActionList" key gives
			// an empty list, and each of the four keys adds at most one action, in the order
			// email, FTP, print, class.
			FileActionList fileActionList = new FileActionList();
            EmailNotification emailNotification = null;
            FTPTransmission fTPTransmission = null;
            PrintRWorkbookAction  printRWorkbookAction = null;
            ClassOutputFileAction classOutputFileAction = null;

            if(jo.has("outputFileActionList")){
                JSONObject actions = jo.getJSONObject("outputFileActionList");
                if(actions.has("emailNotification")){
                    fileActionList.addFileAction(EmailNotification.analyzeJSON(actions.getJSONObject("emailNotification")));
                }
                if(actions.has("ftpTransmission")){
                    fileActionList.addFileAction(FTPTransmission.analyzeJSON(actions.getJSONObject("ftpTransmission")));
                }
                if(actions.has("printRWorkbookAction")){
                    fileActionList.addFileAction(PrintRWorkbookAction.analyzeJSON(actions.getJSONObject("printRWorkbookAction")));
                }
                if(actions.has("classOutputFileAction")){
                    fileActionList.addFileAction(ClassOutputFileAction.analyzeJSON(actions.getJSONObject("classOutputFileAction")));
                }
            }
			
			// All fields are set only after every value has parsed, so a JSONException never
			// leaves the instance half-updated from this JSON.
			scheduledOutput.setBaseFileName(baseFileName);
			scheduledOutput.setDescription(description);
            scheduledOutput.setFolderEntryId(folderEntryId);
			scheduledOutput.setOutputFileFormat(outputFileFormat);
			scheduledOutput.setOutputFileActionList(fileActionList);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
		return scheduledOutput;
	}

    /**
     * Returns the files in the order cpr, xls, pdf, doc, skipping formats that are turned off.
     * Entry display names use baseFileName rendered as a template with a new Calculator, while the
     * files on disk use the raw baseFileName or a uuid-based fallback name.
     */
    public File[] exportReportFiles(PageWorkBook book, String uuid, File uuidDir) throws Exception {
        if(outputFileFormat == null){
            return new File[0];
        }
        String outputFileName = TemplateUtils.render(baseFileName, Calculator.createCalculator());
        //先生成原始cpr文件.
        List fileList = new ArrayList();
        File cprFile = generateUnExsitFile(uuidDir, uuid, ".cpr", getBaseFileName());
        OutputStream cpResult = new FileOutputStream(cprFile);
        ((PageRWorkBook)book).export(cpResult);
        cpResult.flush();
        cpResult.close();
        fileList.add(cprFile);

        FileEntry entry = new FileEntry(outputFileName + ".cpr", description, cprFile.getAbsolutePath());
        entry.setParentId(folderEntryId);
        // Only the .cpr entry gets the configured folder and a ScheduleLinkOutput row tying this
        // output's id to the entry; both the link and the cache step run only when saving the
        // entry succeeded.
        if(ScheduleContext.createDAOSession().saveOrUpdate(entry)){
            ScheduleLinkOutput slo = new ScheduleLinkOutput(id, entry.getId());
            ScheduleContext.createDAOSession().saveOrUpdate(slo);
            //缓存
            EntryCache.cache(entry);
        }

        // Each extra format follows the same steps: choose an unused file name, export the book,
        // close the stream, add the file to the result list, then save and cache a FileEntry.
        if(outputFileFormat.isConvertToExcel()){
            File excelFile = generateUnExsitFile(uuidDir, uuid, ".xls", getBaseFileName());
            OutputStream excelResult =  new FileOutputStream(excelFile);
            // The Excel exporter is created with a null argument, while the PDF and Word exporters
            // use no-argument constructors.
            ExcelExporter excelExporter = new ExcelExporter(null);
            excelExporter.export(excelResult, book);
            excelResult.flush();
            excelResult.close();
            fileList.add(excelFile);

            FileEntry fileEntry = new FileEntry(outputFileName + ".xls", description,excelFile.getAbsolutePath());
            fileEntry.setParentId(HIDE_FILEENTRY_PARENTID);
            if(ScheduleContext.createDAOSession().saveOrUpdate(fileEntry)){
                EntryCache.cache(fileEntry);
            }
            
        }

        if(outputFileFormat.isConvertToPdf()){
            File pdfFile = generateUnExsitFile(uuidDir, uuid, ".pdf", getBaseFileName());
            OutputStream pdfResult =  new FileOutputStream(pdfFile);
            PDFExporter pdfExporter = new PDFExporter();
            pdfExporter.export(pdfResult, book);
            pdfResult.flush();
            pdfResult.close();
            fileList.add(pdfFile);
            FileEntry fileEntry = new FileEntry(outputFileName + ".pdf", description, pdfFile.getAbsolutePath());
            // Same value as HIDE_FILEENTRY_PARENTID.
            fileEntry.setParentId(-1);
            if(ScheduleContext.createDAOSession().saveOrUpdate(fileEntry)){
                EntryCache.cache(fileEntry);
            }
        }

        if(outputFileFormat.isConvertToWord()){
            File wordFile = generateUnExsitFile(uuidDir, uuid, ".doc", getBaseFileName());
            OutputStream wordResult =  new FileOutputStream(wordFile);
            WordExporter wordExporter = new WordExporter();
            wordExporter.export(wordResult, book);
            wordResult.flush();
            wordResult.close();
            fileList.add(wordFile);
            FileEntry fileEntry = new FileEntry(outputFileName + ".doc", description,wordFile.getAbsolutePath());
            fileEntry.setParentId(-1);
            if (ScheduleContext.createDAOSession().saveOrUpdate(fileEntry)) {
                EntryCache.cache(fileEntry);
            }
        }

        // fileList is a raw List, so the array is built with an explicitly sized File[] and cast
        // back.
        return (File[]) fileList.toArray(new File[fileList.size()]);
    }
        
    public void setBaseFileName(String baseFileName){
        this.baseFileName = baseFileName;
    }

    public String getBaseFileName(){
        return this.baseFileName;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setFolderEntryId(long folderEntryId){
        this.folderEntryId = folderEntryId;
    }

    public long getFolderEntryId(){
        return this.folderEntryId;
    }
        
    public void setFileRepository(FileRepository fileRepository){
        this.fileRepository = fileRepository;
    }

    public FileRepository getFileRepository(){
        return this.fileRepository;
    }
        
    public void setOutputFileFormat(OutputFileFormat outputFileFormat){
        this.outputFileFormat = outputFileFormat;
    }

    public OutputFileFormat getOutputFileFormat(){
        return this.outputFileFormat;
    }
    

    /**
     * Runs before the new list is stored: each old action is deleted by primary key according to
     * its concrete type, and actions of any other type stay in the database. The check is id != 0,
     * so a new instance with id -1 and a non-null list also triggers deletes. Passing in the same
     * list object that is already held still deletes its rows.
     */
    public void setOutputFileActionList(FileActionList outputFileActionList){
        //从数据库中删除旧的action
        if(this.id != 0 && this.outputFileActionList != null){
            for(int i = 0; i < this.outputFileActionList.size(); i++){
                if(this.outputFileActionList.get(i) instanceof EmailNotification){
                    EmailNotification deleteEN = (EmailNotification)this.outputFileActionList.get(i);
                    ScheduleContext.createDAOSession().deleteByPrimaryKey(EmailNotification.class, deleteEN.getId());

                } else if(this.outputFileActionList.get(i) instanceof FTPTransmission){
                    FTPTransmission deleteFTP = (FTPTransmission)this.outputFileActionList.get(i);
                    ScheduleContext.createDAOSession().deleteByPrimaryKey(FTPTransmission.class, deleteFTP.getId());

                } else if(this.outputFileActionList.get(i) instanceof PrintRWorkbookAction){
                    PrintRWorkbookAction deletePrint = (PrintRWorkbookAction)this.outputFileActionList.get(i);
                    ScheduleContext.createDAOSession().deleteByPrimaryKey(PrintRWorkbookAction.class, deletePrint.getId());
                } else if(this.outputFileActionList.get(i) instanceof ClassOutputFileAction){
                    ClassOutputFileAction deleteOutAction = (ClassOutputFileAction)this.outputFileActionList.get(i);
                    ScheduleContext.createDAOSession().deleteByPrimaryKey(ClassOutputFileAction.class, deleteOutAction.getId());
                }
            }

        }
        this.outputFileActionList = outputFileActionList;
    }

    public FileActionList getOutputFileActionList(){
        return this.outputFileActionList;
    }
    
    //把邮件、FTP和自定义类action加入列表
    public void synFileActionList(){
        // Does nothing when the list is null; otherwise it appends the email, FTP and class
        // actions returned by the list's getters, whatever those getters return.
        if(outputFileActionList != null){
            outputFileActionList.add(outputFileActionList.getEmailNotification());
            outputFileActionList.add(outputFileActionList.getFtpTransmission());
            outputFileActionList.add(outputFileActionList.getClassOutputFileAction());
        }
    }

    /**
     * Tries baseFileName plus suffix first, for example "daily.pdf". If that path resolves outside
     * the directory (say baseFileName "../daily"), the name changes to uuid_timestamp_n, with n in
     * 0 to 999. The loop then draws new timestamp and random names until one does not exist on
     * disk.
     */
    private static File generateUnExsitFile(File directory,
                                     String uuid, String suffix, String baseFileName) {
        File file = new File(directory, baseFileName + suffix);
        if (!isInDirectory(directory, file)) {
            file = new File(directory, uuid + "_"
                    + DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + (ScheduleConstants.RANDOM.nextInt(1000)) + suffix);
        }
        while (file.exists()) {
            file = new File(directory, uuid + "_"
                    + DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + (ScheduleConstants.RANDOM.nextInt(1000)) + suffix);
        }
        return file;
    }

    /**
     * A null directory is measured from the current working directory. The trailing separator
     * stops a sibling such as "/out2/a.pdf" from matching base "/out"; an IOException counts as
     * outside, which forces the uuid-based name.
     */
    private static boolean isInDirectory(File directory, File file) {
        try {
            String base = (directory == null ? new File("") : directory).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads only baseFileName, description and the FileRepository and OutputFileFormat children;
     * id, folderEntryId and the action list are never set from XML.
     */
    public void readXML(XMLableReader xmlableReader) {
        if (xmlableReader.isAttr()){
            String tmpStr;
            // A missing attribute leaves the current value in place rather than clearing it.
            if ((tmpStr = xmlableReader.getAttrAsString("baseFileName", null)) != null) {
                setBaseFileName(tmpStr);
            }

            if ((tmpStr = xmlableReader.getAttrAsString("description", null)) != null) {
                setDescription(tmpStr);
            }
        }       
        else if (xmlableReader.isChildNode()) {            
            if("FileRepository".equals(xmlableReader.getTagName())){
                fileRepository = (FileRepository)xmlableReader.readXMLObject(new FileRepository());
            } else if("OutputFileFormat".equals(xmlableReader.getTagName())){
                outputFileFormat = (OutputFileFormat)xmlableReader.readXMLObject(new OutputFileFormat());
            }
        }

    }

    /**
     * Mirrors readXML: the two attributes, then the repository and format children when they are
     * non-null, then the closing tag.
     */
    public void writeXML(XMLPrintWriter xmlPrintWriter) {
        xmlPrintWriter.startTAG(XML_TAG).attr("baseFileName", baseFileName)
                .attr("description",description);
        if(fileRepository != null){
            fileRepository.writeXML(xmlPrintWriter);
        }
        if(outputFileFormat != null){
            outputFileFormat.writeXML(xmlPrintWriter);
        }
        xmlPrintWriter.end();

    }
        
    /**
     * Compares the five content fields through ComparatorUtils.equals, so id and folderEntryId do
     * not affect equality.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduledOutput)){
            return false;
        }
        ScheduledOutput newSO = (ScheduledOutput)obj;
        return ComparatorUtils.equals(baseFileName, newSO.baseFileName)
                && ComparatorUtils.equals(description,newSO.description)
                && ComparatorUtils.equals(fileRepository,newSO.fileRepository)
                && ComparatorUtils.equals(outputFileFormat,newSO.outputFileFormat)
                && ComparatorUtils.equals(outputFileActionList,newSO.outputFileActionList);
    }
        
    /**
     * The cloned action list is assigned directly, so the original actions stay in the database.
     */
    public Object clone() throws CloneNotSupportedException{
        // super.clone copies id, folderEntryId and the string fields; the repository and format
        // are then replaced with their own clones, and their setters only assign.
        ScheduledOutput sco = (ScheduledOutput)super.clone();
        if(fileRepository != null){
            sco.setFileRepository((FileRepository)fileRepository.clone());
        }
        if(outputFileFormat != null){
            sco.setOutputFileFormat((OutputFileFormat)outputFileFormat.clone());
        }
        if(outputFileActionList != null){
            sco.outputFileActionList = (FileActionList)outputFileActionList.clone();
        }

        return sco;
    }
}
