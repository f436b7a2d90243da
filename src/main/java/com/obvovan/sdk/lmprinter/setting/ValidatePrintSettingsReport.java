package com.obvovan.sdk.lmprinter.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the result of the print settings validation.
 */
public final class ValidatePrintSettingsReport
{

/** Issues */
private List<ValidatePrintSettingsIssue> issues;

/** Error count */
private int errorCount;

/** Warning count */
private int warningCount;

/** Notice count */
private int noticeCount;

/**
 * Create an instance of ValidatePrintSettingsReport.
 */
ValidatePrintSettingsReport()
{
    issues = new ArrayList<ValidatePrintSettingsIssue>();
    errorCount = 0;
    warningCount = 0;
    noticeCount = 0;
}

/**
 * Add a issue to this report.
 * 
 * @param issue Issue to add.
 */
void addIssue(ValidatePrintSettingsIssue issue)
{
    // The issue is stored even if its rank matches no case, so the list may be longer than the sum
    // of the three counts.
    issues.add(issue);

    switch (issue.getRank())
    {
    case Error:
        errorCount++;
        break;

    case Warning:
        warningCount++;
        break;

    case Notice:
        noticeCount++;
        break;
    }
}

/**
 * Gets a description of this report.
 * 
 * @return Description of this report.
 */
public String description()
{
    // An empty report returns "No issue" with no trailing newline or summary line.
    if (issues.isEmpty())
    {
        return "No issue";
    }

    StringBuilder report = new StringBuilder();

    for (ValidatePrintSettingsIssue issue : issues)
    {
        report.append(issue.description());
    }

    // The separator and summary follow the issues; ranks with a count of zero are left out of the
    // summary.
    report.append("----------------\n");

    if (errorCount > 0)
    {
        report.append(errorCount + " Error(s)  ");
    }

    if (warningCount > 0)
    {
        report.append(warningCount + " Warning(s)  ");
    }

    if (noticeCount > 0)
    {
        report.append(noticeCount + " Notice(s)  ");
    }

    report.append("\n");

    return report.toString();
}

/**
 * Gets the validated print settings issues.
 * 
 * @return Validated print settings issues.
 */
public ValidatePrintSettingsIssue[] getIssues()
{
    // Returns a new array, so changes to it do not alter the report; the issues themselves are
    // shared.
    return issues.toArray(new ValidatePrintSettingsIssue[0]);
}

/**
 * Gets the number of errors.
 * 
 * @return Error count.
 */
public int getErrorCount()
{
    return errorCount;
}

/**
 * Gets the number of warning.
 * 
 * @return Warning count.
 */
public int getWarningCount()
{
    return warningCount;
}

/**
 * Gets the number of notice
 * 
 * @return Notice count
 */
public int getNoticeCount()
{
    return noticeCount;
}

}
