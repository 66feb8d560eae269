/*
 * Stand-in hosts: an air conditioner (appliance type 0xAC) as the app's frame codecs address it.
 * It keeps the settings of the last 0x40 control body (as DataBodyDevOld / DataBodyDevQueryEnergy
 * write them) and reports them in its 0xC0 status body (as both DataResponseOld classes read it);
 * a 0x41 query gets the 0xC0 status, or the 0xC1 power report (DataResponseOldEnergy,
 * DataResponseC1) when its byte 3 asks for power usage (low nibble 4; 0x84 with byte 4 = 1 clears
 * the counters first); a 0x41 special function (byte 4 = 2) on the number screen (byte 6 = 2)
 * switches the display light, which the status reports in byte 14 (light 7: off). 0xB0 sets and
 * 0xB1 reads properties (B0Status, B1Status, the blowing and
 * avoid-people replies of AirConditionIrisActivity); 0xB5 lists capabilities (both CmdB5 parsers,
 * AirConditionerFuncs: a first reply of 0x02-group records saying that more follow, and a second
 * of the 0x00-group records).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AirConditioner extends Appliance {

    public int power;
    public int mode = 2;
    /** Set temperature in whole degrees Celsius, 13 to 31. */
    public int temperature = 26;
    public int halfDegree;
    public int fanSpeed = 102;
    public int timerEffective;
    public int timerOn, timerOnHour = 31, timerOnQuarters = 3, timerOnMinutes;
    public int timerOff, timerOffHour = 31, timerOffQuarters = 3, timerOffMinutes;
    public int imodeResume, childSleep, timerMode, test2;
    public int leftRightSwing, upDownSwing;
    public int cosySleep, alarmSleep, save, lowFrequencyFan, turbo, powerSaver, feelOwn;
    public int wiseEye, exchangeAir, dryClean, ptcAssist, ptcButton, cleanUp, changeCosySleep, eco;
    public int sleep, tempUnit, catchCold, nightLight, peakElectricity, dustFull, cleanFanTime;
    public int naturalFan;
    public int humidity;
    public int expand, expandHalf, doubleTemperature, eightHot;
    /** Room and outdoor temperatures the sensors read, in degrees Celsius. */
    public double indoorTemperature = 27.5;
    public double outdoorTemperature = 31;
    public int errorCode;
    /** The display light: 1 on. */
    public int display = 1;

    /**
     * Properties of the 0xB0/0xB1 bodies by id (low byte | high byte << 8): no-wind feel 0x18,
     * sound 0x1A and 0x2C, blowing 0x32 and avoiding 0x33 people, self-clean 0x39, no wind on me
     * 0x42, breeze 0x43.
     */
    public final Map<Integer, byte[]> properties = new LinkedHashMap<>();

    /** Running power while on, in kW, and the energy counters the 0xC1 report carries. */
    public double runningPowerKw = 0.85;
    public double totalKwh;
    public double totalHours;
    public double runKwh;
    private long lastTick = System.currentTimeMillis();

    public AirConditioner(String sn, String id) {
        super((byte) 0xAC, sn, id);
        int[][] defaults = {{0x18, 0}, {0x1A, 1}, {0x2C, 1}, {0x32, 0}, {0x33, 0}, {0x39, 0}, {0x42, 0}, {0x43, 0}};
        for (int[] property : defaults) {
            properties.put(property[0], new byte[]{(byte) property[1]});
        }
    }

    @Override
    protected byte[] answer(byte msgType, byte[] b) {
        tick();
        switch (b[0]) {
            case 0x40:
                if (b.length < 25) {
                    return null;
                }
                control(b);
                return status();
            case 0x41:
                if (b.length > 4 && (b[3] & 0x0F) == 0x04) {
                    if ((b[3] & 0xFF) == 0x84 && b[4] == 1) {
                        totalKwh = 0;
                        totalHours = 0;
                        runKwh = 0;
                    }
                    return power(b);
                }
                if (b.length > 6 && b[4] == 0x02 && b[6] == 0x02) {
                    display = 1 - display;
                }
                return status();
            case (byte) 0xB0:
            case (byte) 0xB1:
                return properties(b);
            default:
                return null;
        }
    }

    private void control(byte[] b) {
        int wasOn = power;
        power = bit(b[1], 0);
        if (power == 1 && wasOn == 0) {
            runKwh = 0;
        }
        imodeResume = bit(b[1], 2);
        childSleep = bit(b[1], 3);
        timerMode = bit(b[1], 4);
        test2 = bit(b[1], 5);
        mode = (b[2] >> 5) & 0x07;
        halfDegree = bit(b[2], 4);
        int extended = b[18] & 0x1F;
        temperature = extended >= 1 && extended <= 4 ? extended + 12 : (b[2] & 0x0F) + 16;
        fanSpeed = b[3] & 0x7F;
        timerEffective = bit(b[3], 7);
        timerOn = bit(b[4], 7);
        timerOnHour = (b[4] >> 2) & 0x1F;
        timerOnQuarters = b[4] & 0x03;
        timerOnMinutes = (b[6] >> 4) & 0x0F;
        timerOff = bit(b[5], 7);
        timerOffHour = (b[5] >> 2) & 0x1F;
        timerOffQuarters = b[5] & 0x03;
        timerOffMinutes = b[6] & 0x0F;
        leftRightSwing = (b[7] & 0x03) != 0 ? 1 : 0;
        upDownSwing = (b[7] & 0x0C) != 0 ? 1 : 0;
        cosySleep = b[8] & 0x03;
        alarmSleep = bit(b[8], 2);
        save = bit(b[8], 3);
        lowFrequencyFan = bit(b[8], 4);
        turbo = bit(b[8], 5) | bit(b[10], 1);
        powerSaver = bit(b[8], 6);
        feelOwn = bit(b[8], 7);
        wiseEye = bit(b[9], 0);
        exchangeAir = bit(b[9], 1);
        dryClean = bit(b[9], 2);
        ptcAssist = bit(b[9], 3);
        ptcButton = bit(b[9], 4);
        cleanUp = bit(b[9], 5);
        changeCosySleep = bit(b[9], 6);
        eco = bit(b[9], 7);
        sleep = bit(b[10], 0);
        tempUnit = bit(b[10], 2);
        catchCold = bit(b[10], 3);
        nightLight = bit(b[10], 4);
        peakElectricity = bit(b[10], 5);
        cleanFanTime = bit(b[10], 7);
        naturalFan = bit(b[15], 6);
        humidity = b[19] & 0x7F;
        expandHalf = bit(b[21], 0);
        expand = (b[21] >> 1) & 0x1F;
        doubleTemperature = bit(b[21], 6);
        eightHot = bit(b[21], 7);
    }

    /** The 0xC0 body: 22 status bytes, then room for the sequence number and the CRC. */
    public byte[] status() {
        byte[] s = new byte[24];
        s[0] = (byte) 0xC0;
        s[1] = (byte) (power | imodeResume << 2 | timerMode << 4 | test2 << 5 | (errorCode != 0 ? 0x80 : 0));
        s[2] = (byte) (mode << 5 | halfDegree << 4 | Math.max(temperature - 16, 0) & 0x0F);
        s[3] = (byte) (fanSpeed & 0x7F | timerEffective << 7);
        s[4] = (byte) (timerOn << 7 | (timerOnHour & 0x1F) << 2 | timerOnQuarters & 0x03);
        s[5] = (byte) (timerOff << 7 | (timerOffHour & 0x1F) << 2 | timerOffQuarters & 0x03);
        s[6] = (byte) ((timerOnMinutes & 0x0F) << 4 | timerOffMinutes & 0x0F);
        s[7] = (byte) (0x30 | (leftRightSwing != 0 ? 0x03 : 0) | (upDownSwing != 0 ? 0x0C : 0));
        s[8] = (byte) (cosySleep & 0x03 | alarmSleep << 2 | save << 3 | lowFrequencyFan << 4 | turbo << 5
                | powerSaver << 6 | feelOwn << 7);
        s[9] = (byte) (childSleep | naturalFan << 1 | dryClean << 2 | ptcAssist << 3 | eco << 4 | cleanUp << 5
                | changeCosySleep << 6);
        s[10] = (byte) (sleep | turbo << 1 | tempUnit << 2 | exchangeAir << 3 | nightLight << 4 | catchCold << 5
                | peakElectricity << 6);
        s[11] = (byte) Math.round(indoorTemperature * 2 + 50);
        s[12] = (byte) Math.round(outdoorTemperature * 2 + 50);
        s[13] = (byte) ((temperature <= 16 ? temperature - 12 : 0) | dustFull << 5);
        s[14] = (byte) (display == 1 ? 0 : 0x70);
        s[16] = (byte) errorCode;
        s[18] = (byte) ((temperature - 12) & 0x1F);
        s[19] = (byte) (humidity & 0x7F);
        s[21] = (byte) (expandHalf | (expand & 0x1F) << 1 | doubleTemperature << 6 | eightHot << 7);
        return s;
    }

    /** The 0xC1 body: the query's bytes 1 to 3, then the energy counters in BCD. */
    private byte[] power(byte[] query) {
        byte[] s = new byte[24];
        s[0] = (byte) 0xC1;
        s[1] = query[1];
        s[2] = query[2];
        s[3] = query[3];
        bcd(s, 4, totalKwh);
        bcd(s, 8, totalHours);
        bcd(s, 12, runKwh);
        double kw = power == 1 ? runningPowerKw : 0;
        long tenThousandths = Math.round(kw * 10000);
        s[16] = bcdByte((int) (tenThousandths / 10000 % 100));
        s[17] = bcdByte((int) (tenThousandths / 100 % 100));
        s[18] = bcdByte((int) (tenThousandths % 100));
        return s;
    }

    /** Six integer digits in three BCD bytes, then two decimals in one. */
    private static void bcd(byte[] s, int at, double value) {
        long hundredths = Math.round(value * 100);
        long whole = hundredths / 100;
        s[at] = bcdByte((int) (whole / 10000 % 100));
        s[at + 1] = bcdByte((int) (whole / 100 % 100));
        s[at + 2] = bcdByte((int) (whole % 100));
        s[at + 3] = bcdByte((int) (hundredths % 100));
    }

    private static byte bcdByte(int value) {
        return (byte) ((value / 10) << 4 | value % 10);
    }

    /**
     * 0xB0 records are {id low, id high, length, value...}, 0xB1 records {id low, id high}; the
     * reply has {id low, id high, result, length, value...} for each: result 0 and the value of a
     * property this appliance has, result 1 and no value for any other id.
     */
    private byte[] properties(byte[] b) {
        boolean set = b[0] == (byte) 0xB0;
        int count = b[1] & 0xFF;
        List<Integer> ids = new ArrayList<>();
        int at = 2;
        for (int i = 0; i < count && at + 1 < b.length - 1; i++) {
            int id = (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
            ids.add(id);
            if (set) {
                int length = Math.min(b[at + 2] & 0xFF, Math.max(0, b.length - 1 - (at + 3)));
                if (length > 0 && properties.containsKey(id)) {
                    properties.put(id, Arrays.copyOfRange(b, at + 3, at + 3 + length));
                }
                at += 3 + length;
            } else {
                at += 2;
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(b[0]);
        reply.write(ids.size());
        for (int id : ids) {
            byte[] value = properties.get(id);
            reply.write(id);
            reply.write(id >> 8);
            reply.write(value == null ? 1 : 0);
            reply.write(value == null ? 0 : value.length);
            if (value != null) {
                reply.write(value, 0, value.length);
            }
        }
        reply.write(0);
        reply.write(0);
        return reply.toByteArray();
    }

    @Override
    protected boolean hasSecondCapabilities() {
        return true;
    }

    @Override
    protected List<int[]> capabilityRecords(boolean second) {
        if (second) {
            return Arrays.asList(
                    new int[]{0x18, 0x00, 1, 1},          // no-wind-feel
                    new int[]{0x32, 0x00, 1, 1},          // blowing people
                    new int[]{0x33, 0x00, 1, 1});         // avoiding people
        }
        return Arrays.asList(
                new int[]{0x10, 0x02, 1, 0},              // no "no wind speed"
                new int[]{0x12, 0x02, 1, 1},              // eco
                new int[]{0x13, 0x02, 1, 1},              // eight-degree heating
                new int[]{0x14, 0x02, 1, 1},              // cooling and heating: cool, heat, dry, auto
                new int[]{0x15, 0x02, 1, 1},              // both swings
                new int[]{0x16, 0x02, 1, 3},              // power readings and power limits, BCD
                new int[]{0x17, 0x02, 1, 0},              // no filter check
                new int[]{0x19, 0x02, 1, 0},              // no electric heater
                new int[]{0x1A, 0x02, 1, 1},              // strong cooling and heating
                new int[]{0x1F, 0x02, 1, 0},              // 0 in either reading of 0x1F and 0x22:
                new int[]{0x22, 0x02, 1, 0},              // unit changeable, no humidity control
                new int[]{0x25, 0x02, 6, 34, 60, 34, 60, 34, 60}); // 17 to 30 degrees in each mode
    }

    /** Advances the energy counters by the time the appliance ran since the last frame. */
    private void tick() {
        long now = System.currentTimeMillis();
        double hours = (now - lastTick) / 3600000.0;
        lastTick = now;
        if (power == 1) {
            totalHours += hours;
            totalKwh += hours * runningPowerKw;
            runKwh += hours * runningPowerKw;
        }
    }
}
