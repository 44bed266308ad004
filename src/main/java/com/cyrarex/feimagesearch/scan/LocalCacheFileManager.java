/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.cyrarex.feimagesearch.scan;

public class LocalCacheFileManager {
}
