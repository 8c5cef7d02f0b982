/*
 * Carries one scan through the history list and its JSON storage. The short constructor records a
 * plain scan; the long one adds the looked-up chandi, supplier and price. Time, content and
 * checked are public fields, and the rest are reached through getters and setters.
 */
package com.ixleto.qrcodescan.models;

/**
 * One history entry: scan time, content and, for an EAN barcode, the looked-up origin (chandi),
 * supplier and price. checkShow is the history list's edit mode. Stored by SPUtil as JSON.
 */
public class DataHolder {
    public String timeStr;
    public String contentStr;
    public boolean checked;
    private boolean ean;
    /**
     * These start as empty strings, so an entry built by the short constructor, or read back
     * without these keys, has "" rather than null.
     */
    private String chandi = "";
    private String supplier = "";
    private String price = "";
    private int type;
    private boolean checkShow;

    /**
     * JSON parsing needs this no-argument constructor to create an entry before filling in its
     * fields.
     */
    public DataHolder() {
    }

    public DataHolder(String time, String content, boolean checked, boolean isEAN, int type) {
        this.timeStr = time;
        this.contentStr = content;
        this.checked = checked;
        this.ean = isEAN;
        this.type = type;
    }

    public DataHolder(String time, String content, boolean checked, boolean isEAN,
                      String chandi, String supplier, String price, int type) {
        // Delegates the shared fields so that both constructors set them in the same way.
        this(time, content, checked, isEAN, type);
        this.chandi = chandi;
        this.supplier = supplier;
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEAN() {
        return ean;
    }

    public void setEAN(boolean ean) {
        this.ean = ean;
    }

    public String getChandi() {
        return chandi;
    }

    public void setChandi(String chandi) {
        this.chandi = chandi;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }
}
