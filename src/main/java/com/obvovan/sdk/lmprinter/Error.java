/*
 * Common interface for SDK errors, giving a recovery suggestion and user info.
 */
package com.obvovan.sdk.lmprinter;

import java.util.Map;

public interface Error
{
    String getErrorRecoverySuggestion();

    Map<Object, Object> getErrorUserInfo();
}
