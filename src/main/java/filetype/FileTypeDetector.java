/*
 * Guesses a file's type from its first bytes. detect reads up to eight bytes and writes them as
 * upper-case hex. It then returns the extension of the first table entry whose hex prefix starts
 * that string, or an empty string when none matches.
 */
package filetype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Tells a file's type, as an extension, from its first bytes. */
public final class FileTypeDetector {
    /**
     * Pairs of hex prefix and extension; order matters because the first prefix match wins.
     */
    private static final String[][] SIGNATURES = {
            {"89504E47", "png"}, {"FFD8FF", "jpg"}, {"47494638", "gif"}, {"25504446", "pdf"},
            {"504B0304", "zip"}, {"52617221", "rar"}, {"424D", "bmp"}, {"52494646", "webp"}};

    public final Context context;

    public FileTypeDetector(Context context) {
        this.context = context;
    }

    public static String detect(File file) throws IOException {
        byte[] head = new byte[8];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            // read returns -1 for an empty file, so max keeps the count at zero, the hex string
            // stays empty and no signature matches.
            read = Math.max(in.read(head), 0);
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < read; i++) {
            // Two upper-case hex digits per byte, for example bytes 0x89 0x50 give 8950, so table
            // prefixes must be upper case.
            hex.append(String.format("%02X", head[i]));
        }
        for (String[] signature : SIGNATURES) {
            if (hex.toString().startsWith(signature[0])) {
                return signature[1];
            }
        }
        return "";
    }
}
