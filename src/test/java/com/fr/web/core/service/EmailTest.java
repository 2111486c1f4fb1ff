package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;

/**
 * The e-mail dialog of staff.cpt, the contacts of table data "contacts" (Sample), the report
 * sent as PDF to GreenMail on 127.0.0.1; a mail without recipient refused; the dialog's page in a browser.
 */
public class EmailTest {

	@Test
	public void mailsTheReportToTheContacts() throws Exception {
		Sample.install();
		Sample.contacts();
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			EmailManager settings = new EmailManager();
			settings.setMailHost("127.0.0.1:" + mail.getSmtp().getPort());
			settings.setFromEmailAddress("report@example.com");
			settings.setContactsTableDataName("contacts");
			settings.setContactsNameCol("NAME");
			settings.setContactsAddressCol("MAIL");
			ConfigManager.getInstance().setEmailManager(settings);
			assertEquals("[{\"name\":\"Alice\",\"address\":\"alice@example.com\"},{\"name\":\"Bob\",\"address\":\"bob@example.com\"}]",
					TestServer.get("op=fr_email&cmd=get_contacts_name"));

			String s = TestServer.session("reportlet=staff.cpt");
			String dialog = TestServer.get("op=page_content&pn=1&sessionID=" + TestServer.session("op=fr_dialog&cmd=write_email_dialog&sessionID=" + s));
			assertTrue(dialog, dialog.contains(">" + s + "<") && dialog.contains("report@example.com") && dialog.contains(">contacts<"));

			String sent = send(s, "TO=alice@example.com,bob@example.com&SUBJECT=Staff&MESSAGE=The+staff&FORMAT=PDF");
			assertTrue(sent, sent.contains("Send successfully"));
			MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(2, got.length);
			assertEquals("Staff", got[0].getSubject());
			MimeMultipart parts = (MimeMultipart) got[0].getContent();
			assertEquals("The staff", GreenMailUtil.getBody(parts.getBodyPart(0)));
			BodyPart pdf = parts.getBodyPart(1);
			assertEquals("report.pdf", pdf.getFileName());
			assertTrue(new String(pdf.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

			String refused = send(s, "TO=&SUBJECT=Nobody&FORMAT=CSV");
			assertTrue(refused, refused.contains("Send failed") && refused.contains("No recipient."));
			assertEquals(2, mail.getReceivedMessages().length);

			// In a browser the dialog's Contacts fills TO and its Send mails the report.
			try (WebClient browser = new WebClient()) {
				HtmlPage page = browser.getPage(TestServer.url("op=fr_dialog&cmd=write_email_dialog&sessionID=" + s));
				browser.waitForBackgroundJavaScript(10000);
				page.<HtmlElement>getFirstByXPath("//button[contains(., 'Contacts')]").click();
				browser.waitForBackgroundJavaScript(10000);
				page.<HtmlElement>getFirstByXPath("//li[contains(., 'bob@example.com')]").click();
				page.<HtmlElement>getFirstByXPath("//button[contains(., 'Send')]").click();
				browser.waitForBackgroundJavaScript(10000);
				assertTrue(page.getElementById("fr-email-answer").asNormalizedText().contains("Send successfully"));
			}
			assertEquals("bob@example.com", mail.getReceivedMessages()[2].getAllRecipients()[0].toString());
		} finally {
			mail.stop();
			ConfigManager.getInstance().setEmailManager(new EmailManager());
		}
	}

	private static String send(String sessionID, String form) throws Exception {
		return TestServer.post("op=fr_email&cmd=deal_email&sessionID=" + sessionID, "application/x-www-form-urlencoded",
				form.getBytes(StandardCharsets.UTF_8));
	}
}
