package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes256Encrypter extends Encrypter
{
	private byte[] userKeyEntry = new byte[32];
	private byte[] ownerKeyEntry = new byte[32];
	private byte[] permissionsEntry = new byte[16];

    private static byte[] ueName = new byte[]{(byte)'U',(byte)'E'};
    private static byte[] oeName = new byte[]{(byte)'O',(byte)'E'};
    private static byte[] permissionsEntryName = new byte[]{};
   
    
    private static final String[] messages = new String[8];

	static
	{
		java.util.Arrays.fill(messages, "");
		// Each packed string holds its pieces back to back; the char after a piece gives the next piece's length
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0014';
		int position = -1;
		while (!packed.isEmpty())
		{
			position++;
			messages[index++] = Aes256Encrypter.decodeString7(96, Aes256Encrypter.decodeChars(packed.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= packedLength)
			{
				break;
			}
			chunkLength = packed.charAt(position);
		}

		String packedSecond = "";
		int packedSecondLength = packedSecond.length();
		char secondChunkLength = '\u0003';
		int secondPosition = -1;
		while (!packedSecond.isEmpty())
		{
			secondPosition++;
			messages[index++] = Aes256Encrypter.decodeString7(62, Aes256Encrypter.decodeChars(packedSecond.substring(secondPosition, secondPosition + secondChunkLength)));
			if ((secondPosition += secondChunkLength) >= packedSecondLength)
			{
				break;
			}
			secondChunkLength = packedSecond.charAt(secondPosition);
		}

	}
    
    
    public Aes256Encrypter(byte[] owner,byte[] user, byte[] id, int permissions, byte[] ueEntry,byte[] oeEntry,byte[] permsEntry)
    {
        super(owner, user, id, permissions);

        this.userKeyEntry = ueEntry;
    	this.ownerKeyEntry = oeEntry;
    	this.permissionsEntry = permsEntry;
    }
    @Override
    public void encrypt(OutputStream os,byte[] b,int count,int len)
    {
        byte[] encrypted = new byte[len + (16 - len % 16)];

       
		
		
		byte[] iv = new byte[16];
		(new SecureRandom()).nextBytes(iv);
		
		try
		{
			Cipher cipher = Cipher.getInstance(Aes256Encrypter.messages[2]);
			
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(super.fileId, Aes256Encrypter.messages[7]), new IvParameterSpec(iv));
			
			byte[] block = cipher.doFinal(b, count, len);
			 
			os.write(iv,0,16);
        	os.write(block,0,block.length);
   	
		}
      	catch (Exception e)
        {
		System.out.println(Aes256Encrypter.messages[4] + (e.getMessage()));
        }
        

    }
    @Override
    public byte[] encrypt(byte[] data)
    {
		byte[] iv = new byte[16];
		(new SecureRandom()).nextBytes(iv);

		byte[] input = new byte[data.length + (16 - data.length % 16)];
		byte[] block = new byte[data.length + (16 - data.length % 16) + 16];
		try
		{
			Cipher cipher = Cipher.getInstance(Aes256Encrypter.messages[0]);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(super.fileId, Aes256Encrypter.messages[6]), new IvParameterSpec(iv));

			byte[] result = cipher.doFinal(data);
			System.arraycopy(result, 0, block, 16, result.length);
		}
		catch (Exception e)
        {
		System.out.println(Aes256Encrypter.messages[5] + (e.getMessage()));
        }
		System.arraycopy(iv, 0, block, 0, 16);
		return block;
    }
	
	@Override
	 public void reset(int obj)
    {
        if(super.objectNumber != obj)
        {
        	System.arraycopy(super.fileId, 0, super.key, 0, super.key.length);
            super.objectNumber = obj;
        }

    }
	@Override
	public void draw(DocumentWriter writer)
	{
		super.draw(writer);
		
		
		writer.writeName(Aes256Encrypter.ueName);
		writer.writeTextWithoutEncryption(this.userKeyEntry);
		writer.writeName(Aes256Encrypter.oeName);
		writer.writeTextWithoutEncryption(this.ownerKeyEntry);		
		writer.writeName(Aes256Encrypter.permissionsEntryName);
		writer.writeTextWithoutEncryption(this.permissionsEntry);

	}
    @Override
    public EncryptionMethod getEncryptionMethod()
    {
        return EncryptionMethod.AES;
    }
    @Override
    void writeBlocksIndexed(OutputStream os,byte[][] blocks,int firstIndex,int lastIndex,int firstOffset,int lastCount,int[] blocksCount)
    {
        int total = blocksCount[firstIndex] - firstOffset;
        final Enums[] cache =DocumentWriter.getEnumCache();
        for(int i = firstIndex + 1; i < lastIndex; i++)
        {
            total += blocksCount[i];
        }

        total += lastCount;
        byte[] allBlocks = new byte[total];
        System.arraycopy(blocks[firstIndex], (int)firstOffset, allBlocks, 0, blocksCount[firstIndex] - firstOffset);
        int position = blocksCount[firstIndex] - firstOffset;
        for(int i = firstIndex + 1; i < lastIndex; i++)
        {
            System.arraycopy(blocks[i], 0, allBlocks, position, blocksCount[i]);
            position += blocksCount[i];
        }

        System.arraycopy(blocks[lastIndex], 0, allBlocks, position, lastCount);

        byte[] encrypted = new byte[total + (16 - total % 16)];
       
		byte[] iv = new byte[16];
		(new SecureRandom()).nextBytes(iv);
		try
		{
			Cipher cipher = Cipher.getInstance(Aes256Encrypter.messages[0]);
			
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(super.fileId, Aes256Encrypter.messages[6]), new IvParameterSpec(iv));
			
			byte[] block = cipher.doFinal(allBlocks, 0, total);
				
			os.write(iv,0,16);
 	        os.write(block,0,block.length);
 	       
		}
      	catch (Exception e)
        {
		System.out.println(Aes256Encrypter.messages[1] + (e.getMessage()));
        }

    }
    @Override
    void writeBlocks(OutputStream os,byte[][] blocks,int firstIndex,int lastIndex,int firstOffset,int lastCount)
    {
        int total = blocks[firstIndex].length - firstOffset;
        final Enums[] cache = DocumentWriter.getEnumCache();
        for(int i = firstIndex + 1; i < lastIndex; i++)
        {
            total += blocks[i].length;
        }

        total += lastCount;
        byte[] allBlocks = new byte[total];
        System.arraycopy(blocks[firstIndex], (int)firstOffset, allBlocks, 0, blocks[firstIndex].length - firstOffset);
        int position = blocks[firstIndex].length - firstOffset;
        for(int i = firstIndex + 1; i < lastIndex; i++)
        {
            System.arraycopy(blocks[i], 0, allBlocks, position, blocks[i].length);
            position += blocks[i].length;
        }

        System.arraycopy(blocks[lastIndex], 0, allBlocks, position, lastCount);

        byte[] encrypted = new byte[total + (16 - total % 16)];
        byte[] iv = new byte[16];
		(new SecureRandom()).nextBytes(iv);
		try
		{
			Cipher cipher = Cipher.getInstance(Aes256Encrypter.messages[0]);
			
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(super.fileId, Aes256Encrypter.messages[6]), new IvParameterSpec(iv));
			
			byte[] block = cipher.doFinal(allBlocks, 0, total);
				
			os.write(iv,0,16);
 	        os.write(block, 0, block.length);
 	       
		}
      	catch (Exception e)
        {
		System.out.println(Aes256Encrypter.messages[3] + (e.getMessage()));
        }
          }
    
    
    private static char[] decodeChars(String value)
	{
		char[] result = value.toCharArray();

		if(result.length == 1)
		{
			result[0] ^= 45;
		}

		return result;
	}
    private static String decodeString7(int magic, char[] value)
	{
		for(int counter = 0; counter < value.length; counter++)
		{
			switch(counter % 7)
			{
				case 0:
					value[counter] ^= (char)(magic ^ 64);
					break;
				case 1:
					value[counter] ^= (char)(magic ^ 90);
					break;
				case 2:
					value[counter] ^= (char)(magic ^ 89);
					break;
				case 3:
					value[counter] ^= (char)(magic ^ 28);
					break;
				case 4:
					value[counter] ^= (char)(magic ^ 30);
					break;
				case 5:
					value[counter] ^= (char)(magic ^ 65);
					break;
				default:
					value[counter] ^= (char)(magic ^ 45);
					break;
			}
		}

		return new String(value).intern();
	}
}
