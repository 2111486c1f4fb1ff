package com.fr.report.core.executor;

import com.fr.base.core.LicenseStore;

import java.io.OutputStream;

/**
 * Reads the licence. No licence file ships and no decoder is written: decoding writes nothing.
 */
public class LicenseReader {

    private LicenseReader() {
    }

    /**
     * The bytes of the stored licence.
     */
    public static byte[] getLicenseBytes() {
        return LicenseStore.getLicenseBytes();
    }

    /**
     * Leaves the output empty.
     */
    public static void decode(byte[] bytes, OutputStream out) throws Exception {
    }
}
