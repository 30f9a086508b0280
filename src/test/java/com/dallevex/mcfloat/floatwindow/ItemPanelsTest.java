/*
 * Exercises the goods panel with its ViewPager pages and bag editor, the creature panel, and the
 * enchant panel's collect button by tapping views the way a user would. Cells are found by
 * scanning every goods page grid and the creature grid for an adapter item of a given class and
 * label, then tapping a fresh cell view built by that adapter. Results are checked on the
 * inherited game fake: its bag, rendered as sorted id:data x count strings, its creature list, and
 * its game mode, which tests set before acting. The collection is kept in DtLocalStore and
 * survives start(), which some tests call again mid-test to relaunch the plug-in.
 */
package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.EntityItem;
import com.dallevex.mcfloat.model.ItemEntry;
import com.google.gson.Gson;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.launcher.HostGame;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.PluginItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The item panel and the creature panel, driven through their views from the plug-in's start. */
@RunWith(RobolectricTestRunner.class)
public class ItemPanelsTest extends PanelTestBase {
    public ItemPanelsTest() {
        super(1000);
    }

    @Before
    public void start() {
        // Each test begins from a fresh launch; tests that check kept data call start() again to
        // simulate the next start.
        launch();
    }

    /** Taps the floating logo and picks a panel in the left menu. */
    private void open(int menuButton) {
        tapLogo(1000);
        tap(menuButton);
    }

    private View goods(int id) {
        // Looks only inside the goods panel, because ids such as gridview, seek_bar, name_ed,
        // color_btn and save also appear in other panels.
        return main.findViewById(R.id.right_goods).findViewById(id);
    }

    private View bio(int id) {
        // Same as goods, but for the creature panel's copies of shared ids.
        return main.findViewById(R.id.right_bio).findViewById(id);
    }

    /** Unlike the other panel tests, the toast is read after idling. */
    @Override
    protected String toast() {
        idle();
        return super.toast();
    }

    private static void seek(View bar, int progress) {
        ((SeekBar) bar).setProgress(progress);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String label(Object item) {
        // Maps each of the four cell kinds to its shown name; any other object gives null, which
        // never equals a searched name.
        return item instanceof Material ? ((Material) item).getName() : item instanceof ItemEntry ? ((ItemEntry) item).name
                : item instanceof PluginItem ? ((PluginItem) item).name : item instanceof EntityItem ? ((EntityItem) item).getName() : null;
    }

    /** The grids of the goods pages the pager holds, then the creature grid. */
    private List<GridView> grids() {
        // A ViewPager has children only for the pages it has created at that moment, so a grid on
        // a page far from the current one can be absent from this list.
        List<GridView> grids = new ArrayList<GridView>();
        ViewGroup pager = (ViewGroup) goods(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            grids.add((GridView) pager.getChildAt(i).findViewById(R.id.gridview));
        }
        grids.add((GridView) bio(R.id.gridview));
        return grids;
    }

    /** Taps the cell of the given kind and name. */
    private void tap(Class<?> kind, String name) {
        // The first match wins, scanning goods pages in child order and then the creature grid; if
        // nothing matches, an AssertionError names the missing cell.
        for (GridView grid : grids()) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (kind.isInstance(item) && name.equals(label(item))) {
                    tapCell(grid, i);
                    return;
                }
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Names of the cells of the given kind. */
    private String cells(Class<?> kind) {
        List<String> names = new ArrayList<String>();
        for (GridView grid : grids()) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (kind.isInstance(grid.getAdapter().getItem(i))) {
                    names.add(label(grid.getAdapter().getItem(i)));
                }
            }
        }
        // The list's toString gives the "[a, b]" form that the assertions compare against.
        return names.toString();
    }

    private void tapCell(GridView grid, int position) {
        // Builds a new cell view with no view to reuse and taps its icon, so the click handling
        // the adapter attaches is run on that fresh view.
        tap(grid.getAdapter().getView(position, null, grid).findViewById(R.id.line_icon));
    }

    /** The grid showing cells of this kind. */
    private GridView grid(Class<?> kind) {
        for (GridView grid : grids()) {
            // A grid is recognised by the class of its first item, so an empty grid never matches
            // and null comes back, which the bag test relies on when the bag is hidden.
            if (grid.getAdapter().getCount() > 0 && kind.isInstance(grid.getAdapter().getItem(0))) {
                return grid;
            }
        }
        return null;
    }

    /** The game's bag as sorted "id:data x count" entries. */
    private String bag() {
        List<String> items = new ArrayList<String>();
        for (BagItem item : game.bag) {
            items.add(item.getId() + ":" + item.getData() + "x" + item.getCount());
        }
        // Sorting makes the result independent of bag order, e.g. an entry of id 262, data 0 and
        // count 64 reads "262:0x64".
        Collections.sort(items);
        return items.toString();
    }

    @Test
    public void typePageAddsPickedItemsWithCountBarClampedToStackLimits() {
        open(R.id.rb_thing);
        ((ViewPager) goods(R.id.pager)).setCurrentItem(4);
        // Progress 62 is the top step of the count bar and shows 64.
        seek(goods(R.id.seek_bar), 62);
        assertEquals("64", text(goods(R.id.count)));
        // Four items are picked with the count set to 64, but each added entry is clamped to its
        // own stack limit: the expected bag holds counts 1, 64, 1 and 16.
        tap(Material.class, "弓");
        tap(Material.class, "箭");
        tap(Material.class, "桶");
        tap(Material.class, "铁头盔");
        tap(goods(R.id.goods_add_btn));
        assertEquals("[261:0x1, 262:0x64, 306:0x1, 325:0x16]", bag());
        // The clamping toast names both limits, "1" followed by a tab and "16"; each toast() call
        // idles and then reads the latest toast.
        assertTrue(toast().contains("每次只能添加1\t") && toast().contains("每次只能添加16"));

        // The picks are cleared after a successful add, so adding again only shows select_good_add
        // and the bag keeps its 4 entries.
        tap(goods(R.id.goods_add_btn));
        assertEquals(activity.getString(R.string.select_good_add), toast());
        assertEquals(4, game.bag.size());
    }

    @Test
    public void countBarStepsAndCreativeModeRefusesItemsAndDropsPicks() {
        open(R.id.rb_thing);
        // Pairs of bar progress and shown count, e.g. progress 9 shows 3 and progress 48 shows 16.
        int[][] steps = {{0, 1}, {2, 1}, {9, 3}, {48, 16}, {61, 32}, {62, 64}};
        for (int[] step : steps) {
            seek(goods(R.id.seek_bar), step[0]);
            assertEquals(String.valueOf(step[1]), text(goods(R.id.count)));
        }
        ((ViewPager) goods(R.id.pager)).setCurrentItem(3);
        tap(Material.class, "石头");
        // In game mode 1 the add is refused with a toast and nothing reaches the bag.
        game.gameMode = 1;
        tap(goods(R.id.goods_add_btn));
        assertEquals(activity.getString(R.string.mcfloat_cannt_add_goods), toast());
        assertTrue(game.bag.isEmpty());
        // Back in mode 0, the add reports that nothing is picked, so the refused add also dropped
        // the pick.
        game.gameMode = 0;
        tap(goods(R.id.goods_add_btn));
        assertEquals(activity.getString(R.string.select_good_add), toast());
        assertTrue(game.bag.isEmpty());
    }

    @Test
    public void searchShowsMatchesOnFirstTypePageAndAddsThePickedOne() {
        open(R.id.rb_thing);
        ViewPager pager = (ViewPager) goods(R.id.pager);
        tap(goods(R.id.search_switch_item));
        assertEquals(View.VISIBLE, goods(R.id.goods_search_layout).getVisibility());
        ((TextView) goods(R.id.float_search_etxt)).setText("没有这种东西");
        tap(goods(R.id.item_search_layout));
        assertEquals(1, pager.getCurrentItem());

        ((TextView) goods(R.id.float_search_etxt)).setText("剑");
        // A matching search moves the pager to page 3, where the matches are shown and can be
        // picked.
        tap(goods(R.id.item_search_layout));
        assertEquals(3, pager.getCurrentItem());
        tap(Material.class, "钻石剑");
        tap(goods(R.id.goods_add_btn));
        assertEquals("[276:0x1]", bag());

        // Cancelling the search shows the add layout again, and ordinary picks on the type page
        // still add to the bag.
        tap(goods(R.id.search_cancel_btn));
        assertEquals(View.VISIBLE, goods(R.id.goods_add_layout).getVisibility());
        tap(Material.class, "石头");
        tap(goods(R.id.goods_add_btn));
        assertEquals("[1:0x1, 276:0x1]", bag());
    }

    @Test
    public void collectionIsKeptAcrossStartsAddedFromAndRemoved() {
        open(R.id.rb_thing);
        ViewPager pager = (ViewPager) goods(R.id.pager);
        pager.setCurrentItem(2);
        // On page 2 the count reads 1 even at progress 40.
        seek(goods(R.id.seek_bar), 40);
        assertEquals("1", text(goods(R.id.count)));

        pager.setCurrentItem(3);
        tap(Material.class, "石头");
        tap(Material.class, "泥土");
        // Collecting two picks shows collection_finish and switches the pager to page 2.
        tap(goods(R.id.goods_collect_btn));
        assertEquals(activity.getString(R.string.collection_finish), toast());
        assertEquals(2, pager.getCurrentItem());
        // Collecting an item that is already kept adds no duplicate: after the relaunch the
        // collection still lists just two entries.
        pager.setCurrentItem(3);
        tap(Material.class, "石头");
        tap(goods(R.id.goods_collect_btn));

        // The relaunch reloads the collection from DtLocalStore.
        start();
        open(R.id.rb_thing);
        pager = (ViewPager) goods(R.id.pager);
        pager.setCurrentItem(2);
        assertEquals("[石头, 泥土]", cells(ItemEntry.class));
        assertEquals(activity.getString(R.string.remove), text(goods(R.id.goods_collect_btn)));
        // Progress 9 gives count 3, so a collected entry is added as "1:0x3".
        seek(goods(R.id.seek_bar), 9);
        tap(ItemEntry.class, "石头");
        tap(goods(R.id.goods_add_btn));
        assertEquals("[1:0x3]", bag());
        // Removing an entry from the collection is also kept: after the next start only the other
        // entry is listed.
        tap(ItemEntry.class, "泥土");
        tap(goods(R.id.goods_collect_btn));

        start();
        open(R.id.rb_thing);
        ((ViewPager) goods(R.id.pager)).setCurrentItem(2);
        assertEquals("[石头]", cells(ItemEntry.class));
    }

    @Test
    public void bagReloadsFromTheGameAndDeletesPickedEntriesWritingBack() {
        // Bag entries take id, data, count, name and a last value, which is null here.
        game.bag.add(new BagItem(1, 0, 10, null, null));
        game.bag.add(new BagItem(276, 0, 1, null, null));
        game.bag.add(new BagItem(3, 0, 5, null, null));
        open(R.id.rb_thing);
        assertEquals(1, ((ViewPager) goods(R.id.pager)).getCurrentItem());
        // With a non-empty bag, page 1 shows the bag layout.
        assertEquals(View.VISIBLE, goods(R.id.mybagly).getVisibility());
        // Deleting with nothing picked only shows the no_good toast.
        tap(goods(R.id.del_bagitem_btn));
        assertEquals(activity.getString(R.string.no_good), toast());

        // Cells 0 and 2 hold the entries with ids 1 and 3, so the delete leaves only 276 in the
        // game's bag.
        tapCell(grid(BagItem.class), 0);
        tapCell(grid(BagItem.class), 2);
        tap(goods(R.id.del_bagitem_btn));
        assertEquals("[276:0x1]", bag());

        // Leaving page 1 and coming back reloads the bag from the game, so the entry added outside
        // the panel shows up: 276 and 3 give 2 cells.
        game.bag.add(new BagItem(3, 0, 7, null, null));
        ViewPager pager = (ViewPager) goods(R.id.pager);
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        assertEquals(2, grid(BagItem.class).getAdapter().getCount());
        // In game mode 1 the reload shows no bag cells at all, so grid() finds no bag grid.
        game.gameMode = 1;
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        assertNull(grid(BagItem.class));
    }

    @Test
    public void bagEntryEditedByNameColourCountAndEnchantsIsWrittenBack() throws Exception {
        game.bag.add(new BagItem(1, 0, 10, null, null));
        game.bag.add(new BagItem(276, 0, 1, "§c神剑", null));
        open(R.id.rb_thing);
        GridView bagGrid = grid(BagItem.class);
        // A leading § and its code character are left out of the shown name.
        assertEquals("神剑", text(bagGrid.getAdapter().getView(1, null, bagGrid).findViewById(R.id.tv)));
        // With two entries picked, the editor stays hidden; tapping cell 0 again unpicks it, and
        // with one pick left the editor opens prefilled with that entry's name.
        tapCell(grid(BagItem.class), 0);
        tapCell(grid(BagItem.class), 1);
        tap(goods(R.id.sel_bagall_btn));
        assertEquals(View.GONE, goods(R.id.mybag_ly).getVisibility());
        tapCell(grid(BagItem.class), 0);
        tap(goods(R.id.sel_bagall_btn));
        assertEquals(View.VISIBLE, goods(R.id.mybag_ly).getVisibility());
        assertEquals("神剑", text(goods(R.id.name_ed)));

        tap(goods(R.id.color_btn));
        GridView colors = (GridView) goods(R.id.color_gv);
        // The colour's grid position becomes the character after §: position 9 gives §9, and
        // position 12 in the creature test gives §c, 12 in hexadecimal.
        tap(colors.getAdapter().getView(9, null, colors));
        // The count bar sets the count directly here: progress 5 writes count 5.
        seek(goods(R.id.seekbar_count), 5);
        tap(goods(R.id.enchant_btn));
        AdapterView<?> enchants = (AdapterView<?>) goods(R.id.enchant_listview);
        // Row 9 is picked, then its plus button is held down without lifting.
        View row = enchants.getAdapter().getView(9, null, enchants);
        tap(row.findViewById(R.id.bg));
        View plus = row.findViewById(R.id.plus_btn);
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits up to 100 rounds of 50 ms, idling each time, until the row's count, read from a
        // freshly built row view, is no longer "1"; only then is the button released.
        for (int i = 0; i < 100 && "1".equals(text(enchants.getAdapter().getView(9, null, enchants).findViewById(R.id.count))); i++) {
            Thread.sleep(50);
            idle();
        }
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        tap(goods(R.id.save));

        assertEquals(View.GONE, goods(R.id.mybag_ly).getVisibility());
        // Saving hides the editor and writes the entry back in place at index 1 with the new
        // count, coloured name and enchant id 9 at a level above 1.
        assertEquals("[1:0x10, 276:0x5]", bag());
        BagItem edited = game.bag.get(1);
        assertEquals("§9神剑", edited.name);
        assertEquals(9, edited.getEnchantData()[0]);
        assertTrue(edited.getEnchantData()[1] > 1);
    }

    @Test
    public void pluginPageLoadsIconsOnceAndAddsPickedPluginItems() throws Exception {
        // A new process starts with nothing loaded; an earlier test in this JVM may have loaded.
        ItemDataStore.isLoading = false;
        ItemDataStore.isReady = false;
        // A 4x4 PNG written to the files directory becomes the icon of plugin item 500.
        File icon = new File(activity.getFilesDir(), "wand.png");
        FileOutputStream out = new FileOutputStream(icon);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        game.pluginItems.add(new PluginItem(500, "魔杖"));
        game.pluginIcons.put(500, icon);
        open(R.id.rb_thing);
        ((ViewPager) goods(R.id.pager)).setCurrentItem(0);
        GridView grid = grid(PluginItem.class);
        // Binding the same cell three times must still start only one load, since exactly one
        // toast is expected below.
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(0, null, grid);
        }
        // Loading finishes off the test's thread, so the loop polls isReady for up to 100 rounds
        // of 100 ms, idling the main looper each round.
        for (int i = 0; i < 100 && !ItemDataStore.isReady; i++) {
            Thread.sleep(100);
            idle();
        }
        ImageView shown = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv);
        // The cell must show the very Bitmap object the plugin holds for id 500, not a copy.
        assertSame(game.getDtPlugin().getDrwId(500), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(activity.getString(R.string.toast_loading_js), toast());
        assertEquals(1, ShadowToast.shownToastCount());

        tap(PluginItem.class, "魔杖");
        seek(goods(R.id.seek_bar), 9);
        tap(goods(R.id.goods_add_btn));
        assertEquals("[500:0x3]", bag());
    }

    @Test
    public void creaturesPickedAreAddedAsEggsWithTheCountBar() {
        open(R.id.rb_biological);
        tap(bio(R.id.bio_add_btn));
        assertEquals(activity.getString(R.string.select_biology_to_add), toast());
        // With nothing picked, add only shows a toast; two picked creatures at count 3 are added
        // as entries with id 383 and data 10 and 11.
        tap(EntityItem.class, activity.getString(R.string.entity_chicken));
        tap(EntityItem.class, activity.getString(R.string.entity_cow));
        seek(bio(R.id.bio_seek_bar), 9);
        assertEquals("3", text(bio(R.id.bio_count)));
        tap(bio(R.id.bio_add_btn));
        assertEquals("[383:10x3, 383:11x3]", bag());
    }

    @Test
    public void deleteRemovesAllCreaturesOfPickedTypes() {
        // Two creatures of type 32 and one of type 10; deleting the zombie cell removes both
        // type-32 creatures and keeps the other.
        for (int type : new int[]{32, 32, 10}) {
            HostGame.Creature creature = new HostGame.Creature();
            creature.type = type;
            game.creatures.add(creature);
        }
        open(R.id.rb_biological);
        tap(bio(R.id.bio_del_btn));
        assertEquals(activity.getString(R.string.select_biology_to_delete), toast());
        tap(EntityItem.class, activity.getString(R.string.entity_zombie));
        tap(bio(R.id.bio_del_btn));
        assertEquals(1, game.creatures.size());
        assertEquals(10, game.creatures.get(0).type);
    }

    private ViewGroup popup() {
        // The content of the latest PopupWindow the application showed, where the equipment and
        // enchant pickers appear.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private List<HostGame.Creature> spawned(int count) throws InterruptedException {
        // Polls for up to 100 rounds of 100 ms without running the looper, then requires exactly
        // count creatures and returns the game's own list.
        for (int i = 0; i < 100 && game.creatures.size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, game.creatures.size());
        return game.creatures;
    }

    @Test
    public void strengthenSpawnsExactlyOnePickedCreatureWithItsSettingsAndEquipment() throws Exception {
        open(R.id.rb_biological);
        String zombie = activity.getString(R.string.entity_zombie);
        // With two picks, strengthen keeps its editor hidden; unpicking the creeper leaves one
        // pick, and the editor opens with the zombie's name and no powered row.
        tap(EntityItem.class, zombie);
        tap(EntityItem.class, activity.getString(R.string.entity_creeper));
        tap(bio(R.id.strong_btn));
        assertEquals(View.GONE, bio(R.id.animalchang_view).getVisibility());
        tap(EntityItem.class, activity.getString(R.string.entity_creeper));
        tap(bio(R.id.strong_btn));
        assertEquals(View.VISIBLE, bio(R.id.animalchang_view).getVisibility());
        assertEquals(zombie, text(bio(R.id.name_ed)));
        assertEquals(View.GONE, bio(R.id.powered_rl).getVisibility());

        ((TextView) bio(R.id.name_ed)).setText("僵尸王");
        tap(bio(R.id.color_btn));
        GridView colors = (GridView) bio(R.id.color_gv);
        tap(colors.getAdapter().getView(12, null, colors));
        ((TextView) bio(R.id.boold_ed)).setText("500");
        // Count progress 2 must spawn exactly two creatures.
        seek(bio(R.id.seekbar_count), 2);
        tap(bio(R.id.super_btn));
        // Enchanting a slot before equipping it only shows a toast.
        tap(bio(R.id.head_enchant));
        assertEquals("请选择要附魔的盔甲或武器", toast());
        tap(bio(R.id.head_img));
        GridView items = (GridView) popup().findViewById(R.id.item_gridview);
        tap(items.getAdapter().getView(3, null, items).findViewById(R.id.item_icon));
        tap(bio(R.id.body_img));
        // The body slot is set twice; the second pick, item 0, is the one that counts.
        tap(items.getAdapter().getView(2, null, items).findViewById(R.id.item_icon));
        tap(bio(R.id.body_img));
        tap(items.getAdapter().getView(0, null, items).findViewById(R.id.item_icon));
        tap(bio(R.id.head_enchant));
        ListView enchants = (ListView) popup().findViewById(R.id.item_listview);
        View row = enchants.getAdapter().getView(0, null, enchants);
        tap(row.findViewById(R.id.bg));
        tap(row.findViewById(R.id.minus_btn));
        tap(popup().findViewById(R.id.save));

        tap(bio(R.id.equip_img));
        tap(items.getAdapter().getView(2, null, items).findViewById(R.id.item_icon));
        tap(bio(R.id.equip_enchant));
        ((CompoundButton) popup().findViewById(R.id.tb_level)).setChecked(true);
        row = enchants.getAdapter().getView(0, null, enchants);
        tap(row.findViewById(R.id.plus_btn));
        assertEquals("不能大于100和小于10级", toast());
        tap(row.findViewById(R.id.bg));
        tap(row.findViewById(R.id.minus_btn));
        tap(popup().findViewById(R.id.save));
        assertEquals(View.VISIBLE, bio(R.id.equip_enchant_txt).getVisibility());

        tap(bio(R.id.save));
        // Both spawned creatures carry the same settings: coloured name, type 32 with health 500
        // in posArgs[3], and the chosen equipment and enchants.
        for (HostGame.Creature creature : spawned(2)) {
            assertEquals("§c僵尸王", creature.name);
            assertArrayEquals(new int[]{32, 500, 0, 0, 0}, (int[]) creature.posArgs[3]);
            assertArrayEquals(new int[]{0, 310}, creature.armorEnchants);
            assertArrayEquals(new int[]{0, 3}, (int[]) creature.slotEnchants[0]);
            assertArrayEquals(new int[]{276, 1, 0}, creature.handEnchants);
            assertArrayEquals(new int[]{9, 90}, creature.extraEnchants);
        }
    }

    @Test
    public void strengthenCapsHealthDigitsAndKeepsTheGameNameWhenUnchanged() throws Exception {
        open(R.id.rb_biological);
        tap(EntityItem.class, activity.getString(R.string.entity_creeper));
        tap(bio(R.id.strong_btn));
        assertEquals(View.VISIBLE, bio(R.id.powered_rl).getVisibility());
        ((TextView) bio(R.id.boold_ed)).setText("12345678");
        bio(R.id.boold_ed).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("999999", text(bio(R.id.boold_ed)));
        assertEquals(activity.getString(R.string.mcfloat_animal_health_max), toast());
        ((CompoundButton) bio(R.id.tBtn_powered)).setChecked(true);
        tap(bio(R.id.save));
        HostGame.Creature creature = spawned(1).get(0);
        // The name field was left at its prefilled value, so the creature gets an empty name.
        assertEquals("", creature.name);
        assertArrayEquals(new int[]{33, 999999, 1, 0, 0}, (int[]) creature.posArgs[3]);
        assertNull(creature.armorEnchants);

        ((TextView) bio(R.id.boold_ed)).setText("99999999999");
        tap(bio(R.id.save));
        assertEquals(999999, spawned(2).get(1).health);
        assertEquals(activity.getString(R.string.mcfloat_animal_health_max), toast());
    }

    @Test
    public void enchantedEntryCollectedOnTheEnchantPanelIsAddedWithItsEnchantments() {
        open(R.id.rb_enchant);
        ListView enchants = (ListView) main.findViewById(R.id.right_enchant).findViewById(R.id.item_listview);
        View collect = main.findViewById(R.id.right_enchant).findViewById(R.id.collect_btn);
        // Collect with no row picked shows a toast; after picking row 0, it appends an entry to
        // the JSON list under collect_bag_key carrying enchant text "9, 5".
        tap(collect);
        assertEquals(activity.getString(R.string.mcfloat_enchant_collect_item), toast());
        tap(enchants.getAdapter().getView(0, null, enchants).findViewById(R.id.bg));
        tap(collect);
        assertEquals(activity.getString(R.string.mcfloat_enchant_collect_success), toast());
        ItemEntry[] saved = new Gson().fromJson(DtLocalStore.getKeyVar("collect_bag_key"), ItemEntry[].class);
        assertEquals(new ItemEntry(276, "钻石剑", (short) 0, "9, 5"), saved[saved.length - 1]);
        // Collecting keeps the selection, unlike making the item.
        View row = enchants.getAdapter().getView(0, null, enchants);
        assertTrue(((CompoundButton) ((ViewGroup) row.findViewById(R.id.bg)).getChildAt(0)).isChecked());
        // The collected entry is listed on page 2 of the goods panel, and tapping it shows a toast
        // that starts with 锋利.
        tap(R.id.rb_thing);
        ((ViewPager) goods(R.id.pager)).setCurrentItem(2);
        tap(ItemEntry.class, "钻石剑");
        assertTrue(toast().startsWith("锋利"));
        seek(goods(R.id.seek_bar), 9);
        tap(goods(R.id.goods_add_btn));
        assertEquals("[276:0x3]", bag());
        // The added item keeps its enchant data of id 9 at level 5.
        assertArrayEquals(new int[]{9, 5}, game.bag.get(0).getEnchantData());
    }
}
