/*
 * RC4 stream cipher with lowercase hex text, used to wrap config requests and replies.
 * encryptToHex runs rc4Crypt over the text's default-charset bytes and hex-encodes every output
 * byte; decryptFromHex reverses these steps. RC4 XORs the data with a keystream that depends only
 * on the key, so the same function both encrypts and decrypts. Each call rebuilds the key schedule
 * from scratch. A null text or key gives null.
 */
package net.prirovik.lockscreen;

public class HexRc4Cipher {
	
	/**
	 * Turns two hex digit characters into one byte; for example, 3 and f give 0x3F. Byte.decode
	 * accepts either case and throws NumberFormatException on a non-hex character.
	 */
	private static byte getHexByte(byte a, byte b) {
		String sa = new String(new byte[] { a });
		String sb = new String(new byte[] { b });

		byte ia = Byte.decode("0x" + sa).byteValue();
		byte ib = Byte.decode("0x" + sb).byteValue();

		return (byte) (ia << 4 ^ ib);
	}

	public static String decryptFromHex(String content, String key) {
		if (content != null && key != null) {
			byte[] data = hexToBytes(content);
			return new String(rc4Crypt(data, key));
		} else
			return null;
	}

	/**
	 * Casting a byte to char sign-extends it, so bytes 0x80 to 0xFF become chars U+FF80 to U+FFFF.
	 * toHex masks each char with 0xFF to get the original byte back.
	 */
	private static String bytesToString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length);
		for (int i = 0; i < b.length; i++) {
			sb.append((char) b[i]);
		}
		return sb.toString();
	}

	// RC4 key scheduling; null for an empty key
	private static byte[] createKeyState(String key) {
		byte[] keyBytes = key.getBytes();

		byte[] state = new byte[256];
		for (int i = 0; i < 256; i++) {
			state[i] = ((byte) i);
		}

		if ((keyBytes != null) && (keyBytes.length != 0)) {
			int j = 0;
			int keyIndex = 0;

			for (int i = 0; i < 256; i++) {

				// j = (j + key[i mod keyLength] + S[i]) mod 256, with every byte read as unsigned.
				j = j + ((keyBytes[keyIndex] & 0xFF) + (state[i] & 0xFF)) & 0xFF;

				byte tmp = state[i];

				state[i] = state[j];

				state[j] = tmp;

				keyIndex++;
				keyIndex %= keyBytes.length;
			}
		} else {
			state = null;
		}

		return state;
	}

	private static byte[] rc4Crypt(byte[] input, String key) {
		int i = 0;
		int j = 0;
		int k = 0;

		// With an empty key the state is null, so any non-empty input raises NullPointerException,
		// while empty input returns an empty array.
		byte[] state = createKeyState(key);
		
		byte[] output = new byte[input.length];

		for (int n = 0; n < input.length; n++) {
			// i and j advance mod 256, S[i] and S[j] are swapped, and each input byte is XORed
			// with S[(S[i] + S[j]) mod 256].
			i = i + 1 & 0xFF;

			j = j + (state[i] & 0xFF) & 0xFF;

			byte tmp = state[i];
			
			state[i] = state[j];

			state[j] = tmp;

			k = (state[i] & 0xFF) + (state[j] & 0xFF) & 0xFF;

			output[n] = ((byte) (state[k] ^ input[n]));
		}

		return output;
	}

	private static String toHex(String st) {

		String result = "";
		for (int i = 0; i < st.length(); i++) {
			// Two lowercase digits per char, zero-padded, so 0x0A becomes 0a.
			String frag = Integer.toHexString(st.charAt(i) & 0xff);
			if (frag.length() == 1) {
				frag = "0" + frag;
			}
			result += frag;

		}
		return result;
	}

	public static byte[] encryptToBytes(String text, String key) {
		if (text != null && key != null)
			return rc4Crypt(text.getBytes(), key);
		else
			return null;
	}

	public static String encryptToHex(String text, String key) {
		if (text != null && key != null) {
			return toHex(bytesToString(encryptToBytes(text, key)));
		} else
			return null;
	}

	/**
	 * Odd-length input drops its last digit; for example, abc gives the single byte 0xAB.
	 */
	private static byte[] hexToBytes(String hex) {
		int length = hex.length();

		byte[] result = new byte[length / 2];
		byte[] tmp = hex.getBytes();

		for (int j = 0; j < length / 2; j++)
			result[j] = getHexByte(tmp[(j * 2)], tmp[(j * 2 + 1)]);

		return result;
	}
}
