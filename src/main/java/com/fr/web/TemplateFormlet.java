package com.fr.web;

import com.fr.base.FRContext;
import com.fr.form.Form;
import com.fr.form.FormIO;

import javax.servlet.http.HttpServletRequest;

/**
 * TemplateFormlet open a form template from a path.
 */
public class TemplateFormlet extends Formlet {
	private String path;
	
	/**
	 * Constructor
	 * @param path Path of the form template
	 */
	public TemplateFormlet(String path) {
		this.path = path;
	}	

	/**
	 * Create Form with HTTP request
	 * @param req  HttpServletRequest.
	 * @return Form
	 * @exception Exception Exception
	 */
	@Override
    public Form createForm(HttpServletRequest req) throws Exception {
		// The form is read from the environment on every call, with no caching here.
		Form tplForm = FormIO.readForm(FRContext.getCurrentEnv(), this.path);
		// Stores the path on the form so later code can tell which template it came from.
		tplForm.setPath(path);
		
		return tplForm;
	}	
}
