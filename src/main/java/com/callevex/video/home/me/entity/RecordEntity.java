package com.callevex.video.home.me.entity;

/**
 * One row of /behaviors/extract_cash_record data.records. Status 0 is still being checked, 1 failed,
 * any other value succeeded. Field names are the JSON keys.
 */
public class RecordEntity {
    private String desc;
    private String extract_type;
    private String amount;
    private String extract_time;
    private int status;
    private String tip;

    public String getDesc() {
        return desc;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtract_time() {
        return extract_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }
}
