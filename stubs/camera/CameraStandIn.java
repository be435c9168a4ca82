/*
 * Stand-in for the Wi-Fi dash camera, a device that this machine lacks. It is not the camera's
 * firmware: it keeps a small state (settings, mode, recording, a card folder) and answers from it
 * on 127.0.0.1 only, with the three services that the app uses:
 *   HTTP on port 80:   GET /?custom=1&cmd=N[&par=P][&str=S] answers XML; GET /<path> returns a file
 *   TCP on port 3333:  pushes status documents to every connected client
 *   HTTP on port 8192: GET / streams MJPEG frames that it draws itself
 * Alone: java stubs/camera/CameraStandIn.java [card folder]  (port 80 needs root), then type
 * rec, photo or live to press the camera's own buttons.
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public class CameraStandIn {
    public static final String HOST = "127.0.0.1";
    /** Card size; free space is this less the bytes in the card folder. */
    static final long CAPACITY = 8_000_000_000L;
    /** Settings that a par command stores, with the values that 3011 restores. */
    static final Map<Integer, Integer> DEFAULTS = Map.ofEntries(
            Map.entry(1002, 0), Map.entry(2002, 0), Map.entry(2008, 1), Map.entry(2011, 2),
            Map.entry(2012, 1), Map.entry(2015, 1), Map.entry(3007, 0), Map.entry(9001, 0),
            Map.entry(9002, 0), Map.entry(9003, 0), Map.entry(9004, 0), Map.entry(9005, 1),
            Map.entry(9006, 0), Map.entry(9007, 0), Map.entry(9009, 1), Map.entry(9010, 1),
            Map.entry(9011, 1), Map.entry(9012, 0), Map.entry(9013, 1), Map.entry(9014, 1),
            Map.entry(9015, 1), Map.entry(9016, 1), Map.entry(9017, 0), Map.entry(9020, 0),
            Map.entry(9022, 0), Map.entry(9112, 1));
    /** Bytes a second of video takes at resolution 0 (1080p) and 1 (720p), at fine quality. */
    static final long[] VIDEO_RATE = {2_000_000, 1_200_000};
    /** Bytes a photo takes at image size 0 (12M) and 1 (5M). */
    static final long[] PHOTO_SIZE = {4_000_000, 1_600_000};

    public final File card;
    public final Map<Integer, Integer> settings = new TreeMap<>(DEFAULTS);
    /** Every command received, as "cmd=N par=P str=S", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Commands that the camera refuses (Status -1), as when it is busy. */
    public final Set<Integer> refused = ConcurrentHashMap.newKeySet();
    public volatile int mode = 1;
    public volatile String ssid = "CARDV", passphrase = "12345678", date, time;
    public volatile int battery = 4;
    public final String firmware = "STANDIN-1.0";
    public volatile boolean capturing;
    volatile long recordingSince = -1;
    volatile boolean timeLapse;
    final List<byte[]> recorded = new ArrayList<>();
    File lastPhoto;

    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private HttpServer http, mjpeg;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private ServerSocket push;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean running;

    public CameraStandIn(File card) {
        this.card = card;
        card.mkdirs();
    }

    public static void main(String[] args) throws Exception {
        CameraStandIn camera = new CameraStandIn(new File(args.length > 0 ? args[0] : "card"));
        camera.start();
        System.out.println("Camera stand-in on " + HOST + " (80, 3333, 8192), card " + camera.card.getAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            switch (line.trim()) {
                case "rec": camera.pressRecord(); break;
                case "photo": camera.pressPhoto(); break;
                case "live": camera.pressLive(); break;
                default: System.out.println("rec, photo or live");
            }
        }
    }

    public void start() throws IOException {
        running = true;
        InetAddress host = InetAddress.getByName(HOST);
        http = HttpServer.create(new InetSocketAddress(host, 80), 0);
        http.createContext("/", this::serve);
        http.setExecutor(workers);
        http.start();
        mjpeg = HttpServer.create(new InetSocketAddress(host, 8192), 0);
        mjpeg.createContext("/", this::stream);
        mjpeg.setExecutor(workers);
        mjpeg.start();
        push = new ServerSocket();
        push.setReuseAddress(true);
        push.bind(new InetSocketAddress(host, 3333));
        new Thread(this::accept, "push-accept").start();
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public void stop() throws IOException {
        running = false;
        ticker.shutdownNow();
        workers.shutdown();
        http.stop(0);
        mjpeg.stop(0);
        push.close();
        for (Socket s : clients) s.close();
    }

    /** Clients connected on port 3333. */
    public int clients() {
        return clients.size();
    }

    // The camera's own buttons.

    public synchronized void pressRecord() {
        record(recordingSince < 0);
    }

    /** Starts shooting (a new photo is stored), or stops it. */
    public synchronized void pressPhoto() {
        capture(!capturing);
    }

    /** Live view resumed. */
    public void pressLive() {
        push(3020, 2);
    }

    // HTTP on port 80.

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (!"/".equals(path)) {
                File file = inCard(path);
                boolean found = file != null && file.isFile();
                send(ex, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (!"1".equals(q.get("custom")) || q.get("cmd") == null) {
                send(ex, 400, new byte[0]);
            } else if ("2018".equals(q.get("cmd"))) {
                requests.add("cmd=2018 par=null str=null");
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(ex, 200, frame());
            } else {
                ex.getResponseHeaders().set("Content-Type", "text/xml");
                send(ex, 200, command(Integer.parseInt(q.get("cmd")), q.get("par"), q.get("str")).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    synchronized String command(int cmd, String par, String str) {
        requests.add("cmd=" + cmd + " par=" + par + " str=" + str);
        if (refused.contains(cmd)) return reply(cmd, -1, "");
        Integer p = par == null ? null : Integer.valueOf(par);
        switch (cmd) {
            case 1001: capture(p != null && p == 1);
                return reply(cmd, 0, "<File>\n<NAME>" + xml(lastPhoto == null ? "" : lastPhoto.getName()) + "</NAME>\n<FPATH>"
                        + xml(lastPhoto == null ? "" : fpath(lastPhoto)) + "</FPATH>\n</File>\n<FREEPICNUM>"
                        + freePhotos() + "</FREEPICNUM>\n");
            case 1003: return reply(cmd, 0, value(freePhotos()));
            case 2001: record(p != null && p == 1); return reply(cmd, 0, "");
            case 2009: return reply(cmd, 0, value(free() / videoRate()));
            case 2016: return reply(cmd, 0, value(recordingSince < 0 ? 0 : (System.currentTimeMillis() - recordingSince) / 1000));
            case 2017: lastPhoto = save(".JPG", frame()); return reply(cmd, 0, "");
            case 3001: if (p == null) return reply(cmd, -256, ""); mode = p; return reply(cmd, 0, "");
            case 3002: return reply(cmd, 0, Stream.concat(Stream.of(1001, 1003, 2001, 2009, 2016, 2017, 2018, 3001, 3002,
                    3003, 3004, 3005, 3006, 3010, 3011, 3012, 3014, 3015, 3017, 3019, 3021, 4003, 4004, 9008, 9018, 9019, 9021,
                    9300), settings.keySet().stream()).map(c -> "<Cmd>" + c + "</Cmd>\n").collect(Collectors.joining()));
            case 3003: ssid = str; return reply(cmd, 0, "");
            case 3004: passphrase = str; return reply(cmd, 0, "");
            case 3005: date = str; return reply(cmd, 0, "");
            case 3006: time = str; return reply(cmd, 0, "");
            case 3010: case 4004: files().forEach(File::delete); return reply(cmd, 0, "");
            case 3011: settings.clear(); settings.putAll(DEFAULTS); return reply(cmd, 0, "");
            case 3012: return reply(cmd, 0, "<String>" + firmware + "</String>\n");
            case 3014: return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + settings.entrySet().stream()
                    .map(e -> "<Cmd>" + e.getKey() + "</Cmd>\n<Status>" + e.getValue() + "</Status>\n")
                    .collect(Collectors.joining()) + "</Function>\n";
            case 3015: return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n" + files().stream()
                    .map(this::entry).collect(Collectors.joining()) + "</LIST>\n";
            case 3017: return reply(cmd, 0, value(free()));
            case 3019: return reply(cmd, 0, value(battery));
            case 3021: return reply(cmd, 0, "");
            case 4003: {
                File file = str != null && str.startsWith("A:") ? inCard(str.substring(2).replace('\\', '/')) : null;
                return reply(cmd, file != null && file.isFile() && file.delete() ? 0 : -1, "");
            }
            case 9008: return reply(cmd, 0, value(settings.get(9007)));
            case 9018: return reply(cmd, 0, value(recordingSince < 0 ? 0 : 1));
            case 9019: return reply(cmd, 0, value(timeLapse ? 1 : 0));
            case 9021: return reply(cmd, 0, value(settings.get(9020)));
            case 9300: return reply(cmd, 0, value(mode == 0 ? (capturing ? 4 : 3)
                    : recordingSince < 0 ? 0 : timeLapse ? 2 : 1));
            default:
                if (!settings.containsKey(cmd) || p == null) return reply(cmd, -256, "");
                settings.put(cmd, p);
                return reply(cmd, 0, "");
        }
    }

    private void capture(boolean start) {
        if (start && !capturing) {
            capturing = true;
            push(1013, 0);
            push(3020, 15);
            lastPhoto = save(".JPG", frame());
        } else if (!start && capturing) {
            capturing = false;
            push(3020, 16);
        }
    }

    private void record(boolean start) {
        if (start == recordingSince >= 0) return;
        if (start) {
            timeLapse = settings.get(9003) > 0;
            recordingSince = System.currentTimeMillis();
            recorded.clear();
            recorded.add(frame());
            push(3020, timeLapse ? 13 : 11);
        } else {
            recordingSince = -1;
            ByteArrayOutputStream video = new ByteArrayOutputStream();
            recorded.forEach(video::writeBytes);
            save(".MP4", video.toByteArray());
            push(3020, timeLapse ? 14 : 12);
        }
    }

    /** Each second of recording keeps a frame; a normal recording, not a time-lapse, also pushes 2020. */
    private synchronized void tick() {
        if (recordingSince >= 0) {
            recorded.add(frame());
            if (!timeLapse) push(2020, 0);
        }
    }

    private long videoRate() {
        return VIDEO_RATE[settings.get(2002)] * (3 - settings.get(9006)) / 3;
    }

    private long freePhotos() {
        return free() / PHOTO_SIZE[settings.get(1002)];
    }

    private long free() {
        return CAPACITY - files().stream().mapToLong(File::length).sum();
    }

    private List<File> files() {
        try (Stream<Path> walk = Files.walk(card.toPath())) {
            return walk.filter(Files::isRegularFile).map(Path::toFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** The card file that a "/" path names, or null when the path leaves the card folder. */
    private File inCard(String path) {
        Path file = card.toPath().resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(card.toPath().normalize()) ? file.toFile() : null;
    }

    private String fpath(File file) {
        return "/" + card.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private String entry(File file) {
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(file.lastModified()));
        return "<ALLFile>\n<File>\n<NAME>" + xml(file.getName()) + "</NAME>\n<FPATH>" + xml(fpath(file)) + "</FPATH>\n<SIZE>"
                + file.length() + "</SIZE>\n<TIMECODE>" + file.lastModified() / 1000 + "</TIMECODE>\n<TIME>" + time
                + "</TIME>\n<ATTR>32</ATTR>\n<TIMECREAT>" + time + "</TIMECREAT>\n</File>\n</ALLFile>\n";
    }

    private File save(String extension, byte[] data) {
        String stem = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date());
        File file = new File(card, stem + extension);
        for (int i = 1; file.exists(); i++) file = new File(card, stem + "_" + i + extension);
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    // TCP on port 3333.

    private void accept() {
        while (running) {
            try {
                Socket client = push.accept();
                clients.add(client);
                new Thread(() -> {
                    try {
                        while (client.getInputStream().read() >= 0) { }
                    } catch (IOException e) {
                        // closed
                    }
                    clients.remove(client);
                }, "push-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void push(int cmd, int status) {
        byte[] doc = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n</Function>\n").getBytes(StandardCharsets.UTF_8);
        for (Socket client : clients) {
            try {
                client.getOutputStream().write(doc);
                client.getOutputStream().flush();
            } catch (IOException e) {
                clients.remove(client);
            }
        }
    }

    // MJPEG on port 8192.

    private void stream(HttpExchange ex) throws IOException {
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            while (running) {
                byte[] jpeg = frame();
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the viewer went away
        }
    }

    /** The current picture: a bar that moves with the time, the time, and REC while recording. */
    byte[] frame() {
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        long now = System.currentTimeMillis();
        g.setColor(new Color(0x263238));
        g.fillRect(0, 0, 640, 360);
        g.setColor(new Color(0x4FC3F7));
        g.fillRect((int) (now / 10 % 640), 0, 40, 360);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), 20, 340);
        if (recordingSince >= 0) {
            g.setColor(Color.RED);
            g.drawString("REC", 560, 40);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // Helpers.

    private static String reply(int cmd, int status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + extra + "</Function>\n";
    }

    private static String value(long value) {
        return "<Value>" + value + "</Value>\n";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
