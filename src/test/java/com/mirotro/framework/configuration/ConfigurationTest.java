/*
 * Checks under Robolectric how Configuration resolves settings: system properties win over a
 * moyue.properties file in the working directory, which wins over built-in defaults; brace
 * placeholders expand recursively; and typed getters turn missing or malformed values into -1 or
 * false. It also checks that the app starts as CoreApplication with the expected version, name and
 * database path. Every test clears the properties and file it set, so the next one sees defaults
 * again.
 */
package com.mirotro.framework.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    /**
     * Every key a test sets; tearDown clears each so no system property leaks into the next test.
     */
    private static final String[] KEYS = {"moyue.homepath", "moyue.http.useSSL", "http.proxyHost",
            "moyue.http.proxyHost", "moyue.http.connectionTimeout", "moyue.test.a", "moyue.test.b",
            "moyue.test.n"};
    /**
     * A relative path, so the file lands in the test process's working directory, where init is
     * expected to read it.
     */
    private final File file = new File("moyue.properties");

    @After
    public void tearDown() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
        // Re-running init only when a file was actually deleted drops the values loaded from it.
        if (file.delete()) {
            Configuration.init();
        }
    }

    @Test
    public void startCreatesCoreApplicationAndFilePath() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CoreApplication);
        assertEquals(Environment.getDataDirectory().getAbsolutePath()
                + "/data/com.rocks.moyue/databases/", Configuration.getFilePath());
    }

    @Test
    public void appIdentityComesFromManifestAndStrings() {
        Application app = RuntimeEnvironment.getApplication();
        // The version code, version name and app name come from the test build's manifest and
        // string resources.
        assertEquals(1, Configuration.getVerCode(app));
        assertEquals("1.0", Configuration.getVerName(app));
        assertEquals("Moyue", Configuration.getAppName(app));
    }

    @Test
    public void settingsLookup() throws Exception {
        // Before anything is set the defaults hold: a timeout of 20000, the plain http scheme, and
        // isDalvik is true under Robolectric.
        assertEquals("/moyue/", Configuration.getHomePath());
        assertEquals(20000, Configuration.getConnectionTimeout());
        assertEquals("moyue 1.0", Configuration.getUserAgent());
        assertEquals("http://", Configuration.getScheme());
        assertTrue(Configuration.isDalvik());

        System.setProperty("moyue.homepath", "/sd/");
        assertEquals("/sd/", Configuration.getHomePath());

        try (FileWriter writer = new FileWriter(file)) {
            writer.write("moyue.http.connectionTimeout=500\nmoyue.http.useSSL=true\n");
        }
        // init must run again for the new file to be read; its timeout of 500 then replaces the
        // 20000 default.
        Configuration.init();
        assertEquals(500, Configuration.getConnectionTimeout());
        assertTrue(Configuration.useSSL());
        assertEquals("https://", Configuration.getScheme());

        System.setProperty("http.proxyHost", "proxy.local");
        // With no moyue.http.proxyHost set, the plain http.proxyHost is used; no port is set
        // anywhere, so the port is -1.
        assertEquals("proxy.local", Configuration.getProxyHost());
        assertEquals(-1, Configuration.getProxyPort());

        System.setProperty("moyue.test.a", "{moyue.homepath}books/");
        // {moyue.homepath} resolves to the /sd/ set above, giving /sd/books/.
        assertEquals("/sd/books/", Configuration.getProperty("moyue.test.a"));

        assertEquals(7, Configuration.getIntProperty("moyue.test.n", 7));
        // With no value and no fallback argument, the long getter returns -1.
        assertEquals(-1L, Configuration.getLongProperty("moyue.test.n"));
        assertEquals("me", Configuration.getUser("me"));
    }

    @Test
    public void lookupOrderAndFallbackArgument() throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("moyue.homepath=/file/\n");
        }
        Configuration.init();
        assertEquals("/file/", Configuration.getHomePath());
        System.setProperty("moyue.homepath", "/system/");
        assertEquals("/system/", Configuration.getHomePath());

        // A fallback argument hides the defaults table and the ".fallback" entry.
        System.setProperty("http.proxyHost", "proxy.local");
        // The argument is returned even though the no-argument call would have given
        // http.proxyHost.
        assertEquals("given", Configuration.getProxyHost("given"));
        assertEquals(5, Configuration.getConnectionTimeout(5));
        System.setProperty("moyue.http.proxyHost", "own");
        // moyue.http.proxyHost takes precedence over the http.proxyHost still set above.
        assertEquals("own", Configuration.getProxyHost());
    }

    @Test
    public void placeholdersExpandUntilNothingChanges() {
        // a refers to b and b refers to moyue.homepath; expansion repeats until the string stops
        // changing, so a becomes </moyue/x>.
        System.setProperty("moyue.test.a", "<{moyue.test.b}>");
        System.setProperty("moyue.test.b", "{moyue.homepath}x");
        assertEquals("</moyue/x>", Configuration.getProperty("moyue.test.a"));
        System.setProperty("moyue.test.a", "a{}b");
        // Empty braces name no key and stay as they are.
        assertEquals("a{}b", Configuration.getProperty("moyue.test.a"));
        System.setProperty("moyue.test.a", "{moyue.test.missing}");
        // An unknown key in braces is replaced by the text null rather than left in place.
        assertEquals("null", Configuration.getProperty("moyue.test.a"));
    }

    @Test
    public void typedGettersGiveMinusOneOrFalseForMissingOrBadValues() {
        // For an unset key, getProperty gives null and getBoolean gives false.
        assertNull(Configuration.getProperty("moyue.test.n"));
        assertFalse(Configuration.getBoolean("moyue.test.n"));
        System.setProperty("moyue.test.n", "12x");
        // A non-numeric value gives -1 even with a fallback of 7; the fallback applies only when
        // the key is absent.
        assertEquals(-1, Configuration.getIntProperty("moyue.test.n"));
        assertEquals(-1, Configuration.getIntProperty("moyue.test.n", 7));
        System.setProperty("moyue.test.n", "9000000000");
        // A value beyond int range is still read whole by the long getter.
        assertEquals(9000000000L, Configuration.getLongProperty("moyue.test.n"));
        System.setProperty("moyue.test.n", "TRUE");
        // TRUE in any case counts as true; other words such as yes count as false.
        assertTrue(Configuration.getBoolean("moyue.test.n"));
        System.setProperty("moyue.test.n", "yes");
        assertFalse(Configuration.getBoolean("moyue.test.n"));
    }
}
