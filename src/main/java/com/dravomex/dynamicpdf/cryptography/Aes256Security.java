package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.Aes256Encrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes256Security extends Security
{
   private static final String[] stringTable = createStringTable();

   // Decodes the obfuscated string table.
   private static String[] createStringTable()
   {
      String[] array = new String[16];
      java.util.Arrays.fill(array, "");
      int i = 0; String str1 = "";
      for ( int length = str1.length(), chunkLength = '#', pos = -1; !str1.isEmpty(); )
      {
         pos++;
         String decoded = xorDecodeString( 41, toXorChars2( str1.substring( pos, pos + chunkLength ) ) );
         array[i++] = decoded;
         pos += chunkLength; if ( pos >= length ) break;
         chunkLength = str1.charAt( pos );
      }

      String str2 = "";
      for ( int length = str2.length(), chunkLength = '\u0003', pos = -1; !str2.isEmpty(); )
      {
         pos++;
         String decoded = xorDecodeString( 83, toXorChars2( str2.substring( pos, pos + chunkLength ) ) );
         array[i++] = decoded;
         pos += chunkLength; if ( pos >= length ) break;
         chunkLength = str2.charAt( pos );
      }

      return array;
   }

   private static byte[] attachmentsStreamName = new byte[] { };
   private static byte[] ownerEntryName = new byte[] { };
   private static byte[] versionName = new byte[] { 69, 70, 70 };
   private static byte[] emptyBytes = new byte[] { };
   private static byte[] standardFilterName = new byte[] { };
   private static byte[] stringFilterName = new byte[] { };
   private static byte[] stmFilterName = new byte[] { };
   private static byte[] embeddedFilesName = new byte[] { };
   private static byte[] userEntryName = new byte[] { };
   private static byte[] userKeyName = new byte[] { };
   private static byte[] ownerKeyName = new byte[] { };
   private static byte[] metadataEncryptedName = new byte[] { };

   private Random random = new SecureRandom();
   private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;

   public Aes256Security()
   {
   }

   public Aes256Security(String userPassword, String ownerPassword)
   {
      super(userPassword, ownerPassword);
   }

   public Aes256Security(String userPassword)
   {
      super(userPassword);
   }

   public void setAllowFormFilling(boolean value)
   {
      super.setAllowAssembly(value);
   }

   public boolean getAllowFormFilling()
   {
      return super.getAllowAssembly();
   }

   public void setAllowAccessibility(boolean value)
   {
      super.setAllowScreenReaders(value);
   }

   public boolean getAllowAccessibility()
   {
      return super.getAllowScreenReaders();
   }

   public void setAllowDocumentAssembly(boolean value)
   {
      super.setAllowAnnotations(value);
   }

   public boolean getAllowDocumentAssembly()
   {
      return super.getAllowAnnotations();
   }

   public void setAllowHighResolutionPrinting(boolean value)
   {
      super.setAllowFillIn(value);
   }

   public boolean getAllowHighResolutionPrinting()
   {
      return super.getAllowFillIn();
   }

   public void setDocumentComponents(EncryptDocumentComponents value) throws Exception
   {
      String lab = EncryptDocumentComponents.getLabel();

      try
      {
         this.documentComponents = value;
         if ( value == EncryptDocumentComponents.ALLEXCEPTMETADATA )
         {
            super.setAllowAccessibility2( false );
            super.setAllowHighQualityPrint( false );
            if (lab == null) return;
         }
         if ( value == EncryptDocumentComponents.ONLYFILEATTACHMENTS )
         {
            super.setAllowHighQualityPrint( true );
            super.setAllowAccessibility2( true );
            if (lab == null) return;
         }
         if ( value == EncryptDocumentComponents.ALL )
         {
            super.setAllowAccessibility2( true );
            super.setAllowHighQualityPrint( false );
         }
      }
      catch (GeneratorException ex)   
      {
         throw wrapException( ex);
      }
   }

   public EncryptDocumentComponents getDocumentComponents()
   {
      return this.documentComponents;
   }

   @Override
   public Encrypter getEncrypter(byte[] id)
   {
      byte[] U = new byte[48], UE = new byte[32], O = new byte[48], OE = new byte[32], fileKey = new byte[32], perms = new byte[16];
      MessageDigest digest = null;

      try
      {
         digest = MessageDigest.getInstance(stringTable[15]);
      }
      catch (NoSuchAlgorithmException ex)
      {
         throw new GeneratorException(stringTable[0] + ex);
      }

      int permissions = this.computePermissionFlags();
      //Generate a random 32-byte file encryption key.
      this.random.nextBytes(fileKey);
      //Generate the User Key and User Key Salt
      //Generate the Owner Key and the Owner Key Salt.
      this.computeKeyEntries(digest, U, UE, O, OE, fileKey);
      //Generate a perms table.
      byte[] permsTable = this.buildFileKeyInput(permissions, fileKey);

      return new Aes256Encrypter(O, U, fileKey, permissions, UE, OE, permsTable);
   }

   @Override
   public void draw(DocumentWriter writer, Encrypter encrypter)
   {
      //Open the encryption dictionary.
      writer.writeDictionaryOpen();
      String lab = EncryptDocumentComponents.getLabel();
      //Write the filter algorithm.
      writer.writeName(text_Filter);

      try
      {
         writer.writeName(text_Standard);
         writer.writeName(standardFilterName);
         writer.writeDictionaryOpen();
         writer.writeName(stringFilterName);
         writer.writeDictionaryOpen();
         writer.writeName(text_Length);
         writer.writeNumber(32);
         writer.writeName(stmFilterName);

         if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
         {
            writer.writeName(attachmentsStreamName);
            if (lab != null)
            {
               Enums.setRegistry(new Enums[4]);
               writer.writeName(embeddedFilesName);
            }
         }
         else
            writer.writeName(embeddedFilesName);

         writer.writeName(userEntryName);
         writer.writeName(ownerEntryName);
         writer.writeDictionaryClose();
         writer.writeDictionaryClose();
         writer.writeName((byte)'R');
         writer.writeNumber(6);
         //Write the version of encrypted file.
         writer.writeName((byte)'V');
         writer.writeNumber(5);
         //Write the encryption algorithm length.
         writer.writeName(text_Length);
         writer.writeNumber(256);

         if (this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
         {
            writer.writeName(metadataEncryptedName);
            writer.writeBoolean(false);
         }

         boolean writeDefaultFilters = true;
         if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
         {
            writer.writeName(versionName);
            writer.writeName(stringFilterName);
            writer.writeName(userKeyName);
            writer.writeName(emptyBytes);
            writer.writeName(ownerKeyName);
            writer.writeName(emptyBytes);
            if (lab == null) writeDefaultFilters = false;
         }

         if (writeDefaultFilters)
         {
            writer.writeName(userKeyName);
            writer.writeName(stringFilterName);
            writer.writeName(ownerKeyName);
            writer.writeName(stringFilterName);
         }
      }
      catch (GeneratorException ex)
      {
         throw (RuntimeException) wrapException( ex);
      }

      encrypter.draw(writer);
      writer.writeDictionaryClose();
   }

   @Override
   public EncryptionMethod getStreamCompression()
   {
      return EncryptionMethod.AES;
   }

   private int computePermissionFlags()
   {
      int permissions = 0xFFFFFFFC;

      if (!this.getAllowPrint())
         permissions &= ~(1 << 2);

      if (!this.getAllowEdit())
         permissions &= ~(1 << 3);

      if (!this.getAllowCopy())
         permissions &= ~(1 << 4);

      if (!this.getAllowUpdateAnnotsAndFields())
         permissions &= ~(1 << 5);

      if (!this.getAllowFormFilling())
         permissions &= ~(1 << 8);

      if (!this.getAllowAccessibility())
         permissions &= ~(1 << 9);

      if (!this.getAllowDocumentAssembly())
         permissions &= ~(1 << 10);

      if (!this.getAllowHighResolutionPrinting())
         permissions &= ~(1 << 11);

      return permissions;
   }

   private byte[] toPasswordBytes(String password)
   {
      try
      {
         byte[] addBytes = null, psw = null;
         try
         {
            addBytes = new String(password.getBytes(), stringTable[9].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : stringTable[9]).getBytes();
         }
         catch (Exception ex)
         {
            throw new GeneratorException(ex.getMessage());
         }
         int length = addBytes.length > 127 ? 127 : addBytes.length;
         psw = new byte[length];
         System.arraycopy(addBytes, 0, psw, 0, length);
         return psw;
      }
      catch (Exception ex)
      {
         throw (RuntimeException) wrapException( ex);
      }
   }

   private byte[] intToLittleEndianBytes(int value)
   {
      byte[] b = new byte[4];
      String lab = EncryptDocumentComponents.getLabel();
      for (int i = 3, n = 24; i >= 0; )
      {
         b[i--] = (byte)(value >> n & 0xFF);
         n -= 8;
         if (lab != null) break;
      }

      return b;
   }

   private void computeKeyEntries(MessageDigest digest, byte[] U, byte[] UE,
         byte[] O, byte[] OE, byte[] fileKey)
   {
      MessageDigest secondDigest = null, thirdDigest = null;
      try
      {
         secondDigest = MessageDigest.getInstance(stringTable[3]);
      }
      catch (NoSuchAlgorithmException ex)
      {
         throw new GeneratorException(stringTable[7] + ex);
      }

      try
      {
         thirdDigest = MessageDigest.getInstance(stringTable[5]);
      }
      catch (NoSuchAlgorithmException ex)
      {
         throw new GeneratorException(stringTable[2] + ex);
      }

      byte[] password = null;
      byte[] key = new byte[16];
      this.random.nextBytes(key);
      byte[] userPassword = this.toPasswordBytes(this.getUserPassword());
      //Validation Salt
      byte[] VSalt = new byte[8];
      byte[] inputBytes = new byte[userPassword.length + VSalt.length];
      System.arraycopy(userPassword, 0, inputBytes, 0, userPassword.length);
      System.arraycopy(key, 0, inputBytes, userPassword.length, VSalt.length);
      byte[] hash = this.hashRoundsShort(digest, secondDigest, thirdDigest, userPassword, inputBytes);
      System.arraycopy(hash, 0, U, 0, 32);
      System.arraycopy(key, 0, U, 32, 16);
      System.arraycopy(key, 8, inputBytes, userPassword.length, 8);
      hash = this.hashRoundsShort(digest, secondDigest, thirdDigest, userPassword, inputBytes);
      //UE result.
      byte[] cipherText = encryptByAlgorithm(fileKey, hash, stringTable[14]);
      System.arraycopy(cipherText, 0, UE, 0, 32);

      if (!this.getUserPassword().equals(this.getOwnerPassword()))
         password = this.toPasswordBytes(this.getOwnerPassword());
      else
         password = userPassword;

      //Validation Salt.
      inputBytes = new byte[password.length + VSalt.length + 48];
      this.random.nextBytes(key);
      System.arraycopy(password, 0, inputBytes, 0, password.length);
      System.arraycopy(key, 0, inputBytes, password.length, VSalt.length);
      System.arraycopy(U, 0, inputBytes, password.length + VSalt.length, 48);
      hash = this.hashRounds(digest, secondDigest, thirdDigest, password, inputBytes, U);
      System.arraycopy(hash, 0, O, 0, 32);
      System.arraycopy(key, 0, O, 32, 16);
      System.arraycopy(key, 8, inputBytes, password.length, 8);
      System.arraycopy(U, 0, inputBytes, password.length + VSalt.length, 48);
      hash = this.hashRounds(digest, secondDigest, thirdDigest, password, inputBytes, U);
      // OE result.
      cipherText = this.encryptByAlgorithm(fileKey, hash, stringTable[4]);
      System.arraycopy(cipherText, 0, OE, 0, 32);
   }

   private byte[] hashRounds(MessageDigest digest, MessageDigest secondDigest,
         MessageDigest thirdDigest, byte[] password, byte[] inputBytes, byte[] U)
   {
      try
      {
         digest.update(inputBytes);
         String lab = EncryptDocumentComponents.getLabel();
         byte[] roundHashBytes = digest.digest();
         BigInteger checkSum = null;
         byte[] roundInputBytes = null;
         byte[] roundRepeatedBytes = null;
         byte[] cipherText = null;
         int roundCount = 0;

         for (int round = 0; round < 64; round++)
         {
            roundInputBytes = new byte[password.length + roundHashBytes.length + 48];
            System.arraycopy(password, 0, roundInputBytes, 0, password.length);
            System.arraycopy(roundHashBytes, 0, roundInputBytes, password.length, roundHashBytes.length);
            System.arraycopy(U, 0, roundInputBytes, password.length + roundHashBytes.length, 48);
            roundRepeatedBytes = new byte[64 * roundInputBytes.length];
            for (int roundRepeat = 0; roundRepeat < 64; )
            {
               System.arraycopy(roundInputBytes, 0, roundRepeatedBytes, roundRepeat * roundInputBytes.length, roundInputBytes.length);
               roundRepeat++;
               if (lab != null) break;
            }

            cipherText = encryptWithKeyIv(roundRepeatedBytes, roundHashBytes);
            byte[] checksumBytes = new byte[16];
            System.arraycopy(cipherText, 0, checksumBytes, 0, 16);
            checkSum = new BigInteger(1, checksumBytes);

            switch (checkSum.remainder(new BigInteger("")).intValue())
            {
               case 0:
                  digest.update(cipherText);
                  roundHashBytes = digest.digest();
                  if (lab == null) break;
               case 1:
                  secondDigest.update(cipherText);
                  roundHashBytes = secondDigest.digest();
                  if (lab == null) break;
               case 2:
                  thirdDigest.update(cipherText);
                  roundHashBytes = thirdDigest.digest();
            }

            // After 64 rounds, continue while the last cipher byte exceeds the round count minus 32.
            if (++roundCount >= 64)
            {
               while (unsignedByte(cipherText[cipherText.length - 1]) > (roundCount - 32))
               {
                  roundInputBytes = new byte[password.length + roundHashBytes.length + 48];
                  System.arraycopy(password, 0, roundInputBytes, 0, password.length);
                  System.arraycopy(roundHashBytes, 0, roundInputBytes, password.length, roundHashBytes.length);
                  System.arraycopy(U, 0, roundInputBytes, password.length + roundHashBytes.length, 48);
                  roundRepeatedBytes = new byte[64 * roundInputBytes.length];
                  for (int roundRepeat = 0; roundRepeat < 64; )
                  {
                     System.arraycopy(roundInputBytes, 0, roundRepeatedBytes, roundRepeat * roundInputBytes.length, roundInputBytes.length);
                     roundRepeat++;
                     if (lab != null) break;
                  }

                  cipherText = encryptWithKeyIv(roundRepeatedBytes, roundHashBytes);
                  byte[] cksumBytes = new byte[16];
                  System.arraycopy(cipherText, 0, cksumBytes, 0, 16);
                  checkSum = new BigInteger(1, cksumBytes);

                  switch (checkSum.remainder(new BigInteger("")).intValue())
                  {
                     case 0:
                        digest.update(cipherText);
                        roundHashBytes = digest.digest();
                        if (lab == null) break;
                     case 1:
                        secondDigest.update(cipherText);
                        roundHashBytes = secondDigest.digest();
                        if (lab == null) break;
                     case 2:
                        thirdDigest.update(cipherText);
                        roundHashBytes = thirdDigest.digest();
                  }

                  roundCount++;
                  if (lab != null) break;
               }
            }
            if (lab != null) break;
         }
         byte[] b = new byte[32];
         System.arraycopy(roundHashBytes, 0, b, 0, 32);
         return b;
      }
      catch (Exception ex)
      {
         throw (RuntimeException) wrapException( ex);
      }
   }

   private byte[] hashRoundsShort(MessageDigest digest, MessageDigest secondDigest,
         MessageDigest thirdDigest,byte[] password, byte[] inputBytes)
   {
      try
      {
         digest.update(inputBytes);
         byte[] roundHashBytes = digest.digest();
         String lab = EncryptDocumentComponents.getLabel();
         byte[] roundInputBytes = null;
         byte[] roundRepeatedBytes = null;
         byte[] cipherText = null;
         byte[] cksumBytes = null;
         BigInteger checkSum = null;
         int roundCount = 0;

         for (int round = 0; round < 64; round++)
         {
            roundInputBytes = new byte[password.length + roundHashBytes.length];
            System.arraycopy(password, 0, roundInputBytes, 0, password.length);
            System.arraycopy(roundHashBytes, 0, roundInputBytes, password.length, roundHashBytes.length);
            roundRepeatedBytes = new byte[64 * roundInputBytes.length];
            for (int roundRepeat = 0; roundRepeat < 64; )
            {
               System.arraycopy(roundInputBytes, 0, roundRepeatedBytes, roundRepeat * roundInputBytes.length, roundInputBytes.length);
               roundRepeat++;
               if (lab != null) break;
            }

            cipherText = encryptWithKeyIv(roundRepeatedBytes, roundHashBytes);
            cksumBytes = new byte[16];
            System.arraycopy(cipherText, 0, cksumBytes, 0, 16);
            checkSum = new BigInteger(1, cksumBytes);

            switch (checkSum.remainder(new BigInteger("")).intValue())
            {
               case 0:
                  digest.update(cipherText);
                  roundHashBytes = digest.digest();
                  if (lab == null) break;
               case 1:
                  secondDigest.update(cipherText);
                  roundHashBytes = secondDigest.digest();
                  if (lab == null) break;
               case 2:
                  thirdDigest.update(cipherText);
                  roundHashBytes = thirdDigest.digest();
            }

            // After 64 rounds, continue while the last cipher byte exceeds the round count minus 32.
            if (++roundCount >= 64)
            {
               while (unsignedByte(cipherText[cipherText.length - 1]) > (roundCount - 32))
               {
                  roundInputBytes = new byte[password.length + roundHashBytes.length];
                  System.arraycopy(password, 0, roundInputBytes, 0, password.length);
                  System.arraycopy(roundHashBytes, 0, roundInputBytes, password.length, roundHashBytes.length);
                  roundRepeatedBytes = new byte[64 * roundInputBytes.length];
                  for (int roundRepeat = 0; roundRepeat < 64;)
                  {
                     System.arraycopy(roundInputBytes, 0, roundRepeatedBytes, roundRepeat * roundInputBytes.length, roundInputBytes.length);
                     roundRepeat++;
                     if (lab != null) break;
                  }

                  cipherText = encryptWithKeyIv(roundRepeatedBytes, roundHashBytes);
                  cksumBytes = new byte[16];
                  System.arraycopy(cipherText, 0, cksumBytes, 0, 16);
                  checkSum = new BigInteger(1, cksumBytes);

                  switch (checkSum.remainder(new BigInteger("")).intValue())
                  {
                     case 0:
                        digest.update(cipherText);
                        roundHashBytes = digest.digest();
                        if (lab == null) break;
                     case 1:
                        secondDigest.update(cipherText);
                        roundHashBytes = secondDigest.digest();
                        if (lab == null) break;
                     case 2:
                        thirdDigest.update(cipherText);
                        roundHashBytes = thirdDigest.digest();
                  }

                  roundCount++;
                  if (lab != null)
                     break;
               }
            }
            if (lab != null)
               break;
         }
         byte[] b = new byte[32];
         System.arraycopy(roundHashBytes, 0, b, 0, 32);
         return b;
      }
      catch (Exception ex)
      {
         throw (RuntimeException) wrapException( ex);
      }
   }

   /**
    * Encrypts a byte array with a 16 byte key and a 16 byte IV.
    *
    * @param message
    *           The message to encrypt.
    * @param keyIV
    *           A 32 byte key/IV blob.
    * @return The cipher text.
    */
   private byte[] encryptWithKeyIv(byte[] message, byte[] keyIV)
   {
      byte[] cipherText = new byte[message.length];
      byte[] IV = new byte[16];
      byte[] key = new byte[16];
      System.arraycopy(keyIV, 0, key, 0, 16);
      System.arraycopy(keyIV, 16, IV, 0, 16);

      try
      {
         Cipher cipher = Cipher.getInstance(stringTable[8]);
         SecretKeySpec keySpec = new SecretKeySpec(key, stringTable[6]);
         IvParameterSpec ivSpec = new IvParameterSpec(IV);
         cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
         cipherText = cipher.doFinal(message);
      }
      catch (Exception ex)
      {
         throw new GeneratorException(ex.getMessage());
      }
      return cipherText;
   }

   private byte[] buildFileKeyInput(int permissions, byte[] fileKey)
   {
      byte[] perms = new byte[16];
      String lab = EncryptDocumentComponents.getLabel();
      byte[] permsBytes = this.intToLittleEndianBytes(permissions);
      System.arraycopy(permsBytes, 0, perms, 0, permsBytes.length);

      for (int i = 4; i < 8; )
      {
         perms[i] = (byte)0xFF; i++;
         if (lab != null) break;
      }
      try
      {
         if (this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
         {
            perms[8] = (byte)'F';
            if (lab != null) perms[8] = (byte)'T';
         }
         else
            perms[8] = (byte)'T';
      }
      catch (GeneratorException ex)
      {
         throw (RuntimeException) wrapException( ex);
      }
      perms[9] = (byte)'a';
      perms[10] = (byte)'d';
      perms[11] = (byte)'b';
      perms[12] = (byte)1;
      perms[13] = (byte)2;
      perms[14] = (byte)3;
      perms[15] = (byte)4;
      return encryptByAlgorithm(perms, fileKey, stringTable[10]);
   }

   /**
    * Encrypts a byte array with the cipher selected by the given algorithm name.
    *
    * @param content
    *           The message to encrypt.
    * @param key
    *           A 32 byte key blob.
    * @return The cipher text.
    */
   private byte[] encryptByAlgorithm(byte[] content, byte[] key, String algorithm)
   {
      byte[] s2kcs = new byte[content.length];
      byte[] noIV = new byte[16];

      try
      {
         if (algorithm.equals(stringTable[4]))
         {
            Cipher cipher = Cipher.getInstance(stringTable[13]);
            SecretKeySpec keySpec = new SecretKeySpec(key, stringTable[11]);
            IvParameterSpec ivSpec = new IvParameterSpec(noIV);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            s2kcs = cipher.doFinal(content);
         }

         if (algorithm.equals(stringTable[1]))
         {
            Cipher cipher = Cipher.getInstance(stringTable[12]);
            SecretKeySpec keySpec = new SecretKeySpec(key, stringTable[6]);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            s2kcs = cipher.doFinal(content);
         }
      }
      catch (Exception ex)
      {
         throw new GeneratorException(ex.getMessage());
      }
      return s2kcs;
   }

   private static int unsignedByte(byte b)
   {
      int value = b;
      if (value < 0)
         value = 256 + value;
      return value;
   }

   private static Exception wrapException(Exception ex)
   {
      return ex;
   }

   private static char[] toXorChars2(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 39;
      return chars;
   }

   private static String xorDecodeString(int key, char[] xorChars)
   {
      int length = xorChars.length;
      char[] chars = xorChars;
      for (int i = 0; length > i; i++)
      {
         int rotationKey;
         switch (i % 7)
         {
            case 0:
               rotationKey = 113;
               break;
            case 1:
               rotationKey = 8;
               break;
            case 2:
               rotationKey = 65;
               break;
            case 3:
               rotationKey = 29;
               break;
            case 4:
               rotationKey = 121;
               break;
            case 5:
               rotationKey = 55;
               break;
            default:
               rotationKey = 39;
               break;
         }
         chars[i] ^= key ^ rotationKey;
      }
      return new String(chars).intern();
   }

}
