/*
 * Checks signatures: verify raises the signature to a shared public exponent modulo this
 * instance's modulus. It compares the result with a 64-byte block holding the message digest, made
 * with the algorithm named in strings[6]. The static initializer decodes packed strings into
 * strings, which supply the exponent, four moduli, that algorithm name and an error prefix.
 * getKeyA to getKeyD each build one verifier from its Base64 modulus on first use and cache it.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SignatureVerifier {
  private BigInteger modulus;
  private static BigInteger exponent = null;
  private static byte[] padding = null;
  private static SignatureVerifier cachedKeyA = null;
  private static SignatureVerifier cachedKeyB = null;
  private static SignatureVerifier cachedKeyC = null;
  private static SignatureVerifier cachedKeyD = null;
  private static final String[] strings;

  static {
    // Filled in order by the two decoding loops below, which write up to seven entries.
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    // packed chunks, each one preceded by its length
    String packed = "";
    int packedLength = packed.length();
    // The first chunk's length is given here; after each chunk the next length is read from the
    // char that follows it.
    char chunkLength = '!';
    int pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      // The increment skips the length char, so the chunk starts after it.
      decoded[count++] = xorDecode(2, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    // The second packed string goes through the same loop with key 125, filling the slots after
    // the first string's chunks.
    packed = "";
    packedLength = packed.length();
    chunkLength = 'X';
    pos = -1;
    while (!packed.isEmpty()) {
      pos++;
      decoded[count++] = xorDecode(125, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
    // Signum 1 reads the bytes as an unsigned big-endian number.
    exponent = new BigInteger(1, Base64.decode(strings[4]));
    // An empty prefix, so nothing is copied ahead of the digest.
    padding = new byte[] {};
    cachedKeyA = null;
    cachedKeyB = null;
    cachedKeyC = null;
    cachedKeyD = null;
  }

  /**
   * Signum 1 keeps a modulus with a high first bit positive.
   */
  SignatureVerifier(byte[] modulus) {
    this.modulus = new BigInteger(1, modulus);
  }

  /**
   * Checks a signature against this key: the signature raised to the public exponent modulo
   * this key must equal the padded digest of the message.
   * 
   * @param messageDigest the signed data, hashed before the comparison
   * @param encryptedMessageDigest the signature
   * @return whether the signature matches
   */
  boolean verify(byte[] messageDigest, byte[] encryptedMessageDigest) {
    // Hashes and pads the message, then undoes the signature with the public exponent; the two
    // numbers must be equal.
    BigInteger signatureHash = hashWithPadding(messageDigest);
    BigInteger recoveredHash =
        new BigInteger(1, encryptedMessageDigest).modPow(exponent, modulus);
    return signatureHash.equals(recoveredHash);
  }

  private BigInteger hashWithPadding(byte[] message) {
    // A 64-byte block with the digest in its last bytes from offset 48, so the copy fits only
    // digests of at most 16 bytes.
    byte[] buffer = new byte[64];
    System.arraycopy(padding, 0, buffer, 0, padding.length);
    MessageDigest hash = null;
    try {
      hash = MessageDigest.getInstance(strings[6]);
    }
    catch (NoSuchAlgorithmException nsae) {
      // A missing algorithm becomes an unchecked GeneratorException carrying the decoded prefix.
      throw new GeneratorException(strings[0] + nsae);
    }
    byte[] digest = hash.digest(message);
    System.arraycopy(digest, 0, buffer, 48, digest.length);
    // Unsigned, so leading zero bytes add nothing and the value matches the modPow result
    // directly.
    return new BigInteger(1, buffer);
  }

  /**
   * Built from strings[5] on the first call and reused afterwards; the other getters do the same
   * with their own strings.
   */
  public static SignatureVerifier getKeyA() {
    if (cachedKeyA == null) {
      String key = strings[5];
      cachedKeyA = new SignatureVerifier(Base64.decode(key));
    }
    return cachedKeyA;
  }

  public static SignatureVerifier getKeyB() {
    if (cachedKeyB == null) {
      String key = strings[2];
      cachedKeyB = new SignatureVerifier(Base64.decode(key));
    }
    return cachedKeyB;
  }

  public static SignatureVerifier getKeyC() {
    if (cachedKeyC == null) {
      String key = strings[1];
      cachedKeyC = new SignatureVerifier(Base64.decode(key));
    }
    return cachedKeyC;
  }

  public static SignatureVerifier getKeyD() {
    if (cachedKeyD == null) {
      String key = strings[3];
      cachedKeyD = new SignatureVerifier(Base64.decode(key));
    }
    return cachedKeyD;

  }

  /**
   * Copies the string into a new char array; a single-character string also gets its char XORed
   * with 105.
   */
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 105;
    }
    return chars;
  }

  /**
   * XORs each char with key combined with one of seven constants chosen by its position modulo 7,
   * and returns the interned result.
   */
  private static String xorDecode(int key, char[] chars) {
    int key2 = key;
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (key2 ^ (i % 7 == 0 ? 57
          : (i % 7 == 1 ? 116 : (i % 7 == 2 ? 36
              : (i % 7 == 3 ? 94 : (i % 7 == 4 ? 98 : (i % 7 == 5 ? 90 : 105)))))));
    }
    return new String(chars).intern();
  }
}
