/*
 * Adds labelled reads on top of BitReader, including Exp-Golomb decoding, and prints one debug
 * line per value. Reads go through readBit, which fills bitHistory; logValue then prints those
 * bits with their starting offset and clears the buffer, so a line shows the bits read since the
 * previous line.
 */
package bitstream;

import app.text.DebugPrinter;

import java.io.IOException;
import java.io.InputStream;

public class LoggingBitReader extends BitReader {

    public LoggingBitReader(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    //EXPONENT GOLOMB ENCODINGS
    private int readExpGolomb() throws IOException {

        int leadingZero = 0;
        while (readBit() == 0) {
            leadingZero++;
        }

        int value = 0;
        if (leadingZero > 0) {
            // The loop has already consumed the terminating 1; for bits 00101, leadingZero is 2,
            // the next two bits give 1, and the value is 3 + 1 = 4.
            value = (1 << leadingZero) - 1 + (int) readBits(leadingZero);
        }
        return value;
    }

    private void logValue(String label, String value) {
        StringBuilder logString = new StringBuilder();
        // Offset of the first buffered bit: the running total minus the bits still in bitHistory.
        String globalIndex = String.valueOf(totalBitsRead - bitHistory.getSize());

        int spaceCount = 8 - globalIndex.length();
        logString.append("@" + globalIndex);
        for (int i = 0; i < spaceCount; i++) {
            logString.append(' ');
        }
        logString.append(label);

        // Pads so the bit string ends at column 100; a negative count adds no padding.
        int lineLength = 100 - logString.length() - bitHistory.getSize();
        for (int i = 0; i < lineLength; i++) {
            logString.append(' ');
        }

        logString.append(bitHistory).append(" (" + value + ")");
        bitHistory.clear();
        DebugPrinter.print(logString.toString());
    }

    public boolean readLoggedFlag(String label) throws IOException {
        boolean value = readBit() != 0;
        logValue(label, value ? "1" : "0");
        return value;
    }

    public int readLoggedInt(int intNum, String label) throws IOException {
        return (int) readLoggedBits(intNum, label);
    }

    public long readLoggedBits(int intNum, String label) throws IOException {
         long value = readBits(intNum);
         logValue(label, String.valueOf(value));
         return value;
    }


    public int readLoggedSigned(String label) throws IOException {
        int codeNum = readExpGolomb();

        int lastBit = codeNum & 1;
        // Maps code numbers to signed values, odd to positive and even to negative: 1, 2, 3, 4
        // become 1, -1, 2, -2.
        int value = ((codeNum >> 1) + lastBit) * ((lastBit << 1) - 1);
        logValue(label, String.valueOf(value));
        return value;
    }

    public int readLoggedUnsigned(String label) throws IOException {
        int value = readExpGolomb();
        logValue(label, String.valueOf(value));
        return value;
    }

    public void skipBits() throws IOException {
        readBit();
        readRemainingBits();
    }
}
