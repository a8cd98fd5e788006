package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

abstract class ContentSink {
    // Abstract methods that must be implemented by concrete subclasses
    
    abstract boolean isIndirect();
    
    abstract void writeRange(OutputStream stream, int offset, int length);

    abstract void writeRangeEncrypted(OutputStream stream, int offset, int length, Encrypter encrypter);
}
