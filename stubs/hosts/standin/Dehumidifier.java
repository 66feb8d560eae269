/*
 * Stand-in hosts: a dehumidifier (appliance type 0xA1). Its control and status bodies are those of
 * HumidityAppliance (read by DataBodyDeHumiResponse; a water tank of 100 means full); its 0xB5
 * capability records are the 0x02-group ids that both DeHumiFunctions parsers know: 0x10 motor
 * type, 0x14 purifying / mould proofing, 0x1D pump, 0x1E anion, 0x1F auto dehumidifying, 0x20
 * clothes drying. Its motor type (0x10) is motorType: 5 steps through four speeds, 6 and 7 let the
 * app pick high, middle or low.
 */
package standin;

import java.util.Arrays;
import java.util.List;

public class Dehumidifier extends HumidityAppliance {

    public volatile int motorType = 5;

    public Dehumidifier(String sn, String id) {
        super((byte) 0xA1, sn, id);
    }

    @Override
    protected List<int[]> capabilityRecords(boolean second) {
        return Arrays.asList(
                new int[]{0x10, 0x02, 1, motorType},
                new int[]{0x14, 0x02, 1, 3},     // purifying and mould proofing
                new int[]{0x1D, 0x02, 1, 1},     // pump
                new int[]{0x1E, 0x02, 1, 1},     // anion
                new int[]{0x1F, 0x02, 1, 1},     // auto dehumidifying
                new int[]{0x20, 0x02, 1, 1});    // clothes drying
    }
}
