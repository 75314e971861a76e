/*
 * Holds three long identifiers (vendorID, lAcctApplId, lAuthenApplId) through plain getters and
 * setters; nothing is validated, and each stays 0 until it is set.
 */
package com.meldevel.core.helper.configuration;

public class AppJDConfiguration {
    /**
     * Package-private, so code in the same package can assign these directly.
     */
    long vendorID;
    long lAcctApplId;
    long lAuthenApplId;


    public long getVendorID() {
        return vendorID;
    }

    public void setVendorID(long vendorID) {
        this.vendorID = vendorID;
    }


    public long getlAcctApplId() {
        return lAcctApplId;
    }

    public void setlAcctApplId(long lAcctApplId) {
        this.lAcctApplId = lAcctApplId;
    }

    public long getlAuthenApplId() {
        return lAuthenApplId;
    }

    public void setlAuthenApplId(long lAuthenApplId) {
        this.lAuthenApplId = lAuthenApplId;
    }
}
