package com.obvovan.ptouch.sdk;

import java.util.Date;

/**
 * Information on each template.
 */
public class TemplateInfo {
	/** Key to identify a template */
	public final int key;
	/** Data size */
	public final int fileSize;
	/** Checksum for data */
	public final int checksum;
	/** File name */
	public final String fileName;
	/** Last modified date */
	public final Date modifiedDate;
	public final long modifiedDateRaw;
	
	public TemplateInfo(int inKey, int inFileSize, int inChecksum, byte[] inModifiedDate, String inFileName, long inModifiedDateRaw){
		key = inKey;
		fileSize = inFileSize;
		checksum = inChecksum;
		fileName = inFileName;
		// modifiedDate is decoded from the raw bytes, while modifiedDateRaw keeps the separately
		// passed value unchanged.
		modifiedDate = Printer.getDate(inModifiedDate);
		modifiedDateRaw = inModifiedDateRaw;
	}
}
