/*
 * Drives the colouring board of ActivityColorBoard under Robolectric. Each test opens the cat
 * picture with the same intent extras the library sends, then paints by dispatching real touch
 * events at cell centres worked out from the board's own matrix and cell size. Helpers read
 * private fields by reflection (matrix, cellSize, badges, highlight state) so the tests can check
 * the record, remaining counts, palette ticks, tool badges, prefs and coins afterwards. Time moves
 * only when the helpers idle the main looper, so animations, delayed runnables and dialogs
 * progress only there. tearDown dismisses the last dialog and destroys the screen, so the next
 * test starts without a live screen.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.ShareActivity;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseListAdapter;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.widgets.BoardNumber;
import com.calvofen.number.pixel.art.widgets.ConfettiView;
import com.calvofen.number.pixel.art.widgets.PlusOneView;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.calvofen.number.pixel.art.widgets.dialog.CompleteDialog;
import com.calvofen.number.pixel.art.widgets.dialog.RewardDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Colouring a picture: ActivityColorBoard opened as the library opens it (animal/cat, 10x10, colours
 * 0: 66 cells, 1: (3,2) (4,2) (3,7) (4,7), 2: (5,4) (5,5)), cells coloured through the board's own
 * touch handling.
 */
@RunWith(RobolectricTestRunner.class)
public class ColoringTest {

    /**
     * Asset path of the test picture. It is also the picture name checked in COMPLETE_PIC and in
     * share extras, and the sub-path under the library directory that libraryFile resolves.
     */
    private static final String CAT = "animal/cat";
    /**
     * Kept so tearDown and the tests can drive the lifecycle (pause, stop, destroy) of the screen
     * that open built last.
     */
    private ActivityController<ActivityColorBoard> controller;
    private ActivityColorBoard activity;
    private BoardNumber board;
    /**
     * Filled by onColored while this instance is registered on the default EventBus. A fresh list
     * comes with each test instance.
     */
    private final List<ColoredEvent> colored = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // An earlier test may have left ButterKnife's shared click gate closed, which would
        // swallow every click below.
        clickable();
        AdManager.getInstance().cancelPending();
        // Registered before any screen opens so no ColoredEvent is missed. It is paired with
        // unregister in tearDown, or the bus would keep this test instance alive.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The latest dialog may belong to this test. It is dismissed before the activity is
        // destroyed, so the screen is not torn down under a showing window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Tests that already destroyed the screen themselves, after leaving it, skip this, so the
        // lifecycle is not driven a second time.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * With EventBus's default thread mode the event is delivered on the posting thread, so the
     * list is filled as the board works, with no extra idling needed.
     */
    @Subscribe
    public void onColored(ColoredEvent event) {
        colored.add(event);
    }

    /**
     * Builds the intent the way the library does. KEY_META carries a Data holding only the picture
     * name, KEY_TYPE is "library" and KEY_FROM_WHERE is "more". setup() runs create, start and
     * resume. The 100 ms idle lets the board load and lay out before cellCenter reads its matrix.
     */
    private void open(String picName) {
        Data data = new Data();
        data.setPicName(picName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityColorBoard.class);
        intent.putExtra("KEY_META", data);
        intent.putExtra("KEY_TYPE", "library");
        intent.putExtra("KEY_FROM_WHERE", "more");
        controller = Robolectric.buildActivity(ActivityColorBoard.class, intent).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.coloring_board);
        idle(100);
    }

    /**
     * Advances the shadow main looper's clock by ms and runs everything that falls due, so
     * animations and postDelayed work complete the same way on every run.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * ButterKnife ignores clicks until a runnable posted by the last click runs; Robolectric drops
     * it with a dialog's window when that click closed the dialog, and between tests.
     */
    private static void clickable() throws Exception {
        // The field is static, so set is called with a null owner. Reopening the gate by hand
        // stands in for the runnable that would have reopened it.
        Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /**
     * Clicks a control inside a dialog, then idles for ms. Ad flows pass 10000 so the rewarded
     * callbacks land. The gate is reopened afterwards, because a click that closes the dialog
     * loses the runnable that would reopen it.
     */
    private static void clickIn(Dialog dialog, int id, long ms) throws Exception {
        dialog.findViewById(id).performClick();
        idle(ms);
        clickable();
    }

    /**
     * getDeclaredField sees only fields declared on type itself, so callers pass the declaring
     * class (BoardNumber, RewardDialog, QBadgeView), not a subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Maps a grid cell to screen coordinates. The on-screen cell size is cellSize times the matrix
     * X scale, and the cell centre is offset by the matrix translation. Example: translation (10,
     * 20), cellSize 30 and scale 2 give size 60, so cell (3, 2) is centred at (10 + 2.5*60, 20 +
     * 3.5*60) = (160, 230). The X scale is used for both axes, so this holds only while the board
     * scales uniformly.
     */
    private float[] cellCenter(int r, int c) throws Exception {
        float[] v = new float[9];
        ((Matrix) field(board, BoardNumber.class, "matrix")).getValues(v);
        float size = (int) field(board, BoardNumber.class, "cellSize") * v[Matrix.MSCALE_X];
        return new float[]{v[Matrix.MTRANS_X] + (c + .5f) * size, v[Matrix.MTRANS_Y] + (r + .5f) * size};
    }

    /**
     * Builds a one-pointer event with the gesture's down time, the current clock as event time and
     * no meta state. It is dispatched to the board, so the board's own touch handling decides what
     * happens.
     */
    private void touch(int action, long down, float[] p) {
        board.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0));
    }

    /** Idles before, not after, so what a tap leaves (the confetti of a last cell) can be seen. */
    private void tap(int r, int c) throws Exception {
        idle(50);
        // Down and up share one down time and follow with no idle between them, so the board sees
        // a tap rather than a hold.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, cellCenter(r, c));
        touch(MotionEvent.ACTION_UP, t, cellCenter(r, c));
    }

    /** Holds (150 ms arms the magnifier in touch mode 0) or not, then drags along a row. */
    private void drag(int r, int from, int to, long hold) throws Exception {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, cellCenter(r, from));
        // All the time between touching down and moving passes here. With hold 0 the board sees
        // the first move at once; with 200 it has waited past its 150 ms hold.
        idle(hold);
        // Every cell from `from` to `to` inclusive gets a move event, so no cell along the row is
        // skipped.
        for (int c = from; c <= to; c++) {
            touch(MotionEvent.ACTION_MOVE, t, cellCenter(r, c));
        }
        touch(MotionEvent.ACTION_UP, t, cellCenter(r, to));
        // Lets work posted by the gesture run before the caller asserts.
        idle(50);
    }

    /**
     * A tap while zoomed out only zooms to the cell and paints nothing, as colourByTaps...
     * asserts. (5, 5) lies near the middle of the 10x10 picture, and the 1000 ms idle lets the
     * zoom animation finish so that later taps paint.
     */
    private void zoomIn() throws Exception {
        tap(5, 5);
        idle(1000);
    }

    /** Clicks the view itself, not the frame that a tool badge wraps it in under the same id. */
    private void click(int id) {
        View v = activity.findViewById(id);
        // Walks down first children until a view carries a listener. For each id clicked here,
        // that view must lie on the first-child chain.
        while (!v.hasOnClickListeners()) {
            v = ((android.view.ViewGroup) v).getChildAt(0);
        }
        v.performClick();
        idle(50);
    }

    /**
     * Palette index equals adapter position. The holder must already be bound for
     * findViewHolderForAdapterPosition to return it, which the short three-colour list allows.
     */
    private void pick(int index) {
        RecyclerView rv = activity.findViewById(R.id.rv_color_list);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle(50);
    }

    private List<ColorState> palette() {
        RecyclerView rv = activity.findViewById(R.id.rv_color_list);
        // Reads the adapter's backing list directly, so a tick set by the board shows at once
        // without rebinding.
        return ((BaseListAdapter<ColorState>) rv.getAdapter()).items;
    }

    private int cell(int r, int c) {
        // Shown values are -1 for an unpainted cell, otherwise the palette index painted there,
        // whether right or wrong.
        return board.getRecord().cells[r][c];
    }

    private String badge(String name) throws Exception {
        // Yields null when the screen has no badge object for the tool, as in the subscriber test.
        // Otherwise it reads the QBadgeView's text.
        Object badge = field(activity, ActivityColorBoard.class, name);
        return badge == null ? null : (String) field(badge, q.rorbin.badgeview.QBadgeView.class, "badgeText");
    }

    /**
     * Selects the colour, then taps every cell of the picture's grid whose value equals it, in
     * row-major order. Each tap idles 50 ms first, so colour 0's 66 cells take 66 taps.
     */
    private void fill(int colour) throws Exception {
        pick(colour);
        int[][] grid = board.getContent().grid;
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                if (grid[r][c] == colour) {
                    tap(r, c);
                }
            }
        }
    }

    private static void setCoins(int coins) {
        // Sets the balance by adding the difference, which is negative when lowering it. Example:
        // with 12 coins, setCoins(0) adds -12.
        CoinManager.getInstance().addCoins(coins - CoinManager.getInstance().getCoins());
    }

    private static File libraryFile(String name) {
        // Resolves files the board keeps in the app's private "library" directory under the
        // picture's path, e.g. animal/cat/record.json.
        return new File(RuntimeEnvironment.getApplication().getDir("library", Context.MODE_PRIVATE), CAT + "/" + name);
    }

    private static void waitFor(Activity activity) throws Exception {
        // Polls up to 100 times. Real sleeps let the saving thread make progress, and idles run
        // whatever it posts back to the main thread. The assert fails the test if the screen has
        // still not finished.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(activity.isFinishing());
    }

    // ---- one test per job ----
    @Test
    public void openFromLibraryShowsPictureAndPaletteWithRemainingCounts() throws Exception {
        open(CAT);
        // The picture's JSON is copied from the assets by the board's own loader.
        assertTrue(libraryFile("content.json").isFile());
        // The cat uses three colours: 66 + 4 + 2 = 72 of its 100 cells. The remaining 28 are
        // blank.
        assertEquals(3, palette().size());
        assertFalse(palette().get(0).isDone());
        assertEquals(66, board.getRemainingCount(0));
        assertEquals(4, board.getRemainingCount(1));
        assertEquals(2, board.getRemainingCount(2));
        assertEquals(0, board.getCurrentColorIndex());
        TextView left = activity.findViewById(R.id.tv_unfinished_num);
        // The counter shows what is left of the selected colour, here colour 0.
        assertEquals("66", left.getText().toString());
    }

    @Test
    public void colourByTapsZoomFillEraseAndFinishAColour() throws Exception {
        open(CAT);
        tap(3, 2);
        idle(1000);
        // Zoomed out, a tap zooms to the cell and paints nothing.
        assertTrue(board.getCurrentScaleFactor() > 1);
        assertEquals(-1, cell(3, 2));
        // (3, 2) is a colour-1 cell, so painting it with colour 1 counts and colour 1 drops from 4
        // to 3.
        pick(1);
        tap(3, 2);
        assertEquals(1, cell(3, 2));
        assertEquals(3, board.getRemainingCount(1));
        // The rubber clears the cell and gives the count back, 3 to 4.
        click(R.id.iv_rubber);
        tap(3, 2);
        assertEquals(-1, cell(3, 2));
        assertEquals(4, board.getRemainingCount(1));
        // Colour 2 has only (5, 4) and (5, 5), so two taps finish it. The 1000 ms idle lets the
        // palette update.
        pick(2);
        tap(5, 4);
        tap(5, 5);
        idle(1000);
        // The finished colour gets its tick, and the selection moves on to the next unfinished one.
        assertTrue(palette().get(2).isDone());
        assertEquals(0, board.getCurrentColorIndex());
        // The find-colour control's container, two levels above view_color_state, is what must be
        // visible.
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.view_color_state).getParent().getParent())
                .getVisibility());
    }

    @Test
    public void toolsAreCountedOnBadges() throws Exception {
        open(CAT);
        zoomIn();
        // A fresh install starts with 3 uses of each tool shown on its badge.
        assertEquals("3", badge("smartColoringBadge"));
        click(R.id.iv_smart_coloring);
        assertTrue(board.isBucketMode());
        tap(3, 2);
        // Bucket mode on (3, 2) also paints (4, 2), the colour-1 cell directly below it, and
        // spends one use (3 to 2).
        assertEquals(1, cell(4, 2));
        assertEquals("2", badge("smartColoringBadge"));
        click(R.id.iv_quick_coloring);
        tap(5, 5);
        // The quick tool tapped at (5, 5) paints the neighbouring (5, 4) with its own colour 2.
        assertEquals(2, cell(5, 4));
        assertEquals("2", badge("quickColoringBadge"));
        click(R.id.iv_protected_coloring);
        assertTrue(board.isColorLocked());
        assertEquals("2", badge("protectedColoringBadge"));
        pick(1);
        // Clicking the colour state asks to find colour 1, which spends a find-colour use.
        click(R.id.view_color_state);
        assertEquals("2", badge("findColorBadge"));
        click(R.id.iv_touch_mode);
        assertEquals(1, board.getTouchMode());
        // The use count persists in Prefs, not just on the badge.
        assertEquals(2, Prefs.getInt("SMART_COLORING_COUNT"));
    }

    @Test
    public void exhaustedToolIsOfferedAndBoughtWithCoins() throws Exception {
        // Exactly one use is left, so the first smart fill below empties the tool.
        Prefs.putInt("SMART_COLORING_COUNT", 1);
        open(CAT);
        zoomIn();
        click(R.id.iv_smart_coloring);
        tap(3, 2);
        assertEquals("0", badge("smartColoringBadge"));
        // The next fill finds no uses left: the tools offer of that tool at TOOL_COIN_COST.
        tap(3, 7);
        assertEquals(-1, cell(3, 7));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardDialog && dialog.isShowing());
        // Type 2 is the value the offer dialog holds for the smart tool; the ad-based offers below
        // hold 5 and 3.
        assertEquals(2, (int) field(dialog, RewardDialog.class, "type"));
        int cost = Prefs.getInt("TOOL_COIN_COST");
        assertEquals(cost + "", ((TextView) dialog.findViewById(R.id.tv_coin_cost)).getText().toString());
        // cost + 5 coins, so a successful purchase must leave exactly 5.
        setCoins(cost + 5);
        clickIn(dialog, R.id.sb_buy_button, 100);
        assertEquals(5, CoinManager.getInstance().getCoins());
        // Buying takes the count from 0 to 3.
        assertEquals(3, Prefs.getInt("SMART_COLORING_COUNT"));
        assertEquals("3", badge("smartColoringBadge"));
        assertFalse(dialog.isShowing());
        // The bought use works at once: the connected (4, 7) is painted with (3, 7).
        tap(3, 7);
        assertEquals(1, cell(4, 7));
        // Wrapped in place for its "+N", a weighted view keeps its share of the row.
        LinearLayout row = new LinearLayout(activity);
        View tool = new View(activity);
        row.addView(tool, new LinearLayout.LayoutParams(0, 40, 1));
        new PlusOneView(activity).setView(tool);
        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 200, 40);
        assertEquals(200, tool.getWidth());
    }

    @Test
    public void exhaustedToolIsBoughtThroughAnAd() throws Exception {
        // No quick uses left, so clicking the tool opens the offer at once. The ad pays exactly
        // one tool's cost into a zero balance.
        Prefs.putInt("QUICK_COLORING", 0);
        Prefs.putInt("REWARDED_AD_COIN_REWARD", Prefs.getInt("TOOL_COIN_COST"));
        setCoins(0);
        open(CAT);
        AdManager.getInstance().setRewardedListener();
        idle(1000);
        click(R.id.iv_quick_coloring);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(5, (int) field(dialog, RewardDialog.class, "type"));
        clickIn(dialog, R.id.sb_buy_button, 10000);
        assertEquals(3, Prefs.getInt("QUICK_COLORING"));
        // The ad's coins are credited and spent on the purchase in the same step, leaving 0.
        assertEquals(0, CoinManager.getInstance().getCoins());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void completionGivesConfettiAndTheRewardOnlyOnce() throws Exception {
        // A zero balance makes the reward the whole final balance.
        setCoins(0);
        open(CAT);
        zoomIn();
        // Colours 1 and 2 go first so that finishing colour 0 completes the picture.
        fill(1);
        fill(2);
        // The default "" covers a key that was never written.
        assertFalse(Prefs.getString("COMPLETE_PIC", "").contains(CAT));
        fill(0);
        assertTrue(Prefs.getString("COMPLETE_PIC").contains(CAT));
        // The completion overlay is attached to the view tree.
        assertNotNull(((View) field(activity, ActivityColorBoard.class, "completeOverlay")).getParent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CompleteDialog && dialog.isShowing());
        clickIn(dialog, R.id.tv_receive, 100);
        assertEquals(Prefs.getInt("COMPLETE_PIC_COIN_REWARD"), CoinManager.getInstance().getCoins());
        assertFalse(dialog.isShowing());
        // Spoiled and finished again: completed again, but no second reward.
        click(R.id.iv_rubber);
        // Erasing one correct cell unfinishes the picture. Refilling colour 1 retaps its other
        // correct cells, which count once only, and completes it a second time.
        tap(3, 2);
        fill(1);
        assertEquals(2, Prefs.getInt("COMPLETE_COUNT"));
        // No new dialog opened: the latest one is still the first reward dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // Taken off two frames into a burst and put back, confetti draws none of the freed pieces.
        ConfettiView confetti = new ConfettiView(activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(confetti);
        confetti.burstConfetti(50, 50);
        // Each task is one frame of the burst, so two run before the view is detached. The draw
        // after re-adding must not touch freed pieces.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        root.removeView(confetti);
        root.addView(confetti);
        confetti.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void completionRewardIsDoubledThroughAnAd() throws Exception {
        // Same setup as the single reward. The ad listener is installed and given time before
        // completion, so the double button's ad can pay.
        setCoins(0);
        open(CAT);
        AdManager.getInstance().setRewardedListener();
        idle(1000);
        zoomIn();
        fill(1);
        fill(2);
        fill(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickIn(dialog, R.id.btn_double, 10000);
        // The balance equals the double reward alone, not single plus double.
        assertEquals(Prefs.getInt("COMPLETE_PIC_COIN_REWARD_DOUBLE"), CoinManager.getInstance().getCoins());
        assertFalse(dialog.isShowing());
        // A shine button made in code, with no background given, still draws.
        new ShineButton(activity).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void leavingSavesProgressAndReopeningShowsIt() throws Exception {
        open(CAT);
        zoomIn();
        pick(1);
        // (3, 2) is right for colour 1. (3, 3) is a colour-0 cell, so painting it with colour 1 is
        // wrong.
        tap(3, 2);
        tap(3, 3);
        activity.onBackPressed();
        waitFor(activity);
        // Leaving writes the record and the mask image into the picture's library directory.
        assertTrue(libraryFile("record.json").length() > 0);
        assertTrue(libraryFile("mask.png").length() > 0);
        // One ColoredEvent is posted on leaving, naming the picture.
        assertEquals(1, colored.size());
        assertEquals(CAT, colored.get(0).getData().getPicName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
        // Destroying releases the wake lock the board held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        open(CAT);
        assertEquals(1, cell(3, 2));
        assertEquals(1, cell(3, 3));
        // On reload both cells show colour 1, but only the right one counts: colour 1 has 3 left
        // and colour 0 is still at 66.
        assertEquals(3, board.getRemainingCount(1));
        assertEquals(66, board.getRemainingCount(0));
    }

    @Test
    public void completeButtonZoomsOutAndOpensShare() throws Exception {
        open(CAT);
        zoomIn();
        pick(2);
        tap(5, 4);
        click(R.id.iv_complete);
        // 600 ms covers the zoom-out animation back to scale 1.
        idle(600);
        assertEquals(1f, board.getCurrentScaleFactor(), 0.01f);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(CAT, share.getStringExtra("KEY_PIC_NAME"));
        // The share intent carries the live record with (5, 4) painted 2, plus the picture's
        // content.
        PixelGrid record = (PixelGrid) share.getSerializableExtra("KEY_RECORD");
        assertEquals(2, record.cells[5][4]);
        assertNotNull(share.getSerializableExtra("KEY_CONTENT"));
    }

    // ---- the rules the board rests on ----

    @Test
    public void fillRulesCorrectWrongErasedAndBlankCells() throws Exception {
        open(CAT);
        zoomIn();
        pick(1);
        tap(3, 3);
        // Wrong: drawn half-transparent, counted nowhere.
        assertEquals(1, cell(3, 3));
        assertEquals(66, board.getRemainingCount(0));
        assertEquals(4, board.getRemainingCount(1));
        Bitmap fills = (Bitmap) field(board, BoardNumber.class, "fillBitmap");
        int size = (int) field(board, BoardNumber.class, "cellSize");
        // One pixel inside the cell, at (column*size + 1, row*size + 1) of the unscaled fill
        // bitmap, is sampled. A wrong fill has alpha near half of 255, within 1.
        assertEquals(127, Color.alpha(fills.getPixel(3 * size + 1, 3 * size + 1)), 1);
        // Correct twice: counted once; a correct cell is not painted over.
        tap(3, 2);
        tap(3, 2);
        assertEquals(3, board.getRemainingCount(1));
        pick(0);
        tap(3, 2);
        assertEquals(1, cell(3, 2));
        // Full alpha shows the correct colour-1 fill stayed after colour 0 was tapped on it.
        assertEquals(255, Color.alpha(fills.getPixel(2 * size + 1, 3 * size + 1)));
        // A blank cell of the picture is never painted.
        tap(0, 1);
        assertEquals(-1, cell(0, 1));
        // Erasing a finished colour reopens it.
        pick(2);
        tap(5, 4);
        tap(5, 5);
        idle(1000);
        assertTrue(palette().get(2).isDone());
        click(R.id.iv_rubber);
        tap(5, 5);
        assertEquals(1, board.getRemainingCount(2));
        assertFalse(palette().get(2).isDone());
        // Alpha 0 means the erased cell's fill was cleared from the bitmap.
        assertEquals(0, Color.alpha(fills.getPixel(5 * size + 1, 5 * size + 1)));
    }

    @Test
    public void smartColouringFillsOnlyTheConnectedRegionAndCountsOnlyAChange() throws Exception {
        open(CAT);
        zoomIn();
        click(R.id.iv_smart_coloring);
        // (4, 2) and (3, 2) are colour-1 neighbours, so both fill. (3, 7) has the same colour but
        // is not connected, and (3, 3) is another colour, so both stay empty.
        tap(4, 2);
        assertEquals(1, cell(3, 2));
        assertEquals(1, cell(4, 2));
        assertEquals(-1, cell(3, 7));
        assertEquals(-1, cell(3, 3));
        // The region is already filled, so this fill changes nothing and the count stays at 2
        // after the one use.
        tap(3, 2);
        assertEquals(2, Prefs.getInt("SMART_COLORING_COUNT"));
    }

    @Test
    public void quickColouringPaintsADiamondOfCorrectColours() throws Exception {
        open(CAT);
        zoomIn();
        click(R.id.iv_quick_coloring);
        // The quick tool is reported through isRemoveMode.
        assertTrue(board.isRemoveMode());
        tap(5, 5);
        // Cells three steps from (5, 5) along its row and column, and (3, 7), get their correct
        // colours. (3, 2) stays empty. Both colour-2 cells fall inside, so colour 2 has none left.
        assertEquals(0, cell(2, 5));
        assertEquals(0, cell(8, 5));
        assertEquals(0, cell(5, 2));
        assertEquals(1, cell(3, 7));
        assertEquals(-1, cell(3, 2));
        assertEquals(-1, cell(5, 1));
        assertEquals(-1, cell(1, 5));
        assertEquals(0, board.getRemainingCount(2));
    }

    @Test
    public void protectedColouringOnlyTakesMatchingCells() throws Exception {
        open(CAT);
        zoomIn();
        pick(1);
        click(R.id.iv_protected_coloring);
        // With colour 1 locked, the colour-0 cell (3, 3) is refused and the colour-1 cell (3, 2)
        // is taken.
        tap(3, 3);
        assertEquals(-1, cell(3, 3));
        tap(3, 2);
        assertEquals(1, cell(3, 2));
    }

    @Test
    public void findColourFliesToTheNearestUnfinishedCellAndBlinks() throws Exception {
        open(CAT);
        zoomIn();
        pick(2);
        // After (5, 4) the only unfinished colour-2 cell is (5, 5), so find colour must highlight
        // row 5, column 5, spending one use (3 to 2).
        tap(5, 4);
        click(R.id.view_color_state);
        idle(1100);
        assertTrue((boolean) field(board, BoardNumber.class, "highlightActive"));
        assertEquals(5, (int) field(board, BoardNumber.class, "highlightRow"));
        assertEquals(5, (int) field(board, BoardNumber.class, "highlightCol"));
        assertEquals(2, Prefs.getInt("FIND_COLOR_COUNT"));
    }

    @Test
    public void holdAndDragPaintsAndTwoFingerModePaintsByDrag() throws Exception {
        open(CAT);
        zoomIn();
        pick(0);
        // Mode 0 with no hold: the moves pan instead of painting, so (6, 0) stays empty. A 200 ms
        // hold passes the 150 ms threshold, so the same drag paints (6, 0) through (6, 3).
        drag(6, 0, 3, 0);
        assertEquals(-1, cell(6, 0));
        drag(6, 0, 3, 200);
        assertEquals(0, cell(6, 0));
        assertEquals(0, cell(6, 3));
        click(R.id.iv_touch_mode);
        // Touch mode 1 paints along a one-finger drag with no hold.
        drag(2, 0, 3, 0);
        assertEquals(0, cell(2, 3));
        // Three taps in a row that paint nothing ask for the hint.
        tap(0, 1);
        tap(0, 1);
        tap(0, 1);
        idle(100);
        assertTrue(((android.widget.PopupWindow) field(activity, ActivityColorBoard.class, "tipPopup")).isShowing());
    }

    /**
     * Builds a multi-pointer event from x, y pairs with pointer ids 0 to n-1. The trailing
     * arguments are meta and button state 0, precision 1 on both axes, and device, edge flags,
     * source and flags 0.
     */
    private void pointers(int action, long down, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        board.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsUpToTheCapAndOneFingerPans() throws Exception {
        open(CAT);
        long t = SystemClock.uptimeMillis();
        float y = board.getHeight() / 2f;
        pointers(MotionEvent.ACTION_DOWN, t, 60, y);
        // The pointer index of the second finger is encoded into the action's index bits.
        pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, 60, y, 260, y);
        for (int i = 1; i <= 10; i++) {
            idle(10);
            // Each step moves both fingers 30 px apart, from a 200 px gap to 800 px after ten
            // steps. That is far more spread than the cap allows, so the scale must settle at
            // maxScale.
            pointers(MotionEvent.ACTION_MOVE, t, 60 - 30 * i, y, 260 + 30 * i, y);
        }
        pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, -240, y, 560, y);
        pointers(MotionEvent.ACTION_UP, t, -240, y);
        idle(500);
        float max = (float) field(board, BoardNumber.class, "maxScale");
        assertEquals(max, board.getCurrentScaleFactor(), 0.01f);
        float x0 = cellCenter(0, 0)[0];
        t = SystemClock.uptimeMillis();
        pointers(MotionEvent.ACTION_DOWN, t, 200, y);
        for (int i = 1; i <= 5; i++) {
            // One finger moves 50 px left in 10 px steps. The picture must move with it, and the
            // pan must not paint the cell under the finger.
            pointers(MotionEvent.ACTION_MOVE, t, 200 - 10 * i, y);
        }
        pointers(MotionEvent.ACTION_UP, t, 150, y);
        assertTrue(cellCenter(0, 0)[0] < x0);
        assertEquals(-1, cell(5, 5));
    }

    @Test
    public void subscriberToolsAreUnlimitedAndWithoutBadges() throws Exception {
        // A subscriber with no smart uses left still gets the tool without badge or offer.
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        Prefs.putInt("SMART_COLORING_COUNT", 0);
        open(CAT);
        zoomIn();
        assertNull(badge("smartColoringBadge"));
        click(R.id.iv_smart_coloring);
        tap(3, 2);
        tap(3, 7);
        click(R.id.view_color_state);
        assertEquals(1, cell(3, 7));
        // The count is not spent for a subscriber: it stays at 0.
        assertEquals(0, Prefs.getInt("SMART_COLORING_COUNT"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }

    @Test
    public void anAdThatDoesNotCoverTheCostOnlyCreditsItsCoins() throws Exception {
        Prefs.putInt("FIND_COLOR_COUNT", 0);
        // The ad pays one coin less than a tool costs.
        Prefs.putInt("REWARDED_AD_COIN_REWARD", Prefs.getInt("TOOL_COIN_COST") - 1);
        setCoins(0);
        open(CAT);
        AdManager.getInstance().setRewardedListener();
        idle(1000);
        click(R.id.view_color_state);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(3, (int) field(dialog, RewardDialog.class, "type"));
        clickIn(dialog, R.id.sb_buy_button, 10000);
        assertEquals(Prefs.getInt("TOOL_COIN_COST") - 1, CoinManager.getInstance().getCoins());
        assertEquals(0, Prefs.getInt("FIND_COLOR_COUNT"));
        // The coins are kept but nothing is bought. The offer stays open with the not-enough-coins
        // toast.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.unlock_dialog_not_enough_coin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSnapshotIsDeepAndAWrongFillIsRestoredAsRemaining() throws Exception {
        open(CAT);
        zoomIn();
        pick(2);
        tap(5, 4);
        tap(5, 5);
        pick(1);
        tap(5, 0);
        PixelGrid live = board.getRecord();
        // The clone must be deep: writing the live cells and the first recorded row leaves the
        // copy unchanged. The live values are restored before leaving, so the saved record is the
        // real one.
        PixelGrid copy = (PixelGrid) live.clone();
        live.cells[5][0] = -1;
        live.rows.get(0)[2] = 7;
        assertEquals(1, copy.cells[5][0]);
        assertEquals(2, copy.rows.get(0)[2]);
        live.cells[5][0] = 1;
        live.rows.get(0)[2] = 2;
        activity.onBackPressed();
        waitFor(activity);
        controller.pause().stop().destroy();
        open(CAT);
        // The wrong colour-1 fill on the colour-0 cell (5, 0) comes back still counted as
        // remaining, so colour 0 shows 66. Finished colour 2 keeps its tick, and the selection
        // lands on colour 0.
        assertEquals(66, board.getRemainingCount(0));
        assertEquals(0, board.getRemainingCount(2));
        assertTrue(palette().get(2).isDone());
        assertFalse(palette().get(0).isDone());
        assertEquals(0, board.getCurrentColorIndex());
    }

    @Test
    public void aPictureThatCannotBeLoadedClosesTheBoard() {
        Data data = new Data();
        // An import name with no files behind it, so the board's load fails.
        data.setPicName("import_missing");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityColorBoard.class);
        intent.putExtra("KEY_META", data);
        intent.putExtra("KEY_TYPE", "import");
        controller = Robolectric.buildActivity(ActivityColorBoard.class, intent).setup();
        activity = controller.get();
        idle(100);
        // The board finishes itself and shows load_pixel_map_error.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.load_pixel_map_error),
                ShadowToast.getTextOfLatestToast());
    }
}
