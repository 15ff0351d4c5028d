package com.dralatix.averoandroid.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the mobile backend REST endpoints, the login API and the
 * GraphQL endpoint), which can't be had here. It is a small HTTP server on 127.0.0.1 that answers
 * every path the app calls with a JSON document kept for that path in a data folder, so the app
 * can be run and tested against it (point the app at it with -Davero.server=URL).
 * <p/>
 * Serving rule: for a request path P, data/P/NAME=VALUE.json is answered when it exists for one of
 * the request's query parameters or top-level JSON body fields NAME=VALUE (query parameters
 * first, in order); otherwise data/P.json; otherwise 404 with a JSON error.
 * <p/>
 * Sign-in endpoints are answered by the server itself from data/users.json (see the demo file):
 * /auth/authStrategy, /mobilebackend/v6/loginSrv, /mobilebackend/tokenLoginSrv,
 * /mobilebackend/isTokenExist, /graphql, and the SAML sign-in page under /login-api/.
 * <p/>
 * Logbook entries put to /mobilebackend/putLogbookSrv are kept in memory and added to the answers
 * of later gets of /mobilebackend/v2/api/getLogbookSrv (see {@link #logbookPut}).
 * Notifications: a read mark sent to /mobilebackend/pushNotif (notifNum, readByusr) is kept, and
 * later notification lists from /mobilebackend/v4/sendNotifList show that notification as read
 * (Read_By) with one unread fewer in unread_notif.
 * <p/>
 * Every request (method, path, query, body) is printed to stdout and kept in {@link #requests()}.
 */
public class StandInBackend {

    public static final String AUTH_STRATEGY_PATH = "/auth/authStrategy";
    public static final String LOGIN_PATH = "/mobilebackend/v6/loginSrv";
    public static final String TOKEN_LOGIN_PATH = "/mobilebackend/tokenLoginSrv";
    public static final String IS_TOKEN_EXIST_PATH = "/mobilebackend/isTokenExist";
    public static final String GRAPHQL_PATH = "/graphql";
    public static final String SAML_PAGE_PREFIX = "/login-api/";
    public static final String NOTIFICATION_LIST_PATH = "/mobilebackend/v4/sendNotifList";
    public static final String NOTIFICATION_READ_PATH = "/mobilebackend/pushNotif";

    /**
     * The text GQLHttpService looks for to tell an uber (impersonator) account from a plain one.
     */
    static final String IMPERSONATOR_MESSAGE =
            "Impersonators do not have navigation, you must impersonate a user to get that.";

    private final Path dataDir;
    private final int port;
    private final List<String> requests = new ArrayList<>();
    /** Notification number -> the user who marked it read. */
    private final Map<String, String> readMarks = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private final Object gate = new Object();
    private boolean holding;

    /**
     * A server on any free port, serving the files under dataDir.
     */
    public StandInBackend(Path dataDir) {
        this(dataDir, 0);
    }

    /**
     * A server on the given port (0 for any free port), serving the files under dataDir.
     */
    public StandInBackend(Path dataDir, int port) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * http://127.0.0.1:PORT, with the port the server got.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * From now on replies wait until {@link #releaseReplies()}, as over a network that is slower
     * than a screen's first frame: a screen being started gets its window and options menu before
     * the replies to the requests of its onResume arrive, as on a phone.
     */
    public void holdReplies() {
        synchronized (gate) {
            holding = true;
        }
    }

    /**
     * Sends the replies held since {@link #holdReplies()} and answers at once again.
     */
    public void releaseReplies() {
        synchronized (gate) {
            holding = false;
            gate.notifyAll();
        }
    }

    /**
     * Every request so far, oldest first, each as "METHOD PATH[?QUERY][ BODY]".
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Starts the stand-in on the demo data and prints its URL. Arguments: [dataDir [port]], by
     * default stubs/backend/data and any free port. It runs until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/backend/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final StandInBackend backend = new StandInBackend(dataDir, port);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.url());
        System.out.flush();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String entry = method + " " + path + (query != null ? "?" + query : "")
                + (body.isEmpty() ? "" : " " + body);
        synchronized (requests) {
            requests.add(entry);
        }

        Answer answer;
        try {
            answer = answer(exchange, path, query, body);
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, error("Stand-in failure: " + e), "error");
        }
        System.out.println("[stand-in] " + entry + " -> " + answer.status + " " + answer.source);
        System.out.flush();

        synchronized (gate) {
            while (holding) {
                try {
                    gate.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer answer(HttpExchange exchange, String path, String query, String body) throws IOException {
        JsonObject jsonBody = parseObject(body);
        switch (path) {
            case AUTH_STRATEGY_PATH:
                return authStrategy(jsonBody);
            case LOGIN_PATH:
                return login(jsonBody);
            case TOKEN_LOGIN_PATH:
                return tokenLogin(jsonBody);
            case IS_TOKEN_EXIST_PATH:
                return isTokenExist(exchange, query, jsonBody);
            case GRAPHQL_PATH:
                return graphql(exchange, jsonBody);
            case LOGBOOK_PUT_PATH:
                return logbookPut(exchange, path, query, jsonBody);
            case LOGBOOK_GET_PATH:
                return withLogbookEntries(dataFile(path, query, jsonBody), query);
            case NOTIFICATION_READ_PATH:
                markRead(query, jsonBody);
                return dataFile(path, query, jsonBody);
            case NOTIFICATION_LIST_PATH:
                return withReadMarks(dataFile(path, query, jsonBody));
            default:
                if (path.startsWith(SAML_PAGE_PREFIX)) {
                    Answer page = samlPage(path);
                    if (page != null) {
                        return page;
                    }
                }
                return dataFile(path, query, jsonBody);
        }
    }

    // ---- generic rule -------------------------------------------------------------------------

    private Answer dataFile(String path, String query, JsonObject jsonBody) throws IOException {
        String relative = path.replaceAll("^/+", "").replaceAll("/+$", "");
        if (relative.isEmpty() || !isSafe(relative)) {
            return new Answer(404, error("No stand-in data for " + path), "no data");
        }
        Path folder = dataDir.resolve(relative);
        for (Map.Entry<String, String> parameter : parameters(query, jsonBody)) {
            String fileName = parameter.getKey() + "=" + parameter.getValue() + ".json";
            if (!isSafe(fileName) || fileName.contains("/")) {
                continue;
            }
            Path file = folder.resolve(fileName);
            if (Files.isRegularFile(file)) {
                return fileAnswer(file);
            }
        }
        Path file = dataDir.resolve(relative + ".json");
        if (Files.isRegularFile(file)) {
            return fileAnswer(file);
        }
        return new Answer(404, error("No stand-in data for " + path), "no data");
    }

    /**
     * Query parameters in order (decoded), then the top-level JSON body fields that hold a single
     * value.
     */
    private static List<Map.Entry<String, String>> parameters(String query, JsonObject jsonBody) {
        List<Map.Entry<String, String>> parameters = new ArrayList<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                parameters.add(new AbstractMap.SimpleEntry<>(decode(name), decode(value)));
            }
        }
        if (jsonBody != null) {
            for (Map.Entry<String, JsonElement> field : jsonBody.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    parameters.add(new AbstractMap.SimpleEntry<>(field.getKey(),
                            field.getValue().getAsString()));
                }
            }
        }
        return parameters;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Keeps a looked-up name inside the data folder.
     */
    private static boolean isSafe(String relative) {
        for (String segment : relative.split("/")) {
            if (segment.equals("..") || segment.equals(".")) {
                return false;
            }
        }
        return !relative.contains("\\") && !relative.contains("\0");
    }

    private Answer fileAnswer(Path file) throws IOException {
        return new Answer(200, datesFromToday(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)),
                dataDir.relativize(file).toString());
    }

    private static final java.util.regex.Pattern DAY = java.util.regex.Pattern.compile("\\$\\{today([+-]\\d+)?(?::([^}]+))?}");

    /**
     * Data files may name days relative to today, so that demo data stays current:
     * ${today-1} is yesterday as yyyyMMdd, ${today-7:yyyy-MM-dd} a week ago in that pattern.
     */
    static String datesFromToday(String text) {
        java.util.regex.Matcher m = DAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            java.time.LocalDate day = java.time.LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            String pattern = m.group(2) == null ? "yyyyMMdd" : m.group(2);
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(day.format(java.time.format.DateTimeFormatter.ofPattern(pattern))));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Keeps the read mark of one notification: notifNum, read by readByusr.
     */
    private void markRead(String query, JsonObject jsonBody) {
        String notifNum = null;
        String reader = "";
        for (Map.Entry<String, String> parameter : parameters(query, jsonBody)) {
            if (parameter.getKey().equals("notifNum")) {
                notifNum = parameter.getValue();
            } else if (parameter.getKey().equals("readByusr")) {
                reader = parameter.getValue();
            }
        }
        if (notifNum != null) {
            readMarks.put(notifNum, reader);
        }
    }

    /**
     * Marks the notifications of a list reply that were marked read since the start: Read_By set
     * to the reader, and unread_notif one lower for each.
     */
    private Answer withReadMarks(Answer answer) {
        JsonObject reply = parseObject(answer.body);
        if (answer.status != 200 || reply == null || readMarks.isEmpty() || !reply.has("data") || !reply.get("data").isJsonObject()) {
            return answer;
        }
        JsonObject data = reply.getAsJsonObject("data");
        if (!data.has("main_notification_data") || !data.get("main_notification_data").isJsonArray()) {
            return answer;
        }
        int marked = 0;
        for (JsonElement element : data.getAsJsonArray("main_notification_data")) {
            JsonObject item = element.getAsJsonObject();
            String reader = readMarks.get(String.valueOf(string(item, "Notification_Num")));
            if (reader != null && string(item, "Read_By") == null) {
                item.addProperty("Read_By", reader);
                marked++;
            }
        }
        String unread = string(data, "unread_notif");
        if (unread != null && unread.matches("\\d+")) {
            data.addProperty("unread_notif", String.valueOf(Math.max(0, Integer.parseInt(unread) - marked)));
        }
        return new Answer(200, reply.toString(), answer.source + " + read marks");
    }

    // ---- sign-in endpoints --------------------------------------------------------------------

    /**
     * {"username":U} -> {"strategy":"saml","routeTo":R} for a SAML user, else
     * {"strategy":"password"} (also for a user name the users file does not know, whose sign-in
     * then fails at the password step).
     */
    private Answer authStrategy(JsonObject body) throws IOException {
        JsonObject user = findUser("username", string(body, "username"));
        JsonObject reply = new JsonObject();
        if (user != null && "saml".equals(string(user, "strategy"))) {
            reply.addProperty("strategy", "saml");
            reply.addProperty("routeTo", string(user, "routeTo"));
        } else {
            reply.addProperty("strategy", "password");
        }
        return new Answer(200, reply.toString(), "users.json");
    }

    /**
     * {"username","password",...} -> that user's login reply file, or
     * {"response":"Error","result":"Invalid username or password"}.
     */
    private Answer login(JsonObject body) throws IOException {
        JsonObject user = findUser("username", string(body, "username"));
        String password = string(body, "password");
        if (user == null || password == null || !password.equals(string(user, "password"))) {
            return new Answer(200, error("Invalid username or password"), "users.json");
        }
        return replyOf(user);
    }

    /**
     * {"token",...} -> the login reply of the user who holds that token (the token of the user's
     * reply, the SAML access token or the impersonator token), or
     * {"response":"Error","result":"Invalid token"}.
     */
    private Answer tokenLogin(JsonObject body) throws IOException {
        JsonObject user = findUserByToken(string(body, "token"));
        if (user == null) {
            return new Answer(200, error("Invalid token"), "users.json");
        }
        return replyOf(user);
    }

    /**
     * The token from the "token" header, the "token" query parameter or the "token" body field ->
     * {"response":"Success","result":"true"} when some user holds it, else
     * {"response":"Error","result":"Token does not exist"}.
     */
    private Answer isTokenExist(HttpExchange exchange, String query, JsonObject body) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null) {
            for (Map.Entry<String, String> parameter : parameters(query, body)) {
                if (parameter.getKey().equals("token")) {
                    token = parameter.getValue();
                    break;
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (findUserByToken(token) != null) {
            reply.addProperty("response", "Success");
            reply.addProperty("result", "true");
        } else {
            reply.addProperty("response", "Error");
            reply.addProperty("result", "Token does not exist");
        }
        return new Answer(200, reply.toString(), "users.json");
    }

    /**
     * The three GraphQL operations GQLHttpService sends: the login mutation (features, or the
     * impersonator token of an uber user), the self query (x-token header) and the impersonate
     * mutation (x-token header holding an impersonator token; the features of the user it names).
     * Failures answer {"errors":[...]}.
     */
    private Answer graphql(HttpExchange exchange, JsonObject body) throws IOException {
        String query = string(body, "query");
        JsonObject variables = body != null && body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        String xToken = exchange.getRequestHeaders().getFirst("x-token");
        if (query == null) {
            return graphqlError("Must provide query string.");
        }
        JsonObject data = new JsonObject();
        if (query.contains("impersonate(")) {
            if (findUser("impersonatorToken", xToken) == null) {
                return graphqlError("Unauthorized");
            }
            JsonObject user = findUser("username", string(variables, "username"));
            if (user == null) {
                return graphqlError("User not found");
            }
            data.add("impersonate", navigation(user.get("features")));
        } else if (query.contains("login(")) {
            JsonObject user = findUser("username", string(variables, "username"));
            String password = string(variables, "password");
            if (user == null || password == null || !password.equals(string(user, "password"))) {
                return graphqlError("Invalid username or password");
            }
            JsonObject login = new JsonObject();
            if (query.contains("impersonatorToken")) {
                if (string(user, "impersonatorToken") == null) {
                    return graphqlError("User is not an impersonator");
                }
                JsonObject tokens = new JsonObject();
                tokens.addProperty("impersonatorToken", string(user, "impersonatorToken"));
                login.add("tokens", tokens);
                data.add("login", login);
            } else if (string(user, "impersonatorToken") != null) {
                return graphqlError(IMPERSONATOR_MESSAGE);
            } else {
                data.add("login", navigation(user.get("features")));
            }
        } else if (query.contains("self")) {
            JsonObject user = findUserByToken(xToken);
            if (user == null) {
                return graphqlError("Unauthorized");
            }
            data.add("self", navigation(user.get("features")));
        } else {
            return graphqlError("Unknown operation");
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return new Answer(200, reply.toString(), "users.json");
    }

    /**
     * {"navigation":{"features":[...]}}.
     */
    private static JsonObject navigation(JsonElement features) {
        JsonObject navigation = new JsonObject();
        navigation.add("features", features != null && features.isJsonArray() ? features : new JsonArray());
        JsonObject holder = new JsonObject();
        holder.add("navigation", navigation);
        return holder;
    }

    private static Answer graphqlError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        return new Answer(200, reply.toString(), "users.json");
    }

    /**
     * The page the app's web view opens for a SAML user (WEB_URL + "/login-api" + routeTo): it
     * hands the user's SAML access token to the app the way LoginActivity.postMessage takes it.
     */
    private Answer samlPage(String path) throws IOException {
        for (JsonObject user : users()) {
            if ("saml".equals(string(user, "strategy")) && string(user, "routeTo") != null
                    && path.equals("/login-api" + string(user, "routeTo"))) {
                JsonObject payload = new JsonObject();
                payload.addProperty("accessToken", string(user, "samlAccessToken"));
                JsonObject message = new JsonObject();
                message.addProperty("type", "AUTH_TOKENS");
                message.add("payload", payload);
                String html = "<!DOCTYPE html><html><body><p>Stand-in SAML sign-in for "
                        + string(user, "username") + "</p><script>window.android.postMessage(JSON.stringify("
                        + message + "));</script></body></html>";
                Answer answer = new Answer(200, html, "users.json");
                answer.contentType = "text/html; charset=utf-8";
                return answer;
            }
        }
        return null;
    }

    // ---- logbook entries ----------------------------------------------------------------------

    public static final String LOGBOOK_PUT_PATH = "/mobilebackend/putLogbookSrv";
    public static final String LOGBOOK_GET_PATH = "/mobilebackend/v2/api/getLogbookSrv";

    /**
     * The logbook entries put so far, each under "anchorDate/field id/user name", so that a
     * user's later put to the same field and day replaces that user's entry.
     */
    private final Map<String, JsonObject> logbookEntries = new java.util.LinkedHashMap<>();

    /**
     * {"anchorDate","logbookId" (a field id),"inputValue","timestamp","logbookDataId","userId"}
     * from the user whose token is in the "token" header -> {"response":"OK","logbookDataId":D}
     * (the one sent, or a new one for a first put), and the entry is kept: a later logbook get
     * of that day shows it in that field as this user's (inputValue as the text, timestamp as
     * the time). When the data folder holds mobilebackend/putLogbookSrv.json (e.g. an error
     * reply), that file answers instead and nothing is kept.
     */
    private Answer logbookPut(HttpExchange exchange, String path, String query, JsonObject body) throws IOException {
        if (Files.isRegularFile(dataDir.resolve(LOGBOOK_PUT_PATH.substring(1) + ".json"))) {
            return dataFile(path, query, body);
        }
        JsonObject user = findUserByToken(exchange.getRequestHeaders().getFirst("token"));
        Path replyFile = user == null ? null : replyFile(user);
        JsonObject login = replyFile == null || !Files.isRegularFile(replyFile) ? null
                : parseObject(new String(Files.readAllBytes(replyFile), StandardCharsets.UTF_8));
        if (login == null || body == null) {
            return new Answer(200, error("Invalid token"), "users.json");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uId", string(login, "name"));
        entry.addProperty("uName", string(login, "fN") + " " + string(login, "lN"));
        entry.addProperty("text", string(body, "inputValue"));
        entry.addProperty("time", string(body, "timestamp"));
        String dataId = string(body, "logbookDataId");
        synchronized (logbookEntries) {
            entry.addProperty("id", "kept-" + (logbookEntries.size() + 1));
            logbookEntries.put(string(body, "anchorDate") + "/" + string(body, "logbookId") + "/" + string(login, "name"), entry);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", "OK");
        reply.addProperty("logbookDataId", dataId == null || dataId.isEmpty() ? "kept-" + string(body, "anchorDate") : dataId);
        return new Answer(200, reply.toString(), "kept logbook entries");
    }

    /**
     * A logbook get's answer with the entries kept for its anchorDate put into their fields, each
     * in place of the same user's entry or after the others.
     */
    private Answer withLogbookEntries(Answer answer, String query) {
        JsonObject reply = answer.status == 200 ? parseObject(answer.body) : null;
        if (reply == null || !reply.has("data") || !reply.get("data").isJsonArray()) {
            return answer;
        }
        String anchorDate = null;
        for (Map.Entry<String, String> parameter : parameters(query, null)) {
            if (parameter.getKey().equals("anchorDate")) {
                anchorDate = parameter.getValue();
            }
        }
        synchronized (logbookEntries) {
            for (JsonElement item : reply.getAsJsonArray("data")) {
                JsonArray fields = item.getAsJsonObject().getAsJsonArray("fields");
                for (JsonElement element : fields != null ? fields : new JsonArray()) {
                    JsonObject field = element.getAsJsonObject();
                    JsonArray entries = field.has("entries") ? field.getAsJsonArray("entries") : new JsonArray();
                    String prefix = anchorDate + "/" + string(field, "id") + "/";
                    for (Map.Entry<String, JsonObject> kept : logbookEntries.entrySet()) {
                        if (kept.getKey().startsWith(prefix)) {
                            int same = entries.size();
                            for (int i = 0; i < entries.size(); i++) {
                                if (string(kept.getValue(), "uId").equals(string(entries.get(i).getAsJsonObject(), "uId"))) {
                                    same = i;
                                }
                            }
                            if (same < entries.size()) {
                                entries.set(same, kept.getValue());
                            } else {
                                entries.add(kept.getValue());
                            }
                        }
                    }
                    field.add("entries", entries);
                }
            }
        }
        return new Answer(200, reply.toString(), answer.source + " + kept logbook entries");
    }

    // ---- users file ---------------------------------------------------------------------------

    /**
     * The "users" array of data/users.json, read on every request so tests may rewrite it.
     */
    private List<JsonObject> users() throws IOException {
        List<JsonObject> users = new ArrayList<>();
        Path file = dataDir.resolve("users.json");
        if (!Files.isRegularFile(file)) {
            return users;
        }
        JsonObject root = JsonParser.parseString(
                new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : root.getAsJsonArray("users")) {
            users.add(element.getAsJsonObject());
        }
        return users;
    }

    private JsonObject findUser(String field, String value) throws IOException {
        if (value == null) {
            return null;
        }
        for (JsonObject user : users()) {
            if (value.equals(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user whose SAML access token, impersonator token or login reply token is the given one.
     */
    private JsonObject findUserByToken(String token) throws IOException {
        if (token == null) {
            return null;
        }
        for (JsonObject user : users()) {
            if (token.equals(string(user, "samlAccessToken")) || token.equals(string(user, "impersonatorToken"))) {
                return user;
            }
            Path reply = replyFile(user);
            if (reply != null && Files.isRegularFile(reply)) {
                JsonObject replyObject = parseObject(new String(Files.readAllBytes(reply), StandardCharsets.UTF_8));
                if (token.equals(string(replyObject, "token"))) {
                    return user;
                }
            }
        }
        return null;
    }

    private Path replyFile(JsonObject user) {
        String reply = string(user, "reply");
        return reply == null || !isSafe(reply) ? null : dataDir.resolve(reply);
    }

    private Answer replyOf(JsonObject user) throws IOException {
        Path reply = replyFile(user);
        if (reply == null || !Files.isRegularFile(reply)) {
            return new Answer(404, error("No login reply for " + string(user, "username")), "no data");
        }
        return fileAnswer(reply);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String string(JsonObject object, String field) {
        try {
            return object.get(field).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {"response":"Error","result":message}, the error shape the app's clients read.
     */
    private static String error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", "Error");
        reply.addProperty("result", message);
        return reply.toString();
    }

    private static class Answer {
        final int status;
        final String body;
        final String source;
        String contentType = "application/json";

        Answer(int status, String body, String source) {
            this.status = status;
            this.body = body;
            this.source = source;
        }
    }
}
