// Stand-in settings: every stand-in in stubs/ (the host example, the storage management server
// stand-in and the vCenter stand-in) reads its values from stubs/resources/stubs.properties.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class Settings {

    private static final Properties PROPERTIES = new Properties();

    static {
        try (InputStream in = Settings.class.getResourceAsStream("/stubs.properties")) {
            PROPERTIES.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private Settings() {
    }

    public static String get(String key) {
        return PROPERTIES.getProperty(key);
    }

    public static String get(String key, String defaultValue) {
        return PROPERTIES.getProperty(key, defaultValue);
    }
}
