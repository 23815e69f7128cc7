package de.rentevia.fia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String settings kept encrypted in a private SharedPreferences file. Each value is encrypted with
 * AES/GCM under a key derived from the secure key, so a value written under another key never
 * decrypts. Optionally the entry names are hashed too.
 */
public class SecurePreferences {

  /**
   * Thrown when a value can not be encrypted or decrypted, e.g. because it was written under
   * another key.
   */
  public static class SecurePreferencesException extends RuntimeException {

    public SecurePreferencesException(String detailMessage) {
      super(detailMessage);
    }

    public SecurePreferencesException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
    }

  }

  static final String TRANSFORMATION = "AES/GCM/NoPadding";
  static final String KEY_ALGORITHM = "AES";
  static final String HASH_ALGORITHM = "SHA-256";

  /**
   * Length of the random IV stored in front of each ciphertext.
   */
  static final int IV_LENGTH = 12;

  /**
   * Length of the GCM authentication tag appended to each ciphertext.
   */
  static final int TAG_LENGTH_BITS = 128;

  final SharedPreferences preferences;

  final SecretKeySpec secretKey;

  final String secureKey;

  final boolean encryptKeys;

  final SecureRandom random = new SecureRandom();

  /**
   * @param context context used to open the preferences file
   * @param preferenceName name of the private SharedPreferences file that holds the values
   * @param secureKey secret the AES key is derived from (SHA-256 of its UTF-8 bytes)
   * @param encryptKeys true to store the entry names hashed with the secret instead of plain
   */
  public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
    this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    this.secureKey = secureKey;
    this.encryptKeys = encryptKeys;
    this.secretKey = new SecretKeySpec(hash(secureKey), KEY_ALGORITHM);
  }

  /**
   * Stores the value encrypted. A null value removes the entry.
   */
  public void put(String key, String value) {
    if (value == null) {
      removeValue(key);
      return;
    }

    // commit, so the value is on disk as soon as this returns.
    if (!preferences.edit().putString(toStoredKey(key), encrypt(value)).commit()) {
      Logger.warn("Can not write preference '" + key + "'.");
    }
  }

  /**
   * @return the decrypted value, or null if there is no entry for the key
   * @throws SecurePreferencesException if the stored value can not be decrypted
   */
  public String getString(String key) throws SecurePreferencesException {
    String storedValue = preferences.getString(toStoredKey(key), null);
    if (storedValue == null) {
      return null;
    }

    return decrypt(storedValue);
  }

  public void removeValue(String key) {
    if (!preferences.edit().remove(toStoredKey(key)).commit()) {
      Logger.warn("Can not remove preference '" + key + "'.");
    }
  }

  public boolean containsKey(String key) {
    return preferences.contains(toStoredKey(key));
  }

  /**
   * With encryptKeys the name is replaced by Base64 of SHA-256 of name and secret, so the same
   * name always maps to the same entry. Otherwise the name is used as it is.
   */
  String toStoredKey(String key) {
    if (!encryptKeys) {
      return key;
    }
    return Base64.encodeToString(hash(key + secureKey), Base64.NO_WRAP);
  }

  /**
   * @return Base64 of a fresh random IV followed by the AES/GCM ciphertext and tag
   */
  String encrypt(String value) {
    try {
      byte[] iv = new byte[IV_LENGTH];
      random.nextBytes(iv);

      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
      byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

      byte[] result = new byte[iv.length + encrypted.length];
      System.arraycopy(iv, 0, result, 0, iv.length);
      System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);

      return Base64.encodeToString(result, Base64.NO_WRAP);
    } catch (GeneralSecurityException e) {
      throw new SecurePreferencesException("Can not encrypt value.", e);
    }
  }

  /**
   * The GCM tag check fails for data written under another key or changed on disk.
   */
  String decrypt(String storedValue) {
    try {
      byte[] data = Base64.decode(storedValue, Base64.NO_WRAP);

      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
      byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);

      return new String(decrypted, StandardCharsets.UTF_8);
    } catch (GeneralSecurityException e) {
      throw new SecurePreferencesException("Can not decrypt value.", e);
    } catch (IllegalArgumentException e) {
      // thrown for data that is not Base64 or shorter than the IV
      throw new SecurePreferencesException("Stored value is not valid.", e);
    }
  }

  static byte[] hash(String value) {
    try {
      MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
      return digest.digest(value.getBytes(StandardCharsets.UTF_8));
    } catch (GeneralSecurityException e) {
      throw new SecurePreferencesException("Hash " + HASH_ALGORITHM + " is not available.", e);
    }
  }

}
