/*
 * Holds the string constants sent as the type query parameter of the operation fetch.
 */
package com.dratetia.libraries.clforum.constant;

public final class OperationKeys {

    /**
     * Private constructors keep these constant holders from being instantiated.
     */
    private OperationKeys() {
    }

    /** The four operation slots fetched at each start. */
    public static final class OperationType {
        public static final String TYPE_FIRST = "1";
        public static final String TYPE_SECOND = "2";
        public static final String TYPE_THIRD = "3";
        public static final String TYPE_FOURTH = "4";

        private OperationType() {
        }
    }
}
