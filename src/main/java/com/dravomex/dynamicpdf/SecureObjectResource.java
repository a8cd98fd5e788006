package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.AesEncryptStreamResource;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfLazyObject;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

/**
 * Defines a resource for an imported dictionary whose referenced streams are
 * rewritten when AES encryption is involved
 */
class SecureObjectResource extends Resource {
	private PdfDictionary dictionaryObject;

	/**
	 * Constructs a resource for an object with the given dictionary
	 * 
	 * @param dictionaryObject
	 *            the dictionary to create the secure object with
	 */
	SecureObjectResource(PdfDictionary dictionaryObject) {
		this.dictionaryObject = dictionaryObject;
	}

	/**
	 * Draws the object into the PDF document
	 * 
	 * @param writer
	 *            the document writer
	 */
	@Override
	public void draw(DocumentWriter writer) {

		// neither the source document nor the output document uses AES
		if ((dictionaryObject.getDocument().getDocument().getSecurityHandler() == null)
				&& ((writer.getDocument().getSecurity() == null) || ((writer
						.getDocument().getSecurity().getStreamCompression() != com.dravomex.dynamicpdf.io.EncryptionMethod.AES) || (writer
						.getDocument().getSecurity().isEnabled() != true)))) {
			// regular processing
			writer.writeBeginObject();
			dictionaryObject.draw(writer);
			writer.writeEndObject();
			return;
		}
		// aes encryption
		if (((dictionaryObject.getDocument().getDocument().getSecurityHandler() != null) && (dictionaryObject
				.getDocument().getDocument().getSecurityHandler().isAes() == true))
				|| ((writer.getDocument().getSecurity() != null)
						&& (writer.getDocument().getSecurity().getStreamCompression() == com.dravomex.dynamicpdf.io.EncryptionMethod.AES) && (writer
						.getDocument().getSecurity().isEnabled() == true))) {
			// we have aes encryption on the reader or on the document

			// create our object
			writer.writeBeginObject();
			writer.writeDictionaryOpen();

			// for each entry in dictionary
			for (ObjectEntry entry = dictionaryObject.getFirstEntry(); entry != null; entry = entry.getNext()) {
				switch (entry.getHeader().getNameHash()) {
				case 326:
					// only dictionary values are written for this entry
					if (entry.getValue().getType() == PdfObjectType.DICTIONARYOBJECT) {
						entry.getHeader().draw(writer);
						writer.writeDictionaryOpen();
						for (ObjectEntry diffEntry = ((PdfDictionary) entry.getValue())
								.getFirstEntry(); diffEntry != null; diffEntry = diffEntry.getNext()) {
							if (diffEntry.getHeader().getName().equals("")) {
								diffEntry.getHeader().draw(writer);
								if (diffEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
									ReferenceObject reference = (ReferenceObject) (diffEntry.getValue());
									PdfLazyObject indirect = reference
											.getDocument().getXrefTable()
											.getIndirectObject(reference.getObjectNumber());
									if (indirect != null) {
										PdfObject indirectObject = indirect
												.getObject(reference
														.getDocument().getSource()
														.createReader());
										if (indirectObject.getType() == PdfObjectType.DICTIONARYOBJECT) {
											writer.writeReferenceUnique(new AesEncryptStreamResource(
																(PdfDictionary) (indirectObject),
																writer));
										}
									}
								}
							} else {
								diffEntry.draw(writer);
							}
						}
						writer.writeDictionaryClose();
					}
					break;
				default:
					entry.draw(writer);
					break;
				}
			}
			writer.writeDictionaryClose();
			writer.writeEndObject();
			return;
		}

		// regular processing
		writer.writeBeginObject();
		dictionaryObject.draw(writer);
		writer.writeEndObject();
	}
}
