package com.obvoza.pospay.client.util.hibernate;

import com.obvoza.pospay.client.core.exceptions.CryptoException;
import com.obvoza.pospay.client.servercommunication.encryption.Encrypter;

import org.jasypt.encryption.pbe.PBEByteEncryptor;
import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hibernate encrypter. Encrypts strings before they are saved
 * and decrypts them when they are read.
 * It implements the jasypt PBE encryptor interfaces and delegates
 * the work to an Encrypter.
 * 
 *
 */
public class HibernateEncrypter implements PBEStringEncryptor, PBEByteEncryptor
{
	/**
	 * Decryption failures are logged here and the input is returned unchanged.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(HibernateEncrypter.class);
	
	/**
	 * The encrypter used to encrypt the Hibernate encrypted fields.
	 */
	Encrypter encrypter;
	

	String password;
	String encryptedFlag;
	
	/**
	 * Returns the password.
	 * 
	 * @return The password
	 */
	public String getPassword() 
	{
		return password;
	}

	/**
	 * Sets the password.
	 * 
	 * @param password The new password
	 */
	public void setPassword(String password) 
	{
		this.password = password;
	}

	/**
	 * Encrypts a string value.
	 * 
	 * @param unEncryptedString The string that should be encrypted
	 */
	public String encrypt(String unEncryptedString) 
	{
		// The result is the flag followed by the ciphertext, so decrypt can recognise the value
		// later.
		String enc = "";
		try
		{
			// The encrypted flag and the encrypter must be set before this is called.
			enc = encryptedFlag + encrypter.encryptData(unEncryptedString);
		}
		catch(CryptoException e)
		{
			LOG.error("Error encrypting! " + e.getMessage());
			// Wrapped in the jasypt exception type, since the interface methods declare no checked
			// exceptions.
			throw new EncryptionOperationNotPossibleException(e);
		}
		return enc;
	}

	/**
	 * Encrypts a byte array.
	 * 
	 * @param unEncryptedByteArray The byte array that should be encrypted
	 */
	public byte[] encrypt(byte[] unEncryptedByteArray) 
	{
		byte[] enc;
		
		try
		{
			// Byte arrays get no flag, unlike strings.
			enc = encrypter.encrypt(unEncryptedByteArray);
		}
		catch(CryptoException e)
		{
			LOG.error("Error encrypting! " + e.getMessage());
			throw new EncryptionOperationNotPossibleException(e);
		}
		return enc;
	}

	/**
	 * Decrypts a string value.
	 * 
	 * @param encryptedString The encrypted value
	 */
	public String decrypt(String encryptedString) 
	{
		String result = encryptedString;

		try {
			// check format of value from database
			if (hasEncryptedFlag(encryptedString)) {
				// remove the indicator meaning that the string have been encrypted
				result = encrypter.decrypt(removeEncryptedFlag(encryptedString));
				// Decrypts again, so a value encrypted more than once is unwrapped until no "ENC"
				// prefix remains.
				result = decrypt(result);
			} else {
				// Values without the prefix pass through, so plaintext rows already stored can
				// still be read.
				return encryptedString;
			}
		} catch (CryptoException e) {
			// On failure the stored value is returned as-is and no exception is thrown.
			result = encryptedString;
			LOG.error("Error decrypting string", e);
		} 
		return result;
	}

	/**
	 * Decrypts a byte array.
	 * 
	 * @param encryptedByteArray The encrypted value
	 */
	public byte[] decrypt(byte[] encryptedByteArray) 
	{
		byte[] result = encryptedByteArray;
		try 
		{
			result = encrypter.decrypt(encryptedByteArray);
		} 
		catch (CryptoException e) 
		{
			// A failed decrypt returns the input bytes unchanged.
			result = encryptedByteArray;
			LOG.error("Error decrypting string: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Returns the Encrypter.
	 * 
	 * @return The Encrypter
	 */
	public Encrypter getEncrypter() 
	{
		return encrypter;
	}

	/**
	 * Sets the Encrypter.
	 * 
	 * @param encrypter the Encrypter
	 */
	public void setEncrypter(Encrypter encrypter) 
	{
		this.encrypter = encrypter;
	}

	/**
	 * Sets the encryption flag.
	 * This flag is prepended to the field every time it is encrypted.
	 * 
	 * @param encryptedFlag The encryption flag
	 */
	public void setEncryptedFlag(String encryptedFlag) 
	{
		this.encryptedFlag = encryptedFlag;
	}
	
	/**
	 * Removes the encrypted flag from a field.
	 *
	 * @param in The string the flag should be removed from
	 * 
	 * @return The string with the encrypted flag removed
	 */
	public String removeEncryptedFlag(String in)
	{
		// Removes everything up to and including the first "|", so the flag is expected to end
		// with "|".
		int i = in.indexOf("|");
		if (i > -1) {
			return in.substring(i + 1);
		}else{
			return in;
		}
	}	
	
	/**
	 * Checks if a field is encrypted.
	 * This is done by checking if the field starts with "ENC".
	 * 
	 * @param string The string to check
	 * 
	 * @return True if the field is encrypted
	 */
	public boolean hasEncryptedFlag(String string)
	{
		// A string shorter than three characters cannot carry the prefix; a null string throws.
		if (string.length() < 3) 
			return false;
		String e = string.substring(0, 3);
		// Only the prefix "ENC" is checked here, not the configured encryptedFlag, so the two have
		// to agree.
		if (!("ENC".equals(e))) 
			return false;
		
		return true;	
	}
}
