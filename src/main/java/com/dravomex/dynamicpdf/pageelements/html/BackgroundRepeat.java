/*
 * Defines five background-repeat instances, each wrapping an int code from the VAR_ constants, and
 * gives each a display label. The static initializer builds a label table from two encoded runs,
 * each XOR-decoded by decrypt with its own key, and only then creates the instances. getName maps
 * a code to a fixed slot in that table, and toString returns the same label. Two instances are
 * equal whenever their codes match, whatever their identity.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class BackgroundRepeat extends Enums {

        public static final int VAR_Repeat = 0;
        public static final int VAR_RepeatX = 1;
        public static final int VAR_RepeatY = 2;
        public static final int VAR_NoRepeat = 3;
        public static final int VAR_None = 4;

        public static final BackgroundRepeat Repeat;
        public static final BackgroundRepeat RepeatX;
        public static final BackgroundRepeat RepeatY;
        public static final BackgroundRepeat NoRepeat;
        public static final BackgroundRepeat None;

        /**
         * Labels sit in decode order, not code order, so getName picks slots through a fixed
         * mapping; for example RepeatX (code 1) reads slot 4.
         */
        private static final String[] labels;
        static  {
            // Decodes the label table; each chunk's length is stored after the chunk.
            String[] labels1;
            StringBuilder encoded = new StringBuilder();

            int index = 0;
            // One slot per instance. Pre-filling with empty strings means a slot that no chunk
            // reaches still yields a non-null label.
            labels1 = new String[5];
            java.util.Arrays.fill(labels1, "");
            
            encoded.append("");
            
            int start = -1;
            // The first chunk's length is given here rather than stored in the text. Starting at
            // -1 lets the increment at the loop top land on 0, and on later passes the same
            // increment skips the length character. Example: with length 7 the chunk is characters
            // 0 to 6, character 7 holds the next length, and the next chunk starts at 8.
            int end   = 7;
                
            while (encoded.length() > 0)
            {
                start++;
                char[] common = decodeChars(encoded.substring(start, start + end));
                // Key 115 is used for every chunk of this run. index keeps counting, so the second
                // run fills the slots that follow.
                labels1[index++] = decrypt(115, common);
                start += end;
                if (start >= encoded.length()) break;
                // The length character's code becomes the next chunk length, so one chunk can span
                // up to 65535 characters.
                end = encoded.charAt(start);
            }

            
            // Reuses the builder for a second run with its own starting length of 4 and key 72.
            encoded.setLength(0);
            encoded.append("");
                
            start = -1;
            end   = 4;
                
            while (encoded.length() > 0)
            {
                start++;

                char[] common = decodeChars(encoded.substring(start, start + end));
                labels1[index++] = decrypt(72, common);
                start += end;
                if (start >= encoded.length()) break;
                end = encoded.charAt(start);
            }

            // Published only after both runs finish, so the final field never holds a half-filled
            // table.
            labels = labels1;

            Repeat = new BackgroundRepeat(VAR_Repeat);
            RepeatX = new BackgroundRepeat(VAR_RepeatX);
            RepeatY = new BackgroundRepeat(VAR_RepeatY);
            NoRepeat = new BackgroundRepeat(VAR_NoRepeat);
            None = new BackgroundRepeat(VAR_None);

        }

        /**
         * Private, so code outside this class cannot create further instances.
         */
        private BackgroundRepeat(int value) {
            super(value);
        }

        @Override
        public String getName() {
            // Codes without a case fall back to their decimal text; for example 7 would give "7".
            switch (this.getValue()) {
                case VAR_Repeat:
                    return labels[1];
                case VAR_RepeatX:
                    return labels[4];
                case VAR_RepeatY:
                    return labels[0];
                case VAR_NoRepeat:
                    return labels[2];
                case VAR_None:
                    return labels[3];
                default:
                    return String.valueOf(this.getValue());
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof BackgroundRepeat) {
                return (((BackgroundRepeat) obj).getValue() == this.getValue());
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return this.getName();
        }
        
        private static char[] decodeChars(String value){
            char[] array = value.toCharArray();
            // A one-character chunk gets an extra XOR with 0x3, the same constant decrypt's mask
            // uses when i % 7 is 6. Longer chunks pass through unchanged.
            if (array.length == 1) array[0] ^= 0x3;
            return array;
        }

        // XORs each character with the key and a position-dependent mask.
        private static String decrypt(int key, char[] value) {
            
            // Works on the caller's array in place. Example: at i = 8, 8 % 7 is 1, so with key 115
            // (0x73) the character is XORed with 0x73 ^ 0x65 = 0x16.
            int upper = value.length;
            for (int i=0; i < upper; i++)
            {
                value[i] ^= key ^ ((i % 7) == 0 ? 0x70: 
                                   (i % 7) == 1 ? 0x65:
                                   (i % 7) == 2 ? 0x1d:
                                   (i % 7) == 3 ? 0x20:
                                   (i % 7) == 4 ? 0xb:
                                   (i % 7) == 5 ? 0x70: 0x3);
            }
            // intern() makes equal labels share one String instance.
            return (new String(value).intern());
            
        }  

    }
