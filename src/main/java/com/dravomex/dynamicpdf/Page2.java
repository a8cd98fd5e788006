/*
 * Gathers the entries of a PDF dictionary read through the merger package and writes them back out
 * as key/value pairs. parse follows the dictionary's entry chain and chooses what to keep by each
 * key's name hash. It stores strings, names and the intent object in fields and copies array items
 * into lists through the read helpers, disabling each entry it takes. write emits the stored
 * values in a fixed key order and skips null fields and empty lists. When setRoot has supplied an
 * array, write draws that array first and, when Resource.getNames() returns non-null, stops
 * without writing the parsed values.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;

public class Page2
{
    private PdfStringObject name;
    private PdfStringObject creator;
    private NameObject baseState;
    private PdfObject intent;
    private NameObject listMode;
    /**
     * Items from the resolved array, stored unresolved; write casts each to ReferenceObject, so
     * every item must be a reference.
     */
    private ArrayList onGroups;
    private ArrayList offGroups;
    private ArrayList usageApplications;
    /**
     * Holds either one entry value whose target is a dictionary or the items of an array; write
     * uses the count to decide whether to wrap them in array brackets.
     */
    private ArrayList order;
    private ArrayList radioButtonGroups;
    private ArrayList lockedGroups;
    /**
     * Array set by setRoot; when present it takes over the output in write.
     */
    private PdfArray rootEntry;
    private static byte[] primaryKey;
    private static byte[] secondaryKey;
    private static byte[] infoKey;
    private static byte[] onKey;
    private static byte[] contentsKey;
    private static byte[] metadataKey;
    private static byte[] outlineKey;
    private static byte[] asKey;
    private static byte[] fieldsKey;
    private static byte[] formsKey;
    private static byte[] extrasKey;

    public Page2()
    {
        this.name = null;
        this.creator = null;
        this.baseState = null;
        this.intent = null;
        this.listMode = null;
        this.onGroups = new ArrayList();
        this.offGroups = new ArrayList();
        this.usageApplications = new ArrayList();
        this.order = new ArrayList();
        this.radioButtonGroups = new ArrayList();
        this.lockedGroups = new ArrayList();
        this.rootEntry = null;
    }

    /**
     * Each known key resolves its value through inputSource2 and casts it to the expected type. A
     * value of any other type raises ClassCastException. Unknown hashes fall to the default case
     * and leave their entries enabled.
     */
    public void parse(final PdfDictionary pdfDictionary, final InputSource2 inputSource2)
    {
        final String[] names = Resource.getNames();
        ObjectEntry next = pdfDictionary.getFirstEntry();
        while (next != null)
        {
            // Entries are selected by the hash of their key name.
            switch (next.getHeader().getNameHash())
            {
                case 3808101:
                    this.name = (PdfStringObject)next.getValue().resolve(inputSource2);
                    // Each recognized entry is disabled once its value has been taken into this
                    // object.
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 63591302:
                    this.creator = (PdfStringObject)next.getValue().resolve(inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 39134326:
                    this.baseState = (NameObject)next.getValue().resolve(inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 974:
                    // The helper receives the resolved array, but it keeps the array's items
                    // themselves unresolved.
                    this.readOnGroups((PdfArray)next.getValue().resolve(inputSource2), inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 61830:
                    this.readOffGroups((PdfArray)next.getValue().resolve(inputSource2), inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 163268954:
                    // Kept as whatever object the value resolves to, with no cast, and drawn as-is
                    // by write.
                    this.intent = next.getValue().resolve(inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 83:
                    this.readUsageApplications((PdfArray)next.getValue().resolve(inputSource2), inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 264915314:
                    // The value is resolved once so its type can be tested. For example, a
                    // dictionary adds the original entry value (possibly a reference) to order,
                    // while an array of two items adds both items through readOrder.
                    final PdfObject objectValue = next.getValue().resolve(inputSource2);
                    // A single dictionary is kept as the unresolved entry value.
                    if (objectValue.getType() == PdfObjectType.DICTIONARYOBJECT)
                    {
                        this.order.add(next.getValue());
                        if (names != null) {
                            break;
                        }
                    }
                    // readOrder casts to PdfArray, so a value that is neither a dictionary nor an
                    // array throws ClassCastException here.
                    this.readOrder(objectValue, inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 212190248:
                    this.listMode = (NameObject)next.getValue().resolve(inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 302719132:
                    this.readRadioButtonGroups((PdfArray)next.getValue().resolve(inputSource2), inputSource2);
                    next.setEnabled(false);
                    if (names != null) {
                        break;
                    }
                case 213793473:
                    this.readLockedGroups((PdfArray)next.getValue().resolve(inputSource2), inputSource2);
                    next.setEnabled(false);
                default:
                    break;
            }
            next = next.getNext();
            if (names == null)
            {
                break;
            }
        }
    }

    /**
     * Copies each array item into onGroups without resolving it, so indirect references stay
     * references.
     */
    private void readOnGroups(final PdfArray pdfArray, final InputSource2 inputSource2)
    {
        final int size = pdfArray.size();
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < size)
        {
            this.onGroups.add(pdfArray.getItem(i));
            ++i;
            if (names == null) {
                break;
            }
        }
    }

    private void readOffGroups(final PdfArray pdfArray, final InputSource2 inputSource2)
    {
        final int size = pdfArray.size();
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < size)
        {
            this.offGroups.add(pdfArray.getItem(i));
            ++i;
            if (names == null) {
                break;
            }
        }
    }

    /**
     * Appends the array's items to order after anything already stored, so repeated parsing
     * accumulates entries.
     */
    private void readOrder(final PdfObject pdfObject, final InputSource2 inputSource2)
    {
        final PdfArray pdfArray = (PdfArray)pdfObject;
        final int size = pdfArray.size();
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < size)
        {
            this.order.add(pdfArray.getItem(i));
            ++i;
            if (names == null) {
                break;
            }
        }
    }

    /**
     * Unlike the on/off helpers, each item is resolved first and must be a dictionary, so write
     * later draws the dictionaries themselves.
     */
    private void readUsageApplications(final PdfArray pdfArray, final InputSource2 inputSource2)
    {
        final int size = pdfArray.size();
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < size)
        {
            this.usageApplications.add((PdfDictionary)pdfArray.getItem(i).resolve(inputSource2));
            ++i;
            if (names == null) {
                break;
            }
        }
    }

    private void readRadioButtonGroups(final PdfArray pdfArray, final InputSource2 inputSource2)
    {
        final int size = pdfArray.size();
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < size)
        {
            this.radioButtonGroups.add((PdfDictionary)pdfArray.getItem(i).resolve(inputSource2));
            ++i;
            if (names == null) {
                break;
            }
        }
    }

    private void readLockedGroups(final PdfArray pdfArray, final InputSource2 inputSource2)
    {
        final int size = pdfArray.size();
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < size)
        {
            this.lockedGroups.add((PdfDictionary)pdfArray.getItem(i).resolve(inputSource2));
            ++i;
            if (names == null) {
                break;
            }
        }
    }

    /**
     * Only the array is stored; mergeDocument is not kept.
     */
    public void setRoot(final MergeDocument mergeDocument, final PdfArray rootEntry)
    {
        this.rootEntry = rootEntry;
    }

    /**
     * Writes each stored value after its key name in a fixed order: name, creator, base state, on
     * list, off list, intent, usage list, order, list mode, radio groups, locked groups. Null
     * fields and empty lists produce no output at all.
     */
    void write(final DocumentWriter documentWriter)
    {
        final String[] names = Resource.getNames();
        if (this.rootEntry != null)
        {
            this.rootEntry.draw(documentWriter);
            if (names != null)
            {
                return;
            }
        }
        if (this.name != null)
        {
            documentWriter.writeName(Page2.primaryKey);
            this.name.draw(documentWriter);
        }
        if (this.creator != null)
        {
            documentWriter.writeName(Page2.secondaryKey);
            this.creator.draw(documentWriter);
        }
        if (this.baseState != null)
        {
            documentWriter.writeName(Page2.infoKey);
            this.baseState.draw(documentWriter);
        }
        final int size = this.onGroups.size();
        if (size > 0)
        {
            documentWriter.writeName(Page2.onKey);
            documentWriter.writeArrayOpen();
            int i = 0;
            while (i < size)
            {
                ((ReferenceObject)this.onGroups.get(i)).draw(documentWriter);
                ++i;
                if (names == null)
                {
                    break;
                }
            }
            documentWriter.writeArrayClose();
        }
        final int size2 = this.offGroups.size();
        if (size2 > 0)
        {
            documentWriter.writeName(Page2.contentsKey);
            documentWriter.writeArrayOpen();
            int j = 0;
            while (j < size2)
            {
                ((ReferenceObject)this.offGroups.get(j)).draw(documentWriter);
                ++j;
                if (names == null)
                {
                    break;
                }
            }
            documentWriter.writeArrayClose();
        }
        if (this.intent != null)
        {
            documentWriter.writeName(Page2.metadataKey);
            this.intent.draw(documentWriter);
        }
        final int size3 = this.usageApplications.size();
        if (size3 > 0)
        {
            documentWriter.writeName(Page2.asKey);
            documentWriter.writeArrayOpen();
            int k = 0;
            while (k < size3)
            {
                ((PdfDictionary)this.usageApplications.get(k)).draw(documentWriter);
                ++k;
                if (names == null)
                {
                    break;
                }
            }
            documentWriter.writeArrayClose();
        }
        // One order item is written bare after the key, and two or more are wrapped in array
        // brackets. A single dictionary gives key then dictionary, while references r1 and r2 give
        // key [ r1 r2 ].
        final int size4 = this.order.size();
        if (size4 > 0)
        {
            documentWriter.writeName(Page2.fieldsKey);
            if (size4 > 1)
            {
                documentWriter.writeArrayOpen();
            }
            int l = 0;
            while (l < size4)
            {
                ((PdfObject)this.order.get(l)).draw(documentWriter);
                ++l;
                if (names == null)
                {
                    break;
                }
            }
            // Re-reads the list size, which equals size4 because nothing changes order during the
            // loop; open and close are therefore decided the same way.
            if (this.order.size() > 1)
            {
                documentWriter.writeArrayClose();
            }
        }
        if (this.listMode != null)
        {
            documentWriter.writeName(Page2.outlineKey);
            this.listMode.draw(documentWriter);
        }
        final int size5 = this.radioButtonGroups.size();
        if (size5 > 0)
        {
            documentWriter.writeName(Page2.formsKey);
            documentWriter.writeArrayOpen();
            int n = 0;
            while (n < size5)
            {
                ((PdfDictionary)this.radioButtonGroups.get(n)).draw(documentWriter);
                ++n;
                if (names == null)
                {
                    break;
                }
            }
            documentWriter.writeArrayClose();
        }
        final int size6 = this.lockedGroups.size();
        if (size6 > 0)
        {
            documentWriter.writeName(Page2.extrasKey);
            documentWriter.writeArrayOpen();
            int n2 = 0;
            while (n2 < size6)
            {
                ((PdfDictionary)this.lockedGroups.get(n2)).draw(documentWriter);
                ++n2;
                if (names == null)
                {
                    break;
                }
            }
            documentWriter.writeArrayClose();
        }
    }

    static {
        Page2.primaryKey = new byte[0];
        Page2.secondaryKey = new byte[0];
        Page2.infoKey = new byte[0];
        Page2.onKey = new byte[] { 79, 78 };
        Page2.contentsKey = new byte[0];
        Page2.metadataKey = new byte[0];
        Page2.outlineKey = new byte[0];
        Page2.asKey = new byte[] { 65, 83 };
        Page2.fieldsKey = new byte[0];
        Page2.formsKey = new byte[0];
        Page2.extrasKey = new byte[0];
    }
}
