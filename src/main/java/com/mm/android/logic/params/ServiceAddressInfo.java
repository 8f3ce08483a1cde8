/*
 * Mutable bean of service address strings: one private field per service, set and read through
 * accessor pairs with no logic between them. Each setter stores its argument unchanged, null and
 * empty included, and each getter returns the field as stored, so nothing here checks that a value
 * is a well-formed address. The field names keep their mixed underscore form in the accessor names
 * too, so code that looks a field up by name must use that exact spelling.
 */
package com.mm.android.logic.params;

/**
 * The service addresses the account's user info names, kept in the app's preferences.
 */
public class ServiceAddressInfo {
    /**
     * Every field stays null until its setter is called, so readers must handle null.
     */
    private String UAD_Addr;
    private String VQS_Addr;
    private String FAQ_Addr;
    private String CFS_Addr;
    private String CS_Addr;
    private String AS_Addr;
    /**
     * Each address is held as one string; any splitting or parsing is left to whoever reads it.
     */
    private String ViewWeb_Addr;
    private String ShareWeb_Addr;
    private String USV_Addr;
    private String MSSLB_Addr;
    private String MTSLB_Addr;
    private String DUS_Addr;
    private String HTTPS_DUS_Addr;
    private String EPNS_Addr;
    private String IFTTT_Addr;
    private String SAAS_Addr;
    private String All_Addr;

    /**
     * Returns null if setUAD_Addr has not run yet.
     */
    public String getUAD_Addr() {
        return UAD_Addr;
    }

    /**
     * A later call replaces the earlier value; no earlier value is kept.
     */
    public void setUAD_Addr(String UAD_Addr) {
        this.UAD_Addr = UAD_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String VQS_Addr) {
        this.VQS_Addr = VQS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String FAQ_Addr) {
        this.FAQ_Addr = FAQ_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String CFS_Addr) {
        this.CFS_Addr = CFS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String CS_Addr) {
        this.CS_Addr = CS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String AS_Addr) {
        this.AS_Addr = AS_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String ViewWeb_Addr) {
        this.ViewWeb_Addr = ViewWeb_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public void setShareWeb_Addr(String ShareWeb_Addr) {
        this.ShareWeb_Addr = ShareWeb_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String USV_Addr) {
        this.USV_Addr = USV_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String MSSLB_Addr) {
        this.MSSLB_Addr = MSSLB_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String MTSLB_Addr) {
        this.MTSLB_Addr = MTSLB_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String DUS_Addr) {
        this.DUS_Addr = DUS_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String EPNS_Addr) {
        this.EPNS_Addr = EPNS_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String IFTTT_Addr) {
        this.IFTTT_Addr = IFTTT_Addr;
    }

    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public void setSAAS_Addr(String SAAS_Addr) {
        this.SAAS_Addr = SAAS_Addr;
    }

    /**
     * Stores the value as given, like the other setters.
     */
    public void setAll_Addr(String All_Addr) {
        this.All_Addr = All_Addr;
    }
}
