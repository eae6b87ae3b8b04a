/*
 * Declares a single operation that sets a maximum value on an implementer.
 */
package com.kaopiz.kprogresshud;

public interface MaxSettable {
    void setMax(int max);
}
