package com.ixdevia.weilyne;

import com.ixdevia.weilyne.models.bluetooth.BleTools;

import java.util.ArrayList;
import java.util.Date;

/** The band's history as a sync reads it. */
public final class BandHistory {
    private BandHistory() {
    }

    /** 6-byte records of flag, seconds since 2010 and value, with the band 8 h ahead */
    public static BleTools.MonitorData band(Object... flagTimeValue) {
        BleTools.MonitorData block = new BleTools.MonitorData();
        block.time_dev = 8 * 3600;
        block.data = new ArrayList<Byte>();
        for (int i = 0; i < flagTimeValue.length; i += 3) {
            // The flag takes the two bits above 30 bits of seconds, so the flag must be 0 to 3.
            long record = (long) (Integer) flagTimeValue[i] << 30 | (((Date) flagTimeValue[i + 1]).getTime() - 1262275200000L) / 1000;
            int value = (Integer) flagTimeValue[i + 2];
            // Big-endian: the record's low four bytes, then the value's two bytes, high first.
            for (long b : new long[]{record >> 24, record >> 16, record >> 8, record, value >> 8, value}) {
                block.data.add((byte) b);
            }
        }
        return block;
    }
}
