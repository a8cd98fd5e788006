package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

/**
 * Represents the rights management schema for XMP packets.
 */
public class RightsManagementSchema extends XmpSchema {

    private CopyrightStatus copyrightStatus = CopyrightStatus.UNKNOWN;
    private URL certificate;
    private XmpArray owner;
    private XmpLangAltList usageTerms;
    private URL webStatement;

    /**
     * Initializes a RightsManagementSchema object.
     */
    public RightsManagementSchema() {

    }

    /**
     * Returns a url that points to a digital certificate containing the rights statement for this document.
     *
     * @return A url that points to a digital certificate containing the rights statement for this document.
     */
    public URL getCertificate() {
        return this.certificate;
    }

    /**
     * Sets a url that points to a digital certificate containing the rights statement for this document.
     *
     * @param certificate A url that points to a digital certificate containing the rights statement for this document.
     */
    public void setCertificate(URL certificate) {
        this.certificate = certificate;
    }

    /**
     * Returns the copyright status of this resource.
     *
     * @return The copyright status of this resource.
     */
    public CopyrightStatus getMarked2() {
        return this.copyrightStatus;
    }

    /**
     * Sets the copyright status of this resource.
     *
     * @param copyrightStatus The copyright status of this resource.
     */
    public void setMarked2(CopyrightStatus copyrightStatus) {
        this.copyrightStatus = copyrightStatus;
    }

    /**
     * Returns an unordered list of the owner data for this resource.
     *
     * @return An unordered list of the owner data for this resource.
     */
    public XmpArray getOwner() {
        if (this.owner == null) {
            this.owner = new XmpArray(XmpMode.ONE);
        }
        return this.owner;
    }

    /**
     * Returns a list of instructions on how this resource can be used.
     *
     * @return A list of instructions on how this resource can be used.
     */
    public XmpLangAltList getUsageTerms() {
        if (this.usageTerms == null) {
            this.usageTerms = new XmpLangAltList();
        }
        return this.usageTerms;
    }

    /**
     * Returns a url that points to a rights management Web statement for this resource.
     *
     * @return a url that points to a rights management Web statement for this resource.
     */
    public URL getWebStatemet() {
        return this.webStatement;
    }

    /**
     * Sets a url that points to a rights management Web statement for this resource.
     *
     * @param webStatemet a url that points to a rights management Web statement for this resource.
     */
    public void setWebStatemet(URL webStatemet) {
        this.webStatement = webStatemet;
    }

    @Override
    protected void draw(XmpWriter writer) {
        boolean r = XmpWriter.isDisabled();
        writer.beginDescription(labels[5], labels[3], " ");
        if (this.certificate != null) {
            StringBuilder sb =
                new StringBuilder().append(labels[6]);
            sb.append(XmlEscaper.escapeXml(this.certificate.toString())).
                append(labels[11]);
            writer.draw(sb.toString());
        }
        if (this.copyrightStatus != CopyrightStatus.UNKNOWN) {
            writer.draw(labels[0]);
            if (this.copyrightStatus == CopyrightStatus.COPYRIGHTED) {
                writer.draw(true);
                if (r) {
                    writer.draw(false);
                }
            } else
                writer.draw(false);
            writer.draw(labels[1]);
        }
        if (this.owner != null) {
            writer.draw(labels[4]);
            this.owner.draw(writer);
            writer.draw(labels[2]);
        }
        if (this.usageTerms != null) {
            writer.draw(labels[7]);
            this.usageTerms.draw(writer);
            writer.draw(labels[10]);
        }
        if (this.webStatement != null) {
            StringBuilder sb =
                new StringBuilder().append(labels[8]);
            sb.append(XmlEscaper.escapeXml(this.webStatement.toString())).
                append(labels[9]);
            writer.draw(sb.toString());
        }
        writer.endDescription();
    }

    private static final String labels[] = new String[12];

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 50);
        }
        return chars;
    }

    // XORs each character with the key combined with a rotating table value.
    private static String decode(int k, char[] longToNote) {
        for (int i = 0, size = longToNote.length; i < size; i++) {
            int ch = (int) longToNote[i];
            switch (i % 7) {
                case 0:
                    ch ^= k ^ 20;
                    break;
                case 1:
                    ch ^= k ^ 60;
                    break;
                case 2:
                    ch ^= k ^ 100;
                    break;
                case 3:
                    ch ^= k ^ 34;
                    break;
                case 4:
                    ch ^= k ^ 24;
                    break;
                case 5:
                    ch ^= k ^ 104;
                    break;
                default:
                    ch ^= k ^ 50;
                    break;
            }
            longToNote[i] = (char) (ch);
        }
        return new String(longToNote).intern();
    }

    // Each chunk after the first is preceded by a character holding its length.
    static {
        java.util.Arrays.fill(labels, "");
        int index = 0;
        String s0 =
            "";
        int length0 = s0.length();
        char size0 = '\u0014';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            labels[index++] = decode(118, toChars(s0.substring(i0, i0 + size0)));
            if ((i0 += size0) >= length0) {
                break;
            }
            size0 = s0.charAt(i0);
        }
        String s1 =
            "";
        int length1 = s1.length();
        char size1 = '\u001a';
        int i1 = -1;
        while (!s1.isEmpty()) {
            i1++;
            labels[index++] = decode(4, toChars(s1.substring(i1, i1 + size1)));
            if ((i1 += size1) >= length1) {
                break;
            }
            size1 = s1.charAt(i1);
        }
    }
}
