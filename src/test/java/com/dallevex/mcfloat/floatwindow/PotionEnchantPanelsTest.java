/*
 * Drives the potion and enchanting panels by real view clicks and checks what reaches the game
 * object: its effects map, its attack potion list and duration, and items in its bag. Each test
 * first opens the matching panel with its radio button, because the view lookups only search
 * inside that panel's container. Rows are fetched again after every tap rather than held, since
 * scrolling or a refresh can rebind list children. The attack grid and list views live in one
 * ViewPager, so helpers reach them by page index.
 */
package com.dallevex.mcfloat.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.selbezo.pesdk.mcfloat.model.BagItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSeekBar;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** The potion panel and the enchanting panel, driven through the main window's views. */
@RunWith(RobolectricTestRunner.class)
public class PotionEnchantPanelsTest extends PanelTestBase {
    /**
     * Each tap is followed by 500 ms of looper time, enough for the panels' posted updates in
     * these tests.
     */
    public PotionEnchantPanelsTest() {
        super(500);
    }

    @Before
    public void start() {
        launch();
        // The logo tap opens the main window, and every helper below searches inside it.
        tapLogo(500);
    }

    private View potion(int id) {
        return main.findViewById(R.id.right_portion).findViewById(id);
    }

    private View enchant(int id) {
        return main.findViewById(R.id.right_enchant).findViewById(id);
    }

    /** Taps a tab of the potion panel: 0 gain, 1 negative, 2 advanced. */
    private void potionTab(int index) {
        // The tab strip's buttons sit one level down, inside the first child of the tabs view.
        tap(((ViewGroup) ((ViewGroup) potion(R.id.tabs)).getChildAt(0)).getChildAt(index));
    }

    /** The row at this position of a list, scrolled into view. */
    private View row(ListView list, int position) {
        // setSelection only scrolls, so the looper must idle for layout before the child exists. A
        // ListView's children are numbered from the first visible row, so position 11 with row 8
        // on top would be child 3.
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private View potionRow(int page, int position) {
        ViewPager pager = (ViewPager) potion(R.id.pager);
        // Pages 0 and 1 each hold a list: the gain and negative potions. Page 2 holds the advanced
        // controls and the attack grid.
        return row((ListView) pager.getChildAt(page).findViewById(R.id.listview), position);
    }

    private View enchantRow(int position) {
        return row((ListView) enchant(R.id.item_listview), position);
    }

    private String count(View row) {
        return ((TextView) row.findViewById(R.id.count)).getText().toString();
    }

    private boolean checked(View row) {
        // In a row that has an icon, the check box is the second child of bg; otherwise it is the
        // first.
        return ((CompoundButton) ((ViewGroup) row.findViewById(R.id.bg)).getChildAt(row.findViewById(R.id.icon) == null ? 0 : 1)).isChecked();
    }

    private GridView attackGrid() {
        // The attack grid is on page 2, the advanced page.
        return (GridView) ((ViewPager) potion(R.id.pager)).getChildAt(2).findViewById(R.id.item_gridview);
    }

    /** The user lets go of the attack duration bar at this progress. */
    private SeekBar release(int progress) {
        SeekBar bar = (SeekBar) potion(R.id.seekBar_attack_potion_duration);
        // setProgress alone does not run the panel's release handler, so the registered listener's
        // onStopTrackingTouch is called by hand, and the snapped progress can then be read back.
        bar.setProgress(progress);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        return bar;
    }

    private String attackPotions() {
        StringBuilder sb = new StringBuilder();
        for (int[] potion : game.attackPotions) {
            // Entries are joined with no separator, so two entries read "[1, 21, 4][2, 7, 1]".
            sb.append(Arrays.toString(potion));
        }
        return sb.toString();
    }

    /** The enchantments of the last item put in the bag, as id to level. */
    private Map<Integer, Integer> lastEnchants() {
        // getEnchantData is a flat array of id, level pairs. The TreeMap sorts by id, so the
        // string form is stable: [9, 4] gives "{9=4}".
        int[] pairs = game.bag.get(game.bag.size() - 1).getEnchantData();
        Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void potionsGoToThePlayerAtTheChosenLevels() {
        tap(R.id.rb_portion);
        tap(potion(R.id.btn_potion_add));
        // Adding with no row checked only warns and changes nothing.
        assertEquals(string(R.string.mcfloat_potion_choose), toast());
        assertNotNull(potionRow(0, 0).findViewById(R.id.icon).getBackground());

        tap(potionRow(0, 0).findViewById(R.id.plus_btn));
        // Row 0 already starts at its top level, 2, so plus is refused with the range toast and
        // the count stays at 2.
        assertEquals("不能大于2和小于1级", toast());
        assertEquals("2", count(potionRow(0, 0)));
        tap(potionRow(0, 0).findViewById(R.id.minus_btn));
        assertEquals("1", count(potionRow(0, 0)));
        tap(potionRow(0, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        // The game stores one less than the shown level: level 1 becomes amplifier 0.
        assertEquals("{1=0}", game.effects.toString());
        // After a successful add, the row selections are cleared.
        assertFalse(checked(potionRow(0, 0)));

        potionTab(1);
        tap(potionRow(1, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        assertEquals("{1=0, 2=3}", game.effects.toString());
    }

    @Test
    public void advancedLevelsRunFromTenToHundred() {
        tap(R.id.rb_portion);
        potionTab(2);
        // The level toggle on the advanced tab widens the range to 10–100 and starts rows at 100.
        tap(potion(R.id.tBtn_level));
        potionTab(0);
        assertEquals("100", count(potionRow(0, 0)));
        tap(potionRow(0, 0).findViewById(R.id.plus_btn));
        assertEquals("不能大于100和小于10级", toast());
        tap(potionRow(0, 0).findViewById(R.id.minus_btn));
        // In this range, minus steps by 10: 100 becomes 90, stored as 89.
        assertEquals("90", count(potionRow(0, 0)));
        tap(potionRow(0, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        assertEquals("{1=89}", game.effects.toString());
    }

    @Test
    public void attackModeFillsTheAttackPotionsAndTheGrid() {
        tap(R.id.rb_portion);
        potionTab(2);
        tap(potion(R.id.tBtn_attackPotion));
        assertEquals(string(R.string.mcfloat_potion_advance_tips), toast());
        potionTab(0);
        // In attack mode the checked potion goes into the attack list, not onto the player, and
        // the pager jumps to the advanced page.
        tap(potionRow(0, 11).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        assertEquals("[1, 21, 4]", attackPotions());
        assertTrue(game.effects.isEmpty());
        assertEquals(2, ((ViewPager) potion(R.id.pager)).getCurrentItem());
        assertEquals(View.VISIBLE, attackGrid().getVisibility());
        assertEquals(21, attackGrid().getAdapter().getItem(0));
        assertNotNull(attackGrid().getChildAt(0).findViewById(R.id.icon).getBackground());

        // Instant damage (7) and health boost (21) take each other's place in the grid.
        potionTab(1);
        tap(potionRow(1, 2).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        // The list keeps both entries while the grid shows one. The grid only swaps 7 and 21, as
        // the later re-add of 21 shows.
        assertEquals("[1, 21, 4][2, 7, 1]", attackPotions());
        assertEquals(1, attackGrid().getAdapter().getCount());
        assertEquals(7, attackGrid().getAdapter().getItem(0));
        potionTab(0);
        tap(potionRow(0, 11).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        assertEquals(1, attackGrid().getAdapter().getCount());
        assertEquals(21, attackGrid().getAdapter().getItem(0));

        // Progress snaps to the stops 0, 50 and 100: 45 goes to 50 (3600), 30 to 0 (300) and 71 to
        // 100 (1000000).
        assertEquals(50, release(45).getProgress());
        assertEquals(3600, game.attackPotionDuration);
        assertEquals(string(R.string.mcfloat_potion_attack_duration_m),
                ((TextView) potion(R.id.tv_attack_potion_duration)).getText().toString());
        assertEquals(0, release(30).getProgress());
        assertEquals(300, game.attackPotionDuration);
        assertEquals(100, release(71).getProgress());
        assertEquals(1000000, game.attackPotionDuration);
    }

    @Test
    public void removeAllAndAllNegativeFollowTheMode() {
        tap(R.id.rb_portion);
        tap(potionRow(0, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        potionTab(1);
        tap(potionRow(1, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        // Removing the negative effects kept only effect 1, the gain potion added from the first
        // tab.
        tap(potion(R.id.btn_potion_remove_negative));
        assertEquals("{1=1}", game.effects.toString());
        tap(potion(R.id.btn_potion_remove));
        assertTrue(game.effects.isEmpty());

        potionTab(2);
        tap(potion(R.id.tBtn_attackPotion));
        potionTab(0);
        tap(potionRow(0, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        potionTab(1);
        tap(potionRow(1, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        assertEquals(2, attackGrid().getAdapter().getCount());
        tap(potion(R.id.btn_potion_remove_negative));
        // In attack mode, removing the negatives drops the negative-tab entry, and the grid drops
        // it too. Removing all empties the list and hides the grid.
        assertEquals("[1, 1, 1]", attackPotions());
        assertEquals(1, attackGrid().getAdapter().getCount());
        assertEquals(View.VISIBLE, attackGrid().getVisibility());
        tap(potion(R.id.btn_potion_remove));
        assertEquals("", attackPotions());
        assertEquals(View.GONE, attackGrid().getVisibility());

        // Leaving the world turns attack mode off, which drops the attack potions again.
        tap(potionRow(0, 0).findViewById(R.id.bg));
        tap(potion(R.id.btn_potion_add));
        // freeWorld is called directly on the game; the panel reacts without any idling.
        game.freeWorld();
        assertFalse(((CompoundButton) potion(R.id.tBtn_attackPotion)).isChecked());
        assertEquals("", attackPotions());
    }

    @Test
    public void enchantedItemIsMadeInTheInventory() {
        tap(R.id.rb_enchant);
        // Making with no enchantment checked warns and leaves the bag empty.
        tap(enchant(R.id.make_btn));
        assertEquals(string(R.string.mcfloat_enchant_choose_item), toast());
        assertTrue(game.bag.isEmpty());

        View sharpness = enchantRow(0);
        assertEquals("锋利", ((TextView) sharpness.findViewById(R.id.title)).getText().toString());
        assertEquals("5", count(sharpness));
        tap(sharpness.findViewById(R.id.plus_btn));
        assertEquals("不能大于5和小于1级", toast());
        tap(enchantRow(0).findViewById(R.id.minus_btn));
        assertEquals("4", count(enchantRow(0)));
        tap(enchantRow(0).findViewById(R.id.bg));
        assertTrue(checked(enchantRow(0)));

        // Game mode 1 refuses to put the item in the bag; mode 0 below allows it.
        game.gameMode = 1;
        tap(enchant(R.id.make_btn));
        assertEquals(string(R.string.mcfloat_cannt_add_goods), toast());
        assertTrue(game.bag.isEmpty());

        game.gameMode = 0;
        tap(enchant(R.id.make_btn));
        assertEquals(string(R.string.mcfloat_enchant_success), toast());
        BagItem made = game.bag.get(0);
        // With no item picked, the default item, id 276, is made as a single item carrying the
        // checked enchantment and level.
        assertEquals(276, made.getId());
        assertEquals(1, made.getCount());
        assertEquals("{9=4}", lastEnchants().toString());
        assertFalse(checked(enchantRow(0)));
    }

    @Test
    public void maxLevelModeSelectsAllButTheBlockedPairs() {
        tap(R.id.rb_enchant);
        tap(enchant(R.id.item_icon));
        GridView items = (GridView) enchant(R.id.item_gridview);
        assertEquals(View.VISIBLE, items.getVisibility());
        // Picking an item hides the item grid and reloads the list with that item's enchantments,
        // here 5 for grid child 8.
        tap(items.getChildAt(8).findViewById(R.id.item_icon));
        assertEquals(View.GONE, items.getVisibility());
        assertEquals(5, ((ListView) enchant(R.id.item_listview)).getAdapter().getCount());

        // Crossbow (471): quick charge (35) stays out, with a warning.
        tap(enchant(R.id.tb_level));
        assertTrue(toast().startsWith("快速冲锋"));
        // Max level mode checks every row at level 100 except the blocked one, row 4, and shows a
        // warning naming it.
        assertEquals("100", count(enchantRow(0)));
        assertFalse(checked(enchantRow(4)));
        tap(enchantRow(0).findViewById(R.id.minus_btn));
        tap(enchant(R.id.make_btn));
        assertEquals(471, game.bag.get(0).getId());
        assertEquals("{17=90, 26=100, 33=100, 34=100}", lastEnchants().toString());
        // Making the item turns max level mode off again.
        assertFalse(((CompoundButton) enchant(R.id.tb_level)).isChecked());

        // Trident (455): riptide (30) and loyalty (31) stay out; a level is kept by enchantment id.
        tap(enchant(R.id.item_icon));
        tap(items.getChildAt(7).findViewById(R.id.item_icon));
        tap(enchant(R.id.tb_level));
        assertTrue(toast().startsWith("激流"));
        tap(enchant(R.id.make_btn));
        assertEquals(455, game.bag.get(1).getId());
        assertEquals("{17=90, 26=100, 29=100, 32=100}", lastEnchants().toString());
    }
}
