/*
 * Requests and queries that the floating window sends to the running game. General calls cover the
 * activity, messages, scripts, mod packages and screenshots, followed by groups for game settings,
 * the player, items, entities, potions and building. Most toggles take a boolean, and several have
 * an is... query that returns the current state, such as enableCanFly with isPlayerCanFly.
 */
package com.selbezo.pesdk.launcher;

import android.app.Activity;

import com.selbezo.pesdk.mcfloat.func.DtPlugin;
import com.selbezo.pesdk.mcfloat.model.BagItem;

import java.io.File;
import java.util.List;

/**
 * The game's side of the plug-in: what the floating window asks the running game to do.
 * The game implements it and hands it to the LauncherManager.
 */
public interface LauncherRuntime {
    /**
     * The runtime takes its own listener, separate from the field held by LauncherEventDispatcher.
     */
    void setEventListener(LauncherEventListener listener);

    Activity getMcActivity();

    boolean isRemoteWorld();

    void showMessage(String msg, String title);

    void clearDebugScriptMsg();

    void loadScript(File file);

    void loadModPkg(File file);

    void takeScreenShot(String filePath, boolean watermark);

    DtPlugin getDtPlugin();

    // 游戏设置
    int getGameMode();

    void setGameMode(int mode);

    void setGameTime(int time);

    void setTimeStop(int stop);

    void setWeather(int type, float intensity);

    void enableMiniMap(boolean enabled);

    void enableShowBlood(boolean enabled);

    void setBlockUpdateForbidden(boolean forbidden);

    void setExplodeForbidden(boolean forbidden);

    void setGameFontColor(String color);

    // 玩家
    void enableCanFly(boolean enabled);

    boolean isPlayerCanFly();

    void enablePlayerInvincible(boolean enabled);

    boolean isPlayerInvincible();

    void enableSprintRunInternal(boolean enabled);

    boolean isSpringRunInternalEnabled();

    void enableSprintRunDoubleClick(boolean enabled);

    void enableDeathNoDrop(boolean enabled);

    boolean isDeathNoDropEnabled();

    void setNoclip(boolean enabled);

    void setFallWithNoDamage(boolean enabled);

    void setFastAddItem(boolean enabled);

    int getPlayerLevel();

    void setPlayerLevel(int level);

    /**
     * Returns one coordinate per call, chosen by axis; the remote form also takes the player's id.
     */
    float getPlayerLoc(int axis);

    float getRemotePlayerLoc(long playerId, int axis);

    void setPlayerPos(float x, float y, float z);

    void setRespawnPos(float x, float y, float z);

    // 物品
    List<BagItem> getUserBag();

    void refreshUserBag(List<BagItem> items);

    void addItemInventory(int kind, int id, int count, int damage);

    /**
     * The two overloads differ only in the trailing count.
     */
    void addEnchantItemInventory(int itemId, int damage, int[] enchantPairs, int count);

    void addEnchantItemInventory(int itemId, int damage, int[] enchantPairs);

    // 生物
    void removeEntityTypeItems(int entityTypeId);

    void setspawnEntityWithEnchantProperties(int health, Object[] posArgs, int[] armorEnchants,
                                             Object[] slotEnchants, int[] handEnchants, int[] extraEnchants);

    // 药水
    Integer getEffectIdByName(String name);

    void addPlayerEffect(int effectId, int duration, int level, boolean ambient);

    void removePlayerAllEffect();

    void removePlayerAllNegativeEffect();

    void enablePotionAttack(boolean enabled);

    void addAttackPotion(int type, int effectId, int level);

    void changeAttackPotionDuration(int duration);

    void clearAllAttackPotions();

    void clearAllAttackNegativePotions();

    // 建筑
    void revokeBuilding();

    void playMusicBoxSound(int note);
}
