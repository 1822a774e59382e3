package com.torviren.util;

/**
 * Cuts text to at most a number of bytes, counting an ASCII character as 1 and any other
 * character as 2, without cutting a character in half.
 */
public class SpliteStringByByteNum {
	private String text;
	private int byteNum;

	public SpliteStringByByteNum(String text, int byteNum) {
		this.text = text;
		this.byteNum = byteNum;
	}

	/**
	 * Returns the longest start of the text that fits in the byte count.
	 */
	public String splitIt() {
		if (text == null) {
			return "";
		}
		int bytes = 0;
		int end = 0;
		while (end < text.length()) {
			int cp = text.codePointAt(end);
			int size = cp < 128 ? 1 : 2;
			if (bytes + size > byteNum) {
				break;
			}
			bytes += size;
			end += Character.charCount(cp);
		}
		return text.substring(0, end);
	}
}
