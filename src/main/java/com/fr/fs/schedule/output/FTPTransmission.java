/*
 * Uploads report output files to an FTP server using the connection settings held on the object.
 * getFilesToDealWith selects the cpr, pdf, word and excel outputs returned by the inherited
 * helpers. doFileAction passes them to doFTP, which connects, logs in, changes to savePath when
 * one is set, and streams each file in binary mode under its own name. Failures are logged rather
 * than thrown out of doFileAction. Settings round-trip through createJSONConfig and analyzeJSON
 * and are persisted to fr_schedule_ftp through OBJECT_MAPPER.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Transmission files to FTP Server
 */
public class FTPTransmission extends AbstractOutputFileAction {
	public static final String TABLE_NAME = "fr_schedule_ftp";

    private long id = -1L;

    private String serverAddress = null;

    /**
     * Stays -1 until set, and is passed unchanged to FTPClient.connect.
     */
    private int port = -1;

    private String savePath = null;

    private String username = null;

    private String password = null;

    public FTPTransmission() {

    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Each helper is called twice, once to test for null and once to add its file, and the result
     * keeps the order cpr, pdf, word, excel. For example, if only the pdf and excel helpers return
     * a file, the result has two elements, pdf then excel.
     */
    public File[] getFilesToDealWith(File[] attachments) {
        List list = new ArrayList();
        if (getCprFromOutputFile(attachments) != null) {
            list.add(getCprFromOutputFile(attachments));
        }

        if (getPdfFromOutputFile(attachments) != null) {
            list.add(getPdfFromOutputFile(attachments));
        }

        if (getWordFromOutputFile(attachments) != null) {
            list.add(getWordFromOutputFile(attachments));
        }

        if (getExcelFromOutputFile(attachments) != null) {
            list.add(getExcelFromOutputFile(attachments));
        }

        return (File[])list.toArray(new File[list.size()]);
    }

    public void doFTP(File[] attachments) throws Exception {
        FTPClient ftpClient = new FTPClient();
        OutputStream out = null;
        FileInputStream in = null;
        try {
            // A failed connect throws an IOException, which the catch below logs; no files are
            // sent.
            ftpClient.connect(this.getServerAddress(), this.getPort());
            // commons-net answers a refused login or cd with false, not an IOException, so one is thrown here
            if (!ftpClient.login(getUsername(), getPassword())) {
                throw new IOException(ftpClient.getReplyString());
            }
            // When savePath is blank, files go to the directory the server opens after login.
            if (StringUtils.isNotBlank(getSavePath()) && !ftpClient.changeWorkingDirectory(getSavePath())) {
                throw new IOException(ftpClient.getReplyString());
            }
            // Binary mode is set before any transfer so the bytes of pdf, word and excel files are
            // not altered by ASCII line-ending translation.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            for (int i = 0; i < attachments.length; i++) {
                // A null or missing file ends the whole loop; files sent before it stay on the
                // server, and the files after it are not sent.
                if (attachments[i] == null ||
                    !attachments[i].exists()) {
                    throw new IOException("File does not exit!");
                }
                // The remote file takes only the local file's name, without its directory, inside
                // the current working directory.
                out = ftpClient.storeFileStream(attachments[i].getName());
                in = new FileInputStream(attachments[i]);
                byte[] bos = new byte[1024];
                int c = 0;
                // Copies in 1024-byte chunks; a 2500-byte file is written as 1024, 1024 and then
                // 452 bytes.
                while ((c = in.read(bos)) != -1) {
                    out.write(bos, 0, c);
                }
                out.flush();
                // The data stream must be closed before completePendingCommand, so the server can
                // send the final reply for this transfer before the next file starts.
                out.close();
                ftpClient.completePendingCommand();
                in.close();
            }
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        } finally {
            // These closes matter when a transfer stops partway, because the streams opened for
            // the current file are then still open.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.logout();
                } catch (IOException e) {
                    // the connection is closed below regardless
                }
                ftpClient.disconnect();
            }
        }
    }

    /**
     * Every exception from doFTP, including one from closing streams in its finally block, is
     * logged and not rethrown, so callers cannot tell that an upload failed.
     */
    public void doFileAction(File[] files) {
        try {
            doFTP(files);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.getId());
        jo.put("serverAddress", this.getServerAddress());
        jo.put("port", this.getPort());
        jo.put("savePath", this.getSavePath());
        jo.put("username", this.getUsername());
        jo.put("password", this.getPassword());
        return jo;
    }

    /**
     * All five keys are required: if any of them is missing, a JSONException is logged and null is
     * returned. When an id is present, the stored record is loaded and each of its settings is
     * overwritten from the JSON.
     */
    public static FTPTransmission analyzeJSON(JSONObject jo) {
        try {
            FTPTransmission ftp = null;
            if (jo.has("id")) {
                ftp = (FTPTransmission) ScheduleContext.createDAOSession().
                        load(FTPTransmission.class, jo.getLong("id"));
            } else {
                ftp = new FTPTransmission();
            }

            String serverAddress = jo.getString("serverAddress");
            int port = jo.getInt("port");
            String savePath = jo.getString("savePath");
            String username = jo.getString("username");
            String password = jo.getString("password");

            ftp.setServerAddress(serverAddress);
            ftp.setPort(port);
            ftp.setSavePath(savePath);
            ftp.setUsername(username);
            ftp.setPassword(password);

            return ftp;
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();  
    }

    /**
     * Each setting has its own column, and id is the primary key.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = 
        new ObjectTableMapper(FTPTransmission.class,
                new Table(TABLE_NAME), new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                new CommonFieldColumnMapper("serverAddress", Types.VARCHAR, "serverAddress", new ColumnSize(255), true),
                new CommonFieldColumnMapper("port", Types.INTEGER, "port", new ColumnSize(255), true),
                new CommonFieldColumnMapper("savePath", Types.VARCHAR, "savePath", new ColumnSize(255), true),
                new CommonFieldColumnMapper("username", Types.VARCHAR, "username", new ColumnSize(255), true),
                new CommonFieldColumnMapper("password", Types.VARCHAR, "password", new ColumnSize(255), true)
        });
}
