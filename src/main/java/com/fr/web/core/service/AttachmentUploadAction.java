package com.fr.web.core.service;

import com.fr.base.AttachmentSource;
import com.fr.base.core.Attachment;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;

import java.io.PrintWriter;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 上传附件(multipart/form-data). 每个文件成为一个附件, 回写附件的JSON数组:
 * attach_id, filename, attach_type(图片为image, 其它为other).
 */
public class AttachmentUploadAction extends ActionNoSessionCMD {

    public AttachmentUploadAction() {
    }

    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res) throws Exception {
        SmartUpload su = new SmartUpload();
        su.initialize(req.getSession().getServletContext(), req, res);
        su.upload();
        SmartFiles files = su.getFiles();

        JSONArray ja = new JSONArray();
        for (int i = 0; i < files.getSize(); i++) {
            SmartFile file = files.getFile(i);
            String contentType = file.getContentType();
            String type = contentType != null && contentType.toLowerCase().startsWith("image/") ? "image" : "other";
            Attachment attach = addAttachment(type, file.getFileName(), file.getBytes());
            JSONObject jo = new JSONObject();
            jo.put("attach_id", attach.getID());
            jo.put("filename", file.getFileName());
            jo.put("attach_type", type);
            ja.put(jo);
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(ja.toString());
        writer.flush();
        writer.close();
    }

    /**
     * 新建一个附件并登记到AttachmentSource
     *
     * @param type     类型: image 或 other
     * @param fileName 文件名
     * @param bytes    内容
     * @return 附件
     */
    public static Attachment addAttachment(String type, String fileName, byte[] bytes) {
        String id = UUID.randomUUID().toString();
        Attachment attach = new Attachment(id, type, fileName, bytes);
        AttachmentSource.putAttachment(id, attach);
        return attach;
    }

    public String getCMD() {
        return "ah_upload";
    }
}
