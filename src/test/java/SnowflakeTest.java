/*
 * Starts one Processing sketch, saves copies of its first vertex arrays, then sends it mouse
 * press, drag and release events and checks its vertices, font and saved PDF. Each input helper
 * waits three frames after posting, so the animation thread has handled the event before a test
 * reads sketch fields. The static sketch, folder and start arrays are shared by every test, and a
 * click on Clear before each test resets the vertices, so tests do not rely on run order.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

// Runs the real sketch in a window (needs a display, e.g. xvfb-run) and drives it through
// Processing's own event queue. One sketch serves all tests, since exit() would end the JVM.
public class SnowflakeTest {

  static snowflake sketch;
  static File sketchFolder;
  static float[] startX;
  static float[] startY;

  @BeforeClass
  public static void startSketch() throws Exception {
    // A fresh temporary sketch path gives the save test a folder to list for the PDF the sketch
    // writes.
    sketchFolder = Files.createTempDirectory("snowflake").toFile();
    sketch = new snowflake();
    PApplet.runSketch(new String[] {"--sketch-path=" + sketchFolder, "snowflake"}, sketch);
    // Lets setup and the first draws finish; the clones keep the baseline fixed while later tests
    // change the arrays.
    waitFrames(3);
    startX = sketch.xValues.clone();
    startY = sketch.yValues.clone();
  }

  @AfterClass
  public static void stopSketch() {
    sketch.dispose();
    sketch.frame.dispose();
  }

  // Waits until the animation thread has drawn n more frames.
  static void waitFrames(int n) throws InterruptedException {
    // The target is relative, so waitFrames(3) at frame 10 returns once frameCount reaches 13, or
    // fails after ten seconds without it.
    int target = sketch.frameCount + n;
    long deadline = System.currentTimeMillis() + 10000;
    while (sketch.frameCount < target) {
      assertTrue("sketch stopped drawing", System.currentTimeMillis() < deadline);
      Thread.sleep(5);
    }
  }

  static void mouse(int action, int x, int y) throws InterruptedException {
    // postEvent only queues the event, which the animation thread handles later; the waited frames
    // cover that handling.
    sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
    waitFrames(3);
  }

  static void press(int x, int y) throws InterruptedException {
    mouse(MouseEvent.PRESS, x, y);
  }

  static void drag(int x, int y) throws InterruptedException {
    mouse(MouseEvent.DRAG, x, y);
  }

  static void release(int x, int y) throws InterruptedException {
    mouse(MouseEvent.RELEASE, x, y);
  }

  static void click(int x, int y) throws InterruptedException {
    press(x, y);
    release(x, y);
  }

  @Before
  public void clearFlake() throws InterruptedException {
    // (100, 620) is the Clear button.
    click(100, 620);
  }

  @Test
  public void startsWithFontAndTwoVertices() {
    assertNotNull(sketch.g.textFont);
    // 124.7 / 216 matches y = -x·√3, the line the drag test holds the last vertex to.
    assertArrayEquals(new float[] {0, 124.7f}, startX, 0.1f);
    assertArrayEquals(new float[] {-288, -216}, startY, 0.1f);
  }

  @Test
  public void firstVertexMovesOnTheAxisAndLastOnItsLine() throws InterruptedException {
    // The screen origin is (320, 320): vertex (0, -288) appears at (320, 32).
    press(320, 32);
    drag(400, 100);
    assertEquals(0, sketch.xValues[0], 0);
    assertEquals(-220, sketch.yValues[0], 0);
    // A drag below the centre would give y = 180, but the vertex stops at 0.
    drag(400, 500);
    assertEquals(0, sketch.yValues[0], 0);
    release(400, 500);

    press(444, 104);
    drag(500, 100);
    assertEquals(-220, sketch.yValues[1], 0);
    assertEquals(-sketch.xValues[1] * Math.sqrt(3), sketch.yValues[1], 2);
    // y would be 80 here, so the vertex clamps to the origin on both axes.
    drag(500, 400);
    assertEquals(0, sketch.xValues[1], 0);
    assertEquals(0, sketch.yValues[1], 0);
    release(500, 400);
  }

  @Test
  public void pressOnMidpointAddsVertexAndDragsIt() throws InterruptedException {
    click(200, 300);
    assertEquals(2, sketch.xValues.length);

    // (382, 68) is the midpoint of (0, -288) and (124.7, -216), drawn at (62.35, -252), so the
    // press inserts a vertex there.
    press(382, 68);
    assertArrayEquals(new float[] {0, 62, 124}, sketch.xValues, 1);
    assertArrayEquals(new float[] {-288, -252, -216}, sketch.yValues, 1);
    drag(400, 200);
    assertEquals(80, sketch.xValues[1], 0);
    assertEquals(-120, sketch.yValues[1], 0);
    release(400, 200);
  }

  @Test
  public void clearLeavesTheTwoStartingVertices() throws InterruptedException {
    click(382, 68);
    // (413, 86) is the midpoint between the new vertex and the last one, adding a fourth vertex
    // that is dragged onto Clear.
    press(413, 86);
    drag(100, 620);
    release(100, 620);
    assertEquals(4, sketch.xValues.length);
    // The vertex now lies on Clear; pressing there must not go on dragging it.
    click(100, 620);
    assertArrayEquals(startX, sketch.xValues, 0);
    assertArrayEquals(startY, sketch.yValues, 0);
  }

  @Test
  public void saveWritesOnePdfAndKeepsDrawing() throws Exception {
    click(382, 68);
    click(550, 610);
    File[] saved = sketchFolder.listFiles((folder, name) -> name.matches("snowflake-\\d{4}\\.pdf"));
    assertEquals(1, saved.length);
    // ISO-8859-1 maps each byte to one character, so the binary file's header can be compared as
    // text.
    assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
    // Fails if the sketch stops drawing after the save.
    waitFrames(3);
  }
}
