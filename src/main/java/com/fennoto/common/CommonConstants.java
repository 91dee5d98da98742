/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.fennoto.common;

public final class CommonConstants {
}
