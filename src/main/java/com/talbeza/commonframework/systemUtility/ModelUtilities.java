/*
 * Static helpers for an appliance model: they convert temperatures between Fahrenheit and Celsius
 * and between display values and lookup codes, pick localized compartment labels for temperature
 * ranges, and encode or decode hex strings, length-prefixed byte text and single bits. The
 * code/temperature tables fall back to the plain unit conversions for any value they do not list.
 * The label methods share two static fields, so a label call that matches no range returns
 * whatever the previous call stored. padLeft and hexToDecimalString underlie several of the hex
 * helpers.
 */
package com.talbeza.commonframework.systemUtility;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;

public class ModelUtilities {

    /**
     * Last freezer label written by getFreezerLabel or getFreezerStatusLabel;
     * getFreezerStatusLabel returns it unchanged when no range matches.
     */
    private static String freezerLabel = "";
    /**
     * Last label written by either getCompartmentLabel overload; the int overload returns it
     * unchanged when no range matches.
     */
    private static String compartmentLabel = "";

    /**
     * Unit "01" converts the Fahrenheit input to Celsius and appends ℃, "00" keeps the value and
     * appends ℉, and any other unit gives "-". For example, "01" with 41 gives (41 - 32) / 1.8 =
     * 5, so "5℃". A null unit throws from equals.
     */
    public static String formatTemperatureForUnit(String temperatureUnit, int temperatureCmdString, boolean useZeroAsMinimum) {
        // Captured before the Celsius branch reassigns the parameter, so the ℉ text always shows
        // the raw input.
        String textViewText = String.valueOf(temperatureCmdString);
        String temperature = "-";
        if (temperatureUnit.equals("01") || temperatureUnit.equals("00")) {
            if(temperatureUnit.equals("01")) {
                temperatureCmdString = fahrenheitToCelsius(temperatureCmdString);
                // The clamp applies only after conversion and only when asked. For example, 14 °F
                // becomes -10 and is then shown as "0℃".
                if (useZeroAsMinimum && temperatureCmdString <= 0) {
                    temperatureCmdString = 0;
                }
                temperature = temperatureCmdString +  "\u2103"; // ℃
            } else {
                temperature = textViewText +  "\u2109"; // ℉
            }
        }
        return temperature;
    }

    /**
     * Integer form of formatTemperatureForUnit: only "01" converts (and optionally clamps at
     * zero), and every other non-null unit returns the input unchanged.
     */
    public static int convertTemperatureForUnit(String temperatureUnit, int temperatureCmdString, boolean useZeroAsMinimum) {
        if(temperatureUnit == null){
            throw new NullPointerException("tempWithCurrentUnit - Unit is null");
        } else if (temperatureUnit.equals("01")) {
            temperatureCmdString = fahrenheitToCelsius(temperatureCmdString);
            if (useZeroAsMinimum && temperatureCmdString <= 0) {
                temperatureCmdString = 0;
            }
        }
        return temperatureCmdString;
    }

    /**
     * Rounds to the nearest whole degree. For example, 5 gives 41, and -18 gives -0.4, which
     * rounds to 0. Inputs outside -5573..5538 throw NumberFormatException.
     */
    public static int celsiusToFahrenheit(int temperatureCelsius) {
        // x(°F) = x °C × 9/5 + 32
        int result;
        if (temperatureCelsius > 5538 || temperatureCelsius < -5573) {
            throw new NumberFormatException("Integer Out of range - Max value: 5538, actual value: " + temperatureCelsius);
        }
        result = (int) Math.round(temperatureCelsius * 1.8 + 32);
        return result;
    }

    /**
     * Same formula and bounds for fractional input, used when a temperature string is not in the
     * code table. For example, 21.0 gives 69.8, which rounds to 70.
     */
    public static int celsiusToFahrenheit(double temperatureCelsius) {
        // x(°F) = x °C × 9/5 + 32
        int result;
        if (temperatureCelsius > 5538 || temperatureCelsius < -5573) {
            throw new NumberFormatException("Integer Out of range - Max value: 5538, actual value: " + temperatureCelsius);
        }
        result = (int) Math.round(temperatureCelsius * 1.8 + 32);
        return result;
    }

	/**
	 * The subtraction is done in int and the division in double, then Math.round rounds half up.
	 * For example, 0 gives -17.78, which rounds to -18. Inputs beyond ±10000 throw
	 * NumberFormatException.
	 */
	public static int fahrenheitToCelsius(int temperatureFahrenheit) {
        //  x(°C) = (xF °F − 32) ÷  1.8
        int result;
        if (temperatureFahrenheit > 10000 || temperatureFahrenheit < -10000) {
            throw new NumberFormatException("Integer Out of range - Max value: 10000, actual value: " + temperatureFahrenheit);
        }
        result = (int) Math.round((temperatureFahrenheit - 32)/1.8);
        return result;
    }

    /**
     * Exactly -13 gives deep freeze, -6..7 freezer and 14..18 soft freeze, while all other codes,
     * including -12..-7 and 8..13, give the dash string. The field is overwritten on every call.
     */
    public static String getFreezerLabel(int coolBoost) {
        if (coolBoost == -13) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.deep_freeze);
        } else if (coolBoost >= -6 && coolBoost <= 7) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.freezer_capital);
        } else if (coolBoost >= 14 && coolBoost <= 18) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.soft_freeze);
        } else {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.dash);
        }
        return freezerLabel;
    }

    /**
     * The input is parsed as hex, rendered in binary and left-padded with zeros to 24 characters.
     * For example, "0A" gives 20 zeros followed by "1010". Longer results are not cut. Any parse
     * failure, such as non-hex text or a value beyond int range, returns an empty string.
     */
    public static String toPaddedBinary(String binaryString) {
        String paddedBinary = "";
        try {
            int binaryInt = Integer.parseInt(binaryString, 16);
            String binaryStr = Integer.toBinaryString(binaryInt);
            // The replacement only touches padding, because toBinaryString output contains no
            // spaces.
            paddedBinary = String.format("%24s", binaryStr).replaceAll(" ", "0");
        } catch (Exception ignored) {
        }
        return paddedBinary;
    }

    /**
     * Prefixes the payload with its byte count (hex characters / 2) as lowercase hex, padded to
     * two digits, then appends '0' characters until the frame is 64 characters long. For example,
     * "0102" becomes "020102" followed by 58 zeros. Frames already 64 characters or longer are
     * neither padded nor cut, and an odd final digit is not counted in the byte count.
     */
    public static String framePayloadHex(String commandString) {
        String hexLength = Integer.toHexString(commandString.length() / 2);
        hexLength = padLeft(hexLength, 2, null);

        String command = hexLength + commandString;
        int len = command.length();
        for (int i = 0; i < (64 - len); i++) {
            command = command + "0";
        }
        return command;
    }

    /**
     * Whitespace is trimmed before parsing. For example, "FF" gives 255 - 256 = "-1" and "7F"
     * stays "127". Unparsable input throws NumberFormatException, unlike hexToDecimalString.
     */
    public static String hexToSignedDecimalString(String hexString) {
        int decimalInt = Integer.parseInt(hexString.trim(), 16);
        // Values of 128 and above wrap to negative, as for a signed byte.
        if (decimalInt >= 128) decimalInt -= 256;
        return "" + decimalInt;
    }

    /**
     * Returns the decimal text, or an empty string when parsing fails for any reason, including
     * values beyond int range. The callers isBitSet and setBit therefore fail in Long.parseLong on
     * bad input.
     */
    public static String hexToDecimalString(String hexString) {
        String decimalString = "";
        try {
            decimalString = String.valueOf(Integer.parseInt(hexString.trim(), 16));
        } catch (Exception ignored) {

        }
        return decimalString;
    }

    /**
     * Reads a one-byte length and then that many bytes, each turned directly into a char. For
     * example, "03414243" gives "ABC". If the string is shorter than the declared length or holds
     * bad hex, the partial text is discarded and an empty string is returned.
     */
    public static String decodeHexBytesToString(String hexString) {
        StringBuilder ret = new StringBuilder();

        try {
            // The first byte is the length of the string
            int len = Integer.parseInt(hexString.substring(0, 2), 16);

            // Two hex digits at a time...
            int pos = 2;
            while (len > 0) {
                String hex2 = hexString.substring(pos, pos + 2);
                // Convert hex chars to a byte
                int value = Integer.parseInt(hex2, 16);
                ret.append((char) value);
                pos += 2;
                len -= 1;
            }
        } catch (Exception ex) {
            ret = new StringBuilder("");
        }
        return ret.toString();
    }

    /**
     * Like decodeHexBytesToString, but it stops at the first 00 byte. So "034100" yields "A" even
     * though three bytes are declared, and the missing bytes after the terminator are never read.
     * Any failure returns an empty string.
     */
    public static String decodeLengthPrefixedAscii(String hexString) {
        StringBuilder output = new StringBuilder();
        try {
            int lengthByte = Integer.parseInt(hexString.substring(0, 2), 16);
            int pos = 2;
            int bytesRead = 0;
            while (bytesRead < lengthByte) {
                int value = Integer.parseInt(hexString.substring(pos, pos + 2), 16);
                if (value == 0) {
                    break;
                }
                output.append((char) value);
                bytesRead++;
                pos += 2;
            }
        } catch (Exception ignored) {
            output = new StringBuilder("");
        }
        return output.toString();
    }

    /**
     * Uses the platform default charset and writes two lowercase hex digits per byte. Masking with
     * 0xf0 before shifting keeps negative bytes correct: byte 0xC3 gives "c" and then "3", with no
     * sign digits. For example, "AB" gives "4142".
     */
    public static String stringToHex(String string) {
        byte[] bytes = string.getBytes();
        String hex = "";
        for (byte b : bytes) {
            hex = hex + Integer.toString((b & 0xf0) >> 4, 16) + Integer.toString(b & 0xf, 16);
        }
        return hex;
    }

    /**
     * Prepends padding (a "0" when paddingChar is null) until the target length is reached or
     * passed. It never shortens the value, and a multi-character pad can overshoot the length.
     */
    public static String padLeft(String hexValue, int length, String paddingChar) {
        while (hexValue.length() < length) {
            if (paddingChar == null) {
                hexValue = "0" + hexValue;
            } else {
                hexValue = paddingChar + hexValue;
            }
        }
        return hexValue;
    }

    /**
     * Converts each pair of hex digits to decimal and appends insertChar after every value,
     * including the last. For example, "0AFF" with "," gives "10,255,". An odd-length input throws
     * at the final substring.
     */
    public static String hexToDecimalList(String hexPattern, String insertChar) {
        String colorListPattern = "";

        int characters = hexPattern.length();
        if (characters > 0) {
            for (int i = 0; i < hexPattern.length(); i += 2) {
                String colorListHex = hexPattern.substring(i, i + 2);
                int temp = Integer.parseInt(colorListHex, 16);
                colorListPattern += Integer.toString(temp) + insertChar;
            }
        }
        return colorListPattern;
    }

    /**
     * Branch order matters. -10..-8 is tested before the wider -13..7 range, so -9 gives soft
     * freeze while -12 gives freezer. Values outside every range, such as 10, return the label
     * left by the previous call.
     */
    public static String getFreezerStatusLabel(int freezerDegrees) {
        if (freezerDegrees >= -25 && freezerDegrees <= -14) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.freezer_capital);
        } else if (freezerDegrees >= -10 && freezerDegrees <= -8) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.soft_freeze);
        } else if (freezerDegrees >= -13 && freezerDegrees <= 7) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.freezer_capital);
        } else if (freezerDegrees >= 14 && freezerDegrees <= 18) {
            freezerLabel = MonogramApplication.getAppContext().getString(R.string.soft_freeze);
        }
        return freezerLabel;
    }

    /**
     * 1..6 and 34..43 give the fridge label, and 11..13 and 52..55 give pantry. Any other value
     * leaves compartmentLabel as it was and returns it.
     */
    public static String getCompartmentLabel(int fridgeDegrees) {

        if (fridgeDegrees >= 1 && fridgeDegrees <= 6) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.fridge_capital);
        } else if (fridgeDegrees >= 11 && fridgeDegrees <= 13) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.pantry);
        } else if (fridgeDegrees >= 34 && fridgeDegrees <= 43) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.fridge_capital);
        } else if (fridgeDegrees >= 52 && fridgeDegrees <= 55) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.pantry);
        }
        return compartmentLabel;
    }

    /**
     * The pantry range here reaches 14, and -1.5..0 gives chill mode. Every other value, such as
     * 0.5 or 8.0, sets and returns the dash string.
     */
    public static String getCompartmentLabel(double fridgeDegrees) {
        if (fridgeDegrees >= 1 && fridgeDegrees <= 6) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.fridge_capital);
        } else if (fridgeDegrees >= 11 && fridgeDegrees <= 14) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.pantry);
        } else if (fridgeDegrees >= -1.5 && fridgeDegrees <= 0) {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.chill_mode);
        } else {
            compartmentLabel = MonogramApplication.getAppContext().getString(R.string.dash);
        }
        return compartmentLabel;
    }

    /**
     * Maps codes to Celsius, mostly in 0.5 steps with occasional 1.0 jumps, such as code 9 = -13.0
     * and code 10 = -12.0. The first two switches return only on a match; codes they miss, such as
     * 5 (-15.0), fall through to the shared switch at 303.
     */
    public static double getTemperatureForCode(int code) {
        // Codes 2..7 take this branch but have no case in it, so they are resolved by the switch
        // below. Code 1 is resolved there as well.
        if (code >= -13 && code <= 7 && code != 1) {
            switch (code) {
                case -13:
                    return -25.0;
                case -12:
                    return -24.5;
                case -11:
                    return -24.0;
                case -10:
                    return -23.5;
                case -9:
                    return -23.0;
                case -8:
                    return -22.0;
                case -7:
                    return -21.5;
                case -6:
                    return -21.0;
                case -5:
                    return -20.5;
                case -4:
                    return -20.0;
                case -3:
                    return -19.5;
                case -2:
                    return -19.0;
                case -1:
                    return -18.5;
                case 0:
                    return -18.0;
            }
        } else {
            switch (code) {
                case 14:
                    return -10.0;
                case 15:
                    return -9.5;
                case 16:
                    return -9.0;
                case 17:
                    return -8.5;
                case 18:
                    return -8.0;
                case 19:
                    return -7.0;
                case 20:
                    return -6.5;
                case 21:
                    return -6.0;
                case 65:
                    return 18.5;
                case 66:
                    return 19.0;
                case 67:
                    return 19.5;
                case 68:
                    return 20.0;
            }
        }

        switch (code) {
            case 1:
                return -17.0;
            case 2:
                return -16.5;
            case 3:
                return -16.0;
            case 4:
                return -15.5;
            case 5:
                return -15.0;
            case 6:
                return -14.5;
            case 7:
                return -14.0;
            case 8:
                return -13.5;
            case 9:
                return -13.0;
            case 10:
                return -12.0;
            case 11:
                return -11.5;
            case 12:
                return -11.0;
            case 13:
                return -10.5;
            case 22:
                return -5.5;
            case 23:
                return -5.0;
            case 24:
                return -4.5;
            case 25:
                return -4.0;
            case 26:
                return -3.5;
            case 27:
                return -3.0;
            case 28:
                return -2.0;
            case 29:
                return -1.5;
            case 30:
                return -1.0;
            case 31:
                return -0.5;
            case 32:
                return 0.0;
            case 33:
                return 0.5;
            case 34:
                return 1.0;
            case 35:
                return 1.5;
            case 36:
                return 2.0;
            case 37:
                return 3.0;
            case 38:
                return 3.5;
            case 39:
                return 4.0;
            case 40:
                return 4.5;
            case 41:
                return 5.0;
            case 42:
                return 5.5;
            case 43:
                return 6.0;
            case 44:
                return 6.5;
            case 45:
                return 7.0;
            case 46:
                return 8.0;
            case 47:
                return 8.5;
            case 48:
                return 9.0;
            case 49:
                return 9.5;
            case 50:
                return 10.0;
            case 51:
                return 10.5;
            case 52:
                return 11.0;
            case 53:
                return 11.5;
            case 54:
                return 12.0;
            case 55:
                return 13.0;
            case 56:
                return 13.5;
            case 57:
                return 14.0;
            case 58:
                return 14.5;
            case 59:
                return 15.0;
            case 60:
                return 15.5;
            case 61:
                return 16.0;
            case 62:
                return 16.5;
            case 63:
                return 17.0;
            case 64:
                return 18.0;
            default:
                break;
        }
        // Any code in none of the tables is treated as Fahrenheit. For example, 100 gives 37.78,
        // which rounds to 38.0, and codes beyond ±10000 throw.
        return fahrenheitToCelsius(code);
    }

    /**
     * Matching is exact string equality, so "5.0" or "-24.0" miss their table entries and fall to
     * the default. A null string throws NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    public static int getCodeForTemperatureString(String temperatureString) {
        switch (temperatureString) {
            case "-25":
                return -13;
            case "-24.5":
                return -12;
            case "-24":
                return -11;
            case "-23.5":
                return -10;
            case "-23":
                return -9;
            case "-22":
                return -8;
            case "-21.5":
                return -7;
            case "-21":
                return -6;
            case "-20.5":
                return -5;
            case "-20":
                return -4;
            case "-19.5":
                return -3;
            case "-19":
                return -2;
            case "-18.5":
                return -1;
            case "-18":
                return 0;
            case "-17":
                return 1;
            case "-16.5":
                return 2;
            case "-16":
                return 3;
            case "-15.5":
                return 4;
            case "-15":
                return 5;
            case "-14.5":
                return 6;
            case "-14":
                return 7;
            case "-13.5":
                return 8;
            case "-13":
                return 9;
            case "-11.5":
                return 11;
            case "-11":
                return 12;
            case "-10.5":
                return 13;
            case "-5.5":
                return 22;
            case "-5":
                return 23;
            case "-4.5":
                return 24;
            case "-4":
                return 25;
            case "-3.5":
                return 26;
            case "-3":
                return 27;
            case "-2":
                return 28;
            case "-1.5":
                return 29;
            case "-1":
                return 30;
            case "-0.5":
                return 31;
            case "0":
                return 32;
            case "0.5":
                return 33;
            case "1":
                return 34;
            case "1.5":
                return 35;
            case "2":
                return 36;
            case "3":
                return 37;
            case "3.5":
                return 38;
            case "4":
                return 39;
            case "4.5":
                return 40;
            case "5":
                return 41;
            case "5.5":
                return 42;
            case "6":
                return 43;
            case "6.5":
                return 44;
            case "7":
                return 45;
            case "8":
                return 46;
            case "8.5":
                return 47;
            case "9":
                return 48;
            case "9.5":
                return 49;
            case "10":
                return 50;
            case "10.5":
                return 51;
            case "11":
                return 52;
            case "11.5":
                return 53;
            case "12":
                return 54;
            case "13":
                return 55;
            case "13.5":
                return 56;
            case "14":
                return 57;
            case "14.5":
                return 58;
            case "15":
                return 59;
            case "15.5":
                return 60;
            case "16":
                return 61;
            case "16.5":
                return 62;
            case "17":
                return 63;
            case "18":
                return 64;
            case "18.5":
                return 65;
            case "19":
                return 66;
            case "19.5":
                return 67;
            case "20":
                return 68;
            default:
                // Unlisted values are read as Celsius and returned as rounded Fahrenheit. For
                // example, "-10" gives round(14.0) = 14, the code that getTemperatureForCode maps
                // back to -10.0.
                return celsiusToFahrenheit(Double.parseDouble(temperatureString));
        }
    }

    /**
     * Reads the value as unsigned, so bits above 7 are reported as they are in the value:
     * "81" at position 10 gives false.
     * Unparsable hex throws.
     */
    public static boolean isBitSet(String hexValue, long position) {
        String binaryString = hexToDecimalString(hexValue);
        long decimal = Long.parseLong(binaryString);
        // Shifts the wanted bit down to position 0 and masks it. For example, "05" at position 2
        // gives 5 >> 2 = 1, so true. A long shift only uses the position modulo 64.
        return ((decimal >> position) & 1) == 1;
    }

    /**
     * Sets or clears one bit and returns lowercase hex padded to at least two digits. For example,
     * "0F" with position 4 enabled gives 15 | 16 = 31, so "1f", and with position 0 disabled gives
     * 14, so "0e". Unparsable hex throws NumberFormatException.
     */
    public static String setBit(String hexValue, long position, boolean enable) {
        String binaryString = hexToDecimalString(hexValue);
        long decimal = Long.parseLong(binaryString);

        long decimalNew;
        if (enable) {
            decimalNew = decimal | (1 << position);
        } else {
            decimalNew = decimal & ~(1 << position);
        }
        return padLeft(Long.toHexString(decimalNew), 2, null);
    }

    /**
     * Same as convertTemperatureForUnit, but the converted Celsius value is never clamped, so 14
     * °F returns -10.
     */
    public static int convertTemperatureNoClamp(String temperatureUnit, int temperatureCmdString) {
        if (temperatureUnit == null) {
            throw new NullPointerException("tempWithCurrentUnit - Unit is null");
        } else if (temperatureUnit.equals("01")) {
            temperatureCmdString = fahrenheitToCelsius(temperatureCmdString);
        }
        return temperatureCmdString;
    }

    /**
     * Parses a base-2 string and renders it as uppercase hex, left-padded to six digits. For
     * example, "1010" gives "00000A". On a parse failure the result is six zeros.
     */
    public static String formatBinaryTemperature(String binaryString) {
        String hexString = "";

        try {
            int binaryInt = Integer.parseInt(binaryString, 2);
            hexString = Integer.toString(binaryInt, 16);
        } catch (Exception ignored) {

        }
        return ModelUtilities.padLeft(hexString.toUpperCase(), 6, null);
    }

}
