/*
 * Single shared service that answers requests for the "fr_attach" service name by handing them to
 * its four attachment actions for upload, download, image and release. It also lets server code
 * store an image as a PNG attachment.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.Attachment;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import java.awt.Image;
import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttachmentService extends NoSessionIDService {

    private static AttachmentService ATTACHMENT_SERVICE = new AttachmentService();
    /**
     * Created once and passed whole to the dispatcher on every request, so all requests share
     * these action instances.
     */
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new AttachmentUploadAction(),
            new AttachmentDownLoadAction(),
            new AttachmentImageAction(),
            new AttachmentReleaseAction()
    };

    private AttachmentService() {
    }

    public static AttachmentService getInstance() {
        return ATTACHMENT_SERVICE;
    }

    public boolean accept(String serviceName) {
        // The name comparison ignores case, so "FR_ATTACH" is accepted too.
        return "fr_attach".equalsIgnoreCase(serviceName);
    }

    /**
     * 处理请求
     *
     * @param req         请求
     * @param res         响应
     * @param serviceName 服务名
     * @throws Exception 有异常时抛出
     */
    public void process(HttpServletRequest req,
                        HttpServletResponse res,
                        String serviceName) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

    /**
     * 添加附件
     *
     * @param img 图片
     * @return 返回添加的附件
     */
    public Attachment addAttachment(Image img) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The image is first encoded as PNG into memory, then stored as an "image" attachment
        // named attach.png.
        BaseUtils.writeImage(img, "png", baos);
        return AttachmentUploadAction.addAttachment("image", "attach.png", baos.toByteArray());
    }


}
