// SurveyServer: a stand-in for the survey server, which the app can't reach. It replaces that server
// for local runs and tests, and speaks the protocol the app's code uses: POST /services/wsdl.php/<op>
// with a raw JSON body, answered with HTTP 200 and {"code":..,"content":..}, plus the image and
// update downloads. HTTPS on 127.0.0.1 only. JDK 17 only, no libraries.
//
//   java stubs/survey-server/SurveyServer.java <port> <workdir>
//
// Data (users, surveys, assignments, images) is read fresh on every call from data/ next to this
// file. State (keystore, identifiers, answers, signatures, alarms, keep-alives, re-upload list) lives
// in <workdir>. See NOTES.md.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SurveyServer {

    static final String STORE_PASS = "queopstub";
    static final String RPC = "/services/wsdl.php/";
    /** The calls whose client code handles -4 (log in again, then repeat the call). */
    static final Set<String> NEEDS_SESSION = Set.of("keepAlive", "listarEncuestas", "getListadoResubir",
            "guardaRespuesta", "actualizaRespuesta", "getEncuestaById", "getVersionEncuestaById");
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    static final Pattern IMAGE = Pattern.compile("(\\d+)_(\\d+)\\.png");

    static final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static final Object stateLock = new Object();
    static Path data;
    static Path work;
    static int port;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/survey-server/SurveyServer.java <port> <workdir>");
            System.exit(2);
        }
        work = Path.of(args[1]).toAbsolutePath();
        String source = System.getProperty("jdk.launcher.sourcefile", "stubs/survey-server/SurveyServer.java");
        data = Path.of(source).toAbsolutePath().getParent().resolve("data");
        Files.createDirectories(work.resolve("respuestas"));
        Files.createDirectories(work.resolve("firmas"));
        Path ready = work.resolve("ready");
        Files.deleteIfExists(ready);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(work.resolve("keystore.p12"))));
        server.createContext("/", SurveyServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        port = server.getAddress().getPort();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                Files.deleteIfExists(ready);
            } catch (IOException ignored) {
            }
        }));
        Files.writeString(ready, port + "\n");
        System.out.println("data " + data + ", workdir " + work);
        System.out.println("READY " + port);
    }

    /** Loads <workdir>/keystore.p12, creating it with the JDK's keytool the first time. */
    static SSLContext sslContext(Path keystore) throws Exception {
        if (!Files.exists(keystore)) {
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystore.toString(),
                    "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS, "-alias", "server",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
            System.out.println("created " + keystore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String raw = "";
        try {
            raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith(RPC)) {
                rpc(ex, path.substring(RPC.length()), raw);
            } else {
                download(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
            log(ex, raw, "500 " + e);
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- RPC calls

    static void rpc(HttpExchange ex, String op, String raw) throws IOException {
        Object body;
        try {
            body = raw.isBlank() ? null : Json.parse(raw);
        } catch (RuntimeException e) {
            body = raw.trim(); // lenient: an unquoted bare value is taken as a string
        }
        Map<String, Object> user = sessions.get(cookie(ex, "SID"));
        Object reply;
        synchronized (stateLock) {
            if (NEEDS_SESSION.contains(op) && user == null) {
                reply = envelope(-4, "");
            } else {
                reply = switch (op) {
                    case "login" -> login(ex, body);
                    case "getNewIdentificador" -> newIdentifier(body);
                    case "listarEncuestas" -> assignments(body, user);
                    case "getEncuestaLite", "getEncuesta" -> surveyByHash(body, user);
                    case "getEncuestaById" -> surveyById(body, user);
                    case "getTipoEncuestaById" -> surveyType(body);
                    case "getVersionEncuestaById" -> surveyVersion(body);
                    case "guardaRespuesta" -> saveAnswer(body, raw);
                    case "guardaFirma" -> saveSignature(body);
                    case "getListadoResubir" -> envelope(0, resendList());
                    case "actualizaRespuesta" -> updateAnswer(body, raw);
                    case "keepAlive" -> record("keepalives.jsonl", body, user);
                    case "alarma" -> record("alarmas.jsonl", body, user);
                    default -> null;
                };
            }
        }
        if (reply == null) {
            send(ex, 404, "text/plain", ("unknown call " + op).getBytes(StandardCharsets.UTF_8));
            log(ex, raw, "404 unknown call");
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        Object code = reply instanceof Map<?, ?> m ? m.get("code") : null;
        log(ex, raw, code != null ? "200 code " + code : "200 " + shorten(Json.write(reply), 100));
    }

    static Object login(HttpExchange ex, Object body) throws IOException {
        Map<String, Object> login = map(body);
        for (Object o : list(read(data.resolve("usuarios.json")))) {
            Map<String, Object> u = map(o);
            if (u.get("user") != null && Objects.equals(u.get("user"), login.get("user"))
                    && Objects.equals(u.get("pass"), login.get("pass"))) {
                String sid = HexFormat.of().formatHex(token());
                sessions.put(sid, u);
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
                Map<String, Object> content = new LinkedHashMap<>();
                for (String k : List.of("instancia", "sucursal", "tipoListado", "idSucursal",
                        "claveProtectorPantalla", "protectorPantallActivo")) {
                    content.put(k, u.get(k));
                }
                return envelope(0, content);
            }
        }
        return envelope(-1, "");
    }

    /** ANDROID_ID -> identifier; a device asking again gets the identifier it was given before. */
    static Object newIdentifier(Object body) throws IOException {
        String androidId = body == null ? "(null)" : body instanceof String s ? s : Json.write(body);
        Path file = work.resolve("identificadores.json");
        Map<String, Object> ids = map(readOr(file, new LinkedHashMap<>()));
        Object id = ids.get(androidId);
        if (id == null) {
            int n = ids.size() + 1;
            while (ids.containsValue(String.format("T%04d", n))) {
                n++;
            }
            id = String.format("T%04d", n);
            ids.put(androidId, id);
            Files.writeString(file, Json.write(ids));
        }
        return envelope(0, id);
    }

    static Object assignments(Object body, Map<String, Object> user) throws IOException {
        long instancia = body instanceof Number n ? n.longValue() : num(user.get("instancia"));
        Object list = map(read(data.resolve("asignaciones.json"))).get(String.valueOf(instancia));
        return envelope(0, list instanceof List ? list : List.of());
    }

    // An unknown hash gets code -2 with content "" (not an object). EncuestaJSON then fails to read
    // content as an object and throws its "no internet" error, which every caller handles: StartApp
    // keeps the local copy if it has one, descargaUltimaEncuesta deletes nothing, and the list download
    // stops as after a network error. With content {} Gson would instead build an empty survey
    // (idEncuesta 0, null arrays, null firmaCliente) that the app saves over id 0 and opens.
    static Object surveyByHash(Object body, Map<String, Object> user) throws IOException {
        Map<String, Object> s = findSurvey("hash", body instanceof String h ? h.trim() : "");
        return s == null ? envelope(-2, "") : envelope(0, forUser(s, user));
    }

    static Object surveyById(Object body, Map<String, Object> user) throws IOException {
        Map<String, Object> s = findSurvey("idEncuesta", num(body));
        return s == null ? envelope(-2, "") : envelope(0, forUser(s, user));
    }

    /** Answered flat; {} for an unknown survey, so the app keeps its local copy. */
    static Object surveyType(Object body) throws IOException {
        Map<String, Object> s = findSurvey("idEncuesta", num(map(body).get("id_encuesta")));
        Map<String, Object> out = new LinkedHashMap<>();
        if (s != null) {
            List<Map<String, Object>> questions = new ArrayList<>();
            list(s.get("preguntasEncuesta")).forEach(q -> questions.add(map(q)));
            questions.sort(Comparator.comparingLong(q -> num(q.get("idPregunta"))));
            StringBuilder text = new StringBuilder();
            questions.forEach(q -> text.append(q.get("pregunta")).append('_'));
            out.put("tipoEncuesta", num(s.get("tipoEncuesta")));
            out.put("hashTexto", md5(text.toString()));
            out.put("nPreguntas", questions.size());
            out.put("version", num(s.get("version")));
        }
        return out;
    }

    static Object surveyVersion(Object body) throws IOException {
        Map<String, Object> s = findSurvey("idEncuesta", num(body));
        return s == null ? envelope(-2, new LinkedHashMap<>()) : envelope(0, Map.of("version", num(s.get("version"))));
    }

    /** Stores the raw answer under the next free id (1, 2, ...; the folder is scanned, so ids survive restarts). */
    static Object saveAnswer(Object body, String raw) throws IOException {
        if (!(body instanceof Map)) {
            return envelope(-1, "");
        }
        long id = 1;
        try (Stream<Path> files = Files.list(work.resolve("respuestas"))) {
            id += files.map(p -> p.getFileName().toString()).filter(n -> n.matches("\\d+\\.json"))
                    .mapToLong(n -> Long.parseLong(n.substring(0, n.length() - 5))).max().orElse(0);
        }
        Files.writeString(work.resolve("respuestas/" + id + ".json"), raw);
        return envelope(0, Map.of("idRespuestaServidor", id));
    }

    static Object saveSignature(Object body) throws IOException {
        Map<String, Object> b = map(body);
        long id = num(b.get("id_respuesta"));
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(String.valueOf(b.get("imagen")));
        } catch (IllegalArgumentException e) {
            png = new byte[0];
        }
        if (id < 1 || png.length == 0) {
            return envelope(-1, "");
        }
        Files.write(work.resolve("firmas/" + id + ".png"), png);
        return envelope(0, "");
    }

    /** <workdir>/resubir.json, started from data/resubir.json when missing. */
    static List<Object> resendList() throws IOException {
        Path file = work.resolve("resubir.json");
        if (!Files.exists(file)) {
            Files.writeString(file, Json.write(list(readOr(data.resolve("resubir.json"), List.of()))));
        }
        return new ArrayList<>(list(read(file)));
    }

    static Object updateAnswer(Object body, String raw) throws IOException {
        long id = num(map(body).get("idRespuestaServidor"));
        if (id < 1) {
            return envelope(-1, "");
        }
        Files.writeString(work.resolve("respuestas/" + id + ".json"), raw);
        List<Object> resend = resendList();
        resend.removeIf(o -> num(o) == id);
        Files.writeString(work.resolve("resubir.json"), Json.write(resend));
        return envelope(0, Map.of("idRespuestaServidor", id));
    }

    /** Appends one JSON line: when, which session user, and the body as sent. */
    static Object record(String name, Object body, Map<String, Object> user) throws IOException {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("recibido", Instant.now().toString());
        line.put("usuario", user == null ? null : user.get("user"));
        line.put("datos", body);
        Files.writeString(work.resolve(name), Json.write(line) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return envelope(0, "");
    }

    static Map<String, Object> findSurvey(String key, Object value) throws IOException {
        Path dir = data.resolve("encuestas");
        try (Stream<Path> files = Files.list(dir)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                Map<String, Object> s = map(read(p));
                Object v = s.get(key);
                if (v != null && (v instanceof Number ? num(v) == num(value) : v.equals(value))) {
                    return s;
                }
            }
        }
        return null;
    }

    /** A survey assigned to the session user's instancia carries that assignment's ids. */
    static Map<String, Object> forUser(Map<String, Object> survey, Map<String, Object> user) throws IOException {
        if (user != null) {
            Object list = map(read(data.resolve("asignaciones.json"))).get(String.valueOf(num(user.get("instancia"))));
            for (Object o : list(list)) {
                Map<String, Object> a = map(o);
                if (num(a.get("idEncuesta")) == num(survey.get("idEncuesta"))) {
                    survey.put("idInstancia", num(user.get("instancia")));
                    survey.put("idAsignacion", num(a.get("idAsignacion")));
                }
            }
        }
        return survey;
    }

    // ---------------------------------------------------------------- downloads

    static void download(HttpExchange ex, String path) throws IOException {
        Path file = null;
        if (path.startsWith("/services/img_bienvenida/")) {
            file = image(data.resolve("img_bienvenida"), path.substring("/services/img_bienvenida/".length()));
        } else if (path.startsWith("/services/img_layout/")) {
            file = image(data.resolve("img_layout"), path.substring("/services/img_layout/".length()));
        } else if (path.equals("/versionAppPro.json") || path.matches("/[\\w.-]+\\.apk")) {
            file = data.resolve(path.substring(1));
        }
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            log(ex, "", "404");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/json";
        if (name.equals("versionAppPro.json")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("${BASE}", "https://localhost:" + port)
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Files.getLastModifiedTime(file).toInstant()));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, bytes);
        }
        log(ex, "", "200 " + data.relativize(file) + " (" + bytes.length + " bytes)");
    }

    /** <id>_<D>.png, or the file for that id whose D is closest when the exact size is missing. */
    static Path image(Path dir, String name) throws IOException {
        Matcher m = IMAGE.matcher(name);
        if (!m.matches()) {
            return null;
        }
        Path exact = dir.resolve(name);
        if (Files.isRegularFile(exact) || !Files.isDirectory(dir)) {
            return exact;
        }
        int d = Integer.parseInt(m.group(2));
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> {
                Matcher f = IMAGE.matcher(p.getFileName().toString());
                return f.matches() && f.group(1).equals(m.group(1));
            }).min(Comparator.comparingInt((Path p) -> {
                Matcher f = IMAGE.matcher(p.getFileName().toString());
                f.matches();
                return Math.abs(Integer.parseInt(f.group(2)) - d);
            }).thenComparing(Path::toString)).orElse(null);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> envelope(int code, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("content", content);
        return m;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static void log(HttpExchange ex, String body, String result) {
        String summary = body.isBlank() ? "" : " " + shorten(body, 100);
        System.out.println(Instant.now() + " " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + summary + " -> " + result);
    }

    static String shorten(String s, int max) {
        s = s.replaceAll("\\s+", " ").trim();
        return s.length() <= max ? s : s.substring(0, max) + "...(" + s.length() + " chars)";
    }

    static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith(name + "=")) {
                    return part.trim().substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    static byte[] token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return b;
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object read(Path file) throws IOException {
        return Json.parse(Files.readString(file));
    }

    static Object readOr(Path file, Object fallback) throws IOException {
        return Files.exists(file) ? read(file) : fallback;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : List.of();
    }

    /** A JSON number (or numeric string) as a long; -1 otherwise. */
    static long num(Object o) {
        if (o instanceof Number n) {
            return n.longValue();
        }
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. The writer
     * emits ASCII only and never a backslash followed by 'n' (the app deletes that pair from every
     * response): newlines, backslashes and non-ASCII characters are written as backslash-u escapes.
     */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i < text.length()) {
                throw p.error();
            }
            return v;
        }

        private RuntimeException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean take(char c) {
            ws();
            boolean found = i < s.length() && s.charAt(i) == c;
            if (found) i++;
            return found;
        }

        private void expect(char c) {
            if (!take(c)) throw error();
        }

        private Object value() {
            if (take('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (take('}')) return m;
                do {
                    ws();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (take(','));
                expect('}');
                return m;
            }
            if (take('[')) {
                List<Object> l = new ArrayList<>();
                if (take(']')) return l;
                do l.add(value()); while (take(','));
                expect(']');
                return l;
            }
            if (i < s.length() && s.charAt(i) == '"') return string();
            for (String word : List.of("true", "false", "null")) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error();
            return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                } else if (s.charAt(i) == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 5;
                } else {
                    char e = s.charAt(i++);
                    b.append(switch (e) { case 'n' -> '\n'; case 'r' -> '\r'; case 't' -> '\t'; case 'b' -> '\b'; case 'f' -> '\f'; default -> e; });
                }
            }
            throw error();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    quote(b.append(sep), String.valueOf(e.getKey()));
                    write(b.append(':'), e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List<?> l) {
                b.append('[');
                String sep = "";
                for (Object o : l) {
                    write(b.append(sep), o);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String str) {
                quote(b, str);
            } else {
                b.append(v); // numbers, booleans, null
            }
        }

        private static void quote(StringBuilder b, String str) {
            b.append('"');
            for (char c : str.toCharArray()) {
                if (c == '"') b.append("\\\"");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20 || c > 0x7e || c == '\\') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
