/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server
 * (NanoHTTPD) on 127.0.0.1 that serves the API below /v5/backend/api and the files below
 * /v5/Download from the data it holds (a folder like sample/: server.json with the catalogue,
 * events, users and comments, and one folder a guide with a folder a language and a media folder).
 */
package backend;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GuideServer extends NanoHTTPD {

    private static final String API = "/v5/backend/api";

    private final File dataDir;
    private final List<JSONObject> versions = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<Map<String, String>> mails = new ArrayList<>();

    /**
     * Loads the data in the folder and starts listening on a free port of 127.0.0.1.
     */
    public GuideServer(File dataDir) throws IOException, JSONException {
        super("127.0.0.1", 0);
        this.dataDir = dataDir;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "server.json").toPath()),
                StandardCharsets.UTF_8));
        addAll(versions, data.getJSONArray("versions"));
        addAll(events, data.getJSONArray("events"));
        addAll(users, data.getJSONArray("users"));
        addAll(comments, data.getJSONArray("comments"));
        start();
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    /**
     * The address to point the app's server setting at.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /**
     * Publishes a new version of a guide in one language, made from the files of that guide's
     * language folder.
     */
    public synchronized void publish(int guideId, String language, int versionId) throws JSONException {
        JSONObject latest = null;
        for (JSONObject v : versions) {
            if (v.getInt("IDPacchetto") == guideId && v.getString("Lingua").equals(language)) {
                latest = v;
            }
        }
        JSONObject version = new JSONObject(latest.toString());
        version.put("IDVersione", versionId);
        version.put("DataCreazione", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        versions.add(version);
    }

    public synchronized void removeUser(String login) throws JSONException {
        users.remove(findUser(login));
    }

    public synchronized List<Map<String, String>> getMails() {
        return new ArrayList<>(mails);
    }

    /**
     * Answers request targets as sent, those that begin with "//" (as the app's file addresses
     * do) too.
     */
    @Override
    public Response serve(IHTTPSession session) {
        try {
            String path = session.getUri().replaceAll("/+", "/");
            Map<String, String> params = parse(session.getQueryParameterString());
            if (session.getMethod() == Method.POST) {
                byte[] body = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
                new DataInputStream(session.getInputStream()).readFully(body);
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                if (path.startsWith("/v5/Download/")) {
                    return serveFile(path.substring("/v5/Download/".length()));
                } else if (path.startsWith(API + "/")) {
                    return api(session, path.substring(API.length()), params);
                }
                return send(404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Response api(IHTTPSession session, String path, Map<String, String> params) throws Exception {
        boolean get = session.getMethod() == Method.GET;
        if (get && path.equals("/user/getpassword")) {
            return json("user", new JSONObject().put("result", findUser(params.get("username")) != null));
        } else if (!get && path.equals("/user")) {
            if (findUser(params.get("username")) != null) {
                return send(500, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            }
            JSONObject user = new JSONObject().put("Login", params.get("username")).put("Password", params.get("password"))
                    .put("IDUtente", users.size() + 1).put("IDEnte", 0);
            users.add(user);
            return json("user", publicUser(user));
        } else if (get && path.equals("/comment")) {
            return json("comment", commentsOf(Integer.parseInt(params.get("IDPacchetto"))));
        } else if (get && path.equals("/version")) {
            return versionList(params);
        } else {
            JSONObject user = authenticate(session);
            if (user == null) {
                // a challenge asks for credentials; wrong ones are refused outright
                Response refused = send(401, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                if (session.getHeaders().get("authorization") == null) {
                    refused.addHeader("WWW-Authenticate", "Basic realm=\"api\"");
                }
                return refused;
            } else if (get && path.equals("/user/login")) {
                return json("user", publicUser(user));
            } else if (!get && path.equals("/comment")) {
                JSONObject comment = new JSONObject().put("IDCommento", comments.size() + 1).put("IDUtente", user.getInt("IDUtente"))
                        .put("IDPacchetto", Integer.parseInt(params.get("IDPacchetto"))).put("Testo", params.get("Testo"))
                        .put("Voto", Integer.parseInt(params.get("Voto")))
                        .put("Data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                comments.add(comment);
                return json("comment", comment);
            } else if (get && path.equals("/event")) {
                return json("event", findEvents(params));
            } else if (!get && path.equals("/sendmail")) {
                mails.add(params);
                return json("sendmail", new JSONObject().put("result", true));
            } else if (get && path.equals("/version/preview")) {
                return versionList(params);
            } else if (get && path.equals("/version/update")) {
                return json("version", updates(Integer.parseInt(params.get("IDPacchetto"))));
            } else if (get && path.startsWith("/version/") && findVersion(path.substring(9)) != null) {
                return json("version", findVersion(path.substring(9)));
            } else if (get && path.equals("/download/pacchetto") && findVersion(params.get("IDVersione")) != null) {
                return sendPackage(findVersion(params.get("IDVersione")), "full".equals(params.get("type")));
            } else {
                return send(404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JSONObject findUser(String login) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("Login").equals(login)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account named by the request's basic credentials, when its password matches.
     */
    private JSONObject authenticate(IHTTPSession session) throws JSONException {
        String header = session.getHeaders().get("authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
                .split(":", 2);
        JSONObject user = findUser(credentials[0]);
        return user != null && credentials.length == 2 && user.getString("Password").equals(credentials[1]) ? user : null;
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject result = new JSONObject(user.toString());
        result.remove("Password");
        return result;
    }

    private JSONArray commentsOf(int guideId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        double sum = 0;
        for (JSONObject comment : comments) {
            if (comment.getInt("IDPacchetto") == guideId) {
                found.add(comment);
                sum += comment.getInt("Voto");
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject comment : found) {
            JSONObject author = null;
            for (JSONObject user : users) {
                if (user.getInt("IDUtente") == comment.getInt("IDUtente")) {
                    author = user;
                }
            }
            result.put(new JSONObject(comment.toString())
                    .put("Utente", new JSONObject().put("Nome", author == null ? "" : author.optString("Nome"))
                            .put("Cognome", author == null ? "" : author.optString("Cognome")))
                    .put("Pacchetto", new JSONObject().put("VotoMedio", sum / found.size())));
        }
        return result;
    }

    private JSONArray findEvents(Map<String, String> params) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean news = "true".equals(params.get("news"));
        JSONArray result = new JSONArray();
        for (JSONObject event : events) {
            String end = event.optString("DataFineEvento", event.getString("DataInizioEvento"));
            if (event.getInt("IDPacchetto") == Integer.parseInt(params.get("IDPacchetto"))
                    && event.getString("Lang").equals(params.get("Lang"))
                    && event.getString("Tipo").equals(news ? "NEWS" : "EVENT")
                    && (!"true".equals(params.get("future")) || format.parse(end).after(new Date()))
                    && (params.get("IDPunto") == null || event.getInt("IDPunto") == Integer.parseInt(params.get("IDPunto")))) {
                result.put(event);
            }
        }
        return result;
    }

    /**
     * The catalogue filtered by title, language and distance from the given position (km), one
     * page of CM_PAGINATION items when that is above 0.
     */
    private Response versionList(Map<String, String> params) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject version : versions) {
            JSONObject item = new JSONObject(version.toString());
            if (params.containsKey("Latitudine")) {
                item.put("Distanza", Math.round(distanceKm(Double.parseDouble(params.get("Latitudine")),
                        Double.parseDouble(params.get("Longitudine")), item.getDouble("Latitudine"), item.getDouble("Longitudine"))));
            }
            String title = params.get("Titolo");
            if ((title == null || item.getString("Titolo").toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT)))
                    && (params.get("Language") == null || item.getString("Lingua").equals(params.get("Language")))
                    && (params.get("Distanza") == null || Integer.parseInt(params.get("Distanza")) <= 0
                    || item.getInt("Distanza") <= Integer.parseInt(params.get("Distanza")))) {
                found.add(item);
            }
        }
        int size = params.get("CM_PAGINATION") == null ? 0 : Integer.parseInt(params.get("CM_PAGINATION"));
        int page = params.get("CM_PAGE") == null ? 1 : Integer.parseInt(params.get("CM_PAGE"));
        JSONObject body = new JSONObject();
        if (size > 0) {
            int pages = (found.size() + size - 1) / size;
            found = found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size()));
            if (page < pages) {
                body.put("CM_EXTRA", new JSONObject().put("CM_PAGE_NEXT", "CM_PAGE=" + (page + 1) + "&CM_PAGE_COUNT=" + pages));
            }
        }
        body.put("version", new JSONArray(found));
        return send(200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject findVersion(String id) throws JSONException {
        for (JSONObject version : versions) {
            if (String.valueOf(version.getInt("IDVersione")).equals(id)) {
                return version;
            }
        }
        return null;
    }

    /**
     * The newest version of the guide in each language.
     */
    private JSONArray updates(int guideId) throws JSONException {
        Map<String, JSONObject> newest = new HashMap<>();
        for (JSONObject version : versions) {
            JSONObject old = newest.get(version.getString("Lingua"));
            if (version.getInt("IDPacchetto") == guideId && (old == null || old.getInt("IDVersione") < version.getInt("IDVersione"))) {
                newest.put(version.getString("Lingua"), version);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject version : newest.values()) {
            result.put(new JSONObject().put("IDVersione", version.getInt("IDVersione")).put("IDPacchetto", guideId)
                    .put("Lingua", version.getString("Lingua")).put("ChangeLog", version.getString("ChangeLog"))
                    .put("DataCreazione", version.getString("DataCreazione")).put("DimTotale", version.getInt("DimTotale")));
        }
        return result;
    }

    /**
     * The guide zip of a version: its language folder with the version's id in pacchetto.json
     * and this server's address in file.json, and with type=full the media files too.
     */
    private Response sendPackage(JSONObject version, boolean full) throws Exception {
        File guideDir = new File(dataDir, String.valueOf(version.getInt("IDPacchetto")));
        File[] files = new File(guideDir, version.getString("Lingua")).listFiles();
        if (files == null) {
            return send(404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                byte[] content = Files.readAllBytes(file.toPath());
                if (file.getName().equals("pacchetto.json")) {
                    JSONObject pack = new JSONObject(new String(content, StandardCharsets.UTF_8));
                    pack.getJSONObject("Versione").put("IDVersione", version.getInt("IDVersione"));
                    content = pack.toString().getBytes(StandardCharsets.UTF_8);
                } else if (file.getName().equals("file.json")) {
                    // the files of a guide this server serves are downloaded from this server
                    content = new String(content, StandardCharsets.UTF_8).replace("https://api.travel.example", getUrl())
                            .getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(content);
            }
            File[] media = new File(guideDir, "media").listFiles();
            for (int i = 0; full && media != null && i < media.length; i++) {
                zip.putNextEntry(new ZipEntry(media[i].getName()));
                zip.write(Files.readAllBytes(media[i].toPath()));
            }
        }
        return send(200, "application/zip", bytes.toByteArray());
    }

    /**
     * Item/P<guide>/<name> from the guide's media folder, Flag/<name> and Marker/And/<name> from
     * the flags and markers folders.
     */
    private Response serveFile(String path) throws IOException {
        String[] parts = path.split("/");
        File file = null;
        if (parts.length == 3 && parts[0].equals("Item") && parts[1].startsWith("P")) {
            file = new File(dataDir, parts[1].substring(1) + "/media/" + parts[2]);
        } else if (parts.length == 2 && parts[0].equals("Flag")) {
            file = new File(dataDir, "flags/" + parts[1]);
        } else if (parts.length == 3 && parts[0].equals("Marker")) {
            file = new File(dataDir, "markers/" + parts[2]);
        }
        if (file != null && file.isFile()) {
            return send(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
        return send(404, "text/plain", new byte[0]);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static Response json(String key, Object value) throws Exception {
        return send(200, "application/json", new JSONObject().put(key, value).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response send(int status, String type, byte[] body) {
        return newFixedLengthResponse(Response.Status.lookup(status), type, new ByteArrayInputStream(body), body.length);
    }
}
