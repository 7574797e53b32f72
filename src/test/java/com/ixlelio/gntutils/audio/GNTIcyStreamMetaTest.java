package com.ixlelio.gntutils.audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Reading the now-playing title from an ICY stream served on this machine. Like a real
 * Shoutcast/Icecast server, the test server interleaves metadata only when the request asks for
 * it with "Icy-MetaData: 1".
 */
@RunWith(RobolectricTestRunner.class)
public class GNTIcyStreamMetaTest {

    /** Audio bytes before each metadata block; more than one read buffer. */
    private static final int METAINT = 16000;

    /** Serves one connection: audio, the given metadata block, audio. */
    private static String serve(final byte[] metadata, final boolean icy) throws IOException {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (ServerSocket s = server; Socket client = s.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                    boolean asked = false;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        asked |= line.toLowerCase().replace(" ", "").equals("icy-metadata:1");
                    }
                    boolean interleave = icy && asked;
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                            + (interleave ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes("ISO-8859-1"));
                    out.write(new byte[METAINT]);
                    if (interleave) out.write(metadata);
                    out.write(new byte[METAINT]);
                    out.flush();
                } catch (IOException e) {
                    // the client hangs up once it has the title
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/stream";
    }

    /** A metadata block: length byte (in 16-byte units), then the text padded with zeros. */
    private static byte[] block(byte[] text) {
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    @Test
    public void readsTheStreamTitleKeepingApostrophes() throws Exception {
        String url = serve(block("StreamTitle='Die Ärzte - Don't Stop';StreamUrl='http://radio.example/';".getBytes("UTF-8")), true);
        assertEquals("Die Ärzte - Don't Stop", GNTIcyStreamMeta.getMetadata(url).getStreamTitle());
    }

    @Test
    public void latin1TitleIsDecodedAsLatin1() throws Exception {
        String url = serve(block("StreamTitle='Schöne Grüße';".getBytes("ISO-8859-1")), true);
        assertEquals("Schöne Grüße", GNTIcyStreamMeta.getMetadata(url).getStreamTitle());
    }

    @Test
    public void emptyMetadataBlockGivesAnEmptyTitle() throws Exception {
        // Not null: the players keep polling and keep the text they show.
        String url = serve(new byte[]{0}, true);
        assertEquals("", GNTIcyStreamMeta.getMetadata(url).getStreamTitle());
    }

    @Test
    public void streamWithoutIcyMetadataGivesNull() throws Exception {
        // Null stops GNTAudioHelper's polling timer.
        assertNull(GNTIcyStreamMeta.getMetadata(serve(new byte[0], false)));
    }
}
