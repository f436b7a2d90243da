/*
 * Bridges Java to a native library that is loaded when the class initializes. The native methods
 * handle printer communication, printing, settings and templates. The Java methods around them
 * convert arguments into arrays and copy each returned JNIStatus into the shared result object
 * from Printer.getResult(). Every wrapper that receives a JNIStatus passes it through setStatus,
 * so callers read outcomes from that shared object rather than from return values. Bitmap printing
 * first writes the pixels with byteFileWriteRGB, then calls the native print. An error code stays
 * until it is reset to ERROR_NONE or overwritten by a wrapper that assigns it first.
 */
package com.obvovan.ptouch.sdk;

import android.graphics.Bitmap;

import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JNIWrapper {
    static {
        // Runs once when the class is first used; every native method below depends on it, and a
        // missing library makes that first use fail with UnsatisfiedLinkError.
        System.loadLibrary("createdata");
    }

    /**
     * Natives that return JNIStatus are reached through the wrappers below, so their status lands
     * in the shared result.
     */
    public static native JNIStatus printBitmapJNI(BitmapData bitmapData, ConnectionObserver observer);
    public static native JNIStatus printBitmapsJNI(BitmapData bitmapData, ConnectionObserver observer, int firstPage, int lastPage);
    public static native JNIStatus sendPrnJNI(String fileName, ConnectionObserver observer);
    public static native JNIStatus transferTemplateJNI(String[] filename, ConnectionObserver observer);
    public static native void setTemplatePrintOptionJNI(JNITemplatePrintOption templatePrintOption);
    public static native void cancelJNI();
    public static native void initJNI(JNIRasterParam jniRasterParam);
    public static native BatteryInfo getBatteryInfoJNI(ConnectionObserver observer);
    public static native JNIStatus getLabelInfoJNI(ConnectionObserver observer);
    public static native PrinterSpec getPrinterSpec();
    public static native Paper getLabelParamJNI();
    public static native Paper[] getPaperList();
    public static native boolean writeByteInFile(int[] bytes, int size, String fileName, boolean flag);
    public static native JNIStatus getStatusJNI(ConnectionObserver observer);
    public static native String getStatusV4JNI(ConnectionObserver observer);
    public static native String getPrintSpecStaticSpecV4JNI(int modelId);
    public static native JNIStatus setPrinterSettingJNI(int[] key, String[] value, ConnectionObserver observer);
    public static native JNIStatus getPrinterSettingJNI(int[] key, String[] revValue, ConnectionObserver observer);
    public static native JNIStatus removeTemplateJNI(int[] key, ConnectionObserver observer);
    public static native String getMediaVerJNI(ConnectionObserver observer);
    public static native String getSerialNumberJNI(ConnectionObserver observer);
    public static native String getFirmFileVerJNI(String filename);
    public static native String getMediaFileVerJNI(String filename);
    public static native TemplateInfo[] getTemplateListJNI(ConnectionObserver observer);
    public static native JNIStatus initPTTCommandJNI(int key);
    public static native JNIStatus replaceTextJNI(byte[] value);
    public static native JNIStatus replaceTextIndexJNI(byte[] value, int key);
    public static native JNIStatus replaceTextNameJNI(byte[] name, byte[] value);
    public static native JNIStatus printPTTCommandJNI(ConnectionObserver observer);
    public static native JNIStatus addToPTTCommandJNI(byte[] data);
    public static native JNIStatus updateFirmJNI(String filename, ConnectionObserver observer);
    public static native JNIStatus updateFirmsJNI(String[] filename, ConnectionObserver observer);
    public static native boolean saveBitmapJNI(BitmapData bitmapData, String fileName, int paperKind, int orientation, int imageCount);
    public static native JNIStatus getLastStatusJNI();
    public static native String getFirmVerJNI(ConnectionObserver observer);
    public static native String getMainFirmVerJNI(ConnectionObserver observer);
    public static native String getBluetoothFirmVerJNI(ConnectionObserver observer);
    public static native String requestMediaVersionJNI(ConnectionObserver observer);
    public static native String requestSerialNumberJNI(ConnectionObserver observer);
    public static native String requestSystemReportJNI(ConnectionObserver observer);
    public static native String getSystemReportJNI(ConnectionObserver observer);
    public static native String requestPtouchDeviceDependedDataHeaderListJNI(ConnectionObserver observer);
    public static native String requestInternalModelFlagJNI(ConnectionObserver observer);
    public static native String requestBatteryInfoJNI(ConnectionObserver observer);
    public static native String requestTemplateInfoListJNI(ConnectionObserver observer);
    public static native String getDeviceStatusJNI(ConnectionObserver observer);
    public static native int getPageCounterJNI(ConnectionObserver observer);
    public static native int getBatteryWeakJNI(ConnectionObserver observer);
    public static native int getBootModeJNI(ConnectionObserver observer);
    public static native int getInternalModelFlagJNI(ConnectionObserver observer);
    public static native CustomPaperInfoCommandData createCustomPaperInfoCommand(int kind, String telegramTypeName, int upMargin, int leftMargin, float labelHeight, float tapeWidth, float blackPrintingPosition, float redPrintingPosition, float templatePrintHeight, float offsetPositionX, float offsetPositionY, float heightConversionFactor, float widthConversionFactor);

    public static native JNIStatus sendDatabaseDataJNI(String telegramKind, String data, ConnectionObserver observer);

    public static native byte[] PrinterCommandSpecificationBLEWriteWithoutResponseCommunicationSenderHeaderCommandJNI(byte communicationIndicationFlag);
    public static native byte[] PrinterCommandSpecificationBLEWriteWithoutResponseCommunicationReceiverHeaderCommandJNI();
    public static native int getModelFromStatusJNI(byte[] status);

    /**
     * Logging wraps these global logging natives, and its callback treats each String it receives
     * as a JSON log record.
     */
    public static native void setNewGlobalLoggingJNI(String device, Function<Integer,Integer> errorCodeParser);
    public static native void sendLogToGlobalLoggingV3JNI(int level, String description, int internalErrorCodeV3, String file, int line);
    public static native void sendLogToGlobalLoggingV4JNI(int level, String description, int internalErrorCodeV4, String file, int line);
    public static native void addCallbackGlobalLoggingJNI(Consumer<String> callback);

    public static void init(JNIRasterParam jniRasterParam) {
        initJNI(jniRasterParam);
    }

    public static void setTemplatePrintOption(JNITemplatePrintOption jniTemplatePrintOption) {
        setTemplatePrintOptionJNI(jniTemplatePrintOption);
    }

    /**
     * Copies a native status into the shared result. The status bytes go into the existing
     * statusBytes array, which must be at least mStatusBytes.length long or arraycopy throws
     * IndexOutOfBoundsException. The error code is replaced only while it is ERROR_NONE, so the
     * first error stays: after an earlier error, a later success leaves that error in place. The
     * battery, power and label fields are always overwritten, and the two label colors are mapped
     * from their numeric ids.
     */
    private static void setStatus(JNIStatus jniStatus) {
        System.arraycopy(jniStatus.mStatusBytes, 0, Printer.getResult().statusBytes, 0, jniStatus.mStatusBytes.length);
        if (Printer.getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            Printer.getResult().errorCode = PrinterInfo.ErrorCode.valueFromID(jniStatus.mErrorCode);
        }
        Printer.getResult().batteryLevel = jniStatus.mLegacyBatteryLevel;
        Printer.getResult().batteryResidualQuantityLevel = jniStatus.mBatteryResidualQuantityLevel;
        Printer.getResult().maxOfBatteryResidualQuantityLevel = jniStatus.mMaxOfBatteryResidualQuantityLevel;
        Printer.getResult().isACConnected = jniStatus.mIsACConnected;
        Printer.getResult().isBatteryMounted = jniStatus.mIsBatteryMounted;
        Printer.getResult().labelColor = LabelInfo.LabelColor.valueFromID(jniStatus.mLabelColor);
        Printer.getResult().labelFontColor = LabelInfo.LabelColor.valueFromID(jniStatus.mLabelFontColor);
        Printer.getResult().labelId = jniStatus.mLabelId;
        Printer.getResult().labelType = jniStatus.mLabelType;
    }

    /**
     * Transfers all the template files in one native call; the outcome is visible only in the
     * shared result.
     */
    public static void templateFile(String[] filename, ConnectionObserver observer) {
        JNIStatus jniStatus = transferTemplateJNI(filename, observer);
        setStatus(jniStatus);
    }

    public static void updateFirm(String filename, ConnectionObserver observer) {
        JNIStatus jniStatus = updateFirmJNI(filename, observer);
        // Assigning the code first makes the firmware result replace any earlier error. setStatus
        // then leaves it alone unless it is ERROR_NONE, in which case it writes the same value
        // again.
        Printer.getResult().errorCode = PrinterInfo.ErrorCode.valueFromID(jniStatus.mErrorCode);
        setStatus(jniStatus);
    }

    public static void updateFirms(String[] filename, ConnectionObserver observer) {
        JNIStatus jniStatus = updateFirmsJNI(filename, observer);
        // Same ordering as updateFirm, for several firmware files at once.
        Printer.getResult().errorCode = PrinterInfo.ErrorCode.valueFromID(jniStatus.mErrorCode);
        setStatus(jniStatus);
    }

    public static void print(Bitmap bmp, BitmapData bitmapData, ConnectionObserver observer) {
        // Pixel data is written through byteFileWriteRGB before the native print call is made.
        byteFileWriteRGB(bmp, bitmapData.bitmapFile);
        printOneBitmap(bitmapData, observer);
    }

    public static void print(Bitmap bmp, BitmapData bitmapData, ConnectionObserver observer, int firstPage, int lastPage) {
        byteFileWriteRGB(bmp, bitmapData.bitmapFile);
        // Prints the pages firstPage through lastPage in one native call after the same pixel
        // write.
        JNIStatus jniStatus = printBitmapsJNI(bitmapData, observer, firstPage, lastPage);
        setStatus(jniStatus);
    }

    public static void sendPrn(ConnectionObserver observer, String file) {
        JNIStatus jniStatus = sendPrnJNI(file, observer);
        setStatus(jniStatus);
    }

    /**
     * Takes bitmapData as it is: print writes the pixels first, but a direct call does not.
     */
    public static void printOneBitmap(BitmapData bitmapData, ConnectionObserver observer) {
        JNIStatus jniStatus = printBitmapJNI(bitmapData, observer);
        setStatus(jniStatus);
    }

    public static void setSettings(Map<PrinterInfo.PrinterSettingItem, String> settings, ConnectionObserver observer) {
        // Flattens the map into parallel arrays in the map's iteration order, so mKey[i] and
        // mValue[i] always belong to the same entry. An empty map sends two zero-length arrays.
        int size = settings.size();
        int[] mKey = new int[size];
        String[] mValue = new String[size];
        int i = 0;
        for (PrinterInfo.PrinterSettingItem key : settings.keySet()) {
            mKey[i] = key.getId();
            mValue[i] = settings.get(key);
            i++;
        }
        JNIStatus jniStatus = setPrinterSettingJNI(mKey, mValue, observer);
        setStatus(jniStatus);
    }

    /**
     * mValue is an output array that the native call fills at the same indexes as mKey. The ids
     * are taken in list order by an iterator stepped exactly size times.
     */
    public static void getSettings(List<PrinterInfo.PrinterSettingItem> key, Map<PrinterInfo.PrinterSettingItem, String> revSettings, ConnectionObserver observer) {
        int size = key.size();
        int[] mKey = new int[size];
        String[] mValue = new String[size];

        int i = 0;
        Iterator<PrinterInfo.PrinterSettingItem> iKey;
        for (iKey = key.iterator(); i < size; i++) {
            mKey[i] = iKey.next().getId();
        }

        JNIStatus jniStatus = getPrinterSettingJNI(mKey, mValue, observer);
        setStatus(jniStatus);

        // Values are copied into revSettings only on success; on failure the map is left
        // untouched. Each returned id is matched to the first item in key with that id, so an item
        // listed twice gets one entry.
        if (Printer.getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            for (i = 0; i < size; i++) {
                PrinterInfo.PrinterSettingItem matchedItem = null;
                for (PrinterInfo.PrinterSettingItem item : key) {
                    if (item.getId() == mKey[i]) {
                        matchedItem = item;
                        break;
                    }
                }
                if (matchedItem != null) {
                    revSettings.put(matchedItem, mValue[i]);
                }
            }
        }
    }

    /**
     * Reads settings for the given items as getSettings does, but maps each id back with
     * PrinterSettingItem.valueFromID instead of searching key.
     */
    public static void removeTemplate(List<PrinterInfo.PrinterSettingItem> key, Map<PrinterInfo.PrinterSettingItem, String> revSettings, ConnectionObserver observer) {
        int size = key.size();
        int[] mKey = new int[size];
        String[] mValue = new String[size];

        int i = 0;
        Iterator<PrinterInfo.PrinterSettingItem> iKey;
        for (iKey = key.iterator(); i < size; i++) {
            mKey[i] = iKey.next().getId();
        }

        JNIStatus jniStatus = getPrinterSettingJNI(mKey, mValue, observer);
        setStatus(jniStatus);

        if (Printer.getResult().errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            for (i = 0; i < size; i++) {
                revSettings.put(PrinterInfo.PrinterSettingItem.valueFromID(mKey[i]), mValue[i]);
            }
        }
    }

    /**
     * Template keys are unboxed into an int array in list order; a null element throws
     * NullPointerException during unboxing.
     */
    public static void removeTemplate(List<Integer> templateKey, ConnectionObserver observer) {
        int l = templateKey.size();
        int[] mKey = new int[l];
        Iterator<Integer> iter = templateKey.iterator();
        for (int i = 0; i < l; i++) {
            mKey[i] = iter.next();
        }
        JNIStatus jniStatus = removeTemplateJNI(mKey, observer);
        setStatus(jniStatus);
    }

    /**
     * Clears the caller's list and refills it, returning that same list. The native list call
     * returns no status, so the status is fetched separately with getLastStatusJNI. The list stays
     * empty whenever the shared error code is not ERROR_NONE afterwards, and that includes an
     * error left over from an earlier call. Filling stops at the first null entry, so any entries
     * after it are dropped.
     */
    public static List<TemplateInfo> getTemplateList(List<TemplateInfo> templateList, ConnectionObserver observer) {
        templateList.clear();
        TemplateInfo[] templateInfoList = getTemplateListJNI(observer);
        JNIStatus jniStatus = getLastStatusJNI();
        setStatus(jniStatus);
        if (Printer.getResult().errorCode != PrinterInfo.ErrorCode.ERROR_NONE) return templateList;
        for (TemplateInfo info: templateInfoList) {
            if (info == null) break;
            templateList.add(info);
        }
        return templateList;
    }

    /**
     * Each PTT command wrapper forwards one native step and records its status. None of them
     * checks the error code before running, so a failed earlier step does not stop a later one.
     */
    public static void initPTTCommand(int model) {
        JNIStatus jniStatus = initPTTCommandJNI(model);
        setStatus(jniStatus);
    }

    public static void replaceText(byte[] replaceText) {
        JNIStatus jniStatus = replaceTextJNI(replaceText);
        setStatus(jniStatus);
    }

    public static void replaceTextIndex(byte[] info, int index) {
        JNIStatus jniStatus = replaceTextIndexJNI(info, index);
        setStatus(jniStatus);
    }

    public static void replaceTextName(byte[] name, byte[] info) {
        JNIStatus jniStatus = replaceTextNameJNI(name, info);
        setStatus(jniStatus);
    }

    public static void addToPTTCommand(byte[] command) {
        JNIStatus jniStatus = addToPTTCommandJNI(command);
        setStatus(jniStatus);
    }

    public static void printPTTCommand(ConnectionObserver observer) {
        JNIStatus jniStatus = printPTTCommandJNI(observer);
        setStatus(jniStatus);
    }

    /**
     * getStatus and getLabelInfo return nothing; the printer status and label data reach callers
     * only through setStatus's copy into the shared result.
     */
    public static void getStatus(ConnectionObserver observer) {
        JNIStatus jniStatus = getStatusJNI(observer);
        setStatus(jniStatus);
    }

    public static void getLabelInfo(ConnectionObserver observer) {
        JNIStatus jniStatus = getLabelInfoJNI(observer);
        setStatus(jniStatus);
    }

    /**
     * Loads the whole bitmap at once into bmpData.pixels as width*height packed ARGB ints in row
     * order. Any exception during allocation or copying yields false.
     */
    public static boolean byteFileWriteRGB(Bitmap bmp, BitmapData bmpData) {
        int nRet;
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        try {
            bmpData.pixels = new int[width * height];
            bmp.getPixels(bmpData.pixels, 0, width, 0, 0, width, height);
            nRet = 1;
        } catch (Exception e) {
            nRet = 0;
        }
        return nRet != 0;
    }

    /**
     * Writes the bitmap to filename through the native writeByteInFile in horizontal strips, so
     * Java holds only one strip of pixels at a time.
     */
    public static boolean byteFileWriteRGB(Bitmap bmp, String filename) {
        int loop;
        // Number of horizontal strips the bitmap is written in; larger bitmaps use more strips
        int bunkatu_su = 40;
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        // Estimates the size in MB as width*height*16/8/1024/1024, which is two bytes per pixel.
        // Above 10 and up to 30 gives 400 strips, above 30 gives 4000, and anything else 40. For
        // 2000x4000 pixels that is 16,000,000 bytes, or 15 MB after integer division, so 400
        // strips.
        if (10 < ((((width * height) << 4) / 8) / 1024) / 1024 && ((((width * height) << 4) / 8) / 1024) / 1024 <= 30) {
            bunkatu_su = 400;
        } else {
            int work = ((((width * height) << 4) / 8) / 1024) / 1024;
            if (work > 30) {
                bunkatu_su = 4000;
            }
        }
        // Rows per strip. A bitmap shorter than the strip count gives 0, which is raised to 1 so
        // each strip is one row; for example, height 30 with 40 strips.
        int div = height / bunkatu_su;
        if (div == 0) {
            div = 1;
        }
        int iRet = 1;
        int[] pixels = new int[width * div];
        try {
            // false for the first strip, true for every following one
            boolean appendMode = false;
            // Full strips are written first, then the leftover rows: height 95 with div 2 gives 47
            // full strips and 1 remaining row.
            loop = height / div;
            int amari = height % div;
            int a = 0;
            while (a < loop) {
                // The pixels buffer is reused for every strip; only the first width*div entries,
                // or width*amari for the remainder, are sent.
                bmp.getPixels(pixels, 0, width, 0, a * div, width, div);
                writeByteInFile(pixels, width * div, filename, appendMode);
                appendMode = true;
                a++;
            }
            if (amari > 0) {
                bmp.getPixels(pixels, 0, width, 0, a * div, width, amari);
                // The leftover strip always appends, because at least one full strip has been
                // written before it.
                writeByteInFile(pixels, width * amari, filename, appendMode);
            }
        } catch (Exception e) {
            iRet = 0;
        }
        return iRet != 0;
    }


    /**
     * Like updateFirm, assigns the error code before setStatus so this call's outcome replaces any
     * earlier error.
     */
    public static void sendDatabaseData(String telegramKind, String data, ConnectionObserver observer) {
        JNIStatus jniStatus = sendDatabaseDataJNI(telegramKind, data, observer);
        Printer.getResult().errorCode = PrinterInfo.ErrorCode.valueFromID(jniStatus.mErrorCode);
        setStatus(jniStatus);
    }
}
