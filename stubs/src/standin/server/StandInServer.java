/*
 * Stand-in for the app's REST backend, which can't be had: a small working replacement on the
 * JDK's HTTP server (com.sun.net.httpserver) that serves, on 127.0.0.1, the routes the app's
 * screens reach (com.ixbetix.api.service2), with the JSON keys its LoganSquare mappers read. Its
 * catalogue (movies, shows with seasons and episodes, celebrities, theaters and showtimes, TV
 * channels and programmes, VOD platforms and products, trailers, emotions, users) comes from
 * stubs/data.json, with dates taken relative to the time it starts. What users change (ratings,
 * watchlist, follows, favourites, subscriptions, episode checks, collections, comments, likes,
 * tickets, hits, reports) is kept in memory for the server's life, and every answer is computed
 * from the catalogue and that state: login and register through POST /me with a session cookie,
 * per-viewer blocks, counts and averages, search, paging, sorting, filtering and distances.
 * Request signatures are not checked. Start it with StandInServer.start(port) (0 picks a free
 * port) and point the app's base URL at url(); main(args) starts it on args[0] (default 8080).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import standin.server.Store.Coll;
import standin.server.Store.Comment;
import standin.server.Store.Event;
import standin.server.Store.Page;
import standin.server.Store.Rate;

import static standin.server.Json.d;
import static standin.server.Json.i;
import static standin.server.Json.list;
import static standin.server.Json.o;
import static standin.server.Json.s;

public final class StandInServer {
    private final HttpServer server;
    private final Store db;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    interface Handler { Object handle(Req r); }

    private record Route(String method, String[] parts, Handler handler) {}

    /** A status other than 200, with a body and optionally a session cookie. */
    private record Resp(int status, Object body, String cookie) {}

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path parameters, query and form fields, and the viewer from the cookie. */
    static final class Req {
        String method, me;
        final Map<String, String> path = new HashMap<>(), query = new HashMap<>(), form = new HashMap<>();

        String q(String k) { return query.get(k); }
        String f(String k) { return form.get(k); }
        int qi(String k, int def) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        }
        int fi(String k) {
            String v = form.get(k);
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }
        int id(String k) { return Integer.parseInt(path.get(k)); }
        String me() {
            if (me == null) throw new Fail(401, "not logged in");
            return me;
        }
    }

    private StandInServer(int port) throws IOException {
        db = Store.load();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange x) throws IOException {
        int status = 200;
        Object body;
        String cookie = null;
        try {
            Req r = new Req();
            r.method = x.getRequestMethod();
            String raw = x.getRequestURI().getRawQuery();
            parseForm(raw, r.query);
            parseForm(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.form);
            String c = x.getRequestHeaders().getFirst("Cookie");
            Object result;
            synchronized (db) {
                if (c != null) {
                    for (String part : c.split(";")) {
                        String[] kv = part.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals("session") && db.sessions.containsKey(kv[1])) r.me = db.sessions.get(kv[1]);
                    }
                }
                result = dispatch(x.getRequestURI().getRawPath().substring(1), r);
            }
            if (result instanceof Resp) {
                status = ((Resp) result).status;
                cookie = ((Resp) result).cookie;
                body = ((Resp) result).body;
            } else body = result;
        } catch (Fail e) {
            status = e.status;
            body = o("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = o("error", String.valueOf(e));
        }
        byte[] out = (body instanceof String ? (String) body : Json.write(body == null ? o() : body)).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) x.getResponseHeaders().add("Set-Cookie", "session=" + cookie + "; Path=/");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path.split("/", -1), h));
    }

    /** The matching route with the most literal segments wins, so persons/popular beats persons/{id}. */
    private Object dispatch(String path, Req r) {
        String[] segs = path.split("/", -1);
        Route best = null;
        int bestLiterals = -1;
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) || rt.parts.length != segs.length) continue;
            int literals = 0;
            boolean ok = true;
            for (int n = 0; n < segs.length && ok; n++) {
                if (rt.parts[n].startsWith("{")) ok = !segs[n].isEmpty();
                else if (rt.parts[n].equals(segs[n])) literals++;
                else ok = false;
            }
            if (ok && literals > bestLiterals) {
                best = rt;
                bestLiterals = literals;
            }
        }
        if (best == null) return new Resp(404, o(), null);
        for (int n = 0; n < segs.length; n++) {
            if (best.parts[n].startsWith("{")) r.path.put(best.parts[n].substring(1, best.parts[n].length() - 1), segs[n]);
        }
        Object result = best.handler.handle(r);
        if (result == null) throw new Fail(404, "not found");
        return result;
    }

    private static <T> T found(T v) {
        if (v == null) throw new Fail(404, "not found");
        return v;
    }

    private static Map<String, Object> ok() {
        return o();
    }

    private Map<String, Object> ticket(int objectId) {
        String t = "t" + db.id();
        db.tickets.put(t, objectId);
        return o("id", objectId, "ticket_id", t);
    }

    private static int[] ints(String csv) {
        if (csv == null || csv.isEmpty()) return new int[0];
        return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    private static boolean has(int[] a, int v) {
        return Arrays.stream(a).anyMatch(x -> x == v);
    }

    private Map<String, Object> movieList(List<Integer> ids, Req r, String owner) {
        Page<Integer> p = new Page<>(ids, r.qi("page", 1), r.qi("size", 20));
        return o("movies", p.items.stream().map(id -> db.movie(id, r.me, owner)).toList(),
                "movie_total", ids.size(), "total", ids.size(), "page", p.num, "page_num", p.num, "page_total", p.total,
                "page_size", p.size, "size", p.size);
    }

    /** An offset/count envelope: count is the number of items returned. */
    private static Map<String, Object> offsetList(String key, List<?> all, Req r) {
        int offset = Math.max(0, r.qi("offset", 0)), count = r.qi("count", 20);
        List<?> items = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + count));
        return o(key, items, "offset", offset, "count", items.size(), "total", all.size());
    }

    private Map<String, Object> userList(String key, List<String> ids, Req r, String owner) {
        Page<String> p = new Page<>(ids, r.qi("page", 1), r.qi("size", 20));
        Map<String, Object> u = db.users.get(owner);
        return o(key, p.items.stream().map(id -> db.user(id, r.me)).toList(), "page_num", p.num,
                "page_total", p.total, "page_count", p.total, "size", ids.size(), "id", owner, "name", u == null ? null : db.userName(u));
    }

    private Map<String, Object> serieList(List<Integer> ids, Req r) {
        Page<Integer> p = new Page<>(ids, r.qi("page", 1), r.qi("size", 20));
        return o("series", p.items.stream().map(id -> db.serie(id, r.me)).toList(), "serie_total", ids.size(),
                "page_num", p.num, "page_total", p.total, "page_size", p.size);
    }

    private Map<String, Object> collectionList(List<Coll> l, Req r, Integer movieFlag) {
        Page<Coll> p = new Page<>(l, r.qi("page", 1), r.qi("size", 20));
        return o("collections", p.items.stream().map(c -> db.collection(c, r.me, false, movieFlag)).toList(),
                "collection_total", l.size(), "page_num", p.num, "page_total", p.total, "page_size", p.size);
    }

    /**
     * One page of events; first is the number the app gives its first page (the feed 1, the histories 0).
     * count is the number of events after this page, which the app reads as "more pages follow".
     */
    private Map<String, Object> notificationList(String key, List<Event> l, Req r, int first) {
        Page<Event> p = new Page<>(l, r.qi("page", first) + 1 - first, r.qi("size", 20));
        return o(key, p.items.stream().map(e -> db.notification(e, r.me)).toList(), "count", l.size() - p.from - p.items.size(), "page", p.num - 1 + first);
    }

    private Map<String, Object> user(String id) {
        return found(db.users.get(id));
    }

    private String uid(Req r) {
        String id = r.path.get("uid");
        user(id);
        return id;
    }

    private boolean bool(String v) {
        return "true".equals(v) || "1".equals(v);
    }

    private String session(String user) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        db.sessions.put(token, user);
        return token;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        account();
        social();
        movies();
        comments();
        tv();
        collections();
        places();
        misc();
    }

    private void account() {
        on("POST", "me", r -> {
            String type = r.f("type"), email = r.f("email");
            Map<String, Object> u = null;
            if ("register".equals(r.f("action"))) {
                if ("facebook".equals(type) ? byField("fbuid", r.f("fbuid")) != null : byField("email", email) != null) {
                    throw new Fail(409, "account exists");
                }
                if (!"facebook".equals(type) && (email == null || r.f("password") == null || r.f("password").isEmpty())) {
                    throw new Fail(400, "email and password needed");
                }
                String id = String.valueOf(db.users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
                u = new LinkedHashMap<>();
                u.put("id", id);
                for (String k : new String[]{"email", "password", "first_name", "last_name", "fbuid", "optin_email", "optin_data", "accept_terms"}) {
                    if (r.f(k) != null) u.put(k, r.f(k));
                }
                u.put("register_date", db.now());
                db.users.put(id, u);
                db.event(id, "register", "user", 0, id, 0, db.now());
            } else if ("facebook".equals(type)) {
                u = byField("fbuid", r.f("fbuid"));
                if (u == null) throw new Fail(404, "no account for this facebook id");
            } else {
                u = byField("email", email);
                if (u == null || !String.valueOf(u.get("password")).equals(r.f("password"))) throw new Fail(401, "wrong email or password");
            }
            String id = s(u, "id");
            return new Resp(200, db.user(id, id), session(id));
        });
        on("GET", "me", r -> db.user(r.me(), r.me));
        on("PUT", "me", r -> {
            Map<String, Object> u = user(r.me());
            Map<String, Object> other = byField("email", r.f("email"));
            if (other != null && other != u) throw new Fail(409, "email already used");
            for (String k : new String[]{"fcm_token", "quote", "legend", "first_name", "last_name", "email", "optin_email", "optin_data",
                    "accept_terms", "api_version", "permissions", "opt_out", "private_session"}) {
                if (r.f(k) != null) u.put(k, r.f(k));
            }
            return ok();
        });
        on("POST", "me/password", r -> ok());
        on("GET", "me/accounts", r -> o("registered", r.q("fbuid") != null && byField("fbuid", r.q("fbuid")) != null));
    }

    private Map<String, Object> byField(String k, String v) {
        if (v == null) return null;
        return db.users.values().stream().filter(u -> v.equalsIgnoreCase(s(u, k))).findFirst().orElse(null);
    }

    private void social() {
        on("GET", "users/{uid}", r -> db.user(uid(r), r.me));
        on("GET", "users/{uid}/stats", r -> stats(uid(r)));
        on("GET", "users/{uid}/activities", r -> {
            String id = uid(r);
            // The app asks for this history from page 0.
            Map<String, Object> l = notificationList("activities", db.eventsWhere(e -> e.actor.equals(id)), r, 0);
            l.put("user", db.userSmall(id, r.me));
            return l;
        });
        on("GET", "me/ticker", r -> {
            Set<String> f = db.following.getOrDefault(r.me(), Set.of());
            return notificationList("ticker", db.eventsWhere(e -> f.contains(e.actor)), r, 1);
        });
        on("GET", "me/notifications", r -> {
            String me = r.me();
            List<Event> mine = db.eventsWhere(e -> me.equals(e.target) && !me.equals(e.actor));
            long last = db.lastViewed.getOrDefault(me, 0L);
            if ("count".equals(r.q("fields"))) return o("count", mine.stream().filter(e -> e.time > last).count(), "last_viewed", last);
            // The app asks for its notifications from page 0, as for the activities.
            Map<String, Object> l = notificationList("notifications", mine, r, 0);
            l.put("last_viewed", last);
            db.lastViewed.put(me, db.now());
            return l;
        });
        on("POST", "me/friends", r -> {
            user(r.f("user_id"));
            db.follow(r.me(), r.f("user_id"), db.now());
            return ok();
        });
        on("DELETE", "me/friends", r -> {
            Store.mySet(db.following, r.me()).remove(r.f("user_id"));
            return ok();
        });
        on("GET", "me/friends", r -> userList("friends", new ArrayList<>(db.following.getOrDefault(r.me(), Set.of())), r, r.me));
        on("GET", "me/followers", r -> userList("followers", new ArrayList<>(db.followersOf(r.me())), r, r.me));
        on("GET", "users/{uid}/following", r -> userList("friends", new ArrayList<>(db.following.getOrDefault(uid(r), Set.of())), r, uid(r)));
        on("GET", "users/{uid}/followers", r -> userList("followers", new ArrayList<>(db.followersOf(uid(r))), r, uid(r)));
        on("POST", "me/persons", r -> {
            found(db.persons.get(r.fi("person_id")));
            Store.mySet(db.personFollows, r.me()).add(r.fi("person_id"));
            db.event(r.me, "subscribe", "person", r.fi("person_id"), null, 0, db.now());
            return ok();
        });
        on("DELETE", "me/persons", r -> {
            Store.mySet(db.personFollows, r.me()).remove(r.fi("person_id"));
            return ok();
        });
        on("GET", "me/persons", r -> offsetList("persons", persons(r.me(), r), r));
        on("GET", "users/{uid}/persons", r -> offsetList("persons", persons(uid(r), r), r));
        on("GET", "users/{uid}/movies", r -> {
            String id = uid(r);
            double[] range = Store.latLng(r.q("rating"));
            List<Rate> l = db.ratesOf(x -> x.user.equals(id) && x.seen && (range == null || (x.rating >= range[0] && x.rating <= range[1])));
            l.sort("rated".equals(r.q("sort")) ? Comparator.comparingDouble((Rate x) -> -x.rating).thenComparingLong(x -> -x.time)
                    : Comparator.comparingLong((Rate x) -> -x.time));
            return movieList(l.stream().map(x -> x.movie).toList(), r, id);
        });
        on("GET", "me/watchlist", r -> watchlist(r.me(), r));
        on("GET", "users/{uid}/watchlist", r -> watchlist(uid(r), r));
        on("POST", "me/watchlist", r -> {
            found(db.movies.get(r.fi("movie_id")));
            Store.my(db.watchlist, r.me()).put(r.fi("movie_id"), db.now());
            db.event(r.me, "want_to_see", "movie", r.fi("movie_id"), null, 0, db.now());
            return ok();
        });
        on("DELETE", "me/watchlist", r -> {
            Store.my(db.watchlist, r.me()).remove(r.fi("movie_id"));
            return ok();
        });
        on("GET", "users/{uid}/collections", r -> {
            String id = uid(r);
            Integer movie = r.q("movie_id") == null ? null : r.qi("movie_id", 0);
            return collectionList(sortCollections(db.colls.values().stream().filter(c -> c.user.equals(id) && db.visible(c, r.me))
                    .toList(), r.q("sort"), 0), r, movie);
        });
        on("GET", "users/{uid}/collections/ratings", r -> {
            String id = uid(r);
            return collectionList(db.colls.values().stream().filter(c -> c.likes.contains(id) && db.visible(c, r.me)).toList(), r, null);
        });
        on("GET", "users/{uid}/comments", r -> {
            String id = uid(r);
            return db.commentList(db.comments.values().stream().filter(c -> c.user.equals(id)).toList(),
                    r.q("filter"), r.qi("page", 1), r.qi("size", 20), r.me);
        });
        on("GET", "me/comments", r -> db.commentList(db.comments.values().stream().filter(c -> c.user.equals(r.me())).toList(),
                r.q("filter"), r.qi("page", 1), r.qi("size", 20), r.me));
        on("GET", "users/top", r -> userSearch(null, r));
        on("GET", "users/", r -> userSearch(r.q("q") == null ? "" : r.q("q"), r));
    }

    private List<Object> persons(String user, Req r) {
        List<Object> l = new ArrayList<>();
        for (int id : db.personFollows.getOrDefault(user, Set.of())) l.add(db.celebrity(id, r.me));
        return l;
    }

    private Map<String, Object> watchlist(String user, Req r) {
        List<Map.Entry<Integer, Long>> l = new ArrayList<>(db.watchlist.getOrDefault(user, Map.of()).entrySet());
        String sort = r.q("sort") == null ? "date_added_desc" : r.q("sort");
        Comparator<Map.Entry<Integer, Long>> c = sort.startsWith("release") ? Comparator.comparing(e -> db.released(db.movies.get(e.getKey())))
                : sort.startsWith("rating") ? Comparator.comparingDouble(e -> db.movieAverage(e.getKey()))
                : sort.startsWith("title") ? Comparator.comparing(e -> s(db.movies.get(e.getKey()), "title"))
                : Map.Entry.comparingByValue();
        l.sort(sort.endsWith("_desc") ? c.reversed() : c);
        if ("intheaters".equals(r.q("filter"))) l.removeIf(e -> !db.inTheaters(e.getKey()));
        if ("comingsoon".equals(r.q("filter"))) l.removeIf(e -> !db.released(db.movies.get(e.getKey())).isAfter(db.today));
        if ("tv".equals(r.q("filter"))) l.removeIf(e -> db.nextTvShowtime(e.getKey()).isEmpty());
        return offsetList("movies", l.stream().map(e -> {
            Map<String, Object> m = db.movie(e.getKey(), r.me, user);
            // A movie on TV carries its next showtime, which the row shows.
            db.nextTvShowtime(e.getKey()).ifPresent(t -> m.put("tv_showtime", tvShowtime(t, r.me)));
            return m;
        }).toList(), r);
    }

    private Map<String, Object> userSearch(String q, Req r) {
        List<String> ids = db.users.keySet().stream()
                .filter(id -> q == null || db.follows(r.me, id) && db.userName(db.users.get(id)).toLowerCase().contains(q.toLowerCase()))
                .sorted(Comparator.comparing((String id) -> !db.follows(r.me, id)).thenComparingInt(id -> -db.followersOf(id).size()))
                .toList();
        Page<String> p = new Page<>(ids, r.qi("page", 1), r.qi("size", 20));
        return o(q == null ? "users" : "friends", p.items.stream().map(id -> db.user(id, r.me)).toList(), "count", ids.size(),
                "page", p.num, "page_num", p.num, "page_total", p.total, "page_size", p.size, "size", p.size);
    }

    private Map<String, Object> watch(long minutes) {
        long sec = minutes * 60;
        return o("days", sec / 86400, "hours", sec % 86400 / 3600, "minutes", sec % 3600 / 60, "seconds", sec, "total", minutes / 60 + "h" + String.format("%02d", minutes % 60));
    }

    private Map<String, Object> stats(String id) {
        List<Rate> seen = db.ratesOf(x -> x.user.equals(id) && x.seen);
        long movieMinutes = seen.stream().mapToLong(x -> minutes(s(db.movies.get(x.movie), "duration"))).sum();
        Map<Integer, Long> checked = db.checks.getOrDefault(id, Map.of());
        long tvMinutes = checked.keySet().stream().mapToLong(e -> i(db.series.get(i(db.episodes.get(e), "serie")), "runtime")).sum();
        Set<Integer> subs = db.serieSubs.getOrDefault(id, Map.of()).keySet();
        long unseen = subs.stream().flatMap(s -> db.episodesOf(s).stream()).filter(e -> db.aired(e) && !checked.containsKey(i(e, "id"))).count();
        List<Coll> mine = db.colls.values().stream().filter(c -> c.user.equals(id)).toList();
        List<Comment> comments = db.comments.values().stream().filter(c -> c.user.equals(id)).toList();
        return o("id", Integer.parseInt(id), "name", db.userName(user(id)),
                "movies", o("ratings", db.histogram(seen), "movies_duration", watch(movieMinutes),
                        "watchlist_count", db.watchlist.getOrDefault(id, Map.of()).size()),
                "series", o("seen_duration", watch(tvMinutes), "episodes_checked", checked.size(), "series_count", subs.size(),
                        "unseen_episodes_count", unseen),
                "collections", o("collections_count", mine.size(), "movies_count", mine.stream().mapToInt(c -> c.movies.size()).sum(),
                        "ratings_count", mine.stream().mapToInt(c -> c.likes.size()).sum(),
                        "comments_count", db.comments.values().stream().filter(c -> c.kind.equals("collections") && mine.stream().anyMatch(k -> k.id == c.obj)).count(),
                        "hits_count", mine.stream().mapToInt(c -> c.hits).sum()),
                "critics", o("critics", comments.stream().filter(c -> c.parent == 0).count(), "critics_hits", comments.stream().mapToInt(c -> c.hits).sum(),
                        "comment_likes", comments.stream().mapToInt(c -> c.likes.size()).sum(),
                        "comment_replies", comments.stream().mapToInt(c -> db.replies(c.id).size()).sum(),
                        "left_critics", seen.stream().filter(x -> x.comment == null).count()));
    }

    static long minutes(String duration) {
        if (duration == null || !duration.contains("h")) return 0;
        String[] p = duration.split("h", -1);
        return Long.parseLong(p[0].trim()) * 60 + (p[1].isEmpty() ? 0 : Long.parseLong(p[1].trim()));
    }

    // ---------------------------------------------------------------- movies and persons

    private void movies() {
        on("GET", "movies", r -> {
            List<Integer> ids = new ArrayList<>(db.movies.keySet());
            if ("discover".equals(r.q("type"))) {
                int[] g = ints(r.q("genre"));
                ids.removeIf(id -> g.length > 0 && !has(g, 0) && list(db.movies.get(id).get("genres")).stream().noneMatch(x -> has(g, ((Number) x).intValue())));
            } else {
                String period = r.q("period");
                if ("intheaters".equals(period)) ids.removeIf(id -> !db.inTheaters(id));
                if ("comingsoon".equals(period)) ids.removeIf(id -> !db.released(db.movies.get(id)).isAfter(db.today));
                double[] range = Store.latLng(r.q("range"));
                if (range != null) ids.removeIf(id -> db.movieAverage(id) < range[0] || db.movieAverage(id) > range[1]);
            }
            long since = db.since(r.q("period"));
            if ("rating".equals(r.q("sort"))) ids.sort(Comparator.comparingDouble(id -> -db.movieAverage(id)));
            else if ("comingsoon".equals(r.q("period")) && r.q("sort") == null) ids.sort(Comparator.comparing(id -> db.released(db.movies.get(id))));
            else ids.sort(Comparator.comparingInt(id -> -db.popularity(id, since)));
            return movieList(ids, r, null);
        });
        on("GET", "movies/{id}", r -> db.movie(r.id("id"), r.me));
        on("GET", "movies/{id}/relateds", r -> {
            Map<String, Object> m = found(db.movies.get(r.id("id")));
            List<Integer> near = db.movies.keySet().stream().filter(o -> o != r.id("id")
                    && list(db.movies.get(o).get("genres")).stream().anyMatch(g -> list(m.get("genres")).contains(g))).toList();
            return o("intheaters", near.stream().filter(db::inTheaters).map(id -> db.movie(id, r.me)).toList(),
                    "comingsoon", near.stream().filter(id -> db.released(db.movies.get(id)).isAfter(db.today)).map(id -> db.movie(id, r.me)).toList(),
                    "classics", near.stream().filter(id -> !db.inTheaters(id) && !db.released(db.movies.get(id)).isAfter(db.today))
                            .map(id -> db.movie(id, r.me)).toList());
        });
        on("GET", "movies/{id}/reviews", r -> {
            found(db.movies.get(r.id("id")));
            return o("reviews", db.reviews.stream().filter(v -> i(v, "movie") == r.id("id"))
                    .map(v -> o("id", i(v, "id"), "movie_id", i(v, "movie"), "rating", i(v, "rating"), "reviewer_id", i(v, "reviewer_id"),
                            "reviewer_name", s(v, "reviewer_name"), "review", s(v, "review"), "link", s(v, "link"))).toList());
        });
        on("GET", "movies/{id}/ratings", r -> {
            found(db.movies.get(r.id("id")));
            String fields = r.q("fields") == null ? "" : r.q("fields");
            String context = r.q("context") == null ? "seen" : r.q("context");
            return db.movieRating(r.id("id"), r.me, null, context, fields.contains("friends") || context.equals("friends"), r.qi("page", 1), r.qi("size", 20));
        });
        on("POST", "movies/{id}/ratings", r -> {
            found(db.movies.get(r.id("id")));
            String emotion = null;
            for (Map<String, Object> e : db.emotions) if (i(e, "id") == r.fi("emotion_id") && r.f("emotion_id") != null) emotion = s(e, "name");
            boolean seen = !"unseen".equals(r.f("context"));
            db.rate(r.me(), r.id("id"), seen, r.f("rating") == null ? 0 : Double.parseDouble(r.f("rating")), emotion, r.f("comment"), db.now());
            if (r.f("comment") != null && !r.f("comment").isEmpty()) {
                Comment mine = db.comments.values().stream().filter(c -> c.kind.equals("movies") && c.obj == r.id("id") && c.user.equals(r.me) && c.parent == 0)
                        .findFirst().orElse(null);
                if (mine != null) mine.text = r.f("comment");
                else db.addComment(0, r.me, "movies", r.id("id"), r.f("comment"), 0, db.now());
            }
            return ok();
        });
        on("DELETE", "movies/{id}/ratings", r -> {
            boolean seen = !"unseen".equals(r.f("context"));
            db.rates.removeIf(x -> x.user.equals(r.me()) && x.movie == r.id("id") && x.seen == seen);
            return ok();
        });
        on("GET", "movies/{id}/showtimes", r -> {
            int id = r.id("id");
            found(db.movies.get(id));
            String q = r.q("q") == null || r.q("q").isEmpty() ? "Paris" : r.q("q");
            double radius = r.q("radius") == null ? 30 : Double.parseDouble(r.q("radius").replace("km", "").trim());
            List<String> days = db.showtimeDays(id);
            LocalDate day = r.q("date") == null ? (days.isEmpty() ? db.today : LocalDate.parse(days.get(0))) : LocalDate.parse(r.q("date"));
            // Upcoming: the times of the first day with showtimes nearby.
            if ("upcoming".equals(r.q("type"))) return o("date", days.isEmpty() ? null : days.get(0), "query", q, "showtimes", db.theatersFor(q, radius, r.me).stream()
                    .flatMap(t -> Store.maps(db.showtimes(db.theaters.get(i(t, "id")), id, day)).stream()).map(x -> s(x, "date")).distinct().sorted().toList());
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> t : db.theatersFor(q, radius, r.me)) {
                List<Object> st = db.showtimes(db.theaters.get(i(t, "id")), id, day);
                if (st.isEmpty()) continue;
                t.put("showtimes", st);
                results.add(t);
            }
            return o("movie_id", id, "query", q, "type", Store.latLng(q) != null ? "geo" : "city", "showtimes_days", days, "results", results,
                    "count", results.size(), "page_num", 1, "page_count", 1, "page_size", results.size());
        });
        on("GET", "movies/{id}/tv_showtimes", r -> o("showtimes", db.tvShowtimes.stream()
                .filter(t -> i(t, "movie") == r.id("id") && i(t, "at") > db.now() - 3 * 3600).map(t -> tvShowtime(t, r.me)).toList()));
        on("GET", "movies/{id}/collections", r -> collectionList(sortCollections(db.colls.values().stream()
                .filter(c -> c.pub && c.movies.stream().anyMatch(x -> (int) x[0] == r.id("id"))).toList(), r.q("sort"), 0), r, r.id("id")));
        on("GET", "movies/{id}/users/{uid}/collections", r -> {
            String u = uid(r);
            return collectionList(db.colls.values().stream().filter(c -> c.user.equals(u) && db.visible(c, r.me)).toList(), r, r.id("id"));
        });
        on("GET", "persons/popular", r -> {
            long since = db.since(r.q("period"));
            List<Integer> ids = new ArrayList<>(db.persons.keySet());
            ids.sort(Comparator.comparingInt(id -> -personScore(id, since)));
            Page<Integer> p = new Page<>(ids, r.qi("page", 1), r.qi("size", 20));
            return o("persons", p.items.stream().map(id -> db.celebrity(id, r.me)).toList(),
                    "offset", (p.num - 1) * p.size, "count", p.items.size(), "total", ids.size());
        });
        on("GET", "persons/{id}", r -> db.celebrity(r.id("id"), r.me));
        on("GET", "persons/{id}/movies", r -> {
            found(db.persons.get(r.id("id")));
            long pid = r.id("id");
            List<Integer> ids = db.movies.values().stream().filter(m -> ("director".equals(r.q("type")) ? List.of() : list(m.get("actors"))).contains(pid)
                    || (!"actor".equals(r.q("type")) && list(m.get("directors")).contains(pid)))
                    .sorted(Comparator.comparing((Map<String, Object> m) -> db.released(m)).reversed()).map(m -> i(m, "id")).toList();
            Map<String, Object> found = movieList(ids, r, null);
            // In a person's filmography, cast_as holds that person's roles in each movie.
            for (Object o : list(found.get("movies"))) {
                Map<String, Object> m = Json.map(o), src = db.movies.get(i(m, "id"));
                List<String> roles = new ArrayList<>();
                if (list(src.get("actors")).contains(pid)) roles.add("actor");
                if (list(src.get("directors")).contains(pid)) roles.add("director");
                m.put("cast_as", roles);
            }
            return found;
        });
        on("GET", "persons/{id}/photos", r -> o("photos", List.of(), "total", 0));
    }

    private int personScore(int id, long since) {
        long pid = id;
        int movies = db.movies.values().stream().filter(m -> list(m.get("actors")).contains(pid) || list(m.get("directors")).contains(pid))
                .mapToInt(m -> db.popularity(i(m, "id"), since)).sum();
        return movies + 20 * (int) db.personFollows.values().stream().filter(s -> s.contains(id)).count();
    }

    // ---------------------------------------------------------------- comments on six kinds of object

    private boolean exists(String kind, int id) {
        switch (kind) {
            case "movies": return db.movies.containsKey(id);
            case "persons": return db.persons.containsKey(id);
            case "series": return db.series.containsKey(id);
            case "seasons": return db.seasons.containsKey(id);
            case "episodes": return db.episodes.containsKey(id);
            default: return db.colls.containsKey(id);
        }
    }

    private Comment commentOf(Req r, String kind) {
        Comment c = found(db.comments.get(r.id("cid")));
        if (!c.kind.equals(kind) || c.obj != r.id("id")) throw new Fail(404, "not found");
        return c;
    }

    private Comment own(Req r, String kind) {
        Comment c = commentOf(r, kind);
        if (!c.user.equals(r.me())) throw new Fail(403, "not your comment");
        return c;
    }

    private void comments() {
        for (String k : new String[]{"movies", "persons", "series", "episodes", "seasons", "collections"}) {
            boolean ticket = !k.equals("movies") && !k.equals("persons");
            on("GET", k + "/{id}/comments", r -> {
                if (!exists(k, r.id("id"))) return null;
                String filter = r.q("filter") != null ? r.q("filter") : r.q("filer");
                Map<String, Object> l = db.commentList(db.comments.values().stream().filter(c -> c.kind.equals(k) && c.obj == r.id("id") && c.parent == 0)
                        .toList(), filter, r.qi("page", 1), r.qi("size", 20), r.me);
                // A movie's or celebrity's comments come without their object: the app fills it from its own movie or celebrity.
                if (k.equals("movies") || k.equals("persons")) list(l.get("comments")).forEach(c -> Json.map(c).remove("object"));
                return l;
            });
            on("POST", k + "/{id}/comments", r -> {
                if (!exists(k, r.id("id"))) return null;
                String me = r.me();
                if (r.f("comment") == null || r.f("comment").trim().isEmpty()) throw new Fail(400, "empty comment");
                int parent = r.fi("parent_id");
                if (parent != 0 && db.comments.get(parent) == null) throw new Fail(404, "no such parent");
                Comment c = db.addComment(0, me, k, r.id("id"), r.f("comment"), parent, db.now());
                return ticket ? ticket(c.id) : ok();
            });
            on("GET", k + "/{id}/comments/{cid}", r -> db.comment(commentOf(r, k), r.me, true));
            on("PUT", k + "/{id}/comments/{cid}", r -> {
                if (r.f("comment") == null || r.f("comment").trim().isEmpty()) throw new Fail(400, "empty comment");
                own(r, k).text = r.f("comment");
                return ok();
            });
            on("DELETE", k + "/{id}/comments/{cid}", r -> {
                Comment c = own(r, k);
                db.comments.values().removeIf(x -> x.id == c.id || x.parent == c.id);
                return ok();
            });
            on("PUT", k + "/{id}/comments/{cid}/like", r -> {
                db.likeComment(r.me(), commentOf(r, k).id, true, db.now());
                return ok();
            });
            on("DELETE", k + "/{id}/comments/{cid}/like", r -> {
                db.likeComment(r.me(), commentOf(r, k).id, false, db.now());
                return ok();
            });
        }
    }

    // ---------------------------------------------------------------- series, seasons, episodes, TV

    private Map<String, Object> tvShowtime(Map<String, Object> t, String me) {
        return o("id", i(t, "id"), "date", ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(i(t, "at")), db.zone).format(Store.FULL),
                "channel", db.channel(i(t, "channel"), me),
                "matching", List.of(o("id", i(t, "id"), "channel_id", i(t, "channel"), "program_id", i(t, "id"), "type", "movie")));
    }

    private void tv() {
        on("GET", "series/{id}", r -> db.serie(r.id("id"), r.me));
        on("GET", "series/{id}/subscribers", r -> {
            int id = r.id("id");
            found(db.series.get(id));
            Set<String> friends = r.me == null ? Set.of() : db.following.getOrDefault(r.me, Set.of());
            List<String> subs = db.serieSubs.entrySet().stream().filter(e -> e.getValue().containsKey(id)).map(Map.Entry::getKey).toList();
            List<String> pool = "friends".equals(r.q("type")) ? subs.stream().filter(friends::contains).toList() : subs;
            Page<String> p = new Page<>(pool, r.qi("page", 1), r.qi("size", 20));
            return o("users", p.items.stream().map(u -> db.userSmall(u, r.me)).toList(), "user", subs.contains(r.me),
                    "subscribers_total", subs.size(), "friends_total", subs.stream().filter(friends::contains).count(),
                    "page_num", p.num, "page_size", p.size, "page_total", p.total);
        });
        for (String k : new String[]{"series", "seasons", "episodes"}) {
            on("GET", k + "/{id}/ratings", r -> exists(k, r.id("id"))
                    ? db.tvRatings(k, r.id("id"), r.me, r.qi("page", 1), r.qi("size", 20), "friends".equals(r.q("type"))) : null);
            on("PUT", k + "/{id}/ratings", r -> {
                if (!exists(k, r.id("id"))) return null;
                db.tvRate(k, r.id("id"), r.me(), Double.parseDouble(r.f("rating")));
                if (k.equals("seasons") && bool(r.f("check_episodes"))) {
                    for (Map<String, Object> e : Store.maps(db.seasons.get(r.id("id")).get("episodes"))) db.check(r.me, i(e, "id"), false, db.now());
                }
                db.event(r.me, "record", Store.objectType(k), r.id("id"), null, 0, db.now());
                return ok();
            });
            on("DELETE", k + "/{id}/ratings", r -> {
                Store.my(db.tvRates, k + ":" + r.id("id")).remove(r.me());
                return ok();
            });
        }
        on("GET", "seasons/{id}", r -> db.season(r.id("id"), r.me));
        on("GET", "episodes/{id}", r -> db.episode(r.id("id"), r.me, true));
        on("POST", "me/series", r -> {
            found(db.series.get(r.fi("serie_id")));
            db.subscribe(r.me(), r.fi("serie_id"), db.now());
            return ok();
        });
        on("DELETE", "me/series", r -> {
            Store.my(db.serieSubs, r.me()).remove(r.fi("serie_id"));
            return ok();
        });
        on("POST", "me/series/archive", r -> {
            Map<Integer, Boolean> mine = Store.my(db.serieSubs, r.me());
            if (mine.containsKey(r.fi("id"))) mine.put(r.fi("id"), true);
            return ok();
        });
        on("DELETE", "me/series/archive", r -> {
            Map<Integer, Boolean> mine = Store.my(db.serieSubs, r.me());
            if (mine.containsKey(r.fi("id"))) mine.put(r.fi("id"), false);
            return ok();
        });
        on("POST", "me/episodes", r -> {
            found(db.episodes.get(r.fi("id")));
            db.check(r.me(), r.fi("id"), bool(r.f("check_previous")), db.now());
            return ok();
        });
        on("DELETE", "me/episodes", r -> {
            Store.my(db.checks, r.me()).remove(r.fi("id"));
            return ok();
        });
        on("GET", "users/{uid}/series", r -> {
            String u = uid(r);
            Map<Integer, Boolean> subs = db.serieSubs.getOrDefault(u, Map.of());
            Map<Integer, Long> mine = db.checks.getOrDefault(u, Map.of());
            String f = r.q("filter");
            List<Integer> ids = subs.keySet().stream().filter(id -> {
                boolean left = db.episodesOf(id).stream().anyMatch(e -> db.aired(e) && !mine.containsKey(i(e, "id")));
                if ("archived".equals(f)) return subs.get(id);
                if ("in_progress".equals(f)) return !subs.get(id) && (left || Json.b(db.series.get(id), "running"));
                if ("ended".equals(f)) return !subs.get(id) && !left && !Json.b(db.series.get(id), "running");
                return true;
            }).toList();
            return serieList(ids, r);
        });
        on("GET", "tv/channels", r -> o("channels", db.channels.keySet().stream().map(id -> db.channel(id, r.me)).toList()));
        on("POST", "me/tv/channels", r -> {
            found(db.channels.get(r.fi("channel_id")));
            Store.mySet(db.channelSubs, r.me()).add(r.fi("channel_id"));
            return ok();
        });
        on("DELETE", "me/tv/channels/{id}", r -> {
            Store.mySet(db.channelSubs, r.me()).remove(r.id("id"));
            return ok();
        });
        on("GET", "tv/showtimes", r -> {
            long from, to;
            // "now" (by start) keeps the film on air; a day (by date) holds the films that start that day.
            boolean now = r.q("start") != null;
            if (now) {
                from = LocalDateTime.parse(r.q("start"), Store.MINUTE).atZone(db.zone).toEpochSecond();
                to = r.q("end") == null ? from + 86400 : LocalDateTime.parse(r.q("end"), Store.MINUTE).atZone(db.zone).toEpochSecond();
            } else {
                LocalDate day = r.q("date") == null ? db.today : LocalDate.parse(r.q("date"));
                from = day.atStartOfDay(db.zone).toEpochSecond();
                to = from + 86400;
            }
            Set<Integer> subs = r.me == null ? Set.of() : db.channelSubs.getOrDefault(r.me, Set.of());
            List<Map<String, Object>> l = db.tvShowtimes.stream().filter(t -> {
                long at = i(t, "at"), end = at + 60 * minutes(s(db.movies.get(i(t, "movie")), "duration"));
                return (subs.isEmpty() || subs.contains(i(t, "channel"))) && ((at >= from && at < to) || (now && at < from && end > from));
            }).sorted(Comparator.comparingLong(t -> i(t, "at"))).toList();
            Page<Map<String, Object>> p = new Page<>(l, r.qi("page", 1), r.qi("size", 20));
            return o("movies", p.items.stream().map(t -> {
                        Map<String, Object> m = db.movie(i(t, "movie"), r.me);
                        m.put("tv_showtime", tvShowtime(t, r.me));
                        return m;
                    }).toList(), "movie_total", l.size(), "total", l.size(), "page", p.num, "page_num", p.num,
                    "page_total", p.total, "page_size", p.size, "size", p.size);
        });
    }

    // ---------------------------------------------------------------- collections

    private List<Coll> sortCollections(List<Coll> in, String sort, long since) {
        List<Coll> l = new ArrayList<>(in);
        if ("popular".equals(sort)) {
            l.sort(Comparator.comparingInt((Coll c) -> -(c.likes.size() * 10 + c.hits
                    + (int) db.comments.values().stream().filter(k -> k.kind.equals("collections") && k.obj == c.id && k.time >= since).count() * 5)));
        } else l.sort(Comparator.comparingLong((Coll c) -> -c.modified));
        return l;
    }

    private Coll mine(Req r, int id) {
        Coll c = found(db.colls.get(id));
        if (!c.user.equals(r.me())) throw new Fail(403, "not your collection");
        return c;
    }

    private Coll visibleColl(Req r) {
        Coll c = found(db.colls.get(r.id("id")));
        if (!db.visible(c, r.me)) throw new Fail(404, "not found");
        return c;
    }

    private List<Integer> collectionMovies(Coll c, String sort) {
        List<Object[]> l = new ArrayList<>(c.movies);
        if ("recent".equals(sort)) l.sort(Comparator.comparingLong(x -> -(long) x[2]));
        if ("ratings".equals(sort)) l.sort(Comparator.comparingDouble(x -> -db.movieAverage((int) x[0])));
        if ("popular".equals(sort)) l.sort(Comparator.comparingInt(x -> -db.popularity((int) x[0], 0)));
        if ("release_date".equals(sort)) l.sort(Comparator.comparing(x -> db.released(db.movies.get((int) x[0]))));
        return l.stream().map(x -> (int) x[0]).toList();
    }

    private void setMovies(Coll c, String csv) {
        List<Object[]> old = new ArrayList<>(c.movies);
        c.movies.clear();
        for (int id : ints(csv)) {
            if (!db.movies.containsKey(id)) continue;
            Object[] prev = old.stream().filter(x -> (int) x[0] == id).findFirst().orElse(null);
            c.movies.add(prev != null ? prev : new Object[]{id, null, db.now()});
        }
    }

    private void collections() {
        on("GET", "collections", r -> {
            long since = db.since(r.q("period"));
            boolean popular = "popular".equals(r.q("sort"));
            List<Coll> l = db.colls.values().stream().filter(c -> c.pub && (popular || c.modified >= since)).toList();
            return collectionList(sortCollections(l, popular ? "popular" : "new", since), r, null);
        });
        on("GET", "collections/{id}", r -> {
            Coll c = visibleColl(r);
            Map<String, Object> v = db.collection(c, r.me, false, null);
            v.put("movies", collectionMovies(c, r.q("sort")).stream().map(id -> {
                Map<String, Object> m = db.movie(id, r.me);
                m.put("explanation", c.movies.stream().filter(x -> (int) x[0] == id).findFirst().map(x -> x[1]).orElse(null));
                return m;
            }).toList());
            return v;
        });
        on("GET", "collections/{id}/movies", r -> {
            Coll c = visibleColl(r);
            if ("similar".equals(r.q("type"))) {
                Set<Object> g = new LinkedHashSet<>();
                for (Object[] x : c.movies) g.addAll(list(db.movies.get((int) x[0]).get("genres")));
                return movieList(db.movies.keySet().stream().filter(id -> c.movies.stream().noneMatch(x -> (int) x[0] == id)
                        && list(db.movies.get(id).get("genres")).stream().anyMatch(g::contains)).toList(), r, null);
            }
            Map<String, Object> l = movieList(collectionMovies(c, r.q("sort")), r, c.user);
            for (Object m : list(l.get("movies"))) {
                Map<String, Object> mm = Json.map(m);
                mm.put("explanation", c.movies.stream().filter(x -> (int) x[0] == i(mm, "id")).findFirst().map(x -> x[1]).orElse(null));
            }
            return l;
        });
        on("GET", "collections/{id}/relateds", r -> {
            Coll c = visibleColl(r);
            return collectionList(db.colls.values().stream().filter(o -> o.id != c.id && o.pub
                    && o.movies.stream().anyMatch(x -> c.movies.stream().anyMatch(y -> (int) y[0] == (int) x[0]))).toList(), r, null);
        });
        on("GET", "collections/{id}/ratings", r -> {
            Coll c = visibleColl(r);
            Page<String> p = new Page<>(new ArrayList<>(c.likes), r.qi("page", 1), r.qi("size", 20));
            return o("ratings", p.items.stream().map(u -> db.userSmall(u, r.me)).toList(), "ratings_total", c.likes.size(),
                    "page_num", p.num, "page_size", p.size, "page_total", p.total);
        });
        on("POST", "collections/{id}/ratings", r -> {
            db.likeCollection(r.me(), visibleColl(r).id, db.now());
            return ok();
        });
        on("DELETE", "collections/{id}/ratings", r -> {
            visibleColl(r).likes.remove(r.me());
            return ok();
        });
        on("POST", "me/collections", r -> {
            if (r.f("title") == null || r.f("title").trim().isEmpty()) throw new Fail(400, "title needed");
            Coll c = db.createCollection(0, r.me(), r.f("title"), r.f("description"), r.fi("cover_movie_id"), r.f("is_public") == null || bool(r.f("is_public")), db.now());
            setMovies(c, r.f("movies"));
            return ticket(c.id);
        });
        on("PUT", "me/collections/{id}", r -> {
            Coll c = mine(r, r.id("id"));
            if (r.f("title") != null) c.title = r.f("title");
            if (r.f("description") != null) c.description = r.f("description");
            if (r.f("cover_movie_id") != null) c.cover = r.fi("cover_movie_id");
            if (r.f("is_public") != null) c.pub = bool(r.f("is_public"));
            if (r.f("movies") != null) setMovies(c, r.f("movies"));
            c.modified = db.now();
            return ok();
        });
        on("DELETE", "me/collections/{id}", r -> {
            db.colls.remove(mine(r, r.id("id")).id);
            return ok();
        });
        on("POST", "collections/{id}/movies", r -> {
            Coll c = mine(r, r.id("id"));
            int movie = r.fi("movie_id");
            found(db.movies.get(movie));
            if (c.movies.stream().noneMatch(x -> (int) x[0] == movie)) {
                c.movies.add(new Object[]{movie, r.f("explanation"), db.now()});
                c.modified = db.now();
                db.event(r.me, "add_movie", "collection", c.id, null, 0, db.now());
            }
            return ok();
        });
        on("PUT", "collections/{id}/movies/{mid}", r -> {
            Coll c = mine(r, r.id("id"));
            Object[] x = found(c.movies.stream().filter(y -> (int) y[0] == r.id("mid")).findFirst().orElse(null));
            if (r.f("explanation") != null) x[1] = r.f("explanation");
            if (r.f("order") != null) {
                c.movies.remove(x);
                c.movies.add(Math.max(0, Math.min(c.movies.size(), r.fi("order") - 1)), x);
            }
            c.modified = db.now();
            return ok();
        });
        on("DELETE", "collections/{id}/movies/{mid}", r -> {
            Coll c = mine(r, r.id("id"));
            if (c.movies.removeIf(y -> (int) y[0] == r.id("mid"))) db.event(r.me, "remove_movie", "collection", c.id, null, 0, db.now());
            return ok();
        });
    }

    // ---------------------------------------------------------------- theaters, VOD, trailers, search, app

    private void places() {
        on("GET", "theaters", r -> o("results", db.theatersFor(r.q("q"), 50, r.me)));
        on("GET", "theaters/{id}", r -> db.theater(r.id("id"), r.me));
        on("GET", "theaters/{id}/showtimes", r -> {
            Map<String, Object> t = found(db.theaters.get(r.id("id")));
            List<Integer> ids = Store.maps(t.get("program")).stream().map(p -> i(p, "movie")).distinct().toList();
            List<String> days = new ArrayList<>();
            for (int n = 0; n < 7; n++) {
                LocalDate day = db.today.plusDays(n);
                if (ids.stream().anyMatch(id -> !db.showtimes(t, id, day).isEmpty())) days.add(day.toString());
            }
            LocalDate day = r.q("date") == null ? db.today : LocalDate.parse(r.q("date"));
            List<Object> movies = new ArrayList<>();
            for (int id : ids) {
                List<Object> st = db.showtimes(t, id, day);
                if (st.isEmpty()) continue;
                Map<String, Object> m = db.movie(id, r.me);
                m.put("showtimes", st);
                movies.add(m);
            }
            return o("user", r.me != null && db.favTheaters.getOrDefault(r.me, Set.of()).contains(r.id("id")), "showtimes_days", days, "movies", movies);
        });
        on("GET", "me/theaters", r -> o("theaters", db.favTheaters.getOrDefault(r.me(), Set.of()).stream().map(id -> db.theater(id, r.me))
                .toList()));
        on("POST", "me/theaters", r -> {
            found(db.theaters.get(r.fi("theaterid")));
            Store.mySet(db.favTheaters, r.me()).add(r.fi("theaterid"));
            db.event(r.me, "theater", "theater", r.fi("theaterid"), null, 0, db.now());
            return ok();
        });
        on("DELETE", "me/theaters", r -> {
            Store.mySet(db.favTheaters, r.me()).remove(r.fi("theaterid"));
            return ok();
        });
        on("GET", "vod/platforms", r -> {
            List<Map<String, Object>> l = db.platforms.keySet().stream().map(id -> platform(id, r.me)).toList();
            return o("platforms", l, "platforms_total", l.size());
        });
        on("POST", "me/vod/platforms", r -> {
            found(db.platforms.get(r.fi("platform_id")));
            Store.mySet(db.vodSubs, r.me()).add(r.fi("platform_id"));
            return ok();
        });
        on("DELETE", "me/vod/platforms/{id}", r -> {
            Store.mySet(db.vodSubs, r.me()).remove(r.id("id"));
            return ok();
        });
        for (String k : new String[]{"movies", "series", "seasons", "episodes"}) {
            String key = k.equals("movies") ? "movie" : k.equals("series") ? "serie" : k.equals("seasons") ? "season" : "episode";
            on("GET", k + "/{id}/vod_products", r -> {
                if (!exists(k, r.id("id"))) return null;
                List<Map<String, Object>> l = db.products.stream().filter(p -> i(p, key) == r.id("id")).map(p -> product(p, r.me)).toList();
                return o("products", l, "total", l.size());
            });
        }
        on("GET", "vod", r -> Json.write(vod(r)));
    }

    private static final String[] MODES = {"", "", "TVOD", "SVOD", "EST", "DVD", "BLUERAY", "REPLAY"};
    private static final String[] QUALITIES = {"", "SD", "HD", "4K"};
    private static final String[] LANGS = {"", "VO", "VF", "VOST"};

    private Map<String, Object> platform(int id, String me) {
        Map<String, Object> p = db.platforms.get(id);
        return o("id", id, "name", s(p, "name"), "logo", s(p, "logo"), "vod_types", p.get("vod_types"),
                "user_subscribe", me != null && db.vodSubs.getOrDefault(me, Set.of()).contains(id));
    }

    private Map<String, Object> product(Map<String, Object> p, String me) {
        int serie = i(p, "serie");
        return o("type", s(p, "type"), "quality", s(p, "quality"), "price", d(p, "price"), "languages", p.get("languages"),
                "season_count", serie != 0 ? list(db.series.get(serie).get("seasons")).size() : 0,
                "episode_count", serie != 0 ? db.episodesOf(serie).size() : i(p, "season") != 0 ? list(db.seasons.get(i(p, "season")).get("episodes")).size() : 0,
                "platform", platform(i(p, "platform"), me),
                "urls", o("android", s(p, "url"), "ios", s(p, "url"), "web", s(p, "url")));
    }

    /** GET /vod: movies and shows with products of the asked types, filtered and sorted, as the app's hand-read JSON. */
    private Map<String, Object> vod(Req r) {
        int[] types = ints(r.q("vod_type")), genres = ints(r.q("genre")), plats = ints(r.q("platforms")),
                qualities = ints(r.q("quality")), langs = ints(r.q("languages"));
        String scope = r.q("scope") == null ? "movie,serie" : r.q("scope");
        int from = r.qi("startYear", 0), to = r.qi("endYear", 0);
        Map<String, List<Map<String, Object>>> byMedia = new LinkedHashMap<>();
        for (Map<String, Object> p : db.products) {
            String media = i(p, "movie") != 0 ? "movie:" + i(p, "movie") : i(p, "serie") != 0 ? "serie:" + i(p, "serie") : null;
            if (media == null || !scope.contains(media.split(":")[0])) continue;
            if (types.length > 0 && Arrays.stream(types).noneMatch(t -> t < MODES.length && MODES[t].equals(s(p, "type")))) continue;
            if (plats.length > 0 && !has(plats, i(p, "platform"))) continue;
            if (qualities.length > 0 && Arrays.stream(qualities).noneMatch(q -> q < QUALITIES.length && QUALITIES[q].equals(s(p, "quality")))) continue;
            if (langs.length > 0 && Arrays.stream(langs).noneMatch(l -> l < LANGS.length && list(p.get("languages")).contains(LANGS[l]))) continue;
            byMedia.computeIfAbsent(media, k -> new ArrayList<>()).add(p);
        }
        List<Map<String, Object>> medias = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byMedia.entrySet()) {
            String[] kv = e.getKey().split(":");
            int id = Integer.parseInt(kv[1]);
            boolean movie = kv[0].equals("movie");
            Map<String, Object> src = movie ? db.movies.get(id) : db.series.get(id);
            int year = movie ? db.released(src).getYear() : LocalDate.parse(s(src, "first_aired")).getYear();
            if ((from != 0 && year < from) || (to != 0 && year > to)) continue;
            if (genres.length > 0 && list(src.get("genres")).stream().noneMatch(g -> has(genres, ((Number) g).intValue()))) continue;
            Map<String, Object> m = movie ? db.movie(id, r.me) : db.serie(id, r.me);
            m.put("production_year", year);
            medias.add(o("media_type", kv[0], "media", m, "price", e.getValue().stream().mapToDouble(p -> d(p, "price")).min().orElse(0),
                    "platforms", e.getValue().stream().map(p -> i(p, "platform")).distinct().map(p -> platform(p, r.me)).toList(),
                    "year", year, "pop", movie ? db.popularity(id, 0) : i(src, "pop"),
                    "rating", movie ? db.movieAverage(id) : d(Json.map(db.tvRating("series", id)), "average"), "date", movie ? s(src, "release_date") : s(src, "first_aired")));
        }
        String sort = r.q("sort") == null ? "popular" : r.q("sort");
        medias.sort("new".equals(sort) ? Comparator.comparing((Map<String, Object> m) -> s(m, "date")).reversed()
                : "best".equals(sort) ? Comparator.comparingDouble((Map<String, Object> m) -> -d(m, "rating"))
                : Comparator.comparingInt((Map<String, Object> m) -> -i(m, "pop")));
        for (Map<String, Object> m : medias) {
            m.remove("year");
            m.remove("pop");
            m.remove("rating");
            m.remove("date");
        }
        Page<Map<String, Object>> p = new Page<>(medias, r.qi("page", 1), r.qi("size", 20));
        return o("page_num", p.num, "page_total", p.total, "page_size", p.size, "total", medias.size(), "medias", p.items);
    }

    private void misc() {
        on("GET", "trailers", r -> {
            List<Map<String, Object>> l = new ArrayList<>(db.trailers.values());
            l.sort(Comparator.comparing((Map<String, Object> t) -> s(t, "date")).reversed());
            Page<Map<String, Object>> p = new Page<>(l, r.qi("page", 1), r.qi("size", 20));
            return o("trailers", p.items.stream().map(t -> db.video(t, db.movie(i(t, "movie"), r.me))).toList(), "page_num", p.num,
                    "page_total", p.total, "size", p.size);
        });
        on("GET", "trailers/{id}", r -> db.trailers.containsKey(r.id("id")) ? o("videos", db.videos("trailer_" + r.id("id"))) : null);
        on("GET", "", r -> search(r));
        on("GET", "emotions", r -> db.emotions);
        // the store's version: the app's own (5.2.2), or what the system properties standin.app.version/.mandatory say
        on("GET", "apps/{id}", r -> o("version", System.getProperty("standin.app.version", "5.2.2"), "mandatory", Boolean.getBoolean("standin.app.mandatory")));
        on("GET", "apps/CLANDROID/status", r -> o("status", "ok"));
        on("GET", "tickets/{id}", r -> {
            Integer id = db.tickets.get(r.path.get("id"));
            return id == null ? null : o("id", id, "ticket_id", r.path.get("id"));
        });
        on("POST", "hits", r -> {
            db.hits.merge(r.fi("object_type") + ":" + r.fi("object_id"), 1, Integer::sum);
            int type = r.fi("object_type");
            if (type == 3 && db.colls.containsKey(r.fi("object_id"))) db.colls.get(r.fi("object_id")).hits++;
            if ((type == 2 || type == 4) && db.comments.containsKey(r.fi("object_id"))) db.comments.get(r.fi("object_id")).hits++;
            return ok();
        });
        on("POST", "reports", r -> {
            db.reports.add(Map.of("object_id", String.valueOf(r.fi("object_id")), "object_type", String.valueOf(r.fi("object_type")),
                    "user_id", r.f("user_id") == null ? "" : r.f("user_id")));
            return ok();
        });
    }

    private Map<String, Object> search(Req r) {
        String q = r.q("q") == null ? "" : r.q("q").toLowerCase();
        String scope = r.q("scope");
        Map<String, List<Object>> buckets = new LinkedHashMap<>();
        buckets.put("movies", db.movies.values().stream().filter(m -> (s(m, "title") + "|" + s(m, "original_title")).toLowerCase().contains(q))
                .sorted(Comparator.comparingInt(m -> -db.popularity(i(m, "id"), 0))).map(m -> (Object) db.movie(i(m, "id"), r.me)).toList());
        buckets.put("series", db.series.values().stream().filter(m -> (s(m, "title") + "|" + s(m, "original_title")).toLowerCase().contains(q))
                .map(m -> (Object) db.serie(i(m, "id"), r.me)).toList());
        buckets.put("persons", db.persons.values().stream().filter(p -> s(p, "name").toLowerCase().contains(q))
                .map(p -> (Object) db.celebrity(i(p, "id"), r.me)).toList());
        buckets.put("theaters", db.theaters.values().stream().filter(t -> (s(t, "name") + "|" + s(t, "city") + "|" + s(t, "postal_code")).toLowerCase().contains(q))
                .map(t -> (Object) db.theater(i(t, "id"), r.me)).toList());
        buckets.put("friends", db.users.keySet().stream().filter(u -> db.userName(db.users.get(u)).toLowerCase().contains(q))
                .sorted(Comparator.comparingInt(u -> -db.followersOf(u).size())).map(u -> {
                    // The search screen reads is_follower as "I follow this member" (its follow button's state).
                    Map<String, Object> m = db.user(u, r.me);
                    m.put("is_follower", db.follows(r.me, u));
                    return (Object) m;
                }).toList());
        buckets.put("collections", db.colls.values().stream().filter(c -> c.pub && (c.title + "|" + c.description).toLowerCase().contains(q))
                .map(c -> (Object) db.collection(c, r.me, false, null)).toList());
        buckets.put("episodes", db.episodes.values().stream().filter(e -> s(e, "title").toLowerCase().contains(q))
                .map(e -> (Object) db.episode(i(e, "id"), r.me, true)).toList());
        Map<String, Object> results = new LinkedHashMap<>();
        int count;
        Page<Object> p;
        if (scope != null) {
            String key = scope.equals("posts") ? "collections" : scope;
            List<Object> l = buckets.getOrDefault(key, List.of());
            p = new Page<>(l, r.qi("page", 1), r.qi("size", 20));
            results.put(key, p.items);
            count = l.size();
        } else {
            for (Map.Entry<String, List<Object>> e : buckets.entrySet()) results.put(e.getKey(), e.getValue().stream().limit(5).toList());
            count = buckets.values().stream().mapToInt(List::size).sum();
            p = new Page<>(List.of(), 1, 5);
        }
        int pages = scope != null ? p.total : 1;
        results.put("count", count);
        results.put("page", p.num);
        results.put("page_num", p.num);
        results.put("page_total", pages);
        results.put("page_size", p.size);
        results.put("size", p.size);
        return o("query", r.q("q"), "type", scope == null ? "all" : scope, "count", count, "page_num", p.num, "page_count", pages, "results", count == 0 ? null : results);
    }
}
