/*
 * Stand-in hosts: a humidifier (appliance type 0xFD). Its control and status bodies are those of
 * HumidityAppliance (read by DataBodyHumiResponse); its 0xB5 capability records are the 0x02-group
 * ids HumiFunctions knows: 0x10 motor type, 0x23 humidity levels, 0x24 light.
 */
package standin;

import java.util.Arrays;
import java.util.List;

public class Humidifier extends HumidityAppliance {

    public Humidifier(String sn, String id) {
        super((byte) 0xFD, sn, id);
        tank = 50;
        currentHumidity = 35;
    }

    @Override
    protected List<int[]> capabilityRecords(boolean second) {
        return Arrays.asList(
                new int[]{0x10, 0x02, 1, 5},     // motor with four levels
                new int[]{0x23, 0x02, 1, 7},     // high, middle, low, strong and auto humidity
                new int[]{0x24, 0x02, 1, 1});    // light
    }
}
