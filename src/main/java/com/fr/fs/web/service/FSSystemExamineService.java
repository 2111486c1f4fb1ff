/*
 * Runs a requested set of system checks and writes what they find as one JSON object. The
 * examOptions parameter is a comma list of checks. server compares the JVM maximum heap in
 * megabytes with a fixed target. register records a boolean. fs lists reportlet entries whose
 * template is missing. globalattr walks the reportlets tree for template styles whose names are
 * not in the configured list. Before its recursive walk, globalattr rebuilds two static fields,
 * the known names and the result object, so that state is shared across requests.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.A;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.dav.FileNode;
import com.fr.base.file.ConfigManager;
import com.fr.fs.FSContext;
import com.fr.fs.dao.ReportletEntryDAO;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FSSystemExamineService extends AbstractFSAuthService {
	private String SERVER = "server";
	private String FINESERVER = "fs";
	private String REGISTER = "register";
	private String GLOBALATTRS = "globalattr";

	/**
	 * Target heap size in megabytes used by the server check.
	 */
	private long MEMORYSIZE = 10000;

	/**
	 * Set by getAllNameStyle at the start of each globalattr check and read throughout
	 * examCptsForGlobalAttrs, so it must be filled before the walk starts.
	 */
	private static List nameStyleList;

	/**
	 * Maps a template's relative path to an unknown style name found in it, or to false when that
	 * file could not be read.
	 */
	private static JSONObject globalAttrResult = new JSONObject();

	public boolean accept(String cmd) {
		return "fs_sysexam".equals(cmd);
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String arg2)
			throws Exception {			
		FSContext.initData();
		PrivilegeVote vote = getFSVote(req, res);
		if (!vote.isPermitted()) {
			vote.action(req, res);
			return;
		}
		
		// Names are compared ignoring case, and an option that matches no check adds nothing to
		// the result.
		String[] examinations = WebUtils.getHTTPRequestParameter(req, "examOptions").split(",");
	
		JSONObject jo = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		
		for (int i = 0; i < examinations.length; i++) {
			if (examinations[i].equalsIgnoreCase(SERVER)) {
				// maxMemory is in bytes, so a 2 GiB heap gives 2147483648 / 1024 / 1024 = 2048.
				// That is below 10000, so memory false is written with both figures. When the heap
				// meets the target, no keys are written for this check.
				long currentMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
				if (currentMemory < MEMORYSIZE) {
					jo.put("memory", false);
					jo.put("currentMemory", currentMemory);
					jo.put("idealMemory",MEMORYSIZE);
				} 
			} else if (examinations[i].equalsIgnoreCase(REGISTER)) {
				if (A.B() == null) {
					jo.put("registerInfo", false);
				} else {
					jo.put("registerInfo", true);
				}
			} else if (examinations[i].equalsIgnoreCase(FINESERVER)) {
				List reportList = ReportletEntryDAO.getInstance().getReports();
				List list = new ArrayList();
				
				for (int j = 0; j < reportList.size(); j++) {
					// Each entry's weblet path is checked against the current environment, and
					// only paths with no template behind them are listed.
					if (!FRContext.getCurrentEnv().isTemplateExist(((ReportletEntry) reportList.get(j)).getWebletPath())) {
						list.add(((ReportletEntry) reportList.get(j)).getWebletPath());
					}
				}
					
				jo.put("workDirectory", "reportlets");
				jo.put("unExistFiles", list);
			} else if (examinations[i].equalsIgnoreCase(GLOBALATTRS)) {
				// Reset before each globalattr run so results from an earlier request do not carry
				// over into this one.
				globalAttrResult = new JSONObject();
				nameStyleList = getAllNameStyle();
				examCptsForGlobalAttrs("reportlets");
				jo.put("globalAttr",globalAttrResult);
			}
		}
		
		writer.print(jo);	    
		writer.flush();
		writer.close();
	}
	
	/**
	 * Recursively walks the entries listCpt returns under path. Each non-directory entry is parsed
	 * as XML, and its template path is recorded in globalAttrResult when its StyleList has a Style
	 * whose style_name is not in nameStyleList. Directories are walked in turn with their joined
	 * relative path.
	 */
	private void examCptsForGlobalAttrs(String path) throws Exception {
		FileNode [] files = FRContext.getCurrentEnv().listCpt(path);
		String selCpt;	
		
		for (int i=0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				selCpt = "";
				try {
					selCpt = BaseCoreUtils.pathJoin(new String[] {path, files[i].getName()});		
				
					// The file is located under the environment's own path joined with the
					// relative folder, so reportlets/sub and a.cpt resolve to a location inside
					// that environment.
					selCpt = BaseCoreUtils.pathJoin(new String[] {FRContext.getCurrentEnv().getPath(), path});
					selCpt = BaseCoreUtils.pathJoin( new String[]{selCpt, files[i].getName()});
				
					File file = new File(selCpt);					
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// keep external entities and DTDs out of template parsing
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					factory.setExpandEntityReferences(false);
					org.w3c.dom.Document doc = factory.newDocumentBuilder().parse(file);
					// Only direct children of the root element are checked, moving sibling by
					// sibling, so a StyleList nested deeper is not seen.
					Node fristElementChild = doc.getDocumentElement().getFirstChild();
					
					while (fristElementChild != null) {			 
						if ("StyleList".equals(fristElementChild.getNodeName())) {
							NodeList styleList = fristElementChild.getChildNodes();
							
							for (int j=0; j < styleList.getLength(); j++){
								Node style = styleList.item(j);
							
								if ("Style".equals(style.getNodeName())){
									Node styleName = style.getAttributes().getNamedItem("style_name");
									// A Style without a style_name attribute is passed over.
									if (styleName == null)  {
										continue;
									}
									
									String name = styleName.getNodeValue();		
									if (!nameStyleList.contains(name)) {
										// The key is the template's relative path, so if one
										// template holds several unknown names, only the last one
										// found stays.
										globalAttrResult.put(path + '/' + files[i].getName(), name);
									}
								}
							}
						}
							
						fristElementChild = fristElementChild.getNextSibling(); 				
					}		
				} catch(Exception e) {
					// A failure in resolving, parsing or reading one file records false for it and
					// the walk goes on to the next entry.
					globalAttrResult.put(path + '/' + files[i].getName(), false);
				}
			} else {
				examCptsForGlobalAttrs(BaseCoreUtils.pathJoin(new String[] {path, files[i].getName()}));
			}
		}
	}
	
	/**
	 * Collects the configured style names into a list that the walk checks with contains. Names
	 * are added only when hasStyle returns false. Otherwise the list stays empty and every named
	 * style counts as unknown.
	 */
	public List getAllNameStyle() {
		List styleList = new ArrayList();
		if (!ConfigManager.getInstance().hasStyle()){				
			for(Iterator it = ConfigManager.getInstance().getStyleNameIterator(); it.hasNext();){
				styleList.add(it.next());
			}
		}
		
		return styleList;
	}
}
