/*
 * Reads an InputStream bit by bit, most significant bit first, with a one-byte lookahead that
 * shows when the current byte is the last. Each bit read is appended to bitHistory and counted in
 * totalBitsRead for the logging subclass to report.
 */
package bitstream;

import app.text.TextBuffer;

import java.io.IOException;
import java.io.InputStream;

public class BitReader {

    /**
     * Static, so the count is shared by every reader rather than kept per instance.
     */
    protected static int totalBitsRead = 0;
    protected TextBuffer bitHistory = new TextBuffer(50);

    int bitIndex;
    private int currentByte;
    private int nextByte;
    private InputStream input;

    public BitReader(InputStream inputStream) throws IOException {
        input = inputStream;
        currentByte = input.read();
        // Two bytes are read up front so hasMoreBits has the nextByte it needs to spot the final
        // byte.
        nextByte = input.read();
    }

    private void advanceByte() throws IOException {
        currentByte = nextByte;
        nextByte = input.read();
        bitIndex = 0;
    }

    public boolean hasMoreBits() throws IOException {


        if (bitIndex == 8) {
            advanceByte();
        }

        //check for 10 * in current byte
        int mask = 1 << (8 - bitIndex - 1);
        // True when the current bit is 1 and all later bits of the byte are 0; with bitIndex 5,
        // mask is 4 and the window is 7, so a byte ending in 100 matches.
        boolean endBitMaskInByte = ((mask << 1) - 1 & currentByte) == mask;


        return (currentByte != -1 && (nextByte != -1 || !endBitMaskInByte));
    }

    /**
     * @return -1 if the end of the stream is reached.
     */
    public int readBit() throws IOException {


        if (bitIndex == 8) {
            advanceByte();
            if (currentByte == -1) return -1;
        }
        // For currentByte 0xA0, bitIndex 0 gives 1 and bitIndex 1 gives 0.
        int ret = (currentByte >> (7 - bitIndex)) & 1;
        bitIndex++;
        bitHistory.append(ret == 0 ? '0' : '1');
        totalBitsRead++;
        return ret;
    }

    /**
     * Read a maximum of 64 bits.
     * @param readBitCount
     *
     * @return a long with the bits read in the least significant bits of the long.
     *
     */
    public long readBits(int readBitCount) throws IOException {

        if (readBitCount > 64) {
            throw new IllegalArgumentException("Can not readByte more then 64 bit");
        }
        long retVal = 0;
        for (int i = 0; i < readBitCount; i++) {
            retVal = (retVal << 1) | readBit();
        }
        return retVal;
    }

    public long readRemainingBits() throws IOException {
        return readBits(8 - bitIndex);
    }
}
