/*
 * Accumulates output bytes in a list of byte-array chunks so that the span from a saved mark to
 * the write point can later be emitted, compressed, extended with inserted bytes or discarded.
 * Callers reserve room with ensureCapacity before any write method, because the writers store
 * straight into the current chunk without bounds checks. When room runs out, ensureCapacity seals
 * the current chunk's length and moves on to a fresh or reused chunk. setMark records the chunk,
 * the offset and the flushed total, and resetToMark rolls back to them. The number writers format
 * values as ASCII digits, and the string writers produce escaped literal strings.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

/**
 * ContentBuffer enables random access modification of data
 */
public class ContentBuffer extends Buffer {
    /**
     * Chunks in write order. Entries past chunkIndex may hold buffers left over from before a
     * resetToMark, kept for reuse. The array starts with five slots and grows threefold when full.
     */
    private byte[][] chunks = new byte[5][];
    /**
     * Filled length of each chunk before chunkIndex, recorded when ensureCapacity moves past it;
     * for the current chunk the length is position instead.
     */
    private int[] chunkLengths = new int[5];
    /**
     * Total bytes in the chunks before chunkIndex, so flushedBytes + position is the absolute
     * offset of the write point.
     */
    private int flushedBytes = 0;
    private int chunkIndex = 0;
    /**
     * Counts chunks allocated by ensureCapacity; when the next chunk index is below this count,
     * the chunk already there is reused instead of allocating a new one.
     */
    private int allocatedChunks = 0;
    private byte[] current = new byte[INITIAL_BUFFER_SIZE];
    /**
     * Size for the next freshly allocated chunk: it starts at 1024 and grows by DEFAULT_BLOCK_SIZE
     * after each such allocation, so successive chunks are 1024, 1536 and 2048 bytes.
     */
    private int nextChunkSize = 1024;
    private int position;
    /**
     * Mark saved by setMark, made of a chunk index, an offset within that chunk and the
     * flushedBytes value at that time; compressInto and insertBytes work on the span from here to
     * the write point.
     */
    private int markChunk = 0;
    private int markPosition = 0;
    private int markFlushed = 0;
    private static final int DEFAULT_BLOCK_SIZE = 512;
    private static final int INITIAL_BUFFER_SIZE = 512;
    /**
     * Built once at class load. strings[0] is the exception message for out-of-range numbers, and
     * strings[1] names the charset used by writeString.
     */
    private static String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))};

    ContentBuffer()
    {
        // The first chunk is the initial 512-byte buffer, so writing can begin before
        // ensureCapacity has created any other chunk.
        chunks[0] = current;
    }

    /**
     * Sends the bytes from (markChunk, markPosition) up to (chunkIndex, position) to the stream:
     * first the tail of the first chunk, then every whole chunk in between, then the head of the
     * last chunk. Middle chunks are sized from chunkLengths, so the positions must come from this
     * buffer's getters. Any IOException is rethrown as a RuntimeException.
     */
    public void write(OutputStream stream, int markChunk, int markPosition, int chunkIndex, int position)
    {
        // When both ends lie in one chunk, a single write covers position - markPosition bytes;
        // for example, a mark at 40 and a position of 100 give 60 bytes.
        if (markChunk == chunkIndex)
        {
            try
            {
                stream.write(chunks[markChunk], markPosition, position - markPosition);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            return;
        }
        try
        {
            stream.write(chunks[markChunk], markPosition, chunkLengths[markChunk] - markPosition);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        int i = markChunk + 1;

        // when set, the first middle chunk is written without the bounds check
        boolean skipCheck = DocumentWriter.flowFlag;

        while (true)
        {
            if (skipCheck || i < chunkIndex)
            {
                try
                {
                    stream.write(chunks[i], 0, chunkLengths[i]);
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
                i++;
                skipCheck = false;
                continue;
            }
            break;
        }
        try
        {
            stream.write(chunks[chunkIndex], 0, position);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks the same span as the stream variant, but each piece is handed together with the stream
     * to encrypter.encrypt, in order.
     */
    public void write(OutputStream stream, int markChunk, int markPosition, int chunkIndex, int position, Encrypter encrypter)
    {
        if (markChunk == chunkIndex)
        {
            encrypter.encrypt(stream, chunks[markChunk], markPosition, position - markPosition);
            return;
        }
        encrypter.encrypt(stream, chunks[markChunk], markPosition, chunkLengths[markChunk] - markPosition);
        int i = markChunk + 1;

        boolean skipCheck = DocumentWriter.flowFlag;

        while (true)
        {
            if (skipCheck || i < chunkIndex)
            {
                encrypter.encrypt(stream, chunks[i], 0, chunkLengths[i]);
                i++;
                skipCheck = false;
                continue;
            }
            break;
        }
        encrypter.encrypt(stream, chunks[chunkIndex], 0, position);
    }

    /**
     * Deflates the span from this buffer's own mark to its current position into compressedBuffer,
     * using a new Deflater at the given level. It returns the number of compressed bytes this
     * added, measured as the change in compressedBuffer.getWrittenSinceMark.
     */
    public int compressInto(int compressionLevel, CompressedBuffer compressedBuffer)
    {
        boolean flag = DocumentWriter.flowFlag;
        int writtenSinceMark = compressedBuffer.getWrittenSinceMark();
        Deflater deflater = new Deflater(compressionLevel);
        if (markChunk == chunkIndex)
        {
            deflater.setInput(chunks[markChunk], markPosition, position - markPosition);
            // finish comes before finishDeflate so that the deflater emits its final block for a
            // span lying in a single chunk.
            deflater.finish();
            compressedBuffer.finishDeflate(deflater);
            if (!flag)
            {
                return compressedBuffer.getWrittenSinceMark() - writtenSinceMark;
            }
        }
        // The tail of the mark chunk and then each whole middle chunk go through deflate without
        // finish, so one compressed stream continues across chunk boundaries.
        deflater.setInput(chunks[markChunk], markPosition, chunkLengths[markChunk] - markPosition);
        compressedBuffer.deflate(deflater);

        int i = markChunk + 1;

        boolean skipCheck = flag;

        while (true)
        {
            if (skipCheck || i < chunkIndex)
            {
                deflater.setInput(chunks[i], 0, chunkLengths[i]);
                compressedBuffer.deflate(deflater);
                i++;
                skipCheck = false;
                continue;
            }
            break;
        }
        deflater.setInput(chunks[chunkIndex], 0, position);
        // Only the last piece finishes the deflater.
        deflater.finish();
        compressedBuffer.finishDeflate(deflater);

        return compressedBuffer.getWrittenSinceMark() - writtenSinceMark;
    }

    /**
     * Makes sure length more bytes fit in the current chunk; if they don't, it seals the current
     * chunk and switches to a new one starting at position 0. For example, at position 500 in a
     * 512-byte chunk with length 20, 520 >= 512, so the chunk is sealed with length 500 and
     * flushedBytes grows by 500.
     */
    public void ensureCapacity(int length)
    {
        boolean flag = DocumentWriter.flowFlag;
        if (length + position >= current.length)
        {
            // The arrays grow before chunkIndex advances so that the next index is in range; 5
            // slots become 15, then 45.
            if (chunkIndex + 1 == chunks.length)
            {
                byte[][] newChunks = new byte[chunks.length * 3][];
                int[] newChunkLengths = new int[chunks.length * 3];
                System.arraycopy(chunks, 0, newChunks, 0, chunks.length);
                System.arraycopy(chunkLengths, 0, newChunkLengths, 0, chunkLengths.length);
                chunks = newChunks;
                chunkLengths = newChunkLengths;
            }
            // Sealing the chunk records its length and adds its bytes to flushedBytes.
            flushedBytes += position;
            chunkLengths[chunkIndex++] = position;

            nextChunk:
            {
                // reuse a chunk left over from an earlier reset when it is large enough
                if (chunkIndex < allocatedChunks)
                {
                    // A reused chunk that is too small for length is replaced by an array of
                    // exactly length bytes, which is stored back into chunks at the end.
                    if (length > chunks[chunkIndex].length)
                    {
                        current = new byte[length];
                        if (!flag) break nextChunk;
                    }
                    current = chunks[chunkIndex];
                    if (!flag) break nextChunk;
                }

                // For a fresh chunk with DocumentWriter.flowFlag false, a request larger than
                // nextChunkSize gets an array of exactly length bytes and leaves nextChunkSize
                // unchanged; otherwise the chunk gets nextChunkSize bytes and the next size grows
                // by 512.
                allocatedChunks++;
                if (nextChunkSize < length)
                {
                    current = new byte[length];
                    if (flag)
                    {
                        current = new byte[nextChunkSize];
                        nextChunkSize += DEFAULT_BLOCK_SIZE;
                    }
                }
                else
                {
                    current = new byte[nextChunkSize];
                    nextChunkSize += DEFAULT_BLOCK_SIZE;
                }
            }
            // The new chunk starts empty and is stored at the advanced index, replacing any entry
            // being reused.
            position = 0;
            chunks[chunkIndex] = current;
        }
    }

    int getChunkIndex()
    {
        return chunkIndex;
    }

    int getPosition()
    {
        return position;
    }

    int getMarkPosition()
    {
        return markPosition;
    }

    int getMarkChunk()
    {
        return markChunk;
    }

    /**
     * Counts the bytes between the mark and the write point. For example, with a mark at offset
     * 100 of chunk 0, chunk 0 sealed at 500 bytes and the write point at offset 30 of chunk 1, the
     * result is 500 - 0 + 30 - 100 = 430.
     */
    int getMarkedLength()
    {
        return flushedBytes - markFlushed + position - markPosition;
    }

    int getTotalLength()
    {
        return flushedBytes + position;
    }

    /**
     * This and the write methods below store at position in the current chunk without checking
     * bounds; callers must reserve room with ensureCapacity first, or the write throws an
     * index-out-of-bounds exception.
     */
    public void writeByte(byte b)
    {
        current[position++] = b;
    }

    public void writeBytes(byte[] content)
    {
        System.arraycopy(content, 0, current, position, content.length);
        position += content.length;
    }

    void writeBytesRange(byte[] content, int start, int length)
    {
        System.arraycopy(content, start, current, position, length);
        position += length;
    }

    void writeBytesCount(byte[] content, int count)
    {
        System.arraycopy(content, 0, current, position, count);
        position += count;
    }

    void writeSpace()
    {
        current[position++] = ' ';
    }

    void writeNewline()
    {
        current[position++] = '\n';
    }

    /**
     * Inserts the first count bytes of bytes at the mark and shifts the marked data right by
     * count. getMarkedLength and getTotalLength both grow by count, while the mark itself stays
     * where it was.
     */
    void insertBytes(byte[] bytes, int count)
    {
        boolean flag = DocumentWriter.flowFlag;
        if (markChunk == chunkIndex)
        {
            // When the mark is in the current chunk and there is enough spare room, the bytes
            // shift in place; the marked bytes must move first, or the inserted bytes would
            // overwrite them.
            if (current.length - position >= count)
            {
                System.arraycopy(current, markPosition, current, markPosition + count, position - markPosition);
                System.arraycopy(bytes, 0, current, markPosition, count);
                position += count;
                if (!flag)
                    return;
            }
            // When room is short, the chunk is rebuilt at exactly position + count bytes with no
            // spare room, so the next ensureCapacity call with a positive length starts a new
            // chunk.
            byte[] newBuffer = new byte[position + count];
            System.arraycopy(current, 0, newBuffer, 0, markPosition);
            System.arraycopy(bytes, 0, newBuffer, markPosition, count);
            System.arraycopy(current, markPosition, newBuffer, markPosition + count, position - markPosition);
            chunks[chunkIndex] = newBuffer;
            current = newBuffer;
            position += count;
            if (!flag) return;
        }
        // When the mark is in an earlier, sealed chunk, only that chunk is rebuilt count bytes
        // larger. Its recorded length and flushedBytes grow by count so that later offsets stay
        // correct, while current and position stay as they are.
        byte[] newBuffer1 = new byte[chunkLengths[markChunk] + count];

        System.arraycopy(chunks[markChunk], 0, newBuffer1, 0, markPosition);
        System.arraycopy(bytes, 0, newBuffer1, markPosition, count);
        System.arraycopy(chunks[markChunk], markPosition, newBuffer1, markPosition + count, chunkLengths[markChunk] - markPosition);
        chunks[markChunk] = newBuffer1;

        chunkLengths[markChunk] += count;

        flushedBytes += count;
    }

    /**
     * There is a single mark, so each call replaces the previous one.
     */
    public void setMark()
    {
        markChunk = chunkIndex;
        markPosition = position;
        markFlushed = flushedBytes;
    }

    /**
     * Drops everything written after the mark. Chunks past the mark chunk stay in chunks so
     * ensureCapacity can reuse them, and the mark chunk's stale chunkLengths entry is overwritten
     * the next time that chunk is sealed.
     */
    public void resetToMark()
    {
        position = markPosition;

        chunkIndex = markChunk;
        current = chunks[chunkIndex];
        flushedBytes = markFlushed;
    }

    // writes the value with up to three decimal places, dropping trailing zeros
    void writeDecimal3(float list)
    {
        boolean flag = DocumentWriter.flowFlag;
        // Scaling by 1000 and casting to int truncates toward zero rather than rounding, so 0.0004
        // becomes 0 and prints as 0.
        int integerPart = (int) (list * 1000);
        boolean isZero = true;
        int place = 0;
        if (integerPart < 0)
        {
            // The sign is written once, and the digit code then works on the magnitude.
            integerPart = -integerPart;
            current[position++] = '-';
        }
        integerDigits:
        {
            // A scaled value below 1000 means the number is under one, so with flowFlag false no
            // integer digits are written and the fraction starts at the hundreds place; for
            // example, 0.25 becomes 250 and is written as ".25" with no leading zero.
            if (integerPart < 1000)
            {
                place = 100;
                if (!flag) break integerDigits;
            }
            range:
            {
                // place is set to a power of ten at or above the leading digit, and the digit loop
                // skips leading zeros; for example, 12.5 becomes 12500, uses place 100000 and
                // writes 1 then 2. Scaled values of 100000000 or more, which are magnitudes from
                // 100000 up, throw GeneratorException.
                if (integerPart < 10000)
                {
                    place = 1000;
                    if (!flag) break range;
                }
                if (integerPart < 1000000)
                {
                    place = 100000;
                    if (!flag) break range;
                }
                if (integerPart < 100000000)
                {
                    place = 10000000;
                    if (!flag) break range;
                }
                throw new GeneratorException(strings[0]);
            }

            // The integer digits are those whose place is at least 1000, so the loop leaves place
            // at 100 for the first fraction digit.
            while (place >= 1000)
            {
                int digit = integerPart / place;
                if (!isZero || digit > 0)
                {
                    byte digitByte = (byte) (digit + '0');
                    current[position++] = digitByte;
                    isZero = false;
                }
                integerPart -= digit * place;

                place /= 10;
            }
        }

        boolean check = true;
        // The point is written only if a fraction remains, and the fraction loop stops as soon as
        // the remainder reaches zero, which drops trailing zeros; 12500 leaves 500 and writes
        // ".5".
        if (integerPart > 0)
        {
            current[position++] = '.';
            check = !flag;
        }
        while (true)
        {
            if (!check || integerPart > 0)
            {
                int digit = integerPart / place;
                byte digitByte = (byte) (digit + '0');
                current[position++] = digitByte;
                isZero = false;
                integerPart -= digit * place;

                place /= 10;

                check = true;
                continue;
            }
            // If no digit was written at all, the value truncated to zero and is written as a
            // single 0.
            if (isZero)
            {
                current[position++] = '0';
            }
            return;
        }
    }

    // writes a value between 0 and 1 with up to four decimal places
    void writeDecimal4(float list)
    {
        boolean flag = DocumentWriter.flowFlag;

        // Values at or below 0 print as 0 and values at or above 1 print as 1; with
        // DocumentWriter.flowFlag false the method returns right after.
        if (list <= 0)
        {
            current[position++] = '0';
            if (!flag)
                return;
        }
        if (list >= 1)
        {
            current[position++] = '1';
            if (!flag)
                return;
        }
        // The value keeps four decimal places, truncated; for example, 0.25 becomes 2500 and is
        // written as ".25", because the digit loop stops once the remainder is zero.
        int integerPart = (int) (list * 10000);
        boolean isZero = true;
        int place = 1000;
        current[position++] = '.';

        boolean check = !flag;
        while (true)
        {
            if (!check || integerPart > 0)
            {
                byte digit = (byte) (integerPart / place);
                current[position++] = (byte) (digit + '0');
                isZero = false;
                integerPart -= digit * place;

                place /= 10;

                check = true;
                continue;
            }
            if (isZero)
            {
                // If the value truncated to zero, no digit followed the point, so the point is
                // overwritten by 0.
                position--;
                current[position++] = '0';
            }
            break;
        }
    }

    // writes the value with up to two decimal places, dropping trailing zeros
    public void writeDecimal2(float list)
    {
        boolean flag = DocumentWriter.flowFlag;
        // Uses the same scheme as writeDecimal3 with two decimal places. For example, 0.75 becomes
        // 75 and is written as ".75", and 12.5 becomes 1250 and is written as "12.5". Scaled
        // values from 100000000 up, which are magnitudes from 1000000 up, throw
        // GeneratorException.
        int integerPart = (int) (list * 100);
        boolean isZero = true;
        int place = 0;
        if (integerPart < 0)
        {
            integerPart = -integerPart;
            current[position++] = '-';
        }

        integerDigits:
        {
            if (integerPart < 100)
            {
                place = 10;
                if (!flag) break integerDigits;
            }
            range:
            {
                if (integerPart < 10000)
                {
                    place = 1000;
                    if (!flag) break range;
                }
                if (integerPart < 1000000)
                {
                    place = 100000;
                    if (!flag) break range;
                }
                if (integerPart < 100000000)
                {
                    place = 10000000;
                    if (!flag) break range;
                }
                throw new GeneratorException(strings[0]);
            }
            while (place >= 100)
            {
                int digit = integerPart / place;
                if (!isZero || digit > 0)
                {
                    byte digitByte = (byte) (digit + '0');
                    current[position++] = digitByte;
                    isZero = false;
                }
                integerPart -= digit * place;
                place /= 10;
            }
        }

        boolean check = true;
        if (integerPart > 0)
        {
            current[position++] = '.';
            check = !flag;
        }
        while (true)
        {
            if (!check || integerPart > 0)
            {
                int digit = integerPart / place;
                byte digitByte = (byte) (digit + '0');
                current[position++] = digitByte;
                isZero = false;
                integerPart -= digit * place;
                place /= 10;
                check = true;
                continue;
            }

            if (isZero)
            {
                current[position++] = '0';
            }
            return;
        }
    }

    /**
     * Writes a whole number in decimal, with a leading minus for negatives and no leading zeros;
     * zero prints as 0.
     */
    void writeInt(int value)
    {
        boolean flag = DocumentWriter.flowFlag;
        int integerPart = value;
        boolean isZero = true;
        int place = 0;
        if (integerPart < 0)
        {
            integerPart = -integerPart;
            current[position++] = '-';
        }
        placeSelection:
        {
            // For values below 10000, place starts at the leading digit. Larger values start at
            // 100000 or 1000000000 and rely on leading-zero suppression; for example, 70000 with
            // place 100000 skips the leading 0 and writes 7, 0, 0, 0, 0.
            if (integerPart < 10)
            {
                place = 1;
                if (!flag) break placeSelection;
            }

            if (integerPart < 100)
            {
                place = 10;
                if (!flag) break placeSelection;
            }
            if (integerPart < 1000)
            {
                place = 100;
                if (!flag) break placeSelection;
            }
            if (integerPart < 10000)
            {
                place = 1000;
                if (!flag) break placeSelection;
            }
            if (integerPart < 1000000)
            {
                place = 100000;
                if (flag)
                {
                    place = 1000000000;
                }
            }
            else
            {
                place = 1000000000;
            }
        }
        boolean check = !flag;
        while (true)
        {
            if (!check || place >= 1)
            {
                byte digit = (byte) (integerPart / place);
                if (!isZero || digit > 0)
                {
                    current[position++] = (byte) (digit + '0');
                    isZero = false;
                }
                integerPart -= digit * place;
                place /= 10;
                check = true;
                continue;
            }
            if (isZero)
            {
                current[position++] = '0';
            }
            break;
        }
    }

    // writes a PDF literal string, escaping parentheses, backslashes and carriage returns
    void writeLiteralString(byte[] text)
    {
        boolean flag = DocumentWriter.flowFlag;
        // The caller must reserve up to twice the text length plus two bytes, since each escaped
        // byte takes two bytes and the parentheses take two more; an empty array yields ().
        current[position++] = '(';
        int i = 0;
        boolean check = !flag;
        while (true)
        {
            if (!check || i < text.length)
            {
                switch (text[i])
                {
                    // A carriage return is written as a backslash followed by r rather than as the
                    // raw byte; with DocumentWriter.flowFlag false, each escaped case ends at its
                    // break.
                    case '\r':
                        current[position++] = '\\';
                        current[position++] = 'r';
                        if (!flag)
                            break;
                    case '(':
                        current[position++] = '\\';
                        current[position++] = text[i];
                        if (!flag)
                            break;
                    case ')':
                        current[position++] = '\\';
                        current[position++] = text[i];
                        if (!flag)
                            break;
                    case '\\':
                        current[position++] = '\\';
                        current[position++] = text[i];
                        if (!flag)
                            break;
                    default:
                        current[position++] = text[i];
                }
                i++;
                check = true;
                continue;
            }
            current[position++] = ')';
            return;
        }
    }

    /**
     * Applies the same escaping as writeLiteralString to text[start, start + length).
     */
    void writeLiteralStringRange(byte[] text, int start, int length)
    {
        boolean flag = DocumentWriter.flowFlag;
        int end = start + length;
        current[position++] = '(';
        int i = start;
        boolean check = !flag;

        while (true)
        {
            if (!check || i < end)
            {
                switch (text[i])
                {
                    case '\r':
                        current[position++] = '\\';
                        current[position++] = 'r';
                        if (!flag)
                            break;
                    case '(':
                        current[position++] = '\\';
                        current[position++] = text[i];
                        if (!flag)
                            break;
                    case ')':
                        current[position++] = '\\';
                        current[position++] = text[i];
                        if (!flag)
                            break;
                    case '\\':
                        current[position++] = '\\';
                        current[position++] = text[i];
                        if (!flag)
                            break;
                    default:
                        current[position++] = text[i];
                }
                i++;
                check = true;
                continue;
            }

            current[position++] = ')';
            return;
        }
    }

    /**
     * Encodes the text with the charset named by strings[1], or with ISO-8859-1 when that name is
     * empty, and copies the bytes without escaping. If the charset is unsupported, the error is
     * printed to standard error and nothing is written.
     */
    void writeString(String text)
    {
        try
        {
            byte[] textBytes = (text).getBytes(strings[1].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[1]);
            System.arraycopy(textBytes, 0, current, position, textBytes.length);
            position += textBytes.length;
        }
        catch (UnsupportedEncodingException e)
        {
            System.err.print(e);
        }
    }

    /**
     * XORs the single char of a one-character string with '#'; longer or empty strings pass
     * through unchanged.
     */
    private static char[] encodeChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ '#');
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that cycles every five positions, the fifth position
     * using '#', then interns the result; together with encodeChars this builds the strings table.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; len > i; i++)
        {
            char key = '#';
            switch (i % 5)
            {
                case 0:
                    key = '%';
                    break;
                case 1:
                    key = 'E';
                    break;
                case 2:
                    key = 'a';
                    break;
                case 3:
                    key = 'V';
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
