package com.ixdevia.weilyne.ota.nodic.mainfest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "manifest" object of a DFU package's manifest.json: which files of the package hold the
 * application image and its init packet.
 */
public class Manifest {
    /**
     * fastjson fills this through setApplication, so the key read from the manifest is
     * "application". A package without that key leaves it null.
     */
    private FileInfo application;

    /**
     * The application entry, or null when the package carries no application image.
     */
    public FileInfo getApplicationInfo() {
        return application;
    }

    public void setApplication(FileInfo application) {
        this.application = application;
    }

    /** File names of one image inside the package */
    public static class FileInfo {
        private String binFileName;
        private String datFileName;

        public String getBinFileName() {
            return binFileName;
        }

        /**
         * fastjson matches the manifest's "bin_file" key to this setter by this name, not by the
         * field name. Without the annotation the value stays null.
         */
        @JSONField(name = "bin_file")
        public void setBinFileName(String binFileName) {
            this.binFileName = binFileName;
        }

        /**
         * The init packet's file name; null when the package has none.
         */
        public String getDatFileName() {
            return datFileName;
        }

        @JSONField(name = "dat_file")
        public void setDatFileName(String datFileName) {
            this.datFileName = datFileName;
        }
    }
}
