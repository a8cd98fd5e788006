package com.dravomex.dynamicpdf;

/** Enumerates all valid Edge values  */

public final class Edge extends Enums {
        /** The top side of a rectangle */
    
        public static final int VAR_TOP = 0;

        /** The bottom side of a rectangle */
    
        public static final int VAR_BOTTOM = 1;

        /** The left side of a rectangle */
    
        public static final int VAR_LEFT = 2;

        /** The right side of a rectangle */
    
        public static final int VAR_RIGHT = 3;
        
        /** An Edge object specifying the top edge of a rectangle.  */

        public static final Edge TOP = new Edge(VAR_TOP);
        /** An Edge object specifying the bottom edge of a rectangle.  */

        public static final Edge BOTTOM = new Edge(VAR_BOTTOM);
        /** An Edge object specifying the left edge of a rectangle.  */

        public static final Edge LEFT = new Edge(VAR_LEFT);
        /** An Edge object specifying the right edge of a rectangle.  */
        public static final Edge RIGHT = new Edge(VAR_RIGHT);
    
        private static final String []names;

        // Unpacks the enum names from length-prefixed encoded blocks.
        static
        {
            String[] decoded = new String[4];
            java.util.Arrays.fill(decoded, "");
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\u0006';
            int position = -1;
            while (!packed.isEmpty())
            {
                position++;
                decoded[count++] = decodeString(94, decodeChars(packed.substring(position, position + partLength)));
                if ((position += partLength) >= packedLength)
                    break;
                partLength = packed.charAt(position);
            }
            String packed2 = "";
            int packedLength2 = "".length();
            char partLength2 = '\u0004';
            int position2 = -1;
            while (!packed2.isEmpty())
            {
                position2++;
                decoded[count++] = decodeString(102, decodeChars(packed2.substring(position2, position2 + partLength2)));
                if ((position2 += partLength2) >= packedLength2)
                    break;
                partLength2 = packed2.charAt(position2);
            }
            names = decoded;
        }
	private Edge(int value) {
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
                case 0:
                    return names[3];
                case 1:
                    return names[0];
                case 2:
                    return names[2];
                case 3:
                    return names[1];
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
            if(obj instanceof Edge)
            {
                Edge e = (Edge)obj;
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
            return this.getName();
        }

	private static char[] decodeChars(String s)
	{
		char[] arr = s.toCharArray();
		if(arr.length == 1) {
			arr[0] ^= 89;
		}
		return arr;
	}

	private static String decodeString(int i, char[] ac)
	{
		for(int j = 0, k = ac.length; j < k; j++) {
			int mask;
			switch(j % 7) {
            case 0: mask = 25; break;
            case 1: mask = 67; break;
            case 2: mask = 21; break;
            case 3: mask = 47; break;
            case 4: mask = 70; break;
            case 5: mask = 60; break;
            default: mask = 89;
            break;
			}

			ac[j] ^= i ^ mask;
		}
		return new String(ac).intern();
	}
}
