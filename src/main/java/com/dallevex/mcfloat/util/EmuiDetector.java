/*
 * Reports whether build.prop defines ro.build.hw_emui_api_level, and keeps a positive answer in a
 * static field so later calls skip reading the file.
 */
package com.dallevex.mcfloat.util;

import java.io.IOException;

public class EmuiDetector {

    private static String cachedRomType = null;

    public static boolean isEmui() {
        boolean ret = false;
        try {
            if (cachedRomType != null && cachedRomType.equals("EMUI")) {
                ret = true;
            } else {
                BuildProperties buildProperties = BuildProperties.getInstance();
                ret = buildProperties.getProperty(
                        "ro.build.hw_emui_api_level", null) != null;
                // Only true is cached, so after a false answer or an IOException the file is read
                // again on the next call.
                if (ret) {
                    cachedRomType = "EMUI";
                }
            }
        } catch (IOException e) {
            // ignore
        }
        return ret;
    }

}
