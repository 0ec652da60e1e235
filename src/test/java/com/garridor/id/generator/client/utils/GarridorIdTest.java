/*
 * Runs the stub id server as a child Java process on port 9999 before all tests and stops it after
 * them. The tests then check the decimal layouts that GarridorId builds from today's date, the
 * bizType and the server's sequence for that bizType. Each test first reads the current raw
 * sequence, so later ids are predicted as seq+1, seq+2 and so on. This needs every call in a test
 * to advance the same counter in order. The trailing random digits are cut off before comparing.
 */
package com.garridor.id.generator.client.utils;

import com.garridor.id.generator.base.enums.StrategyEnum;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Runs GarridorId against stubs/IdServer.java, started here on the port of mogicid_client.properties.
 */
class GarridorIdTest {

    private static final String BIZ = "7";

    /** yyMMdd of today. */
    private static final String DATE = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));

    private static final String YY = DATE.substring(0, 2);

    private static final String MMDD = DATE.substring(2);

    /** mogicid.flag, mogicid.split.db.flag and mogicid.split.table.flag of mogicid_client.properties. */
    private static final String FLAGS = "100";

    private static Process server;

    @BeforeAll
    static void startServer() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The stub runs as a single source file through the java launcher; inheritIO sends its
        // output to the test log.
        server = new ProcessBuilder(java, "stubs/IdServer.java", "9999").inheritIO().start();
        // Polls by opening a socket every 100 ms and gives up after 301 tries, about 30 s, or as
        // soon as the process has exited.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", 9999)) {
                return;
            } catch (Exception e) {
                if (i == 300 || !server.isAlive()) {
                    throw new IllegalStateException("stand-in id server did not start", e);
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stopServer() {
        server.destroy();
    }

    /** The id without its trailing random digits must equal the expected layout. */
    private static void assertLayout(String expected, long id, int randomDigits) {
        String text = Long.toString(id);
        // With randomDigits 1, id 123456789 is compared as 12345678.
        assertEquals(expected, text.substring(0, text.length() - randomDigits));
    }

    @Test
    void defaultStrategyPutsBizTypeBetweenYearDigits() {
        long seq = GarridorId.origalNextId(BIZ);
        // Default layout is the first year digit, the bizType, the second year digit, MMdd, then
        // the sequence; year 26, March 5, biz 7 and seq 41 give 276030542 before the random digit.
        assertLayout(YY.charAt(0) + BIZ + YY.charAt(1) + MMDD + (seq + 1), GarridorId.nextId(BIZ), 1);
    }

    @Test
    void bizAndNotContainBizStrategies() {
        long seq = GarridorId.origalNextId(BIZ);
        assertLayout(BIZ + (seq + 1), GarridorId.getNextIdByStrategy(StrategyEnum.BIZ_STRATEGY.getCode(), BIZ), 1);
        // Without the bizType, the year digits wrap MMdd, and two trailing digits are random here;
        // the sequence is seq+2 because the call before used seq+1.
        assertLayout(YY.charAt(0) + MMDD + YY.charAt(1) + (seq + 2),
                GarridorId.getNextIdByStrategy(StrategyEnum.NOT_CONTAIN_BIZ_STRATEGY.getCode(), BIZ), 2);
    }

    @Test
    void splittableStrategyAndNomalIdCarryTheFlags() {
        long seq = GarridorId.origalNextId(BIZ);
        // Splittable layout puts the three flag digits between the year and MMdd, as in 26 100
        // 0305 followed by the sequence.
        assertLayout(YY + FLAGS + MMDD + (seq + 1),
                GarridorId.getNextIdByStrategy(StrategyEnum.SPLITTABLE_STRATEGY.getCode(), BIZ), 1);
        assertLayout(YY + FLAGS + MMDD + (seq + 2), GarridorId.nextNomalId(BIZ), 1);
    }

    @Test
    void rawAndBatchIds() {
        long seq = GarridorId.origalNextId(BIZ);
        assertEquals(seq + 1, GarridorId.origalNextId(BIZ));
        // A batch of three raw ids continues the same counter with no gap.
        assertEquals(List.of(seq + 2, seq + 3, seq + 4), GarridorId.nextId(BIZ, 3));
        // A null batch size yields one id in the default layout, not a raw sequence number.
        List<Long> single = GarridorId.nextId(BIZ, null);
        assertEquals(1, single.size());
        assertLayout(YY.charAt(0) + BIZ + YY.charAt(1) + MMDD + (seq + 5), single.get(0), 1);
    }

    @Test
    void dateUtilsMainPrintsTwoIds() {
        // The two ids that main prints use bizType 1, so that counter is read first; the first id
        // is in the default layout and the second in the splittable one.
        long seq = GarridorId.origalNextId("1");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failure in main leaves
        // later output uncaptured.
        System.setOut(new PrintStream(printed, true));
        try {
            DateUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R matches any line break, so the split works for both \n and \r\n.
        String[] lines = printed.toString().trim().split("\\R");
        assertLayout(YY.charAt(0) + "1" + YY.charAt(1) + MMDD + (seq + 1), Long.parseLong(lines[0]), 1);
        assertLayout(YY + FLAGS + MMDD + (seq + 2), Long.parseLong(lines[1]), 1);
    }

    @Test
    void rules() {
        assertThrows(IllegalArgumentException.class, () -> GarridorId.origalNextId(null));
        assertThrows(IllegalArgumentException.class, () -> GarridorId.getNextIdByStrategy(1, null));
        assertThrows(IllegalArgumentException.class, () -> GarridorId.nextNomalId(null));
        // An unknown strategy code gives -1 rather than an exception.
        assertEquals(-1L, GarridorId.getNextIdByStrategy(9, BIZ));
        assertThrows(NumberFormatException.class, () -> GarridorId.nextId("test"));
    }
}
