package com.calrelia.compareprices;

import android.content.SharedPreferences;

import com.calrelia.compareprices.data.model.CommonCodeParam;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppDataCache;
import stubserver.StubServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub server on the port of the server_url setting and clears the process-wide cache
 * before each test.
 */
public abstract class AppTest {

  /**
   * Must be the port in the server_url setting.
   */
  protected static final int PORT = 8765;
  protected StubServer server;
  protected SharedPreferences prefs;

  @Before
  public void startApp() throws Exception {
    server = StubServer.start(PORT);
    // The cache is static and outlives a test, so each field is reset here.
    AppDataCache.setConfig(new CommonCodeParam());
    AppDataCache.setInitData(null);
    AppDataCache.setProductList(null);
    AppDataCache.setRatePromptShown(false);
    AppDataCache.needsRefresh = false;
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.compareprices", 0);
  }

  @After
  public void stopServer() {
    // Runs what is still posted, such as ButterKnife re-enabling clicks after a debounced tap.
    ShadowLooper.idleMainLooper();
    // Null when starting the server failed.
    if (server != null) {
      server.stop();
    }
  }

  /** Restarts the stub server with config.json changed: each pair replaces a text with another. */
  protected void restartServerWithConfig(String... replacements) throws Exception {
    server.stop();
    // A new directory for each restart; the other stub files are copied unchanged.
    Path data = Files.createTempDirectory("stubdata");
    for (String file : Arrays.asList("stores.json", "catalogue.json")) {
      Files.copy(Paths.get("stubs", "data", file), data.resolve(file));
    }
    String config = new String(Files.readAllBytes(Paths.get("stubs", "data", "config.json")));
    for (int i = 0; i < replacements.length; i += 2) {
      // Arguments come in pairs, and every occurrence of the first text is replaced; an odd count
      // throws on the last one.
      config = config.replace(replacements[i], replacements[i + 1]);
    }
    Files.write(data.resolve("config.json"), config.getBytes());
    server = StubServer.start(PORT, data);
  }

  /** Runs the main looper until the background work that the condition waits for is shown. */
  public static void waitFor(BooleanSupplier condition) {
    // Gives up after 20 seconds.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      // Runs what the background threads posted to the main looper, where the condition can then
      // see it.
      ShadowLooper.idleMainLooper();
      try {
        // A short pause lets the background threads make progress.
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
