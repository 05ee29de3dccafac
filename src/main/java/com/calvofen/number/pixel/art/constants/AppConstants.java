package com.calvofen.number.pixel.art.constants;

/**
 * Holds fixed lookup tables: country codes and the coins given for each sign-in day.
 */
public class AppConstants {

    public static class CountryCodes {

        /**
         * Nineteen two-letter codes, kept in the order listed.
         */
        public static final String[] codes = {
                "TR", "DE", "US", "GB", "AT",
                "IT", "RU", "AU", "FR", "CA",
                "JP", "SP", "SE", "FI", "NO",
                "BE", "NL", "TW", "GR"};

    }

    public static class SignInRewards {
        /**
         * Ascending, from 10 up to 100.
         */
        public static final int[] values = new int[]{10, 20, 35, 40, 60, 80, 100};
    }

}
