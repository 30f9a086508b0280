/*
 * Empty subclass inheriting all behavior from the share SDK's YXEntry.
 */
package com.netease.mc.mi.yxapi;

import com.netease.ntsharesdk.platform.YXEntry;

public class YXEntryActivity extends YXEntry {
}
