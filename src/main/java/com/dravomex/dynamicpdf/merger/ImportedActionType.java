package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/// <summary>
/// Specifies the available action type.
/// </summary>
public final class ImportedActionType extends Enums {

    /// <summary>
    /// Defines the Goto Action type.
    /// </summary>
    public static final int VAR_GO_TO = 0x0;
    /// <summary>
    /// Defines the GotoRemote Action type.
    /// </summary>
    public static final int VAR_GO_TO_REMOTE = 0x1;
    /// <summary>
    /// Defines the GotoEmbedded Action type.
    /// </summary>
    public static final int VAR_GO_TO_EMBEDDED = 0x2;
    /// <summary>
    /// Defines the Launch Action type.
    /// </summary>
    public static final int VAR_LAUNCH = 0x3;
    /// <summary>
    /// Defines the Thread Action type.
    /// </summary>
    public static final int VAR_THREAD = 0x4;
    /// <summary>
    /// Defines the Uri Action type.
    /// </summary>
    public static final int VAR_URI = 0x5;
    /// <summary>
    /// Defines the Sound Action types.
    /// </summary>
    public static final int VAR_SOUND = 0x6;
    /// <summary>
    /// Defines the Movie Action types.
    /// </summary>
    public static final int VAR_MOVIE = 0x7;
    /// <summary>
    /// Defines the Hide Action types.
    /// </summary>
    public static final int VAR_HIDE = 0x8;
    /// <summary>
    /// Defines the Named Action types.
    /// </summary>
    public static final int VAR_NAMED = 0x9;
    /// <summary>
    /// Defines the SubmitForm Action types.
    /// </summary>
    public static final int VAR_SUBMIT_FORM = 0xa;
    /// <summary>
    /// Defines the ResetForm Action types.
    /// </summary>
    public static final int VAR_RESET_FORM = 0xb;
    /// <summary>
    /// Defines the ImportData Action types.
    /// </summary>
    public static final int VAR_IMPORT_DATA = 0xc;
    /// <summary>
    /// Defines the JavaScript Action types.
    /// </summary>
    public static final int VAR_JAVA_SCRIPT = 0xd;
    /// <summary>
    /// Defines the SetOCGState Action types.
    /// </summary>
    public static final int VAR_SET_OCG_STATE = 0xe;
    /// <summary>
    /// Defines the Rendition Action types.
    /// </summary>
    public static final int VAR_RENDITION = 0xf;
    /// <summary>
    /// Defines the Transition Action type.
    /// </summary>
    public static final int VAR_TRANSITION = 0x10;
    /// <summary>
    /// Defines the GoTo3DView Action type.
    /// </summary>
    public static final int VAR_GO_TO_3DVIEW = 0x11;
    /// <summary>
    /// Represents a goto action.
    /// </summary>
    public static final ImportedActionType GO_TO = new ImportedActionType(VAR_GO_TO);
    /// <summary>
    /// Represents goto remote.
    /// </summary>
    public static final ImportedActionType GO_TO_REMOTE = new ImportedActionType(VAR_GO_TO_REMOTE);
    /// <summary>
    /// Represents goto embedded.
    /// </summary>
    public static final ImportedActionType GO_TO_EMBEDDED = new ImportedActionType(
            VAR_GO_TO_EMBEDDED);
    /// <summary>
    /// Represents launch.
    /// </summary>
    public static final ImportedActionType LAUNCH = new ImportedActionType(VAR_LAUNCH);
    /// <summary>
    /// Represents thread.
    /// </summary>
    public static final ImportedActionType THREAD = new ImportedActionType(VAR_THREAD);
    /// <summary>
    /// Represents the uri action.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType URI = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_URI);
    /// <summary>
    /// Represents sound.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType SOUND = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_SOUND);
    /// <summary>
    /// Represents movie.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType MOVIE = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_MOVIE);
    /// <summary>
    /// Represents hide.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType HIDE = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_HIDE);
    /// <summary>
    /// Represents named.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType NAMED = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_NAMED);
    /// <summary>
    /// Represents submitform.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType SUBMIT_FORM = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_SUBMIT_FORM);
    /// <summary>
    /// Represents resetform.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType RESET_FORM = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_RESET_FORM);
    /// <summary>
    /// Represents importdata.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType IMPORT_DATA = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_IMPORT_DATA);
    /// <summary>
    /// Represents java script action.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType JAVA_SCRIPT = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_JAVA_SCRIPT);
    /// <summary>
    /// Represents setOCGState.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType SET_OCG_STATE = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_SET_OCG_STATE);
    /// <summary>
    /// Represents rendition.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType RENDITION = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_RENDITION);
    /// <summary>
    /// Represents transition.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType TRANSITION = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_TRANSITION);
    /// <summary>
    /// Represents GotoView3D action.
    /// </summary>
    public static final com.dravomex.dynamicpdf.merger.ImportedActionType GO_TO_3DVIEW = new com.dravomex.dynamicpdf.merger.ImportedActionType(
            VAR_GO_TO_3DVIEW);

    /// <summary>
    /// Initializes a new instance from parent class Enums with a specified value.
    /// </summary>
    /// <param name="value">Value of the ImportedActionType.</param>
    private ImportedActionType(int value) {
        super(value);
    }

    /// <summary>
    /// Gets the name of enum value.
    /// </summary>
    /// <returns><see cref="string" /> The name of enum value.</returns>
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_GO_TO:
                return names[17];

            case VAR_GO_TO_REMOTE:
                return names[13];

            case VAR_GO_TO_EMBEDDED:
                return names[6];

            case VAR_LAUNCH:
                return names[16];

            case VAR_THREAD:
                return names[14];

            case VAR_URI:
                return names[1];

            case VAR_SOUND:
                return names[10];

            case VAR_MOVIE:
                return names[4];

            case VAR_HIDE:
                return names[12];

            case VAR_NAMED:
                return names[7];

            case VAR_SUBMIT_FORM:
                return names[0];

            case VAR_RESET_FORM:
                return names[5];

            case VAR_IMPORT_DATA:
                return names[2];

            case VAR_JAVA_SCRIPT:
                return names[15];

            case VAR_SET_OCG_STATE:
                return names[8];

            case VAR_RENDITION:
                return names[9];

            case VAR_TRANSITION:
                return names[3];

            case VAR_GO_TO_3DVIEW:
                return names[11];

            default:
                return String.valueOf(getValue());
        }
    }

    private static final String[] names;

    static {
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        // Each packed string holds segments, each one preceded by its length
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\n';
        int position = -1;
        while (!packed.isEmpty()) {
            position++;
            decoded[index++] = decode(0x2,
                    toCharArray(packed.substring(position, position + segmentLength)));
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        String packedSecond = "";
        int packedSecondLength = packedSecond.length();
        char secondSegmentLength = '\u0006';
        int secondPosition = -1;
        while (!packedSecond.isEmpty()) {
            secondPosition++;
            decoded[index++] = decode(0x6f,
                    toCharArray(packedSecond.substring(secondPosition,
                            secondPosition + secondSegmentLength)));
            if ((secondPosition += secondSegmentLength) >= packedSecondLength) {
                break;
            }
            secondSegmentLength = packedSecond.charAt(secondPosition);
        }
        names = decoded;
    }

    /// <summary>
    /// Determines whether the ImportedActionType instance has the same value as a second ImportedActionType instance.
    /// </summary>
    /// <returns><b>true</b> if the Enums instance has the same value as the second Enums instance; otherwise, <b>false</b>.</returns>
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof com.dravomex.dynamicpdf.merger.ImportedActionType) {
            com.dravomex.dynamicpdf.merger.ImportedActionType other =
                    (com.dravomex.dynamicpdf.merger.ImportedActionType) obj;
            return other.getValue() == getValue();
        } else {
            return false;
        }
    }

    /// <summary>
    /// Converts the value of this instance to its equivalent string representation.
    /// </summary>
    /// <returns>The string representation of the value.</returns>
    @Override
    public String toString() {
        return getName();
    }

    /// <summary>
    /// Converts the string to a char array, masking a lone character.
    /// </summary>
    private static char[] toCharArray(final String s) {
        char[] charArray;
        {
            char[] _charArray = s.toCharArray();
            if (_charArray.length == 1) {
                _charArray[0] = (char) (_charArray[0] ^ 104);
            }

            charArray = _charArray;
        }

        return charArray;
    }

    /// <summary>
    /// Decodes all characters in the char array with the given offset.
    /// </summary>
    private static String decode(final int offset,
                                 final char[] charArray) {
        String _enc;
        {
            char[] buf = charArray;
            for (int i = 0; i < buf.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 12;
                        break;
                    default:
                        key = 104;
                        break;
                }
                buf[i] = (char) (buf[i] ^ (offset ^ key));
            }

            _enc = new String(buf).intern();
        }

        return _enc;
    }

}
