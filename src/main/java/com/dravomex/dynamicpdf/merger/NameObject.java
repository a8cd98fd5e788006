package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

public class NameObject extends PdfObject
{
    private int start;
    private int end;
    private int nextTokenOffset;
    private int hashValue;
    private static final String[] decodedStrings;

    static
    {
        String[] values = new String[ 2 ];
        java.util.Arrays.fill(values, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int offset = -1;

        while (!packed.isEmpty())
        {
            ++offset;
            String value = transformChars( 18, toCharArray( packed.substring( offset, offset + chunkLength ) ) );
            values[ index++ ] = value;

            if( ( offset += chunkLength ) >= length )
            {
                break;
            }

            chunkLength = packed.charAt( offset );
        }

        decodedStrings = values;
    }

    NameObject( byte[] data, int start )
    {
        super( data );

        Enums[] enums = PdfObject.getEnums();
        this.hashValue = -1;
        this.start = start;
        int position = start + 1;
        
        while( true )
        {
            try
            {
                if( position < data.length && this.isRegularCharacter( position ) )
                {
                    ++position;
    
                    if( enums != null )
                    {
                        continue;
                    }
                }
            }
            catch( GeneratorException e )
            {
                throw wrap( e );
            }
    
            break;
        }

        this.end = position;
        this.nextTokenOffset = this.skipTrailingWhiteSpace( position );
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.NAMEOBJECT;
    }

    public int getNameHash()
    {
        try
        {
            if( this.hashValue == -1 )
            {
                this.hashValue = this.computeHash();
            }
        }
        catch( GeneratorException e )
        {
            throw wrap( e );
        }

        return this.hashValue;
    }

    public String getName()
    {
        return PdfDocEncoding.decode( this.getData(), this.start + 1, this.end - this.start - 1 );
    }

    // Folds the name's characters in groups of five, six bits each
    int computeHash()
    {
        int position = this.start + 1;
        Enums[] enums = PdfObject.getEnums();
        int hash = 0;
        int group = 0;
        int count = 0;

        while( this.isRegularCharacter( position ) )
        {
            group = group << 6 | this.toUnsigned( this.getData()[ position ] ) % 64;

            if( count % 5 == 4 )
            {
                hash ^= group;
                group = 0;
            }

            ++position;
            ++count;

            if( enums == null )
            {
                break;
            }
        }

        if( count % 5 != 0 )
        {
            hash ^= group;
        }

        return hash;
    }

    @Override
    public int getStart()
    {
        return this.start;
    }

    @Override
    public int getEnd()
    {
        return this.nextTokenOffset;
    }

    @Override
    public void draw( DocumentWriter writer )
    {
        try
        {
            if( this.isEnabled() )
            {
                writer.writeName( this.getData(), this.start, this.end - this.start );
            }
        }
        catch( GeneratorException e )
        {
            throw wrap( e );
        }
    }

    int maxWith( int value )
    {
        int special = this.parseSpecialValue();

        try
        {
            if( special > value )
            {
                return special;
            }
        }
        catch( GeneratorException e )
        {
            throw wrap( e );
        }

        return value;
    }

    int parseSpecialValue()
    {
        try
        {
            if( this.isNumber( this.start + 2 ) )
            {
                switch( this.getData()[ this.start + 1 ] )
                {
                    case 67:
                    case 77:
                    case 80:
                    case 88:
                    case 71:
                    case 83:
                    case 70:
                        try
                        {
                            return this.parseDigits( this.start + 2 );
                        }
                        catch( GeneratorException e )
                        {
                            throw wrap( e );
                        }
                    default:
                        return -1;
                }
            }
        }
        catch( GeneratorException e )
        {
            throw wrap( e );
        }

        return -1;
    }

    public static int hash( String text )
    {
        Enums[] enums = PdfObject.getEnums();
        
        try
        {
            byte[] bytes = text.getBytes(decodedStrings[ 0 ].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : decodedStrings[ 0 ]);
            int hash = 0;
            int group = 0;
            int index = 0;

            while( index < bytes.length )
            {
                group = group << 6 | bytes[ index ] % 64;

                if( index % 5 == 4 )
                {
                    hash ^= group;
                    group = 0;
                }

                ++index;

                if( enums == null )
                {
                    break;
                }
            }

            if( index % 5 != 0 )
            {
                hash ^= group;
            }

            return hash;
        }
        catch( UnsupportedEncodingException e )
        {
            throw new GeneratorException( decodedStrings[ 1 ] + e );
        }
    }

    public int parseNumber()
    {
        return this.parseDigits( this.start + 1 );
    }

    private int parseDigits( int position )
    {
        Enums[] enums = PdfObject.getEnums();
        int value = 0;

        while( this.getData()[ position ] == 48 )
        {
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        try
        {
            if( position > this.start + 2 )
            {
                try
                {
                    if( this.isNumber( position ) )
                    {
                        return -1;
                    }
                }
                catch( GeneratorException e )
                {
                    throw wrap( e );
                }
            }
        }
        catch( GeneratorException e )
        {
            throw wrap( e );
        }

        while( this.isNumber( position ) )
        {
            value = value * 10 + this.toUnsigned( this.getData()[ position ] ) - 48;
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        try
        {
            if( this.isRegularCharacter( position ) )
            {
                return -1;
            }
        }
        catch( GeneratorException e )
        {
            throw wrap( e );
        }

        return value;
    }

    private int toUnsigned( byte value )
    {
        int result = value;

        if( result < 0 )
        {
            result = 256 + result;
        }

        return result;
    }

    private static GeneratorException wrap( GeneratorException e )
    {
        return e;
    }

    private static char[] toCharArray( String text )
    {
        char[] chars = text.toCharArray();

        if( chars.length == 1 )
        {
            chars[ 0 ] ^= 113;
        }

        return chars;
    }

    private static String transformChars( int key, char[] chars )
    {
        for( int index = 0; index < chars.length; ++index )
        {
            int mask;

            switch( index % 7 )
            {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 113;
                    break;
            }

            chars[ index ] ^= key ^ mask;
        }

        return new String( chars ).intern();
    }
}
