/*
 * Reads a file found through this class's class loader into a new Properties object. A missing
 * resource becomes IllegalArgumentException, and a read error becomes UncheckedIOException.
 */
package com.garridor.id.generator.client.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * @description: Loads a properties file from the classpath
 */
public class PropertiesLoader {

    private PropertiesLoader() {
    }

    public static Properties loadProperties(String path) {
        Properties properties = new Properties();
        try (InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream returns null rather than throwing when nothing is at the path.
            if (in == null) {
                throw new IllegalArgumentException("not on the classpath: " + path);
            }
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
