/*
 * Static helpers used across the app: they join the names or titles of API model objects into one
 * delimited string, check the shape of email addresses, format relative ages, large counts and
 * hyphenated lowercase strings, pack dotted version strings into integers and measure great-circle
 * distance. The only field is the earth-radius constant, so no call depends on another having run
 * first. One method also reads the current Facebook access token and sends its permission list to
 * the backend through the IxbetixApi singleton, ignoring the reply. The join and package helpers
 * catch their errors and return an empty string or false instead of throwing.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Country;
import com.ixbetix.api.models.movie.Genre;
import com.ixbetix.api.models.movie.Movie;
import com.facebook.AccessToken;
import com.facebook.internal.ServerProtocol;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralUtils {

    /**
     * Mean earth radius in kilometres, which makes computeGeopointsDistance return kilometres.
     */
    private static final int RADIUS_EARTH = 6371;

    /**
     * Joins genre names with the delimiter, e.g. Action and Drama with ", " give "Action, Drama";
     * a null or exhausted iterator gives "". Null genres after the first are skipped, while a null
     * first genre throws inside the try, is caught, and leaves the result as "".
     */
    public static String joinGenre(Iterator<Genre> iterator, String delimiter) {
        String result = "";

        try {
            if (iterator != null && iterator.hasNext()) {
                // The first element seeds the builder so the delimiter goes only between items,
                // never before the first one.
                StringBuilder sb = new StringBuilder(iterator.next().name);
                while (iterator.hasNext()) {
                    Genre genre = iterator.next();
                    if (genre != null) {
                        sb.append(delimiter).append(genre.name);
                    }
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            // Errors are only logged; result is assigned after the loop, so any failure returns
            // "".
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Joins country names the same way joinGenre joins genre names, with the same empty-string
     * results.
     */
    public static String joinCountry(Iterator<Country> iterator, String delimiter) {
        String result = "";

        try {
            if (iterator != null && iterator.hasNext()) {
                StringBuilder sb = new StringBuilder(iterator.next().name);
                while (iterator.hasNext()) {
                    Country country = iterator.next();
                    if (country != null) {
                        sb.append(delimiter).append(country.name);
                    }
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Joins celebrity names the same way joinGenre joins genre names.
     */
    public static String joinCelebrity(Iterator<Celebrity> iterator, String delimiter) {
        String result = "";

        try {
            if (iterator != null && iterator.hasNext()) {
                StringBuilder sb = new StringBuilder(iterator.next().name);
                while (iterator.hasNext()) {
                    Celebrity celebrity = iterator.next();
                    if (celebrity != null) {
                        sb.append(delimiter).append(celebrity.name);
                    }
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Joins movie titles rather than names, otherwise following joinGenre.
     */
    public static String joinMovies(Iterator<Movie> iterator, String delimiter) {
        String result = "";

        try {
            if (iterator != null && iterator.hasNext()) {
                StringBuilder sb = new StringBuilder(iterator.next().title);
                while (iterator.hasNext()) {
                    Movie movie = iterator.next();
                    if (movie != null) {
                        sb.append(delimiter).append(movie.title);
                    }
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isValidEmail(String email) {
        boolean result = true;
        int lastIndexOfPoint;
        int indexOfArobase;
        int lastIndexOfArobase;
        int firstIndexOfPoint;
        int length;

        if (isEmpty(email)) {
            return false;
        }

        length = email.length();

        indexOfArobase = email.indexOf('@');
        lastIndexOfArobase = email.lastIndexOf('@');
        lastIndexOfPoint = email.lastIndexOf('.');
        // Searches for a dot only after the @, so dots in "first.last@x" don't count here; it is
        // -1 when the domain has none, which fails the between check, as does "a@.c".
        firstIndexOfPoint = email.indexOf('.', lastIndexOfArobase + 1);

        // check @
        if (indexOfArobase <= 0) {
            // Rejects a missing @ (index -1) and an address starting with @ (index 0).
            result = false;
        } else if (indexOfArobase != lastIndexOfArobase) {
            // Rejects more than one @.
            result = false;
        } else if (lastIndexOfArobase + 1 >= firstIndexOfPoint) {
            // check between
            result = false;
        } else if (firstIndexOfPoint > lastIndexOfPoint) {
            result = false;
        } else if (lastIndexOfPoint >= (length - 1)) {
            // Rejects a trailing dot such as "a@b.", where the last dot sits at length - 1.
            result = false;
        }

        return result;
    }

    /**
     * Treats null and zero-length text alike as empty.
     */
    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() < 1;
    }

    private static boolean areEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * Linear search; null entries match a null srcStr through areEqual, and a null array gives
     * false.
     */
    public static boolean contains(String[] stringArray, String srcStr) {
        boolean result = false;

        if (stringArray != null) {
            for (String str : stringArray) {
                if (areEqual(str, srcStr)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Turns an epoch time in seconds into a compact age like "45s", "3m", "5h" or "12d", using
     * French unit letters for the fr, fr_CA and fr_FR locales and English ones for every other
     * locale. Ages of 364 days or more become years plus any leftover calendar months, e.g. "2y
     * 3m".
     */
    public static String getShortRelativeDate(long secondsSinceEpoch) {
        String dateString;
        String[] letters = {"s", "m", "h", "j", "m", "a"};
        String[] englishLetters = {"s", "m", "h", "d", "m", "y"};
        long nowInSeconds = System.currentTimeMillis() / 1000;
        // Clamped to at least 1 so a timestamp now or in the future shows "1s" rather than zero or
        // a negative age.
        long diffSeconds = Math.max(1, nowInSeconds - secondsSinceEpoch);

        if (!Locale.getDefault().equals(Locale.FRENCH)
                && !Locale.getDefault().equals(Locale.CANADA_FRENCH)
                && !Locale.getDefault().equals(Locale.FRANCE)) {
            letters = englishLetters;
        }

        // MINUTES
        long minutesInMillis = 60;
        // Each tier uses whole-number division, e.g. 90 seconds is under 3600 so it prints 90 / 60
        // = 1 with the minute letter, "1m".
        if (diffSeconds < minutesInMillis) {
            dateString = diffSeconds + letters[0];
            return dateString;
        }

        // HOURS
        long hoursInMillis = 60 * minutesInMillis;
        if (diffSeconds < hoursInMillis) {
            dateString = ((diffSeconds / minutesInMillis) + letters[1]);
            return dateString;
        }

        // DAYS
        long daysInMillis = 24 * hoursInMillis;
        if (diffSeconds < daysInMillis) {
            dateString = (diffSeconds / hoursInMillis) + letters[2];
            return dateString;
        }

        // ONE YEAR
        long yearsInMillis = 364 * daysInMillis;
        if (diffSeconds < yearsInMillis) {
            dateString = ((diffSeconds / daysInMillis) + letters[3]);
            return dateString;
        }

        // NOW
        Calendar lastDate = Calendar.getInstance();
        Calendar nowDate = Calendar.getInstance();
        lastDate.setTimeInMillis(secondsSinceEpoch * 1000);
        // Year difference expressed in months, so adding it to the month index and taking % 12
        // leaves the month remainder.
        int nowYears = (nowDate.get(Calendar.YEAR) - lastDate.get(Calendar.YEAR)) * 12;
        int monthDiff = (nowDate.get(Calendar.MONTH) + nowYears - lastDate.get(Calendar.MONTH))
                % 12;

        // Less than one month
        if (monthDiff == 0) {
            // If less than one month, but bigger than one year
            if ((nowDate.get(Calendar.MONTH) + nowYears - lastDate.get(Calendar.MONTH))
                    != 0) {
                // With a zero month remainder only years print; years come from the seconds
                // difference divided by the 364-day span, not from calendar years.
                dateString = ((diffSeconds / yearsInMillis) + letters[5]);
            } else {
                dateString = ((diffSeconds / yearsInMillis) + letters[5]);
            }
        } else {
            // Example: March 2020 to June 2022 gives (5 + 24 - 2) % 12 = 3 months, and roughly 800
            // days / 364 gives 2 years, so "2y 3m"; the month letter is the same as the minute
            // letter.
            dateString = ((diffSeconds / yearsInMillis) + letters[5]
                    + " " + monthDiff + letters[4]);
        }

        return dateString;
    }

    /**
     * Spherical law of cosines on degree inputs. A destination of exactly (0, 0) yields -1 instead
     * of a distance. Example: base (0, 0) to (0, 90) gives acos(0) = π/2, times 6371, about 10008
     * km.
     */
    public static double computeGeopointsDistance(double latitudeBase, double longitudeBase,
                                                  double latitudeDestination,
                                                  double longitudeDestination) {
        double result;

        if (latitudeDestination == 0 && longitudeDestination == 0) {
            result = -1;
        } else {
            // The cosine sum is clamped to [-1, 1] because rounding for identical or opposite
            // points can push it just outside, where Math.acos returns NaN.
            result = Math.acos(Math.min(1.0, Math.max(-1.0,
                    Math.sin(Math.toRadians(latitudeBase))
                            * Math.sin(Math.toRadians(latitudeDestination))
                            + Math.cos(Math.toRadians(latitudeBase))
                            * Math.cos(Math.toRadians(latitudeDestination))
                            * Math
                            .cos(Math.toRadians(longitudeBase - longitudeDestination)))))
                    * RADIUS_EARTH;
        }

        return result;
    }

    /**
     * Scans every installed application for an exact package-name match; any exception, including
     * one from a null context, is swallowed and reported as false.
     */
    public static boolean isPackageExisted(Context context, String targetPackage) {
        List<ApplicationInfo> packages;

        try {
            PackageManager packageManager = context.getPackageManager();
            packages = packageManager.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(targetPackage)) {
                    return true;
                }
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Does nothing without a current token. Otherwise it sends the granted permissions as one
     * comma-separated string, with "v" removed from the SDK's default Graph API version, to the
     * user endpoint; both callbacks are empty, so neither success nor failure is acted on.
     */
    public static void updateFacebookPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {
            StringBuilder permissionsUpdate = new StringBuilder();
            int i = 0;
            int length = accessToken.getPermissions().size();
            String[] permArray = accessToken.getPermissions().toArray(new String[length]);

            // The comma goes only between items, so email and public_profile become
            // "email,public_profile".
            while (i < length) {
                permissionsUpdate.append(permArray[i]);
                if (i != length - 1) {
                    permissionsUpdate.append(",");
                }
                i++;
            }

            String graphVersion = ServerProtocol.getDefaultAPIVersion().replace("v", "");
            IxbetixApi.getInstance().getUserRequest()
                    .updateFacebookPermissions(
                            graphVersion,
                            permissionsUpdate.toString(),
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(
                                        Call<ResponseBody> call,
                                        Response<ResponseBody> response) {}

                                @Override
                                public void onFailure(
                                        Call<ResponseBody> call,
                                        Throwable t) {}
                            });
        }
    }

    /**
     * Below 1000 the number prints as is; from 1000 up, exp is the power of 1000 it reaches and
     * picks k, M, G, T, P or E. Example: 1500 gives exp 1 and "1.5k", 2,500,000 gives exp 2 and
     * "2.5M"; the decimal separator follows the default locale.
     */
    public static String withSuffix(long count) {
        String result;

        if (count < 1000) {
            result = "" + count;
        } else {
            int exp = (int) (Math.log(count) / Math.log(1000));
            result = String.format(
                    Locale.getDefault(), "%.1f%c",
                    count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
        }

        return result;
    }

    /**
     * NFD splits accented letters into base plus combining mark, the mark is dropped as non-ASCII,
     * runs of non-word characters, spaces or plus signs collapse to one hyphen, edge hyphens are
     * trimmed and the text is lowercased. Example "Crème Brûlée!" becomes "creme-brulee".
     */
    public static String normalizeString(String str) {
        String correct = Normalizer.normalize(str, Normalizer.Form.NFD);
        return correct.replaceAll("[^\\p{ASCII}]", "")
                .replaceAll("(?:[^\\w+]|\\s|\\+)+", "-").replaceAll("^-|-$", "")
                .toLowerCase(Locale.getDefault());
    }

    /**
     * Packs up to three numeric dot components into one int, first in bits 16–23, second in 8–15,
     * third in 0–7, so packed values compare in version order while each piece stays within 0–255.
     * Example "2.5.13-beta" is cut to "2.5.13" and gives 0x02050D. A non-numeric piece is logged
     * and its slot left at zero.
     */
    public static int versionFromString(String str) {
        int version = 0;

        if (TextUtils.isEmpty(str)) {
            // default version when none is given
            return 0x999999;
        } else {
            // Only a dash after the first character cuts the suffix; a string starting with "-" is
            // kept whole.
            if (str.indexOf("-") > 0) {
                str = str.substring(0, str.indexOf("-"));
            }

            String[] comps = str.split("\\.");
            for (int i = 0; i < comps.length && i < 3; ++i) {
                try {
                    int piece = Integer.parseInt(comps[i]);
                    version |= piece << (16 - 8 * i);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            return version;
        }
    }

    /**
     * A true result lets callers use body() without a null check.
     */
    public static boolean isValidResponse(Response<?> response) {
        return response != null && response.isSuccessful() && response.body() != null;
    }

    /**
     * endDate is epoch milliseconds; division truncates toward zero, so 36 hours ahead gives 1 and
     * anything within a day on either side of now gives 0.
     */
    public static int getCountOfDays(long endDate) {
        long difference = endDate - System.currentTimeMillis();
        return (int) (difference / (1000 * 60 * 60 * 24));
    }
}
