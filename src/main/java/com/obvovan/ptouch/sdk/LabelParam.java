package com.obvovan.ptouch.sdk;

/**
 * The parameters of one label or paper, as Printer.getLabelParam and Printer.getLabelParamList
 * fill them from the printer spec and the paper.
 */
public class LabelParam {
	public int headPinNum;
	public int tubeHeadPinNum;
	public int labelWidth;
	public int labelLength;
	public float paperWidth;
	public float paperLength;
	public int imageAreaWidth;
	public int imageAreaLength;
	public int pinOffsetLeft;
	public int pinOffsetRight;
	public int physicalOffsetX;
	public int physicalOffsetY;
	public byte labelType;
	/**
	 * The cut flags are filled only by Printer.getLabelParam, from the raster params.
	 * Printer.getLabelParamList leaves them false.
	 */
	public boolean isAutoCut;
	public boolean isEndCut;
	public boolean isHalfCut;
	public boolean isSpecialTape;
	public boolean isCutMark;
	public String paperName;
	public String paperNameInch;
	public int paperID;
}
