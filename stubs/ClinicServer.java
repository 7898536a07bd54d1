// Backend stand-in for the clinic's server (see the README). The app calls fixed https URLs on
// made-up host names; stubs/hosts points them at this machine, and this one JDK HttpsServer on
// 127.0.0.1:443 answers every endpoint by the file name in the path, whatever the host. It keeps
// profiles and appointments in memory and serves the clinic's content from clinic-data.properties,
// and a plain image of one colour for each /acimg/ path.
//
// Run from the project root: java stubs/ClinicServer.java [keystore]
// The keystore (default target/stub/server.p12, password changeit) holds a self-signed
// certificate for every name in stubs/hosts; it is made with keytool when missing. The client
// trusts it with -Djavax.net.ssl.trustStore. "ready" is printed once the server listens.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClinicServer {
    private static final String PASSWORD = "changeit";
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final Properties DATA = new Properties();

    /** Profiles by mobile number. */
    private static final Map<String, Map<String, String>> PROFILES = new HashMap<>();
    private static final List<Booking> BOOKINGS = new ArrayList<>();

    static class Booking {
        String date;            // yyyy-MM-dd
        LocalTime time;
        String email, name, mobile, newCase;
        int token;
        boolean cancelled;
        String reason = "";
    }

    public static void main(String[] args) throws Exception {
        Path keystore = Path.of(args.length > 0 ? args[0] : "target/stub/server.p12");
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/clinic-data.properties"))) {
            DATA.load(reader);
        }
        if (!Files.exists(keystore)) {
            makeKeystore(keystore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ClinicServer::handle);
        server.start();
        System.out.println("ready");
    }

    private static void makeKeystore(Path keystore) throws Exception {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/hosts"))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            names.addAll(Arrays.asList(parts).subList(1, parts.length));
        }
        String san = names.stream().map(n -> "dns:" + n).collect(Collectors.joining(",")) + ",ip:127.0.0.1";
        Files.createDirectories(keystore.toAbsolutePath().getParent());
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + names.get(0), "-ext", "SAN=" + san, "-keystore", keystore.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] body;
            if (path.startsWith("/acimg/") && path.endsWith(".png")) {
                body = image(path);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                String reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static synchronized String answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "SaveClientProfile.php":
                return saveProfile(p);
            case "BookAppointment.php":
                return book(p);
            case "CancelAppointment.php":
                return cancel(p);
            case "getSessionTime.php":
                return sessionTimes(p.getOrDefault("Session", "").replace("'", ""), p.get("AppDate"));
            case "getUserAppointments.php":
                return userAppointments(p);
            case "getUpcomingAppointment.php":
                return upcoming(p.get("AppDate"), p.get("Patient_Email"));
            case "GetBulletinBoard.php":
                return numbered("notice", "Notice");
            case "GetYouTubeVideos.php":
                return numbered("video", "YouTubeLink");
            case "GetContact.php":
                return result(List.of(data("ClinicName", "DrName", "DrMobile", "DrMail", "ClinicAddress",
                        "DrWhtsapp", "DrEmMobile", "DrWebsite")));
            case "GetBlog.php":
                return result(List.of(data("BlogHead1", "BlogHead2", "BlogHead3",
                        "BlogDetails1", "BlogDetails2", "BlogDetails3")));
            case "GetAboutDr.php":
                return result(List.of(data("AboutDr")));
            default:
                return null;
        }
    }

    /** Stores the profile, replacing the one kept under the old mobile number. */
    private static String saveProfile(Map<String, String> p) {
        Map<String, String> old = PROFILES.remove(p.getOrDefault("Patient_OldMobile", ""));
        Map<String, String> profile = new HashMap<>();
        for (String key : List.of("Patient_EMail", "Patient_Name", "Patient_Mobile")) {
            profile.put(key, p.getOrDefault(key, ""));
        }
        PROFILES.put(profile.get("Patient_Mobile"), profile);
        return old == null ? "Profile Saved" : "Profile Updated";
    }

    private static String book(Map<String, String> p) {
        String date = p.getOrDefault("AppDate", "");
        LocalTime time = LocalTime.parse(p.getOrDefault("AppTime", "").substring(0, 5));
        if (!isBookable(time)) {
            return "This Time Is Not Available";
        }
        if (find(date, time, null) != null) {
            return "This Time Is Already Booked, Please Select Another";
        }
        Booking b = new Booking();
        b.date = date;
        b.time = time;
        b.email = p.getOrDefault("Patient_EMail", "");
        b.name = p.getOrDefault("Patient_Name", "");
        b.mobile = p.getOrDefault("Patient_Mobile", "");
        b.newCase = p.getOrDefault("NewCase", "0");
        b.token = (int) BOOKINGS.stream().filter(x -> x.date.equals(date)).count() + 1;
        BOOKINGS.add(b);
        return "Appointment Booked, Your Token Number Is " + b.token;
    }

    private static String cancel(Map<String, String> p) {
        Booking b = find(p.getOrDefault("AppDate", ""), LocalTime.parse(p.getOrDefault("AppTime", "").substring(0, 5)),
                p.getOrDefault("Patient_EMail", ""));
        if (b == null) {
            return "No Such Appointment";
        }
        b.cancelled = true;
        b.reason = p.getOrDefault("CnclReason", "");
        return "Appointment Cancelled";
    }

    /** The booking that holds the slot; with an email, only that patient's. */
    private static Booking find(String date, LocalTime time, String email) {
        for (Booking b : BOOKINGS) {
            if (!b.cancelled && b.date.equals(date) && b.time.equals(time) && (email == null || b.email.equals(email))) {
                return b;
            }
        }
        return null;
    }

    private static boolean isBookable(LocalTime time) {
        for (String session : List.of("morning", "evening", "online")) {
            if (slots(session).contains(time)) {
                return !slots(session + ".Unavailable").contains(time) && !slots(session + ".Namaz").contains(time);
            }
        }
        return false;
    }

    private static List<LocalTime> slots(String key) {
        List<LocalTime> times = new ArrayList<>();
        for (String t : DATA.getProperty(key, "").split(",")) {
            if (!t.isBlank()) {
                times.add(LocalTime.parse(t.trim(), SLOT));
            }
        }
        return times;
    }

    /** Booked is "0" only for a free slot: the app reads the Unavailable and Namaz flags only then. */
    private static String sessionTimes(String session, String date) {
        List<LocalTime> unavailable = slots(session + ".Unavailable");
        List<LocalTime> namaz = slots(session + ".Namaz");
        List<Map<String, String>> rows = new ArrayList<>();
        for (LocalTime time : slots(session)) {
            boolean blocked = unavailable.contains(time) || namaz.contains(time);
            rows.add(row("Time", time.format(SLOT), "Booked", flag(blocked || find(date, time, null) != null),
                    "Unavailable", flag(unavailable.contains(time)), "Namaz", flag(namaz.contains(time))));
        }
        return result(rows);
    }

    /** DtSrch=0: the patient's appointments from FromDate on; DtSrch=1: from FromDate to ToDate. */
    private static String userAppointments(Map<String, String> p) {
        String from = p.getOrDefault("FromDate", "");
        String to = "1".equals(p.get("DtSrch")) ? p.getOrDefault("ToDate", "") : "9999-12-31";
        List<Map<String, String>> rows = new ArrayList<>();
        BOOKINGS.stream()
                .filter(b -> b.email.equals(p.getOrDefault("Patient_Email", ""))
                        && b.date.compareTo(from) >= 0 && b.date.compareTo(to) <= 0)
                .sorted((a, b) -> (a.date + a.time).compareTo(b.date + b.time))
                .forEach(b -> rows.add(row("Date", b.date, "Time", b.time.format(SLOT),
                        "Cancelled", flag(b.cancelled), "Cancel_Reason", b.reason)));
        return result(rows);
    }

    private static String upcoming(String date, String email) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Booking b : BOOKINGS) {
            if (b.date.equals(date) && b.email.equals(email)) {
                rows.add(row("Time", b.time.format(SLOT), "Token_No", String.valueOf(b.token),
                        "Cancel", flag(b.cancelled), "CancelReason", b.reason));
            }
        }
        return result(rows);
    }

    /** Rows of one key from the data file's numbered entries prefix.1, prefix.2, ... */
    private static String numbered(String prefix, String key) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 1; DATA.containsKey(prefix + "." + i); i++) {
            rows.add(row("EntryNo", String.valueOf(i), key, DATA.getProperty(prefix + "." + i)));
        }
        return result(rows);
    }

    private static Map<String, String> data(String... keys) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, DATA.getProperty(key, ""));
        }
        return row;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String flag(boolean set) {
        return set ? "1" : "0";
    }

    private static String result(List<Map<String, String>> rows) {
        return rows.stream()
                .map(r -> r.entrySet().stream()
                        .map(e -> quote(e.getKey()) + ":" + quote(e.getValue()))
                        .collect(Collectors.joining(",", "{", "}")))
                .collect(Collectors.joining(",", "{\"result\":[", "]}"));
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** A small PNG of one colour, told apart by the path. */
    private static byte[] image(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
