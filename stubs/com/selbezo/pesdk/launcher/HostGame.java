package com.selbezo.pesdk.launcher;

/*
 * Stand-in for the game that loads the plug-in (the host program, not rebuilt here): it keeps the
 * game's state in memory and does what LauncherRuntime asks on that state, so that the plug-in's
 * results can be read back from these public fields.
 */

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selbezo.pesdk.mcfloat.func.DtBuilding;
import com.selbezo.pesdk.mcfloat.func.DtContextHelper;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;
import com.selbezo.pesdk.mcfloat.func.DtPlugin;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.PluginItem;
import com.selbezo.pesdk.mcfloat.util.McFloatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostGame implements LauncherRuntime {
    public static final long PLAYER_ID = 1;
    public static final int SPAWN_EGG = 383;
    /** The game's effect ids by name. */
    public static final String[] EFFECT_NAMES = {null, "speed", "slowness", "haste", "mining_fatigue",
            "strength", "instant_health", "instant_damage", "jump_boost", "nausea", "regeneration",
            "resistance", "fire_resistance", "water_breathing", "invisibility", "blindness",
            "night_vision", "hunger", "weakness", "poison", "wither", "health_boost", "absorption",
            "saturation"};
    public static final List<Integer> NEGATIVE_EFFECTS = Arrays.asList(2, 4, 7, 9, 15, 17, 18, 19, 20);

    public static class Creature {
        public int type;
        public int health;
        public String name;
        public Object[] posArgs;
        public int[] armorEnchants;
        public Object[] slotEnchants;
        public int[] handEnchants;
        public int[] extraEnchants;
    }

    private final Activity activity;
    public boolean remoteWorld;
    public int gameMode;
    public int gameTime;
    public int timeStop;
    public float rain;
    public float lightning;
    public String fontColor;
    public boolean miniMap, showBlood, blockUpdateForbidden, explodeForbidden;
    public boolean canFly, invincible, sprintRunInternal, sprintRunDoubleClick, deathNoDrop;
    public boolean noclip, fallWithNoDamage, fastAddItem, potionAttack;
    public int playerLevel;
    public final float[] playerPos = {0, 64, 0};
    public final float[] respawnPos = {0, 64, 0};
    public final Map<Long, float[]> players = new HashMap<Long, float[]>();
    public final Map<Integer, Integer> effects = new HashMap<Integer, Integer>();
    public final List<int[]> attackPotions = new ArrayList<int[]>();
    public int attackPotionDuration;
    public List<BagItem> bag = new ArrayList<BagItem>();
    public final List<Creature> creatures = Collections.synchronizedList(new ArrayList<Creature>());
    public final List<int[]> revokedBuildings = new ArrayList<int[]>();
    public final List<Integer> notes = new ArrayList<Integer>();
    public final List<File> scripts = new ArrayList<File>();
    public final List<File> modPkgs = new ArrayList<File>();
    public final List<String> messages = new ArrayList<String>();
    public final List<PluginItem> pluginItems = new ArrayList<PluginItem>();
    public final Map<Integer, File> pluginIcons = new HashMap<Integer, File>();
    private DtPlugin dtPlugin;

    public HostGame(Activity activity) {
        this.activity = activity;
        players.put(PLAYER_ID, playerPos);
    }

    public void loadWorld(String worldDir) {
        remoteWorld = false;
        enterWorld(worldDir);
    }

    public void loadNetWorld() {
        remoteWorld = true;
        enterWorld("net");
        LauncherEventDispatcher.getInstance().loadNetMap();
    }

    private void enterWorld(String worldDir) {
        // As a world starts the game loads the launcher's enabled scripts and mod packages.
        LauncherManager launcher = LauncherManager.getInstance();
        launcher.loadExternalScripts();
        launcher.getLauncherExtend().loadExternalModPkgs();
        DtContextHelper.gameWorldDir = worldDir;
        DtContextHelper.levelContext.playerId = PLAYER_ID;
        DtContextHelper.enterMapFlag = 2;
        LauncherEventDispatcher.getInstance().loadMap(worldDir);
    }

    /** The player dies: the game keeps the death position in the world's store and respawns him. */
    public void killPlayer() {
        DtLocalStore.setKeyVar(DtContextHelper.gameWorldDir, "DIE_POSITION", McFloatUtil.getLocationString(playerPos[0], playerPos[1], playerPos[2]));
        setPlayerPos(respawnPos[0], respawnPos[1], respawnPos[2]);
    }

    /** The player places a block: with building on, the game builds and keeps it for revoking; in music mode it is a note box. */
    public void placeBlock(int x, int y, int z) {
        if (DtBuilding.allowBuilding) {
            DtBuilding.addHistory(new int[]{x, y, z});
        } else if (DtBuilding.allowMusic) {
            DtBuilding.musicBoxList.add(new int[]{x, y, z, DtBuilding.musicData});
        }
    }

    public void freeWorld() {
        String worldDir = DtContextHelper.gameWorldDir;
        DtContextHelper.enterMapFlag = 0;
        DtContextHelper.levelContext.playerId = 0;
        remoteWorld = false;
        LauncherEventDispatcher.getInstance().freeMap(worldDir);
    }

    @Override
    public void setEventListener(LauncherEventListener listener) {
        LauncherEventDispatcher.getInstance().setEventListener(listener);
    }

    @Override
    public Activity getMcActivity() {
        return activity;
    }

    @Override
    public boolean isRemoteWorld() {
        return remoteWorld;
    }

    @Override
    public void showMessage(String msg, String title) {
        messages.add(title + msg);
    }

    @Override
    public void clearDebugScriptMsg() {
        messages.clear();
    }

    @Override
    public void loadScript(File file) {
        scripts.add(read(file));
    }

    @Override
    public void loadModPkg(File file) {
        modPkgs.add(read(file));
    }

    private static File read(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            in.close();
            return file;
        } catch (IOException e) {
            throw new IllegalStateException("cannot load " + file, e);
        }
    }

    /**
     * Draws the game activity's window (with the plug-in's watermark when asked), writes it to the
     * game's files as filePath + ".jpg" and reports it to the listener.
     */
    @Override
    public void takeScreenShot(String filePath, boolean watermark) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        LauncherExtend extend = LauncherManager.getInstance().getLauncherExtend();
        if (watermark && extend != null) {
            Drawable mark = activity.getResources().getDrawable(extend.getScreenShotWatermarkResId());
            mark.setBounds(0, 0, Math.min(bitmap.getWidth(), mark.getIntrinsicWidth()), Math.min(bitmap.getHeight(), mark.getIntrinsicHeight()));
            mark.draw(canvas);
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), filePath + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LauncherEventDispatcher.getInstance().screenShotSucceed(bitmap, filePath);
    }

    @Override
    public DtPlugin getDtPlugin() {
        if (dtPlugin == null) {
            dtPlugin = new DtPlugin(pluginItems, pluginIcons);
        }
        return dtPlugin;
    }

    @Override
    public int getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(int mode) {
        gameMode = mode;
    }

    @Override
    public void setGameTime(int time) {
        gameTime = time;
    }

    @Override
    public void setTimeStop(int stop) {
        timeStop = stop;
    }

    /** type 0 is rain, 1 lightning. */
    @Override
    public void setWeather(int type, float intensity) {
        if (type == 0) {
            rain = intensity;
        } else {
            lightning = intensity;
        }
    }

    @Override
    public void enableMiniMap(boolean enabled) {
        miniMap = enabled;
    }

    @Override
    public void enableShowBlood(boolean enabled) {
        showBlood = enabled;
    }

    @Override
    public void setBlockUpdateForbidden(boolean forbidden) {
        blockUpdateForbidden = forbidden;
    }

    @Override
    public void setExplodeForbidden(boolean forbidden) {
        explodeForbidden = forbidden;
    }

    @Override
    public void setGameFontColor(String color) {
        fontColor = color;
    }

    @Override
    public void enableCanFly(boolean enabled) {
        canFly = enabled;
    }

    @Override
    public boolean isPlayerCanFly() {
        return canFly;
    }

    @Override
    public void enablePlayerInvincible(boolean enabled) {
        invincible = enabled;
    }

    @Override
    public boolean isPlayerInvincible() {
        return invincible;
    }

    @Override
    public void enableSprintRunInternal(boolean enabled) {
        sprintRunInternal = enabled;
    }

    @Override
    public boolean isSpringRunInternalEnabled() {
        return sprintRunInternal;
    }

    @Override
    public void enableSprintRunDoubleClick(boolean enabled) {
        sprintRunDoubleClick = enabled;
    }

    @Override
    public void enableDeathNoDrop(boolean enabled) {
        deathNoDrop = enabled;
    }

    @Override
    public boolean isDeathNoDropEnabled() {
        return deathNoDrop;
    }

    @Override
    public void setNoclip(boolean enabled) {
        noclip = enabled;
    }

    @Override
    public void setFallWithNoDamage(boolean enabled) {
        fallWithNoDamage = enabled;
    }

    @Override
    public void setFastAddItem(boolean enabled) {
        fastAddItem = enabled;
    }

    @Override
    public int getPlayerLevel() {
        return playerLevel;
    }

    @Override
    public void setPlayerLevel(int level) {
        playerLevel = level;
    }

    @Override
    public float getPlayerLoc(int axis) {
        return playerPos[axis];
    }

    @Override
    public float getRemotePlayerLoc(long playerId, int axis) {
        return players.get(playerId)[axis];
    }

    @Override
    public void setPlayerPos(float x, float y, float z) {
        playerPos[0] = x;
        playerPos[1] = y;
        playerPos[2] = z;
    }

    @Override
    public void setRespawnPos(float x, float y, float z) {
        respawnPos[0] = x;
        respawnPos[1] = y;
        respawnPos[2] = z;
    }

    @Override
    /** A snapshot of the bag: changes reach the game only through refreshUserBag. */
    public List<BagItem> getUserBag() {
        List<BagItem> items = new ArrayList<BagItem>();
        for (BagItem item : bag) {
            items.add(new BagItem(item.getId(), item.getData(), item.getCount(), item.getShowName(), item.getEnchantData()));
        }
        return items;
    }

    @Override
    public void refreshUserBag(List<BagItem> items) {
        bag = new ArrayList<BagItem>(items);
    }

    /** kind 0 adds an item, 1 a spawn egg of the creature type id. */
    @Override
    public void addItemInventory(int kind, int id, int count, int damage) {
        if (kind == 1) {
            bag.add(new BagItem(SPAWN_EGG, id, count, null, null));
        } else {
            bag.add(new BagItem(id, damage, count, null, null));
        }
    }

    @Override
    public void addEnchantItemInventory(int itemId, int damage, int[] enchantPairs, int count) {
        bag.add(new BagItem(itemId, damage, count, null, enchantPairs));
    }

    @Override
    public void addEnchantItemInventory(int itemId, int damage, int[] enchantPairs) {
        addEnchantItemInventory(itemId, damage, enchantPairs, 1);
    }

    @Override
    public void removeEntityTypeItems(int entityTypeId) {
        for (Iterator<Creature> it = creatures.iterator(); it.hasNext(); ) {
            if (it.next().type == entityTypeId) {
                it.remove();
            }
        }
    }

    /** posArgs: {float[3] pos, null, name, int[] {type, health, powered, wither, tamed}}. */
    @Override
    public void setspawnEntityWithEnchantProperties(int health, Object[] posArgs, int[] armorEnchants,
                                                    Object[] slotEnchants, int[] handEnchants, int[] extraEnchants) {
        Creature creature = new Creature();
        creature.type = ((int[]) posArgs[3])[0];
        creature.health = health;
        creature.name = (String) posArgs[2];
        creature.posArgs = posArgs;
        creature.armorEnchants = armorEnchants;
        creature.slotEnchants = slotEnchants;
        creature.handEnchants = handEnchants;
        creature.extraEnchants = extraEnchants;
        creatures.add(creature);
    }

    @Override
    public Integer getEffectIdByName(String name) {
        int id = Arrays.asList(EFFECT_NAMES).indexOf(name);
        return id > 0 ? id : null;
    }

    @Override
    public void addPlayerEffect(int effectId, int duration, int level, boolean persist) {
        // Instant damage (7) is lethal at level 5 and above: the player dies and respawns.
        if (effectId == 7 && level >= 5 && !invincible) {
            killPlayer();
            return;
        }
        effects.put(effectId, level);
    }

    @Override
    public void removePlayerAllEffect() {
        effects.clear();
    }

    @Override
    public void removePlayerAllNegativeEffect() {
        effects.keySet().removeAll(NEGATIVE_EFFECTS);
    }

    @Override
    public void enablePotionAttack(boolean enabled) {
        potionAttack = enabled;
    }

    /** type 1 gain, 2 negative; each entry is {type, effectId, level}. */
    @Override
    public void addAttackPotion(int type, int effectId, int level) {
        attackPotions.add(new int[]{type, effectId, level});
    }

    @Override
    public void changeAttackPotionDuration(int duration) {
        attackPotionDuration = duration;
    }

    @Override
    public void clearAllAttackPotions() {
        attackPotions.clear();
    }

    @Override
    public void clearAllAttackNegativePotions() {
        for (Iterator<int[]> it = attackPotions.iterator(); it.hasNext(); ) {
            if (it.next()[0] == 2) {
                it.remove();
            }
        }
    }

    @Override
    public void revokeBuilding() {
        int[] blocks = DtBuilding.popHistory();
        if (blocks != null) {
            revokedBuildings.add(blocks);
        }
    }

    @Override
    public void playMusicBoxSound(int note) {
        notes.add(note);
    }
}
