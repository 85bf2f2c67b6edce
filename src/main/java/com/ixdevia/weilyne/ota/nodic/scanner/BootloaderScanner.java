package com.ixdevia.weilyne.ota.nodic.scanner;

/** Interface for implementation of Bootloader Scanner */
public interface BootloaderScanner {
    /** Scanning time out in miliseconds */
    public static final long TIMEOUT = 5000;

    /**
     * Address difference to application device
     */
    public static final int ADDRESS_DIFF = 1;

    /**
     * Search for Bootloader at address
     * @param address The Application device address
     * @return The Bootloader address
     */
    public String searchFor(String address);
}
