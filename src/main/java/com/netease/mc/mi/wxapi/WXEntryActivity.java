/*
 * Empty subclass inheriting all behavior from the share SDK's WXEntry.
 */
package com.netease.mc.mi.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry {
}
