/*
 * Reads a TrueType collection file, one tagged "ttcf", and builds an OpenTypeFont for any font it
 * holds. Each constructor first reads every font's offset from the collection header, then reads
 * each font's name through FontContainer.readNameTables at those offsets, so the offsets must come
 * first. getFont(String) turns a name into an index and hands it to getFont(int), which builds the
 * font at that index's offset. NAMES supplies the exception messages.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.RandomAccessFileSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents a font collection from which font instances can be created.
 */
public class OpenTypeFontCollection {

    /**
     * getFont(String) uses a position in fontNames as the index into this array.
     */
    private int[] fontOffsets;
    private RandomAccessSource fileStream = null;
    private String[] fontNames;
    /**
     * Set only by the path constructor. When it is non-null, getFont reopens the file for each
     * font and closes it again. When it is null, getFont reuses the in-memory source.
     */
    private String filePath;
    private static final String[] NAMES;

    // Names are stored as encoded segments, each followed by the length of the next one.
    static {
        // Each packed string holds segments, and every segment after the first is preceded by one
        // char giving its length. For example, with a first length of 3 and a char of value 2 at
        // index 3, the first segment is [0,3); pos then moves to 3, reads 2, steps to 4 and takes
        // [4,6).
        String[] names = new String[7];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = 'I';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[count++] = decodeString(50, toCharBuffer(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        // The second string, decoded with its own seed, fills the slots after those the first loop
        // used. Any slot neither loop reaches keeps its fill value.
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '6';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            names[count++] = decodeString(106, toCharBuffer(packed2.substring(pos2, pos2 + partLength2)));
            if ((pos2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(pos2);
        }
        NAMES = names;
    }

    public OpenTypeFontCollection(String filePath) {
        this.filePath = filePath;
        this.fileStream = new RandomAccessFileSource(this.filePath);

        if (this.fileStream == null) {
            throw new GeneratorException(NAMES[6]);
        }

        this.fontOffsets = OpenTypeFontCollection.readFontOffsets(this.fileStream);

        this.fontNames = FontContainer.readNameTables(this.fileStream, this.fontOffsets);
        // The file is closed once the header and names are read, so getFont has to open it again.
        this.fileStream.close();
    }

    public OpenTypeFontCollection(byte[] data) {
        // No path is stored here, so this source stays open and is shared by every font that
        // getFont creates.
        this.fileStream = new ByteArrayRandomAccessSource(data);
        this.fontOffsets = OpenTypeFontCollection.readFontOffsets(this.fileStream);

        this.fontNames = FontContainer.readNameTables(this.fileStream, this.fontOffsets);
    }

    public OpenTypeFont getFont(int index) {
        if (this.fontOffsets == null) {
            throw new GeneratorException(NAMES[4]);
        }

        if (this.filePath != null) {
            fileStream = new RandomAccessFileSource(this.filePath);
        }

        if (this.fileStream == null) {
            throw new GeneratorException(NAMES[3]);
        }

        // An index at or past the font count throws.
        if (index < this.fontOffsets.length) {
            OpenTypeFont retVal = new OpenTypeFont(this.fileStream,this.fontOffsets[index]);
            if (this.filePath != null) {
                this.fileStream.close();
            }

            return retVal;
        }
        else {
            throw new GeneratorException(NAMES[0]);
        }
    }

    public OpenTypeFont getFont(String name) {
        int index = -1;

        if (this.fontNames == null) {
            throw new GeneratorException(NAMES[2]);
        }

        // The scan does not stop at the first match, so when names repeat the last one wins.
        for (int x = 0; x < this.fontNames.length; x++) {
            if (name.equals(this.fontNames[x])) {
                index = x;
            }
        }
        if (index != -1) {
            return this.getFont(index);
        }
        else {
            throw new GeneratorException(NAMES[5]);
        }
    }

    public String[] getFontNames() {
        return this.fontNames;
    }

    private static int[] readFontOffsets(RandomAccessSource s) {
        s.seek(0);
        byte[] header = new byte[4];
        boolean correctHeader = false;

        s.read(header, 0, 4);

        if (header[0] == 't' && header[1] == 't' && header[2] == 'c' && header[3] == 'f') {
            correctHeader = true;
        }
        if (!correctHeader) {
            throw new GeneratorException(NAMES[1]);
        }

        s.seek(5);
        s.read();

        s.seek(11);

        // Only the byte at offset 11 is read for the count. That is the low-order byte of the
        // big-endian font count field, which starts at offset 8.
        int num_fonts = s.read();

        int[] offsets = new int[num_fonts];

        // Offsets follow the header as 4-byte values starting at 12. With 3 fonts they sit at 12,
        // 16 and 20.
        s.seek(12);

        for(int x = 0; x < num_fonts; x++) {
            byte[] tmp = new byte[4];
            s.read(tmp,0,4);

            offsets[x] = FontContainer.readInt(tmp, 0);
        }

        return offsets;
    }

	/**
	 * A one-char segment gets an extra XOR with a fixed constant before it is decoded.
	 */
	private static char[] toCharBuffer(String encoded) {char[] chars = encoded.toCharArray();if (chars.length == 1) {chars[0]
				^= (char) 35;}
		return chars;
	}

	/**
	 * XORs each char with the seed combined with a key chosen by its position mod 7, then interns
	 * the result.
	 */
	private static String decodeString(int num, char[] chars) {int len = chars.length, i = 0;
		while (len > i) {chars[i] ^= (char) (num ^ (i % 7 == 5 ? 49
						: i % 7 == 3 ? 56 : i % 7 == 0 ? 92 : i % 7 == 2 ? 90 : i % 7 == 4 ? 57 
						: i % 7 == 1 ? 46 : 35));i++;
		}return new String(chars).intern();
	}

}
