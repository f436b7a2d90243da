/*
 * Returns a model's static print specification as text from the native V4 lookup, keyed by the
 * model's id.
 */
package com.obvovan.ptouch.sdk;

public class PrinterModelSpecImpl {
    public static String getPrintSpecStaticSpec(PrinterInfo.Model model) {
        return JNIWrapper.getPrintSpecStaticSpecV4JNI(model.getId());
    }
}
