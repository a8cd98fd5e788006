/*
 * Holds the display settings for a signature panel and turns the enabled certificate and signature
 * details into one block of text. The settings cover which details to show, labels, a custom
 * message, font size, alignment, text color, direction and an optional image. A static initializer
 * fills a shared table of label strings once per class load, through toChars and decode.
 * buildSignatureText then reads fixed slots of that table while appending each enabled part in a
 * fixed order. The package-private constructor sets only the six show flags; every other setting
 * starts from its field default and changes through setters.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignaturePanel {
    // private variables
    private boolean showDistinguishedName;
    private boolean showSubjectName;
    private boolean showDate;
    private boolean showDigitallySignedBy;
    private boolean showReason;
    private boolean showLocation;
    /**
     * Labels default to on; with labels on, each labeled part ends in a space instead of a
     * newline, so the parts run together on one line.
     */
    private boolean showLabels = true;
    private boolean textRightToLeft = false;
    private boolean keepImageProportional = true;
    private boolean fitImage = true;
    private String customMessage = null;
    private int fontSize = 0;
    private ImageData imageData = null;
    private TextAlign textAlign = TextAlign.LEFT;
    private Color textColor = RgbColor.getBlack();

    /**
     * Shared table of six strings, filled once by the static initializer. buildSignatureText uses
     * slot 0 as the SimpleDateFormat pattern and slots 1 to 5 as prefixes for date, signed-by,
     * location, reason and distinguished name.
     */
    private static final String[] labelTexts;

    // unpacks the encoded strings; each chunk after the first is preceded by its length
    static {
        String[] texts = new String[6];
        // Filling every slot first means a slot that neither loop reaches holds an empty string
        // rather than null.
        java.util.Arrays.fill(texts, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first chunk's length is fixed here; each later length is read from the
        // character that follows the previous chunk.
        char chunkLength = '\u0016';
        int pos = -1;
        // pos starts at -1 and is advanced before each slice, which also skips the length
        // character. For a first chunk of 22 characters the slice is 0 to 22, the next length is
        // read at 22, and the next chunk starts at 23.
        while (!packed.isEmpty()) {
            pos++;
            texts[index++] = decode(29, toChars(packed.substring(pos, pos + chunkLength)));
            // Stopping once pos reaches the packed length ends the loop after the last chunk,
            // before charAt could read past the end.
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // A second packed run with its own first length and key keeps filling the table from the
        // index where the first run stopped.
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\b';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            texts[index++] = decode(51, toChars(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        labelTexts = texts;
    }

    // internal constructor
    SignaturePanel(boolean showDistinguishedName, boolean showSubjectName, boolean showDate,
                   boolean showDigitallySignedBy, boolean showReason, boolean showLocation) {
        this.showDistinguishedName = showDistinguishedName;
        this.showSubjectName = showSubjectName;
        this.showDate = showDate;
        this.showDigitallySignedBy = showDigitallySignedBy;
        this.showReason = showReason;
        this.showLocation = showLocation;
    }

    // builds the signature text
    public char[] buildSignatureText(Certificate certificate, Signature signature) {
        // The cached key is read once per call; when it is non-null, every unlabeled part gets an
        // extra space after its newline.
        String sKey = FormElement.getCachedKey();
        StringBuffer text = new StringBuffer();

        // Parts are appended in a fixed order: subject name, signed-by, distinguished name,
        // reason, location, date, then the custom message. The subject name always ends in a
        // newline and never gets a label.
        if (showSubjectName) {
            text.append(certificate.subjectName());
            text.append("\n");
        }

        // Unlike the later parts, the signed-by prefix is appended whether or not showLabels is
        // set.
        if (showDigitallySignedBy) {
            text.append(labelTexts[2]);
            text.append(certificate.subjectName());
            // With labels off each part ends in a newline, otherwise in a single space; the parts
            // below follow the same rule.
            if (!showLabels) {
                text.append("\n");
                if(sKey!=null) text.append(' ');
            } else {
                text.append(' ');
            }
        }

        if (showDistinguishedName) {
            if (showLabels) text.append(labelTexts[5]);
            text.append(certificate.getSubject());
            if (!showLabels) {
                text.append("\n");
                if(sKey!=null) text.append(' ');
            } else {
                text.append(' ');
            }
        }

        if (showReason) {
            // Reason and location are left out entirely when the signature has none, even if their
            // flags are set.
            if (signature.getReason() != null) {
                if (showLabels) text.append(labelTexts[4]);
                text.append(signature.getReason());
                if (!showLabels) {
                    text.append("\n");
                    if(sKey!=null) text.append(' ');
                } else {
                    text.append(' ');
                }
            }
        }

        if (showLocation) {
            if (signature.getLocation() != null) {
                if (showLabels) text.append(labelTexts[3]);
                text.append(signature.getLocation());
                if (!showLabels) {
                    text.append("\n");
                    if(sKey!=null) text.append(' ');
                } else {
                    text.append(' ');
                }
            }
        }

        if (showDate) {
            if (showLabels) text.append(labelTexts[1]);
            // The date is the moment this method runs, formatted with the pattern in labelTexts[0]
            // under the default locale and time zone.
            Date date = Calendar.getInstance().getTime(); // Date object
            SimpleDateFormat formatter = new SimpleDateFormat(labelTexts[0]);
            String dateToday = formatter.format(date);
            text.append(dateToday);
            if (!showLabels) {
                text.append("\n");
                if(sKey!=null) text.append(' ');
            } else {
                text.append(' ');
            }
        }

        // The custom message gets no label or separator and follows directly after the last part's
        // trailing space or newline.
        if (customMessage != null) {
            text.append(customMessage);
        }

        // Trimming drops the trailing separator of the last part, so with only the subject name
        // shown, "Name\n" becomes "Name". With nothing shown and no custom message, the result is
        // an empty array.
        return text.toString().trim().toCharArray();
    }

    // Public functions
    public void hideAllText() {
        showDistinguishedName = false;
        showSubjectName = false;
        showDate = false;
        showDigitallySignedBy = false;
        showReason = false;
        showLocation = false;
        customMessage = null;
    }

    /**
     * Loads through ImageData.getImage and replaces the current image only if loading succeeds. A
     * FileNotFoundException propagates and leaves the earlier image in place.
     */
    public void setImage(String filename) throws FileNotFoundException {
        try {
            this.imageData = ImageData.getImage(filename);
        } catch (FileNotFoundException e) {
            throw e;
        }
    }

    public void setImage(byte[] imageBuffer) {
        this.imageData = ImageData.getImage(imageBuffer);
    }

    /**
     * All setImage overloads and setImageData write the same imageData field, so the last call
     * wins.
     */
    public void setImage(ImageData imageData) {
        this.imageData = imageData;
    }

    // Getters and Setters

    public boolean getShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean getTextRightToLeft() {
        return textRightToLeft;
    }

    public void setTextRightToLeft(boolean textRightToLeft) {
        this.textRightToLeft = textRightToLeft;
    }

    public boolean getShowDistinguishedName() {
        return showDistinguishedName;
    }

    public void setShowDistinguishedName(boolean showDistinguishedName) {
        this.showDistinguishedName = showDistinguishedName;
    }

    public boolean getShowSubjectName() {
        return showSubjectName;
    }

    public void setShowSubjectName(boolean showSubjectName) {
        this.showSubjectName = showSubjectName;
    }

    public boolean getShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean getShowDigitallySignedBy() {
        return showDigitallySignedBy;
    }

    public void setShowDigitallySignedBy(boolean showDigitallySignedBy) {
        this.showDigitallySignedBy = showDigitallySignedBy;
    }

    public boolean getShowReason() {
        return showReason;
    }

    public void setShowReason(boolean showReason) {
        this.showReason = showReason;
    }

    public boolean getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * Both spellings of this getter and setter pair read and write the same keepImageProportional
     * field.
     */
    public boolean getKeepImagePropotional() {
        return keepImageProportional;
    }

    public void setKeepImagePropotional(boolean keepImagePropotional) {
        this.keepImageProportional = keepImagePropotional;
    }

    public boolean getKeepImageProportional() {
        return keepImageProportional;
    }

    public void setKeepImageProportional(boolean keepImageProportional) {
        this.keepImageProportional = keepImageProportional;
    }

    public boolean getFitImage() {
        return fitImage;
    }

    public void setFitImage(boolean fitImage) {
        this.fitImage = fitImage;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns a new char array for the chunk; a one-character chunk is also XORed with 0x46, while
     * longer chunks pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    /**
     * XORs each character in place with the key combined with a mask chosen by position modulo 7,
     * so the masks repeat every seven characters: position 8 uses the same mask as position 1. The
     * result is interned, so equal strings share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
