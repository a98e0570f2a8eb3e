/*
 * Stand-in for the app's backend (stubs/server): the expression packs that users download, seeded from
 * data-expression.json beside data.json. Each pack's icon and pictures are drawn from its seed (squares
 * of its colour, one shade a picture) and served as PNG files and a zip.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The pack list (icon paths under api/v4/attachment/file/) and the packs' files: emoticon/NAME.png and emoticon/NAME.zip. */
class Expression {
    private static final String FILES = "api/v4/attachment/file/emoticon/";

    static class Pack {
        String name;
        String color;
        int pictures;
    }

    static class Seed {
        List<Pack> packs = new ArrayList<>();
    }

    static void register(StubServer server) throws IOException {
        final Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(server.dataDir, "data-expression.json")), StandardCharsets.UTF_8)) {
            seed = StubServer.GSON.fromJson(reader, Seed.class);
        }

        // one page ({page} from 1, {limit}) of the packs' icon paths
        server.endpoint("api/v4/emoticon/get_emoticon_list", (request, user) -> {
            int limit = (int) StubServer.num(request, "limit", 20);
            int from = ((int) StubServer.num(request, "page", 1) - 1) * limit;
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, from); i < Math.min(seed.packs.size(), from + limit); i++) {
                list.add("emoticon/" + seed.packs.get(i).name + ".png");
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        server.raw(FILES, exchange -> {
            String file = exchange.getRequestURI().getPath().substring(FILES.length() + 1);
            byte[] bytes = null;
            for (Pack pack : seed.packs) {
                if (file.equals(pack.name + ".png")) {
                    bytes = png(pack, 0);
                } else if (file.equals(pack.name + ".zip")) {
                    bytes = zip(pack);
                }
            }
            send(exchange, bytes);
        });
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /** icon.png and 1.png to N.png. */
    private static byte[] zip(Pack pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i <= pack.pictures; i++) {
                zip.putNextEntry(new ZipEntry(i == 0 ? "icon.png" : i + ".png"));
                zip.write(png(pack, i));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 48x48 square of the pack's colour, darker for each picture after the icon (shade 0). */
    static byte[] png(Pack pack, int shade) throws IOException {
        int rgb = Integer.parseInt(pack.color.substring(1), 16);
        float f = 1f - shade * 0.6f / Math.max(1, pack.pictures);
        int size = 48;
        byte[] row = new byte[1 + size * 3];
        for (int x = 0; x < size; x++) {
            row[1 + x * 3] = (byte) ((rgb >> 16 & 0xff) * f);
            row[2 + x * 3] = (byte) ((rgb >> 8 & 0xff) * f);
            row[3 + x * 3] = (byte) ((rgb & 0xff) * f);
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
