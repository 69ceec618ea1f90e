/*
 * Stores and loads string preferences, either plainly through SharedPrefUtils or by AES-decrypting
 * hex strings held in the private "save" preferences. Encrypted values are read with a key built
 * from a 16-character random seed that is kept in the same "save" file and created on first use.
 * The decrypted result is copied into SharedPrefUtils, so later loads skip decryption. The public
 * encryption and decryption helpers instead take the key as a string and exchange data as
 * uppercase hex.
 */
package com.talbeza.commonframework.systemUtility;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataManager {
	/**
	 * Uses SharedPrefUtils.getString's result when it is non-null. Otherwise it decrypts the hex value
	 * stored under sKey in the "save" preferences and hands the result to SharedPrefUtils.setString.
	 */
	public  static String LoadDataFromLocal(Context _theActivity, String sKey) {
		String sReturn = SharedPrefUtils.getString(sKey, _theActivity);
		
		if (sReturn == null) {

			// Returned as the literal text "null" when no preferences object exists or decryption
			// yields no bytes.
			String result = "null";
			SharedPreferences settings = _theActivity.getSharedPreferences("save",Context.MODE_PRIVATE);
			if (settings != null) {
				// An empty string is returned when decryption fails for any reason other than bad
				// padding.
				sReturn = "";
				String storedValue = settings.getString(sKey, "");
			    
				try {
					Key key = generateKey(_theActivity);

					Cipher c = Cipher.getInstance(algorithm);
					c.init(Cipher.DECRYPT_MODE, key);

					byte[] decrypredValue = c.doFinal(hexToByteArray(storedValue));

					if (decrypredValue == null)
					{
						return result;
					}
					result = new String(decrypredValue);
					
				} catch (BadPaddingException bp) {

					// Returns a marker string rather than the value, and nothing is cached, so the
					// next call tries decryption again.
					return "BadPaddingException";

				} catch (Exception ber) {
					return sReturn;
				}

				try {
					SharedPrefUtils.setString(_theActivity, sKey, result);
				} catch (Exception ber) {
					// Caching failed; the decrypted value is still returned
				}
			}
			sReturn = result;
		}

		return sReturn;
	}
	
	public  static void StoreDataToLocal(Context _theActivity, String sKey, String sValue) {
		
		// A null value is ignored, leaving any earlier stored value in place.
		if( sValue != null)
		{
			SharedPrefUtils.setString(_theActivity, sKey, sValue);
		}
	}

	// convert from byte array to string
	public static String byteArrayToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = b.length; i < len; i++) {
			// Masking with 0xff stops sign extension, so each byte becomes exactly two uppercase
			// digits; {0x0A, -1} yields "0AFF".
			sb.append(String.format("%02X", b[i] & 0xff));
		}
		return sb.toString();
	}

	public static String decryption(String sValue, String Skey) {
		String result = "";
		try {
			// The bytes of Skey must form a valid AES key length (16, 24 or 32 bytes); otherwise
			// init throws and the empty default is returned.
			SecretKeySpec _key = new SecretKeySpec(Skey.getBytes(), algorithm);
			Cipher c = Cipher.getInstance(algorithm);
			c.init(Cipher.DECRYPT_MODE, _key);
			byte[] decryType = c.doFinal(hexToByteArray(sValue));

			if (decryType != null) {
				result = new String(decryType);
			} else {
				result = "null";
			}
		} catch (BadPaddingException bp) {

			result = "BadPaddingException";
		} catch (Exception e) {
		}

		return result;

	}

	public static String encryption(String sValue, String Skey) {
		String result = "";
		try {
			SecretKeySpec _key = new SecretKeySpec(Skey.getBytes(), algorithm);
			Cipher c = Cipher.getInstance(algorithm);
			c.init(Cipher.ENCRYPT_MODE, _key);

			byte[] encValue = c.doFinal(sValue.getBytes());

			if (encValue != null) {
				result = new String(byteArrayToHexString(encValue));
			} else {
				result = "null";
			}

		} catch (Exception e) {
		}
		return result;

	}

	private static Key generateKey(Context _theActivity) throws Exception {

		String secure_key_seed = getStoredKeySeed(_theActivity);

		// An empty stored seed triggers generating and saving a new one, which later calls then
		// read back and reuse.
		if (secure_key_seed.length() == 0) {

			secure_key_seed = generateKeySeed(_theActivity);

		}

		// Build the AES key from the 16-character seed
		Key key = new SecretKeySpec(secure_key_seed.getBytes(), algorithm);
		return key;

	}

	private static String generateKeySeed(Context _theActivity) {

		StringBuilder generateRandom = new StringBuilder(16);

		for (int i = 0; i < 16; i++) {

			// nextInt(62) matches the 62 characters of ALPHA_NUMERIC_VALUES, so every drawn index
			// is valid.
			generateRandom.append(ALPHA_NUMERIC_VALUES.charAt(secureRandom
					.nextInt(62)));

		}

		String generatedResult = generateRandom.toString();

		SharedPreferences settings = _theActivity.getSharedPreferences("save",
				Context.MODE_PRIVATE);

		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(SECURE_KEY_SEED, generateRandom.toString());
			// commit writes synchronously, so the seed is persisted before the key built from it
			// is used.
			editor.commit();

		}

		return generatedResult;
	}

	private static String getStoredKeySeed(Context _theActivity) {

		SharedPreferences settings = _theActivity.getSharedPreferences("save",
				Context.MODE_PRIVATE);

		if (settings != null) {
			return settings.getString(SECURE_KEY_SEED, "");
		}
		return "";
	}

	public static byte[] hexToByteArray(String s) {

		if (s == null || s.length() == 0)
			return null;

		// Each pair of hex digits gives one byte, so "0AFF" becomes {10, -1}; an odd trailing
		// digit is ignored, and non-hex text makes parseInt throw.
		byte[] ba = new byte[s.length() / 2];
		for (int i = 0; i < ba.length; i++)
			ba[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return ba;
	}

	private static String algorithm = "AES";
	private static final String TAG = "DataManager";
	private static final String SECURE_KEY_SEED = "SECURE_KEY_SEED";
	private static final String ALPHA_NUMERIC_VALUES = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static SecureRandom secureRandom = new SecureRandom();
}
