/*
 * Carries the outcome code of opening a printer channel. PrinterDriverGenerator sets
 * OpenStreamFailure when startCommunication fails, and NoError otherwise.
 */
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public final class OpenChannelError implements Error
{
    public enum ErrorCode
    {
        NoError,
        OpenStreamFailure,
        Timeout
    }

    private ErrorCode code;

    OpenChannelError(ErrorCode code)
    {
        this.code = code;
    }

    public ErrorCode getCode()
    {
        return this.code;
    }

    @Override
    public String getErrorRecoverySuggestion()
    {
        // No recovery suggestion or user info is provided; both accessors return null.
        return null;
    }

    @Override
    public Map<Object, Object> getErrorUserInfo()
    {
        return null;
    }
}
