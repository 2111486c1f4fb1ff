package com.fr.base.file;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * The mail settings of the server (SMTP host, user, password, sender) and the sending of mails
 * through them; also where the contacts of the mail dialog come from (a table data and its name
 * and address columns).
 */
public class EmailManager implements XMLable {

	public static final String XML_TAG = "EmailManager";

	private String mailHost;
	private String user;
	private String password;
	private String fromEmailAddress;

	private String contactsTableDataName;
	private String contactsNameCol;
	private String contactsAddressCol;

	public EmailManager() {
	}

	public String getMailHost() {
		return mailHost;
	}

	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromEmailAddress() {
		return fromEmailAddress;
	}

	public void setFromEmailAddress(String fromEmailAddress) {
		this.fromEmailAddress = fromEmailAddress;
	}

	public String getContactsTableDataName() {
		return contactsTableDataName;
	}

	public void setContactsTableDataName(String contactsTableDataName) {
		this.contactsTableDataName = contactsTableDataName;
	}

	public String getContactsNameCol() {
		return contactsNameCol;
	}

	public void setContactsNameCol(String contactsNameCol) {
		this.contactsNameCol = contactsNameCol;
	}

	public String getContactsAddressCol() {
		return contactsAddressCol;
	}

	public void setContactsAddressCol(String contactsAddressCol) {
		this.contactsAddressCol = contactsAddressCol;
	}

	/**
	 * The contacts of the contacts table data, as a JSON array of {"name": ..., "address": ...};
	 * "[]" when no table data is set or it is not found.
	 */
	public String getContactsFromTD() throws Exception {
		JSONArray contacts = new JSONArray();
		if (StringUtils.isBlank(contactsTableDataName)) {
			return contacts.toString();
		}
		TableData tableData = DatasourceManager.getInstance().getTableData(contactsTableDataName);
		if (tableData == null) {
			return contacts.toString();
		}
		DataModel dm = tableData.createDataModel(Calculator.createCalculator());
		try {
			int nameIndex = columnIndex(dm, contactsNameCol);
			int addressIndex = columnIndex(dm, contactsAddressCol);
			if (addressIndex < 0) {
				return contacts.toString();
			}
			for (int r = 0; dm.hasRow(r); r++) {
				String address = Utils.objectToString(dm.getValueAt(r, addressIndex));
				if (StringUtils.isBlank(address)) {
					continue;
				}
				String name = nameIndex < 0 ? address : Utils.objectToString(dm.getValueAt(r, nameIndex));
				contacts.put(new JSONObject().put("name", name).put("address", address));
			}
		} finally {
			dm.release();
		}
		return contacts.toString();
	}

	private static int columnIndex(DataModel dm, String columnName) throws Exception {
		if (columnName == null) {
			return -1;
		}
		for (int c = 0; c < dm.getColumnCount(); c++) {
			if (columnName.equalsIgnoreCase(dm.getColumnName(c))) {
				return c;
			}
		}
		return -1;
	}

	/**
	 * Sends a mail from the sender of the settings. Addresses are separated by "," or ";"; the
	 * files are attached.
	 */
	public void send(String to, String cc, String bcc, String subject, String bodyContent, File[] attachments)
			throws MessagingException {
		send(to, cc, bcc, this.fromEmailAddress, subject, bodyContent, attachments);
	}

	/**
	 * Sends a mail from the given sender (the one of the settings when blank), with the file
	 * attached when there is one.
	 */
	public void send(String to, String cc, String bcc, String from, String subject, String bodyContent, File file)
			throws MessagingException {
		send(to, cc, bcc, from, subject, bodyContent, file == null ? new File[0] : new File[]{file});
	}

	/**
	 * Sends a test mail to the address from the sender of the settings.
	 */
	public void sendTestMail(String to) throws MessagingException {
		send(to, null, null, this.fromEmailAddress, "Test Mail",
				"This is a test mail sent by the report server to check its mail settings.", new File[0]);
	}

	private void send(String to, String cc, String bcc, String from, String subject, String bodyContent,
			File[] attachments) throws MessagingException {
		if (StringUtils.isBlank(this.mailHost)) {
			throw new MessagingException("The mail host is not set.");
		}
		Properties props = new Properties();
		// "host:port" names a server on another port than 25
		int colon = this.mailHost.lastIndexOf(':');
		props.put("mail.smtp.host", colon < 0 ? this.mailHost : this.mailHost.substring(0, colon));
		if (colon >= 0) {
			props.put("mail.smtp.port", this.mailHost.substring(colon + 1));
		}
		Authenticator authenticator = null;
		if (StringUtils.isNotBlank(this.user)) {
			props.put("mail.smtp.auth", "true");
			final String authUser = this.user;
			final String authPassword = this.password == null ? "" : this.password;
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(authUser, authPassword);
				}
			};
		}
		Session session = Session.getInstance(props, authenticator);

		MimeMessage message = new MimeMessage(session);
		String sender = StringUtils.isBlank(from) ? this.fromEmailAddress : from;
		if (StringUtils.isBlank(sender)) {
			throw new MessagingException("The sender address is not set.");
		}
		message.setFrom(new InternetAddress(sender));
		InternetAddress[] toAddresses = parseAddresses(to);
		if (toAddresses.length == 0) {
			throw new MessagingException("No recipient.");
		}
		message.setRecipients(Message.RecipientType.TO, toAddresses);
		message.setRecipients(Message.RecipientType.CC, parseAddresses(cc));
		message.setRecipients(Message.RecipientType.BCC, parseAddresses(bcc));
		message.setSubject(subject == null ? "" : subject, "UTF-8");
		message.setSentDate(new Date());

		Multipart multipart = new MimeMultipart();
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(bodyContent == null ? "" : bodyContent, "UTF-8");
		multipart.addBodyPart(textPart);
		for (int i = 0; attachments != null && i < attachments.length; i++) {
			if (attachments[i] == null) {
				continue;
			}
			MimeBodyPart filePart = new MimeBodyPart();
			filePart.setDataHandler(new DataHandler(new FileDataSource(attachments[i])));
			try {
				filePart.setFileName(MimeUtility.encodeText(attachments[i].getName(), "UTF-8", null));
			} catch (java.io.UnsupportedEncodingException e) {
				filePart.setFileName(attachments[i].getName());
			}
			multipart.addBodyPart(filePart);
		}
		message.setContent(multipart);
		Transport.send(message);
	}

	private static InternetAddress[] parseAddresses(String addresses) throws AddressException {
		List list = new ArrayList();
		if (addresses != null) {
			String[] parts = addresses.split("[,;]");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].trim().length() > 0) {
					list.add(new InternetAddress(parts[i].trim()));
				}
			}
		}
		return (InternetAddress[]) list.toArray(new InternetAddress[list.size()]);
	}

	/**
	 * Reads the attributes of &lt;EmailManager mailHost=... user=... password=...
	 * fromEmailAddress=... contactsTableDataName=... contactsNameCol=...
	 * contactsAddressCol=.../&gt;.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.mailHost = reader.getAttrAsString("mailHost", null);
			this.user = reader.getAttrAsString("user", null);
			this.password = reader.getAttrAsString("password", null);
			this.fromEmailAddress = reader.getAttrAsString("fromEmailAddress", null);
			this.contactsTableDataName = reader.getAttrAsString("contactsTableDataName", null);
			this.contactsNameCol = reader.getAttrAsString("contactsNameCol", null);
			this.contactsAddressCol = reader.getAttrAsString("contactsAddressCol", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
				.attr("mailHost", this.mailHost)
				.attr("user", this.user)
				.attr("password", this.password)
				.attr("fromEmailAddress", this.fromEmailAddress)
				.attr("contactsTableDataName", this.contactsTableDataName)
				.attr("contactsNameCol", this.contactsNameCol)
				.attr("contactsAddressCol", this.contactsAddressCol)
				.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
