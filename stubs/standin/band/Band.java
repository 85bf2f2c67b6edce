// Stands in for the band (a device): the fitness band the app binds over Bluetooth LE. It keeps its own
// state (settings it was sent, battery, steps, heart rate, stored history records), offers the GATT
// services the app talks to, takes the app's writes and answers each "AT+...\r\n" line from that state on
// the notify characteristic, in packets of at most 20 bytes. It also sends lines of its own ("NT+...")
// when something happens on it: steps walked, a key pressed, a heart beat during a run.
// A Link carries its notifications to the phone; on this machine the link is Robolectric's simulated
// Bluetooth (see BandRadio in the test tree).
package standin.band;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Band {

    /** Main service (commands, replies, NT+ lines), the module service, and the B10 bands' service. */
    private static final String[] SERVICES = {"7a3e0001", "7a3e0101", "7a3e0201"};
    private static final String UUID_TAIL = "-5c1b-4e2a-9d47-2b8f6e1c0a53";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** History record types: steps of a slot, heart rate, sleep state. */
    public static final int STEPS = 0, HEART = 3, SLEEP = 7;
    /** Records a history package carries at most. */
    private static final int RECORDS_PER_PACKAGE = 20;
    /**
     * Record times count the band's local seconds from this instant (its clock runs in the zone the
     * phone sets with AT+TIMEZONE, and the phone reads records back from that zone).
     */
    private static final long EPOCH = 1262275200000L + 8 * 3600 * 1000L;
    /** How long a heart-rate measurement takes. */
    private static final long MEASURE_MS = 3000;

    /** The phone side of a connection: hands one notification packet of a characteristic to the phone. */
    public interface Link {
        void notify(BluetoothGattCharacteristic characteristic, byte[] packet);
    }

    public final String name;
    public final String mac;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Link link;
    private int packetSize = 20;

    /** What the band was told: the argument of each setting command, by command ("AT+HEIGHT" → "175"). */
    private final Map<String, String> settings = new HashMap<>();
    /** Texts pushed to the band's screen (AT+PUSH arguments), oldest first. */
    private final List<String> pushes = new ArrayList<>();
    /** Stored history records (6 bytes each) by type, oldest first. */
    private final Map<Integer, List<byte[]>> records = new HashMap<>();
    /** Packages offered by the last AT+DATA=0; their records are dropped when the sync ends. */
    private List<Object[]> syncPackages;
    private final Map<UUID, ByteArrayOutputStream> input = new HashMap<>();
    private boolean glyphExpected;
    private boolean bonded;
    private int battery = 80;
    private int steps;
    private int heartRate;

    public Band(String name, String mac) {
        this.name = name;
        this.mac = mac;
        for (String service : SERVICES) {
            String prefix = service.substring(0, 6);
            BluetoothGattService s = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid(prefix + "02"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid(prefix + "03"),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(uuid(prefix + "04"), BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(write);
            s.addCharacteristic(notify);
            services.add(s);
        }
    }

    private static UUID uuid(String head) {
        return UUID.fromString(head + UUID_TAIL);
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }

    /**
     * The advertising record: complete local name (AD 0x09), mode (AD 0x0A, 0 = normal) and the
     * manufacturer data carrying the MAC (AD 0xFF).
     */
    public byte[] getAdvertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(new byte[]{2, 0x0A, 0}, 0, 3);
        out.write(new byte[]{9, (byte) 0xFF, 0, 0}, 0, 4);
        for (String part : mac.split(":")) {
            out.write(Integer.parseInt(part, 16));
        }
        return Arrays.copyOf(out.toByteArray(), 31);
    }

    /** Notifications larger than this go out in several packets (20: the default ATT payload). */
    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    // ---- the connection ----

    public void connected(Link link) {
        this.link = link;
        input.clear();
        glyphExpected = false;
    }

    public void disconnected() {
        link = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isConnected() {
        return link != null;
    }

    /** The phone wrote the characteristic; a command is handled once its "\r\n" is in. */
    public void written(BluetoothGattCharacteristic c) {
        byte[] value = c.getValue();
        ByteArrayOutputStream buffer = input.get(c.getUuid());
        if (buffer == null) {
            input.put(c.getUuid(), buffer = new ByteArrayOutputStream());
        }
        buffer.write(value, 0, value.length);
        // replies go out on the notify characteristic of the service written to
        BluetoothGattCharacteristic reply = c.getService().getCharacteristics().get(1);
        byte[] bytes = buffer.toByteArray();
        if (glyphExpected) {
            if (bytes.length >= 32) {
                // one 16x16 glyph of a caller's name, for the screen
                glyphExpected = false;
                buffer.reset();
                send(reply, "OK\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            return;
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        int end = text.indexOf("\r\n");
        if (end >= 0) {
            buffer.reset();
            command(reply, text.substring(0, end));
        }
    }

    private void command(BluetoothGattCharacteristic reply, String line) {
        int eq = line.indexOf('=');
        String cmd = eq < 0 ? line : line.substring(0, eq);
        String arg = eq < 0 ? null : line.substring(eq + 1);
        String answer;
        switch (cmd) {
            case "AT+BOND":
                bonded = true;
                answer = "OK";
                break;
            case "AT+ACT":
                settings.put(cmd, arg);
                answer = arg;
                break;
            case "AT+SN":
                answer = mac.replace(":", "");
                break;
            case "AT+VER":
                answer = "1.0.3,103,1";
                break;
            case "AT+EFM32VER":
                answer = "1.0.3";
                break;
            case "AT+BATT":
                answer = String.valueOf(battery);
                break;
            case "AT+PACE":
                if (arg != null) {
                    steps = Integer.parseInt(arg);
                }
                answer = String.valueOf(steps);
                break;
            case "AT+STEPSTORE":
                answer = String.valueOf(steps);
                break;
            case "AT+TIMEZONE":
                if (arg != null) {
                    settings.put(cmd, arg);
                }
                answer = String.valueOf(timeZone());
                break;
            case "AT+DATA":
                if (arg == null) {
                    answer = String.valueOf(packages().size() - 1);
                    break;
                }
                sendPackage(reply, Integer.parseInt(arg));
                return;
            case "AT+SYNCFLAG":
            case "AT+TOPACE":
                settings.put(cmd, arg);
                // the phone ends a sync (sync flag off, or live steps back on): what it read is gone
                if (("AT+SYNCFLAG".equals(cmd) ? "0" : "1").equals(arg) && syncPackages != null) {
                    for (Object[] p : syncPackages) {
                        if (records.containsKey(p[0])) {
                            records.get(p[0]).removeAll((List<?>) p[1]);
                        }
                    }
                    syncPackages = null;
                }
                answer = arg;
                break;
            case "AT+HEART":
                settings.put(cmd, arg);
                if ("1".equals(arg)) {
                    final BluetoothGattCharacteristic r = reply;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            send(r, ("AT+HEART:" + (heartRate > 0 ? heartRate : "ERR") + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        }
                    }, MEASURE_MS);
                    return;
                }
                answer = arg;
                break;
            case "AT+PUSH":
                pushes.add(arg);
                answer = "OK";
                break;
            case "AT+PUSHMSG1":
                glyphExpected = true;
                answer = "32";
                break;
            case "AT+RESETREAS":
                answer = "0";
                break;
            case "AT+UPGRADEMODE":
            case "AT+DEVICERESET":
            case "AT+OFF":
                answer = "OK";
                break;
            default:
                if (arg == null || !cmd.startsWith("AT+")) {
                    answer = "ERR";
                } else {
                    // a setting: kept, and echoed back
                    settings.put(cmd, arg);
                    answer = arg;
                }
        }
        send(reply, (cmd + ":" + answer + "\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    // ---- history ----

    /** Stores a history record of the type (STEPS, HEART, SLEEP) with its 2-bit flag, time and value. */
    public void addRecord(int type, int flag, Date time, int value) {
        long seconds = (time.getTime() - EPOCH) / 1000 + timeZone();
        long head = ((long) flag << 30) | (seconds & 0x3FFFFFFF);
        byte[] record = {(byte) (head >> 24), (byte) (head >> 16), (byte) (head >> 8), (byte) head,
                (byte) (value >> 8), (byte) value};
        List<byte[]> list = records.get(type);
        if (list == null) {
            records.put(type, list = new ArrayList<>());
        }
        list.add(record);
    }

    public int recordCount() {
        int n = 0;
        for (List<byte[]> list : records.values()) {
            n += list.size();
        }
        return n;
    }

    /** The stored records cut into packages {type, records}, steps first; at least one (empty) package. */
    private List<Object[]> packages() {
        List<Object[]> result = new ArrayList<>();
        for (int type : new int[]{STEPS, HEART, SLEEP}) {
            List<byte[]> list = records.containsKey(type) ? records.get(type) : Collections.<byte[]>emptyList();
            for (int i = 0; i < list.size(); i += RECORDS_PER_PACKAGE) {
                result.add(new Object[]{type, new ArrayList<>(list.subList(i, Math.min(list.size(), i + RECORDS_PER_PACKAGE)))});
            }
        }
        if (result.isEmpty()) {
            result.add(new Object[]{STEPS, new ArrayList<byte[]>()});
        }
        return result;
    }

    /** "AT+DATA:<n>,<total>,<type>,<length>\r\n" and the package's records. */
    private void sendPackage(BluetoothGattCharacteristic reply, int n) {
        if (n == 0 || syncPackages == null) {
            syncPackages = packages();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (n >= syncPackages.size()) {
            byte[] err = "AT+DATA:ERR\r\n".getBytes(StandardCharsets.US_ASCII);
            out.write(err, 0, err.length);
        } else {
            Object[] p = syncPackages.get(n);
            @SuppressWarnings("unchecked")
            List<byte[]> list = (List<byte[]>) p[1];
            byte[] header = ("AT+DATA:" + n + "," + (syncPackages.size() - 1) + "," + p[0] + "," + list.size() * 6 + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII);
            out.write(header, 0, header.length);
            for (byte[] record : list) {
                out.write(record, 0, record.length);
            }
        }
        send(reply, out.toByteArray());
    }

    private int timeZone() {
        String zone = settings.get("AT+TIMEZONE");
        return zone == null ? 0 : Integer.parseInt(zone);
    }

    // ---- what happens on the band ----

    /** The wearer walks: today's count grows and, while live steps are on (AT+TOPACE=1), the band reports it. */
    public void walk(int more) {
        steps += more;
        if ("1".equals(settings.get("AT+TOPACE"))) {
            notice("NT+TOPACE:" + steps);
        }
    }

    /** The wearer's pulse; measured on AT+HEART=1 and reported every beat count during a run (AT+RUN=1). */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
        if ("1".equals(settings.get("AT+RUN")) && bpm > 0) {
            notice("NT+HEART:" + bpm);
        }
    }

    public void setBattery(int percent) {
        battery = percent;
    }

    /** The camera key: the shutter, while the phone's camera screen is on (AT+CAMERA=1). */
    public void pressCameraKey() {
        if ("1".equals(settings.get("AT+CAMERA"))) {
            notice("NT+CAMERA");
        }
    }

    /** A music key: "ON" (play), "PAUSE", "NEXT", "PRE" or "OFF". */
    public void pressMusicKey(String key) {
        notice("NT+MUSIC" + key);
    }

    /** The find-phone key. */
    public void pressFindPhoneKey() {
        notice("NT+BEEP");
    }

    /** A line of the band's own, sent on its main notify characteristic. */
    private void notice(String line) {
        // the B10 models (B103, LEV01) talk on a service of their own
        int main = "B103".equals(name) || "LEV01".equals(name) ? 2 : 0;
        send(services.get(main).getCharacteristics().get(1), (line + "\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    // ---- what the band holds ----

    /** The argument of the last setting command ("AT+ALARM" → "1,20,11111110,0700"), null if never sent. */
    public String setting(String command) {
        return settings.get(command);
    }

    public List<String> getPushes() {
        return pushes;
    }

    public boolean isBonded() {
        return bonded;
    }

    /** Sends the bytes as notifications of the characteristic, one packet at a time, in order. */
    private void send(final BluetoothGattCharacteristic c, byte[] bytes) {
        for (int i = 0; i < bytes.length; i += packetSize) {
            final byte[] packet = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + packetSize));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (link != null) {
                        link.notify(c, packet);
                    }
                }
            });
        }
    }
}
