/*
 * Serves a solid red 8x4 PNG from a loopback server and checks that the profile's image loader
 * downloads it, decodes it and delivers it to an ImageView through the listener. It does this once
 * at full size and once through a bitmap handler with a size limit. Native graphics mode makes
 * decoded bitmaps hold real pixels, so their colours can be read. The tests wait by idling the
 * main looper until the view has a drawable.
 */
package com.baseproject.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.baseproject.utils.Profile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** The image loader fetching a PNG from a loopback server, decoding it and showing it in a view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // The PNG is drawn with AWT and encoded by ImageIO on the JVM, so the bytes are produced
        // without any Android code.
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                // 0xFF0000 is pure red in RGB. Once decoded with full alpha it equals Color.RED.
                image.setRGB(x, y, 0xFF0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/red.png", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            // Content-Length is the exact PNG size, so the loader reads the whole image.
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // initProfile provides the image loader that both tests use through
        // Profile.getImageLoader.
        Profile.initProfile("test", "YoukuTest/1.0", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            // idleFor advances the main looper clock by 10 ms each round so that delayed posts
            // run. After 10 s it stops and leaves the drawable null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void decodesPngFromLoopbackIntoView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.ImageContainer c = Profile.getImageLoader().get(base + "/red.png",
                ImageLoader.getImageListener(view, 0, 0));
        // get returns before the download finishes, so the container holds no bitmap yet.
        assertNull(c.getBitmap());
        waitFor(view);

        Bitmap bitmap = c.getBitmap();
        assertEquals(8, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        // Pixel (3, 2) lies inside the 8x4 image. Any pixel in it should be red.
        assertEquals(Color.RED, bitmap.getPixel(3, 2));
        assertEquals(base + "/red.png", c.getRequestUrl());
    }

    @Test
    public void bitmapHandlerShapesThePictureWithinMaxSize() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A 4x4 limit on an 8x4 source keeps the aspect ratio, so the result is 4x2, as the
        // assertions below expect.
        ImageLoader.ImageContainer c = Profile.getImageLoader().get(base + "/red.png",
                ImageLoader.getImageListener(view, 0, 0), 4, 4, new ImageRequest.BitmapHandlerCallBack() {
                    @Override
                    public Bitmap bitmapHandler(Bitmap bitmap) {
                        // The copy is made mutable ARGB_8888 so that setPixel can write to it.
                        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        copy.setPixel(0, 0, Color.BLUE);
                        return copy;
                    }
                });
        waitFor(view);

        Bitmap bitmap = c.getBitmap();
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        // The handler's blue pixel survives at (0, 0) in the 4x2 result, so the handler runs after
        // scaling. Pixel (1, 1) stays red.
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }
}
