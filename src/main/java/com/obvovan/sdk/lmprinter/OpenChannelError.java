/*
 * Wraps the error code from opening a printer channel, with a null recovery suggestion and null
 * user info.
 */
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public final class OpenChannelError implements Error {

    public enum ErrorCode {
        NoError,
        OpenStreamFailure,
        Timeout,
        InsufficientPermissions;

        /**
         * The ID is the enum position plus 30000, so NoError is 30000 and InsufficientPermissions
         * is 30003.
         */
        public int getID() {
            return ordinal() + BaseID;
        }

        private static int BaseID = 30000;
    }


    private ErrorCode code;

    OpenChannelError(ErrorCode code) {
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
