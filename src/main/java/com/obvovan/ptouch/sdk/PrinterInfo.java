package com.obvovan.ptouch.sdk;

import androidx.annotation.NonNull;

import com.obvovan.sdk.lmprinter.Log;

import java.util.Map;

/**
 * Represents printer settings.
 */
public class PrinterInfo {

	/**
	 * An identifier is assigned here to the printer to execute print.
	 */
	public enum Model {
		/**
		 * MW-140BT
		 */
		MW_140BT(0, PaperSize.A7.getPaperId(),PrinterSeries.MOBILE_PRINTER),
		/**
		 * MW-145BT
		 */
		MW_145BT(1,MW_140BT),
		/**
		 * MW-260
		 */
		MW_260(2, PaperSize.A6.getPaperId(),PrinterSeries.MOBILE_PRINTER),
		/**
		 * PJ-522
		 */
		PJ_522(3, PaperSize.A4.getPaperId(),PrinterSeries.MOBILE_PRINTER),
		/**
		 * PJ-523
		 */
		PJ_523(4,PJ_522),
		/**
		 * PJ-520
		 */
		PJ_520(5, PJ_522),
		/**
		 * PJ-560
		 */
		PJ_560(6, PJ_522),
		/**
		 * PJ-562
		 */
		PJ_562(7, PJ_522),
		/**
		 * PJ-563
		 */
		PJ_563(8, PJ_522),
		/**
		 * PJ-622
		 */
		PJ_622(9, PJ_522),
		/**
		 * PJ-623
		 */
		PJ_623(10, PJ_522),
		/**
		 * PJ-662
		 */
		PJ_662(11, PJ_522),
		/**
		 * PJ-663.
		 */
		PJ_663(12, PJ_522),
		/**
		 * RJ-4030.
		 */
		RJ_4030(13,PaperSize.CUSTOM.getPaperId(),PrinterSeries.CUSTOM_PAPER_PRINTER),
		/**
		 * RJ-4040.
		 */
		RJ_4040(14, RJ_4030),
		/**
		 * RJ-3150.
		 */
		RJ_3150(15, RJ_4030),
		/**
		 * RJ-3050.
		 */
		RJ_3050(16, RJ_4030),
		/**
		 * QL-580N
		 */
		QL_580N(17,LabelInfo.QL700.W38.getId(),PrinterSeries.QL700_LABEL_PRINTER),
		/**
		 * QL-710W
		 */
		QL_710W(18, QL_580N),
		/**
		 * QL-720NW
		 */
		QL_720NW(19, QL_580N),
		/**
		 * TD-2020.
		 */
		TD_2020(20, RJ_4030),
		/**
		 * TD-2120N.
		 */
		TD_2120N(21, RJ_4030),
		/**
		 * TD-2130N.
		 */
		TD_2130N(22, RJ_4030),
		/**
		 * PT-E550W
		 */
		PT_E550W(23,LabelInfo.PT.W24.getId(),PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * PT-P750W
		 */
		PT_P750W(24, PT_E550W),
		/**
		 * TD-4100N
		 */
		TD_4100N(25, RJ_4030),
		/**
		 * TD-4000
		 */
		TD_4000(26, RJ_4030),
		/**
		 * PJ-762
		 */
		PJ_762(27, PJ_522),
		/**
		 * PJ-763
		 */
		PJ_763(28, PJ_522),
		/**
		 * PJ-773
		 */
		PJ_773(29, PJ_522),
		/**
		 * PJ-722
		 */
		PJ_722(30, PJ_522),
		/**
		 * PJ-723
		 */
		PJ_723(31, PJ_522),
		/**
		 * PJ-763MFi
		 */
		PJ_763MFi(32, PJ_522),
		/**
		 * MW-145MFi
		 */
		MW_145MFi(34, MW_140BT),
		/**
		 * MW-260MFi
		 */
		MW_260MFi(35, MW_140BT),
		/**
		 * PT-P300BT
		 */
		PT_P300BT(36,LabelInfo.PT3.W12.getId(), PrinterSeries.PT3_LABEL_PRINTER),
		/**
		 * PT-E850TKW
		 */
		PT_E850TKW(37,LabelInfo.PT.W36.getId(), PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * PT-D800W
		 */
		PT_D800W(38,PT_E850TKW),
		/**
		 * PT-P900W
		 */
		PT_P900W(39,PT_E850TKW),
		/**
		 * PT-P950N/NW
		 */
		PT_P950NW(40,PT_E850TKW),
		/**
		 * RJ-4030Ai
		 */
		RJ_4030Ai(41,RJ_4030),
		/**
		 * PT-E800W
		 */
		PT_E800W(42,PT_E850TKW),
		/**
		 * RJ2030
		 */
		RJ_2030(45,RJ_4030),
		/**
		 * RJ2050
		 */
		RJ_2050(46,RJ_4030),
		/**
		 * RJ2140
		 */
		RJ_2140(47,RJ_4030),
		/**
		 * RJ2150
		 */
		RJ_2150(48,RJ_4030),
		/**
		 * RJ3050Ai
		 */
		RJ_3050Ai(49,RJ_4030),
		/**
		 * RJ3150Ai
		 */
		RJ_3150Ai(50,RJ_4030),
		/**
		 * QL-800
		 */
		QL_800(51, QL_580N),
		/**
		 * QL-810W
		 */
		QL_810W(52, QL_580N),
		/**
		 * QL-820NWB
		 */
		QL_820NWB(53, QL_580N),
		/**
		 * QL-1100
		 */
		QL_1100(54,LabelInfo.QL1100.W38.getId(),PrinterSeries.QL1100_LABEL_PRINTER),
		/**
		 * QL-1110NWB
		 */
		QL_1110NWB(55,QL_1100),
		/**
		 * QL-1115NWB
		 */
		QL_1115NWB(56,LabelInfo.QL1115.W38.getId(),PrinterSeries.QL1115_LABEL_PRINTER),
		/**
		 * PT-P710BT
		 */
		PT_P710BT(57,PT_E550W),
		/**
		 * PT-E500
		 */
		PT_E500(58,LabelInfo.PT.W24.getId(),PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * RJ4230B
		 */
		RJ_4230B(59,RJ_4030),
		/**
		 * RJ4250WB
		 */
		RJ_4250WB(60,RJ_4030),
		/**
		 * TD-4410D
		 */
		TD_4410D(61,TD_4100N),
		/**
		 * TD-4420DN
		 */
		TD_4420DN(62,TD_4410D),
		/**
		 * TD-4510D
		 */
		TD_4510D(63,TD_4410D),
		/**
		 * TD-4520DN
		 */
		TD_4520DN(64,TD_4410D),
		/**
		 * TD-4550DNWB
		 */
		TD_4550DNWB(65,TD_4410D),
		/**
		 * MW-170
		 */
		MW_170(66,MW_140BT),
		/**
		 * MW-270
		 */
		MW_270(67,MW_260),
		/**
		 * PT-P715eBT
		 */
		PT_P715eBT(69,PT_E550W),
		/**
		 * PT-P910BT
		 */
		PT_P910BT(68,LabelInfo.PT.W36.getId(),PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * RJ3230B
		 */
		RJ_3230B(70,RJ_4030),
		/**
		 * RJ3250WB
		 */
		RJ_3250WB(71,RJ_4030),
		/**
		 * PT-D410
		 */
		PT_D410(72,LabelInfo.PT.W18.getId(),PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * PT-D460BT
		 */
		PT_D460BT(73,PT_D410),
		/**
		 * PT-D610BT
		 */
		PT_D610BT(74,LabelInfo.PT.W24.getId(),PrinterSeries.PT_LABEL_PRINTER),

		/**
		 * PJ-822
		 */
		PJ_822(75, PJ_522),
		/**
		 * PJ-823
		 */
		PJ_823(76, PJ_522),
		/**
		 * PJ-862
		 */
		PJ_862(77, PJ_522),
		/**
		 * PJ-863
		 */
		PJ_863(78, PJ_522),
		/**
		 * PJ-883
		 */
		PJ_883(79, PJ_522),
		/**
		 * TD-2030A
		 */
		TD_2030A(80, RJ_4030),
		/**
		 * TD-2125N
		 */
		TD_2125N(81, RJ_4030),
		/**
		 * TD-2125NWB
		 */
		TD_2125NWB(82, RJ_4030),
		/**
		 * TD-2135N
		 */
		TD_2135N(83, RJ_4030),
		/**
		 * TD-2135NWB
		 */
		TD_2135NWB(84, RJ_4030),
		/**
		 * PT-E310BT
		 */
		PT_E310BT(85, LabelInfo.PT.W18.getId(), PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * PT-E510
		 */
		PT_E510(86, LabelInfo.PT.W24.getId(), PrinterSeries.PT_LABEL_PRINTER),
		/**
		 * PT-E560BT
		 */
		PT_E560BT(87, PT_E510),
		/**
		 * PT-N25BT
		 */
		PT_N25BT(88, PT_P300BT),
		/**
		 * TD-2310D-203
		 */
		TD_2310D_203(89, RJ_4030),
		/**
		 * TD-2310D-300
		 */
		TD_2310D_300(90, RJ_4030),
		/**
		 * TD-2320D-203
		 */
		TD_2320D_203(91, RJ_4030),
		/**
		 * TD-2320D-300
		 */
		TD_2320D_300(92, RJ_4030),
		/**
		 * TD-2320DF-203
		 */
		TD_2320DF_203(93, RJ_4030),
		/**
		 * TD-2320DF-300
		 */
		TD_2320DF_300(94, RJ_4030),
		/**
		 * TD-2320DSA-203
		 */
		TD_2320DSA_203(95, RJ_4030),
		/**
		 * TD-2320DSA-300
		 */
		TD_2320DSA_300(96, RJ_4030),
		/**
		 * TD-2350D-203
		 */
		TD_2350D_203(97, RJ_4030),
		/**
		 * TD-2350D-300
		 */
		TD_2350D_300(98, RJ_4030),
		/**
		 * TD-2350DF-203
		 */
		TD_2350DF_203(99, RJ_4030),
		/**
		 * TD-2350DF-300
		 */
		TD_2350DF_300(100, RJ_4030),
		/**
		 * TD-2350DSA-203
		 */
		TD_2350DSA_203(101, RJ_4030),
		/**
		 * TD-2350DSA-300
		 */
		TD_2350DSA_300(102, RJ_4030),
		/**
		 * TD-2350DFSA-203
		 */
		TD_2350DFSA_203(103, RJ_4030),
		/**
		 * TD-2350DFSA-300
		 */
		TD_2350DFSA_300(104, RJ_4030),
		/**
		 * Unsupported device is unspecified.
		 */
		UNSUPPORTED(255,PaperSize.CUSTOM.getPaperId(),PrinterSeries.UNSUPPORTED);

		/**
		 * The paper value is a paper id for PaperSize-based series but a label id for label
		 * series, so its meaning depends on mSeries. For example, MW_140BT holds 6 (A7) while
		 * PT_E550W holds the id of LabelInfo.PT.W24.
		 */
		final int mDefaultPaper;

		int mId;
		PrinterSeries mSeries;
		Model(int id, int defaultPaper, PrinterSeries series){
			mId = id;
			mDefaultPaper = defaultPaper;
			mSeries = series;
		}
		Model(int id, Model use){
			// Copies the default paper and series from an already declared constant. The
			// referenced constant must appear earlier in the list, because enum constants are
			// built in declaration order and a later one would still be null here.
			this(id,use.mDefaultPaper,use.mSeries);
		}

		/**
		 * Get printer model by id(integer).
		 * @param idIn the id(integer)
		 * @return printer model
		 */
		public static Model valueFromID(int idIn) {
			// This is a linear scan over every constant on each call. Ids are not in declaration
			// order (PT_P715eBT is 69 and precedes PT_P910BT at 68), so nothing may assume that
			// ordinal equals id. Ids 33, 43 and 44 have no model and fall through to UNSUPPORTED.
			for (Model num : Model.values()) {
				if (num.getId() == idIn) {
					return num;
				}
			}
			android.util.Log.d("Brother Print SDK", "no such Model object for the id: "
					+ idIn);
			// Unknown ids never throw or return null. Callers get UNSUPPORTED, whose series makes
			// labelPrinter and customPaperPrinter both false.
			return Model.UNSUPPORTED;
		}
		/**
		 * Get the default paper size of the model.
		 * @return the default paper size.
		 */
		public int getDefaultPaper(){
			return mDefaultPaper;
		}
		int getId() {
			return mId;
		}
		boolean customPaperPrinter(){
			return mSeries == PrinterSeries.CUSTOM_PAPER_PRINTER ;
		}
		/**
		 * MOBILE_PRINTER, CUSTOM_PAPER_PRINTER and UNSUPPORTED are not label printers. A new label
		 * series must be added here and in both switches below, or it silently falls back to 255.
		 */
		boolean labelPrinter(){
			return mSeries == PrinterSeries.PT3_LABEL_PRINTER
			|| mSeries == PrinterSeries.PT_LABEL_PRINTER
			|| mSeries == PrinterSeries.QL1100_LABEL_PRINTER
			|| mSeries == PrinterSeries.QL1115_LABEL_PRINTER
			|| mSeries == PrinterSeries.QL700_LABEL_PRINTER;
		}
		/**
		 * This maps through the LabelInfo table of this model's series. Any series without a label
		 * table returns 255.
		 */
		int getLabelID(int id){
			if(mSeries == PrinterSeries.PT3_LABEL_PRINTER){
				return LabelInfo.PT3.getId(id);
			}else if(mSeries == PrinterSeries.PT_LABEL_PRINTER){
				return LabelInfo.PT.getId(id);
			}else if(mSeries == PrinterSeries.QL700_LABEL_PRINTER){
				return LabelInfo.QL700.getId(id);
			}else if(mSeries == PrinterSeries.QL1100_LABEL_PRINTER){
				return LabelInfo.QL1100.getId(id);
			}else if(mSeries == PrinterSeries.QL1115_LABEL_PRINTER){
				return LabelInfo.QL1115.getId(id);
			}else{
				return 255;
			}
		}
		/**
		 * Returns the position of the label within its series' enum, not the label id, so
		 * reordering LabelInfo constants changes this result. Non-label series return 255, the
		 * same sentinel as getLabelID.
		 */
		int getLabelOrder(int id) {
			if(mSeries == PrinterSeries.PT3_LABEL_PRINTER){
				return LabelInfo.PT3.valueFromID(id).ordinal();
			}else if(mSeries == PrinterSeries.PT_LABEL_PRINTER){
				return LabelInfo.PT.valueFromID(id).ordinal();
			}else if(mSeries == PrinterSeries.QL700_LABEL_PRINTER){
				return LabelInfo.QL700.valueFromID(id).ordinal();
			}else if(mSeries == PrinterSeries.QL1100_LABEL_PRINTER){
				return LabelInfo.QL1100.valueFromID(id).ordinal();
			}else if(mSeries == PrinterSeries.QL1115_LABEL_PRINTER){
				return LabelInfo.QL1115.valueFromID(id).ordinal();
			}else{
				return 255;
			}
		}
	}

	/**
	 * Printer series.
	 */
	public enum PrinterSeries {
		CUSTOM_PAPER_PRINTER,
		PT_LABEL_PRINTER,
		PT3_LABEL_PRINTER,
		QL700_LABEL_PRINTER,
		QL1100_LABEL_PRINTER,
		QL1115_LABEL_PRINTER,
		MOBILE_PRINTER,
		UNSUPPORTED,
	}

	/**
	 * An identifier is assigned here to the interface to execute print.
	 */
	public enum Port {
		/**
		 * USB
		 */
		USB(1),
		/**
		 * BLUETOOTH
		 */
		BLUETOOTH(2),
		/**
		 * NET
		 */
		NET(4),
		/**
		 * BLE
		 */
		BLE(8),
		/**
		 * FILE
		 */
		FILE(255);

		int mId;

		/**
		 * The id is the numeric value passed on for the interface. USB, BLUETOOTH, NET and BLE are
		 * distinct single-bit values (1, 2, 4, 8), while FILE uses 255.
		 */
		Port(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * An identifier is assigned here to the paper size to execute print.
	 */
	public enum PaperSize {
		/**
		 * CUSTOM
		 */
		CUSTOM(254),

		/**
		 * A7
		 */
		A7(6),

		/**
		 * A6
		 */
		A6(7),

		/**
		 * A4
		 */
		A4(1),
		/**
		 * A5
		 */
		A5(2),
		/**
		 * A5 landscape
		 */
		A5_LANDSCAPE(3),

		/**
		 * LETTER
		 */
		LETTER(4),
		/**
		 * LEGAL
		 */
		LEGAL(5);

		int mPaperId;

		/**
		 * Paper ids are not in declaration order, A4 is 1 and A7 is 6. CUSTOM (254) is also the
		 * default paper of the custom-paper series and of UNSUPPORTED.
		 */
		PaperSize(int id) {
			mPaperId = id;
		}

		int getPaperId() {
			return mPaperId;
		}
	}

	/**
	 * Sets the print orientation.
	 */
	public enum Orientation {
		/**
		 * PORTRAIT
		 */
		PORTRAIT(1),
		/**
		 * LANDSCAPE
		 */
		LANDSCAPE(2);

		int mId;

		Orientation(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * Sets the print rotation.
	 */
	public enum Rotation {
		/**
		 * ROTATE0
		 */
		Rotate0(0),
	    /**
	     * ROTATE90
	     */
		Rotate90(1),
	    /**
	     * ROTATE180
	     */
		Rotate180(2),
	    /**
	     * ROTATE270
	     */
		Rotate270(3);

		int mId;

		Rotation(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * An identifier is assigned to the print modes.
	 */
	public enum PrintMode {
		/**
		 * ORIGINAL
		 */
		ORIGINAL(1),
		/**
		 * FIT TO PAGE
		 */
		FIT_TO_PAGE(2),
		/**
		 * SCALE
		 */
		SCALE(3),
		/**
		 * FIT TO PAPER
		 */
		FIT_TO_PAPER(4);

		int mId;

		PrintMode(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * An identifier is assigned here to the halftone modes.
	 */
	public enum Halftone {
		/**
		 * Threshold
		 */
		THRESHOLD(1),
		/**
		 * Pattern dithering
		 */
		PATTERNDITHER(2),
		/**
		 * Error diffusion
		 */
		ERRORDIFFUSION(3);

		int mId;

		Halftone(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * Horizontal alignments.
	 */
	public enum Align {
		/**
		 * LEFT
		 */
		LEFT(1),
		/**
		 * CENTER
		 */
		CENTER(2),
		/**
		 * RIGHT
		 */
		RIGHT(3);

		int mId;

		Align(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}

	}

	/**
	 * Vertical alignments
	 */
	public enum VAlign {
		/**
		 * TOP
		 */
		TOP(1),
		/**
		 * MIDDLE
		 */
		MIDDLE(2),
		/**
		 * BOTTOM
		 */
		BOTTOM(3);

		int mId;

		VAlign(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}

	}

	/**
	 * PjRollCase
	 */
	public enum PjRollCase {
		/**
		 * Roll case off.
		 */
		PJ_ROLLCASE_OFF(1),
		/**
		 * Roll case on.
		 */
		PJ_ROLLCASE_ON(2),
		/**
		 * Roll case with anticurl.
		 */
		PJ_ROLLCASE_WITH_ANTICURL(3),
		/**
		 * Roll case short feed.
		 */
		PJ_ROLLCASE_SHORT_FEED(4),
		/**
		 * Keep printer settings.
		 */
		PJ_ROLLCASE_KEEP_PRINTER_SETTING(-1);

		int mId;

		/**
		 * KEEP_PRINTER_SETTING uses -1 so that it cannot collide with the positive roll case ids.
		 */
		PjRollCase(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * Sets the media feed control.
	 */
	public enum PjFeedMode {
		/**
		 * Free feed.
		 */
		PJ_FEED_MODE_FREE(1),
		/**
		 * Fix Page.
		 */
		PJ_FEED_MODE_FIXEDPAGE(2),
		/**
		 * Page identification.
		 */
		PJ_FEED_MODE_ENDOFPAGE(3),
		/**
		 * Cut at end of page.
		 */
		PJ_FEED_MODE_ENDOFPAGERETRACT(4);

		int mId;

		PjFeedMode(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}

	}

	/**
	 * CheckPrintEnd
	 */
	public enum CheckPrintEnd {
		/**
		 * No checking is performed.
		 */
		CPE_NO_CHECK(1),
		/**
		 * To check printing error when the pages excluding the last page are received normally, the ending process will be performed when the pages are not skipped.
		 */
		CPE_SKIP_LAST(2),
		/**
		 * To check printing error when the pages are received and skipped, the ending process will be performed when the pages are not skipped.
		 */
		CPE_CHECK(3);

		int mId;

		CheckPrintEnd(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	};

	/**
	 * Print error codes.
	 */
	public enum ErrorCode {
		/**
		 * Normal
		 */
		ERROR_NONE(1),
		/**
		 * The model is not matched
		 */
		ERROR_NOT_SAME_MODEL(2),
		/**
		 * Cannot find any Brother printer
		 */
		ERROR_BROTHER_PRINTER_NOT_FOUND(3),
		/**
		 * Paper is empty
		 */
		ERROR_PAPER_EMPTY(4),
		/**
		 * Battery is empty
		 */
		ERROR_BATTERY_EMPTY(5),
		/**
		 * Communications error
		 */
		ERROR_COMMUNICATION_ERROR(6),
		/**
		 * Overheat
		 */
		ERROR_OVERHEAT(7),
		/**
		 * Paper jam
		 */
		ERROR_PAPER_JAM(8),
		/**
		 * AC adapter error
		 */
		ERROR_HIGH_VOLTAGE_ADAPTER(9),
		/**
		 * Change paper
		 */
		ERROR_CHANGE_CASSETTE(10),
		/**
		 * Cassette is not correctly set
		 */
		ERROR_FEED_OR_CASSETTE_EMPTY(11),
		/**
		 * System error
		 */
		ERROR_SYSTEM_ERROR(12),
		/**
		 * No cassette
		 */
		ERROR_NO_CASSETTE(13),
		/**
		 * Wrong Paper
		 */
		ERROR_WRONG_CASSETTE_DIRECT(14),
		/**
		 * Create socket failed
		 */
		ERROR_CREATE_SOCKET_FAILED(15),
		/**
		 * Connect Socket failed
		 */
		ERROR_CONNECT_SOCKET_FAILED(16),
		/**
		 * Get output stream failed
		 */
		ERROR_GET_OUTPUT_STREAM_FAILED(17),
		/**
		 * Get input stream failed
		 */
		ERROR_GET_INPUT_STREAM_FAILED(18),
		/**
		 * Close socket failed
		 */
		ERROR_CLOSE_SOCKET_FAILED(19),
		/**
		 * Out of memory
		 */
		ERROR_OUT_OF_MEMORY(20),
		/**
		 * Set over margin
		 */
		ERROR_SET_OVER_MARGIN(21),
		/**
		 * There is no SD card
		 */
		ERROR_NO_SD_CARD(22),
		/**
		 * File format is not supported
		 */
		ERROR_FILE_NOT_SUPPORTED(23),
		/**
		 * Trial period has expired
		 */
		ERROR_EVALUATION_TIMEUP(24),
		/**
		 * Customized paper data is wrong
		 */
		ERROR_WRONG_CUSTOM_INFO(25),
		/**
		 * Address has not been set
		 */
		ERROR_NO_ADDRESS(26),
		/**
		 * Address does not match
		 */
		ERROR_NOT_MATCH_ADDRESS(27),
		/**
		 * File not found
		 */
		ERROR_FILE_NOT_FOUND(28),
		/**
		 * Template file does not match the model
		 */
		ERROR_TEMPLATE_FILE_NOT_MATCH_MODEL(29),
		/**
		 * Template cannot be transferred to the model
		 */
		ERROR_TEMPLATE_NOT_TRANS_MODEL(30),
		/**
		 * Cover open error
		 */
		ERROR_COVER_OPEN(31),
		/**
		 * Wrong label
		 */
		ERROR_WRONG_LABEL(32),
		/**
		 * Port is not supported
		 */
		ERROR_PORT_NOT_SUPPORTED(33),
		/**
		 * Wrong template key
		 */
		ERROR_WRONG_TEMPLATE_KEY(34),


		/**
		 * Busy or not communicating printer
		 */
		ERROR_BUSY(35),

		/**
		 * Printer does not support printing template
		 */
		ERROR_TEMPLATE_NOT_PRINT_MODEL(36),
		/**
		 * Cancel error
		 */
		ERROR_CANCEL(37),
		/**
		 * Unsupported printer setting.
		 */
		ERROR_PRINTER_SETTING_NOT_SUPPORTED(38),
		/**
		 * Invalid parameter.
		 */
		ERROR_INVALID_PARAMETER(39),
		/**
		 * Internal error.
		 */
		ERROR_INTERNAL_ERROR(40),
		/**
		 * Printer does not support controlling template printing.
		 */
		ERROR_TEMPLATE_NOT_CONTROL_MODEL(41),
		/**
		 * The template file or data doesn't exist.
		 */
		ERROR_TEMPLATE_NOT_EXIST(42),
		/**
		 * Buffer is full.
		 */
		ERROR_BUFFER_FULL(44),
		/**
		 * Tube is empty.
		 */
		ERROR_TUBE_EMPTY(45),
		/**
		 * Tube and ribbon are empty.
		 */
		ERROR_TUBE_RIBBON_EMPTY(46),
		/**
		 * Update firmware not supported.
		 */
		ERROR_UPDATE_FRIM_NOT_SUPPORTED(47),
		/**
		 * OS version not supported.
		 */
		ERROR_OS_VERSION_NOT_SUPPORTED(48),
		/**
		 * Resolution mode.
		 */
		ERROR_RESOLUTION_MODE(49),

		/**
		 * ERROR_POWER_CABLE_UNPLUGGING
		 */
		ERROR_POWER_CABLE_UNPLUGGING(50),
		/**
		 * Detect trouble in the battery.
		 */
		ERROR_BATTERY_TROUBLE(51),
		/**
		 * ERROR_UNSUPPORTED_MEDIA
		 */
		ERROR_UNSUPPORTED_MEDIA(52),
		/**
		 * Tube cutter does not operate.
		 */
		ERROR_TUBE_CUTTER(53),
		/**
		 * Unsupported for two-color printing.
		 */
		ERROR_UNSUPPORTED_TWO_COLOR(54),
		/**
		 * Unsupported for mono-color printing.
		 */
		ERROR_UNSUPPORTED_MONO_COLOR(55),
		/**
		 * Media length is minimum.
		 */
		ERROR_MINIMUM_LENGTH_LIMIT(56),
		/**
		 * Work path is not set.
		 */
		ERROR_WORKPATH_NOT_SET(57),
		/**
		 * Motor is slow.
		 */
		ERROR_MOTOR_SLOW(58),
		/**
		 * USB charger is not supported.
		 */
		ERROR_UNSUPPORTED_USB_CHARGER(60);

		int mId;

		/**
		 * Ids are carried to and from native code, so they must stay fixed even when constants are
		 * reordered.
		 */
		ErrorCode(int id) {
			mId = id;
		}


		/**
		 * Get the error from the given error ID.
		 * @param idIn The error ID.
		 * @return The error.
		 */
		public static ErrorCode valueFromID(int idIn) {
			// Unknown error ids map to ERROR_INTERNAL_ERROR rather than null. Ids 43 and 59 have
			// no constant and land there.
			for (ErrorCode num : ErrorCode.values()) {
				if (num.getId() == idIn) {
					return num;
				}
			}
			android.util.Log.d("Brother Print SDK", "no such ErrorCode object for the id: "
					+ idIn);
			// An unrecognised id reported by native code is indistinguishable from a genuine
			// internal error once mapped.
			return ERROR_INTERNAL_ERROR;
		}

		int getId() {
			return mId;
		}

	}

	/**
	 * Progress messages.
	 */
	public enum Msg {
		/**
		 * start communication
		 */
		MESSAGE_START_COMMUNICATION(1),
		/**
		 * start connect
		 */
		MESSAGE_START_CONNECT(2),
		/**
		 * connect success
		 */
		MESSAGE_END_CONNECTED(3),
		/**
		 * start get output stream
		 */
		MESSAGE_START_GET_OUTPUT_STREAM(4),
		/**
		 * get output stream success
		 */
		MESSAGE_END_GET_OUTPUT_STREAM(5),
		/**
		 * start get input stream
		 */
		MESSAGE_START_GET_INPUT_STREAM(6),
		/**
		 * get input stream success
		 */
		MESSAGE_END_GET_INPUT_STREAM(7),
		/**
		 * Start send status request
		 */
		MESSAGE_START_SEND_STATUS_REQUEST(8),
		/**
		 * send status request success
		 */
		MESSAGE_END_SEND_STATUS_REQUEST(9),
		/**
		 * start read printer status
		 */
		MESSAGE_START_READ_PRINTER_STATUS(10),
		/**
		 * end read printer status
		 */
		MESSAGE_END_READ_PRINTER_STATUS(11),
		/**
		 * start create data
		 */
		MESSAGE_START_CREATE_DATA(12),
		/**
		 * end create data
		 */
		MESSAGE_END_CREATE_DATA(13),
		/**
		 * start send data
		 */
		MESSAGE_START_SEND_DATA(14),
		/**
		 * end send data
		 */
		MESSAGE_END_SEND_DATA(15),
		/**
		 * start send template
		 */
		MESSAGE_START_SEND_TEMPLATE(16),
		/**
		 * end send template
		 */
		MESSAGE_END_SEND_TEMPLATE(17),
		/**
		 * start socket close
		 */
		MESSAGE_START_SOCKET_CLOSE(18),
		/**
		 * end socket close
		 */
		MESSAGE_END_SOCKET_CLOSE(19),
		/**
		 * end communication
		 */
		MESSAGE_END_COMMUNICATION(20),
		/**
		 * print complete
		 */
		MESSAGE_PRINT_COMPLETE(21),
		/**
		 * print error
		 */
		MESSAGE_PRINT_ERROR(22),
		/**
		 * paper empty
		 */
		MESSAGE_PAPER_EMPTY(23),
		/**
		 * start cooling
		 */
		MESSAGE_START_COOLING(24),
		/**
		 * end cooling
		 */
		MESSAGE_END_COOLING(25),
		/**
		 * finish preparation
		 */
		MESSAGE_PREPARATION(26),

		/**
		 * wait peeling
		 */
		MESSAGE_WAIT_PEEL(27),
		/**
		 * start update bluetooth setting
		 */
		MESSAGE_START_UPDATE_BLUETOOTH_SETTING(28),
		/**
		 * end update bluetooth setting
		 */
		MESSAGE_END_UPDATE_BLUETOOTH_SETTING(29),
		/**
		 * start get bluetooth setting
		 */
		MESSAGE_START_GET_BLUETOOTH_SETTING(30),
		/**
		 * end get bluetooth setting
		 */
		MESSAGE_END_GET_BLUETOOTH_SETTING(31),
		/**
		 * start get template list
		 */
		MESSAGE_START_GET_TEMPLATE_LIST(32),
		/**
		 * end get template list
		 */
		MESSAGE_END_GET_TEMPLATE_LIST(33),
		/**
		 * start remove template list
		 */
		MESSAGE_START_REMOVE_TEMPLATE_LIST(34),
		/**
		 * end remove template list
		 */
		MESSAGE_END_REMOVE_TEMPLATE_LIST(35),

		/**
		 * cancel
		 */
		MESSAGE_CANCEL(36),

		/**
		 * start update firmware
		 */
		MESSAGE_START_TRANSFER_FIRM(37),
		/**
		 * end update firmware
		 */
		MESSAGE_END_TRANSFER_FIRM(38),
		/**
		 * Error in message
		 */
		MESSAGE_ERROR(255);

		int mId;

		/**
		 * The ids double as the message values reported during a job and map back through
		 * valueFromID.
		 */
		Msg(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}

		/**
		 * Get the message from the given message ID.
		 * @param idIn The message ID.
		 * @return The message.
		 */
		public static Msg valueFromID(int idIn) {
			// Unknown message ids become MESSAGE_ERROR (255), so a real id of 255 and an unknown
			// id look the same to callers.
			for (Msg num : Msg.values()) {
				if (num.getId() == idIn) {
					return num;
				}
			}
			android.util.Log.d("Brother Print SDK", "no such Msg object for the id: " + idIn);
			return Msg.MESSAGE_ERROR;
		}

	}

	/**
	 * Printer setting items.
	 */
	public enum PrinterSettingItem {
		/**
		 * Net bootMode
		 */
		NET_BOOTMODE(1),
		/**
		 * Net interface
		 */
		NET_INTERFACE(2),
		/**
		 * Net ipv4 bootmethod
		 */
		NET_IPV4_BOOTMETHOD(5),
		/**
		 * Net staticipv4 address
		 */
		NET_STATIC_IPV4ADDRESS(6),
		/**
		 * Net subnetmask
		 */
		NET_SUBNETMASK(7),
		/**
		 * Net gateway
		 */
		NET_GATEWAY(8),
		/**
		 * Net dns ipv4bootmethod
		 */
		NET_DNS_IPV4_BOOTMETHOD(9),
		/**
		 * Net primary dnsipv4 address
		 */
		NET_PRIMARY_DNS_IPV4ADDRESS(10),
		/**
		 * Net second dnsipv4 address
		 */
		NET_SECOND_DNS_IPV4ADDRESS(11),
		/**
		 * Net used ipv6
		 */
		NET_USED_IPV6(3),
		/**
		 * Net priority ipv6
		 */
		NET_PRIORITY_IPV6(4),
		/**
		 * Net ipv6 bootmethod
		 */
		NET_IPV6_BOOTMETHOD(12),
		/**
		 * Net static ipv6 address
		 */
		NET_STATIC_IPV6ADDRESS(13),
		/**
		 * Net primary dnsipv6 address
		 */
		NET_PRIMARY_DNS_IPV6ADDRESS(14),
		/**
		 * Net second dnsipv6 address
		 */
		NET_SECOND_DNS_IPV6ADDRESS(15),
		/**
		 * Net ipv6address list
		 */
		NET_IPV6ADDRESS_LIST(16),
		/**
		 * Net communication mode
		 */
		NET_COMMUNICATION_MODE(17),
		/**
		 * Net ssid
		 */
		NET_SSID(18),
		/**
		 * Net channel
		 */
		NET_CHANNEL(19),
		/**
		 * Net authentication method
		 */
		NET_AUTHENTICATION_METHOD(20),
		/**
		 * Net encryptionmode
		 */
		NET_ENCRYPTIONMODE(21),
		/**
		 * Net wepkey
		 */
		NET_WEPKEY(22),
		/**
		 * Net passphrase
		 */
		NET_PASSPHRASE(23),
		/**
		 * Net userid
		 */
		NET_USER_ID(24),
		/**
		 * Net password
		 */
		NET_PASSWORD(25),
		/**
		 * Net nodename
		 */
		NET_NODENAME(26),
		/**
		 * Wireless direct key create mode
		 */
		WIRELESSDIRECT_KEY_CREATE_MODE(27),
		/**
		 * Wireless direct ssid
		 */
		WIRELESSDIRECT_SSID(28),
		/**
		 * Wireless direct network key
		 */
		WIRELESSDIRECT_NETWORK_KEY(29),
		/**
		 * BT isdiscoverable
		 */
		BT_ISDISCOVERABLE(30),
		/**
		 * BT device name
		 */
		BT_DEVICENAME(31),
		/**
		 * BT bootmode
		 */
		BT_BOOTMODE(34),
		/**
		 * Print jpeg halftone
		 */
		PRINT_JPEG_HALFTONE(37),
		/**
		 * Print jpeg scale
		 */
		PRINT_JPEG_SCALE(38),
		/**
		 * Print density
		 */
		PRINT_DENSITY(39),
		/**
		 * Print speed
		 */
		PRINT_SPEED(40),
		/**
		 * PrinterPowerOffTime
		 */
		PRINTER_POWEROFFTIME(35),
		/**
		 * PrinterPowerOffTimeBattery
		 */
		PRINTER_POWEROFFTIME_BATTERY(36),
		/**
		 * BTAutoConnection
		 */
		BT_AUTO_CONNECTION(44),
		/**
		 * Reset setting to factory defaults.
		 */
		RESET(254),
		/**
		 * Unsupported.
		 */
		UNSUPPORTED(255);

		int mId;

		/**
		 * Ids are the item numbers used by the printer settings. RESET (254) and UNSUPPORTED (255)
		 * lie outside the normal item range.
		 */
		PrinterSettingItem(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}

		/**
		 * Get the printer setting item from the given item ID.
		 * @param idIn The printer setting item ID.
		 * @return The printer setting item.
		 */
		public static PrinterSettingItem valueFromID(int idIn) {
			// Constants are declared out of id order, for example NET_USED_IPV6 is 3 but follows
			// id 11, so lookup is by value only. Unknown ids become UNSUPPORTED.
			for (PrinterSettingItem num : PrinterSettingItem.values()) {
				if (num.getId() == idIn) {
					return num;
				}
			}
			android.util.Log.d("Brother Print SDK", "no such PrinterSettingItem object for the id: "
					+ idIn);
			return PrinterSettingItem.UNSUPPORTED;
		}
	}

	/**
	 * Print quality.
	 */
	public enum PrintQuality {
		/**
		 * Low resolution
		 */
		LOW_RESOLUTION(1),
		/**
		 * Normal resolution
		 */
		NORMAL(2),
		/**
		 * Double speed
		 */
		DOUBLE_SPEED(3),
		/**
		 * High resolution
		 */
		HIGH_RESOLUTION(4),
		/**
		 * High resolution using hr image
		 */
		HIGH_RESOLUTION_USING_HR_IMAGE(5);
		
		int mId;

		/**
		 * Ids run from 1 to 5. NORMAL (2) is the default set by the PrinterInfo constructor.
		 */
		PrintQuality(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}

	}

	/**
	 * Print margin.
	 */
	public static class Margin {
		/**
		 * left margin
		 */
		public int left = 0;

		/**
		 * top margin
		 */
		public int top = 0;

		/**
		 * Left and top both default to 0 through the field initialisers.
		 */
		public Margin() {
		}

		/**
		 * @param left left margin
		 * @param top top margin
		 */
		public Margin(int left, int top) {
			this.left = left;
			this.top = top;
		}

	}

	/**
	 * PjPaperKind
	 */
	public enum PjPaperKind {
		/**
		 * roll paper
		 */
		PJ_ROLL(1),
		/**
		 * cut paper
		 */
		PJ_CUT_PAPER(2),
		/**
		 * perforated roll paper
		 */
		PJ_PERFORATED_ROLL(3);

		int mId;

		/**
		 * PJ_CUT_PAPER (2) is the default set by the PrinterInfo constructor.
		 */
		PjPaperKind(int id) {
			mId = id;
		}

		int getId() {
			return mId;
		}
	}

	/**
	 * The model of printer.
	 */
	public Model printerModel = Model.PJ_663;
	/**
	 * port: The way to connect printer.
	 */
	public Port port = Port.BLUETOOTH;
	/**
	 * ipaddress: IPAddress
	 */
	public String ipAddress = "";
	/**
	 * macaddress: MACAddress
	 */
	public String macAddress = "";

	/**
	 * paperSize: The size of paper.
	 */
	public PaperSize paperSize = PaperSize.A4;

	/**
	 * orientation: Landscape or portrait
	 */
	public Orientation orientation = Orientation.PORTRAIT;
	/**
	 * rotation: The rotation of page.
	 */
	public Rotation rotation = Rotation.Rotate0;
	/**
	 * numberOfCopies: The count of copies.
	 */
	public int numberOfCopies = 1;
	/**
	 * halftone: The halftone of the image.
	 */
	public Halftone halftone = Halftone.PATTERNDITHER;
	/**
	 * printMode: Fit to page, fit to paper, scaling, original.
	 */
	public PrintMode printMode = PrintMode.FIT_TO_PAGE;
	/**
	 * align: alignment.
	 */
	public Align align = Align.LEFT;
	/**
	 * valign: alignment.
	 */
	public VAlign valign = VAlign.TOP;
	/**
	 * Margin: print margin setting.
	 */
	public Margin margin = new Margin(0, 0);
    /**
     * skip status check
     */
    public boolean skipStatusCheck;
    /**
     * checkprintend
     */
    public CheckPrintEnd checkPrintEnd;
    /**
     * custom paper
     */
    public String customPaper;
    /**
     * custom record
     */
    public String customRecord;
    
    /**
     * Null means no custom paper command is sent; getCustomPaperCommand returns an empty array in
     * that case.
     */
    private CustomPaperInfo customPaperInfo = null;
    /**
     * label name index
     */
    public int labelNameIndex;
    /**
     * savePrnPath
     */
    public String savePrnPath;
    /**
     * overwrite
     */
    public boolean overwrite;
    /**
     * is auto cut
     */
    public boolean isAutoCut;
    /**
     * is cut at end
     */
    public boolean isCutAtEnd;
    /**
     * number of auto cut pages
     */
    public int numberOfAutoCutPages;
    /**
     * is label end cut
     */
    public boolean isLabelEndCut;
    /**
     * is cut mark
     */
    public boolean isCutMark;
    /**
     * dash line
     */
    public boolean dashLine;
    /**
     * is half cut
     */
    public boolean isHalfCut;
    /**
     * is special tape
     */
    public boolean isSpecialTape;
    /**
     * label margin
     */
    public int labelMargin;
    /**
     * Thresholding value.
     */
    public int thresholdingValue;
    /**
     * scaleValue
     */
    public double scaleValue;

    /**
     * PJ carbon.
     */
    public boolean pjCarbon;
    /**
     * PJ density value.
     */
    public int pjDensity;
    /**
     * PJ feed mode.
     */
    public PjFeedMode pjFeedMode;
    /**
     * custom paper width.
     */
    public int customPaperWidth;
    /**
     * custom paper length.
     */
    public int customPaperLength;
    /**
     * custom feed.
     */
    public int customFeed;

    /**
     * RJ density, default 0
     */
    public int rjDensity;

    /**
     * rotate 180
     */
    public boolean rotate180;

    /**
     * peelMode.
     * True: for use with peeled backing.
     * False: for use without peeled backing.
     */
    public boolean peelMode;

    /**
     * mirrorPrint
     */
    public boolean mirrorPrint;

    /**
     * paperPosition: The alignment of the paper position.
     */
    public Align paperPosition = Align.CENTER;

    /**
     * printQuality.
     */
    public PrintQuality printQuality;

    /**
     * mode9
     */
    public boolean mode9;

	/**
	 * timeout
	 */
	public TimeoutSetting timeout;

    /**
     * rollPrinterCase: Roll case settings.
     */
    public PjRollCase rollPrinterCase;

    /**
     * PJ speed
     */
    public int pjSpeed;

    /**
     * enabledTethering
     */
    public boolean enabledTethering;
    /**
     * softFocusing
     */
    public boolean softFocusing;
    /**
     * trimTapeAfterData
     */
    public boolean trimTapeAfterData;
    /**
     * raw mode
     */
    public boolean rawMode;

    /**
     * workPath: The path of save temporary file.
     */
    public String workPath;

    /**
     * pjPaperKind
     */
    public PjPaperKind pjPaperKind;

    /**
     * useLegacyHalftoneEngine
     */
    public boolean useLegacyHalftoneEngine;

    /**
     * banishMargin
     */
    public boolean banishMargin;

    /**
     * useCopyCommandInTemplatePrint
     */
    public boolean useCopyCommandInTemplatePrint;
    /**
     * WaitCompletionOfSendingDataAndFile
     */
    public boolean waitCompletionOfSendingDataAndFile;

	/**
	 * forceStretchPrintableArea
	 */
	public int forceStretchPrintableArea;

	/**
	 * Bi-color enhancement
	 */
	public int biColorRedEnhancement;
	/**
	 * These share the bi-color enhancement description above and default to 0 in the constructor.
	 */
	public int biColorGreenEnhancement;
	public int biColorBlueEnhancement;


	/**
     * Local name of printer
     */
    private String localName = "";

    /**
     * The last address that was properly connected; cleared when the local name changes.
     */
    private String lastConnectedAddress = "";

    /**
     * PrinterInfo
     */
    public PrinterInfo() {

        // These defaults define an unconfigured print job, including the field initialisers above
        // (model PJ_663, Bluetooth, A4). Changing any of them changes behaviour for every caller
        // that does not set the field explicitly.
        pjCarbon = false;
        pjDensity = 5;
        pjFeedMode = PjFeedMode.PJ_FEED_MODE_FIXEDPAGE;
        customPaperWidth = 0;
        customPaperLength = 0;
        customFeed = 0;
        rjDensity = 0;
        rotate180 = false;
        peelMode = false;
        mirrorPrint = false;
        paperPosition = Align.CENTER;

        isAutoCut = true;
        isCutAtEnd = true;
        numberOfAutoCutPages = 1;
        mode9 = true;
        skipStatusCheck = false;
        checkPrintEnd = CheckPrintEnd.CPE_CHECK;
        rollPrinterCase = PjRollCase.PJ_ROLLCASE_OFF;

        pjSpeed = 2;
        // This is the mid-point of an 8-bit range used for threshold halftoning, a value from 0 to
        // 255.
        thresholdingValue = 127;

        // A fresh TimeoutSetting is created per instance, so instances never share timeout state.
        timeout = new TimeoutSetting();
        dashLine = false;
        savePrnPath = "";
        overwrite = true;
        isHalfCut = false;
        isSpecialTape = false;
        // -1 marks that no label index has been chosen; valid indexes are zero or greater.
        labelNameIndex = -1;
        customPaper = "";
        customPaperInfo = null;
        isLabelEndCut = false;
        printQuality = PrintQuality.NORMAL;
        labelMargin = 0;
        scaleValue = 1.0;
        isCutMark = false;
        softFocusing = false;
        trimTapeAfterData = false;
        enabledTethering = false;
        rawMode = false;
        workPath = "";
        pjPaperKind = PjPaperKind.PJ_CUT_PAPER;
        useLegacyHalftoneEngine = false;
        banishMargin = false;
        useCopyCommandInTemplatePrint = false;
        waitCompletionOfSendingDataAndFile = false;
		forceStretchPrintableArea = 0 ;
		biColorRedEnhancement = 0;
		biColorGreenEnhancement = 0;
		biColorBlueEnhancement = 0;
		customRecord = "";
    }


    /**
     * Bluetooth device local name.
     * @param setName local name
     */
    public void setLocalName(String setName) {
        // Only a real change of name clears the remembered address. Setting the same name again
        // keeps it, so a reconnect can reuse it. A null argument throws NullPointerException here.
        if (!setName.equals(localName)) {
            localName = setName;
            // The remembered address belonged to the previous device name and must not be reused
            // for a different one.
            lastConnectedAddress = "";
        }
    }

    /**
     * get localname
     * @return local name
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * Set the last connected address that was properly connected.
     * @param setAddress The address that was connected.
     */
    public void setLastConnectedAddress(String setAddress) {
        // This is stored as given and is cleared automatically only when setLocalName receives a
        // different name.
        lastConnectedAddress = setAddress;
    }

    /**
     * Get the last connected address that was properly connected.
     * @return last address that was properly connected
     */
    public String getLastConnectedAddress() {
        // Returns an empty string until an address is set, and again after the local name changes.
        return lastConnectedAddress;
    }

    /**
     * Maps each error parameter to the label used in log messages. The default branch covers
     * constants added later without a case here.
     */
    public static String StringForCustomPaperInfoErrorParameter(@NonNull CustomPaperInfo.ErrorParameter errorParameter){
        switch (errorParameter) {
            case MarkPosition:
                return "Mark Vertical Offset";
            case MarkHeight:
                return "Mark Length";
            case LabelPitch:
                return "Gap Length";
            case TopMargin:
                return "Top Margin";
            case BottomMargin:
                return "Bottom Margin";
            case LeftMargin:
                return "Left Margin";
            case RightMargin:
                return "Right Margin";
            case TapeLength:
                return "Tape Length";
            case TapeWidth:
                return "Tape Width";
            case NotSupportPrinter:
                return "Not Support Printer";
            case PrinterName:
                return "Printer";
            case InternalError:
                return   "Internal Error";
            case NoErrorParameters:
                return  "No Error Parameters";
            default:
                return "Expection";
        }

    }

    /**
     * Maps an error detail to the text used in log messages. Unknown values fall back to the
     * default branch.
     */
    public static String StringForCustomPaperInfoErrorDetail(@NonNull CustomPaperInfo.ErrorDetail errorDetail){
        switch (errorDetail){
            case NoError:
                return "No Error";
            case ExpectionError:
                return "Expection Error";
            case OverTheUpperLimit:
                return "Over the upper limit.";
            case BelowTheLowerLimit:
                return "Below the lower limit.";
            case FailToCreatePTDFile:
                return "Fail to create PTD file";
            case UnSuppoted:
                return "Unsupported";
            default:
                return "Expection";
        }
    }

    /**
     * set custom paper
     * @param customPaperInfo CustomPaperInfo
     */
    public void setCustomPaperInfo(CustomPaperInfo customPaperInfo){
        // Assigning the same reference again is a no-op. Null is accepted and clears the custom
        // paper.
        if (this.customPaperInfo == customPaperInfo)
            return;

        this.customPaperInfo = customPaperInfo;
    }

    public void setPrinterModelFromStatus(final PrinterStatus status) {

        // The model comes from the raw status bytes rather than from what the caller configured,
        // so this overwrites any model set earlier. An id with no matching constant becomes
        // UNSUPPORTED, not an exception.
        final int modelID = JNIWrapper.getModelFromStatusJNI(status.statusBytes);
        final Model model = Model.valueFromID(modelID);

        // This replaces the model outright, so settings chosen for the previous model, such as
        // paper or label, are left as they were.
        printerModel = model;
    }

    /**
     * getCustomPaperInfo
     * @return CustomPaperInfo
     */
    public CustomPaperInfo getCustomPaperInfo(){
        return customPaperInfo;
    }

    /**
     * Builds the custom paper command bytes. It returns an empty array, never null, when no custom
     * paper info is set.
     */
    byte[] getCustomPaperCommand() {
        if (customPaperInfo == null) {
            return new byte[0];
        }

        CustomPaperInfoCommandData commandData = customPaperInfo.createCommandData();

        // Validation errors are only logged, with code ERROR_WRONG_CUSTOM_INFO. The command bytes
        // are still returned afterwards, so callers receive whatever createCommandData produced.
        if (!commandData.errorInfo.isEmpty()) {
            // Each map may hold several parameter/detail pairs, and one log line is written per
            // pair.
            for (Map<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail> errMap : commandData.errorInfo) {
                for (Map.Entry<CustomPaperInfo.ErrorParameter, CustomPaperInfo.ErrorDetail> elem : errMap.entrySet()) {
                    Logging.sendLogWithLevelV3(Log.Level.Error,
							String.format("The following error occurred in the set custom paper info command : ( %s , %s )",
							StringForCustomPaperInfoErrorParameter(elem.getKey()),
							StringForCustomPaperInfoErrorDetail(elem.getValue())),
							ErrorCode.ERROR_WRONG_CUSTOM_INFO.getId(),
							Logging.getCurrentFileName(),
							Logging.getCurrentLine());
                }
            }
        }

        return commandData.command;
    }

}
