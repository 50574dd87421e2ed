/*
 * Holds the app's settings in one static Properties table, filled with built-in defaults when the
 * class loads and then overlaid by the first properties file that can be read. Lookups go through
 * getProperty, which tries a JVM system property first, then this table, then a system property
 * named by a ".fallback" entry, and finally expands "{name}" placeholders. The many typed getters
 * are thin wrappers that turn a key into a String, int or boolean. A few helpers also read version
 * and name data from an Android Context.
 */
package com.mirotro.framework.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.rocks.moyue.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

public class Configuration {
    private static final String TAG = "Config";
    /**
     * Shared by every lookup; init fills it once from the static block and later loads write into
     * this same object, so file values replace the built-in defaults key by key.
     */
    private static Properties defaultProperty;
    /**
     * Computed once during init, so later changes to the "moyue.dalvik" value do not change what
     * isDalvik returns.
     */
    private static boolean DALVIK;

    static {
        init();
    }

    static void init() {
        defaultProperty = new Properties();
        defaultProperty.setProperty("moyue.debug", "false");
        defaultProperty.setProperty("moyue.source", "moyue");
        defaultProperty.setProperty("moyue.http.userAgent", "moyue 1.0");
        defaultProperty.setProperty("moyue.http.useSSL", "false");
        defaultProperty.setProperty("moyue.http.proxyHost.fallback", "http.proxyHost");
        defaultProperty.setProperty("moyue.http.proxyPort.fallback", "http.proxyPort");
        defaultProperty.setProperty("moyue.http.connectionTimeout", "20000");
        defaultProperty.setProperty("moyue.http.readTimeout", "120000");
        defaultProperty.setProperty("moyue.http.retryCount", "3");
        defaultProperty.setProperty("moyue.http.retryIntervalSecs", "10");
        defaultProperty.setProperty("moyue.async.numThreads", "1");
        defaultProperty.setProperty("moyue.clientVersion", "1.0");
        defaultProperty.setProperty("moyue.apkName", "moyue.apk");
        defaultProperty.setProperty("moyue.homepath", "/moyue/");
        defaultProperty.setProperty("moyue.bookspath", "/moyue/books/");
        defaultProperty.setProperty("moyue.fontspath", "/fonts/");
        defaultProperty.setProperty("moyue.appspath", "/moyue/app/");
        defaultProperty.setProperty("moyue.imagespath", "/moyue/images/");
        defaultProperty.setProperty("moyue.fontpath", "/moyue/font/");
        defaultProperty.setProperty("moyue.cachepath", "/moyue/cache/");
        // Runtime detection: the class only resolves on a Dalvik-style runtime, so finding it sets
        // the flag true.
        try {
            Class.forName("dalvik.system.VMRuntime");
            defaultProperty.setProperty("moyue.dalvik", "true");
        } catch (ClassNotFoundException e) {
            defaultProperty.setProperty("moyue.dalvik", "false");
        }
        // Read before any properties file is loaded, so a file entry for this key cannot affect
        // the cached flag, though a JVM system property of the same name still can.
        DALVIK = getBoolean("moyue.dalvik");
        String propertiesFile = "moyue.properties";
        // Tries three places in order and stops at the first that loads: "./moyue.properties" on
        // disk, then "/WEB-INF/moyue.properties" and "/moyue.properties" on the classpath.
        boolean loaded = loadProperties(defaultProperty, "." + File.separatorChar + propertiesFile);
        if (!loaded) {
            loaded = loadProperties(defaultProperty,
                    Configuration.class.getResourceAsStream("/WEB-INF/" + propertiesFile));
            if (!loaded) {
                loadProperties(defaultProperty,
                        Configuration.class.getResourceAsStream("/" + propertiesFile));
            }
        }
    }

    /**
     * Returns false for a missing path, a directory, or any read error, which lets init move on to
     * the next location.
     */
    private static boolean loadProperties(Properties props, String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                try (InputStream is = new FileInputStream(file)) {
                    props.load(is);
                }
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * A missing classpath resource arrives as null; Properties.load(null) throws and the catch
     * turns that into false, while try-with-resources skips closing a null stream.
     */
    private static boolean loadProperties(Properties props, InputStream is) {
        try (InputStream in = is) {
            props.load(in);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    public static boolean isDalvik() {
        return DALVIK;
    }

    public static boolean useSSL() {
        return getBoolean("moyue.http.useSSL");
    }

    public static String getScheme() {
        return useSSL() ? "https://" : "http://";
    }

    public static String getCilentVersion() {
        return getProperty("moyue.clientVersion");
    }

    public static String getCilentVersion(String clientVersion) {
        return getProperty("moyue.clientVersion", clientVersion);
    }

    public static String getSource() {
        return getProperty("moyue.source");
    }

    public static String getSource(String source) {
        return getProperty("moyue.source", source);
    }

    public static String getProxyHost() {
        return getProperty("moyue.http.proxyHost");
    }

    public static String getProxyHost(String proxyHost) {
        return getProperty("moyue.http.proxyHost", proxyHost);
    }

    public static String getProxyUser() {
        return getProperty("moyue.http.proxyUser");
    }

    public static String getProxyUser(String user) {
        return getProperty("moyue.http.proxyUser", user);
    }

    public static String getClientURL() {
        return getProperty("moyue.clientURL");
    }

    public static String getHomePath() {
        return getProperty("moyue.homepath");
    }

    public static String getFontsPath() {
        return getProperty("moyue.fontspath");
    }

    public static String getBooksPath() {
        return getProperty("moyue.bookspath");
    }

    public static String getCachePath() {
        return getProperty("moyue.cachepath");
    }

    public static String getImagesPath() {
        return getProperty("moyue.imagespath");
    }

    public static String getAppsPath() {
        return getProperty("moyue.appspath");
    }

    public static String getImageUrl() {
        return getProperty("moyue.imageURL");
    }

    public static String getClientURL(String clientURL) {
        return getProperty("moyue.clientURL", clientURL);
    }

    public static String getProxyPassword() {
        return getProperty("moyue.http.proxyPassword");
    }

    public static String getProxyPassword(String password) {
        return getProperty("moyue.http.proxyPassword", password);
    }

    public static int getProxyPort() {
        return getIntProperty("moyue.http.proxyPort");
    }

    public static int getProxyPort(int port) {
        return getIntProperty("moyue.http.proxyPort", port);
    }

    public static int getConnectionTimeout() {
        return getIntProperty("moyue.http.connectionTimeout");
    }

    public static int getConnectionTimeout(int connectionTimeout) {
        return getIntProperty("moyue.http.connectionTimeout", connectionTimeout);
    }

    public static int getReadTimeout() {
        return getIntProperty("moyue.http.readTimeout");
    }

    public static int getReadTimeout(int readTimeout) {
        return getIntProperty("moyue.http.readTimeout", readTimeout);
    }

    public static int getRetryCount() {
        return getIntProperty("moyue.http.retryCount");
    }

    public static int getRetryCount(int retryCount) {
        return getIntProperty("moyue.http.retryCount", retryCount);
    }

    public static int getRetryIntervalSecs() {
        return getIntProperty("moyue.http.retryIntervalSecs");
    }

    public static int getRetryIntervalSecs(int retryIntervalSecs) {
        return getIntProperty("moyue.http.retryIntervalSecs", retryIntervalSecs);
    }

    public static String getUser() {
        return getProperty("moyue.user");
    }

    public static String getUser(String userId) {
        return getProperty("moyue.user", userId);
    }

    public static String getPassword() {
        return getProperty("moyue.password");
    }

    public static String getPassword(String password) {
        return getProperty("moyue.password", password);
    }

    public static String getUserAgent() {
        return getProperty("moyue.http.userAgent");
    }

    public static String getUserAgent(String userAgent) {
        return getProperty("moyue.http.userAgent", userAgent);
    }

    public static String getOAuthConsumerKey() {
        return getProperty("moyue.oauth.consumerKey");
    }

    public static String getOAuthConsumerKey(String consumerKey) {
        return getProperty("moyue.oauth.consumerKey", consumerKey);
    }

    public static String getOAuthConsumerSecret() {
        return getProperty("moyue.oauth.consumerSecret");
    }

    public static String getOAuthConsumerSecret(String consumerSecret) {
        return getProperty("moyue.oauth.consumerSecret", consumerSecret);
    }

    public static boolean getBoolean(String name) {
        String value = getProperty(name);
        return Boolean.parseBoolean(value);
    }

    /**
     * An unset key makes Integer.parseInt(null) throw, so both unset and non-numeric values return
     * -1, e.g. getProxyPort() with no proxy configured.
     */
    public static int getIntProperty(String name) {
        String value = getProperty(name);
        int retVal = -1;
        try {
            retVal = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return retVal;
    }

    /**
     * The fallback only applies when the key is unset, by way of getProperty; a value that is set
     * but is not a number still yields -1, not the fallback.
     */
    public static int getIntProperty(String name, int fallbackValue) {
        String value = getProperty(name, String.valueOf(fallbackValue));
        int retVal = -1;
        try {
            retVal = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return retVal;
    }

    /**
     * Same rules as getIntProperty: an unset or unparsable value gives -1.
     */
    public static long getLongProperty(String name) {
        String value = getProperty(name);
        long retVal = -1L;
        try {
            retVal = Long.parseLong(value);
        } catch (NumberFormatException nfe) {
        }
        return retVal;
    }

    public static String getProperty(String name) {
        return getProperty(name, null);
    }

    /**
     * Never throws for a denied system-property read; the catch returns the caller's fallback,
     * still with placeholders expanded.
     */
    public static String getProperty(String name, String fallbackValue) {
        String value;
        try {
            // A non-null fallback makes this call non-null, so the loaded table is skipped;
            // getUserAgent("x") returns "x" even though a default user agent exists, unless a
            // system property overrides it.
            value = System.getProperty(name, fallbackValue);
            if (null == value) {
                value = defaultProperty.getProperty(name);
            }
            // Only proxy host and port define ".fallback" keys; for example, getProxyHost() with
            // nothing set reads the standard "http.proxyHost" system property.
            if (null == value) {
                String fallback = defaultProperty.getProperty(name + ".fallback");
                if (null != fallback) {
                    value = System.getProperty(fallback);
                }
            }
        } catch (AccessControlException ace) {
            value = fallbackValue;
        }
        return replace(value);
    }

    // Expands the first "{name}" placeholder with that property's value, repeating until nothing changes
    private static String replace(String value) {
        if (null == value) {
            return value;
        }
        String newValue = value;
        int openBrace = value.indexOf("{");

        if (-1 != openBrace) {
            int closeBrace = value.indexOf("}", openBrace);
            // Requires at least one character between the braces, so a literal "{}" is left
            // untouched.
            if (closeBrace > (openBrace + 1)) {
                String name = value.substring(openBrace + 1, closeBrace);
                if (name.length() > 0) {
                    // Example: "{moyue.homepath}books/" becomes "/moyue/" + "books/" =
                    // "/moyue/books/"; an unknown name is inserted as the text "null".
                    newValue = value.substring(0, openBrace) + getProperty(name)
                            + value.substring(closeBrace + 1);
                }
            }
        }
        // Recursion ends once a pass changes nothing, which handles values with several
        // placeholders or nested references.
        if (newValue.equals(value)) {
            return value;
        } else {
            return replace(newValue);
        }
    }

    public static int getNumberOfAsyncThreads() {
        return getIntProperty("moyue.async.numThreads");
    }

    public static boolean getDebug() {
        return getBoolean("moyue.debug");
    }

    /**
     * Builds "<data directory>/data/<package>/databases/" from the package name held in
     * CoreApplication, without touching any properties.
     */
    public static String getFilePath() {
        String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
        return dataDirectory + "/data/" + CoreApplication.packageName + "/databases/";
    }


    /**
     * Returns -1 when the package lookup fails, after logging the error.
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    /**
     * Reads the app_name string resource through the given Context.
     */
    public static String getAppName(Context context) {
        return context.getResources().getText(R.string.app_name).toString();
    }

    public static String getApkName() {
        return getProperty("moyue.apkName");
    }
}
