/*
 * Provides five direction instances: left, right, up, down and none. Each wraps an int code and
 * carries a label. The labels are built once in the static initializer from two XOR-encoded runs,
 * one with key 55 and one with key 34, before any instance exists. getName and toString then read
 * the label for the code from that shared table. equals compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

    public class Direction extends Enums {

        public static final int VAR_Left = 0;
        public static final int VAR_Right = 1;
        public static final int VAR_Up = 2;
        public static final int VAR_Down = 3;
        public static final int VAR_None = 4;

        public static final Direction Left;
        public static final Direction Right;
        public static final Direction Up;
        public static final Direction Down;
        public static final Direction None;

        /**
         * Slot order follows decoding, so getName remaps it; for example Right (code 1) reads slot
         * 4 and None (code 4) reads slot 2.
         */
        private static final String[] labels;
        static  {
            // Decodes the label table; each chunk's length is stored after the chunk.
            String[] labels1;
            StringBuilder encoded = new StringBuilder();

            int index = 0;
            // Sized for the five constants. The empty-string fill keeps any slot left unwritten
            // non-null.
            labels1 = new String[5];
            java.util.Arrays.fill(labels1, "");
            
            encoded.append("");
            
            int start = -1;
            // Gives the first chunk's length directly. Later lengths are read from the character
            // that follows each chunk, and the start of -1 plus the loop-top increment steps past
            // that character.
            int end   = 4;
                
            while (encoded.length() > 0)
            {
                start++;
                char[] common = decodeChars(encoded.substring(start, start + end));
                labels1[index++] = decrypt(55, common);
                start += end;
                // Stopping once start reaches the end avoids reading a length character that is
                // not there.
                if (start >= encoded.length()) break;
                end = encoded.charAt(start);
            }

            
            // The second run restarts the cursor but keeps index, so its labels land after those
            // of the first run.
            encoded.setLength(0);
            encoded.append("");
                
            start = -1;
            end   = 4;
                
            while (encoded.length() > 0)
            {
                start++;

                char[] common = decodeChars(encoded.substring(start, start + end));
                labels1[index++] = decrypt(34, common);
                start += end;
                if (start >= encoded.length()) break;
                end = encoded.charAt(start);
            }

            labels = labels1;

            // The instances are created after labels is assigned, within the same initializer.
            Left = new Direction(VAR_Left);
            Right = new Direction(VAR_Right);
            Up = new Direction(VAR_Up);
            Down = new Direction(VAR_Down);
            None = new Direction(VAR_None);
        }

        /**
         * Private, so only the five constants above exist.
         */
        private Direction(int value) {
            super(value);
        }

        @Override
        public String getName() {
            // Unlisted codes return their number as text instead of failing.
            switch (this.getValue()) {
                case VAR_Left:
                    return labels[0];
                case VAR_Right:
                    return labels[4];
                case VAR_Up:
                    return labels[1];
                case VAR_Down:
                    return labels[3];
                case VAR_None:
                    return labels[2];
                default:
                    return String.valueOf(this.getValue());
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Direction) {
                return (((Direction) obj).getValue() == this.getValue());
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
            // Only a single-character chunk is changed here, with 0x3e, which matches decrypt's
            // mask value for positions where i % 7 is 6.
            if (array.length == 1) array[0] ^= 0x3e;
            return array;
        }

        // XORs each character with the key and a position-dependent mask.
        private static String decrypt(int key, char[] value) {
            
            // The mask repeats every 7 characters. Example: at i = 3 the mask is 0xf, so with key
            // 55 (0x37) the character is XORed with 0x38.
            int upper = value.length;
            for (int i=0; i < upper; i++)
            {
                value[i] ^= key ^ ((i % 7) == 0 ? 0x9: 
                                   (i % 7) == 1 ? 0x5a:
                                   (i % 7) == 2 ? 0x44:
                                   (i % 7) == 3 ? 0xf:
                                   (i % 7) == 4 ? 0x33:
                                   (i % 7) == 5 ? 0x27: 0x3e);
            }
            // Interned, so repeated labels resolve to one shared String.
            return (new String(value).intern());
            
        }  

    }
