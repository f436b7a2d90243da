package com.obvovan.sdk.lmprinter.setting;

/**
 * Represents an issue found in print settings.
 */
public final class ValidatePrintSettingsIssue
{

/** Represents rank to raised. */
public enum Rank
{
    /** Raise as an Error. */
    Error,
    
    /** Raise as an Warning. */
    Warning,

    /** Raise as an Notice. */
    Notice
}

/** Rank. */
private Rank rank;

/** Message describing issue. */
private String message;

/** Code id. */
private int codeId;

/**
 * Create an instance of ValidatePrintSettingsIssue.
 * 
 * @param codeId Code identify
 * @param rank Issue rank
 * @param message Message describing issue
 */
ValidatePrintSettingsIssue(Rank rank, String message, int codeId)
{
    this.rank = rank;
    this.message = message;
    this.codeId = codeId;
}

/**
 * Gets a description of this issue.
 * 
 * @return Description of this issue.
 */
public String description()
{
    // If rank is null the switch throws NullPointerException before this default is used.
    String result = "";

    switch (rank)
    {
    case Error:
        result = "Error";
        break;

    case Warning:
        result = "Warning";
        break;

    case Notice:
        result = "Notice";
        break;

    }

    // Each issue ends in a newline so the report can join them directly, for example "Warning Code
    // 3 : text\n".
    result += " Code " + codeId + " : " + message + "\n";

    return result;
}

/**
 * Gets rank to raised.
 */
public Rank getRank()
{
    return rank;
}

/**
 * Gets message describing issue.
 */
public String getMessage()
{
    return message;
}

/**
 * Gets code id.
 */
public int getCodeId()
{
    return codeId;
}

}
