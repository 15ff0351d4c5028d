/*
 * Holds one row of labor overtime data and also serves as a Comparator that sorts such rows by a
 * chosen column. An instance built with the two-argument constructor carries the column key and
 * direction and does the comparing, reading only the getters of the two rows passed in; its own
 * row fields play no part. Rows are filled through the setters, mostly as Strings that compare
 * parses on every call as numbers or clock times.
 */
package com.dralatix.averoandroid.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class RightNowLaborOvertimePopup implements Comparator<RightNowLaborOvertimePopup> {

    /**
     * Compared as a plain int, the only row value that needs no parsing when sorting.
     */
    private int clock;
    /**
     * Both times are parsed with the pattern hh:mm a, for example "09:15 PM", so only the time of
     * day orders rows.
     */
    private String clock_in_time,clock_out_time;
    /**
     * Compared only by the text before the first colon, parsed as a float, so "07:45" and "07:10"
     * both read as 7 and tie.
     */
    private String hours_to_ot;
    /**
     * hours_to_soh is compared the same way as hours_to_ot; is_soh plays no part in sorting.
     */
    private String hours_to_soh,is_soh;
    /**
     * Parsed whole as a float when sorting, so it must hold a plain number such as "7.5"; other
     * text throws NumberFormatException out of compare.
     */
    private String hours_today;
    private String labor_empname;
    private String reg_pay_rate;
    /**
     * Column key read by compare: one of employee, clock, hours_to_ot, hours_to_soh, hours_today,
     * time_in, time_out or payrate; any other value makes every pair compare as equal.
     */
    private String type;
    /**
     * Only the exact value sort_desc reverses the order; any other string sorts ascending.
     */
    private String sortingType;


    public String getIs_soh() {
        return is_soh;
    }

    public void setIs_soh(String is_soh) {
        this.is_soh = is_soh;
    }

    public RightNowLaborOvertimePopup(){

    }

    /**
     * Use this constructor for the comparator instance; compare calls equals on type and
     * sortingType, so an instance made with the empty constructor throws NullPointerException if
     * used to sort.
     */
    public RightNowLaborOvertimePopup(String type, String sortingType){
        this.type = type;
        this.sortingType = sortingType;
    }


    public int getClock() {
        return clock;
    }

    public void setClock(int clock) {
        this.clock = clock;
    }

    public String getClock_in_time() {
        return clock_in_time;
    }

    public void setClock_in_time(String clock_in_time) {
        this.clock_in_time = clock_in_time;
    }

    public String getClock_out_time() {
        return clock_out_time;
    }

    public void setClock_out_time(String clock_out_time) {
        this.clock_out_time = clock_out_time;
    }

    public String getHours_to_ot() {
        return hours_to_ot;
    }

    public void setHours_to_ot(String hours_to_ot) {
        this.hours_to_ot = hours_to_ot;
    }

    public String getHours_to_soh() {
        return hours_to_soh;
    }

    public void setHours_to_soh(String hours_to_soh) {
        this.hours_to_soh = hours_to_soh;
    }

    public String getHours_today() {
        return hours_today;
    }

    public void setHours_today(String hours_today) {
        this.hours_today = hours_today;
    }

    public String getLabor_empname() {
        return labor_empname;
    }

    public void setLabor_empname(String labor_empname) {
        this.labor_empname = labor_empname;
    }

    public String getReg_pay_rate() {
        return reg_pay_rate;
    }

    public void setReg_pay_rate(String reg_pay_rate) {
        this.reg_pay_rate = reg_pay_rate;
    }


    // Comparator method for Employee sort functionality
    @Override
    public int compare(RightNowLaborOvertimePopup first, RightNowLaborOvertimePopup second) {

        // Each branch returns negative, zero or positive by the selected column; a branch that
        // returns nothing falls through to the final return 0.
        if(type.equals("employee")) {

            // Names compare with String.compareTo, which is case-sensitive, so "Zed" sorts before
            // "adam" when ascending.
            if ((first.getLabor_empname() != null) && (second.getLabor_empname() != null)) {

                if (sortingType.equals("sort_desc")) {
                    return -(first.getLabor_empname().compareTo(second.getLabor_empname()));
                } else {
                    return (first.getLabor_empname().compareTo(second.getLabor_empname()));
                }
            } else if ((first.getLabor_empname() == null) && (second.getLabor_empname() != null)) {
                // A missing name sorts before a present one in both directions, because this null
                // handling ignores sortingType.
                return -1;
            } else if ((first.getLabor_empname() != null) && (second.getLabor_empname() == null)) {
                return 1;
            } else {
                return 0;
            }
        }

        else if(type.equals("clock")) {

            // Returning 1 when first is smaller puts larger clock values first; for example clocks
            // 3 and 8 sorted descending come out as 8, 3.
            if (sortingType.equals("sort_desc")) {

                if ((first.getClock() < second.getClock())) {
                    return 1;
                } else if ((first.getClock() > second.getClock())) {
                    return -1;
                } else {
                    return 0;
                }

            } else {

                if ((first.getClock() > second.getClock())) {
                    return 1;
                } else if ((first.getClock() < second.getClock())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        else if(type.equals("hours_to_ot")) {

            // If either value is null the branch returns nothing and the pair falls to the final
            // return 0, counting as equal; the same holds for the hours_to_soh, hours_today and
            // payrate branches.
            if ((first.getHours_to_ot() != null) && (second.getHours_to_ot() != null)) {

                if (sortingType.equals("sort_desc")) {

                    // The string is split and parsed again for each comparison; "12:30" yields
                    // 12.0, and text before the colon that is not a number throws
                    // NumberFormatException out of compare.
                    if ((Float.parseFloat(first.getHours_to_ot().split(":")[0]) < Float.parseFloat(second.getHours_to_ot().split(":")[0]))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getHours_to_ot().split(":")[0]) > Float.parseFloat(second.getHours_to_ot().split(":")[0]))) {
                        return -1;
                    } else {
                        return 0;
                    }

                } else {

                    if ((Float.parseFloat(first.getHours_to_ot().split(":")[0]) > Float.parseFloat(second.getHours_to_ot().split(":")[0]))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getHours_to_ot().split(":")[0]) < Float.parseFloat(second.getHours_to_ot().split(":")[0]))) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }

        else if(type.equals("hours_to_soh")) {

            if ((first.getHours_to_soh() != null) && (second.getHours_to_soh() != null)) {

                if (sortingType.equals("sort_desc")) {

                    if ((Float.parseFloat(first.getHours_to_soh().split(":")[0]) < Float.parseFloat(second.getHours_to_soh().split(":")[0]))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getHours_to_soh().split(":")[0]) > Float.parseFloat(second.getHours_to_soh().split(":")[0]))) {
                        return -1;
                    } else {
                        return 0;
                    }

                } else {

                    if ((Float.parseFloat(first.getHours_to_soh().split(":")[0]) > Float.parseFloat(second.getHours_to_soh().split(":")[0]))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getHours_to_soh().split(":")[0]) < Float.parseFloat(second.getHours_to_soh().split(":")[0]))) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }

        else if(type.equals("hours_today")) {

            if ((first.getHours_today() != null) && (second.getHours_today() != null)) {

                if (sortingType.equals("sort_desc")) {

                    if ((Float.parseFloat(first.getHours_today()) < Float.parseFloat(second.getHours_today()))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getHours_today()) > Float.parseFloat(second.getHours_today()))) {
                        return -1;
                    } else {
                        return 0;
                    }

                } else {

                    if ((Float.parseFloat(first.getHours_today()) > Float.parseFloat(second.getHours_today()))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getHours_today()) < Float.parseFloat(second.getHours_today()))) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }

        else if(type.equals("time_in")) {

            // A new formatter is built per call; parsing with no date fields gives a Date on the
            // same base day, so compareTo orders by time of day, e.g. "11:00 AM" before "01:00
            // PM".
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "hh:mm a");

            if ((first.getClock_in_time() != null) && (second.getClock_in_time() != null)) {

                try {

                    if (sortingType.equals("sort_desc")) {
                        return -(sdf.parse(first.getClock_in_time()).compareTo(sdf.parse(second.getClock_in_time())));
                    } else {
                        return (sdf.parse(first.getClock_in_time()).compareTo(sdf.parse(second.getClock_in_time())));
                    }

                } catch (ParseException e) {
                    // A time that doesn't match hh:mm a is printed as a stack trace and the pair
                    // then falls to the final return 0.
                    e.printStackTrace();
                }
            } else if ((first.getClock_in_time() == null) && (second.getClock_in_time() != null)) {
                // As with names, a null time sorts first whatever the direction.
                return -1;
            } else if ((first.getClock_in_time() != null) && (second.getClock_in_time() == null)) {
                return 1;
            } else {
                return 0;
            }
        }

        else if(type.equals("time_out")) {

            // Same parsing and null rules as the time_in branch, applied to clock_out_time.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "hh:mm a");

            if ((first.getClock_out_time() != null) && (second.getClock_out_time() != null)) {

                try {
                    if (sortingType.equals("sort_desc")) {
                        return -(sdf.parse(first.getClock_out_time()).compareTo(sdf.parse(second.getClock_out_time())));
                    } else {
                        return (sdf.parse(first.getClock_out_time()).compareTo(sdf.parse(second.getClock_out_time())));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ((first.getClock_out_time() == null) && (second.getClock_out_time() != null)) {
                return -1;
            } else if ((first.getClock_out_time() != null) && (second.getClock_out_time() == null)) {
                return 1;
            } else {
                return 0;
            }
        }

        else if(type.equals("payrate")) {

            if ((first.getReg_pay_rate() != null) && (second.getReg_pay_rate() != null)) {

                if (sortingType.equals("sort_desc")) {

                    // Pay rates are parsed as floats, so "9.5" sorts below "10", unlike a plain
                    // string comparison.
                    if ((Float.parseFloat(first.getReg_pay_rate()) < Float.parseFloat(second.getReg_pay_rate()))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getReg_pay_rate()) > Float.parseFloat(second.getReg_pay_rate()))) {
                        return -1;
                    } else {
                        return 0;
                    }

                } else {

                    if ((Float.parseFloat(first.getReg_pay_rate()) > Float.parseFloat(second.getReg_pay_rate()))) {
                        return 1;
                    } else if ((Float.parseFloat(first.getReg_pay_rate()) < Float.parseFloat(second.getReg_pay_rate()))) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }

        // Reached for an unknown type, a null in a numeric column, or a time that fails to parse.
        return 0;
    }


}
