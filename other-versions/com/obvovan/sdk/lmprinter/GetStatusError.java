/*
 * Wraps the outcome code of a printer status query as an Error. Its recovery suggestion and user
 * info are always null.
 */
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public final class GetStatusError implements Error
{
    public enum ErrorCode
    {
        NoError,
        PrinterNotFound,
        Timeout
    }

    private ErrorCode code;

    /**
     * Package-private, so instances are created inside the package, for example by
     * V3PrinterService.getStatus.
     */
    GetStatusError(ErrorCode code)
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
        return null;
    }

    @Override
    public Map<Object, Object> getErrorUserInfo()
    {
        return null;
    }
}
