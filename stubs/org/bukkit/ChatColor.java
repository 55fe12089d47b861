// Stand-in for the Bukkit API's ChatColor: the section-sign colour codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only RED exists here, unlike Bukkit's ChatColor, which defines every colour and format.
	 */
	RED('c');

	private static final char SECTION = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + SECTION + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = SECTION;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("(?i)" + SECTION + "[0-9a-fk-or]", "");
	}
}
