/*
 * Builds image URLs on one fixed image host by rounding a requested size up to one of a few stored
 * sizes per kind of image, then formatting a path such as kind/cache/WxH_id. Each getter works on
 * its own and keeps no state apart from the Context given at construction. The movie image, movie
 * cover and collection cover getters also ask the system ConnectivityManager about the active
 * network, and on a slow mobile link they step down one size tier. Numbers are formatted with a
 * fixed French locale, so output does not vary with the device locale.
 */
package com.ixbetix.api.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class ImageUrlBuilder {

    private static final String API_PICTURE_CACHE = "http://cdn.films.example";
    /**
     * Used only to reach the connectivity service in is3GConnected and isMobileConnectionFast.
     */
    private final Context mContext;

    /**
     * Package-private, so only classes in this package can create a builder; the context must be
     * non-null because the network checks call getSystemService on it.
     */
    ImageUrlBuilder(Context context)
    {
        mContext = context;
    }

    //-------------------------------------------------------------------------
    // Movie images

    public String getMovieImageUrl(int width, int movieId) {
        int actualWidth;
        int actualHeight;
        // Full-size tiers apply when the device is not on mobile data (Wi-Fi, no network, or a
        // failed check) or when the mobile subtype is fast. Because of short-circuit evaluation,
        // isMobileConnectionFast runs only when is3GConnected is true.
        if ((!is3GConnected() || isMobileConnectionFast())) {
            // The requested width is rounded up to the nearest stored size: 100 gives 225x300, 300
            // gives 360x480, 1000 gives 600x800, and 30 or less gives 30x40.
            if (width > 30) {
                if (width <= 225) {
                    actualWidth = 225;
                    actualHeight = 300;
                } else if (width <= 360) {
                    actualWidth = 360;
                    actualHeight = 480;
                } else {
                    actualWidth = 600;
                    actualHeight = 800;
                }
            } else {
                actualWidth = 30;
                actualHeight = 40;
            }
        } else {
            // Slow mobile connection: use the next smaller size
            if (width > 225) {
                // Each request drops one tier below the full-speed result: 300 gives 225x300
                // instead of 360x480, 1000 gives 360x480, and anything up to 225 falls to 30x40.
                if (width <= 360) {
                    actualWidth = 225;
                    actualHeight = 300;
                } else {
                    actualWidth = 360;
                    actualHeight = 480;
                }
            } else {
                actualWidth = 30;
                actualHeight = 40;
            }
        }
        // For movieId 42 at width 300 on a fast link, the path after the host is
        // /movies/cache/360x480_42.jpg.
        return String.format(Locale.FRANCE, "%s/movies/cache/%dx%d_%d.jpg", API_PICTURE_CACHE, actualWidth, actualHeight, movieId);
    }

    // ------------------------------------------------------------------------
    // TV Show images

    public String getTvShowImageUrl(int definition, int showId) {
        int actualWidth;
        int actualHeight;
        // Same four tiers as the fast movie case but with no network check; 30 or less maps to
        // 30x40, 200 to 225x300, and anything above 360 to 600x800.
        if (definition <= 30) {
            actualWidth = 30;
            actualHeight = 40;
        } else if (definition <= 225) {
            actualWidth = 225;
            actualHeight = 300;
        } else if (definition <= 360) {
            actualWidth = 360;
            actualHeight = 480;
        } else {
            actualWidth = 600;
            actualHeight = 800;
        }
        return String.format(Locale.FRANCE, "%s/series/cache/%dx%d_%d.jpg", API_PICTURE_CACHE, actualWidth, actualHeight, showId);
    }

    /**
     * Produces the same path pattern as getTvShowImageUrl and differs only in which id fills the
     * last slot.
     */
    public String getSeasonImageUrl(int definition, int seasonId) {
        int actualWidth;
        int actualHeight;
        if (definition <= 30) {
            actualWidth = 30;
            actualHeight = 40;
        } else if (definition <= 225) {
            actualWidth = 225;
            actualHeight = 300;
        } else if (definition <= 360) {
            actualWidth = 360;
            actualHeight = 480;
        } else {
            actualWidth = 600;
            actualHeight = 800;
        }
        return String.format(Locale.FRANCE, "%s/series/cache/%dx%d_%d.jpg", API_PICTURE_CACHE, actualWidth, actualHeight, seasonId);
    }

    /**
     * The caller's string is appended verbatim after the underscore and no .jpg is added, so it
     * must already carry any extension it needs.
     */
    public String getSeasonImageUrl(int definition, String postererUrl) {
        int actualWidth;
        int actualHeight;
        if (definition <= 30) {
            actualWidth = 30;
            actualHeight = 40;
        } else if (definition <= 225) {
            actualWidth = 225;
            actualHeight = 300;
        } else if (definition <= 360) {
            actualWidth = 360;
            actualHeight = 480;
        } else {
            actualWidth = 600;
            actualHeight = 800;
        }
        return String.format(Locale.FRANCE, "%s/series/cache/%dx%d_%s", API_PICTURE_CACHE, actualWidth, actualHeight, postererUrl);
    }

    /**
     * Landscape tiers for show covers: 150 gives 200x115, 500 rounds up to 660x371, and anything
     * over 660 gives 1280x720.
     */
    public String getTvShowCoverUrl(int definition, String coverUrl) {
        int actualWidth;
        int actualHeight;
        if (definition <= 200) {
            actualWidth = 200;
            actualHeight = 115;
        } else if (definition <= 400) {
            actualWidth = 400;
            actualHeight = 225;
        } else if (definition <= 660) {
            actualWidth = 660;
            actualHeight = 371;
        } else {
            actualWidth = 1280;
            actualHeight = 720;
        }
        return String.format(Locale.FRANCE, "%s/series/cache/%dx%d_%s", API_PICTURE_CACHE, actualWidth, actualHeight, coverUrl);
    }

    public String getEpisodeThumbnailUrl(int definition, String thumbnailUrl) {
        int actualWidth;
        int actualHeight;
        // Only two tiers here: 200 or less gives 200x115 and every larger width gives 400x230.
        if (definition <= 200) {
            actualWidth = 200;
            actualHeight = 115;
        } else {
            actualWidth = 400;
            actualHeight = 230;
        }
        return String.format(Locale.FRANCE, "%s/series/cache/%dx%d_%s", API_PICTURE_CACHE, actualWidth, actualHeight, thumbnailUrl);
    }

    // ------------------------------------------------------------------------
    // Channels images

    public String getChannelImageUrl(int channelId, int width) {
        // Channel logos are square, so one size fills both dimensions; width 50 yields 100x100 and
        // a .png path.
        int actualSize;
        if (width <= 40) {
            actualSize = 40;
        } else if (width <= 100) {
            actualSize = 100;
        } else {
            actualSize = 300;
        }
        return String.format(Locale.FRANCE, "%s/channels/cache/%dx%d_%d.png",
                API_PICTURE_CACHE,
                actualSize,
                actualSize,
                channelId
        );
    }

    /**
     * No locale is passed, which has no effect here because only strings are formatted; imagePath
     * is appended exactly as given.
     */
    public String getNewsImageUrl(String imagePath) {

        return String.format(
                "%s/posts/cache/%s",
                API_PICTURE_CACHE,
                imagePath
        );
    }

    /**
     * Author pictures have one stored size, so no width is taken.
     */
    public String getAuthorImageUrl(int authorId) {
        return String.format(
                Locale.FRANCE,
                "%s/posts/authors/%d.jpg",
                API_PICTURE_CACHE,
                authorId
        );

    }

    // ------------------------------------------------------------------------
    // Person images

    public String getPersonImageUrl(int personId, int width) {
        // Square tiers of 40, 75, 100 and 225; width 80 rounds up to 100x100.
        int actualSize;
        if (width <= 40) {
            actualSize = 40;
        } else if (width <= 75) {
            actualSize = 75;
        } else if (width <= 100) {
            actualSize = 100;
        } else {
            actualSize = 225;
        }
        return String.format(Locale.FRANCE, "%s/persons/cache/%dx%d_%d.jpg", API_PICTURE_CACHE, actualSize, actualSize, personId);
    }

    public String getTvShowPersonImageUrl(int personId, int seasonId, int width) {
        int actualWidth;
        int actualHeight;
        // Portrait tiers for a cast member within one season; width 120 rounds up to 150x225, and
        // anything over 150 gives 300x445.
        if (width <= 75) {
            actualWidth = 75;
            actualHeight = 113;
        } else if (width <= 150) {
            actualWidth = 150;
            actualHeight = 225;
        } else {
            actualWidth = 300;
            actualHeight = 445;
        }
        // The file name puts seasonId before personId, the reverse of the parameter order.
        return String.format(Locale.FRANCE, "%s/series/cache/%dx%d_%d_%d.jpg", API_PICTURE_CACHE, actualWidth, actualHeight, seasonId, personId);
    }

    // ------------------------------------------------------------------------
    // User images

    public String getUserImageUrl(String profileImageName, int width) {
        int actualWidth;
        // Square tiers of 50, 100 and 200; the profile image name gets .jpg appended after it.
        if (width <= 50) {
            actualWidth = 50;
        } else if (width <= 100) {
            actualWidth = 100;
        } else {
            actualWidth = 200;
        }
        return String.format(Locale.FRANCE, "%s/users/cache/%dx%d_%s.jpg", API_PICTURE_CACHE, actualWidth, actualWidth, profileImageName);
    }

    //-------------------------------------------------------------------------
    // Movie cover

    public String getMovieCoverUrl(String coverImageUrl, int width) {
        int actualWidth;
        int actualHeight;
        // Same network test as getMovieImageUrl: width 300 gives 400x225 on a fast or non-mobile
        // link and 200x115 on slow mobile.
        if ((!is3GConnected() || isMobileConnectionFast())) {
            if (width <= 200) {
                actualWidth = 200;
                actualHeight = 115;
            } else if (width <= 400) {
                actualWidth = 400;
                actualHeight = 225;
            } else {
                actualWidth = 660;
                actualHeight = 371;
            }
        } else {
            // Slow mobile connection: use the next smaller size
            if (width <= 400) {
                // Slow mobile never reaches the 660x371 tier; any width over 400 stops at 400x225.
                actualWidth = 200;
                actualHeight = 115;
            } else {
                actualWidth = 400;
                actualHeight = 225;
            }
        }
        return String.format(Locale.FRANCE, "%s/movies/cache/%dx%d_%s", API_PICTURE_CACHE, actualWidth, actualHeight, coverImageUrl);
    }

    //-------------------------------------------------------------------------
    // Collection cover

    public String getCollectionCoverUrl(String coverPath, int width) {
        int actualHeight;
        int actualWidth;
        // Like getMovieCoverUrl but with a fourth 1280x720 tier for widths over 660 on fast links;
        // the slow branch still caps at 400x225.
        if ((!is3GConnected() || isMobileConnectionFast())) {
            if (width <= 200) {
                actualWidth = 200;
                actualHeight = 115;
            } else if (width <= 400) {
                actualWidth = 400;
                actualHeight = 225;
            } else if (width <= 660) {
                actualHeight = 371;
                actualWidth = 660;
            } else {
                actualHeight = 720;
                actualWidth = 1280;
            }
        } else {
            // Slow mobile connection: use the next smaller size
            if (width <= 400) {
                actualWidth = 200;
                actualHeight = 115;
            } else {
                actualWidth = 400;
                actualHeight = 225;
            }
        }
        return String.format(Locale.FRANCE, "%s/collection/cache/%dx%d_%s", API_PICTURE_CACHE, actualWidth, actualHeight, coverPath);
    }

    // ------------------------------------------------------------------------
    // Reviewer images
    public String getReviewerImageUrl(int platformId) {
        // Reviewer logos exist at one fixed 100x100 size, so platformId is the only input.
        return String.format(
                Locale.FRANCE,
                "%s/reviewers/cache/100x100_%d.png",
                API_PICTURE_CACHE,
                platformId
        );
    }

    //-------------------------------------------------------------------------
    // Emotions images

    public String getEmotionImageUrl(int emotionId, int width) {
        int actualWidth;
        int actualHeight;
        // Five tiers at roughly a 5:4 ratio; width 80 rounds up to 83x66, and anything over 105
        // gives 166x132.
        if (width <= 55) {
            actualWidth = 55;
            actualHeight = 44;
        } else if (width <= 70) {
            actualWidth = 70;
            actualHeight = 56;
        } else if (width <= 83) {
            actualWidth = 83;
            actualHeight = 66;
        } else if (width <= 105) {
            actualWidth = 105;
            actualHeight = 84;
        } else {
            actualWidth = 166;
            actualHeight = 132;
        }
        return String.format(Locale.FRANCE, "%s/emotions/cache/%dx%d_%d.png", API_PICTURE_CACHE, actualWidth, actualHeight, emotionId);
    }

    //-------------------------------------------------------------------------
    // Vod platform images
    public String getVodPlatformImageUrl(int platformId, int width) {
        int actualWidth;
        // Same 50, 100 and 200 square tiers as user images, but served as .png.
        if (width <= 50) {
            actualWidth = 50;
        } else if (width <= 100) {
            actualWidth = 100;
        } else {
            actualWidth = 200;
        }
        return String.format(
                Locale.FRANCE,
                "%s/vodplatforms/cache/%dx%d_%d.png",
                API_PICTURE_CACHE,
                actualWidth,
                actualWidth,
                platformId
        );
    }

    /**
     * True only when an active network exists, is of mobile type, and is connected or connecting.
     * A null manager, no active network, or any exception gives false, which makes callers pick
     * full-size images.
     */
    private boolean is3GConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            return activeNetworkInfo != null &&
                    activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                    activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Classifies the active network by subtype: the listed EVDO, HSPA-family, UMTS, EHRPD and LTE
     * subtypes count as fast, while 1xRTT, CDMA, EDGE, GPRS and iDEN count as slow. It requires
     * isConnected rather than isConnectedOrConnecting, so a mobile link that is still connecting
     * is treated as slow.
     */
    private boolean isMobileConnectionFast() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // The subtype is read without checking the network type; callers only reach here after
            // is3GConnected has reported a mobile network.
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Any subtype not listed above, including an unknown one, counts as slow.
                default:
                    return false;
            }
        } else {
            return false;
        }
    }
}
