/*
 * STAND-IN wiring (part of the printer stand-in): puts a StandInPrinter behind Robolectric's
 * Bluetooth, USB and GATT shadows. A Link carries bytes both ways: what the library writes goes
 * to StandInPrinter.handle, and the printer's answers wait to be read.
 */
package com.obvovan.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PrinterLinks {
    /** Printers by Bluetooth address (classic and BLE); the USB printer. */
    public static final Map<String, StandInPrinter> BLUETOOTH = new ConcurrentHashMap<>();
    public static volatile StandInPrinter usb;

    private PrinterLinks() {
    }

    /** One connection to a printer. */
    public static final class Link {
        private final StandInPrinter printer;
        private final LinkedBlockingQueue<Byte> answers = new LinkedBlockingQueue<>();
        private volatile boolean closed;

        public Link(StandInPrinter printer) {
            this.printer = printer;
        }

        public void write(byte[] data) {
            for (byte b : printer.handle(data)) {
                answers.add(b);
            }
        }

        /** Reads what is there, waiting up to timeoutMs for the first byte; -1 when nothing came. */
        public int read(byte[] buffer, int offset, int length, long timeoutMs) {
            try {
                Byte first = answers.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (first == null) {
                    return -1;
                }
                buffer[offset] = first;
                int n = 1;
                for (Byte b; n < length && (b = answers.poll()) != null; n++) {
                    buffer[offset + n] = b;
                }
                return n;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }

        /** Ends the reads that wait, as closing a socket does. */
        public void close() {
            closed = true;
        }

        public int available() {
            return answers.size();
        }

        public OutputStream outputStream() {
            return new OutputStream() {
                @Override
                public void write(int b) {
                    Link.this.write(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    Link.this.write(Arrays.copyOfRange(b, off, off + len));
                }
            };
        }

        /** A blocking stream, as a socket's is. */
        public InputStream inputStream() {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    while (!closed) {
                        // Polls in 100 ms steps, so a close is noticed up to 100 ms late; closing
                        // a real socket ends a waiting read at once.
                        int n = Link.this.read(b, off, len, 100);
                        if (n > 0) {
                            return n;
                        }
                    }
                    throw new IOException("closed");
                }

                @Override
                /** Ends the reads that wait, as closing a socket does. */
        public void close() {
            closed = true;
        }

        public int available() {
                    return Link.this.available();
                }
            };
        }
    }
}
