/*
 * Declares no fields or methods, so it provides no behaviour of its own.
 */
package com.dravoza.sidigeerp.utils;

public class SDGFileUtils {
}
