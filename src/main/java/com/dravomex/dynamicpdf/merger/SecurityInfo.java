package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
	Specifies the security handler.
*/
public final class SecurityInfo extends Enums
{
        public final static int VAR_RC440  = 0;
        
        /**
                The RC4 40-bit security handler.
        */
        public final static SecurityInfo RC440  = new SecurityInfo(VAR_RC440);
        
        public final static int VAR_RC4128  = 1;
        
        /**
                The RC4 128-bit security handler.
        */
        public final static SecurityInfo RC4128  = new SecurityInfo(VAR_RC4128);
        
        public final static int VAR_AES128  = 2;
        
        /**
                The AES 128-bit security handler.
        */
        public final static SecurityInfo Aes128  = new SecurityInfo(VAR_AES128);
        
        public final static int VAR_AES256  = 3;
        
        /**
                The AES 256-bit security handler.
        */
        public final static SecurityInfo Aes256  = new SecurityInfo(VAR_AES256);
        
        public final static int VAR_NONE  = 4;
        
        /**
                No security handler.
        */
        public final static SecurityInfo None  = new SecurityInfo(VAR_NONE);

        
        private SecurityInfo( int value )
        {
                super(value);
        }
        
        /**
                Returns the name of the enumeration.
        */
        @Override
        public String getName()
        {
                switch ( getValue() )
                {
                        case 0 :
                        {
                                return names[3];
                        }
                        case 1 :
                        {
                                return names[1];
                        }
                        case 2 :
                        {
                                return names[4];
                        }
                        case 3 :
                        {
                                return names[2];
                        }
                        case 4 :
                        {
                                return names[0];
                        }
                        default :
                        {
                                return String.valueOf(getValue());
                        }
                }
        }

        /**
                Determines whether the object's value equals <CODE>o</CODE> object's value.
                
                <param name="o">
                        The object to compare with the current object.
                </param> 
                <return>
                        <CODE>true</CODE> if the object's value equals <CODE>o</CODE> object's value;
                        otherwise, <CODE>false</CODE>.
                </return>
        */
        @Override
        public boolean equals( Object o )
        {
                if ( o instanceof SecurityInfo )
                {
                        return ( (SecurityInfo) o ).getValue() == getValue();
                }
                return false;
        }

        /**
                Returns the string value of this object.
                
                <return>
                        The string value of this object.
                </return> 
        */
        @Override
        public String toString()
        {
                return getName();
        }
        
        private final static String[] names;
        
        
        
        // ------------------------------------------------------------------------------
        // string table
        
        static
        {
                String[] array = new String[5];
                java.util.Arrays.fill(array, "");
                int count = 0;
                String encoded = "";
                int encodedLength = "".length();
                char chunkLength = '\u0004';
                int key = 35;
                int offset = -1;
                while (!encoded.isEmpty())
                {
                        offset++;
                        char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                        if (chars.length == 1)
                        {
                                chars[0] ^= '\u0017';
                        }
                        int length = chars.length;
                        for (int i = 0; length > i; i++)
                        {
                                switch (i % 7)
                                {
                                        case 0:
                                                {
                                                        chars[i] ^= '\u0013' ^ key;
                                                        break;
                                                }
                                        case 1:
                                                {
                                                        chars[i] ^= '=' ^ key;
                                                        break;
                                                }
                                        case 2:
                                                {
                                                        chars[i] ^= '!' ^ key;
                                                        break;
                                                }
                                        case 3:
                                                {
                                                        chars[i] ^= '|' ^ key;
                                                        break;
                                                }
                                        case 4:
                                                {
                                                        chars[i] ^= 'G' ^ key;
                                                        break;
                                                }
                                        case 5:
                                                {
                                                        chars[i] ^= '*' ^ key;
                                                        break;
                                                }
                                        default:
                                                {
                                                        chars[i] ^= '\u0017' ^ key;
                                                        break;
                                                }
                                }
                        }
                        array[count++] = new String(chars).intern();
                        if ((offset += chunkLength) >= encodedLength)
                        {
                                break;
                        }
                        chunkLength = encoded.charAt(offset);
                }

                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0005';
                key = 63;
                offset = -1;
                while (!encoded.isEmpty())
                {
                        offset++;
                        char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                        if (chars.length == 1)
                        {
                                chars[0] ^= '\u0017';
                        }
                        int length = chars.length;
                        for (int i = 0; length > i; i++)
                        {
                                switch (i % 7)
                                {
                                        case 0:
                                                {
                                                        chars[i] ^= '\u0013' ^ key;
                                                        break;
                                                }
                                        case 1:
                                                {
                                                        chars[i] ^= '=' ^ key;
                                                        break;
                                                }
                                        case 2:
                                                {
                                                        chars[i] ^= '!' ^ key;
                                                        break;
                                                }
                                        case 3:
                                                {
                                                        chars[i] ^= '|' ^ key;
                                                        break;
                                                }
                                        case 4:
                                                {
                                                        chars[i] ^= 'G' ^ key;
                                                        break;
                                                }
                                        case 5:
                                                {
                                                        chars[i] ^= '*' ^ key;
                                                        break;
                                                }
                                        default:
                                                {
                                                        chars[i] ^= '\u0017' ^ key;
                                                        break;
                                                }
                                }
                        }
                        array[count++] = new String(chars).intern();
                        if ((offset += chunkLength) >= encodedLength)
                        {
                                break;
                        }
                        chunkLength = encoded.charAt(offset);
                }

                names = array;
        }


}
