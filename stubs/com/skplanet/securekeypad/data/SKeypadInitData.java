package com.skplanet.securekeypad.data;

/**
 * Stand-in for the vendor secure keypad's layout data from the auth server.
 */
public class SKeypadInitData {
}
