/*
 * Handles "create3d_label_image". It decodes the labelString parameter, draws it as an image and
 * writes that image back as text the client can embed. Browsers that can decode Base64 images get
 * a PNG data URI; the others get what ChartUtils.addImageAsEmb returns.
 */
package com.fr.chart.web;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;
import com.fr.util.Base64;
import com.fr.web.Browser;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.awt.Image;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartCreateLabelImageAction implements ActionCMD {

	public ChartCreateLabelImageAction(){}

	public String getCMD() {
		return "create3d_label_image";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {

		SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
		if (info != null) {

			// Any failure while decoding, drawing or writing is only logged, so the client may
			// receive an empty response.
			try {
				String string = CodeUtils.cjkDecode(WebUtils.getHTTPRequestParameter(
						req, "labelString"));
				// Uses a new TextAttr with the default font instance, so the label does not take
				// on any chart's text settings.
				TextAttr attr = new TextAttr(FRFont.getInstance());

				Image image = ChartUtils.string2Image(string, attr);
				PrintWriter writer = WebUtils.createPrintWriter(res);

				if (Browser.resolve(req).supportIMAGEBase64Decode()) {
					writer.print("data:image/png;base64,"
							+ Base64.encode(image, "png"));
				} else {
					writer.print(ChartUtils.addImageAsEmb(image));
				}
				writer.flush();
				writer.close();
			} catch (Exception exp) {
				FRContext.getLogger().error(exp.getMessage(), exp);
			}
		} else {
			ErrorHandlerHelper.getErrorHandler().error(req, res,
					"SessionID: \"" + sessionID + "\" time out.");
		}
	}
}
