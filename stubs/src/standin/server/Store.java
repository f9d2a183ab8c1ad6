/*
 * Loads a JSON catalogue from the classpath resource /stubs/data.json, or from stubs/data.json
 * under the working directory when that resource is absent, and indexes genres, persons, movies,
 * series, theaters, channels, platforms and trailers by id. The constructor turns relative day and
 * minute offsets into dates and times counted from the load moment. It links each season and
 * episode to its series and numbers episodes across the whole show. It then replays the seeded
 * state through the same mutation methods that requests use, so follows, ratings, subscriptions,
 * collections, comments and likes also produce their activity events. The view methods build
 * JSON-ready maps from the catalogue combined with the per-user state held in this object's
 * fields, and Page slices long lists into one-based pages.
 */
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.server.Json.b;
import static standin.server.Json.d;
import static standin.server.Json.i;
import static standin.server.Json.list;
import static standin.server.Json.map;
import static standin.server.Json.o;
import static standin.server.Json.s;

/**
 * Part of the stand-in REST backend: the catalogue read from stubs/data.json, the state users
 * change (kept in memory for the server's life), and the JSON views computed from both.
 */
final class Store {
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssxx");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String[] UNSEEN = {"want_to_see", "cant_wait_to_watch", "hesitate_to_watch", "not_want_to_see"};

    final ZoneId zone = ZoneId.systemDefault();
    final long loadedAt = System.currentTimeMillis() / 1000;
    final LocalDate today = LocalDate.now(zone);

    final Map<Integer, Map<String, Object>> genres = new LinkedHashMap<>(), persons = new LinkedHashMap<>(),
            movies = new LinkedHashMap<>(), series = new LinkedHashMap<>(), seasons = new LinkedHashMap<>(),
            episodes = new LinkedHashMap<>(), theaters = new LinkedHashMap<>(), channels = new LinkedHashMap<>(),
            platforms = new LinkedHashMap<>(), trailers = new LinkedHashMap<>();
    final List<Map<String, Object>> emotions, products, reviews, tvShowtimes = new ArrayList<>();
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();

    // State that users change.
    final Map<String, String> sessions = new HashMap<>();
    final List<Rate> rates = new ArrayList<>();
    final Map<String, Set<String>> following = new HashMap<>();
    final Map<String, Map<Integer, Long>> watchlist = new HashMap<>();
    final Map<String, Set<Integer>> personFollows = new HashMap<>(), favTheaters = new HashMap<>(),
            channelSubs = new HashMap<>(), vodSubs = new HashMap<>();
    final Map<String, Map<Integer, Boolean>> serieSubs = new HashMap<>();
    final Map<String, Map<Integer, Long>> checks = new HashMap<>();
    final Map<String, Map<String, Double>> tvRates = new HashMap<>();
    final Map<Integer, Coll> colls = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Integer> tickets = new HashMap<>();
    final Map<String, Long> lastViewed = new HashMap<>();
    final Map<String, Integer> hits = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    int nextId = 100000;

    static final class Rate { String user; int movie; boolean seen; double rating; String emotion, comment; long time; }
    static final class Comment { int id, obj, parent, hits; String kind, user, text; long time; final Set<String> likes = new LinkedHashSet<>(); }
    static final class Coll {
        int id, cover, hits; String user, title, description; boolean pub, featured; long created, modified;
        final List<Object[]> movies = new ArrayList<>(); // {movieId, explanation, addedAt}
        final Set<String> likes = new LinkedHashSet<>();
    }
    static final class Event { int id, obj, comment; String actor, action, type, target; long time; }

    // ---------------------------------------------------------------- loading

    static Store load() throws IOException {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubs/data.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs", "data.json"));
        }
        return new Store(map(Json.parse(text)));
    }

    private Store(Map<String, Object> data) {
        index(data, "genres", genres);
        index(data, "persons", persons);
        index(data, "movies", movies);
        index(data, "series", series);
        index(data, "theaters", theaters);
        index(data, "channels", channels);
        index(data, "vod_platforms", platforms);
        index(data, "trailers", trailers);
        emotions = maps(data.get("emotions"));
        products = maps(data.get("vod_products"));
        reviews = maps(data.get("reviews"));
        for (Map<String, Object> m : movies.values()) {
            // "wednesday": days from the last Wednesday, today included, where the app's "this week" starts.
            if (m.containsKey("wednesday")) m.put("release", i(m, "wednesday") - (today.getDayOfWeek().getValue() + 4) % 7);
            m.put("release_date", data(m, "release"));
        }
        for (Map<String, Object> t : trailers.values()) t.put("date", data(t, "days"));
        for (Map<String, Object> sr : series.values()) {
            int index = 0;
            for (Map<String, Object> se : maps(sr.get("seasons"))) {
                se.put("serie", i(sr, "id"));
                seasons.put(i(se, "id"), se);
                for (Map<String, Object> ep : maps(se.get("episodes"))) {
                    ep.put("serie", i(sr, "id"));
                    ep.put("season", i(se, "id"));
                    ep.put("season_number", i(se, "number"));
                    ep.put("index", ++index);
                    ep.put("aired", ep.containsKey("days") ? today.plusDays(i(ep, "days")).toString() : s(ep, "aired"));
                    episodes.put(i(ep, "id"), ep);
                }
            }
        }
        int tvId = 1;
        for (Map<String, Object> t : maps(data.get("tv"))) {
            ZonedDateTime at = t.containsKey("min")
                    ? Instant.ofEpochSecond((loadedAt + i(t, "min") * 60L) / 300 * 300).atZone(zone)
                    : today.plusDays(i(t, "day")).atTime(LocalTime.parse(s(t, "time"))).atZone(zone);
            t.put("id", tvId++);
            t.put("at", at.toEpochSecond());
            tvShowtimes.add(t);
        }
        for (Map<String, Object> u : maps(data.get("users"))) {
            u.put("register_date", loadedAt + i(u, "days") * 86400L);
            users.put(s(u, "id"), u);
        }
        // The initial state goes through the same calls as the users' requests, so that the
        // activity feed holds its events too.
        Map<String, Object> st = map(data.get("state"));
        for (Map<String, Object> f : maps(st.get("follows"))) follow(s(f, "user"), s(f, "follows"), at(f));
        for (Map<String, Object> r : maps(st.get("ratings"))) {
            rate(s(r, "user"), i(r, "movie"), !"unseen".equals(s(r, "context")), d(r, "rating"), s(r, "emotion"), s(r, "comment"), at(r));
        }
        for (Map<String, Object> w : maps(st.get("watchlist"))) my(watchlist, s(w, "user")).put(i(w, "movie"), at(w));
        for (Map<String, Object> p : maps(st.get("persons"))) mySet(personFollows, s(p, "user")).add(i(p, "person"));
        for (Map<String, Object> p : maps(st.get("theaters"))) mySet(favTheaters, s(p, "user")).add(i(p, "theater"));
        for (Map<String, Object> p : maps(st.get("channels"))) mySet(channelSubs, s(p, "user")).add(i(p, "channel"));
        for (Map<String, Object> p : maps(st.get("series"))) subscribe(s(p, "user"), i(p, "serie"), at(p));
        for (Map<String, Object> c : maps(st.get("checks"))) check(s(c, "user"), i(c, "episode"), false, at(c));
        for (Map<String, Object> r : maps(st.get("tv_ratings"))) tvRate(s(r, "kind"), i(r, "id"), s(r, "user"), d(r, "rating"));
        for (Map<String, Object> c : maps(st.get("collections"))) {
            Coll k = createCollection(i(c, "id"), s(c, "user"), s(c, "title"), s(c, "description"), i(c, "cover"),
                    !c.containsKey("public") || b(c, "public"), at(c));
            k.featured = b(c, "featured");
            k.hits = i(c, "hits");
            for (Map<String, Object> m : maps(c.get("movies"))) k.movies.add(new Object[]{i(m, "movie"), s(m, "explanation"), k.created});
            for (Object u : list(c.get("likes"))) likeCollection(String.valueOf(u), k.id, at(c) + 3600);
        }
        for (Map<String, Object> c : maps(st.get("comments"))) {
            Comment cm = addComment(i(c, "id"), s(c, "user"), s(c, "kind"), i(c, "obj"), s(c, "text"), i(c, "parent"), at(c));
            for (Object u : list(c.get("likes"))) likeComment(String.valueOf(u), cm.id, true, at(c) + 600);
        }
    }

    private long at(Map<String, Object> m) {
        return loadedAt + Math.round(d(m, "days") * 86400);
    }

    private String data(Map<String, Object> m, String relKey) {
        LocalDate day = m.containsKey(relKey) ? today.plusDays(i(m, relKey)) : LocalDate.parse(s(m, "date"));
        return day.atStartOfDay(zone).format(FULL);
    }

    private static void index(Map<String, Object> data, String key, Map<Integer, Map<String, Object>> into) {
        for (Map<String, Object> m : maps(data.get(key))) into.put(i(m, "id"), m);
    }

    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Object e : list(o)) r.add(map(e));
        return r;
    }

    static <K, V> Map<K, V> my(Map<String, Map<K, V>> m, String user) {
        return m.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    static <T> Set<T> mySet(Map<String, Set<T>> m, String user) {
        return m.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    int id() {
        return ++nextId;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- mutations

    void event(String actor, String action, String type, int obj, String target, int comment, long time) {
        Event e = new Event();
        e.id = id();
        e.actor = actor; e.action = action; e.type = type; e.obj = obj; e.target = target; e.comment = comment; e.time = time;
        events.add(e);
    }

    void follow(String user, String other, long time) {
        if (mySet(following, user).add(other)) event(user, "follow", "user", 0, other, 0, time);
    }

    Rate rateOf(String user, int movie, boolean seen) {
        for (Rate r : rates) if (r.user.equals(user) && r.movie == movie && r.seen == seen) return r;
        return null;
    }

    void rate(String user, int movie, boolean seen, double rating, String emotion, String comment, long time) {
        Rate r = rateOf(user, movie, seen);
        if (r == null) {
            r = new Rate();
            r.user = user; r.movie = movie; r.seen = seen;
            rates.add(r);
        }
        r.rating = rating; r.emotion = emotion; r.comment = comment == null || comment.isEmpty() ? null : comment; r.time = time;
        if (seen) rates.removeIf(o -> o.user.equals(user) && o.movie == movie && !o.seen);
        event(user, emotion != null ? emotion : "record", "movie", movie, null, 0, time);
    }

    void subscribe(String user, int serie, long time) {
        if (my(serieSubs, user).put(serie, false) == null) event(user, "subscribe", "serie", serie, null, 0, time);
    }

    /** Checks an episode; with previous, also every episode aired before it in the same show. */
    void check(String user, int episode, boolean previous, long time) {
        Map<String, Object> ep = episodes.get(episode);
        if (ep == null) return;
        Map<Integer, Long> mine = my(checks, user);
        if (previous) {
            for (Map<String, Object> o : episodes.values()) {
                if (i(o, "serie") == i(ep, "serie") && i(o, "index") < i(ep, "index")) mine.putIfAbsent(i(o, "id"), time);
            }
        }
        mine.put(episode, time);
    }

    void tvRate(String kind, int id, String user, double rating) {
        my(tvRates, kind + ":" + id).put(user, rating);
    }

    Coll createCollection(int id, String user, String title, String description, int cover, boolean pub, long time) {
        Coll c = new Coll();
        c.id = id != 0 ? id : id();
        c.user = user; c.title = title; c.description = description; c.cover = cover; c.pub = pub;
        c.created = c.modified = time;
        colls.put(c.id, c);
        event(user, "created", "collection", c.id, null, 0, time);
        return c;
    }

    void likeCollection(String user, int id, long time) {
        Coll c = colls.get(id);
        if (c != null && c.likes.add(user)) event(user, "like", "collection", id, c.user, 0, time);
    }

    Comment addComment(int id, String user, String kind, int obj, String text, int parent, long time) {
        Comment c = new Comment();
        c.id = id != 0 ? id : id();
        c.user = user; c.kind = kind; c.obj = obj; c.text = text; c.parent = parent; c.time = time;
        comments.put(c.id, c);
        Comment p = comments.get(parent);
        if (p != null) event(user, "replycomment", objectType(kind), obj, p.user, c.id, time);
        else event(user, "comment", objectType(kind), obj, kind.equals("collections") && colls.containsKey(obj) ? colls.get(obj).user : null, c.id, time);
        return c;
    }

    void likeComment(String user, int id, boolean like, long time) {
        Comment c = comments.get(id);
        if (c == null) return;
        if (like && c.likes.add(user)) event(user, "likecomment", objectType(c.kind), c.obj, c.user, c.id, time);
        if (!like) c.likes.remove(user);
    }

    static String objectType(String kind) {
        switch (kind) {
            case "movies": return "movie";
            case "persons": return "person";
            case "series": return "serie";
            case "seasons": return "media_season";
            case "episodes": return "episode";
            default: return "collection";
        }
    }

    // ---------------------------------------------------------------- lookups and aggregates

    String userName(Map<String, Object> u) {
        return s(u, "first_name") + " " + s(u, "last_name");
    }

    Set<String> followersOf(String user) {
        Set<String> r = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) if (e.getValue().contains(user)) r.add(e.getKey());
        return r;
    }

    boolean follows(String a, String b) {
        return a != null && b != null && following.getOrDefault(a, Set.of()).contains(b);
    }

    List<Rate> ratesOf(Predicate<Rate> p) {
        return rates.stream().filter(p).collect(Collectors.toList());
    }

    static double avg(List<Double> l) {
        return l.isEmpty() ? 0 : Math.round(l.stream().mapToDouble(x -> x).average().orElse(0) * 10) / 10.0;
    }

    double movieAverage(int movie) {
        return avg(ratesOf(r -> r.movie == movie && r.seen && r.rating > 0).stream().map(r -> r.rating).toList());
    }

    static int star(double rating) {
        return (int) Math.max(1, Math.min(5, Math.round(rating)));
    }

    Map<String, Object> histogram(List<Rate> seen) {
        Map<String, Object> h = o("ratings_average", avg(seen.stream().map(r -> r.rating).toList()), "ratings_count", seen.size());
        for (int n = 1; n <= 5; n++) {
            int k = n;
            h.put(String.valueOf(n), seen.stream().filter(r -> star(r.rating) == k).count());
        }
        return h;
    }

    Map<String, Object> feelings(List<Rate> l) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (Map<String, Object> e : emotions) {
            String n = s(e, "name");
            f.put(n, l.stream().filter(r -> n.equals(r.emotion)).count());
        }
        return f;
    }

    int popularity(int movie, long since) {
        Map<String, Object> m = movies.get(movie);
        long n = rates.stream().filter(r -> r.movie == movie && r.time >= since).count()
                + watchlist.values().stream().filter(w -> w.containsKey(movie) && w.get(movie) >= since).count()
                + hits.getOrDefault("1:" + movie, 0);
        return (int) (i(m, "pop") + 10 * n);
    }

    long since(String period) {
        if (period == null) return 0;
        switch (period) {
            case "week": return now() - 7 * 86400L;
            case "month": return now() - 31 * 86400L;
            case "year": return now() - 366 * 86400L;
            default: return 0;
        }
    }

    LocalDate released(Map<String, Object> m) {
        return ZonedDateTime.parse(s(m, "release_date"), FULL).toLocalDate();
    }

    boolean inTheaters(int movie) {
        return !released(movies.get(movie)).isAfter(today) && !showtimeDays(movie).isEmpty();
    }

    /** The movie's next TV showtime, if it is on TV. */
    Optional<Map<String, Object>> nextTvShowtime(int movie) {
        return tvShowtimes.stream().filter(t -> i(t, "movie") == movie && i(t, "at") > now()).min(Comparator.comparingLong(t -> i(t, "at")));
    }

    // ---------------------------------------------------------------- views

    Map<String, Object> userSmall(String id, String me) {
        Map<String, Object> u = users.get(id);
        if (u == null) return null;
        Set<String> fol = followersOf(id);
        return o("id", id, "name", userName(u), "full_name", userName(u), "first_name", s(u, "first_name"), "last_name", s(u, "last_name"),
                "followers", fol.size(), "followers_count", fol.size(),
                "is_following", follows(me, id), "is_follower", follows(id, me), "is_friend", follows(me, id));
    }

    Map<String, Object> user(String id, String me) {
        Map<String, Object> u = userSmall(id, me), d = users.get(id);
        if (u == null) return null;
        List<Rate> mine = ratesOf(r -> r.user.equals(id));
        List<Rate> seen = mine.stream().filter(r -> r.seen).toList();
        List<Rate> unseen = mine.stream().filter(r -> !r.seen).toList();
        Map<String, Object> perKind = new LinkedHashMap<>();
        for (String k : new String[]{"movies", "series", "persons", "episodes", "seasons"}) {
            String key = objectType(k).replace("media_", "") + "_comment";
            perKind.put(key, comments.values().stream().filter(c -> c.user.equals(id) && c.kind.equals(k)).count());
        }
        Map<String, Object> unseenCounts = new LinkedHashMap<>();
        for (String e : UNSEEN) unseenCounts.put(e, unseen.stream().filter(r -> e.equals(r.emotion)).count());
        u.put("email", id.equals(me) ? s(d, "email") : null);
        u.put("fcm_token", id.equals(me) ? s(d, "fcm_token") : null);
        u.put("fbuid", s(d, "fbuid"));
        u.put("register_date", d.get("register_date"));
        u.put("acceptance_date", d.get("register_date"));
        u.put("has_accepted_terms", !d.containsKey("accept_terms") || b(d, "accept_terms"));
        u.put("optin_email", b(d, "optin_email"));
        u.put("optin_data", b(d, "optin_data"));
        u.put("opt_out", b(d, "opt_out"));
        u.put("private_session", b(d, "private_session"));
        u.put("biography", o("quote", s(d, "quote"), "legend", s(d, "legend")));
        int followingCount = following.getOrDefault(id, Set.of()).size();
        u.put("following", followingCount);
        u.put("friends_count", followingCount);
        u.put("persons_count", personFollows.getOrDefault(id, Set.of()).size());
        u.put("collections_count", colls.values().stream().filter(c -> c.user.equals(id) && (c.pub || id.equals(me))).count());
        u.put("collections_liked_count", colls.values().stream().filter(c -> c.likes.contains(id)).count());
        u.put("comments_count", comments.values().stream().filter(c -> c.user.equals(id)).count());
        u.put("comments", perKind);
        u.put("feelings_count", mine.stream().filter(r -> r.emotion != null).count());
        u.put("feelings", feelings(mine));
        u.put("series_count", serieSubs.getOrDefault(id, Map.of()).size());
        u.put("theaters_count", favTheaters.getOrDefault(id, Set.of()).size());
        u.put("watchlist_count", watchlist.getOrDefault(id, Map.of()).size());
        u.put("watchlist", unseenCounts);
        u.put("ratings", o("seen", histogramSeen(seen)));
        u.put("last_movie_liked", lastMovie(seen, "like", me));
        u.put("last_movie_loved", lastMovie(seen, "love", me));
        u.put("last_movie_wanttosee", lastMovie(unseen, "want_to_see", me));
        return u;
    }

    private Map<String, Object> histogramSeen(List<Rate> seen) {
        Map<String, Object> h = histogram(seen);
        return o("ratings_count", seen.size(), "ratings_average", h.get("ratings_average"), "ratings", h);
    }

    private Map<String, Object> lastMovie(List<Rate> l, String emotion, String me) {
        return l.stream().filter(r -> emotion.equals(r.emotion)).max(Comparator.comparingLong(r -> r.time))
                .map(r -> movieSmall(r.movie, me)).orElse(null);
    }

    Map<String, Object> celebSmall(int id, String role) {
        Map<String, Object> p = persons.get(id);
        if (p == null) return null;
        return o("id", id, "name", s(p, "name"), "sex", s(p, "sex"), "role", role, "birth_date", s(p, "birth_date"), "has_profile", true);
    }

    List<Object> cast(Map<String, Object> m, String key) {
        List<Object> r = new ArrayList<>();
        List<Object> roles = list(m.get("cast_as"));
        List<Object> ids = list(m.get(key));
        for (int n = 0; n < ids.size(); n++) {
            String role = key.equals("actors") && n < roles.size() ? String.valueOf(roles.get(n)) : null;
            r.add(celebSmall(((Number) ids.get(n)).intValue(), role));
        }
        return r;
    }

    Map<String, Object> celebrity(int id, String me) {
        Map<String, Object> c = celebSmall(id, null);
        if (c == null) return null;
        Map<String, Object> p = persons.get(id);
        int acted = (int) movies.values().stream().filter(m -> list(m.get("actors")).contains((long) id)).count();
        int directed = (int) movies.values().stream().filter(m -> list(m.get("directors")).contains((long) id)).count();
        Set<Integer> related = new LinkedHashSet<>();
        for (Map<String, Object> m : movies.values()) {
            if (list(m.get("actors")).contains((long) id) || list(m.get("directors")).contains((long) id)) {
                for (Object o : list(m.get("actors"))) related.add(((Number) o).intValue());
            }
        }
        related.remove(id);
        c.put("death_date", s(p, "death_date"));
        c.put("nationality", s(p, "nationality"));
        c.put("biography", s(p, "biography"));
        c.put("photos", 0);
        c.put("user", me != null && personFollows.getOrDefault(me, Set.of()).contains(id));
        c.put("user_follow", c.get("user"));
        c.put("subscribers", personFollows.values().stream().filter(s -> s.contains(id)).count());
        c.put("comments_count", topComments("persons", id));
        c.put("actor_movies_count", acted);
        c.put("director_movies_count", directed);
        c.put("movies", o("actor", acted, "director", directed));
        c.put("related", related.stream().limit(6).map(r -> celebSmall(r, null)).toList());
        return c;
    }

    Map<String, Object> cover(int movie) {
        return o("id", movie, "file", "movie_" + movie + ".jpg", "type", "movie");
    }

    Map<String, Object> videos(String base) {
        Map<String, Object> mp4 = new LinkedHashMap<>(), webm = new LinkedHashMap<>();
        for (String q : new String[]{"360p", "480p", "720p"}) {
            mp4.put(q, "http://cdn.films.example/videos/" + base + "_" + q + ".mp4");
            webm.put(q, "http://cdn.films.example/videos/" + base + "_" + q + ".webm");
        }
        return o("mp4", mp4, "webm", webm);
    }

    /** A trailer video: its language format (0 VF, 1 VOST), length in seconds and, for lists, its movie. */
    Map<String, Object> video(Map<String, Object> t, Map<String, Object> movie) {
        return o("id", i(t, "id"), "format", i(t, "format"), "duration", i(t, "duration"), "movie", movie);
    }

    Map<String, Object> movieSmall(int id, String me) {
        Map<String, Object> m = movies.get(id);
        if (m == null) return null;
        return o("id", id, "title", s(m, "title"), "original_title", s(m, "original_title"), "release_date", s(m, "release_date"),
                "duration", s(m, "duration"), "covers", List.of(cover(id)), "directors", cast(m, "directors"),
                "comments_count", topComments("movies", id));
    }

    Map<String, Object> movie(int id, String me) {
        return movie(id, me, null);
    }

    /** A movie with the viewer's block; owner, when given, fills friend_rating/friend_emotion. */
    Map<String, Object> movie(int id, String me, String owner) {
        Map<String, Object> m = movies.get(id);
        if (m == null) return null;
        List<Rate> all = ratesOf(r -> r.movie == id);
        List<Rate> seen = all.stream().filter(r -> r.seen).toList();
        Set<String> friends = me == null ? Set.of() : following.getOrDefault(me, Set.of());
        List<Map<String, Object>> mine = me == null ? List.of() : colls.values().stream()
                .filter(c -> c.user.equals(me) && c.movies.stream().anyMatch(x -> (int) x[0] == id)).map(c -> o()).toList();
        Map<String, Object> r = movieSmall(id, me);
        r.put("synopsis", s(m, "synopsis"));
        r.put("production_year", m.containsKey("production_year") ? i(m, "production_year") : released(m).getYear());
        r.put("genres", list(m.get("genres")).stream().map(g -> genres.get(((Number) g).intValue())).toList());
        r.put("countries", list(m.get("countries")).stream().map(c -> o("name", c)).toList());
        r.put("actors", cast(m, "actors"));
        r.put("cast_as", m.get("cast_as"));
        r.put("rating", o("average", movieAverage(id), "people", seen.size(), "press", i(m, "press"), "ratings_total", seen.size()));
        r.put("ratings", movieRating(id, me, owner, null, false, 0, 0));
        r.put("feelings", feelings(all));
        r.put("friends", feelings(all.stream().filter(x -> friends.contains(x.user)).toList()));
        boolean hasTrailer = trailers.values().stream().anyMatch(t -> i(t, "movie") == id);
        r.put("trailers", hasTrailer);
        r.put("trailer", hasTrailer ? List.of(o("videos", trailers.values().stream().filter(t -> i(t, "movie") == id)
                .map(t -> video(t, null)).toList())) : null);
        r.put("has_showtimes", inTheaters(id));
        r.put("has_tv_showtimes", nextTvShowtime(id).isPresent());
        r.put("nb_collections", colls.values().stream().filter(c -> c.pub && c.movies.stream().anyMatch(x -> (int) x[0] == id)).count());
        r.put("nb_user_collections", mine.size());
        r.put("in_user_collection", !mine.isEmpty());
        return r;
    }

    Map<String, Object> userRating(Rate r, String me) {
        Map<String, Object> u = users.get(r.user);
        Comment c = comments.values().stream().filter(k -> k.kind.equals("movies") && k.obj == r.movie && k.user.equals(r.user) && k.parent == 0)
                .reduce((a, b) -> b).orElse(null);
        return o("id", Integer.parseInt(r.user), "name", userName(u), "rating", r.rating, "emotion", r.emotion, "date", r.time,
                "comment", c != null ? c.text : r.comment, "comment_id", c != null ? c.id : 0,
                "comment_likes", c != null ? c.likes.size() : 0, "comment_responses", c != null ? replies(c.id).size() : 0,
                "comment_user_like", c != null && c.likes.contains(me));
    }

    /** The MovieRating block: aggregates, the viewer's own rating and, with a context, a page of raters. */
    Map<String, Object> movieRating(int id, String me, String owner, String context, boolean friendsOnly, int page, int size) {
        List<Rate> all = ratesOf(r -> r.movie == id);
        List<Rate> seen = all.stream().filter(r -> r.seen).toList();
        List<Rate> unseen = all.stream().filter(r -> !r.seen).toList();
        Set<String> friends = me == null ? Set.of() : following.getOrDefault(me, Set.of());
        Rate mySeen = me == null ? null : rateOf(me, id, true), myUnseen = me == null ? null : rateOf(me, id, false);
        Rate ownSeen = owner == null ? null : rateOf(owner, id, true), ownUnseen = owner == null ? null : rateOf(owner, id, false);
        Map<String, Object> hs = histogram(seen);
        Map<String, Object> s = o("user_rating", mySeen != null ? mySeen.rating : null, "user_emotion", mySeen != null ? mySeen.emotion : null,
                "user_comment", mySeen != null ? mySeen.comment : null,
                "friend_rating", ownSeen != null ? ownSeen.rating : null, "friend_emotion", ownSeen != null ? ownSeen.emotion : null,
                "ratings_average", hs.get("ratings_average"), "ratings_count", seen.size(), "ratings", hs,
                "emotions", feelings(seen), "emotions_count", seen.stream().filter(r -> r.emotion != null).count(),
                "users_total", seen.size(), "friends_total", seen.stream().filter(r -> friends.contains(r.user)).count());
        Map<String, Object> unseenCounts = new LinkedHashMap<>();
        for (String e : UNSEEN) unseenCounts.put(e, unseen.stream().filter(r -> e.equals(r.emotion)).count());
        Map<String, Object> n = o("user_emotion", myUnseen != null ? myUnseen.emotion : null, "user_comment", myUnseen != null ? myUnseen.comment : null,
                "friend_emotion", ownUnseen != null ? ownUnseen.emotion : null, "emotions", unseenCounts, "emotions_count", unseen.size(),
                "users_total", unseen.size(), "friends_total", unseen.stream().filter(r -> friends.contains(r.user)).count());
        Map<String, Object> r = o("user_watchlist", me != null && watchlist.getOrDefault(me, Map.of()).containsKey(id));
        if (context == null) {
            r.put("seen", s);
            r.put("not_seen", n);
            return r;
        }
        boolean unseenCtx = context.equals("unseen");
        List<Rate> pool = new ArrayList<>(unseenCtx ? unseen : seen);
        if (friendsOnly) pool.removeIf(x -> !friends.contains(x.user));
        pool.sort(Comparator.comparingLong((Rate x) -> -x.time));
        Page<Rate> p = new Page<>(pool, page, size);
        List<Map<String, Object>> items = p.items.stream().map(x -> userRating(x, me)).toList();
        Map<String, Object> block = unseenCtx ? n : s;
        block.put(friendsOnly ? "friends" : "users", items);
        block.put("page_num", p.num);
        block.put("page_total", p.total);
        r.put(unseenCtx ? "not_seen" : "seen", block);
        return r;
    }

    Map<String, Object> genreMap(Object g) {
        return genres.get(((Number) g).intValue());
    }

    Map<String, Object> channel(int id, String me) {
        Map<String, Object> c = channels.get(id);
        if (c == null) return null;
        boolean sub = me != null && channelSubs.getOrDefault(me, Set.of()).contains(id);
        return o("id", id, "name", s(c, "name"), "country", s(c, "country"), "user_subscribe", sub);
    }

    Map<String, Object> tvRating(String kind, int id) {
        Map<String, Double> r = tvRates.getOrDefault(kind + ":" + id, Map.of());
        return o("average", avg(new ArrayList<>(r.values())), "ratings_total", r.size(), "people", r.size());
    }

    List<Map<String, Object>> episodesOf(int serie) {
        return episodes.values().stream().filter(e -> i(e, "serie") == serie).toList();
    }

    boolean aired(Map<String, Object> ep) {
        return !LocalDate.parse(s(ep, "aired")).isAfter(today);
    }

    Map<String, Object> serieSmall(int id) {
        Map<String, Object> s = series.get(id);
        if (s == null) return null;
        return o("id", id, "title", s(s, "title"), "original_title", s(s, "original_title"), "poster", "serie_" + id + ".jpg",
                "cover", "serie_" + id + "_cover.jpg", "date_first_aired", s(s, "first_aired"), "runtime", i(s, "runtime"));
    }

    Map<String, Object> serie(int id, String me) {
        Map<String, Object> r = serieSmall(id), s = series.get(id);
        if (r == null) return null;
        List<Map<String, Object>> eps = episodesOf(id);
        Map<String, Object> next = eps.stream().filter(e -> !aired(e)).findFirst().orElse(null);
        r.put("synopsis", s(s, "synopsis"));
        r.put("tv_status", b(s, "running"));
        r.put("seasons_total", list(s.get("seasons")).size());
        r.put("episodes_total", eps.size());
        r.put("subscribers_total", serieSubs.values().stream().filter(m -> m.containsKey(id)).count());
        r.put("comments_total", comments.values().stream().filter(c -> c.kind.equals("series") && c.obj == id && c.parent == 0).count());
        r.put("channel", channel(i(s, "channel"), me));
        r.put("genres", list(s.get("genres")).stream().map(this::genreMap).toList());
        r.put("actors", cast(s, "actors"));
        r.put("directors", cast(s, "directors"));
        r.put("ratings", tvRating("series", id));
        r.put("seasons", maps(s.get("seasons")).stream().map(se -> seasonSmall(i(se, "id"), me)).toList());
        r.put("next_episode", next != null ? episodeSmall(i(next, "id")) : null);
        r.put("related_series", series.keySet().stream().filter(o -> o != id && list(series.get(o).get("genres")).stream()
                .anyMatch(g -> list(s.get("genres")).contains(g))).map(this::serieSmall).toList());
        r.put("medias", medias("serie_" + id));
        r.put("user", me == null ? null : serieUser(id, me));
        return r;
    }

    Map<String, Object> medias(String base) {
        List<Object> l = List.of(o("id", 1, "file", base + "_1.jpg", "order_num", 1), o("id", 2, "file", base + "_2.jpg", "order_num", 2));
        return o("images", l, "poster", List.of(o("id", 3, "file", base + ".jpg", "order_num", 1)), "screenshot", l);
    }

    Map<String, Object> serieUser(int id, String me) {
        Map<Integer, Long> mine = checks.getOrDefault(me, Map.of());
        List<Map<String, Object>> toWatch = episodesOf(id).stream().filter(e -> aired(e) && !mine.containsKey(i(e, "id"))).toList();
        Boolean archived = serieSubs.getOrDefault(me, Map.of()).get(id);
        return o("is_subscriber", archived != null, "is_archived", Boolean.TRUE.equals(archived),
                "rating", tvRates.getOrDefault("series:" + id, Map.of()).get(me),
                "seen_episodes_count", episodesOf(id).stream().filter(e -> mine.containsKey(i(e, "id"))).count(),
                "episode_to_watch", toWatch.size(), "next_episode", toWatch.isEmpty() ? null : episodeSmall(i(toWatch.get(0), "id")));
    }

    Map<String, Object> seasonSmall(int id, String me) {
        Map<String, Object> se = seasons.get(id);
        if (se == null) return null;
        List<Object> eps = list(se.get("episodes"));
        Map<Integer, Long> mine = me == null ? Map.of() : checks.getOrDefault(me, Map.of());
        long seen = maps(eps).stream().filter(e -> mine.containsKey(i(e, "id"))).count();
        return o("id", id, "serie_id", i(se, "serie"), "season_number", i(se, "number"),
                "started", maps(eps).stream().anyMatch(this::aired), "poster", "season_" + id + ".jpg", "cover", "season_" + id + "_cover.jpg",
                "episodes_total", eps.size(), "ratings", tvRating("seasons", id),
                "user", me == null ? null : o("rating", tvRates.getOrDefault("seasons:" + id, Map.of()).get(me),
                        "episode_check_count", seen, "has_seen_all_episodes", seen == eps.size()));
    }

    Map<String, Object> season(int id, String me) {
        Map<String, Object> r = seasonSmall(id, me), se = seasons.get(id);
        if (r == null) return null;
        r.put("episodes", maps(se.get("episodes")).stream().map(e -> episode(i(e, "id"), me, false)).toList());
        r.put("actors", cast(series.get(i(se, "serie")), "actors"));
        r.put("medias", medias("season_" + id));
        r.put("related", o("serie", serieSmall(i(se, "serie"))));
        return r;
    }

    Map<String, Object> episodeSmall(int id) {
        Map<String, Object> e = episodes.get(id);
        if (e == null) return null;
        return o("id", id, "title", s(e, "title"), "original_title", s(e, "title"),
                "episode_code", String.format("S%02dE%02d", i(e, "season_number"), i(e, "number")),
                "episode_number", i(e, "number"), "episode_index", i(e, "index"), "season_number", i(e, "season_number"),
                "season_id", i(e, "season"), "date_first_aired", s(e, "aired"), "runtime", i(series.get(i(e, "serie")), "runtime"),
                "thumbnail", "episode_" + id + ".jpg");
    }

    Map<String, Object> episode(int id, String me, boolean full) {
        Map<String, Object> r = episodeSmall(id), e = episodes.get(id);
        if (r == null) return null;
        List<String> checkers = checks.entrySet().stream().filter(x -> x.getValue().containsKey(id)).map(Map.Entry::getKey).toList();
        Set<String> friends = me == null ? Set.of() : following.getOrDefault(me, Set.of());
        r.put("synopsis", s(e, "synopsis"));
        r.put("short_description", s(e, "synopsis"));
        r.put("ratings", tvRating("episodes", id));
        r.put("checks", o("total", checkers.size(), "friends_total", checkers.stream().filter(friends::contains).count(),
                "users", checkers.stream().limit(10).map(u -> userSmall(u, me)).toList()));
        r.put("user", me == null ? null : o("check", checks.getOrDefault(me, Map.of()).containsKey(id),
                "rating", tvRates.getOrDefault("episodes:" + id, Map.of()).get(me)));
        r.put("serie", serieSmall(i(e, "serie")));
        if (full) {
            Map<String, Object> sr = series.get(i(e, "serie"));
            r.put("related", o("serie", serieSmall(i(e, "serie")), "season", seasonSmall(i(e, "season"), me)));
            r.put("actors", cast(sr, "actors"));
            r.put("directors", cast(sr, "directors"));
            r.put("medias", medias("episode_" + id));
        }
        return r;
    }

    /** The Ratings block of a show, season or episode, with a page of raters. */
    Map<String, Object> tvRatings(String kind, int id, String me, int page, int size, boolean friendsOnly) {
        Map<String, Double> all = tvRates.getOrDefault(kind + ":" + id, Map.of());
        Set<String> friends = me == null ? Set.of() : following.getOrDefault(me, Set.of());
        Map<String, Object> details = new LinkedHashMap<>();
        for (int n = 1; n <= 5; n++) {
            int k = n;
            List<String> us = all.entrySet().stream().filter(x -> star(x.getValue()) == k).map(Map.Entry::getKey).toList();
            details.put(String.valueOf(n), o("total", us.size(), "user", us.contains(me),
                    "users", us.stream().limit(10).map(u -> userSmall(u, me)).toList()));
        }
        List<Map.Entry<String, Double>> pool = all.entrySet().stream().filter(x -> !friendsOnly || friends.contains(x.getKey())).toList();
        Page<Map.Entry<String, Double>> p = new Page<>(pool, page, size);
        List<String> checkers = kind.equals("episodes") ? checks.entrySet().stream().filter(x -> x.getValue().containsKey(id))
                .map(Map.Entry::getKey).toList() : List.of();
        return o("average", avg(new ArrayList<>(all.values())), "ratings", details, "ratings_total", all.size(),
                "users", p.items.stream().map(x -> o("id", Integer.parseInt(x.getKey()), "name", userName(users.get(x.getKey())), "rating", x.getValue()))
                        .toList(),
                "users_total", all.size(), "friends_total", all.keySet().stream().filter(friends::contains).count(),
                "checks", checkers.stream().map(u -> userSmall(u, me)).toList(), "checks_total", checkers.size(),
                "page_num", p.num, "page_size", p.size, "page_total", p.total);
    }

    // ---------------------------------------------------------------- theaters

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The theaters a query selects: "lat,lng" (within radiusKm, nearest first) or a city, name or postal code. */
    List<Map<String, Object>> theatersFor(String q, double radiusKm, String me) {
        List<Map<String, Object>> r = new ArrayList<>();
        double[] ll = latLng(q);
        for (Map<String, Object> t : theaters.values()) {
            Map<String, Object> v = theater(i(t, "id"), me);
            if (ll != null) {
                double k = km(ll[0], ll[1], d(t, "lat"), d(t, "lng"));
                if (k > radiusKm) continue;
                v.put("distance", (int) Math.round(k * 1000));
            } else if (q != null && !q.isEmpty()) {
                String l = q.toLowerCase();
                if (!(s(t, "city") + "|" + s(t, "name") + "|" + s(t, "postal_code")).toLowerCase().contains(l)) continue;
            }
            r.add(v);
        }
        r.sort(Comparator.comparingInt(v -> i(v, "distance")));
        return r;
    }

    static double[] latLng(String q) {
        if (q == null) return null;
        String[] p = q.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Map<String, Object> theater(int id, String me) {
        Map<String, Object> t = theaters.get(id);
        if (t == null) return null;
        return o("id", id, "name", s(t, "name"), "address", s(t, "address"), "city", s(t, "city"), "postal_code", s(t, "postal_code"),
                "location", o("latitude", d(t, "lat"), "longitude", d(t, "lng")), "distance", 0,
                "subscribers", favTheaters.values().stream().filter(x -> x.contains(id)).count(),
                "movies_count", maps(t.get("program")).stream().map(p -> i(p, "movie")).distinct().count(),
                "user", me != null && favTheaters.getOrDefault(me, Set.of()).contains(id));
    }

    /** Showtimes of one movie in one theater on one day: every program time, from the release day on. */
    List<Object> showtimes(Map<String, Object> t, int movie, LocalDate day) {
        List<Object> r = new ArrayList<>();
        Map<String, Object> m = movies.get(movie);
        if (m == null || released(m).isAfter(day) || day.isBefore(today) || day.isAfter(today.plusDays(6))) return r;
        for (Map<String, Object> p : maps(t.get("program"))) {
            if (i(p, "movie") != movie) continue;
            for (Object time : list(p.get("times"))) {
                LocalDateTime at = day.atTime(LocalTime.parse(String.valueOf(time)));
                r.add(o("id", Math.abs((i(t, "id") + "/" + movie + "/" + at).hashCode()), "date", at.atZone(zone).format(FULL),
                        "premiere", released(m).equals(day), "voices_type", s(p, "voices"), "screen_type", p.getOrDefault("screen", List.of())));
            }
        }
        return r;
    }

    List<String> showtimeDays(int movie) {
        List<String> r = new ArrayList<>();
        for (int n = 0; n < 7; n++) {
            LocalDate day = today.plusDays(n);
            if (theaters.values().stream().anyMatch(t -> !showtimes(t, movie, day).isEmpty())) r.add(day.toString());
        }
        return r;
    }

    // ---------------------------------------------------------------- comments

    /** The comments on one object, replies left out: its comments_count. */
    long topComments(String kind, int obj) {
        return comments.values().stream().filter(k -> k.kind.equals(kind) && k.obj == obj && k.parent == 0).count();
    }

    List<Comment> replies(int id) {
        return comments.values().stream().filter(c -> c.parent == id).sorted(Comparator.comparingLong(c -> c.time)).toList();
    }

    Map<String, Object> commentObject(String kind, int obj) {
        switch (kind) {
            case "movies": {
                Map<String, Object> m = movies.get(obj);
                return m == null ? null : o("id", obj, "type", "movie", "title", s(m, "title"), "release_date", s(m, "release_date"),
                        "duration", s(m, "duration"), "directors", cast(m, "directors"));
            }
            case "persons": {
                Map<String, Object> p = celebSmall(obj, null);
                if (p == null) return null;
                p.put("type", "person");
                return p;
            }
            case "series": {
                Map<String, Object> s = serieSmall(obj);
                if (s != null) s.put("type", "serie");
                return s;
            }
            case "seasons": {
                Map<String, Object> se = seasons.get(obj);
                if (se == null) return null;
                return o("id", obj, "type", "media_season", "serie_id", i(se, "serie"), "serie_title", s(series.get(i(se, "serie")), "title"),
                        "season_number", i(se, "number"), "title", s(series.get(i(se, "serie")), "title"));
            }
            case "episodes": {
                Map<String, Object> e = episodes.get(obj);
                if (e == null) return null;
                return o("id", obj, "type", "episode", "title", s(e, "title"), "serie_id", i(e, "serie"),
                        "serie_title", s(series.get(i(e, "serie")), "title"), "season_number", i(e, "season_number"), "episode_number", i(e, "number"));
            }
            default: {
                Coll c = colls.get(obj);
                return c == null ? null : o("id", obj, "type", "collection", "title", c.title, "user", userSmall(c.user, null));
            }
        }
    }

    /** The app reads a comment's or a notification's object's title from name: an object with only a title gets it there too. */
    static void nameFromTitle(Map<String, Object> obj) {
        if (obj != null && !obj.containsKey("name")) obj.put("name", obj.get("title"));
    }

    Map<String, Object> comment(Comment c, String me, boolean withReplies) {
        Map<String, Object> obj = commentObject(c.kind, c.obj);
        nameFromTitle(obj);
        Map<String, Object> r = o("id", c.id, "comment", c.text, "timestamp", c.time, "user", userSmall(c.user, me),
                "object", obj, "response_count", replies(c.id).size(),
                "comment_feeling", me != null && c.likes.contains(me) ? 1 : 0, "score", c.likes.size(), "hits", c.hits,
                "isResponse", c.parent != 0);
        if (c.kind.equals("movies")) {
            Rate seen = rateOf(c.user, c.obj, true), unseen = rateOf(c.user, c.obj, false);
            r.put("ratings", o("seen", seen == null ? null : o("user_rating", seen.rating, "user_emotion", seen.emotion),
                    "not_seen", unseen == null ? null : o("user_emotion", unseen.emotion)));
        }
        Comment p = comments.get(c.parent);
        if (p != null) r.put("parent", comment(p, me, false));
        if (withReplies) r.put("replies", replies(c.id).stream().map(x -> comment(x, me, false)).toList());
        return r;
    }

    Map<String, Object> commentList(List<Comment> l, String filter, int page, int size, String me) {
        List<Comment> sorted = new ArrayList<>(l);
        sorted.sort("top".equals(filter) ? Comparator.comparingInt((Comment c) -> -c.likes.size()).thenComparingLong(c -> -c.time)
                : Comparator.comparingLong((Comment c) -> -c.time));
        Page<Comment> p = new Page<>(sorted, page, size);
        return o("comments", p.items.stream().map(c -> comment(c, me, false)).toList(),
                "comments_total", sorted.size(), "replies_total", sorted.stream().mapToInt(c -> replies(c.id).size()).sum(),
                "page_num", p.num, "page_total", p.total, "page_size", p.size);
    }

    // ---------------------------------------------------------------- collections

    Map<String, Object> collection(Coll c, String me, boolean withMovies, Integer movieFlag) {
        Map<String, Object> r = o("id", c.id, "title", c.title, "description", c.description, "user", userSmall(c.user, me),
                "cover", c.cover != 0 ? o("id", c.cover, "file", "movie_" + c.cover + ".jpg", "type", "movie")
                        : c.movies.isEmpty() ? null : cover((int) c.movies.get(0)[0]),
                "creation_date", c.created, "modification_date", c.modified, "is_public", c.pub, "featured", c.featured,
                "has_ranked", me != null && c.likes.contains(me), "hits", c.hits, "movies_count", c.movies.size(),
                "ratings_count", c.likes.size(),
                "comments_count", topComments("collections", c.id));
        if (movieFlag != null) r.put("movie_in_collection", c.movies.stream().anyMatch(x -> (int) x[0] == movieFlag));
        r.put("movies", c.movies.stream().limit(withMovies ? 1000 : 4).map(x -> {
            Map<String, Object> m = withMovies ? movie((int) x[0], me) : movieSmall((int) x[0], me);
            if (m != null) m.put("explanation", x[1]);
            return m;
        }).toList());
        r.put("ratings", c.likes.stream().limit(10).map(u -> userSmall(u, me)).toList());
        return r;
    }

    boolean visible(Coll c, String me) {
        return c.pub || c.user.equals(me);
    }

    // ---------------------------------------------------------------- activity

    Map<String, Object> notification(Event e, String me) {
        Map<String, Object> obj;
        switch (e.type) {
            case "movie": {
                obj = movieSmall(e.obj, me);
                if (obj != null) {
                    Rate r = rateOf(e.actor, e.obj, true);
                    obj.put("ratings_average", movieAverage(e.obj));
                    obj.put("user_rating", r != null ? r.rating : null);
                    obj.put("user_emotion", e.action);
                    obj.put("feelings", notificationFeelings(e.obj, me));
                    // The actor's own seen and not-seen rating, which the feed's rating row shows.
                    obj.put("ratings", movieRating(e.obj, me, e.actor, null, false, 0, 0));
                }
                break;
            }
            case "theater": {
                obj = theater(e.obj, me);
                if (obj != null) obj.keySet().retainAll(List.of("id", "name", "address", "city", "postal_code", "location", "subscribers", "movies_count", "user"));
                break;
            }
            case "user": obj = o("id", e.target, "name", users.containsKey(e.target) ? userName(users.get(e.target)) : null); break;
            case "collection": {
                Coll c = colls.get(e.obj);
                obj = c == null ? null : o("id", c.id, "title", c.title, "creation_date", c.created, "hits", c.hits,
                        "movies_count", c.movies.size(), "cover", c.movies.isEmpty() ? null : o("id", c.id, "file", "collection_" + c.id + ".jpg", "type", "collection"));
                break;
            }
            default: {
                String kind = e.type.equals("serie") ? "series" : e.type.equals("person") ? "persons" : e.type.equals("episode") ? "episodes" : "seasons";
                // A celebrity comes whole: whether I follow it, its fans and its comments count.
                obj = kind.equals("persons") ? celebrity(e.obj, me) : commentObject(kind, e.obj);
            }
        }
        if (obj != null) obj.put("type", e.type);
        nameFromTitle(obj);
        Comment c = comments.get(e.comment);
        // A comment's notification carries the comment's id: the app opens it as the comment.
        return o("id", e.comment != 0 ? e.comment : e.id, "action", e.action, "timestamp", e.time, "read", me != null && e.time <= lastViewed.getOrDefault(me, 0L),
                "count", 1, "user", userSmall(e.actor, me), "comment", c == null ? null : comment(c, me, false), "object", obj);
    }

    /** A movie's feelings as a notification carries them: each emotion's count, and the viewer's friends with each. */
    Map<String, Object> notificationFeelings(int movie, String me) {
        List<Rate> all = ratesOf(r -> r.movie == movie);
        Set<String> friends = me == null ? Set.of() : following.getOrDefault(me, Set.of());
        Map<String, Object> f = feelings(all), byFriend = new LinkedHashMap<>();
        for (String n : f.keySet()) {
            byFriend.put(n, all.stream().filter(r -> n.equals(r.emotion) && friends.contains(r.user)).map(r -> userSmall(r.user, me)).toList());
        }
        f.put("friends", byFriend);
        return f;
    }

    List<Event> eventsWhere(Predicate<Event> p) {
        return events.stream().filter(p).sorted(Comparator.comparingLong((Event e) -> -e.time).thenComparingInt(e -> -e.id)).toList();
    }

    // ---------------------------------------------------------------- paging

    /** One page of a list: page numbers start at 1; size 0 means 20. */
    static final class Page<T> {
        final List<T> items;
        final int num, size, total, from;

        Page(List<T> all, int page, int size) {
            this.size = size > 0 ? size : 20;
            this.num = Math.max(1, page);
            this.total = (all.size() + this.size - 1) / this.size;
            this.from = Math.min(all.size(), (num - 1) * this.size);
            this.items = all.subList(from, Math.min(all.size(), from + this.size));
        }
    }
}
