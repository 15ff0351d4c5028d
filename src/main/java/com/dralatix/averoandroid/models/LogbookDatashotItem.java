/*
 * One row of logbook summary values: a description, start and end day, rvc and mp, covers, checks,
 * gross, promos, voidQty and laborPercent. All eleven are Strings with plain getters and setters,
 * and nothing is converted or validated here.
 */
package com.dralatix.averoandroid.models;

public class LogbookDatashotItem {
    /**
     * Every field is null until its setter runs. Counts such as covers and checks are held as text
     * too, so callers parse them if they need numbers.
     */
    private String desc, startDay, endDay, rvc, mp, covers, checks, gross, promos, voidQty, laborPercent;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getRvc() {
        return rvc;
    }

    public void setRvc(String rvc) {
        this.rvc = rvc;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getChecks() {
        return checks;
    }

    public void setChecks(String checks) {
        this.checks = checks;
    }

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getPromos() {
        return promos;
    }

    public void setPromos(String promos) {
        this.promos = promos;
    }

    public String getVoidQty() {
        return voidQty;
    }

    public void setVoidQty(String voidQty) {
        this.voidQty = voidQty;
    }

    public String getLaborPercent() {
        return laborPercent;
    }

    /**
     * laborPercent is stored as given, with no scaling or percent sign added.
     */
    public void setLaborPercent(String laborPercent) {
        this.laborPercent = laborPercent;
    }
}
