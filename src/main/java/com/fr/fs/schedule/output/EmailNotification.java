/*
 * Defines a scheduled-output action that emails output files to to, cc and bcc recipients with a
 * subject and body. The same fields are persisted through OBJECT_MAPPER, exported and rebuilt as
 * JSON, and read from or written to XML. getFilesToDealWith picks up to four files from an output
 * set through the inherited getXxxFromOutputFile helpers. doFileAction passes a file array to
 * sendEmail, which uses the shared EmailManager from ConfigManager and logs any failure instead of
 * throwing it.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

/**
 * 邮件通知动作
 */
public class EmailNotification extends AbstractOutputFileAction {
	public static final String XML_TAG = "EmailNotification";
    public static final String TABLE_NAME = "fr_schedule_email"; //数据库表名
	
    /**
     * Stays -1 until a value is set; OBJECT_MAPPER maps it to the primary key column.
     */
    private long id = -1L;

    //收件人
    private String toAddress = null;

    //抄送人
    private String ccAddress = null;

    //匿名抄送人
    private String bccAddress = null;

    //邮件主题
    private String subject;

    //邮件内容
    private String bodyContent;

    public EmailNotification() {}

    public EmailNotification(
            String toAddress,
            String ccAddress,
            String bccAddress,
            String subject,
            String bodyContent) {
        this.toAddress = toAddress;
        this.ccAddress = ccAddress;
        this.bccAddress = bccAddress;
        this.subject = subject;
        this.bodyContent = bodyContent;
    }

    /**
     * Writes the same five keys plus "id" that analyzeJSON reads back. A null body comes out as ""
     * because the getter is used.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("toAddress", this.getToAddress());
        jo.put("ccAddress", this.getCcAddress());
        jo.put("bccAddress", this.getBccAddress());
        jo.put("subject", this.getSubject());
        jo.put("bodyContent", this.getBodyContent());
        return jo;
    }

    //生成对象
    public static EmailNotification analyzeJSON(JSONObject jo) {
        try {
            EmailNotification en = null;
            // With an "id" key, the stored record is loaded through a DAO session and all five
            // text fields are overwritten. Without one, a fresh object keeps id -1.
            if (jo.has("id")) {
                en = (EmailNotification) ScheduleContext.createDAOSession().
                        load(EmailNotification.class, jo.getLong("id"));
            } else {
                en = new EmailNotification();
            }
            String toAddress = jo.getString("toAddress");
            String ccAddress = jo.getString("ccAddress");
            String bccAddress = jo.getString("bccAddress");
            String subject = jo.getString("subject");
            String bodyContent = jo.getString("bodyContent");

            en.setToAddress(toAddress);
            en.setCcAddress(ccAddress);
            en.setBccAddress(bccAddress);
            en.setSubject(subject);
            en.setBodyContent(bodyContent);

            return en;
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    //发送邮件
    public void sendEmail(File[] attachments) throws EmailException {
    	// A blank to-address makes this a silent no-op, even when cc or bcc is filled in.
    	if (StringUtils.isNotBlank(getToAddress())) {
    		try {
                EmailManager em = getEmailManager();
                if (em == null) {
                    throw new EmailException("Email Manager is not Configed!");
                }
	            em.send(getToAddress(), getCcAddress(), getBccAddress(), getSubject(), getBodyContent(), attachments);
	        } catch (MessagingException e) {
	            // Wraps the mail library's failure so callers handle a single exception type.
	            throw new EmailException(e);
	        }
    	}
    }

    public File[] getFilesToDealWith(File[] files) {
        List list = new ArrayList();
        // Each helper is called twice, once to test and once to add. Files are collected in a
        // fixed order: cpr, pdf, word, excel. If only the pdf and excel helpers return files, the
        // result is a two-element array in that order. If none do, it is an empty array, not null.
        if (getCprFromOutputFile(files) != null) {
            list.add(getCprFromOutputFile(files));
        }

        if (getPdfFromOutputFile(files) != null) {
            list.add(getPdfFromOutputFile(files));
        }

        if (getWordFromOutputFile(files) != null) {
            list.add(getWordFromOutputFile(files));
        }

        if (getExcelFromOutputFile(files) != null) {
            list.add(getExcelFromOutputFile(files));
        }

        return (File[])list.toArray(new File[list.size()]);
    }

    /**
     * Errors are logged and swallowed, so a failed send does not interrupt the caller.
     */
    public void doFileAction(File[] files) {
        try {
            sendEmail(files);
        } catch (EmailException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 得到配置的邮件管理器
     */
    public static EmailManager getEmailManager() {
        // Creates a default manager on first use and stores it back in ConfigManager, so later
        // calls share that instance.
        EmailManager emailManager = ConfigManager.getInstance().getEmailManager();
        if(emailManager == null) {
            emailManager = new EmailManager();
            ConfigManager.getInstance().setEmailManager(emailManager);
        }
        return emailManager;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    public String getBccAddress() {
        return bccAddress;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public String getBodyContent() {
        // Callers of the getter never see null; writeXML reads the raw field instead.
        return bodyContent == null ? "" : bodyContent;
    }

	public void readXML(XMLableReader reader) {
		// Only attributes that are present override fields; a missing attribute leaves the current
		// value untouched.
		if (reader.isAttr()) {
			String att;
			if ((att = reader.getAttrAsString("toAddress", null)) != null) {
				this.setToAddress(att);
			}

			if ((att = reader.getAttrAsString("ccAddress", null)) != null) {
				this.setCcAddress(att);
			}

			if ((att = reader.getAttrAsString("bccAddress", null)) != null) {
				this.setBccAddress(att);
			}

			if ((att = reader.getAttrAsString("subject", null)) != null) {
				this.setSubject(att);
			}

			if ((att = reader.getAttrAsString("bodyContent", null)) != null) {
				this.setBodyContent(att);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Uses the raw fields, so a null body or recipient is passed to attr as null rather than
		// "".
		writer.startTAG(XML_TAG).attr("toAddress", this.toAddress)
			.attr("ccAddress", this.ccAddress).attr("bccAddress", this.bccAddress)
			.attr("subject", this.subject).attr("bodyContent", this.bodyContent)
			.end();
	}
    
    /**
     * Only the three address fields are compared. Two notifications with the same recipients but
     * different subjects, bodies or ids count as equal.
     */
    public boolean equals(Object obj) {
    	if (!(obj instanceof EmailNotification)) {
    		return false;
    	}
    	EmailNotification em = (EmailNotification) obj;
    	return ComparatorUtils.equals(em.getBccAddress(), this.getBccAddress()) 
    		&& ComparatorUtils.equals(em.getCcAddress(), this.getCcAddress()) 
    		&& ComparatorUtils.equals(em.getToAddress(), this.getToAddress());
    }
    
    public Object clone() throws CloneNotSupportedException {
        // Field-by-field copy; the String fields end up shared with the original.
        return super.clone();  
    }

    /**
     * Binds each field to a column of fr_schedule_email. id is an INTEGER key column, the
     * addresses and subject are VARCHAR limited to 255, and the body is LONGVARCHAR.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = 
        new ObjectTableMapper(EmailNotification.class, new Table(TABLE_NAME), new FieldColumnMapper[]{
	            new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
	            new CommonFieldColumnMapper("toAddress", Types.VARCHAR, "toAddress", new ColumnSize(255), true),
        		new CommonFieldColumnMapper("ccAddress", Types.VARCHAR, "ccAddress" , new ColumnSize(255), true),
	            new CommonFieldColumnMapper("bccAddress", Types.VARCHAR , "bccAddress", new ColumnSize(255), true),
        		new CommonFieldColumnMapper("subject", Types.VARCHAR , "subject", new ColumnSize(255), true),
        		new CommonFieldColumnMapper("bodyContent", Types.LONGVARCHAR , "bodyContent", new ColumnSize(), true)
	        }
        );
}
