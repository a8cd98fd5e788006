/*
 * Holds the settings for signing a document: whether signing is on, the certificate, the signature
 * record, the timestamp server, and the offsets of the byte range and contents placeholders. The
 * contents offset and the signing time are the same field, so the last setter called decides what
 * both getters return. getContentsLength is the estimated signature size, which depends only on
 * whether a timestamp server with a non-empty URL is set.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.SignatureRecord;
import com.dravomex.dynamicpdf.TimestampServer;

import java.security.cert.X509Certificate;

public class SignatureSettings
{
	//Fields
	boolean enabled;
	int size;
	long signingTime;
	long expiryTime;
	X509Certificate certificate;
	TimestampServer timestampServer;
	SignatureRecord signature;
	long byteRangeOffset;
	
	//Properties
    public boolean isEnabled()
    {
        return this.enabled;
    }
    public void setEnabled(boolean value)
    {
    	this.enabled = value;
    }
    
    public int getSize()
    {
    	return this.size;
    }
    
    public void setSize(int value)
    {
    	this.size = value;
    }
    
    public X509Certificate getCertificate()
    {
    	return this.certificate;
    }
    
    public void setCertificate(X509Certificate value)
    {
    	this.certificate = value;
    }

    public long getTime()
    {
        return this.signingTime;
    }

    public void setTime(long value)
    {
        this.signingTime = value;
    }
    
    public long getExpiryTime()
    {
        return this.expiryTime;
    }

    public void setExpiryTime(long value)
    {
        this.expiryTime = value;
    }

    
    public SignatureRecord getSignature()
    {
        return this.signature;
    }

    public void setSignatureData(SignatureRecord value)
    {
        // Also replaces the timestamp server with the record's own, so a different server has to
        // be set after this call; a null record throws a NullPointerException.
        this.signature = value;
        this.timestampServer = value.getTimestampServer();
    }

    /** Position of the /ByteRange placeholder, filled in after the document is drawn. */
    public long getByteRangeOffset()
    {
        return this.byteRangeOffset;
    }

    public void setByteRangeOffset(long value)
    {
        this.byteRangeOffset = value;
    }

    /** Room for "[0 a b c]" with three ten-digit numbers. */
    public int getByteRangeLength()
    {
        return 36;
    }

    /** Position of the /Contents placeholder (kept in the signing time field). */
    public long getContentsOffset()
    {
        return this.signingTime;
    }

    /**
     * Overwrites the value getTime returns.
     */
    public void setContentsOffset(long value)
    {
        this.signingTime = value;
    }

    public long getContentsLength()
    {
        return getEstimatedSize();
    }

    public TimestampServer getTimestampServer()
    {
        return this.timestampServer;
    }

    public void setTimestampServer(TimestampServer value)
    {
        this.timestampServer = value;
    }
    
    public int getEstimatedSize()
    {
    	// A null server, a null URL or an empty URL leaves room for 5848; any other URL needs the
    	// larger 12208 to fit the timestamp in the signature.
    	if(this.timestampServer==null || (this.timestampServer != null && (this.timestampServer.getUrl() == null || this.timestampServer.getUrl().equals(""))))
    		return 5848;
    	else
    		return 12208;
    }

}
