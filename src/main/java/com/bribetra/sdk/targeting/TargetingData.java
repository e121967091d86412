/*
 * Holds optional targeting attributes for a user and derives a birth year from either an explicit
 * birth date or an age. The setters skip null gender and income, and skip ages that are not
 * positive. getBirthYear builds on getBirthDateFloor, which rounds the derived date down to
 * January 1 of its year. toString joins the fields that are present using format strings from
 * NativeBridge.spu.
 */
package com.bribetra.sdk.targeting;

import android.location.Location;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TargetingData {

    public Date birthDate;
    public Integer age;
    public Gender gender;
    public Income income;
    public Location location;

    public final void setLocation(double latitude, double longitude) {
        Location location = new Location(NativeBridge.spu(""));
        location.setTime(DateUtils.now().getTime());
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        this.location = location;
    }

    public final void setAge(int age) {
        // Age is stored only when positive and no birth date is set; getBirthDateFloor prefers
        // birthDate over age anyway.
        if (age > 0 && this.birthDate == null) {
            this.age = age;
        }
    }

    public final void setGender(Gender gender) {
        if (gender != null) {
            this.gender = gender;
        }
    }

    public final void setIncome(Income income) {
        if (income != null) {
            this.income = income;
        }
    }

    public final Date getBirthDateFloor() {
        Date result = null;

        if (this.birthDate != null || this.age != null) {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone(NativeBridge.spu("")));
            now.setTime(new Date());

            DateUtils.truncateToDay(now);
            Date today = now.getTime();

            // When only birthDate is set, nbYears is 0 and nYearsAgo goes unused. Example: age 30
            // in year Y gives a date in year Y-30, later floored to January 1 of Y-30.
            int nbYears = this.age != null ? this.age : 0;
            Calendar nYearsAgo = Calendar.getInstance(TimeZone.getTimeZone(NativeBridge.spu("")));
            nYearsAgo.setTime(today);
            nYearsAgo.add(Calendar.YEAR, -nbYears);

            Date birthDate = this.birthDate != null ? this.birthDate : nYearsAgo.getTime();

            Calendar birthCal = Calendar.getInstance(TimeZone.getTimeZone(NativeBridge.spu("")));
            birthCal.setTime(birthDate);
            DateUtils.truncateToDay(birthCal);
            // Setting DAY_OF_YEAR to 1 after truncation yields midnight on January 1, the earliest
            // day of the birth year.
            birthCal.set(Calendar.DAY_OF_YEAR, 1);

            result = birthCal.getTime();
        }

        return result;
    }

    public final Integer getBirthYear() {
        Integer result = null;

        // A null floor means neither birthDate nor age is set; the floor is computed again on the
        // next line from the current date.
        if (this.getBirthDateFloor() != null) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(NativeBridge.spu("")));
            c.setTime(this.getBirthDateFloor());

            result = c.get(Calendar.YEAR);
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(NativeBridge.spu(""));
        // Each field is appended only when present, so an empty instance yields only the leading
        // text.
        if (this.age != null) {
            sb.append(String.format(Locale.US, NativeBridge.spu(""), age));
        }
        if (this.gender != null) {
            sb.append(String.format(Locale.US, NativeBridge.spu(""), gender.value));
        }
        if (this.income != null) {
            sb.append(String.format(Locale.US, NativeBridge.spu(""), income.value));
        }
        if (this.location != null) {
            sb.append(String.format(
                Locale.US,
                NativeBridge.spu(""),
                this.location.getLatitude(),
                this.location.getLongitude()
            ));
        }
        return sb.toString();
    }

}
