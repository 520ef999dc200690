// Stand-in for the app's backend server (URL.BASEURL, api.app-server.example): a JDK HttpServer on
// 127.0.0.1 that answers every path the app calls in the envelope {"code":"0","msg":"…","result":{…}}.
// It also serves uploaded files (/upload/NAME), generated placeholder pictures (/img/NAME.png,
// "NAME_WxH.png" for a size), each user's invitation QR code (/qr/USERID.png, drawn with zxing) and
// the app's HTML pages. Start with Backend.start(port) (0 = any free port), reach the data through
// `store`, end with stop().
package octopus.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

    /** One endpoint: returns the `result` object (null = {}), or throws Fail. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** An answer with a non-"0" code; the message is what the app toasts. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this("1", msg);
        }
    }

    /** A parsed request: form / query / multipart fields, and uploaded files (field → served URL). */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        public String msg = "成功";

        public String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        public int page() {
            try {
                return Math.max(0, Integer.parseInt(str("page")));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final Gson GSON = new Gson();
    static final int PAGE = 10;

    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final File uploads;
    private final Map<String, Api> routes = new HashMap<>();
    private int uploadSeq;

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        uploads = Files.createTempDirectory("octopus-upload").toFile();
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        UserApi.register(this);
        BarApi.register(this);
        SocialApi.register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "octopus-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return store.base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        File[] left = uploads.listFiles();
        if (left != null) for (File f : left) f.delete();
        uploads.delete();
    }

    void on(String path, Api api) {
        routes.put(path, api);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                File f = new File(uploads, new File(path.substring(8)).getName());
                send(ex, f.isFile() ? 200 : 404, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            if (path.startsWith("/qr/")) {   // a user's invitation QR code: /qr/USERID.png
                Store.User u = store.users.get(path.substring(4).replaceAll("\\.png$", ""));
                send(ex, u == null ? 404 : 200, "image/png", u == null ? new byte[0] : qr(store.inviteLink(u)));
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            JsonElement page = store.pages.get(path);
            if (page != null) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body>" + page.getAsString() + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            Api api = routes.get(path);
            JsonObject out = new JsonObject();
            JsonElement result = new JsonObject();
            try {
                if (api == null) throw new Fail("404", "接口不存在");
                Object o;
                synchronized (store) {
                    o = api.call(r);
                }
                if (o != null) result = (JsonElement) o;
                out.addProperty("code", "0");
                out.addProperty("msg", r.msg);
            } catch (Fail f) {
                out.addProperty("code", f.code);
                out.addProperty("msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out.addProperty("code", "500");
                out.addProperty("msg", "服务器繁忙，请稍后再试");
            }
            out.add("result", result);
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(r, body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            r.params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(Req r, byte[] body, byte[] delim) throws IOException {
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2; // the part ends with CRLF before the next boundary
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    String fn = file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                    String stored = (++uploadSeq) + "_" + (fn.isEmpty() ? "file.jpg" : fn);
                    byte[] data = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, data, 0, data.length);
                    Files.write(new File(uploads, stored).toPath(), data);
                    r.files.put(name.group(1), store.base + "/upload/" + stored);
                } else {
                    r.params.put(name.group(1), new String(body, from, Math.max(0, to - from), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A placeholder PNG: one colour from the name. */
    static byte[] png(String name) throws IOException {
        int w = 240, h = 240;
        Matcher m = Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(name);
        if (m.find()) {
            w = Math.min(2000, Integer.parseInt(m.group(1)));
            h = Math.min(2000, Integer.parseInt(m.group(2)));
        }
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        return png(w, h, (x, y) -> rgb);
    }

    /** The QR code of text (zxing), 240 pixels square with its quiet zone. */
    static byte[] qr(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xffffff);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** An RGB PNG of w × h pixels, each coloured 0xRRGGBB by rgb(x, y). */
    private static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb.applyAsInt(x, y);
                z.write(c >> 16);
                z.write(c >> 8);
                z.write(c);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A JSON object from key/value pairs; a null value leaves the key out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof String ? new JsonPrimitive((String) v) : GSON.toJsonTree(v));
        }
        return o;
    }

    /** Page r.page() (size PAGE) of a list, as a JSON array. */
    static JsonArray page(List<? extends JsonElement> all, Req r) {
        JsonArray a = new JsonArray();
        for (int i = r.page() * PAGE; i < all.size() && i < (r.page() + 1) * PAGE; i++) a.add(all.get(i));
        return a;
    }
}
