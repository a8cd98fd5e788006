package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Specifies the script for this action type.
 * <p>
 * JavaScriptAction allows you to specify a JavaScript string for evaluation as
 * an outline annotation or link annotation action.
 * </p>
 */
public class JavaScriptAction extends OutlineAnnotationAction {
	private String script;

	/**
	 * Constructs a new JavaScriptAction with the specified script.
	 * 
	 * @param newScript
	 *            the string to store in the script property.
	 */
	public JavaScriptAction(String newScript) {
		script = newScript;
	}

	/**
	 * Gets the javascript string that is executed when the action is
	 * invoked.
	 * 
	 * @return the Javascript script.
	 */
	String getScript() {
		return script;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.getDocument().requireLicense(3);
		writer.writeReferenceUnique(new JavaScriptResource(this));
	}
}
