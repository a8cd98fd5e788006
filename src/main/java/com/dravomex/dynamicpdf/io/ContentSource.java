/*
 * Common contract for writable content: its length, an indirect flag, and plain or encrypted
 * output to a stream.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

public abstract class ContentSource
{
    public abstract int getLength();
    public abstract boolean isIndirect();
    public abstract void writeTo(OutputStream ouputStream);
    public abstract void writeToEncrypted(OutputStream ouputStream, Encrypter encrypter);
}
