// Stand-in for the remote services the app calls (its config server, the music search services,
// YouTube, Bmob, the audio files): one local server on 127.0.0.1:443 (TLS) and :80, by Host header.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final String MEDIA = "https://media.musicapp.test";
    private static final String STARTED = "standin.started";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    static class Song {
        String id;
        String title;
        String artist;
        String album;
        int duration;
        String lrc;
        transient int index;
        transient String albumId;
    }

    private final File dir;
    private final List<Song> songs;
    private final Map<String, Song> byId = new HashMap<>();
    private final Map<String, List<JsonObject>> bmob = new HashMap<>();

    StandInServer(File dir) throws IOException {
        this.dir = dir;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "catalog.json")), StandardCharsets.UTF_8)) {
            songs = new Gson().fromJson(in, new TypeToken<List<Song>>() {}.getType());
        }
        List<String> albums = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Song s = songs.get(i);
            s.index = i;
            if (!albums.contains(s.album)) albums.add(s.album);
            s.albumId = "al" + (albums.indexOf(s.album) + 1);
            byId.put(s.id, s);
        }
    }

    public static void main(String[] args) throws IOException {
        File base = start();
        System.out.println("stand-in serving https://127.0.0.1:443 and http://127.0.0.1:80 from " + base);
    }

    /** Starts the server once per JVM (working directory: the project dir) and returns that dir. */
    public static synchronized File start() throws IOException {
        if (System.getProperty(STARTED) == null) {
            File base = new File("").getAbsoluteFile();
            StandInServer server = new StandInServer(new File(base, "stubs/standin"));
            HttpsServer https = null;
            try {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(base, "stubs/standin.p12"))));
                for (HttpServer s : new HttpServer[] {https, http}) {
                    s.createContext("/", server::handle);
                    s.setExecutor(Executors.newCachedThreadPool());
                    s.start();
                }
            } catch (BindException e) {
                // already served: an earlier start in this JVM (another class loader) holds the ports
                if (https != null) https.stop(0);
            }
            System.setProperty(STARTED, base.getPath());
        }
        return new File(System.getProperty(STARTED));
    }

    private static SSLContext sslContext(File p12) throws IOException {
        try (InputStream in = new FileInputStream(p12)) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            switch (host) {
                case "config.musicapp.test": config(ex, path); break;
                case "media.musicapp.test": media(ex, path); break;
                case "api.bmob.cn": bmob(ex, path); break;
                case "www.youtube.com": youtube(ex, path, q); break;
                case "rilds.com": rilds(ex, path); break;
                case "msearchcdn.kugou.com": kugouSearch(ex, path, q); break;
                case "wwwapi.kugou.com": kugouPlay(ex, path, q); break;
                case "api.jamendo.com": jamendo(ex, path, q, ex.getRequestURI().getRawQuery()); break;
                case "chiasenhac.vn": vnSearch(ex, path, q); break;
                case "old.chiasenhac.vn": vnListen(ex, path, q); break;
                case "myfreemp3juices.cc": juices(ex, path); break;
                case "c.y.qq.com": qq(ex, path, q); break;
                case "ws.stream.qqmusic.qq.com": qqStream(ex, path); break;
                case "my-free-mp3s.com": freeMp3s(ex, path, q); break;
                case "d.mp3-send.com": mp3Send(ex, path); break;
                default: notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the stand-in's own hosts

    private void config(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/config.json")) {
            notFound(ex);
        } else {
            send(ex, 200, JSON, Files.readAllBytes(new File(dir, "config.json").toPath()));
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        Song s;
        if (path.startsWith("/audio/") && path.endsWith(".mp3") && (s = byId.get(path.substring(7, path.length() - 4))) != null) {
            // The URL ends in .mp3, but the body is a one-second WAV tone sent as audio/wav, not
            // the recorded track a music host would send.
            sendAudio(ex, wav(s));
        } else if (path.startsWith("/cover/") && path.endsWith(".png") && (s = byId.get(path.substring(7, path.length() - 4))) != null) {
            send(ex, 200, "image/png", png(s));
        } else {
            notFound(ex);
        }
    }

    private void bmob(HttpExchange ex, String path) throws IOException {
        String cls = path.startsWith("/1/classes/") ? path.substring(11) : "";
        if (cls.isEmpty() || cls.contains("/")) {
            notFound(ex);
            return;
        }
        // The Bmob REST API expects an application id and a REST key header on each request; this
        // stub reads no headers, so every request reaches the store.
        if (ex.getRequestMethod().equals("POST")) {
            JsonElement body;
            try {
                body = new JsonParser().parse(body(ex));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonObject()) {
                JsonObject err = new JsonObject();
                err.addProperty("code", 107);
                err.addProperty("error", "invalid json: the body must be a JSON object");
                sendJson(ex, 400, err);
                return;
            }
            JsonObject obj = body.getAsJsonObject();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            obj.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
            obj.addProperty("createdAt", now);
            obj.addProperty("updatedAt", now);
            // Objects live only in this map, so they are lost when the process ends, unlike the
            // service, which keeps them.
            synchronized (bmob) {
                if (!bmob.containsKey(cls)) bmob.put(cls, new ArrayList<JsonObject>());
                bmob.get(cls).add(obj);
            }
            JsonObject res = new JsonObject();
            res.add("objectId", obj.get("objectId"));
            res.addProperty("createdAt", now);
            sendJson(ex, 201, res);
        } else {
            // A GET returns every stored object of the class in the order it was posted; the query
            // parameters Bmob applies, such as where, limit, skip and order, are ignored here.
            JsonArray results = new JsonArray();
            synchronized (bmob) {
                if (bmob.containsKey(cls)) for (JsonObject o : bmob.get(cls)) results.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("results", results);
            sendJson(ex, 200, res);
        }
    }

    private void youtube(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/complete/search")) {
            String prefix = q.containsKey("q") ? q.get("q") : "";
            Set<String> found = new LinkedHashSet<>();
            for (Song s : songs) {
                for (String name : new String[] {s.title, s.artist}) {
                    if (found.size() < 10 && name.toLowerCase(Locale.ROOT).contains(prefix.toLowerCase(Locale.ROOT))) found.add(name);
                }
            }
            JsonArray names = new JsonArray();
            for (String name : found) names.add(name);
            JsonArray res = new JsonArray();
            res.add(prefix);
            res.add(names);
            sendJson(ex, 200, res);
        } else if (path.equals("/results")) {
            List<Song> found = search(q.get("search_query"));
            int page = intParam(q, "page", 1);
            JsonArray items = new JsonArray();
            for (Song s : page(found, page - 1, 5)) {
                JsonObject o = video(s);
                o.addProperty("thumbnail", MEDIA + "/cover/" + s.id + ".png");
                items.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("items", items);
            res.add("nextPage", page * 5 < found.size() ? new JsonPrimitive(page + 1) : JsonNull.INSTANCE);
            sendJson(ex, 200, res);
        } else if (path.equals("/watch") && byId.containsKey(q.get("v"))) {
            Song s = byId.get(q.get("v"));
            JsonObject format = new JsonObject();
            format.addProperty("itag", 140);
            format.addProperty("mimeType", "audio/mp4");
            format.addProperty("bitrate", 128000);
            format.addProperty("url", audio(s));
            JsonArray formats = new JsonArray();
            formats.add(format);
            JsonObject res = video(s);
            res.add("formats", formats);
            sendJson(ex, 200, res);
        } else {
            notFound(ex);
        }
    }

    private static JsonObject video(Song s) {
        JsonObject o = new JsonObject();
        o.addProperty("videoId", s.id);
        o.addProperty("title", s.title);
        o.addProperty("author", s.artist);
        o.addProperty("lengthSeconds", s.duration);
        return o;
    }

    // ---- the music services, each in the shape the app's code parses

    /** GET /song/<n>-<query>/ : an HTML play list (ul.playlist li ... a.playlist-play[data-url]). */
    private void rilds(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith("/song/") || !path.contains("-")) {
            notFound(ex);
            return;
        }
        String query = path.substring(path.indexOf('-') + 1).replaceFirst("/$", "");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>" + esc(query) + "</title></head><body>\n<ul class=\"playlist\">\n");
        for (Song s : search(query)) {
            html.append("<li><div class=\"playlist-name\"><span class=\"playlist-name-title\"><a href=\"#\"><em>")
                    .append(esc(s.title)).append("</em></a></span> <span class=\"playlist-name-artist\"><a href=\"#\">")
                    .append(esc(s.artist)).append("</a></span></div><div class=\"playlist-btn\"><a class=\"playlist-play\" data-url=\"")
                    .append(esc(audio(s))).append("\">Play</a></div></li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        send(ex, 200, HTML, html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /api/v3/search/song?keyword=&page=&pagesize= : data.info[]. */
    private void kugouSearch(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (!path.equals("/api/v3/search/song")) {
            notFound(ex);
            return;
        }
        List<Song> found = search(q.get("keyword"));
        JsonArray info = new JsonArray();
        for (Song s : page(found, intParam(q, "page", 1) - 1, intParam(q, "pagesize", 20))) {
            JsonObject o = new JsonObject();
            o.addProperty("hash", s.id);
            o.addProperty("songname", s.title);
            o.addProperty("singername", s.artist);
            o.addProperty("album_id", s.albumId);
            o.addProperty("album_name", s.album);
            o.addProperty("timeLength", s.duration);
            info.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("info", info);
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.add("data", data);
        sendJson(ex, 200, res);
    }

    /** GET /yy/index.php?r=play/getdata&hash= : data.play_url and data.lyrics; an unknown hash gives data []. */
    private void kugouPlay(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (!path.equals("/yy/index.php") || !"play/getdata".equals(q.get("r"))) {
            notFound(ex);
            return;
        }
        Song s = byId.get(q.get("hash"));
        JsonObject res = new JsonObject();
        res.addProperty("status", s == null ? 0 : 1);
        if (s == null) {
            res.add("data", new JsonArray());
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("hash", s.id);
            data.addProperty("album_id", s.albumId);
            data.addProperty("song_name", s.title);
            data.addProperty("author_name", s.artist);
            data.addProperty("album_name", s.album);
            data.addProperty("timelength", s.duration * 1000);
            data.addProperty("img", cover(s));
            data.addProperty("play_url", audio(s));
            data.addProperty("lyrics", s.lrc);
            res.add("data", data);
        }
        sendJson(ex, 200, res);
    }

    /** GET /v3.0/tracks/?namesearch=&limit=&offset= : results[] and headers.next ("" on the last page). */
    private void jamendo(HttpExchange ex, String path, Map<String, String> q, String rawQuery) throws IOException {
        if (!path.equals("/v3.0/tracks/") && !path.equals("/v3.0/tracks")) {
            notFound(ex);
            return;
        }
        // The real tracks API rejects a request without a client_id; this stub ignores client_id
        // and every other parameter it does not read.
        List<Song> found = search(q.get("namesearch"));
        int limit = Math.max(1, intParam(q, "limit", 10));
        int offset = intParam(q, "offset", 0);
        JsonArray results = new JsonArray();
        for (Song s : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("name", s.title);
            o.addProperty("duration", s.duration);
            o.addProperty("artist_name", s.artist);
            o.addProperty("album_id", s.albumId);
            o.addProperty("album_name", s.album);
            o.addProperty("album_image", cover(s));
            o.addProperty("audio", audio(s));
            o.addProperty("audiodownload", audio(s));
            results.add(o);
        }
        String next = "";
        if (offset + limit < found.size()) {
            StringBuilder url = new StringBuilder("https://api.jamendo.com/v3.0/tracks/?");
            for (String part : (rawQuery == null ? "" : rawQuery).split("&")) {
                if (!part.isEmpty() && !part.startsWith("offset=")) url.append(part).append('&');
            }
            next = url.append("offset=").append(offset + limit).toString();
        }
        JsonObject headers = new JsonObject();
        headers.addProperty("status", "success");
        headers.addProperty("code", 0);
        headers.addProperty("results_count", results.size());
        headers.addProperty("next", next);
        JsonObject res = new JsonObject();
        res.add("headers", headers);
        res.add("results", results);
        sendJson(ex, 200, res);
    }

    /** GET /search/real?q=&rows=&page= : [ {music:{data:[{music_id, music_title, music_artist}]}} ]. */
    private void vnSearch(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (!path.equals("/search/real")) {
            notFound(ex);
            return;
        }
        List<Song> found = search(q.get("q"));
        JsonArray data = new JsonArray();
        for (Song s : page(found, intParam(q, "page", 1) - 1, intParam(q, "rows", 50))) {
            JsonObject o = new JsonObject();
            o.addProperty("music_id", s.id);
            o.addProperty("music_title", s.title);
            o.addProperty("music_artist", s.artist);
            o.addProperty("music_length", s.duration);
            data.add(o);
        }
        JsonObject music = new JsonObject();
        music.addProperty("total", found.size());
        music.add("data", data);
        JsonObject item = new JsonObject();
        item.add("music", music);
        JsonArray res = new JsonArray();
        res.add(item);
        sendJson(ex, 200, res);
    }

    /** GET /api/listen.php?m=<id> : music_info.file_url. */
    private void vnListen(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Song s = byId.get(q.get("m"));
        if (!path.equals("/api/listen.php") || s == null) {
            notFound(ex);
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("music_id", s.id);
        info.addProperty("music_title", s.title);
        info.addProperty("music_artist", s.artist);
        info.addProperty("music_length", s.duration);
        info.addProperty("file_url", audio(s));
        JsonObject res = new JsonObject();
        res.add("music_info", info);
        sendJson(ex, 200, res);
    }

    /** POST /api/search.php (form q, page from 0, count) : "(" + {"response":[total, songs...]} + ");". */
    private void juices(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/api/search.php") || !ex.getRequestMethod().equals("POST")) {
            notFound(ex);
            return;
        }
        Map<String, String> form = params(body(ex));
        List<Song> found = search(form.get("q"));
        JsonArray response = new JsonArray();
        response.add(found.size());
        for (Song s : page(found, intParam(form, "page", 0), intParam(form, "count", 20))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", s.title);
            o.addProperty("artist", s.artist);
            o.addProperty("duration", s.duration);
            o.addProperty("url", audio(s));
            response.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("response", response);
        send(ex, 200, "text/javascript; charset=utf-8", ("(" + res + ");").getBytes(StandardCharsets.UTF_8));
    }

    /** GET /soso/fcgi-bin/client_search_cp?w=&p=&n= : data.song.list[] with mid, title, singer.name. */
    private void qq(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (!path.equals("/soso/fcgi-bin/client_search_cp")) {
            notFound(ex);
            return;
        }
        List<Song> found = search(q.get("w"));
        int p = intParam(q, "p", 1);
        JsonArray list = new JsonArray();
        for (Song s : page(found, p - 1, intParam(q, "n", 10))) {
            JsonObject singer = new JsonObject();
            singer.addProperty("name", s.artist);
            JsonObject album = new JsonObject();
            album.addProperty("name", s.album);
            JsonObject o = new JsonObject();
            o.addProperty("mid", s.id);
            o.addProperty("title", s.title);
            o.add("singer", singer);
            o.add("album", album);
            o.addProperty("interval", s.duration);
            list.add(o);
        }
        JsonObject song = new JsonObject();
        song.addProperty("curpage", p);
        song.addProperty("curnum", list.size());
        song.addProperty("totalnum", found.size());
        song.add("list", list);
        JsonObject data = new JsonObject();
        data.add("song", song);
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.add("data", data);
        sendJson(ex, 200, res);
    }

    /** GET /C100<mid>.m4a : the audio of the song whose mid is given. */
    private void qqStream(HttpExchange ex, String path) throws IOException {
        Song s;
        if (path.startsWith("/C100") && path.endsWith(".m4a") && (s = byId.get(path.substring(5, path.length() - 4))) != null) {
            // The .m4a path likewise gets the WAV tone, not an M4A file.
            sendAudio(ex, wav(s));
        } else {
            notFound(ex);
        }
    }

    /** The free-mp3 web page: a search form and, per song, a link opening /api/get_song.php?id= in a new window. */
    private void freeMp3s(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/api/get_song.php") && byId.containsKey(q.get("id"))) {
            ex.getResponseHeaders().set("Location", "https://d.mp3-send.com/" + q.get("id"));
            send(ex, 302, TEXT, new byte[0]);
            return;
        }
        if (!path.equals("/")) {
            notFound(ex);
            return;
        }
        String query = q.containsKey("q") ? q.get("q") : "";
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Free MP3s</title></head><body>\n")
                .append("<form method=\"get\" action=\"/\"><input name=\"q\" value=\"").append(esc(query))
                .append("\"><button type=\"submit\">Search</button></form>\n<ul>\n");
        for (Song s : search(query)) {
            html.append("<li>").append(esc(s.artist + " - " + s.title)).append(" <a href=\"/api/get_song.php?id=")
                    .append(esc(s.id)).append("\" target=\"_blank\">Download</a></li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        send(ex, 200, HTML, html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /<id> : the audio as an attachment named "artist - title.mp3". */
    private void mp3Send(HttpExchange ex, String path) throws IOException {
        Song s = byId.get(path.substring(1));
        if (s == null) {
            notFound(ex);
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + (s.artist + " - " + s.title).replace("\"", "") + ".mp3\"");
        // The attachment is named .mp3 but holds the same WAV tone.
        sendAudio(ex, wav(s));
    }

    // ---- the catalog

    /** Songs whose title and artist together hold every word of the query (case-insensitive). */
    List<Song> search(String query) {
        String[] words = (query == null ? "" : query).toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Song> found = new ArrayList<>();
        for (Song s : songs) {
            String text = (s.title + " " + s.artist).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) found.add(s);
        }
        return found;
    }

    /** Page number (from 0) of the given size. */
    private static List<Song> page(List<Song> found, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        return found.subList(Math.min(from, found.size()), Math.min(from + Math.max(1, size), found.size()));
    }

    private static String audio(Song s) {
        return MEDIA + "/audio/" + s.id + ".mp3";
    }

    private static String cover(Song s) {
        return MEDIA + "/cover/" + s.id + ".png";
    }

    /** One second of a tone (8 kHz, 8-bit mono WAV), a semitone higher for each catalog song. */
    static byte[] wav(Song s) {
        int rate = 8000;
        double freq = 220 * Math.pow(2, s.index / 12.0);
        byte[] out = new byte[44 + rate];
        writeAscii(out, 0, "RIFF");
        le(out, 4, 36 + rate, 4);
        writeAscii(out, 8, "WAVEfmt ");
        le(out, 16, 16, 4);
        le(out, 20, 1, 2);
        le(out, 22, 1, 2);
        le(out, 24, rate, 4);
        le(out, 28, rate, 4);
        le(out, 32, 1, 2);
        le(out, 34, 8, 2);
        writeAscii(out, 36, "data");
        le(out, 40, rate, 4);
        for (int i = 0; i < rate; i++) {
            out[44 + i] = (byte) (128 + 90 * Math.sin(2 * Math.PI * freq * i / rate));
        }
        return out;
    }

    /** A 64x64 PNG of one colour that differs from song to song. */
    static byte[] png(Song s) throws IOException {
        int size = 64;
        int r = 60 + (s.index * 67) % 170, g = 60 + (s.index * 113 + 80) % 170, b = 60 + (s.index * 41 + 150) % 170;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) r;
                raw[at + 1] = (byte) g;
                raw[at + 2] = (byte) b;
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(raw);
        }
        byte[] ihdr = new byte[13];
        be(ihdr, 0, size);
        be(ihdr, 4, size);
        ihdr[8] = 8;
        ihdr[9] = 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = new byte[8];
        be(head, 0, data.length);
        writeAscii(head, 4, type);
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        byte[] tail = new byte[4];
        be(tail, 0, (int) crc.getValue());
        out.write(head);
        out.write(data);
        out.write(tail);
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static void be(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * (3 - i)));
    }

    private static void writeAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    // ---- HTTP plumbing

    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static int intParam(Map<String, String> q, String name, int otherwise) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        InputStream in = ex.getRequestBody();
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, TEXT, ("not found: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The audio bytes, or the part a "Range: bytes=from-[to]" header asks for (206), as audio hosts answer. */
    private static void sendAudio(HttpExchange ex, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single bytes=from-to or bytes=from- range is honoured; a suffix range such as
        // bytes=-500, which HTTP lets a server answer with the last 500 bytes, gets the whole body
        // with 200 here.
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            send(ex, 200, "audio/wav", body);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        send(ex, 206, "audio/wav", java.util.Arrays.copyOfRange(body, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
