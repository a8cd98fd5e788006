package com.dravomex.dynamicpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * A certificate and its private key, loaded from a key store file.
 */
public class Certificate
{
	private X509Certificate certificate;
	private PrivateKey privateKey;
	String cachedSubject = null;
	boolean signSilently = true;
	String timestampServerUrl = "";
    
	/** Loads the certificate and private key of the last alias in the given key store file. */
	public Certificate( String pfxFile, String password ) throws java.io.FileNotFoundException
	{
		String[] names = Resource.getNames();
		String alias = null;
		
		char[] passChars = password.toCharArray();
		try
		{
			KeyStore ks = KeyStore.getInstance( strings[7].isEmpty() ? KeyStore.getDefaultType() : strings[7] );
			ks.load( new FileInputStream( new File( pfxFile ) ), passChars );
			Enumeration aliases = ks.aliases();
			while( aliases.hasMoreElements() )
			{
				alias = aliases.nextElement().toString();
				if( names == null )
					break;
			}
			
		    privateKey = (PrivateKey) ks.getKey( alias, passChars );
		    certificate = (X509Certificate) ks.getCertificate(alias);
		}
		catch( KeyStoreException e )
		{
			throw new GeneratorCertificateException( strings[0] + e );
		}
		catch( UnrecoverableKeyException e )
		{
			throw new GeneratorCertificateException( strings[3] + e );
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new GeneratorCertificateException( strings[10] + e );
		}
		catch( CertificateException e )
		{
			throw new GeneratorCertificateException( strings[2] + e );
		}
		catch( java.io.FileNotFoundException e )
		{
			throw e;
		}
		catch( IOException e )
		{
			throw new GeneratorException( strings[6] + e );
		}
	}
	
	/**
	 * The private key
	 * @return PrivateKey
	 */
    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }
    
    /**
     * The subject name for the certificate
     * @return String
     */
	private String extractSubjectName()
	{
		String[] tokens = certificate.getSubjectX500Principal().getName().split("");
		String[] names = Resource.getNames();
		String name = strings[5];
		for( int i = 0; i < tokens.length; ++i )
		{
			if( tokens[i].trim().startsWith( strings[8] ) )
			{
				String[] tmp = tokens[i].split( "" );
				try
				{
					name = tmp.length > 1 ? tmp[1] : strings[9];
				}
				catch( com.dravomex.dynamicpdf.GeneratorCertificateException e )
				{
					throw sameException( e );
				}
				break;
			}
			if( names == null )
				break;
		}
		
		return name;
	}

	/**
	 * Read the timestamp server url from the certificate
	 * @return String
	 */
	private String readTimestampServerUrl()
    {
        String[] names = Resource.getNames();
        Set oids = certificate.getNonCriticalExtensionOIDs();
        if( oids != null )
        {
	        for( Iterator i = oids.iterator(); i.hasNext(); )
	        {
	        	String oid = (String) i.next();
	        	if( oid.equalsIgnoreCase( strings[4] ) )
	        	{
	        		byte[] ext = certificate.getExtensionValue(oid);
	        		int index = 0;
	        		// skip to the byte after the 0x86 tag, which holds the length of the url
	        		while( index < ext.length )
	        		{
	        			if( ( ext[index] & 0xff ) == 0x86 )
	        			{
	        				index += 1;
	        				if( names != null )
	        					break;
	        			}
	        			index += 1;
	        			if( names == null )
	        				break;
	        		}
	        		
	        		int c = ext[index++];
	        		byte[] value = new byte[c];
	        		System.arraycopy( ext, index, value, 0, c );
	        		try
	        		{
	        			timestampServerUrl = new String( value, strings[1].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[1] );
	        		}
	        		catch( UnsupportedEncodingException uee )
	        		{
	        			// the url stays unset
	        		}
	        		break;
	        	}
	        	if( names == null )
	        		break;
	        }
        }
        
        return timestampServerUrl;
    }
    
	/**
	 * The certificate
	 * @return X509Certificate
	 */
    public X509Certificate getCertificate()
    {
        return certificate;
    }
    
    /**
     * The subject name for the certificate
     * @return String
     */
    public String subjectName()
    {
		if( cachedSubject == null )
			cachedSubject = extractSubjectName();
		return cachedSubject;
    }
	
    /**
     * The subject for the certificate
     * @return String
     */
	public String getSubject()
	{
		return certificate.getSubjectX500Principal().getName();
	}
	
	/**
	 * The issuer for the certificate
	 * @return String
	 */
	public String getIssuer()
	{
		return certificate.getIssuerDN().getName();
	}
	
	/**
	 * The timestamp server url read from the certificate's extensions
	 * @return String
	 */
    public String getTimestampServerUrl()
    {
        if (timestampServerUrl == "") {
            readTimestampServerUrl();
        }

        return timestampServerUrl;
    }
    
	/**
	 * Whether the certificate is used to sign silently.
	 * @return boolean
	 */
	public boolean getSignSilently()
	{
		return signSilently;
	}
	
	/**
	 * Sets whether the certificate is used to sign silently. The default is true.
	 * @param silent boolean
	 */
	public void setSignSilently(boolean silent)
	{
		this.signSilently = silent;
	}

	private static final String[] strings;
	static
	{
		String[] values = new String[11];
		java.util.Arrays.fill(values, "");
		int count = 0;
		// each encoded string holds chunks, every chunk after the first prefixed by its length
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u001c';
		int index = -1;
		while (!encoded.isEmpty())
		{
			index++;
			values[count++] = decodeString( 110, toXorCharArray( encoded.substring( index, index + chunkLength ) ) );
			if( ( index += chunkLength ) >= length )
				break;
			chunkLength = encoded.charAt( index );
		}
		String moreEncoded = "";
		int moreLength = "".length();
		char moreChunkLength = '\u0007';
		int moreIndex = -1;
		while (!moreEncoded.isEmpty())
		{
			moreIndex++;
			values[count++] = decodeString( 48, toXorCharArray( moreEncoded.substring( moreIndex, moreIndex + moreChunkLength ) ) );
			if( ( moreIndex += moreChunkLength ) >= moreLength )
				break;
			moreChunkLength = moreEncoded.charAt( moreIndex );
		}
		strings = values;
	}

	private static char[] toXorCharArray( final java.lang.String s )
	{
			final char[] chars = s.toCharArray();
			if ( chars.length == 1 )chars[ 0 ] = (char)( chars[ 0 ] ^ 20 );
			return chars;
	}

	private static java.lang.String decodeString( int key,final char[] chars )
	{
		final int length = chars.length;
		for ( int index = 0 ;length > index ;++ index )
		{
			chars[ index ] = (char)( chars[ index ] ^ ( key ^ ( ( ( index%7 ) == 0 )? 64:( ( index%7 ) == 1 )? 117:( ( index%7 ) == 2 )
			? 77:( ( index%7 ) == 3 )? 68:( ( index%7 ) == 4 )? 16:( ( index%7 ) == 5 )? 49:20 ) ) );
		}
		return new java.lang.String( chars ).intern();
	}
	private static java.lang.RuntimeException sameException( final java.lang.RuntimeException e )
	{
		return e;
	}

}
