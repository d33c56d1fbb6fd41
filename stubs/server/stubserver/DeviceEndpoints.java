// The device jobs' servers: text to speech (the address SpeechSynthesisTask names, its host from the app's
// server setting) and the certificate files DeviceMessageHandler downloads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class DeviceEndpoints {
    public static final String TTS = "/voice/v1/tts";
    public static final String CERTIFICATES = "/device/certificates/";

    static final int SAMPLE_RATE = 16000;

    private DeviceEndpoints() {
    }

    public static void register() {
        StubServer.route(TTS, DeviceEndpoints::speak);
        StubServer.route(CERTIFICATES, DeviceEndpoints::certificate);
    }

    /**
     * POST speaker, speed, text (form): answers a WAV sound of the text, one tone per letter (its pitch from the
     * letter and the speaker's voice, its length from the speed: -5 fastest .. 5 slowest), a pause per space.
     */
    static StubServer.Answer speak(StubServer.Request request) {
        if (!"POST".equals(request.method)) return StubServer.Answer.status(405, "POST only");
        Map<String, String> form = StubServer.parseForm(request.text());
        String text = form.get("text");
        if (text == null || text.trim().isEmpty()) return StubServer.Answer.status(400, "no text");
        int speed;
        try {
            speed = Integer.parseInt(form.getOrDefault("speed", "0").trim());
        } catch (NumberFormatException e) {
            return StubServer.Answer.status(400, "speed is not a number: " + form.get("speed"));
        }
        if (speed < -5 || speed > 5) return StubServer.Answer.status(400, "speed out of -5..5: " + speed);
        String speaker = form.getOrDefault("speaker", "");
        double voice = 160 + Math.floorMod(speaker.hashCode(), 160);
        int letterMs = 90 + 10 * speed;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        text.codePoints().forEach(cp -> {
            int samples = SAMPLE_RATE * letterMs / 1000;
            // Letters become plain tones, not the spoken words a text-to-speech service returns.
            double freq = Character.isWhitespace(cp) ? 0 : voice * (1 + (cp % 12) / 12.0);
            for (int i = 0; i < samples; i++) {
                double fade = Math.min(1, Math.min(i, samples - i) / (SAMPLE_RATE * 0.005));
                short s = (short) (freq == 0 ? 0 : 8000 * fade * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
                pcm.write(s & 0xff);
                pcm.write((s >> 8) & 0xff);
            }
        });
        return new StubServer.Answer(200, "audio/wav", wav(pcm.toByteArray()));
    }

    static byte[] wav(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    /** GET /device/certificates/{file}: the certificate of data/device/certificates.json with that file name, as a PDF. */
    static StubServer.Answer certificate(StubServer.Request request) throws Exception {
        String file = request.path.substring(CERTIFICATES.length());
        JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(StubServer.data("device/certificates.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("certificates");
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("file").getAsString().equals(file)) {
                StringBuilder lines = new StringBuilder();
                lines.append(c.get("title").getAsString()).append('\n');
                for (JsonElement line : c.getAsJsonArray("lines")) lines.append(line.getAsString()).append('\n');
                lines.append("Hospital ").append(c.get("hospital").getAsString())
                        .append(", issued ").append(c.get("issued").getAsString());
                return new StubServer.Answer(200, "application/pdf", pdf(lines.toString().split("\n")));
            }
        }
        return StubServer.Answer.status(404, "no certificate " + file);
    }

    /** A one-page PDF with the given lines of (ASCII) text. */
    static byte[] pdf(String[] lines) {
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 72 760 Td 16 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
