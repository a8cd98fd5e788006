package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.SecurityInfo;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfLazyObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class EmbeddedFileList extends Resource {
    private ArrayList files;
    private TreeMap filesByName;
    private PdfDictionary namesDictionary;
    private boolean dirty;
    private static byte[] emptyBytes;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] array = new String[5];
        java.util.Arrays.fill(array, "");
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '.';
        int n2 = -1;
        while (!s.isEmpty()) {
            array[n++] = decode(121, toMaskedChars(s.substring(++n2, n2 + c)));
            n2 += c;
            if (n2 >= length) {
                break;
            }
            c = s.charAt(n2);
        }
        String s2 = "";
        int length2 = s2.length();
        char c2 = '\u0005';
        int n3 = -1;
        while (!s2.isEmpty()) {
            array[n++] = decode(48, toMaskedChars(s2.substring(++n3, n3 + c2)));
            n3 += c2;
            if (n3 >= length2) {
                break;
            }
            c2 = s2.charAt(n3);
        }
        strings = array;
        EmbeddedFileList.emptyBytes = new byte[0];
    }
    
    EmbeddedFileList() {
        this.files = null;
        this.filesByName = null;
        this.namesDictionary = null;
        this.dirty = false;
    }
    
    public int size() throws Exception {
        try {
            this.ensureLoaded();
            if (this.files == null) {
                return 0;
            }
            return this.files.size();
        }
        catch (GeneratorException ex) {
            throw wrapException(ex);
        }
    }
    
    public EmbeddedFile getEmbeddedFiles(final int n) throws Exception {
        this.ensureLoaded();
        return (EmbeddedFile) this.files.get(n);
    }
    
    @Override
    public void draw(final DocumentWriter documentWriter) {
        try {
            final String[] flags = Resource.getNames();
            try {
                if (this.namesDictionary != null) {
                    documentWriter.writeBeginObject();
                    if ((this.namesDictionary.getDocument().getDocument().getSecurityInfo() != null && this.namesDictionary.getDocument().getDocument().getSecurityInfo() != SecurityInfo.None) || (documentWriter.getDocument().getSecurity() != null && documentWriter.getDocument().getSecurity().getStreamCompression() == EncryptionMethod.AES && documentWriter.getDocument().getSecurity().getUseCryptFilter())) {
                        this.writeNameTree(documentWriter);
                        if (flags == null) {
                            this.namesDictionary.draw(documentWriter);
                        }
                    }
                    else {
                        this.namesDictionary.draw(documentWriter);
                    }
                    documentWriter.writeEndObject();
                    if (flags != null) {
                        return;
                    }
                }
                if (this.files == null) {
                    documentWriter.writeBeginObject();
                    documentWriter.writeDictionaryOpen();
                    documentWriter.writeName(EmbeddedFileList.emptyBytes);
                    documentWriter.writeArrayOpen();
                    documentWriter.writeArrayClose();
                    documentWriter.writeDictionaryClose();
                    documentWriter.writeEndObject();
                    if (flags != null) {
                        return;
                    }
                }
                documentWriter.writeBeginObject();
                documentWriter.writeDictionaryOpen();
                documentWriter.writeName(EmbeddedFileList.emptyBytes);
                documentWriter.writeArrayOpen();
                this.writeEntries(documentWriter);
                documentWriter.writeArrayClose();
                documentWriter.writeDictionaryClose();
                documentWriter.writeEndObject();
            }
            catch (GeneratorException ex) {
                throw wrapException(ex);
            }
        }
        catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }
    
    public void add(final EmbeddedFile embeddedFile) throws Exception {
        final String[] flags = Resource.getNames();
        this.dirty = true;
        this.ensureLoaded();
        switch (this.files.size()) {
            case 1: {
                if (embeddedFile.getDataStream().equals(this.getEmbeddedFiles(0).getDataStream())) {
                    throw new GeneratorException(EmbeddedFileList.strings[1]);
                }
                this.filesByName = new TreeMap();
                this.filesByName.put(this.getEmbeddedFiles(0).getDataStream().toText(), this.getEmbeddedFiles(0));
                this.files.add(embeddedFile);
                this.filesByName.put(embeddedFile.getDataStream().toText(), embeddedFile);
                if (flags != null) {
                    break;
                }
            }
            case 0: {
                this.files.add(embeddedFile);
                if (flags != null) {
                    break;
                }
            }
            default: {
                if (this.filesByName.containsKey(embeddedFile.getDataStream().toText())) {
                    throw new GeneratorException(EmbeddedFileList.strings[0]);
                }
                if (this.isNameTaken(embeddedFile.getDataStream())) {
                    int n = 2;
                    PdfString pdfString;
                    do {
                        pdfString = embeddedFile.getDataStream().appendNumber(n++);
                    } while (this.isNameTaken(pdfString));
                    embeddedFile.setDataStream(pdfString);
                    this.files.add(embeddedFile);
                    this.filesByName.put(embeddedFile.getDataStream().toText(), embeddedFile);
                    if (flags != null) {
                        break;
                    }
                }
                this.files.add(embeddedFile);
                this.filesByName.put(embeddedFile.getDataStream().toText(), embeddedFile);
                break;
            }
        }
    }
    
    int modifiedFlag() throws Exception {
        try {
            if (this.dirty) {
                return 1;
            }
            return 0;
        }
        catch (GeneratorException ex) {
            throw wrapException(ex);
        }
    }
    
    public void setSource(final PdfDictionary namesDictionary, final InputSource2 inputSource) throws Exception {
        final String[] flags = Resource.getNames();
        if (this.files == null) {
            if (this.namesDictionary == null) {
                this.namesDictionary = namesDictionary;
                if (flags != null) {
                    return;
                }
            }
            // a second source forces the first one to be loaded before merging
            this.files = new ArrayList();
            this.filesByName = new TreeMap();
            final InputSource2 existingSource = this.namesDictionary.getDocument().getDocument().getSource().createReader();
            this.collectEntries(this.namesDictionary, existingSource);
            existingSource.close();
            this.collectEntries(namesDictionary, inputSource);
            this.namesDictionary = null;
            if (flags != null) {
                return;
            }
        }
        if (this.filesByName == null) {
            this.filesByName = new TreeMap();
            if (this.files.size() == 1) {
                this.filesByName.put(this.getEmbeddedFiles(0).getDataStream().toText(), this.getEmbeddedFiles(0));
            }
        }
        this.collectEntries(namesDictionary, inputSource);
    }
    
    boolean isNameTaken(final PdfString pdfString) throws Exception {
        if (this.namesDictionary == null) {
            if (this.files == null) {
                return false;
            }
        }
        if (this.files.size() == 1) {
            if (pdfString.equals(this.getEmbeddedFiles(0).getDataStream())) {
                return true;
            }
            return false;
        }
        if (this.filesByName.get(pdfString.toText()) != null) {
            return true;
        }
        final Iterator<String> iterator = this.filesByName.keySet().iterator();
        while (iterator.hasNext()) {
            final byte[] data = ((EmbeddedFile) this.filesByName.get(iterator.next())).getDataStream().getData();
            // names starting with the UTF-16 byte order mark are compared in decoded form
            if (data.length > 1 && data[0] == -2 && data[1] == -1) {
                String s;
                try {
                    s = new String(data, 2, data.length - 2, EmbeddedFileList.strings[4]);
                }
                catch (UnsupportedEncodingException cause) {
                    throw new GeneratorException(EmbeddedFileList.strings[2] + cause);
                }
                if (s.equals(pdfString.toText())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private void collectEntries(final PdfDictionary pdfDictionary, final InputSource2 inputSource) throws Exception {
        final String[] flags = Resource.getNames();
        for (ObjectEntry objectEntry = pdfDictionary.getFirstEntry(); objectEntry != null; objectEntry = objectEntry.getNext()) {
            try {
                // only the entry holding the name/file specification pairs is loaded
                switch (objectEntry.getHeader().getNameHash()) {
                    case 243718515: {
                        this.loadArrayEntries((PdfArray)objectEntry.getValue(), inputSource);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            catch (GeneratorException ex) {
                throw wrapException(ex);
            }
            if (flags == null) {
                break;
            }
        }
    }
    
    private void writeEntries(final DocumentWriter documentWriter) throws Exception {
        final String[] flags = Resource.getNames();
        try {
            if (this.filesByName == null && this.files != null) {
                for (int i = 0; i < this.files.size(); ++i) {
                    ((EmbeddedFile) this.files.get(i)).writeTo(documentWriter);
                    if (flags == null) {
                        break;
                    }
                }
                if (flags != null) {
                    return;
                }
            }
            final Set<String> set = this.filesByName.keySet();
            final ArrayList<Object> list = new ArrayList<Object>();
            final ArrayList<Object> list2 = new ArrayList<Object>();
            final ArrayList<Object> list3 = new ArrayList<Object>();
            for (final Object key : set) {
                list2.add(key);
                if (flags == null) {
                    break;
                }
            }
            // bubble sort of the keys; keys with a byte order mark compare by their fourth character
            int i = list2.size();
            while (--i > 0) {
                for (int j = 0; j < i; ++j) {
                    String s2 = "";
                    String s3 = "";
                    if (list2.get(j) instanceof String) {
                        s2 = list2.get(j).toString();
                    }
                    if (list2.get(j + 1) instanceof String) {
                        s3 = list2.get(j + 1).toString();
                    }
                    final char[] charArray = s2.toCharArray();
                    final char[] charArray2 = s3.toCharArray();
                    if (charArray != null && charArray2 != null) {
                        boolean b = false;
                        if (((charArray[0] != '\u00fe') ? 0 : 1) == 1 && ((charArray[1] != '\u00ff') ? 0 : 1) == 1) {
                            b = true;
                        }
                        boolean b2 = false;
                        if (((charArray2[0] != '\u00fe') ? 0 : 1) == 1 && ((charArray2[1] != '\u00ff') ? 0 : 1) == 1) {
                            b2 = true;
                        }
                        compare: {
                            if (!b && !b2) {
                                if (charArray[0] <= charArray2[0]) {
                                    break compare;
                                }
                                final String x = list2.get(j).toString();
                                list2.set(j, list2.get(j + 1));
                                list2.set(j + 1, x);
                                if (flags != null) {
                                    break compare;
                                }
                            }
                            if (!b && b2) {
                                if (charArray[0] <= charArray2[3]) {
                                    break compare;
                                }
                                final String x2 = list2.get(j).toString();
                                list2.set(j, list2.get(j + 1));
                                list2.set(j + 1, x2);
                                if (flags != null) {
                                    break compare;
                                }
                            }
                            if (b && !b2) {
                                if (charArray[3] <= charArray2[0]) {
                                    break compare;
                                }
                                final String x3 = list2.get(j).toString();
                                list2.set(j, list2.get(j + 1));
                                list2.set(j + 1, x3);
                                if (flags != null) {
                                    break compare;
                                }
                            }
                            if (charArray[3] > charArray2[3]) {
                                final String x4 = list2.get(j).toString();
                                list2.set(j, list2.get(j + 1));
                                list2.set(j + 1, x4);
                            }
                        }
                    }
                    if (flags == null) {
                        break;
                    }
                }
                if (flags == null) {
                    break;
                }
            }
            // keys with a byte order mark or a set flag are written after the others
            for (int k = 0; k < list2.size(); ++k) {
                final EmbeddedFile embeddedFile = (EmbeddedFile) this.filesByName.get(list2.get(k));
                String s4 = "";
                if (list2.get(k) instanceof String) {
                    s4 = list2.get(k).toString();
                }
                final char[] charArray3 = s4.toCharArray();
                if ((charArray3[0] == '\u00fe' && charArray3[1] == '\u00ff') || embeddedFile.getDataStream().isWritten()) {
                    list.add(list2.get(k).toString());
                    if (flags != null) {
                        continue;
                    }
                }
                list3.add(list2.get(k).toString());
                if (flags == null) {
                    break;
                }
            }
            for (int l = 0; l < list3.size(); ++l) {
                if (this.filesByName.containsKey(list3.get(l))) {
                    ((EmbeddedFile) this.filesByName.get(list3.get(l))).writeTo(documentWriter);
                }
                if (flags == null) {
                    break;
                }
            }
            int n3 = 0;
            do {
                if (n3 >= list.size()) {
                    break;
                }
                if (this.filesByName.containsKey(list.get(n3))) {
                    ((EmbeddedFile) this.filesByName.get(list.get(n3))).writeTo(documentWriter);
                }
                ++n3;
            } while (flags != null);
        }
        catch (GeneratorException ex) {
            throw wrapException(ex);
        }
    }
    
    private void loadArrayEntries(final PdfArray pdfArray, final InputSource2 inputSource2) throws Exception {
        final int size = pdfArray.size();
        final String[] flags = Resource.getNames();
        int i = 0;
        while (i < size) {
            final PdfStringObject nameObject = (PdfStringObject)pdfArray.getItem(i++);
            final PdfString pdfString = new PdfString(nameObject.getDecryptedBytes());
            PdfString pdfString2 = null;
            if (this.isNameTaken(pdfString)) {
                int n = 2;
                final PdfString pdfString3 = new PdfString(nameObject.getValue());
                do {
                    pdfString2 = pdfString3.appendNumber(n++);
                } while (this.isNameTaken(pdfString2));
            }
            else {
                pdfString2 = pdfString;
            }
            final EmbeddedFileSpec embeddedFileSpec = new EmbeddedFileSpec(pdfString2, (PdfDictionary)pdfArray.getItem(i).resolve(inputSource2), inputSource2);
            this.files.add(embeddedFileSpec);
            this.filesByName.put(embeddedFileSpec.getDataStream().toText(), embeddedFileSpec);
            ++i;
            if (flags == null) {
                break;
            }
        }
    }
    
    private void ensureLoaded() throws Exception {
        try {
            if (this.files != null) {
                return;
            }
        }
        catch (GeneratorException ex) {
            throw wrapException(ex);
        }
        this.files = new ArrayList();
        if (this.namesDictionary != null) {
            this.filesByName = new TreeMap();
            final InputSource2 inputSource = this.namesDictionary.getDocument().getDocument().getSource().createReader();
            this.collectEntries(this.namesDictionary, inputSource);
            inputSource.close();
        }
        this.namesDictionary = null;
    }
    
    private void writeNameTree(final DocumentWriter documentWriter) throws Exception {
        documentWriter.writeDictionaryOpen();
        this.writeDictionary(documentWriter, this.namesDictionary);
        documentWriter.writeDictionaryClose();
    }
    
    private void writeDictionary(final DocumentWriter documentWriter, final PdfDictionary pdfDictionary) throws Exception {
        final String[] flags = Resource.getNames();
        for (ObjectEntry objectEntry = pdfDictionary.getFirstEntry(); objectEntry != null; objectEntry = objectEntry.getNext()) {
            objectEntry.getHeader().draw(documentWriter);
            if (objectEntry.getValue().getType() == PdfObjectType.ARRAYOBJECT) {
                documentWriter.writeArrayOpen();
                final PdfArray pdfArray = (PdfArray)objectEntry.getValue();
                for (int n = 0; n < pdfArray.size(); ++n) {
                    if (pdfArray.getItem(n).getType() == PdfObjectType.REFERENCEOBJECT) {
                        final ReferenceObject referenceObject = (ReferenceObject)pdfArray.getItem(n);
                        final PdfLazyObject indirectObject = referenceObject.getDocument().getXrefTable().getIndirectObject(referenceObject.getObjectNumber());
                        final PdfDictionary pdfDictionary2 = (indirectObject == null) ? null : (PdfDictionary)indirectObject.getObject(this.namesDictionary.getDocument().getDocument().getSource().createReader());
                        if (indirectObject != null) {
                            if (objectEntry.getHeader().getName().equals(EmbeddedFileList.strings[3])) {
                                documentWriter.writeReferenceUnique(new SecureObjectResource(pdfDictionary2));
                                if (flags == null) {
                                    documentWriter.writeDictionaryOpen();
                                    this.writeDictionary(documentWriter, pdfDictionary2);
                                    documentWriter.writeDictionaryClose();
                                }
                            }
                            else {
                                documentWriter.writeDictionaryOpen();
                                this.writeDictionary(documentWriter, pdfDictionary2);
                                documentWriter.writeDictionaryClose();
                            }
                        }
                        if (flags != null) {
                            continue;
                        }
                    }
                    if (pdfArray.getItem(n).getType() == PdfObjectType.DICTIONARYOBJECT) {
                        documentWriter.writeDictionaryOpen();
                        this.writeDictionary(documentWriter, (PdfDictionary)pdfArray.getItem(n));
                        documentWriter.writeDictionaryClose();
                        if (flags != null) {
                            continue;
                        }
                    }
                    pdfArray.getItem(n).draw(documentWriter);
                    if (flags == null) {
                        break;
                    }
                }
                documentWriter.writeArrayClose();
            }
            if (flags == null) {
                break;
            }
        }
    }
    
    private static Exception wrapException(final Exception e) {
        return e;
    }
    
    private static char[] toMaskedChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '?';
        }
        return charArray;
    }
    
    private static String decode(final int seed, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 38;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 63;
                    break;
            }
            array[i] ^= (char)(seed ^ key);
        }
        return new String(array).intern();
    }
    
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
