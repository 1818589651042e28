package storage;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public final class DataWriter {
    /** Writes the bytes of base64 text to a file. */
    public static void write(String base64, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
