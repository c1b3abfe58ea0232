/*
 * Builds a secret key from three configured text values. Their UTF-8 bytes are interleaved, XORed
 * with a rotating mask, and the first keySize bytes are taken. The algorithm and size default to
 * DESede and 24, and every input can be replaced through a setter before createSecretKey is
 * called.
 */
package com.obvoza.pospay.client.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class SimpleKeyGenerator {

	@Value("${copyright}")
	private String copyright;

	@Value("${okString}")
	private String okString;

	@Value("${errorString}")
	private String errorString;

	@Value("DESede")
	private String algorithm;

	@Value("24")
	private int keySize;

	public void setCopyright(String s) {
		copyright = s;
	}

	public void setOkString(String s) {
		okString = s;
	}

	public void setErrorString(String s) {
		errorString = s;
	}

	public void setAlgorithm(String s) {
		algorithm = s;
	}

	public void setKeySize(int n) {
		keySize = n;
	}

	/**
	 * Exposed as a Spring bean, so the key is derived from whatever field values are set when the
	 * bean is created.
	 */
	@Bean
	public Key createSecretKey() {
		return new SecretKeySpec(getKey(keySize), algorithm);
	}

	private byte[] getKey(int nKeySize) {
		byte[] szBogus1 = null;
		byte[] szBogus2 = null;
		byte[] szBogus3 = null;

		try {
			szBogus1 = copyright.getBytes("UTF8");
			szBogus2 = okString.getBytes("UTF8");
			szBogus3 = errorString.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int nLength1 = szBogus1.length;
		int nLength2 = szBogus2.length;
		int nLength3 = szBogus3.length;
		int nLengthTotal = nLength1 + nLength2 + nLength3;

		// The three strings together must supply at least nKeySize bytes, otherwise an
		// IllegalArgumentException is thrown.
		if (nLengthTotal < nKeySize) {
			throw new IllegalArgumentException("Invalid key length: " + nLengthTotal);
		}

		byte[] sBuffer = new byte[nLengthTotal];

		// Interleave the bytes of the three strings.
		for (int i = 0, j = 0; j < nLengthTotal; i++) {
			if (i < nLength1) {
				sBuffer[j++] = szBogus1[i];
			}
			if (i < nLength2) {
				sBuffer[j++] = szBogus2[i];
			}
			if (i < nLength3) {
				sBuffer[j++] = szBogus3[i];
			}
		}

		long nBasis = -395542360L;
		long nMask = nBasis;

		// Each byte is XORed with the low byte of the mask, then the mask is shifted right by 2
		// with sign extension. The reset check runs after the shift. Because of that, bytes 0 and
		// 1 both use the unshifted mask, bytes 1 to 12 use shifts 0, 2, up to 22, and the cycle
		// repeats from byte 13.
		for (int k = 0; k < nLengthTotal; k++) {
			sBuffer[k] = (byte) (sBuffer[k] ^ (byte) (nMask & 0x00FF));
			nMask = nMask >> 2;
			if ((k % 12) == 0) {
				nMask = nBasis;
			}
		}
		// Only the leading nKeySize bytes are kept, so bytes beyond the key size have no effect on
		// the key.
		byte[] buffer = new byte[nKeySize];
		System.arraycopy(sBuffer, 0, buffer, 0, nKeySize);
		return buffer;
	}
}
