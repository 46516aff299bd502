/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.mx.talnerix.lord.common.util;

public class HttpUtils {
}
