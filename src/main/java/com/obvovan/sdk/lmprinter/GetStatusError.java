/*
 * Wraps a status-query error code, while the recovery suggestion and user info are always null.
 */
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public final class GetStatusError implements Error {

    public enum ErrorCode {

        NoError,
        PrinterNotFound,
        Timeout;

        /**
         * The ID is the enum position plus 20000, so NoError is 20000, PrinterNotFound 20001 and
         * Timeout 20002.
         */
        public int getID() {
            return ordinal() + BaseID;
        }
        private static int BaseID = 20000;
    }

    private ErrorCode code;

    GetStatusError(ErrorCode code) {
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
