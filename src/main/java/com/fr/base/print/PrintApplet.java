/*
 * Fetches a serialized set of report pages from the url parameter, picks the pages to print from
 * the index parameter, and prints them. A range such as 2-4 or a single page number selects
 * 1-based pages, and anything else prints all pages. Each chosen page is rebuilt as a
 * SinglePagePrintable sharing one SingleReportCache, and failures are logged and shown in a
 * dialog.
 */
package com.fr.base.print;

import com.fr.base.FRContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.report.PaperSetting;
import com.fr.report.SinglePagePrintable;
import com.fr.report.SingleReportCache;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.print.PrinterException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class PrintApplet extends JApplet {
	
	private SinglePagePrintable[] pages;

	private static String OUT_OF_RANGE = "页码范围超出总页数，请重新输入"; //$NON-NLS-1$

	/**
	 * Static, so it is shared by all instances in the JVM; once true, later init calls return
	 * immediately. It becomes true only when the isIE9 parameter is exactly "9.0".
	 */
	private static boolean initial = false;

	public void init() {
		if (initial) {
			return;
		}

		initial = getParameter("isIE9").equals("9.0");

		try {
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
			JOptionPane.showMessageDialog(null, " e=" + ex.getMessage()); //$NON-NLS-1$
		}

		// add up return Page Object writer & tokenizer
		BaseXMLUtils.Object_Tokenizer = new ReportXMLUtils.ReportObjectTokenizer();
		BaseXMLUtils.Object_XML_Writer_Finder = new ReportXMLUtils.ReportObjectXMLWriterFinder();

		try {
			boolean vp = new Boolean(getParameter("isShowDialog")).booleanValue();
			String index = getParameter("index");

			URL url = new URL(getParameter("url")); //$NON-NLS-1$
			SinglePagePrintable[] tempPrintables = SinglePagePrintable.deXmlizable(url.openStream());            
			
			SingleReportCache cache = new SingleReportCache();
			
			// The same URL with the print command swapped for printover and printvalue=false is
			// opened before printing; a matching request with printvalue=true follows once print
			// returns.
			URL numUrl = new URL(url.toString().replaceAll(
					"op=fr_applet&cmd=print","op=fr_applet&cmd=printover&printvalue=false"));
           	numUrl.openStream();
           	
			if (index != null && index.indexOf("-") != -1) {
				Pattern p = Pattern.compile("-");
				String[] s = p.split(index);
	            // Example: index "2-4" gives start 1 and end 3, so three pages are allocated.
	            int start = Integer.parseInt(s[0]) - 1;
				int end = Integer.parseInt(s[1]) - 1;

				if (start > tempPrintables.length - 1 || end > tempPrintables.length - 1) {
					JOptionPane.showMessageDialog(null, OUT_OF_RANGE);
				} else if (start >= 0 && end >= start) {
					pages = new SinglePagePrintable[end - start + 1];
					for (int i = 0; i < pages.length; i++) {
						PaperSetting ps = tempPrintables[start + i].getPaperSetting();
						pages[i] = new SinglePagePrintable(pages.length, url, ps, start, cache);
					}
				}
			} else if (isInteger(index)) {
				int page = Integer.parseInt(index) - 1;

				if (page > tempPrintables.length - 1) {
					JOptionPane.showMessageDialog(null, OUT_OF_RANGE);

					return;
				}
				pages = new SinglePagePrintable[1];
				for (int i = 0; i < pages.length; i++) {
					PaperSetting ps = tempPrintables[page + i].getPaperSetting();
					pages[i] = new SinglePagePrintable(pages.length, url, ps, page, cache);
				}
			} else {
				// Reuses the fetched array in place, replacing each entry with a printable built
				// from its own paper setting.
				pages = tempPrintables;
				for (int i = 0; i < pages.length; i++) {
					PaperSetting ps = pages[i].getPaperSetting();
					pages[i] = new SinglePagePrintable(pages.length, url, ps, cache);
				}
			}
			//这里彻底清空报表和页面缓存
			cache.clearReportPageCache();
			print(vp);
			numUrl = new URL(url.toString().replaceAll(
					"op=fr_applet&cmd=print","op=fr_applet&cmd=printover&printvalue=true"));
			numUrl.openStream();
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
			JOptionPane.showMessageDialog(null, " e=" + ex.getMessage()); //$NON-NLS-1$
		}
	}

    /**
     * Returns false for zero as well as for non-numeric or null input, because parseInt throws
     * NumberFormatException for null, so an index of "0" prints all pages.
     */
    public boolean isInteger(String value) {
        try {
            return Integer.parseInt(value)!=0;
        } catch(NumberFormatException e) {
            return false;
        }
    }
    
	public void print(boolean vp) {
		if (pages != null) {
			try {
				PrintUtils.print(new SinglePageSet(pages), vp);
			} catch (PrinterException ex) {
				FRContext.getLogger().error(ex.getMessage(), ex);
				JOptionPane.showMessageDialog(null, ex.getMessage());
			} catch (SecurityException se) {
				// Only a SecurityException whose message is checkPrintJobAccess is treated as a
				// user cancel; any other is rethrown.
				if (!"checkPrintJobAccess".equals(se.getMessage())) { //$NON-NLS-1$
					throw se;
				}

				// User cancel
				System.out.println("User cancel."); //$NON-NLS-1$
			}
		}
	}
}
