/*
 * Loads a text resource from the given class loader, joining folder and file with a slash and
 * reading it as UTF-8 with Guava's Resources.
 */
package com.intuit.sok.interview.util;

import com.google.common.io.Resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

/**
 * Reads static content shipped as resources.
 */
public class StaticContentReader {

    /**
     * Returns the resource folder/file of the given loader as UTF-8 text.
     */
    public static String getResourceAsString(String folder, String file, URLClassLoader classLoader) {
        try {
            return Resources.toString(classLoader.getResource(folder + "/" + file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read failures are rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
