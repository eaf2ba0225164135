/*
 * Computes local sunrise and sunset times for one date and location entirely inside the
 * constructor, after which the getters only read stored results. It turns the calendar date into a
 * day count from J2000.0, derives sidereal time, and finds the sun's right ascension and
 * declination for that day and the next. It then walks 24 hourly steps, interpolating the sun's
 * position linearly and checking the sign of its altitude against the zenith threshold at each
 * step's ends. Where the sign changes, it fits a quadratic through start, middle and end values to
 * place the crossing. Intermediate values live in instance fields that the steps reuse, so one
 * object serves one computation.
 */
package com.mitara.drivingmode.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SunTimes {

    private double latitude;
    /**
     * Given in degrees; computeSunTimes overwrites it with the value divided by 360, a fraction of
     * a full turn.
     */
    private double longitude;
    private Date date;
    private double zenith;
    /**
     * Given in hours; computeSunTimes replaces it with the hours divided by 24, so 8 becomes about
     * 0.333.
     */
    private double timezoneOffset;
    /**
     * These are set to 99 before the hourly search and overwritten only by a crossing, yet the
     * offset is added to them afterwards in every case; unlike direct reads of these fields, the
     * getters return -1 when no crossing was found.
     */
    public double sunriseHours, sunsetHours, sunriseMinutes, sunsetMinutes;
    private int year, month, day, sign, index;
    private int dayOfYear;
    private double julianDay, absMonthDiff, centuryCorrection;
    private double julianDate, centuries, sidereal, fraction, hourIndex, prevRa,
               prevDec, hourStep, hourAngleStart, hourAngleEnd,
               midHourAngle, midDec, siderealStart, siderealEnd,
               interpRa, interpDec, altStart, altMid, altEnd;
    /**
     * raA and decA hold the sun's position for the given day, raB and decB for the following day.
     */
    private double raA = 0.0, raB = 0.0, decA = 0.0, decB = 0.0, sunRa, decRising,
               raSpan, decSpan, sinLatitude, cosLatitude;
    /**
     * hasSunrise and hasSunset turn true on any matching crossing in the 24 steps; polarDay and
     * polarNight are set only when neither was found, and gregorian marks years from 1583 on.
     */
    private boolean hasSunrise=false,
                    hasSunset=false,
                    polarDay=false,
                    polarNight=false,
                    pending=false,
                    sunriseCrossing=false,
                    sunsetCrossing=false,
                    gregorian=false;
    private SimpleDateFormat yearFormat,
                             monthFormat,
                             dayFormat,
                             hourFormat;
    private Date sunriseDate,
                 sunsetDate;
    /**
     * Year, month and day are read from the Date in GMT, not the device zone; 01:00 in a zone
     * eight hours ahead of GMT is 17:00 GMT the day before, so that earlier day is used.
     */
    private TimeZone utcZone = TimeZone.getTimeZone("GMT");

    /**
     * All the work happens here, so constructing the object runs the full calculation, and a
     * failed time parse ends the process.
     */
    public SunTimes(double latitude,
                    double longitude,
                    Date date,
                    double timezoneOffset) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.timezoneOffset = timezoneOffset;
        this.computeSunTimes();
    }

    private void computeSunTimes() {
        try {
            yearFormat = new SimpleDateFormat("yyyy");
            yearFormat.setLenient(false);
            yearFormat.setTimeZone(utcZone);

            monthFormat = new SimpleDateFormat("M");
            monthFormat.setLenient(false);
            monthFormat.setTimeZone(utcZone);

            dayFormat = new SimpleDateFormat("d");
            dayFormat.setLenient(false);
            dayFormat.setTimeZone(utcZone);

            // Non-lenient single-field patterns give plain integers without zero padding, e.g. "3"
            // for the third month.
            year = Integer.parseInt(yearFormat.format(date));
            month = Integer.parseInt(monthFormat.format(date));
            day = Integer.parseInt(dayFormat.format(date));

            timezoneOffset = timezoneOffset / 24.0d;
            longitude = longitude / 360.0d;

            if(year >= 1583) {
                gregorian = true;
            }

            /* Julian day formula */
            julianDay = - Math.floor( ( 7 * ( Math.floor(( month + 9) / 12d) + year ) / 4d) ) +
                             Math.floor(275 * month / 9d) +
                             day + 1721027 + year * 367;

            // Gregorian calendar correction
            if(gregorian) {
                if((month - 9) < 0) {
                    sign = -1;
                } else {
                    sign = 1;
                }

                absMonthDiff = Math.abs( month - 9);
                // Only months 1 and 2 have |month - 9| of at least 7, so only they use the
                // previous year here. With year 2000 and month 1, century is 1999 and
                // centuryCorrection is -floor(20 * 3 / 4) = -15, so julianDay changes by -13.
                double century = Math.floor(year + sign * Math.floor(absMonthDiff / 7d));
                centuryCorrection = - Math.floor( ( ( Math.floor( century / 100d ) ) + 1 ) * 3 / 4d );

                julianDay += centuryCorrection + 2;
            }

            // whole day number, then days from J2000.0
            dayOfYear = (int) julianDay - 1;
            julianDate = dayOfYear - 2451545d + .5d;
            // centuries feeds only the small correction terms in the position formulas below.
            centuries = julianDate / 36525d + 1;

            // Compute Sidereal Time at GW midnight, result as a fraction of a day.
            sidereal = julianDate * 8640184.813 / 36525d +
                               24110.5 +
                               timezoneOffset * 86636.6 +
                               longitude * 86400;
            sidereal /= 86400d;

            // keep only the fractional part
            sidereal = sidereal - Math.floor( sidereal );

            //  Convert the fraction to radians
            sidereal *= 2 * Math.PI;

            // ajdust GW time to 0:00 local time
            julianDate += timezoneOffset;

            /* Get right ascension and declination for given dates */
            for(index = 0; index <= 1; index++,  julianDate++) {
                double meanSolarLongitude;
                double solarMeanAnom;
                double numerator,
                              denominator,
                              raCorrection,
                              sinDeclination;

                /* Mean solar longitude */
                meanSolarLongitude =  .779072 + .00273790931 * julianDate;
                // Keeping only the fractional part before scaling puts the angle in [0, 2π).
                meanSolarLongitude =  (meanSolarLongitude - Math.floor( meanSolarLongitude) )  * 2 * Math.PI;

                /* Mean solar anomaly */
                solarMeanAnom = .993126 + .0027377785 * julianDate;
                solarMeanAnom = ( solarMeanAnom - Math.floor( solarMeanAnom ) ) * 2 * Math.PI;

                numerator = (.39785 * Math.sin( meanSolarLongitude ) -
                                        .01 * Math.sin( meanSolarLongitude - solarMeanAnom ) +
                                        .00333 * Math.sin( meanSolarLongitude + solarMeanAnom ) -
                                        .00021 * Math.sin( meanSolarLongitude ) * centuries );
                denominator =  1 - .03349 * Math.cos( solarMeanAnom ) -
                                        .00014 * Math.cos( 2 * meanSolarLongitude ) +
                                        .00008 * Math.cos( meanSolarLongitude );

                /* Right ascension offset from the mean longitude */
                raCorrection = ( -.0001 -
                                .04129 * Math.sin( 2 * meanSolarLongitude ) +
                                .03211 * Math.sin( solarMeanAnom ) -
                                .00104 * Math.sin( 2 * meanSolarLongitude - solarMeanAnom ) -
                                .00035 * Math.sin( 2 * meanSolarLongitude + solarMeanAnom ) -
                                Math.sin( solarMeanAnom ) * .00008 * centuries ) /
                                Math.sqrt( denominator - numerator * numerator );
                // atan(x / sqrt(1 - x * x)) equals asin(x) for |x| < 1, so this adds the arcsine
                // of raCorrection to the mean longitude; decRising below uses the same form.
                sunRa = meanSolarLongitude +
                                Math.atan( raCorrection / Math.sqrt( 1 - raCorrection * raCorrection ) );

                /* Sine of declination */
                sinDeclination = numerator / Math.sqrt( denominator );
                decRising = Math.atan( sinDeclination / Math.sqrt( 1 - sinDeclination * sinDeclination ) );

                /*
                 * Determine right ascension for today and tomorrow :
                 * ra pair is  raA, raB
                 * and decliniation pair is decA, decB
                 */
                if(index == 0) {
                    raA = sunRa;
                    decA = decRising;
                } else {
                    raB = sunRa;
                    decB = decRising;
                }
            }

            /* Keep right ascensions continuous */
            if(raB < raA) {
                // If raA is close to 2π and raB just past 0, raSpan would otherwise be near -2π
                // instead of a small positive step.
                raB += 2 * Math.PI;
            }

            /* Zenith angle of sunrise and sunset, in radians */
            zenith = 1.5853349194640092;

            /* Calculate for each hour */
            sinLatitude = Math.sin(latitude * Math.PI / 180.0d);
            cosLatitude = Math.cos(latitude * Math.PI / 180.0d);

            // prevRa and prevDec carry the sun's position at the start of the current hourly step;
            // raSpan and decSpan are the one-day changes that are spread linearly over the 24
            // steps.
            prevRa = raA;
            prevDec = decA;
            raSpan = raB - raA;
            decSpan = decB - decA;
            hourStep = 0.26251616834300473;

            // Initialize the Horary angles
            sunriseHours = 99;
            sunriseMinutes = 99;
            sunsetHours = 99;
            sunsetMinutes = 99;
            altStart = 0d;
            altEnd = 0d;

            // Step i ends at fraction (i + 1) / 24 of the day: step 0 ends at 1/24, and step 23
            // ends at 1, where the position reaches raB and decB.
            for(index = 0; index < 24; index++) {
                hourIndex = index;
                fraction = (hourIndex + 1) / 24d;
                interpRa = raA + fraction * raSpan;
                interpDec = decA + fraction * decSpan;
                siderealStart = sidereal + hourIndex * hourStep;
                siderealEnd = siderealStart + hourStep;
                // Hour angle is the sidereal angle minus right ascension; the start uses the
                // previous step's position and the end uses the interpolated one.
                hourAngleStart = siderealStart - prevRa;
                hourAngleEnd = siderealEnd - interpRa;
                midHourAngle = (hourAngleEnd + hourAngleStart) / 2.0d;
                midDec = (interpDec + prevDec) / 2.0d;

                // Only the first step computes its own start value; later steps reuse the previous
                // altEnd, so the boundary two steps share has one value.
                if(index == 0) {
                    altStart = sinLatitude * Math.sin(prevDec) + cosLatitude *
                                   Math.cos(prevDec) * Math.cos(hourAngleStart) - Math.cos(zenith);
                } else {
                    altStart=altEnd;
                }

                // The sine of the sun's altitude minus the cosine of the zenith angle, which is
                // positive when the sun is above the rise/set threshold and negative below it.
                altEnd = sinLatitude * Math.sin(interpDec) + cosLatitude *
                               Math.cos(interpDec) * Math.cos(hourAngleEnd) - Math.cos(zenith);

                // The same sign at both ends means no crossing in this hour, so only the start
                // position moves on.
                if((altStart >= 0 && altEnd >= 0) || (altStart < 0 && altEnd < 0)) {
                    prevRa = interpRa;
                    prevDec = interpDec;
                } else {
                    double quadA,
                                  quadB,
                                  quadC,
                                  discriminant,
                                  sqrtDiscriminant,
                                  rootA;

                    altMid = sinLatitude * Math.sin(midDec) + cosLatitude *
                                 Math.cos(midDec) * Math.cos(midHourAngle) - Math.cos(zenith);
                    // A quadratic a t^2 + b t + c through altStart at t = 0, altMid at 0.5 and
                    // altEnd at 1 has a = quadB, b = quadC and c = altStart; discriminant is b^2 -
                    // 4ac for that curve.
                    quadA = 2 * altEnd - 4 * altMid;
                    quadB = 2 * altStart + quadA;
                    quadC = 4 * altMid - 3 * altStart - altEnd;
                    discriminant = quadC * quadC - 4 * quadB * altStart;

                    // Without a real root, no time is recorded for this step and the position
                    // simply advances.
                    if(discriminant < 0) {
                        prevRa = interpRa;
                        prevDec = interpDec;
                    } else {
                        sqrtDiscriminant = Math.sqrt(discriminant);
                        sunriseCrossing = false;
                        sunsetCrossing = false;
                        // The tests are strict, so a step whose end value is exactly 0 sets
                        // neither flag and records no time.
                        if((altStart < 0) && (altEnd > 0)) {
                            sunriseCrossing = true;
                            hasSunrise = true;
                        }
                        if((altStart > 0) && (altEnd < 0)) {
                            sunsetCrossing = true;
                            hasSunset = true;
                        }
                        // The root inside [0, 1] is the fraction of the hour at which the crossing
                        // happens; the first root is tried first.
                        rootA = (sqrtDiscriminant - quadC) / (2 * quadB);
                        if( (rootA > 1) || (rootA < 0)) {
                            rootA = (-sqrtDiscriminant - quadC) / (quadB * 2);
                        }
                        if(sunriseCrossing) {
                            // Example: step 5 with rootA 0.5 gives sunriseHours 5 and
                            // sunriseMinutes 30 once the small constant is added; a later crossing
                            // of the same kind overwrites an earlier one.
                            sunriseHours = Math.floor(hourIndex + rootA + 0.008333333333333333);
                            sunriseMinutes = Math.floor(((hourIndex + rootA + 0.008333333333333333) - sunriseHours) * 60);
                        }

                        if(sunsetCrossing) {
                            sunsetHours = Math.floor(hourIndex + rootA + 0.008333333333333333);
                            sunsetMinutes = Math.floor(((hourIndex + rootA + 0.008333333333333333) - sunsetHours) * 60);
                        }
                        prevRa = interpRa;
                        prevDec = interpDec;
                    }
                }
            }

            // timezoneOffset now holds hours / 24, so this adds twice the offset passed in,
            // counted in hours; an offset of 8 adds 16. It is also added to the 99 placeholders.
            sunriseHours += (2 * timezoneOffset * 24.0d);
            sunsetHours += (2 * timezoneOffset * 24.0d);

            // With no crossing at all, the last step's end value decides: below the threshold the
            // sun stayed down all day, otherwise it stayed up.
            if(!hasSunrise && !hasSunset) {
                if(altEnd < 0){
                    polarNight = true;
                } else {
                    polarDay = true;
                }
            }

            // The parsed Date carries only a time of day, and its text is built from the hours
            // before they are wrapped into range below.
            hourFormat = new SimpleDateFormat("HH:mm");
            if(hasSunrise) {
                sunriseDate = hourFormat.parse(((int)sunriseHours) + ":" + ((int)sunriseMinutes));
                // A single shift of 24 brings the hour back into range, e.g. -2 becomes 22.
                if(sunriseHours < 0) {
                    sunriseHours += 24;
                }
                if(sunriseHours > 24) {
                    sunriseHours -= 24;
                }
            }
            if(hasSunset) {
                sunsetDate = hourFormat.parse(((int)sunsetHours) + ":" + ((int)sunsetMinutes));
                if(sunsetHours < 0) {
                    sunsetHours += 24;
                }
                if(sunsetHours > 24) {
                    sunsetHours -= 24;
                }
            }
        } catch ( ParseException e ) {
            System.out.println("\nCannot parse date");
            System.out.println(e);
            System.exit(1);
        }
    }

    /**
     * Each hour and minute getter returns -1 when its event was not found, as on a polar day or
     * night; the hour has been shifted by the offset and wrapped, while the minutes have not.
     */
    public int getSunriseHour( ) {
        return hasSunrise ? (int)sunriseHours : -1;
    }

    public int getSunriseMin( ) {
        return hasSunrise ? (int)sunriseMinutes : -1;
    }

    public int getSunsetHour( ) {
        return hasSunset ? (int)sunsetHours : -1;
    }

    public int getSunsetMin( ) {
        return hasSunset ? (int)sunsetMinutes: -1;
    }

    /**
     * Null when the event was not found; otherwise the time-of-day Date that was parsed before the
     * hours were wrapped.
     */
    public Date getSunrise() {
        return hasSunrise ? sunriseDate : null;
    }

    public Date getSunset() {
        return hasSunset ? sunsetDate : null;
    }

}
