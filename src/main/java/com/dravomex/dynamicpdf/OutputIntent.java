package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents an OutputIntent that specifies the characteristics of an output device for color reproduction.
 */
public class OutputIntent {

    static byte[] subtypeKey = {};
    static byte[] pdfXSubtypeValue = {};
    static byte[] outputConditionKey = {};
    static byte[] outputConditionIdentifierKey = {};
    static byte[] registryNameKey = {};
    static byte[] infoKey = {};
    static byte[] destOutputProfileKey = {};
    static byte[] pdfASubtypeValue = {};

    private String outputCondition;
    private String outputConditionIdentifier;
    private String registryName;
    private String info;

    private IccProfile destOutputProfile = null;

    private OutputIntentVersion version = OutputIntentVersion.PDF_X;

    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[23];
        java.util.Arrays.fill(decoded, "");
        int count = 0;

        // Each packed literal holds length-prefixed chunks that are decoded one after another.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = xorDecode(112, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0006';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            decoded[count++] = xorDecode(33, toXorChars(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }

        lookupStrings = decoded;
    }

    /** Creates an empty OutputIntent. */
    OutputIntent() {
        outputCondition = null;
        outputConditionIdentifier = null;
        registryName = null;
        info = null;
        destOutputProfile = null;
    }

    /**
     * Creates an OutputIntent with the specified output condition, output condition identifier and registry name.
     * @param outputCondition A text string identifying the characteristics of the intended output device. This is usually
     * the name of a Characterized Printing Condition file as specified in CGATS.5-1993. It will be treated as an 
     * informational string only when the DestOutputProfile is not null.
     * @param outputConditionIdentifier A text string identifying a standard, well-known output condition. For example, CGATS 
     * TR 001 and ISO 12647-2,3 define a standards set of 24 printing conditions for which a string such as "CGATS TR 001" 
     * or "FOGRA 29 L" can be used as the OutputConditionIdentifier. If not empty, the DestOutputProfile must be null.
     * @param registryName A text string specifying a URL identifying the registry in which the OutputConditionIdentifier 
     * is defined. If the OutputConditionIdentifier uniquely identifies the output condition, then the RegistryName can 
     * be a zero-length string. If non-zero, the OutputConditionIdentifier must be an entity in the registry identified 
     * by the RegistryName.
     */
    public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName) {
        this(outputCondition, outputConditionIdentifier, registryName, "", null);
    }

    /**
     * Creates an OutputIntent with the specified output condition, output condition identifier, registry name and info.
     * @param outputCondition A text string identifying the characteristics of the intended output device. This is usually
     * the name of a Characterized Printing Condition file as specified in CGATS.5-1993. It will be treated as an 
     * informational string only when the DestOutputProfile is not null.
     * @param outputConditionIdentifier A text string identifying a standard, well-known output condition. For example, CGATS 
     * TR 001 and ISO 12647-2,3 define a standards set of 24 printing conditions for which a string such as "CGATS TR 001" 
     * or "FOGRA 29 L" can be used as the OutputConditionIdentifier. If not empty, the DestOutputProfile must be null.
     * @param registryName A text string specifying a URL identifying the registry in which the OutputConditionIdentifier 
     * is defined. If the OutputConditionIdentifier uniquely identifies the output condition, then the RegistryName can 
     * be a zero-length string. If non-zero, the OutputConditionIdentifier must be an entity in the registry identified 
     * by the RegistryName.
     * @param info	A text string for human reading containing additional information or comments about the intended target device.
     * In particular, if the OutputConditionIdentifier is unknown, then Info should fully describe the intended device.
     */
    public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName, String info) {
        this(outputCondition, outputConditionIdentifier, registryName, info, null);
    }

    /**
     * Creates an OutputIntent with the specified output condition, output condition identifier, registry name, info and
     * destination output profile.
     * @param outputCondition A text string identifying the characteristics of the intended output device. This is usually
     * the name of a Characterized Printing Condition file as specified in CGATS.5-1993. It will be treated as an 
     * informational string only when the DestOutputProfile is not null.
     * @param outputConditionIdentifier A text string identifying a standard, well-known output condition. For example, CGATS 
     * TR 001 and ISO 12647-2,3 define a standards set of 24 printing conditions for which a string such as "CGATS TR 001" 
     * or "FOGRA 29 L" can be used as the OutputConditionIdentifier. If not empty, the DestOutputProfile must be null.
     * @param registryName A text string specifying a URL identifying the registry in which the OutputConditionIdentifier 
     * is defined. If the OutputConditionIdentifier uniquely identifies the output condition, then the RegistryName can 
     * be a zero-length string. If non-zero, the OutputConditionIdentifier must be an entity in the registry identified 
     * by the RegistryName.
     * @param info	A text string for human reading containing additional information or comments about the intended target device.
     * In particular, if the OutputConditionIdentifier is unknown, then Info should fully describe the intended device.
     * @param destOutputProfile The output device profile. This is often used for relative color matching when the associated 
     * CMM (Color Management Module) requires an output device ink (e.g. 'CMYK') profile. If the DestOutputProfile is non-NULL, 
     * the output intent is profile based and both OutputCondition and OutputConditionIdentifier must be empty.
     */
    public OutputIntent(String outputCondition, String outputConditionIdentifier, String registryName, String info, IccProfile destOutputProfile) {
        this.outputCondition = outputCondition;
        this.outputConditionIdentifier = outputConditionIdentifier;
        this.registryName = registryName;
        this.info = info;
        this.destOutputProfile = destOutputProfile;
    }

    /** Returns an OutputIntent for the U.S. Web Coated (SWOP) profile. */
    public static OutputIntent getUSWebCoatedSwop() {
        return new OutputIntent(lookupStrings[22], lookupStrings[20], lookupStrings[5], lookupStrings[6]);
    }

    /** Returns an OutputIntent for the ISO Web Coated profile. */
    public static OutputIntent getIsoWebCoated() {
        return new OutputIntent(lookupStrings[17], lookupStrings[2], lookupStrings[5], lookupStrings[0]);
    }

    /** Returns an OutputIntent for the ISO Uncoated profile. */
    public static OutputIntent getIsoUncoated() {
        return new OutputIntent(lookupStrings[16], lookupStrings[18], lookupStrings[5], lookupStrings[3]);
    }

    /** Returns an OutputIntent for the ISO Uncoated Yellowish profile. */
    public static OutputIntent getIsoUncoatedYellowish() {
        return new OutputIntent(lookupStrings[14], lookupStrings[8], lookupStrings[5], lookupStrings[4]);
    }

    /** Returns an OutputIntent for the ISO Coated profile. */
    public static OutputIntent getIsoCoated() {
        return new OutputIntent(lookupStrings[9], lookupStrings[19], lookupStrings[5], lookupStrings[12]);
    }

    /** Returns an OutputIntent for the IFRA Newsprint 28 profile. */
    public static OutputIntent getIfraNewsPrint28() {
        return new OutputIntent(lookupStrings[15], lookupStrings[21], lookupStrings[5], lookupStrings[11]);
    }

    /** Returns an OutputIntent for the IFRA Newsprint 22 profile. */
    public static OutputIntent getIfraNewsPrint22() {
        return new OutputIntent(lookupStrings[7], lookupStrings[1], lookupStrings[13], lookupStrings[10]);
    }

    void writeTo(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        String[] use = Resource.getNames();
            writer.writeName(subtypeKey);
            String[] names = use;
            // 'S' key
            writer.writeName((byte) 83);
            if (version == OutputIntentVersion.PDF_A)
            {
                writer.writeName(pdfASubtypeValue);
                if (names == null)
                writer.writeName(pdfXSubtypeValue);
            }
            else
            {
                writer.writeName(pdfXSubtypeValue);
            }
        if (info != null && info.length() > 0) {
            writer.writeName(infoKey);
            writer.writeText(info);
        }

        if (outputCondition != null && outputCondition.length() > 0) {
            writer.writeName(outputConditionKey);
            writer.writeText(outputCondition);
        }

        writer.writeName(outputConditionIdentifierKey);
        writer.writeText(outputConditionIdentifier != null ? outputConditionIdentifier : "");

        if (registryName != null && registryName.length() > 0) {
            writer.writeName(registryNameKey);
            writer.writeText(registryName);
        }

        writeDestOutputProfile(writer);

        writer.writeDictionaryClose();

    }

    void writeDestOutputProfile(DocumentWriter writer) {

        if (destOutputProfile != null) {
            writer.writeName(destOutputProfileKey);
            writer.writeReference(destOutputProfile);
        }
    }

    /** Gets the text string identifying the characteristics of the intended output device. */
    public String getOutputCondition() {
        return outputCondition;
    }

    /** 
     * Sets the text string identifying the characteristics of the intended output device. 
     * @param value A text string identifying the characteristics of the intended output device. This is usually
     * the name of a Characterized Printing Condition file as specified in CGATS.5-1993. It will be treated as an
     * informational string only when the DestOutputProfile is not null. 
     */
    public void setOutputCondition(String value) {
        outputCondition = value;
    }

    /** Gets the text string identifying a standard, well-known output condition. */
    public String getOutputConditionIdentifier() {
        return outputConditionIdentifier;
    }

    /**
     * Sets the text string identifying a standard, well-known output condition. For example, CGATS TR 001 and ISO 12647-2,3 
     * define a standards set of 24 printing conditions for which a string such as "CGATS TR 001" or "FOGRA 29 L" can be used 
     * as the OutputConditionIdentifier. If not empty, the DestOutputProfile must be null.
     */
    public void setOutputConditionIdentifier(String value) {
        outputConditionIdentifier = value;
    }

    /** Gets the text string specifying a URL identifying the registry in which the OutputConditionIdentifier is defined. */
    public String getRegistryName() {
        return registryName;
    }

    /**
     * Sets the text string specifying a URL identifying the registry in which the OutputConditionIdentifier is defined. If the 
     * OutputConditionIdentifier uniquely identifies the output condition, then the RegistryName can be a zero-length string. If 
     * non-zero, the OutputConditionIdentifier must be an entity in the registry identified by the RegistryName.
     */
    public void setRegistryName(String value) {
        registryName = value;
    }

    /** Gets the text string for human reading containing additional information or comments about the intended target device. */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the text string for human reading containing additional information or comments about the intended target device. 
     * In particular, if the OutputConditionIdentifier is unknown, then Info should fully describe the intended device. 
     */
    public void setInfo(String value) {
        info = value;
    }

    /**
     * Sets the output device profile. The destOutputProfile is often used for relative color matching 
     * when the associated CMM (Color Management Module) requires an output device ink (e.g. 'CMYK') profile. 
     * If the DestOutputProfile is non-NULL, the output intent is profile based and both OutputCondition and 
     * OutputConditionIdentifier must be empty.
     */
    public void setDestOutputProfile(IccProfile value) {
        destOutputProfile = value;
    }

    /** Gets the output intent standard version. */
    public OutputIntentVersion getVersion() {
        return version;
    }

    /** Sets the output intent standard version. */
    public void setVersion(OutputIntentVersion value) {
        version = value;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char)'O';
        }
        return chars;
    }

    private static String xorDecode(int key, char[] data) {
        char[] nums = data;
        String str = null;
                
        for (int i = 0, length = nums.length; i < length; i++) {
            char n = nums[i];
            int modifier;

            switch (i % 7) {
                case 0:
                    modifier = 'T';
                    break;
                case 1:
                    modifier = '8';
                    break;
                case 2:
                    modifier = 'h';
                    break;
                case 3:
                    modifier = 'd';
                    break;
                case 4:
                    modifier = 'y';
                    break;
                case 5:
                    modifier = 'F';
                    break;
                default:
                    modifier = 'O';
                    break;
            }

            n ^= ((char)key ^ (char)modifier);
            nums[i] = n;
        }
        str = new String(nums).intern();
        return str;
    }

}
