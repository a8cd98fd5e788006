package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Represents an embedded file loaded into the document.
 * Resources of this type maintain data in regard to a single embedded file included within the document.
 * Only one resource is referenced, regardless of how many times an embedded file may be added.
 */
public class EmbeddedFileResource extends Resource{
	private EmbeddedFile file;
	private static byte[] relationshipKey = new byte[]{};
	static byte[] unusedKey = new byte[]{};
	static byte[] fileKey = new byte[]{70};
	static byte[] embeddedFileKey = new byte[]{69, 70};
	static byte[] fileSystemKey = new byte[]{70, 83};
	static byte[] typeValue = new byte[]{};
	static byte[] descriptionKey = new byte[]{};
	private static byte[] reservedKey = new byte[]{};
	private static byte[] modDateKey = new byte[]{};
	private static byte[] paramsKey = new byte[]{};
	private static byte[] cryptFilterName = new byte[]{};
	private static byte[] decodeParamsKey = new byte[]{};
	private static byte[] cryptNameKey = new byte[]{};
	private static byte[] identityName = new byte[]{};
	private static byte[] sizeKey = new byte[]{};
	private static byte[] subtypeKey = new byte[]{};  
	private static byte[] unicodeFileNameKey = new byte[]{85, 70};  
    private static final String[] messages;
    
    static {
        messages = new String[4];
        java.util.Arrays.fill(messages, "");
        int index = 0;
        String temp = "";
        int length = temp.length();
        char chunkLength = '\u0003';
        int pos = -1;
        while (!temp.isEmpty()) {
            pos++;
            messages[index++] = decode(93, toChars(temp.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = temp.charAt(pos);
        }
        temp = "";
        length = temp.length();
        chunkLength = '\u0002';
        pos = -1;
        while (!temp.isEmpty()) {
            pos++;
            messages[index++] = decode(122, toChars(temp.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = temp.charAt(pos);
        }
    }

	EmbeddedFileResource(EmbeddedFile file) {
		this.file = file;
		
	}
	/**
	 * Retrieves number of required objects.
	 * @return int
	 */
	public int getRequiredPdfObjects(){  
		return 2;
	}

	public void draw(DocumentWriter dw) throws ParseException{
		writeFileEntry(dw);
	}
	private void writeFileEntry(DocumentWriter dw) throws ParseException{
		dw.writeBeginObject();
		dw.writeDictionaryOpen();
			dw.writeName(unicodeFileNameKey);
			dw.writeText(file.fileName());
			dw.writeName(fileKey);
			dw.writeText(file.encodeFileName());
			dw.writeName(embeddedFileKey);
			dw.writeDictionaryOpen();
				dw.writeName(fileKey);
				dw.writeReference(dw.getObjectNumber(1));
			dw.writeDictionaryClose();
			if(dw.isWriting()){
				dw.writeName(relationshipKey);
				dw.writeName(file.getRelation().toString());
			}
			dw.writeName(descriptionKey);
			dw.writeText(file.getDescription());
			dw.writeName(text_Type);
			dw.writeName(typeValue);
		dw.writeDictionaryClose();			
		dw.writeEndObject();
		dw.writeBeginObject();
		this.writeEmbeddedStream(dw);
		dw.writeEndObject();
	}

	private void writeEmbeddedStream(DocumentWriter dw) {
		dw.writeDictionaryOpen();
    	String[] fontNames = Resource.getNames();
			dw.writeName(text_Length);
	        if(dw.getDocument().getSecurity() != null && dw.getDocument().getSecurity().getStreamCompression() == EncryptionMethod.AES && dw.getDocument().getSecurity().getUseCryptFilter() == true) {
	        	dw.writeNumber(16 + file.getData().length + (16 - file.getData().length % 16));
	        	if(fontNames == null) {
	        		dw.onObjectStart(file.getData().length);
	        	}	        	
	        } else {
	        	dw.onObjectStart(file.getData().length);
	        }

			if(dw.getDocument().getSecurity() != null && dw.getDocument().getSecurity().getStreamCompression() == EncryptionMethod.AES && dw.getDocument().getSecurity().getUseCryptFilter() == true) {		
				dw.writeName(text_Filter);
				dw.writeArrayOpen();
					dw.writeName(cryptFilterName);
			    	dw.writeName(text_FlateDecode);
				dw.writeArrayClose();
				dw.writeName(decodeParamsKey);
				dw.writeArrayOpen();
	    			dw.writeDictionaryOpen();
	        			dw.writeName(cryptNameKey);
	        			dw.writeName(identityName);
	    			dw.writeDictionaryClose();
	    			dw.writeNull();
				dw.writeArrayClose();
				if(fontNames == null) {
					dw.writeName(text_Filter);
			    	dw.writeName(text_FlateDecode);
				}
			} else {
				dw.writeName(text_Filter);
		    	dw.writeName(text_FlateDecode);
			}


	        if(file.getMimeType() != null){
	        	String replaceString = file.getMimeType().replaceAll("", messages[3]);
				dw.writeName(subtypeKey);
				dw.writeName(replaceString);
	        }
			dw.writeName(paramsKey);  
			dw.writeDictionaryOpen();
		        if(file.getModificationDate() != null) {
					dw.writeName(modDateKey);
					SimpleDateFormat sdf = new SimpleDateFormat(messages[1]);
					sdf.setTimeZone(TimeZone.getTimeZone(messages[0]));
					String str = messages[2] + sdf.format(file.getModificationDate());
					dw.writeText(str);
		        }

				dw.writeName(sizeKey);
				dw.writeNumber(file.getSize());
			dw.writeDictionaryClose();
			dw.writeDictionaryClose();
			if(dw.getDocument().getSecurity() != null && dw.getDocument().getSecurity().getStreamCompression() == EncryptionMethod.AES && dw.getDocument().getSecurity().getUseCryptFilter() == true) {
				dw.onTextWrite(file.getData(), file.getData().length);
	        	if(fontNames != null) {
	        		return;
	        	}
	        }
			dw.writeStream(file.getData(), file.getData().length);
	}

	/**
	 * Converts an encoded string chunk to characters for decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string chunk with the given key.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 17;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 60;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 44;
				break;
			default:
				mask = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
