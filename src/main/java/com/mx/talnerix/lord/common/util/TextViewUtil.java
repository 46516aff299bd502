/*
 * Copies the string and maps full-width characters in the copy to their half-width equivalents.
 */
package com.mx.talnerix.lord.common.util;

/**
 * 文本工具
 */
public class TextViewUtil {

	/**
	 * 全角标点转为半角, 避免 TextView 提前换行
	 */
	public static CharSequence StringFilter(String str) {
		StringBuilder sb = new StringBuilder(str);
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c == '\u3000') {
				sb.setCharAt(i, ' ');
			} else if (c > '\uFF00' && c < '\uFF5F') {
				// Full-width forms U+FF01 to U+FF5E sit 0xFEE0 above ASCII, so for example U+FF0C
				// becomes ','. U+3000 is handled above as a plain space.
				sb.setCharAt(i, (char) (c - 0xFEE0));
			}
		}
		return sb.toString();
	}
}
