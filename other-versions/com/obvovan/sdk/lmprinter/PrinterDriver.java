package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;

import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.util.Arrays;

/**
 * The PrinterDriver object represents a generic printer driver that encapsulates some opened printer connection. This enables the communication between the Android device and the printer.
 */
public class PrinterDriver {

    /**
     * Every call is delegated to this service; the driver keeps no state of its own.
     */
    private PrinterService printerService;

    /**
     * Package-private, so drivers are obtained only from PrinterDriverGenerator.openChannel.
     */
    PrinterDriver(PrinterService printerService) {
        this.printerService = printerService;
    }

    /**
     * The generator calls this right after construction; a false result makes it close and discard
     * the driver.
     */
    Boolean openChannel() {
        return printerService.startCommunication();
    }

    /**
     * Closes the printer connection.
     */
    public void closeChannel() {
        // The service's boolean result is discarded here.
        printerService.endCommunication();
    }

    /**
     * Prints the image specified by the given path. The file can be a bmp, jpg, jpeg, gif, png, or tiff file. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param path          The image file to print
     * @param printSettings The print settings for the print job
     * @return The print error
     */
    public PrintError printImage(String path, PrintSettings printSettings) {
        return printerService.printImage(path, printSettings);
    }

    /**
     * Prints the image specified by the given paths. The files can be bmp, jpg, jpeg, gif, png, or tiff files. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param paths         The image files to print
     * @param printSettings The print settings for the print job
     * @return The print error
     */
    public PrintError printImage(String[] paths, PrintSettings printSettings) {
        // Arrays.asList wraps the array without copying it. A null array throws
        // NullPointerException here, before the service's null check runs; an empty one returns
        // FilepathURLError.
        return printerService.printImage(Arrays.asList(paths), printSettings);
    }

    /**
     * Prints the image of the given bitmap.
     *
     * @param bitmap        The bitmap to print
     * @param printSettings The print settings for the print job
     * @return The print error
     */
    public PrintError printImage(Bitmap bitmap, PrintSettings printSettings) {
        return printerService.printImage(bitmap, printSettings);
    }

    /**
     * Prints the pdf specified by the given path. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param path          The PDF file to print
     * @param printSettings The print settings for the print job
     * @return The print error
     */
    public PrintError printPDF(String path, PrintSettings printSettings) {
        return printerService.printPDF(path, printSettings);
    }

    /**
     * Prints all PDF files specified by the given paths. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param paths         The PDF files to print
     * @param printSettings The print settings for the print job
     * @return The print error
     */
    public PrintError printPDF(String[] paths, PrintSettings printSettings) {
        // As with printImage, a null array throws before reaching the service, and an empty one
        // returns FilepathURLError.
        return printerService.printPDF(Arrays.asList(paths), printSettings);
    }

    /**
     * Prints the PDF specified by the given path with the pages. The pages should be an array of integers and the first page of the PDF file is 1. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param path          The PDF file to print
     * @param pages         The pages to print in the PDF
     * @param printSettings The print settings for the print job
     * @return The print error
     */
    public PrintError printPDF(String path, int[] pages, PrintSettings printSettings) {
        return printerService.printPDF(path, pages, printSettings);
    }

    /**
     * Sends data from the file specified by the given path to the printer. This is useful if you have some data to print in the format supported by the printer. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param path The file to send
     * @return The print error
     */
    public PrintError sendPRNFile(String path) {
        return printerService.sendPRNFile(path);
    }

    /**
     * Sends data from all files specified by the given paths to the printer. This is useful if you have some data to print in the format supported by the printer. The file path can either be prefixed with the file:// or content:// protocol
     *
     * @param paths The files to send
     * @return The print error
     */
    public PrintError sendPRNFile(String[] paths) {
        // A null array throws here; an empty one returns FilepathURLError from the service.
        return printerService.sendPRNFile(Arrays.asList(paths));
    }

    /**
     * Cancels the current print job.
     */
    public void cancelPrinting() {
        printerService.cancel();
    }

    /**
     * Sends data to the printer. This is useful if you have some data to print in the format supported by the printer. The data can be in binary data.
     *
     * @param data The data to send
     * @return The print error
     */
    public PrintError sendRawData(byte[] data) {
        // Null or empty data is reported as FilepathURLError, the same code the service uses for
        // any missing input.
        return printerService.sendRawData(data);
    }

    /**
     * Gets the printer status.
     *
     * @return the printer status
     */
    public GetStatusResult getPrinterStatus() {
        return printerService.getStatus();
    }
}
