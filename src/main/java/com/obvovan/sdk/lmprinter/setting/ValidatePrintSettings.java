package com.obvovan.sdk.lmprinter.setting;

/**
 * Validating print settings.
 */
public final class ValidatePrintSettings
{

/**
 * Create an instance of ValidatePrintSettings.
 */
private ValidatePrintSettings()
{
}

/**
 * Validate print settings.
 * 
 * @param printSettings Print settings to validate.
 * 
 * @return Validation report.
 */
public static ValidatePrintSettingsReport validate(PrintSettings printSettings)
{
    // All the checking is delegated; this class only exposes the entry point and cannot be
    // instantiated.
    return ValidatePrintSettingsImpl.validate(printSettings);
}

}
