/*
 * One regex check where matches needs the whole string to fit, so a leading +86, spaces or a
 * twelfth digit fail, and null returns false.
 */
package com.dratetia.libraries.login.util;

/** A mobile number: 11 digits, starting 13, 14, 15, 17, 18, 19 (or 9x). */
public final class PhoneValidator {

    private PhoneValidator() {
    }

    public static boolean isValid(String phone) {
        return phone != null && phone.matches("[19][345789]\\d{9}");
    }
}
