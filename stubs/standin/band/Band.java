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
    /** In update mode (B52 bands): the bootloader's service, its control point and packet characteristic. */
    private static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID DFU_CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID DFU_PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    /** In update mode (B10 bands, SUOTA): its service, memory device, GPIO map, block length, block data, status. */
    private static final UUID SUOTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    private static final UUID SUOTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID SUOTA_GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    private static final UUID SUOTA_PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    private static final UUID SUOTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID SUOTA_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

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
    private String version = "1.0.3,103,1";
    /** Update mode: asked for (AT+UPGRADEMODE), entered on the reset that follows (AT+DEVICERESET). */
    private boolean upgradeAsked, updating;
    /** The B10 models (B103, LEV01) update by SUOTA, the others by the DFU bootloader. */
    private final boolean suota;
    private final BluetoothGattService updateService;
    /** The transfer in update mode: sizes expected next on the packet characteristic, image being received. */
    private boolean sizesExpected;
    private ByteArrayOutputStream image;
    private int imageSize, packets, receiptEvery;
    /** SUOTA: the length of a block, and the bytes of the current block taken so far. */
    private int blockSize, blockTaken;
    /** The last firmware image the band took and started. */
    private byte[] firmware;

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
        suota = "B103".equals(name) || "LEV01".equals(name);
        updateService = new BluetoothGattService(suota ? SUOTA_SERVICE : DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // the characteristic the band answers on (notify) first
        BluetoothGattCharacteristic answers = new BluetoothGattCharacteristic(suota ? SUOTA_STATUS : DFU_CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        answers.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        updateService.addCharacteristic(answers);
        for (UUID written : suota ? new UUID[]{SUOTA_MEM_DEV, SUOTA_GPIO_MAP, SUOTA_PATCH_LEN, SUOTA_PATCH_DATA} : new UUID[]{DFU_PACKET}) {
            updateService.addCharacteristic(new BluetoothGattCharacteristic(written,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
    }

    private static UUID uuid(String head) {
        return UUID.fromString(head + UUID_TAIL);
    }

    /** What a connection finds: the band's services, or in update mode only the update service. */
    public List<BluetoothGattService> getServices() {
        return updating ? Collections.singletonList(updateService) : services;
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
        if (updating) {
            if (suota) {
                suota(c.getUuid(), value);
            } else {
                update(c.getUuid(), value);
            }
            return;
        }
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
                answer = version;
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
                // the zone's field ends with 0xff
                send(reply, (cmd + ":" + timeZone() + "\u00ff\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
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
                upgradeAsked = true;
                answer = "OK";
                break;
            case "AT+DEVICERESET":
                // restarts in update mode when asked for it: the next connection finds the bootloader
                updating = upgradeAsked;
                upgradeAsked = false;
                answer = "OK";
                break;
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

    // ---- update mode ----

    /**
     * A write to the bootloader. Control point: START (the sizes follow on the packet characteristic),
     * INIT (its packet follows; answered on INIT complete), receipts every n packets (08 n 00), RECEIVE
     * (the image follows), VALIDATE, ACTIVATE (the band starts the image, out of update mode). Each
     * request is answered [0x10, request, 0x01]; a receipt is [0x11] and the bytes taken so far (4 bytes LE).
     */
    private void update(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic control = updateService.getCharacteristic(DFU_CONTROL);
        if (DFU_CONTROL.equals(characteristic)) {
            switch (value[0]) {
                case 0x01:
                    // The image type that follows the START opcode is ignored in this stub, which
                    // expects the sizes packet next whatever kind of image the phone announces.
                    sizesExpected = true;
                    break;
                case 0x02:
                    if (value.length > 1 && value[1] == 1) {
                        send(control, new byte[]{0x10, 0x02, 0x01});
                    }
                    break;
                case 0x03:
                    image = new ByteArrayOutputStream();
                    packets = 0;
                    break;
                // Always answered success: this stub checks neither the image nor the init packet,
                // while a DFU bootloader reports a failed check in the status byte.
                case 0x04:
                    send(control, new byte[]{0x10, 0x04, 0x01});
                    break;
                // A DFU bootloader resets on ACTIVATE and drops the connection; this stub only
                // leaves update mode and keeps the link, so the phone sees no disconnect from it.
                case 0x05:
                    firmware = image.toByteArray();
                    updating = false;
                    break;
                case 0x08:
                    receiptEvery = (value[1] & 0xff) | (value[2] & 0xff) << 8;
                    break;
            }
        } else if (sizesExpected) {
            // softdevice, bootloader and application sizes, little-endian
            sizesExpected = false;
            // Only the application size (bytes 8 to 11) is read; the softdevice and bootloader
            // sizes, which a DFU bootloader also takes, are dropped here.
            imageSize = (value[8] & 0xff) | (value[9] & 0xff) << 8 | (value[10] & 0xff) << 16 | (value[11] & 0xff) << 24;
            send(control, new byte[]{0x10, 0x01, 0x01});
        } else if (image != null && image.size() < imageSize) {
            image.write(value, 0, value.length);
            packets++;
            int n = image.size();
            if (n >= imageSize) {
                send(control, new byte[]{0x10, 0x03, 0x01});
            } else if (receiptEvery > 0 && packets % receiptEvery == 0) {
                send(control, new byte[]{0x11, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
            }
        }
        // else: the init packet, taken as it is
    }

    /**
     * A SUOTA write. Memory device: the memory type and bank (answered by status 0x10, image started),
     * the end signal 0xFE000000 (answered 0x02) or the reboot signal 0xFD000000 (the band starts the
     * image, which came with one checksum byte at its end). Block length: the length of the blocks that
     * follow on the block data, each answered by status 0x02 once whole. The GPIO map is taken as it is.
     */
    private void suota(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic status = updateService.getCharacteristic(SUOTA_STATUS);
        if (SUOTA_MEM_DEV.equals(characteristic)) {
            int signal = (value[0] & 0xff) | (value[1] & 0xff) << 8 | (value[2] & 0xff) << 16 | (value[3] & 0xff) << 24;
            // Answered 0x02 whatever the image holds; a SUOTA device first checks the trailing
            // checksum byte and answers with an error status when it does not match.
            if (signal == 0xfe000000) {
                send(status, new byte[]{0x02});
            } else if (signal == 0xfd000000) {
                byte[] taken = image.toByteArray();
                firmware = Arrays.copyOf(taken, taken.length - 1);
                updating = false;
            } else {
                image = new ByteArrayOutputStream();
                blockTaken = 0;
                send(status, new byte[]{0x10});
            }
        } else if (SUOTA_PATCH_LEN.equals(characteristic)) {
            blockSize = (value[0] & 0xff) | (value[1] & 0xff) << 8;
        } else if (SUOTA_PATCH_DATA.equals(characteristic)) {
            image.write(value, 0, value.length);
            blockTaken += value.length;
            if (blockTaken >= blockSize) {
                blockTaken = 0;
                send(status, new byte[]{0x02});
            }
        }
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

    /** The AT+VER answer: "name,code,model code". */
    public void setVersion(String version) {
        this.version = version;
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

    /** Whether the band restarted in update mode and waits for an image. */
    public boolean isUpdating() {
        return updating;
    }

    /** The last firmware image taken in update mode and started, null if none. */
    public byte[] getFirmware() {
        return firmware;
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
