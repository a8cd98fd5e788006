package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Specifies an action that imports form data from a file.
 * <p>
 * The ImportFormDataAction allows you to import data from an external file into
 * the current document.
 * </p>
 * 
 * @see FileSpecificationResource
 */
public class ImportFormDataAction extends OutlineAnnotationAction {
	private String fileName;
	private static byte fileKey = 0x46;
	private static byte[] typeValue = new byte[] {};

	/**
	 * Creates an ImportFormDataAction object
	 */
	public ImportFormDataAction() {
	}

	/**
	 * Creates an ImportFormDataAction object with a specified file
	 * 
	 * @param newFileName
	 *            the file specification to import the data from.
	 */
	public ImportFormDataAction(String newFileName) {
		fileName = newFileName;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeDictionaryOpen();

		if (fileName != null) {
			// check the license
			writer.getDocument().requireLicense(3);

			writer.writeName(fileKey);
			writer.writeReferenceUnique(new FileSpecificationResource(fileName));
		}

		// write the subtype
		writer.writeName(text_S);
		writer.writeName(typeValue);

		// write the next action dictionary if we have another action
		if (getNextAction() != null) {
			writer.writeName(text_Next);
			getNextAction().draw(writer);
		}

		writer.writeDictionaryClose();
	}
}
