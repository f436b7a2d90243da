package com.obvovan.sdk.lmprinter.setting;

/**
 * Empty marker interface implemented by each shown print-settings class.
 */
public interface PrintSettings {
}
