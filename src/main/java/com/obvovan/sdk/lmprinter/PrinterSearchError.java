/*
 * Wraps the outcome code of a printer search. It is the only error class here not declared final,
 * and its suggestion and user info are null.
 */
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public class PrinterSearchError implements Error {

    public enum ErrorCode {

        NoError,
        Canceled,
        InterfaceInactive,
        NotPermitted,
        InterfaceUnsupported,
        AlreadySearching,
        UnknownError;

        /**
         * The ID is the enum position plus 30100, so NoError is 30100, Canceled 30101 and
         * UnknownError 30106.
         */
        public int getID() {
            return ordinal() + BaseID;
        }

        private static int BaseID = 30100;
    }


    private ErrorCode code;

    PrinterSearchError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }

    @Override
    public String getErrorRecoverySuggestion() {
        return null;
    }

    @Override
    public Map<Object, Object> getErrorUserInfo() {
        return null;
    }
}
