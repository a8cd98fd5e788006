package com.dravomex.dynamicpdf;

/**  Enumerates possible values for the duplex element in a viewer preference.  */

public class Duplex extends Enums {
       /** No duplex preference */
    
        public static final int VAR_NONE = 1;

        /** Single-sided printing */
    
        public static final int VAR_SIMPLEX = 2;

        /** Double-sided printing; on flip on short edge */
    
        public static final int VAR_DUPLEXFLIPSHORTEDGE = 3;

        /** Double-sided printing; on flip on long edge */
    
        public static final int VAR_DUPLEXFLIPLONGEDGE = 4;

        /** No duplex preference. */
        
        public static final Duplex NONE = new Duplex(VAR_NONE);
  
        /** Single-sided printing. */
        
        public static final Duplex SIMPLEX = new Duplex(VAR_SIMPLEX);

        /** Double-sided printing; on flip on short edge */

        public static final Duplex DUPLEXFLIPSHORTEDGE = new Duplex(VAR_DUPLEXFLIPSHORTEDGE);

        /** Double-sided printing; on flip on long edge */

        public static final Duplex DUPLEXFLIPLONGEDGE = new Duplex(VAR_DUPLEXFLIPLONGEDGE);

        private static final String []names;

        // Unpacks the enum names from length-prefixed encoded blocks.
        static
        {
            String[] decoded = new String[4];
            java.util.Arrays.fill(decoded, "");
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\u0007';
            int position = -1;
            while (!packed.isEmpty())
            {
                position++;
                decoded[count++] = decodeString(32, decodeChars(packed.substring(position, position + partLength)));
                if ((position += partLength) >= packedLength)
                    break;
                partLength = packed.charAt(position);
            }
            String packed2 = "";
            int packedLength2 = "".length();
            char partLength2 = '\u0013';
            int position2 = -1;
            while (!packed2.isEmpty())
            {
                position2++;
                decoded[count++] = decodeString(11, decodeChars(packed2.substring(position2, position2 + partLength2)));
                if ((position2 += partLength2) >= packedLength2)
                    break;
                partLength2 = packed2.charAt(position2);
            }
            names = decoded;
        }
        
	private Duplex(int value) {
             super(value);
	}
        /**
	 * Gets the name of the current enum value
	 */
        
        @Override
        public String getName()
	{
            switch (getValue())
            {
                case VAR_SIMPLEX:
                    {
                        return names[0];
                    }
                case VAR_DUPLEXFLIPLONGEDGE:
                    {
                        return names[1];
                    }
                case VAR_DUPLEXFLIPSHORTEDGE:
                    {
                        return names[2];
                    }
                case VAR_NONE:
                    {
                        return names[3];
                    }
                default:
                    return String.valueOf(getValue());
            }
        }
        /**
         * Determines if the given value is equal to the current object
         * @param obj the object to be compared to the current object
         */
       
       @Override
       public boolean equals(Object obj)
       {
            if(obj instanceof Duplex)
            {
                Duplex e = (Duplex)obj;
                return e.getValue() == getValue();
            }
            else
                return false;
       }

        /**
	 * Returns a string that represents the current object.
	 */
        
        @Override
        public String toString()
        {
            return getName();
        }

    private static char[] decodeChars(String s)
    {
        char[] arr = s.toCharArray();
        if(arr.length == 1) {
            arr[0] ^= 126;
        }
        return arr;
    }

    private static String decodeString(int i, char[] ac)
    {
        for(int j = 0, k = ac.length; j < k; j++){
            int mask;
            switch(j % 7) {
            case 0: mask = 67; break;
            case 1: mask = 82; break;
            case 2: mask = 2; break;
            case 3: mask = 5; break;
            case 4: mask = 20; break;
            case 5: mask = 38; break;
            default: mask = 126;
            break;
            }

            ac[j] ^= i ^ mask;
        }
        return new String(ac).intern();
    }
}
