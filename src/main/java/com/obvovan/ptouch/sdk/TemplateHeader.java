/*
 * Describes the fields of a binary template header as offset and length pairs, and decodes a field
 * from a header byte array as a little-endian integer, a Shift_JIS string or a date.
 */
package com.obvovan.ptouch.sdk;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Date;

public enum TemplateHeader {
	
    FILE_HEADER_MARK		(0	,1),
    FILE_HEADER_SIZE		(1	,1),
    SERIES_CODE				(2	,1),
    MODEL_CODE				(3	,1),
    COUNTRY_CODE			(4	,1),
    INITIALIZATION_INFO		(5	,1),
    DATA_TYPE				(6	,2),
    INDEX					(8	,2),
    ATTRIBUTE				(10	,2),
    REGISTRATION			(12	,2),
    CHECKSUM				(14	,2),
    DATA_SIZE				(16	,4),
    REFIX				    (20	,8),
    NAME					(32	,16);

	private int offset = 0;
	private int dataSize = 0;

	private TemplateHeader (int offset, int dataSize) {
		this.offset = offset;
		this.dataSize = dataSize;
	}

	public int getOffset() {
		return offset;
	}

	public int getDataSize() {
		return dataSize;
	}
	
	/**
	 * Walks from the field's last byte back to its first, so bytes read little-endian: 0x34 then
	 * 0x12 at DATA_TYPE give 0x1234. A 4-byte field with its top bit set comes out negative.
	 */
	public int getValue(byte[] mTemplateHeader){
		int value = 0;
		for (int i = offset + dataSize; i > offset; i--) {
			int k = 0xff & mTemplateHeader[i - 1];
			value = (value << 8) + k;
		}
		return value;
	}
	public String getText(byte[] mTemplateHeader) throws UnsupportedEncodingException{
		String text;
		byte[] temp = new byte[dataSize];
		System.arraycopy(mTemplateHeader, offset, temp, 0, dataSize);
		text = new String(temp, "Shift_JIS");
		return text;
	}
	
	/**
	 * Reverses the field into big-endian order for BigInteger, which reads it as signed, then
	 * converts the count to Java milliseconds by subtracting the fixed offset and dividing by
	 * 10000.
	 */
	public Date getDate(byte[] mTemplateHeader){
		byte[] b = new byte[dataSize];
		for (int i = offset + dataSize, j = 0; i > offset; i--,j++) {
			b[j] = mTemplateHeader[i-1];
		}
		BigInteger bi = new BigInteger(b);
		long ticks = bi.longValue();

		long javaTime = ticks - 116444736000000000L;
		javaTime = javaTime / 10000L; 
		Date modifiedDate = new Date(javaTime);
		return modifiedDate;
	}

}
