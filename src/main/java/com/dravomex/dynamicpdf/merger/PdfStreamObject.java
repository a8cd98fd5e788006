/*
 * Cuts a stream's bytes out of the data of an existing PDF, decodes them on request and writes
 * them back out. getStreamData finds the bytes once, using the length entry or a search for the
 * end keyword, decrypts them when the document is encrypted and caches them. getDecodedBytes runs
 * those cached bytes through Flate (with PNG-style predictors) and ASCIIHex and caches that result
 * too. draw writes the dictionary without its length entry, then writeStream adds a length that
 * matches the bytes it writes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A stream parsed from an existing PDF: its dictionary, followed by the stream's bytes.
 */
public class PdfStreamObject extends PdfDictionary
{
    // name hashes (NameObject.getNameHash) of FlateDecode, Fl, ASCIIHexDecode, AHx, Colors, BitsPerComponent
    private static final int FLATE = 35923684, FLATE_SHORT = 428, ASCII_HEX = 156584521, ASCII_HEX_SHORT = 4664, COLORS = 62835649, BITS_PER_COMPONENT = 399613543;

    private static final byte[] LENGTH = { 'L', 'e', 'n', 'g', 't', 'h' };

    private InputSource2 source;
    /**
     * Null until the first getStreamData call, then holds the decrypted but still filtered bytes.
     */
    private byte[] streamData;
    /**
     * Null until the first getDecodedBytes call.
     */
    private byte[] decodedData;

    PdfStreamObject( PdfDictionary dictionary, InputSource2 source )
    {
        super( dictionary );
        this.source = source;
    }

    /**
     * The cached arrays are shared with the original, not cloned, so a copy keeps whatever the
     * original had already cached.
     */
    protected PdfStreamObject( PdfStreamObject copy )
    {
        super( copy );
        this.source = copy.source;
        this.streamData = copy.streamData;
        this.decodedData = copy.decodedData;
    }

    /** The stream's bytes as stored (decrypted, still filtered). */
    public byte[] getStreamData()
    {
        if( this.streamData == null )
        {
            byte[] data = this.getData();
            // Starts six bytes past getEnd(), then steps over one optional CR and one optional LF,
            // so a CRLF, a lone LF or a lone CR before the data is skipped.
            int start = this.getEnd() + 6;
            if( start < data.length && data[ start ] == 13 )
            {
                ++start;
            }
            if( start < data.length && data[ start ] == 10 )
            {
                ++start;
            }
            int length = -1;
            PdfObject value = this.getValue( 211216860 );
            if( value instanceof NumberObject )
            {
                length = ( (NumberObject)value ).getInt();
            }
            // A length entry (name hash 211216860) that is missing, not a number after resolving,
            // negative or longer than the remaining data falls back to searching for the end
            // keyword.
            if( length < 0 || start + length > data.length )
            {
                length = indexOfEndStream( data, start ) - start;
            }
            // Math.max turns a negative length, as when start lies past the data's end, into an
            // empty result.
            byte[] result = new byte[ Math.max( length, 0 ) ];
            System.arraycopy( data, start, result, 0, result.length );
            if( this.getDocument() != null && this.getDocument().isEncrypted() )
            {
                int decrypted = this.getDocument().decrypt( result, 0, result.length );
                // When decrypt reports fewer bytes than it was given, the result is cut to that
                // count; a count of 0 or the full length keeps the whole array.
                if( decrypted > 0 && decrypted < result.length )
                {
                    result = java.util.Arrays.copyOf( result, decrypted );
                }
            }
            this.streamData = result;
        }
        return this.streamData;
    }

    private static int indexOfEndStream( byte[] data, int start )
    {
        // Scanning backward from nine bytes before the end finds the last "endst" in the data,
        // then steps back over CR and LF bytes, e.g. "abc\r\nendstream" returns the index of the
        // CR.
        for( int i = data.length - 9; i >= start; --i )
        {
            if( data[ i ] == 'e' && data[ i + 1 ] == 'n' && data[ i + 2 ] == 'd' && data[ i + 3 ] == 's' && data[ i + 4 ] == 't' )
            {
                int end = i;
                while( end > start && ( data[ end - 1 ] == 10 || data[ end - 1 ] == 13 ) )
                {
                    --end;
                }
                return end;
            }
        }
        // With no keyword found the stream runs to the end of the data.
        return data.length;
    }

    PdfObject getValue( int nameHash )
    {
        // Returns the first entry with the hash, or null; a reference is resolved through a reader
        // opened on the document's source and closed right after.
        for( ObjectEntry entry = this.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            if( entry.getHeader().getNameHash() == nameHash )
            {
                PdfObject value = entry.getValue();
                if( value instanceof ReferenceObject )
                {
                    InputSource2 input = this.getDocument().getDocument().getSource().createReader();
                    value = value.resolve( input );
                    input.close();
                }
                return value;
            }
        }
        return null;
    }

    /** Whether the stream's only filter is ASCIIHexDecode. */
    public boolean getAsciiHexEncoded()
    {
        PdfObject filter = this.getValue( 111594775 );
        // A one-item filter array counts the same as a single filter name.
        if( filter instanceof PdfArray && ( (PdfArray)filter ).size() == 1 )
        {
            filter = ( (PdfArray)filter ).getItem( 0 );
        }
        return filter instanceof NameObject && ( ( (NameObject)filter ).getNameHash() == ASCII_HEX || ( (NameObject)filter ).getNameHash() == ASCII_HEX_SHORT );
    }

    /** The stream's bytes with its filters (Flate with predictors, ASCIIHex) undone. */
    public byte[] getDecodedBytes()
    {
        if( this.decodedData == null )
        {
            byte[] data = this.getStreamData();
            PdfObject filter = this.getValue( 111594775 );
            PdfObject parms = this.getValue( 567551866 );
            // Normalizes the filter (hash 111594775) to an array: an array as is, a single object
            // as one item, none as empty, which leaves the data unchanged.
            PdfObject[] filters = filter instanceof PdfArray ? ( (PdfArray)filter ).getitems() : filter == null ? new PdfObject[ 0 ] : new PdfObject[] { filter };
            for( int i = 0; i < filters.length; ++i )
            {
                // With an array of parameters each filter takes the one at its own position;
                // otherwise every filter gets the same object.
                PdfObject parm = parms instanceof PdfArray ? ( (PdfArray)parms ).getItem( i ) : parms;
                int name = ( (NameObject)filters[ i ] ).getNameHash();
                if( name == FLATE || name == FLATE_SHORT )
                {
                    data = unpredict( inflate( data ), parm instanceof PdfDictionary ? (PdfDictionary)parm : null );
                }
                else if( name == ASCII_HEX || name == ASCII_HEX_SHORT )
                {
                    data = decodeHex( data );
                }
                else
                {
                    // The first unsupported filter stops decoding, so [ASCIIHexDecode X] returns
                    // data that is hex-decoded but still encoded with X.
                    break;
                }
            }
            this.decodedData = data;
        }
        return this.decodedData;
    }

    private static byte[] inflate( byte[] data )
    {
        java.util.zip.Inflater inflater = new java.util.zip.Inflater();
        inflater.setInput( data );
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( data.length * 2 + 16 );
        byte[] buffer = new byte[ 8192 ];
        try
        {
            while( !inflater.finished() )
            {
                int count = inflater.inflate( buffer );
                // No output while the inflater wants input or a dictionary means the data ran out
                // early; breaking here keeps the loop from spinning forever on truncated data.
                if( count == 0 && ( inflater.needsInput() || inflater.needsDictionary() ) )
                {
                    break;
                }
                out.write( buffer, 0, count );
            }
        }
        catch( java.util.zip.DataFormatException e )
        {
            // keep what was inflated so far
        }
        finally
        {
            // Frees the inflater's native memory whether or not inflating failed.
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] unpredict( byte[] data, PdfDictionary parms )
    {
        int predictor = 1, columns = 1, colors = 1, bits = 8;
        // Only numeric entries are read; anything missing keeps its default, and predictor 1
        // returns the data untouched.
        for( ObjectEntry entry = parms == null ? null : parms.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            if( !( entry.getValue() instanceof NumberObject ) )
            {
                continue;
            }
            int value = ( (NumberObject)entry.getValue() ).getInt();
            switch( entry.getHeader().getNameHash() )
            {
                case 272962267: predictor = value; break;
                case 62834398: columns = value; break;
                case COLORS: colors = value; break;
                case BITS_PER_COMPONENT: bits = value; break;
            }
        }
        // Predictor values below 10 return the data unchanged; from 10 on, each row's own type
        // byte chooses the filter.
        if( predictor < 10 )
        {
            return data;
        }
        int bpp = Math.max( 1, ( colors * bits + 7 ) / 8 );
        // Example: 5 columns, 1 color, 8 bits give bpp 1 and rowSize 5, so each input row takes 6
        // bytes including its type byte.
        int rowSize = ( columns * colors * bits + 7 ) / 8;
        // A trailing partial row is dropped, e.g. 13 input bytes with rowSize 5 give 2 rows and 10
        // output bytes.
        int rows = data.length / ( rowSize + 1 );
        byte[] out = new byte[ rows * rowSize ];
        for( int r = 0; r < rows; ++r )
        {
            int type = data[ r * ( rowSize + 1 ) ];
            int in = r * ( rowSize + 1 ) + 1;
            int o = r * rowSize;
            for( int i = 0; i < rowSize; ++i )
            {
                int raw = data[ in + i ] & 0xFF;
                // Neighbours come from already decoded output; left is 0 in the first bpp bytes
                // and up is 0 in the first row.
                int left = i >= bpp ? out[ o + i - bpp ] & 0xFF : 0;
                int up = r > 0 ? out[ o + i - rowSize ] & 0xFF : 0;
                int upLeft = r > 0 && i >= bpp ? out[ o + i - rowSize - bpp ] & 0xFF : 0;
                int value;
                switch( type )
                {
                    case 1: value = raw + left; break;
                    case 2: value = raw + up; break;
                    case 3: value = raw + ( ( left + up ) >> 1 ); break;
                    case 4:
                        // On ties the neighbour is chosen in the order left, up, upper-left.
                        int p = left + up - upLeft, pa = Math.abs( p - left ), pb = Math.abs( p - up ), pc = Math.abs( p - upLeft );
                        value = raw + ( pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft );
                        break;
                    default: value = raw;
                }
                // The byte cast keeps the sum modulo 256.
                out[ o + i ] = (byte)value;
            }
        }
        return out;
    }

    private static byte[] decodeHex( byte[] data )
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( data.length / 2 + 1 );
        int high = -1;
        // Decoding stops at the first '>' and skips any byte that is not a hex digit, such as
        // whitespace.
        for( int i = 0; i < data.length && data[ i ] != '>'; ++i )
        {
            int digit = Character.digit( (char)data[ i ], 16 );
            if( digit < 0 )
            {
                continue;
            }
            if( high < 0 )
            {
                high = digit;
            }
            else
            {
                out.write( high << 4 | digit );
                high = -1;
            }
        }
        if( high >= 0 )
        {
            // An odd final digit is padded with zero, so "ABC" gives 0xAB, 0xC0.
            out.write( high << 4 );
        }
        return out.toByteArray();
    }

    public int getObjectNumber()
    {
        // Gives 0 unless the owning document is a StreamDecryptor.
        return this.getDocument() instanceof StreamDecryptor ? ( (StreamDecryptor)this.getDocument() ).getObjectNumber() : 0;
    }

    public int getGenerationNumber()
    {
        return this.getDocument() instanceof StreamDecryptor ? ( (StreamDecryptor)this.getDocument() ).getGenerationNumber() : 0;
    }

    /** Writes the /Length entry, closes the dictionary and writes the stream's bytes. */
    public void writeStream( DocumentWriter writer )
    {
        // The caller must have opened the dictionary and written its other entries; this writes
        // /Length as the stored byte count before closing it.
        byte[] data = this.getStreamData();
        writer.writeName( LENGTH );
        writer.writeNumber( data.length );
        writer.writeDictionaryClose();
        writer.writeStream( data, data.length );
    }

    @Override
    public void draw( DocumentWriter writer )
    {
        if( this.isEnabled() )
        {
            writer.writeDictionaryOpen();
            for( ObjectEntry entry = this.getFirstEntry(); entry != null; entry = entry.getNext() )
            {
                // Skips the entry getStreamData reads the length from, since writeStream writes
                // its own.
                if( entry.getHeader().getNameHash() != 211216860 )
                {
                    entry.draw( writer );
                }
            }
            this.writeStream( writer );
        }
    }
}
