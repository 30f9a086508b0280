/*
 * Empty subclass inheriting all behavior from the share SDK's WBShareResponse.
 */
package com.netease.mc.mi.wbapi;

import com.netease.ntsharesdk.platform.WBShareResponse;

public class WBShareActivity extends WBShareResponse {
}
