package com.ixdevia.weilyne.ota.nodic.mainfest;

/** This class represents a device manifest file */
public class ManifestFile {
    /** The Manifest within this class object */
    protected Manifest manifest;

    /**
     * Returns the Manifest within this class object
     */
    public Manifest getManifest() {
        // Returns the field as it stands; null until something assigns it.
        return manifest;
    }
}
