/*
 * Supplies arrays of drawable resource ids for a digital clock face: digit images indexed by their
 * value and weekday images indexed from Sunday. Each method builds a new array on every call, so a
 * caller may change its copy without affecting later calls.
 */
package com.telnobex.alarm.clock.arlamclock.utils2;

import com.telnobex.alarm.clock.arlamclock.R;

public class DigitImages {
        /**
         * Index n holds the image for digit n, 0 through 9, so a value such as 7 picks its image
         * directly.
         */
        public static int[] getDigitNumberIds() {
            return new int[]{
                    R.drawable.digital_big_number_0,
                    R.drawable.digital_big_number_1,
                    R.drawable.digital_big_number_2,
                    R.drawable.digital_big_number_3,
                    R.drawable.digital_big_number_4,
                    R.drawable.digital_big_number_5,
                    R.drawable.digital_big_number_6,
                    R.drawable.digital_big_number_7,
                    R.drawable.digital_big_number_8,
                    R.drawable.digital_big_number_9,};
        }
    /**
     * Seven entries with Sunday at index 0 and Saturday at index 6; getDayBackgroundIds uses the
     * same order, so one index selects both a day and its background.
     */
    public static int[] getDayIds() {
        return new int[]{
                R.drawable.digital_sun,
                R.drawable.digital_mon,
                R.drawable.digital_tue,
                R.drawable.digital_wed,
                R.drawable.digital_thu,
                R.drawable.digital_fri,
                R.drawable.digital_sat};
    }


    public static int[] getDayBackgroundIds() {
        return new int[]{
                R.drawable.digital_sun_bg,
                R.drawable.digital_mon_bg,
                R.drawable.digital_tue_bg,
                R.drawable.digital_wed_bg,
                R.drawable.digital_thu_bg,
                R.drawable.digital_fri_bg,
                R.drawable.digital_sat_bg};
    }
    /**
     * Returns the same ten ids in the same order as getDigitNumberIds.
     */
    public static int[] getBigNumberIds(){
        return new int[]{
                R.drawable.digital_big_number_0,
                R.drawable.digital_big_number_1,
                R.drawable.digital_big_number_2,
                R.drawable.digital_big_number_3,
                R.drawable.digital_big_number_4,
                R.drawable.digital_big_number_5,
                R.drawable.digital_big_number_6,
                R.drawable.digital_big_number_7,
                R.drawable.digital_big_number_8,
                R.drawable.digital_big_number_9
                };
    }
}
