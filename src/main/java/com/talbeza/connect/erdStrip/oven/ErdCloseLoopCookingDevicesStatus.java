/*
 * Classifies a hex cookware status string into cookwareType and slices further fields from fixed
 * positions, after mapping an air filter code; any parsing exception leaves cookwareType as
 * NoData.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdCloseLoopCookingDevicesStatus extends ErdStrip {
    public String cookwareType;

    public ErdCloseLoopCookingDevicesStatus(String cookwareStatus, String airFilterStatus) {
        // Runs first, so a null airFilterStatus throws from the String switch before cookwareType
        // is set.
        this.parseAirFilterStatus(airFilterStatus);
        // Empty input still enters the try, where substring(0, 2) throws and the catch sets
        // NoData.
        if (cookwareStatus.isEmpty()) {
            cookwareType = "NoData";
        }
        try {
            String deviceType = cookwareStatus.substring(0, 2).toUpperCase();
            int deviceTypeInt = -1;
            // The prefix is uppercased and matched exactly: 02 becomes 2, then HestanCuePan; 0A
            // falls to -1, then NoData.
            switch (deviceType) {
                case "00": {
                    deviceTypeInt = 0;
                    break;
                }
                case "01": {
                    deviceTypeInt = 1;
                    break;
                }
                case "02": {
                    deviceTypeInt = 2;
                    break;
                }
                case "03": {
                    deviceTypeInt = 3;
                    break;
                }
                default: {
                    break;
                }
            }

            switch (deviceTypeInt) {
                case 0: {
                    cookwareType = "PopupSensor";
                    break;
                }
                case 1: {
                    cookwareType = "Paragon";
                    break;
                }
                case 2: {
                    cookwareType = "HestanCuePan";
                    break;
                }
                case 3: {
                    cookwareType = "HestanCuePot";
                    break;
                }
                default: {
                    cookwareType = "NoData";
                    break;
                }
            }

            // Input under 8 characters throws by substring(4, 8) at the latest, so even a known
            // prefix ends as NoData.
            int hestanVersion = parseHexSlice(cookwareStatus, 2, 4);
            String cuePanVersion = cookwareStatus.substring(4, 8).toUpperCase();

            int fourDoorDrawerMode = parseFourDoorDrawerMode(cookwareStatus);
            // Characters 8 to 16 are parsed base 16 only at length 16 or more; a non-hex digit
            // there throws, giving NoData.
            if (cookwareStatus.length() >= 16) {
                int rawBattery = Integer.parseInt(cookwareStatus.substring(8, 12), 16);
                int rawTemperature = Integer.parseInt(cookwareStatus.substring(12, 16), 16);
            } else if (cookwareType.equals("PopupSensor")) {

            }
        } catch (Exception e) {
            cookwareType = "NoData";
            return;
        }
    }

    /**
     * Characters 24 to 26 are read base 16, so 1A gives 26; shorter or non-hex input keeps 255.
     */
    private int parseFourDoorDrawerMode(String rawString) {
        int fourDoorDrawerMode = 255;
        try {
            fourDoorDrawerMode = Integer.parseInt(rawString.substring(24, 26), 16);
        } catch (Exception ignored) {
        }
        return fourDoorDrawerMode;
    }

    /**
     * Maps 0x5771 through 0x5777 to the code seven higher in lowercase, e.g. 0x5773 to 0x577a; any
     * other input, including other letter case, returns an empty string.
     */
    public String parseAirFilterStatus(String rawAirFilterStatus) {
        switch (rawAirFilterStatus) {
            case "0x5771": {
                return "0x5778";
            }
            case "0x5772": {
                return "0x5779";
            }
            case "0x5773": {
                return "0x577a";
            }
            case "0x5774": {
                return "0x577b";
            }
            case "0x5775": {
                return "0x577c";
            }
            case "0x5776": {
                return "0x577d";
            }
            case "0x5777": {
                return "0x577e";
            }
        }
        return "";
    }
}
