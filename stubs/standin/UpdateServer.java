/*
 * Stand-in for the app's update server (the code's placeholder http://update.example/drivingmode/update_info
 * and the APK it names). Serves, on 127.0.0.1, the update info of the APK file it is given (version code and
 * name read from the APK's binary manifest, size and MD5 computed from the file) and the file itself.
 * The app reaches it when the system property drivingmode.update.url holds getInfoUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateServer {
    private static final String INFO_PATH = "/drivingmode/update_info";
    private final File apk;
    private final boolean force;
    private HttpServer server;

    /** force: the info asks for a forced update. */
    public UpdateServer(File apk, boolean force) {
        this.apk = apk;
        this.force = force;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(INFO_PATH, this::serveInfo);
        server.createContext(apkPath(), this::serveApk);
        server.start();
    }

    public String getInfoUrl() {
        return base() + INFO_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String apkPath() {
        return "/drivingmode/" + apk.getName();
    }

    private void serveInfo(HttpExchange ex) throws IOException {
        try {
            byte[] data = Files.readAllBytes(apk.toPath());
            long[] versionCode = new long[1];
            String versionName = readManifestVersion(versionCode);
            JSONObject info = new JSONObject();
            info.put("version_code", versionCode[0]);
            info.put("version_name", versionName);
            info.put("size", data.length);
            info.put("md5", md5(data));
            info.put("url", base() + apkPath());
            info.put("force", force);
            reply(ex, 200, "application/json; charset=utf-8", info.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveApk(HttpExchange ex) throws IOException {
        reply(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads android:versionCode (into code[0]) and android:versionName (returned) of the manifest
     * element from the APK's compiled AndroidManifest.xml.
     */
    private String readManifestVersion(long[] code) throws IOException {
        byte[] xml;
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                throw new IOException("no AndroidManifest.xml in " + apk);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                xml = out.toByteArray();
            }
        }
        ByteBuffer buf = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
        String[] strings = null;
        int pos = buf.getShort(2) & 0xffff; // past the file header
        while (pos + 8 <= xml.length) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0001) {
                strings = readStringPool(buf, pos);
            } else if (type == 0x0102 && strings != null
                    && "manifest".equals(strings[buf.getInt(pos + 20)])) {
                int attrStart = pos + headerSize + (buf.getShort(pos + 24) & 0xffff);
                int attrSize = buf.getShort(pos + 26) & 0xffff;
                int attrCount = buf.getShort(pos + 28) & 0xffff;
                String name = null;
                boolean found = false;
                for (int i = 0; i < attrCount; i++) {
                    int a = attrStart + i * attrSize;
                    // Attributes are matched by name string alone, while Android resolves manifest
                    // attributes by resource id, so any attribute named versionCode counts
                    // whatever its namespace.
                    String attr = strings[buf.getInt(a + 4)];
                    int raw = buf.getInt(a + 8);
                    int dataType = buf.get(a + 15) & 0xff;
                    int data = buf.getInt(a + 16);
                    if ("versionCode".equals(attr) && (dataType == 0x10 || dataType == 0x11)) {
                        // Only the 32-bit versionCode is read; Android's long version code also
                        // takes versionCodeMajor as its high 32 bits, which this parser never
                        // looks at.
                        code[0] = data & 0xffffffffL;
                        found = true;
                    } else if ("versionName".equals(attr)) {
                        name = dataType == 0x03 ? strings[data] : (raw >= 0 ? strings[raw] : null);
                    }
                }
                if (!found) {
                    throw new IOException("no versionCode in " + apk);
                }
                // Without a versionName the info reports the version code as text, while
                // PackageInfo.versionName on the device would be null.
                return name != null ? name : String.valueOf(code[0]);
            }
            pos += size;
        }
        throw new IOException("no manifest element in " + apk);
    }

    private static String[] readStringPool(ByteBuffer buf, int pos) {
        int count = buf.getInt(pos + 8);
        boolean utf8 = (buf.getInt(pos + 16) & 0x100) != 0;
        int stringsStart = pos + buf.getInt(pos + 20);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = stringsStart + buf.getInt(pos + buf.getShort(pos + 2) + i * 4);
            if (utf8) {
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1; // length in UTF-16 units
                int len = buf.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p += 2;
                } else {
                    p += 1;
                }
                strings[i] = new String(buf.array(), p, len, StandardCharsets.UTF_8);
            } else {
                int len = buf.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 4;
                } else {
                    p += 2;
                }
                strings[i] = new String(buf.array(), p, len * 2, StandardCharsets.UTF_16LE);
            }
        }
        return strings;
    }
}
