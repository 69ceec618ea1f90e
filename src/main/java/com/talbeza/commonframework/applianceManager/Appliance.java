/*
 * Models one appliance record with legacy string fields and a lower-case-keyed attribute map.
 * Several setters also copy their value into a ProductInfoDataModel held by a MutableLiveData.
 * Both constructors create that model first, because the setters write through it.
 * updateAttributes is the main ingestion path: it merges raw attribute values, decodes the model
 * and display names from them, asks the ApplianceMangerKt singleton to filter the product code,
 * and derives a type name through typeNameForCode. Lookups that find nothing return the manager's
 * notFound or default value, or an empty string.
 */
package com.talbeza.commonframework.applianceManager;

import androidx.lifecycle.MutableLiveData;

import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.utilities.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class Appliance {
    private String accountId = "";
    private String nickname = "";
    private String locationName = "";
    private String groupName = "";
    /**
     * Derived from the status by setStatus and by the two-argument constructor, but setAvailable
     * can set it independently.
     */
    private Boolean available = false;
    @Deprecated private String serialNumber ="";
    @Deprecated private String status = "";
    @Deprecated private String productCode = "";
    @Deprecated private String modelName = "";
    @Deprecated private String displayName = "";
    @Deprecated private String typeName = "";

    private ProductInfoDataModel productInfo;
    /**
     * Holds the same productInfo instance; setters change that instance in place, and setValue is
     * called only in the constructors.
     */
    private final MutableLiveData<ProductInfoDataModel> productInfoLiveData;

    @Deprecated private HashMap<String, String> legacyAttributes = new HashMap<>();
    /**
     * putAttribute and getAttribute lower-case keys, but updateAttributes copies incoming keys
     * exactly as given.
     */
    private HashMap<String, String> attributes = new HashMap<>();
    private String jid = "";
    private String appOta = "";
    private String acmOta = "";
    private String snooze = "";
    private List<String> capabilities = new ArrayList<>();

    public String getJid() { return jid; }
    public void setJid(String value) { jid = value; }
    public String getAppOta() { return appOta; }
    public void setAppOta(String value) { appOta = value; }
    public String getAcmOta() { return acmOta; }
    public void setAcmOta(String value) { acmOta = value; }
    public String getSnooze() { return snooze; }
    public void setSnooze(String value) { snooze = value; }
    /**
     * Copies the list, so later changes to the caller's list do not reach this one, and null
     * becomes an empty list. Unlike addCapability, duplicates in the input are kept.
     */
    public void setCapabilities(List<String> values) { capabilities = values != null ? new ArrayList<>(values) : new ArrayList<>(); }
    public void addCapability(String capability) { if (!capabilities.contains(capability)) capabilities.add(capability); }

    /** The capability itself when the cloud lists it for this appliance, else the manager's notFound. */
    public String getCapabilityStatus(String capability) {
        return capabilities.contains(capability) ? capability : ApplianceMangerKt.Companion.getInstance().getNotFound();
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public String getAttribute(String key) {
        // Lower-casing makes lookups case-insensitive for keys stored by putAttribute, so "0x000A"
        // finds a value put under "0x000a". A null key throws NullPointerException here, and a
        // missing key gives an empty string.
        key = key.toLowerCase();
        return ((attributes != null) && attributes.containsKey(key) ? attributes.get(key) : "");
    }


    public void setNickname(final String value) {
        if (value != null) {
            nickname = value;
        }
    }

    public void setLocationName(final String value) {
        if (value != null) {
            locationName = value;
        }
    }

    public void setSerialNumber(final String value) {
        if (value != null) {
            serialNumber = value;
            productInfo.setSerialNumber(value);
        }
    }


    public String getTypeName() {return typeName;}
    public String getStatus() {
        return this.status;
    }

    public void setStatus(final String value) {
        if (value != null) {
            status = value;
            productInfo.setPresence(value);
            // Only a case-insensitive match of "available" sets the flag, so "AVAILABLE" gives
            // true and "offline" gives false. A null value leaves the status, the presence and the
            // flag unchanged.
            available = (status.equalsIgnoreCase("available"));
        }
    }


    public String getGroupName() {
        return this.groupName;
    }
    public String getProductCode() {
        return this.productCode;
    }

    /**
     * When formattingEnabled is true the value is stored as given; when false it passes through
     * ModelUtilities.decodeLengthPrefixedAscii. Null or empty input is ignored.
     */
    public void setModelName(String value, boolean formattingEnabled) {
        if (value != null && !value.equals("")) {
            if (formattingEnabled) {
                modelName = value;
                productInfo.setModelNumber(value);
            }else {
                modelName = ModelUtilities.decodeLengthPrefixedAscii(value);
                productInfo.setModelNumber(ModelUtilities.decodeLengthPrefixedAscii(value));
            }
        }
    }

    /**
     * Unlike setModelName, an empty value is not ignored: it clears both the field and the model's
     * display name, while null changes nothing. A non-empty value is stored as given when
     * intentToFormat is true, and otherwise passes through ModelUtilities.decodeHexBytesToString.
     */
    public void setDisplayName(String value, boolean intentToFormat) {
        if (value != null && !value.isEmpty()) {
            if (intentToFormat){
            displayName = value;
            productInfo.setDisplayName(value);
        }else {
            displayName = ModelUtilities.decodeHexBytesToString(value);
            productInfo.setDisplayName(ModelUtilities.decodeHexBytesToString(value));
            }
        }
        if (value != null && value.isEmpty()){
            displayName = "";
            productInfo.setDisplayName("");
        }
        }

    @Deprecated
    public String getSerialNumber() {
        return this.serialNumber;
    }


    public String getModelName() {
        return this.modelName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public boolean isAvailable() {
        return this.available;

    }

    private void refreshTypeName() {
        // The class field is computed from productCode and the model's name from the model's own
        // type. setProductCode writes the same value to both.
        typeName = typeNameForCode(productCode);
        productInfo.setTypeName(typeNameForCode(productInfo.getType()));
    }

    public void putAttribute(String key, String value) {
        if ((key != null) && (value != null)) {
            attributes.put(key.toLowerCase(), value);
        }
    }

    public String getAccountId() {
        // Fills the id lazily from the serial number and keeps it once it is non-empty. If the
        // lookup yields null or empty, the next call looks it up again.
        if ( accountId == null || accountId.isEmpty()) {
            this.accountId = AccountUtil.getAccountId(serialNumber);
        }
        return accountId;
    }

    public void setAccountId(final String value) {
        if (value != null) {
            accountId = value;
        }
    }

    /**
     * The key is used as given, not lower-cased as in getAttribute, and a missing key yields the
     * manager's default value rather than an empty string.
     */
    public String getLegacyAttribute(String key) {
        if (legacyAttributes.containsKey(key)) {
            return legacyAttributes.get(key);
        }
        else {
            return ApplianceMangerKt.Companion.getInstance().getDefaultValue();
        }
    }

    public void setTypeName(String value) {
        // A null or empty name makes both type names be recomputed from the stored product codes.
        if (value != null && value.length() > 0) {
            productInfo.setTypeName(value);
            typeName = value;
        } else {

            refreshTypeName();

        }
    }

    public void setGroupName(final String value) {
        if (value != null) {
            groupName = value;
        }
    }

    public void setProductCode(final String value) {
        if (value != null) {
            productCode = value;
            productInfo.setType(value);
        }
    }

    public void updateAttributes(HashMap<String, String> values) {
        if (values == null) {
            return;
        }
        // update the full attribute map
        this.attributes.keySet().removeAll(values.keySet());
        this.attributes.putAll(values);

        // set only a few important attrs
        setModelName(values.get("0x0001"),false);
        setDisplayName(values.get("0x0002"), false);
        final String productCode = values.get("0x0008");
        // Runs after setModelName so the filter sees the newly decoded model name. The filtered
        // code replaces the raw "0x0008" entry and becomes the product code; a null result leaves
        // the raw entry and the previous product code in place.
        final String updatedCode = ApplianceMangerKt.Companion.getInstance().getFilteredApplianceType(productCode, modelName);
        putAttribute("0x0008", updatedCode);
        setProductCode(updatedCode);

        // type name override
        if ((typeName == null) || typeName.equals("")) {
            refreshTypeName();
        }
    }
    // type name for a product code
    public String typeNameForCode(String productCode) {
        String typeName;
        // Switching on a null String throws NullPointerException. Matching is exact and
        // case-sensitive: "0a" gives Air Conditioner, but "0A", "FF", the initial empty code and
        // any unlisted code all give Unknown.
        switch (productCode) {
            case "00":
                typeName = "Water Heater";
                break;
            case "03":
                typeName = "Fridge";
                break;
            case "09":
                typeName = "Gas Range";
                break;
            case "04":
                typeName = "Microwave";
                break;
            case "08":
                typeName = "Electric Range";
                break;
            case "02":
                typeName = "Washer";
                break;
            case "01":
                typeName = "Dryer";
                break;
            case "06":
                typeName = "Dish Drawer";
                break;
            case "07":
                typeName = "Oven";
                break;
            case "05":
                typeName = "Advantium";
                break;
            case "11":
                typeName = "Cooktop";
                break;
            case "0a":
                typeName = "Air Conditioner";
                break;
            case "10":
                typeName = "Home Water Filter";
                break;
            case "15":
                typeName = "Water Softener";
                break;
            case "0c":
                typeName = "Hearth Oven";
                break;
            case "0e":
                typeName = "Split Air Conditioner";
                break;
            case "0f":
                typeName = "Hood";
                break;
            case "0d":
                typeName = "Gas Cooktop";
                break;
            case "1a":
                typeName = "Caf\u00c3\u0192\u00c6\u2019e Coffee Maker";
                break;
            case "16":
                typeName = "Portable AC";
                break;
            case "17":
                typeName = "Combination Washer / Dryer";
                break;
            case "14":
                typeName = "Zoneline";
                break;
            case "18":
                typeName = "Dual Zone Wine Chiller";
                break;
            case "19":
                typeName = "Beverage Center";
                break;
            case "12":
                typeName = "Delivery Box";
                break;
            case "1b":
                typeName = "Opal Ice Maker";
                break;
            case "FF":
            default:
                typeName = "Unknown";
        }

        return typeName;
    }



    // constructors

    public Appliance() {
        new ArrayList<>();
        // Created before any setter can run, because the setters write through productInfo.
        // LiveData.setValue must be called on the main thread.
        productInfo = new ProductInfoDataModel();
        productInfoLiveData = new MutableLiveData<>();
        productInfoLiveData.setValue(productInfo);
    }

    /**
     * A null status throws NullPointerException at equalsIgnoreCase, because unlike setStatus this
     * constructor does not check for null.
     */
    public Appliance(String serialNumber, String status) {
        new ArrayList<>();
        productInfo = new ProductInfoDataModel();
        productInfoLiveData = new MutableLiveData<>();
        productInfoLiveData.setValue(productInfo);
        this.serialNumber = serialNumber;
        productInfo.setSerialNumber(serialNumber);
        productInfo.setPresence(status);
        this.status = status;
        this.available = status.equalsIgnoreCase("available");
    }

    public void setAvailable(boolean available) {
        // Changes only the flag, leaving the status and the model's presence as they were.
        this.available = available;
    }


}
