package com.belnozo.extension.selfshopping.power;

/**
 * The ManufacturerInfo class allows to get model, technology, design capacity, and serial number
 * of the battery pack.
 */
public class ManufacturerInfo {

    /**
     * BT44 model id.
     */
    public static final int MODEL_ID_BT44 = 1;

    /**
     * BT44 black model id.
     */
    public static final int MODEL_ID_BT44_BLACK = 2;

    /**
     * Unknown model id.
     */
    public static final int MODEL_ID_UNKNOWN = 0;

    /**
     * Private and never called here, so no instance can be built.
     */
    private ManufacturerInfo() {
    }

    /**
     * Gets the device model.
     *
     * @return MODEL_ID_BT44 if BT44 model recognized, MODEL_ID_BT44_BLACK if BT44 black model recognized or MODEL_ID_UNKNOWN for other devices
     */
    public int getModelID() {
        // Always returns 0, which equals MODEL_ID_UNKNOWN, so callers comparing against
        // MODEL_ID_BT44 or MODEL_ID_BT44_BLACK never match.
        return 0;
    }

    /**
     * Gets the battery technology.
     *
     * @return the battery technology as String
     */
    public String getTechnology() {
        // Always returns null; callers must null-check before using the technology string.
        return null;
    }

    /**
     * Gets the battery design capacity.
     *
     * @return the battery design capacity.
     */
    public int getFullCapacityDesign() {
        return 0;
    }

    /**
     * Gets the battery serial number
     *
     * @return the battery serial number as String.
     */
    public String getSerialNumber() {
        // Always returns null; callers must null-check the serial number.
        return null;
    }
}
