/*
 * Accumulates characters in a fixed array that can be reused after clear.
 */
package app.text;

public class TextBuffer {


    private int size = 0;


    private char[] chars;


    public TextBuffer(int capacity) {
        this.chars = new char[capacity];
    }

    public void append(char c) {
        // The last slot is never filled, so capacity 4 holds at most 3 chars; any further chars
        // are silently dropped.
        if (size < chars.length - 1) {
            chars[size] = c;
            size++;
        }
    }


    public void clear() {
        size = 0;
    }


    public int getSize() {
        return size;
    }


    public String toString() {
        return new String(chars, 0, size);
    }


}
