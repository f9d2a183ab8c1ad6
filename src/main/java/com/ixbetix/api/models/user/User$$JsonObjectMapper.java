/*
 * Converts User objects to and from JSON using LoganSquare's JsonMapper contract on top of
 * Jackson's streaming parser and generator. parse walks one JSON object key by key and hands each
 * key with its value to parseField. parseField copies recognised keys into the matching User field
 * and delegates nested objects to the mappers for Biography, UserComments, Feeling, Movie,
 * MovieRating and RatingEmotions. serialize writes the same keys back, omitting null references
 * but always writing primitive fields. It reads three values through User's getters rather than
 * the raw fields, so a parse-then-serialize round trip can change them.
 */
package com.ixbetix.api.models.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.ratings.Feeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.ratings.RatingEmotions;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class User$$JsonObjectMapper extends JsonMapper<User> {
    /**
     * Nested mappers are looked up once, when this class is initialised, and every parse and
     * serialize call shares them; the Movie mapper serves all three last-movie fields.
     */
    private static final JsonMapper<MovieRating> COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovieRating.class);
    private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
    private static final JsonMapper<UserComments> COM_IXBETIX_API_MODELS_USER_USERCOMMENTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserComments.class);
    private static final JsonMapper<Feeling> COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Feeling.class);
    private static final JsonMapper<RatingEmotions> COM_IXBETIX_API_MODELS_RATINGS_RATINGEMOTIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(RatingEmotions.class);
    private static final JsonMapper<Biography> COM_IXBETIX_API_MODELS_USER_BIOGRAPHY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Biography.class);

    /**
     * Reads one User from the parser's current position. Returns null when the value there is not
     * a JSON object, such as a JSON null or an array, after skipping over any array so the parser
     * ends past the value. Keys are processed in input order, so a key repeated in the input
     * overwrites the earlier value.
     */
    @Override
    public User parse(JsonParser jsonParser) throws IOException {
        User instance = new User();
        // A fresh parser has no current token yet, so it is advanced once onto the first token; a
        // parser already positioned by an enclosing mapper is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each iteration starts on a FIELD_NAME token: the name is read, the parser moves onto its
        // value, and parseField consumes that value; the loop stops at this object's END_OBJECT.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Needed for keys parseField does not recognise: if their value is an object or array,
            // this jumps to its end so the next nextToken lands on the following key. After a
            // nested mapper has parsed a value, or after a scalar, there is nothing to skip and
            // this does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    /**
     * Copies one value into instance according to its JSON key, ignoring unknown keys; the parser
     * must already be on the value token. Scalar reads use Jackson's lenient getValueAs
     * conversions, so a JSON null or an unconvertible value gives 0 for int and long fields, false
     * for booleans and null for strings instead of an exception.
     */
    @Override
    public void parseField(User instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("acceptance_date".equals(fieldName)) {
            instance.acceptanceDate = jsonParser.getValueAsLong();
        } else if ("biography".equals(fieldName)) {
            // Nested mappers return null when the value is not an object, so "biography": null
            // leaves the field null.
            instance.biography = COM_IXBETIX_API_MODELS_USER_BIOGRAPHY__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("persons_count".equals(fieldName)) {
            // Key and field name differ here: "persons_count" fills celebritiesCount.
            instance.celebritiesCount = jsonParser.getValueAsInt();
        } else if ("collections_count".equals(fieldName)) {
            instance.collectionsCount = jsonParser.getValueAsInt();
        } else if ("collections_liked_count".equals(fieldName)) {
            instance.collectionsLikedCount = jsonParser.getValueAsInt();
        } else if ("comments".equals(fieldName)) {
            instance.comments = COM_IXBETIX_API_MODELS_USER_USERCOMMENTS__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("comments_count".equals(fieldName)) {
            instance.commentsCount = jsonParser.getValueAsInt();
        } else if ("email".equals(fieldName)) {
            instance.email = jsonParser.getValueAsString((String) null);
        } else if ("fbuid".equals(fieldName)) {
            instance.fbuid = jsonParser.getValueAsString((String) null);
        } else if ("feeling".equals(fieldName)) {
            instance.feeling = jsonParser.getValueAsString((String) null);
        } else if ("feelings".equals(fieldName)) {
            instance.feelings = COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("feelings_count".equals(fieldName)) {
            instance.feelingsCount = jsonParser.getValueAsInt();
        } else if ("first_name".equals(fieldName)) {
            instance.firstName = jsonParser.getValueAsString((String) null);
        } else if ("followers".equals(fieldName)) {
            // The four follower and following keys map crosswise: "followers" fills followerCount,
            // "followers_count" fills followers, "friends_count" fills following and "following"
            // fills followingCount. User.getFollowers and getFollowing combine each pair by taking
            // the larger value.
            instance.followerCount = jsonParser.getValueAsInt();
        } else if ("followers_count".equals(fieldName)) {
            instance.followers = jsonParser.getValueAsInt();
        } else if ("friends_count".equals(fieldName)) {
            instance.following = jsonParser.getValueAsInt();
        } else if ("following".equals(fieldName)) {
            instance.followingCount = jsonParser.getValueAsInt();
        } else if ("full_name".equals(fieldName)) {
            instance.fullName = jsonParser.getValueAsString((String) null);
        } else if ("has_accepted_terms".equals(fieldName)) {
            instance.hasAccepterTerms = jsonParser.getValueAsBoolean();
        } else if ("optin_data".equals(fieldName)) {
            instance.hasOptinData = jsonParser.getValueAsBoolean();
        } else if ("optin_email".equals(fieldName)) {
            instance.hasOptinEmail = jsonParser.getValueAsBoolean();
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsString((String) null);
        } else if ("is_follower".equals(fieldName)) {
            instance.isFollower = jsonParser.getValueAsBoolean();
        } else if ("is_following".equals(fieldName)) {
            instance.isFollowing = jsonParser.getValueAsBoolean();
        } else if ("is_friend".equals(fieldName)) {
            instance.isFriend = jsonParser.getValueAsBoolean();
        } else if ("last_movie_liked".equals(fieldName)) {
            // All three last-movie keys go through the one shared Movie mapper.
            instance.lastMovieLiked = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("last_movie_loved".equals(fieldName)) {
            instance.lastMovieLoved = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("last_movie_wanttosee".equals(fieldName)) {
            instance.lastMovieWantWatch = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("last_name".equals(fieldName)) {
            instance.lastName = jsonParser.getValueAsString((String) null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString((String) null);
        } else if ("opt_out".equals(fieldName)) {
            instance.optOut = jsonParser.getValueAsBoolean();
        } else if ("opt_out_partners".equals(fieldName)) {
            instance.optOutPartners = jsonParser.getValueAsBoolean();
        } else if ("private_session".equals(fieldName)) {
            instance.privateSession = jsonParser.getValueAsBoolean();
        } else if ("ratings".equals(fieldName)) {
            instance.ratings = COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("register_date".equals(fieldName)) {
            instance.registerDate = jsonParser.getValueAsLong();
        } else if ("series_count".equals(fieldName)) {
            instance.seriesCount = jsonParser.getValueAsInt();
        } else if ("theaters_count".equals(fieldName)) {
            instance.theatersCount = jsonParser.getValueAsInt();
        } else if ("watchlist_count".equals(fieldName)) {
            instance.watchListCount = jsonParser.getValueAsInt();
        } else if ("watchlist".equals(fieldName)) {
            // "watchlist" holds a RatingEmotions object, while the separate "watchlist_count" key
            // holds a plain int.
            instance.watchlist = COM_IXBETIX_API_MODELS_RATINGS_RATINGEMOTIONS__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    /**
     * Writes the fields under the same keys parseField reads, in a fixed order that does not
     * depend on how the object was built. When writeStartAndEnd is false the fields go straight
     * into an object the caller has already opened and must close itself.
     */
    @Override
    public void serialize(User object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Primitive fields have no null state, so they are always written: even a freshly
        // constructed User produces every number and boolean key with 0 or false.
        jsonGenerator.writeNumberField("acceptance_date", object.acceptanceDate);
        // Reference fields are written only when non-null, so a null biography produces no
        // "biography" key rather than "biography": null; parsing that output leaves the field null
        // either way.
        if (object.biography != null) {
            jsonGenerator.writeFieldName("biography");
            // true makes the nested mapper write its own braces around the Biography fields.
            COM_IXBETIX_API_MODELS_USER_BIOGRAPHY__JSONOBJECTMAPPER.serialize(object.biography, jsonGenerator, true);
        }
        jsonGenerator.writeNumberField("persons_count", object.celebritiesCount);
        jsonGenerator.writeNumberField("collections_count", object.collectionsCount);
        jsonGenerator.writeNumberField("collections_liked_count", object.collectionsLikedCount);
        if (object.comments != null) {
            jsonGenerator.writeFieldName("comments");
            COM_IXBETIX_API_MODELS_USER_USERCOMMENTS__JSONOBJECTMAPPER.serialize(object.comments, jsonGenerator, true);
        }
        jsonGenerator.writeNumberField("comments_count", object.commentsCount);
        if (object.email != null) {
            jsonGenerator.writeStringField("email", object.email);
        }
        if (object.fbuid != null) {
            jsonGenerator.writeStringField("fbuid", object.fbuid);
        }
        if (object.feeling != null) {
            jsonGenerator.writeStringField("feeling", object.feeling);
        }
        if (object.feelings != null) {
            jsonGenerator.writeFieldName("feelings");
            COM_IXBETIX_API_MODELS_RATINGS_FEELING__JSONOBJECTMAPPER.serialize(object.feelings, jsonGenerator, true);
        }
        jsonGenerator.writeNumberField("feelings_count", object.feelingsCount);
        if (object.firstName != null) {
            jsonGenerator.writeStringField("first_name", object.firstName);
        }
        jsonGenerator.writeNumberField("followers", object.followerCount);
        // These two keys are written from getFollowers and getFollowing, the larger of each field
        // pair, not from the raw fields. Example: followerCount 10 and followers 3 are written as
        // "followers": 10 and "followers_count": 10, so parsing the output gives followers 10.
        jsonGenerator.writeNumberField("followers_count", object.getFollowers());
        jsonGenerator.writeNumberField("friends_count", object.getFollowing());
        jsonGenerator.writeNumberField("following", object.followingCount);
        if (object.fullName != null) {
            jsonGenerator.writeStringField("full_name", object.fullName);
        }
        jsonGenerator.writeBooleanField("has_accepted_terms", object.hasAccepterTerms);
        jsonGenerator.writeBooleanField("optin_data", object.hasOptinData);
        jsonGenerator.writeBooleanField("optin_email", object.hasOptinEmail);
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        jsonGenerator.writeBooleanField("is_follower", object.isFollower);
        // Written from isFollowing(), which is also true when isFriend is set: with the
        // isFollowing field false and isFriend true, the output carries "is_following": true.
        jsonGenerator.writeBooleanField("is_following", object.isFollowing());
        jsonGenerator.writeBooleanField("is_friend", object.isFriend);
        if (object.lastMovieLiked != null) {
            jsonGenerator.writeFieldName("last_movie_liked");
            COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(object.lastMovieLiked, jsonGenerator, true);
        }
        if (object.lastMovieLoved != null) {
            jsonGenerator.writeFieldName("last_movie_loved");
            COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(object.lastMovieLoved, jsonGenerator, true);
        }
        if (object.lastMovieWantWatch != null) {
            jsonGenerator.writeFieldName("last_movie_wanttosee");
            COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(object.lastMovieWantWatch, jsonGenerator, true);
        }
        if (object.lastName != null) {
            jsonGenerator.writeStringField("last_name", object.lastName);
        }
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        jsonGenerator.writeBooleanField("opt_out", object.optOut);
        jsonGenerator.writeBooleanField("opt_out_partners", object.optOutPartners);
        jsonGenerator.writeBooleanField("private_session", object.privateSession);
        if (object.ratings != null) {
            jsonGenerator.writeFieldName("ratings");
            COM_IXBETIX_API_MODELS_RATINGS_MOVIERATING__JSONOBJECTMAPPER.serialize(object.ratings, jsonGenerator, true);
        }
        jsonGenerator.writeNumberField("register_date", object.registerDate);
        jsonGenerator.writeNumberField("series_count", object.seriesCount);
        jsonGenerator.writeNumberField("theaters_count", object.theatersCount);
        jsonGenerator.writeNumberField("watchlist_count", object.watchListCount);
        if (object.watchlist != null) {
            jsonGenerator.writeFieldName("watchlist");
            COM_IXBETIX_API_MODELS_RATINGS_RATINGEMOTIONS__JSONOBJECTMAPPER.serialize(object.watchlist, jsonGenerator, true);
        }
        // Closes only the object this call opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
