package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.OutlineAnnotationAction;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Class SubmitAction.
 *
 */
public class SubmitAction extends OutlineAnnotationAction {
    private String url;
    private FormExportFormat exportFormat;
    private int flags2 = (1 <<  2);
    private static byte[] fieldsNameBytes = {};
    private static byte[] formatKeyBytes = {'F','S'};
    private static byte[] includeNameBytes = {};
    private static byte[] flagsKeyBytes = {};

    /**
     * Creates a new SubmitAction object.
     *
     * @param url The URL of the form data.
     *
     */
    public SubmitAction(String url) {
        this.url = url;
    } /*- SubmitAction() -*/

    /**
     * Creates a new SubmitAction object.
     *
     * @param url The URL of the form data.
     * @param formExportFormat The format of the submitted data.
     *
     */
    public SubmitAction(String url, FormExportFormat formExportFormat) {
        this.url = url;
        this.setExportFormat(formExportFormat);
    } /*- SubmitAction() -*/


    /**
     * Sets the URL to which the form data will be sent upon submission.
     *
     * @param url The URL of the form data.
     *
     */
    public void setUrl(String url) {
        this.url = url;
    } /*- setUrl() -*/

    /**
     * Gets the URL to which the form data will be sent upon submission.
     *
     * @return the URL to which the form data will be sent upon submission.
     */
    public String getUrl() {
        return url;
    } /*- getUrl() -*/

    /**
     * Gets the format of the submitted data.
     *
     * @return the format of the submitted data.
     */
    public FormExportFormat getExportFormat() {
        return exportFormat;
    } /*- getExportFormat() -*/


    /**
     * Sets the format of the submitted data.
     *
     * @param exportFormat The format of the submitted data.
     */
    public void setExportFormat(FormExportFormat exportFormat) {
        String sKey = FormElement.getCachedKey();
        this.exportFormat = exportFormat;

        switch (exportFormat.getValue()) {
            case 2:
                flags2 = (1 <<  3) | (1 <<  2);
                break;
            case 3:
                flags2 = 0;
                break;
            case 4:
                flags2 = (1 <<  5);
                break;
            case 5:
                flags2 = (1 <<  8);
                break;
            default:
                flags2 = (1 <<  2);
        }
        if (sKey != null) {
            flags2 = (1 <<  2);
        }
    } /*- setExportFormat() -*/

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'F');
        writer.writeDictionaryOpen();
        writer.writeName((byte) 'F');
        writer.writeText(this.url);
        writer.writeName(formatKeyBytes);
        writer.writeName(includeNameBytes);
        writer.writeDictionaryClose();
        if (this.flags2 > 0) {
            writer.writeName(flagsKeyBytes);
            writer.writeNumber(this.flags2);
        }
        writer.writeName((byte) 'S');
        writer.writeName(fieldsNameBytes);
        if (getNextAction() != null) {
            writer.writeName(text_Next);
            getNextAction().draw(writer);
        }
        writer.writeDictionaryClose();
    } /*- draw() -*/
}
