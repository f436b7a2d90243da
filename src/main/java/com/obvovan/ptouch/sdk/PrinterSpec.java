/*
 * Immutable record of a printer model's identifiers, head pin counts, horizontal and vertical
 * resolution, case flag and model name.
 */
package com.obvovan.ptouch.sdk;

public class PrinterSpec {
	public final int mSeriesId;
	public final int mModelId;
	public final int mUsdId;
	public final int mHeadpin;
	public final int mXDpi;
	public final int mYDpi;
	public final boolean mPrinterCase;
	public final int mTubeHeadpin;
	public final String mModelName;

	/**
	 * Arguments start with model_id then series_id, the reverse of the field order.
	 */
	public PrinterSpec(
		int model_id,
		int series_id,
		int usb_id,
		int headpin,
		int x_dpi,
		int y_dpi,
		boolean printer_case,
		int tube_headpin,
		String model_name) {

		mSeriesId = series_id;
		mModelId = model_id;
		mUsdId = usb_id;
		mHeadpin = headpin;
		mXDpi = x_dpi;
		mYDpi = y_dpi;
		mPrinterCase = printer_case;
		mTubeHeadpin = tube_headpin;
		mModelName = model_name;
	}
}
