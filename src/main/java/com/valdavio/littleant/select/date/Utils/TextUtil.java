/*
 * Reports whether a string is null or has no characters.
 */
package com.valdavio.littleant.select.date.Utils;

/**
 * Text checks for form fields.
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
