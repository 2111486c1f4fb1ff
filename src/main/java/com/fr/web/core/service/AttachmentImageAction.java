/*
 * Writes one stored attachment's bytes to the response. The bytes go out raw as a PNG image or,
 * when the "format" parameter is "base64", as Base64 text with no content type set.
 */
package com.fr.web.core.service;

import com.fr.base.AttachmentSource;
import com.fr.base.core.Attachment;
import com.fr.util.Base64;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttachmentImageAction extends ActionNoSessionCMD {

    public AttachmentImageAction() {
    }

    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        if (id != null) {
            byte[] bytes = null;
            Attachment a = AttachmentSource.getAttachment(id);
            if (a != null) {
                bytes = a.getBytes();
            }
            // A missing attachment yields an empty body instead of an error.
            if (bytes == null) {
                bytes = new byte[0];
            }
            if ("base64".equals(WebUtils.getHTTPRequestParameter(req, "format"))) {
                // Base64 output is ASCII, so encoding it as ISO-8859-1 gives one byte per
                // character.
                bytes = Base64.encode(bytes).getBytes("ISO-8859-1");
            } else {
                res.setContentType("image/png");
            }
            OutputStream outs = res.getOutputStream();
            // Write and close failures are swallowed, so the action returns normally even when the
            // response cannot be written.
            try {
                outs.write(bytes);
            } catch (Exception e) {
            }
            try {
                outs.flush();
                outs.close();
            } catch (Exception e) {
            }
        }
    }

    public String getCMD() {
        return "ah_image";
    }
}
