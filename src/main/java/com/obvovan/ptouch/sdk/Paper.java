/*
 * Holds the size and layout data for one paper or label type. It stores physical width and height
 * as floats, and dot sizes, offsets, label dimensions and pin offsets as ints, alongside a type
 * byte and two display names. All fields are public and mutable.
 */
package com.obvovan.ptouch.sdk;

public class Paper {
	public int mPaperId;
	public float mPaperWidth;
	public float mPaperHeight;
	public int mPaperWidthDot;
	public int mPaperHeightDot;
	public int mImageAreaWidthDot;
	public int mImageAreaHeightDot;
	public int mPhysicalOffsetXDot;
	public int mPhysicalOffsetYDot;
	public int mLabelWidth;
	public int mLabelLength;
	public String mPaperName;
	public String mPaperNameInch;
	public byte mLabelType;
	public int mPinOffsetLeft;
	public int mPinOffsetRight;

	/**
	 * Leaves every numeric field at zero and both names null.
	 */
	Paper() {
	}

	/**
	 * Argument order differs from field order: physical offsets come before the image-area size,
	 * and pin offsets come before labelType, so callers must follow this signature.
	 */
	Paper(int paperId, float paperWidth, float paperHeight, int paperWidthDot,
		  int paperHeightDot, int physicalOffsetXDot, int physicalOffsetYDot,
		  int imageAreaWidthDot, int imageAreaHeightDot, int labelWidth,
		  int labelLength, int pinOffsetLeft, int pinOffsetRight, byte labelType,
		  String paperName, String paperNameInch) {
		mPaperId = paperId;
		mPaperWidth = paperWidth;
		mPaperHeight = paperHeight;
		mPhysicalOffsetXDot = physicalOffsetXDot;
		mPhysicalOffsetYDot = physicalOffsetYDot;
		mImageAreaWidthDot = imageAreaWidthDot;
		mImageAreaHeightDot = imageAreaHeightDot;
		mLabelWidth = labelWidth;
		mLabelLength = labelLength;
		mPinOffsetLeft = pinOffsetLeft;
		mPinOffsetRight = pinOffsetRight;
		mLabelType = labelType;
		mPaperName = paperName;
		mPaperNameInch = paperNameInch;
		mPaperWidthDot = paperWidthDot;
		mPaperHeightDot = paperHeightDot;
	}
}
