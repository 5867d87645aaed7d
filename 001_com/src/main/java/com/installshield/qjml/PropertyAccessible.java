package com.installshield.qjml;

/**
 * Marks an object whose properties a definition reader may set by name.
 */
public interface PropertyAccessible
{
}
