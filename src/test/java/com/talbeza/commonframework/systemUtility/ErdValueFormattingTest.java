package com.talbeza.commonframework.systemUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ERD value rules that the appliance screens read and write values with. */
public class ErdValueFormattingTest {

    @Test
    public void lengthPrefixedTextIsDecodedUpToItsLengthOrAZeroByte() {
        assertEquals("AB", ModelUtilities.decodeHexBytesToString("024142"));
        assertEquals("AB", ModelUtilities.decodeLengthPrefixedAscii("0441420000"));
        assertEquals("", ModelUtilities.decodeHexBytesToString("054142"));
        assertEquals("4142", ModelUtilities.stringToHex("AB"));
    }

    @Test
    public void hexValuesBecomeDecimalText() {
        assertEquals("255", ModelUtilities.hexToDecimalString("ff"));
        // A signed byte: 0x80 is its lowest value.
        assertEquals("-128", ModelUtilities.hexToSignedDecimalString("80"));
    }

    @Test
    public void bitsAreReadAndWrittenInAHexValue() {
        assertTrue(ModelUtilities.isBitSet("04", 2));
        assertFalse(ModelUtilities.isBitSet("04", 1));
        // A two-byte status value: bit 8 is the low bit of its first byte.
        assertTrue(ModelUtilities.isBitSet("0100", 8));
        assertTrue(ModelUtilities.isBitSet(ModelUtilities.setBit("00", 3, true), 3));
        assertFalse(ModelUtilities.isBitSet(ModelUtilities.setBit("0f", 0, false), 0));
    }

    @Test
    public void temperaturesConvertBetweenUnits() {
        assertEquals(212, ModelUtilities.celsiusToFahrenheit(100));
        assertEquals(0, ModelUtilities.fahrenheitToCelsius(32));
    }
}
