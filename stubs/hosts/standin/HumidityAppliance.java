/*
 * Stand-in hosts: the part the stand-in dehumidifier and humidifier share. Both speak the 24-byte
 * body of com.branoro.api.command.fcCon (the codec behind DataBodyDeHumi* and DataBodyHumi*):
 * byte 0 is 0x41 for a query and 0x48 for a control, and both are answered with the status 0xC8:
 * [1] bit 0 running, bit 6 key sound, bit 7 control source; [2] mode; [3] wind speed; [4..6]
 * timer-on switch, hour, minute; [7..9] timer-off switch, hour, minute; [10] bit 0 timer valid,
 * bits 1-3 timer type; [11] set humidity, [12] its tenths; [13] bit 0 ion, bit 1 pump, bit 2 pump
 * flag; [14] swing; [15] display (0 on, 7 off); [16] option command; [17] current humidity,
 * [18] its tenths; [19] water tank; [20] bit 0 filter; [21] error code; [22] sequence; [23] CRC.
 */
package standin;

public abstract class HumidityAppliance extends Appliance {

    public int running;
    public int sound = 1;
    public int controlSource;
    public int mode = 1;
    public int windSpeed = 40;
    public int timerOnSwitch, timerOnHour, timerOnMinute;
    public int timerOffSwitch, timerOffHour, timerOffMinute;
    public int timerValid, timerType;
    public int setHumidity = 50, setHumidityTenths;
    public int ion, pump, pumpFlag;
    public int swing;
    public int display;
    /** What the room's sensor reads, and the water tank and filter as the appliance reports them. */
    public int currentHumidity = 65, currentHumidityTenths;
    public int tank;
    public int filter;
    public int errorCode;

    protected HumidityAppliance(byte type, String sn, String id) {
        super(type, sn, id);
    }

    @Override
    protected byte[] answer(byte msgType, byte[] b) {
        if (b.length < 24 || (b[0] != 0x41 && b[0] != 0x48)) {
            return null;
        }
        if (b[0] == 0x48) {
            running = bit(b[1], 0);
            sound = bit(b[1], 6);
            controlSource = bit(b[1], 7);
            mode = b[2] & 0xFF;
            windSpeed = b[3] & 0x7F;
            timerOnSwitch = bit(b[4], 0);
            timerOnHour = b[5] & 0xFF;
            timerOnMinute = b[6] & 0xFF;
            timerOffSwitch = bit(b[7], 0);
            timerOffHour = b[8] & 0xFF;
            timerOffMinute = b[9] & 0xFF;
            timerValid = bit(b[10], 0);
            timerType = (b[10] >> 1) & 0x07;
            setHumidity = b[11] & 0xFF;
            setHumidityTenths = b[12] & 0xFF;
            ion = bit(b[13], 0);
            pump = bit(b[13], 1);
            pumpFlag = bit(b[13], 2);
            swing = b[14] & 0xFF;
            display = b[15] & 0xFF;
        } else {
            sound = bit(b[1], 6);
        }
        byte[] s = new byte[24];
        s[0] = (byte) 0xC8;
        s[1] = (byte) (running | sound << 6 | controlSource << 7);
        s[2] = (byte) mode;
        s[3] = (byte) windSpeed;
        s[4] = (byte) timerOnSwitch;
        s[5] = (byte) timerOnHour;
        s[6] = (byte) timerOnMinute;
        s[7] = (byte) timerOffSwitch;
        s[8] = (byte) timerOffHour;
        s[9] = (byte) timerOffMinute;
        s[10] = (byte) (timerValid | timerType << 1);
        s[11] = (byte) setHumidity;
        s[12] = (byte) setHumidityTenths;
        s[13] = (byte) (ion | pump << 1 | pumpFlag << 2);
        s[14] = (byte) swing;
        s[15] = (byte) display;
        s[16] = b[16];
        s[17] = (byte) currentHumidity;
        s[18] = (byte) currentHumidityTenths;
        s[19] = (byte) tank;
        s[20] = (byte) filter;
        s[21] = (byte) errorCode;
        return s;
    }
}
