// Stand-in for Minecraft's ChatFormatting: only what the mod calls, plain behaviour.
package net.minecraft;

/** Chat colours and formats. */
public enum ChatFormatting {
    DARK_GRAY(false), GRAY(false), AQUA(false), GOLD(false), YELLOW(false), WHITE(false), ITALIC(true);

    private final boolean isFormat;

    ChatFormatting(boolean isFormat) { this.isFormat = isFormat; }

    /** isFormat: a style (bold, italic...) rather than a colour. */
    public boolean m_126661_() { return isFormat; }

    /** stripFormatting: the text without its "§x" codes (null stays null). */
    public static String m_126649_(String text) {
        if (text == null) return null;
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            b.append(c);
        }
        return b.toString();
    }
}
