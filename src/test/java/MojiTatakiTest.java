/*
 * Drives the MojiTataki applet through the AppletHost window and checks what it draws, plays,
 * scores and asks the host to show. Each test opens a fresh host, acts on the game by calling its
 * event handlers directly, and then either polls the running game thread with waitFor or stops
 * that thread first and ticks the pots by hand. The helpers read the screen by painting into an
 * off-screen image and capture showDocument requests from standard output. close stops the thread
 * before the window is disposed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Each game runs in the host stand-in of stubs/, as the start command runs it.
class MojiTatakiTest {
    // Colours of the placeholder pictures in src/main/resources/image.
    static final int SKY = 0xC6FFFF, TITLE = 0xFF8C00, READY = 0x00AA50, GO = 0x006400,
            DIGIT = 0x000080, BATU = 0x505050, OVER = 0x960000, RED = 0xFF0000;

    /**
     * Both are replaced by each open() and are used by close() after every test.
     */
    AppletHost host;
    MojiTataki game;

    /**
     * Cast back from host.applet so that tests reach the game's package-private fields.
     */
    void open(String... params) {
        host = new AppletHost(new MojiTataki(), params);
        game = (MojiTataki) host.applet;
    }

    @AfterEach
    void close() throws InterruptedException {
        // The thread is stopped before dispose so the loop does not draw into a window that is
        // being torn down.
        stopThread();
        host.dispose();
    }

    /**
     * Returns the stopped thread, or null if none ran, so a caller can check that it really ended;
     * join waits at most two seconds.
     */
    Thread stopThread() throws InterruptedException {
        Thread thread = game.thread;
        if (thread != null) {
            // Thread.stop during a frame's drawing can leave the toolkit's lock held, so the
            // thread is stopped in its sleep between frames.
            waitFor(() -> !thread.isAlive() || thread.getState() == Thread.State.TIMED_WAITING);
            game.stop();
            thread.join(2000);
        }
        return thread;
    }

    /**
     * Polls every 5 ms for up to 10 seconds and fails the test when the condition never holds; an
     * interrupt fails at once.
     */
    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) return;
            try { Thread.sleep(5); } catch (InterruptedException e) { fail(e); }
        }
        fail("timed out");
    }

    // What paint() puts on the window.
    BufferedImage screen() {
        // 350 by 380 is the size the host gives the applet, so pixel coordinates match the window.
        BufferedImage shot = new BufferedImage(350, 380, BufferedImage.TYPE_INT_RGB);
        game.paint(shot.getGraphics());
        return shot;
    }

    int pixel(int x, int y) {
        // The mask drops the alpha byte so results compare with the six-digit colour constants.
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    void press(Button button) {
        // The action command is the button's label, as a real click would send.
        game.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    void key(char c) {
        // Only the character is meaningful; the key code is VK_UNDEFINED and the game is handled
        // on key release.
        game.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    void mouse(int id, int x, int y) {
        // A click count of 1 with no popup trigger; every id other than MOUSE_MOVED goes to
        // mouseReleased.
        MouseEvent e = new MouseEvent(game, id, 0, 0, x, y, 1, false);
        if (id == MouseEvent.MOUSE_MOVED) game.mouseMoved(e);
        else game.mouseReleased(e);
    }

    void play() {
        press(game.startButton);
        // 3 is the state reached after the curtain and ready phases, so the caller acts only once
        // play has begun.
        waitFor(() -> game.state == 3);
    }

    // What the host is asked to show while the action runs.
    static String shown(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once; the finally restores the real
        // stream even if the action throws.
        System.setOut(new PrintStream(printed, true));
        try { action.run(); } finally { System.setOut(out); }
        return printed.toString().trim();
    }

    // The pot's random source: it opens at its first closed tick with quiz letter k, and never
    // again after that.
    static void opensOnceWith(Pots pot, int k) {
        pot.random = new Random() {
            int calls;
            // Draws go 0, k, 1, 1, ...: on the first call calls++ yields 0, so 0 is returned; on
            // the second, calls has just become 2, so k is returned; every later call returns 1.
            public int nextInt() { return calls++ == 0 ? 0 : calls == 2 ? k : 1; }
        };
    }

    // Every draw of the pot's random source gives k, so a closed pot opens at once with letter k.
    static void always(Pots pot, int k) {
        pot.random = new Random() {
            public int nextInt() { return k; }
        };
    }

    /**
     * Counts play() calls so that a test can check how many times each sound event fired.
     */
    static class Played implements AudioClip {
        int plays;
        public void play() { plays++; }
        public void loop() {}
        public void stop() {}
    }

    //---------------------------------------------------------------- one test a job

    @Test
    void startShowsTheCoverWithRisingBalloons() {
        open();
        assertTrue(game.thread.isAlive());
        assertEquals(0, game.state);
        assertTrue(game.startButton.isVisible() && game.chk.isVisible());
        // Fixed positions for three of the pots, as set up by init.
        assertEquals(27, game.pots[2].x0);
        assertEquals(245, game.pots[3].x0);
        assertEquals(260, game.pots[5].y0);
        int y = game.balloons[1].y;
        // A balloon's y shrinking shows the game thread is animating the cover.
        waitFor(() -> game.balloons[1].y < y);
        waitFor(() -> pixel(175, 175) == TITLE);
        assertEquals(SKY, pixel(345, 5));
    }

    @Test
    void pageParametersColourTheAppletAndItsButtons() {
        open("label=Hello", "background=ffcc00", "foreground=0000ff");
        assertEquals("Hello", game.label1.getText());
        assertEquals(new Color(0xffcc00), game.getBackground());
        assertEquals(new Color(0xffcc00), game.startButton.getBackground());
        assertEquals(new Color(0x0000ff), game.startButton.getForeground());
    }

    @Test
    void bottomOfTheCoverLinksToTheHomepage() {
        open();
        mouse(MouseEvent.MOUSE_MOVED, 200, 100);
        // A release away from the bottom strip asks the host to show nothing, so the capture stays
        // empty.
        assertEquals("", shown(() -> mouse(MouseEvent.MOUSE_RELEASED, 200, 100)));
        mouse(MouseEvent.MOUSE_MOVED, 200, 360);
        // Hovering over the bottom strip should draw some red in the band x 130..249, y 345..361,
        // which is searched until it appears.
        waitFor(() -> {
            BufferedImage shot = screen();
            for (int x = 130; x < 250; x++)
                for (int y = 345; y < 362; y++)
                    if ((shot.getRGB(x, y) & 0xFFFFFF) == RED) return true;
            return false;
        });
        assertEquals("showDocument http://www.homepage.example/ _blank",
                shown(() -> mouse(MouseEvent.MOUSE_RELEASED, 200, 360)));
    }

    @Test
    void startRunsTheCurtainReadyAndPlayWithoutSound() {
        open();
        press(game.startButton);
        assertFalse(game.startButton.isVisible() || game.chk.isVisible());
        assertEquals(1, game.state);
        // Once the ready phase begins, the play clock has been set to 600.
        waitFor(() -> game.state == 2);
        assertEquals(600, game.time);
        waitFor(() -> pixel(175, 180) == READY);
        waitFor(() -> game.state == 3);
        waitFor(() -> pixel(175, 180) == GO);
        // The sound checkbox was left unchecked, so no clip was loaded.
        assertEquals(null, game.goal_audio);
    }

    @Test
    void soundLoadsTheClipsOnceAndPlaysThemAtTheirEvents() throws Exception {
        open();
        // The four clips must be readable under codeBase/image for loading to succeed.
        for (String clip : new String[] {"bound", "gashan", "ok", "gong"})
            try (InputStream in = new URL(game.getCodeBase(), "image/" + clip + ".au").openStream()) {
                assertNotNull(in);
            }
        game.chk.setState(true);
        press(game.startButton);
        assertNotNull(game.bound_audio);
        assertNotNull(game.fail_audio);
        assertNotNull(game.ok_audio);
        assertNotNull(game.goal_audio);
        // The real clips loaded by start are swapped for counters so each event can be counted.
        Played bound = new Played(), gashan = new Played(), ok = new Played(), gong = new Played();
        game.bound_audio = bound;
        game.fail_audio = gashan;
        game.ok_audio = ok;
        game.goal_audio = gong;
        opensOnceWith(game.pots[1], 0); // Y
        opensOnceWith(game.pots[0], 5); // the kabako
        waitFor(() -> game.state == 3);
        assertEquals(1, gong.plays);
        waitFor(() -> game.pots[1].point > 0);
        key('Y');
        assertEquals(1, bound.plays);
        waitFor(() -> game.pots[0].point > 0);
        key(' ');
        assertEquals(1, ok.plays);
        key('1');
        assertEquals(1, gashan.plays);
        // Setting the clock to 1 makes the next tick end the game, which sounds the gong a second
        // time.
        game.time = 1;
        waitFor(() -> game.state == 10);
        assertEquals(2, gong.plays);
        press(game.continueButton);
        press(game.startButton);
        // The second start reuses the counter already in the field, showing that clips are loaded
        // only once.
        assertSame(bound, game.bound_audio);
    }

    @Test
    void playScoresHitsTakesOffForMissesAndSpeedsUp() {
        open();
        Pots pot = game.pots[1];
        opensOnceWith(pot, 0); // Y
        play();
        waitFor(() -> pot.point > 0);
        int points;
        // Holding the pot's monitor keeps any code that synchronizes on the pot from moving it
        // between reading point and the key press.
        synchronized (pot) {
            points = pot.point;
            key('y');
            assertEquals(0, pot.point);
            assertEquals(1, pot.ok_loop);
        }
        // A pot opens at 20 and loses a point per tick, so a hit found after at least one tick
        // scores 11 to 20.
        assertTrue(points > 10 && points <= 20);
        assertEquals(points, game.score);
        assertEquals(29, Pots.freq);
        key('1');
        // A wrong key costs 5 points and sets badtime to 10, which is drawn as the cross.
        assertEquals(points - 5, game.score);
        assertEquals(10, game.badtime);
        waitFor(() -> pixel(175, 185) == BATU && pixel(183, 230) == DIGIT && pixel(327, 360) == DIGIT);
        // At a clock of 401 the shared speed dy should reach 11.
        game.time = 401;
        waitFor(() -> Pots.dy == 11);
    }

    @Test
    void gameOverShowsTheMessageAndOkReturnsToTheCover() {
        open();
        play();
        game.time = 1;
        waitFor(() -> game.state == 10);
        assertEquals("もっとがんばってね。", game.msg);
        assertEquals(OVER, pixel(175, 180));
        assertTrue(game.continueButton.isVisible());
        press(game.continueButton);
        assertEquals(0, game.state);
        assertEquals(600, game.time);
        assertFalse(game.continueButton.isVisible());
        assertTrue(game.startButton.isVisible());
        press(game.startButton);
        assertEquals(1, game.state);
    }

    @Test
    void registScoreShowsTheCgiInTheRightFrame() {
        open();
        // The query is appended to codeBase plus regist.cgi, and the target frame is named right.
        assertEquals("showDocument " + game.getCodeBase() + "regist.cgi?name=a&score=120 right",
                shown(() -> game.registScore("name=a&score=120")));
    }

    @Test
    void stopEndsTheGameThreadAndStartRunsANewOne() throws InterruptedException {
        open();
        // The stopped thread must be dead, and start must launch a new one that moves the balloons
        // again.
        assertFalse(stopThread().isAlive());
        game.start();
        int y = game.balloons[1].y;
        waitFor(() -> game.balloons[1].y < y);
    }

    //---------------------------------------------------------------- the rules the jobs rest on

    @Test
    void potsScoreOnlyAnOpenRightLetterAndEarlyHitsRaiseTheRate() throws InterruptedException {
        open();
        stopThread();
        Pots pot = game.pots[1]; // YUIOP
        assertEquals(0, pot.all_clear());
        assertEquals(0, pot.ok_loop);
        always(pot, 0);
        pot.set_quiz();
        // A letter other than the quiz letter scores nothing, even while open.
        assertEquals(0, pot.is_answer('U'));
        for (int i = 0; i < 9; i++) pot.time_go();
        // Worked numbers: the pot opens at 20, and nine ticks leave 11, which a correct hit
        // returns and then clears to 0.
        assertEquals(11, pot.is_answer('Y'));
        assertEquals(0, pot.point);
        assertEquals(1, pot.ok_loop);
        assertEquals(29, Pots.freq);
        pot.time_go();
        // Space scores only on the kabako, and ok_loop keeps counting the ticks after a hit.
        assertEquals(0, pot.is_answer(' '));
        assertEquals(2, pot.ok_loop);
        pot.set_quiz();
        for (int i = 0; i < 10; i++) pot.time_go();
        assertEquals(10, pot.is_answer('Y'));
        // A hit at 10 leaves freq at 29, while the earlier hit at 11 had set it there.
        assertEquals(29, Pots.freq);
        Pots.freq = 3;
        // With freq already at 3, more() leaves it unchanged.
        pot.more();
        assertEquals(3, Pots.freq);
    }

    @Test
    void potsRiseFallCloseAndStayClosedWhileTheNotesShow() throws InterruptedException {
        open();
        stopThread();
        Pots pot = game.pots[1];
        always(pot, 0); // Y
        pot.set_quiz();
        int top = pot.y;
        while (pot.point > 0) {
            pot.time_go();
            top = Math.min(top, pot.y);
        }
        // While open the pot rises to 50 above y0, then falls to more than 30 below it as it
        // closes.
        assertEquals(pot.y0 - 50, top);
        assertTrue(pot.y > pot.y0 + 30);
        pot.set_quiz();
        pot.is_answer('Y');
        // After a hit the pot stays closed for 15 ticks and reopens with 20 on the 16th.
        for (int i = 0; i < 15; i++) {
            pot.time_go();
            assertEquals(0, pot.point);
        }
        pot.time_go();
        assertEquals(20, pot.point);
        Pots other = game.pots[4];
        always(other, 0);
        other.set_quiz();
        pot.faster();
        other.time_go();
        // faster changes the shared dy, so another pot's first tick from y0 + 30 already moves up
        // by 11.
        assertEquals(other.y0 + 30 - 11, other.y);
    }

    @Test
    void keysScoreTheFirstMatchingPotAndSpaceCollectsEveryOpenPot() throws InterruptedException {
        open();
        stopThread();
        Pots[] pots = game.pots;
        always(pots[2], 0); // A
        pots[2].set_quiz();
        always(pots[3], 0);
        pots[3].set_quiz();
        pots[3].answer = 'A';
        // Outside state 3 a key scores nothing and leaves the pot open.
        key('a');
        assertEquals(0, game.score);
        assertEquals(20, pots[2].point);
        game.state = 3;
        // Only the first open pot with the letter is scored, so pot 3 keeps its 20.
        key('a');
        assertEquals(20, game.score);
        assertEquals(0, pots[2].point);
        assertEquals(20, pots[3].point);
        always(pots[0], 5); // the kabako
        pots[0].set_quiz();
        // Space takes pot 3's 20 and raises the score by 40 in all, and hits counts the two
        // collections.
        key(' ');
        assertEquals(60, game.score);
        assertEquals(0, pots[3].point);
        assertEquals(2, game.hits);
        game.score = 3;
        // A miss at score 3 leaves the score at 3 but still sets badtime.
        key('1');
        assertEquals(3, game.score);
        assertEquals(10, game.badtime);
    }

    @Test
    void anyMissingPageParameterGivesAllThreeDefaults() {
        // Leaving out only foreground is enough to drop the label and background given as well.
        open("label=Hello", "background=ffcc00");
        assertEquals("Default label", game.label1.getText());
        assertEquals(new Color(0xC0C0C0), game.getBackground());
        assertEquals(Color.black, game.getForeground());
    }

    @Test
    void gameOverPicksTheMessageForTheScoresRange() throws InterruptedException {
        open();
        stopThread();
        // Each score is the lower edge of the band whose message is expected.
        int[] scores = {0, 100, 300, 700, 800, 900, 1000};
        String[] messages = {"もっとがんばってね。", "かばこが出たらスペースだよぉ！", "練習あるのみ！",
                "まだまだできるはず。", "がんばりましたね！！", "かなりの腕前ですね。", "すんごい！はやわざ！"};
        for (int i = 0; i < scores.length; i++) {
            game.score = scores[i];
            game.game_over();
            assertEquals(messages[i], game.msg);
        }
    }
}
